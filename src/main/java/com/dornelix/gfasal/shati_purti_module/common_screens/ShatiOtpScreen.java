/*
 * Collects an OTP for the mobile number and designation passed in from the login step. It lets the
 * user request a fresh code and checks the entered code with the server before opening the
 * category menu. A text watcher keeps otpCode current, and onClick routes submit and resend taps.
 * sendOtp and verifyOtp each post a JSON body through Retrofit, showing a blocking progress dialog
 * that their async callbacks dismiss. On successful verification the menu opens and this screen
 * finishes, so Back does not return here; problems surface as short toasts.
 */
package com.dornelix.gfasal.shati_purti_module.common_screens;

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

import okhttp3.ResponseBody;

import java.util.ArrayList;

import org.json.JSONObject;

import app.network2.SnackbarHelper;
import app.network.CropApi;
import app.network.KshatiPurtiApi;
import app.network.RetrofitClients;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import villagemodels.VillageItem;

public class ShatiOtpScreen extends AppCompatActivity implements View.OnClickListener {


    ArrayList<VillageItem> villageList;
    ArrayList<VillageItem> loadedVillages;
    ArrayList<VillageItem> pendingVillages;
    private RelativeLayout rootLayout;
    ProgressDialog progressDialog;

    /**
     * otpCode mirrors the pin field; the other two come from the intent and are sent with every
     * request.
     */
    String otpCode = "", loginNumber = "", designation = "";

