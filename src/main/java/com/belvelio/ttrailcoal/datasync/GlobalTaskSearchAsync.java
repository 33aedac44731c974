/*
 * Sends search text, a priority and FromRec and ToRec values to the GetSearchTextPriority SOAP
 * operation, and passes the raw reply string to an OnResponse callback. The constructor captures
 * all inputs. A progress dialog shows while searchTaskDetail runs on a worker thread.
 * onPostExecute then closes the dialog and delivers the reply, or "" on failure, on the UI thread.
 */
package com.belvelio.ttrailcoal.datasync;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.commonutill.Logger;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.constants.TrackerConfig;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class GlobalTaskSearchAsync extends AsyncTask<String, String, String> {


    ProgressDialog progressDialog;
    /**
     * Kept as a double and sent to the service as text.
     */
    double priorityID;
    private String searchText;
    private int FromRec;
    private int ToRec;
    private Context context;
    private OnResponse<String> onResponse;

    public GlobalTaskSearchAsync(double priorityID, String searchText, int FromRec, int ToRec, Context context, OnResponse<String> onResponse) {
        this.priorityID = priorityID;
        this.searchText = searchText;
        this.FromRec = FromRec;
        this.ToRec = ToRec;
        this.context = context;
        this.onResponse = onResponse;
    }

    /**
     * Runs off the UI thread; the arguments given to execute are not used.
     */
    @Override
    protected String doInBackground(String... params) {
        return searchTaskDetail();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait..");
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Delivered even if the user closed the dialog first.
            onResponse.serviceResponse(s);
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        super.onPostExecute(s);

    }

    /**
     * Adds SearchText, FromRec, ToRec and PriorityID to a SOAP 1.1 request in that order, sends it
     * with the shared auth header and returns the primitive result as a string. Any exception is
     * logged under the literal tag " GetSearchText", not a TAG field, and produces "".
     */
    public String searchTaskDetail() {
        try {
            final String SOAP_ACTION = "http://tempuri.org/GetSearchTextPriority";
            final String METHOD_NAME = "GetSearchTextPriority";
            final String NAMESPACE = "http://tempuri.org/";

            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

            Request.addProperty("SearchText", searchText);
            // FromRec and ToRec go out as int properties, so they are typed integers in the
            // envelope. SearchText and PriorityID are sent as strings.
            Request.addProperty("FromRec", FromRec);
            Request.addProperty("ToRec", ToRec);
            // A priority of 0 is sent as an empty value
            if (priorityID == 0) {
                Request.addProperty("PriorityID", "");
            } else {
                // String.valueOf on a double always includes a decimal part. For example, a
                // priorityID of 3 is sent as "3.0" and 2.5 as "2.5".
                Request.addProperty("PriorityID", String.valueOf(priorityID));
            }

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);


            soapEnvelope.headerOut = new Element[1];
            soapEnvelope.headerOut[0] = CommonFunctions.buildAuthHeader(context,NAMESPACE);

            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            HttpTransportSE transport = new HttpTransportSE(TrackerConfig.BASE_URL);
            transport.call(SOAP_ACTION, soapEnvelope);
            // Any reply other than one simple value fails this cast and ends in the catch.
            SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
            Logger.e( "Result searcTaskDetail: " + resultString);
            return resultString.toString();
        } catch (Exception ex) {
            Log.e(" GetSearchText", "Error: " + ex.getMessage());
            return "";
        }
    }
}
