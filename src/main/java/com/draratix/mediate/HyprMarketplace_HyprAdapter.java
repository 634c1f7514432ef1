/*
 * Bridges the mediation layer to the DraraTix offer SDK. init validates a propertyID and
 * distributorID from the JSON config, then creates or resets the shared DraraTix helper. canShowAd
 * asks a fresh DraraTixPresentation whether an offer is available, and showAd reports the start to
 * the delegate and launches HyprMarketplaceAdapterActivity. Results come back through the listener
 * from getDraraTixListener, which turns completed offers into rewards and cancelled ones into
 * reward errors, and through onAdHide, which reports the end of display. Init must succeed before
 * setUserId, showAd or any callback runs, because they use the context, IDs and delegate it
 * stores; every method except the constructor asserts the main thread.
 */
package com.draratix.mediate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.DraraTixPresentation;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.utility.DraraTixOfferHolder;

/**
 * Adapter that integrates with the HyprMarketplace SDK.
 */
public class HyprMarketplace_HyprAdapter implements HyprMediateAdapter {

    /**
     * Set by init only on the first call or when an ID changes; a repeat init with the same IDs
     * keeps the earlier delegate.
     */
    protected HyprMediateAdapterDelegate delegate;
    private DraraTixPresentation presentation;
    /**
     * Assigned from the activity before config validation, so it is replaced even when init then
     * fails; setUserId reuses it.
     */
    private Context context;
    private String propertyId;
    private String distributorId;
    /**
     * Once cleared, later init calls compare IDs instead of creating the DraraTix helper again.
     */
    private boolean firstInit = true;

    public HyprMarketplace_HyprAdapter() {
    }

    @Override
    public HyprMediateAdapter init(final @NonNull Activity activity,
                                   @NonNull JsonObject config, String userId,
                                   @NonNull HyprMediateAdapterDelegate delegate) {
        AssertUtils.getInstance().assertMainThread();
        this.context = activity;

        //---Start of config validation---//
        if (!config.has("propertyID")) {
            // A missing key fails, but an empty string is accepted for propertyID, unlike
            // distributorID below.
            delegate.mediateAdapterFailedToInitializeWithError(this, "HyprMarketplace_HyprAdapter could not initialize - propertyID is a required field (empty is OK)");
            return null;
        }

        JsonElement propertyElement = config.get("propertyID");

        String propertyId;

        // Non-string values fail as well; for example {"propertyID": 5} is a number primitive and
        // is rejected here.
        if (!propertyElement.isJsonPrimitive() || !propertyElement.getAsJsonPrimitive().isString()) {
            delegate.mediateAdapterFailedToInitializeWithError(this, "HyprMarketplace_HyprAdapter could not initialize - propertyID is a required field (empty is OK)");
            return null;
        } else {
            propertyId = propertyElement.getAsString();
        }

        if (!config.has("distributorID")) {
            delegate.mediateAdapterFailedToInitializeWithError(this, "HyprMarketplace_HyprAdapter could not initialize - distributorID is a required field");
            return null;
        }

        JsonElement distributorElement = config.get("distributorID");

        String distributorId;

        if (!distributorElement.isJsonPrimitive() || !distributorElement.getAsJsonPrimitive().isString()) {
            delegate.mediateAdapterFailedToInitializeWithError(this, "HyprMarketplace_HyprAdapter could not initialize - distributorID is a required field");
            return null;
        } else {
            distributorId = distributorElement.getAsString();
            // Example: {"propertyID": "", "distributorID": "d1"} passes, while the same config
            // with "distributorID": "" fails at this check.
            if (distributorId == null || distributorId.isEmpty()) {
                delegate.mediateAdapterFailedToInitializeWithError(this, "HyprMarketplace_HyprAdapter could not initialize - distributorID is a required field");
                return null;
            }
        }
        //---End of config validation---//

        if (firstInit) {
            // The first successful init stores the IDs and delegate and creates the helper; later
            // calls can only reach the branch below.
            this.propertyId = propertyId;
            this.distributorId = distributorId;
            this.delegate = delegate;
            firstInit=false;
            DraraTixHelper.getInstance(activity, distributorId, propertyId, userId);
        } else if (!this.propertyId.equals(propertyId) || !this.distributorId.equals(distributorId)) {
            // The helper is reset only when either ID differs from the stored one, so
            // re-initializing with identical IDs does no SDK work.
            this.propertyId = propertyId;
            this.distributorId = distributorId;
            this.delegate = delegate;
            DraraTixHelper.resetInstance(activity, distributorId, propertyId, userId);
        }

        HyprMediateLog.d("HyprMarketplace_HyprAdapter initializing with propertyID=" + propertyId + " and distributerID=" + distributorId);

        return this;
    }

