/*
 * Tests the AppLovin adapter. One test runs the whole flow through UnityHost, showing an ad and
 * then finding inventory again. Others cover sdkKey validation and the preload cycle, using a
 * CachingInterstitial placed in the adapter's videoAd field. The last maps reward and display
 * failures onto delegate events, recorded as strings by RecordingDelegate.
 */
package com.draratix.mediate;

import static com.draratix.mediate.RecordingDelegate.canShowAd;
import static com.draratix.mediate.RecordingDelegate.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppLovinAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingDelegate delegate = new RecordingDelegate();
    private final AppLovin_HyprAdapter adapter = new AppLovin_HyprAdapter();

    /**
     * Loads at once, as an SDK does with an ad at hand, and counts the loads.
     */
    private static final class CachingInterstitial extends AppLovinIncentivizedInterstitial {
        /**
         * Counts preload calls. The ad counts as ready once any preload has happened.
         */
        int loads;

        CachingInterstitial() {
            super(null);
        }

        @Override
        public void preload(AppLovinAdLoadListener listener) {
            loads++;
            // Answers synchronously, so the adapter's load listener runs inside preload itself.
            listener.adReceived(new AppLovinAd());
        }

        @Override
        public boolean isAdReadyToDisplay() {
            return loads > 0;
        }
    }

    @Test
    public void showsAppLovinAdsThroughTheWholeFlow() throws Exception {
        UnityHost host = UnityHost.initialize(HyprMediateTest.config(HyprMediateTest.APP_LOVIN));

        assertTrue(host.checkInventory());
        assertEquals(HyprMediateTest.wholeAd(), host.showAd(Activity.RESULT_OK));
        // The second check answers true as well, showing that the adapter has an ad ready again
        // after one was shown.
        assertTrue(host.checkInventory());
        host.stop();
    }

    @Test
    public void initRejectsInvalidKeysAndKeepsTheAppFlags() throws Exception {
        int flags = activity.getApplicationInfo().flags;
        // Rejected configs: no key, a numeric key, and the string "abc". The valid init below uses
        // "abcd".
        RecordingDelegate.assertInitFails(AppLovin_HyprAdapter.class, activity,
                "{}",
                "{\"sdkKey\": 1234}",
                "{\"sdkKey\": \"abc\"}");

        assertSame(adapter, adapter.init(activity, json("{\"sdkKey\": \"abcd\"}"), "player-1", delegate));
        assertEquals(flags, activity.getApplicationInfo().flags);
    }

    @Test
    public void loadsOneAdAtATimeAndAgainAfterAFailureOrAShownAd() {
        adapter.init(activity, json("{\"sdkKey\": \"abcd\"}"), "player-1", delegate);
        CachingInterstitial videoAd = new CachingInterstitial();
        // Replaces the interstitial after init so preloads can be counted. It must come after
        // init, or the adapter's own object would stand in its place.
        adapter.videoAd = videoAd;

        // canShowAd answers false and the load count stays at 0, so this canShowAd call started no
        // preload.
        assertFalse(canShowAd(adapter));
        assertEquals(0, videoAd.loads);

        // After a load failure with code -103, exactly one preload has happened by the time the
        // first canShowAd answers false. The next canShowAd answers true.
        adapter.failedToReceiveAd(-103);
        assertFalse(canShowAd(adapter));
        assertEquals(1, videoAd.loads);
        assertTrue(canShowAd(adapter));

        // Hiding the shown ad starts a second preload and keeps an ad available. The delegate
        // records only one event, finished.
        adapter.adHidden(null);
        assertEquals(2, videoAd.loads);
        assertTrue(canShowAd(adapter));
        assertEquals(Collections.singletonList("finished"), delegate.events);
    }

    @Test
    public void reportsRewardAndDisplayFailures() {
        adapter.init(activity, json("{\"sdkKey\": \"abcd\"}"), "player-1", delegate);

        // Each callback becomes exactly one recorded event, in call order. The quota response map
        // becomes the description, and a null rejection response shows as an empty map. Code -500
        // gets the timeout text and code 7 a generic one. Declining to view is a display failure,
        // not a reward error.
        adapter.userOverQuota(null, Collections.singletonMap("user_id", "player-1"));
        adapter.userRewardRejected(null, null);
        adapter.validationRequestFailed(null, -500);
        adapter.validationRequestFailed(null, 7);
        adapter.userDeclinedToViewAd(null);

        assertEquals(Arrays.asList(
                "errorOccurred < type=Failed to deliver reward, title=didExceedQuotaWithResponse, description={user_id=player-1} >",
                "errorOccurred < type=Failed to deliver reward, title=userRewardRejected, description={} >",
                "errorOccurred < type=Failed to deliver reward, title=validationRequestFailed, description=a reward validation requested timed out (usually due to poor connectivity) >",
                "errorOccurred < type=Failed to deliver reward, title=validationRequestFailed, description=I don't know what happened >",
                "failedToDisplay < type=Failed to display ad, title=userDeclinedToViewAd, description=User declined to view video >"),
                delegate.events);
    }
}
