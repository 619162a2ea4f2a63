/*
 * Holds the app's custom permission string for JPush push messages.
 */
package com.belvalin.xyzp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.belvalin.xyzp.permission.JPUSH_MESSAGE";
    }
}
