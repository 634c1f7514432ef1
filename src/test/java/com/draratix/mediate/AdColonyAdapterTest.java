/*
 * Tests the AdColony adapter under Robolectric. One test drives the whole flow through UnityHost
 * and the mediation server with a single AdColony entry. The rest call the adapter directly, with
 * a RecordingDelegate that records delegate events as strings. They cover config validation,
 * availability following per-zone changes and main-looper idling, a failed reward becoming an
 * error, the SDK version lookup, and a main-thread check that throws only in a debuggable app.
 */
package com.draratix.mediate;

import static com.draratix.mediate.RecordingDelegate.canShowAd;
import static com.draratix.mediate.RecordingDelegate.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.jirbo.adcolony.AdColonyV4VCReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AdColonyAdapterTest {

    /**
     * A valid config: a non-empty appID and a non-empty zoneIds array. Each invalid config below
     * breaks one of these.
     */
    private static final String CONFIG = "{\"appID\": \"app-1\", \"zoneIds\": [\"zone-1\", \"zone-2\"]}";

    /**
     * setup() takes the activity through create, start and resume, so it has an Application and
     * ApplicationInfo to read.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingDelegate delegate = new RecordingDelegate();
    private final AdColony_HyprAdapter adapter = new AdColony_HyprAdapter();

    @Test
    public void showsAnAdColonyAdThroughTheWholeFlow() throws Exception {
        // The server config holds a single adapter entry priced 1.0, so AdColony is the only
        // adapter checkInventory can ask.
        UnityHost host = UnityHost.initialize(HyprMediateTest.config("{\"name\": \"AdColony\", \"price\": 1.0, \"config\": " + CONFIG + "}"));

        assertTrue(host.checkInventory());
        assertEquals(HyprMediateTest.wholeAd(), host.showAd(Activity.RESULT_OK));
        host.stop();
    }

    @Test
    public void initRejectsInvalidConfigsAndKeepsTheAppFlags() throws Exception {
        // The flags are captured before any init so the check below can show that a valid init
        // leaves the application's flags unchanged.
        int flags = activity.getApplicationInfo().flags;
        // Each config breaks one rule: missing appID, empty appID, missing zoneIds, zoneIds as a
        // string instead of an array, and an empty zoneIds array.
        RecordingDelegate.assertInitFails(AdColony_HyprAdapter.class, activity,
                "{\"zoneIds\": [\"zone-1\"]}",
                "{\"appID\": \"\", \"zoneIds\": [\"zone-1\"]}",
                "{\"appID\": \"app-1\"}",
                "{\"appID\": \"app-1\", \"zoneIds\": \"zone-1\"}",
                "{\"appID\": \"app-1\", \"zoneIds\": []}");

        // A valid init returns the same adapter object, which HyprMediateAdapter.init treats as
        // success.
        assertSame(adapter, adapter.init(activity, json(CONFIG), "player-1", delegate));
        assertEquals(flags, activity.getApplicationInfo().flags);
    }

    @Test
    public void canShowAdFollowsZoneAvailability() {
        adapter.init(activity, json(CONFIG), "player-1", delegate);
        // Right after init canShowAd answers false. It turns true only after UnityHost.idle() has
        // run the queued work.
        assertFalse(canShowAd(adapter));

        UnityHost.idle();
        assertTrue(canShowAd(adapter));

        // Both configured zones are reported unavailable, and the change counts only after the
        // next idle.
        adapter.onAdColonyAdAvailabilityChange(false, "zone-1");
        adapter.onAdColonyAdAvailabilityChange(false, "zone-2");
        UnityHost.idle();
        assertFalse(canShowAd(adapter));
        adapter.showAd(activity);
        // The list holds just this one entry, so init and the availability changes recorded no
        // delegate events. showAd without an available zone reports a display failure instead of
        // playing.
        assertEquals(Arrays.asList("errorOccurred < type=Failed to display ad, title=showAd failed, description=AdColony stopped having an ad available just before attempting to play an ad. >"), delegate.events);
    }

    @Test
    public void anUnsuccessfulRewardIsAnError() {
        adapter.init(activity, json(CONFIG), "player-1", delegate);
        // A reward whose success flag is false is reported as a reward-delivery error, and no
        // reward is delivered.
        adapter.onAdColonyV4VCReward(new AdColonyV4VCReward(false, "zone-1"));

        assertEquals(Arrays.asList("errorOccurred < type=Failed to deliver reward, title=No reward will be delivered., description=No reward will be delivered. >"), delegate.events);
    }

    @Test
    public void findsTheSdkVersionThroughTheDescriptiveNames() {
        adapter.init(activity, json(CONFIG), "player-1", delegate);

        assertEquals("2.3.6-stand-in", adapter.adProviderSdkVersion());
    }

    @Test
    public void onlyADebuggableAppThrowsOffTheMainThread() throws Exception {
        adapter.init(activity, json(CONFIG), "player-1", delegate);
        // With the app's flags as built, version() off the main thread returns normally.
        assertNull(versionOffTheMainThread());

        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // init is called again after FLAG_DEBUGGABLE is set; from then on, version() off the main
        // thread throws a RuntimeException.
        adapter.init(activity, json(CONFIG), "player-1", delegate);
        assertNotNull(versionOffTheMainThread());
    }

    /**
     * @return What asking the adapter's version off the main thread threw, or null.
     */
    private Throwable versionOffTheMainThread() throws InterruptedException {
        // The AtomicReference carries the exception out of the worker thread. join() before get()
        // ensures the worker has finished and its write is visible.
        final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.version();
                } catch (RuntimeException e) {
                    // Only RuntimeException is caught. Any other throwable ends the worker
                    // unrecorded, and the method then returns null.
                    thrown.set(e);
                }
            }
        });
        thread.start();
        thread.join();
        return thrown.get();
    }
}
