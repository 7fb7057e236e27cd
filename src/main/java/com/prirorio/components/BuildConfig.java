package com.prirorio.components;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
