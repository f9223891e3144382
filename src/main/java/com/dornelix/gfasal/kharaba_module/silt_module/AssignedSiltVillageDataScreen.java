/*
 * Shows the records for one village, whose code and name come in through the launching intent, and
 * lets the user search them. onCreate sets the layout, then initViews reads those extras, builds
 * the progress dialog and the empty records list, finds the views and attaches the search
 * listener. onResume then calls loadSiltRecords, so the list is fetched again each time the screen
 * returns to the foreground. On a successful reply that method fills the shared records list and
 * attaches a new RecordAdapter. filterRecords later narrows that same list on submitted search
 * text.
 */
package com.dornelix.gfasal.kharaba_module.silt_module;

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

import app.network.CropApi;
import app.network.RetrofitClients;
import app.network2.PreferenceHelper;
import app.network2.SnackbarHelper;

import adapter.RecordAdapter;
import model.SiltRecord;

import okhttp3.ResponseBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignedSiltVillageDataScreen extends AppCompatActivity {
    private ProgressDialog progressDialog;
    LinearLayout parentLayout;
    RecyclerView siltRecyclerView;
    RecordAdapter adapter;
    /**
     * Shared by the loader and the filter: cleared at the start of each load, filled in
     * onResponse, and only read by filterRecords.
     */
    ArrayList<SiltRecord> records;
    /**
     * Replaced in initViews by the "village_code" extra, then sent to the server as Vcode and
     * stored in every SiltRecord built from the reply.
     */
    String villageCode = "";
    String villageName = "";
    SearchView searchView;
    TickerView recordCountView;
    /**
     * Sends the stored mobile number, the designation and the village code, then waits
     * asynchronously; the list and count are updated only from the callback.
     */
    private void loadSiltRecords(){
        // Clearing before the request keeps repeated onResume calls from appending a second copy
        // of the same rows.
        records.clear();
        progressDialog.show();
        final CropApi cropApi = RetrofitClients.kshatiPurtiClient().create(CropApi.class);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Mobile", PreferenceHelper.getValue(AssignedSiltVillageDataScreen.this, "patwari_mobile_number"));
            jsonObject.put("Designation", PreferenceHelper.getValue(AssignedSiltVillageDataScreen.this, "patwari_designation"));
            jsonObject.put("Vcode", villageCode);
            // enqueue returns at once, so the progress dialog stays up until one of the callback
            // branches dismisses it.
            cropApi.getUserDataKshatiPurti(jsonObject.toString()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // String.valueOf turns a null message into "null", so startsWith cannot throw
                    // here; all three branches dismiss the dialog and show a red snackbar with the
                    // message.
                    if(String.valueOf(t.getMessage()).startsWith("Unable to resolve host")){
                        progressDialog.dismiss();
                        SnackbarHelper.showSnackbar(AssignedSiltVillageDataScreen.this, parentLayout,"Please try again later "+ t.getMessage(), R.color.red);
                    }
                    else if(String.valueOf(t.getMessage()).startsWith("timeout")){
                        progressDialog.dismiss();
                        SnackbarHelper.showSnackbar(AssignedSiltVillageDataScreen.this, parentLayout,"Please try again later"+ t.getMessage(), R.color.red);
                    }
                    else {
                        progressDialog.dismiss();
                        SnackbarHelper.showSnackbar(AssignedSiltVillageDataScreen.this, parentLayout,"Please try again later"+ t.getMessage(), R.color.red);
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String retVal = response.body().string();
                            JSONObject jsonObject = new JSONObject(retVal);
                            Log.d("Resp: ", jsonObject + "");
                            // optBoolean yields false when "success" is absent, which falls
                            // through to the plain message toast.
                            boolean success = jsonObject.optBoolean("success");
                            progressDialog.dismiss();
                            String message = jsonObject.optString("message");
                            if (success) {
                                // Rows are read only when the message matches this text, ignoring
                                // case; any other success message just appears in a toast.
                                if (message.equalsIgnoreCase("Record loaded successfully")) {
                                    Toast.makeText(AssignedSiltVillageDataScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                                    JSONObject object = jsonObject.optJSONObject("payload");
                                    // If "payload" or "Table1" is missing, the opt calls return
                                    // null, and the NullPointerException that follows is caught
                                    // below and shown in a snackbar.
                                    JSONArray array = object.optJSONArray("Table1");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject data = array.optJSONObject(i);
                                        // Each row becomes one SiltRecord from LandCropID and
                                        // Column1, tagged with this screen's village name and
                                        // code.
                                        records.add(new SiltRecord(data.optString("LandCropID"), data.optString("Column1"), villageName, villageCode ));
                                    }
                                    // Three returned rows, for example, set the ticker to "3" and
                                    // show the list; zero rows hide the list and show the no-data
                                    // toast.
                                    if(!records.isEmpty()){
                                        recordCountView.setText(String.valueOf(records.size()), true);
                                        siltRecyclerView.setVisibility(View.VISIBLE);
                                        // A fresh adapter is built on every successful load, so
                                        // filterRecords always updates the adapter for the latest
                                        // data.
                                        adapter = new RecordAdapter(AssignedSiltVillageDataScreen.this, records, "silt");
                                        siltRecyclerView.setLayoutManager(new LinearLayoutManager(AssignedSiltVillageDataScreen.this));
                                        siltRecyclerView.setAdapter(adapter);
                                    }
                                    else{
                                        recordCountView.setText("0", true);
                                        siltRecyclerView.setVisibility(View.GONE);
                                        Toast.makeText(AssignedSiltVillageDataScreen.this, "इस गांव में कोई डेटा नहीं है", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(AssignedSiltVillageDataScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(AssignedSiltVillageDataScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            progressDialog.dismiss();
                            SnackbarHelper.showSnackbar(AssignedSiltVillageDataScreen.this, parentLayout,"" + e.getMessage(), R.color.red);
                        }
                    } else {
                        // A 401 and any other HTTP error get the same snackbar with the status
                        // code; only the non-401 branch also logs the body.
                        if(response.code()==401) {
                            progressDialog.dismiss();
                            SnackbarHelper.showSnackbar(AssignedSiltVillageDataScreen.this, parentLayout,"Please try again later" + response.code(), R.color.red);
                            Log.i("Resp Exc: ", "" + response.code());
                        }
                        else {
                            progressDialog.dismiss();
                            SnackbarHelper.showSnackbar(AssignedSiltVillageDataScreen.this, parentLayout,"Please try again later" + response.code(), R.color.red);
                            Log.i("Resp Exc: ", "" + response.code());
                            Log.i("Resp Exc: ", "" + response.body());
                        }
                    }
                }
            });

        }catch (Exception e){
            Toast.makeText(AssignedSiltVillageDataScreen.this, "Error"+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Keeps a record when its record id or land crop id contains the query, ignoring case: the
     * query "ab" matches an id "X-AB-1".
     */
    private void filterRecords(String query){
        ArrayList<SiltRecord> filteredList = new ArrayList<>();
        for(SiltRecord record : records){
            if(record.getRecordId().toLowerCase().contains(query.toLowerCase()) || record.getLandCropId().toLowerCase().contains(query.toLowerCase())){
                filteredList.add(record);
            }
        }
        // Even when nothing matches, the empty list is still passed to the adapter below, so the
        // screen shows no rows.
        if(filteredList.isEmpty()){
            Toast.makeText(this, "No Data Found..",Toast.LENGTH_SHORT).show();
        }
        // The adapter only exists once records have been loaded
        if(adapter != null){
            adapter.updateList(filteredList);
        }
    }
    /**
     * Must run after setContentView so findViewById resolves, and before onResume so records
     * exists when loadSiltRecords clears it.
     */
    private void initViews(){
        Intent intent = getIntent();
        if(intent!=null){
            villageCode = intent.getStringExtra("village_code");
            villageName = intent.getStringExtra("village_name_send");
        }
        Log.d("TAG", "initViews: "+ villageName);
        Log.d("TAG", "village_code: "+ villageCode);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(" Loading Data");
        // Not cancelable, so only the network callbacks can dismiss it.
        progressDialog.setCancelable(false);
        records = new ArrayList<>();
        searchView = findViewById(R.id.search_view_silt_data);
        parentLayout = findViewById(R.id.parent_ll_layout);
        recordCountView = findViewById(R.id.total_silt_record_count);
        siltRecyclerView = findViewById(R.id.assigned_silt_list_data_recyclerview);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterRecords(query);
                // Filtering happens only on submit; returning false keeps SearchView's own default
                // submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never filters, and clearing the text does not restore the full
                // list.
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assigned_silt_village_data_screen);
        // Views are set up here once, while loading waits for onResume.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first display and on every return to the screen, reloading the village's
        // records each time.
        loadSiltRecords();
    }
}
