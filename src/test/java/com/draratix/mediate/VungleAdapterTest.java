/*
 * Tests the Vungle adapter in four cases: a full ad through UnityHost, rejected init configs, an
 * empty app ID, and an incomplete view. Each host-based test stops its own server, as there is no
 * @After here.
 */
package com.draratix.mediate;

import static com.draratix.mediate.RecordingDelegate.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.VunglePub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VungleAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * appId is spliced in as raw JSON, so callers pass the quotes themselves.
     */
    private static String vungle(String appId) {
        return HyprMediateTest.config("{\"name\": \"Vungle\", \"price\": 1.0, \"config\": {\"appID\": " + appId + "}}");
    }

    @Test
    public void showsAVungleAdThroughTheWholeFlow() throws Exception {
        UnityHost host = UnityHost.initialize(vungle("\"vungle-1\""));

        assertTrue(host.checkInventory());
        assertEquals(HyprMediateTest.wholeAd(), host.showAd(Activity.RESULT_OK));
        host.stop();
    }

    @Test
    public void initRejectsAMissingOrNonStringAppId() throws Exception {
        // Covers one config with no appID and one whose appID is a number.
        RecordingDelegate.assertInitFails(Vungle_HyprAdapter.class, activity, "{}", "{\"appID\": 5}");
    }

    @Test
    public void anEmptyAppIdLeavesNoAdToPlay() throws Exception {
        UnityHost host = UnityHost.initialize(vungle("\"\""));
        // An empty app ID gives Unity an inventory answer of false.
        assertFalse(host.checkInventory());

        int heard = UnityPlayer.messages.size();
        // Uses HyprMediate.getInstance() as the delegate, so the display failure reaches Unity as
        // NativeErrorCallback.
        new Vungle_HyprAdapter().init(activity, json("{\"appID\": \"\"}"), "player-1", HyprMediate.getInstance()).showAd(activity);
        UnityHost.idle();
        assertEquals(Collections.singletonList("HyprMediate.NativeErrorCallback({\"errorType\":\"Failed to display ad\",\"errorTitle\":\"Vungle\",\"errorDescription\":\"No ad available to play : no ad was fetched, since init had no app ID\"})"),
                UnityHost.heardSince(heard));
        host.stop();
    }

    @Test
    public void anIncompleteViewIsARewardError() {
        RecordingDelegate delegate = new RecordingDelegate();
        int heard = UnityPlayer.messages.size();
        new Vungle_HyprAdapter().init(activity, json("{\"appID\": \"vungle-1\"}"), "player-1", delegate);

        // Calls the first listener registered on VunglePub with false as its first argument. The
        // delegate must then record only the reward error, with no reward.
        VunglePub.getInstance().getEventListeners().get(0).onVideoView(false, 3000, 15000);
        UnityHost.idle();
        assertEquals(Arrays.asList("errorOccurred < type=Failed to deliver reward, title=onOfferCancelled, description=User cancelled offer for Vungle >"), delegate.events);
    }
}
