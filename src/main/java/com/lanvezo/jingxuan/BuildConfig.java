package com.lanvezo.jingxuan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
