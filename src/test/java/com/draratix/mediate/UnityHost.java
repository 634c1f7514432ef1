package com.draratix.mediate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.draratix.mediationserver.MediationServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Does a Unity game's part for the tests and the example: serves configs through the mediation
 * server stand-in and drives HyprMediate through UnityInterpreter, on an activity that Robolectric
 * hosts, doing the Android system's part where a network starts activities.
 */
final class UnityHost {

    static final String API_KEY = "test-key";

    final MediationServer server;
    final ActivityController<Activity> controller;
    final Activity activity;

    /**
     * The HyprMarketplaceAdapterActivity that the last showAd started, if any.
     */
    HyprMarketplaceAdapterActivity marketplace;

    /**
     * Port 0 takes any free port, and the property points HyprMediate at it. Clearing the messages
     * makes the indexes taken by heardSince count from this host.
     */
    UnityHost(File configs) throws IOException {
        server = new MediationServer(0, configs);
        System.setProperty("hyprmediate.server", server.url());
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /**
     * Serves the given config for API_KEY and initializes with it.
     */
    static UnityHost initialize(String config) throws Exception {
        // Each host gets its own folder, so a config never carries over to another test. The file
        // is named <apiKey>.json, which is the name the server looks for.
        File configs = Files.createTempDirectory("configs").toFile();
        Files.write(new File(configs, API_KEY + ".json").toPath(), config.getBytes(StandardCharsets.UTF_8));
        UnityHost host = new UnityHost(configs);
        host.initialize(API_KEY, "player-1");
        return host;
    }

    /**
     * Initializes, then waits for the config answer, the one message that comes to the main
     * looper from another thread, and lets it be handled.
     */
    void initialize(String apiKey, String userId) throws InterruptedException {
        // Messages already pending are run first. Otherwise the wait below would end on one of
        // them instead of on the config answer.
        idle();
        UnityInterpreter.initialize(activity, apiKey, userId, "custom-info");
        long deadline = System.currentTimeMillis() + 5000;
        // The loop waits while nothing is queued, polling every 5 ms for up to 5000 ms. It stops
        // as soon as the config answer is posted.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("No config answer came back");
            }
            Thread.sleep(5);
        }
        idle();
    }

    /**
     * @return Whether Unity heard "true" for one checkInventory.
     */
    boolean checkInventory() {
        // Only messages heard after this index are looked at, so earlier inventory answers don't
        // count.
        int heard = UnityPlayer.messages.size();
        UnityInterpreter.checkInventory();
        idle();
        return heardSince(heard).contains("HyprMediate.NativeInventoryCallback(true)");
    }

    /**
     * Calls showAd; where it starts the HyprMarketplaceAdapterActivity, starts that and answers
     * its offer activity with offerResult.
     *
     * @return What Unity heard meanwhile.
     */
    List<String> showAd(int offerResult) {
        int heard = UnityPlayer.messages.size();
        UnityInterpreter.showAd();
        idle();
        // Adapters that start no activity have already reported everything during idle().
        if (startMarketplaceActivity() != null) {
            Intent offer = shadowOf(marketplace).getNextStartedActivity();
            // Robolectric sends the result with the request code that the offer intent was started
            // for.
            shadowOf(marketplace).receiveResult(offer, offerResult, null);
            idle();
        }
        return heardSince(heard);
    }

    /**
     * Starts the activity that the game's activity started, as Android would.
     *
     * @return That HyprMarketplaceAdapterActivity, or null if none was started.
     */
    HyprMarketplaceAdapterActivity startMarketplaceActivity() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent is passed on, so the new activity sees its extras.
        marketplace = started == null ? null : Robolectric.buildActivity(HyprMarketplaceAdapterActivity.class, started).setup().get();
        return marketplace;
    }

    /**
     * @return The first analytics body the server got for the event, waiting a few seconds for it.
     */
    String analytics(String event) throws InterruptedException {
        // There are 250 tries of 20 ms each, about 5 s. The list is copied each time because the
        // server thread adds to it, and the copy takes the list's lock.
        for (int tries = 0; tries < 250; tries++) {
            for (String body : new ArrayList<String>(server.analytics)) {
                if (body.contains("\"event\":\"" + event + "\"")) {
                    return body;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("No " + event + " event in " + server.analytics);
    }

    void stop() {
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The result is a copy, because subList is only a view of the live list. The index must not
     * exceed the size, which it would if the messages were cleared after it was taken.
     */
    static List<String> heardSince(int index) {
        synchronized (UnityPlayer.messages) {
            return new ArrayList<String>(UnityPlayer.messages.subList(index, UnityPlayer.messages.size()));
        }
    }
}
