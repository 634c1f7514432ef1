package com.draratix.mediate;

/**
 * Receives HyprMediate's answers and ad events on the main thread.
 */
public interface HyprMediateListener {

    /**
     * After true, the next showAd has an ad to show.
     */
    void hyprMediateCanShowAd(boolean canShowAd);

    void hyprMediateRewardDelivered(HyprMediateReward reward);

    void hyprMediateErrorOccurred(HyprMediateError error);

    void hyprMediateStartedDisplaying();

    void hyprMediateFinishedDisplaying();
}
