/*
 * Runs the second login step: it collects an OTP from a square pin field and posts it for the user
 * ID handed over by AgriCultureLoginScreen. On success it opens AgriCultureAssignedVillageScreeen.
 * onCreate reads the "agri_userid" extra, builds the views and dialog in initViews, and adds a
 * text watcher that keeps the otp field equal to the pin field's text. onClick sends the submit
 * button through a length check to verifyOtp, and the resend text to resendOtp. Both requests
 * share the non-cancelable progress dialog and report their results as toasts.
 */
package com.dornelix.gfasal.agriculture_module.common_screen;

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

import app.network.RetrofitClients;
import app.network.UserApi;
import app.network2.PreferenceHelper;
import app.network2.SnackbarHelper;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.agriculture_module.direct_seeded_rice.AgriCultureAssignedVillageScreeen;
import com.poovam.pinedittextfield.SquarePinField;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Second login step. It sends the user ID from "agri_userid" together with the typed OTP to
 * UserApi.login, then stores the returned session fields in preferences.
 */
public class AgriCultureOtpScreen extends AppCompatActivity implements View.OnClickListener {
    ProgressDialog progressDialog;
    /**
     * Becomes null if the activity starts without the "agri_userid" extra, since onCreate
     * overwrites this "" default with getStringExtra.
     */
    String userId = "";
    /**
     * The watcher in onCreate rewrites this on every pin change, so it holds the field's full
     * current text, not just the last digit typed.
     */
    String otp = "";
    SquarePinField pinField;
    TextView resendTextView;
    private Button submitButton;
    private RelativeLayout parentLayout;


