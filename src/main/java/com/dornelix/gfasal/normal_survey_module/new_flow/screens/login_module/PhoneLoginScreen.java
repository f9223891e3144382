/*
 * Logs a user in by mobile number in two server steps, after loading a department list the user
 * must pick from. onCreate first sends an already logged-in user on to MainMapScreen or
 * ChooseAreaScreen, then sets up the views and starts fetchDepartments. Pressing Get OTP validates
 * the number and department, checkRegistration asks whether the number is registered for that
 * department, and only a positive answer calls requestOtp. When the server reports the OTP sent,
 * EnterOtp opens with the number and department code, and this screen finishes. departmentNames
 * and departmentCodes are parallel lists shared by the fetch, the spinner adapter and the
 * selection listener.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.PhoneLoginBinding;
import app.network.CropApi;
import app.network.RetrofitClients;
import app.network2.PreferenceHelper;
import app.network2.SessionKeys;
import app.network2.SnackbarHelper;

import com.google.android.material.textfield.TextInputEditText;
import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.map_screen.MainMapScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.working_area_selection.ChooseAreaScreen;

import okhttp3.ResponseBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneLoginScreen extends AppCompatActivity {
    private RelativeLayout parentLayout;
    Spinner departmentSpinner;
    /**
     * These are parallel lists kept index-aligned: spinner position i shows departmentNames[i] and
     * maps to departmentCodes[i]. Index 0 holds the placeholder pair added in fetchDepartments.
     */
    ArrayList<String> departmentNames;
    ArrayList<String> departmentCodes;
    PhoneLoginBinding binding;
    private TextInputEditText phoneNumberBox;
    private Button getOtpButton;
    private ProgressDialog progressDialog;
    /**
     * Only the spinner's selection listener sets this. It stays null until an adapter is set, and
     * it is "--" when the placeholder is chosen.
     */
    String selectedDepartmentCode;
    /**
     * Captured from the text box on Get OTP and reused by requestOtp and the EnterOtp extras, so
     * the OTP goes to the number that passed the checks.
     */
    private String mobileNumber;
    private ProgressBar progressBar;

    /**
     * Called only after a fully successful fetch, so both lists already hold the placeholder
     * followed by each department. Setting the adapter is what lets the spinner report selections.
     */
    private void populateDepartmentSpinner(){
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, departmentNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        departmentSpinner.setAdapter(adapter);
    }

    /**
     * This is the second step, reached only from a positive registration check. The dialog shown
     * here is dismissed on every path.
     */
    private void requestOtp(){
        progressDialog.show();
        Call<ResponseBody> call = RetrofitClients.appClient(this)
                                                        .create(CropApi.class).sendOtpNonUser(mobileNumber, "dornelix", "dornelix_login_otp");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                // A null message becomes "null" here and falls through to the generic error text.
                if(String.valueOf(t.getMessage()).startsWith("Unable to resolve host")){
                    showError("Slow or No Connection!", "Check Your Network Settings & try again.");
                }
                else if(String.valueOf(t.getMessage()).startsWith("timeout")){
                    showError("Slow or No Connection!", "Check Your Network Settings & try again.");
                }
                else {
                    showError("An unexpected error has occured.", "Error Failure: "+t.getMessage());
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
                        JSONObject responseMsgObject = jsonObject.optJSONObject("responseMsg");

                        // optJSONObject gives null for a missing responseMsg, and reading msg on
                        // the next line then throws into the catch, which dismisses the dialog
                        // again.
                        progressDialog.dismiss();

                        String msg = responseMsgObject.optString("msg");

                        if (responseType.equalsIgnoreCase("success")) {
                            // Only the message "OTP sent!", in any case, moves on to EnterOtp. Any
                            // other msg is just shown, and the user stays here.
                            if (msg.equalsIgnoreCase("OTP sent!")) {
                                toast = Toast.makeText(PhoneLoginScreen.this, msg, Toast.LENGTH_SHORT);
                                toast.show(); // Show the toast
                                // Start new activity
                                Intent i = new Intent(PhoneLoginScreen.this, EnterOtp.class);
                                i.putExtra(SessionKeys.userMobileKey, mobileNumber);
                                // The department code is passed on, not its display name, and
                                // EnterOtp stores it as the login department.
                                i.putExtra("login_department", selectedDepartmentCode);
                                startActivity(i);
                                // Finishing removes this screen, so it is not left underneath
                                // EnterOtp.
                                finish();
                            } else {
                                toast = Toast.makeText(PhoneLoginScreen.this, msg, Toast.LENGTH_SHORT);
                                toast.show(); // Show the toast
                            }
                        } else {
                            toast = Toast.makeText(PhoneLoginScreen.this, msg, Toast.LENGTH_SHORT);
                            toast.show(); // Show the toast
                        }
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        showError("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    if(response.code() == 404){
                        progressDialog.dismiss();
                        Log.i("Resp Exc: ", String.valueOf(response.code()));
                        showError("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        progressDialog.dismiss();
                        Log.i("Resp Exc: ", String.valueOf(response.code()));
                        showError("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }
        });
    }

    /**
     * Checks run in order: empty number, then length under 10, then department. Example: a trimmed
     * entry of 9 characters shows the valid-number warning. With 10 or more characters and the
     * placeholder selected, the department toast shows; with a real department, checkRegistration
     * starts. Only the length is tested, not which characters were typed.
     */
    private void onGetOtpClicked(){

        // trim strips only leading and trailing spaces, so inner spaces count toward the length.
        mobileNumber = phoneNumberBox.getText().toString().trim();
        if(mobileNumber.isEmpty()) {
            SnackbarHelper.show(PhoneLoginScreen.this, parentLayout, "Enter Mobile Number", R.color.red);
        }
        else if(mobileNumber.length() < 10) {
            SnackbarHelper.show(PhoneLoginScreen.this, parentLayout, "Enter Valid Mobile Number", R.color.red);
        }
        else {
            // No department yet while the list is still loading or failed to load
            if (selectedDepartmentCode == null || selectedDepartmentCode.equalsIgnoreCase("--")) {
                Toast.makeText(PhoneLoginScreen.this, "Select Your Department", Toast.LENGTH_SHORT).show();
            }
            else {
                checkRegistration(mobileNumber);
            }
        }
    }

    /**
     * This is the first step: it asks the server whether the number is registered under
     * selectedDepartmentCode, sending the stored token with the request.
     */
    private void checkRegistration(String number) {
        progressDialog.show();
        String token = PreferenceHelper.get(PhoneLoginScreen.this, "token");
        Call<ResponseBody> call = RetrofitClients.appClient(this).create(CropApi.class).checkUserExit(number, selectedDepartmentCode, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                if(String.valueOf(t.getMessage()).startsWith("Unable to resolve host")){
                    showError("Slow or No Connection!", "Check Your Network Settings & try again.");
                }
                else if(String.valueOf(t.getMessage()).startsWith("timeout")){
                    showError("Slow or No Connection!", "Check Your Network Settings & try again.");
                }
                else {
                    showError("An unexpected error has occured.", "Error Failure: "+t.getMessage());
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

                        // Extract values from the JSON response
                        String message = jsonObject.optString("message");
                        String data = jsonObject.optString("data");
                        // optBoolean yields false when status is missing, which leads to the
                        // unsuccessful-status branch.
                        boolean status = jsonObject.optBoolean("status");
                        progressDialog.dismiss();
                        // Check the conditions based on the response

                        if (message.equalsIgnoreCase("sucess")) {
                            if (status) {
                                // Registered user: request the OTP
                                if(data.equalsIgnoreCase("yes")){
                                    // The dialog was dismissed above, and requestOtp shows it
                                    // again for the second call.
                                    requestOtp();
                                }
                                else {
                                    toast = Toast.makeText(PhoneLoginScreen.this, "You Are not REGISTERED with GFASAL", Toast.LENGTH_SHORT);
                                    toast.show(); // Show the toast
                                }

                            } else {
                                // Handle unsuccessful status
                                toast = Toast.makeText(PhoneLoginScreen.this, message, Toast.LENGTH_SHORT);
                                toast.show(); // Show the toast
                            }
                        } else {
                            // Handle failure message
                            toast = Toast.makeText(PhoneLoginScreen.this, message, Toast.LENGTH_SHORT);
                            toast.show(); // Show the toast
                        }
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        showError("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    if(response.code() == 404){
                        progressDialog.dismiss();
                        Log.i("Resp Exc: ", String.valueOf(response.code()));
                        showError("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        progressDialog.dismiss();
                        Log.i("Resp Exc: ", String.valueOf(response.code()));
                        showError("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }
        });
    }

    /**
     * Resets both lists to just the placeholder pair before the request, so a repeated call does
     * not duplicate entries and index 0 stays the placeholder.
     */
    private void fetchDepartments() {
        departmentNames.clear();
        departmentCodes.clear();
        departmentNames.add("Select Department");
        departmentCodes.add("--");
        // The bar moves to 25 while waiting and to 100 on a successful reply, and it is hidden on
        // every outcome.
        progressBar.setProgress(25,true);
        Call<ResponseBody> call = RetrofitClients
                .appClient(this)
                .create(CropApi.class)
                .getDepartments();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // When the fetch fails, the spinner never gets an adapter, so no department can be
                // chosen.
                progressBar.setVisibility(View.GONE);
                if(String.valueOf(t.getMessage()).startsWith("Unable to resolve host")){
                    showError("Slow or No Connection!", "Check Your Network Settings & try again.");
                }
                else if(String.valueOf(t.getMessage()).startsWith("timeout")){
                    showError("Slow or No Connection!", "Check Your Network Settings & try again.");
                }
                else {
                    showError("An unexpected error has occured.", "Error Failure: "+t.getMessage());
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
                        String message = jsonObject.getString("message");

                        boolean status = jsonObject.optBoolean("status");
                        progressBar.setProgress(100,true);
                        progressBar.setVisibility(View.GONE);
                        // Here the literal is "Sucess" compared ignoring case, so it matches the
                        // same text as checkRegistration's check.
                        if (message.equalsIgnoreCase("Sucess")) {
                            if(status) {
                                // getJSONArray throws if data is missing or is not an array. If a
                                // later entry is not an object, the departments appended before it
                                // stay in the lists, but populateDepartmentSpinner is skipped.
                                JSONArray dataArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject data = dataArray.getJSONObject(i);
                                    // optString gives an empty string for a missing name or code,
                                    // so such an entry still appears and the two lists stay
                                    // aligned.
                                    String departmentName = data.optString("dept_name");
                                    String departmentCode = data.optString("dept_code");
                                    departmentNames.add(departmentName);
                                    departmentCodes.add(departmentCode);
                                }
                                // This is the only place the adapter is set. On any other outcome
                                // no selection is reported, selectedDepartmentCode stays null, and
                                // onGetOtpClicked treats that as no department chosen.
                                populateDepartmentSpinner();
                            }
                            else {
                                progressBar.setVisibility(View.GONE);
                                toast = Toast.makeText(PhoneLoginScreen.this, message, Toast.LENGTH_SHORT);
                                toast.show(); // Show the toast

                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            toast = Toast.makeText(PhoneLoginScreen.this, message, Toast.LENGTH_SHORT);
                            toast.show(); // Show the toast
                        }
                    } catch (Exception e) {
                        progressBar.setVisibility(View.GONE);
                        e.printStackTrace();
                        showError("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    if(response.code() == 404){
                        progressBar.setVisibility(View.GONE);
                        showError("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        progressBar.setVisibility(View.GONE);
                        showError("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }
        });
    }

    /**
     * Must run before fetchDepartments and the listeners in onCreate, because it creates the two
     * lists and looks up the views they use. The dialog is not cancelable, so it closes only when
     * a callback dismisses it.
     */
    private void initViews() {

        parentLayout = findViewById(R.id.parentRelative);
        phoneNumberBox = findViewById(R.id.phone_number_box);
        getOtpButton = findViewById(R.id.get_otp_button);
        departmentSpinner = findViewById(R.id.spinnerDepartment);
        progressBar = findViewById(R.id.login_progress_bar);
        departmentNames = new ArrayList<>();
        departmentCodes = new ArrayList<>();
        TextView introText = findViewById(R.id.intro_text);
        introText.setSelected(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.app_name));
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait..");
    }

    /**
     * Adapts onGetOtpClicked to the View.OnClickListener signature so onCreate can pass it as a
     * method reference.
     */
    private void onGetOtpButtonClick(View v){
        onGetOtpClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PhoneLoginBinding.inflate(getLayoutInflater());
        setContentView(R.layout.activity_phone_login);
        // Any stored login_status value, not just "true", counts as logged in; EnterOtp writes it
        // after a verified OTP. dis_code_store then chooses between the map screen and area
        // selection.
        String isLoggedIn = PreferenceHelper.get(this, "login_status");
        String store = PreferenceHelper.get(this, "dis_code_store");
        Log.d("MyTag", "onCreate:is_user_login_already "+isLoggedIn);
        Log.d("MyTag", "onCreate: "+ store);
        if(isLoggedIn!=null){
            Intent i ;
            if(store!=null) {
                i = new Intent(this, MainMapScreen.class);
            }
            else {
                i = new Intent(this, ChooseAreaScreen.class);
            }
            startActivity(i);
            // finish() does not end onCreate, so the setup and department fetch below still run
            // for a logged-in user before the activity closes.
            finish();
        }

        initViews();
        fetchDepartments();
        getOtpButton.setOnClickListener(this::onGetOtpButtonClick);
        // Takes the spinner position and looks up the code at the same index, which relies on the
        // two lists staying aligned.
        departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedDepartmentCode = departmentCodes.get(position); // Get the department code dynamically
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // The header is not shown, only the error text
    public void showError(String header, String error){
        SnackbarHelper.show(PhoneLoginScreen.this, parentLayout, error, R.color.red);
    }
}
