package com.lantaria.es;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lantaria.es";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.2.2";
  // Fields from build type: release
  public static final String ENTERPRISE = "http://gov.service.example/";
  public static final String VELBEVIO_URL = "http://m.portal.example/";
  public static final String ZYJ = "http://account.service.example/";
}
