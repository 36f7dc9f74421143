package com.garnotix.dnymarianne;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garnotix.shoppingfever";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "czechSF";
  public static final int VERSION_CODE = 1232;
  public static final String VERSION_NAME = "1.3.2";
  public static final String API_DEBUG = "http://beta.app-host.example/";
  public static final String API_BASE = "http://www.app-host.example/";
}
