package com.ixdelix.hud;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixdelix.hud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 152;
  public static final String VERSION_NAME = "152-Google";
  public static final int RATING_THRESHOLD = 5;
  public static final String REVIEW_URL = "market://details?id=com.ixdelix.pro";
  public static final String FABRIC_API_KEY = "0000000000000000000000000000000000000000";
  public static final String PW_APPID = "XXXXX";
  public static final String SUPPORT_MAIL = "support@vendor.example";
}
