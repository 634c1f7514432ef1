/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk, com.applovin.adview), which can't be had here:
 * it loads and plays no video and asks no server, but reports to its listeners what the
 * adapter's calls would bring about.
 */
package com.applovin.sdk;

public class AppLovinSdkSettings {

    private String autoPreloadTypes;
    private String autoPreloadSizes;
    private boolean verboseLogging;

    public void setAutoPreloadTypes(String autoPreloadTypes) {
        this.autoPreloadTypes = autoPreloadTypes;
    }

    public void setAutoPreloadSizes(String autoPreloadSizes) {
        this.autoPreloadSizes = autoPreloadSizes;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
