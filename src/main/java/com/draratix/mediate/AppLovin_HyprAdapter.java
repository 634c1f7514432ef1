package com.draratix.mediate;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Adapter for AppLovin network ads
 */
public class AppLovin_HyprAdapter implements HyprMediateAdapter, AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener, AppLovinAdRewardListener, AppLovinAdDisplayListener {

    //SDK keys
    public static final String kHYPRMediateAppConfigKeyAppLovinSDKKey = "sdkKey";

    // Only set in debuggable builds; then calls off the main thread throw.
    private boolean _canThrowException = false;
    /**
     * Passes on the main thread, or whenever _canThrowException is false, so only debuggable
     * builds can throw.
     */
    protected void assertMyLooperIsMainLooper() {
        if (!(Looper.getMainLooper().equals(Looper.myLooper()) | !_canThrowException))
        {
            throw new RuntimeException("Expected to be on the main thread, but something went wrong. If you experience this error, please contact support@adsdk.example.");
        }
    }

    /**
     * Mediation delegate is called to alert mediation layer to state changes
     */
    HyprMediateAdapterDelegate delegate;

    /**
     * AppLovin video preloads asynchronously, so it just sets canPreload at operation completion
     */
    protected boolean canPreload;

    private static final int ADAPTER_VERSION = 1;

    private static final int REQUIRED_SDK_VERSION = 1;

    /**
     * Interface to AppLovin's video ad network
     */
    protected AppLovinIncentivizedInterstitial videoAd;

    /**
     * @param activity        The Activity asking HyprMediate to show ads.
     * @param configuration   Must contain a field named sdkKey. Get the SDK key from AppLovin.
     * @param userId          Passed to AppLovin as the user identifier.
     * @param delegate        Receives the adapter's callbacks.
     */
    @Override
    public HyprMediateAdapter init(Activity activity,
                                   JsonObject configuration,
                                   String userId,
                                   HyprMediateAdapterDelegate delegate) {
        // _canThrowException is still false here, so this first check never throws.
        assertMyLooperIsMainLooper();
        if (!configuration.has(kHYPRMediateAppConfigKeyAppLovinSDKKey)) {
            delegate.mediateAdapterFailedToInitializeWithError(this, "AppLovin_HyprAdapter could not initialize - " + kHYPRMediateAppConfigKeyAppLovinSDKKey + " is a required field");
            return null;
        }

        _canThrowException = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        JsonElement sdkKeyElement = configuration.get(kHYPRMediateAppConfigKeyAppLovinSDKKey);
        // Rejects numbers, booleans, objects, arrays and JSON null, so getAsString below is only
        // reached for a string.
        if (!sdkKeyElement.isJsonPrimitive() || !sdkKeyElement.getAsJsonPrimitive().isString()) {
            delegate.mediateAdapterFailedToInitializeWithError(this, "AppLovin_HyprAdapter could not initialize - " + kHYPRMediateAppConfigKeyAppLovinSDKKey + " must be a string");
            return null;
        }
        final String sdkKey = sdkKeyElement.getAsString();
        // Keys of 0 to 3 characters fail here; for example "abc" is rejected and "abcd" passes.
        if (sdkKey.length() < 4) {
            delegate.mediateAdapterFailedToInitializeWithError(this, "AppLovin_HyprAdapter could not initialize - " + kHYPRMediateAppConfigKeyAppLovinSDKKey + " must contain at least 4 characters");
            return null;
        }
        HyprMediateLog.d("AppLovin_HyprAdapter initializing");

        // The delegate is assigned only after validation, yet the failure paths above still report
        // through the parameter.
        this.delegate = delegate;

        AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings();
        // With auto preload disabled, the adapter drives loading itself through preload calls and
        // canPreload.
        appLovinSdkSettings.setAutoPreloadTypes("NONE");
        appLovinSdkSettings.setAutoPreloadSizes("NONE");
        appLovinSdkSettings.setVerboseLogging(true);
        AppLovinSdk appLovinSdkInstance = AppLovinSdk.getInstance(sdkKey,appLovinSdkSettings,activity);

        videoAd = AppLovinIncentivizedInterstitial.create(appLovinSdkInstance);

        videoAd.setUserIdentifier(userId);

        // canPreload means no load is in flight; it goes back to true in adReceived or
        // failedToReceiveAd.
        canPreload = false;
        videoAd.preload(this);

        return this;
    }

