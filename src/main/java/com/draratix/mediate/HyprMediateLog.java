package com.draratix.mediate;

/**
 * HyprMediateLog is a utility used by the library to print logs.
 */
public final class HyprMediateLog {

    /**
     * Private, so only the static methods are used.
     */
    private HyprMediateLog() {
        // utility class for logging; not instantiable
    }

    /**
     * Every level writes under the same tag, "HYPRMEDIATE_LOG".
     */
    public static void v(String logMessage) {
        android.util.Log.v("HYPRMEDIATE_LOG", logMessage);
    }

    public static void d(String logMessage) {
        android.util.Log.d("HYPRMEDIATE_LOG", logMessage);
    }

    public static void i(String logMessage) {
        android.util.Log.i("HYPRMEDIATE_LOG", logMessage);
    }

    public static void w(String logMessage) {
        android.util.Log.w("HYPRMEDIATE_LOG", logMessage);
    }

    public static void e(String errorMessage) {
        android.util.Log.e("HYPRMEDIATE_LOG", errorMessage);
    }

    public static void e(String errorMessage, Exception e) {
        android.util.Log.e("HYPRMEDIATE_LOG", errorMessage, e);
    }
}
