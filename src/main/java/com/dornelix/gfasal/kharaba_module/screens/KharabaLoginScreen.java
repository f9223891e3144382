/*
 * Signs an officer in by mobile number and designation, then moves to KharabaOtpScreen once the
 * server accepts the number. onCreate first opens KharabaAssignedVillageScreen when a village list
 * is already stored. setupViews then wires the widgets and starts loadDesignations, which fills
 * the spinner from master data. The spinner keeps selectedDesignationId in step with two parallel
 * lists. onLoginClick validates the inputs, and requestOtp posts them, with failures reported
 * through showErrorDialog or a toast.
 */
package com.dornelix.gfasal.kharaba_module.screens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dornelix.gfasal.R;

import app.network.KshatiPurtiApi;
import app.network.RetrofitClients;
import app.network2.PreferenceHelper;
import okhttp3.ResponseBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KharabaLoginScreen extends AppCompatActivity {

    EditText phoneNumberInput;
    Button loginButton;
    Spinner designationSpinner;
    /**
     * The two lists are parallel: index i of designationNames belongs with index i of
     * designationIds. Index 0 is always the prompt entry with id "0".
     */
    ArrayList<String> designationNames, designationIds;
    /**
     * "0" means no real designation is chosen, and onLoginClick refuses to continue while it holds
     * this value.
     */
    String selectedDesignationId = "0";
    private ProgressDialog progressDialog;

    /**
     * Runs only after onLoginClick has validated the inputs. It shows the non-cancelable progress
     * dialog, which every callback branch below dismisses.
     */
    private void requestOtp(String mobileNumber) {
        progressDialog.show();
        KshatiPurtiApi api = RetrofitClients.kshatiPurtiClient().create(KshatiPurtiApi.class);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // The body is a JSON string with the keys Mobile and DegisinationID, spelled exactly
            // as sent. The id is whatever the spinner held at the moment of the tap.
            jsonObject.put("Mobile", mobileNumber);
            jsonObject.put("DegisinationID", selectedDesignationId);
            Call<ResponseBody> apiCall = api.getOfficerByMobile(jsonObject.toString());
            apiCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable th) {
                    Log.i("Resp onFailure: ", "" + th.getMessage());
                    progressDialog.dismiss();
                    // String.valueOf turns a null message into "null", so the prefix checks work
                    // on any failure. Messages starting with either prefix get the connection
                    // text, and all others show the raw message.
                    if (String.valueOf(th.getMessage()).startsWith("Unable to resolve host") || String.valueOf(th.getMessage()).startsWith("timeout")) {
                        showErrorDialog("Slow or No Connection!", "Check Your Network Settings & try again.");
                    } else {
                        showErrorDialog("An unexpected error has occured.", "Error Failure: " + th.getMessage());
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            progressDialog.dismiss();
                            // Reading and parsing the body happen inside the try, so a null body
                            // or non-JSON text lands in the catch below as a generic error.
                            String responseString = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseString);
                            // optBoolean yields false when success is missing, so such a reply
                            // counts as a refusal. optString gives an empty message in that case.
                            boolean status = jsonObject.optBoolean("success");
                            String message = jsonObject.optString("message");
                            if (status) {
                                Toast.makeText(KharabaLoginScreen.this, "OTP Send Successfully", Toast.LENGTH_SHORT).show();
                                // On success the number and designation id travel on to
                                // KharabaOtpScreen. finish() then removes this screen, so Back
                                // does not return to it.
                                Intent otpScreen = new Intent(KharabaLoginScreen.this, KharabaOtpScreen.class);
                                otpScreen.putExtra("kharaba_login_number", mobileNumber);
                                otpScreen.putExtra("kharaba_login_designation", selectedDesignationId);
                                startActivity(otpScreen);
                                finish();
                            } else {
                                Toast.makeText(KharabaLoginScreen.this, message, Toast.LENGTH_SHORT).show();
                            }


                        } catch (Exception e1) {
                            progressDialog.dismiss();
                            e1.printStackTrace();
                            Log.i("Resp Exc: ", "" + e1.getMessage());
                            showErrorDialog("An unexpected error has occured.", "Error: " + e1.getMessage() + "\nPlease Try Again later ");
                        }
                    } else {
                        // Both branches act the same: any non-2xx code, 404 or otherwise,
                        // dismisses the dialog and shows the HTTP code.
                        if (response.code() == 404) {
                            progressDialog.dismiss();
                            Log.i("Resp Exc: ", "" + response.code());
                            showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                        } else {
                            progressDialog.dismiss();
                            Log.i("Resp Exc: ", "" + response.code());
                            showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                        }
                    }
                }
            });

        }
        catch (Exception e){
            Toast.makeText(this, "Error In Object Making", Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Resets both lists to just the prompt entry before fetching, so the server entries are
     * appended after index 0. The spinner gets its adapter only when a successful reply arrives.
     */
    private void loadDesignations() {
        designationNames.clear();
        designationIds.clear();
        designationNames.add("अधिकारी पद का चयन करें");
        designationIds.add("0");
        KshatiPurtiApi api = RetrofitClients.kshatiPurtiClient().create(KshatiPurtiApi.class);
        // Unlike requestOtp, this fetch shows no progress dialog, so the screen stays usable while
        // designations load.
        Call<ResponseBody> apiCall = api.getMasterData();
        apiCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable th) {
                Log.i("Resp onFailure: ", "" + th.getMessage());
                if (String.valueOf(th.getMessage()).startsWith("Unable to resolve host") || String.valueOf(th.getMessage()).startsWith("timeout")) {
                    showErrorDialog("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showErrorDialog("An unexpected error has occured.", "Error Failure: " + th.getMessage());
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        // getString throws when message is missing, which sends the reply to the
                        // catch block even if success is true.
                        String message = jsonObject.getString("message");
                        boolean status = jsonObject.optBoolean("success");
                        if (status) {
                            // optJSONObject returns null when Payload is absent. The next
                            // getJSONArray call then throws inside the try and is reported as a
                            // generic error.
                            JSONObject body = jsonObject.optJSONObject("Payload");
                            JSONArray jsonArray = body.getJSONArray("DesignationMasters");
                            // For example, a payload with two designations gives both lists a size
                            // of three, and spinner position 2 maps to the second server entry's
                            // DesignationID.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject designation = jsonArray.getJSONObject(i);
                                designationNames.add(designation.optString("DesignationName"));
                                designationIds.add(designation.optString("DesignationID"));
                            }
                            // The adapter wraps designationNames itself, so spinner positions line
                            // up with designationIds.
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(KharabaLoginScreen.this, android.R.layout.simple_spinner_item, designationNames);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            designationSpinner.setAdapter(dataAdapter);
                        } else {
                            Toast.makeText(KharabaLoginScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Log.i("Resp Exc: ", "" + e1.getMessage());
                        showErrorDialog("An unexpected error has occured.", "Error: " + e1.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    if (response.code() == 404) {
                        Log.i("Resp Exc: ", "" + response.code());
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        Log.i("Resp Exc: ", "" + response.code());
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }
        });
    }

    private void setupViews() {
        designationNames = new ArrayList<>();
        designationIds = new ArrayList<>();
        designationSpinner = findViewById(R.id.designation_spinner);
        phoneNumberInput = findViewById(R.id.officer_phone_no);
        loginButton = findViewById(R.id.kharaba_login_btn);
        loadDesignations();
        // The dialog is created after loadDesignations starts. This ordering holds because only
        // requestOtp uses the dialog, and requestOtp runs only from a button tap.
        progressDialog = new ProgressDialog(KharabaLoginScreen.this);
        progressDialog.setTitle("Checking");
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);

        // Maps the chosen position straight into designationIds. Position 0 is the prompt, so
        // choosing it sets the id back to "0".
        designationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                selectedDesignationId = designationIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        loginButton.setOnClickListener(view -> onLoginClick(view));

    }

    private void onLoginClick(View v) {
        // Checks run in order: designation, then empty input, then length. For example, "12345"
        // passes the first two checks but fails the third because 5 < 10. Only a minimum length is
        // enforced, so longer input is sent as typed.
        if (selectedDesignationId.equalsIgnoreCase("0")) {
            Toast.makeText(this, "अधिकारी पद का चयन करें", Toast.LENGTH_SHORT).show();

        } else if (phoneNumberInput.getText().toString().isEmpty()) {
            Toast.makeText(this, "अपना नंबर दर्ज करें", Toast.LENGTH_SHORT).show();
        } else if (phoneNumberInput.getText().toString().length() < 10) {
            Toast.makeText(this, "सही फ़ोन नंबर दर्ज करें", Toast.LENGTH_SHORT).show();
        } else {
            requestOtp(phoneNumberInput.getText().toString());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kharaba_login_screen);
        // When a village list is already stored, login is skipped and the village screen opens.
        // finish() does not end onCreate, so setupViews below still runs for this instance.
        if (PreferenceHelper.getValue(this, "patwari_village_list") != null) {
            Intent assignData = new Intent(KharabaLoginScreen.this, KharabaAssignedVillageScreen.class);
            startActivity(assignData);
            finish();
        }
        setupViews();
    }

    // Shows only the message as a toast; the title is not displayed.
    public void showErrorDialog(String title, String msg) {
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();

    }


}
