/*
 * Reads a dashboard JSON snapshot from shared preferences and parses it with Gson into
 * DashBoardDataModel. From that model it builds a priority pie chart, a pending-task total label
 * and a priority table. onCreate reads the two arguments and onCreateView loads the typefaces
 * before parsing and calling initializeViews, which fills the chart and table views it finds.
 * Tapping a pie slice or a table cell calls getTaskDetail, which runs SearchTaskAsync filtered by
 * priority and "Pending" status, caches the result and opens SearchTaskListActivity.
 * dashBoardDataModel is the state that the builders and the tap listeners share.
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

/**
 * Holds the parsed model, the views the builders write into and the last tapped slice, so view
 * setup and later tap handling work on the same state.
 */
public class PriorityReportFragment extends Fragment {
    /**
     * mParam1 is read back from ARG_PARAM1 and shown as the center text of the total-task chart;
     * mParam2 is read back from ARG_PARAM2 and parsed as the task owner id in getTaskDetail.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    /**
     * An empty or missing value gives owner id 0, and a non-numeric value makes Integer.parseInt
     * throw NumberFormatException when a search starts.
     */
    private String mParam2;
    private PieChart mStatusChart;
    private PieChart mTotalTaskChart;
    private TableLayout tableLayout;
    TextView txttotalTask;
    /**
     * Stays null until the stored JSON parses; on a JSONException initializeViews is not called,
     * so the charts and table stay unfilled.
     */
    DashBoardDataModel dashBoardDataModel;
    protected Typeface mTfRegular;
    protected Typeface mTfLight;


