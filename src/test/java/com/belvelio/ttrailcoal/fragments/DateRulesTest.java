/*
 * Pins the date and ordering rules behind the search, the task detail screen and the documents
 * dialog. A range may not end before it starts, a deadline may not come before the task's decision
 * date, and documents are grouped by type in a new list that keeps the received order within each
 * type.
 */
package com.belvelio.ttrailcoal.fragments;

import android.widget.DatePicker;

import com.belvelio.ttrailcoal.AppTestBase;
import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.activity.MainActivity;
import com.belvelio.ttrailcoal.activity.TaskDetailActivity;
import com.belvelio.ttrailcoal.model.DocumentModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The date and document ordering rules that the search, task detail and documents rest on. */
@RunWith(RobolectricTestRunner.class)
public class DateRulesTest extends AppTestBase {

    /**
     * clear() zeroes the time fields so two dates differ only by day; months are zero-based.
     */
    private static Date day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    @Test
    public void aRangeMayNotEndBeforeItStarts() {
        // An equal start and end passes, an end one day early fails, and a null start is accepted.
        assertTrue(DatePickerFragment.checkDates(day(2026, 0, 5), day(2026, 0, 5)));
        assertTrue(DatePickerFragment.checkDates(day(2026, 0, 5), day(2026, 0, 6)));
        assertFalse(DatePickerFragment.checkDates(day(2026, 0, 6), day(2026, 0, 5)));
        assertTrue(DatePickerFragment.checkDates(null, day(2026, 0, 5)));
    }

    @Test
    public void aDeadlineMayNotComeBeforeTheDateOfDecision() {
        MainActivity main = signInToDashBoard("admin@rail.test", "Admin@123");
        main.findViewById(R.id.txtPriority).performClick();
        idle();
        android.widget.TableLayout grid = (android.widget.TableLayout) main.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer).getView().findViewById(R.id.tableLayout);
        // The grid cell is clicked after txtPriority on the dashboard, unlike the railways()
        // helper; the task reached still shows the two deadlines checked below.
        click(((android.widget.TableRow) grid.getChildAt(1)).getChildAt(0));
        android.app.Activity list = open(main);
        click(((android.widget.TableLayout) list.findViewById(R.id.tableLayout)).getChildAt(1));
        TaskDetailActivity detail = (TaskDetailActivity) open(list);

        click(detail, R.id.txtDeadlines);
        DatePicker picker = new DatePicker(detail);
        picker.updateDate(2026, 0, 4);
        // onDateSet is called directly with a fresh DatePicker rather than through the dialog; the
        // 4th is refused and the screen keeps its deadlines unchanged.
        detail.onDateSet(picker, 2026, 0, 4);
        assertEquals("Selected Deadline Date Must be Greater Or equals to date of decision /initiation", shownMessage());
        assertEquals("10/03/2026\n01/01/2027", text(detail, R.id.txtDeadlines));
        picker.updateDate(2026, 0, 5);
        // The 5th passes, so the refused 4th and the accepted 5th bracket the decision date, and a
        // day equal to it is allowed.
        detail.onDateSet(picker, 2026, 0, 5);
        assertEquals("05/01/2026", text(detail, R.id.txtDeadlines));
    }

    /**
     * Builds models with only a file name set, which is all the sort reads here.
     */
    private static ArrayList<DocumentModel> documents(String... names) {
        ArrayList<DocumentModel> documents = new ArrayList<>();
        for (String name : names) {
            DocumentModel document = new DocumentModel();
            document.setFilesName(name);
            documents.add(document);
        }
        return documents;
    }

    private static String names(ArrayList<DocumentModel> documents) {
        StringBuilder names = new StringBuilder();
        for (DocumentModel document : documents) {
            names.append(document.getFilesName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void documentsOrderByTypeKeepingTheirOrderWithinATypeAndUnknownTypesLast() {
        ArrayList<DocumentModel> received = documents("a.PDF", "b.zip", "c.doc", "d.pdf", "e.txt");
        // doc and txt come first, then PDF and pdf together with a.PDF before d.pdf as received,
        // and zip, a type with no group, comes last; DocumentsDialog and TaskDetailActivity give
        // the same order.
        assertEquals("c.doc e.txt a.PDF d.pdf b.zip", names(new DocumentsDialog().shortFileWithExtention(received)));
        assertEquals("c.doc e.txt a.PDF d.pdf b.zip", names(new TaskDetailActivity().shortFileWithExtention(received)));
        // The received list keeps its order, so the sort returns a new list instead of reordering
        // the one it was given.
        assertEquals(Arrays.asList("a.PDF", "b.zip", "c.doc", "d.pdf", "e.txt").toString(),
                Arrays.asList(names(received).split(" ")).toString());
    }
}
