package com.draratix.mediate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * HyprMediate adapter for AdColony
 */
public class AdColony_HyprAdapter implements HyprMediateAdapter, AdColonyAdListener, AdColonyV4VCListener, AdColonyAdAvailabilityListener {

    /**
     * Key of the app ID in the adapter configuration JSON.
     */
    private static final String kHyprMediateAppConfigKeyAdColonyAppId = "appID";

    /**
     * Key of the array of all zone IDs in the adapter configuration JSON.
     */
    private static final String kHyprMediateAppConfigKeyAdColonyZoneIds = "zoneIds";

    Set<String> availableZones = null;
    HyprMediateAdapterDelegate delegate = null;

    private static final int ADAPTER_VERSION = 1;

    private static final int REQUIRED_SDK_VERSION = 1;

    /**
     * Name of the ad network served by this adapter.
     */
    public static final String ADAPTER_NAME = "AdColony";

    // Only set in debuggable builds; then calls off the main thread throw.
    private boolean _canThrowException = false;
    protected void assertMyLooperIsMainLooper() {
        // Non-short-circuit OR: passes on the main thread, or whenever throwing is disabled, so
        // release builds never throw here.
        if (!(Looper.getMainLooper().equals(Looper.myLooper()) | !_canThrowException)) {
            throw new RuntimeException("Expected to be on the main thread, but something went wrong. If you experience this error, please contact support@adsdk.example.");
        }
    }

