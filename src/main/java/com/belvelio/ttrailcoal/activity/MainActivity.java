/*
 * Loads the company-wide dashboard through loadDashBoard. On success it stores the reply with
 * storeDashBoard, then rebuilds the tab last picked. Two statics are shared with other screens:
 * userDetailModel, which LoginActivity sets or which is rebuilt here from the preferences, and
 * priorityHash, which is filled on every store. A reply that calls for a token refresh is handed
 * to RefreshToken, and its callback reloads. Logout, from the menu or from the inactivity timeout
 * inherited from TimeoutActivity, clears the preferences and returns to sign-in.
 */
package com.belvelio.ttrailcoal.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.commonutill.SharedPreferenceData;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.constants.TrackerConfig;
import com.belvelio.ttrailcoal.datasync.GetDashBoardDataAsync;
import com.belvelio.ttrailcoal.datasync.filedownload.RefreshToken;
import com.belvelio.ttrailcoal.fragments.GraphReportFragment;
import com.belvelio.ttrailcoal.fragments.PriorityReportFragment;
import com.belvelio.ttrailcoal.fragments.TaskOwnerListFragment;
import com.belvelio.ttrailcoal.model.DashBoardDataModel;
import com.belvelio.ttrailcoal.model.UserDetailModel;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * <h1>MainActivity</h1>
 * The company dashboard: by ministry, by priority, and the task owners, one at a time. Its menu
 * searches tasks by keyword and opens my tasks, the advanced search, the password change and the
 * logout.
 */
public class MainActivity extends TimeoutActivity implements View.OnClickListener {

    /** The signed-in user, read back from the preferences when the process started anew. */
    public static UserDetailModel userDetailModel;
    /** Priority name to its id, from the last dashboard's PriorityTaskGrid. */
    public static HashMap<String, Double> priorityHash = new HashMap<>();

