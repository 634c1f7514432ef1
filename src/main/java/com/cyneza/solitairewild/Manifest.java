package com.cyneza.solitairewild;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name scoped to this app's package, used for push messaging.
         */
        public static final String C2D_MESSAGE="com.cyneza.solitairewild.permission.C2D_MESSAGE";
    }
}
