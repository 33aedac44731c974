/*
 * Tests the My Tasks screen for a signed-in task owner and the toolbar keyword search for the
 * admin. Both tests check the row counts of the results table through paging, task-type tabs,
 * priority tabs or slices and the filter dialog, against the seeded data.
 */
package com.belvelio.ttrailcoal.activity;

import android.view.View;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TableLayout;

import com.belvelio.ttrailcoal.AppTestBase;
import com.belvelio.ttrailcoal.R;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyTaskAndKeywordSearchTest extends AppTestBase {

    /**
     * Subtracts the header row. For the empty table after "No Record Found" this would give -1, so
     * that case checks the child count directly.
     */
    private static int rows(android.app.Activity list) {
        return ((TableLayout) list.findViewById(R.id.tableLayout)).getChildCount() - 1;
    }

    @Test
    public void myTasksByTypeAndPriority() {
        MainActivity main = signInToDashBoard("ravi@rail.test", "Ravi@1234");
        menu(main, R.id.action_my_task);
        MyTaskActivity myTasks = (MyTaskActivity) open(main);
        assertEquals("My Tasks : Ravi Kumar", myTasks.getSupportActionBar().getTitle());
        PieChart priorities = (PieChart) myTasks.findViewById(R.id.chartStatus);
        // Slice 0 is Top priority, with 9 tasks; the Top tab later lists the same 9.
        assertEquals(9f, priorities.getData().getDataSet().getEntryForIndex(0).getValue(), 0f);
        assertEquals(10, rows(myTasks));
        assertEquals("Total Pending Tasks 13", text(myTasks, R.id.txttotalTask));

        click(myTasks, R.id.txtLoadMore);
        // Load More adds the remaining 3 rows to the first page's 10.
        assertEquals(13, rows(myTasks));

        click(myTasks, R.id.txtOfficerTask);
        assertEquals("No Record Found", shownMessage());
        // This owner has no officer tasks, so the message is shown and the table is emptied,
        // header included.
        assertEquals(0, ((TableLayout) myTasks.findViewById(R.id.tableLayout)).getChildCount());

        click(myTasks, R.id.txtCoordinatorTask);
        click(myTasks, R.id.txtTop);
        assertEquals(9, rows(myTasks));

        // Tapping the second priority slice filters the list to that priority's 2 tasks.
        tapSlice(priorities, 1);
        assertEquals(2, rows(myTasks));
    }

    @Test
    public void keywordSearchPagesAndFiltersByPriority() {
        MainActivity main = signInToDashBoard("admin@rail.test", "Admin@123");
        // Finds the toolbar by the appcompat action bar id. The keyword item must be expanded
        // before its SearchView exists.
        Toolbar toolbar = (Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar);
        MenuItem keywords = toolbar.getMenu().findItem(R.id.action_keyword_search);
        keywords.expandActionView();
        ((SearchView) keywords.getActionView()).setQuery("railways", true);
        idle();
        GlobalTaskSearchActivity found = (GlobalTaskSearchActivity) open(main);
        // The typed keyword appears capitalised in the page title.
        assertEquals("Keywords :Railways", text(found, R.id.txtPageTitle));
        assertEquals(10, rows(found));
        assertEquals("Total Pending Tasks 12", text(found, R.id.txttotalTask));

        click(found, R.id.txtLoadMore);
        assertEquals(12, rows(found));
        assertEquals(View.GONE, found.findViewById(R.id.txtLoadMore).getVisibility());

        menu(found, R.id.action_filter);
        // Item 0 of the filter dialog narrows the 12 results to 8.
        chooseDialogItem(0);
        assertEquals(8, rows(found));

        click(found, R.id.txtMedium);
        assertEquals(2, rows(found));
    }
}
