/*
 * Fetches the uploaded documents for a task from the GetUploadDocByTaskID SOAP operation, parses
 * the reply into a JSONArray and hands it to a callback. Instead of a dialog, a ProgressBar
 * supplied by the caller is shown before the worker-thread call and hidden afterwards. An empty
 * reply shows a "No attachment available" toast instead of calling the callback. Every failure
 * also returns an empty reply, so failures take the same path.
 */
package com.belvelio.ttrailcoal.datasync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.commonutill.JsonHelper;
import com.belvelio.ttrailcoal.commonutill.Logger;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.constants.TrackerConfig;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class GetUploadDocByTaskID extends AsyncTask<String, String, String> {

    String TAG = "GetUploadDocByTaskID";
    ProgressBar progressBar;
    private String TaskID;
    private Context context;
    private OnResponse<JSONArray> onResponse;

    /**
     * progressBar must not be null, because onPreExecute and onPostExecute call setVisibility on
     * it directly from the UI thread.
     */
    public GetUploadDocByTaskID(ProgressBar progressBar, String TaskID, Context context, OnResponse<JSONArray> onResponse) {
        this.TaskID = TaskID;
        this.context = context;
        this.onResponse = onResponse;
        this.progressBar = progressBar;
    }

    @Override
    protected String doInBackground(String... params) {
        return getDocByID();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(String s) {
        // Hidden first, so the indicator goes away whether or not data came back.
        progressBar.setVisibility(View.GONE);
        // An empty result goes to the toast branch and never reaches the callback. A non-empty
        // result is converted by JsonHelper.toJSONArray before delivery. Nothing here catches an
        // exception from that conversion or from the callback.
        if (!CommonFunctions.checkString(s, "").equals("")) {
            onResponse.serviceResponse(JsonHelper.toJSONArray(s));
        } else {
            Toast.makeText(context, "No attachment available", Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(s);
    }

    public String getDocByID() {
        try {
            final String SOAP_ACTION = "http://tempuri.org/GetUploadDocByTaskID";
            final String METHOD_NAME = "GetUploadDocByTaskID";
            final String NAMESPACE = "http://tempuri.org/";

            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            // TaskID is sent as a string property.
            Request.addProperty("TaskID", TaskID);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            soapEnvelope.headerOut = new Element[1];
            soapEnvelope.headerOut[0] = CommonFunctions.buildAuthHeader(context,NAMESPACE);

            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            HttpTransportSE transport = new HttpTransportSE(TrackerConfig.BASE_URL);
            transport.call(SOAP_ACTION, soapEnvelope);
            // Expects one simple value. Any other reply shape, a network error or a SOAP fault is
            // caught and becomes "", which onPostExecute reports as no attachment.
            SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
            Logger.e( "Result GetUploadDocByTaskID: " + resultString);
            return resultString.toString();
        } catch (Exception ex) {
            Log.e(TAG, "Error: " + ex.getMessage());
            return "";
        }
    }
}
