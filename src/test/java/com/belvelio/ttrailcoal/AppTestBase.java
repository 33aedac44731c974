package com.belvelio.ttrailcoal;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatButton;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.ttrailcoal.activity.LoginActivity;
import com.belvelio.ttrailcoal.activity.MainActivity;
import com.belvelio.ttrailcoal.constants.TrackerConfig;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import trackerservice.TrackerServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the web service's replacement, started for each test class on the port
 * that the build reserved (-Dttrailcoal.port, the same one that -Dttrailcoal.base_url names) and
 * given fresh data before each test. AsyncTask work runs on a thread of its own and is waited for.
 */
public abstract class AppTestBase {

    protected static TrackerServer server;

    @Before
    public void startService() throws IOException {
        if (server == null) {
            server = new TrackerServer(Integer.getInteger("ttrailcoal.port"));
        }
        server.reset();
        ShadowPausedAsyncTask.overrideExecutor(AppTestBase::inBackground);
        MainActivity.userDetailModel = null;
        MainActivity.priorityHash.clear();
        TrackerConfig.time_out = 180;
    }

    @AfterClass
    public static void stopService() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs an AsyncTask's work on a thread of its own, as a device does, and waits for it. */
    protected static void inBackground(Runnable work) {
        Thread worker = new Thread(work);
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the action and the work it starts, closing each wait dialog with back before that work
     * ends, as an impatient user does.
     */
    protected static void closingEachWaitDialog(Runnable action) {
        List<Runnable> waiting = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        action.run();
        while (!waiting.isEmpty()) {
            ShadowDialog.getLatestDialog().cancel();
            inBackground(waiting.remove(0));
            idle();
        }
        ShadowPausedAsyncTask.overrideExecutor(AppTestBase::inBackground);
    }

    protected static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the sign-in screen and presses Login, as a user does. */
    protected static LoginActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        ((AppCompatButton) login.findViewById(R.id.btnLogin)).performClick();
        idle();
        return login;
    }

    /** Signs in and opens the dashboard that the sign-in started. */
    protected static MainActivity signInToDashBoard(String email, String password) {
        return (MainActivity) open(signIn(email, password));
    }

    /** Starts, as Android would, the activity that the given one started last. */
    protected static Activity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity opened = Robolectric.buildActivity(type, next).setup().get();
            idle();
            return opened;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** Taps the middle of a slice of a pie, as a finger would. */
    protected static void tapSlice(PieChart chart, int index) {
        PieDataSet slices = chart.getData().getDataSet();
        float total = 0f, before = 0f;
        for (int i = 0; i < slices.getEntryCount(); i++) {
            total += slices.getEntryForIndex(i).getValue();
            before += i < index ? slices.getEntryForIndex(i).getValue() : 0f;
        }
        double middle = Math.toRadians(chart.getRotationAngle() + (before + slices.getEntryForIndex(index).getValue() / 2f) / total * 360f);
        RectF box = chart.getCircleBox();
        float x = box.centerX() + (float) Math.cos(middle) * box.width() * 0.4f;
        float y = box.centerY() + (float) Math.sin(middle) * box.width() * 0.4f;
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Presses a button of the alert dialog shown last. */
    protected static void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /** Chooses an item of the list dialog shown last. */
    protected static void chooseDialogItem(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
        items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
        idle();
    }

    /** The message of the dialog shown last (an alert), or null when none shows. */
    protected static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
