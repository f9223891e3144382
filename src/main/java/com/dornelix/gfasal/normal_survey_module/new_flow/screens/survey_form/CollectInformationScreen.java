/*
 * Runs a step-by-step crop survey form for the plots passed in through the intent bundle, then
 * saves one record for each pair of plot and crop, either to the server or to the local Room
 * database. Choosing a season loads crop types, choosing types loads crop names, and choosing
 * names fills cropItems, which the crop adapter shows as rows. A row's photo request goes through
 * saveSurvey, checkPermissions, launchCamera and onActivityResult, and the captured image is then
 * sent for crop classification or soil colour analysis. Submitting validates cropItems, asks for
 * confirmation and gets a survey id from the server before saveOnline or saveOffline builds the
 * records. Most state lives in fields that these callbacks fill in turn, so each step relies on
 * the earlier steps having set its fields.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.survey_form;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crops.adapters.EnterCropAdapter;
import app.crops.adapters.PlotAdapter;
import app.network.CropApi;
import app.network.RetrofitClients;
import app.network.SurveyCallback;
import app.network2.PreferenceHelper;
import app.survey.FasalRecord;
import com.dornelix.gfasal.R;
import com.dornelix.gfasal.library_module.MultiSpinnerSearch;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.pdf_view.PdfViewScreen;
import com.dornelix.gfasal.normal_survey_module.room_database.AppDatabase;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import listdialog.SearchableListDialog;

import spinner.SpinnerItem;
import spinner.SpinnerSelectionListener;

import models.CropEntry;
import models.PlotRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements SurveyCallback so that the crop adapter can hand back the row the user wants to
 * photograph; the adapter receives saveSurvey as a method reference when it is created.
 */
public class CollectInformationScreen extends AppCompatActivity implements SurveyCallback {