    @Override
    public void canShowAd(@NonNull final HyprMediate.CanShowAdCallback callback) {
        AssertUtils.getInstance().assertMainThread();
        // Each check builds a new presentation and replaces the field, so getPresentation returns
        // whichever was made most recently.
        presentation = new DraraTixPresentation();
        presentation.canShowAd(new DraraTixOfferHolder.OnCanShowAdListener() {
            @Override
            public void onCanShowAd(boolean b) {
                AssertUtils.getInstance().assertMainThread();
                // Passes the SDK's availability answer through unchanged.
                callback.OnResult(b);
            }
        });
    }

    /*
     * Show Marketplace Ad
     */

    @Override
    public void showAd(Activity activity) {
        AssertUtils.getInstance().assertMainThread();
        // The start is reported before the activity is launched; the end is reported separately
        // when onAdHide is called.
        delegate.mediateStartedDisplaying(this);
        Intent presentationIntent = new Intent(activity, HyprMarketplaceAdapterActivity.class);
        activity.startActivity(presentationIntent);
    }

    @Override
    public void setUserId(String userId) {
        AssertUtils.getInstance().assertMainThread();
        // Resets the helper with the IDs and context stored by init, so it depends on an earlier
        // successful init.
        DraraTixHelper.resetInstance(context, distributorId, propertyId, userId);
    }

    @Override
    public int version() {
        AssertUtils.getInstance().assertMainThread();
        return 2;
    }

    @Override
    public String adProviderSdkVersion() {
        AssertUtils.getInstance().assertMainThread();
        return "56";
    }

    @Override
    public int requiredAdapterAPIVersion() {
        AssertUtils.getInstance().assertMainThread();
        return 1;
    }

    @Override
    public void onResume(Activity activity) {
        AssertUtils.getInstance().assertMainThread();
    }

    @Override
    public void onPause(Activity activity) {
        AssertUtils.getInstance().assertMainThread();
    }


    /**
     * Builds a new listener on each call; all its callbacks report to the delegate stored by init.
     */
    public DraraTixHelper.DraraTixListener getDraraTixListener() {
        AssertUtils.getInstance().assertMainThread();
        return new DraraTixHelper.DraraTixListener() {

            @Override
            public void onOfferCompleted(Offer offer) {
                AssertUtils.getInstance().assertMainThread();
                // A completed offer is reported as a reward; nothing is read from the offer
                // itself.
                delegate.mediateAdapterRewardReceived(HyprMarketplace_HyprAdapter.this);
            }

            @Override
            public void onOfferCancelled(Offer offer) {
                AssertUtils.getInstance().assertMainThread();
                // A cancelled offer becomes a REWARD_ERROR titled onOfferCancelled rather than a
                // display failure.
                delegate.mediateAdapterErrorOccurred(HyprMarketplace_HyprAdapter.this, new HyprMediateError(HyprMediateError.ErrorType.REWARD_ERROR, "onOfferCancelled", "User cancelled offer for HyprMarketplace"));
            }

            /**
             * User opted out.
             */
            @Deprecated
            @Override
            public void onUserOptedOut() {
                AssertUtils.getInstance().assertMainThread();
                // Only logged; the delegate is not told about opt-outs or, below, about missing
                // content.
                HyprMediateLog.d("HyprMarketplace_HyprAdapter User opted out");
            }

            /**
             * No offers were available.
             */
            @Deprecated
            @Override
            public void onNoContentAvailable() {
                AssertUtils.getInstance().assertMainThread();
                HyprMediateLog.d("HyprMarketplace_HyprAdapter no content available");
            }
        };
    }

    public void onAdHide() {
        AssertUtils.getInstance().assertMainThread();
        // Pairs with the mediateStartedDisplaying call made in showAd.
        delegate.mediateAdapterFinishedDisplaying(HyprMarketplace_HyprAdapter.this);
    }

    public DraraTixPresentation getPresentation() {
        AssertUtils.getInstance().assertMainThread();
        // Null until canShowAd has run at least once.
        return presentation;
    }


}
