/*
 * Walks the officer down three dependent lists. District names load from the server on start, each
 * district pick loads its tehsils, and each tehsil pick loads its villages, all through fetchLevel
 * into parallel name and code lists. A change at one level empties every level below it to its
 * placeholder before fetching. The shownDistrict and shownTehsil markers stop a repeated report of
 * the same position from fetching again. Select writes the picked codes and names to preferences,
 * opens the map chosen from the stored app mode and closes this screen.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.working_area_selection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.network.CropApi;
import app.network.RetrofitClients;
import app.network2.PreferenceHelper;
import app.network2.SnackbarHelper;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.map_screen.MainMapScreen;
import com.dornelix.gfasal.normal_survey_module.old_flow.screens.DistrictMapScreenOld;
import com.dornelix.gfasal.normal_survey_module.old_flow.screens.DistrictMapScreenVillageAssignMode;

import okhttp3.ResponseBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Working area: the officer picks a district, then optionally a tehsil and a village. The pick is
 * stored where the survey maps read it, then the map named by the common config's app mode opens.
 */
public class ChooseAreaScreen extends AppCompatActivity {
    private RelativeLayout parentLayout;
    Spinner districtSpinner, tehsilSpinner, villageSpinner;
    /**
     * Names and codes run parallel, index 0 being the "--" placeholder, as in PhoneLoginScreen.
     */
    ArrayList<String> districtNames, districtCodes, tehsilNames, tehsilCodes, villageNames, villageCodes;
    private ProgressBar progressBar;
    /** The district and tehsil whose lower level is shown: a spinner reports a pick again when redrawn. */
    private int shownDistrict = -1, shownTehsil = -1;

