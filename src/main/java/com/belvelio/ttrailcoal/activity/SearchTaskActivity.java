/*
 * A task search screen. On creation it wires up the inputs, checks connectivity, then loads the
 * ministry list and, after that, the owner list into two spinners. Each label is stored in a map
 * keyed by its displayed text. A search reads the spinners, the task name and four date fields,
 * and turns the two selected labels back into IDs through those maps. It sends the request and
 * draws the returned tasks as a table whose rows open the task detail screen. Both maps must be
 * filled before a search can resolve a label, and a session timeout logs the user out.
 */
package com.belvelio.ttrailcoal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.commonutill.ImageHelper;
import com.belvelio.ttrailcoal.commonutill.JsonHelper;
import com.belvelio.ttrailcoal.commonutill.Logger;
import com.belvelio.ttrailcoal.commonutill.TableHelper;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.constants.TrackerConfig;
import com.belvelio.ttrailcoal.datasync.DownloadTaskOwnerAsync;
import com.belvelio.ttrailcoal.datasync.GetTaskDeptDataAsync;
import com.belvelio.ttrailcoal.datasync.SearchTaskAsync;
import com.belvelio.ttrailcoal.datasync.filedownload.RefreshToken;
import com.belvelio.ttrailcoal.fragments.DatePickerFragment;
import com.belvelio.ttrailcoal.model.DepartmentModel;
import com.belvelio.ttrailcoal.model.TaskDetailModel;
import com.belvelio.ttrailcoal.model.TaskOwnerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The timeout behaviour comes from TimeoutActivity through the two overrides at the end. Every
 * button and date field shares this class's single onClick, which switches on the view ID.
 */
public class SearchTaskActivity extends TimeoutActivity implements View.OnClickListener {

