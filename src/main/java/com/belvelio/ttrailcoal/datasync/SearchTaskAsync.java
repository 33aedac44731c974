/*
 * Runs the GetSearchData SOAP search in the background with a set of filters and delivers the raw
 * response string to an OnResponse callback on the UI thread. The two constructors fill different
 * subsets of the filter fields. The first sets department, owner, status, coordinator, priority
 * and an explicit record window, but leaves the name and date filters empty. The second sets the
 * name and both date ranges but keeps FromRec and ToRec at "1" and "10". searcTaskDetail maps zero
 * IDs to empty strings, attaches the auth header, posts the request and returns "" on any failure.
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

public class SearchTaskAsync extends AsyncTask<String, String, String> {
    /**
     * Log tag used only for the error logged in searcTaskDetail.
     */
    String TAG = "DashBoardResponse";
    /**
     * These empty-string defaults matter: any filter a constructor does not set is sent to the
     * service as "".
     */
    private String taskName = "";
    private String departmentID = "";
    private String otherDepartment = "";
    private String txtEstimatedCompDateFrom = "";
    private String txtEstimatedCompDateTo = "";
    private String txtDateTaskAssignedFrom = "";
    private String txtDateTaskAssignedTo = "";
    private String status = "";
    /**
     * The record window is kept as text and sent as given; with the second constructor these
     * defaults request records 1 through 10.
     */
    private String FromRec = "1", ToRec = "10";
    private int companyID;

    private int taskOwnerID;
    private int coordinatorID;
    /**
     * A boxed Double, unboxed when it is compared with 0 in searcTaskDetail.
     */
    private Double PriorityID;

    private Context context;
    private OnResponse<String> onResponse;
    ProgressDialog progressDialog;

    /**
     * Used for paged filtering; task name and all four date bounds keep their "" defaults.
     */
    public SearchTaskAsync(int companyID, String departmentID, String otherDepartment, int taskOwnerID, String status, int coordinatorID, Double PriorityID, String FromRec, String ToRec, Context context, OnResponse<String> onResponse) {

        this.companyID = companyID;
        this.departmentID = departmentID;
        this.otherDepartment = otherDepartment;
        this.taskOwnerID = taskOwnerID;
        this.status = status;
        this.coordinatorID = coordinatorID;
        this.PriorityID = PriorityID;
        this.context = context;
        this.FromRec = FromRec;
        this.ToRec = ToRec;
        this.onResponse = onResponse;
    }

    /**
     * Used for a full search by name and dates; the record window keeps its "1" to "10" default.
     */
    public SearchTaskAsync(int companyID, String taskName, String departmentID, String otherDepartment,
                           String txtEstimatedCompDateFrom, String txtEstimatedCompDateTo,
                           String txtDateTaskAssignedFrom, String txtDateTaskAssignedTo,
                           int taskOwnerID, String status, int coordinatorID, Double PriorityID,
                           Context context, OnResponse<String> onResponse) {
        this.companyID = companyID;
        this.taskName = taskName;
        this.departmentID = departmentID;
        this.otherDepartment = otherDepartment;
        this.txtEstimatedCompDateFrom = txtEstimatedCompDateFrom;
        this.txtEstimatedCompDateTo = txtEstimatedCompDateTo;
        this.txtDateTaskAssignedFrom = txtDateTaskAssignedFrom;
        this.txtDateTaskAssignedTo = txtDateTaskAssignedTo;
        this.taskOwnerID = taskOwnerID;
        this.status = status;
        this.coordinatorID = coordinatorID;
        this.PriorityID = PriorityID;
        this.context = context;
        this.onResponse = onResponse;
    }

    @Override
    protected String doInBackground(String... params) {
        return searcTaskDetail();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog stays cancelable, so the user may close it while the search is still running.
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
            Log.e("Exception", e.toString());
        }

        super.onPostExecute(s);
    }

    public String searcTaskDetail() {
        try {
            String SOAP_ACTION = "http://tempuri.org/GetSearchData";
            String METHOD_NAME = "GetSearchData";
            String NAMESPACE = "http://tempuri.org/";
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

            Request.addProperty("CompanyID", companyID);
            Request.addProperty("TaskName", taskName);
            // Owner 0 means any owner and is sent empty; any other owner is sent as decimal text,
            // so 42 becomes "42".
            if (taskOwnerID == 0) {
                Request.addProperty("TaskOwnerID", "");
            } else {
                Request.addProperty("TaskOwnerID", String.valueOf(taskOwnerID));
            }

            // Department is compared as the text "0", and any other value is passed through
            // unchanged.
            if (departmentID.equals("0")) {
                Request.addProperty("DepartmentID", "");
            } else {
                Request.addProperty("DepartmentID", String.valueOf(departmentID));
            }

            // The remaining text and date filters are sent exactly as the caller supplied them; no
            // date parsing or formatting happens here.
            Request.addProperty("otherDepartment", otherDepartment);
            Request.addProperty("txtEstimatedCompDateFrom", txtEstimatedCompDateFrom);
            Request.addProperty("txtEstimatedCompDateTo", txtEstimatedCompDateTo);
            Request.addProperty("txtDateTaskAssignedFrom", txtDateTaskAssignedFrom);
            Request.addProperty("txtDateTaskAssignedTo", txtDateTaskAssignedTo);
            Request.addProperty("status", status);
            // Unlike the owner, a non-zero coordinator is added as an int rather than as a string.
            if (coordinatorID == 0) {
                Request.addProperty("CoordinatorID", "");
            } else {
                Request.addProperty("CoordinatorID", coordinatorID);
            }
            Request.addProperty("FromRec", FromRec);
            Request.addProperty("ToRec", ToRec);

            // Zero means no priority filter; otherwise the Double's text is sent, so 2 becomes
            // "2.0".
            if (PriorityID == 0) {
                Request.addProperty("PriorityID", "");
            } else {
                Request.addProperty("PriorityID", String.valueOf(PriorityID));
            }
            // Uses the SOAP 1.1 envelope with an auth header and .NET-style serialisation, the
            // same as the other service calls here.
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
            soapEnvelope.headerOut = new Element[1];
            soapEnvelope.headerOut[0] = CommonFunctions.buildAuthHeader(context,NAMESPACE);

            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);
            HttpTransportSE transport = new HttpTransportSE(TrackerConfig.BASE_URL);
            transport.call(SOAP_ACTION, soapEnvelope);
            // The cast expects a single primitive reply; anything else throws and ends in the
            // empty-string return.
            SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();

            Logger.e("Result searcTaskDetail: " + resultString);
            return resultString.toString();
        } catch (Exception ex) {
            // Errors are only logged, so the method falls through and returns "".
            Log.e(TAG, "Error: " + ex.getMessage());
        }
        return "";
    }
}
