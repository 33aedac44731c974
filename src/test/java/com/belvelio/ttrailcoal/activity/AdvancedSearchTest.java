/*
 * Robolectric tests of the advanced search screen opened from the dashboard menu, run with
 * AppTestBase helpers against the seeded service data. The first test covers the ministry and
 * owner lists, the refusal of an empty search, date picking that rejects a from-date after the
 * to-date, the results table, opening a task and clearing the form. The second opens the screen
 * with no network, so its lists never load, and checks that a search by task name alone still
 * works once the network is back.
 */
package com.belvelio.ttrailcoal.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belvelio.ttrailcoal.AppTestBase;
import com.belvelio.ttrailcoal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSearchTest extends AppTestBase {

    /**
     * Clicks the date field to open the picker, finds it by its "Date Picker" tag, sets the date,
     * presses OK and drains the looper. Months start at zero as in DatePickerDialog, so (2026, 3,
     * 30) shows as 30/04/2026.
     */
    private static void pick(SearchTaskActivity search, int field, int year, int month, int day) {
        click(search, field);
        DialogFragment picker = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("Date Picker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void searchesByMinistryAndDecisionDates() {
        MainActivity main = signInToDashBoard("admin@rail.test", "Admin@123");
        shadowOf(main).clickMenuItem(R.id.action_advanced_search);
        SearchTaskActivity search = (SearchTaskActivity) open(main);

        Spinner ministries = (Spinner) search.findViewById(R.id.spnDepartment);
        // Position 0 is the catch-all "All Ministries" entry, and the real ministries follow it.
        assertEquals(6, ministries.getCount());
        assertEquals("All Ministries", ministries.getItemAtPosition(0));
        assertEquals(13, ((Spinner) search.findViewById(R.id.spnTaskOwner)).getCount());

        // With no ministry, owner or task name chosen, the search is refused with this message.
        click(search, R.id.btnSearch);
        assertEquals("Please Select Department/Officer Or Enter Task Name ", shownMessage());

        ministries.setSelection(1);
        pick(search, R.id.edtAssignedFromDate, 2026, 0, 1);
        pick(search, R.id.edtAssignedToDate, 2026, 3, 30);
        assertEquals("30/04/2026", ((EditText) search.findViewById(R.id.edtAssignedToDate)).getText().toString());
        // A from-date of 1 May falls after the 30 April to-date, so the validation message is
        // shown and the field keeps 01/01/2026.
        pick(search, R.id.edtAssignedFromDate, 2026, 4, 1);
        assertEquals(search.getString(R.string.date_validation), shownMessage());
        assertEquals("01/01/2026", ((EditText) search.findViewById(R.id.edtAssignedFromDate)).getText().toString());

        click(search, R.id.btnSearch);
        TableLayout results = (TableLayout) search.findViewById(R.id.tableLayout);
        // the header and the five Railways tasks decided from January to April
        assertEquals(6, results.getChildCount());
        // Row 0 is the header, so the first result is child 1, and its first cell holds the task
        // name.
        assertEquals("Track renewal on the northern line", ((TextView) ((TableRow) results.getChildAt(1)).getChildAt(0)).getText().toString());

        click(results.getChildAt(1));
        // The detail screen is not built; the test only checks the intent the row click recorded.
        assertEquals(TaskDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        click(search, R.id.btnClear);
        // Clearing removes every child, the header included, and resets the ministry spinner to
        // "All Ministries".
        assertEquals(0, results.getChildCount());
        assertEquals(0, ministries.getSelectedItemPosition());
    }

    @Test
    public void listsThatNeverLoadedStillLetANameBeSearched() {
        MainActivity main = signInToDashBoard("admin@rail.test", "Admin@123");
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the screen's list requests are not made. The previous network
        // info is kept so it can be put back.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(main).clickMenuItem(R.id.action_advanced_search);
        SearchTaskActivity search = (SearchTaskActivity) open(main);
        // Declines the dialog the screen shows while offline, leaving both spinners without their
        // lists.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(connectivity).setActiveNetworkInfo(online);

        ((EditText) search.findViewById(R.id.taskName)).setText("signal upgrade");
        // A task name alone is enough to search, unlike the empty search refused in the first
        // test.
        click(search, R.id.btnSearch);
        TableLayout results = (TableLayout) search.findViewById(R.id.tableLayout);
        // The header plus the one matching task.
        assertEquals(2, results.getChildCount());
        assertEquals("Signal upgrade at junction yards", ((TextView) ((TableRow) results.getChildAt(1)).getChildAt(0)).getText().toString());
    }
}
