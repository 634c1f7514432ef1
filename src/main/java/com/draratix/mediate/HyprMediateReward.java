package com.draratix.mediate;

import android.support.annotation.NonNull;

/**
 * A HyprMediateReward represents a reward to be delivered to the user upon successful completion of an ad.
 */
public final class HyprMediateReward {

    private final String name;
    /**
     * A long amount, so values beyond int range pass through unchanged to the Unity JSON.
     */
    private final long amount;

    public HyprMediateReward(@NonNull final String virtualCurrencyName, final long virtualCurrencyAmount) {
        this.name = virtualCurrencyName;
        this.amount = virtualCurrencyAmount;
    }

    // the amount of currency being rewarded
    public final long virtualCurrencyAmount() {
        return amount;
    }

    // the name of the currency being rewarded
    @NonNull
    public final String virtualCurrencyName() {
        return name;
    }

    @Override
    public final String toString() {
        return "< amount=" + virtualCurrencyAmount() + ", name=" + virtualCurrencyName() + ">";
    }
}
