package com.draratix.mediate.android.support.annotations;

/**
 * Marks a parameter, field or return value that is never null.
 */
public @interface NonNull {
}
