package com.dorsadex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
