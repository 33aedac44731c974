/*
 * Runs sign-in as three requests, each started from the previous one's callback. The app-token
 * reply goes through storeToken, the login reply through onLoginResponse, and the user-token reply
 * through storeToken again, which then routes the user. Both tokens are kept under the same
 * preference, so the user token replaces the app token. onClick checks the input before any
 * request is made. The logged-in flag read in onCreate skips the form.
 */
package com.belvelio.ttrailcoal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.commonutill.SharedPreferenceData;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.datasync.ForgetPasswordAsync;
import com.belvelio.ttrailcoal.datasync.GetAppTokenAsync;
import com.belvelio.ttrailcoal.datasync.GetTokenAsync;
import com.belvelio.ttrailcoal.datasync.LoginAsync;
import com.belvelio.ttrailcoal.model.UserDetailModel;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>LoginActivity</h1>
 * The launcher: signs a user in with e-mail and password (app token, login, user token) and opens
 * the dashboard, or the first-time password change for a user flagged for it. A user already
 * signed in goes straight to the dashboard. Also asks for a forgotten password.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    EditText edtEmail, edtPassword;
    AppCompatButton btnLogin;
    TextView txtForgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set to "true" only on the non-first-login path of onLoginResponse. Returning
        // before setContentView leaves the views unbound, which is harmless because openDashBoard
        // finishes this screen.
        if (SharedPreferenceData.getSharedPrefer(this, SharedPreferenceData.USER_LOGGED_IN).equals("true")) {
            openDashBoard();
            return;
        }
        setContentView(R.layout.activity_login);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnLogin = (AppCompatButton) findViewById(R.id.btnLogin);
        txtForgotPassword = (TextView) findViewById(R.id.txtForgotPassword);
        btnLogin.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this handler, so the e-mail is checked for either one.
        // Forgot-password needs only the e-mail; login also needs the password checked below.
        String email = edtEmail.getText().toString().trim();
        if (!CommonFunctions.isValidEmail(email)) {
            // When the address is rejected, an empty field and a malformed one get different
            // errors.
            edtEmail.setError(email.isEmpty() ? "Email Address Required" : "Invalid Email Address");
            return;
        }
        if (!CommonFunctions.haveInternet(this)) {
            CommonFunctions.showNoInternetMessage(getString(R.string.internet_message), this);
            return;
        }
        // Reached only with an accepted e-mail and a connection. The password field plays no part
        // in this branch.
        if (v.getId() == R.id.txtForgotPassword) {
            new ForgetPasswordAsync(email, this, new OnResponse<String>() {
                @Override
                public void serviceResponse(String response) {
                    CommonFunctions.parseResult(response, LoginActivity.this);
                }
            }).execute("");
            return;
        }
        // The value is trimmed, so a password of only spaces counts as empty and is refused.
        String password = edtPassword.getText().toString().trim();
        if (password.isEmpty()) {
            edtPassword.setError("Password Required");
            return;
        }
        login(email, password);
    }

    private void login(final String email, final String password) {
        // The login request starts only inside this callback, after the app token is stored. A
        // failed token reply ends the chain once storeToken has shown its message.
        new GetAppTokenAsync(this, new OnResponse<String>() {
            @Override
            public void serviceResponse(String tokenResponse) {
                if (!storeToken(tokenResponse)) {
                    return;
                }
                new LoginAsync(email, password, LoginActivity.this, new OnResponse<String>() {
                    @Override
                    public void serviceResponse(String loginResponse) {
                        onLoginResponse(email, loginResponse);
                    }
                }).execute("");
            }
        }).execute("");
    }

    private void onLoginResponse(String email, String loginResponse) {
        try {
            // The reply must be a JSON array whose first object is either an error carrying
            // "result" or the user's row. Anything else throws and lands in the catch below.
            JSONObject userRow = new JSONArray(loginResponse).getJSONObject(0);
            // A row with "result" is a failure and is handed to parseResult. Nothing is stored in
            // that case.
            if (userRow.has("result")) {
                CommonFunctions.parseResult(loginResponse, this);
                return;
            }
            final UserDetailModel userDetailModel = new Gson().fromJson(userRow.toString(), UserDetailModel.class);
            // UserId is a double in the model, so it is cast to long first; for example, 42.0 is
            // stored as "42", not "42.0".
            final String userId = String.valueOf((long) userDetailModel.getUserId());
            // The raw row is kept so that MainActivity can rebuild the user from the preferences
            // when its static copy is null.
            SharedPreferenceData.setSharedPrefer(this, SharedPreferenceData.USER_DETAIL, userRow.toString());
            SharedPreferenceData.setSharedPrefer(this, SharedPreferenceData.USER_ID, userId);
            SharedPreferenceData.setSharedPrefer(this, SharedPreferenceData.USER_NAME, email);
            // The user token is requested only after the user's details are stored. The screen
            // that opens next depends on IsFirstLogin.
            new GetTokenAsync(this, new OnResponse<String>() {
                @Override
                public void serviceResponse(String tokenResponse) {
                    if (!storeToken(tokenResponse)) {
                        return;
                    }
                    // A first-login user goes to the password change without the logged-in flag or
                    // the static user being set, so the next launch shows this form again.
                    if (userDetailModel.isFirstLogin()) {
                        ChangePasswordActivity.startActivity(LoginActivity.this, "FirstTimeChangePassword", userId);
                    } else {
                        SharedPreferenceData.setSharedPrefer(LoginActivity.this, SharedPreferenceData.USER_LOGGED_IN, "true");
                        // Setting the static user here saves MainActivity from parsing the stored
                        // row.
                        MainActivity.userDetailModel = userDetailModel;
                        openDashBoard();
                    }
                }
            }).execute("");
        } catch (JSONException e) {
            CommonFunctions.showMessage("Unable to connect, please try again.", this);
        }
    }

    /**
     * Keeps the token of a reply such as [{"result":"…"}] under "_token_user"; any other reply is
     * told to the user and false returned.
     */
    private boolean storeToken(String tokenResponse) {
        try {
            // An empty array makes getJSONObject(0) throw. That case, and any first object without
            // "result", falls through to the message below.
            JSONObject result = new JSONArray(tokenResponse).getJSONObject(0);
            if (result.has("result")) {
                SharedPreferenceData.setSharedPrefer(this, SharedPreferenceData.USER_TOKEN, result.getString("result"));
                return true;
            }
        } catch (JSONException e) {
            // told below
        }
        CommonFunctions.showMessage("Unable to connect, please try again.", this);
        return false;
    }

    private void openDashBoard() {
        // Restarts the shared inactivity count. Otherwise a stale value from an earlier session
        // could end the new dashboard at once.
        TimeoutActivity.resetTimeout();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes the sign-in screen off the back stack, so back from the dashboard does
        // not return here.
        finish();
    }
}
