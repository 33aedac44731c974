/*
 * Tests of the company dashboard's ministry and priority views and the task lists they open,
 * signed in as the seeded admin. The first test opens a ministry's list from a pie slice and from
 * a grid count. It then edits the cached dashboard JSON to check that a row without a colour falls
 * back to black. The second covers a priority slice, paging with Load More, reloading after a
 * detail screen returns and the Medium filter, then opens the attachment dialog. The third opens
 * one owner's dashboards and then checks that the company's figures come back after the main
 * activity restarts.
 */
package com.belvelio.ttrailcoal.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belvelio.ttrailcoal.AppTestBase;
import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.commonutill.SharedPreferenceData;
import com.belvelio.ttrailcoal.fragments.DocumentsDialog;
import com.belvelio.ttrailcoal.fragments.PriorityReportFragment;
import com.github.mikephil.charting.charts.PieChart;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashBoardTest extends AppTestBase {

    /**
     * Switching tabs replaces the fragment in the container, so callers look it up again after
     * each switch instead of keeping an old reference.
     */
    private static Fragment shown(android.support.v4.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Subtracts the header row. A table with no rows and no header would give -1.
     */
    private static int rows(SearchTaskListActivity list) {
        return ((TableLayout) list.findViewById(R.id.tableLayout)).getChildCount() - 1;
    }

    @Test
    public void aMinistrySliceAndItsPendingCountListItsPendingTasks() throws Exception {
        MainActivity main = signInToDashBoard("admin@rail.test", "Admin@123");
        // 22 of the company's 30 tasks are pending
        assertEquals("Total Pending Tasks 22", text(main, R.id.txttotalTask));
        // Slice 1 is the second ministry in the chart, which opens the Coal list.
        tapSlice((PieChart) shown(main).getView().findViewById(R.id.chartTotalTask), 1);
        SearchTaskListActivity coal = (SearchTaskListActivity) open(main);
        assertEquals("MINISTRY : COAL", text(coal, R.id.txtPageTitle));
        assertEquals(4, rows(coal));
        // All four pending Coal tasks fit on the first page.
        assertEquals("Total Pending Tasks: 4", text(coal, R.id.txttotalTask));

        TableLayout grid = (TableLayout) shown(main).getView().findViewById(R.id.tableLayout);
        // Child 1 is the first ministry row after the header, and cell 1 is its pending count.
        // Clicking that cell opens the same list as the slice does.
        click(((TableRow) grid.getChildAt(1)).getChildAt(1));
        SearchTaskListActivity railways = (SearchTaskListActivity) open(main);
        assertEquals("MINISTRY : RAILWAYS", text(railways, R.id.txtPageTitle));
        // Railways has 11 pending tasks in the chart, but the list shows 10 because one page holds
        // ten rows, as the Load More step in the next test shows.
        assertEquals(10, rows(railways));

        // a ministry row that comes without a colour is written in black
        JSONObject dashBoard = new JSONObject(SharedPreferenceData.getSharedPrefer(main, "dash_board_detail"));
        // Removes DeptColor from the first grid row of the cached dashboard JSON and writes it
        // back to preferences.
        dashBoard.getJSONArray("DepartmentTaskGrid").getJSONObject(0).remove("DeptColor");
        SharedPreferenceData.setSharedPrefer(main, "dash_board_detail", dashBoard.toString());
        // Switching to Priority and back makes the ministry fragment build its grid again from the
        // edited data.
        click(main, R.id.txtPriority);
        click(main, R.id.txtMinistry);
        grid = (TableLayout) shown(main).getView().findViewById(R.id.tableLayout);
        assertEquals(Color.BLACK, ((TextView) ((TableRow) grid.getChildAt(1)).getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void aPrioritySliceListsThatPriorityAndTheListPagesFiltersAndReloads() {
        MainActivity main = signInToDashBoard("admin@rail.test", "Admin@123");
        click(main, R.id.txtPriority);
        assertTrue(shown(main) instanceof PriorityReportFragment);
        assertEquals("Total Pending Tasks 22", text(main, R.id.txttotalTask));
        // Slice 0 is Top priority. It has 13 pending tasks, so the first page shows 10 of them.
        tapSlice((PieChart) shown(main).getView().findViewById(R.id.chartTotalTask), 0);
        SearchTaskListActivity top = (SearchTaskListActivity) open(main);
        assertEquals(10, rows(top));
        assertEquals("Total Pending Tasks: 13", text(top, R.id.txttotalTask));

        // Load More fetches the last 3 rows and hides the link once nothing remains.
        click(top, R.id.txtLoadMore);
        assertEquals(13, rows(top));
        assertEquals(View.GONE, top.findViewById(R.id.txtLoadMore).getVisibility());
        // back from an updated task, the list reloads all the rows it had loaded
        click(((TableLayout) top.findViewById(R.id.tableLayout)).getChildAt(12));
        // The detail activity never runs, so receiveResult hands RESULT_OK back to the list as if
        // the updated task screen had closed.
        shadowOf(top).receiveResult(shadowOf(top).getNextStartedActivity(), android.app.Activity.RESULT_OK, null);
        idle();
        // Still 13 rows: the reload keeps every page already loaded rather than going back to the
        // first ten.
        assertEquals(13, rows(top));

        click(top, R.id.txtMedium);
        assertEquals(6, rows(top));
        assertEquals("Total Pending Tasks: 6", text(top, R.id.txttotalTask));

        TableLayout table = (TableLayout) top.findViewById(R.id.tableLayout);
        // Child 2 is the second task, because the header is child 0.
        click(table.getChildAt(2));
        android.content.Intent detail = shadowOf(top).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        shadowOf(top).receiveResult(detail, android.app.Activity.RESULT_OK, null);
        idle();
        assertEquals(6, rows(top));

        // Clicks the first row whose attachment icon is visible; the return ends the test as
        // passed. If no row shows the icon, the test fails below.
        for (int row = 1; row <= rows(top); row++) {
            View attachment = table.getChildAt(row).findViewById(R.id.attachment);
            if (attachment.getVisibility() == View.VISIBLE) {
                click(attachment);
                assertTrue(top.getSupportFragmentManager().findFragmentByTag("fragment_document") instanceof DocumentsDialog);
                return;
            }
        }
        throw new AssertionError("no task of the list shows its attachment icon");
    }

    @Test
    public void anOwnersDashboardsShowOnlyThatOwnersTasksAndTheCompanysComeBack() {
        // Keeps the controller so the company dashboard can be taken through its lifecycle later.
        // The intent used is the MainActivity start that sign-in recorded.
        ActivityController<MainActivity> company = Robolectric.buildActivity(MainActivity.class,
                shadowOf(signIn("admin@rail.test", "Admin@123")).getNextStartedActivity()).setup();
        idle();
        MainActivity main = company.get();
        // Opens owner 3's dashboard; the name passed in becomes the action bar title.
        TaskOwnerWiseGraph.startActivity(main, 3, "Ravi Kumar");
        TaskOwnerWiseGraph owner = (TaskOwnerWiseGraph) open(main);
        assertEquals("Ravi Kumar", owner.getSupportActionBar().getTitle());
        PieChart ministries = (PieChart) shown(owner).getView().findViewById(R.id.chartTotalTask);
        // The owner's own ministry counts, 11 and 1, replace the company's figures.
        assertEquals(11f, ministries.getData().getDataSet().getEntryForIndex(0).getValue(), 0f);
        assertEquals(1f, ministries.getData().getDataSet().getEntryForIndex(1).getValue(), 0f);

        click(owner, R.id.txtPriority);
        PieChart priorities = (PieChart) shown(owner).getView().findViewById(R.id.chartTotalTask);
        assertEquals("Top", priorities.getData().getDataSet().getEntryForIndex(0).getLabel());
        tapSlice(priorities, 0);
        SearchTaskListActivity list = (SearchTaskListActivity) open(owner);
        // The owner has 9 Top tasks, while the company has 13.
        assertEquals("Total Pending Tasks: 9", text(list, R.id.txttotalTask));

        // Takes the company dashboard through stop and restart, as when returning to it.
        // Afterwards the priority chart must show the company's 13 Top tasks again, not the
        // owner's 9.
        company.pause().stop().restart().start().resume();
        idle();
        click(main, R.id.txtPriority);
        PieChart companyPriorities = (PieChart) shown(main).getView().findViewById(R.id.chartTotalTask);
        assertEquals(13f, companyPriorities.getData().getDataSet().getEntryForIndex(0).getValue(), 0f);
    }
}
