/*
 * Shows the crop records the server holds for the logged-in farmer's number, along with a count
 * ticker and an empty-state layout. initViews builds the list, binds an adapter to that same list
 * and then calls fetchCrops. fetchCrops fills the list from the server reply and tells the adapter
 * to redraw. The non-cancelable progress dialog stays up until one of the callback branches
 * dismisses it, and errors reach the user as short toasts.
 */
package com.dornelix.gfasal.citizen_module.screen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import adapter.CropAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.robinhood.ticker.TickerView;

import okhttp3.ResponseBody;

import java.util.ArrayList;

import model.CropRecord;

import app.network.CropApi;
import app.network.RetrofitClients;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.network2.PreferenceHelper;

public class CitizenRegisteredCropListScreen extends AppCompatActivity {
    /**
     * Shared with cropAdapter: fetchCrops clears and refills this same instance, so assigning a
     * new list would leave the adapter showing the old one.
     */
    ArrayList<CropRecord> crops;

    TickerView totalUserTicker;
    RecyclerView cropRecyclerView;
    CropAdapter cropAdapter;
    ProgressDialog progressDialog;
    LinearLayout noDataLayout;

    /**
     * Clears the list before the request, so each call starts from empty. The farmer number is
     * read from the farmer_number preference, and a constant string is sent as the second
     * argument.
     */
    private void fetchCrops() {
        crops.clear();
        progressDialog.show();
        CropApi apiService = RetrofitClients.
                appClient(CitizenRegisteredCropListScreen.this).
                create(CropApi.class);
        Call<ResponseBody> call = apiService.getFarmerRecord(PreferenceHelper.getString(CitizenRegisteredCropListScreen.this, "farmer_number"),"API_TOKEN_PLACEHOLDER");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Log.i("Resp onFailure: ", t.getMessage() + "");
                // String.valueOf keeps a null message from throwing. Host lookup failures and
                // timeouts get the connection hint; anything else shows the raw message.
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showToast("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {

                    showToast("An unexpected error has occurred.", "Error Failure: " + t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONArray jsonArray;
                if (response.isSuccessful()) {
                    try {

                        String responseString =
                                response.body().string();

                        JSONObject obj = new JSONObject(responseString);

                        String message = obj.getString("message");
                        boolean status = obj.optBoolean("status");
                        Log.d("TAG", "onResponse: "+obj);
                        progressDialog.dismiss();
                        // Records are read only when message equals "sucess" ignoring case and
                        // status is true. Otherwise the message is shown as a toast and the list
                        // stays empty.
                        if (message.equalsIgnoreCase("sucess")) {
                            if (status) {
                                jsonArray = obj.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject cropJson = jsonArray.getJSONObject(i);

                                    // The fourteen values are passed by position, so their order
                                    // must match the CropRecord constructor's parameters; a
                                    // missing key becomes "", so the record is still added.
                                    crops.add(new CropRecord(
                                            cropJson.optString("n_d_name"),
                                            cropJson.optString("n_t_name"),
                                            cropJson.optString("n_v_name"),
                                            cropJson.optString("farmar_mobile_no"),
                                            cropJson.optString("crop_name"),
                                            cropJson.optString("kanal"),
                                            cropJson.optString("marla"),
                                            cropJson.optString("date"),
                                            cropJson.optString("crop_image"),
                                            cropJson.optString("n_murr_no"),
                                            cropJson.optString("n_khas_no"),
                                            cropJson.optString("damage"),
                                            cropJson.optString("farmar_name"),
                                            cropJson.optString("crop_season")));
                                }

                                // Shows the recycler when at least one record arrived, otherwise
                                // the no-data layout. The ticker then shows the count, for example
                                // "3" for three records or "0" for an empty data array.
                                if (crops.size() > 0) {
                                    cropRecyclerView.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);

                                    cropAdapter.notifyDataSetChanged();
                                } else {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    cropRecyclerView.setVisibility(View.GONE);
                                }
                                totalUserTicker.setText(String.valueOf(crops.size()));
                            } else {
                                Toast.makeText(CitizenRegisteredCropListScreen.this,
                                        message + "", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CitizenRegisteredCropListScreen.this,
                                    message + "", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception ex) {
                        // A body that is not JSON, a missing message key or a missing data array
                        // all throw inside the try and end here.
                        progressDialog.dismiss();
                        ex.printStackTrace();
                        Log.i("Resp Exc: ", ex.getMessage() + "");
                        showToast("An unexpected error has occurred.", "Error: " + ex.getMessage() + "\nPlease Try Again later ");

                    }
                } else if (response.code() == 404) {
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", response.code() + "");

                    showToast("An unexpected error has occurred.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                } else {
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", response.code() + "");

                    showToast("An unexpected error has occurred.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                }
            }
        });
    }

    /**
     * The list and adapter are created before the views are found, so the recycler is bound to the
     * list fetchCrops fills. The fetch starts last because it shows the dialog configured just
     * above.
     */
    private void initViews() {
        crops = new ArrayList<>();
        cropAdapter = new CropAdapter(this, crops);
        totalUserTicker = findViewById(R.id.total_user);
        cropRecyclerView = findViewById(R.id.total_user_recyclerview);
        noDataLayout = findViewById(R.id.no_data_found_layout);
        cropRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cropRecyclerView.setAdapter(cropAdapter);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.setTitle("Please wait");
        fetchCrops();
    }

    private void showToast(String title, String msg) {
        Toast.makeText(CitizenRegisteredCropListScreen.this, msg + "", Toast.LENGTH_SHORT).show();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_registered_crop_list_screen);
        initViews();

    }
}
