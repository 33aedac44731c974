/*
 * Loads department data for a company from the GetTaskDeptData SOAP operation and returns the raw
 * reply string to an OnResponse callback. A non-cancelable progress dialog covers the screen while
 * getTaskOwnerData runs on a worker thread. onPostExecute then closes the dialog and delivers the
 * result. The callback field has no type argument, so any OnResponse can be passed in.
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

public class GetTaskDeptDataAsync extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    String TAG = "Response";
    Context context;
    OnResponse onResponse;
    int companyID;

    public GetTaskDeptDataAsync(Context context, OnResponse onResponse, int companyID) {
        this.context = context;
        this.onResponse = onResponse;
        this.companyID = companyID;
    }

    @Override
    protected String doInBackground(String... params) {
        return getTaskOwnerData();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // setCancelable(false) stops the back key from closing the dialog. This matters because
        // onPostExecute hands over the result only while the dialog is still showing.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Loading Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            // The callback sits inside this check. If the dialog is null or was already dismissed
            // elsewhere, the response is dropped without any notice.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                onResponse.serviceResponse(s);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        super.onPostExecute(s);

    }

    public String getTaskOwnerData() {
        try {
            final String SOAP_ACTION = "http://tempuri.org/GetTaskDeptData";
            final String METHOD_NAME = "GetTaskDeptData";
            final String NAMESPACE = "http://tempuri.org/";


            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            // companyID is added as an int, so ksoap2 writes it as a typed integer rather than as
            // text.
            Request.addProperty("CompanyID", companyID);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            soapEnvelope.headerOut = new Element[1];
            soapEnvelope.headerOut[0] = CommonFunctions.buildAuthHeader(context,NAMESPACE);

            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            HttpTransportSE transport = new HttpTransportSE(TrackerConfig.BASE_URL);
            transport.call(SOAP_ACTION, soapEnvelope);
            // The cast expects one simple value in the reply body. Any other shape, a network
            // error or a SOAP fault is caught below and becomes "".
            SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
            Logger.e( "Result Celsius: " + resultString);
            return resultString.toString();
        } catch (Exception ex) {
            Log.e(TAG, "Error: " + ex.getMessage());
            return "";
        }
    }
}
