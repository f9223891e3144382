/*
 * Collects a citizen's mobile number, name and district, then asks the server to send a login OTP,
 * moving on to CitizenOtpScreen once the server confirms. onCreate first sends a user who already
 * has the farmer_login preference straight to FarmerDashboard. Otherwise it wires the views,
 * starts loading districts and, one second later, opens the phone-number hint picker, whose pick
 * fills the phone field. Districts arrive asynchronously into two parallel lists, and the
 * spinner's selection copies the matching name and code into fields that validation and the OTP
 * request read. The submit button runs validation, and only input that passes every check reaches
 * the network call.
 */
package com.dornelix.gfasal.citizen_module.screen;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.dornelix.gfasal.R;

import okhttp3.ResponseBody;

import java.util.ArrayList;

import app.network.CropApi;
import app.network.RetrofitClients;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.network2.PreferenceHelper;
import app.network2.SessionKeys;
import app.network2.SnackbarHelper;

public class CitizenPhoneNumberScreen extends AppCompatActivity {

    private EditText phoneEdit;
    /**
     * Set by the spinner listener; districtCode stays null until that listener first fires, and
     * validateAndSubmit treats null the same as the placeholder code.
     */
    String districtName, districtCode;
    private EditText farmerNameEdit;
    private Button getOtpButton;
    private RelativeLayout parentLayout;
    private ProgressDialog progressDialog;
    /**
     * Trimmed phone text stored by validateAndSubmit and passed to requestOtp.
     */
    private String phoneNumber;
    private boolean submitting = false;
    /**
     * Characters the farmer-name filter blocks; filterSpecialChars tests inserted text as a
     * substring of this string, so a multi-character insert is blocked only if it appears here in
     * this exact order, as "()" does.
     */
    private String specialChars = "~!@#$%^&*()_+-={}{};:?/<>,.|";
    private InputFilter specialCharFilter = this::filterSpecialChars;


    Spinner districtSpinner;
    private ProgressBar progressBar;
    /**
     * Parallel lists: entry i of districtNames is shown in the spinner and entry i of
     * districtCodes is its code, so both must always grow together; index 0 is the placeholder
     * pair added in loadDistricts.
     */
    ArrayList<String> districtNames, districtCodes;
    /**
     * Opens the hint picker for phone-number identifiers. Request code 1 must match the check in
     * onActivityResult, where the chosen number is read. If the intent cannot be sent, only the
     * stack trace is printed and the field is left for manual entry.
     */
    private void requestPhoneHint() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = Credentials
                .getClient(this).getHintPickerIntent(hintRequest);

