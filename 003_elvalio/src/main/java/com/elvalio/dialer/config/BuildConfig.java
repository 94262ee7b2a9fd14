package com.elvalio.dialer.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.elvalio.dialer.config";
  public static final String BUILD_TYPE = "release";
  public static final boolean ENABLE_CONFIG_LOGS = false;
}
