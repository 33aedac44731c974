/*
 * Checks a server reply for an ExpiredToken result. isRefreshToken answers at once, while
 * refreshToken also fetches and stores a new token and reports the outcome through a callback.
 * Both read only the first element of a JSON array and compare its "result" value ignoring case. A
 * caller can pass the same reply to both: refreshToken to renew the token and isRefreshToken to
 * stop its normal handling of that reply.
 */
package com.belvelio.ttrailcoal.datasync.filedownload;

import android.content.Context;
import android.util.Log;

import com.belvelio.ttrailcoal.commonutill.Logger;
import com.belvelio.ttrailcoal.commonutill.SharedPreferenceData;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.datasync.GetTokenAsync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshToken {
    /**
     * Calls back false when the reply is not a JSON array, is empty, has no "result" or holds
     * another result. On ExpiredToken it fetches a new token asynchronously and calls back true
     * only after storing it; a token reply that fails to parse, is empty or lacks "result" calls
     * back false.
     */
    public static void refreshToken(String response, final Context context, final OnResponse<Boolean> refreshResponse) {
        try {
            JSONArray jsResponceArray = new JSONArray(response);
            // On an empty array getJSONObject(0) throws JSONException, so the catch below reports
            // false.
            JSONObject jsResponseObject = jsResponceArray.getJSONObject(0);
            if (jsResponseObject.has("result")) {
                String result = jsResponseObject.getString("result");
                if (result.equalsIgnoreCase("ExpiredToken")) {
                    SharedPreferenceData.getSharedPrefer(context, SharedPreferenceData.USER_ID);
                    /* DOWNLOAD TOKEN */
                    GetTokenAsync getTokenAsync = new GetTokenAsync(context, new OnResponse<String>() {
                        @Override
                        public void serviceResponse(String tokenResponse) {
                            try {
                                JSONArray jsTokenArray = new JSONArray(tokenResponse);
                                if (jsTokenArray != null && jsTokenArray.length() > 0) {
                                    JSONObject jsTokenResult = jsTokenArray.getJSONObject(0);
                                    if (jsTokenResult.has("result")) {
                                        // The new token is stored before true is reported, so any
                                        // work a caller starts on true runs after the store.
                                        SharedPreferenceData.setSharedPrefer(context, SharedPreferenceData.USER_TOKEN, jsTokenResult.getString("result"));
                                        refreshResponse.serviceResponse(true);
                                        // Returning here skips the false callback below, so each
                                        // token reply triggers exactly one callback.
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                Log.e("Exception", e.toString());
                            }
                            refreshResponse.serviceResponse(false);
                        }
                    });
                    // The callback runs only when the async task finishes, so refreshToken has
                    // already returned by then.
                    getTokenAsync.execute("");
                    /* DOWNLOAD TOKEN */
                } else {
                    refreshResponse.serviceResponse(false);
                }
            } else {
                refreshResponse.serviceResponse(false);
            }
        } catch (JSONException e) {
            Log.e("Exception", e.toString());
            refreshResponse.serviceResponse(false);
        }
    }

    /**
     * Returns true only when the first array element has a "result" equal to ExpiredToken in any
     * case, so [{"result":"expiredtoken"}] gives true. Parse errors, an empty array or a non-array
     * reply are logged and give false.
     */
    public static boolean isRefreshToken(String response) {
        boolean refreshToken = false;
        try {
            JSONArray jsResponceArray = new JSONArray(response);
            JSONObject jsResponseObject = jsResponceArray.getJSONObject(0);
            if (jsResponseObject.has("result")) {
                String result = jsResponseObject.getString("result");
                if (result.equalsIgnoreCase("ExpiredToken")) {
                    refreshToken = true;
                }
            }
        } catch (JSONException e) {
            Logger.d(e.toString());
        }
        return refreshToken;
    }
}
