/*
 * Tests the HyprMarketplace adapter end to end through UnityHost, whose Unity side records each
 * message sent to it. The tests cover a full offer, config validation, and a cancelled offer, both
 * through the activity result and through the back button. The @After method stops the server only
 * when a test created a host.
 */
package com.draratix.mediate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HyprMarketplaceAdapterTest {

    /**
     * These are the messages Unity is expected to receive when every ad starts and finishes.
     */
    private static final String STARTED = "HyprMediate.NativeAdStartedCallback()";
    private static final String FINISHED = "HyprMediate.NativeAdFinishedCallback()";

    private UnityHost host;

    @After
    public void stopServer() {
        if (host != null) {
            host.stop();
        }
    }

    private void initializeAndFindAnOffer() throws Exception {
        // An empty propertyID is accepted as long as distributorID is non-empty, as the validation
        // test also checks.
        host = UnityHost.initialize(HyprMediateTest.config("{\"name\": \"HyprMarketplace\", \"price\": 1.0, \"config\": {\"propertyID\": \"\", \"distributorID\": \"dist-1\"}}"));
        assertTrue(host.checkInventory());
    }

    @Test
    public void showsAnOfferThroughTheWholeFlow() throws Exception {
        initializeAndFindAnOffer();

        assertEquals(HyprMediateTest.wholeAd(), host.showAd(Activity.RESULT_OK));
        // After the whole flow, the marketplace activity that showed the offer is finishing.
        assertTrue(host.marketplace.isFinishing());
    }

    @Test
    public void initRejectsMissingOrInvalidIds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Rejected configs: missing propertyID, numeric propertyID, missing distributorID, and
        // empty distributorID.
        RecordingDelegate.assertInitFails(HyprMarketplace_HyprAdapter.class, activity,
                "{\"distributorID\": \"dist-1\"}",
                "{\"propertyID\": 1, \"distributorID\": \"dist-1\"}",
                "{\"propertyID\": \"\"}",
                "{\"propertyID\": \"\", \"distributorID\": \"\"}");

        HyprMarketplace_HyprAdapter adapter = new HyprMarketplace_HyprAdapter();
        assertSame(adapter, adapter.init(activity, RecordingDelegate.json("{\"propertyID\": \"\", \"distributorID\": \"dist-1\"}"), "player-1", new RecordingDelegate()));
    }

    @Test
    public void aCancelledOfferIsARewardErrorAndBackFinishesTheAd() throws Exception {
        initializeAndFindAnOffer();

        // A cancelled result still produces started and finished, with a reward-delivery error
        // serialized as JSON between them.
        assertEquals(Arrays.asList(STARTED,
                "HyprMediate.NativeErrorCallback({\"errorType\":\"Failed to deliver reward\",\"errorTitle\":\"onOfferCancelled\",\"errorDescription\":\"User cancelled offer for HyprMarketplace\"})",
                FINISHED), host.showAd(Activity.RESULT_CANCELED));

        // After the cancellation, inventory is available again for a second ad.
        assertTrue(host.checkInventory());
        // The message count is taken first, so heardSince returns only the messages from this
        // second ad.
        int heard = UnityPlayer.messages.size();
        UnityInterpreter.showAd();
        UnityHost.idle();
        // Pressing back in the marketplace activity produces only started and finished, with no
        // reward error, and finishes that activity.
        host.startMarketplaceActivity().onBackPressed();
        assertEquals(Arrays.asList(STARTED, FINISHED), UnityHost.heardSince(heard));
        assertTrue(host.marketplace.isFinishing());
    }
}
