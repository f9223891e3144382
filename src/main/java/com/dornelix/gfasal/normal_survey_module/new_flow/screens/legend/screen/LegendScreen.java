/*
 * Shows a vertical list of legend entries fetched from a remote endpoint. On creation the activity
 * inflates its view binding. setupViews then prepares the action bar, progress dialog, list and
 * layout manager before it calls fetchLegends, so those fields exist by the time the request runs.
 * fetchLegends sends the stored department and token through a Retrofit call and parses the raw
 * JSON body by hand in the callback. It fills legendList and attaches a new LegendAdapter to the
 * recycler. Failures and unexpected responses are reported as short toasts through showMessage,
 * and the progress dialog is dismissed on every exit path of both callbacks.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.legend.screen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.LegendAdapter;
import app.binding.LegendBinding;
import okhttp3.ResponseBody;
import model.LegendItem;
import app.network.CropApi;
import app.network.RetrofitClients;
import app.network2.PreferenceHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LegendScreen extends AppCompatActivity {
    /**
     * Created once in setupViews and handed to each new adapter; it is cleared at the start of
     * every fetch, so it must exist before fetchLegends first runs.
     */
    ArrayList<LegendItem> legendList;
    LegendAdapter legendAdapter;
    ProgressDialog progressDialog;
    LegendBinding binding;

    /**
     * Clears the list and shows the dialog before the asynchronous request starts, so a repeated
     * fetch does not append to earlier results. Department and token are read from
     * PreferenceHelper under fixed keys at call time.
     */
    private void fetchLegends() {
        legendList.clear();
        progressDialog.show();
        RetrofitClients.appClient(LegendScreen.this)
                .create(CropApi.class)
                .getLegendIcon(
                        PreferenceHelper.getString(LegendScreen.this, "user_login_department"),
                        PreferenceHelper.getString(LegendScreen.this,
                                "token"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressDialog.dismiss();
                        // String.valueOf turns a null message into the text "null", which matches
                        // neither prefix and so reaches the generic branch; a message beginning
                        // with "timeout" takes the slow-connection branch.
                        if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host")
                                || String.valueOf(t.getMessage()).startsWith("timeout")) {

                            showMessage("Slow or No Connection!",
                                    "Check Your Network Settings & try again.");
                        } else {
                            showMessage("An unexpected error has occurred.",
                                    "Error Failure: " + t.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call,
                            Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {

                                // A null body, unparsable JSON or a missing "message" key all
                                // throw here or on the next lines and land in the catch block,
                                // which also dismisses the dialog.
                                String body = response.body().string();
                                JSONObject jsonObject = new JSONObject(body);
                                String message = jsonObject.getString("message");
                                // optBoolean yields false when "status" is absent, so such a
                                // response takes the toast branch rather than reading data.
                                boolean status = jsonObject.optBoolean("status");
                                Log.d("TAG", "onResponse: " + jsonObject);
                                progressDialog.dismiss();
                                // Items are read only when the message equals "Legend" in any
                                // letter case and status is true; any other message is shown to
                                // the user as received.
                                if (message.equalsIgnoreCase("Legend")) {
                                    if (status) {
                                        JSONArray jsonArray =
                                                jsonObject.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject data = jsonArray.getJSONObject(i);
                                            // optString gives an empty string for a missing field,
                                            // so an entry lacking an image or description still
                                            // becomes an item.
                                            legendList.add(new LegendItem(
                                                    data.optString("label"),
                                                    data.optString("imageData"),
                                                    data.optString("description")));
                                        }
                                        // A fresh adapter is built for each successful fetch
                                        // instead of notifying an existing one. For an empty
                                        // "data" array, the list is hidden and a toast is shown
                                        // instead.
                                        if (legendList.size() > 0) {
                                            binding.legendRecyclerView.setVisibility(
                                                    View.VISIBLE);
                                            legendAdapter = new LegendAdapter(
                                                    legendList, LegendScreen.this);
                                            binding.legendRecyclerView.setAdapter(
                                                    legendAdapter);
                                        } else {
                                            Toast.makeText(LegendScreen.this,
                                                    "No Data Found", Toast.LENGTH_SHORT
                                            ).show();
                                            binding.legendRecyclerView.setVisibility(
                                                    View.GONE);
                                        }

                                    } else {
                                        Toast.makeText(LegendScreen.this, message,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(LegendScreen.this, message,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                                showMessage("An unexpected error has occurred.",
                                        "Error: " + e.getMessage() +
                                                "\nPlease Try " + "Again later ");
                            }
                        } else if (response.code() == 404) {
                            progressDialog.dismiss();
                            showMessage("An unexpected error has occurred.",
                                    "Error Code: " + response.code() + "\nPlease Try " +
                                            "Again later ");

                        } else {

                            progressDialog.dismiss();
                            showMessage("An unexpected error has occurred.",
                                    "Error Code: " + response.code() + "\nPlease Try " +
                                            "Again later ");

                        }
                    }
                });
    }


    private void setupViews() {
        // Titles are set only when getSupportActionBar() returns non-null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("G-FASAL");
            getSupportActionBar().setSubtitle("Legends");
        }
        // The dialog must be built here, before fetchLegends calls show; the second setTitle
        // replaces the first, so "Loading Legends..." is what appears.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading..");
        progressDialog.setTitle("Loading Legends...");

        legendList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.legendRecyclerView.setLayoutManager(layoutManager);
        fetchLegends();
    }

    // Only the header is shown; the detail text is not displayed.
    private void showMessage(String header, String msg) {
        Toast.makeText(this, header, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding has to be assigned before setupViews, which reads binding.legendRecyclerView
        // and starts the fetch.
        binding = LegendBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupViews();
    }
}
