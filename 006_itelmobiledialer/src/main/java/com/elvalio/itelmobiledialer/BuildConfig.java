package com.elvalio.itelmobiledialer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.elvalio.itelmobiledialer";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "0";
}
