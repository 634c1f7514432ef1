package com.draratix.mediate;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

/**
 * {@link HyprMediateAdapter} for Vungle
 *
 * This class integrates with the Vungle SDK, and interacts with it through methods defined by {@link HyprMediateAdapter}
 */
public class Vungle_HyprAdapter implements HyprMediateAdapter {

    // --------------------------------------------------------------------------------------------
    // region Private ivars

    // Delegate that receives this adapter's callbacks; stored during init.
    HyprMediateAdapterDelegate mHyprMediateAdapterDelegate;

    // The instance of the VunglePub that you will work with for the remainder of this Adapter
    VunglePub mVunglePub = VunglePub.getInstance();

    // endregion -----------------------------------------------------------------------------------

    // --------------------------------------------------------------------------------------------
    // region Constants used internally in this class

    private static final int ADAPTER_VERSION = 2;
    private static final int REQUIRED_MEDIATION_API_VERSION = 1;

    static final String AD_PROVIDER = "Vungle";

    // endregion -----------------------------------------------------------------------------------

    // --------------------------------------------------------------------------------------------
    // region HyprMediate Application Configuration String Keys
    // are used by adapters to interpret the JsonObject config object that is passed along with mediation configurations.

    static final String HYPR_MEDIATE_APP_CONFIG_KEY_VUNGLE_APP_ID = "appID";

    // endregion as partner defined keys
    // --------------------------------------------------------------------------------------------

    // --------------------------------------------------------------------------------------------
    // region HyprMediateAdapter conformance

    @Override
    public HyprMediateAdapter init(@NonNull Activity context, @NonNull JsonObject config, String userID, @NonNull HyprMediateAdapterDelegate hyprMediateAdapterDelegate) {
        // Checked before the looper assertion, so the first assertion in init already knows
        // whether to throw. In non-debuggable builds a wrong-thread call passes silently.
        mCanThrowException = ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        assertMyLooperIsMainLooper();

        // Stored before validation, so the delegate is kept even when init returns null.
        mHyprMediateAdapterDelegate = hyprMediateAdapterDelegate;

        // pull AppID from provided JsonObject
        String appID;

        // -------

        if (!config.has(HYPR_MEDIATE_APP_CONFIG_KEY_VUNGLE_APP_ID)) {
            mHyprMediateAdapterDelegate.mediateAdapterFailedToInitializeWithError(this,"Vungle_HyprAdapter could not initialize - app_id is a required field");
            return null;
        }

        JsonElement appIDElement = config.get(HYPR_MEDIATE_APP_CONFIG_KEY_VUNGLE_APP_ID);

        // Only a JSON string is accepted. An empty string is passed to Vungle unchanged.
        if (!appIDElement.isJsonPrimitive() || !appIDElement.getAsJsonPrimitive().isString()) {
            mHyprMediateAdapterDelegate.mediateAdapterFailedToInitializeWithError(this,"Vungle_HyprAdapter could not initialize - app_id must be a string");
            return null;
        } else {
            appID = appIDElement.getAsString();
        }

        // -------
        // initialize the vungle SDK
        mVunglePub.init(context, appID);

        // setup the listeners for the SDK
        mVunglePub.setEventListeners(vungleListener);

        // setup configuration(s)
        mVunglePub.getGlobalAdConfig().setIncentivizedUserId(userID);

        // mark ads as incentivized
        mVunglePub.getGlobalAdConfig().setIncentivized(true);

        return this;
    }

    @Override
    public void canShowAd(@NonNull HyprMediate.CanShowAdCallback canShow) {
        // Answers synchronously, unlike the HyprMarketplace adapter.
        assertMyLooperIsMainLooper();
        // we are checking to see if the Vungle Adapter wrapper is ready to show

        canShow.OnResult(mVunglePub.isAdPlayable());

    }

    @Override
    public void showAd(@NonNull final Activity context) {
        assertMyLooperIsMainLooper();
        // Display start is not reported here. onAdStart reports it when Vungle fires that event.
        mVunglePub.playAd();
    }

