package com.jaldevex.cloudapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
