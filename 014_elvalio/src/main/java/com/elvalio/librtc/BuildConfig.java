package com.elvalio.librtc;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.elvalio.librtc";
    public final static boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 107040;
    public static final String VERSION_NAME = "1.7.4";
}
