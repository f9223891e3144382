/*
 * Lists the crop-loss records of one village, identified by the village_code and village_name_send
 * intent extras, and lets the user filter them by search. initViews reads the extras, builds the
 * progress dialog and the empty crops list, and wires up the search view. onResume then calls
 * loadData, so the records are fetched again each time the screen returns to the foreground.
 * loadData fills crops from the server and installs a new CropAdapter, and filterList later passes
 * subsets of crops to that adapter.
 */
package com.dornelix.gfasal.kharaba_module.screens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.robinhood.ticker.TickerView;

import app.network.KshatiPurtiApi;
import app.network.RetrofitClients;
import app.network2.PreferenceHelper;
import app.network2.SnackbarHelper;
import adapters.CropAdapter;
import models.CropItem;
import okhttp3.ResponseBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KharabaVillageDataScreen extends AppCompatActivity {
    SearchView searchView;
    RecyclerView recyclerView;
    LinearLayout parentLayout;
    CropAdapter adapter;
    ArrayList<CropItem> crops;
    TickerView recordCountView;
    private ProgressDialog progressDialog;
    /**
     * Filled from the intent in initViews. villageName is only copied into each CropItem, while
     * villageCode is also sent to the server.
     */
    String villageCode = "";
    String villageName = "";

    /**
     * Sends the stored officer id as UserId and villageCode as VillCode to getCropLossVillageWise.
     * crops is cleared first because onResume runs this on every return, and each record would
     * otherwise be added again.
     */
    private void loadData() {
        crops.clear();
        progressDialog.show();
        KshatiPurtiApi apiService = RetrofitClients.kshatiPurtiClient().create(KshatiPurtiApi.class);
        try{
            JSONObject jsonObject = new JSONObject();
            // patwari_mobile_number holds the officer id that KharabaOtpScreen saved after
            // verification.
            jsonObject.put("UserId", PreferenceHelper.getString(KharabaVillageDataScreen.this,"patwari_mobile_number"));
            jsonObject.put("VillCode", villageCode);
            apiService.getCropLossVillageWise(jsonObject.toString()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String UserResponse = response.body().string();
                            JSONObject object = new JSONObject(UserResponse);
                            Log.d("Resp: ", "" + object);
                            boolean success = object.optBoolean("success");
                            progressDialog.dismiss();
                            String message = object.optString("message");
                            if (success) {
                                // Both the success flag and this exact message, ignoring case, are
                                // needed. Any other message is only shown as a toast, and no
                                // adapter is built.
                                if(message.equalsIgnoreCase("Data loaded successfully.")){
                                    Toast.makeText(KharabaVillageDataScreen.this,""+message, Toast.LENGTH_SHORT).show();
                                    JSONArray payloadCrops = object.optJSONArray("Payload");
                                    for(int i=0;i<payloadCrops.length();i++){
                                        JSONObject crop = payloadCrops.optJSONObject(i);
                                        // Each Payload entry becomes one CropItem carrying its
                                        // LandCropID and Killa plus this screen's village name and
                                        // code. optString gives an empty string for a missing
                                        // field.
                                        crops.add(new CropItem(crop.optString("LandCropID"),crop.optString("Killa"),villageName,villageCode));
                                    }
                                    if (!crops.isEmpty()){
                                        // The ticker animates to the new count, for example 12 for
                                        // twelve records. A fresh adapter and layout manager are
                                        // set on each successful load.
                                        recordCountView.setText(String.valueOf(crops.size()), true);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        adapter = new CropAdapter(KharabaVillageDataScreen.this, crops,"crop");
                                        recyclerView.setLayoutManager(new LinearLayoutManager(KharabaVillageDataScreen.this));
                                        recyclerView.setAdapter(adapter);
                                    }else{
                                        // With no records the count resets to 0 and the list is
                                        // hidden, so rows from an earlier load are not left
                                        // showing.
                                        recordCountView.setText("0", true);
                                        recyclerView.setVisibility(View.GONE);
                                        Toast.makeText(KharabaVillageDataScreen.this,"इस गांव में कोई डेटा नहीं है",Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(KharabaVillageDataScreen.this,""+message, Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(KharabaVillageDataScreen.this,""+message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            SnackbarHelper.showSnackbar(KharabaVillageDataScreen.this,parentLayout,""+e.getMessage(), R.color.red);
                        }
                    }else{
                        // Both branches show the same snackbar with the code appended, for example
                        // Please try again later401.
                        if (response.code() == 401) {
                            progressDialog.dismiss();
                            SnackbarHelper.showSnackbar(KharabaVillageDataScreen.this,parentLayout,"Please try again later"+ response.code(), R.color.red);
                            Log.i("Resp Exc: ",""+response.code());
                        } else {
                            progressDialog.dismiss();
                            SnackbarHelper.showSnackbar(KharabaVillageDataScreen.this,parentLayout,"Please try again later"+ response.code(), R.color.red);
                            Log.i("Resp Exc: ",""+response.code());
                            Log.i("Resp Exc: ",""+response.body());
                        }
                    }
                }

                @Override
                public void onFailure(final Call<ResponseBody> call, final Throwable throwable) {
                    if (String.valueOf(throwable.getMessage()).startsWith("Unable to resolve host")) {
                        progressDialog.dismiss();
                        SnackbarHelper.showSnackbar(KharabaVillageDataScreen.this,parentLayout,"Please try again later " + throwable.getMessage(), R.color.red);
                    } else if (String.valueOf(throwable.getMessage()).startsWith("timeout")) {
                        progressDialog.dismiss();
                        SnackbarHelper.showSnackbar(KharabaVillageDataScreen.this,parentLayout,"Please try again later" + throwable.getMessage(), R.color.red);
                    } else {
                        progressDialog.dismiss();
                        SnackbarHelper.showSnackbar(KharabaVillageDataScreen.this,parentLayout,"Please try again later" + throwable.getMessage(), R.color.red);
                    }

                }
            });
        }catch (Exception e){
            Toast.makeText(KharabaVillageDataScreen.this,"Error"+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps each crop whose Killa or LandCropID contains the query, ignoring case. For example,
     * the query 12 keeps a Killa of 12/3 and a LandCropID of A120. It scans crops on every call,
     * so each new search starts from the loaded records rather than the last filtered set.
     */
    private void filterList(String query) {
        ArrayList<CropItem> filteredList = new ArrayList<>();
        for (CropItem crop : crops) {
            if (crop.getKilla().toLowerCase().contains(query.toLowerCase()) || crop.getLandCropId().toLowerCase().contains(query.toLowerCase())) {
                filteredList.add(crop);
            }
        }
        // The toast is only a notice; the empty list is still passed on to the adapter.
        if (filteredList.isEmpty()) {
            Toast.makeText(this, "No Data Found..", Toast.LENGTH_SHORT).show();
        }
        // The adapter only exists once data has been loaded
        if (adapter != null) {
            adapter.updateList(filteredList);
        }
    }

    private void initViews() {
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, and that null replaces the empty-string
        // defaults.
        if (intent!=null){
            villageCode = intent.getStringExtra("village_code");
            villageName = intent.getStringExtra("village_name_send");
        }
        Log.d("TAG", "initViews: "+villageName);
        Log.d("TAG", "village_code: "+villageCode);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(" Loading Data");
        progressDialog.setCancelable(false);
        // crops is created here, before onResume runs loadData, which clears and refills it.
        crops = new ArrayList<>();
        searchView = findViewById(R.id.SearchView_kharaba_data);
        parentLayout = findViewById(R.id.parent_ll_layout);
        recordCountView = findViewById(R.id.total_kharaba_record_count);
        recyclerView = findViewById(R.id.assigned_kharaba_list_data_recyclerview);
        // Filtering happens only on submit, since onQueryTextChange does nothing. Typing or
        // clearing the query leaves the shown rows unchanged until the next submit.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterList(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_village_kharba_data_list_screen);
        initViews();
    }

    /**
     * Runs after onCreate and again each time the activity resumes, so the list is reloaded from
     * the server.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

}
