/*
 * Runs the first step of the agriculture module's login. It takes a user ID typed into one field
 * and asks the crop-booking service to send an OTP for it. On success it opens
 * AgriCultureOtpScreen with that ID in the "agri_userid" extra. Before that, onCreate checks
 * preferences: a stored "agri_AuthID" sends the user straight to
 * AgriCultureAssignedVillageScreeen, and a missing "app_base_url_needed" starts a config fetch
 * from the one-map client. Results are reported as short toasts, and the progress dialog built in
 * initViews covers the OTP request.
 */
package com.dornelix.gfasal.agriculture_module.common_screen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.network.CropApi;
import app.network.RetrofitClients;
import app.network.UserApi;
import app.network2.PreferenceHelper;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.agriculture_module.direct_seeded_rice.AgriCultureAssignedVillageScreeen;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgriCultureLoginScreen extends AppCompatActivity {

    Button loginButton;
    EditText phoneNoField;
    private ProgressDialog progressDialog;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agri_culture_login_screen);
        // Only AgriCultureOtpScreen writes "agri_AuthID", after a successful login, so its
        // presence means a session already exists. finish() only marks the activity to close, so
        // onCreate still goes on to initViews and the config check below.
        if (PreferenceHelper.getString(this, "agri_AuthID") != null)
        {
           startActivity(new Intent(this,AgriCultureAssignedVillageScreeen.class));
            finish();
        }
        initViews();
        // The map screen reads the app's config (base URL, token, range, offline limit, image
        // quality), which NewSplashScreen stores; a user who starts from this module's launcher
        // entry has not passed the splash, so the same config is fetched here.
        if (PreferenceHelper.getString(this, "app_base_url_needed") == null) {
            loadAppConfig();
        }
    }

    /**
     * Fetches the common master record and copies five string fields of its "data" object into
     * preferences. The writes run in order, so if a later key is missing, the earlier ones are
     * already stored. A null body or bad JSON throws into the catch, and only a toast is shown.
     * The call is asynchronous, so the login button already works while it runs.
     */
    private void loadAppConfig() {
        RetrofitClients.oneMapClient().create(CropApi.class).getCommonMaster().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
                    PreferenceHelper.putString(AgriCultureLoginScreen.this, "offline_point_count_needed", data.getString("offline_point_count"));
                    PreferenceHelper.putString(AgriCultureLoginScreen.this, "buffer_size_needed", data.getString("buffer_size"));
                    PreferenceHelper.putString(AgriCultureLoginScreen.this, "app_base_url_needed", data.getString("app_base_url"));
                    PreferenceHelper.putString(AgriCultureLoginScreen.this, "image_quality", data.getString("image_quality"));
                    PreferenceHelper.putString(AgriCultureLoginScreen.this, "token", data.getString("token"));
                } catch (Exception e) {
                    showMessage("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showMessage("An unexpected error has occured.", "Error Failure: " + t.getMessage());
            }
        });
    }
    /**
     * Sends the typed ID to validateUser, whose success the code reports as "OTP send
     * Successfully". The dialog is not cancelable, so every branch of both callbacks dismisses it.
     * Any new branch must do the same, or the screen stays blocked.
     */
    private void requestOtp(String phoneNo) {
        progressDialog.show();
        UserApi userApi = RetrofitClients.cropBookingClient().create(UserApi.class);
        Call<ResponseBody> userCall = userApi.validateUser(phoneNo);
        userCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String jsonString = response.body().string();
                        JSONObject obj = new JSONObject(jsonString);

                        // The app moves on only when message equals "Success" and status equals
                        // "1", both ignoring case; otherwise the message text is shown.
                        String message = obj.optString("message");
                        String status = obj.optString("status");
                        progressDialog.dismiss();
                        if (message.equalsIgnoreCase("Success"))
                        {
                            // For example, message "SUCCESS" with status "0" shows "SUCCESS" as a
                            // toast, and the user stays on this screen.
                            if (status.equalsIgnoreCase("1"))
                            {
                                Toast.makeText(AgriCultureLoginScreen.this, "OTP send Successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(AgriCultureLoginScreen.this, AgriCultureOtpScreen.class);
                                // The same ID becomes userId on the OTP screen, which uses it for
                                // both login and resend. finish() takes this screen off the back
                                // stack, so Back does not return here.
                                intent.putExtra("agri_userid",phoneNo);
                                startActivity(intent);
                                finish();
                            }
                            else {
                                Toast.makeText(AgriCultureLoginScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            Toast.makeText(AgriCultureLoginScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Log.i("Resp Exc: ", "" + e.getMessage());
                        showMessage("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    // Both branches show the same text. For example, a 500 reply shows "Error
                    // Code: 500" followed by the retry line.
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
                // String.valueOf turns a null message into "null", which matches neither prefix
                // and falls to the generic branch. Only failures whose text starts with "Unable to
                // resolve host" or "timeout" get the connection message.
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showMessage("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showMessage("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }
            }
        });
    }

    /**
     * Must run before any request, because requestOtp shows the progressDialog created here.
     */
    private void initViews() {
        phoneNoField = findViewById(R.id.officer_phone_no_agri);
        loginButton = findViewById(R.id.agriculture_login_btn);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Checking");
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);

        loginButton.setOnClickListener(this::onLoginClick);
    }

    /**
     * Only an empty field is rejected. The text is sent as typed, without trimming, so a field
     * holding only spaces still reaches the server.
     */
    private void onLoginClick(View view) {
        if (phoneNoField.getText().toString().isEmpty())
        {
            Toast.makeText(this, "\u0905\u092a\u0928\u0940 \u0906\u0908\u0921\u0940 \u092d\u0930\u0947\u0902\u0902", Toast.LENGTH_SHORT).show();
        }
        else {
            requestOtp(phoneNoField.getText().toString());
        }
    }

    /**
     * titleMsg is ignored; only msg is shown, as a short toast.
     */
    public void showMessage(String titleMsg, String msg) {
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }
}
