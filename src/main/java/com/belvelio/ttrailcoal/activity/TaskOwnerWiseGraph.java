/*
 * Repeats MainActivity's load-and-show cycle for one task owner. startActivity packs the owner's
 * id and name into the intent, and onCreate reads them back and loads. Each accepted reply is
 * stored through MainActivity.storeDashBoard before the chosen tab is rebuilt with the owner's id.
 * The company id is taken from MainActivity.userDetailModel. Unlike the company dashboard there is
 * no owners tab and no retry dialog, and a reload happens only after a token refresh.
 */
package com.belvelio.ttrailcoal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.constants.TrackerConfig;
import com.belvelio.ttrailcoal.datasync.GetDashBoardDataAsync;
import com.belvelio.ttrailcoal.datasync.filedownload.RefreshToken;
import com.belvelio.ttrailcoal.fragments.GraphReportFragment;
import com.belvelio.ttrailcoal.fragments.PriorityReportFragment;

/**
 * <h1>TaskOwnerWiseGraph</h1>
 * One task owner's dashboards, by ministry and by priority, one at a time.
 */
public class TaskOwnerWiseGraph extends TimeoutActivity implements View.OnClickListener {

    int taskOwnerID;
    /**
     * Starts on the ministry tab and is kept across reloads, as in MainActivity.
     */
    int shownTab = R.id.txtMinistry;

    public static void startActivity(Context context, int taskOwnerID, String taskOwnerName) {
        Intent intent = new Intent(context, TaskOwnerWiseGraph.class);
        intent.putExtra("taskOwnerID", taskOwnerID);
        intent.putExtra("taskOwnerName", taskOwnerName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_owner_wise_graph);
        // Read with getInt, so extras that lack this key give 0.
        taskOwnerID = getIntent().getExtras().getInt("taskOwnerID");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getExtras().getString("taskOwnerName"));
        findViewById(R.id.txtMinistry).setOnClickListener(this);
        findViewById(R.id.txtPriority).setOnClickListener(this);
        loadDashBoard();
    }

    public void loadDashBoard() {
        if (!CommonFunctions.haveInternet(this)) {
            // Only a message is shown, with no retry. The screen does not reload on restart
            // either, so it stays empty until it is opened again.
            CommonFunctions.showNoInternetMessage(getString(R.string.internet_message), this);
            return;
        }
        // The owner's id goes where MainActivity passes "0".
        new GetDashBoardDataAsync(String.valueOf(MainActivity.userDetailModel.getCompanyID()), String.valueOf(taskOwnerID), this, new OnResponse<String>() {
            @Override
            public void serviceResponse(String response) {
                RefreshToken.refreshToken(response, TaskOwnerWiseGraph.this, new OnResponse<Boolean>() {
                    @Override
                    public void serviceResponse(Boolean refresh) {
                        if (refresh) {
                            loadDashBoard();
                        }
                    }
                });
                // Storing through MainActivity.storeDashBoard overwrites the saved company
                // dashboard and adds to the shared priority map. MainActivity's reload on restart
                // then restores its own data.
                if (!RefreshToken.isRefreshToken(response) && MainActivity.storeDashBoard(TaskOwnerWiseGraph.this, response)) {
                    showTab(shownTab);
                }
            }
        }).execute("");
    }

    private void showTab(int tab) {
        shownTab = tab;
        // Either fragment gets the owner's id as a string, where MainActivity passes an empty one.
        Fragment fragment = tab == R.id.txtPriority
                ? PriorityReportFragment.newInstance("Priority", String.valueOf(taskOwnerID))
                : GraphReportFragment.newInstance("Ministry", String.valueOf(taskOwnerID));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        showTab(v.getId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes this screen, showing the one beneath.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onTimeout() {
        logout(getApplicationContext());
    }

    @Override
    protected long getTimeoutInSeconds() {
        return TrackerConfig.time_out;
    }
}
