/*
 * Stand-in for the AdColony SDK (com.jirbo.adcolony), which can't be had here: it plays no video
 * and asks no server, but reports to its listeners what the adapter's calls would bring about.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony {

    private static final Set<String> zones = new HashSet<String>();
    private static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();
    static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();
    private static String customId;

    /**
     * True between pause() and resume(Activity).
     */
    public static boolean paused;

    public static void setCustomID(String id) {
        customId = id;
    }

    /**
     * Remembers the zones and, as the SDK reports in the background, tells each availability
     * listener that each zone has an ad.
     */
    public static void configure(Activity activity, String options, String appId, String... zoneIds) {
        zones.clear();
        zones.addAll(Arrays.asList(zoneIds));
        final List<String> configured = new ArrayList<String>(zones);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AdColonyAdAvailabilityListener listener : new ArrayList<AdColonyAdAvailabilityListener>(availabilityListeners)) {
                    for (String zone : configured) {
                        listener.onAdColonyAdAvailabilityChange(true, zone);
                    }
                }
            }
        });
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        if (!availabilityListeners.contains(listener)) {
            availabilityListeners.add(listener);
        }
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        if (!v4vcListeners.contains(listener)) {
            v4vcListeners.add(listener);
        }
    }

    public static String statusForZone(String zoneId) {
        return zones.contains(zoneId) ? "active" : "invalid";
    }

    public static void pause() {
        paused = true;
    }

    public static void resume(Activity activity) {
        paused = false;
    }
}
