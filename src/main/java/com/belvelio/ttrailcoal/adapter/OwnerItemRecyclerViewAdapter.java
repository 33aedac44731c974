/*
 * Shows one card per task owner with name, contact, email, profile picture and pending counts, and
 * turns taps on the two count labels into a task search. onBindViewHolder fills a card from
 * mValues and wires three click listeners. The two count listeners call getTaskDetail with the
 * owner's ID in different filter slots. getTaskDetail runs SearchTaskAsync and lets RefreshToken
 * repeat the call. On a normal reply it stores the raw search JSON in shared preferences and opens
 * SearchTaskListActivity with a matching SearchRequestModel, while a tap on the card itself
 * notifies the listener and sets the host activity's result.
 */
package com.belvelio.ttrailcoal.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.activity.MainActivity;
import com.belvelio.ttrailcoal.activity.SearchTaskListActivity;
import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.commonutill.ImageHelper;
import com.belvelio.ttrailcoal.commonutill.Logger;
import com.belvelio.ttrailcoal.commonutill.SharedPreferenceData;
import com.belvelio.ttrailcoal.constants.OnListFragmentInteractionListener;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.datasync.SearchTaskAsync;
import com.belvelio.ttrailcoal.datasync.filedownload.RefreshToken;
import com.belvelio.ttrailcoal.model.SearchRequestModel;
import com.belvelio.ttrailcoal.model.TaskOwnerModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * {@link RecyclerView.Adapter} that can display a {@link TaskOwnerModel} and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class OwnerItemRecyclerViewAdapter extends RecyclerView.Adapter<OwnerItemRecyclerViewAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference; every bind and getItemCount read it directly, so
     * changes to it appear only after the adapter is notified.
     */
    private final List<TaskOwnerModel> mValues;
    private final OnListFragmentInteractionListener mListener;
    /**
     * Used to start the search, show dialogs and store preferences; the card tap casts it to
     * Activity, so on that path it must be an Activity.
     */
    Context context;

    public OwnerItemRecyclerViewAdapter(List<TaskOwnerModel> items, OnListFragmentInteractionListener listener, Context context) {
        mValues = items;
        this.context = context;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_owner_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Kept on the holder so the card click reports the owner bound right now, since holders
        // are reused across positions.
        holder.taskOwnerModel = mValues.get(position);

        // The name is wrapped in <u> tags and passed through Html.fromHtml so it shows underlined.
        holder.txtName.setText(Html.fromHtml("<u>" + mValues.get(position).getTaskOwnerName() + "</u>"));
        holder.txtContact.setText(mValues.get(position).getTaskOwnerContact());
        holder.txtemailAddress.setText(mValues.get(position).getTaskOwnerEmail());

        // Each caption carries a line break so the count sits on its own line, e.g. an off-pending
        // value of 4 reads "Officer" then "Responsible: 4".
        holder.txtOfficerCount.setText("Officer\nResponsible: " + mValues.get(position).getOffPending());
        holder.txtCoordinatorCount.setText("Task\nCoordinator : " + mValues.get(position).getPending());
        holder.txtSubtotal.setText("Total Task " + mValues.get(position).getTotalTask());

        // Leaves the image view as it is when the image name is null, blank or the text "null",
        // because downloadProfileImages skips those.
        ImageHelper.downloadProfileImages(mValues.get(position).getImageName(), holder.imgProfile);

        holder.txtOfficerCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the owner's ID as coordinatorID and 0 as the task owner ID, so this
                // search filters on the coordinator slot; the off-pending count goes along as the
                // list's total text.
                getTaskDetail(0, mValues.get(position).getTaskOwnerName(), "pending", holder.taskOwnerModel.getTaskOwnerID(), 0.0, 0, "" + mValues.get(position).getOffPending());
            }
        });
        holder.txtCoordinatorCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reverse of the officer label: 0 as coordinatorID and the owner's ID as
                // taskOwneID, with the pending count as total text.
                getTaskDetail(0, mValues.get(position).getTaskOwnerName(), "pending", 0, 0.0, mValues.get(position).getTaskOwnerID(), "" + mValues.get(position).getPending());
            }
        });
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.taskOwnerModel);
                    ((Activity) context).setResult(Activity.RESULT_OK);

                }
            }
        });
    }

    /**
     * Runs a pending-task search and opens the result list. Both calls in this adapter pass the
     * owner's name as departmentName, used as the list title, and 0 as departmentID. When
     * departmentName is exactly "Total", the search task is built but never executed, so the tap
     * does nothing.
     */
    public void getTaskDetail(final int departmentID, final String departmentName, final String status, final int coordinatorID, final Double priority, final int taskOwneID, final String totalTask) {

        // Reads the signed-in user's company from MainActivity's static model, which must already
        // be set when a count is tapped.
        final int companyId = MainActivity.userDetailModel.getCompanyID();

        // Arguments follow SearchTaskAsync's constructor order; here only the department text,
        // owner and coordinator IDs, status and priority change between calls, the string slots
        // being empty.
        final SearchTaskAsync searchTaskAsync = new SearchTaskAsync(companyId, "", String.valueOf(departmentID), "", "", "","", "", taskOwneID, status, coordinatorID, priority, context, new OnResponse<String>() {
            @Override
            public void serviceResponse(final String searchDetail) {
                // When RefreshToken's callback receives true, the whole search is run again with
                // the same arguments.
                RefreshToken.refreshToken(searchDetail, context, new OnResponse<Boolean>() {
                    @Override
                    public void serviceResponse(Boolean refresh) {
                        if (refresh) {
                            getTaskDetail(departmentID, departmentName, status, coordinatorID, priority, taskOwneID, totalTask);
                        }
                    }
                });
                // Replies that RefreshToken recognises as token replies stop here, so they neither
                // open the list nor show a message.
                boolean isRefreshToken = RefreshToken.isRefreshToken(searchDetail);
                if (!isRefreshToken) {
                    try {
                        // A first array element that has a "result" key is a server message and
                        // goes to parseResult; any other reply is taken as search data.
                        if (new JSONArray(searchDetail).getJSONObject(0).has("result")) {
                            CommonFunctions.parseResult(searchDetail, context);
                        } else {
                            // The raw reply is stored under SEARCH_DATA before the list screen is
                            // started.
                            SharedPreferenceData.setSharedPrefer(context, SharedPreferenceData.SEARCH_DATA, searchDetail);
                            SearchRequestModel searchRequestModel = new SearchRequestModel();

                            searchRequestModel.setCompanyID(companyId);
                            searchRequestModel.setTaskName("");

                            String departmentIDString = String.valueOf(departmentID);
                            // A name of "Other" in any case sends the literal "Other" instead of
                            // the numeric ID; otherwise the ID's text is used, "0" from this
                            // adapter.
                            if (departmentName.equalsIgnoreCase("Other")) {
                                departmentIDString = "Other";
                            }

                            searchRequestModel.setOtherDepartment(departmentIDString);
                            searchRequestModel.setStatus(status);
                            searchRequestModel.setPriorityID(priority);
                            searchRequestModel.setCoordinatorID(coordinatorID);
                            searchRequestModel.setTaskOwnerID(taskOwneID);
                            searchRequestModel.setShowPriorityLabel(true);

                            // Opens the list with the count text as total, the name as title and a
                            // fixed accent colour.
                            SearchTaskListActivity.startActivity(context, totalTask, "" + departmentName, "#B072F9", searchRequestModel);
                        }

                    } catch (JSONException e) {
                        // Replies that are not a JSON array, or are an empty array, land here;
                        // parseResult then tries the same text and only logs if it fails to parse
                        // too.
                        CommonFunctions.parseResult(searchDetail, context);
                        Logger.d(e.toString());
                    }
                }
            }
        });

        if (!departmentName.equals("Total")) {
            searchTaskAsync.execute("");
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void filterMember() {
    }

    /**
     * Looks up the card's views once per inflation so binding does not search for them again;
     * taskOwnerModel is reassigned on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView txtName, txtContact, txtemailAddress, txtSubtotal;
        public final ImageView imgProfile;
        public TaskOwnerModel taskOwnerModel;
        TextView txtOfficerCount, txtCoordinatorCount;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtContact = (TextView) view.findViewById(R.id.txtcontactNumber);
            txtemailAddress = (TextView) view.findViewById(R.id.txtemailAddress);
            txtOfficerCount = (TextView) view.findViewById(R.id.txtOfficerCount);
            txtCoordinatorCount = (TextView) view.findViewById(R.id.txtCoordinatorCount);
            txtSubtotal = (TextView) view.findViewById(R.id.txtSubTotal);
            imgProfile = (ImageView) view.findViewById(R.id.imgProfile);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + txtName.getText() + "'";
        }
    }
}