    /**
     * ArrayAdapter keeps the given list itself; fetchLevel calls this again after adding rows, so
     * the spinner redraws with them.
     */
    private void populateSpinner(Spinner spinner, ArrayList<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Empties a level to its placeholder, so a lower level never shows areas of another pick.
     */
    private void resetLevel(Spinner spinner, ArrayList<String> names, ArrayList<String> codes, String placeholder) {
        // The lists are cleared in place, not replaced, because the fields and any fetchLevel call
        // already running hold these same objects.
        names.clear();
        codes.clear();
        names.add(placeholder);
        // The placeholder code "--" keeps codes aligned with names, so index n is the same area in
        // both lists.
        codes.add("--");
        populateSpinner(spinner, names);
    }

    /**
     * Fills one level from a master answer: message "sucess", status true and data rows holding
     * the level's code and name fields.
     */
    private void fetchLevel(Call<ResponseBody> call, String codeField, String nameField, Spinner spinner,
                            ArrayList<String> names, ArrayList<String> codes) {
        // The bar is shown here and hidden in both callbacks, however the call ends; Retrofit runs
        // these callbacks on the main thread on Android, so views are touched directly.
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // String.valueOf turns a null message into "null", so the prefix checks never
                // throw; any other failure shows its raw message.
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showError("Check Your Network Settings & try again.");
                } else {
                    showError("Error Failure: " + t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    try {
                        // The body is read once as a string; a body that is not JSON throws into
                        // the catch below and is shown as an error.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String message = jsonObject.optString("message");
                        // Both checks must pass, with the message compared ignoring case exactly
                        // as spelled here; any other message is shown to the user as is.
                        if (message.equalsIgnoreCase("sucess") && jsonObject.optBoolean("status")) {
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            // Rows are appended after the placeholder already in the lists, so
                            // index 0 stays the placeholder and data row i lands at index i + 1.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject data = dataArray.getJSONObject(i);
                                names.add(data.optString(nameField));
                                codes.add(data.optString(codeField));
                            }
                            // Setting a new adapter can make the spinner report its selection
                            // again; the shown markers absorb that repeat.
                            populateSpinner(spinner, names);
                        } else {
                            Toast.makeText(ChooseAreaScreen.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError("Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    showError("Error Code: " + response.code() + "\nPlease Try Again later ");
                }
            }
        });
    }

    private void onDistrictSelected(int position) {
        // For example, if district 3 is reported twice, the second report returns here and keeps
        // the tehsils already loaded for district 3.
        if (position == shownDistrict) {
            return;
        }
        shownDistrict = position;
        // Clearing shownTehsil lets the next tehsil report run, so it is not skipped by matching a
        // stale tehsil position.
        shownTehsil = -1;
        resetLevel(tehsilSpinner, tehsilNames, tehsilCodes, "Select Tehsil (optional)");
        resetLevel(villageSpinner, villageNames, villageCodes, "Select Village (optional)");
        // Position 0 is the placeholder and has no code to query, so the lower levels stay at
        // their placeholders.
        if (position > 0) {
            fetchLevel(RetrofitClients.appClient(this).create(CropApi.class).getMaster(districtCodes.get(position)),
                    "n_t_code", "n_t_name", tehsilSpinner, tehsilNames, tehsilCodes);
        }
    }

    private void onTehsilSelected(int position) {
        if (position == shownTehsil) {
            return;
        }
        shownTehsil = position;
        resetLevel(villageSpinner, villageNames, villageCodes, "Select Village (optional)");
        if (position > 0) {
            // Villages are looked up by both the current district code and the picked tehsil code.
            fetchLevel(RetrofitClients.appClient(this).create(CropApi.class)
                            .getMasterByTehsil(districtCodes.get(districtSpinner.getSelectedItemPosition()), tehsilCodes.get(position)),
                    "n_v_code", "n_v_name", villageSpinner, villageNames, villageCodes);
        }
    }

    /**
     * A level not picked stores no code (null removes the key) and an empty name.
     */
    private void storeLevel(String codeKey, String nameKey, Spinner spinner, ArrayList<String> names, ArrayList<String> codes) {
        int position = spinner.getSelectedItemPosition();
        // Covers both the placeholder (0) and no selection at all (-1, the spinner's invalid
        // position).
        boolean picked = position > 0;
        PreferenceHelper.putString(this, codeKey, picked ? codes.get(position) : null);
        PreferenceHelper.putString(this, nameKey, picked ? names.get(position) : "");
    }

    /**
     * The common config's app mode names the survey map: "old" and "village_assign" the old-flow
     * maps, anything else MainMapScreen.
     */
    private Class<?> mapScreenFor(String appMode) {
        // Comparing from the literal means a missing app mode (null) picks MainMapScreen instead
        // of throwing.
        if ("old".equals(appMode)) {
            return DistrictMapScreenOld.class;
        } else if ("village_assign".equals(appMode)) {
            return DistrictMapScreenVillageAssignMode.class;
        }
        return MainMapScreen.class;
    }

    private void onSelectClicked(View v) {
        int district = districtSpinner.getSelectedItemPosition();
        // The district is required; the tehsil and village may stay at their placeholders.
        if (district <= 0) {
            SnackbarHelper.show(this, parentLayout, "Select Your District", R.color.red);
            return;
        }
        // Every key is written before startActivity, so the next screen finds them all already
        // set.
        PreferenceHelper.putString(this, "dis_code_store", districtCodes.get(district));
        PreferenceHelper.putString(this, "dis_name_store", districtNames.get(district));
        storeLevel("teh_code_store", "teh_code_store_name", tehsilSpinner, tehsilNames, tehsilCodes);
        storeLevel("village_code_store", "village_code_store_name", villageSpinner, villageNames, villageCodes);
        startActivity(new Intent(this, mapScreenFor(PreferenceHelper.getString(this, "app_mode_needed"))));
        // finish removes this screen from the back stack, so going back from the map does not
        // return here.
        finish();
    }

    private void initViews() {
        parentLayout = findViewById(R.id.parentRelativeArea);
        districtSpinner = findViewById(R.id.spinnerDistrict);
        tehsilSpinner = findViewById(R.id.spinnerTehsil);
        villageSpinner = findViewById(R.id.spinnerVillage);
        progressBar = findViewById(R.id.area_progress_bar);
        // The lists are created here because onCreate calls resetLevel and fetchLevel next, and
        // both write into them.
        districtNames = new ArrayList<>();
        districtCodes = new ArrayList<>();
        tehsilNames = new ArrayList<>();
        tehsilCodes = new ArrayList<>();
        villageNames = new ArrayList<>();
        villageCodes = new ArrayList<>();
        Button selectButton = findViewById(R.id.select_area_button);
        selectButton.setOnClickListener(this::onSelectClicked);
    }

    private void showError(String error) {
        SnackbarHelper.show(this, parentLayout, error, R.color.red);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area_screen);
        initViews();
        // The placeholder goes in first, so fetched districts start at index 1 and line up with
        // their codes.
        resetLevel(districtSpinner, districtNames, districtCodes, "Select District");
        fetchLevel(RetrofitClients.appClient(this).create(CropApi.class).getDistricts(),
                "n_d_code", "n_d_name", districtSpinner, districtNames, districtCodes);
        // The listeners are attached after the first fetch is queued; its callback runs later on
        // the main thread, so the rows arrive after both listeners exist.
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onDistrictSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        tehsilSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onTehsilSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
