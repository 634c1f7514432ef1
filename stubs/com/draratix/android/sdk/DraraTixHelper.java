/*
 * Stand-in for the HyprMarketplace SDK (com.draratix.android.sdk), which can't be had here: it
 * asks no server for offers, but starts an offer activity for result and reports its answer.
 */
package com.draratix.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.draratix.android.sdk.api.data.Offer;

public class DraraTixHelper {

    /**
     * The request code with which a presentation starts the offer activity.
     */
    static final int OFFER_REQUEST_CODE = 0x4859;

    public interface DraraTixListener {
        void onOfferCompleted(Offer offer);

        void onOfferCancelled(Offer offer);

        void onUserOptedOut();

        void onNoContentAvailable();
    }

    private static DraraTixHelper instance;

    final String distributorId;
    final String propertyId;
    final String userId;

    private DraraTixHelper(String distributorId, String propertyId, String userId) {
        this.distributorId = distributorId;
        this.propertyId = propertyId;
        this.userId = userId;
    }

    /**
     * @return The helper, or null before the first getInstance with the app's IDs.
     */
    public static DraraTixHelper getInstance() {
        return instance;
    }

    public static DraraTixHelper getInstance(Context context, String distributorId, String propertyId, String userId) {
        if (instance == null) {
            instance = new DraraTixHelper(distributorId, propertyId, userId);
        }
        return instance;
    }

    public static DraraTixHelper resetInstance(Context context, String distributorId, String propertyId, String userId) {
        instance = new DraraTixHelper(distributorId, propertyId, userId);
        return instance;
    }

    /**
     * Reports the answer of the offer activity: completed on RESULT_OK, cancelled otherwise.
     * Results of other requests are left alone.
     */
    public static void processActivityResult(Activity activity, int requestCode, int resultCode, Intent data, DraraTixListener listener) {
        if (requestCode != OFFER_REQUEST_CODE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onOfferCompleted(new Offer());
        } else {
            listener.onOfferCancelled(new Offer());
        }
    }
}
