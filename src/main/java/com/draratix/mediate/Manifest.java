/*
 * Holds one permission name constant, nested under a permission class.
 */
package com.draratix.mediate;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.cyneza.solitairewild.permission.C2D_MESSAGE";
    }
}
