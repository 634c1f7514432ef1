/*
 * Stand-in for the Vungle SDK (com.vungle.publisher), which can't be had here: it plays no video
 * and asks no server, but reports to its listeners what the adapter's calls would bring about.
 */
package com.vungle.publisher;

public interface EventListener {

    void onAdUnavailable(String reason);

    void onAdStart();

    void onAdEnd(boolean wasCallToActionClicked);

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

    void onAdPlayableChanged(boolean isAdPlayable);
}
