package com.dorteren.lorvivia;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
