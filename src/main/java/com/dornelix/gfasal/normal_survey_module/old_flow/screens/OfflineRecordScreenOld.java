/*
 * Shows the survey records saved on the device and uploads them to the server. Each time the
 * screen resumes, loadRecords reads every row through FasalDao on a background thread, copies the
 * rows, and then on the UI thread swaps them into offlineRecords and redraws the list and the
 * count ticker. The upload button sends each record as its own multipart request through CropApi.
 * Each accepted reply raises uploadedCount, and once it equals the number of records the whole
 * local table is deleted and the list is reloaded, which leaves it empty. The user mobile,
 * district code and user name sent with every record are read from preferences in onCreate.
 */
package com.dornelix.gfasal.normal_survey_module.old_flow.screens;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crops.adapters.OldFasalAdapter;
import app.network.CropApi;
import app.network.RetrofitClients;
import app.network2.PreferenceHelper;
import app.survey.FasalDao;
import app.survey.FasalRecordOld;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.room_database.AppDatabase;
import com.robinhood.ticker.TickerView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfflineRecordScreenOld extends AppCompatActivity {

    /**
     * The list the adapter shows and the upload loop reads. It is replaced only on the UI thread
     * in fetchFromDatabase, and its size is the target that uploadedCount must reach before the
     * table is cleared.
     */
    ArrayList<FasalRecordOld> offlineRecords = new ArrayList<>();
    RecyclerView recyclerView;
    OldFasalAdapter adapter;
    Button uploadButton;
    private TickerView totalRecordTicker;
    private String userMobile = "";
    private String disCodeStore = "";
    private ProgressDialog progressDialog;
    /**
     * Counts replies whose status is true and whose message is "Data  Inserted". It is set back to
     * zero at the start of each upload pass.
     */
    private int uploadedCount = 0;
    private String userName = "";


    /**
     * The DAO call runs on the calling thread, and Room refuses main-thread queries unless the
     * builder allows them, which the builder in AppDatabase does not. Callers must therefore be on
     * a background thread. The reload afterwards shows the now-empty table, with a count of 0.
     */
    private void deleteAllFromDb() {
        final AppDatabase database = AppDatabase.getInstance(getApplicationContext());
        final FasalDao dao = database.getOfflineRecordDao();
        dao.deleteAll();
        loadRecords();
    }

    private void showMessage(String title, String message) {
        // The toast shows only the message. The "" + prefix turns a null message into the text
        // "null" instead of throwing.
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }

    private void removeDataFromDb(int count) {
        Log.d("MyTag", "removeDataFromDB: ");
        // Moves the delete onto AsyncTask's background executor, because this is called from a
        // Retrofit callback on the main thread.
        AsyncTask.execute(() -> {
            deleteAllFromDb();
        });
    }


    // Each record is sent as its own multipart request; the local table is cleared once all of them succeed.
    private void uploadAllRecords() {
        // Reset so that a second press of the button starts counting again from zero.
        uploadedCount = 0;
        Date date = new Date();
        int year = date.getYear();
        // These four parts are the same for every record, so they are built once, before the loop.
        RequestBody userMobileRB = RequestBody.create(MediaType.parse("multipart/form-data"), userMobile);
        RequestBody recActionRB = RequestBody.create(MediaType.parse("multipart/form-data"), "UPDATE");
        RequestBody discodeRB = RequestBody.create(MediaType.parse("multipart/form-data"), disCodeStore);
        RequestBody formTypeRB = RequestBody.create(MediaType.parse("multipart/form-data"), "Survey");


        for (int i = 0; i < offlineRecords.size(); i++) {
            // Called once for each record. The dialog cannot be cancelled (set in onCreate), so
            // only the dismiss calls in the callbacks close it.
            progressDialog.show();
            String reqprojType = offlineRecords.get(i).getCropSeason();
            String kCrop = "", rCrop = "", zCrop = "",kVar = "", rVar = "", zVar = "";
            // The season chooses which of the three crop and variety pairs is filled, and the
            // other two are sent as empty strings. For example, "Rabi" fills rCrop and rVar and
            // leaves the kharif and zaid parts empty. Any other text leaves all six empty. A null
            // season throws NullPointerException here, because switch on a String needs a non-null
            // value.
            switch (reqprojType) {
                case "Kharif":

                    kCrop = offlineRecords.get(i).getCropName();
                    kVar = offlineRecords.get(i).variety;

                    break;
                case "Rabi":
                    rCrop = offlineRecords.get(i).getCropName();
                    rVar = offlineRecords.get(i).variety;
                    break;
                case "Zaid Rabi":
                     zCrop  =   offlineRecords.get(i).getCropName();
                    zVar = offlineRecords.get(i).variety;
                    break;
            }


            RequestBody recordId = RequestBody.create(MediaType.parse("multipart/form-data"),
                    String.valueOf(offlineRecords.get(i).getObjectId()));



            RequestBody projType = RequestBody.create(MediaType.parse("multipart/form-data"),
                    reqprojType);

            RequestBody kharifCrop = RequestBody.create(MediaType.parse("multipart/form-data"),
                  kCrop);

            RequestBody rabiCrop = RequestBody.create(MediaType.parse("multipart/form-data"),
                    rCrop);

            RequestBody createdYear = RequestBody.create(MediaType.parse("multipart/form-data"),
                    String.valueOf(year + 1900));

            RequestBody kharifvariety = RequestBody.create(MediaType.parse("multipart/form-data"),
                    kVar);

            RequestBody rabivariety = RequestBody.create(MediaType.parse("multipart/form-data"),
                    rVar);

            RequestBody modeReason = RequestBody.create(MediaType.parse("multipart/form-data"),
                    offlineRecords.get(i).getUploadTimeStamp());

            RequestBody geoflag = RequestBody.create(MediaType.parse("multipart/form-data"),
                    offlineRecords.get(i).getRemarks());

            RequestBody zaidcrop = RequestBody.create(MediaType.parse("multipart/form-data"),
                    zCrop);

            RequestBody zaidvariety = RequestBody.create(MediaType.parse("multipart/form-data"),
                    zVar);

            // Only the village-assignment map stores "user_name"; without it the part is left out,
            // as the form-encoded uploads leave out a null field.
            RequestBody userNameRB = userName == null ? null : RequestBody.create(MediaType.parse("multipart/form-data"),
                    userName);
            MultipartBody.Part body = null;
            // An image part is added only when a path is stored. The File is used only for its
            // file name, and the bytes sent come from getImage(). With no path, body stays null.
            if (offlineRecords.get(i).getImagePath() != null) {
                File file = new File(offlineRecords.get(i).getImagePath());
                RequestBody bodyUpdated = RequestBody.create(MediaType.parse("multipart/form-data"), offlineRecords.get(i).getImage());
                body = MultipartBody.Part.createFormData("image", file.getName(),
                        bodyUpdated);
            }

            // A new API instance is created for each record.
            CropApi uploadAPI = RetrofitClients.appClient(this).create(CropApi.class);
            Call<ResponseBody> call = uploadAPI.uploadDataMultipart(recordId, projType, kharifCrop, rabiCrop,
                    createdYear, kharifvariety, rabivariety, userMobileRB, modeReason, recActionRB,
                    discodeRB, geoflag, formTypeRB,zaidcrop,zaidvariety,userNameRB,   body);

            // The calls are queued without waiting for one another, so replies can arrive in any
            // order. Retrofit on Android delivers these callbacks on the main thread, which is why
            // they can touch the dialog and show toasts.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {

                            progressDialog.dismiss();
                            // string() reads the whole body. A reply that is not JSON, or that has
                            // no "message" key (getString throws), ends up in the catch below.
                            String result  = response.body().string();
                            JSONObject obj = new JSONObject(result);
                            Log.d("Resp: ", obj + "");
                            String message = obj.getString("message");
                            // optBoolean gives false when "status" is missing or is not a boolean.
                            if (obj.optBoolean("status")) {
                                // equalsIgnoreCase ignores letter case but not spacing, so the
                                // double space must match the server's text exactly.
                                if (message.equalsIgnoreCase("Data  Inserted")) {
                                    uploadedCount++;
                                    // The table is cleared only after every record is accepted. If
                                    // any record fails, the count never reaches the size, nothing
                                    // is deleted, and the next upload resends all records,
                                    // including the ones already accepted.
                                    if (offlineRecords.size() == uploadedCount) {
                                        Log.d("MyTag", "onResponse: data inserted");
                                        removeDataFromDb(uploadedCount);
                                    }
                                    Toast.makeText(OfflineRecordScreenOld.this, "" + message, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(OfflineRecordScreenOld.this, "" + message, Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(OfflineRecordScreenOld.this, "" + message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Log.i("Resp Exc: ", e.getMessage() + "");
                            showMessage("An unexpected error has occured.",
                                    "Error: " + e.getMessage() + "" +
                                            "\nPlease Try Again later ");
                        }
                    } else if (response.code() == 401) {
                        progressDialog.dismiss();
                        Log.i("Resp Exc: ", response.code() + "");
                        showMessage("An unexpected error has occured.",
                                "Error Code: " + response.code() +
                                        "\nPlease Try Again later ");

                    } else {
                        progressDialog.dismiss();
                        Log.i("Resp Exc: ", response.code() + "");
                        showMessage("An unexpected error has occured.",
                                "Error Code: " + response.code() +
                                        "\nPlease Try Again later ");

                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.i("Resp onFailure: ", t.getMessage() + "");
                    // String.valueOf turns a null message into "null", which matches neither
                    // prefix and so falls through to the general error.
                    if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                        progressDialog.dismiss();
                        showMessage("Slow or No Connection!", "Check Your Network Settings & try again.");
                    } else {
                        progressDialog.dismiss();
                        showMessage("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                    }
                }
            });

        }

    }


    private void loadRecords() {
        Log.d("TAG", "fetchDatabase: ");
        AsyncTask.execute(() -> {
            fetchFromDatabase();
        });
    }

    private void showRecords() {
        // The ticker shows the number of records held in memory after the latest load.
        totalRecordTicker.setText(String.valueOf(offlineRecords.size()));
        adapter = new OldFasalAdapter(this, offlineRecords);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        Log.d("MyTag", "run:ticker_view_count ");
    }

    private void fetchFromDatabase() {
        final AppDatabase database = AppDatabase.getInstance(getApplicationContext());
        final FasalDao dao = database.getOfflineRecordDao();
        List<FasalRecordOld> list = dao.getAll();
        Log.d("MyTag", "fetchDatabase: ");
        ArrayList<FasalRecordOld> loaded = new ArrayList<>();
        for (FasalRecordOld fasalRecord : list) {
            // Each row is copied field by field into a new FasalRecordOld, so the list the adapter
            // holds does not share objects with the list the DAO returned.
            loaded.add(new FasalRecordOld(
                    fasalRecord.id, fasalRecord.getDateTime(),
                    fasalRecord.getObjectId(), fasalRecord.getMurbaKhasara(), fasalRecord.getCropSeason(), fasalRecord.getCropType(),
                    fasalRecord.getCropName(), fasalRecord.getLatitude(), fasalRecord.getRemarks(),
                    fasalRecord.getImagePath(),
                    fasalRecord.getVariety(), fasalRecord.getLongitude(), fasalRecord.getUploadTimeStamp(), fasalRecord.getImage()));
        }
        // The list the adapter reads and showRecords, which touches views, are changed only on the
        // UI thread. The list is emptied first so no row shows twice. showRecords rebuilds the
        // adapter and layout manager on every load.
        runOnUiThread(() -> {
            offlineRecords.clear();
            offlineRecords.addAll(loaded);
            showRecords();
        });
    }

    private void onUploadClick(View view) {
        // With no records loaded, nothing is sent and the dialog is never shown.
        if (offlineRecords.size() != 0) {
            uploadAllRecords();
        } else {
            Toast.makeText(this, "No Offline Data Available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_record_screen);
        recyclerView = findViewById(R.id.recyclerView);
        uploadButton = findViewById(R.id.upload_data);
        totalRecordTicker = findViewById(R.id.total_offline_record);

        // Preferences are read only here, so a change made while this activity is alive is not
        // picked up until it is created again.
        userMobile = PreferenceHelper.getString(this,"user_mobile");
        disCodeStore = PreferenceHelper.getString(this,"dis_code_store");
        userName = PreferenceHelper.getString(this,"user_name");
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Uploading Data....");
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);

        uploadButton.setOnClickListener(this::onUploadClick);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reloading in onResume refreshes the list whenever the screen comes back to the front,
        // including its first display after onCreate.
        loadRecords();

    }
}
