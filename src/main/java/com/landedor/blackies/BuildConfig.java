package com.landedor.blackies;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.landedor.blackies";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "11.7.445";
  public static final int VERSION_CODE = 445;
}
