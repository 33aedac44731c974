package com.belvelio.ttrailcoal.datasync;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.constants.TrackerConfig;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

/**
 * <h1>DownloadTaskOwnerAsync</h1>
 * This is  Custom Asynchronous class to do background calculation for Download the task owner list.
 * <p>
 * this Aync Task connects to the web service and fetches the task owner data.
 * AsyncTask enables proper and easy use of the UI thread.
 * This class allows to perform background operations and
 * publish results on the UI thread without having to manipulate threads
 * and/or handlers
 */

public class DownloadTaskOwnerAsync extends AsyncTask<String, String, String> {
    ProgressDialog progressDialog;
    String TAG = "Response";
    Context context;
    OnResponse onResponse;
    int companyID;
    int ownerID;
    int FromRec;
    int ToRec;
    String SearchTerm;

    public DownloadTaskOwnerAsync(Context context, OnResponse onResponse, int CompanyID, int OwnerID, int fromRec, int toRec, String searchTerm) {
        this.context = context;
        this.onResponse = onResponse;
        this.companyID = CompanyID;
        this.ownerID = OwnerID;
        this.FromRec = fromRec;
        this.ToRec = toRec;
        this.SearchTerm = searchTerm;
    }

    @Override
    protected String doInBackground(String... params) {
        return getTaskOwnerData();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Loading Please wait...");
        progressDialog.show();
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                DownloadTaskOwnerAsync.this.cancel(true);
            }
        });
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


    // Call the task owner web service in the background thread
    public String getTaskOwnerData() {
        try {

            String SOAP_ACTION = "http://tempuri.org/GetTaskOwnerDataNew";
            String METHOD_NAME = "GetTaskOwnerDataNew";
            String NAMESPACE = "http://tempuri.org/";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("TaskOwnerID", ownerID);
            request.addProperty("CompanyID", companyID);
            if (!SearchTerm.equals("")) {
                request.addProperty("FromRec", FromRec);
                request.addProperty("ToRec", ToRec);
            } else {
                request.addProperty("FromRec", FromRec);
                request.addProperty("ToRec", ToRec);
            }
            request.addProperty("SearchTerm", SearchTerm);

            SoapSerializationEnvelope soapEnvelope;
            soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            soapEnvelope.headerOut = new Element[1];
            soapEnvelope.headerOut[0] = CommonFunctions.buildAuthHeader(context, NAMESPACE);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(TrackerConfig.BASE_URL);

            transport.call(SOAP_ACTION, soapEnvelope);

            SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
            Log.i(TAG, "Result Celsius: " + resultString);

            return resultString.toString();

        } catch (Exception e) {
            Log.e(TAG, "Error: " + e.getMessage());
        }
        return "";
    }
}
