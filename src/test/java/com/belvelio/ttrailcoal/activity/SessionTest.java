/*
 * Tests token renewal, the inactivity time-out, logout and behaviour without a network, signed in
 * as the seeded admin. The token lifetime comes from the ttrailcoal.token_seconds system property,
 * which is cleared after each test. The time-out is the static TrackerConfig.time_out, which one
 * test sets and later restores to 180. Network loss is simulated by clearing the shadow
 * ConnectivityManager's active network and restoring the saved one.
 */
package com.belvelio.ttrailcoal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;

import com.belvelio.ttrailcoal.AppTestBase;
import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.commonutill.SharedPreferenceData;
import com.belvelio.ttrailcoal.constants.TrackerConfig;
import com.belvelio.ttrailcoal.fragments.GraphReportFragment;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTestBase {

    /**
     * Runs after each test, so a one-second token lifetime does not reach later tests in the same
     * JVM.
     */
    @After
    public void longTokens() {
        System.clearProperty("ttrailcoal.token_seconds");
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheCallRepeated() throws InterruptedException {
        MainActivity main = signInToDashBoard("admin@rail.test", "Admin@123");
        String token = SharedPreferenceData.getSharedPrefer(main, "_token_user");
        System.setProperty("ttrailcoal.token_seconds", "1");
        // Sleeping 1.2 s leaves the stored token older than the one-second lifetime.
        Thread.sleep(1200);

        GraphReportFragment dashBoard = (GraphReportFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Slice 2 opens the Finance list. That call meets the expired token, so a new token must
        // be stored and the list must still open.
        tapSlice((PieChart) dashBoard.getView().findViewById(R.id.chartTotalTask), 2);
        assertNotEquals(token, SharedPreferenceData.getSharedPrefer(main, "_token_user"));
        SearchTaskListActivity finance = (SearchTaskListActivity) open(main);
        assertEquals("MINISTRY : FINANCE", text(finance, R.id.txtPageTitle));
    }

    @Test
    public void aSessionTimesOutWithoutATouchAndLogoutSignsOut() {
        // The time-out is 2 s. A touch at 1.5 s restarts the count. At 3.0 s only 1.5 s has passed
        // since the touch, so nothing happens. At 3.6 s, 2.1 s has passed and the user is signed
        // out.
        TrackerConfig.time_out = 2;
        MainActivity main = signInToDashBoard("admin@rail.test", "Admin@123");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The sign-in screen is started from the application context, so it is read from context()
        // rather than from the activity.
        Intent signIn = shadowOf(context()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", SharedPreferenceData.getSharedPrefer(main, "user_logged_in"));

        TrackerConfig.time_out = 180;
        MainActivity again = signInToDashBoard("admin@rail.test", "Admin@123");
        menu(again, R.id.action_logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(context()).getNextStartedActivity().getComponent().getClassName());
        // Logout clears the stored login details as well as opening the sign-in screen.
        assertEquals("", SharedPreferenceData.getSharedPrefer(again, "login_detail"));
    }

    @Test
    public void offlineTheAppOffersARetryAndCallsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity login = signIn("admin@rail.test", "Admin@123");
        // Offline, sign-in only shows the internet message and stores no token.
        assertEquals(login.getString(R.string.internet_message), shownMessage());
        assertEquals("", SharedPreferenceData.getSharedPrefer(login, "_token_user"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        MainActivity main = signInToDashBoard("admin@rail.test", "Admin@123");
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GraphReportFragment dashBoard = (GraphReportFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Offline after sign-in, tapping a slice shows the message and starts no list.
        tapSlice((PieChart) dashBoard.getView().findViewById(R.id.chartTotalTask), 0);
        assertEquals(main.getString(R.string.internet_message), shownMessage());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Emptying the cached dashboard makes the new MainActivity need a fresh load. Offline, it
        // shows the message, adds no fragment and leaves the cache empty.
        SharedPreferenceData.setSharedPrefer(main, "dash_board_detail", "");
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(main.getString(R.string.internet_message), shownMessage());
        assertNull(restarted.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        assertEquals("", SharedPreferenceData.getSharedPrefer(main, "dash_board_detail"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, the dialog's positive button retries the load, and the dashboard fragment
        // appears.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(restarted.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof GraphReportFragment);
    }
}
