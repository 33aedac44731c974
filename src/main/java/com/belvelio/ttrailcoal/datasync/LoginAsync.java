/*
 * Sends a user ID and password to the getLoginDetail SOAP operation and passes the raw response
 * text to an OnResponse callback. The credentials captured in the constructor are sent by
 * getLoginDetail on a worker thread while a progress dialog is shown. onPostExecute then closes
 * the dialog and delivers the result on the UI thread. Any failure arrives as an empty string, so
 * the callback cannot tell a network error from an empty reply.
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

public class LoginAsync extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    String TAG = "LoginResponse";
    private String Userid;
    private String password;
    private Context context;
    private OnResponse<String> onResponse;

    /**
     * The parameter is lowercase userid and is stored into the Userid field without "this." That
     * still reaches the field because the two names differ in case.
     */
    public LoginAsync(String userid, String password, Context context, OnResponse<String> onResponse) {
        Userid = userid;
        this.password = password;
        this.context = context;
        this.onResponse = onResponse;
    }

    @Override
    protected String doInBackground(String... params) {
        return getLoginDetail();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Made for each login attempt and stored so onPostExecute can dismiss it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Login Please Wait..");
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(String s) {
        // Failures in dismiss or in the callback are logged, not rethrown.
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

    public String getLoginDetail() {
        try {

            final String SOAP_ACTION = "http://tempuri.org/getLoginDetail";
            final String METHOD_NAME = "getLoginDetail";
            final String NAMESPACE = "http://tempuri.org/";

            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

            // These strings become the element names inside the request body, so renaming them
            // changes what the service receives.
            Request.addProperty("Userid", Userid);
            Request.addProperty("password", password);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            soapEnvelope.headerOut = new Element[1];
            soapEnvelope.headerOut[0] = CommonFunctions.buildAuthHeader(context,NAMESPACE);

            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            HttpTransportSE transport = new HttpTransportSE(TrackerConfig.BASE_URL);
            transport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
            // The full reply body is written to the log.
            Logger.e( "Result getLoginDetail: " + resultString);
            return resultString.toString();
        } catch (Exception ex) {
            // Network errors, SOAP faults and a non-primitive reply all end here as "".
            Log.e(TAG, "Error: " + ex.getMessage());
            return "";
        }
    }
}
