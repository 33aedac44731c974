/*
 * Requests a token from the GetToken SOAP operation, which takes no body parameters, and passes
 * the returned text to an OnResponse callback. The sequence matches the other tasks. onPreExecute
 * opens a progress dialog, doInBackground makes the SOAP call on a worker thread, and
 * onPostExecute dismisses the dialog and delivers the result on the UI thread. A failure comes
 * back as an empty string.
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
import org.kxml2.kdom.Node;

public class GetTokenAsync extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    String TAG = "GetTokenAsync";
    private String UserID;
    private Context context;
    private OnResponse<String> onResponse;


    public GetTokenAsync( Context context, OnResponse<String> onResponse) {

        this.context = context;
        this.onResponse = onResponse;
    }

    /**
     * The arguments to execute are ignored; the call needs only the context held from the
     * constructor.
     */
    @Override
    protected String doInBackground(String... params) {
        return getGetToken();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Created for each run and stored so onPostExecute can close it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait..");
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(String s) {
        // Exceptions from dismiss or from the callback are caught and logged, so the task ends
        // normally.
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
     * Sends an empty GetToken request whose only input is the header from
     * CommonFunctions.buildAuthHeader, and returns the primitive reply as a string. Any exception
     * is logged under TAG and yields "", including a ClassCastException for a body that is not a
     * simple value.
     */
    public String getGetToken() {
        try {
            final String SOAP_ACTION = "http://tempuri.org/GetToken";
            final String METHOD_NAME = "GetToken";
            final String NAMESPACE = "http://tempuri.org/";

            // No properties are added, so the SOAP body holds only the empty operation element.
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            soapEnvelope.headerOut = new Element[1];
            soapEnvelope.headerOut[0] = CommonFunctions.buildAuthHeader(context,NAMESPACE);

            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            HttpTransportSE transport = new HttpTransportSE(TrackerConfig.BASE_URL);
            transport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
            // Logs only that a result arrived. Unlike the other tasks, it keeps the returned value
            // out of the log.
            Logger.e( "Result getGetToken received");
            return resultString.toString();
        } catch (Exception ex) {
            Log.e(TAG, "Error: " + ex.getMessage());
            return "";
        }
    }

    private Element buildAuthHeader(String namespace) {
        Element h = new Element().createElement(namespace, "ValidationSoapHeader");
        Element username = new Element().createElement(namespace, "UserID");
        username.addChild(Node.TEXT, UserID);
        h.addChild(Node.ELEMENT, username);
        return h;
    }
}
