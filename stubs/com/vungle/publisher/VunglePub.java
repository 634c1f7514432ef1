/*
 * Stand-in for the Vungle SDK (com.vungle.publisher), which can't be had here: it plays no video
 * and asks no server, but reports to its listeners what the adapter's calls would bring about.
 */
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {

    private static final int VIDEO_DURATION_MILLIS = 15000;

    private static VunglePub instance;

    private final AdConfig globalAdConfig = new AdConfig();
    private final List<EventListener> eventListeners = new ArrayList<EventListener>();
    private String appId;

    public static VunglePub getInstance() {
        if (instance == null) {
            instance = new VunglePub();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    public void setEventListeners(EventListener... listeners) {
        eventListeners.clear();
        eventListeners.addAll(Arrays.asList(listeners));
    }

    /**
     * @return The listeners that setEventListeners gave.
     */
    public List<EventListener> getEventListeners() {
        return eventListeners;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    /**
     * @return Whether an ad is there to play: only once init had an app ID to ask for one.
     */
    public boolean isAdPlayable() {
        return appId != null && !appId.isEmpty();
    }

    /**
     * Plays the ad to its end at once, or tells why there is none.
     */
    public void playAd() {
        for (EventListener listener : new ArrayList<EventListener>(eventListeners)) {
            if (isAdPlayable()) {
                listener.onAdStart();
                listener.onVideoView(true, VIDEO_DURATION_MILLIS, VIDEO_DURATION_MILLIS);
                listener.onAdEnd(false);
            } else {
                listener.onAdUnavailable("no ad was fetched, since init had no app ID");
            }
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
