package com.elvavel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elvavel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "PROD";
  public static final int VERSION_CODE = 112;
  public static final String VERSION_NAME = "4.9.50";
  // Fields from build type: release
  public static final String BASE_URL = "https://api.service.example/AppService/";
}
