/*
 * Fetches dashboard data for a company and task owner from the GetDashBoardData SOAP operation at
 * TrackerConfig.BASE_URL, then passes the raw response text to an OnResponse callback.
 * onPreExecute shows a progress dialog on the UI thread. doInBackground runs getDashBoardDetail on
 * a worker thread. onPostExecute then closes the dialog and delivers the string on the UI thread.
 * Both request values come from the constructor, and a failed call ends as an empty string rather
 * than an exception.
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

public class GetDashBoardDataAsync extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    String TAG = "DashBoardResponse";
    private String CompanyID;
    private String TaskOwnerID;
    private Context context;
    private OnResponse<String> onResponse;

    public GetDashBoardDataAsync(String CompanyID, String TaskOwnerID, Context context, OnResponse<String> onResponse) {
        this.CompanyID = CompanyID;
        this.TaskOwnerID = TaskOwnerID;
        this.context = context;
        this.onResponse = onResponse;
    }

    /**
     * Runs on the worker thread; the arguments given to execute are not read.
     */
    @Override
    protected String doInBackground(String... params) {
        return getDashBoardDetail();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A new dialog is made for each run and kept in the field so onPostExecute can dismiss it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait..");
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(String s) {
        // Anything thrown by dismiss or by the callback is logged and swallowed, so the task still
        // completes normally.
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
     * Builds a SOAP 1.1 request carrying TaskOwnerID and CompanyID, attaches the shared auth
     * header and returns the primitive reply as text. Network errors, SOAP faults and a
     * non-primitive reply all land in the catch and return "".
     */
    public String getDashBoardDetail() {
        try {
            final String SOAP_ACTION = "http://tempuri.org/GetDashBoardData";
            final String METHOD_NAME = "GetDashBoardData";
            final String NAMESPACE = "http://tempuri.org/";

            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

            Request.addProperty("TaskOwnerID", TaskOwnerID);
            Request.addProperty("CompanyID", CompanyID);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            // There is exactly one outgoing SOAP header, built by CommonFunctions.buildAuthHeader
            // from the context and the request namespace.
            soapEnvelope.headerOut = new Element[1];
            soapEnvelope.headerOut[0] = CommonFunctions.buildAuthHeader(context,NAMESPACE);

            // dotNet mode makes ksoap2 write the request in the form .NET web services expect.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            HttpTransportSE transport = new HttpTransportSE(TrackerConfig.BASE_URL);
            transport.call(SOAP_ACTION, soapEnvelope);
            // getResponse gives the first value in the reply body. The cast assumes that value is
            // a single simple one; any other shape throws ClassCastException, which the catch
            // turns into "".
            SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
            Logger.e( "Result getDashBoardDetail: " + resultString);
            return resultString.toString();
        } catch (Exception ex) {
            Log.e(TAG, "Error: " + ex.getMessage());
            return "";
        }
    }
}
