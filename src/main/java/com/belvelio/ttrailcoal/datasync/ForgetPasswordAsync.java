/*
 * Sends a forgot-password request for one email address to the SOAP service on a background
 * thread, showing a progress dialog meanwhile. Once the dialog is dismissed, the service's string
 * reply goes to the OnResponse callback. The reply is an empty string whenever the call throws.
 * Unlike the change-password and app-token requests, this envelope carries no SOAP header.
 */
package com.belvelio.ttrailcoal.datasync;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belvelio.ttrailcoal.commonutill.Logger;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.constants.TrackerConfig;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * <h1>ForgetPasswordAsync</h1>
 * <p>
 * this Aync Task connects to the web service and sends the forget password request.
 * AsyncTask enables proper and easy use of the UI thread.
 * This class allows to perform background operations and
 * publish results on the UI thread without having to manipulate threads
 * and/or handlers
 */


public class ForgetPasswordAsync extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    String TAG = "LoginResponse";
    private String emailID;
    private Context context;
    private OnResponse<String> onResponse;

    /**
     * Only the email address is needed; it is read later on the background thread.
     */
    public ForgetPasswordAsync(String emailid, Context context, OnResponse<String> onResponse) {

        this.emailID = emailid;
        this.context = context;
        this.onResponse = onResponse;
    }

    @Override
    protected String doInBackground(String... params) {
        return getForgetPasswordDetail();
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
        // Dismissal is skipped if the dialog already closed, but the callback still runs. An
        // exception from it is only logged, keeping the UI thread alive.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Delivered even if the user closed the dialog first.
            onResponse.serviceResponse(s);
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    public String getForgetPasswordDetail() {

        // The action is the namespace followed by ForgetPassword, matching the operation name
        // below.
        String SOAP_ACTION = "http://tempuri.org/ForgetPassword";
        String METHOD_NAME = "ForgetPassword";
        String NAMESPACE = "http://tempuri.org/";

        try {

            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            // The single property must use the service's parameter name exactly as written for the
            // address to be read.
            Request.addProperty("EmaiID", emailID);
            SoapSerializationEnvelope soapEnvelope;
            soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // dotNet makes ksoap2 format the envelope for a .NET-style service; no headerOut is
            // set here.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            HttpTransportSE transport = new HttpTransportSE(TrackerConfig.BASE_URL);

            transport.call(SOAP_ACTION, soapEnvelope);

            // Casting to SoapPrimitive expects a plain value. A complex or null reply throws
            // inside the try and ends as an empty string.
            SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
            Logger.e("Result getLoginDetail: " + resultString);
            return resultString.toString();

        } catch (Exception e) {
            Log.e(TAG, "Error: " + e.getMessage());
        }
        // Only reached after a caught exception, so an empty string marks any failure of the
        // request.
        return "";
    }

}
