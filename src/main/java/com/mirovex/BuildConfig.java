package com.mirovex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