    private AppCompatButton btnSearch;
    private AppCompatButton btnClear;
    private Spinner spnDepartment;
    private Spinner spnTaskOwner;
    private TableLayout tableLayout;
    /**
     * These maps are replaced with a new map on each successful load, so stale entries from an
     * earlier sync do not survive.
     */
    HashMap<String, DepartmentModel> departmentModelHashMap = new HashMap<>();
    HashMap<String, TaskOwnerModel> taskOwnerModelHashMap = new HashMap<>();
    /**
     * These lists back the spinner adapters. fillSpinner clears and refills the same list object
     * instead of creating a new one.
     */
    List<String> taskOwnerArray = new ArrayList<>();
    List<String> departmentArray = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_task);
        // Enabling home-as-up makes the action bar send android.R.id.home, which
        // onOptionsItemSelected handles by finishing the activity.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The views must be bound before loading starts, because the download callbacks call
        // fillSpinner on spnDepartment and spnTaskOwner.
        initializeComponent();
        checkInternetAndLoadOwnerList();

    }

    public void initializeComponent() {
        spnDepartment = (Spinner) findViewById(R.id.spnDepartment);
        spnTaskOwner = (Spinner) findViewById(R.id.spnTaskOwner);
        btnSearch = (AppCompatButton) findViewById(R.id.btnSearch);
        btnClear = (AppCompatButton) findViewById(R.id.btnClear);
        tableLayout = (TableLayout) findViewById(R.id.tableLayout);

        // The date fields open a picker on click instead of relying on typing. Each getter calls
        // findViewById again rather than caching the view.
        getEdtAssignedFromDate().setOnClickListener(this);
        getEdtAssignedToDate().setOnClickListener(this);
        getEdtCompletionFromDate().setOnClickListener(this);
        getEdtCompletionToDate().setOnClickListener(this);
        btnClear.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
    }


    public void checkInternetAndLoadOwnerList()
    {
    // Online, the ministry and owner lists are loaded. Offline, each Retry re-checks connectivity
    // through recursion, and declining simply leaves the screen as it is.
    if(CommonFunctions.haveInternet(this))
        downloadDepartmentList();
    else
        CommonFunctions.confirmationDialog("Retry", getString(R.string.no_internet_connection), getString(R.string.internet_message), new OnResponse<Boolean>()
        {
            @Override
            public void serviceResponse(Boolean isRetry)
            {
                if(isRetry) {
                    checkInternetAndLoadOwnerList();
                }
            }
        },SearchTaskActivity.this);
    }

    /**
     * Fills the ministry spinner, then the owner spinner, each label keyed to its model and headed
     * by an entry with id 0 that stands for all.
     */
    public void downloadDepartmentList() {
        // The request is scoped to the logged-in user's company, read from the static
        // userDetailModel held by MainActivity.
        new GetTaskDeptDataAsync(this, new OnResponse<String>() {
            @Override
            public void serviceResponse(String response) {
                // When the response signals a token refresh and the callback reports true, the
                // whole ministry download restarts, and with it the owner download that follows.
                RefreshToken.refreshToken(response, SearchTaskActivity.this, new OnResponse<Boolean>() {
                    @Override
                    public void serviceResponse(Boolean refresh) {
                        if (refresh) {
                            downloadDepartmentList();
                        }
                    }
                });
                // A refresh response is never parsed, so the maps and spinners keep their previous
                // contents until the retried call succeeds.
                if (!RefreshToken.isRefreshToken(response)) {
                    departmentModelHashMap = JsonHelper.stringToHashMap(response, "Department", DepartmentModel.class);
                    // The "All Ministries" key matches the first label fillSpinner inserts.
                    // Selecting position 0 therefore resolves to this DepartmentModel with ID 0.
                    departmentModelHashMap.put("All Ministries", new DepartmentModel(0, "All Ministries"));
                    fillSpinner(spnDepartment, departmentArray, "All Ministries", response, "Department");
                    // The owner list is requested only after the ministries are parsed, so the two
                    // loads run one after the other rather than in parallel.
                    downloadTaskOwnerList();
                }
            }
        }, MainActivity.userDetailModel.getCompanyID()).execute("");
    }

    public void downloadTaskOwnerList() {
        new DownloadTaskOwnerAsync(this, new OnResponse<String>() {
            @Override
            public void serviceResponse(String response) {
                RefreshToken.refreshToken(response, SearchTaskActivity.this, new OnResponse<Boolean>() {
                    @Override
                    public void serviceResponse(Boolean refresh) {
                        if (refresh) {
                            downloadTaskOwnerList();
                        }
                    }
                });
                // As with ministries, only a response that is not a refresh signal replaces the
                // owner map and spinner.
                if (!RefreshToken.isRefreshToken(response)) {
                    taskOwnerModelHashMap = JsonHelper.stringToHashMap(response, "TaskOwnerName", TaskOwnerModel.class);
                    // The key matches the first owner label, so position 0 resolves to this
                    // default-constructed TaskOwnerModel.
                    taskOwnerModelHashMap.put("All Task Owners", new TaskOwnerModel());
                    fillSpinner(spnTaskOwner, taskOwnerArray, "All Task Owners", response, "TaskOwnerName");
                }
            }
        }, MainActivity.userDetailModel.getCompanyID(), 0, 1, Integer.MAX_VALUE, "").execute("");
    }

    /** The labels in the service's order, after the one that stands for all. */
    private void fillSpinner(Spinner spinner, List<String> labels, String all, String response, String key) {
        // Clearing first keeps a repeated load, such as a sync from the menu, from duplicating
        // labels.
        labels.clear();
        labels.add(all);
        JSONArray rows = JsonHelper.toJSONArray(response);
        for (int i = 0; i < rows.length(); i++) {
            // Entries that are not objects, or that lack the key, give an empty label and are
            // skipped. For example, [{"Department":"Health"}, {"Department":""}, 5] yields ["All
            // Ministries", "Health"].
            String label = rows.optJSONObject(i) == null ? "" : rows.optJSONObject(i).optString(key);
            if (!label.isEmpty()) {
                labels.add(label);
            }
        }
        // Setting a fresh adapter puts the selection back on the first item, the "all" entry.
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels));
    }

    /**
     * A static helper so other screens can open this one without building the intent themselves.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchTaskActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        // A picker and the validation message are built on every click, including the two button
        // clicks that never use them.
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        String message = getResources().getString(R.string.date_validation);
        switch (v.getId()) {
            case R.id.btnClear:
                // Position 0 is the "all" entry in both spinners, so Clear restores the unfiltered
                // choice before wiping the text fields and results.
                spnDepartment.setSelection(0);
                spnTaskOwner.setSelection(0);
                getEdtCompletionToDate().setText("");
                getEdtCompletionFromDate().setText("");
                getEdtAssignedToDate().setText("");
                getEdtAssignedFromDate().setText("");
                getTaskName().setText("");
                tableLayout.removeAllViews();
                break;
            case R.id.btnSearch:
                // Old rows are removed before searching, because createTaskGrid only adds rows and
                // never clears the table.
                tableLayout.removeAllViews();
                checkInternetAndSearchTask();
                break;
            case R.id.edtAssignedFromDate:
                // Each pair's from and to fields are passed together with the date_validation
                // message. The from field passes 1 and the to field passes 2.
                datePickerFragment.setDatePickerFragment(getEdtAssignedFromDate(), getEdtAssignedToDate(), 1, message);
                datePickerFragment.show(getSupportFragmentManager(), "Date Picker");
                break;
            case R.id.edtAssignedToDate:
                datePickerFragment.setDatePickerFragment(getEdtAssignedFromDate(), getEdtAssignedToDate(), 2, message);
                datePickerFragment.show(getSupportFragmentManager(), "Date Picker");
                break;

            case R.id.edtCompletionFromDate:
                datePickerFragment.setDatePickerFragment(getEdtCompletionFromDate(), getEdtCompletionToDate(), 1, message);
                datePickerFragment.show(getSupportFragmentManager(), "Date Picker");
                break;

            case R.id.edtCompletionToDate:
                datePickerFragment.setDatePickerFragment(getEdtCompletionFromDate(), getEdtCompletionToDate(), 2, message);
                datePickerFragment.show(getSupportFragmentManager(), "Date Picker");
                break;

        }
    }

    public void searchTaskDetail() {
        // The company ID comes from the same static user model used by the list downloads.
        int companyId = MainActivity.userDetailModel.getCompanyID();
        String taskName = getTaskName().getText().toString();
        // The department ID is looked up by the spinner's displayed text, so every label shown
        // must be a key in departmentModelHashMap. A list that never loaded counts as all (0).
        int departmentID = spnDepartment.getSelectedItem() == null ? 0 : departmentModelHashMap.get(spnDepartment.getSelectedItem().toString()).getDeptID();
        String completionDateFrom = getEdtCompletionFromDate().getText().toString();
        String completionDateTo = getEdtCompletionToDate().getText().toString();
        String assignedDateFrom = getEdtAssignedFromDate().getText().toString();
        String assignedDateTo = getEdtAssignedToDate().getText().toString();
        // The same rule applies to the owner spinner: each label must be a key in
        // taskOwnerModelHashMap, and a list that never loaded counts as all (0).
        int taskOwnerID = spnTaskOwner.getSelectedItem() == null ? 0 : taskOwnerModelHashMap.get(spnTaskOwner.getSelectedItem().toString()).getTaskOwnerID();

        // At least one of ministry, owner or task name is required, and the dates alone do not
        // qualify. For example, with both spinners on "all" and an empty name, the message is
        // shown and no request is sent.
        if (taskOwnerID == 0 && departmentID == 0 && taskName.equals("")) {
            CommonFunctions.showMessage("Please Select Department/Officer Or Enter Task Name ", this);
        } else {
            // The department ID is sent as a string, while the owner ID is sent as an int.
            new SearchTaskAsync(companyId, taskName, String.valueOf(departmentID), "", completionDateFrom, completionDateTo,
                    assignedDateFrom, assignedDateTo, taskOwnerID, "", 0, 0.0, this, new OnResponse<String>() {
                @Override
                public void serviceResponse(String searchDetail) {
                    // An expired token is renewed and the same search repeated.
                    RefreshToken.refreshToken(searchDetail, SearchTaskActivity.this, new OnResponse<Boolean>() {
                        @Override
                        public void serviceResponse(Boolean refresh) {
                            if (refresh) {
                                searchTaskDetail();
                            }
                        }
                    });
                    if (!RefreshToken.isRefreshToken(searchDetail)) {
                        try {
                            // A first object carrying "result" marks a service message rather than
                            // task data. An empty array "[]" makes getJSONObject(0) throw, and
                            // that case also goes to parseResult.
                            if (new JSONArray(searchDetail).getJSONObject(0).has("result")) {
                                CommonFunctions.parseResult(searchDetail, SearchTaskActivity.this);
                            } else {
                                createTaskGrid(searchDetail);
                            }
                        } catch (JSONException e) {
                            CommonFunctions.parseResult(searchDetail, SearchTaskActivity.this);
                        }
                    }
                }
            }).execute("");
        }

    }

    /**
     * Mirrors checkInternetAndLoadOwnerList: each Retry re-enters this method, so the connectivity
     * check repeats until it passes or the user declines.
     */
    public void checkInternetAndSearchTask()
        {
        if(CommonFunctions.haveInternet(this))
            {
            searchTaskDetail();
            }
        else
            {
            CommonFunctions.confirmationDialog("Retry", getString(R.string.no_internet_connection), getString(R.string.internet_message), new OnResponse<Boolean>()
            {
                @Override
                public void serviceResponse(Boolean isRetry)
                {
                    if(isRetry) {
                        checkInternetAndSearchTask();
                    }
                }
            },this);
            }
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Home closes this screen and returns to whatever screen opened it.
            case android.R.id.home:
                this.finish();
                break;
            // Sync discards the shown results and reloads both lists, which resets both spinners
            // to "all" through fillSpinner.
            case R.id.action_sync:
                tableLayout.removeAllViews();
                checkInternetAndLoadOwnerList();
                break;
        }
            // Every item, handled or not, is still passed to the superclass, and its result is
            // returned.
            return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Each call looks the view up again. The returned EditText is the one in the current layout.
     */
    private EditText getTaskName() {
        return (EditText) findViewById(R.id.taskName);
    }

    private EditText getEdtAssignedFromDate() {
        return (EditText) findViewById(R.id.edtAssignedFromDate);
    }

    private EditText getEdtAssignedToDate() {
        return (EditText) findViewById(R.id.edtAssignedToDate);
    }

    private EditText getEdtCompletionFromDate() {
        return (EditText) findViewById(R.id.edtCompletionFromDate);
    }

    private EditText getEdtCompletionToDate() {
        return (EditText) findViewById(R.id.edtCompletionToDate);
    }


    private TableLayout createTaskGrid(String searchDetail)
    {
        // A black table background sits behind the header and data rows.
        tableLayout.setBackgroundColor(Color.BLACK);
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
        tableRowParams.setMargins(1, 1, 1, 1);
        tableRowParams.weight = 1;
        ArrayList<TaskDetailModel> taskModelList = new ArrayList<>();
        try
        {
            JSONArray jsaTaskData = new JSONArray(searchDetail);
            // Gson maps each array element onto a TaskDetailModel. If the string is not a JSON
            // array, the list stays empty and only the header row is drawn.
            taskModelList = new Gson().fromJson(jsaTaskData.toString(), new TypeToken<List<TaskDetailModel>>() {}.getType());

        }catch(JSONException e)
        {
            Logger.d(e.toString());
        }

        // Headers and widths are matched by index. The first column is fixed at 350 and the other
        // three wrap their content.
        String[] headers = {"Task Name", "Est. \nCompletion Date", "Issue", "Status/Delay"};
        int[] widthRColumn = {350, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT};

        TableRow headerRow = new TableRow(SearchTaskActivity.this);

        // All four header cells are drawn in the same dark grey, centred.
        for (int c = 0; c < headers.length; c++) {
            TableHelper.addHeaderColumn(headerRow, headers[c], Color.parseColor("#4D4D4D"), widthRColumn[c], Gravity.CENTER, this);
        }

        tableLayout.addView(headerRow);

        for (int dataListIndex = 0; dataListIndex < taskModelList.size(); dataListIndex++) {
            final TaskDetailModel model = taskModelList.get(dataListIndex);
            TableRow dataRow = new TableRow(this);
            TableHelper.addTextViewColumn(dataRow, model.getTaskName(), Color.WHITE, widthRColumn[0], Gravity.START, this);
            TableHelper.addTextViewColumn(dataRow, model.getEstimatedComplDate(), Color.WHITE, widthRColumn[1], Gravity.CENTER, this);
            TableHelper.addTextViewColumn(dataRow, model.getCategoryName(), Color.WHITE, widthRColumn[2], Gravity.CENTER, this);
            // The last column shows the status image together with the task's delay in days
            // instead of text.
            ImageHelper.addImageColumn(dataRow, model.getStatusImg(), model.getDelayDays(), widthRColumn[3], this);
            dataRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final local model is captured, so each row opens the detail screen for
                    // its own task.
                    TaskDetailActivity.startActivity(SearchTaskActivity.this, model, "", "global");
                }
            });

            tableLayout.addView(dataRow);
        }

        // The same tableLayout field is returned after the rows are added to it.
        return tableLayout;
    }

    @Override
    protected void onTimeout() {
        // The application context is passed so the logout does not depend on this activity staying
        // alive.
        logout(getApplicationContext());
    }
    @Override
    protected long getTimeoutInSeconds() {
        // The idle limit is shared through TrackerConfig rather than set per screen.
        return TrackerConfig.time_out;
    }
}
