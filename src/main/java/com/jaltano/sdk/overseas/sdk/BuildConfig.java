package com.jaltano.sdk.overseas.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final java.lang.String APPLICATION_ID = "com.jaltano.sdk.overseas.sdk";
    public static final java.lang.String BUILD_TYPE = "release";
    public static final java.lang.String FLAVOR = "";
    public static final int VERSION_CODE = 11620;
    public static final java.lang.String VERSION_NAME = "1.1.6.2";
    public static final java.lang.String SDK_DOMAIN_NAME = "https://api.example";
    public static final boolean SDK_PLAYMENT = true;
    public static final java.lang.String SDK_TJ_DOMAIN_NAME = "https://stats.example";
    public static final java.lang.String SDK_TYPE = "Kr";
    public static final int SDK_UI_TYPE = 3;
    public static final boolean SHOW_BN_LOGO = true;
}
