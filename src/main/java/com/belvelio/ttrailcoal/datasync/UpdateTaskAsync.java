/*
 * Sends a task update, built from an UpdateTaskModel, to the UpdateTask SOAP method in the
 * background and passes the service's string reply to a callback. onPreExecute shows a
 * non-cancelable dialog, doInBackground runs updateTask, and onPostExecute dismisses the dialog.
 * The callback runs only inside the branch where the dialog was still showing. updateTask turns
 * each ID into text, passes the text fields through unchanged, adds the auth header, and returns
 * "" on any failure.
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
import com.belvelio.ttrailcoal.model.UpdateTaskModel;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class UpdateTaskAsync extends AsyncTask<String, String, String> {

    /**
     * The model is read on the background thread during updateTask, so it should not change until
     * the task has finished.
     */
    private UpdateTaskModel updateTaskModel;
    private Context context;
    private OnResponse<String> onResponse;
    ProgressDialog progressDialog;
    String TAG = "UpdateTaskAsync";


    public UpdateTaskAsync(UpdateTaskModel updateTaskModel, Context context, OnResponse<String> onResponse) {
        this.updateTaskModel = updateTaskModel;
        this.context = context;
        this.onResponse = onResponse;
    }

    @Override
    protected String doInBackground(String... params) {
        return updateTask();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Updating Task Please Wait..");
        // The dialog is non-cancelable, so the back key or an outside touch cannot close it;
        // onPostExecute depends on it still showing to deliver the reply.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            // The response is delivered only when the dialog is still showing; if it has been
            // closed some other way, the callback is skipped.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                onResponse.serviceResponse(s);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        super.onPostExecute(s);
    }

    public String updateTask() {
        String SOAP_ACTION = "http://tempuri.org/UpdateTask";
        String METHOD_NAME = "UpdateTask";
        String NAMESPACE = "http://tempuri.org/";
        try {
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            // Each ID is converted with String.valueOf, so every numeric property reaches the
            // service as text.
            Request.addProperty("TaskID", String.valueOf(updateTaskModel.getTaskID()));
            Request.addProperty("PriorityID", String.valueOf(updateTaskModel.getPriorityID()));
            // The action, comment and deadline values are passed through as the model holds them,
            // with no formatting here.
            Request.addProperty("ActionJS", updateTaskModel.getActionJS());
            Request.addProperty("AdditionalComment", updateTaskModel.getAdditionalComment());
            Request.addProperty("Deadline", updateTaskModel.getDeadline());
            Request.addProperty("TaskOwnerID", String.valueOf(updateTaskModel.getTaskOwnerID()));
            Request.addProperty("CoordinatorID", String.valueOf(updateTaskModel.getCoordinatorID()));
            // Identifies the user performing the update through their ID, type and name.
            Request.addProperty("LoginUserID", String.valueOf(updateTaskModel.getLoginUserID()));
            Request.addProperty("LoginUserType", updateTaskModel.getLoginUserType());
            Request.addProperty("LoginUserName", updateTaskModel.getLoginUserName());


            // 110 selects SOAP 1.1 in ksoap2, and the auth header is rebuilt from the Context for
            // this call.
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
            soapEnvelope.headerOut = new Element[1];
            soapEnvelope.headerOut[0] = CommonFunctions.buildAuthHeader(context,NAMESPACE);

            // Switches ksoap2 to the .NET-style serialisation that ASMX services expect.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);
            HttpTransportSE transport = new HttpTransportSE(TrackerConfig.BASE_URL);
            transport.call(SOAP_ACTION, soapEnvelope);
            // The cast expects a single primitive reply; a complex or null response throws and
            // ends in the empty-string return.
            SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();

            Logger.e("Result updateTask: " + resultString);
            return resultString.toString();
        } catch (Exception ex) {
            Log.e(TAG, "Error: " + ex.getMessage());
        }
        // Reached after any exception, so the callback gets "" when the update call fails.
        return "";
    }
}
