package com.obvanex.appcloud.app_imusicapp4125;


public final class BuildConfig {
    public static final boolean DEBUG = true;
}
