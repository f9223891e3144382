/*
 * Lists the survey records saved in the local Room database and uploads them to the server in one
 * batch. onResume reloads the records on a background thread and hands them to the UI thread,
 * which replaces the shared records list and rebuilds the adapter. When NetworkChecker reports a
 * network and the list is not empty, the upload button enqueues one request per record at once.
 * Each answer or failure bumps a shared counter. Records the server accepts are deleted locally.
 * Once every request has answered, the button is re-enabled and the list is reloaded, so only
 * refused or failed records remain.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.offline_data;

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

import app.crops.adapters.FasalAdapter;
import app.network.CropApi;
import app.network.RetrofitClients;
import app.network2.NetworkChecker;
import app.network2.PreferenceHelper;
import app.survey.FasalRecord;
import app.survey.FasalRecordOld;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.room_database.AppDatabase;
import com.robinhood.ticker.TickerView;

import okhttp3.ResponseBody;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfflineRecordScreen extends AppCompatActivity
{

    RecyclerView recordList;
    Button uploadButton;
    private ProgressDialog progressDialog;
    private TickerView totalCountView;

    FasalAdapter adapter;
    ArrayList<FasalRecordOld> pendingItems = new ArrayList<>();

    private String userMobile = "", disCode = "";
    private String userName = "";
    private String userDept = "";
    private String deptCode = "";

    /**
     * Shared list read by the adapter, the count view and the upload loop. It is replaced only on
     * the UI thread, in loadRecordsFromDb.
     */
    ArrayList<FasalRecord> records;
    NetworkChecker networkChecker;

    // Number of records uploaded successfully
    private int uploadedCount = 0;
    // Number of uploads answered in any way; the batch is over when it reaches records.size()
    private int answeredCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_record_screen);
        recordList = findViewById(R.id.recyclerView);
        uploadButton = findViewById(R.id.upload_data);
        totalCountView = findViewById(R.id.total_offline_record);
        networkChecker = new NetworkChecker(getApplicationContext());

         // The user fields are read once here and sent with every upload, so a change to them
         // takes effect only when the screen is created again.
         userMobile = PreferenceHelper.getString(OfflineRecordScreen.this, "user_mobile");
         disCode = PreferenceHelper.getString(OfflineRecordScreen.this, "dis_code_store");
         userName = PreferenceHelper.getString(OfflineRecordScreen.this, "user_name");
         userDept = PreferenceHelper.getString(OfflineRecordScreen.this, "user_dept");
         deptCode = PreferenceHelper.getString(OfflineRecordScreen.this, "dept_code");

        // One dialog serves the whole batch. The loop shows it for each record and every callback
        // dismisses it, so it closes at the first answer.
        progressDialog = new ProgressDialog(OfflineRecordScreen.this);
        progressDialog.setTitle("Uploading Data....");
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);

        // Starts empty and onResume fills it, so a tap before the first load finishes reports that
        // no offline data is available.
        records = new ArrayList<>();

        uploadButton.setOnClickListener(this::onUploadClicked);
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads each time the screen comes to the front, not only on creation.
        clearAndLoadRecords();
    }

    /**
     * The title is not shown; only body goes into the toast.
     */
    private void showToast(String title,String body){
        Toast.makeText(OfflineRecordScreen.this,body,Toast.LENGTH_SHORT).show();
    }
    private void refreshRecordsAsync() {
        // Runs clearAndLoadRecords from the AsyncTask queue, and that method in turn queues
        // loadRecordsFromDb there.
        AsyncTask.execute(this::clearAndLoadRecords);
    }
    private void uploadAllRecords() {

        // Every request is enqueued without waiting for the previous one, so responses can arrive
        // in any order. The counters, not the loop, tell when the batch ends.
        for (int i=0;i<records.size();i++)
        {
            progressDialog.show();
            Log.d("MyTag", "start_uploading_data_for_new: " + records.get(i).getSoilImage1());
            Log.d("MyTag", "start_uploading_data_for_new: " + records.get(i).getSoilImage2());
            
            CropApi cropApi = RetrofitClients.appClient(OfflineRecordScreen.this).create(CropApi.class);
            
            // Kept in an effectively final local so the callback, which runs later, deletes the
            // record this request sent. The loop index can't be captured by the anonymous class.
            FasalRecord fasalRecord = records.get(i);
            // Besides the record's own fields, it sends the user name, mobile, department code and
            // district code read in onCreate, the token read from preferences at each call, and
            // the literal "Offline" for every record. The arguments follow CropApi's parameter
            // order.
            cropApi.updateCropDataIrrigation(records.get(i).getObjectId(), 
                    records.get(i).getCropSeason(), records.get(i).getCropType(), records.get(i).getCropName(),
                    records.get(i).getKArea(), 
                    records.get(i).getMArea(), userName, userMobile, deptCode, records.get(i).getUploadTimeStamp(), records.get(i).getNdCode(), records.get(i).getNtCode(), records.get(i).getNvCode(),
                    PreferenceHelper.getString(OfflineRecordScreen.this, "token"), 
                    disCode, records.get(i).getRemarks(), records.get(i).getYear(),records.get(i).getBase64String(), 
                    records.get(i).getKhasraNumber(), records.get(i).getMurabaNumber(), "Offline", records.get(i).getLatitude(), 
                    records.get(i).getLongitude(),  records.get(i).getNdName(), records.get(i).getNtName(), 
                    records.get(i).getNvName(), records.get(i).getIrrigationType(), records.get(i).getIrrigationSource(), records.get(i).getMfmbCrop(), records.get(i).getMfmbRegData(),
                records.get(i).getUniqueSurveyId(), records.get(i).getModelPredictedCrop(),records.get(i).getModelAccuracy(),records.get(i).getFormTime(),records.get(i).getImageTime(),records.get(i).getSoilImage1(),
                    records.get(i).getSoilImage2(),records.get(i).getSoilColor(),records.get(i).getCropVariety()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> request, Response<ResponseBody> response)
                {
                    if (response.isSuccessful())
                    {
                        try {
                            progressDialog.dismiss();
                            // A missing body, a reply that isn't JSON, or one without "message"
                            // throws here or just below and lands in the catch, and the record
                            // stays in the database.
                            String respStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(respStr);

                            String respMsg = jsonObject.getString("message");
                            Toast toast;
                            // optBoolean gives false when "status" is missing or false, so only a
                            // true status deletes the record. Otherwise the server's message is
                            // shown.
                            if (jsonObject.optBoolean("status"))
                            {
                                // The delete goes to the AsyncTask queue because Room refuses
                                // database calls on the main thread by default.
                                AsyncTask.execute(()->deleteFromLocalDb(fasalRecord));
                                // The toast shows the running total. For example, the second
                                // accepted record shows "2 Data Insert Successfully".
                                uploadedCount++;
                                 toast = Toast.makeText(OfflineRecordScreen.this,
                                        uploadedCount+" Data Insert Successfully", Toast.LENGTH_SHORT);
                             }
                            else
                                toast = Toast.makeText(OfflineRecordScreen.this, respMsg, Toast.LENGTH_SHORT);
                            toast.show();
                        }

                        catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Log.i("Resp Exc: ", e.getMessage());
                            showToast("An unexpected error has occured.", "Error: "+e.getMessage()+"\nPlease Try Again later ");
                        }
                    } else {
                        if (response.code() == 401) {
                            progressDialog.dismiss();
                            Log.i("Resp Exc: ", String.valueOf(response.code()));
                            showToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                        } else {
                            progressDialog.dismiss();
                            Log.i("Resp Exc: ", String.valueOf(response.code()));
                            showToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                        }
                    }
                    // Reached on every onResponse path, including the catch, so each request
                    // counts once toward the batch.
                    onAnswered();
                }

                private void deleteFromLocalDb(FasalRecord record) {
                    AppDatabase.getInstance(getApplicationContext()).getSurveyDao().delete(record);
                    Log.d("MyTag", "onResponse: data delete from room db");
                }

                // The button is re-enabled and the list reloaded only when every record has been
                // answered, accepted or not. For example, 3 records need 3 responses or failures.
                // The reload runs after the queued deletes, so only refused records stay listed.
                private void onAnswered() {
                    if (records.size() == ++answeredCount)
                    {
                         uploadButton.setEnabled(true);
                         uploadButton.setBackgroundColor(getResources().getColor(R.color.appcolor));
                         refreshRecordsAsync();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> request, Throwable t)
                {
                    Log.i("Resp onFailure: ", String.valueOf(t.getMessage()));
                    progressDialog.dismiss();
                    // String.valueOf turns a null message into "null", so the prefix checks never
                    // throw. Messages starting with either prefix are reported as a connection
                    // problem.
                    if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout"))
                        showToast("Slow or No Connection!", "Check Your Network Settings & try again.");
                    else
                        showToast("An unexpected error has occured.", "Error Failure: "+t.getMessage());
                    // Failures count too, so the batch finishes and the button comes back even
                    // when requests never reach the server.
                    onAnswered();
                }
            });
        }
    }

    /**
     * Reads the database in the background. The list is cleared and refilled on the UI thread,
     * just before showRecords, when loading is done.
     */
    private void clearAndLoadRecords()
    {
        AsyncTask.execute(this::loadRecordsFromDb);
    }

    private void showRecords()
    {
        // The counter shows how many records the database held at the latest load.
        totalCountView.setText(String.valueOf(records.size()));

        // A fresh adapter and layout manager are set on every load, and the adapter gets the same
        // records list object.
        adapter = new FasalAdapter(this,records);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recordList.setLayoutManager(llm);
        recordList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on a background thread because it queries Room. Each row is copied into a new
     * FasalRecord, kept apart from the shown list until the UI thread takes it over. The argument
     * order here follows the constructor, not the upload call; for example, the muraba number comes
     * fourth and the soil colour comes before the soil images.
     */
    private void loadRecordsFromDb()
    {
        ArrayList<FasalRecord> loaded = new ArrayList<>();
        for (FasalRecord item : AppDatabase.getInstance(getApplicationContext()).getSurveyDao().getAll())
        {
            loaded.add(new FasalRecord(item.uid, item.getDateTime(), item.getObjectId(),item.getMurabaNumber(),
                    item.getCropSeason(), item.getCropType(), item.getCropName(), item.getKArea(), item.getMArea(), 
                    item.getRemarks(), item.getImgPath1(), item.getLatitude(), item.getLongitude(), item.getNdCode(), 
                    item.getNtCode(), item.getNvCode(),  item.getUploadTimeStamp(), item.getYear(), 
                    item.getBase64String(), item.getKhasraNumber(), item.getNdName(), item.getNtName(), item.getNvName(),
                    item.getIrrigationType(), item.getIrrigationSource(), item.getMfmbCrop(), item.getMfmbRegData(), item.getUniqueSurveyId(), 
                    item.getModelPredictedCrop(),item.getModelAccuracy(),item.getFormTime(),item.getImageTime(),item.getSoilColor(),item.getSoilImage1(),
                    item.getSoilImage2(),item.getCropVariety()));
        }
        // Swapping on the UI thread keeps the adapter and the upload loop, which read records
        // there, from seeing a half-filled list.
        runOnUiThread(() -> {
            records.clear();
            records.addAll(loaded);
            showRecords();
        });
    }

    private void onUploadClicked(View view)
    {
        String msg;
        // An upload starts only with a network and at least one record. Otherwise one toast
        // explains which check failed.
        if (networkChecker.isNetworkAvailable())
        {
            int totalItems  = records.size();
            if (totalItems != 0)
            {
                // The button stays disabled until onAnswered re-enables it, so a second batch
                // can't start over the first. The counters are reset so onAnswered compares
                // against this batch only.
                uploadButton.setEnabled(false);
                uploadedCount = 0;
                answeredCount = 0;
                uploadAllRecords();
                // Runs after every request is already enqueued, marking the button busy until
                // onAnswered restores appcolor.
                uploadButton.setBackgroundColor(getResources().getColor(R.color.red));
                // Returning skips the toast below, which is only for the two refusal cases.
                return;
            }
            else
                msg = "No Offline Data Available";
        }
        else
            msg = "Check Internet Connection First";
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
