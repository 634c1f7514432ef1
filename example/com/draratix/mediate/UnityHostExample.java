package com.draratix.mediate;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start: does a Unity game's part, with Robolectric as the Android host. It serves the
 * shipped configs (or the folder -Dexample.configs) through the mediation server stand-in,
 * initializes with -Dexample.apiKey and -Dexample.userId, calls checkInventory until an ad is
 * there, and shows it. The Unity stand-in prints each message it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void showOneAd() throws Exception {
        UnityHost host = new UnityHost(new File(System.getProperty("example.configs", "stubs/configs")));
        host.initialize(System.getProperty("example.apiKey", "sample-api-key"), System.getProperty("example.userId", "player-1"));

        boolean available = host.checkInventory();
        // With the first check above, this makes up to 100 checks 50 ms apart, giving the config
        // request and adapters about five seconds.
        for (int tries = 1; tries < 100 && !available; tries++) {
            Thread.sleep(50);
            available = host.checkInventory();
        }
        assertTrue("Unity heard no inventory", available);
        // RESULT_OK is the ad activity's result; the messages Unity heard must include the
        // finished callback.
        assertTrue("The ad did not finish", host.showAd(Activity.RESULT_OK).contains("HyprMediate.NativeAdFinishedCallback()"));
        host.stop();
    }
}
