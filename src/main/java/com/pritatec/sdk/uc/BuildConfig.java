package com.pritatec.sdk.uc;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.szxt.mndkl.uc";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "uc";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.2.0";
}