        try {
            startIntentSenderForResult(
                    intent.getIntentSender(),
                    1,
                    null,
                    0,
                    0,
                    0,
                    new Bundle());
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a fresh adapter over districtNames, so the spinner's row positions line up with
     * districtCodes for the selection listener.
     */
    private void populateDistrictSpinner() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, districtNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtSpinner.setAdapter(dataAdapter);
    }
    /**
     * Shows the non-cancelable progress dialog and posts the number with two fixed values to
     * sendOtpNonUser. Every callback branch dismisses the dialog, since the user cannot close it.
     * Navigation happens only when responseType is "success" and msg equals "OTP sent!", both
     * ignoring case; any other msg is just shown as a toast.
     */
    private void requestOtp(String phoneNumber) {
        progressDialog.show();
        CropApi apiService = RetrofitClients.
                appClient(CitizenPhoneNumberScreen.this).
                create(CropApi.class);
        Call<ResponseBody> call = apiService.sendOtpNonUser(phoneNumber,"examplecentre","examplecentre_login_otp");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("Resp onFailure: ", "" + t.getMessage());
                progressDialog.dismiss();
                // String.valueOf turns a null message into "null", so startsWith cannot throw
                // here. Failures whose message starts with either prefix, such as a host lookup
                // failure or a timeout, get the connection hint instead of the raw error.
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showSnackbar("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showSnackbar("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The body is parsed only in this branch; the other branches just show
                // response.code() to the user.
                if (response.isSuccessful()) {

                    try {
                        String responseString =
                                response.body().string();

                        JSONObject obj = new JSONObject(responseString);

                        String responseType = obj.optString("responseType");
                        // If responseMsg is absent this is null, and the optString call below
                        // throws; the catch then shows the error snackbar.
                        JSONObject responseMsg = obj.optJSONObject("responseMsg");
                        progressDialog.dismiss();

                        String msg = responseMsg.optString("msg");
                        if (responseType.equalsIgnoreCase("success")) {
                            if(msg.equalsIgnoreCase("OTP sent!")){
                                Toast.makeText(CitizenPhoneNumberScreen.this, msg, Toast.LENGTH_SHORT).show();
                                // Extras carry the number, the selected district code and name,
                                // and the typed farmer name to the OTP screen; finish removes this
                                // screen from the back stack.
                                Intent intent = new Intent(CitizenPhoneNumberScreen.this, CitizenOtpScreen.class);
                                intent.putExtra(SessionKeys.userMobileKey, phoneNumber);
                                intent.putExtra("login_dis", districtCode);
                                intent.putExtra("login_dis_name", districtName);
                                intent.putExtra("login_farmer_name", farmerNameEdit.getText().toString());
                                startActivity(intent);
                                finish();
                            }else{
                                Toast.makeText(CitizenPhoneNumberScreen.this, msg, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(CitizenPhoneNumberScreen.this, msg, Toast.LENGTH_SHORT).show();

                        }


                    } catch (Exception ex) {
                        progressDialog.dismiss();
                        ex.printStackTrace();
                        Log.i("Resp Exc: ", ex.getMessage());
                        showSnackbar("An unexpected error has occured.", "Error: " + ex.getMessage() + "\nPlease Try Again later ");

                    }
                } else if (response.code() == 404) {
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", String.valueOf(response.code()));

                    showSnackbar("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                } else {
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", String.valueOf(response.code()));

                    showSnackbar("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                }

            }
        });
    }
    /**
     * Checks run in a fixed order and stop at the first failure: empty number, fewer than 10
     * characters, no match for Patterns.PHONE, empty farmer name, then no real district. Each
     * failure marks the field or shows a message and ends in one vibration. The pattern branch
     * vibrates itself and returns early, so it does not vibrate twice. Only when all checks pass
     * is requestOtp called, returning before the vibration.
     */
    private void validateAndSubmit() {
        phoneNumber = phoneEdit.getText().toString().trim();

        if (phoneNumber.isEmpty()) {
            phoneEdit.setError("मोबाइल नंबर भरें");
            SnackbarHelper.show(this, parentLayout, "मोबाइल नंबर भरें", R.color.red);
        } else if (phoneNumber.length()<10) {
            phoneEdit.setError("वैध मोबाइल नंबर भरें");
            SnackbarHelper.show(this, parentLayout, "वैध मोबाइल नंबर भरें", R.color.red);
        } else if (!android.util.Patterns.PHONE.matcher(phoneNumber).matches()) {
            vibrateDevice();
            phoneEdit.setError("मोबाइल नंबर भरें");
            Toast.makeText(CitizenPhoneNumberScreen.this,"वैध मोबाइल नंबर भरें",Toast.LENGTH_SHORT).show();

            return;
        } else if (farmerNameEdit.getText().toString().isEmpty()) {
            farmerNameEdit.setError("किसान का नाम भरें");
            Toast.makeText(CitizenPhoneNumberScreen.this,"किसान का नाम भरें",Toast.LENGTH_SHORT).show();


        }  else if (districtCode == null || districtCode.equalsIgnoreCase("--")) {
            Toast.makeText(CitizenPhoneNumberScreen.this,"अपने जिले का चयन करें",Toast.LENGTH_SHORT).show();


        }  else {
            requestOtp(phoneNumber);
            return;
        }
        vibrateDevice();



    }
    /**
     * Resets both lists to just the placeholder pair before the request, so a reload never
     * duplicates entries and position 0 always means no district. Server entries are appended
     * after the placeholder. The spinner is populated only when message equals "sucess" ignoring
     * case and status is true; any other reply shows the message as a toast.
     */
    private void loadDistricts() {
        districtNames.clear();
        districtCodes.clear();
        districtNames.add("अपने जिले का चयन करें *");
        districtCodes.add("--");

        progressBar.setVisibility(View.VISIBLE);
        CropApi apiService = RetrofitClients.appClient(CitizenPhoneNumberScreen.this).create(CropApi.class);
        Call<ResponseBody> call = apiService.getDistricts();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.i("Resp onFailure: ", "" + t.getMessage());
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showSnackbar("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {

                    showSnackbar("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }
            }
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseString = response.body().string();
                        JSONObject obj = new JSONObject(responseString);
                        String message = obj.getString("message");
                        boolean status = obj.optBoolean("status");
                        JSONArray jsonArray;
                        progressBar.setProgress(100, true);
                        progressBar.setVisibility(View.GONE);
                        if (message.equalsIgnoreCase("sucess")) {
                            if (status) {
                                jsonArray = obj.getJSONArray("data");
                                // Each data entry supplies n_d_name and n_d_code; optString yields
                                // "" for a missing key, so even an incomplete entry adds a pair
                                // and the two lists stay aligned.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject districtJson = jsonArray.getJSONObject(i);

                                    districtNames.add(districtJson.optString("n_d_name"));
                                    districtCodes.add(districtJson.optString("n_d_code"));
                                }
                                populateDistrictSpinner();
                            } else {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(CitizenPhoneNumberScreen.this, message + "", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(CitizenPhoneNumberScreen.this, message + "", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        progressBar.setVisibility(View.GONE);
                        ex.printStackTrace();
                        Log.i("Resp Exc: ", ex.getMessage() + "");
                        showSnackbar("An unexpected error has occured.", "Error: " + ex.getMessage() + "\nPlease Try Again later ");

                    }
                } else if (response.code() == 404) {
                    progressBar.setVisibility(View.GONE);
                    Log.i("Resp Exc: ", response.code() + "");
                    showSnackbar("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                } else {
                    progressBar.setVisibility(View.GONE);
                    Log.i("Resp Exc: ", response.code() + "");

                    showSnackbar("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                }
            }
        });
    }
    /**
     * Must run before loadDistricts, which uses the lists and progress bar created here.
     * setFilters replaces the field's whole filter array with the special-character filter. The
     * hint picker is posted to run 1000 ms later on this thread's looper.
     */
    private void initViews() {
        parentLayout = findViewById(R.id.parentRelative);
        phoneEdit = findViewById(R.id.phone_number_edit_tex);
        farmerNameEdit = findViewById(R.id.farmer_name_edit_text);
        getOtpButton = findViewById(R.id.get_otp_button);
        districtSpinner = findViewById(R.id.spinnerDistrict);
        progressBar = findViewById(R.id.login_progress_bar);
        districtNames = new ArrayList<>();
        districtCodes = new ArrayList<>();
        farmerNameEdit.setFilters(new InputFilter[]{specialCharFilter});
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Checking");
        progressDialog.setMessage("Please Wait");

        progressDialog.setCancelable(false);
        final Handler handler = new Handler();
        handler.postDelayed(this::requestPhoneHint, 1000);

    }
    // Drops typed input that is one of the special characters
    private CharSequence filterSpecialChars(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning "" replaces the inserted text with nothing, and returning null keeps it. The
        // test is whether the whole inserted text appears inside specialChars: typing "@" is
        // dropped, but pasting "a@" is not a substring and is kept.
        if (source != null && specialChars.contains(source + "")) {
            return "";
        }
        return null;
    }
    private void onSubmitClicked(View view) {
        validateAndSubmit();
    }

    public void showSnackbar(String title, String message) {
        SnackbarHelper.show(CitizenPhoneNumberScreen.this, parentLayout, message, R.color.red);

    }

    public void vibrateDevice() {
        // Get instance of Vibrator from current Context
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1, the one requestPhoneHint uses, is handled; a cancelled picker
        // returns another result code and changes nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Obtain the phone number from the result
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                // The credential id holds the picked number, and substring(3) drops its first
                // three characters. For example, a 13-character id leaves its last 10 characters
                // for the field's length check.
                phoneEdit.setText(credential.getId().substring(3));
         
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_phone_number_screen);
        // A non-null farmer_login preference counts as an existing login; the screen then opens
        // FarmerDashboard, finishes and returns before any view is set up.
        String farmerLoginStatus = PreferenceHelper.getString(CitizenPhoneNumberScreen.this, "farmer_login");
        if (farmerLoginStatus != null) {
            startActivity(new Intent(CitizenPhoneNumberScreen.this, FarmerDashboard.class));
            finish();
            return;
        }
        // initViews must come before loadDistricts and the listeners, because it creates the lists
        // and finds the views they use.
        initViews();
        loadDistricts();
        getOtpButton.setOnClickListener(this::onSubmitClicked);
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes both parallel lists, so position 0 yields the placeholder code
                // "--", which validation rejects.
                districtCode = districtCodes.get(position);
                districtName = districtNames.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
