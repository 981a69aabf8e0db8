package com.norvidor.rmt;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
