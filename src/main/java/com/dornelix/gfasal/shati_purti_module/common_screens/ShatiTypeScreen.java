/*
 * Lets an officer choose a designation and a verification type, enter a mobile number and request
 * an OTP, then opens ShatiOtpScreen with that number and designation once the server reports
 * success. onCreate calls initViews, which builds the spinner lists, starts the asynchronous
 * designation download, creates the progress dialog, wires the listeners and schedules the
 * phone-number hint picker one second later. The spinner listeners write designationId and
 * typeCode, which onLoginClick checks before calling requestOtp. Index 0 of each spinner list is a
 * prompt entry whose id ("0" or "00") onLoginClick treats as no selection.
 */
package com.dornelix.gfasal.shati_purti_module.common_screens;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.dornelix.gfasal.R;

import app.network.CropApi;
import app.network.RetrofitClients;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShatiTypeScreen extends AppCompatActivity {
    EditText phoneEditText;
    /**
     * designationNames and designationIds are parallel lists: the label at a spinner position and
     * the id at the same index describe one designation.
     */
    ArrayList<String> designationNames;
    ArrayList<String> designationIds;
    /**
     * typeNames and typeCodes are parallel in the same way, so a type spinner position indexes
     * both lists.
     */
    ArrayList<String> typeNames;
    ArrayList<String> typeCodes;
    Spinner designationSpinner, typeSpinner;
    Button loginButton;
    /**
     * Starts as "0", the id of the prompt entry, so onLoginClick rejects a login until a real
     * designation has been picked.
     */
    String designationId = "0";
    /**
     * Set by the type spinner listener; onLoginClick treats "00" as no type chosen.
     */
    String typeCode = "";
    /**
     * Created in initViews and shown only by requestOtp, so initViews must run before any login
     * click.
     */
    private ProgressDialog progressDialog;

    /**
     * Sends the mobile number and the current designationId as a JSON body to sendOtp and keeps
     * the non-cancelable dialog up until Retrofit calls back; every callback branch dismisses it.
     */
    private void requestOtp(final String mobile) {

        progressDialog.show();
        CropApi cropApi = RetrofitClients.kshatiPurtiClient().create(CropApi.class);
        JSONObject obj = new JSONObject();
        try {
            obj.put("Mobile", mobile);
            obj.put("Designation", designationId);
            retrofit2.Call<okhttp3.ResponseBody> call = cropApi.sendOtp(obj.toString());
            call.enqueue(new retrofit2.Callback<okhttp3.ResponseBody>() {
                @Override
                public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) {
                    Log.i("Resp onFailure: ", "" + t.getMessage());
                    progressDialog.dismiss();

                    // String.valueOf turns a null message into "null", which matches neither
                    // prefix, so it falls to the generic error.
                    if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                        showError("Slow or No Connection!", "Check Your Network Settings & try again.");
                    } else {
                        showError("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                    }
                }

                @Override
                public void onResponse(retrofit2.Call<okhttp3.ResponseBody> call, retrofit2.Response<okhttp3.ResponseBody> response) {

                    if (response.isSuccessful()){
                        try {
                            progressDialog.dismiss();
                            // The body can be read only once, so it is copied into a string before
                            // parsing.
                            String myResponse = response.body().string();
                            JSONObject jsonObject = new JSONObject(myResponse);
                            // optBoolean gives false when "success" is missing, so a reply without
                            // that key is handled as a refusal; the server message is still
                            // toasted.
                            boolean success = jsonObject.optBoolean("success");
                            String message = jsonObject.optString("message");
                            Toast.makeText(ShatiTypeScreen.this , ""+message,Toast.LENGTH_SHORT).show();
                          if (success){
                              // The number and designation travel as extras; finish() takes this
                              // screen off the back stack, so Back from the OTP screen does not
                              // return here.
                              Intent intent = new Intent(ShatiTypeScreen.this, ShatiOtpScreen.class);
                              intent.putExtra("kharaba_login_number", mobile);
                              intent.putExtra("kharaba_login_designation", designationId);
                              startActivity(intent);
                              finish();
                          }

                        } catch (Exception e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Log.i("Resp Exc: ", "" + e.getMessage());
                            showError("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                        }
                    }else {
                        // 404 and every other non-2xx code are handled the same way: log the code
                        // and show it in a toast.
                        if (response.code() == 404) {
                            progressDialog.dismiss();
                            Log.i("Resp Exc: ", "" + response.code());
                            showError("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");

                        } else {

                            progressDialog.dismiss();
                            Log.i("Resp Exc: ", "" + response.code());
                            showError("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                        }

                    }
                }
            });
        } catch (Exception e) {
            // JSONObject.put can throw JSONException; if it does, no request is sent.
            Toast.makeText(this, "Error In Object Making", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the designation lists, putting the prompt with id "0" at index 0 before the request
     * so server rows always start at index 1. The spinner gets its adapter only when the reply has
     * success true; otherwise it stays without entries.
     */
    private void loadDesignations() {

        designationNames.clear();
        designationIds.clear();
        designationNames.add("अधिकारी पद का चयन करें");
        designationIds.add("0");
        CropApi cropAPI = RetrofitClients.kshatiPurtiClient().create(CropApi.class);
        retrofit2.Call<okhttp3.ResponseBody> call = cropAPI.getKshatiPurtiMaster();
        call.enqueue(new retrofit2.Callback<okhttp3.ResponseBody>() {
            @Override
            public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) {
                Log.i("Resp onFailure: ", "" + t.getMessage());
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showError("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showError("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }

            }

            @Override
            public void onResponse(retrofit2.Call<okhttp3.ResponseBody> call, retrofit2.Response<okhttp3.ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String myResponse = response.body().string();
                        JSONObject obj = new JSONObject(myResponse);
                        // getString throws when "message" is absent, which sends control to the
                        // catch below, unlike the optBoolean on the next line.
                        String Msg = obj.getString("message");
                        boolean success = obj.optBoolean("success");
                        if (success) {

                            // optJSONObject returns null when "payload" is missing, and the next
                            // call then throws; the generic catch turns that into an error toast.
                            JSONObject payload = obj.optJSONObject("payload");
                            JSONArray dataArray = payload.getJSONArray("Table");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataobj = dataArray.getJSONObject(i);
                                // optString gives "" for a missing field, so a row lacking a name
                                // or id still adds an entry to each list and keeps them aligned.
                                designationNames.add(dataobj.optString("DesignationName"));
                                designationIds.add(dataobj.optString("DesignationId"));
                            }
                            ArrayAdapter<String> designationAdapter = new ArrayAdapter<String>(ShatiTypeScreen.this, android.R.layout.simple_spinner_item, designationNames);
                            designationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            designationSpinner.setAdapter(designationAdapter);
                        } else {
                            Toast.makeText(ShatiTypeScreen.this, "" + Msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("Resp Exc: ", "" + e.getMessage());
                        showError("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    if (response.code() == 404) {
                        Log.i("Resp Exc: ", "" + response.code());
                        showError("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        Log.i("Resp Exc: ", "" + response.code());
                        showError("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }
        });
    }

    /**
     * Must run after setContentView, because each findViewById here depends on the inflated
     * layout.
     */
    private void initViews() {

        designationNames = new ArrayList<>();
        designationIds = new ArrayList<>();
        typeNames = new ArrayList<>();
        typeCodes = new ArrayList<>();

        designationSpinner = findViewById(R.id.shati_designation_spinner);
        typeSpinner = findViewById(R.id.shati_type_spinner);
        phoneEditText = findViewById(R.id.shati_officer_phone_no);
        loginButton = findViewById(R.id.shati_type_login_btn);
        phoneEditText = findViewById(R.id.shati_officer_phone_no);

        // Each label pairs with the code at the same index, for example position 3 with "03";
        // position 0 is the prompt with "00".
        typeNames.add("Select Verification Type");
        typeNames.add("मानवीय क्षति");
        typeNames.add("घर की क्षति");
        typeNames.add("फसल की क्षति");
        typeNames.add("पशु क्षति");
        typeCodes.add("00");
        typeCodes.add("01");
        typeCodes.add("02");
        typeCodes.add("03");
        typeCodes.add("04");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        // Asynchronous: the designation spinner is filled later, on the main thread, when the
        // callback succeeds.
        loadDesignations();

        progressDialog = new ProgressDialog(this);

        progressDialog.setTitle("Checking");
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);


        designationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position maps directly to the id list, for example position 2 gives the second
                // downloaded designation, because index 0 holds the prompt.
                designationId = designationIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typeCode = typeCodes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // A no-argument Handler posts to the current thread's looper, here the main thread, so the
        // hint picker opens one second after setup.
        new Handler().postDelayed(() -> {
            requestPhoneHint();
        }, 1000);

        loginButton.setOnClickListener(v -> onLoginClick(v));

    }

    /**
     * Checks run in order and only the first failure is toasted: designation, type, empty number,
     * then fewer than 10 characters. For example, with both spinners set and "12345" entered, the
     * length check fails. No upper length limit is applied.
     */
    private void onLoginClick(View view) {
        String msg = "";
        if (designationId.equalsIgnoreCase("0")) {
           msg = "अधिकारी पद का चयन करें";
        } else if (typeCode.equalsIgnoreCase("00")) {
            msg = "Select Verification Type";
        } else if (phoneEditText.getText().toString().isEmpty()) {
           msg = "अपना नंबर दर्ज करें";
        } else if (phoneEditText.getText().toString().length() < 10) {
           msg = "सही फ़ोन नंबर दर्ज करें";
        } else {
            // requestOtp opens the OTP screen once the OTP is sent.
            requestOtp(phoneEditText.getText().toString());

        }
        // msg stays empty only on the path that calls requestOtp.
        if(!msg.isEmpty()) {
            Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks Google Play services for a phone-number hint; the picker's result returns to
     * onActivityResult under request code 1.
     */
    private void requestPhoneHint() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);

        try {
            startIntentSenderForResult(intent.getIntentSender(),
                    1, null, 0, 0, 0, new Bundle());
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A three-character prefix is cut, so a hint of "+911234567890" becomes "1234567890".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            // drop the country code prefix of the picked number
            phoneEditText.setText(credential.getId().substring(3));
        } else if (requestCode == 1 && resultCode == CredentialsApi.ACTIVITY_RESULT_NO_HINTS_AVAILABLE) {
            Toast.makeText(this, "No phone numbers found", Toast.LENGTH_LONG).show();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shati_type_screen);
        initViews();
    }

    /**
     * The title argument is not shown; only errorMessage reaches the user, as a short toast.
     */
    public void showError(String title, String errorMessage) {

        Toast.makeText(this, "" + errorMessage, Toast.LENGTH_SHORT).show();
    }
}