    TextView txtMinistry, txtPriority, txtOwners;
    /**
     * showTab updates this, so each reload, including the one after a restart, keeps the user's
     * last tab. It starts on the ministry tab.
     */
    int shownTab = R.id.txtMinistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The image loader is a process-wide singleton, so it is set up only on the first
        // creation.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        // Relies on a sign-in having saved the user's row under USER_DETAIL.
        if (userDetailModel == null) {
            userDetailModel = new Gson().fromJson(SharedPreferenceData.getSharedPrefer(this, SharedPreferenceData.USER_DETAIL), UserDetailModel.class);
        }
        getSupportActionBar().setTitle("Dashboard : " + userDetailModel.getUserName());
        txtMinistry = (TextView) findViewById(R.id.txtMinistry);
        txtPriority = (TextView) findViewById(R.id.txtPriority);
        txtOwners = (TextView) findViewById(R.id.txtOwners);
        txtMinistry.setOnClickListener(this);
        txtPriority.setOnClickListener(this);
        txtOwners.setOnClickListener(this);
        loadDashBoard();
    }

    /**
     * Back from another screen, such as an owner's dashboard, the company's dashboard is loaded
     * again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadDashBoard();
    }

    public void loadDashBoard() {
        // Without a connection the user is offered a retry. A retry calls this method again, so
        // the dialog comes back until a connection exists or the user declines.
        if (!CommonFunctions.haveInternet(this)) {
            CommonFunctions.confirmationDialog("Retry", getString(R.string.no_internet_connection), getString(R.string.internet_message), new OnResponse<Boolean>() {
                @Override
                public void serviceResponse(Boolean isRetry) {
                    if (isRetry) {
                        loadDashBoard();
                    }
                }
            }, this);
            return;
        }
        // Owner id "0" is used for this company-wide view; TaskOwnerWiseGraph passes a real
        // owner's id instead.
        new GetDashBoardDataAsync(String.valueOf(userDetailModel.getCompanyID()), "0", this, new OnResponse<String>() {
            @Override
            public void serviceResponse(String response) {
                // Every reply goes to RefreshToken first. If a refresh happens, the true callback
                // reloads, and the isRefreshToken check below keeps that same reply from being
                // stored as a dashboard.
                RefreshToken.refreshToken(response, MainActivity.this, new OnResponse<Boolean>() {
                    @Override
                    public void serviceResponse(Boolean refresh) {
                        if (refresh) {
                            loadDashBoard();
                        }
                    }
                });
                // Storing comes before showTab, so the priorities and the saved reply are current
                // when the fragment is built. A reply that fails to parse leaves the current tab
                // as it is.
                if (!RefreshToken.isRefreshToken(response) && storeDashBoard(MainActivity.this, response)) {
                    showTab(shownTab);
                }
            }
        }).execute("");
    }

    /**
     * Keeps a dashboard reply for the report fragments and its priorities for the task lists;
     * any other reply is shown as a message and false returned.
     */
    public static boolean storeDashBoard(Context context, String response) {
        try {
            // Parsing with JSONObject first makes a reply that is not an object throw
            // JSONException. Such a reply goes to parseResult below instead of reaching Gson.
            DashBoardDataModel dashBoard = new Gson().fromJson(new JSONObject(response).toString(), DashBoardDataModel.class);
            for (DashBoardDataModel.PriorityTaskGrid priority : dashBoard.getPriorityTaskGrid()) {
                // Rows without a name or with an id of 0 or less are skipped. Entries are only
                // added or overwritten, never removed, so priorities from earlier dashboards,
                // including an owner's, stay in the map; for example, "High" with id 2.0 maps to
                // 2.0.
                if (priority.getPriority() != null && priority.getPriorityid() > 0) {
                    priorityHash.put(priority.getPriority(), priority.getPriorityid());
                }
            }
            // The raw reply is saved only after it parsed without error.
            SharedPreferenceData.setSharedPrefer(context, SharedPreferenceData.DASH_BOARD_DETAIL, response);
            return true;
        } catch (JSONException e) {
            CommonFunctions.parseResult(response, context);
            return false;
        }
    }

    private void showTab(int tab) {
        shownTab = tab;
        Fragment fragment;
        // Any id other than the priority and owners tabs falls through to the ministry chart,
        // which is also the starting tab.
        if (tab == R.id.txtPriority) {
            fragment = PriorityReportFragment.newInstance("Priority", "");
        } else if (tab == R.id.txtOwners) {
            fragment = TaskOwnerListFragment.newInstance(1);
        } else {
            fragment = GraphReportFragment.newInstance("Ministry", "");
        }
        // commitAllowingStateLoss lets a reply that arrives after the activity saved its state
        // still swap the fragment instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Each tab view's id serves as the tab key, so a click maps straight onto showTab.
        showTab(v.getId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        final MenuItem keywordSearch = menu.findItem(R.id.action_keyword_search);
        ((SearchView) keywordSearch.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String words) {
                // Collapsing before the search opens closes the field, so it is not left open when
                // the user returns.
                keywordSearch.collapseActionView();
                GlobalTaskSearchActivity.startActivity(MainActivity.this, words.trim());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String words) {
                // Returning false leaves typing to the default handling; a search starts only on
                // submit.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_my_task:
                // The id is a double in the model and is cut to an int here.
                MyTaskActivity.startActivity(this, (int) userDetailModel.getUserId());
                return true;
            case R.id.action_advanced_search:
                SearchTaskActivity.startActivity(this);
                return true;
            case R.id.action_change_password:
                // The id comes from the string saved at sign-in, not from userDetailModel.
                ChangePasswordActivity.startActivity(this, "ChangePassword", SharedPreferenceData.getSharedPrefer(this, SharedPreferenceData.USER_ID));
                return true;
            case R.id.action_logout:
                // The application context is passed, and starting the sign-in screen from it works
                // because logout sets the new-task flag.
                logout(getApplicationContext());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onTimeout() {
        // Inactivity ends the session the same way as the menu's logout.
        logout(getApplicationContext());
    }

    @Override
    protected long getTimeoutInSeconds() {
        // Read on every timeout check, so a changed TrackerConfig.time_out takes effect at the
        // next check.
        return TrackerConfig.time_out;
    }
}
