package com.draratix.mediate;

import android.app.Activity;
import android.util.Log;

import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

/**
 * The UnityInterpreter is the layer between the native mediate SDK and Unity.
 * <p>
 * UnityInterpreter is a singleton, and an instance of it should be retrieved via call to
 * {@link UnityInterpreter#getInstance()}. This will retrieve an existing or setup a new
 * interpreter instance. See method documentation for more details.
 */
public class UnityInterpreter implements HyprMediateListener {

    // --------------------------------------------------------------------------------------------
    // region Static helpers
    private static UnityInterpreter sharedInterpreter;
    /**
     * @return internal singleton instance of the UnityInterpreter. If no instance exists, a new
     *         instance will be initialized and a reference returned.
     */
    public static UnityInterpreter getInstance() {
        // Creates the instance lazily without synchronization, and registers it as the HyprMediate
        // listener only on first creation.
        if (sharedInterpreter == null) {
            sharedInterpreter = new UnityInterpreter();
            HyprMediate.getInstance().setListener(sharedInterpreter);
        }

        return sharedInterpreter;
    }

    /**
     * getInstance runs first, so the interpreter is already registered as listener before
     * HyprMediate is initialized.
     */
    public static void initialize(final Activity mainActivity, String mediateAPIKey, String userId, String customInfo) {
        final UnityInterpreter interpreter = UnityInterpreter.getInstance();

        HyprMediate.getInstance().initialize(mainActivity, mediateAPIKey, userId, customInfo, interpreter);
    }

    public static void checkInventory() {
        Log.i("Unity","Entered public static void checkInventory() method in UnityInterpreter.java");
        HyprMediate.getInstance().checkInventory();
    }

    public static void showAd() {
        HyprMediate.getInstance().showAd();
    }

    // endregion -----------------------------------------------------------------------------------

    @Override
    public void hyprMediateCanShowAd(boolean canShowAd) {
        // Unity receives the strings "true" or "false" on the "HyprMediate" object.
        UnityPlayer.UnitySendMessage("HyprMediate", "NativeInventoryCallback", canShowAd ? "true" : "false");
    }

    @Override
    public void hyprMediateRewardDelivered(HyprMediateReward reward) {
        // Sends JSON such as {"virtualCurrencyAmount":10,"virtualCurrencyName":"coins"}.
        JsonObject callbackData = new JsonObject();
        callbackData.addProperty("virtualCurrencyAmount", reward.virtualCurrencyAmount());
        callbackData.addProperty("virtualCurrencyName", reward.virtualCurrencyName());

        UnityPlayer.UnitySendMessage("HyprMediate", "NativeRewardCallback", callbackData.toString());
    }

    @Override
    public void hyprMediateErrorOccurred(HyprMediateError error) {
        JsonObject errorData = new JsonObject();
        errorData.addProperty("errorType", error.errorType().toString());
        errorData.addProperty("errorTitle", error.errorTitle());
        errorData.addProperty("errorDescription", error.errorDescription());

        UnityPlayer.UnitySendMessage("HyprMediate", "NativeErrorCallback", errorData.toString());
    }

    @Override
    public void hyprMediateStartedDisplaying() {
        // These callbacks carry no data, so an empty string is sent.
        UnityPlayer.UnitySendMessage("HyprMediate", "NativeAdStartedCallback", "");
    }

    @Override
    public void hyprMediateFinishedDisplaying() {
        UnityPlayer.UnitySendMessage("HyprMediate", "NativeAdFinishedCallback", "");
    }
}
