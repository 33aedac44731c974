/*
 * Shows a company's task owners in a list that pages ten rows at a time from the server, with a
 * load-more button, a delayed search box in the action bar and a sync action. Requests start in
 * checkInternetAndLoadOwnerList, which offers a retry dialog when offline, then go to
 * downloadOwnerListData, whose callback either passes a server result message on, reruns after a
 * token refresh, or appends parsed rows to taskOwnerModels and moves the FromRec/ToRec window
 * forward. resetSearch must run before a fresh first page so that the window and the list start
 * empty. Search and close go through getList, which waits 500 ms on a Timer and then resets and
 * loads on the UI thread.
 */
package com.belvelio.ttrailcoal.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.activity.MainActivity;
import com.belvelio.ttrailcoal.activity.TaskOwnerWiseGraph;
import com.belvelio.ttrailcoal.adapter.OwnerItemRecyclerViewAdapter;
import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.commonutill.Logger;
import com.belvelio.ttrailcoal.commonutill.SoftKeyboardUtil;
import com.belvelio.ttrailcoal.constants.OnListFragmentInteractionListener;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.datasync.DownloadTaskOwnerAsync;
import com.belvelio.ttrailcoal.datasync.filedownload.RefreshToken;
import com.belvelio.ttrailcoal.model.TaskOwnerModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class TaskOwnerListFragment extends Fragment implements OnListFragmentInteractionListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    RecyclerView recyclerView;
    AppCompatButton txtLoadMore;
    OwnerItemRecyclerViewAdapter adapter;
    /**
     * FromRec..ToRec is the record window sent with each request: it starts at 1..10 and moves by
     * 10 after each full page, so the second load asks for 11..20. TotalCount is taken from the
     * first loaded row.
     */
    int FromRec = 1, ToRec = 10,TotalCount;
    /**
     * Rows loaded so far, shown by the adapter; every clear or addAll here is followed by
     * notifyDataSetChanged so the list redraws.
     */
    ArrayList<TaskOwnerModel> taskOwnerModels = new ArrayList<TaskOwnerModel>();
    boolean isSearch = false,isScroll;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TaskOwnerListFragment() {
    }

    /**
     * The column count picks the layout in onCreateView: 1 or less gives a vertical list, and
     * anything more gives a grid with that many columns.
     */
    @SuppressWarnings("unused")
    public static TaskOwnerListFragment newInstance(int columnCount) {
        TaskOwnerListFragment fragment = new TaskOwnerListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_owner_list, container, false);

        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // A view made again for a kept fragment keeps its adapter and loads the first page afresh.
        recyclerView.setAdapter(adapter);

        txtLoadMore = (AppCompatButton) view.findViewById(R.id.txtLoadMore);
        txtLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks this load as a next page, so the list scrolls to the first new row once it
                // arrives.
                isScroll = true;
                checkInternetAndLoadOwnerList("");
            }
        });
        // Rewinds to rows 1..10 and empties the list before the first load, so a recreated view
        // never appends to old rows.
        resetSearch();
        checkInternetAndLoadOwnerList("");

        //Added to show search option in action bar
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * When offline, a Retry answer calls this method again, so the check repeats until a
     * connection is found or the user declines; the search term is carried through each retry.
     */
    public void checkInternetAndLoadOwnerList(final String SearchTerm) {
        if (CommonFunctions.haveInternet(getActivity()))
            downloadOwnerListData(SearchTerm);
        else
            CommonFunctions.confirmationDialog("Retry", getString(R.string.no_internet_connection), getString(R.string.internet_message), new OnResponse<Boolean>() {
                @Override
                public void serviceResponse(Boolean isRetry) {
                    if (isRetry)
                        checkInternetAndLoadOwnerList(SearchTerm);
                }
            },getActivity());
    }

    public void downloadOwnerListData(final String SearchTerm) {

        // The callback may call this method again after a token refresh, which reuses the current
        // FromRec/ToRec and the same search term.
        DownloadTaskOwnerAsync downloadTaskOwnerAsync = new DownloadTaskOwnerAsync(getActivity(),new OnResponse<String>() {
            @Override
            public void serviceResponse(String response) {
                RefreshToken.refreshToken(response,getActivity(),new OnResponse<Boolean>() {
                    @Override
                    public void serviceResponse(Boolean refresh) {
                        if (refresh)
                            downloadOwnerListData(SearchTerm);
                    }
                });

                // A response that RefreshToken treats as a token reply is not parsed here; the
                // refresh callback above handles the reload.
                boolean isRefreshToken = RefreshToken.isRefreshToken(response);

                if (!isRefreshToken) {
                    TotalCount = 0;
                    try {
                        JSONArray jsaOwnerData = new JSONArray(response);
                        // A first object carrying "result" marks a server message rather than
                        // owner rows. An empty array makes getJSONObject(0) throw JSONException,
                        // which is logged below and leaves the list untouched.
                        if (jsaOwnerData.getJSONObject(0).has("result")) {
                            // For a search, old rows are cleared first, so a result message shows
                            // over an empty list rather than over stale rows.
                            if (!SearchTerm.equals("")) {//Use in search
                                taskOwnerModels.clear();
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                                txtLoadMore.setVisibility(View.GONE);
                                CommonFunctions.parseResult(response, getActivity());
                            } else {
                                txtLoadMore.setVisibility(View.GONE);
                                CommonFunctions.parseResult(response, getActivity());
                            }
                        } else {
                            ArrayList<TaskOwnerModel> taskOwnerModelsNew = (ArrayList<TaskOwnerModel>) new Gson().fromJson(jsaOwnerData.toString(),
                                    new TypeToken<List<TaskOwnerModel>>() {
                                    }.getType());

                            // The old size is the index of the first appended row; with 10 rows
                            // already shown and 10 more arriving, the scroll target is position
                            // 10.
                            int scrollTo = taskOwnerModels.size();
                            taskOwnerModels.addAll(taskOwnerModelsNew);
                            TotalCount = taskOwnerModels.get(0).getTotalCount();
                            // A page shorter than 10 rows is taken as the last one. A full page
                            // moves the window forward and shows load-more, but only when no
                            // search term is set.
                            if (taskOwnerModelsNew.size() < 10) {
                                txtLoadMore.setVisibility(View.GONE);
                            } else {
                                FromRec = FromRec + 10;
                                ToRec = ToRec + 10;
                                if (SearchTerm.equals("")){
                                    txtLoadMore.setVisibility(View.VISIBLE);
                                }
                            }

                            // Even after a full page, load-more is hidden once the rows held match
                            // the server's total, for example 20 of 20.
                            if (TotalCount == taskOwnerModels.size()) {
                                txtLoadMore.setVisibility(View.GONE);
                            }

                            // The adapter is built on the first successful load and reused after
                            // that; later loads only notify it.
                            if (adapter == null) {
                                adapter = new OwnerItemRecyclerViewAdapter(taskOwnerModels, TaskOwnerListFragment.this,getActivity());
                                recyclerView.setAdapter(adapter);
                            } else
                                adapter.notifyDataSetChanged();

                            if (isScroll)
                                recyclerView.smoothScrollToPosition(scrollTo);
                        }
                    } catch (JSONException e) {
                        Logger.d(e.toString());
                    }
                    SoftKeyboardUtil.hideSoftKeyboard(getActivity());
                }
            }
        },MainActivity.userDetailModel.getCompanyID(),0,FromRec,ToRec,SearchTerm);
        // The company, the window and the search term are passed to the task's constructor, so the
        // argument given to execute is empty.
        downloadTaskOwnerAsync.execute("");
    }

    //region search
    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu,menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        final SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Keeps the search field expanded in the action bar instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);

        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            // This flag belongs to the listener and hides the fragment's own isSearch. The first
            // text change only sets it; after that, clearing the text reloads the full list.
            boolean isSearch;
            @Override
            public boolean onQueryTextChange(String newText) {
                if (isSearch && newText.isEmpty()) {
                    resetSearch();
                    getList(newText);
                    Log.e("Search", newText + " query");
                }
                isSearch = true;
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clearing the list right away empties the screen before the delayed load begins;
                // clearFocus takes focus away from the search field.
                resetSearch();
                searchView.clearFocus();
                getList(query);
                Log.e("Search", query + " query");
                return true;
            }
        };

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Loads the full list after the delay; the scheduled task does the reset itself.
                // Returning false lets the SearchView go on with its default close handling.
                getList("");
                return false;
            }
        });
        searchView.setOnQueryTextListener(textChangeListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            // Sync empties the list and reloads from the first page. Load-more is shown in
            // advance, and the response hides it again when the page is short or complete.
            case R.id.action_sync:
                resetSearch();
                txtLoadMore.setVisibility(View.VISIBLE);
                checkInternetAndLoadOwnerList("");
                break;
        }
        // Every menu item is reported as handled, including ids not listed above.
        return true;
    }

    /**
     * Rewinds the window to 1..10, empties the list and its view and stops scroll-to-new-rows.
     */
    public void resetSearch() {
        // Without rewinding the window, a new search or reload would ask for a later page and
        // append to rows it has just cleared.
        FromRec = 1;
        ToRec = 10;
        isScroll = false;
        taskOwnerModels.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {


        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A search still waiting for its delay has no screen left to run in.
        timer.cancel();
    }

    @Override
    public void onListFragmentInteraction(TaskOwnerModel taskOwnerModel) {
        // Opens the graph screen only for an owner with at least one task; an owner with zero
        // tasks gets a message instead.
        if (taskOwnerModel.getTotalTask() > 0)
        TaskOwnerWiseGraph.startActivity(getActivity(),
                taskOwnerModel.getTaskOwnerID(),taskOwnerModel.getTaskOwnerName());
        else
            CommonFunctions.showMessage("No Record Found",getActivity());
    }

    private final long DELAY = 500; // milliseconds
    private Timer timer = new Timer();

    /**
     * Debounces searches: each call cancels the pending task, so several calls within 500 ms end
     * in a single load for the last filter. Callers here ignore the return value; the work happens
     * in the scheduled task.
     */
    public List<TaskOwnerModel> getList(final String filterText) {

        final List<TaskOwnerModel> resultList = null;

        // A null filter becomes empty, which loads the full list; other text is trimmed and
        // lowercased before it is sent.
        final String filter = filterText == null ? "" : filterText.trim().toLowerCase();
        timer.cancel();

        // A cancelled Timer cannot take new tasks, so each call needs a fresh one.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on the timer thread, and the views are touched only on the UI
                // thread. A fragment that left its screen during the delay has nothing to load.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting at run time, not at call time, keeps rows that arrive before
                        // the delay ends from being mixed into the new result.
                        resetSearch();
                        checkInternetAndLoadOwnerList(filter);
                    }
                });
            }
        }, DELAY);
        return resultList;
    }

    private boolean _applyFilter(TaskOwnerModel taskOwnerModel, String lowerCaseFilter) {
        boolean applyFlag = true;
        if (lowerCaseFilter.length() > 0) {
            String ownerName = CommonFunctions.checkString(taskOwnerModel.getTaskOwnerName(), "").toLowerCase();
            String email = CommonFunctions.checkString(taskOwnerModel.getTaskOwnerEmail(), "").toLowerCase();
            String contact = CommonFunctions.checkString(taskOwnerModel.getTaskOwnerContact(), "").toLowerCase();
            applyFlag = ownerName.contains(lowerCaseFilter);
        }
        return applyFlag;
    }
    //endregion
}
