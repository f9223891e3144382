/*
 * Verifies a one-time code for an officer whose mobile number and designation arrive as intent
 * extras, and can ask the server to send the code again. The pin field's text watcher copies every
 * edit into otp, and onClick reads that value to choose between a snackbar and verifyOtp. Both
 * network calls post a JSON body through the same Retrofit client and show a non-cancelable
 * progress dialog while they wait. Errors appear as red snackbars or toasts. A verified officer's
 * details and village list are written to PreferenceHelper, then the assigned-village screen opens
 * and this one finishes.
 */
package com.dornelix.gfasal.kharaba_module.screens;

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

import app.network.KshatiPurtiApi;
import app.network.RetrofitClients;
import app.network2.PreferenceHelper;
import app.network2.SnackbarHelper;
import villagemodels.VillageItem;
import okhttp3.ResponseBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KharabaOtpScreen extends AppCompatActivity implements View.OnClickListener {
    /**
     * These start empty. onCreate overwrites mobile and designationId from the intent, which makes
     * them null if an extra is absent, and otp tracks the pin field's current text.
     */
    String mobile = "", designationId = "", otp = "";
    SquarePinField pinField;
    TextView sendCodeText;
    ProgressDialog progressDialog;
    private Button submitButton;
    private RelativeLayout parentLayout;
    /**
     * Holds the villages parsed from the last verification. It is created in onCreate and cleared
     * at the start of each verifyOtp, so a retried request does not add duplicates.
     */
    ArrayList<VillageItem> villages;
    /**
     * Sends Mobile, DegisinationID and OTP to verifyOfficerByMobile. On a true success flag plus a
     * message equal to Success in any case, it stores the officer and opens the village screen.
     * The callback runs after this method returns, so the response or failure handlers dismiss the
     * progress dialog shown here.
     */
    private void verifyOtp() {
        villages.clear();
        progressDialog.show();
        KshatiPurtiApi apiService = RetrofitClients.kshatiPurtiClient().create(KshatiPurtiApi.class);
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Mobile",mobile);
            jsonObject.put("DegisinationID",designationId);
            jsonObject.put("OTP",otp);
            apiService.verifyOfficerByMobile(jsonObject.toString()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {

                    // A 2xx status only means the body can be read. The JSON success flag and
                    // message still decide the outcome, and any parse error lands in the catch
                    // below.
                    if (response.isSuccessful()) {
                        try {
                            String UserResponse = response.body().string();

                            JSONObject object = new JSONObject(UserResponse);
                            Log.d("Resp: ", "" + object);
                            boolean success = object.optBoolean("success");
                            progressDialog.dismiss();
                            String message = object.optString("message");

                            if (success) {
                                if(message.equalsIgnoreCase("Success")){
                                    Toast.makeText(KharabaOtpScreen.this,""+message, Toast.LENGTH_SHORT).show();
                                    // Payload, user and uservillages are read with opt calls, so a
                                    // missing key or an empty user array yields null. The next
                                    // call on that null throws a NullPointerException, which the
                                    // catch below turns into a red snackbar.
                                    JSONObject payload = object.optJSONObject("Payload");
                                    JSONArray users = payload.optJSONArray("user");
                                    JSONArray usersvillages = payload.optJSONArray("uservillages");
                                    // Only the first user entry is read.
                                    JSONObject user = users.optJSONObject(0);
                                    String officerName = user.optString("nameeng");
                                    String officerId = user.optString("id");
                                    String desgignationid = user.optString("desgignationid");

                                    // These preferences are saved before the village check, so
                                    // they persist even when no village is assigned. The officer
                                    // id goes under the key patwari_mobile_number, which
                                    // KharabaVillageDataScreen later sends as UserId.
                                    PreferenceHelper.save(KharabaOtpScreen.this,"patwari_name",officerName);
                                    PreferenceHelper.save(KharabaOtpScreen.this,"patwari_mobile_number",officerId);
                                    PreferenceHelper.save(KharabaOtpScreen.this,"patwari_designation",desgignationid);

                                    // Each uservillages entry becomes a VillageItem, and optString
                                    // gives an empty string for a missing field. For example, two
                                    // entries produce two items, and the next screen opens.
                                    for (int j = 0; j < usersvillages.length(); j++) {
                                        JSONObject village = usersvillages.optJSONObject(j);
                                        String VillCode = village.optString("VillCode");
                                        String VillName = village.optString("VillName");
                                        String VillNameHindi = village.optString("VillNameHindi");
                                        villages.add(new VillageItem(VillCode, VillName, VillNameHindi));
                                    }
                                    if (!villages.isEmpty()){
                                        PreferenceHelper.saveList(KharabaOtpScreen.this,"patwari_village_list",villages);
                                        startActivity(new Intent(KharabaOtpScreen.this, KharabaAssignedVillageScreen.class));
                                        // Finishing removes this screen from the back stack, so
                                        // Back does not return to code entry.
                                        KharabaOtpScreen.this.finish();
                                    }else{
                                        Toast.makeText(KharabaOtpScreen.this,"कोई गांव नहीं सौंपा गया है", Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(KharabaOtpScreen.this,""+message, Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(KharabaOtpScreen.this,""+message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            SnackbarHelper.showSnackbar(KharabaOtpScreen.this,parentLayout,""+e.getMessage(), R.color.red);
                        }
                    }else{
                        // The 401 branch and all other status codes show the same text with no
                        // space before the code, for example Please try again later500 for a
                        // server error.
                        if (response.code() == 401) {
                            progressDialog.dismiss();
                            SnackbarHelper.showSnackbar(KharabaOtpScreen.this,parentLayout,"Please try again later"+ response.code(), R.color.red);
                            Log.i("Resp Exc: ",""+response.code());
                        } else {
                            progressDialog.dismiss();
                            SnackbarHelper.showSnackbar(KharabaOtpScreen.this,parentLayout,"Please try again later"+ response.code(), R.color.red);
                            Log.i("Resp Exc: ",""+response.code());
                        }
                    }
                }

                @Override
                public void onFailure(final Call<ResponseBody> call, final Throwable throwable) {
                    // String.valueOf turns a null message into the text null, so startsWith cannot
                    // throw. All three branches dismiss the dialog and show the throwable's
                    // message.
                    if (String.valueOf(throwable.getMessage()).startsWith("Unable to resolve host")) {
                        progressDialog.dismiss();
                        SnackbarHelper.showSnackbar(KharabaOtpScreen.this,parentLayout,"Please try again later " + throwable.getMessage(), R.color.red);
                    } else if (String.valueOf(throwable.getMessage()).startsWith("timeout")) {
                        progressDialog.dismiss();
                        SnackbarHelper.showSnackbar(KharabaOtpScreen.this,parentLayout,"Please try again later" + throwable.getMessage(), R.color.red);
                    } else {
                        progressDialog.dismiss();
                        SnackbarHelper.showSnackbar(KharabaOtpScreen.this,parentLayout,"Please try again later" + throwable.getMessage(), R.color.red);
                    }

                }
            });
        }catch (Exception e){
            // Reached when building the JSON body or enqueuing the call throws, before any
            // callback runs.
            Toast.makeText(KharabaOtpScreen.this,"Error in Object Making",Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        pinField = findViewById(R.id.squareFieldOtpKharba);
        parentLayout = findViewById(R.id.parentRelativeOtpKharba);
        submitButton = findViewById(R.id.submit_otp_btn_kharba);
        sendCodeText = findViewById(R.id.send_code_again_text_view);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(" Validate & Loading Data");
        progressDialog.setCancelable(false);
        submitButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
    }

    /**
     * Its result is returned to the pin field's completion listener registered in onCreate. The
     * server checks the code itself in verifyOtp.
     */
    private static boolean isOtpValid(String otp) {
        return true;
    }

    /**
     * The title argument is ignored; only the message is shown, as a short toast.
     */
    private void showToast(String title, String message){
        Toast.makeText(this, ""+message, Toast.LENGTH_SHORT).show();

    }

    /**
     * Posts Mobile and DegisinationID, without an OTP, to getOfficerByMobile to request a new
     * code. A true success flag shows the server's message and a false flag shows a fixed text.
     * HTTP and network errors become toasts through showToast.
     */
    private void resendOtp() {
        progressDialog.show();
        //Rest api call
        KshatiPurtiApi apiService = RetrofitClients.kshatiPurtiClient().create(KshatiPurtiApi.class);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Mobile", mobile);
            jsonObject.put("DegisinationID", designationId);
            Call<ResponseBody> resend = apiService.getOfficerByMobile(jsonObject.toString());
            resend.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String UserResponse = response.body().string();
                            JSONObject object = new JSONObject(UserResponse);
                            boolean success = object.optBoolean("success");
                            String message = object.optString("message");
                            progressDialog.dismiss();
                            if (success) {
                                Toast.makeText(KharabaOtpScreen.this,""+message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(KharabaOtpScreen.this,"SomeThing Went Wrong", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Log.i("Resp Exc: ", "" + e.getMessage());
                            showToast("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                        }
                    } else {
                        progressDialog.dismiss();
                        // Both branches produce the same toast, for example Error Code: 404
                        // followed by a retry hint.
                        if (response.code() == 404) {
                            Log.i("Resp Exc: ", "" + response.code());
                            showToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                        } else {
                            Log.i("Resp Exc: ", "" + response.code());
                            showToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                        }
                    }
                }

                @Override
                public void onFailure(final Call<ResponseBody> call, final Throwable throwable) {
                    progressDialog.dismiss();
                    Log.i("Resp onFailure: ", "" + throwable.getMessage());
                    // Host-resolution and timeout failures get a network-settings hint; any other
                    // failure shows its own message.
                    if (String.valueOf(throwable.getMessage()).startsWith("Unable to resolve host") || String.valueOf(throwable.getMessage()).startsWith("timeout")) {
                        showToast("Slow or No Connection!", "Check Your Network Settings & try again.");
                    } else {
                        showToast("An unexpected error has occured.", "Error Failure: " + throwable.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "Error In Object Making", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the resend text and the submit button are registered with this listener, in
        // initViews.
        switch (v.getId()) {
            case R.id.send_code_again_text_view:
                resendOtp();
                break;
            case R.id.submit_otp_btn_kharba:
                // otp mirrors the pin field, so this check runs on its latest text. Empty asks for
                // an OTP, and six or more characters call verifyOtp. A shorter code such as 1234,
                // with four characters, gets Enter Valid OTP.
                if (otp.isEmpty()) {
                    SnackbarHelper.showSnackbar(this,parentLayout,"Enter  OTP", R.color.red);
                } else if (otp.length() >= 6) {
                    verifyOtp();
                } else
                    SnackbarHelper.showSnackbar(this,parentLayout,"Enter Valid OTP", R.color.red);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kharaba_otp_screen);
        // The list must exist before the submit button can reach verifyOtp, which clears it first.
        // setContentView must come before initViews so that findViewById finds the views.
        villages = new ArrayList<>();
        Intent intent = getIntent();
        mobile = intent.getStringExtra("kharaba_login_number");
        designationId = intent.getStringExtra("kharaba_login_designation");
        initViews();
        pinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole current text on each change, so otp follows the field,
                // including after deletions.
                otp = String.valueOf(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Completing the pin does not submit anything; verification starts from the submit button
        // in onClick.
        pinField.setOnTextCompleteListener(text -> isOtpValid(text));
    }
}
