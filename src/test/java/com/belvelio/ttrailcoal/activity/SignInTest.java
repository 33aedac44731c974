/*
 * Tests signing in as the seeded users: a successful sign-in, a wrong password, a forgotten
 * password and the two password-change paths. The last test signs in and changes a password while
 * each wait dialog is closed with Back. server.data() reads the password the service holds, so the
 * test can sign in with a temporary password it never sees.
 */
package com.belvelio.ttrailcoal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TableLayout;

import com.belvelio.ttrailcoal.AppTestBase;
import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.commonutill.SharedPreferenceData;
import com.belvelio.ttrailcoal.fragments.GraphReportFragment;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    @Test
    public void aSeedUserSignsInToTheCompanyDashboard() {
        MainActivity main = signInToDashBoard("admin@rail.test", "Admin@123");

        // A successful sign-in stores the user id and a logged-in flag in preferences.
        assertEquals("1", SharedPreferenceData.getSharedPrefer(main, "user_id"));
        assertEquals("true", SharedPreferenceData.getSharedPrefer(main, "user_logged_in"));
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(shown instanceof GraphReportFragment);
        PieChart ministries = (PieChart) shown.getView().findViewById(R.id.chartTotalTask);
        assertEquals(5, ministries.getData().getDataSet().getEntryCount());
        assertEquals("Railways", ministries.getData().getDataSet().getEntryForIndex(0).getLabel());
        assertEquals(11f, ministries.getData().getDataSet().getEntryForIndex(0).getValue(), 0f);
        // a header, the five ministries and the Total row
        assertEquals(7, ((TableLayout) shown.getView().findViewById(R.id.tableLayout)).getChildCount());
        // Sign-in also fills the static priorityHash on MainActivity, where "Top" maps to 1.
        assertEquals(Double.valueOf(1), MainActivity.priorityHash.get("Top"));

        // While the user is logged in, a new LoginActivity finishes itself and forwards to
        // MainActivity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServicesMessage() {
        LoginActivity login = signIn("admin@rail.test", "Admin@124");
        // The password differs by one character; the service's own message is shown, nothing is
        // started and the logged-in flag stays empty.
        assertEquals("Invalid Email ID or Password.", shownMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SharedPreferenceData.getSharedPrefer(login, "user_logged_in"));
    }

    @Test
    public void aForgottenPasswordIsReplacedAndMustBeChanged() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.txtForgotPassword);
        // With no email entered, the field gets an error and no request is made.
        assertEquals("Email Address Required", ((EditText) login.findViewById(R.id.edtEmail)).getError().toString());

        ((EditText) login.findViewById(R.id.edtEmail)).setText("vikram@rail.test");
        click(login, R.id.txtForgotPassword);
        assertEquals("A temporary password has been sent to your Email ID.", shownMessage());
        // The service replaced the stored password. Reading it back lets the next sign-in use the
        // temporary password, which leads to the change-password screen instead of the dashboard.
        assertNotEquals("Vikram@123", server.data().password("vikram@rail.test"));

        signIn("vikram@rail.test", server.data().password("vikram@rail.test"));
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fills the old, new and repeated passwords, clicks the button and returns the same screen.
     */
    private static ChangePasswordActivity changePassword(ChangePasswordActivity screen, String old, String newPassword, String repeat) {
        ((EditText) screen.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) screen.findViewById(R.id.newPassword)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.newRepeatPassword)).setText(repeat);
        click(screen, R.id.btnChangePassword);
        return screen;
    }

    @Test
    public void aFirstSignInChangesThePasswordThenSignsInAgain() {
        LoginActivity login = signIn("sunil@rail.test", "Temp@123");
        ChangePasswordActivity change = (ChangePasswordActivity) open(login);
        // methodName tells the change screen which flow it is in; the first-time flow also
        // prefills the email.
        assertEquals("FirstTimeChangePassword", change.getIntent().getStringExtra("methodName"));
        assertEquals("sunil@rail.test", ((EditText) change.findViewById(R.id.email)).getText().toString());

        changePassword(change, "Temp@123", "Sunil@2026", "Sunil@2026");
        assertEquals("Password Changed Successfully.", shownMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent signInAgain = shadowOf(change).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signInAgain.getComponent().getClassName());
        // CLEAR_TASK removes the change screen from the back stack, and the token is cleared so
        // the user must sign in again.
        assertTrue((signInAgain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", SharedPreferenceData.getSharedPrefer(change, "_token_user"));

        signInToDashBoard("sunil@rail.test", "Sunil@2026");
    }

    @Test
    public void changingThePasswordChecksItThenSignsInAgain() {
        MainActivity main = signInToDashBoard("vikram@rail.test", "Vikram@123");
        menu(main, R.id.action_change_password);
        ChangePasswordActivity change = (ChangePasswordActivity) open(main);
        assertEquals("ChangePassword", change.getIntent().getStringExtra("methodName"));

        changePassword(change, "Vikram@123", "Vikram@2026", "Vikram@2027");
        // A mismatch between the new and repeated passwords is caught on the form and shown on the
        // repeat field.
        assertEquals("New Password and Confirm Password  not match!", ((EditText) change.findViewById(R.id.newRepeatPassword)).getError().toString());
        changePassword(change, "Vikram@123", "vikram2026", "vikram2026");
        // A new password of lower-case letters and digits only gets the strength message on the
        // new-password field.
        assertTrue(((EditText) change.findViewById(R.id.newPassword)).getError().toString().startsWith("Your Password must include"));
        changePassword(change, "Vikram@000", "Vikram@2026", "Vikram@2026");
        // A wrong old password passes the form checks, so this message comes from the service.
        assertEquals("Old Password is incorrect.", shownMessage());

        changePassword(change, "Vikram@123", "Vikram@2026", "Vikram@2026");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        // After the change, the old password no longer signs in.
        signIn("vikram@rail.test", "Vikram@123");
        assertEquals("Invalid Email ID or Password.", shownMessage());
        signInToDashBoard("vikram@rail.test", "Vikram@2026");
    }

    @Test
    public void closingTheWaitDialogsWithBackStillSignsInAndChangesThePassword() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText("vikram@rail.test");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("Vikram@123");
        // Each step runs inside closingEachWaitDialog, so every wait dialog it raises is closed
        // with Back, and the step's result must still arrive.
        closingEachWaitDialog(() -> click(login, R.id.btnLogin));
        // A one-element array lets the lambda hand back the opened activity, since a lambda cannot
        // assign a local variable.
        final MainActivity[] main = new MainActivity[1];
        closingEachWaitDialog(() -> main[0] = (MainActivity) open(login));
        Fragment shown = main[0].getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertEquals(5, ((PieChart) shown.getView().findViewById(R.id.chartTotalTask)).getData().getDataSet().getEntryCount());

        menu(main[0], R.id.action_change_password);
        final ChangePasswordActivity change = (ChangePasswordActivity) open(main[0]);
        closingEachWaitDialog(() -> changePassword(change, "Vikram@123", "Vikram@2026", "Vikram@2026"));
        assertEquals("Password Changed Successfully.", shownMessage());
    }
}
