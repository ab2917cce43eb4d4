package com.code.looknmove;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
