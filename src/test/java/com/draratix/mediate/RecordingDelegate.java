/*
 * Records each adapter callback as one line in events, in call order. The first word names the
 * callback, and errors follow as their string form. The static helpers let adapter tests parse
 * configs, read a synchronous canShowAd answer, and check that bad configs fail init through the
 * delegate.
 */
package com.draratix.mediate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what an adapter reports, a line each, for the adapters' rule tests.
 */
final class RecordingDelegate implements HyprMediateAdapterDelegate {

    /**
     * The first word of each line is what assertInitFails matches on.
     */
    final List<String> events = new ArrayList<String>();

    /**
     * Throws if the text is not a JSON object.
     */
    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * @return The adapter's answer, which it gives at once.
     */
    static boolean canShowAd(HyprMediateAdapter adapter) {
        // A one-element array lets the anonymous callback write the answer. An adapter that
        // answers only later leaves it false.
        final boolean[] answer = new boolean[1];
        adapter.canShowAd(new HyprMediate.CanShowAdCallback() {
            @Override
            public void OnResult(boolean canShowAd) {
                answer[0] = canShowAd;
            }
        });
        return answer[0];
    }

    /**
     * Asserts that a fresh adapter of the class rejects each config, through the delegate.
     */
    static void assertInitFails(Class<? extends HyprMediateAdapter> adapterClass, Activity activity, String... configs) throws Exception {
        for (String config : configs) {
            RecordingDelegate delegate = new RecordingDelegate();
            // Needs a public no-argument constructor. Init must return null for a rejected config,
            // and the config doubles as the assertion message.
            assertNull(config, adapterClass.getConstructor().newInstance().init(activity, json(config), "player-1", delegate));
            assertEquals(config, 1, delegate.events.size());
            // Splitting on a space keeps "failedToInitialize" and drops the error text.
            assertEquals(config, "failedToInitialize", delegate.events.get(0).split(" ")[0]);
        }
    }

    @Override
    public void mediateAdapterFailedToInitializeWithError(HyprMediateAdapter adapter, String error) {
        events.add("failedToInitialize " + error);
    }

    @Override
    public void mediateStartedDisplaying(HyprMediateAdapter adapter) {
        events.add("started");
    }

    @Override
    public void mediateAdapterFinishedDisplaying(HyprMediateAdapter adapter) {
        events.add("finished");
    }

    @Override
    public void mediateAdapterRewardReceived(HyprMediateAdapter adapter) {
        events.add("reward");
    }

    @Override
    public void mediateAdapterErrorOccurred(HyprMediateAdapter adapter, HyprMediateError error) {
        // The error's string form shows up in the tests as "< type=..., title=..., description=...
        // >".
        events.add("errorOccurred " + error);
    }

    @Override
    public void mediateAdapterFailedToDisplay(HyprMediateAdapter adapter, HyprMediateError error) {
        events.add("failedToDisplay " + error);
    }
}
