package com.belbenex.uinfree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
