/*
 * Shows one task owner's pending tasks as a pie chart of counts per priority above a paged table
 * of task rows, for the owner id passed in the launching intent. GetMyTaskDashBoardDataAsync
 * returns the chart counts, which setChartData draws. Task pages come through
 * checkInternetAndLoadOwnerList and globalTaskSearch, are appended to the static taskDetailModels
 * list, and CreateGridAsync then rebuilds every table row from that list on the UI thread. The
 * paging window, selectedPriority and taskType are shared fields, and each filter change clears
 * the list, the table and the paging before reloading. Every response goes to RefreshToken first,
 * and the same request is sent again when it reports a refresh.
 */
package com.belvelio.ttrailcoal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.commonutill.Logger;
import com.belvelio.ttrailcoal.commonutill.MyValueFormatter;
import com.belvelio.ttrailcoal.commonutill.permissionsutill.Nammu;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.constants.TrackerConfig;
import com.belvelio.ttrailcoal.datasync.GetMyTaskDashBoardDataAsync;
import com.belvelio.ttrailcoal.datasync.MyTaskSearchAsync;
import com.belvelio.ttrailcoal.datasync.filedownload.RefreshToken;
import com.belvelio.ttrailcoal.fragments.DocumentsDialog;
import com.belvelio.ttrailcoal.model.DashBoardDataModel;
import com.belvelio.ttrailcoal.model.TaskDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits idle-timeout handling from TimeoutActivity, which here ends in logout. Also serves as
 * the click listener for the priority and task-type labels.
 */
public class MyTaskActivity extends TimeoutActivity implements View.OnClickListener {
    /**
     * Static, so it outlives a single screen; onCreate, priorityFilter and setTaskType replace it
     * with a new list, while onActivityResult clears it in place.
     */
    public static ArrayList<TaskDetailModel> taskDetailModels = new ArrayList<>();
    Typeface mTfRegular;
    Typeface mTfLight;
    private PieChart mTotalTaskChart;
    /**
     * Last pie slice the user tapped, set by the chart listener.
     */
    PieEntry p;
    TextView pageTitle, txtAllTask, txtCoordinatorTask, txtOfficerTask, txtAll, txtTop, txtHigh, txtMedium, txtCount;
    /**
     * Index into tableRowList whose bottom edge the scroll view jumps to after a load. Index 0 is
     * the header, so after a Load More with 10 rows already shown it is 10, the last row of the
     * earlier page.
     */
    int scrollTo = 0;
    boolean scroll = false;
    /**
     * Zero means no priority filter; any other value comes from MainActivity.priorityHash for the
     * chosen priority name.
     */
    double selectedPriority = 0;
    String taskType = "All";
    private TableLayout tableLayout;
    int taskOwnerID;
    /**
     * One-based, inclusive record window of 10 sent to the search service. After 10 rows are held
     * it becomes 11 to 20. totalCount comes from the first row of the latest page.
     */
    int FromRec = 1, ToRec = 10, totalCount;
    ScrollView scrollView;
    ArrayList<TableRow> tableRowList = new ArrayList<>();
    AppCompatButton txtLoadMore;
    /**
     * Set to false when a page comes back with no rows.
     */
    boolean isRecordAvailable;
    /**
     * One-based serial number of the task row last opened, or -1 when none. While it is set,
     * focusOnView scrolls to that row instead of to scrollTo.
     */
    int lastClickedItem = -1;
    /**
     * Text sizes that mark the active filter label against the inactive ones.
     */
    float selectedSize = 16, unselectedSize = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Tasks : " + MainActivity.userDetailModel.getUserName());
        mTfRegular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        mTfLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

        txtAllTask = (TextView) findViewById(R.id.txtAllTask);
        txtCoordinatorTask = (TextView) findViewById(R.id.txtCoordinatorTask);
        txtOfficerTask = (TextView) findViewById(R.id.txtOfficerTask);

        mTotalTaskChart = (PieChart) findViewById(R.id.chartStatus);

