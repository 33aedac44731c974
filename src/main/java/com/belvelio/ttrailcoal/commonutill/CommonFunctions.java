/*
 * Static helpers shared across the app: alert and confirmation dialogs, display of the server's
 * "result" messages, string and email checks, the current date, connectivity and unit conversions,
 * file type to icon mapping, and the SOAP authentication header. None of them keep state. The
 * dialog methods need a Context that can show a window, and the callbacks in showAlert and
 * confirmationDialog run from the dialog's button clicks. parseResult handles server replies
 * shaped as a JSON array whose first object may hold a "result" text.
 */
package com.belvelio.ttrailcoal.commonutill;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;

import com.belvelio.ttrailcoal.BuildConfig;
import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.constants.TrackerConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kxml2.kdom.Element;

public class CommonFunctions {

    /**
     * Dialog titled "Alert!" whose OK button only closes it; nothing is reported back to the
     * caller.
     */
    public static void showMessage(String Msg, Context con) {
        new AlertDialog.Builder(con).setTitle("Alert!")
                .setMessage(Msg)
                .setPositiveButton("OK", null).show();
    }

    public static void showMessage(String title, String Msg, Context con) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(con);
        alertDialog.setTitle(title)
                .setMessage(Msg);
        alertDialog.setPositiveButton("OK", null).show();
    }

    /**
     * The title comes from the no_internet_connection string resource; the message is whatever the
     * caller passes.
     */
    public static void showNoInternetMessage(String Msg, Context con) {
        new AlertDialog.Builder(con).setTitle(con.getString(R.string.no_internet_connection))
                .setMessage(Msg)
                .setPositiveButton("OK", null).show();
    }

    /**
     * The dialog cannot be cancelled with back, so the callback gets true exactly once, when OK is
     * pressed; onResponse must not be null or that click fails.
     */
    public static void showAlert(String Msg, Context con, final OnResponse<Boolean> onResponse) {
        new AlertDialog.Builder(con).setTitle("Alert!")
                .setMessage(Msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onResponse.serviceResponse(true);
                    }
                }).setCancelable(false).show();
    }

    public static void showAlert(String title, String Msg, Context con, final OnResponse<Boolean> onResponse) {
        new AlertDialog.Builder(con).setTitle(title)
                .setMessage(Msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onResponse.serviceResponse(true);
                    }
                }).setCancelable(false).show();
    }

    /**
     * Reads only the first object of a JSON array. Its "result" text is shown in an alert unless
     * it equals ExpiredToken or Invalidtoken ignoring case, which stay silent. Example:
     * [{"result":"No record found"}] shows that text, while [{"result":"expiredtoken"}] shows
     * nothing. Non-JSON text, a JSON object or an empty array is logged and nothing is shown.
     */
    public static void parseResult(String resultResponse, Context context) {
        try {
            JSONObject jsLoginResponseObject = new JSONArray(resultResponse).getJSONObject(0);
            if (jsLoginResponseObject.has("result")) {
                String result = jsLoginResponseObject.getString("result");
                if (!result.equalsIgnoreCase("ExpiredToken") && !result.equalsIgnoreCase("Invalidtoken")) {
                    showMessage(result, context);
                }
            }
        } catch (JSONException e) {
            Logger.d(e.toString());
        }
    }

    /**
     * Returns the fallback when data is null, blank after trimming, or the text "null" or "(null)"
     * in any case, e.g. " NULL " gives returnData. Otherwise the original string comes back
     * untrimmed, so " abc " stays " abc ".
     */
    public static String checkString(String data, String returnData) {

        if (data == null || data.trim().equalsIgnoreCase("")
                || data.trim().toString().equalsIgnoreCase("null")
                || data.trim().toString().equalsIgnoreCase("(null)")) {
            return returnData;
        } else
            return data;
    }

    public static String getCurrentDate(){
        // Formats the current moment in the device's default time zone with
        // TrackerConfig.DATE_FORMAT; a new formatter is made on each call.
        DateFormat dateFormat = new SimpleDateFormat(TrackerConfig.DATE_FORMAT);
        Calendar cal = Calendar.getInstance();
        String date = dateFormat.format(cal.getTime());
        return date;
    }

    /**
     * False when there is no active network; otherwise whatever isConnected reports for it.
     */
    public static boolean haveInternet(Context ctx) {

        NetworkInfo info = ((ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        if (info == null)
            return false;

        return info.isConnected();
    }

    /**
     * Treats pixel as a dp value and scales it by the display density, so the result is in pixels:
     * at density 2.0, 15 gives 30, and at 1.5, 15 gives 22.5, rounded to 23. Zero returns 0
     * without reading metrics.
     */
    public static int convertPxToDp(DisplayMetrics metrics, int pixel) {
        if (pixel == 0) {
            return 0;
        }
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, metrics));
    }


    /**
     * Shows the dialog at once and returns it so the caller can dismiss it later. OK reports true
     * and Cancel reports false. The dialog stays cancelable, so closing it with back calls
     * neither.
     */
    public static AlertDialog confirmationDialog(final String buttonText, final String title, final String message,
                                                 final OnResponse<Boolean> onResponse, Context context) {

        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onResponse.serviceResponse(true);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onResponse.serviceResponse(false);
                        dialog.dismiss();
                    }
                }).show();

        return alertDialog;
    }

    /**
     * This method converts density independent pixels to device specific pixels.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent px equivalent to dp depending on device density
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi over 160 is the scale factor: at 320 dpi, 10 dp becomes 10 * 2.0 = 20 px.
        // Unlike convertPxToDp, the result is not rounded.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Null is rejected; otherwise the whole text must match Android's EMAIL_ADDRESS pattern, so
     * leading or trailing spaces fail.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Matches the extension ignoring case, e.g. "PDF" picks ic_pdfs; txt and rtf share one icon,
     * and anything unlisted, an empty string included, gets ic_document_teal. fileType must not be
     * null, since toLowerCase is called on it first.
     */
    public static int getDocIcon(String fileType) {
        // Every switch branch reassigns this, so this first value is never the one returned.
        int icon = R.drawable.ic_jpg;

        switch (fileType.toLowerCase()) {
            case "pdf":
                icon = R.drawable.ic_pdfs;
                break;
            case "doc":
                icon = R.drawable.ic_docs;
                break;
            case "docx":
                icon = R.drawable.ic_docx;
                break;
            case "jpg":
            case "png":
                icon = R.drawable.ic_jpg;
                break;
            case "xls":
                icon = R.drawable.ic_xls;
                break;
            case "xlsx":
                icon = R.drawable.ic_xlsx;
                break;
            case "pptx":
                icon = R.drawable.ic_pptx;
                break;
            case "ppt":
                icon = R.drawable.ic_ppt;
                break;
            case "txt":
                icon = R.drawable.ic_txts;
                break;
            case "rtf":
                icon = R.drawable.ic_txts;
                break;
            default:
                icon = R.drawable.ic_document_teal;
                break;
        }

        return icon;
    }

    public static String getFileType(String docFileName) {
        // Takes everything after the last dot with case kept, e.g. "report.v2.PDF" gives "PDF". A
        // name with no dot makes lastIndexOf return -1 and substring throws; a trailing dot gives
        // an empty string.
        return docFileName.substring(docFileName.lastIndexOf("."), docFileName.length()).replace(".", "").trim();
    }

    /**
     * True only when every argument is null or empty; the first non-empty one, even plain spaces,
     * returns false at once. With no arguments the loop never runs and the result is true.
     */
    public static boolean isEmpty(String... texts) {
        for (String text : texts) {
            if (!TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    public static String capitalFirstLetter(String string) {
        // Upper-cases only the first character, e.g. "pending" becomes "Pending"; null or empty
        // input gives an empty string.
        return !TextUtils.isEmpty(string) ? string.substring(0, 1).toUpperCase() + string.substring(1) : "";
    }

    /**
     * Builds a ValidationSoapHeader element with DevToken, UserID and AppID children, in that
     * order and all in the given namespace. The token and user ID are read from shared preferences
     * each time this is called, and the app ID is fixed at build time.
     */
    public static Element buildAuthHeader(Context context, String namespace) {
        Element header = new Element().createElement(namespace, "ValidationSoapHeader");
        Element devToken = new Element().createElement(namespace, "DevToken");
        devToken.addChild(Element.TEXT, SharedPreferenceData.getSharedPrefer(context, SharedPreferenceData.USER_TOKEN));
        header.addChild(Element.ELEMENT, devToken);

        Element userID = new Element().createElement(namespace, "UserID");
        userID.addChild(Element.TEXT, SharedPreferenceData.getSharedPrefer(context, SharedPreferenceData.USER_ID));
        header.addChild(Element.ELEMENT, userID);

        Element appID = new Element().createElement(namespace, "AppID");
        appID.addChild(Element.TEXT, BuildConfig.APP_ID);
        header.addChild(Element.ELEMENT, appID);
        return header;
    }

}
