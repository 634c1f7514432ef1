/*
 * Stand-in for the AdColony SDK (com.jirbo.adcolony), which can't be had here: it plays no video
 * and asks no server, but reports to its listeners what the adapter's calls would bring about.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

    private final boolean success;
    private final String zoneId;

    public AdColonyV4VCReward(boolean success, String zoneId) {
        this.success = success;
        this.zoneId = zoneId;
    }

    public boolean success() {
        return success;
    }

    @Override
    public String toString() {
        return "AdColonyV4VCReward(success=" + success + ", zone=" + zoneId + ")";
    }
}
