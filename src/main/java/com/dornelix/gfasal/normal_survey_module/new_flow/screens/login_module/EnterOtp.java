/*
 * Collects the OTP sent to the mobile number that PhoneLoginScreen passes in, checks it with the
 * server and, on success, records the login in preferences and moves on to ChooseAreaScreen.
 * onCreate reads the number and department from the intent extras. A text watcher then keeps
 * otpValue in step with the pin field, and onClick reads it when Validate is pressed. The resend
 * link asks for a new OTP for the same number. Server replies are JSON with responseType and
 * responseMsg.msg; resend results appear as toasts and verify results as snackbars.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.network.CropApi;
import app.network.RetrofitClients;
import app.network2.PreferenceHelper;
import app.network2.SessionKeys;
import app.network2.SnackbarHelper;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.working_area_selection.ChooseAreaScreen;
import com.poovam.pinedittextfield.SquarePinField;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterOtp extends AppCompatActivity implements View.OnClickListener {

    SquarePinField otpField;
    ProgressDialog progressDialog;
    TextView resendText;
    /**
     * onCreate replaces both with intent extras, and getStringExtra returns null for a missing
     * extra, so after onCreate they may be null rather than empty.
     */
    String mobileNumber = "", department = "";
    /**
     * The watcher in onCreate rewrites this on every keystroke. It starts empty, so pressing
     * Validate before typing takes the empty-OTP branch.
     */
    String otpValue = "";
    private RelativeLayout parentLayout;
    private Button validateButton;

    private void initViews(){
        otpField =  findViewById(R.id.squareFieldOtp);
        parentLayout = findViewById(R.id.parentRelativeOtp);
        validateButton = findViewById(R.id.validateBtn);
        resendText = findViewById(R.id.resend_new_code);
        // The dialog is not cancelable, so only verifyOtp's callbacks close it, and each of their
        // paths dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(" Validate & Loading Data");
        progressDialog.setCancelable(false);
        validateButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
    }

    private static boolean isOtpValid(String otp){
        return true;
    }

    // The title is not shown, only the message
    private void showToast(String title, String message) {
        Toast.makeText(EnterOtp.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests a fresh OTP for mobileNumber with the same fixed arguments PhoneLoginScreen uses.
     * It shows no progress dialog and stays on this screen whatever the outcome.
     */
    private void resendOtp(){
        Call<ResponseBody> call = RetrofitClients.appClient(this)
                                                     .create(CropApi.class).sendOtpNonUser(mobileNumber, "dornelix", "dornelix_login_otp");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // String.valueOf turns a null message into the text "null", which matches neither
                // prefix and falls through to the generic error.
                if(String.valueOf(t.getMessage()).startsWith("Unable to resolve host")){
                    showToast("Slow or No Connection!", "Check Your Network Settings & try again.");
                }
                else if(String.valueOf(t.getMessage()).startsWith("timeout")){
                    showToast("Slow or No Connection!", "Check Your Network Settings & try again.");
                }
                else {
                    showToast("An unexpected error has occured.", "Error Failure: "+t.getMessage());
                }
            }
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    Toast toast;

                    try {
                        // Convert the response to a string
                        String jsonResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResponse);

                        // Extract main response fields
                        String responseType = jsonObject.optString("responseType");
                        // optJSONObject returns null when responseMsg is absent. The next line
                        // then throws a NullPointerException, which the catch below reports as an
                        // error toast.
                        JSONObject responseMsgObject = jsonObject.optJSONObject("responseMsg");
                        String msg = responseMsgObject.optString("msg");

                        // Every branch toasts the server's msg, and here success is matched
                        // ignoring case.
                        if (responseType.equalsIgnoreCase("success")) {
                            if (msg.equalsIgnoreCase("OTP sent!")) {
                                toast = Toast.makeText(EnterOtp.this, msg, Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(EnterOtp.this, msg, Toast.LENGTH_SHORT);
                            }
                        } else {
                            toast = Toast.makeText(EnterOtp.this, msg, Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    if(response.code() == 404){
                        showToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        showToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }
        });
    }

    /**
     * Sends mobileNumber and otpValue for checking. The progress dialog shown here is dismissed on
     * every callback path before any snackbar appears.
     */
    private void verifyOtp(){
        progressDialog.show();
        Call<ResponseBody> call = RetrofitClients.appClient(this).create(CropApi.class).verifyOtpNonUser(mobileNumber, otpValue);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(String.valueOf(t.getMessage()).startsWith("Unable to resolve host")){
                    progressDialog.dismiss();
                    SnackbarHelper.show(EnterOtp.this, parentLayout, "Please try again later "+t.getMessage(), R.color.red);
                }
                else if(String.valueOf(t.getMessage()).startsWith("timeout")){
                    progressDialog.dismiss();
                    SnackbarHelper.show(EnterOtp.this, parentLayout, "Please try again later"+t.getMessage(), R.color.red);
                }
                else {
                    progressDialog.dismiss();
                    SnackbarHelper.show(EnterOtp.this, parentLayout, "Please try again later"+t.getMessage(), R.color.red);
                }
            }
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try {
                        // Convert the response to a string
                        String jsonResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResponse);

                        // Extract main response fields
                        String responseType = jsonObject.getString("responseType");
                        JSONObject responseMsgObject = jsonObject.optJSONObject("responseMsg");
                        String msg = responseMsgObject.getString("msg");

                        // Only the exact lower-case "success" counts here, whereas resendOtp
                        // accepts any case.
                        if (responseType.equals("success")) {

                            progressDialog.dismiss();

                            SnackbarHelper.show(EnterOtp.this, parentLayout, "Otp Validate"+msg, R.color.green);
                            // Runs straight after the snackbar. onLoginSuccess starts the next
                            // screen and then finishes this activity.
                            onLoginSuccess(mobileNumber);
                        }
                        else {
                            progressDialog.dismiss();
                            SnackbarHelper.show(EnterOtp.this, parentLayout, msg, R.color.red);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        SnackbarHelper.show(EnterOtp.this, parentLayout, e.getMessage(), R.color.red);

                    }
                } else {
                    if(response.code() == 401){
                        progressDialog.dismiss();
                        SnackbarHelper.show(EnterOtp.this, parentLayout, "Please try again later"+response.code(), R.color.red);

                    } else {
                        progressDialog.dismiss();
                        SnackbarHelper.show(EnterOtp.this, parentLayout, "Please try again later"+response.code(), R.color.red);

                    }
                }
            }
        });
    }

    /**
     * Stores the session: login_status, which PhoneLoginScreen reads on start to skip login; the
     * department code under two keys; and the mobile number. finish() removes this screen so it is
     * not left behind the area screen.
     */
    private void onLoginSuccess(String mobileNumber) {
        Toast.makeText(this, "Login Successfully", Toast.LENGTH_SHORT).show();

        // Mark the user as logged in
        PreferenceHelper.put(this, "login_status", "true");
        PreferenceHelper.put(this, "user_login_department", department);
        PreferenceHelper.put(this, "dept_code", department);
        PreferenceHelper.put(this, SessionKeys.userMobileKey, mobileNumber);

        startActivity(new Intent(this, ChooseAreaScreen.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Validate and the resend link share this listener, set in initViews, and are told apart
        // by view id.
        int id = v.getId();
        if (id == R.id.validateBtn) {
            if(otpValue.isEmpty()){
                SnackbarHelper.show(this, parentLayout, "Enter  Otp..(", R.color.red);
            }
            else if(otpValue.length() < 5){
                SnackbarHelper.show(this, parentLayout, "Enter Valid Otp..(", R.color.red);
            }
            else {
                verifyOtp();
            }
        } else if (id == R.id.resend_new_code) {
            resendOtp();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_otp);
        Intent intent = getIntent();
        // PhoneLoginScreen puts these extras under the same keys after the server reports the OTP
        // sent.
        mobileNumber = intent.getStringExtra(SessionKeys.userMobileKey);
        department = intent.getStringExtra("login_department");
        // initViews must run before the watcher is attached, because otpField stays null until it
        // is looked up there.
        initViews();
        otpField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged receives the field's whole current text, so otpValue holds the
                // full pin entered, not just the latest digit.
                otpValue = String.valueOf(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This completion listener only runs isOtpValid; the verify request is sent from the
        // Validate button alone.
        otpField.setOnTextCompleteListener(EnterOtp::isOtpValid);
    }
}