        txtAll = (TextView) findViewById(R.id.txtAll);
        txtTop = (TextView) findViewById(R.id.txtTop);
        txtHigh = (TextView) findViewById(R.id.txtHigh);
        txtMedium = (TextView) findViewById(R.id.txtMedium);

        txtAll.setOnClickListener(this);
        txtTop.setOnClickListener(this);
        txtHigh.setOnClickListener(this);
        txtMedium.setOnClickListener(this);

        txtAllTask.setOnClickListener(this);
        txtCoordinatorTask.setOnClickListener(this);
        txtOfficerTask.setOnClickListener(this);

        tableLayout = (TableLayout) findViewById(R.id.tableLayout);
        pageTitle = (TextView) findViewById(R.id.txtPageTitle);
        txtCount = (TextView) findViewById(R.id.txttotalTask);
        // Expects the extras that startActivity puts on the intent; getExtras() on an intent with
        // no extras would make this line fail.
        taskOwnerID = getIntent().getExtras().getInt("taskOwnerID");

        // A fresh list keeps rows left in the static field by an earlier visit out of this screen.
        taskDetailModels = new ArrayList<>();
        getMyTaskDashBoard();
        getMyTaskDashBoard();
        checkInternetAndLoadOwnerList();

        txtLoadMore = (AppCompatButton) findViewById(R.id.txtLoadMore);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        txtLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the next grid build scroll to where the previous page ended.
                scroll = true;
                checkInternetAndLoadOwnerList();
            }
        });
    }

    /**
     * Launches this screen for the given owner id, which onCreate reads back under the same key.
     */
    public static void startActivity(Context context, int taskOwnerID) {
        Intent intent = new Intent(context, MyTaskActivity.class);
        intent.putExtra("taskOwnerID", taskOwnerID);
        context.startActivity(intent);
    }

    /**
     * Fetches per-priority task counts for the current taskType and owner and draws them. Skips
     * the request when offline, which leaves the chart unchanged and shows no message.
     */
    public void getMyTaskDashBoard() {
        GetMyTaskDashBoardDataAsync getMyTaskDashBoardDataAsync = new GetMyTaskDashBoardDataAsync(String.valueOf(taskType), String.valueOf(taskOwnerID), this, new OnResponse<String>() {
            @Override
            public void serviceResponse(String args) {
                // When RefreshToken reports that it refreshed, the whole dashboard request is sent
                // again, so the chart gets drawn by that second response.
                RefreshToken.refreshToken(args, MyTaskActivity.this, new OnResponse<Boolean>() {
                    @Override
                    public void serviceResponse(Boolean refresh) {
                        if (refresh) {
                            getMyTaskDashBoard();
                        }
                    }
                });

                // A token-refresh response carries no dashboard data, so parsing happens only for
                // other responses.
                boolean isRefreshToken = RefreshToken.isRefreshToken(args);

                if (!isRefreshToken) {
                    try {
                        JSONObject jsDashBoardResponseArray = new JSONObject(args);
                        DashBoardDataModel dashBoardDataModel = new Gson().fromJson(jsDashBoardResponseArray.toString(), DashBoardDataModel.class);
                        ArrayList<Integer> colors = new ArrayList<>();
                        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
                        List<DashBoardDataModel.PriorityTaskPieChart> priorityTaskPieCharts = dashBoardDataModel.getPriorityTaskPieChart();
                        for (int i = 0; i < priorityTaskPieCharts.size(); i++) {
                            DashBoardDataModel.PriorityTaskPieChart priorityTaskPieChart = priorityTaskPieCharts.get(i);

                            // Each slice's value is the task count and its label is the priority
                            // name. A priority with no colour adds no colour, so colors can end up
                            // shorter than entries.
                            entries.add(new PieEntry((float) priorityTaskPieChart.getTaskCnt(), priorityTaskPieChart.getPriority()));
                            if (priorityTaskPieChart.getPriorityColor() != null) {
                                colors.add(Color.parseColor(priorityTaskPieChart.getPriorityColor().trim()));
                            }
                        }
                        setChartData(priorityTaskPieCharts, mTotalTaskChart, entries, colors);
                    } catch (JSONException e) {
                        // Text that is not a JSON object goes to CommonFunctions.parseResult to be
                        // handled there.
                        Log.e("Exception", e.toString());
                        CommonFunctions.parseResult(args, MyTaskActivity.this);
                    }

                }
            }
        });
        if (CommonFunctions.haveInternet(this)) {
            getMyTaskDashBoardDataAsync.execute("");
        }
    }

    /**
     * Styles the chart, sets the slices and registers a listener that turns a tapped slice into a
     * priority filter. priorityTaskPieCharts and entries must be in the same order, since the
     * listener uses an index from one list to read the other.
     */
    public void setChartData(final List<DashBoardDataModel.PriorityTaskPieChart> priorityTaskPieCharts, PieChart pieChart, final ArrayList<PieEntry> entries, ArrayList<Integer> colors) {
        pieChart.setDescription("");
        {   // PIE CHART
            pieChart.setDragDecelerationFrictionCoef(0.95f);
            pieChart.setCenterTextTypeface(mTfLight);
            pieChart.setCenterTextSize(16);

            pieChart.setDrawHoleEnabled(true);
            pieChart.setHoleColor(Color.WHITE);

            pieChart.setTransparentCircleColor(Color.WHITE);
            pieChart.setTransparentCircleAlpha(110);

            pieChart.setHoleRadius(58f);
            pieChart.setTransparentCircleRadius(61f);

            pieChart.setDrawCenterText(true);

            pieChart.setDrawSliceText(false);
            pieChart.setRotationAngle(0);
            pieChart.setRotationEnabled(false);
            pieChart.setHighlightPerTapEnabled(true);
            pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

            Legend l = pieChart.getLegend();
            l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            pieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);

            l.setTextSize(14f);
            l.setTextColor(Color.BLACK);
            // entry label styling
            pieChart.setEntryLabelColor(Color.WHITE);
            pieChart.setEntryLabelTypeface(mTfRegular);
            pieChart.setEntryLabelTextSize(15f);
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);
        PieData data1 = new PieData(dataSet);
        data1.setValueFormatter(new MyValueFormatter());
        data1.setValueTextSize(13f);
        data1.setValueTextColor(Color.BLACK);
        data1.setValueTypeface(mTfLight);
        pieChart.setData(data1);
        pieChart.getLegend().getCalculatedLineSizes();
        // Clears any slice highlighted before the new data was set.
        pieChart.highlightValues(null);
        pieChart.invalidate();

        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                p = (PieEntry) e;
                // The position of the tapped entry in entries is also the position of its model in
                // priorityTaskPieCharts, because both lists were filled in the same loop.
                int index = entries.indexOf(p);
                DashBoardDataModel.PriorityTaskPieChart priorityTaskPieChart = priorityTaskPieCharts.get(index);
                // Cleared so that the reload scrolls by scrollTo rather than to a previously
                // opened row.
                lastClickedItem = -1;
                // Routes through priorityFilter, so a slice tap works like tapping the matching
                // label. The slice's priority name must exist in MainActivity.priorityHash.
                priorityFilter(priorityTaskPieChart.getPriority());

            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clears any highlighted slice, because a label click can change the filter away from the
        // tapped slice.
        mTotalTaskChart.highlightValues(null);
        mTotalTaskChart.invalidate();
        switch (v.getId()) {

            case R.id.txtAll:
                lastClickedItem = -1;
                priorityFilter("all");
                break;

            case R.id.txtAllTask:
                lastClickedItem = -1;
                setTaskType("All");
                break;
            case R.id.txtCoordinatorTask:
                lastClickedItem = -1;
                setTaskType("Coordinator");
                break;
            case R.id.txtHigh:
                lastClickedItem = -1;
                priorityFilter("High");
                break;
            case R.id.txtMedium:
                lastClickedItem = -1;
                priorityFilter("Medium");
                break;
            case R.id.txtOfficerTask:
                lastClickedItem = -1;
                setTaskType("Officer");
                break;
            case R.id.txtTop:
                lastClickedItem = -1;
                priorityFilter("Top");
                break;
        }
    }

    /**
     * Rebuilds tableRowList from the whole of taskDetailModels on every call, with the header at
     * index 0, so data row n sits at index n. Only creates the views; CreateGridAsync puts them
     * into the table.
     */
    private String createTaskGrid() {

        // The grey shows between cells as grid lines.
        tableLayout.setBackgroundColor(Color.GRAY);

        tableRowList.clear();
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
        tableRowParams.setMargins(1, 1, 1, 1);
        tableRowParams.weight = 1;

        TableRow tableRowHeader = (TableRow) LayoutInflater.from(this).inflate(R.layout.task_list_header, null);
        tableRowList.add(tableRowHeader);

        for (int dataListIndex = 0; dataListIndex < taskDetailModels.size(); dataListIndex++) {

            final TaskDetailModel taskDetailModel = taskDetailModels.get(dataListIndex);
            TableRow tableRow = (TableRow) LayoutInflater.from(this).inflate(R.layout.task_list_item, null);

            TextView txtSono = (TextView) tableRow.findViewById(R.id.txtSNo);
            txtSono.setText(String.valueOf(dataListIndex + 1));

            // The task's priority colour must be a string that Color.parseColor accepts, or
            // building the row fails.
            txtSono.setBackgroundColor(Color.parseColor(taskDetailModel.getPriorityColor()));
            String taskName = CommonFunctions.capitalFirstLetter(CommonFunctions.checkString(taskDetailModel.getTaskName(), "N/A"));

            TextView txtTaskName = (TextView) tableRow.findViewById(R.id.txtTaskName);
            txtTaskName.setText(taskName);
            txtTaskName.setTypeface(null, Typeface.NORMAL);

            ImageView imgAttachment = (ImageView) tableRow.findViewById(R.id.attachment);
            // The attachment icon shows only when the task has a non-empty attachment. A tap opens
            // DocumentsDialog for the task id when online and shows the no-internet message when
            // offline.
            if (!(CommonFunctions.checkString(taskDetailModel.getAttachment(), "").equals(""))) {

                imgAttachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonFunctions.haveInternet(MyTaskActivity.this)) {

                            FragmentManager fm = getSupportFragmentManager();
                            DocumentsDialog.newInstance(String.valueOf(taskDetailModel.getTaskID())).show(fm, "fragment_document");
                        } else {
                            CommonFunctions.showNoInternetMessage(getString(R.string.internet_message), MyTaskActivity.this);
                        }
                    }
                });
            } else {
                imgAttachment.setVisibility(View.GONE);
            }
            tableRowList.add(tableRow);

            // Serial numbers follow list position from 1. A row tap stores this number in
            // lastClickedItem so that focusOnView can return to the row later.
            taskDetailModel.setSnNo(dataListIndex + 1);
            taskDetailModel.setCnt(taskDetailModels.size());
            tableRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lastClickedItem = taskDetailModel.getSnNo();
                    TaskDetailActivity.startActivity(MyTaskActivity.this, taskDetailModel, "", "global");
                }
            });
        }
        return "done";
    }

    /**
     * When offline, shows a Retry dialog, and each retry runs this check again until the device is
     * online or the user declines.
     */
    public void checkInternetAndLoadOwnerList() {
        if (CommonFunctions.haveInternet(this)) {
            globalTaskSearch();
        } else {
            CommonFunctions.confirmationDialog("Retry", getString(R.string.no_internet_connection), getString(R.string.internet_message), new OnResponse<Boolean>() {
                @Override
                public void serviceResponse(Boolean isRetry) {
                    if (isRetry) {
                        checkInternetAndLoadOwnerList();
                    }
                }
            }, this);
        }

    }

    /**
     * Requests the current FromRec..ToRec window for the owner, priority and taskType. Appends the
     * rows to taskDetailModels, moves the window forward and hides Load More once no further page
     * can exist.
     */
    public void globalTaskSearch() {

        MyTaskSearchAsync myTaskSearchAsync = new MyTaskSearchAsync(taskOwnerID, selectedPriority, taskType, FromRec, ToRec, this, new OnResponse<String>() {
            @Override
            public void serviceResponse(String searchDetail) {

                RefreshToken.refreshToken(searchDetail, MyTaskActivity.this, new OnResponse<Boolean>() {
                    @Override
                    public void serviceResponse(Boolean refresh) {
                        if (refresh) {
                            globalTaskSearch();
                        }
                    }
                });

                boolean isRefreshToken = RefreshToken.isRefreshToken(searchDetail);

                if (!isRefreshToken) {
                    try {
                        JSONArray jsDashBoardResponseArray = new JSONArray(searchDetail);
                        // The response is a JSON array, and a first element with a "result" key
                        // means no task rows came back.
                        if (jsDashBoardResponseArray.getJSONObject(0).has("result")) {
                            txtLoadMore.setVisibility(View.GONE);

                            // Only matters when nothing is held yet. With totalCount still 0 and a
                            // result other than a token error, the user sees "No Record Found" and
                            // the screen closes. Otherwise the result text goes to parseResult.
                            if (taskDetailModels.size() == 0) {
                                if (totalCount == 0) {
                                    String result = jsDashBoardResponseArray.getJSONObject(0).getString("result");
                                    if (!result.equalsIgnoreCase("ExpiredToken") && !result.equalsIgnoreCase("InvalidToken")) {
                                        CommonFunctions.showAlert("No Record Found", MyTaskActivity.this, new OnResponse<Boolean>() {
                                            @Override
                                            public void serviceResponse(Boolean args) {
                                                finish();
                                            }
                                        });
                                    }
                                } else {
                                    CommonFunctions.parseResult(searchDetail, MyTaskActivity.this);
                                }
                                txtCount.setText("Total Pending Tasks " + 0);
                            }
                        } else {
                            ArrayList<TaskDetailModel> taskListNew = new Gson().fromJson(jsDashBoardResponseArray.toString(), new TypeToken<List<TaskDetailModel>>() {
                            }.getType());
                            if (taskListNew.size() > 0) {
                                // Every row carries the overall count, so the first one is enough.
                                totalCount = taskListNew.get(0).getTotalCount();
                                if (scroll) {
                                    // The old size, taken before appending, is the index in
                                    // tableRowList of the last row already shown.
                                    scrollTo = taskDetailModels.size();
                                }
                                taskDetailModels.addAll(taskListNew);
                                // The grid is rebuilt in full from the grown list, not only for
                                // the new rows.
                                CreateGridAsync createGridAsync = new CreateGridAsync(true);
                                createGridAsync.execute("");
                                // With 20 rows held, the next request asks for records 21 to 30.
                                FromRec = taskDetailModels.size() + 1;
                                ToRec = taskDetailModels.size() + 10;
                                // A page shorter than 10, or a held count equal to totalCount,
                                // means no further page exists, so Load More is hidden.
                                if (taskListNew.size() < 10) {
                                    txtLoadMore.setVisibility(View.GONE);
                                }
                                if (taskDetailModels.size() == totalCount) {
                                    txtLoadMore.setVisibility(View.GONE);
                                }
                            } else {
                                isRecordAvailable = false;
                                Toast.makeText(MyTaskActivity.this, "No More Task", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        CommonFunctions.parseResult(searchDetail, MyTaskActivity.this);
                        Logger.d(e.toString());
                    }
                }

            }
        });

        // A request can reach here while offline through the token-refresh retry, so the message
        // covers that case.
        if (CommonFunctions.haveInternet(this)) {
            myTaskSearchAsync.execute("");
        } else {
            CommonFunctions.showNoInternetMessage(getString(R.string.internet_message), this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK triggers a full reload of the task list and the chart and passes RESULT_OK on
        // to the screen that opened this one. Any other result only clears lastClickedItem.
        if (resultCode == Activity.RESULT_OK) {
            taskDetailModels.clear();
            FromRec = 1;
            // The search response sets scrollTo again, to the cleared list's size of 0, before the
            // grid is built.
            scrollTo = -1;
            scroll = true;
            // Asks again for the rows that were shown before. With 20 rows held, ToRec was 30, so
            // the reload covers records 1 to 20. lastClickedItem stays set, so the view returns to
            // the opened row.
            ToRec = ToRec - 10;
            txtLoadMore.setVisibility(View.VISIBLE);
            if (tableLayout != null) {
                tableLayout.removeAllViews();
            }
            checkInternetAndLoadOwnerList();
            getMyTaskDashBoard();
            setResult(Activity.RESULT_OK);
        } else {
            lastClickedItem = -1;
        }
    }

    /**
     * Returns paging to the first page of 10 and turns off scroll-to-previous-page. Callers clear
     * the list and the table themselves.
     */
    public void resetLoadMore() {
        FromRec = 1;
        ToRec = 10;
        scrollTo = 0;
        scroll = false;
        txtLoadMore.setVisibility(View.VISIBLE);
    }

    /**
     * Posting the scroll delays it until after the new rows are laid out, when getBottom() gives
     * their real positions.
     */
    private final void focusOnView() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                Log.e("scrollTo", String.valueOf(scrollTo));
                // For an opened row with serial n, the bottom of index n-1 is the row above it, so
                // row n ends up at the top of the view. The value is cleared after one use.
                if (lastClickedItem == -1) {
                    scrollView.scrollTo(0, tableRowList.get(scrollTo).getBottom());
                } else {
                    scrollView.scrollTo(0, tableRowList.get(lastClickedItem - 1).getBottom());
                    lastClickedItem = -1;
                }
            }
        });
    }

    /**
     * Home closes the screen. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_filter) {
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_menu, menu);
        return true;
    }

    /**
     * Marks the chosen priority label, sets selectedPriority (0 for "all", otherwise from
     * MainActivity.priorityHash, which must contain the name) and reloads the tasks from the first
     * page. The chart is not refetched, because its counts do not depend on the priority.
     */
    public void priorityFilter(String priority) {
        txtLoadMore.setVisibility(View.VISIBLE);
        if (priority.equalsIgnoreCase("all")) {
            txtAll.setTextSize(selectedSize);
            txtTop.setTextSize(unselectedSize);
            txtHigh.setTextSize(unselectedSize);
            txtMedium.setTextSize(unselectedSize);
            selectedPriority = 0;
        } else {
            txtAll.setTextSize(unselectedSize);
            txtTop.setTextSize(unselectedSize);
            txtHigh.setTextSize(unselectedSize);
            txtMedium.setTextSize(unselectedSize);
            selectedPriority = MainActivity.priorityHash.get(priority).doubleValue();
            if (priority.equalsIgnoreCase("top")) {
                txtAll.setTextSize(unselectedSize);
                txtTop.setTextSize(selectedSize);
                txtHigh.setTextSize(unselectedSize);
                txtMedium.setTextSize(unselectedSize);
            }
            if (priority.equalsIgnoreCase("high")) {
                txtAll.setTextSize(unselectedSize);
                txtTop.setTextSize(unselectedSize);
                txtHigh.setTextSize(selectedSize);
                txtMedium.setTextSize(unselectedSize);
            }
            if (priority.equalsIgnoreCase("medium")) {
                txtAll.setTextSize(unselectedSize);
                txtTop.setTextSize(unselectedSize);
                txtHigh.setTextSize(unselectedSize);
                txtMedium.setTextSize(selectedSize);
            }

        }
        // The list gets a new object here rather than clear(), and the table is emptied so that
        // old rows are not shown while the reload runs.
        taskDetailModels = new ArrayList<>();
        if (tableLayout != null) {
            tableLayout.removeAllViews();
        }
        resetLoadMore();
        checkInternetAndLoadOwnerList();
    }

    /**
     * Switches the task type, resets the priority to "all" and reloads both the chart and the task
     * list from the first page, because the counts depend on the type.
     */
    public void setTaskType(String taskType) {
        if (taskType.equalsIgnoreCase("All")) {
            txtAllTask.setTextSize(selectedSize);
            txtCoordinatorTask.setTextSize(unselectedSize);
            txtOfficerTask.setTextSize(unselectedSize);
        }
        if (taskType.equalsIgnoreCase("Coordinator")) {
            txtAllTask.setTextSize(unselectedSize);
            txtCoordinatorTask.setTextSize(selectedSize);
            txtOfficerTask.setTextSize(unselectedSize);
        }
        if (taskType.equalsIgnoreCase("Officer")) {
            txtAllTask.setTextSize(unselectedSize);
            txtCoordinatorTask.setTextSize(unselectedSize);
            txtOfficerTask.setTextSize(selectedSize);
        }
        txtAll.setTextSize(selectedSize);
        txtTop.setTextSize(unselectedSize);
        txtHigh.setTextSize(unselectedSize);
        txtMedium.setTextSize(unselectedSize);

        selectedPriority = 0;

        // Assigned before the reloads below, which read this field.
        this.taskType = taskType;
        taskDetailModels = new ArrayList<>();
        if (tableLayout != null) {
            tableLayout.removeAllViews();
        }
        resetLoadMore();
        getMyTaskDashBoard();
        checkInternetAndLoadOwnerList();
    }
    /**
     * Permission results are handed to Nammu.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    /**
     * An idle timeout logs the user out.
     */
    @Override
    protected void onTimeout() {
        logout(getApplicationContext());
    }

    /**
     * The timeout length comes from TrackerConfig.time_out.
     */
    @Override
    protected long getTimeoutInSeconds() {
        return TrackerConfig.time_out;
    }

    /**
     * Builds the row views and attaches them to the table in onPostExecute, on the UI thread.
     */
    class CreateGridAsync extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        public CreateGridAsync(boolean addToAll) {

        }

        @Override
        protected String doInBackground(String... params) {
            // There is no background work to do. The view work happens in onPostExecute.
            return "done";
        }

        @Override
        protected void onPostExecute(String s) {
            // The rows are views, so they are built here on the UI thread.
            createTaskGrid();
            // Emptied first because createTaskGrid returns every row, so appending without
            // clearing would show the earlier rows twice.
            tableLayout.removeAllViews();
            for (int i = 0; i < tableRowList.size(); i++) {
                tableLayout.addView(tableRowList.get(i));
            }
            if (progressDialog != null & progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A size of one means only the header is present, so no task row exists.
            if (tableRowList.size() <= 1) {
                CommonFunctions.showAlert("Task Not Found", MyTaskActivity.this, new OnResponse<Boolean>() {
                    @Override
                    public void serviceResponse(Boolean args) {

                    }
                });
            }
            // Scrolls only after a Load More or a reload, and only when the target index exists in
            // tableRowList.
            if (tableRowList.size() > 1 && tableRowList.size() > scrollTo && scroll) {
                focusOnView();
            }
            txtCount.setText("Total Pending Tasks " + totalCount);
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            // Hides the soft keyboard before the progress dialog covers the screen.
            View view = MyTaskActivity.this.getCurrentFocus();
            if (view != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            progressDialog = new ProgressDialog(MyTaskActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // Cancelling the progress dialog cancels this task and closes the whole screen.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    cancel(true);
                    finish();
                }
            });
            super.onPreExecute();
        }
    }
}