    /**
     * The third argument is the fixed string "password", sent beside the ID and OTP. Success is
     * judged by the body, not by the HTTP status alone: a 2xx reply counts only if it contains an
     * "AuthID" key.
     */
    private void verifyOtp() {
        progressDialog.show();
        UserApi userApi = RetrofitClients.cropBookingClient().create(UserApi.class);
        Call<ResponseBody> validateCall = userApi.login(userId, otp, "password");
        validateCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    try {
                        String jsonString = response.body().string();
                        JSONObject obj = new JSONObject(jsonString);
                        Log.d("MyTag", "onResponse received");
                        progressDialog.dismiss();

                        // Each field is read with optString, so a key missing from the reply is
                        // stored as an empty string instead of failing the login. "agri_AuthID" is
                        // the key the login screen checks on start, so once it is written, later
                        // launches go straight to the village screen.
                        if (obj.has("AuthID")) {
                            PreferenceHelper.putString(AgriCultureOtpScreen.this, "agri_access_token", obj.optString("access_token"));
                            PreferenceHelper.putString(AgriCultureOtpScreen.this, "agri_ID", obj.optString("ID"));
                            PreferenceHelper.putString(AgriCultureOtpScreen.this, "agri_MobileNumber", obj.optString("MobileNumber"));
                            PreferenceHelper.putString(AgriCultureOtpScreen.this, "agri_Designation", obj.optString("Designation"));
                            PreferenceHelper.putString(AgriCultureOtpScreen.this, "agri_discode", obj.optString("discode"));
                            PreferenceHelper.putString(AgriCultureOtpScreen.this, "agri_disname", obj.optString("disname"));
                            PreferenceHelper.putString(AgriCultureOtpScreen.this, "agri_disname", obj.optString("disname"));
                            PreferenceHelper.putString(AgriCultureOtpScreen.this, "agri_AuthID", obj.optString("AuthID"));
                            startActivity(new Intent(AgriCultureOtpScreen.this, AgriCultureAssignedVillageScreeen.class));
                            finish();
                        } else {
                            // A 2xx reply without "AuthID", for example one carrying only
                            // "error_description", keeps the user here and shows that text. A
                            // reply with neither key shows a blank toast.
                            Toast.makeText(AgriCultureOtpScreen.this, " " + obj.optString("error_description"), Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Log.i("Resp Exc: ", "" + e.getMessage());
                        showMessage("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    // Every non-2xx code gets the same toast from both branches. For example, 401
                    // shows "Error Code: 401" with the retry line.
                    if (response.code() == 404) {
                        progressDialog.dismiss();
                        Log.i("Resp Exc: ", "" + response.code());
                        showMessage("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");

                    } else {
                        progressDialog.dismiss();
                        Log.i("Resp Exc: ", "" + response.code());
                        showMessage("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Log.i("Resp onFailure: ", "" + t.getMessage());
                // Only failure messages starting with "Unable to resolve host" or "timeout" count
                // as connection problems. A null message becomes "null" and takes the generic
                // branch.
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showMessage("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showMessage("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }
            }
        });
    }

    /**
     * Must run before onCreate adds the watcher and before either request, since it assigns
     * pinField and progressDialog. The same dialog object serves both verifyOtp and resendOtp.
     */
    private void initViews() {
        pinField = findViewById(R.id.squareFieldOtpAgriCulture);
        parentLayout = findViewById(R.id.parentRelativeOtpAgriCulture);
        submitButton = findViewById(R.id.submit_otp_btn_agriculture);
        resendTextView = findViewById(R.id.send_code_again_text_view_agriculture);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(" Validate & Loading Data");
        progressDialog.setCancelable(false);
        submitButton.setOnClickListener(this);
        resendTextView.setOnClickListener(this);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agri_culture_otp_screen);
        // getStringExtra returns null when the extra is absent, so a usable userId depends on the
        // starting intent carrying it.
        Intent intent = getIntent();
        userId = intent.getStringExtra("agri_userid");
        initViews();
        pinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // s is the whole current text, so deleting a digit also shortens otp.
                otp = String.valueOf(s);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pinField.setOnTextCompleteListener(s -> isOtpValid(s));
    }

    private static boolean isOtpValid(String otp) {
        return true;
    }

    /**
     * titleMsg is unused; only msg is shown, as a short toast.
     */
    private void showMessage(String titleMsg, String msg) {
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the same validateUser call and response rules as the login screen, but stays on this screen
     * when it succeeds.
     */
    private void resendOtp() {
        // Requests a new code for the same userId. On success only a toast appears, and the pin
        // field and otp keep whatever was already typed.
        progressDialog.show();
        UserApi userApi = RetrofitClients.cropBookingClient().create(UserApi.class);
        Call<ResponseBody> resendOtp = userApi.validateUser(userId);
        resendOtp.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    try {
                        String jsonString = response.body().string();
                        JSONObject obj = new JSONObject(jsonString);

                        String message = obj.optString("message");
                        String status=obj.optString("status");
                        progressDialog.dismiss();
                        // "Resent" is reported only when message is "success" and status is "1",
                        // both ignoring case.
                        if (message.equalsIgnoreCase("success"))
                        {
                            if (status.equalsIgnoreCase("1"))
                            {
                                Toast.makeText(AgriCultureOtpScreen.this, "Otp Resend Successfully", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(AgriCultureOtpScreen.this, ""+message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(AgriCultureOtpScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Log.i("Resp Exc: ", "" + e.getMessage());
                        showMessage("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    // Both branches give the same toast with the HTTP code, for example "Error
                    // Code: 500" and the retry line.
                    if (response.code() == 404) {
                        progressDialog.dismiss();
                        Log.i("Resp Exc: ", "" + response.code());
                        showMessage("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");

                    } else {
                        progressDialog.dismiss();
                        Log.i("Resp Exc: ", "" + response.code());
                        showMessage("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Log.i("Resp onFailure: ", "" + t.getMessage());
                // Uses the same message-prefix test as verifyOtp to tell a network problem from
                // other failures.
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showMessage("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showMessage("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_code_again_text_view_agriculture:
                resendOtp();
                break;
            case R.id.submit_otp_btn_agriculture:
                // Requires at least six characters. For example, "12345" gives "Enter Valid OTP"
                // and "123456" calls verifyOtp. Longer text also passes this check, and an empty
                // otp gets its own "Enter  OTP" prompt.
                if (otp.isEmpty()) {
                    SnackbarHelper.show(this, parentLayout, "Enter  OTP", R.color.red);
                } else if (otp.length() >= 6) {
                   verifyOtp();
                } else {
                    SnackbarHelper.show(this, parentLayout, "Enter Valid OTP", R.color.red);
                }
                break;
        }
    }
}
