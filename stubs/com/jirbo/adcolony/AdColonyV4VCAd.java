/*
 * Stand-in for the AdColony SDK (com.jirbo.adcolony), which can't be had here: it plays no video
 * and asks no server, but reports to its listeners what the adapter's calls would bring about.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {

    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Plays the ad to its end at once: started, a successful reward to each V4VC listener, then
     * attempt finished.
     */
    public void show() {
        listener.onAdColonyAdStarted(this);
        for (AdColonyV4VCListener v4vcListener : AdColony.v4vcListeners) {
            v4vcListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true, zoneId));
        }
        listener.onAdColonyAdAttemptFinished(this);
    }
}
