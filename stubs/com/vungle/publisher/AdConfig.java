/*
 * Stand-in for the Vungle SDK (com.vungle.publisher), which can't be had here: it plays no video
 * and asks no server, but reports to its listeners what the adapter's calls would bring about.
 */
package com.vungle.publisher;

public class AdConfig {

    private String incentivizedUserId;
    private boolean incentivized;

    public void setIncentivizedUserId(String incentivizedUserId) {
        this.incentivizedUserId = incentivizedUserId;
    }

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }
}
