/*
 * Lets a user record silt details for one land-crop record, whose id arrives as the intent extra
 * "LandCropId". On create it reads that id, builds a progress dialog, wires the views and starts
 * two network loads: the details already filed for the record, and the master list of silt slabs.
 * Each resume tries to get one GPS fix and stores it in latitude and longitude. Submit checks the
 * slab choice, the fix and the thickness, then posts one JSON body, and the screen closes only
 * when the reply's "success" flag is true.
 */
package com.dornelix.gfasal.kharaba_module.silt_module;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dornelix.gfasal.R;

import app.network2.LocationHelper;
import app.network2.PreferenceHelper;
import app.network2.SnackbarHelper;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import listdialog.SearchableListDialog;

import app.network.CropApi;
import app.network.RetrofitClients;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

import com.google.android.gms.location.LocationServices;

/**
 * Implements LocationHelper.LocationListener, but the coordinates used on submit are set only by
 * fetchCurrentLocation through the fused location client; the listener callbacks below log or do
 * nothing.
 */
public class SiltDetailsFormScreen extends AppCompatActivity implements LocationHelper.LocationListener{
    TextView farmerNameMobileText, farmerSlabText, croSlabText, miningOfficerSlabText, sownAreaText, khasraNumberText;
    EditText siltThicknessEdit;
    Button submitButton, cancelButton;
    /**
     * Parallel lists filled together by loadSiltSlabs: entry i of siltSlabNames is the label for
     * entry i of siltSlabIds, so a picker position read from the names selects the matching id.
     */
    private ArrayList<String> siltSlabNames, siltSlabIds;
    LinearLayout parentLayout;

    String farmerMobile, farmerName, farmerSlab;
    private LocationHelper locationProvider;
    /**
     * Both stay 0.0 until the first location result arrives; onSubmitClicked treats exactly (0.0,
     * 0.0) as having no fix.
     */
    double latitude = 0.0, longitude = 0.0;
    TextView siltSlabText;
    private LocationRequest locationRequest;
    private ProgressDialog progressDialog;
    /**
     * siltSlabId stays empty until a slab is picked, which is how submit tells that nothing was
     * chosen; landCropId becomes null when the intent lacks the extra, because getStringExtra
     * returns null for an absent key.
     */
    private String landCropId = "", siltSlabId = "";
    /**
     * Set once the location permission or the GPS settings have been asked for, so that a refusal,
     * which resumes the screen, is not asked again on every resume.
     */
    private boolean locationPermissionAsked, gpsEnableAsked;
    @Override
    public void onNeedLocationSettingsChange() {

    }

    @Override
    public void onNewLocationAvailable(Location loc) {
        // Only logs the update; latitude and longitude are not changed here.
        Log.d("TAG", "onNewLocationAvailable: " + loc.getLongitude());
        Log.d("TAG", "onNewLocationAvailable: " + loc.getLongitude());
    }

    @Override
    public void onExplainLocationPermission() {

    }

    @Override
    public void onError(LocationHelper.LocationErrorType errorType, String message) {

    }

    @Override
    public void onNeedLocationPermission() {

    }

    @Override
    public void onMockLocationsDetected(View.OnClickListener clickListener, DialogInterface.OnClickListener cancelClickListener) {

    }