    /**
     * Initializes AdColony with the app ID and zone IDs from the configuration.
     *
     * @param activity      The Activity asking HyprMediate to show ads.
     * @param listener      Receives the adapter's callbacks.
     * @param configuration Must contain a field named appID and an array named zoneIds.
     * @return This adapter, or null if the configuration is invalid.
     */
    @Override
    public HyprMediateAdapter init(Activity activity, JsonObject configuration, String userId, HyprMediateAdapterDelegate listener) {
        // Runs before _canThrowException is set, so this first check can never throw.
        assertMyLooperIsMainLooper();

        _canThrowException = (activity.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        this.delegate = listener;

        // Sent to AdColony before the configuration is validated, so it happens even when init
        // returns null.
        AdColony.setCustomID(userId);

        if (!configuration.has(kHyprMediateAppConfigKeyAdColonyAppId)) {
            listener.mediateAdapterFailedToInitializeWithError(this, "AdColony_HyprAdapter could not initialize - " + kHyprMediateAppConfigKeyAdColonyAppId + " is a required field");
            return null;
        }
        // getAsString throws rather than returning null if appID is not a primitive, such as an
        // object or array.
        String appId = configuration.get(kHyprMediateAppConfigKeyAdColonyAppId).getAsString();
        if (appId == null || appId.isEmpty()) {
            listener.mediateAdapterFailedToInitializeWithError(this, "AdColony_HyprAdapter could not initialize - " + kHyprMediateAppConfigKeyAdColonyAppId + " must be a non-empty string");
            return null;
        }

        if (!configuration.has(kHyprMediateAppConfigKeyAdColonyZoneIds)) {
            listener.mediateAdapterFailedToInitializeWithError(this, "AdColony_HyprAdapter could not initialize - expected key " + kHyprMediateAppConfigKeyAdColonyZoneIds);
            return null;
        }
        JsonElement zoneIdsJSONElement = configuration.get(kHyprMediateAppConfigKeyAdColonyZoneIds);
        if (!zoneIdsJSONElement.isJsonArray()) {
            listener.mediateAdapterFailedToInitializeWithError(this, "AdColony_HyprAdapter could not initialize - expected " + kHyprMediateAppConfigKeyAdColonyZoneIds + " to be an array");
            return null;
        }
        JsonArray zoneIdsJSONArray = zoneIdsJSONElement.getAsJsonArray();
        String zoneIds[] = new String[zoneIdsJSONArray.size()];
        for (int i = 0; i < zoneIds.length; i++) {
            // Each element must be a JSON primitive; a nested object or array makes getAsString
            // throw.
            zoneIds[i] = zoneIdsJSONArray.get(i).getAsString();
        }
        // Checked after copying, so an empty array reaches here with zero iterations done.
        if (zoneIds.length == 0) {
            listener.mediateAdapterFailedToInitializeWithError(this, "AdColony_HyprAdapter could not initialize - at least one zone is required to play ads");
            return null;
        }

        HyprMediateLog.d("AdColony_HyprAdapter initializing with appId=" + appId);

        // Reports the adapter version to AdColony; for ADAPTER_VERSION 1 the string is
        // "version:1.0".
        AdColony.configure(activity, "version:" + ADAPTER_VERSION + ".0", appId, zoneIds);
        AdColony.addAdAvailabilityListener(this);
        AdColony.addV4VCListener(this);

        // Starts empty; zones are only added once AdColony reports availability, so canShowAd
        // stays false until then.
        availableZones = new HashSet<String>();

        return this;
    }

    /**
     * @return The first available zone whose AdColony status is "active", or null if there is none.
     */
    public String firstZoneWithVirtualCurrencyRewardAvailable() {
        assertMyLooperIsMainLooper();

        // Null until init succeeds, so callers before that, or after a failed init, get null.
        if (availableZones == null) {
            return null;
        }

        // HashSet order is unspecified, so which active zone is picked is not stable when several
        // are available.
        for (String zone : availableZones) {
            final String status = AdColony.statusForZone(zone);
            HyprMediateLog.d("AdColony zone " + zone + " has status " + status);
            if ("active".equals(status)) {
                return zone;
            }
        }

        return null;
    }

    /**
     * @param callback Receives whether an ad is currently available.
     */
    @Override
    public void canShowAd(HyprMediate.CanShowAdCallback callback) {
        assertMyLooperIsMainLooper();
        final String zoneID = firstZoneWithVirtualCurrencyRewardAvailable();
        callback.OnResult(zoneID != null);
    }

    /**
     * Shows a rewarded ad from the first zone that has one available.
     *
     * @param activity The activity at the top of the back stack.
     */
    @Override
    public void showAd(final Activity activity) {
        assertMyLooperIsMainLooper();
        final String zoneId = firstZoneWithVirtualCurrencyRewardAvailable();

        // Availability is rechecked at show time because it can change between canShowAd and
        // showAd.
        if (zoneId != null) {
            AdColonyV4VCAd ad = new AdColonyV4VCAd(zoneId).withListener(AdColony_HyprAdapter.this);
            ad.show();
        } else {
            delegate.mediateAdapterErrorOccurred(this, new HyprMediateError(HyprMediateError.ErrorType.AD_ERROR, "showAd failed", "AdColony stopped having an ad available just before attempting to play an ad."));
        }
    }

    /**
     * Passes the user ID to AdColony as its custom ID.
     */
    @Override
    public void setUserId(String userId) {
        assertMyLooperIsMainLooper();
        AdColony.setCustomID(userId);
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
     * @return a human-readable version string for the ad network
     */
    @Override
    public String adProviderSdkVersion() {
        assertMyLooperIsMainLooper();

        // The short class and field names are tried first; the long descriptive names are only
        // read if the first lookup returns an empty string.
        String version = getObfuscatedAdProviderSdkVersion();
        if (version.equals("")) {
            version = getAdProviderSdkVersion();
        }

        return version;
    }

    private String getObfuscatedAdProviderSdkVersion() {
        assertMyLooperIsMainLooper();
        return getAdProviderSdkVersion("com.jirbo.adcolony.c", "com.jirbo.adcolony.d", "b");
    }

    private String getAdProviderSdkVersion() {
        assertMyLooperIsMainLooper();
        return getAdProviderSdkVersion("com.jirbo.adcolony.ADCConfiguration", "com.jirbo.adcolony.ADCController", "sdk_version");
    }

    private String getAdProviderSdkVersion(String adcConfigurationClassName, String adcControllerClassName, String sdk_versionFieldName) {
        assertMyLooperIsMainLooper();
        // Stays empty if any reflective step fails, which tells the caller to try the other names.
        String version = "";
        try {
            Class adcCont = Class.forName(adcControllerClassName);
            Constructor adcContConstructor = adcCont.getDeclaredConstructor();
            adcContConstructor.setAccessible(true);
            // Builds a new controller instance only to construct a configuration object and read
            // its version field.
            Object adcContObject = adcContConstructor.newInstance();

            Class adcConf = Class.forName(adcConfigurationClassName);
            Constructor adcConfConstructor = adcConf.getDeclaredConstructor(adcCont);
            adcConfConstructor.setAccessible(true);
            Object adcConfInstance = adcConfConstructor.newInstance(adcContObject);

            Field sdk = adcConf.getDeclaredField(sdk_versionFieldName);
            sdk.setAccessible(true);
            // Throws NullPointerException if the field is null; the catch below turns that into an
            // empty result.
            version = sdk.get(adcConfInstance).toString();
        } catch (Exception e) {
            HyprMediateLog.d("Exception getting AdColony SDK Version: " + e);
        }

        return version;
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
     * Pauses AdColony.
     *
     * @param activity The activity this app is displaying.
     */
    @Override
    public void onPause(Activity activity) {
        assertMyLooperIsMainLooper();
        AdColony.pause();
    }

    /**
     * Resumes AdColony.
     *
     * @param activity The activity this app is displaying.
     */
    @Override
    public void onResume(Activity activity) {
        assertMyLooperIsMainLooper();
        AdColony.resume(activity);
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
        assertMyLooperIsMainLooper();
        HyprMediateLog.d("onAdColonyAdStarted");
        delegate.mediateStartedDisplaying(this);
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
        assertMyLooperIsMainLooper();
        HyprMediateLog.d("onAdColonyAdAttemptFinished");
        delegate.mediateAdapterFinishedDisplaying(this);
    }

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward adColonyV4VCReward) {
        assertMyLooperIsMainLooper();
        HyprMediateLog.d("Received AdColony reward: " + adColonyV4VCReward);
        if (adColonyV4VCReward.success()) {
            delegate.mediateAdapterRewardReceived(this);
        } else {
            delegate.mediateAdapterErrorOccurred(this, new HyprMediateError(HyprMediateError.ErrorType.REWARD_ERROR, "No reward will be delivered.", "No reward will be delivered."));
        }
    }

    // Updates the set of available zones on the main thread.
    @Override
    public void onAdColonyAdAvailabilityChange(final boolean available, final String zoneId) {
        // AdColony may call this off the main thread; posting keeps every change to availableZones
        // on the main thread, where the other methods read it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                assertMyLooperIsMainLooper();

                HyprMediateLog.d("AdColony " + ((available) ? "has" : "does not have") + " an ad in zone " + zoneId);

                if (available) {
                    // The contains checks are redundant for a HashSet but harmless; add and remove
                    // already ignore duplicates and absent keys.
                    if (!availableZones.contains(zoneId)) {
                        availableZones.add(zoneId);
                    }
                } else {
                    if (availableZones.contains(zoneId)) {
                        availableZones.remove(zoneId);
                    }
                }
            }
        });
    }
}