    /**
     * @param canShowAdCallback Receives whether an ad is ready to be shown.
     */
    @Override
    public void canShowAd(HyprMediate.CanShowAdCallback canShowAdCallback) {
        assertMyLooperIsMainLooper();
        // An ad counts as ready only when no preload is running and AppLovin reports one ready.
        boolean canShowAd = canPreload && videoAd.isAdReadyToDisplay();
        if (!canShowAd) {
            // Starts a new load only when none is pending; if a load is in flight this returns
            // false without queuing another.
            if (canPreload) {
                HyprMediateLog.d("AppLovin_HyprAdapter canShowAd: Beginning video preload");
                canPreload = false;
                videoAd.preload(this);
            }
        }
        canShowAdCallback.OnResult(canShowAd);
    }

    /**
     * Shows the preloaded rewarded video ad.
     *
     * @param activity The Activity asking HyprMediate to show ads.
     */
    @Override
    public void showAd(Activity activity) {
        assertMyLooperIsMainLooper();
        // The adapter serves as the reward, playback and display listener for this show.
        videoAd.show(activity, this, this, this);
    }

    /**
     * Passes the user ID to AppLovin as the user identifier.
     *
     * @param userId Identifies the user to the app.
     */
    @Override
    public void setUserId(String userId) {
        assertMyLooperIsMainLooper();
        videoAd.setUserIdentifier(userId);
    }

    /**
     * @return The version of this adapter.
     */
    @Override
    public int version() {
        assertMyLooperIsMainLooper();
        return ADAPTER_VERSION;
    }

    /**
     * Get a human-readable version string for the ad network
     *
     * @return A dotted numeric version number, for example, "1.4.5"
     */
    @Override
    public String adProviderSdkVersion() {
        assertMyLooperIsMainLooper();
        // Fixed string; it is not read from the AppLovin SDK, so it must be updated by hand when
        // the SDK changes.
        return "6.1.5";
    }

    /**
     * @return The adapter API version this adapter requires.
     */
    @Override
    public int requiredAdapterAPIVersion() {
        assertMyLooperIsMainLooper();
        return REQUIRED_SDK_VERSION;
    }

    /**
     * Nothing needs pausing for AppLovin.
     *
     * @param activity The activity this app is displaying.
     */
    @Override
    public void onPause(Activity activity) {
        assertMyLooperIsMainLooper();
    }

