package com.pridelio.PrisonOnFire;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
