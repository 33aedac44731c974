package com.belvelio.ttrailcoal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "info.belvelio.TTrailCoal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.0.8";
  /**
   * URL according to Environment
   */
  public static final String BASEURL_LIVE = "https://203.0.113.10/TTRailcoal/TTWebServiceHeader.asmx";
  /**
   * URL according to Environment
   */
  public static final String BASEURL_LOCAL = "https://203.0.113.10/TTRailcoal/TTWebServiceHeader.asmx";
  public static final String APP_ID = "YOUR_APP_ID";
}
