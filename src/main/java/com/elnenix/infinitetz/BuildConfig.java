package com.elnenix.infinitetz;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
