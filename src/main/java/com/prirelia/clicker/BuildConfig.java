package com.prirelia.clicker;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
