/*
 * Verifies the one-time code sent to a citizen's mobile number and logs the farmer in. onCreate
 * reads the mobile number, district, district name and farmer name from the launching intent,
 * builds the views, and adds a TextWatcher that keeps enteredOtp equal to the pin field's text.
 * The validate button checks the length and calls verifyOtp with the number and code. On a
 * "success" response, onLoginSuccess stores the farmer's data in preferences, opens
 * FarmerDashboard and finishes this screen. The resend link asks the server to send a new code to
 * the same number and reports the result as toasts.
 */
package com.dornelix.gfasal.citizen_module.screen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dornelix.gfasal.R;
import com.poovam.pinedittextfield.SquarePinField;

import app.network2.PreferenceHelper;
import app.network2.SessionKeys;
import app.network2.SnackbarHelper;

import okhttp3.ResponseBody;

import app.network.CropApi;
import app.network.RetrofitClients;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CitizenOtpScreen extends AppCompatActivity implements View.OnClickListener {

    SquarePinField otpField;
    private Button validateButton;
    private RelativeLayout parentLayout;
    ProgressDialog progressDialog;
    TextView resendView;
    /**
     * Each of these is overwritten in onCreate by getStringExtra, which returns null when the
     * launching intent lacks that extra.
     */
    String mobileNumber = "";
    String department = "";
    String district = "";
    String districtName = "";
    String farmerName = "";

    /**
     * Holds the current pin field text, replaced on every text change; onClick checks it before
     * verifying.
     */
    String enteredOtp = "";

    /**
     * Sends the mobile number and entered code to the verification endpoint while showing the
     * blocking dialog; each callback path dismisses it before showing a snackbar.
     */
    private void verifyOtp() {

        progressDialog.show();
        RetrofitClients.appClient(this).create(CropApi.class).verifyOtpNonUser(mobileNumber, enteredOtp).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String jsonData = response.body().string();


                        JSONObject responseJson = new JSONObject(jsonData);
                        Log.d("Resp: ", "" + responseJson);

                        // getString throws if responseType is absent, and a missing responseMsg
                        // object makes the following call throw a NullPointerException; both go to
                        // the catch, which shows the exception text.
                        String responseType = responseJson.getString("responseType");

                        String responseMessage = responseJson.optJSONObject("responseMsg").getString("msg");

                        // The comparison is exact and case-sensitive, unlike the resend check
                        // which ignores case; any other value shows the server message in red.
                        if (responseType.equals("success")) {
                            progressDialog.dismiss();
                            SnackbarHelper.show(CitizenOtpScreen.this, parentLayout, "Otp Validate" + responseMessage, R.color.green);
                            // onLoginSuccess finishes this activity, so the snackbar may be
                            // visible only briefly.
                            onLoginSuccess(mobileNumber);

                            } else {
                                progressDialog.dismiss();
                                SnackbarHelper.show(CitizenOtpScreen.this, parentLayout, responseMessage + "", R.color.red);
                            }

                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();

                        SnackbarHelper.show(CitizenOtpScreen.this, parentLayout, e.getMessage() + "", R.color.red);
                    }
                } else if (response.code() == 401) {
                    progressDialog.dismiss();
                    SnackbarHelper.show(CitizenOtpScreen.this, parentLayout, "Please try again later" + response.code(), R.color.red);
                    Log.i("Resp Exc: ", "" + response.code());
                } else {
                    progressDialog.dismiss();
                    SnackbarHelper.show(CitizenOtpScreen.this, parentLayout, "Please try again later" + response.code(), R.color.red);
                    Log.i("Resp Exc: ", "" + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // String.valueOf guards against a null Throwable message; each branch dismisses
                // the dialog and appends the failure text.
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host")) {
                    progressDialog.dismiss();
                    SnackbarHelper.show(CitizenOtpScreen.this, parentLayout, "Please try again later " + t.getMessage(), R.color.red);
                } else if (String.valueOf(t.getMessage()).startsWith("timeout")) {
                    progressDialog.dismiss();
                    SnackbarHelper.show(CitizenOtpScreen.this, parentLayout, "Please try again later" + t.getMessage(), R.color.red);
                } else {
                    progressDialog.dismiss();
                    SnackbarHelper.show(CitizenOtpScreen.this, parentLayout, "Please try again later" + t.getMessage(), R.color.red);
                }
            }
        });

    }

    /**
     * Finds the views and builds a non-cancelable progress dialog. The activity itself handles
     * both clicks, dispatched by view id in onClick.
     */
    private void initViews() {
        otpField = findViewById(R.id.squareFieldOtpCitizen);
        parentLayout = findViewById(R.id.parentRelativeOtp);
        validateButton = findViewById(R.id.validateBtnCitizen);
        resendView = findViewById(R.id.resend_new_code_citizen);


        progressDialog = new ProgressDialog(CitizenOtpScreen.this);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(" Validate & Loading Data");
        progressDialog.setCancelable(false);

        validateButton.setOnClickListener(this);
        resendView.setOnClickListener(this);
    }

    private static boolean validateOtp(String otp) {
        return true;
    }

    /**
     * Only msg is displayed; status is accepted but not shown.
     */
    private void showToast(String status, String msg) {
        Toast.makeText(this, ""+msg, Toast.LENGTH_SHORT).show();
    }

    // resend the OTP to the mobile number
    private void resendOtp() {
        // Uses the same mobileNumber as verification with two fixed extra arguments. No progress
        // dialog is shown, and every outcome is reported through a toast.
        RetrofitClients.appClient(this).create(CropApi.class).sendOtpNonUser(mobileNumber, "sampleorg", "dornelix_login_otp").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    try {
                        String jsonData = response.body().string();
                        JSONObject responseJson = new JSONObject(jsonData);
                        String responseType = responseJson.optString("responseType");
                        String responseMessage = responseJson.optJSONObject("responseMsg").optString("msg");

                        if (responseType.equalsIgnoreCase("success")) {
                            // Both branches show the same toast, so any success response just
                            // displays the server's message.
                            if (responseMessage.equalsIgnoreCase("OTP sent!")) {
                                Toast.makeText(CitizenOtpScreen.this, responseMessage + "", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CitizenOtpScreen.this, responseMessage + "", Toast.LENGTH_SHORT).show();
                            }
                        } else
                            Toast.makeText(CitizenOtpScreen.this, responseMessage + "", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("Resp Exc: ", "" + e.getMessage());
                        showToast("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else if (response.code() == 404) {
                    Log.i("Resp Exc: ", "" + response.code());
                    showToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                } else {
                    Log.i("Resp Exc: ", "" + response.code());
                    showToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("Resp onFailure: ", "" + t.getMessage());
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showToast("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showToast("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }
            }
        });
    }

    // save the farmer's login data and open the dashboard
    private void onLoginSuccess(String mobileNoToken) {
        // The number passed in becomes farmer_number, while the district, district name and farmer
        // name come from the intent extras read in onCreate. finish() keeps the back button from
        // returning to the OTP screen.
        Toast.makeText(this, "Login Successfully", Toast.LENGTH_SHORT).show();
        PreferenceHelper.put(this,"farmer_login","true");
        PreferenceHelper.put(this,"farmer_number",mobileNoToken);
        PreferenceHelper.put(this,"farmer_district",district);
        PreferenceHelper.put(this,"farmer_district_name",districtName);
        PreferenceHelper.put(this,"login_farmer_name",farmerName);

        Intent intent = new Intent(CitizenOtpScreen.this, FarmerDashboard.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.validateBtnCitizen:{
                if (enteredOtp.isEmpty()) SnackbarHelper.show(this, parentLayout, "Enter  OTP", R.color.red);
                else if (enteredOtp.length() >= 5) { verifyOtp();
                } else SnackbarHelper.show(this, parentLayout, "Enter Valid OTP", R.color.red);
                break;
            }
            case R.id.resend_new_code_citizen:{
                // Resend can be tapped repeatedly; each tap enqueues a separate request.
                resendOtp();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_otp_screen);

        Intent intent =getIntent();
        // These extras are set by whichever screen launches this one; a missing extra leaves the
        // field null.
        mobileNumber = intent.getStringExtra(SessionKeys.userMobileKey);
        department = intent.getStringExtra("login_department");
        district = intent.getStringExtra("login_dis");
        districtName = intent.getStringExtra("login_dis_name");
        farmerName = intent.getStringExtra("login_farmer_name");

        Log.d("MyTag", "onCreate: "+mobileNumber);
        // initViews must run before the watcher is attached, because it assigns otpField.
        initViews();

        otpField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole current text rather than the changed part, so deletions shorten
                // enteredOtp too.
                enteredOtp = String.valueOf(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpField.setOnTextCompleteListener(s -> validateOtp(s));
    }
}
