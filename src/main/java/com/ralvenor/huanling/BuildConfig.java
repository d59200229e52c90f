package com.ralvenor.huanling;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dshengdy.tallerel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hou85_8402";
  public static final int VERSION_CODE = 172;
  public static final String VERSION_NAME = "1.7.2";
}
