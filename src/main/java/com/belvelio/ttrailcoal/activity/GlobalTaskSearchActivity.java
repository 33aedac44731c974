/*
 * Shows the tasks that match a search keyword in a paged table and lets the user narrow them by
 * priority. The keyword arrives as an intent extra, and each page request sends the current
 * priority and record range to GlobalTaskSearchAsync. Its JSON reply is appended to the shared
 * task list, and a CreateGridAsync pass then rebuilds every table row on the UI thread. Load more,
 * the priority tabs, the filter menu and a successful return from the detail screen all change the
 * range, scroll and filter fields and then call checkInternetAndLoadOwnerList again, which is the
 * one entry point for fetching.
 */
package com.belvelio.ttrailcoal.activity;

import android.app.AlertDialog;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.commonutill.Logger;
import com.belvelio.ttrailcoal.commonutill.permissionsutill.Nammu;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.datasync.filedownload.RefreshToken;
import com.belvelio.ttrailcoal.constants.TrackerConfig;
import com.belvelio.ttrailcoal.datasync.GlobalTaskSearchAsync;
import com.belvelio.ttrailcoal.fragments.DocumentsDialog;
import com.belvelio.ttrailcoal.model.TaskDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GlobalTaskSearchActivity extends TimeoutActivity implements View.OnClickListener {

    TextView txtAll, txtTop, txtHigh, txtMedium;
    AppCompatButton txtLoadMore;
    TextView pageTitle;
    TextView txtCount;
    ScrollView scrollView;


    String searchQuery;
    private TableLayout tableLayout;
    /**
     * Cleared when a non-empty reply yields no tasks; nothing in this class reads it.
     */
    boolean isRecordAvailable;
    /**
     * Taken from the first task of each non-empty page; the text under the table shows it, and
     * Load more hides once the list reaches this size.
     */
    int totalCount;
    /**
     * Static, so it outlives an instance; onCreate replaces it so a new screen starts empty, and
     * priorityFilter replaces it when the filter changes.
     */
    public static ArrayList<TaskDetailModel> taskDetailModels = new ArrayList<>();
    /**
     * FromRec and ToRec are the 1-based record range of the next request, ten records wide unless
     * onActivityResult widens it.
     */
    int FromRec = 1;
    int ToRec = 10;
    /**
     * Index into tableRowList that a load-more refresh scrolls to; index 0 is the header row, so
     * an index equal to the old task count is the last row shown before the new page.
     */
    int scrollTo = 0;
    /**
     * Set by Load more and by a returning detail screen so that the next grid build scrolls;
     * resetLoadMore clears it.
     */
    boolean scroll = false;
    ArrayList<TableRow> tableRowList = new ArrayList<>();

    /**
     * Priority value sent with each request; 0 stands for all priorities, other values come from
     * MainActivity.priorityHash.
     */
    double selectedPriority = 0;
    private static final CharSequence[] OPTION_ITEMS = {"Top", "High", "Medium", "All"};

    /**
     * Serial number (1-based) of the last tapped row, or -1 when the next scroll should use
     * scrollTo instead.
     */
    int lastClickedItem = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_task_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtAll=(TextView)findViewById(R.id.txtAll);
        txtTop= (TextView) findViewById(R.id.txtTop);
        txtHigh=(TextView)findViewById(R.id.txtHigh);
        txtMedium= (TextView) findViewById(R.id.txtMedium);

        txtAll.setOnClickListener(this);
        txtTop.setOnClickListener(this);
        txtHigh.setOnClickListener(this);
        txtMedium.setOnClickListener(this);

        tableLayout = (TableLayout) findViewById(R.id.tableLayout);
        pageTitle = (TextView) findViewById(R.id.txtPageTitle);
        txtCount = (TextView) findViewById(R.id.txttotalTask);


        // The extra key must match the one startActivity writes.
        searchQuery = getIntent().getExtras().getString("searchquery");
        taskDetailModels = new ArrayList<>();

        pageTitle.setText("Keywords :" + CommonFunctions.capitalFirstLetter(searchQuery));
        // The first request uses the initial range 1 to 10 with priority 0.
        checkInternetAndLoadOwnerList(searchQuery);

        txtLoadMore = (AppCompatButton) findViewById(R.id.txtLoadMore);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        txtLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With scroll set, the reply records the old list size in scrollTo so the view
                // moves to where the new rows begin.
                scroll = true;
                checkInternetAndLoadOwnerList(searchQuery);
            }
        });

    }



    /**
     * Launch helper that packs the keyword under the key onCreate reads.
     */
    public static void startActivity(Context mContext, String searchQuery) {
        Intent intent = new Intent(mContext, GlobalTaskSearchActivity.class);
        intent.putExtra("searchquery", searchQuery);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txtAll:{
                // Each tab clears the tapped-row marker so that any later scroll uses scrollTo
                // rather than an old row.
                lastClickedItem = -1;
                priorityFilter("all");
                break;
            }
            case R.id.txtTop:{
                lastClickedItem = -1;
                priorityFilter("Top");
                break;
            }
            case R.id.txtHigh:{
                lastClickedItem = -1;
                priorityFilter("High");
                break;
            }
            case R.id.txtMedium: {
                lastClickedItem = -1;
                priorityFilter("Medium");
                break;
            }
        }
    }

    /**
     * Rebuilds tableRowList from the whole task list, with the header at index 0 so task i sits at
     * index i + 1; it touches no attached view except the table background. It also writes each
     * model's serial number and the list size back into the model before the row is shown.
     */
    private String createTaskGrid() {
        tableLayout.setBackgroundColor(Color.GRAY);
        tableRowList.clear();
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
        tableRowParams.setMargins(1, 1, 1, 1);
        tableRowParams.weight = 1;
        TableRow tableRowHeader = (TableRow) LayoutInflater.from(this).inflate(R.layout.task_list_header, null);
        tableRowList.add(tableRowHeader);
        for (int dataListIndex = 0; dataListIndex < taskDetailModels.size(); dataListIndex++) {

            final TaskDetailModel taskDetailModel = taskDetailModels.get(dataListIndex);
            TableRow tableRow;
            tableRow = (TableRow) LayoutInflater.from(this).inflate(R.layout.task_list_item, null);
            TextView txtSono = (TextView) tableRow.findViewById(R.id.txtSNo);
            txtSono.setText(String.valueOf(dataListIndex + 1));
            // The model's priority color string is parsed here, so it must be a format
            // Color.parseColor accepts.
            txtSono.setBackgroundColor(Color.parseColor(taskDetailModel.getPriorityColor()));
            String taskName = CommonFunctions.capitalFirstLetter(CommonFunctions.checkString(taskDetailModel.getTaskName(), "N/A"));
            TextView txtTaskName = (TextView) tableRow.findViewById(R.id.txtTaskName);
            txtTaskName.setText(taskName);
            txtTaskName.setTypeface(null, Typeface.NORMAL);
            ImageView imgAttachment = (ImageView) tableRow.findViewById(R.id.attachment);
            // A missing or empty attachment hides the icon; otherwise a tap opens the documents
            // dialog for that task ID, but only when the device is online.
            if (!CommonFunctions.checkString(taskDetailModel.getAttachment(), "").equals("")) {
                imgAttachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonFunctions.haveInternet(GlobalTaskSearchActivity.this)) {
                            FragmentManager fm = getSupportFragmentManager();
                            DocumentsDialog alertDialog = DocumentsDialog.
                                    newInstance(String.valueOf(taskDetailModel.getTaskID()));
                            alertDialog.show(fm, "fragment_document");
                        } else {
                            CommonFunctions.showNoInternetMessage(getString(R.string.internet_message), GlobalTaskSearchActivity.this);
                        }

                    }
                });


            } else {
                imgAttachment.setVisibility(View.GONE);
            }

            tableRowList.add(tableRow);
            taskDetailModel.setSnNo(dataListIndex + 1);
            taskDetailModel.setCnt(taskDetailModels.size());
            tableRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recording the serial number lets focusOnView return to this row when the
                    // detail screen reports a change.
                    lastClickedItem = taskDetailModel.getSnNo();
                    TaskDetailActivity.startActivity(
                            GlobalTaskSearchActivity.this,taskDetailModel,"","global");
                }
            });
        }
        return "done";
    }

    /**
     * On no connection, a Retry dialog calls this method again with the same term, and does so
     * each time the user picks Retry until a request can be sent.
     */
    public void checkInternetAndLoadOwnerList(final String SearchTerm) {
        if (CommonFunctions.haveInternet(this)) {
            globalTaskSearch(SearchTerm);
        } else {
            CommonFunctions.confirmationDialog("Retry", getString(R.string.no_internet_connection), getString(R.string.internet_message), new OnResponse<Boolean>() {
                @Override
                public void serviceResponse(Boolean isRetry) {
                    if (isRetry)
                        checkInternetAndLoadOwnerList(SearchTerm);
                }
            }, GlobalTaskSearchActivity.this);
        }
    }

    /**
     * Fetches the page FromRec to ToRec under selectedPriority and merges the reply into
     * taskDetailModels; the range fields are read when the task is built, so callers must set them
     * first.
     */
    public void globalTaskSearch(String query) {

        GlobalTaskSearchAsync globalTaskSearchAsync = new GlobalTaskSearchAsync(selectedPriority,query, FromRec, ToRec, this, new OnResponse<String>() {
            @Override
            public void serviceResponse(String searchDetail) {
                // An expired token is renewed and the same page asked for again.
                RefreshToken.refreshToken(searchDetail, GlobalTaskSearchActivity.this, new OnResponse<Boolean>() {
                    @Override
                    public void serviceResponse(Boolean refresh) {
                        if (refresh) {
                            globalTaskSearch(query);
                        }
                    }
                });
                // The refresh call above has already started a renewal, so a token reply must not
                // fall through to JSON parsing.
                if (RefreshToken.isRefreshToken(searchDetail)) {
                    return;
                }
                JSONArray jsDashBoardResponseArray;
                try {
                    jsDashBoardResponseArray = new JSONArray(searchDetail);
                    // A first object carrying "result" marks a reply with no tasks; that is final
                    // for the current range, so Load more is hidden.
                    if (jsDashBoardResponseArray.getJSONObject(0).has("result")) {
                        txtLoadMore.setVisibility(View.GONE);
                        if (taskDetailModels.size() == 0) {
                            // An empty list with no known total means the search found nothing,
                            // and the alert closes the screen; otherwise the server message is
                            // shown.
                            if (totalCount == 0)
                                CommonFunctions.showAlert("No Record Found", GlobalTaskSearchActivity.this, new OnResponse<Boolean>() {
                                    @Override
                                    public void serviceResponse(Boolean args) {
                                        finish();
                                    }
                                });
                            else
                                CommonFunctions.parseResult(searchDetail, GlobalTaskSearchActivity.this);
                            txtCount.setText("Total Pending Tasks 0");
                        }
                    } else {
                        ArrayList<TaskDetailModel> taskListNew = new Gson().fromJson(jsDashBoardResponseArray.toString(), new TypeToken<List<TaskDetailModel>>() {
                        }.getType());
                        if (taskListNew.size() > 0) {
                            // Every task carries the overall count, so the first one is enough.
                            totalCount = taskListNew.get(0).getTotalCount();
                            if (scroll) {
                                scrollTo = taskDetailModels.size();
                            }
                            // Pages are appended, and the grid is rebuilt from the full list
                            // rather than just the new page.
                            taskDetailModels.addAll(taskListNew);
                            CreateGridAsync createGridAsync = new CreateGridAsync(true);
                            createGridAsync.execute("");
                            // Example: after a first page of 10 tasks the next request asks for
                            // records 11 to 20.
                            FromRec = taskDetailModels.size() + 1;
                            ToRec = taskDetailModels.size() + 10;
                            // A page shorter than ten, or a list that has reached the total, means
                            // there is nothing further to load.
                            if (taskListNew.size() < 10) {
                                txtLoadMore.setVisibility(View.GONE);
                            }
                            if (taskDetailModels.size() == totalCount) {
                                txtLoadMore.setVisibility(View.GONE);
                            }
                        } else {
                            isRecordAvailable = false;
                            Toast.makeText(GlobalTaskSearchActivity.this, "No More Task", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not a JSON array is handed to parseResult, which presumably
                    // shows the server's message.
                    CommonFunctions.parseResult(searchDetail, GlobalTaskSearchActivity.this);
                    Logger.d(e.toString());
                }

            }
        });
        if (CommonFunctions.haveInternet(this)) {
            globalTaskSearchAsync.execute("");
        } else {
            CommonFunctions.showNoInternetMessage(getString(R.string.internet_message), this);
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; the filter action opens the priority dialog; true is returned
        // for any item.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        if (item.getItemId() == R.id.action_filter) {
            showTaskFilterDialog();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_menu, menu);
        return true;
    }






    /**
     * The list index maps to the same order as OPTION_ITEMS, so reordering that array needs this
     * switch to change too. The dialog cannot be dismissed without a choice.
     */
    public void showTaskFilterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Filter Tasks");
        builder.setItems(OPTION_ITEMS, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                    case 0:
                        priorityFilter("Top");
                        break;
                    case 1:
                        priorityFilter("High");
                        break;
                    case 2:
                        priorityFilter("Medium");
                        break;

                    case 3:
                        priorityFilter("all");
                        break;
                }

            }
        });
        builder.setCancelable(false);
        builder.show();
    }



    /**
     * Highlights the chosen tab at 20sp against 16sp for the rest and sets selectedPriority. It
     * then drops the loaded tasks and rows and restarts paging from record 1.
     */
    public void priorityFilter(String priority) {
        txtLoadMore.setVisibility(View.VISIBLE);
        float selectedSize = 20;
        float unselectedSize = 16;
        if (priority.equalsIgnoreCase("all")) {
            txtAll.setTextSize(selectedSize);
            txtTop.setTextSize(unselectedSize);
            txtHigh.setTextSize(unselectedSize);
            txtMedium.setTextSize(unselectedSize);

            pageTitle.setText("Keywords :" + CommonFunctions.capitalFirstLetter(searchQuery));
            selectedPriority = 0;
        } else {
            txtAll.setTextSize(unselectedSize);
            txtTop.setTextSize(unselectedSize);
            txtHigh.setTextSize(unselectedSize);
            txtMedium.setTextSize(unselectedSize);

            // The name must be a key of MainActivity.priorityHash, as "Top", "High" and "Medium"
            // are passed here.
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
            pageTitle.setText("Keywords :" + CommonFunctions.capitalFirstLetter(searchQuery));
        }
        // A new list rather than clear(), so the old list object is left unchanged.
        taskDetailModels = new ArrayList<>();
        if (tableLayout != null) {
            tableLayout.removeAllViews();
        }
        resetLoadMore();
        checkInternetAndLoadOwnerList(searchQuery);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A changed task reloads everything already shown in one request. Example: after two pages
        // ToRec is 30, so the new range is 1 to 20.
        if (resultCode == RESULT_OK) {
            taskDetailModels.clear();
            FromRec = 1;
            ToRec = ToRec - 10;
            // With scroll set, scrollTo of -1 always passes the size check in onPostExecute, so
            // focusOnView runs and returns to the tapped row.
            scrollTo = -1;
            scroll = true;
            if (tableLayout != null) {
                tableLayout.removeAllViews();
            }
            checkInternetAndLoadOwnerList(searchQuery);
            // Passes the success on to whichever screen opened this one.
            setResult(RESULT_OK);
        } else {
            // No change, so the next scroll should not jump back to the tapped row.
            lastClickedItem = -1;
        }
    }

    /**
     * Puts paging back at its first page and turns off scrolling for the next build.
     */
    public void resetLoadMore() {
        FromRec = 1;
        ToRec = 10;
        scrollTo = 0;
        scroll = false;
        txtLoadMore.setVisibility(View.VISIBLE);
    }

    /**
     * Posting waits until the new rows are laid out, so getBottom has real values. Scrolling to
     * the bottom of the row before the target puts the target at the top of the view. Example:
     * lastClickedItem 5 uses index 4, the row of task 4.
     */
    private final void focusOnView() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                Log.e("scrollTo", String.valueOf(scrollTo));
                if(lastClickedItem==-1){
                    scrollView.scrollTo(0,tableRowList.get(scrollTo).getBottom());
                }else{
                    scrollView.scrollTo(0,tableRowList.get(lastClickedItem-1).getBottom());
                    // Reset so later load-more scrolls use scrollTo again.
                    lastClickedItem=-1;
                }

            }
        });
    }

    /**
     * Nothing is written to the bundle, and the superclass's saving is not invoked.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Runs no work off the UI thread; it only brackets the grid rebuild with a progress dialog.
     */
    class CreateGridAsync extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        public CreateGridAsync(boolean b) {

        }

        @Override
        protected String doInBackground(String... params) {
            return "done";
        }

        @Override
        protected void onPostExecute(String s) {
            // The rows are views, so they are built here on the UI thread.
            createTaskGrid();
            // Clearing first keeps rows from being added twice when the whole list is rebuilt.
            tableLayout.removeAllViews();
            for (int i = 0; i < tableRowList.size(); i++) {
                tableLayout.addView(tableRowList.get(i));
            }
            if (progressDialog !=null & progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Only the header row means the filtered list is empty.
            if (tableRowList.size() <= 1) {
                CommonFunctions.showAlert("Task Not Found", GlobalTaskSearchActivity.this, new OnResponse<Boolean>() {
                    @Override
                    public void serviceResponse(Boolean args) {
                    }
                });
            }
            if (tableRowList.size() > 1) {
                // Scrolls only when this build was asked for by Load more or a returning detail
                // screen, and when scrollTo points inside the row list.
                if (tableRowList.size() > scrollTo && scroll) {
                    focusOnView();
                }
            }
            // Shows the server's total, not the number of rows loaded.
            txtCount.setText("Total Pending Tasks " + totalCount);
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Runs only while some view holds focus, and hides the keyboard.
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // Cancelling the dialog with back cancels this task and closes the whole screen.
            progressDialog = new ProgressDialog(GlobalTaskSearchActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                    finish();
                }
            });
            super.onPreExecute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded to Nammu, which handles the requests.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected long getTimeoutInSeconds() {
        // TimeoutActivity uses this value for the idle limit; when it runs out, onTimeout logs the
        // user out through the application context.
        return TrackerConfig.time_out;
    }

    @Override
    protected void onTimeout() {
        logout(getApplicationContext());
    }

}
