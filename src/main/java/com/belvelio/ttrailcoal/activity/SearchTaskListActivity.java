/*
 * Shows a paged table of tasks from a search and lets the user load more pages, filter by priority
 * and open a task. onCreate takes the search request and titles from the intent and the first page
 * of tasks from a JSON array in shared preferences, then runs CreateGridAsync to build the table.
 * The load-more button, the priority labels and a RESULT_OK return from a launched screen all call
 * getNextTaskList. That method requests the FromRec..ToRec record window and adds the returned
 * tasks to the static taskDetailModels list before rebuilding the grid. The rebuild then scrolls
 * to a row chosen from scrollTo or lastClickedItem.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belvelio.ttrailcoal.commonutill.SharedPreferenceData;
import com.belvelio.ttrailcoal.commonutill.permissionsutill.Nammu;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.constants.TrackerConfig;
import com.belvelio.ttrailcoal.datasync.SearchTaskAsync;
import com.belvelio.ttrailcoal.datasync.filedownload.RefreshToken;
import com.belvelio.ttrailcoal.fragments.DocumentsDialog;
import com.belvelio.ttrailcoal.model.DashBoardDataModel;
import com.belvelio.ttrailcoal.model.SearchRequestModel;
import com.belvelio.ttrailcoal.model.TaskDetailModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchTaskListActivity extends TimeoutActivity implements View.OnClickListener {
	/**
	 * Static, so one map is shared by every instance of this screen and outlives any single
	 * instance.
	 */
	public static HashMap<String, String> statusColor = new HashMap<>();
	protected Typeface mTfRegular;
	protected Typeface mTfLight;
	/**
	 * Every loaded task in display order; the grid is always rebuilt from this list. Because it is
	 * static it keeps its contents after the activity is gone, so a parse failure in onCreate
	 * leaves the previous search's tasks in place.
	 */
	public static ArrayList<TaskDetailModel> taskDetailModels = new ArrayList<>();
	ScrollView scrollView;
	private TableLayout tableLayout;
	TextView txtPageTitle, txttotalTask;
	SearchRequestModel searchRequestModel;
	AppCompatButton txtLoadMore;
	String title;
	String colorTitle;
	int taskCount;
	TextView txtAll, txtTop, txtHigh, txtMedium;
	LinearLayout priorityLayout;
	/**
	 * A 1-based, inclusive record window for the next page of 10. It starts at 11..20 because
	 * onCreate already shows the first page. After each page it becomes size+1..size+10, so with
	 * 20 tasks loaded it is 21..30.
	 */
	int FromRec = 11, ToRec = 20;
	/**
	 * scroll decides whether the rebuild calls focusOnView. scrollTo is an index into
	 * tableRowList, where the header sits at index 0.
	 */
	boolean scroll = false;
	int scrollTo = 0;
	List<DashBoardDataModel.TotalTaskChart> totalTaskCharts = new ArrayList<>();
	ArrayList<TableRow> tableRowList = new ArrayList<>();
	/**
	 * 0.0 means all priorities. It is copied into the request before every fetch, so the filter
	 * applies to every later page.
	 */
	double selectedPriority = 0.0;
	/**
	 * The 1-based serial number of the row last opened, or -1 for none. That number is also the
	 * row's index in tableRowList, because the header takes index 0.
	 */
	int lastClickedItem = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_task_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// All four extras are set by startActivity; getExtras() returns null if this screen is
		// started without them.
		searchRequestModel = (SearchRequestModel) getIntent().getExtras().getSerializable("searchRequestModel");
		selectedPriority = searchRequestModel.getPriorityID();
		priorityLayout = (LinearLayout) findViewById(R.id.priorityLayout);

		if (searchRequestModel.isShowPriorityLabel()) {
			priorityLayout.setVisibility(View.VISIBLE);
		} else {
			priorityLayout.setVisibility(View.GONE);
		}


		txtAll = (TextView) findViewById(R.id.txtAll);
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtHigh = (TextView) findViewById(R.id.txtHigh);
		txtMedium = (TextView) findViewById(R.id.txtMedium);

		txtAll.setOnClickListener(this);
		txtTop.setOnClickListener(this);
		txtHigh.setOnClickListener(this);
		txtMedium.setOnClickListener(this);

		title = getIntent().getExtras().getString("title");
		colorTitle = getIntent().getExtras().getString("colorTitle");

		tableLayout = (TableLayout) findViewById(R.id.tableLayout);
		txtPageTitle = (TextView) findViewById(R.id.txtPageTitle);
		txtPageTitle.setText(title.toUpperCase());
		// parseColor throws IllegalArgumentException if colorTitle is not a colour string it
		// understands.
		txtPageTitle.setBackgroundColor(Color.parseColor(colorTitle.trim()));

		txttotalTask = (TextView) findViewById(R.id.txttotalTask);
		String totalTask = getIntent().getExtras().getString("totalTask");
		// Throws NumberFormatException if totalTask is not an integer. The value is then replaced
		// by the server total when the stored tasks carry one.
		taskCount = Integer.parseInt(totalTask);
		txttotalTask.setText("Total Pending Tasks: " + totalTask);
		txtLoadMore = (AppCompatButton) findViewById(R.id.txtLoadMore);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		txtLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scroll = true;
				getNextTaskList();
			}
		});


		mTfRegular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		mTfLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
		totalTaskCharts.clear();
		String searchDetail = SharedPreferenceData.getSharedPrefer(this, SharedPreferenceData.SEARCH_DATA);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Task List");
		try {
			JSONArray jsaTaskData = new JSONArray(searchDetail);
			taskDetailModels = new Gson().fromJson(jsaTaskData.toString(), new TypeToken<List<TaskDetailModel>>() {
			}.getType());
			// Fewer than 10 stored tasks means the first page was not full, so there is nothing
			// more to load.
			if (taskDetailModels.size() < 10) {
				txtLoadMore.setVisibility(View.GONE);
			}

			if (taskDetailModels.size() > 0) {
				// Every task row carries the overall total; the first row's value is used.
				taskCount = SearchTaskListActivity.taskDetailModels.get(0).getTotalCount();
			}
		} catch (JSONException e) {
			Logger.d(e.toString());
		}
		// Runs even if parsing failed, so the grid shows whatever taskDetailModels holds at that
		// point.
		CreateGridAsync createGridAsync = new CreateGridAsync(true);
		createGridAsync.execute("");
	}

	/**
	 * Rows are built and the table replaced in onPostExecute, on the UI thread.
	 */
	class CreateGridAsync extends AsyncTask<String, String, String> {
		/**
		 * Created and shown in onPreExecute and dismissed at the end of onPostExecute. Cancelling
		 * it also cancels the task and closes the screen.
		 */
		ProgressDialog progressDialog;
		public CreateGridAsync(boolean addToAll) {
		}

		@Override
		protected String doInBackground(String... params) {
			// Does no work; all view building must run on the UI thread in onPostExecute.
			return "done";
		}

		@Override
		protected void onPostExecute(String s) {
			createTaskGrid();
			tableLayout.removeAllViews();
			// The header row is always present, so a size of 1 means there are no task rows.
			if (tableRowList.size() > 1) {
				txttotalTask.setText("Total Pending Tasks: " + String.valueOf(taskCount));
				for (int i = 0; i < tableRowList.size(); i++) {
					tableLayout.addView(tableRowList.get(i));
				}
				// Keeps the scroll target inside the row list before focusOnView reads it.
				if (tableRowList.size() > scrollTo) {
					if (scroll)
						focusOnView();
				}
				// Once every task the server reported has been loaded, no further page can exist.
				if (SearchTaskListActivity.taskDetailModels.size() == taskCount) {
					txtLoadMore.setVisibility(View.GONE);
				}


			} else {

				CommonFunctions.showMessage("No Record Found",SearchTaskListActivity.this);


			}

			if (progressDialog != null & progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onPostExecute(s);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(SearchTaskListActivity.this);
			progressDialog.setMessage("Please Wait...");
			progressDialog.show();
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					CreateGridAsync.this.cancel(true);
					finish();
				}
			});
			super.onPreExecute();
		}
	}

	/**
	 * Rebuilds every row from taskDetailModels each time, header first, so rows always match the
	 * list order.
	 */
	private String createTaskGrid() {
		// Clears the rows and puts the header at index 0, so the task at list index i always sits
		// at row i+1.
		tableLayout.setBackgroundColor(Color.GRAY);
		tableRowList.clear();
		final TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
		tableRowParams.setMargins(1, 1, 1, 1);
		tableRowParams.weight = 1;

		TableRow tableRowHeader = (TableRow) LayoutInflater.from(this).inflate(R.layout.task_list_header, null);
		tableRowList.add(tableRowHeader);


		for (int dataListIndex = 0; dataListIndex < taskDetailModels.size(); dataListIndex++) {
			final TaskDetailModel taskDetailModel = taskDetailModels.get(dataListIndex);
			TableRow tableRow = (TableRow) LayoutInflater.from(this).inflate(R.layout.task_list_item, null);
			TextView txtSono = (TextView) tableRow.findViewById(R.id.txtSNo);
			txtSono.setText(String.valueOf(dataListIndex + 1));
			// Each task's priority colour must be a colour string that parseColor accepts, or the
			// rebuild throws.
			txtSono.setBackgroundColor(Color.parseColor(taskDetailModel.getPriorityColor()));
			String taskName = CommonFunctions.capitalFirstLetter(CommonFunctions.checkString(taskDetailModel.getTaskName(), "N/A"));
			TextView txtTaskName = (TextView)tableRow.findViewById(R.id.txtTaskName);
			txtTaskName.setText(taskName);
			txtTaskName.setTypeface(null, Typeface.NORMAL);

			ImageView imgAttachment = (ImageView) tableRow.findViewById(R.id.attachment);
			// The attachment icon is active only when the attachment field is non-empty after the
			// "" fallback; otherwise it is hidden.
			if (!CommonFunctions.checkString(taskDetailModel.getAttachment(),"").equals("")){
				imgAttachment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CommonFunctions.haveInternet(SearchTaskListActivity.this)) {
							FragmentManager fm = getSupportFragmentManager();
							// The dialog receives the task ID as a string; without a connection
							// only a message is shown.
							DocumentsDialog documentsDialog = DocumentsDialog.newInstance(String.valueOf(taskDetailModel.getTaskID()));
							documentsDialog.show(fm, "fragment_document");
						} else {
							CommonFunctions.showNoInternetMessage(getString(R.string.internet_message), SearchTaskListActivity.this);
						}
					}
				});
			}
			else{
				imgAttachment.setVisibility(View.GONE);
			}


			tableRowList.add(tableRow);
			// The serial number and list size are written back into the model, so the model passed
			// to TaskDetailActivity carries them and the click handler can read snNo.
			taskDetailModel.setSnNo(dataListIndex + 1);
			taskDetailModel.setCnt(taskDetailModels.size());
			tableRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saved so that focusOnView can return to this row after the detail screen
					// sends back RESULT_OK.
					lastClickedItem = taskDetailModel.getSnNo();
					TaskDetailActivity.startActivity(SearchTaskListActivity.this,
							taskDetailModel, "", "global");
				}
			});


		}

		return "done";
	}


	private final void focusOnView() {
		// Posting delays the scroll until after layout; before layout every row's getBottom() is
		// 0.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				Log.e("scrollTo", String.valueOf(scrollTo));
				if (lastClickedItem == -1) {
					// With 10 tasks already shown, scrollTo is 10, the last old row. Scrolling to
					// its bottom puts the first new row at the top of the view.
					scrollView.scrollTo(0, tableRowList.get(scrollTo).getBottom());
				} else {
					if (tableRowList.size() > 0) {
						// Uses the bottom of the row above the clicked row, which places the
						// clicked row at the top. If the list shrank, for example a last click of
						// 25 with only 21 rows, it scrolls to the last row instead. Either way the
						// stored click is then cleared.
						if (lastClickedItem - 1 >= tableRowList.size()) {
							scrollView.scrollTo(0, tableRowList.get(tableRowList.size() - 1).getBottom());
							lastClickedItem = -1;
						} else {
							scrollView.scrollTo(0, tableRowList.get(lastClickedItem - 1).getBottom());
							lastClickedItem = -1;
						}
					}

				}
			}
		});
	}


	/**
	 * The context must be an Activity because of the cast. Request code 102 lets the caller
	 * receive this screen's result.
	 */
	public static void startActivity(Context context, String totalTask, String title,
									 String colorTitle, SearchRequestModel searchRequestModel) {
		Intent intent = new Intent(context, SearchTaskListActivity.class);
		intent.putExtra("totalTask", totalTask);
		intent.putExtra("title", title);
		intent.putExtra("colorTitle", colorTitle);
		intent.putExtra("searchRequestModel", searchRequestModel);

		((Activity) context).startActivityForResult(intent, 102);
	}

	public void getNextTaskList() {
		searchRequestModel.setPriorityID(selectedPriority);
		SearchTaskAsync searchTaskAsync = new SearchTaskAsync(searchRequestModel.getCompanyID(), searchRequestModel.getDepartmentID(),
				searchRequestModel.getOtherDepartment(), searchRequestModel.getTaskOwnerID(),
				searchRequestModel.getStatus(), searchRequestModel.getCoordinatorID(), searchRequestModel.getPriorityID(),
				String.valueOf(FromRec), String.valueOf(ToRec), this, new OnResponse<String>() {
			@Override
			public void serviceResponse(String searchDetail) {
				// If a token refresh happens, the whole request is sent again. The response that
				// triggered the refresh is not parsed, because of the isRefreshToken check below.
				RefreshToken.refreshToken(searchDetail, SearchTaskListActivity.this, new OnResponse<Boolean>() {
					@Override
					public void serviceResponse(Boolean refresh) {
						if (refresh) {
							getNextTaskList();
						}
					}
				});
				if (!RefreshToken.isRefreshToken(searchDetail)) {
					try {
						JSONArray jsDashBoardResponseArray = new JSONArray(searchDetail);
						// A first element with a "result" key is a server message rather than
						// tasks. parseResult handles it, and the screen shows zero tasks with no
						// load-more button.
						if (jsDashBoardResponseArray.getJSONObject(0).has("result")) {
							CommonFunctions.parseResult(searchDetail, SearchTaskListActivity.this);
							txtLoadMore.setVisibility(View.GONE);
							txttotalTask.setText("Total Pending Tasks 0");

						} else {
							ArrayList<TaskDetailModel> taskListNew = new Gson().fromJson(
									jsDashBoardResponseArray.toString(), new TypeToken<List<TaskDetailModel>>() {
							}.getType());
							if (taskListNew.size() > 0) {
								if (taskListNew.size() > 0) {
									taskCount = taskListNew.get(0).getTotalCount();
								}
								if (scroll) {
									// The old size is the row index of the last task shown before
									// this page, because the header takes index 0.
									scrollTo = taskDetailModels.size();
								}
								// The new page is added before the rebuild so the grid includes
								// it. FromRec and ToRec are advanced only after execute, which is
								// fine because the rebuild does not read them. For example, 10
								// tasks plus 10 new ones gives a next window of 21..30.
								taskDetailModels.addAll(taskListNew);
								CreateGridAsync createGridAsync = new CreateGridAsync(true);
								createGridAsync.execute("");
								FromRec = taskDetailModels.size() + 1;
								ToRec = taskDetailModels.size() + 10;
								if (taskListNew.size() < 10) {
									txtLoadMore.setVisibility(View.GONE);
								}
								if (taskDetailModels.size() == taskCount) {
									txtLoadMore.setVisibility(View.GONE);
								}
							} else {
								isRecordAvailable = false;
								// An empty page leaves the list and the window unchanged.
								Toast.makeText(SearchTaskListActivity.this, "No More Task", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						// A response that is not a JSON array is handed to parseResult.
						CommonFunctions.parseResult(searchDetail, SearchTaskListActivity.this);
						Logger.d(e.toString());
					}
					if (SearchTaskListActivity.taskDetailModels.size() == taskCount) {
						txtLoadMore.setVisibility(View.GONE);
					}
				}
			}
		});
		// The request is built first but sent only when the device is online; otherwise nothing is
		// fetched.
		if (CommonFunctions.haveInternet(this)) {
			searchTaskAsync.execute("");
		} else {
			CommonFunctions.showNoInternetMessage(getString(R.string.internet_message), this);
		}
	}

	boolean isRecordAvailable;

	/**
	 * Starts the list again from record 1 with the chosen priority, and enlarges the chosen label
	 * to 20 while the others drop to 16.
	 */
	public void priorityFilter(String priority) {
		txtLoadMore.setVisibility(View.VISIBLE);
		taskDetailModels.clear();
		if (tableLayout != null) {
			tableLayout.removeAllViews();
		}

		if (priority.equalsIgnoreCase("all")) {
			txtAll.setTextSize(20);
			txtTop.setTextSize(16);
			txtHigh.setTextSize(16);
			txtMedium.setTextSize(16);
			selectedPriority = 0.0;
		} else {
			txtAll.setTextSize(16);
			txtTop.setTextSize(16);
			txtHigh.setTextSize(16);
			txtMedium.setTextSize(16);
			// The key is the exact string passed in ("Top", "High" or "Medium"); a null result
			// from the lookup throws NullPointerException on doubleValue().
			selectedPriority = MainActivity.priorityHash.get(priority).doubleValue();

			if (priority.equalsIgnoreCase("top")) {
				txtAll.setTextSize(16);
				txtTop.setTextSize(20);
				txtHigh.setTextSize(16);
				txtMedium.setTextSize(16);
			}
			if (priority.equalsIgnoreCase("high")) {
				txtAll.setTextSize(16);
				txtTop.setTextSize(16);
				txtHigh.setTextSize(20);
				txtMedium.setTextSize(16);
			}
			if (priority.equalsIgnoreCase("medium")) {
				txtAll.setTextSize(16);
				txtTop.setTextSize(16);
				txtHigh.setTextSize(16);
				txtMedium.setTextSize(20);
			}

		}
		// Gives the static field a fresh list after clearing the old one.
		taskDetailModels = new ArrayList<>();
		resetLoadMore();
		getNextTaskList();
	}

	/**
	 * Resets to the first window, 1..10, with no scrolling after the rebuild.
	 */
	public void resetLoadMore() {
		FromRec = 1;
		ToRec = 10;
		scrollTo = 0;
		scroll = false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// Both the home button and the back button return RESULT_OK to the caller.
			setResult(RESULT_OK);
			finish();
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.filter_menu, menu);
		if (!searchRequestModel.isShowPriorityLabel()) {
			// The first menu item is hidden whenever the priority labels are hidden.
			menu.getItem(0).setVisible(false);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads every page already shown in one request. With 20 tasks loaded the window was
		// 21..30 and becomes 1..20. scroll is set so that the rebuild can bring back
		// lastClickedItem. RESULT_OK is also passed on to this screen's caller.
		if (resultCode == RESULT_OK) {
			FromRec = 1;
			ToRec -= 10;
			scrollTo = -1;
			scroll = true;
			taskDetailModels.clear();
			txtLoadMore.setVisibility(View.VISIBLE);
			if (tableLayout != null) {
				tableLayout.removeAllViews();
			}
			getNextTaskList();
			setResult(RESULT_OK);
		} else {
			// Any other result forgets the clicked row so that it is not used later.
			lastClickedItem = -1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txtAll:
				// Clearing the click first stops a later scroll from aiming at a row from the
				// previous filter.
				lastClickedItem = -1;
				priorityFilter("all");
				break;

			case R.id.txtTop:
				lastClickedItem = -1;
				priorityFilter("Top");
				lastClickedItem = -1;
				break;
			case R.id.txtHigh:
				lastClickedItem = -1;
				priorityFilter("High");
				break;
			case R.id.txtMedium:
				lastClickedItem = -1;
				priorityFilter("Medium");
				break;

			default:
				break;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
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