    public PriorityReportFragment() {
        // Required empty public constructor
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment PriorityReportFragment.
     */
    public static PriorityReportFragment newInstance(String param1, String param2) {
        // The values go into the argument Bundle instead of fields so the framework can restore
        // them when it re-creates the fragment.
        PriorityReportFragment fragment = new PriorityReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the bare constructor has no arguments, which leaves both
        // parameters null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            Log.e("Oncreate",mParam1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_graph_report, container, false);
        txttotalTask=(TextView)rootView.findViewById(R.id.txttotalTask);
        // Loaded before the label and the charts use them.
        mTfRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        mTfLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        txttotalTask.setTypeface(mTfRegular,Typeface.BOLD);

        // Whatever string is stored under DASH_BOARD_DETAIL must be a JSON object, or parsing
        // fails and the rootView is returned without data.
        String dashBoardData=SharedPreferenceData.getSharedPrefer(getActivity(),SharedPreferenceData.DASH_BOARD_DETAIL);
        try {
            // parse the dashboard JSON saved in shared preferences
            JSONObject jsDashBoardResponseArray = new JSONObject(dashBoardData);
            // The JSONObject step only checks that the text is an object before Gson maps it. Gson
            // then works from its re-serialized form.
            dashBoardDataModel = new Gson().fromJson(jsDashBoardResponseArray.toString(), DashBoardDataModel.class);
            initializeViews(rootView);
        } catch (JSONException e) {
            Logger.d(e.toString());
        }

        return rootView;
    }

    /**
     * Views are looked up first because each builder writes into them, and all three builders read
     * dashBoardDataModel, so this must run after it is set.
     */
    public void initializeViews(View rootView){
        mTotalTaskChart =(PieChart) rootView.findViewById(R.id.chartTotalTask);
        mStatusChart = (PieChart) rootView.findViewById(R.id.chartStatus);
        tableLayout=(TableLayout)rootView.findViewById(R.id.tableLayout) ;
        initlializeTotalTaskChart();
        initializeStatusChart();
        createPriorityTaskGrid();


    }

    /**
     * Each PriorityTaskPieChart row becomes one slice whose value is its task count and whose
     * label is its priority. A color is added only when the row has one, so colors can hold fewer
     * items than entries. Color.parseColor throws IllegalArgumentException for text it cannot
     * read, such as a color without its leading '#'.
     */
    public void initlializeTotalTaskChart(){
        ArrayList<Integer> colors = new ArrayList<Integer>();
        ArrayList<PieEntry> entries = new ArrayList<>();
        List<DashBoardDataModel.PriorityTaskPieChart> priorityTaskPieCharts=dashBoardDataModel.getPriorityTaskPieChart();
        for (int i=0;i<priorityTaskPieCharts.size();i++){
            DashBoardDataModel.PriorityTaskPieChart priorityTaskPieChart=priorityTaskPieCharts.get(i);
            entries.add(new PieEntry(priorityTaskPieChart.getTaskCnt(),priorityTaskPieChart.getPriority()));

            if (priorityTaskPieChart.getPriorityColor()!=null) {
                colors.add(Color.parseColor(priorityTaskPieChart.getPriorityColor().trim()));
            }
        }
        // setChartData places the legend below the chart center whatever position is passed in.
        setChartData(mParam1,mTotalTaskChart,entries,Legend.LegendPosition.RIGHT_OF_CHART_CENTER,colors);


    }

    /**
     * Sums the task counts of the pending status rows for the total label and picks a slice color
     * for each status.
     */
    public void initializeStatusChart(){

        // A row whose status color comes back empty from CommonFunctions.checkString takes the
        // pending_color or completed_color resource when its status is Pending or Completed. Any
        // other status without its own color adds no color.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        List<DashBoardDataModel.TotalTaskChart> totalTaskCharts=dashBoardDataModel.getTotalTaskChart();

        ArrayList<PieEntry> entries = new ArrayList<>();
        int totalTask=0;
        for (int i=0;i<totalTaskCharts.size();i++){

            entries.add(new PieEntry(totalTaskCharts.get(i).getTaskCnt(),totalTaskCharts.get(i).getStatus()));
            // For example, rows of 4 Pending and 6 Completed give a total of 4.
            if (totalTaskCharts.get(i).getStatus().equalsIgnoreCase("Pending"))
                totalTask+=totalTaskCharts.get(i).getTaskCnt();
            if (CommonFunctions.checkString(totalTaskCharts.get(i).getStatusColor(),"")
                    .equals("")){
                if (totalTaskCharts.get(i).getStatus().equalsIgnoreCase("Pending")){
                    colors.add(Color.parseColor(getString(R.string.pending_color)));
                }

                if (totalTaskCharts.get(i).getStatus().equalsIgnoreCase("completed"))
                colors.add(Color.parseColor(getString(R.string.completed_color)));
            }else{
                colors.add(Color.parseColor(totalTaskCharts.get(i).getStatusColor().trim()));
            }


        }

        // The label counts only pending tasks, so it can be smaller than the sum of all slices.
        txttotalTask.setText("Total Pending Tasks "+String.valueOf(totalTask));

    }

    /**
     * Styles the chart with a white hole and semi-transparent ring and turns off rotation and
     * slice text. It then wraps entries and colors in one data set and registers a listener that
     * turns a tapped slice into a task search.
     */
    public void setChartData(String title,PieChart pieChart, final ArrayList<PieEntry> entries
            ,Legend.LegendPosition position,ArrayList<Integer> colors) {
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
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);
        // A second animateY follows after the legend setup, with a 1500 ms duration.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

       Legend l = pieChart.getLegend();
       l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        pieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
       l.setTextSize(14f);
       l.setTextColor(Color.BLACK);

        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTypeface(mTfRegular);
        pieChart.setEntryLabelTextSize(15f);

        // An empty label keeps a data set title out of the legend.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);


        PieData data = new PieData(dataSet);
        data.setValueFormatter(new MyValueFormatter());
        data.setValueTextSize(13f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(mTfLight);
        pieChart.setData(data);

        pieChart.getLegend().getCalculatedLineSizes();

        // Clears any earlier highlight before the redraw, so a rebuilt chart starts with no slice
        // selected.
        pieChart.highlightValues(null);
        pieChart.invalidate();
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                // The tapped entry is the same object that was added to entries, so indexOf finds
                // its position.
                selectedEntry=((PieEntry)e);
                int index=entries.indexOf(selectedEntry);
                // The slice position picks the grid row at the same index, so slice order and
                // getPriorityTaskGrid order must match. For example, tapping the third slice,
                // index 2, opens the detail for the third grid row.
                final DashBoardDataModel.PriorityTaskGrid priorityTaskGrid=dashBoardDataModel.getPriorityTaskGrid().get(index);
                getTaskDetail(priorityTaskGrid.getPriority(),"Pending",
                        priorityTaskGrid.getPriorityid(),priorityTaskGrid.getSubTotal(),priorityTaskGrid.getPriorityColor());
            }
            @Override
            public void onNothingSelected() {

            }
        });

    }

    /**
     * The last tapped slice, written by the chart listener.
     */
    PieEntry selectedEntry;

    /**
     * Adds a two-column header row, then one row per grid item that has a priority, showing the
     * priority text in its own color and its pending count. Both cells start the same pending-task
     * search.
     */
    private TableLayout createPriorityTaskGrid(){
        TableRow.LayoutParams tableRowParams=new TableRow.LayoutParams();
        tableRowParams.setMargins(1,1,1,1);
        tableRowParams.weight = 1;

        List<DashBoardDataModel.PriorityTaskGrid> dataList=dashBoardDataModel.getPriorityTaskGrid();
        // table header

        String[] header={"Priority","Pending Tasks"};


        TableRow tableRowHeader = new TableRow(getActivity());
        int headerColor= Color.parseColor("#4D4D4D");
        int matchParent= TableRow.LayoutParams.MATCH_PARENT;
        for (int i = 0; i < header.length; i++) {


            TextView txtHead=TableHelper.addHeaderColumn(tableRowHeader,  header[i], headerColor, matchParent, Gravity.CENTER,getActivity());
            // setMaxWidth takes pixels, so the 180 cap does not scale with screen density.
            txtHead.setMaxWidth(180);



        }

        tableLayout.addView(tableRowHeader);




        for (int i=0;i<dataList.size();i++) {


            final DashBoardDataModel.PriorityTaskGrid priorityTaskGrid=dataList.get(i);
            // Rows with a null priority are skipped here, but the pie listener still indexes the
            // full list, so skipping does not shift that mapping.
            if (priorityTaskGrid.getPriority()!=null) {
                TableRow tableRow = new TableRow(getActivity());

                // A missing priority color falls back to black text.
                String taskColorPriority=CommonFunctions.checkString(priorityTaskGrid.getPriorityColor(),"#000000").trim();
                TextView txtPriority=TableHelper.addTextViewColumn(tableRow,priorityTaskGrid.getPriority(),Color.WHITE, matchParent, Gravity.CENTER,getActivity());
                txtPriority.setMaxWidth(180);
                txtPriority.setTextColor(Color.parseColor(taskColorPriority));

                // The Total row also gets this listener. getTaskDetail runs no search for a
                // priority named exactly "Total", while the underline check below ignores case.
                txtPriority.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getTaskDetail(priorityTaskGrid.getPriority(),"Pending",
                                priorityTaskGrid.getPriorityid(),priorityTaskGrid.getSubTotal(),priorityTaskGrid.getPriorityColor());
                    }
                });


                TextView txtPending=TableHelper.addTextViewColumn(tableRow,""+priorityTaskGrid.getPending(),
                        Color.parseColor(getActivity().getString(R.string.pending_color)), matchParent, Gravity.CENTER,getActivity());
                txtPending.setMaxWidth(180);
                txtPending.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getTaskDetail(priorityTaskGrid.getPriority(),"Pending",
                                priorityTaskGrid.getPriorityid(),priorityTaskGrid.getSubTotal(),priorityTaskGrid.getPriorityColor());
                    }
                });


                // underline clickable rows; the "Total" row is not clickable
                if (!priorityTaskGrid.getPriority().equalsIgnoreCase("Total")) {
                    txtPriority.setPaintFlags(txtPriority.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    txtPending.setPaintFlags(txtPending.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }

                tableLayout.addView(tableRow);

            }
        }


        // Returns the same tableLayout field it filled. initializeViews does not use the return
        // value.
        return tableLayout;
    }

    /**
     * Builds a search on the user's company with empty text and department filters, the given
     * status and the priority id. The owner id comes from mParam2, so "12" gives 12 and an empty
     * value gives 0. subTotal and colorPriority only feed the list screen's title and color.
     */
    public void getTaskDetail(final String priorityName, final String status, final Double priority, final int subTotal, final String colorPriority) {

        int taskOwnerID=0;
        if (!CommonFunctions.checkString(mParam2,"").equals("")){
            taskOwnerID=Integer.parseInt(mParam2);
        }
        final int companyId=MainActivity.userDetailModel.getCompanyID();
        SearchTaskAsync searchTaskAsync=new SearchTaskAsync(companyId,"","0",
                "","","","",
                "",taskOwnerID,status,0,priority,getActivity(), new OnResponse<String>() {
            @Override
            public void serviceResponse(final String searchDetail) {
                // If the response reports an expired token and the refresh succeeds, the same call
                // is issued again with identical arguments. The isRefreshToken check below keeps
                // the stale response from being handled as data.
                RefreshToken.refreshToken(searchDetail, getActivity(), new OnResponse<Boolean>() {
                    @Override
                    public void serviceResponse(Boolean refresh) {
                        if (refresh) getTaskDetail(priorityName, status, priority, subTotal,colorPriority);
                    }
                });

                boolean isRefreshToken = RefreshToken.isRefreshToken(searchDetail);

                if (!isRefreshToken) {
                    try {
                        JSONArray jsAuthResponseArray = new JSONArray(searchDetail);

                        // A first element carrying "result" is handed to parseResult as a service
                        // message. Any other array is treated as the task list. An empty array
                        // makes getJSONObject(0) throw, which lands in the catch below.
                        if (jsAuthResponseArray.getJSONObject(0).has("result")) {
                            CommonFunctions.parseResult(searchDetail, getActivity());

                        } else {
                            // The raw list is cached under SEARCH_DATA, and a request model with
                            // the same filters is rebuilt for the list screen to use.
                            SharedPreferenceData.setSharedPrefer(getActivity(), SharedPreferenceData.SEARCH_DATA, searchDetail);
                            SearchRequestModel searchRequestModel = new SearchRequestModel();
                            searchRequestModel.setCompanyID(companyId);
                            searchRequestModel.setTaskName("");
                            searchRequestModel.setDepartmentID("0");
                            searchRequestModel.setOtherDepartment("0");
                            searchRequestModel.setStatus(status);
                            searchRequestModel.setPriorityID(priority);
                            int taskOwnerID=0;
                            if (!CommonFunctions.checkString(mParam2,"").equals("")){
                                taskOwnerID=Integer.parseInt(mParam2);
                            }
                            searchRequestModel.setTaskOwnerID(taskOwnerID);
                            searchRequestModel.setShowPriorityLabel(false);
                            // The title reads " PRIORITY : " followed by the name, and subTotal is
                            // passed as text, so 7 becomes "7".
                            SearchTaskListActivity.startActivity(getActivity(),String.valueOf(subTotal)," PRIORITY : "+

                            priorityName,colorPriority,searchRequestModel);

                        }
                    } catch (JSONException e) {
                        // A response that is not a JSON array, or an empty one, is still passed to
                        // parseResult so its message can be shown.
                        CommonFunctions.parseResult(searchDetail, getActivity());
                        Logger.d(e.toString());
                    }

                }
            }
        });


        // The search only runs with a network connection. Offline, the internet_message string is
        // shown instead.
        if(CommonFunctions.haveInternet(getActivity()))
        {
            if(!priorityName.equals("Total"))
                searchTaskAsync.execute("");

        }else{
            String message=getString(R.string.internet_message);
            CommonFunctions.showNoInternetMessage(message,getActivity());

        }

    }


}
