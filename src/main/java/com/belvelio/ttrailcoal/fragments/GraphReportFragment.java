/*
 * Shows a task dashboard built from a JSON snapshot kept in shared preferences: a pie chart of
 * task counts by department, a pending-task total label, and a table of departments with their
 * pending counts. onCreateView parses the snapshot into the static dashBoardDataModel, then
 * initializeViews runs the builders, each of which reads that model. Tapping a chart slice or a
 * table cell calls getTaskDetail. It runs a search for that department's pending tasks, handles
 * token refresh, saves the response and opens the search results screen. The two fragment
 * arguments supply the department chart's center text and the task owner ID used in searches.
 */
package com.belvelio.ttrailcoal.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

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
import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.activity.MainActivity;
import com.belvelio.ttrailcoal.activity.SearchTaskListActivity;
import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.commonutill.Logger;
import com.belvelio.ttrailcoal.commonutill.MyValueFormatter;
import com.belvelio.ttrailcoal.commonutill.SharedPreferenceData;
import com.belvelio.ttrailcoal.commonutill.TableHelper;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.datasync.SearchTaskAsync;
import com.belvelio.ttrailcoal.datasync.filedownload.RefreshToken;
import com.belvelio.ttrailcoal.model.DashBoardDataModel;
import com.belvelio.ttrailcoal.model.SearchRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphReportFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores the two strings that onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * mParam1 becomes the center text of the department chart; mParam2 is parsed in getTaskDetail
     * as an integer task owner ID, and an empty value gives 0.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Holds the last slice tapped on a chart; it is set in the selection listener.
     */
    PieEntry p;
    protected Typeface mTfRegular;
    protected Typeface mTfLight;
    private PieChart mTotalTaskChart,mStatusChart;
    private TableLayout tableLayout;
    TextView txttotalTask;
    /**
     * Public and static, so the parsed model is shared by all instances; each onCreateView
     * overwrites it only when parsing succeeds.
     */
    public static DashBoardDataModel dashBoardDataModel;

    /**
     * Packs both strings into the argument bundle, which the framework keeps across fragment
     * recreation and onCreate reads back.
     */
    public static GraphReportFragment newInstance(String param1, String param2) {
        GraphReportFragment fragment = new GraphReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when a bundle was set, as newInstance does; otherwise both params
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            Log.e("Oncreate", mParam1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_graph_report, container, false);
        txttotalTask = (TextView) rootView.findViewById(R.id.txttotalTask);
        // Loaded before the label and the charts use them.
        mTfRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        mTfLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        txttotalTask.setTypeface(mTfRegular, Typeface.BOLD);
        String dashBoardData = SharedPreferenceData.getSharedPrefer
                (getActivity(), SharedPreferenceData.DASH_BOARD_DETAIL);
        try {
            // Parsing into a JSONObject first makes malformed text raise a JSONException, which is
            // only logged; the static model then keeps whatever it held before.
            JSONObject jsDashBoardResponseArray = new JSONObject(dashBoardData);
            Gson gson = new Gson();
            dashBoardDataModel = gson.fromJson(jsDashBoardResponseArray.toString(), DashBoardDataModel.class);
        } catch (JSONException exception) {
            Logger.d(exception.toString());
        }
        // Must come after parsing, since every builder it calls reads dashBoardDataModel.
        initializeViews(rootView);
        return rootView;
    }

    /**
     * Finds the two charts and the table, then fills them; each builder needs the view found here
     * before it runs.
     */
    public void initializeViews(View rootView) {
        mTotalTaskChart = (PieChart) rootView.findViewById(R.id.chartTotalTask);
        mStatusChart = (PieChart) rootView.findViewById(R.id.chartStatus);
        tableLayout = (TableLayout) rootView.findViewById(R.id.tableLayout);
        initlializeTotalTaskChart();
        initializeStatusChart();
        createDepartmentTaskGrid();
    }

    /**
     * Method for initialize Department wise chart
     */
    public void initlializeTotalTaskChart() {
        ArrayList<Integer> colors = new ArrayList<Integer>();
        ArrayList<PieEntry> entries = new ArrayList<>();
        // One slice per department: the task count is the slice value, the department name its
        // label, and the trimmed deptColor its color. Colors are added in the same order as
        // entries, so setChartData pairs them by position; an unparsable color string makes
        // Color.parseColor throw.
        List<DashBoardDataModel.DepartmentTaskPieChart> departmentTaskPieChartList = dashBoardDataModel.getDepartmentTaskPieChart();
        for (int i = 0; i < departmentTaskPieChartList.size(); i++) {
            DashBoardDataModel.DepartmentTaskPieChart taskData = departmentTaskPieChartList.get(i);
            String departmentName = taskData.getDepartment();
            if (departmentName.length() >= 16) {
            }
            entries.add(new PieEntry(taskData.getTaskCnt(), departmentName));
            colors.add(Color.parseColor(taskData.getDeptColor().trim()));
        }
        // mParam1 is passed as the title, which setChartData shows as the chart's center text.
        setChartData(mParam1, mTotalTaskChart, entries, Legend.LegendPosition.RIGHT_OF_CHART_CENTER, colors);
    }

    /**
     * Method for status wise chart: collects status colors and shows the pending task count
     */
    public void initializeStatusChart() {
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Builds one entry and at most one color per status, and totals the pending counts for the
        // label.
        List<DashBoardDataModel.TotalTaskChart> totalTaskCharts = dashBoardDataModel.getTotalTaskChart();
        ArrayList<PieEntry> entries = new ArrayList<>();
        int totalTask = 0;
        for (int i = 0; i < totalTaskCharts.size(); i++) {
            entries.add(new PieEntry(totalTaskCharts.get(i).getTaskCnt(), totalTaskCharts.get(i).getStatus()));
            // Sums the counts of the pending rows. For example, 4 Pending and 6 Completed show
            // "Total Pending Tasks 4".
            if (totalTaskCharts.get(i).getStatus().equalsIgnoreCase("Pending")) {
                totalTask = totalTask + totalTaskCharts.get(i).getTaskCnt();
            }
            // A blank statusColor falls back to a color from resources, but only for Pending or
            // completed, matched case-insensitively; any other status with a blank color adds no
            // color.
            if (CommonFunctions.checkString(totalTaskCharts.get(i).getStatusColor(), "").equals("")) {
                if (totalTaskCharts.get(i).getStatus().equalsIgnoreCase("Pending")) {
                    colors.add(Color.parseColor(getString(R.string.pending_color)));
                }
                if (totalTaskCharts.get(i).getStatus().equalsIgnoreCase("completed")) {
                    colors.add(Color.parseColor(getString(R.string.completed_color)));
                }
            } else {
                colors.add(Color.parseColor(totalTaskCharts.get(i).getStatusColor().trim()));
            }
        }
        txttotalTask.setText("Total Pending Tasks" + " " + String.valueOf(totalTask));
    }

    /**
     * Set chart data
     */

    public void setChartData(final String title, final PieChart pieChart, final ArrayList<PieEntry> entries, Legend.LegendPosition legendPosition, ArrayList<Integer> colors) {

        // Styles the chart as a donut, with a white hole at 58 percent of the radius and a
        // translucent ring out to 61. Slice text is hidden, rotation by touch is off and the
        // legend sits below the chart center. One data set built from entries and colors is then
        // attached and the chart is redrawn.
        pieChart.setDescription("");
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setCenterTextTypeface(mTfLight);
        pieChart.setCenterText(title);
        pieChart.setCenterTextSize(16f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setDrawSliceText(false);
        pieChart.setRotationAngle(0);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        pieChart.setRotationEnabled(false);
        Legend l = pieChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        pieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
        l.setTextSize(14f);
        l.setTextColor(Color.BLACK);


        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTypeface(mTfRegular);
        pieChart.setEntryLabelTextSize(15f);
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueTextSize(13f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(mTfLight);
        data.setValueFormatter(new MyValueFormatter());

        pieChart.setData(data);
        pieChart.getLegend().getCalculatedLineSizes();
        // Clears any highlight so no slice starts out selected after the data is replaced.
        pieChart.highlightValues(null);
        // Forces a redraw so the new data appears at once.
        pieChart.invalidate();
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                p = (PieEntry) e;
                // The slice's position in entries is used as the index into getDepartmentTaskGrid.
                // The chart list and the grid list must therefore name departments in the same
                // order, or a tap opens the wrong department.
                int dataListIndex = entries.indexOf(p);
                if (dataListIndex < entries.size()) {
                    final DashBoardDataModel.DepartmentTaskGrid departmentModel = dashBoardDataModel.getDepartmentTaskGrid().get(dataListIndex);
                    // A slice tap runs the same pending-task search as tapping that department's
                    // table row.
                    getTaskDetail(departmentModel.getDepartmentID(),
                            departmentModel.getDepartment(), "Pending", 0.0d, departmentModel.getSubTotal(), departmentModel.getDeptColor());
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * Create department wise task grid
     */
    private TableLayout createDepartmentTaskGrid() {
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
        tableRowParams.setMargins(1, 1, 1, 1);
        tableRowParams.weight = 1;
        List<DashBoardDataModel.DepartmentTaskGrid> dataList = dashBoardDataModel.getDepartmentTaskGrid();
        // The header row is added first, so data rows follow it in table order.
        final String[] headers = {"Ministry", "Pending Tasks"};
        TableRow tableRowHeader = new TableRow(getActivity());
        int headerColor = Color.parseColor("#4D4D4D");
        for (int c = 0; c < headers.length; c++) {
            TableHelper.addHeaderColumn(tableRowHeader, headers[c], headerColor, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, getActivity()).setMaxWidth(180);
        }
        tableLayout.addView(tableRowHeader);

        // One row per grid entry, each with a name cell and a pending-count cell; both cells open
        // the same pending-task search.
        for (int dataListIndex = 0; dataListIndex < dataList.size(); dataListIndex++) {
            final DashBoardDataModel.DepartmentTaskGrid departmentModel = dataList.get(dataListIndex);
            TableRow tableRow = new TableRow(getActivity());
            TextView txtDepartement = TableHelper.addTextViewColumn(tableRow, departmentModel.getDepartment(), Color.WHITE, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, getActivity());
            txtDepartement.setMaxWidth(180);
            txtDepartement.setClickable(true);
            // A blank deptColor falls back to "#000000" before parsing, so each row's name still
            // gets a color.
            txtDepartement.setTextColor(Color.parseColor(CommonFunctions.checkString(departmentModel.getDeptColor(),"#000000").trim()));
            txtDepartement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTaskDetail(departmentModel.getDepartmentID(),
                            departmentModel.getDepartment(), "Pending", 0.0d, departmentModel.getSubTotal(),departmentModel.getDeptColor());
                }
            });

            // The pending count is shown in the resource pending color, no matter what deptColor
            // holds.
            TextView txtPending = TableHelper.addTextViewColumn(tableRow, "" + departmentModel.getPending(), Color.parseColor(getString(R.string.pending_color)), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, getActivity());
            txtPending.setMaxWidth(180);
            txtPending.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTaskDetail(departmentModel.getDepartmentID(),
                            departmentModel.getDepartment(), "Pending", 0.0d, departmentModel.getSubTotal(),departmentModel.getDeptColor());
                }
            });

            // Every row except one named Total, in any case, is underlined to mark it as tappable.
            // getTaskDetail also sends no request when the name is exactly "Total".
            if(!departmentModel.getDepartment().equalsIgnoreCase("Total")){
                txtDepartement.setPaintFlags(txtDepartement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                txtPending.setPaintFlags(txtPending.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }

            tableLayout.addView(tableRow);
        }
        return tableLayout;
    }

    /**
     * Runs a pending-task search for one department. If the reply asks for a token refresh, the
     * same call is repeated after a successful refresh. Otherwise the reply is shown through
     * parseResult or opened in the search list screen.
     */
    public void getTaskDetail(final int departmentID, final String departmentName, final String status, final Double priority, final int subTotal, final String titleColor) {
        final int companyId = MainActivity.userDetailModel.getCompanyID();
        int taskOwnerID = 0;
        // An empty mParam2 leaves the owner ID at 0; otherwise it must parse as an int or parseInt
        // throws.
        if (!CommonFunctions.checkString(mParam2, "").equals("")) {
            taskOwnerID = Integer.parseInt(mParam2);
        }
        String departmentIDString = String.valueOf(departmentID);
        // A department named Other, in any case, is sent by the literal "Other" instead of its
        // numeric ID. For example, ID 7 named "other" sends "Other".
        if (departmentName.equalsIgnoreCase("Other")) {
            departmentIDString = "Other";
        }
        SearchTaskAsync searchTaskAsync = new SearchTaskAsync(companyId, "", departmentIDString, "", "", "", "", "", taskOwnerID,
                status, 0, priority, getActivity(), new OnResponse<String>()
        {
            @Override
            public void serviceResponse(final String searchDetail) {
                // When RefreshToken reports a successful refresh, the whole request is re-issued
                // with the same six arguments.
                RefreshToken.refreshToken(searchDetail, getActivity(), new OnResponse<Boolean>() {
                    @Override
                    public void serviceResponse(Boolean isRefresh) {
                        if(isRefresh){
                            getTaskDetail(departmentID, departmentName, status, priority, subTotal, titleColor);
                        }
                    }
                });
                // Only a reply that is not a refresh-token reply is parsed here, so a refresh
                // reply never reaches the list screen.
                boolean isRefreshToken = RefreshToken.isRefreshToken(searchDetail);
                if (!isRefreshToken) {
                    try {
                        JSONArray jsonArray = new JSONArray(searchDetail);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // A first element that carries "result" is passed to parseResult instead
                        // of being listed.
                        if (jsonObject.has("result")) {
                            CommonFunctions.parseResult(searchDetail, getActivity());
                        } else {
                            // Rebuilds the same filters the request used, with the same Other and
                            // owner-ID rules, for the list screen.
                            SearchRequestModel searchRequestModel = new SearchRequestModel();
                            searchRequestModel.setCompanyID(companyId);
                            searchRequestModel.setTaskName("");
                            String departmentIDString = String.valueOf(departmentID);
                            if (departmentName.equalsIgnoreCase("Other")) {
                                departmentIDString = "Other";
                            }
                            searchRequestModel.setDepartmentID(departmentIDString);
                            searchRequestModel.setStatus(status);
                            searchRequestModel.setPriorityID(priority);
                            int taskOwnerID = 0;
                            if (!CommonFunctions.checkString(mParam2, "").equals("")) {
                                taskOwnerID = Integer.parseInt(mParam2);
                            }
                            searchRequestModel.setTaskOwnerID(taskOwnerID);
                            searchRequestModel.setShowPriorityLabel(true);
                            // The raw reply is saved under SEARCH_DATA before the list screen
                            // starts.
                            SharedPreferenceData.setSharedPrefer(getActivity(), SharedPreferenceData.SEARCH_DATA, searchDetail);
                            // The subtotal goes as a string count, with the title "MINISTRY :
                            // name" shown in the department's color.
                            SearchTaskListActivity.startActivity(getActivity(), String.valueOf(subTotal), "MINISTRY" + " : " + departmentName, titleColor, searchRequestModel);
                        }
                    } catch (JSONException je) {
                        CommonFunctions.parseResult(searchDetail, getActivity());
                        Logger.d(je.toString());
                    }
                }
            }
        });
        // The search runs only with connectivity and when the name is not exactly "Total", which
        // is case-sensitive unlike the underline check; offline, the internet message is shown
        // instead.
        if (CommonFunctions.haveInternet(getActivity())) {
            if(!departmentName.equals("Total")) {
                searchTaskAsync.execute("");
            }
        } else {
            CommonFunctions.showNoInternetMessage(getString(R.string.internet_message), getActivity());
        }
    }

}
