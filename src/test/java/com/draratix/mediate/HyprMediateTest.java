/*
 * Runs the whole mediation flow end to end through UnityHost. Each test writes a config of adapter
 * entries and initializes against the local server. It then checks the messages Unity heard and
 * the analytics bodies the server kept. The config helper wraps the entries with the currency that
 * wholeAd's reward callback expects. Since stopServer ends the server after every test, each test
 * must assign host first.
 */
package com.draratix.mediate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HyprMediateTest {

    /**
     * Tests build variants by string replacement: replacing "3.0" changes the price, and cutting
     * the zoneIds part leaves AdColony without zones.
     */
    static final String AD_COLONY = "{\"name\": \"AdColony\", \"price\": 3.0, \"config\": {\"appID\": \"app-1\", \"zoneIds\": [\"zone-1\"]}}";
    static final String APP_LOVIN = "{\"name\": \"AppLovin\", \"price\": 2.0, \"config\": {\"sdkKey\": \"sdk-key-1\"}}";

    private UnityHost host;

    /**
     * The name "gems" and the amount 25 must match the reward JSON in wholeAd. The entries are
     * joined by commas into the adapters array.
     */
    static String config(String... adapters) {
        return "{\"virtualCurrencyName\": \"gems\", \"virtualCurrencyAmount\": 25, \"adapters\": [" + String.join(",", adapters) + "]}";
    }

    /**
     * @return What Unity hears of a whole ad.
     */
    static java.util.List<String> wholeAd() {
        // Expects the start, reward and finish callbacks in this order, and nothing else.
        return Arrays.asList(
                "HyprMediate.NativeAdStartedCallback()",
                "HyprMediate.NativeRewardCallback({\"virtualCurrencyAmount\":25,\"virtualCurrencyName\":\"gems\"})",
                "HyprMediate.NativeAdFinishedCallback()");
    }

    /**
     * A test that fails before assigning host makes host.stop() throw a NullPointerException here.
     */
    @After
    public void stopServer() {
        host.stop();
    }

    @Test
    public void showsAnAdAndRewardsTheUser() throws Exception {
        host = UnityHost.initialize(config(AD_COLONY));

        assertTrue(host.checkInventory());
        assertEquals(wholeAd(), host.showAd(Activity.RESULT_OK));
        // The apiKey and userId come from UnityHost.initialize. analytics polls up to 250 times,
        // 20 ms apart, before failing.
        assertTrue(host.analytics("ad_finished").contains("\"apiKey\":\"test-key\",\"userId\":\"player-1\",\"event\":\"ad_finished\",\"adapter\":\"AdColony_HyprAdapter\""));
    }

    @Test
    public void asksByPriceAndShowsTheHighestPricedAdapterThatHasAnAd() throws Exception {
        // Vungle is priced highest (3.0) but has an empty appID, AdColony is at 2.0 and AppLovin
        // at 1.0. The test expects Vungle to be asked for availability and AdColony to be
        // displayed.
        host = UnityHost.initialize(config(
                APP_LOVIN.replace("2.0", "1.0"),
                AD_COLONY.replace("3.0", "2.0"),
                "{\"name\": \"Vungle\", \"price\": 3.0, \"config\": {\"appID\": \"\"}}"));

        assertTrue(host.checkInventory());
        assertEquals(wholeAd(), host.showAd(Activity.RESULT_OK));
        assertTrue(host.analytics("availability_requested").contains("Vungle_HyprAdapter"));
        assertTrue(host.analytics("ad_displayed").contains("AdColony_HyprAdapter"));
    }

    @Test
    public void skipsUnknownNetworksAndInvalidConfigs() throws Exception {
        // "Missing" names no known network, despite price 9.0. AdColony lacks zoneIds, so only
        // AppLovin is left to display.
        host = UnityHost.initialize(config(
                "{\"name\": \"Missing\", \"price\": 9.0, \"config\": {}}",
                AD_COLONY.replace(", \"zoneIds\": [\"zone-1\"]", ""),
                APP_LOVIN));

        assertTrue(host.checkInventory());
        assertEquals(wholeAd(), host.showAd(Activity.RESULT_OK));
        assertTrue(host.analytics("ad_displayed").contains("AppLovin_HyprAdapter"));
    }

    @Test
    public void anUnknownApiKeyLeavesNoAdToShow() throws Exception {
        host = UnityHost.initialize(config(AD_COLONY));
        // The server answers 403 for a key with no config file.
        host.initialize("unknown-key", "player-1");

        assertFalse(host.checkInventory());
        assertEquals("HyprMediate.NativeInventoryCallback(false)", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
        assertEquals(Arrays.asList("HyprMediate.NativeErrorCallback({\"errorType\":\"Failed to display ad\",\"errorTitle\":\"showAd failed\",\"errorDescription\":\"No ad is available to show. Call checkInventory first and wait for it to answer true.\"})"),
                host.showAd(Activity.RESULT_OK));
    }

    @Test
    public void pausingAndResumingTheActivityReachesTheAdapters() throws Exception {
        host = UnityHost.initialize(config(AD_COLONY));
        assertTrue(host.checkInventory());

        // Drives the activity lifecycle; the AdColony class sets paused in pause() and clears it
        // in resume().
        host.controller.pause();
        assertTrue(AdColony.paused);
        host.controller.resume();
        assertFalse(AdColony.paused);
    }
}
