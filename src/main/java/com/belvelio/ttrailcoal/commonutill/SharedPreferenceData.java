/*
 * Stores and reads string values in one preferences file, named by TASK_TRACKER_FILE, under the
 * key constants below. Nothing is cached in this class: every call reopens the file from the given
 * Context. setSharedPrefer writes with commit, getSharedPrefer reads, and clearSharedPrefer
 * empties the whole file.
 */
package com.belvelio.ttrailcoal.commonutill;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceData {

    public static final String TASK_TRACKER_FILE = "task_tracker_file";
    // Shared preferences data for saving login details
    public static final String DASH_BOARD_DETAIL = "dash_board_detail";
    public static final String USER_DETAIL = "login_detail";
    public static final String USER_ID = "user_id";
    public static final String USER_TOKEN = "_token_user";
    public static final String USER_PASS = "password";
    // Shared preferences data for saving login details
    public static final String USER_LOGGED_IN = "user_logged_in";
    public static final String USER_NAME = "user_name";
    public static final String SEARCH_DATA = "searchData";

    /*
    * SetInputField Data into shared preferences
    */
    public static void setSharedPrefer(Context context, String which, String Data) {
        SharedPreferences preference = context.getSharedPreferences(TASK_TRACKER_FILE, Context.MODE_APPEND);
        SharedPreferences.Editor ed = preference.edit();
        ed.putString(which, Data);
        // commit writes to storage before returning, so a read right after sees the value, but it
        // blocks the calling thread.
        ed.commit();
    }

    /*
    * Using this method to get InputField Data from shared preferences
    */
    public static String getSharedPrefer(Context context, String which) {
        String data;
        SharedPreferences preference = context.getSharedPreferences(TASK_TRACKER_FILE, Context.MODE_APPEND);
        // A missing key yields an empty string, so callers cannot tell an absent value from a
        // stored empty one.
        data = preference.getString(which, "");
        return data;
    }

    public static void clearSharedPrefer(Context context) {
        SharedPreferences preference = context.getSharedPreferences(TASK_TRACKER_FILE, Context.MODE_APPEND);
        // clear() removes every key in this file, including the login values, and commit applies
        // it before returning.
        preference.edit().remove(TASK_TRACKER_FILE).clear().commit();
    }

}
