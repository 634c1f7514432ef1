/*
 * Stand-in for the HyprMarketplace SDK (com.draratix.android.sdk), which can't be had here: it
 * asks no server for offers, but starts an offer activity for result and reports its answer.
 */
package com.draratix.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.draratix.android.sdk.utility.DraraTixOfferHolder;

public class DraraTixPresentation {

    static final String ACTION_SHOW_OFFER = "com.draratix.android.sdk.SHOW_OFFER";

    /**
     * Answers later on the main looper, as the SDK asks its server: true once the helper holds a
     * distributor ID.
     */
    public void canShowAd(final DraraTixOfferHolder.OnCanShowAdListener listener) {
        final DraraTixHelper helper = DraraTixHelper.getInstance();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCanShowAd(helper != null && helper.distributorId != null && !helper.distributorId.isEmpty());
            }
        });
    }

    /**
     * Starts the offer activity, whose answer comes back through processActivityResult.
     */
    public void show(Activity activity) {
        activity.startActivityForResult(new Intent(ACTION_SHOW_OFFER), DraraTixHelper.OFFER_REQUEST_CODE);
    }
}