    @Override
    public void setUserId(final String userID) {
        assertMyLooperIsMainLooper();

        mVunglePub.getGlobalAdConfig().setIncentivizedUserId(userID);
    }

    @Override
    public int version() {
        return ADAPTER_VERSION;
    }

    @Override
    public String adProviderSdkVersion() {
        return "VungleDroid/3.3.5";
    }

    @Override
    public int requiredAdapterAPIVersion() {
        return REQUIRED_MEDIATION_API_VERSION;
    }

    @Override
    public void onPause(Activity activity) {
        assertMyLooperIsMainLooper();
        mVunglePub.onPause();
    }

    @Override
    public void onResume(Activity activity) {
        assertMyLooperIsMainLooper();
        mVunglePub.onResume();
    }

    // endregion -----------------------------------------------------------------------------------

    // --------------------------------------------------------------------------------------------
    // region Vungle specific callback/delegation for HyprMediateAdapterDelegate

    /*
     * vungleListener receives the Vungle SDK events and forwards them to the
     * HyprMediateAdapterDelegate on the main thread.
     */
    private final EventListener vungleListener = new EventListener() {

        @Override
        public void onAdUnavailable(final String reason) {
            // Vungle events may arrive off the main thread, so each one is posted to the main
            // looper before the delegate is called.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    assertMyLooperIsMainLooper();
                    // Example description: "No ad available to play : " followed by the reason
                    // from Vungle.
                    mHyprMediateAdapterDelegate.mediateAdapterFailedToDisplay(Vungle_HyprAdapter.this, new HyprMediateError(HyprMediateError.ErrorType.AD_ERROR, AD_PROVIDER, ERROR_NO_AD_AVAILABLE_TO_PLAY + " : " + reason));
                }
            });
        }

        @Override
        public void onAdStart() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    assertMyLooperIsMainLooper();
                    mHyprMediateAdapterDelegate.mediateStartedDisplaying(Vungle_HyprAdapter.this);
                }
            });
        }

        @Override
        public void onAdEnd(final boolean wasCallToActionClicked) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    assertMyLooperIsMainLooper();
                    mHyprMediateAdapterDelegate.mediateAdapterFinishedDisplaying(Vungle_HyprAdapter.this);
                }
            });
   
        }

        @Override
        public void onVideoView(final boolean isCompletedView, final int watchedMillis, final int intVideoDurationMillis) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    assertMyLooperIsMainLooper();
                    // A view that is not complete is reported as a user-cancelled REWARD_ERROR,
                    // whatever the watched time.
                    if (isCompletedView) {
                        mHyprMediateAdapterDelegate.mediateAdapterRewardReceived(Vungle_HyprAdapter.this);
                    } else {
                        mHyprMediateAdapterDelegate.mediateAdapterErrorOccurred(Vungle_HyprAdapter.this, new HyprMediateError(HyprMediateError.ErrorType.REWARD_ERROR, "onOfferCancelled", "User cancelled offer for Vungle"));
                    }
                }
            });
        }

        // Playability changes are ignored. canShowAd polls isAdPlayable instead.
        @Override
        public void onAdPlayableChanged(boolean b) {

        }
    };

    // endregion -----------------------------------------------------------------------------------

    // --------------------------------------------------------------------------------------------
    // region Strings used internally in this class

    private static final String ERROR_NO_AD_AVAILABLE_TO_PLAY = "No ad available to play";

    // endregion -----------------------------------------------------------------------------------

    // region setup for assertion(s)
    private boolean mCanThrowException = false;

    protected void assertMyLooperIsMainLooper() {
        // The non-short-circuit & evaluates both operands. It throws only when the call is off the
        // main looper and the app is debuggable.
        if (!(Looper.getMainLooper().equals(Looper.myLooper())) & mCanThrowException) {
            throw new RuntimeException(
                    "Expected to be on the main thread, but something went wrong. If you experience this error, please contact support@mediation.example.");
        }
    }
    // endregion -----------------------------------------------------------------------------------
}
