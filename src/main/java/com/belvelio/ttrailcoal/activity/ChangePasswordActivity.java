/*
 * Gives a form for changing the account password, reached through the static startActivity, which
 * packs a method name and user ID that onCreate reads back. On a click, validateData copies the
 * trimmed inputs into fields and checks them, and only then does ChangePasswordAsync send them
 * along with the method name and user ID. Each reply first passes through the token-refresh step,
 * then is read as a JSON array whose first object holds a result message. On success, stored
 * preferences are wiped and the login screen is started in a fresh task.
 */
package com.belvelio.ttrailcoal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.belvelio.ttrailcoal.R;
import com.belvelio.ttrailcoal.commonutill.CommonFunctions;
import com.belvelio.ttrailcoal.commonutill.PasswordValidator;
import com.belvelio.ttrailcoal.commonutill.SharedPreferenceData;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.datasync.filedownload.RefreshToken;
import com.belvelio.ttrailcoal.datasync.ChangePasswordAsync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    EditText edtOldPassword, edtNewPassword, edtRepeatNewPassword, edtEmailID;
    AppCompatButton btnChangePassword;
    /**
     * Copied from the launching intent in onCreate; methodName also picks the success dialog
     * title.
     */
    String methodName, userID;
    /**
     * Filled by validateData and read by onClick, so validation must run before the request is
     * built.
     */
    String emailAddress, oldPassword, newPassword, newRepeatPassword;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Expects the intent to carry extras, as startActivity supplies both keys.
        methodName = getIntent().getExtras().getString("methodName");
        userID = getIntent().getExtras().getString("userID");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initialize();
    }

    public void initialize() {
        edtOldPassword = (EditText) findViewById(R.id.oldPassword);
        edtNewPassword = (EditText) findViewById(R.id.newPassword);
        edtRepeatNewPassword = (EditText) findViewById(R.id.newRepeatPassword);
        edtEmailID = (EditText) findViewById(R.id.email);
        // Pre-fills the email with the stored user name, so the user normally only types
        // passwords.
        String emailID = SharedPreferenceData.getSharedPrefer(ChangePasswordActivity.this, SharedPreferenceData.USER_NAME);
        edtEmailID.setText(emailID);
        edtEmailID.setPressed(false);
        btnChangePassword = (AppCompatButton) findViewById(R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(this);

    }

    /**
     * Callers should launch through here so onCreate finds both extras it reads.
     */
    public static void startActivity(Context context, String methodName, String userID) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra("methodName", methodName);
        intent.putExtra("userID", userID);
        context.startActivity(intent);
    }

    /**
     * Runs every check rather than stopping at the first, so all bad fields show errors at once;
     * returns false if any check failed.
     */
    private boolean validateData() {
        boolean isvalidate = true;
        emailAddress = edtEmailID.getText().toString().trim();
        oldPassword = edtOldPassword.getText().toString().trim();
        newPassword = edtNewPassword.getText().toString().trim();
        newRepeatPassword = edtRepeatNewPassword.getText().toString().trim();

        if (emailAddress.isEmpty()) {
            edtEmailID.setError("Email Address Required");
            // Clearing the field removes whitespace-only input that trimmed down to empty.
            edtEmailID.setText("");
            isvalidate = false;
        }else {
            if (!CommonFunctions.isValidEmail(emailAddress)){
                edtEmailID.setError("Invalid Email Address");
                isvalidate=false;
            }
        }

        if (oldPassword.isEmpty()) {
            edtOldPassword.setError("Old Password Required");
            edtOldPassword.setText("");
            isvalidate = false;
        }


        if (newPassword.isEmpty()) {
            edtNewPassword.setError("Confirm Password Required");
            edtNewPassword.setText("");
            isvalidate = false;
        } else {

            // Bounds are inclusive: 8 and 20 characters pass, while 7 or 21 fail.
            if (newPassword.length() < 8 || newPassword.length() > 20) {
                edtNewPassword.setError("Password length must be minimum 8 and maximum 20 characters");
                isvalidate = false;
            }
        }

        if (newRepeatPassword.isEmpty()) {
            edtRepeatNewPassword.setError("Confirm Password Required");
            edtRepeatNewPassword.setText("");
            isvalidate = false;
        }

        // The match check runs only when every earlier check passed, so a mismatch error never
        // hides a missing field.
        if (isvalidate) {
            if (!newPassword.equals(newRepeatPassword)) {
                edtRepeatNewPassword.setError("New Password and Confirm Password  not match!");
                isvalidate = false;
            }
        }
        // Runs even after earlier failures; because it is set last, its message replaces any
        // earlier error on the new-password field.
        PasswordValidator passwordValidator = new PasswordValidator();
        boolean valid = passwordValidator.validate(newPassword);
        if (!valid) {
            edtNewPassword.setError("Your Password must include at least :8 or more characters 1 Capital Letter 1 Small Letter 1 Special Character 1 Numeric");
            isvalidate = false;
        }
        return isvalidate;
    }


    @Override
    public void onClick(final View v) {
        // Each click, including a retry after a token refresh, rereads and revalidates the current
        // field contents.
        if (validateData()) {
            // v is final so the refresh callback below can replay this same click.
            ChangePasswordAsync changePasswordAsync = new ChangePasswordAsync(methodName, userID, emailAddress, oldPassword, newPassword, this,new OnResponse<String>() {
                @Override
                public void serviceResponse(String resultResponse) {
                    // An expired token is renewed and the change asked for again.
                    RefreshToken.refreshToken(resultResponse, ChangePasswordActivity.this, new OnResponse<Boolean>() {
                        @Override
                        public void serviceResponse(Boolean refresh) {
                            if (refresh) {
                                onClick(v);
                            }
                        }
                    });
                    // A token reply is not a result array, so parsing stops here and any retry is
                    // left to the refresh callback.
                    if (RefreshToken.isRefreshToken(resultResponse)) {
                        return;
                    }
                    try {
                        JSONArray jsLoginResponseArray = new JSONArray(resultResponse);
                        // An empty array makes getJSONObject(0) throw, which lands in the catch
                        // below and asks the user to retry.
                        JSONObject jsLoginResponseObject = jsLoginResponseArray.getJSONObject(0);
                        // A first object with no result key ends silently with no message.
                        if (jsLoginResponseObject.has("result")) {
                            String result = jsLoginResponseObject.getString("result");
                            // Only this exact text counts as success, ignoring case; any other
                            // result text is shown to the user as it is.
                            if (result.equalsIgnoreCase("Password Changed Successfully.")) {
                                String title = "Password Change";
                                // The first-time flow gets a different dialog title; the message
                                // itself is unchanged.
                                if (methodName.equalsIgnoreCase("FirstTimeChangePassword"))
                                    title = "Thank You";
                                CommonFunctions.showAlert(title, result, ChangePasswordActivity.this, new OnResponse<Boolean>() {
                                    @Override
                                    public void serviceResponse(Boolean args) {
                                        // Runs only after the alert reports back, so the user sees
                                        // the result before being signed out.
                                        SharedPreferenceData.clearSharedPrefer(ChangePasswordActivity.this);
                                        Intent switchToLoginIntent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                                        // The two flags together drop the whole back stack, so
                                        // Back cannot return to the signed-in screens.
                                        switchToLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(switchToLoginIntent);
                                        finish();
                                    }
                                });

                            } else {
                                CommonFunctions.showMessage(result, ChangePasswordActivity.this);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("JSONException", e.toString());
                        CommonFunctions.showMessage("Please try again..", ChangePasswordActivity.this);
                    }
                }
            });
            changePasswordAsync.execute("");
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action-bar Up arrow enabled in onCreate simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);

    }
}
