package com.belvelio.ttrailcoal.constants;

import com.belvelio.ttrailcoal.BuildConfig;

/**
 * <h1>TrackerConfig</h1>
 * Holds the base url of the web service, the time out and the date format. The system property
 * ttrailcoal.base_url, when set, points the app at another address of the web service.
 **/

public class TrackerConfig {
    public static long time_out = 180;
    public static String BASE_URL = System.getProperty("ttrailcoal.base_url", BuildConfig.BASEURL_LIVE);
    public static String DATE_FORMAT = "dd/MM/yyyy";
}
