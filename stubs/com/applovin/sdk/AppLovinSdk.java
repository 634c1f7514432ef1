/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk, com.applovin.adview), which can't be had here:
 * it loads and plays no video and asks no server, but reports to its listeners what the
 * adapter's calls would bring about.
 */
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {

    private static final Map<String, AppLovinSdk> instances = new HashMap<String, AppLovinSdk>();

    private final String sdkKey;
    private final AppLovinSdkSettings settings;

    private AppLovinSdk(String sdkKey, AppLovinSdkSettings settings) {
        this.sdkKey = sdkKey;
        this.settings = settings;
    }

    /**
     * @return The one instance for this SDK key.
     */
    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk instance = instances.get(sdkKey);
        if (instance == null) {
            instance = new AppLovinSdk(sdkKey, settings);
            instances.put(sdkKey, instance);
        }
        return instance;
    }
}
