/*
 * Fetches a page of tasks from the GetDataMyTask SOAP method on a background thread and hands the
 * raw response string to an OnResponse callback on the UI thread. The constructor captures the
 * task type, owner, priority and record window. onPreExecute shows a progress dialog,
 * doInBackground calls searchTaskDetail, and onPostExecute dismisses the dialog and forwards the
 * result. Any failure during the call yields an empty string instead of an exception, so the
 * callback always receives a String.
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

public class MyTaskSearchAsync extends AsyncTask<String, String, String> {
    int taskOwnerID;
    /**
     * A priority of zero means no priority filter and is sent as an empty value.
     */
    double priorityID;
    private String taskType;
    /**
     * The record window bounds which rows the service returns; both values are sent unchanged as
     * integers.
     */
    private int FromRec , ToRec;
    private Context context;
    private OnResponse<String> onResponse;
    ProgressDialog progressDialog;

    public MyTaskSearchAsync(int taskOwnerID, double priorityID, String taskType, int FromRec , int ToRec , Context context, OnResponse<String> onResponse) {
        this.taskOwnerID = taskOwnerID;
        this.priorityID = priorityID;
        this.taskType = taskType;
        this.FromRec = FromRec;
        this.ToRec = ToRec;
        this.context = context;
        this.onResponse = onResponse;
    }

    @Override
    protected String doInBackground(String... params) {
        return searchTaskDetail();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built here on the UI thread from the caller's Context; it stays cancelable, so the user
        // can close it before the result arrives.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait..");
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            // The isShowing check avoids dismissing a dialog the user has already closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Delivered even if the user closed the dialog first.
            onResponse.serviceResponse(s);
        } catch (Exception e) {
            Log.e("Exception MyTask", e.toString());
        }
        super.onPostExecute(s);
    }

    public String searchTaskDetail() {
        try {
            String SOAP_ACTION = "http://tempuri.org/GetDataMyTask";
            String METHOD_NAME = "GetDataMyTask";
            String NAMESPACE = "http://tempuri.org/";
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            Request.addProperty("TaskType", this.taskType);
            Request.addProperty("TaskOwnerID", taskOwnerID);
            Request.addProperty("FromRec", FromRec);

            Request.addProperty("ToRec", ToRec);
            // Zero goes out as an empty PriorityID rather than "0.0"; any other value is sent as a
            // double's text, so 3 becomes "3.0".
            if (priorityID == 0) {
                Request.addProperty("PriorityID", "");
            } else {
                Request.addProperty("PriorityID", String.valueOf(priorityID));
            }

            // 110 is ksoap2's SOAP 1.1 version constant.
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
            soapEnvelope.headerOut = new Element[1];
            // The authentication header is rebuilt from the Context on every request.
            soapEnvelope.headerOut[0] = CommonFunctions.buildAuthHeader(context,NAMESPACE);

            // Switches ksoap2 to the .NET-style serialisation that ASMX services expect.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);
            HttpTransportSE transport = new HttpTransportSE(TrackerConfig.BASE_URL);
            transport.call(SOAP_ACTION, soapEnvelope);
            // The cast expects a single primitive reply; a complex or null response throws, and
            // the catch below turns that into "".
            SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();

            Logger.e("Result searcTaskDetail: " + resultString);
            return resultString.toString();
        } catch (Exception ex) {
            Log.e(" GetSearchText", "Error: " + ex.getMessage());
        }
        // Every failed path ends here, so callers cannot tell an error from an empty reply.
        return "";
    }
}
