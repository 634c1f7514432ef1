package com.draratix.mediate;

import android.app.Activity;

import com.google.gson.JsonObject;

/**
 * An ad network as HyprMediate sees it. Each adapter is named {@code <network>_HyprAdapter} so
 * that HyprMediate can find it by the network's name in the mediation config.
 */
public interface HyprMediateAdapter {

    /**
     * @return This adapter once it is ready to ask for ads, or null after reporting through the
     *         delegate why the configuration is invalid.
     */
    HyprMediateAdapter init(Activity activity, JsonObject configuration, String userId, HyprMediateAdapterDelegate delegate);

    /**
     * Must answer through the callback on the main thread; HyprMediate asserts that there.
     */
    void canShowAd(HyprMediate.CanShowAdCallback callback);

    void showAd(Activity activity);

    void setUserId(String userId);

    int version();

    String adProviderSdkVersion();

    /**
     * Compared with HyprMediate's adapter API version before init; a higher value keeps the
     * adapter out.
     */
    int requiredAdapterAPIVersion();

    /**
     * Called for every activity pause and resume of the app once the adapter is initialized.
     */
    void onPause(Activity activity);

    void onResume(Activity activity);
}
