/*
 * Drives the task detail screen through Robolectric. The helpers sign in, open a pending list from
 * the dashboard grid and open a task. Each test then edits, saves or lists documents, and checks
 * the views, the message shown and the static SearchTaskListActivity.taskDetailModels list. A
 * saved task reaches the list only when the detail's result is handed back to it. The document
 * tests need storage permission before the dialog opens, and the last test holds background tasks
 * back so a reply can arrive after its dialog has closed.
 */
package com.belvelio.ttrailcoal.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;

import com.belvelio.ttrailcoal.AppTestBase;
import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.commonutill.SharedPreferenceData;
import com.belvelio.ttrailcoal.datasync.DownloadMediaAsync;
import com.belvelio.ttrailcoal.model.DocumentModel;
import com.belvelio.ttrailcoal.model.TaskDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest extends AppTestBase {

    /** Signs out, signs in and opens the Railways pending list from the dashboard's grid. */
    private static SearchTaskListActivity railways(String email, String password) {
        // Clearing the stored preferences first makes every call sign in afresh, so one test can
        // switch users by calling this helper again.
        SharedPreferenceData.clearSharedPrefer(context());
        MainActivity main = signInToDashBoard(email, password);
        Fragment dashBoard = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        TableLayout grid = (TableLayout) dashBoard.getView().findViewById(R.id.tableLayout);
        // Row 1, cell 0 of the dashboard grid is the cell this helper treats as the Railways
        // pending count; clicking it starts the list activity that open(main) then returns.
        click(((android.widget.TableRow) grid.getChildAt(1)).getChildAt(0));
        return (SearchTaskListActivity) open(main);
    }

    private static TaskDetailActivity firstTask(SearchTaskListActivity list) {
        // Child 1 of the list's table is the row the tests treat as the first task, the track
        // renewal task asserted below.
        click(((TableLayout) list.findViewById(R.id.tableLayout)).getChildAt(1));
        return (TaskDetailActivity) open(list);
    }

    private static void pickDeadline(TaskDetailActivity detail, int year, int month, int day) {
        click(detail, R.id.txtDeadlines);
        // The click shows a DatePickerDialog; pressing its positive button fires the screen's date
        // callback, and idle() runs the posted work so the views are updated before anything is
        // asserted.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so callers pass one less than the month they expect to
        // see on screen.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Covers one whole edit cycle: a priority change undone by cancel, then a priority, comment
     * and deadline change that is saved and carried back to the list.
     */
    @Test
    public void anAllowedUserUpdatesATaskAndTheListShowsIt() {
        SearchTaskListActivity list = railways("admin@rail.test", "Admin@123");
        TaskDetailActivity detail = firstTask(list);
        assertEquals("Track renewal on the northern line", text(detail, R.id.txtAction));
        assertEquals("MINISTRY : RAILWAYS : PRIORITY: TOP", text(detail, R.id.txtPageTitle));
        // The screen shows stored deadlines one per line, while the model keeps them joined by
        // commas, as the final assertion shows.
        assertEquals("10/03/2026\n01/01/2027", text(detail, R.id.txtDeadlines));
        assertEquals(View.GONE, detail.findViewById(R.id.btnLayoutView).getVisibility());

        click(detail, R.id.txtPriority);
        // Dialog item 2 shows as Medium and item 1 as High, which the saved model confirms; cancel
        // puts the shown priority back to Top, so unsaved edits are dropped on screen.
        chooseDialogItem(2);
        assertEquals("Medium", text(detail, R.id.txtPriority));
        click(detail, R.id.btnCancel);
        assertEquals("Top", text(detail, R.id.txtPriority));
        assertEquals(View.GONE, detail.findViewById(R.id.btnLayoutView).getVisibility());

        click(detail, R.id.txtPriority);
        chooseDialogItem(1);
        ((EditText) detail.findViewById(R.id.txtCoComment)).setText("Site visited");
        // Month 1 is February because months are zero-based, which gives 15/02/2027; the picked
        // date replaces the shown lines until the task is saved.
        pickDeadline(detail, 2027, 1, 15);
        assertEquals("15/02/2027", text(detail, R.id.txtDeadlines));
        click(detail, R.id.btnSave);
        assertEquals("Task Updated Successfully", shownMessage());
        // Confirming the success dialog ends the detail screen with RESULT_OK, which the list
        // needs in order to refresh.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Robolectric does not deliver results between activities by itself, so the test hands the
        // detail's intent to the list's result handler; only then does taskDetailModels hold the
        // edited task.
        shadowOf(list).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        idle();
        TaskDetailModel updated = SearchTaskListActivity.taskDetailModels.get(0);
        assertEquals("High", updated.getPriority());
        assertEquals("Site visited", updated.getRemark());
        // The picked deadline is appended after the two existing ones, keeping the full history as
        // a comma list.
        assertEquals("10/03/2026,01/01/2027,15/02/2027", updated.getEstimatedComplDate());
    }

    @Test
    public void savingKeepsTheDeadlinesAsAListAndATaskWithoutADecisionDateTakesAnyDeadline() {
        SearchTaskListActivity list = railways("admin@rail.test", "Admin@123");
        TaskDetailActivity detail = firstTask(list);
        ((EditText) detail.findViewById(R.id.txtCoComment)).setText("Site visited");
        click(detail, R.id.btnSave);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Saving without picking a date keeps the two existing deadlines as a comma list rather
        // than the newline form that is shown.
        assertEquals("10/03/2026,01/01/2027", SearchTaskListActivity.taskDetailModels.get(0).getEstimatedComplDate());

        TaskDetailModel undecided = SearchTaskListActivity.taskDetailModels.get(1);
        // Blanking the assigned date removes the lower bound that DateRulesTest shows being
        // enforced, so a deadline earlier than the usual ones is accepted.
        undecided.setDateTaskAssigned("");
        TaskDetailActivity.startActivity(list, undecided, "", "search");
        TaskDetailActivity picking = (TaskDetailActivity) open(list);
        pickDeadline(picking, 2026, 0, 1);
        assertEquals("01/01/2026", text(picking, R.id.txtDeadlines));
    }

    /**
     * railways() clears the stored preferences before each sign-in, so the four screens below
     * belong to four different user types, each with its own mix of editable fields.
     */
    @Test
    public void eachUserTypeEditsOnlyWhatItMay() {
        TaskDetailActivity admin = firstTask(railways("vikram@rail.test", "Vikram@123"));
        assertTrue(admin.findViewById(R.id.txtPriority).isClickable());
        assertTrue(admin.findViewById(R.id.txtDeadlines).isClickable());
        assertTrue(admin.findViewById(R.id.txtReComment).isEnabled());
        assertTrue(admin.findViewById(R.id.txtCoComment).isEnabled());

        TaskDetailActivity outsider = firstTask(railways("neha@rail.test", "Neha@1234"));
        assertFalse(outsider.findViewById(R.id.txtPriority).isClickable());
        assertFalse(outsider.findViewById(R.id.txtDeadlines).isClickable());
        assertFalse(outsider.findViewById(R.id.txtReComment).isEnabled());
        assertFalse(outsider.findViewById(R.id.txtCoComment).isEnabled());

        TaskDetailActivity officer = firstTask(railways("meena@rail.test", "Meena@123"));
        assertFalse(officer.findViewById(R.id.txtPriority).isClickable());
        assertFalse(officer.findViewById(R.id.txtReComment).isEnabled());
        assertTrue(officer.findViewById(R.id.txtCoComment).isEnabled());

        TaskDetailActivity coordinator = firstTask(railways("ravi@rail.test", "Ravi@1234"));
        assertTrue(coordinator.findViewById(R.id.txtPriority).isClickable());
        assertTrue(coordinator.findViewById(R.id.txtReComment).isEnabled());
        assertFalse(coordinator.findViewById(R.id.txtCoComment).isEnabled());
    }

    /**
     * Joins the adapter's file names in adapter order, separated by spaces, then trims the
     * trailing space, so a whole ordering can be compared with one string.
     */
    private static String names(ListView documents) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < documents.getAdapter().getCount(); i++) {
            names.append(((DocumentModel) documents.getAdapter().getItem(i)).getFilesName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void aTasksDocumentsListByDateOrTypeAndDownload() throws Exception {
        SearchTaskListActivity list = railways("admin@rail.test", "Admin@123");
        // The attachment icon sits inside the first task row of the list, so documents can be
        // reached without opening the task.
        View attachment = ((TableLayout) list.findViewById(R.id.tableLayout)).getChildAt(1).findViewById(R.id.attachment);
        click(attachment);
        ShadowActivity.PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
        // Both storage permissions are answered as denied, which makes the list show its refusal
        // message instead of the dialog.
        list.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("Unable to view document,please Allow Storage access permission", shownMessage());

        // With both permissions granted, the next click skips the request and opens the documents
        // dialog fragment tagged fragment_document.
        shadowOf(context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(attachment);
        View dialog = list.getSupportFragmentManager().findFragmentByTag("fragment_document").getView();
        ListView documents = (ListView) dialog.findViewById(R.id.document_list);
        assertEquals("report.pdf site-photo.png agenda.rtf minutes.txt", names(documents));
        // Choosing the type tab re-sorts the same adapter, so the already fetched ListView shows
        // the new order without a new lookup.
        click(dialog.findViewById(R.id.tabType));
        assertTrue(((RadioButton) dialog.findViewById(R.id.tabType)).isChecked());
        assertEquals("agenda.rtf minutes.txt report.pdf site-photo.png", names(documents));

        // External storage must read as mounted, otherwise the download has no pcnrem_media folder
        // under the storage directory to write into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File expected = new File(Environment.getExternalStorageDirectory(), "pcnrem_media/minutes.txt");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "text.viewer";
        viewer.activityInfo.name = "text.viewer.View";
        // Registers an activity for a text/plain view intent on the downloaded file, so the view
        // intent that the app starts after the download has something to resolve to.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(expected), "text/plain"), viewer);
        // Clears earlier starts so getNextStartedActivity returns the viewer intent started by
        // this download.
        shadowOf(list).clearNextStartedActivities();
        // After the type sort, position 1 is minutes.txt, the file whose content is checked
        // against the server's copy.
        documents.performItemClick(documents.getAdapter().getView(1, null, documents), 1, 1);
        idle();
        assertEquals("Document Downloaded Successfully..", ShadowToast.getTextOfLatestToast());
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("text/plain", opened.getType());
        assertEquals(new String(Files.readAllBytes(new File("stubs/server/data/files/minutes.txt").toPath()), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(expected.toPath()), StandardCharsets.UTF_8));

        // a download whose connection breaks partway hands on no file
        final ServerSocket breaking = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Serves one connection that announces 100000 bytes but sends only seven, then sets linger
        // to zero so the close at the end of the try block resets the connection instead of ending
        // it cleanly.
        new Thread(() -> {
            try (Socket connection = breaking.accept()) {
                // Reading the request first means the client has sent it before the partial reply
                // goes out.
                connection.getInputStream().read(new byte[4096]);
                connection.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\npartial".getBytes(StandardCharsets.US_ASCII));
                connection.getOutputStream().flush();
                Thread.sleep(100);
                connection.setSoLinger(true, 0);
            } catch (Exception e) {
                // Thrown on the server thread, this does not fail the test directly; the download
                // then simply gets no reply.
                throw new AssertionError(e);
            }
        }).start();
        List<String> saved = new ArrayList<>();
        // The callback collects whatever the task hands on, so the test can read it after idle()
        // has run the task to completion.
        new DownloadMediaAsync(list, "http://127.0.0.1:" + breaking.getLocalPort() + "/broken.txt", "broken.txt", saved::add).execute("");
        idle();
        breaking.close();
        // A broken transfer hands on an empty string in place of a path; if the callback never
        // ran, get(0) fails the test instead.
        assertEquals("", saved.get(0));
    }

    @Test
    public void aDocumentsListThatComesAfterItsDialogClosedIsLeftAlone() {
        shadowOf(context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SearchTaskListActivity list = railways("admin@rail.test", "Admin@123");
        // the third task has no documents, so the service answers with a message
        click(((TableLayout) list.findViewById(R.id.tableLayout)).getChildAt(3));
        TaskDetailActivity detail = (TaskDetailActivity) open(list);
        List<Runnable> waiting = new ArrayList<>();
        // Queueing tasks instead of running them holds the documents request back until after its
        // dialog has been dismissed.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        click(detail, R.id.txtDocument);
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("fragment_document")).dismiss();
        idle();
        // Each held task now runs its background work, and the idle() that follows delivers its
        // result to a dialog that is already gone.
        waiting.forEach(AppTestBase::inBackground);
        idle();
        // The service answers this task with a message, so any toast here would mean the late
        // reply had been shown.
        assertNull(ShadowToast.getLatestToast());
    }
}