    //Views
    private Button submitButton;
    TextView resendText;
    SquarePinField pinField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_shati_otp_screen);

        villageList = new ArrayList<>();
        pendingVillages = new ArrayList<>();
        loadedVillages = new ArrayList<>();

        //getting login number and designation from intent:
        Intent i = this.getIntent();
        // Read with these exact keys, so the launching screen must put extras under the same
        // names.
        loginNumber = i.getStringExtra("kharaba_login_number");
        designation = i.getStringExtra("kharaba_login_designation");

        //Initializing all views:
        initViews();

        pinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole current text on every change, so deletions also update otpCode.
                otpCode = String.valueOf(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        pinField.setOnTextCompleteListener(s -> isOtpValid(s));
    }

    private void initViews() {

        pinField = findViewById(R.id.squareFieldOtpShati);
        rootLayout = findViewById(R.id.parentRelativeOtpKharba);
        submitButton = findViewById(R.id.submit_otp_btn_shati);
        resendText = findViewById(R.id.send_code_again_text_view_shati);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(" Validate & Loading Data");
        // Not cancelable, so the user cannot close it and start a second request while one is
        // pending; the callbacks dismiss it.
        progressDialog.setCancelable(false);

        submitButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        int btnId = view.getId();

        // Submit accepts six or more characters. For example, "1234" gets "Enter Valid OTP",
        // "123456" goes to verifyOtp, and an empty field gets "Enter OTP".
        if (btnId == R.id.submit_otp_btn_shati) {

            if (otpCode.isEmpty()) {
                SnackbarHelper.show(this, rootLayout, "Enter  OTP", R.color.red);
            } else if (otpCode.length() >= 6) {

                verifyOtp();

            } else {
                SnackbarHelper.show(this, rootLayout, "Enter Valid OTP", R.color.red);
            }

        } else if (btnId == R.id.send_code_again_text_view_shati) {

            // Resend needs no input check; it reuses loginNumber and designation from the intent.
            sendOtp();
        }
    }

    private static boolean isOtpValid(String s) {
        return true;
    }


    private void sendOtp() {

        progressDialog.show();

        CropApi cropApi = RetrofitClients.kshatiPurtiClient().create(CropApi.class);
        try {
            // This body uses the key Designation, while verifyOtp sends the same value as
            // DegisinationID, so each endpoint gets the key name its request builds.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Mobile", loginNumber);
            jsonObject.put("Designation", designation);

            // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
            // thread, so the toasts and dialog calls inside touch the UI directly.
            cropApi.sendOtp(jsonObject.toString()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressDialog.dismiss();
                    Log.i("Resp onFailure: ", "" + t.getMessage());

                    // String.valueOf turns a null message into "null", so startsWith cannot throw.
                    // Host lookup failures and timeouts get a network hint; anything else shows
                    // the raw message.
                    if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") ||
                            String.valueOf(t.getMessage()).startsWith("timeout")) {
                        showMessage("Slow or No Connection!", "Check Your Network Settings & try again.");
                    } else {
                        showMessage("An unexpected error has occured.",
                                "Error Failure: " + t.getMessage());
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.isSuccessful()) {
                        try {

                            // string() consumes the body, so it is read once and parsed from the
                            // returned text.
                            String response_data = response.body().string();
                            JSONObject jsonObject = new JSONObject(response_data);
                            boolean success = jsonObject.optBoolean("success");
                            String msg = jsonObject.optString("message");
                            progressDialog.dismiss();

                            // On success the server's message is shown; otherwise a fixed text is
                            // shown instead.
                            if (success){
                                Toast.makeText(ShatiOtpScreen.this, ""+msg, Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(ShatiOtpScreen.this, "SomeThing Went Wrong", Toast.LENGTH_SHORT).show();
                            }


                        } catch (Exception e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Log.i("Resp Exc: ", "" + e.getMessage());
                            showMessage("An unexpected error has occured.",
                                    "Error: " + e.getMessage() + "\nPlease Try Again later ");
                        }
                    } else {
                        progressDialog.dismiss();
                        // Any unsuccessful HTTP code, 404 included, ends in a toast that shows the
                        // code, such as "Error Code: 404".
                        if (response.code() == 404) {
                            Log.i("Resp Exc: ", "" + response.code());
                            showMessage("An unexpected error has occured.",
                                    "Error Code: " + response.code() + "\nPlease Try Again later ");
                        } else {
                            Log.i("Resp Exc: ", "" + response.code());
                            showMessage("An unexpected error has occured.",
                                    "Error Code: " + response.code() + "\nPlease Try Again later ");
                        }
                    }
                }
            });

        } catch (Exception e) {
            // JSONObject.put can throw JSONException while the body is built; this catch covers
            // that step.
            Toast.makeText(this, "Error In Object Making", Toast.LENGTH_SHORT).show();
        }
    }

    private void verifyOtp() {

        progressDialog.show();

        KshatiPurtiApi kshatiPurtiApi = RetrofitClients.kshatiPurtiClient().create(KshatiPurtiApi.class);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Mobile", loginNumber);
            // The code is sent with the number and designation, so all three must match what the
            // server issued.
            jsonObject.put("DegisinationID", designation);
            jsonObject.put("OTP", otpCode);

            kshatiPurtiApi.verifyOfficerByMobile(jsonObject.toString()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressDialog.dismiss();
                    showMessage("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Dismissed before any branch, so every response path leaves the dialog
                    // closed.
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            if (jsonObject.optBoolean("success")) {
                                Intent i = new Intent(ShatiOtpScreen.this, AssignedShatiVerificationScreen.class);
                                startActivity(i);
                                // Finishing removes the OTP screen from the back stack once the
                                // menu has started.
                                finish();
                            } else {
                                // A rejected code shows the server's own message.
                                Toast.makeText(ShatiOtpScreen.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            showMessage("An unexpected error has occured.",
                                    "Error: " + e.getMessage() + "\nPlease Try Again later ");
                        }
                    } else {
                        showMessage("An unexpected error has occured.",
                                "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            });

        } catch (Exception e) {
            Toast.makeText(this, "Error In Object Making", Toast.LENGTH_SHORT).show();
        }
    }

    private void showMessage(String title, String message) {

        // Only the message is shown, as a short toast; concatenating with "" shows a null message
        // as "null".
        Toast.makeText(this, ""+message, Toast.LENGTH_SHORT).show();
    }


}
