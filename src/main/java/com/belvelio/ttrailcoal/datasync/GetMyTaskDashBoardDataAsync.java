/*
 * Follows the same request flow as the general dashboard task, but calls GetDashBoardDataMyTask
 * with TaskOwnerID and TaskType and shows no progress indicator. doInBackground makes the SOAP
 * call off the UI thread. onPostExecute then passes the raw reply string, or "" on any failure, to
 * the OnResponse callback on the UI thread.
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

public class GetMyTaskDashBoardDataAsync extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    String TAG = "DashBoardResponse";
    private String TaskType;
    private String TaskOwnerID;
    private Context context;
    private OnResponse<String> onResponse;

    public GetMyTaskDashBoardDataAsync(String TaskType, String TaskOwnerID, Context context, OnResponse<String> onResponse) {
        this.TaskType = TaskType;
        this.TaskOwnerID = TaskOwnerID;
        this.context = context;
        this.onResponse = onResponse;
    }

    /**
     * Executes on a worker thread; the request values come from the constructor, not from the
     * arguments to execute.
     */
    @Override
    protected String doInBackground(String... params) {
        return getDashBoardDetail();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {
        // The callback runs on every completion, failure included. An exception thrown inside it
        // is logged under "Exception" and not rethrown.
        try {
            onResponse.serviceResponse(s);
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        super.onPostExecute(s);

    }

    /**
     * Sends TaskOwnerID and TaskType as string properties in a SOAP 1.1 envelope with the shared
     * auth header, and returns the primitive reply as text. Every exception is logged under TAG
     * and becomes "", including a ClassCastException when the body is not a simple value.
     */
    public String getDashBoardDetail() {
        try {
            final String SOAP_ACTION = "http://tempuri.org/GetDashBoardDataMyTask";
            final String METHOD_NAME = "GetDashBoardDataMyTask";
            final String NAMESPACE = "http://tempuri.org/";

            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

            Request.addProperty("TaskOwnerID", TaskOwnerID);
            Request.addProperty("TaskType", TaskType);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            // The single header slot is filled by CommonFunctions.buildAuthHeader, using the same
            // namespace as the request.
            soapEnvelope.headerOut = new Element[1];
            soapEnvelope.headerOut[0] = CommonFunctions.buildAuthHeader(context,NAMESPACE);

            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            HttpTransportSE transport = new HttpTransportSE(TrackerConfig.BASE_URL);
            transport.call(SOAP_ACTION, soapEnvelope);
            // A reply that is not one simple value fails this cast and goes to the catch.
            SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
            Logger.e( "Result getDashBoardDetail: " + resultString);
            return resultString.toString();
        } catch (Exception ex) {
            Log.e(TAG, "Error: " + ex.getMessage());
            return "";
        }
    }
}
