package com.valbevio.drinkwater;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean LOG_ENABLE = true;
  public static final boolean LOG_FILE_ENABLE = false;
  public static final String APPLICATION_ID = "com.valbevio.drinkwater";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 210;
  public static final String VERSION_NAME = "1.4.210";
}