    /**
     * Created in initViews and used by speak for the spoken step prompts; its language is set in
     * onTextToSpeechInit once the engine reports its status.
     */
    private TextToSpeech textToSpeech;
    // Arraylist of point collected
    ArrayList<PlotRecord> surveyPoints;
    //##Arraylist for  crop Name Array list
    ArrayList<CropEntry> cropEntries;
    /**
     * MediaStore row that launchCamera creates before each capture and that the camera writes
     * into. onActivityResult reads the photo from this single URI for every request code, so each
     * new launch replaces the target of the previous one.
     */
    private Uri cameraImageUri;
    /**
     * Scaled bitmap of the second soil photo, kept so that saveOnline and saveOffline can
     * re-encode it to Base64 at save time.
     */
    private Bitmap soilImage2Bitmap;
    /**
     * JPEG bytes of the second soil photo, uploaded by analyseSoilImage("2").
     */
    private byte[] soilImage2Bytes;
    /**
     * Set by onActivityResult for request code 3; while it is null the second soil image is not
     * encoded when saving, and analyseSoilImage("2") sends no image part.
     */
    private String soilImage2Path;
    /**
     * Set by onActivityResult for request code 2; when it is non-null, saveOnline and saveOffline
     * encode soilImage1Bitmap before building records.
     */
    private String soilImage1Path;
    /**
     * Department code read from preferences in initViews and sent with every online record and
     * with the delete request in edit mode.
     */
    private String deptCode;
    /**
     * Adapter for the horizontal list of the selected plots (surveyPoints).
     */
    private PlotAdapter ownerAdapter;
    // UI components
    RecyclerView ownerRecycler;
    /**
     * Lists the cropItems rows through cropAdapter; it is hidden whenever the season or crop type
     * changes and cropItems is cleared.
     */
    RecyclerView cropNameRecycler;
    /**
     * Remarks are read once per save and copied into every record of that save.
     */
    EditText remarksEdit;
    Button submitButton;
    Button cancelButton;
    /**
     * Comma-joined and sent to deleteCrop after an online save in edit mode; onCreate fills it
     * only when the mode is "edit".
     */
    private ArrayList<String> deleteIds;
    /**
     * Crop names from the crop-name API, parallel to cropCategories: index i in both lists
     * describes the same crop, and that index becomes the spinner item id.
     */
    private ArrayList<String> cropNames;
    /**
     * Category of each crop in cropNames at the same index; onCropNamesSelected looks it up by the
     * selected spinner item id.
     */
    private ArrayList<String> cropCategories;
    /**
     * Crop categories for the chosen season, shown in the crop type spinner in list order.
     */
    private ArrayList<String> cropTypes;
    private ArrayList<String> emptyList;
    // Progress loading dialog
    private ProgressDialog loadingDialog;
    // Collected data info
    private String disCode;
    private String userName;
    private String userMobile;
    /**
     * Index into cropItems of the row whose photo is being taken; the analysis callbacks replace
     * the entry at this index.
     */
    private int cropIndex;
    /**
     * Goes into the first CropEntry slot, the same slot that onCropNamesSelected fills with the
     * crop category.
     */
    private String cropId;
    /**
     * Static, so the list outlives a single activity instance; initViews replaces it with a new
     * empty list each time the screen is created. It holds one entry per selected crop name.
     */
    public static ArrayList<CropEntry> cropItems;
    /**
     * cropName through cropImageBytes are a snapshot of one adapter row taken in saveSurvey;
     * analyseCropImage rebuilds the row from them after the photo is analysed.
     */
    private String cropName;
    private String kanalArea;
    private String marlaArea;
    /**
     * Path of the latest crop photo; onActivityResult overwrites the value that saveSurvey
     * received from the row, and it names the uploaded file part.
     */
    private String cropImagePath;
    /**
     * Scaled crop photo; it becomes the row's image in the rebuilt CropEntry.
     */
    private Bitmap cropBitmap;
    private String cropNoteOne;
    private String cropNoteTwo;
    /**
     * Compressed JPEG bytes of the latest crop photo, uploaded by analyseCropImage.
     */
    private byte[] cropImageBytes;
    /**
     * 1 for a crop photo, 2 for the first soil photo, 3 for the second. It is also the request
     * code given to startActivityForResult, and onRequestPermissionsResult reads it after a
     * permission prompt.
     */
    private int pendingImageType;
    /**
     * Either "edit" or "newSurvey" from the bundle; it decides whether the offline button is shown
     * and whether a finished online save deletes the records in deleteIds before closing.
     */
    private String screenMode;
    /**
     * Cancel button handler; the caller gets RESULT_OK here, just as it does after a save.
     */
    private void finishWithResult(View v) {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Sets the Hindi (India) locale; when that language is missing or unsupported the code only
     * logs it and still speaks the first prompt, so the engine speaks in whatever language it is
     * using.
     */
    private void onTextToSpeechInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(new Locale("hi", "IN"));
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.d("TAG", "initViews:Language not supported ");
            }
            speak("STEP 1 - फसल के मौसम का चयन करें");
        } else {
            Log.d("TAG", "initViews: Initialization failed");
            Toast.makeText(this, "Initialization failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Slot 3 marks the second soil photo; checkPermissions either opens the camera now or waits
     * for the permission result.
     */
    private void onSoilImage2Click(View view) {
        pendingImageType = 3;
        checkPermissions(pendingImageType);
   }

    /**
     * Shown only after loadCropVarieties succeeds, and hidden when a crop selection has no Paddy.
     */
    private LinearLayout varietyLayout;

    /**
     * The chosen variety name, sent as the variety code only for entries named Paddy (any letter
     * case); it stays empty until the user picks one.
     */
    private String selectedVariety = "";
    private TextView varietyText;
    private ArrayList<String> varietyNames;


    /**
     * Stores the displayed variety name itself, which is the value later sent with the records.
     */
    private void setSelectedVariety(String item, int pos) {
        selectedVariety = item;
        varietyText.setText(item);
    }

    /**
     * The dialog lists varietyNames as they stand at the moment of the click, so it is empty until
     * loadCropVarieties has returned its data.
     */
    private void onVarietyClick(View view) {
        SearchableListDialog searchableListDialog = new SearchableListDialog(this,varietyNames, "Select Crop Variety");
        searchableListDialog.setListener((item, pos) -> setSelectedVariety(item, pos));
        searchableListDialog.show();
    }


    /**
     * Tapping it opens PdfViewScreen.
     */
    private TextView instructionText;

    private void onInstructionClick(View view) {
        startActivity(new Intent(this, PdfViewScreen.class));
    }

    boolean[] cropTypeChecked;
    /**
     * Maps the checked radio button to a season string; any other id, such as -1 when no button is
     * checked, returns without changing the season or loading anything.
     */
    private void onSeasonChanged(RadioGroup radioGroup, int checkedId) {
        String season = "";
        if (checkedId == R.id.radia_id1) {
            season = "Rabi"; // Season Rabi.
        } else if (checkedId == R.id.radia_id2) {
            season = "Kharif"; // Season Kharif.
        } else if (checkedId == R.id.radia_id3) {
            season = "Zaid Rabi"; //Season ZaidRabi.
        } else {
            return;
        }
        // Stored before the load starts because onCropTypesSelected reads seasonSelection later,
        // when it requests crop names.
        seasonSelection = season;
        // Load the crop types of the season from the api.
        loadCropTypes(season);

    }

    /**
     * Picks the photo-read permission by API level (READ_MEDIA_IMAGES from API 33,
     * READ_EXTERNAL_STORAGE below) and needs it together with CAMERA. If both are held the camera
     * opens at once; otherwise only the missing ones are requested with code 101, and
     * onRequestPermissionsResult continues the flow.
     */
    private void checkPermissions(int pendingImageType) {
        String galleryPermission = null;
        int cameraGrant;
        int galleryGrant;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            galleryPermission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            galleryPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        Log.d("TAG", "AllowPermissions: "+Build.VERSION.SDK_INT);
        Log.d("TAG", "AllowPermissions: "+Build.VERSION_CODES.TIRAMISU);
        cameraGrant = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        galleryGrant = ContextCompat.checkSelfPermission(getApplicationContext(),galleryPermission);


        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraGrant != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (galleryGrant != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(galleryPermission);
        }
        // Nothing is missing, so the camera opens with the image slot as the request code.
        if (listPermissionsNeeded.isEmpty()) {
            launchCamera(pendingImageType);
        } else {
            // The result arrives asynchronously in onRequestPermissionsResult; pendingImageType
            // keeps the slot until then.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 101);
        }
    }

    /**
     * The Yes button of the online dialog; the survey id has to be fetched before any record can
     * be built.
     */
    private void onOnlineSaveConfirmed(DialogInterface dialogInterface, int i) {
        fetchSurveyIdAndSave("online");
    }

    /**
     * Slot 1 is a crop photo; saveSurvey has already stored the row snapshot that the analysis
     * callback will use.
     */
    private void onCropImageClick() {
        pendingImageType = 1;
        checkPermissions(pendingImageType);
    }


    private static void dismissOnlineDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Shown by each submitSurveyRecord call and dismissed in every callback branch, so the first
     * reply to arrive closes it while other requests may still be running.
     */
    private ProgressDialog onlineSaveDialog;
    /**
     * Successful replies of the current online save; the last of them closes the form.
     */
    private int savedReplies;


    /**
     * Issues one request for every pair of plot and crop entry. For example, 2 plots and 3 crops
     * give 6 requests, and the form closes only when the sixth successful reply arrives. A failed
     * or rejected request does not raise the count, so the form then stays open.
     */
    private void saveOnline() {
        onlineSaveDialog = new ProgressDialog(this);
        onlineSaveDialog.setTitle("Saving Data ....");
        onlineSaveDialog.setMessage("Please Wait");
        onlineSaveDialog.setCancelable(false);

        // Each soil image is re-encoded only once its photo exists; otherwise the earlier Base64
        // value, empty at first, is sent.
        if (soilImage1Path != null) {
            soilImage1Base64 = encodeBitmapToBase64(soilImage1Bitmap);
        }
        if (soilImage2Path != null) {
            soilImage2Base64 = encodeBitmapToBase64(soilImage2Bitmap);
        }

        // Reset before any request starts, because every successful reply increments it and
        // compares it with the total.
        savedReplies = 0;
        for (int i = 0; i < surveyPoints.size(); i++) {
            for (int j = 0; j < cropItems.size(); j++) {
                submitSurveyRecord(i, j);
            }
        }
    }

    /**
     * Checks season, then crop type, then that at least one crop is selected, then each crop in
     * order. The first crop that fails shows its toast and stops the submit; the confirmation
     * dialog appears only when every crop passes. For example, with two crops where the second has
     * no image, the user sees "Image Is Required" and nothing is sent.
     */
    private void onSubmitOnlineClick(View view) {
        String message = "";
        if (seasonSelection.isEmpty()) {
            message = "Select Season";
        } else if (cropTypeSelection.isEmpty()) {
            message = "Select Crop Type";
        } else if (!cropItems.isEmpty()) {

            // Every branch that does not continue assigns this toast, so it is always set by the
            // time it is shown below.
            Toast mToast;
            for (int i =0; i< cropItems.size();i++) {
                if (cropItems.get(i).getName().isEmpty()) {
                    mToast = Toast.makeText(this,"Crop Name Is Required",Toast.LENGTH_SHORT);
                }
                else{
                    if(cropItems.get(i).getImagePath().isEmpty()) {
                        mToast = Toast.makeText(this,"Image Is Required",Toast.LENGTH_SHORT);
                    }
                    else{
                        // For dept_code 01 or 02 both kanal and marla must be filled in; any other
                        // code skips the area checks. The code is read from preferences on each
                        // pass rather than from the deptCode field.
                        if(PreferenceHelper.getString(this,"dept_code").equalsIgnoreCase("01")){
                            if(cropItems.get(i).getKanal().isEmpty()){
                                mToast = Toast.makeText(this,"Enter Kanal Area",Toast.LENGTH_SHORT);
                            }
                            else{
                                if(cropItems.get(i).getMarla().isEmpty()){
                                    mToast = Toast.makeText(this,"Enter Marla Area",Toast.LENGTH_SHORT);
                                }
                                else{
                                    // A crop that passes every check moves to the next one without
                                    // showing a toast.
                                    continue;
                                }
                            }
                        }
                        else if(PreferenceHelper.getString(this,"dept_code").equalsIgnoreCase("02")){
                            if(cropItems.get(i).getKanal().isEmpty()){
                                mToast = Toast.makeText(this,"Enter Kanal Area",Toast.LENGTH_SHORT);
                            }
                            else{
                                if(cropItems.get(i).getMarla().isEmpty()){
                                    mToast = Toast.makeText(this,"Enter Marla Area",Toast.LENGTH_SHORT);
                                }
                                else{
                                    continue;
                                }
                            }
                        }
                        else{
                                continue;
                        }
                    }
                }
                mToast.show();
                return;
            }
            // Reached only when the loop has finished without a failing crop.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are You Want To Save Record ?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", (dialogInterface, i) -> onOnlineSaveConfirmed(dialogInterface, i));
            builder.setNegativeButton("No", (dialogInterface, i) -> dismissOnlineDialog(dialogInterface, i));
            AlertDialog dialog = builder.create();
            dialog.setTitle("Submit Data to Database");
            dialog.show();
            return;
        } else {
            // Season and type are chosen but no crop name is selected.
            message = "Select Crop Name";
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }


    /**
     * Sends one crop entry for one plot. Plot data comes from surveyPoints, crop data from
     * cropItems, and shared form values come from fields and preferences. The reply handler counts
     * successes toward the total that saveOnline set up.
     */
    private void submitSurveyRecord(int pointIndex, int entryIndex) {
        onlineSaveDialog.show();

        DateFormat dateFormat;
        Calendar calendar;
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The clock is moved back 5 hours 30 minutes, and only the year is read from it
        // afterwards; at 03:00 on 1 January the shifted time is 21:30 on 31 December, so the
        // previous year is sent.
        calendar.add(Calendar.HOUR, -5);
        calendar.add(Calendar.MINUTE, -30);
        dateFormat.format(calendar.getTime());

        String remarks = remarksEdit.getText().toString();
        int currentYear = calendar.get(Calendar.YEAR);
        // The entry's bitmap is encoded whenever its image path is non-null; by this point
        // validation has already required the path to be non-empty.
        String imageBase64 = cropItems.get(entryIndex).getImagePath() != null ? encodeBitmapToBase64(cropItems.get(entryIndex).getImage()) : "";
        CropApi apiService = RetrofitClients.appClient(this).create(CropApi.class);
        Call<ResponseBody> call = null;
        String varietyCode = "";
        // The variety applies only to Paddy; every other crop sends an empty variety code.
        if (cropItems.get(entryIndex).getName().equalsIgnoreCase("Paddy"))
            varietyCode = selectedVariety;
        else
            varietyCode = "";
        // Both soil reports travel in one argument joined by a comma, followed by the variety
        // code. The token is read from preferences for every call.
        call = apiService.updateCropDataIrrigation(
                surveyPoints.get(pointIndex).getKhasraId(),
                seasonSelection,
                cropItems.get(entryIndex).getCategory(),
                cropItems.get(entryIndex).getName(),
                cropItems.get(entryIndex).getKanal(),
                cropItems.get(entryIndex).getMarla(),
                userName,
                userMobile,
                deptCode,
                surveyId,
                surveyPoints.get(pointIndex).getDistrictCode(),
                surveyPoints.get(pointIndex).getTehsilCode(),
                surveyPoints.get(pointIndex).getVillageCode(),
                PreferenceHelper.getString(this, "token"),
                disCode,
                remarks,
                String.valueOf(currentYear),
                imageBase64,
                surveyPoints.get(pointIndex).getKhasraNumber(),
                surveyPoints.get(pointIndex).getMurabaNumber(),
                "",
                surveyPoints.get(pointIndex).getLatitude(),
                surveyPoints.get(pointIndex).getLongitude(),
                surveyPoints.get(pointIndex).getDistrictName(),
                surveyPoints.get(pointIndex).getTehsilName(),
                surveyPoints.get(pointIndex).getVillageName(),
                irrigationType,
                irrigationSource,
                surveyPoints.get(pointIndex).getMfmbCrop(),
                surveyPoints.get(pointIndex).getMfmbRegDate(),
                PreferenceHelper.getString(this, "current_survey_id"),
                cropItems.get(entryIndex).getPredictedClass(),
                cropItems.get(entryIndex).getConfidence(),
                surveyDateTimeValue,
                captureTimestampValue,
                soilImage1Base64,
                soilImage2Base64,
                soilReportOne+","+soilReportTwo,varietyCode

        );

        // Runs asynchronously; Retrofit delivers these callbacks on the Android main thread, which
        // is why they can touch dialogs and toasts directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.i("Resp onFailure: ", "" + t.getMessage());
                // String.valueOf turns a null message into "null", so the prefix checks cannot
                // throw. A DNS failure or timeout gets the connection message; anything else shows
                // the raw message.
                if(String.valueOf(t.getMessage()).startsWith("Unable to resolve host")||String.valueOf(t.getMessage()).startsWith("timeout")){
                    onlineSaveDialog.dismiss();
                    showErrorDialog("Slow or No Connection!","Check Your Network Settings & try again."
                    );
                }
                else{
                    onlineSaveDialog.dismiss();
                    showErrorDialog("An unexpected error has occured.","Error Failure: " +  t.getMessage()

                    );
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        onlineSaveDialog.dismiss();
                        // The body is read once as a string, and the reply must be JSON with a
                        // "message" key; otherwise the catch below reports the error.
                        String resp = response.body().string();
                        JSONObject res = new JSONObject(resp);
                        String errorString = res.getString("message");
                        boolean status = res.optBoolean("status");
                        // Only a true status counts as saved; a false status shows the server's
                        // message and leaves the count unchanged.
                        if (status) {
                            // Pre-increment, so the check uses the count that includes this reply.
                            // In edit mode the last success triggers deletion of the old records,
                            // and the form closes only after that delete succeeds.
                            if(++savedReplies == surveyPoints.size()*cropItems.size())
                            {
                                if(screenMode.equalsIgnoreCase("edit")){
                                    deleteSurveyRecords();
                                }
                                else{
                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                }

                            }
                            // Shown for each saved record, so a save of 6 records shows this toast
                            // 6 times.
                            Toast.makeText(CollectInformationScreen.this, "Data Insert Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d("TAG", "onResponse: " + errorString);
                            Toast.makeText(CollectInformationScreen.this, "" + errorString, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onlineSaveDialog.dismiss();
                        Log.i("Resp Exc: ", "" + e.getMessage());
                        showErrorDialog("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }

                } else {

                    // A 401 and any other error code produce the same message.
                    if (response.code() == 401) {
                        onlineSaveDialog.dismiss();
                        Log.i("Resp Exc: ", "" + response.code());
                        showErrorDialog("An unexpected error has occured.", "Error Code: " +  response.code() + "\nPlease Try Again later ");
                    } else {
                        onlineSaveDialog.dismiss();
                        Log.i("Resp Exc: ", "" + response.code());
                        showErrorDialog("An unexpected error has occured.", "Error Code: " +  response.code() + "\nPlease Try Again later ");
                    }
                }
            }
        });
    }



    private static void dismissOfflineDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Runs the same validation as the online submit; the Yes button is handled by
     * OfflineSaveListener, which also checks the offline plot limit.
     */
    private void onSubmitOfflineClick(View view) {
        String message = "";
        if (seasonSelection.isEmpty()) {
            message = "Select Season";
        } else if (cropTypeSelection.isEmpty()) {
            message = "Select Crop Type";
        } else if (!cropItems.isEmpty()) {
            Toast mToast;
            for (int i =0; i< cropItems.size();i++) {
                if (cropItems.get(i).getName().isEmpty()) {
                    mToast = Toast.makeText(this,"Crop Name Is Required",Toast.LENGTH_SHORT);
                }
                else{
                    if(cropItems.get(i).getImagePath().isEmpty()) {
                        mToast = Toast.makeText(this,"Image Is Required",Toast.LENGTH_SHORT);
                    }
                    else{
                        if(PreferenceHelper.getString(this,"dept_code").equalsIgnoreCase("01")){
                            if(cropItems.get(i).getKanal().isEmpty()){
                                mToast = Toast.makeText(this,"Enter Kanal Area",Toast.LENGTH_SHORT);
                            }
                            else{
                                if(cropItems.get(i).getMarla().isEmpty()){
                                    mToast = Toast.makeText(this,"Enter Marla Area",Toast.LENGTH_SHORT);
                                }
                                else{
                                    continue;
                                }
                            }
                        }
                        else if(PreferenceHelper.getString(this,"dept_code").equalsIgnoreCase("02")){
                            if(cropItems.get(i).getKanal().isEmpty()){
                                mToast = Toast.makeText(this,"Enter Kanal Area",Toast.LENGTH_SHORT);
                            }
                            else{
                                if(cropItems.get(i).getMarla().isEmpty()){
                                    mToast = Toast.makeText(this,"Enter Marla Area",Toast.LENGTH_SHORT);
                                }
                                else{
                                    continue;
                                }
                            }
                        }
                        else{
                            continue;
                        }
                    }
                }
                mToast.show();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are You Want To Save Record Offline?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new OfflineSaveListener(this));
            builder.setNegativeButton("No", (dialogInterface, i) -> dismissOfflineDialog(dialogInterface, i));
            AlertDialog dialog = builder.create();
            dialog.setTitle("Submit Data to Database");
            dialog.show();
            return;
        } else {
            message = "Select Crop Name";
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Slot 2 marks the first soil photo.
     */
    private void onSoilImage1Click(View view) {
        pendingImageType = 2;
        checkPermissions(pendingImageType);

    }

    /**
     * Only the message is shown as a toast; the title argument does not appear on screen.
     */
    public void showErrorDialog(String title, String message) {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * onBackPressed sets RESULT_OK and finishes, so the screen closes after the local insert.
     */
    private void onSaveSuccess() {
        Toast.makeText(this, "Data saved successfully", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    /**
     * Called through AsyncTask.execute, so the insert runs off the main thread; the toast and
     * closing are posted back with runOnUiThread because they touch the UI.
     */
    private void insertOfflineRecords(ArrayList records) {
        AppDatabase.getInstance(getApplicationContext()).getSurveyDao().insertAll(records);
        runOnUiThread(() -> onSaveSuccess());
    }

    /**
     * Called by the spinner when its one-item limit is exceeded, which is set only when more than
     * one plot is selected.
     */
    private void warnSingleCropType(SpinnerItem item) {
        Toast.makeText(this, "एक फसल प्रकार के चयन की अनुमति है", Toast.LENGTH_SHORT).show();
    }

    /**
     * Joins the names of the checked items with commas, so checking A and B gives "A,B", and loads
     * crop names for the season and those types. If nothing is checked, the selection becomes
     * empty, which also blocks submitting, and no request is made.
     */
    private void onCropTypesSelected(List selected) {
        List<String> typeNames = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {
            if (((SpinnerItem) selected.get(i)).isSelected()) {
                typeNames.add(((SpinnerItem) selected.get(i)).getName());
            }
        }
        cropTypeSelection = String.join(",", typeNames);
        Log.d("TAG", "onItemsSelected: " + cropTypeSelection);
        if (cropTypeSelection.isEmpty()) {
            Toast.makeText(this, "फसल के प्रकार का चयन करें", Toast.LENGTH_SHORT).show();
        }
        else{
            loadCropsFromApi(seasonSelection, cropTypeSelection);
        }
    }
    private void warnSingleCropName(SpinnerItem item) {
        Toast.makeText(this,"एक फसल का नाम चयन की अनुमति है", Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds cropItems from the checked names. Each entry starts with the camera drawable as its
     * picture, an empty image byte array and empty area, path and prediction fields, which the
     * photo flow fills later.
     */
    private void onCropNamesSelected(List selectedList) {
        cropItems.clear();
        Bitmap bitmap= BitmapFactory.decodeResource(this.getResources(),R.drawable.camera);
        byte[] imageBytes=new byte[0];
        boolean paddySelected = false;
        for (int i = 0; i < selectedList.size(); i++) {
            if (((SpinnerItem) selectedList.get(i)).isSelected()) {
                Log.d("TAG", "set_up_crop_name_spinner: " + ((SpinnerItem) selectedList.get(i)).getName());
                // The SpinnerItem id is the index given in populateCropNameSpinner, so it selects
                // the matching category from the parallel cropCategories list.
                cropItems.add(new CropEntry(cropCategories.get((int) ((SpinnerItem) selectedList.get(i)).getId()), ((SpinnerItem) selectedList.get(i)).getName(),"","",bitmap,"",imageBytes,"",""));
                if (((SpinnerItem) selectedList.get(i)).getName().equalsIgnoreCase("Paddy"))
                  paddySelected = true;
            }
        }
        // For Varieties Load
        if(paddySelected){
            loadCropVarieties("Paddy");
        }
        else
            varietyLayout.setVisibility(View.GONE);
        speak("STEP 4 - फसलों की तस्वीर लें");
        // With no crop selected the photo step is hidden, along with the list.
        if (cropItems.isEmpty()) {
            stepFourLayout.setVisibility(View.GONE);
            cropNameRecycler.setVisibility(View.GONE);
        } else {
            stepFourLayout.setVisibility(View.VISIBLE);
            // The adapter works on the same cropItems list object, so the analysis callbacks can
            // replace entries in cropItems and then call notifyDataSetChanged.
            cropAdapter = new EnterCropAdapter(this, cropItems,this::saveSurvey);
            cropNameRecycler.setAdapter(cropAdapter);
            cropNameRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created in onCropNamesSelected when at least one crop is selected; the analysis callbacks
     * use it to refresh the rows.
     */
    private EnterCropAdapter cropAdapter;

    /**
     * Spinner labels are "name-code", and split("-")[1] keeps the code, so "X-07" becomes "07".
     * This relies on the name holding no "-" of its own. The codes are joined with commas.
     */
    private void onIrrigationSourceSelected(List selectedItems) {
        List<String> selList = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            if (((SpinnerItem) selectedItems.get(i)).isSelected()) {
                selList.add(((SpinnerItem) selectedItems.get(i)).getName().split("-")[1]);
            }
        }
        irrigationSource = String.join(",", selList);
        Log.d("TAG", "onItemsSelected: Source of Irrigation  " + irrigationSource);
    }

    /**
     * Clears everything that depends on the crop type, then loads crop names for the season and
     * the comma-joined types. The reply's "data" is an array of arrays whose objects are flattened
     * in order into the parallel cropNames and cropCategories lists.
     */
    private void loadCropsFromApi(String season, String category) {
        cropNameLayout.setVisibility(View.GONE);
        cropItems.clear();
        cropNames.clear();
        cropCategories.clear();
        cropNameRecycler.setVisibility(View.GONE);
        loadingDialog.show();
        CropApi cropApiService = RetrofitClients.appClient(this).create(CropApi.class);
        Log.d("TAG", "load_all_crop_via_api: "+season);
        Log.d("TAG", "load_all_crop_via_api: "+category);
        Call<ResponseBody> call = cropApiService.getMultipleCropNames(season, category, PreferenceHelper.getString(this, "token"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loadingDialog.dismiss();
                Log.i("Resp onFailure: ", "" + t.getMessage());
                if(String.valueOf(t.getMessage()).startsWith("Unable to resolve host")||String.valueOf(t.getMessage()).startsWith("timeout")){
                    showErrorDialog("Slow or No Connection!","Check Your Network Settings & try again."
                    );
                }
                else{
                    showErrorDialog("An unexpected error has occured.","Error Failure: " +  t.getMessage()

                    );

                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {

                        String jsonString = response.body().string();
                        JSONObject jObj = new JSONObject(jsonString);
                        String msg = jObj.getString("message");
                        boolean status = jObj.optBoolean("status");
                        loadingDialog.dismiss();
                        Log.d("TAG", "onResponse: " + jsonString);
                        // The message must match "Sucess" ignoring case, and status must be true;
                        // anything else only shows the message and leaves the crop name spinner as
                        // it was.
                        if (msg.equalsIgnoreCase("Sucess")) {
                            if (status) {
                                JSONArray msgArray = jObj.getJSONArray("data");
                                Log.d("TAG", "onResponse: " + msgArray.length());
                                // Flattens nested groups: data [[a,b],[c]] adds three crops with
                                // indexes 0, 1 and 2.
                                for (int i = 0; i < msgArray.length(); i++) {

                                    JSONArray msglistArray = msgArray.optJSONArray(i);
                                    Log.d("TAG", "onResponse: " + msglistArray.length());
                                    for (int j=0; j<msglistArray.length(); j++){
                                        JSONObject jsonobject = msglistArray.getJSONObject(j);
                                        cropNames.add(jsonobject.optString("commodity_name"));
                                        cropCategories.add(jsonobject.optString("commodity_cat"));

                                    }

                                }
                                speak("STEP 3 - फसल का नाम चुनें");
                                populateCropNameSpinner();
                            } else {
                                Toast.makeText(CollectInformationScreen.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CollectInformationScreen.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        e.printStackTrace();
                        Log.i("Resp Exc: ", e.getMessage());
                        showErrorDialog("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }

                } else {
                    if (response.code() == 404) {
                        loadingDialog.dismiss();
                        Log.i("Resp Exc: ", String.valueOf(response.code()));

                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        loadingDialog.dismiss();
                        Log.i("Resp Exc: ", String.valueOf(response.code()));
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() +  "\nPlease Try Again later ");
                    }
                }
            }
        });
    }

    /**
     * Builds one FasalRecord for every pair of plot and crop entry on the main thread, then hands
     * the whole list to a background insert. For example, 3 plots and 2 crops store 6 rows. The
     * year is taken from the same shifted clock as in submitSurveyRecord.
     */
    private void saveOffline() {
        offlineSaveDialog = new ProgressDialog(this);
        offlineSaveDialog.setTitle("Saving Data ....");
        offlineSaveDialog.setMessage("Please Wait");
        offlineSaveDialog.setCancelable(false);
        offlineSaveDialog.show();
        DateFormat dateFormat;
        Date todayDate;
        Calendar mCalendar;

        mCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        mCalendar.add(Calendar.HOUR, -5);
        mCalendar.add(Calendar.MINUTE, -30);
        dateFormat.format(mCalendar.getTime());
        String remarks = remarksEdit.getText().toString();
        ArrayList<FasalRecord> fasalDataList = new ArrayList<>();
        todayDate = new Date();
        String varietyCode = "";
        int currentYear = mCalendar.get(Calendar.YEAR);

        // As in saveOnline, a soil image is encoded only once its photo exists.
        if (soilImage1Path != null) {
            soilImage1Base64 = encodeBitmapToBase64(soilImage1Bitmap);
        }
        if (soilImage2Path != null) {
            soilImage2Base64 = encodeBitmapToBase64(soilImage2Bitmap);
        }

        for (int i = 0; i < surveyPoints.size(); i++) {
            for (int j = 0; j < cropItems.size(); j++) {

                // The variety is reset for each entry so that it reaches Paddy rows only.
                if (cropItems.get(j).getName().equalsIgnoreCase("Paddy"))
                    varietyCode = selectedVariety;
                else
                    varietyCode = "";
                // The argument order differs from submitSurveyRecord: here the soil report string
                // comes before the two soil images. The crop image path is also stored alongside
                // its Base64 copy.
                fasalDataList.add(new FasalRecord(
                        String.valueOf(surveyId),
                        surveyPoints.get(i).getKhasraId(),
                        surveyPoints.get(i).getMurabaNumber(),
                        seasonSelection,
                        cropItems.get(j).getCategory(),
                        cropItems.get(j).getName(),
                        cropItems.get(j).getKanal(),
                        cropItems.get(j).getMarla(),
                        remarks,
                        cropItems.get(j).getImagePath(),
                        surveyPoints.get(i).getLatitude(),
                        surveyPoints.get(i).getLongitude(),
                        surveyPoints.get(i).getDistrictCode(),
                        surveyPoints.get(i).getTehsilCode(),
                        surveyPoints.get(i).getVillageCode(),
                        surveyId,
                        String.valueOf(currentYear),
                        encodeBitmapToBase64(cropItems.get(j).getImage()),
                        surveyPoints.get(i).getKhasraNumber(),
                        surveyPoints.get(i).getDistrictName(),
                        surveyPoints.get(i).getTehsilName(),
                        surveyPoints.get(i).getVillageName(),
                        irrigationType,
                        irrigationSource,
                        surveyPoints.get(i).getMfmbCrop(),
                        surveyPoints.get(i).getMfmbRegDate(),
                        PreferenceHelper.getString(this, "current_survey_id"),
                        cropItems.get(j).getPredictedClass(),
                        cropItems.get(j).getConfidence(),
                        surveyDateTimeValue,
                        captureTimestampValue,
                        soilReportOne+","+soilReportTwo,
                        soilImage1Base64,
                        soilImage2Base64,varietyCode
                ));
            }
        }
        // The progress dialog closes before the insert starts; success is reported by
        // insertOfflineRecords once the rows are written.
        offlineSaveDialog.dismiss();
        AsyncTask.execute(() -> insertOfflineRecords(fasalDataList));
    }

    /**
     * Fills the crop type spinner from cropTypes, using each list index as the item id. With more
     * than one plot, only one type may be chosen, and any further pick shows a warning.
     */
    private void populateCropTypeSpinner() {
        cropTypeNames = new String[cropTypes.size()];
        for (int i = 0; i < cropTypes.size(); i++) {
            cropTypeNames[i] = cropTypes.get(i);
        }
        cropTypeChecked = new boolean[cropTypeNames.length];
        cropTypeLayout.setVisibility(View.VISIBLE);
        cropTypeSpinner.setSearchEnabled(false);
        cropTypeSpinner.setHintText("फसल के प्रकार का चयन करें");
        cropTypeSpinner.setEmptyTitle("डाटा प्राप्त नहीं हुआ");
        if (surveyPoints.size() > 1) {
            cropTypeSpinner.setLimit(1, (item) -> warnSingleCropType(item));
        }
        List<SpinnerItem> cropTypeItems = new ArrayList<>();

        for (int i = 0; i < cropTypes.size(); i++) {
            SpinnerItem spinnerItem = new SpinnerItem();
            spinnerItem.setId(i);
            spinnerItem.setName(cropTypes.get(i));
            cropTypeItems.add(spinnerItem);
        }
        cropTypeSpinner.setItems(cropTypeItems, (selected) -> onCropTypesSelected(selected));
        }

        /**
         * Fills the crop name spinner; each item id is the index into both cropNames and
         * cropCategories. With more than one plot only one crop may be chosen.
         */
        private void populateCropNameSpinner() {
            cropNameLayout.setVisibility(View.VISIBLE);
            cropNameSpinner.setSearchEnabled(false);
            cropNameSpinner.setHintText("फसल का नाम चुनें");
            cropNameSpinner.setEmptyTitle("डाटा प्राप्त नहीं हुआ");
            cropItems.clear();
            if (this.surveyPoints.size() > 1) {
                cropNameSpinner.setLimit(1, (item) -> warnSingleCropName(item));
            }
            List<SpinnerItem> cropNameItems = new ArrayList<>();
            for (int i = 0; i < cropNames.size(); i++) {
                SpinnerItem spinnerItem = new SpinnerItem();
                spinnerItem.setId(i);
                spinnerItem.setName(cropNames.get(i));
                cropNameItems.add(spinnerItem);
            }
            cropNameSpinner.setItems(cropNameItems, (selected) -> onCropNamesSelected(selected));
        }



        /**
         * Resets the stored sources, so nothing is sent until the user picks; labels take the form
         * "name-code" for the split in onIrrigationSourceSelected.
         */
        private void populateIrrigationSourceSpinner() {
            irrigationSource = "";
            List<SpinnerItem> list = new ArrayList<>();
            irrigationSourceSpinner.setSearchEnabled(false);
            irrigationSourceSpinner.setHintText("सिंचाई स्रोत का चयन करें");
            irrigationSourceSpinner.setEmptyTitle("डाटा प्राप्त नहीं हुआ");
            for (int i = 0; i < irrigationSourceNames.size(); i++) {
                SpinnerItem spinnerItem = new SpinnerItem();
                spinnerItem.setId(i);
                spinnerItem.setName(irrigationSourceNames.get(i) + "-" + irrigationSourceCodes.get(i));
                list.add(spinnerItem);
            }
            irrigationSourceSpinner.setItems(list, (selected) -> onIrrigationSourceSelected(selected));
        }

    /**
     * Same "name-code" scheme as the source spinner; the stored type is reset until the user picks
     * again.
     */
    private void populateIrrigationTypeSpinner() {
        irrigationType = "";
        List<SpinnerItem> list = new ArrayList<>();
        irrigationTypeSpinner.setSearchEnabled(false);
        irrigationTypeSpinner.setHintText("सिंचाई का प्रकार चुनें");
        irrigationTypeSpinner.setEmptyTitle("डाटा प्राप्त नहीं हुआ");
        for (int i = 0; i < irrigationTypeNames.size(); i++) {
            SpinnerItem spinnerItem = new SpinnerItem();
            spinnerItem.setId(i);
            spinnerItem.setName(irrigationTypeNames.get(i) + "-" + irrigationTypeCodes.get(i));
            list.add(spinnerItem);
        }
        irrigationTypeSpinner.setItems(list, new SpinnerSelectionListener() {
            @Override
            public void onItemsSelected(List selectedItems) {
                List<String> selList = new ArrayList<>();
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (((SpinnerItem) selectedItems.get(i)).isSelected()) {
                        // Keeps the code part of the label, as onIrrigationSourceSelected does.
                        selList.add(((SpinnerItem) selectedItems.get(i)).getName().split("-")[1]);
                    }
                }
                irrigationType = String.join(",", selList);
                Log.d("TAG", "onItemsSelected: Type of Irrigation  " + irrigationType);
            }
        });
    }


    /**
     * QUEUE_FLUSH drops any prompt still being spoken, so only the newest step is heard.
     */
    private void speak(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    /**
     * Raw JSON replies of the soil colour analysis for each soil photo, saved as "one,two"; if
     * only the second photo was analysed the saved value starts with a comma.
     */
    private String   soilReportOne = "";
    private String   soilReportTwo = "";

    private ProgressDialog cropAnalysisDialog;

    /**
     * Uploads the compressed crop photo as the multipart field "image", named after the photo
     * file. Every outcome writes the snapshot back into cropItems at cropIndex, which is how the
     * photo reaches the row; only a successful reply also fills the predicted class and
     * confidence.
     */
    private void analyseCropImage() {
        cropAnalysisDialog = new ProgressDialog(this);
        cropAnalysisDialog.setTitle("Analysis Image....");
        cropAnalysisDialog.setMessage("Please Wait");
        cropAnalysisDialog.setCancelable(false);
        cropAnalysisDialog.show();

        MultipartBody.Part imagePart = null;
        // Without a path no image part is built, and the request is sent with a null part.
        if (cropImagePath != null) {
            File imgFile = new File(cropImagePath);
            RequestBody imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), cropImageBytes);
            imagePart = MultipartBody.Part.createFormData("image", imgFile.getName(), imageRequestBody);
        }
            CropApi cropApi = RetrofitClients.hsacClient().create(CropApi.class);
            Call<ResponseBody> call = cropApi.classifyCrop(imagePart);


            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    cropAnalysisDialog.dismiss();
                    // Even on failure the photo is kept in the row, with an empty prediction.
                    cropItems.set(cropIndex, new CropEntry(cropId, cropName, kanalArea, marlaArea, cropBitmap, cropImagePath, cropImageBytes, "", ""));
                    cropAdapter.notifyDataSetChanged();
                    if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                        showErrorDialog("Slow or No Connection!", "Check Your Network Settings & try again."
                        );
                    } else {
                        showErrorDialog("An unexpected error has occured.", "Error Failure: " + t.getMessage()

                        );
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.isSuccessful()) {
                        try {
                            cropAnalysisDialog.dismiss();
                            String responseBody = response.body().string();
                            JSONObject jObj = new JSONObject(responseBody);
                            // optString gives an empty string when a key is missing, so a reply
                            // without "class" or "confidence" stores empty values rather than
                            // failing.
                            String responseClass = jObj.optString("class");
                            String confidence = jObj.optString("confidence");
                            cropItems.set(cropIndex, new CropEntry(cropId, cropName, kanalArea, marlaArea, cropBitmap, cropImagePath, cropImageBytes, responseClass,confidence));
                            cropAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                            cropAnalysisDialog.dismiss();
                            cropItems.set(cropIndex, new CropEntry(cropId, cropName, kanalArea, marlaArea, cropBitmap, cropImagePath, cropImageBytes, "",""));
                            cropAdapter.notifyDataSetChanged();
                            showErrorDialog("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");

                        }
                    } else {

                        if (response.code() == 401) {
                            cropAnalysisDialog.dismiss();
                            cropItems.set(cropIndex, new CropEntry(cropId, cropName, kanalArea, marlaArea, cropBitmap, cropImagePath, cropImageBytes, "",""));
                            cropAdapter.notifyDataSetChanged();
                            showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                        } else {
                            cropAnalysisDialog.dismiss();
                            cropItems.set(cropIndex, new CropEntry(cropId, cropName, kanalArea, marlaArea, cropBitmap, cropImagePath, cropImageBytes, "",""));
                            cropAdapter.notifyDataSetChanged();
                            showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                        }
                    }
                }
            });

    }

    private ProgressDialog soilAnalysisDialog;

    /**
     * index "1" uploads the first soil photo and "2" the second; the reply body is stored in the
     * matching soil report field.
     */
    private void analyseSoilImage(String index) {
        soilAnalysisDialog = new ProgressDialog(this);
        soilAnalysisDialog.setTitle("Analysis Soil Image....");
        soilAnalysisDialog.setMessage("Please Wait");
        soilAnalysisDialog.setCancelable(false);
        soilAnalysisDialog.show();


        MultipartBody.Part imagePart = null;
        if(index.equals("1")) {
            if (soilImage1Path != null) {
                File imgFile = new File(soilImage1Path);
                RequestBody imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), soilImage1Bytes);
                imagePart = MultipartBody.Part.createFormData("image", imgFile.getName(), imageRequestBody);
            }
        }
        else  if(index.equals("2")) {
            if (soilImage2Path != null) {
                File imgFile = new File(soilImage2Path);
                RequestBody imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), soilImage2Bytes);
                imagePart = MultipartBody.Part.createFormData("image", imgFile.getName(), imageRequestBody);
            }
        }
        CropApi cropApi = RetrofitClients.hsacClient().create(CropApi.class);
        Call<ResponseBody> call = cropApi.uploadSoilColour(imagePart);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                soilAnalysisDialog.dismiss();

                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showErrorDialog("Slow or No Connection!", "Check Your Network Settings & try again."
                    );
                } else {
                    showErrorDialog("An unexpected error has occured.", "Error Failure: " + t.getMessage()

                    );
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {
                        soilAnalysisDialog.dismiss();
                        String responseBody = response.body().string();
                        // Validates that the response is JSON
                        JSONObject jObj = new JSONObject(responseBody);
                        // The whole body text is stored, not only the parsed object.
                        if(index.equals("1")){
                            soilReportOne = responseBody;
                        }
                        else if(index.equals("2")){
                            soilReportTwo = responseBody;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        soilAnalysisDialog.dismiss();

                        showErrorDialog("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");

                    }
                } else {

                    if (response.code() == 401) {

                        soilAnalysisDialog.dismiss();
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {

                        soilAnalysisDialog.dismiss();
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }
        });

    }

    /**
     * Inserts an empty MediaStore image row to obtain a URI, and the camera app writes the
     * full-size photo to it through EXTRA_OUTPUT. The image slot becomes the request code, which
     * onActivityResult uses to decide where the photo goes.
     */
    private void launchCamera(int selectedImageType) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        cameraImageUri = this.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Log.d("TAG", "camera_intent: " +cameraImageUri);
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(mIntent, selectedImageType);
    }
    /**
     * Scaled bitmap of the first soil photo, re-encoded to Base64 at save time.
     */
    private Bitmap soilImage1Bitmap;
    /**
     * JPEG bytes of the first soil photo, uploaded by analyseSoilImage("1").
     */
    private byte[]                   soilImage1Bytes;

    private ProgressDialog           offlineSaveDialog;

    /**
     * Used in edit mode after every new record has been saved online; it deletes the old records
     * by their ids. The form closes only when the message equals the literal "Data  Updated" with
     * two spaces, ignoring case, and status is true.
     */
    private void deleteSurveyRecords() {
        String ids = String.join(",", deleteIds);
        Log.d("TAG", "deleteDataById: "  +ids);
        loadingDialog.show();

        CropApi apiService = RetrofitClients.appClient(this).create(CropApi.class);
        Call<ResponseBody> deleteCall = apiService.deleteCrop(PreferenceHelper.getString(this, "token"),deptCode,ids);
        deleteCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loadingDialog.dismiss();
                Log.i("Resp onFailure: ", "" + t.getMessage());
                if(String.valueOf(t.getMessage()).startsWith("Unable to resolve host")||String.valueOf(t.getMessage()).startsWith("timeout")){
                  showErrorDialog("Slow or No Connection!","Check Your Network Settings & try again."
                    );
                }
                else{
                    showErrorDialog("An unexpected error has occured.","Error Failure: " +  t.getMessage()

                    );
                }

            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseText = response.body().string();
                        JSONObject responseJson = new JSONObject(responseText);
                        String deleteMessage = responseJson.optString("message");
                        boolean deleteStatus = responseJson.optBoolean("status");
                        loadingDialog.dismiss();
                        if (deleteMessage.equalsIgnoreCase("Data  Updated")) {
                            if (deleteStatus) {
                                setResult(RESULT_OK, new Intent());
                                finish();

                            } else {
                                    Toast.makeText(CollectInformationScreen.this, ""+deleteMessage, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CollectInformationScreen.this, ""+deleteMessage, Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        e.printStackTrace();
                        Log.i("Resp Exc: ", "" + e.getMessage());
                        showErrorDialog("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");

                    }
                } else {
                    if (response.code() == 404) {
                        loadingDialog.dismiss();
                        Log.i("Resp Exc: ", "" + response.code());
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        loadingDialog.dismiss();
                        Log.i("Resp Exc: ", "" + response.code());
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }
        });
    }


    /**
     * Clears every value that depends on the season before requesting that season's crop types, so
     * stale types, crops and selections cannot be submitted with a new season.
     */
    private void loadCropTypes(String season) {
        cropTypeLayout.setVisibility(View.GONE);
        cropNameLayout.setVisibility(View.GONE);
        cropItems.clear();
        cropTypeSelection = "";
        cropCategories.clear();
        cropTypes.clear();
        cropNameRecycler.setVisibility(View.GONE);
        loadingDialog.show();

        CropApi apiService = RetrofitClients.appClient(this).create(CropApi.class);
        Call<ResponseBody> call = apiService.getCropType(season, PreferenceHelper.getString(this, "token"));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loadingDialog.dismiss();
                Log.i("Resp onFailure: ", "" + t.getMessage());
                if(String.valueOf(t.getMessage()).startsWith("Unable to resolve host")||String.valueOf(t.getMessage()).startsWith("timeout")){
                    showErrorDialog("Slow or No Connection!","Check Your Network Settings & try again."
                    );
                }
                else{
                    showErrorDialog("An unexpected error has occured.","Error Failure: " +  t.getMessage()

                    );
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String jsonString = response.body().string();
                        JSONObject jObj = new JSONObject(jsonString);
                        String msg = jObj.getString("message");
                        boolean status = jObj.optBoolean("status");
                        loadingDialog.dismiss();
                        // Matches "sucess" ignoring case; the types are kept in reply order, and
                        // the spinner is built only after the list is complete.
                        if (msg.equalsIgnoreCase("sucess")) {
                            if (status) {
                                JSONArray array = jObj.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonobject = array.getJSONObject(i);
                                    cropTypes.add(jsonobject.optString("commodity_cat"));
                                }
                                populateCropTypeSpinner();
                                speak("STEP 2 - फसल के प्रकार का चयन करें");
                            } else {
                                Toast.makeText(CollectInformationScreen.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CollectInformationScreen.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        e.printStackTrace();
                        Log.i("Resp Exc: ", e.getMessage());
                        showErrorDialog("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    if (response.code() == 404) {
                        loadingDialog.dismiss();
                        Log.i("Resp Exc: ", String.valueOf(response.code()));
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        loadingDialog.dismiss();
                        Log.i("Resp Exc: ", String.valueOf(response.code()));
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }
        });
    }
    /**
     * Loads variety names for the given crop without a progress dialog; the variety section
     * becomes visible only after a successful reply, whose message must match "success".
     */
    private void loadCropVarieties(String cropName) {
        varietyNames.clear();
        CropApi apiService = RetrofitClients.appClient(this).create(CropApi.class);
        Call<ResponseBody> call = apiService.getCropVariety(cropName,PreferenceHelper.getString(this, "token"));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if(String.valueOf(t.getMessage()).startsWith("Unable to resolve host")||String.valueOf(t.getMessage()).startsWith("timeout")){
                    showErrorDialog("Slow or No Connection!","Check Your Network Settings & try again."
                    );
                }
                else{
                    showErrorDialog("An unexpected error has occured.","Error Failure: " +  t.getMessage()

                    );
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String jsonString = response.body().string();
                        JSONObject jObj = new JSONObject(jsonString);
                        String msg = jObj.getString("message");
                        boolean status = jObj.optBoolean("status");
                        if (msg.equalsIgnoreCase("success")) {
                            if (status) {
                                JSONArray varietyArray = jObj.getJSONArray("data");

                                for (int i = 0; i < varietyArray.length(); i++) {
                                    JSONObject jsonobject = varietyArray.getJSONObject(i);
                                    varietyNames.add(jsonobject.optString("variety_name"));
                                }

                                varietyLayout.setVisibility(View.VISIBLE);

                            } else {
                                Toast.makeText(CollectInformationScreen.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CollectInformationScreen.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    if (response.code() == 404) {
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }
        });
    }

    /**
     * Asks the content resolver for the DATA column of the URI and reads the first row; when the
     * query returns no cursor, the URI's own path is returned instead.
     */
    private String getRealPathFromUri(Uri contentUri) {
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            String realPath = cursor.getString(columnIndex);
            cursor.close();
            return realPath;
        }
    }


    /**
     * Scales so that the longer side equals maxSize and keeps the aspect ratio. For example,
     * 4000×3000 with 500 gives ratio 1.333 and 500×375, and 3000×4000 gives 375×500; a square goes
     * through the else branch to 500×500. Smaller images are enlarged the same way.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        int width;
        int height;
        if (aspectRatio > 1) {
            width = maxSize;
            height = (int) (maxSize / aspectRatio);
        } else {
            height = maxSize;
            width = (int) (maxSize * aspectRatio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }


    /**
     * Names and codes at the same index describe the same irrigation source; the same holds for
     * the two type lists below.
     */
    private ArrayList<String> irrigationSourceNames;
    private ArrayList<String> irrigationSourceCodes;
    private ArrayList<String> irrigationTypeNames;
    private ArrayList<String> irrigationTypeCodes;
    /**
     * Fetches irrigation sources without a token when the screen opens; each "data" object adds
     * its code and name at the same index, and the spinner is built only when the message matches
     * "success" and status is true.
     */
    private void loadIrrigationSources() {

        irrigationSourceCodes.clear();
        irrigationSourceNames.clear();

        CropApi apiService = RetrofitClients.appClient(this).create(CropApi.class);
        Call<ResponseBody> call = apiService.getIrrigationSources();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if(String.valueOf(t.getMessage()).startsWith("Unable to resolve host")||String.valueOf(t.getMessage()).startsWith("timeout")){
                    showErrorDialog("Slow or No Connection!","Check Your Network Settings & try again."
                    );
                }
                else{
                    showErrorDialog("An unexpected error has occured.","Error Failure: " +  t.getMessage()

                    );
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String jsonString = response.body().string();
                        JSONObject jObj = new JSONObject(jsonString);
                        String msg = jObj.getString("message");
                        boolean status = jObj.optBoolean("status");
                        if (msg.equalsIgnoreCase("success")) {
                            if (status) {
                                JSONArray array = jObj.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonobject = array.getJSONObject(i);
                                    irrigationSourceCodes.add(jsonobject.optString("code"));
                                    irrigationSourceNames.add(jsonobject.optString("irrigation_source"));
                                }

                                populateIrrigationSourceSpinner();

                            } else {
                                Toast.makeText(CollectInformationScreen.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CollectInformationScreen.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }

                } else {
                    if (response.code() == 404) {

                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {

                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }
        });

    }

    /**
     * Same pattern as loadIrrigationSources, for the irrigation types.
     */
    private void loadIrrigationTypes() {
        irrigationTypeCodes.clear();
        irrigationTypeNames.clear();

        CropApi apiService = RetrofitClients.appClient(this).create(CropApi.class);
        Call<ResponseBody> call = apiService.getIrrigationTypes();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if(String.valueOf(t.getMessage()).startsWith("Unable to resolve host")||String.valueOf(t.getMessage()).startsWith("timeout")){
                    showErrorDialog("Slow or No Connection!","Check Your Network Settings & try again."
                    );
                }
                else{
                    showErrorDialog("An unexpected error has occured.","Error Failure: " +  t.getMessage()

                    );
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String jsonString = response.body().string();
                        JSONObject jObj = new JSONObject(jsonString);
                        String msg = jObj.getString("message");
                        boolean status = jObj.optBoolean("status");
                        if (msg.equalsIgnoreCase("success")) {
                            if (status) {
                                JSONArray array = jObj.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonobject = array.getJSONObject(i);
                                    irrigationTypeCodes.add(jsonobject.optString("code"));
                                    irrigationTypeNames.add(jsonobject.optString("irrigation_type"));
                                }

                                populateIrrigationTypeSpinner();

                            } else {
                                Toast.makeText(CollectInformationScreen.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CollectInformationScreen.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    if (response.code() == 404) {
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }
        });
    }

    // Initialize the UI
    private void initViews() {
        // User and department values are read once here and reused for every record of this
        // screen.
        userMobile = PreferenceHelper.getString(this,"user_mobile");
        userName = PreferenceHelper.getString(this, "user_name");
        deptCode = PreferenceHelper.getString(this,"dept_code");
        disCode = PreferenceHelper.getString(this,"dis_code_store");
        remarksEdit = findViewById(R.id.remarks_edit_text_collection);
        submitButton = findViewById(R.id.submit_data_collection_screen);
        cancelButton = findViewById(  R.id.cancel_button_dialog_new);
        varietyLayout = findViewById(R.id.cropVarietLinearLayout);
        irrigationSourceSpinner = findViewById(R.id.select_source_of_irrigation);
        irrigationTypeSpinner = findViewById(R.id.select_type_of_irrigation);
        stepFourLayout = findViewById(R.id.stepFourLayout);
        instructionText = findViewById(R.id.viewInstruction);
        varietyText = findViewById(R.id.spinner_variety_name);
        cropTypeSpinner = findViewById(R.id.crop_type_multiple);
        cropNameSpinner = findViewById(R.id.crop_name_multiple);
        ownerRecycler = findViewById(R.id.owner_recycler_view);
        cropNameRecycler = findViewById(R.id.cropNameRecyclerView);
        cropTypeLayout = findViewById(R.id.crop_type_ll_layout);
        cropNameLayout = findViewById(R.id.crop_name_ll_layout);
        soilImage1View = findViewById(R.id.soilImage1);
        soilImage2View = findViewById(R.id.soilImage2);

        cropNameLayout = findViewById(R.id.crop_name_ll_layout);
        saveOfflineButton = findViewById(R.id.save_collection_data_offline);
        if (getSupportActionBar() != null) {
            // The title is the string resource followed by the plot count, so onCreate must set
            // surveyPoints before this method runs.
            getSupportActionBar().setTitle(getResources().getString(R.string.total_selected_point) + surveyPoints.size());
        }
        seasonRadioGroup =  findViewById(R.id.groupradio);
        seasonRadioGroup.clearCheck();
        cropNameRecycler.setLayoutManager(new LinearLayoutManager(this));
        emptyList = new ArrayList<>();
        cropCategories = new ArrayList<>();
        cropNames = new ArrayList<>();
        varietyNames = new ArrayList<>();
        cropEntries = new ArrayList<>();
        cropTypes = new ArrayList<>();
        irrigationSourceNames = new ArrayList<>();
        irrigationSourceCodes = new ArrayList<>();
        irrigationTypeNames = new ArrayList<>();
        irrigationTypeCodes = new ArrayList<>();
        // A fresh list for the static field, so entries from an earlier instance of the screen are
        // not shown or saved.
        cropItems = new ArrayList<>();

        this.loadingDialog = new ProgressDialog(this);
        this.loadingDialog.setMessage("Loading");
        this.loadingDialog.setTitle("Please wait");
        this.loadingDialog.setCancelable(false);
        ownerRecycler.setLayoutManager( new LinearLayoutManager( this, RecyclerView.HORIZONTAL, false)  );
        this.ownerAdapter = new PlotAdapter(this, surveyPoints);
        ownerRecycler.setAdapter(ownerAdapter);
        cancelButton.setOnClickListener(v -> finishWithResult(v));
        // The engine starts asynchronously; onTextToSpeechInit speaks the first step once it is
        // ready.
        textToSpeech = new TextToSpeech(this, status -> onTextToSpeechInit(status));
        // Both irrigation lists load at startup, independently of the season flow.
        loadIrrigationSources();
        loadIrrigationTypes();


        instructionText.setOnClickListener(v -> onInstructionClick(v));
        seasonRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> onSeasonChanged(radioGroup, checkedId));
        submitButton.setOnClickListener(v -> onSubmitOnlineClick(v));

        // Edit mode hides offline saving; "newSurvey" shows it, and any other mode leaves the
        // layout's default visibility.
        if(screenMode.equalsIgnoreCase("edit")) {
            saveOfflineButton.setVisibility(View.GONE);
        }
        else if(screenMode.equalsIgnoreCase("newSurvey")) {
            saveOfflineButton.setVisibility(View.VISIBLE);
        }

        saveOfflineButton.setOnClickListener(v -> onSubmitOfflineClick(v));
        soilImage1View.setOnClickListener(v -> onSoilImage1Click(v));
        soilImage2View.setOnClickListener(v ->onSoilImage2Click(v));
        varietyText.setOnClickListener(v -> onVarietyClick(v));

    }

    MultiSpinnerSearch cropTypeSpinner;
    MultiSpinnerSearch cropNameSpinner;
    MultiSpinnerSearch irrigationSourceSpinner;
    MultiSpinnerSearch irrigationTypeSpinner;
    String[] cropTypeNames;

    String seasonSelection = "";
    String cropTypeSelection = "";
    String surveyDateTimeValue = "";
    String captureTimestampValue = "";
    ImageView soilImage1View;
    ImageView soilImage2View;
    LinearLayout cropTypeLayout;
    LinearLayout cropNameLayout;
    String irrigationType;

    String irrigationSource;
    private String soilImage1Base64 = "";
    private  String soilImage2Base64 = "";
    LinearLayout stepFourLayout;
    RadioGroup seasonRadioGroup;
    Button saveOfflineButton;



    /**
     * The request code is the image slot: 1 crop, 2 first soil photo, 3 second soil photo. Each
     * slot reads the photo from cameraImageUri, scales it to at most 500 pixels on a side,
     * compresses it as JPEG and starts the matching analysis.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageCaptureIntent) {
        super.onActivityResult(requestCode, resultCode, imageCaptureIntent);
        if(resultCode == RESULT_OK){
            if(requestCode==1){
                try {
                    Log.d("TAG", "onActivityResult:imageUri " +cameraImageUri);
                    Uri imageUri =  cameraImageUri;

                    if (imageUri == null) {
                        Log.d("img_stts", "onActivityResult: " + imageUri);
                        Toast.makeText(getApplicationContext(), "Error reading image file", Toast.LENGTH_LONG).show();
                        Log.i("img_stts error", "Error reading image file");
                    } else {
                        try {
                            InputStream inputStream = null;
                            try {
                                inputStream = getContentResolver().openInputStream(imageUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            Bitmap imgBitmap = BitmapFactory.decodeStream(inputStream);
                            if (inputStream != null) inputStream.close();
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            cropBitmap = scaleBitmap(imgBitmap,500);

                            // The quality comes from the image_quality preference, parsed as an
                            // int; Bitmap.compress accepts only 0 to 100.
                            cropBitmap.compress(Bitmap.CompressFormat.JPEG, Integer.parseInt(PreferenceHelper.getString(this,"image_quality")), out);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            String currentDateTime = sdf.format(new Date());
                            // Overwritten by every crop photo, so the time of the latest photo is
                            // sent with every record.
                            captureTimestampValue = currentDateTime;

                            File imageFile = new File(getRealPathFromUri(imageUri));
                            cropImagePath = getRealPathFromUri(imageUri);
                            Log.i("imageFile ", ": " + imageFile);
                            Log.i("imageFile ", ": " + cropImagePath);
                            Log.i("imageFile ", ": " + imageFile);
                            try {
                                cropImageBytes = out.toByteArray();
                                // The bytes must be set before the analysis call because
                                // analyseCropImage uploads cropImageBytes.
                                analyseCropImage();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("img_stts e", "Image Stts" + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "No image selected", Toast.LENGTH_SHORT).show();
                    Log.i("img_stts e", "Image Stts" + e.getMessage());
                }
            }
            else if(requestCode==2){
                try {
                    Log.d("TAG", "onActivityResult:imageUri " +cameraImageUri);
                    Uri imageUri =  cameraImageUri;

                    if (imageUri == null) {
                        Log.d("img_stts", "onActivityResult: " + imageUri);
                        Toast.makeText(getApplicationContext(), "Error reading image file", Toast.LENGTH_LONG).show();
                        Log.i("img_stts error", "Error reading image file");
                    } else {
                        try {

                            InputStream inputStream = null;
                            try {
                                inputStream = getContentResolver().openInputStream(imageUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            Bitmap imgBitmap = BitmapFactory.decodeStream(inputStream);
                            if (inputStream != null) inputStream.close();
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            soilImage1Bitmap = scaleBitmap(imgBitmap,500);
                            soilImage1Bitmap.compress(Bitmap.CompressFormat.JPEG, Integer.parseInt(PreferenceHelper.getString(this,"image_quality")), out);
                            soilImage1Path = getRealPathFromUri(imageUri);
                            // The soil preview appears at once, before the analysis reply arrives.
                            soilImage1View.setImageBitmap(soilImage1Bitmap);
                            try {
                                soilImage1Bytes = out.toByteArray();
                                analyseSoilImage("1");
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("img_stts e", "Image Stts" + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "No image selected", Toast.LENGTH_SHORT).show();
                    Log.i("img_stts e", "Image Stts" + e.getMessage());
                }
            }
            else if(requestCode==3){
                try {
                    Log.d("TAG", "onActivityResult:imageUri " + cameraImageUri);
                    Uri imageUri = cameraImageUri;

                    if (imageUri == null) {
                        Log.d("img_stts", "onActivityResult: " + imageUri);
                        Toast.makeText(getApplicationContext(), "Error reading image file", Toast.LENGTH_LONG).show();
                        Log.i("img_stts error", "Error reading image file");
                    } else {
                        try {

                            InputStream inputStream = null;
                            try {
                                inputStream = getContentResolver().openInputStream(imageUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            Bitmap imgBitmap = BitmapFactory.decodeStream(inputStream);
                            if (inputStream != null) inputStream.close();
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            soilImage2Bitmap = scaleBitmap(imgBitmap, 500);
                            soilImage2Bitmap.compress(Bitmap.CompressFormat.JPEG, Integer.parseInt(PreferenceHelper.getString(this,"image_quality")), out);
                            soilImage2Path = getRealPathFromUri(imageUri);
                            soilImage2View.setImageBitmap(soilImage2Bitmap);
                            try {
                                soilImage2Bytes = out.toByteArray();
                                analyseSoilImage("2");
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("img_stts e", "Image Stts" + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "No image selected", Toast.LENGTH_SHORT).show();
                    Log.i("img_stts e", "Image Stts" + e.getMessage());
                }
            }
        }
        else{
            // A cancelled capture only shows a toast; any other result that is not OK deletes the
            // MediaStore row that launchCamera created.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Request Cancelled.", Toast.LENGTH_SHORT).show();

                        }
            else {
                getContentResolver().delete(cameraImageUri, null, null);
                Toast.makeText(getApplicationContext(), "Data not getting.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The caller always receives RESULT_OK when this screen is left with Back.
        setResult(RESULT_OK, new Intent());
        finish();

        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_information_screen);
        // Stamped once when the screen opens and sent unchanged with every record.
        surveyDateTimeValue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        Log.d("TAG", "onCreate: "+surveyDateTimeValue);
        // The bundle must hold the plot list and the mode; the delete ids are read only in edit
        // mode.
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        surveyPoints = (ArrayList<PlotRecord>) bundle.getSerializable("SELECTED_ARRAY_LIST");
        screenMode = bundle.getString("mode");
        if(screenMode.equals("edit")){
            deleteIds = bundle.getStringArrayList("DELETE_RECORD_ARRAY_LIST");
        }

        // Runs last, because initViews reads surveyPoints and screenMode.
        initViews();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 101 is the code used by checkPermissions. pendingImageType still holds the slot chosen
        // before the prompt. The camera opens only once the camera permission itself is held.
        if (requestCode == 101) {
            // Permissions are checked in request order, and CAMERA comes first when it is
            // requested. The first granted entry launches the camera if CAMERA is now held. If
            // CAMERA was denied and the photo permission granted, a toast appears and the camera
            // does not open.
            for (int i = 0; i < permissions.length; i++) {
                int grantResult = grantResults[i];
                String permission = permissions[i];
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permissions", "Permission Granted: " + permission);
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        launchCamera(pendingImageType);
                        return;
                    }
                } else if (grantResult == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "Permission Not Granted", Toast.LENGTH_SHORT).show();
                    Log.d("Permissions", "Permission Denied: " + permission);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Value returned by getTodayTime; every record of the current save carries it.
     */
    private String surveyId;

    /**
     * Gets a fresh survey id from the server, then runs the online or offline save. A reply with a
     * false status starts no save and shows nothing.
     */
    public void fetchSurveyIdAndSave(final String mode) {
        CropApi apiService = RetrofitClients.appClient(this).create(CropApi.class);
        apiService.getTodayTime().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(String.valueOf(t.getMessage()).startsWith("Unable to resolve host")||String.valueOf(t.getMessage()).startsWith("timeout")){
                    showErrorDialog("Slow or No Connection!","Check Your Network Settings & try again."
                    );
                }
                else{
                    showErrorDialog("An unexpected error has occured.","Error Failure: " +  t.getMessage()

                    );
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {
                        String resp = response.body().string();
                        JSONObject obj = new JSONObject(resp);
                        String errorString = obj.getString("message");

                        boolean status = obj.optBoolean("status");
                        if (status) {
                            // The id must be stored before saving starts, because both save paths
                            // read surveyId.
                            surveyId = obj.optString("data");
                            if (mode.equalsIgnoreCase("online"))
                                saveOnline();

                            else if (mode.equalsIgnoreCase("offline"))
                                saveOffline();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    if (response.code() == 401) {
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }
        });
    }

    /**
     * Called by the crop adapter when a row wants a photo; it saves the row's values so that
     * analyseCropImage can rebuild the entry at this index once the photo is analysed.
     */
    @Override
    public void saveSurvey(int index, String cropId
            , String cropName, String kanalArea, String marlaArea, String imagePath, Bitmap bitmap, byte[] imageByteArray
            , String notesFirst, String notesSecond) {
        Log.d("TAG", "onClick:bitmap " +bitmap);
        Log.d("TAG", "onClick:imageByteArray " +imageByteArray);
        Log.d("TAG", "onClick:imagePath " +imagePath);
        cropIndex = index;
        this.cropId = cropId;
        this.cropName = cropName;
        this.kanalArea = kanalArea;
        this.marlaArea = marlaArea;
        cropImagePath= imagePath;
        cropBitmap = bitmap;
        cropImageBytes = imageByteArray;
        cropNoteOne = notesFirst;
        cropNoteTwo = notesSecond;
        onCropImageClick();
    }

    /**
     * Compresses at the image_quality preference and encodes with NO_WRAP, so the Base64 text has
     * no line breaks when it is sent as a form value.
     */
    public String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, Integer.parseInt(PreferenceHelper.getString(this,"image_quality")), byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }
}
