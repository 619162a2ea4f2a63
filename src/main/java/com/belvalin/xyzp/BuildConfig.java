package com.belvalin.xyzp;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
