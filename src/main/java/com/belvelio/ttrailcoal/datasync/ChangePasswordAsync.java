/*
 * Runs a change-password call to a SOAP web service off the UI thread. onPreExecute shows a
 * progress dialog. doInBackground sends the email, user ID and old and new passwords to an
 * operation whose name the caller supplies. onPostExecute dismisses the dialog and hands the
 * service's string reply to the OnResponse callback on the UI thread. Any exception during the
 * call yields an empty string, so callers see an empty reply rather than an error.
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

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

/**
 * <h1>ChangePasswordAsync</h1>
 * This is  Custom Asynchronous class to do background calculation for Change Password.
 * <p>
 * this Aync Task connects to the web service and sends the change password request.
 * AsyncTask enables proper and easy use of the UI thread.
 * This class allows to perform background operations and
 * publish results on the UI thread without having to manipulate threads
 * and/or handlers
 */


public class ChangePasswordAsync extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    String TAG = "ChangePasswordAsync";
    String userID;
    private String emailID;
    String oldPassword;
    String newPassword;
    String methodName;
    private Context context;
    private OnResponse<String> onResponse;

    /**
     * methodName names both the SOAP operation and its action; all fields set here are read later
     * on the background thread.
     */
    public ChangePasswordAsync(String methodName, String UserID, String EmailID, String OldPassword, String NewPassword, Context context, OnResponse<String> onResponse) {
        this.emailID = EmailID;
        this.userID = UserID;
        this.oldPassword = OldPassword;
        this.newPassword = NewPassword;
        this.context = context;
        this.onResponse = onResponse;
        this.methodName = methodName;
    }


    @Override
    protected String doInBackground(String... params) {
        return getChangeUserDetail();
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
        // The dialog is dismissed only if still showing; the callback runs either way. Any
        // exception it throws is caught and logged, so it cannot crash the UI thread.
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


    public String getChangeUserDetail() {
        String SOAP_ACTION = "http://tempuri.org/" + methodName;
        String METHOD_NAME = methodName;
        String NAMESPACE = "http://tempuri.org/";

        try {

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // Property names must match the service's parameter names exactly, so they are sent as
            // written.
            request.addProperty("EmaiID", emailID);
            request.addProperty("UserID", userID);
            request.addProperty("OldPassword", oldPassword);
            request.addProperty("NewPassword", newPassword);
            SoapSerializationEnvelope soapEnvelope;
            soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            soapEnvelope.headerOut = new Element[1];
            // The envelope carries a single header built by CommonFunctions.buildAuthHeader from
            // the context and namespace.
            soapEnvelope.headerOut[0] = CommonFunctions.buildAuthHeader(context, NAMESPACE);
            // dotNet makes ksoap2 format the envelope for a .NET-style service.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(TrackerConfig.BASE_URL);

            transport.call(SOAP_ACTION, soapEnvelope);

            // The reply is cast to SoapPrimitive. A complex or null response throws, lands in the
            // catch and produces an empty string.
            SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
            Logger.e("Result getChangeUserDetail: " + resultString);
            return resultString.toString();

        } catch (Exception e) {
            Logger.e("Error: " + e.getMessage());
        }
        // Reached only after an exception, so an empty string stands for any failure: network,
        // SOAP fault or unexpected reply.
        return "";
    }

}
