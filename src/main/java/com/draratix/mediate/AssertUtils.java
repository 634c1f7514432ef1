/*
 * Lets main-thread-only code fail fast: assertMainThread throws a RuntimeException whenever the
 * caller's looper is not the main looper.
 */
package com.draratix.mediate;

import android.os.Looper;

/**
 * Checks that the library's state is only touched on the main thread.
 */
final class AssertUtils {

    private static AssertUtils sharedInstance;

    static AssertUtils getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AssertUtils();
        }

        return sharedInstance;
    }

    void assertMainThread() {
        // The comparison is called on the main looper because myLooper() is null on a thread with
        // no looper. That case then fails the check.
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new RuntimeException("Expected to be on the main thread, but something went wrong. If you experience this error, please contact support@mediation.example.");
        }
    }
}
