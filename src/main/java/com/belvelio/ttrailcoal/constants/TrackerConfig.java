package com.belvelio.ttrailcoal.constants;

/**
 * <h1>TrackerConfig</h1>
 * Holds the base url of the web service, the time out and the date format.
 **/

public class TrackerConfig {
    public static long time_out = 180;
    public static String BASE_URL = "http://203.0.113.10/TTRailcoal/TTWebServiceHeader.asmx";
    public static String DATE_FORMAT = "dd/MM/yyyy";
}
