/*
 * Lets an agriculture officer pick one of the villages allotted to them and then opens
 * AgriCultureMapScreen for it. onCreate sets the layout, and initViews builds the views and
 * progress dialog and starts loadVillages, which fills four parallel lists from the
 * allotted-village response for the stored agri_AuthID. Tapping the village field opens a
 * searchable list of names. Picking one copies the entry at that position from every list into the
 * selected fields. The button then saves the login district plus the chosen tehsil and village to
 * preferences and opens the map screen.
 */
package com.dornelix.gfasal.agriculture_module.direct_seeded_rice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.agriculture_module.common_screen.AgriCultureMapScreen;

import app.network2.PreferenceHelper;

import okhttp3.ResponseBody;

import java.util.ArrayList;

import listdialog.SearchableListDialog;

import app.network.RetrofitClients;
import app.network.UserApi;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgriCultureAssignedVillageScreeen extends AppCompatActivity {
    CardView logoutCard;
    TextView villageNameView;
    Button  selectVillageButton;
    ProgressDialog progressDialog;
    /**
     * The four lists run in parallel: index i in each describes the same village, in the order the
     * response lists them.
     */
    ArrayList<String> villageNames;
    ArrayList<String> villageCodes;
    ArrayList<String> tehsilCodes;
    ArrayList<String> tehsilNames;

    /**
     * These start empty, and validateVillageSelection treats empty as "no village picked yet";
     * onVillageSelected overwrites all four at once.
     */
    String selectedVillageName = "";
    String selectedVillageCode = "";
    String selectedTehsilCode = "";
    String selectedTehsilName = "";


    /**
     * Fetches the user's allotted villages and refills the four lists; the call runs
     * asynchronously and the dialog is dismissed on every outcome path.
     */
    private void loadVillages() {
        progressDialog.show();
        // The lists are cleared together so each load starts empty and they stay
        // index-aligned. onVillageSelected reads the same position from each.
        villageCodes.clear();
        villageNames.clear();
        tehsilCodes.clear();
        tehsilNames.clear();

        // The ID saved under agri_AuthID at login is the only parameter the allotted-village
        // endpoint receives.
        String jkUserId = PreferenceHelper.getString(this, "agri_AuthID");
        Call<ResponseBody> call = RetrofitClients.cropBookingClient().create(UserApi.class).getAllotedVillage(jkUserId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String jsonData = response.body().string();
                        JSONObject responseObject = new JSONObject(jsonData);
                        String message = responseObject.optString("message");
                        String status = responseObject.optString("status");
                        // Dismissing before the message checks means both the success branch and
                        // the message-toast branches close the dialog.
                        progressDialog.dismiss();

                        // Lists are filled only when message is "Success" and status is "1", both
                        // compared ignoring case; any other pair just toasts the server message
                        // and leaves the lists empty.
                        if (message.equalsIgnoreCase("Success")) {
                            if (status.equalsIgnoreCase("1")) {
                                Toast.makeText(AgriCultureAssignedVillageScreeen.this, "Data Load Successfully", Toast.LENGTH_SHORT).show();
                                JSONArray jsonArray = responseObject.optJSONArray("villages");

                                // If the response has no villages array, jsonArray is null and the
                                // length call throws, which lands in the catch below.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    villageCodes.add(jsonObject.optString("VIL_CODE"));
                                    // The display name joins the two name fields with a dash, so
                                    // VIL_NAME "A" and VIL_NAMH "B" give "A-B"; this joined form
                                    // is what the picker shows and what gets stored as the village
                                    // name.
                                    villageNames.add(jsonObject.optString("VIL_NAME") + "-" + jsonObject.optString("VIL_NAMH"));
                                    tehsilCodes.add(jsonObject.optString("TEH_CODE"));
                                    tehsilNames.add(jsonObject.optString("TEH_NAME"));

                                }

                            } else
                                Toast.makeText(AgriCultureAssignedVillageScreeen.this, "" + message, Toast.LENGTH_SHORT).show();

                        } else
                            Toast.makeText(AgriCultureAssignedVillageScreeen.this, "" + message, Toast.LENGTH_SHORT).show();


                    } catch (Exception e) {
                        // Reached when the body cannot be read or parsed as JSON, or when a field
                        // access throws.
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Log.i("Resp Exc: ", "" + e.getMessage());
                        showErrorDialog("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else if (response.code() == 404) {
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", "" + response.code());
                    showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                } else {
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", "" + response.code());
                    showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Log.i("Resp onFailure: ", "" + t.getMessage());
                // String.valueOf turns a null message into "null", which matches neither prefix
                // and so falls to the generic error branch.
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showErrorDialog("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showErrorDialog("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }
            }
        });
    }



    /**
     * Finds the views, builds the non-cancelable dialog, creates the lists and starts the load,
     * then wires the click handlers.
     */
    private void initViews() {
        logoutCard = findViewById(R.id.patwari_logout_card_agriculture);
        villageNameView = findViewById(R.id.spinner_village_name_agriculture);
        selectVillageButton = findViewById(R.id.select_village_btn_agriculture);

        progressDialog = new ProgressDialog(AgriCultureAssignedVillageScreeen.this);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(" Validate & Loading Data");
        progressDialog.setCancelable(false);

        // The lists must exist before loadVillages, which clears them first.
        villageNames = new ArrayList<>();
        villageCodes = new ArrayList<>();
        tehsilCodes = new ArrayList<>();
        tehsilNames = new ArrayList<>();

        loadVillages();

        villageNameView.setOnClickListener((v) -> showVillagePicker(v));
        selectVillageButton.setOnClickListener(v -> validateVillageSelection(v));

        logoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.logout(AgriCultureAssignedVillageScreeen.this);
            }
        });

    }

    // show the picked village and remember its name and code
    private void onVillageSelected(String name, int position){
        villageNameView.setText(name);
        Log.d("TAG", "initViews: " + position);
        Log.d("TAG", "initViews: " + villageCodes.get(position));
        // position indexes all four lists, which stay aligned because loadVillages appends exactly
        // one entry to each per village.
        selectedVillageName = villageNames.get(position);
        selectedVillageCode = villageCodes.get(position);
        selectedTehsilCode = tehsilCodes.get(position);
        selectedTehsilName = tehsilNames.get(position);
    }

    private void showVillagePicker(View view) {
        // A new dialog is built on each tap from villageNames as it is at that moment, so a tap
        // before the load completes shows an empty list.
        SearchableListDialog searchableListDialog = new SearchableListDialog(this, villageNames, "गांव का नाम चुनें");
        searchableListDialog.setListener((name, position) -> onVillageSelected(name, position));
        searchableListDialog.show();
    }

    private void validateVillageSelection(View view) {
        // onVillageSelected sets name and code together, so both are empty only before any pick.
        if (selectedVillageName.isEmpty() && selectedVillageCode.isEmpty() ){
            Toast.makeText(this, "सबसे पहले गांव का नाम सेलेक्ट करें", Toast.LENGTH_SHORT).show();
        } else {
            // the officer's district from the login, the tehsil and village of the pick: the area
            // AgriCultureMapScreen reads
            PreferenceHelper.putString(this, "dis_code_store", PreferenceHelper.getString(this, "agri_discode"));
            PreferenceHelper.putString(this, "dis_name_store", PreferenceHelper.getString(this, "agri_disname"));
            PreferenceHelper.putString(this, "teh_code_store", selectedTehsilCode);
            PreferenceHelper.putString(this, "teh_code_store_name", selectedTehsilName);
            PreferenceHelper.putString(this, "village_code_store", selectedVillageCode);
            PreferenceHelper.putString(this, "village_code_store_name", selectedVillageName);
            // AgriCultureMapScreen is launched on top, leaving this screen in the back stack.
            startActivity(new Intent(this, AgriCultureMapScreen.class));
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since it looks up views by id.
        setContentView(R.layout.activity_agri_culture_assigned_village_screeen);
        initViews();
    }

    /**
     * Only the message is shown, as a short toast; the title parameter is not displayed.
     */
    public void showErrorDialog(String title, String message) {

        Toast.makeText(this, ""+message, Toast.LENGTH_SHORT).show();
    }

}