    /**
     * Nothing needs resuming for AppLovin.
     *
     * @param activity The activity this app is displaying.
     */
    @Override
    public void onResume(Activity activity) {
        assertMyLooperIsMainLooper();
    }

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Network specific events
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Sent when Applovin successfully loads a video ad from the network.
     *
     * @param appLovinAd The loaded ad.
     */
    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        assertMyLooperIsMainLooper();
        HyprMediateLog.d("AppLovin loaded ad");
        // Marks loading as done, not that an ad is ready; canShowAd also asks isAdReadyToDisplay.
        canPreload = true;
    }

    /**
     * Sent when Applovin fails to load a video ad from the network.
     *
     * @param errorCode Integer value representing AppLovin error code.
     */
    @Override
    public void failedToReceiveAd(int errorCode) {
        assertMyLooperIsMainLooper();
        String errorDesc = appLovinErrorCodeToString(errorCode);
        HyprMediateLog.d("AppLovin failed to load ad with error: " + errorDesc);
        // Set on failure as well, so the next canShowAd call retries the load.
        canPreload = true;
    }

    /**
     * Sent when the video playback begins for an ad.
     *
     * @param appLovinAd The ad being played.
     */
    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        assertMyLooperIsMainLooper();
        HyprMediateLog.d("AppLovin began video playback");
    }

    /**
     * Sent when video playback ends for an ad.
     *
     * @param appLovinAd           The ad for which the video was shown
     * @param percentViewed        How much of the video was shown
     * @param fullyWatchedByUser   Whether the video was shown to completion
     */
    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatchedByUser) {
        assertMyLooperIsMainLooper();
        HyprMediateLog.d("AppLovin ended video playback");
    }

    /**
     * Called when AppLovin has verified the user's reward.
     *
     * @param appLovinAd       The ad for which the user should be rewarded
     * @param rewardResponse   Result of the response object
     */
    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, java.util.Map rewardResponse) {
        assertMyLooperIsMainLooper();
        HyprMediateLog.d("AppLovin received reward response " + getMapDescription(rewardResponse));
        // The reward response is only logged; any verified reward is reported the same way.
        delegate.mediateAdapterRewardReceived(this);
    }

    /**
     * Called when the user has exceeded the reward quota. No reward is delivered.
     *
     * @param appLovinAd       The ad that was shown
     * @param rewardResponse   Result of the response object
     */
    @Override
    public void userOverQuota(AppLovinAd appLovinAd, java.util.Map rewardResponse) {
        assertMyLooperIsMainLooper();
        delegate.mediateAdapterErrorOccurred(this, new HyprMediateError(HyprMediateError.ErrorType.REWARD_ERROR, "didExceedQuotaWithResponse", getMapDescription(rewardResponse)));
    }

    /**
     * Called when AppLovin rejected the reward. No reward is delivered.
     *
     * @param appLovinAd       The ad that was shown
     * @param rewardResponse   Result of the response object
     */
    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, java.util.Map rewardResponse) {
        assertMyLooperIsMainLooper();
        delegate.mediateAdapterErrorOccurred(this, new HyprMediateError(HyprMediateError.ErrorType.REWARD_ERROR, "userRewardRejected", getMapDescription(rewardResponse)));
    }

    /**
     * Called when the reward validation request failed.
     *
     * @param appLovinAd    The ad for which validation failed
     * @param errorCode     terminal error code
     */
    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
        assertMyLooperIsMainLooper();
        delegate.mediateAdapterErrorOccurred(this, new HyprMediateError(HyprMediateError.ErrorType.REWARD_ERROR, "validationRequestFailed", appLovinErrorCodeToString(errorCode)));
    }

    /**
     * Called when the user declines to view the ad.
     *
     * @param appLovinAd  The ad for which the user has declined to view
     */
    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        assertMyLooperIsMainLooper();
        delegate.mediateAdapterFailedToDisplay(this, new HyprMediateError(HyprMediateError.ErrorType.AD_ERROR, "userDeclinedToViewAd", "User declined to view video"));
    }

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// AppLovin display events
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        assertMyLooperIsMainLooper();
        delegate.mediateStartedDisplaying(this);
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        assertMyLooperIsMainLooper();
        // The next ad starts loading as soon as the shown one is closed.
        canPreload = false;
        videoAd.preload(this);
        delegate.mediateAdapterFinishedDisplaying(this);
    }

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Private utility methods
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    private String appLovinErrorCodeToString(int errorCode) {
        assertMyLooperIsMainLooper();
        // Unlisted codes fall through to a generic message instead of throwing.
        switch (errorCode) {
            case -900:
                return "ad request url does not point to a valid, accessible location";
            case -700:
                return "there was an error while attempting to preload a native ad";
            case -600:
                return "the user exited out of the video early";
            case -500:
                return "a reward validation requested timed out (usually due to poor connectivity)";
            case -400:
                return "an unknown server-side error occurred";
            case -300:
                return "the developer called for a rewarded video before one was available";
            case -202:
                return "an attempt to cache a video resource to the filesystem failed; the device may be out of space";
            case -201:
                return "an attempt to cache an image resource to the filesystem failed; the device may be out of space";
            case -200:
                return "an attempt to cache a resource to the filesystem failed; the device may be out of space";
            case -103:
                return "device has no connectivity";
            case -102:
                return "a fetch ad request timed out (usually due to poor connectivity)";
            case -6:
                return "there was an error while attempting to render a native ad";
            case -1:
                return "an unspecified network issue occurred, for instance if the user is in Airplane Mode";
            case 204:
                return "no ads are currently eligible for your device & location";
            default:
                return "I don't know what happened";
        }
    }

    /**
     * Builds "{k1=v1, k2=v2}"; a null map gives "{}".
     */
    private String getMapDescription(java.util.Map<?, ?> map) {
        assertMyLooperIsMainLooper();
        StringBuilder mapDesc = new StringBuilder();
        mapDesc.append("{");
        if (map != null) {
            for (java.util.Map.Entry<?, ?> entry : map.entrySet()) {
                // Length above 1 means at least one entry follows the opening brace, so a
                // separator is needed.
                if (mapDesc.length() > 1) {
                    mapDesc.append(", ");
                }
                mapDesc.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        mapDesc.append("}");
        return mapDesc.toString();
    }
}