    @Override
    public void onFallBackToSystemSettings(View.OnClickListener clickListener, DialogInterface.OnClickListener cancelClickListener) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silt_details_form_screen);
        // This activity is passed as both the context and the listener.
        locationProvider = new LocationHelper(SiltDetailsFormScreen.this, this, LocationHelper.LocationPriority.HIGH, 4000, false);
        locationProvider.setVerbose(true);
        Intent intent = getIntent();
        // Read before initViews, because initViews calls loadFilledDamageDetails, which sends
        // landCropId in its request body.
        if (intent != null) {
            landCropId = intent.getStringExtra("LandCropId");
        }
        // Built before initViews because loadFilledDamageDetails calls show() on it straight away;
        // it cannot be cancelled, so only a callback's dismiss() removes it.
        progressDialog = new ProgressDialog(SiltDetailsFormScreen.this);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Uploading Data");
        progressDialog.setCancelable(false);

        initViews();
        // The click listener set in initViews reads siltSlabNames only when tapped, so creating
        // the lists here still comes before any use; loadSiltSlabs clears and fills them.
        siltSlabNames = new ArrayList<>();
        siltSlabIds = new ArrayList<>();
        // Must run in onCreate because onResume follows and passes locationRequest to
        // requestLocationUpdates and to the settings check in requestGpsEnable.
        createLocationRequest();
        loadSiltSlabs();
        // Asks for whichever of fine and coarse location is missing; the reply is not handled
        // here, and the resume that follows the prompt makes fetchCurrentLocation try again.
        requestLocationPermissions();
    }

    @Override
    protected void onResume() {
        // This runs on every resume, so coming back from the permission prompt or the GPS dialog
        // tries the lookup again; neither is shown a second time.
        fetchCurrentLocation();
        super.onResume();
    }

    private void initViews() {
        croSlabText = findViewById(R.id.cro_register_damage_percentage_silt);
        miningOfficerSlabText = findViewById(R.id.mining_officer_register_damage_percentage_silt);
        farmerSlabText = findViewById(R.id.farmer_register_damage_percentage_silt);
        khasraNumberText = findViewById(R.id.khasra_number_text_view);
        siltThicknessEdit = findViewById(R.id.silt_inch_edit_text);
        farmerNameMobileText = findViewById(R.id.farmer_register_damage_percentage);
        siltSlabText = findViewById(R.id.spinner_silt_slab);
        parentLayout = findViewById(R.id.parent_relative_layout);
        farmerNameMobileText = findViewById(R.id.farmer_name_mobile_silt);
        sownAreaText = findViewById(R.id.sown_area_text_view_silt);
        khasraNumberText = findViewById(R.id.khasra_number_text_view);
        submitButton = findViewById(R.id.submit_silt);
        cancelButton = findViewById(R.id.cancel_silt_crop);

        // The picker opens on a tap of the slab text; loadSiltSlabs calls setEnabled(true) on this
        // view after a successful load.
        siltSlabText.setOnClickListener(this::showSiltSlabPicker);
        // Starts the network request for the record's filed details; the progress dialog stays up
        // until its callback dismisses it.
        loadFilledDamageDetails();
        submitButton.setOnClickListener(this::onSubmitClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    /**
     * Checks only the GPS provider, so a device with network location alone counts as GPS off and
     * leads to requestGpsEnable.
     */
    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * pos indexes siltSlabNames, and the same index reads siltSlabIds; for example, picking the
     * second entry gives pos 1 and siltSlabIds.get(1).
     */
    private void onSiltSlabSelected(String label, int pos) {
        siltSlabText.setText(label);
        Log.d("TAG", "intiViews:DamagePercentageSiltCode " + siltSlabIds.get(pos));
        siltSlabId = siltSlabIds.get(pos);

        // Slab "1" needs no thickness value
        if (!siltSlabId.equalsIgnoreCase("1")) {
            // The field is cleared on every pick so that a thickness typed for an earlier slab is
            // never sent with a new one; for slab "1" it is hidden and empty, so the upload sends
            // an empty thickness.
            siltThicknessEdit.getText().clear();
            siltThicknessEdit.setVisibility(View.VISIBLE);
        }
        else {
            siltThicknessEdit.getText().clear();
            siltThicknessEdit.setVisibility(View.GONE);
        }
    }

    private void showSiltSlabPicker(View v) {
        // The dialog gets the names list built by loadSiltSlabs; if that load has not succeeded,
        // the list is empty.
        SearchableListDialog siltSlabDialog = new SearchableListDialog(this, siltSlabNames, "Please Select Silt Level");
        siltSlabDialog.setListener(this::onSiltSlabSelected);
        siltSlabDialog.show();
    }


    /**
     * Checks run in order: a slab must be chosen, then a fix must exist, then a thickness is
     * needed unless the slab id is "1". For example, slab "3" with a fix and a blank field reaches
     * the last branch and shows the thickness message, while slab "1" with a fix uploads whatever
     * the field holds.
     */
    private void onSubmitClicked(View view) {
        String message = "";
        if (siltSlabId.isEmpty()) {
            message = "गाद की मोटाई चुनें";
        }
        else if (latitude == 0.0 && longitude == 0.0) {
            message = "अपने जीपीएस की जाँच करें";
        }
        else if (siltSlabId.equalsIgnoreCase("1") || !siltThicknessEdit.getText().toString().isEmpty()) {
            uploadSiltData();
            return;
        }
        else {
            message = "कृपया गाद की मोटाई दर्ज करें";
        }

        // One toast serves every rejected case; the upload branch returns early, so a valid form
        // shows no toast here.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    private void onCancelClicked(View view) {
        finish();
    }

    /**
     * Only msg is displayed; "" + msg turns a null message into the text null.
     */
    private void showToast(String title, String msg) {
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs the Play services settings check against locationRequest; setAlwaysShow(true) asks for
     * the dialog to be shown. When the check needs a resolution, the system dialog is started with
     * request code 2, and the result arrives on the next resume, when fetchCurrentLocation checks
     * GPS again.
     */
    private void requestGpsEnable() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(getApplicationContext()).checkLocationSettings(builder.build());
        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void  onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult throws ApiException when the settings do not satisfy the request,
                    // which moves control to the catch below.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    Toast.makeText(SiltDetailsFormScreen.this, "GPS is already turned on", Toast.LENGTH_SHORT).show();
                } catch (ApiException e) {
                    // Only RESOLUTION_REQUIRED is handled; any other status code ends the switch
                    // without any message to the user.
                    switch (e.getStatusCode()) {
                        // resolution required
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                                resolvableApiException.startResolutionForResult(SiltDetailsFormScreen.this, 2);
                            } catch (IntentSender.SendIntentException ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Shows the progress dialog; every branch of the callback below dismisses it, whatever the
     * outcome.
     */
    private void uploadSiltData() {
        progressDialog.show();
        CropApi cropApi = RetrofitClients.kshatiPurtiClient().create(CropApi.class);
        Log.d("TAG", "uploadDataToDb:patwari_mobile_number " + PreferenceHelper.getString(this, "patwari_mobile_number"));
        Log.d("TAG", "uploadDataToDb:patwari_designation " + PreferenceHelper.getString(this, "patwari_designation"));
        Log.d("TAG", "uploadDataToDb: " + landCropId);
        Log.d("TAG", "uploadDataToDb:damageSlabId " + siltSlabId);
        Log.d("TAG", "uploadDataToDb:damageSlabId " + String.valueOf(latitude));
        Log.d("TAG", "uploadDataToDb:damageSlabId " + String.valueOf(longitude));
        Log.d("TAG", "uploadDataToDb:damageSlabId " + siltThicknessEdit.getText().toString());

        // Call the API
        try {
            // The id, designation and mobile come from the stored preferences; siltSlabId goes
            // under both "PerctSlabId" and "SiltSlab", and the coordinates are sent as strings,
            // for example 0.0 becomes "0.0".
            JSONObject obj = new JSONObject();
            obj.put("Mobile", PreferenceHelper.getString(SiltDetailsFormScreen.this, "patwari_mobile_number"));
            obj.put("Designation", PreferenceHelper.getString(SiltDetailsFormScreen.this, "patwari_designation"));
            obj.put("LandCropID", landCropId);
            obj.put("PerctSlabId", siltSlabId);
            obj.put("Latitude", String.valueOf(latitude));
            obj.put("Longitude", String.valueOf(longitude));
            obj.put("SiltSlab", siltSlabId);
            obj.put("SiltThickness", siltThicknessEdit.getText().toString());

            // enqueue returns at once; on Android, Retrofit runs these callbacks on the main
            // thread, so they can touch the views and the dialog directly.
            cropApi.saveDetailsSilt(obj.toString()).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    // String.valueOf turns a null exception message into "null", so startsWith
                    // never sees a null; all three branches dismiss the dialog and show the same
                    // kind of snackbar.
                    if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host")) {
                        progressDialog.dismiss();
                        SnackbarHelper.show(SiltDetailsFormScreen.this, parentLayout, "Please try again later " + t.getMessage(), R.color.red);
                    } else if (String.valueOf(t.getMessage()).startsWith("timeout")) {
                        progressDialog.dismiss();
                        SnackbarHelper.show(SiltDetailsFormScreen.this, parentLayout, "Please try again later" + t.getMessage(), R.color.red);
                    } else {
                        progressDialog.dismiss();
                        SnackbarHelper.show(SiltDetailsFormScreen.this, parentLayout, "Please try again later" + t.getMessage(), R.color.red);

                    }
                }

                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The HTTP status alone does not decide success: the body's "success" flag
                    // does, and its "message" is shown as a toast either way. A body that is not
                    // JSON ends in the catch below with a snackbar.
                    if (response.isSuccessful()) {
                        try {
                            String stringResponse = response.body().string();
                            JSONObject obj = new JSONObject(stringResponse);
                            Log.d("Resp: ", "" + obj);
                            boolean isSuccessful = obj.optBoolean("success");
                            progressDialog.dismiss();
                            String successMessage = obj.optString("message");
                            Toast.makeText(SiltDetailsFormScreen.this, "" + successMessage, Toast.LENGTH_SHORT).show();
                            if (isSuccessful) {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            SnackbarHelper.show(SiltDetailsFormScreen.this, parentLayout, "" + e.getMessage(), R.color.red);
                        }
                    } else {
                        // A 401 and any other error code are handled the same way, except that the
                        // last branch also logs the response body.
                        if (response.code() == 401) {
                            progressDialog.dismiss();
                            SnackbarHelper.show(SiltDetailsFormScreen.this, parentLayout, "Please try again later" + response.code(), R.color.red);
                            Log.i("Resp Exc: ", "" + response.code());
                        } else {
                            progressDialog.dismiss();
                            SnackbarHelper.show(SiltDetailsFormScreen.this, parentLayout, "Please try again later" + response.code(), R.color.red);
                            Log.i("Resp Exc: ", "" + response.code());
                            Log.i("Resp Exc: ", "" + response.body());
                        }
                    }
                }
            });
        }
        catch (Exception ex) {
            Toast.makeText(this, "Error in Making Object", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a list holding only the permissions not yet granted and asks for them in one prompt
     * with request code 101; when both are already granted, nothing is asked.
     */
    private void requestLocationPermissions() {
        int fineLocationState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationState = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> permissions = new ArrayList<>();
        if (fineLocationState != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (coarseLocationState != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this,
                    permissions.toArray(new String[permissions.size()]),
                    101
            );
        }
    }

    /**
     * The lists are cleared first, so calling this again replaces the slabs instead of adding them
     * twice.
     */
    private void loadSiltSlabs() {
        siltSlabNames.clear();
        siltSlabIds.clear();
        final CropApi cropApi = RetrofitClients.kshatiPurtiClient().create(CropApi.class);
        cropApi.getKshatiPurtiMaster().enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                Log.i("Resp onFailure: ", "" + t.getMessage());
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showToast("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showToast("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }
            }

            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String stringResponse = response.body().string();
                        JSONObject obj = new JSONObject(stringResponse);
                        // getString throws when "message" is missing, so such a reply goes to the
                        // catch and its error toast, even when "success" is true.
                        String message = obj.getString("message");
                        boolean isSucccessful = obj.optBoolean("success");
                        Log.d("TAG", "onResponse: " + obj);
                        if (isSucccessful) {
                            JSONObject payloadJson = obj.optJSONObject("payload");
                            // optJSONObject and optJSONArray return null when "payload" or
                            // "Table3" is missing; the next call on that null then throws inside
                            // the try and ends in the error toast.
                            JSONArray slabsJson = payloadJson.optJSONArray("Table3");

                            for (int i = 0; i < slabsJson.length(); i++) {
                                JSONObject siltJsonObject = slabsJson.getJSONObject(i);
                                Log.d("TAG", "onResponse: " + siltJsonObject);
                                siltSlabNames.add(siltJsonObject.optString("SlitSlabName"));
                                // optInt returns 0 when the key is missing, and the id is kept as
                                // text; for example {"SiltSlabId":1} gives "1", the one id that
                                // hides the thickness field.
                                siltSlabIds.add(String.valueOf(siltJsonObject.optInt("SiltSlabId")));
                            }

                            // Enabled only after a fully parsed, successful reply, so the picker
                            // is not enabled before the lists hold entries.
                            siltSlabText.setEnabled(true);
                        }
                        else {
                            Toast.makeText(SiltDetailsFormScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("Resp Exc: ", "" + e.getMessage());
                        showToast("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    // A 404 and any other code show the same toast; only the log shows the
                    // difference.
                    if (response.code() == 404) {
                        Log.i("Resp Exc: ", "" + response.code());
                        showToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        Log.i("Resp Exc: ", "" + response.code());
                        showToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }
        });
    }

    /**
     * Called on every resume; each successful pass registers a new one-shot location callback.
     */
    private void fetchCurrentLocation() {
        // Without fine location, the permission is requested once with code 1001 and nothing is
        // fetched on this pass.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (!locationPermissionAsked) requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
            locationPermissionAsked = true;
        } else {
            // When GPS is off, no location is requested. The user is asked once to turn it on
            // instead, and a later resume retries.
            if (isGpsEnabled()) {
                // The callback runs on the main looper, so latitude and longitude are written on
                // the same thread where onSubmitClicked reads them.
                LocationServices.getFusedLocationProviderClient(SiltDetailsFormScreen.this).requestLocationUpdates(locationRequest, new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        super.onLocationResult(locationResult);
                        // Removing the callback on the first result makes each registration yield
                        // a single fix, so the request interval only matters until that fix
                        // arrives.
                        LocationServices.getFusedLocationProviderClient(SiltDetailsFormScreen.this).removeLocationUpdates(this);
                        if (locationResult != null && locationResult.getLocations().size() > 0) {
                            // The last location in the batch is the newest; with three locations
                            // the index is 3 - 1 = 2.
                            int latestLocationIndex = locationResult.getLocations().size() - 1;
                            latitude = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                            longitude = locationResult.getLocations().get(latestLocationIndex).getLongitude();
                            Log.d("taf" + latitude, "" + longitude);
                        } else {
                            Toast.makeText(SiltDetailsFormScreen.this, "Location seems null",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, Looper.getMainLooper());
            } else {
                Toast.makeText(this, "Location seems disabled, Enable GPS.", Toast.LENGTH_SHORT).show();
                if (!gpsEnableAsked) requestGpsEnable();
                gpsEnableAsked = true;
            }
        }
    }


    /**
     * Posts the stored mobile and designation with landCropId and fills the farmer, area, khasra
     * and slab views from the reply. It runs from initViews, so it depends on progressDialog and
     * landCropId already being set in onCreate.
     */
    private void loadFilledDamageDetails() {
        Log.d("TAG", "getFilledDamageDetails: " + landCropId);
        progressDialog.show();
        final CropApi cropApi = RetrofitClients.kshatiPurtiClient().create(CropApi.class);
        try {
            JSONObject obj = new JSONObject();
            obj.put("Mobile", PreferenceHelper.getString(SiltDetailsFormScreen.this, "patwari_mobile_number"));
            obj.put("Designation", PreferenceHelper.getString(SiltDetailsFormScreen.this, "patwari_designation"));
            obj.put("LandCropID", landCropId);
            cropApi.getFiledDataSilt(obj.toString()).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host")) {
                        progressDialog.dismiss();
                        SnackbarHelper.show(SiltDetailsFormScreen.this, parentLayout, "Please try again later " + t.getMessage(), R.color.red);
                    } else if (String.valueOf(t.getMessage()).startsWith("timeout")) {
                        progressDialog.dismiss();
                        SnackbarHelper.show(SiltDetailsFormScreen.this, parentLayout, "Please try again later" + t.getMessage(), R.color.red);
                    } else {
                        progressDialog.dismiss();
                        SnackbarHelper.show(SiltDetailsFormScreen.this, parentLayout, "Please try again later" + t.getMessage(), R.color.red);

                    }
                }

                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String stringResponse = response.body().string();
                            JSONObject obj = new JSONObject(stringResponse);
                            Log.d("Resp: ", "" + obj);
                            boolean isSuccessful = obj.optBoolean("success");
                            progressDialog.dismiss();
                            String successMessage = obj.optString("message");
                            if (isSuccessful) {
                                // Views are filled only when "success" is true and the message
                                // equals "Record loaded successfully", ignoring case; any other
                                // message is shown as a toast only.
                                if (successMessage.equalsIgnoreCase("Record loaded successfully")) {
                                    Toast.makeText(SiltDetailsFormScreen.this, "" + successMessage, Toast.LENGTH_SHORT).show();
                                    // Only the first element of the "payload" array is read; a
                                    // missing array or an empty one makes jsonObject null and
                                    // throws, which the catch turns into a snackbar.
                                    JSONObject jsonObject = obj.optJSONArray("payload").
                                            optJSONObject(0);
                                    farmerName = jsonObject.optString("NameEng");
                                    farmerMobile = jsonObject.optString("Mobile");
                                    farmerSlab = jsonObject.optString("FarmerSlab");
                                    // Name and mobile share one view, separated by a line break.
                                    farmerNameMobileText.setText(jsonObject.optString("NameEng") + "\n" +
                                            jsonObject.optString("Mobile"));
                                    sownAreaText.setText(jsonObject.optString("SownAreaInAcres"));
                                    farmerSlabText.setText(jsonObject.optString("FarmerSlab"));
                                    khasraNumberText.setText(jsonObject.optString("Khasra"));
                                    // optString returns the text "null" for a JSON null value, so
                                    // this check keeps the view's existing text when the server
                                    // sends no CRO slab.
                                    if (!"null".equals(jsonObject.optString("CROSlab"))){
                                        croSlabText.setText(jsonObject.optString("CROSlab"));
                                    }
                                    // Same null check as for the CRO slab, here for the mining
                                    // officer slab.
                                    if (!"null".equals(jsonObject.optString("MOSlab"))) {
                                        miningOfficerSlabText.setText(jsonObject.optString("MOSlab"));
                                    }
                                }
                                else {
                                    Toast.makeText(SiltDetailsFormScreen.this, "" + successMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(SiltDetailsFormScreen.this, "" + successMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            SnackbarHelper.show(SiltDetailsFormScreen.this, parentLayout, "" + e.getMessage(), R.color.red);
                        }
                    } else {
                        if (response.code() == 401) {
                            progressDialog.dismiss();
                            SnackbarHelper.show(SiltDetailsFormScreen.this, parentLayout, "Please try again later" + response.code(), R.color.red);
                            Log.i("Resp Exc: ", "" + response.code());
                        } else {
                            progressDialog.dismiss();
                            SnackbarHelper.show(SiltDetailsFormScreen.this, parentLayout, "Please try again later" + response.code(), R.color.red);
                            Log.i("Resp Exc: ", "" + response.code());
                        }
                    }
                }
            });
        }
        catch (Exception ex) {
            Toast.makeText(this, "Error in Making Object", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by the fused location request and the GPS settings check; both intervals are in
     * milliseconds and ask for high-accuracy updates every 2500 ms, or as often as every 2000 ms.
     */
    private void createLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(2500);
        locationRequest.setFastestInterval(2000);
    }


}
