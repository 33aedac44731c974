/*
 * Checks the owners tab of the main activity: paging with load more, a delayed search from the
 * toolbar, and opening an owner's tasks or dashboard. It also covers a recreated fragment view, a
 * refresh cancelled by back, and a search still pending when the user changes tab. Robolectric
 * does no layout by itself, so owners() measures and lays out the RecyclerView each time before
 * rows are read by adapter position.
 */
package com.belvelio.ttrailcoal.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvelio.ttrailcoal.AppTestBase;
import com.belvelio.ttrailcoal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskOwnersTest extends AppTestBase {

    private static RecyclerView owners(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        // A 480 by 4000 pixel area is tall enough for every row of a page to be bound, so
        // findViewHolderForAdapterPosition returns a holder for each position read below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtName)).getText().toString();
    }

    @Test
    public void ownersPageSearchRefreshAndOpenTheirTasksAndDashboard() throws InterruptedException {
        MainActivity main = signInToDashBoard("admin@rail.test", "Admin@123");
        click(main, R.id.txtOwners);
        RecyclerView list = owners(main);
        // The first page holds ten owners; load more adds the last two and then hides itself,
        // since no more rows remain.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Anil Shah", name(list, 0));

        click(main, R.id.txtLoadMore);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.txtLoadMore).getVisibility());

        Toolbar toolbar = (Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar);
        MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("meena", true);
        // the fragment waits half a second for more typing before it asks
        for (int wait = 0; wait < 100 && owners(main).getAdapter().getItemCount() != 1; wait++) {
            Thread.sleep(100);
            idle();
        }
        // Fetched and laid out again, because the adapter's rows changed after the search.
        list = owners(main);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Meena Iyer", name(list, 0));
        View meena = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Officer\nResponsible: 18", ((TextView) meena.findViewById(R.id.txtOfficerCount)).getText().toString());

        // Clicking the count opens that owner's pending tasks, headed with the name in capitals
        // and showing the same total of 18.
        click(meena.findViewById(R.id.txtOfficerCount));
        SearchTaskListActivity asOfficer = (SearchTaskListActivity) open(main);
        assertEquals("MEENA IYER", text(asOfficer, R.id.txtPageTitle));
        assertEquals("Total Pending Tasks: 18", text(asOfficer, R.id.txttotalTask));

        // Clicking the row itself asks for that owner's dashboard data; for this owner the service
        // replies with a message instead.
        click(meena);
        assertEquals("No Record Found", shownMessage());

        // Sync reloads the first page, dropping the search result, so the list is back to ten
        // rows.
        menu(main, R.id.action_sync);
        list = owners(main);
        assertEquals(10, list.getAdapter().getItemCount());
        click(list.findViewHolderForAdapterPosition(0).itemView);
        // For the first owner, the row click starts TaskOwnerWiseGraph with the owner's name as an
        // extra.
        android.content.Intent dashBoard = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskOwnerWiseGraph.class.getName(), dashBoard.getComponent().getClassName());
        assertEquals("Anil Shah", dashBoard.getStringExtra("taskOwnerName"));
    }

    @Test
    public void theListCopesWithAViewMadeAgainACancelledRefreshAndASearchLeftBehind() throws InterruptedException {
        MainActivity main = signInToDashBoard("admin@rail.test", "Admin@123");
        click(main, R.id.txtOwners);
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment ownersTab = fragments.findFragmentById(R.id.fragmentContainer);
        // Detaching and attaching destroys and rebuilds the fragment's view but keeps the
        // fragment, so the new view must be bound to the rows already loaded.
        fragments.beginTransaction().detach(ownersTab).commitNow();
        fragments.beginTransaction().attach(ownersTab).commitNow();
        idle();
        RecyclerView list = owners(main);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Anil Shah", name(list, 0));

        // a refresh cancelled with back leaves the list empty, and a scroll finds no rows
        list.layout(0, 0, 480, 300);
        // This executor drops every task, so the refresh never runs, and cancelling its progress
        // dialog leaves the list empty.
        ShadowPausedAsyncTask.overrideExecutor(cancelled -> { });
        menu(main, R.id.action_sync);
        ShadowDialog.getLatestDialog().cancel();
        // Restores the executor that runs tasks in the background, so the next sync can load data.
        ShadowPausedAsyncTask.overrideExecutor(AppTestBase::inBackground);
        // Scrolling the emptied list must not fail, and zero children shows it has no rows to lay
        // out.
        list.scrollBy(0, 2000);
        assertEquals(0, list.getChildCount());
        menu(main, R.id.action_sync);
        assertEquals(10, owners(main).getAdapter().getItemCount());

        // a search still waiting when the user changes tab is dropped with the tab
        final List<Throwable> failures = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The pending search fires on another thread, so its failures are recorded here instead of
        // being lost; the previous handler is put back in finally so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
        try {
            MenuItem search = ((Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu().findItem(R.id.action_search);
            search.expandActionView();
            ((SearchView) search.getActionView()).setQuery("meena", true);
            click(main, R.id.txtMinistry);
            // The tab changes before the half-second delay ends; the one-second sleep then lets
            // the delay run out so any left-behind search would fire.
            Thread.sleep(1000);
            idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", failures.toString());
    }
}
