/*
 * Collects one crop-damage self-assessment for a single land parcel and uploads it as a multipart
 * request. initViews wires the screen: it reads the parcel extras, starts the Rabi crop load and
 * the percentage slab load, and hooks up the pickers, the camera image and the submit button.
 * Changing the season radio reloads the crop list and clears the chosen crop. The picker dialogs
 * write the user's choices into cropName, percentageName and percentageId. The camera path runs
 * checkPermissionsAndOpenCamera, then openCamera, then onActivityResult, which shrinks the photo
 * into JPEG bytes and sets imagePath; submit validates the user-entered fields, asks for
 * confirmation and calls submitForm.
 */
package com.dornelix.gfasal.citizen_module.screen;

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
import android.os.Bundle;
import android.provider.MediaStore;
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

import app.network.CropApi;
import app.network.RetrofitClients;
import app.network2.PreferenceHelper;
import com.dornelix.gfasal.R;
import listdialog.SearchableListDialog;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This screen is a survey form for one land parcel whose district, tehsil, village, muraba and
 * kharsa arrive as intent extras. The user picks a season, crop, kanal and marla area, a
 * percentage slab and a photo. The result is posted as multipart fields through saveSelfAssessment.
 */
public class FarmerSurveyFormScreen extends AppCompatActivity {
    /**
     * Labels filled from the intent extras in readIntentData. cropNameView and percentageView also
     * act as buttons that open the picker dialogs.
     */
    TextView districtView, tehsilView, villageView, kharsaView, cropNameView;
    ImageView cameraImage;
    /**
     * Season name sent to the server and compared against each crop's "season" value. initViews
     * sets it to Rabi, so it starts non-empty.
     */
    String selectedSeason = "";
    /**
     * Path read from the MediaStore DATA column for the captured photo. Submit refuses to proceed
     * while it is empty, and submitForm uses only its file name for the upload part.
     */
    private String imagePath = "";
    /**
     * Request code for the camera activity. onCameraClicked sets it to 1, the only code
     * onActivityResult handles. It is kept across the permission round trip so
     * onRequestPermissionsResult can reuse it.
     */
    private int requestCode = 1;
    /**
     * Content Uri that openCamera creates and the camera app writes into. onActivityResult reads
     * the photo from here, not from the result intent.
     */
    private Uri imageUri;
    private File imageFile;
    /**
     * Compressed JPEG bytes of the scaled photo; these bytes, not the file at imagePath, are what
     * submitForm uploads.
     */
    private byte[] imageBytes;
    /**
     * Shared by loadCrops and submitForm. It is not cancelable, so each result path of those two
     * calls dismisses it; otherwise the screen would stay blocked.
     */
    private ProgressDialog progressDialog;
    Button submitButton, cancelButton;
    LinearLayout cropLayout;
    /**
     * Scaled photo shown in cameraImage, with its longer side at 500 pixels.
     */
    Bitmap bitmap;
    RadioGroup radioGroup;
    EditText kanalArea, marlaArea;
    /**
     * Cleared and refilled in place by the loaders, and passed to the picker dialogs each time
     * they open. percentages and percentageIds are appended in the same loop, so index i of both
     * comes from the same slab entry.
     */
    private ArrayList<String> cropNames, percentages, percentageIds;
    /**
     * The user's current picks. An empty string means nothing has been chosen yet, which the
     * submit checks rely on.
     */
    private String cropName = "", percentageName = "", percentageId = "";

    // strings
    String district, tehsil, village, muraba, kharsa, districtCode, tehsilCode, villageCode, latitude, longitude;
    /**
     * Looked up after both loaders are enqueued in initViews. Retrofit delivers the callbacks on
     * the main thread after initViews returns, so this is set before loadPercentages enables it.
     */
    TextView percentageView;

    /**
     * Inserts an empty image entry into MediaStore to obtain a Uri, then asks a camera app to
     * write the full-size photo there. The outcome arrives in onActivityResult under the given
     * request code.
     */
    private void openCamera(int requestCode) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Clears the crop list and the picked crop, then fetches every crop and keeps only the
     * commodity names whose season matches exactly. For example, "Zaid Rabi" entries do not match
     * "Rabi". The list stays empty until the response arrives.
     */
    private void loadCrops(String season) {
        cropNames.clear();
        // A crop picked for another season is not in this season's list.
        cropName = "";
        cropNameView.setText("");

        progressDialog.show();
        // getCropAllData returns all seasons at once; the season filtering happens on the client
        // in the loop below.
        RetrofitClients.appClient(this).create(CropApi.class).getCropAllData().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Log.i("Resp onFailure: ", t.getMessage() + "");
                // String.valueOf turns a null message into "null", so the prefix checks cannot
                // throw. DNS failures and timeouts get the network toast; anything else shows the
                // raw message.
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showError("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showError("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // A body without a "message" key throws JSONException here. That lands in
                        // the catch below, which dismisses the dialog and shows an error toast.
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        String message = jsonObject.getString("message");
                        boolean status = jsonObject.optBoolean("status");
                        progressDialog.dismiss();

                        // The list is accepted only when the message equals "sucess" (case
                        // ignored) and status is true. Otherwise the server message is shown, and
                        // the crop picker's enabled state is left as it was.
                        if (message.equalsIgnoreCase("sucess")) {
                            if (status) {

                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject cropJson = jsonArray.getJSONObject(i);
                                    // The comparison is exact and case-sensitive.
                                    if ((cropJson.optString("season").equals(season))) {
                                        cropNames.add(cropJson.optString("commodity_name"));
                                    }

                                }
                                // The crop picker is enabled only after a list has been loaded
                                // successfully.
                                cropNameView.setEnabled(true);

                            } else {
                                Toast.makeText(FarmerSurveyFormScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            Toast.makeText(FarmerSurveyFormScreen.this, "" + message, Toast.LENGTH_SHORT).show();


                        }

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Log.i("Resp Exc: ", e.getMessage() + "");
                        showError("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else if (response.code() == 404) {
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", response.code() + "");
                    showError("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                } else {
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", response.code() + "");
                    showError("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                }
            }
        });

    }

    /**
     * Clears both slab lists and fetches all slabs. Unlike loadCrops it shows no progress dialog
     * of its own, and it is called only once, from initViews.
     */
    private void loadPercentages() {
        percentages.clear();
        percentageIds.clear();

        RetrofitClients.appClient(this).create(CropApi.class).getAllKharabaPercentage("YOUR_API_KEY").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("Resp onFailure: ", t.getMessage() + "");
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showError("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showError("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        String message = jsonObject.getString("message");
                        boolean status = jsonObject.optBoolean("status");

                        // Same acceptance rule as the crop load: message "sucess" (case ignored)
                        // and status true.
                        if (message.equalsIgnoreCase("sucess")) {
                            if (status) {

                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject slabJson = jsonArray.getJSONObject(i);
                                    // optString returns "" for a missing key. An entry without an
                                    // id therefore still adds one element to each list, so the two
                                    // lists keep the same length.
                                    percentages.add(slabJson.optString("PercentageSlab"));
                                    percentageIds.add(slabJson.optString("PercentageSlabID"));

                                }
                                percentageView.setEnabled(true);

                            } else {
                                Toast.makeText(FarmerSurveyFormScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            Toast.makeText(FarmerSurveyFormScreen.this, "" + message, Toast.LENGTH_SHORT).show();


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("Resp Exc: ", e.getMessage() + "");
                        showError("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else if (response.code() == 404) {
                    Log.i("Resp Exc: ", response.code() + "");
                    showError("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                } else {
                    Log.i("Resp Exc: ", response.code() + "");
                    showError("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                }
            }
        });
    }

    /**
     * Copies the parcel fields from the extras; any missing extra leaves its field null. Names go
     * to the labels, while codes and coordinates are used only in submitForm. A null name is
     * displayed as the text "null" through string concatenation.
     */
    private void readIntentData() {
        Intent getExtrasData = getIntent();
        district = getExtrasData.getStringExtra("dis_name_string");
        tehsil = getExtrasData.getStringExtra("tehsil_name_string");
        village = getExtrasData.getStringExtra("village_name_string");
        kharsa = getExtrasData.getStringExtra("kharsa_name_string");
        muraba = getExtrasData.getStringExtra("muraba_name_string");
        districtCode = getExtrasData.getStringExtra("dis_code_string");
        tehsilCode = getExtrasData.getStringExtra("tehsil_code_string");
        villageCode = getExtrasData.getStringExtra("village_code_string");
        longitude = getExtrasData.getStringExtra("longitude_string");
        latitude = getExtrasData.getStringExtra("latitude_string");
        Log.d("TAG", "getExtrasData: " + district);

        districtView.setText("जिले का नाम -" + district);
        tehsilView.setText("तहसील का नाम -" + tehsil);
        villageView.setText("गांव का नाम -" + village);
        // Muraba and kharsa are joined with "//", so muraba 12 and kharsa 7 display as "12//7".
        kharsaView.setText("मुरबा खसरा नंबर -" + muraba + "//" + kharsa);

    }

    /**
     * Returns the DATA column of the cursor's first row. If the query returns a null cursor, it
     * falls back to the Uri's own path.
     */
    private String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(proj[0]);
            String realPath = cursor.getString(index);
            cursor.close();
            return realPath;
        }
    }

    /**
     * Returns a bitmap whose longer side equals targetSize. The input bitmap is not recycled here.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetSize) {
        // Get the original dimensions of the Bitmap
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        // Calculate the new dimensions while maintaining the aspect ratio
        int newWidth, newHeight;
        // The longer side is set to targetSize and the other side scales with it. 4000x3000 at 500
        // gives aspect 1.333 and 500x375. 3000x4000 gives aspect 0.75 and 375x500. A square gives
        // 500x500. Images smaller than targetSize are scaled up, so 200x100 becomes 500x250.
        float aspectRatio = (float) originalWidth / originalHeight;

        if (aspectRatio > 1) {
            // Landscape orientation
            newWidth = targetSize;
            // The cast truncates, so 3000x2000 at 500 gives 500 / 1.5 = 333.33, stored as 333.
            newHeight = (int) (targetSize / aspectRatio);
        } else {
            // Portrait or square orientation
            newHeight = targetSize;
            newWidth = (int) (targetSize * aspectRatio);
        }

        // Create a new scaled Bitmap
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Order matters here. The lists must exist before loadCrops and loadPercentages touch them.
     * progressDialog must be built before loadCrops calls show. The views must be found before
     * readIntentData writes the labels.
     */
    private void initViews() {
        districtView = findViewById(R.id.district_name);
        cancelButton = findViewById(R.id.cancel_damage_crop);
        submitButton = findViewById(R.id.submit_damage_crop);
        cameraImage = findViewById(R.id.camera_image_farmer);
        tehsilView = findViewById(R.id.tehsil_name);
        villageView = findViewById(R.id.village_name);
        kharsaView = findViewById(R.id.kharsa_muraba_name);
        cropLayout = findViewById(R.id.farmer_crop_name_layout);
        cropNameView = findViewById(R.id.spinner_crop_name);
        kanalArea = findViewById(R.id.kanal_area_edit_text_farmer);
        marlaArea = findViewById(R.id.marla_area_edit_text_farmer);
        radioGroup = findViewById(R.id.groupradio);
        percentages = new ArrayList<>();
        percentageIds = new ArrayList<>();
        cropNames = new ArrayList<>();
        // The button is checked before the listener is attached, so no change callback fires here.
        // The Rabi load is started explicitly below instead.
        radioGroup.check(R.id.radia_id1);

        readIntentData();
        // progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("लोड हो रहा है");
        progressDialog.setTitle("कृपया प्रतीक्षा करें");
        progressDialog.setCancelable(false);

        // Each season change sets selectedSeason and reloads that season's crops. Through
        // loadCrops this also clears any crop already picked.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radia_id1) {
                    selectedSeason = "Rabi";
                    loadCrops(selectedSeason);
                } else if (checkedId == R.id.radia_id2) {
                    selectedSeason = "Kharif";
                    loadCrops(selectedSeason);
                } else if (checkedId == R.id.radia_id3) {
                    selectedSeason = "Zaid Rabi";
                    loadCrops(selectedSeason);
                }

            }
        });

        // Initial load, matching the pre-checked Rabi button.
        selectedSeason = "Rabi";
        loadCrops("Rabi");
        loadPercentages();

        cancelButton.setOnClickListener(this::onBackClicked);
        percentageView = findViewById(R.id.spinner_crop_percentage);
        percentageView.setOnClickListener(this::showPercentageDialog);
        cropNameView.setOnClickListener(this::showCropDialog);
        cameraImage.setOnClickListener(this::onCameraClicked);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order, and the first empty value shows its Hindi toast and
                // stops. Kanal and marla are only checked for being non-empty; they are sent
                // exactly as typed.
                if (selectedSeason.isEmpty()) {
                    Toast.makeText(FarmerSurveyFormScreen.this, "फसल के मौसम का चयन करें", Toast.LENGTH_SHORT).show();
                } else if (cropName.isEmpty()) {
                    Toast.makeText(FarmerSurveyFormScreen.this, "फसल का चयन करें", Toast.LENGTH_SHORT).show();
                } else if (kanalArea.getText().toString().isEmpty()) {
                    Toast.makeText(FarmerSurveyFormScreen.this, "कनाल क्षेत्र भरो", Toast.LENGTH_SHORT).show();
                } else if (marlaArea.getText().toString().isEmpty()) {
                    Toast.makeText(FarmerSurveyFormScreen.this, "मरला क्षेत्र भरो", Toast.LENGTH_SHORT).show();
                } else if (percentageName.isEmpty()) {
                    Toast.makeText(FarmerSurveyFormScreen.this, "नुकसान प्रतिशत चुनें", Toast.LENGTH_SHORT).show();
                } else if (imagePath.isEmpty()) {
                    Toast.makeText(FarmerSurveyFormScreen.this, "फोटो संलग्न करें", Toast.LENGTH_SHORT).show();

                } else {
                    // alert for final
                    AlertDialog.Builder builder = new AlertDialog.Builder(FarmerSurveyFormScreen.this);
                    builder.setMessage("क्या आप यह जानकारी सबमिट करना चाहते हैं?");
                    builder.setCancelable(false);
                    // submitForm runs only from the positive button. The negative button just
                    // closes the dialog and leaves the form filled in.
                    builder.setPositiveButton("हाँ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitForm();
                        }
                    });
                    builder.setNegativeButton("नहीं", (dialog, which) -> {
                        dialog.cancel();
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle("कृपया पुष्टि करें");
                    alertDialog.show();


                }
            }
        });


    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * position must be a valid index into percentages. The matching id is then read from the
     * parallel percentageIds list.
     */
    private void onPercentageSelected(String item, int position) {
        percentageName = item;
        percentageId = percentageIds.get(position);
        percentageView.setText(item);
    }

    private void showPercentageDialog(View v) {
        SearchableListDialog searchableListDialog = new SearchableListDialog(this, percentages, "कृपया क्षति प्रतिशत का चयन करें");

        searchableListDialog.setListener((String item, int position) -> {
            onPercentageSelected(item, position);
        });
        searchableListDialog.show();
    }

    /**
     * Only the crop name is kept; the crop list carries no ids.
     */
    private void onCropSelected(String item, int position) {
        cropName = item;
        cropNameView.setText(item);
    }

    private void showCropDialog(View v) {
        SearchableListDialog searchableListDialog = new SearchableListDialog(this, cropNames, "कृपया फसल का नाम चुनें ");

        searchableListDialog.setListener((String item, int position) -> {
            onCropSelected(item, position);
        });
        searchableListDialog.show();
    }

    private void onCameraClicked(View view) {
        requestCode = 1;
        checkPermissionsAndOpenCamera();
    }

    /**
     * Only the message is shown, as a short toast; the title is not displayed.
     */
    private void showError(String title, String message) {
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps each form value as a text part with media type multipart/form-data and posts them,
     * together with the photo bytes, in one call.
     */
    private void submitForm() {
        progressDialog.show();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The sent timestamp is the current local time moved back by five hours and thirty
        // minutes; 14:00 becomes 08:30.
        calendar.add(Calendar.HOUR, -5);
        calendar.add(Calendar.MINUTE, -30);
        String currentDateTime = dateFormat.format(calendar.getTime());
        Date currentDate = new Date();
        // The year comes from the shifted calendar. At 03:00 on 1 January, the shift lands on the
        // previous day, so the previous year is sent.
        int year = calendar.get(Calendar.YEAR);

        // Mobile number and farmer name are read from stored preferences rather than from this
        // form.
        RequestBody mobileNoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), PreferenceHelper.getString(this, "farmer_number"));
        RequestBody farmerNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), PreferenceHelper.getString(this, "login_farmer_name"));
        RequestBody cropDate = RequestBody.create(MediaType.parse("multipart/form-data"), currentDateTime);
        RequestBody keyRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "YOUR_API_KEY");
        RequestBody seasonRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), selectedSeason);
        RequestBody cropNameRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), cropName);
        RequestBody kanalAreaRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), kanalArea.getText().toString());
        RequestBody marlaAreaRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), marlaArea.getText().toString());
        RequestBody districtCodeRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), districtCode);
        RequestBody tehsilCodeRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), tehsilCode);
        RequestBody villageCodeRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), villageCode);
        RequestBody districtRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), district);
        RequestBody tehsilRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), tehsil);
        RequestBody villageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), village);
        RequestBody latitudeRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), latitude);
        RequestBody longitudeRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), longitude);
        RequestBody kharsaRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), kharsa);
        RequestBody murabaRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), muraba);
        RequestBody percentageIDRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), percentageId);
        RequestBody yearRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(year));

        MultipartBody.Part multipartBody = null;
        // The image part carries imageBytes under the form field "image", with the name of the
        // file at imagePath as its file name.
        if (imagePath != null) {
            File imageFile = new File(imagePath);
            RequestBody imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageBytes);
            multipartBody = MultipartBody.Part.createFormData("image", imageFile.getName(), imageRequestBody);
        }

        // Every argument is a RequestBody, so the compiler cannot catch two swapped fields. The
        // order here must match the parameter order of saveSelfAssessment.
        RetrofitClients.appClient(this).create(CropApi.class).saveSelfAssessment(seasonRequestBody,
                cropNameRequestBody,
                kanalAreaRequestBody,
                marlaAreaRequestBody,
                districtCodeRequestBody,
                districtRequestBody,
                tehsilCodeRequestBody,
                tehsilRequestBody,
                villageCodeRequestBody,
                villageRequestBody,
                mobileNoRequestBody,
                farmerNameBody,
                yearRequestBody,
                latitudeRequestBody,
                longitudeRequestBody,
                murabaRequestBody,
                kharsaRequestBody,
                percentageIDRequestBody,
                multipartBody
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("Resp onFailure: ", t.getMessage() + "");
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    progressDialog.dismiss();
                    showError("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    progressDialog.dismiss();
                    showError("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        progressDialog.dismiss();
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        Log.d("Resp: ", jsonObject + "");
                        String message = jsonObject.getString("message");
                        boolean status = jsonObject.optBoolean("status");
                        // Only status is checked here, not the message. On true, a success toast
                        // is shown and finish closes the screen. Otherwise the server message is
                        // shown and the form stays filled for another try.
                        if (status) {
                            Toast.makeText(FarmerSurveyFormScreen.this, "Data Insert Successfully", Toast.LENGTH_SHORT).show();
                            finish();

                        } else {
                            Toast.makeText(FarmerSurveyFormScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Log.i("Resp Exc: ", e.getMessage() + "");
                        showError("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else if (response.code() == 401) {
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", response.code() + "");
                    showError("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                } else {
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", response.code() + "");
                    showError("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                }
            }
        });
    }

    /**
     * Collects each of the four permissions (camera, storage, fine and coarse location) that is
     * not yet granted and requests them together under code 101. If all four are already held, it
     * opens the camera straight away.
     */
    private void checkPermissionsAndOpenCamera() {
        // Check camera, storage and location permissions
        int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int locationPermission=ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission=ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        // If any permissions are needed, request them
        if (!listPermissionsNeeded.isEmpty()) {
            // The outcome arrives in onRequestPermissionsResult, which is the path that opens the
            // camera after the request.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 101);
        } else {
            // If permissions are already granted, open the camera
            openCamera(requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InputStream inputStream = null;

        // A RESULT_OK with any request code other than 1 is ignored.
        if (resultCode == RESULT_OK) {
            // Handle request codes
            if (requestCode == 1) { // Camera request code
                try {
                    if (imageUri != null) {
                        try {
                            try {
                                inputStream = getContentResolver().openInputStream(imageUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            // Compress the image as a JPEG based on the selected/captured image.
                            // The size is read first, so the photo is decoded at a power-of-two
                            // sample no smaller than the 500-pixel target, not at full resolution.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(inputStream, null, options);
                            inputStream.close();
                            options.inJustDecodeBounds = false;
                            // For 3000x2000, this gives 3000 / 500 = 6. The decoder rounds that
                            // down to 4 and produces 750x500, which scaleBitmap then turns into
                            // 500x333.
                            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 500);
                            inputStream = getContentResolver().openInputStream(imageUri);
                            Bitmap bm = BitmapFactory.decodeStream(inputStream, null, options);
                            inputStream.close();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap = scaleBitmap(bm, 500);
                            // Quality 100 keeps the JPEG at full quality; the byte size is limited
                            // by the 500-pixel scaling, not by compression.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            cameraImage.setImageBitmap(bitmap);
                            // Both the file and the path come from the same DATA lookup, so the
                            // MediaStore is queried twice.
                            imageFile = new File(getRealPathFromUri(imageUri));
                            imagePath = getRealPathFromUri(imageUri);
                            Log.i("imageFile ", ": " + imageFile);

                            try {
                                imageBytes = stream.toByteArray();
                                Log.i("img_byt_1 ", ": " + imageBytes);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error reading image file", Toast.LENGTH_LONG).show();
                            Log.i("img_stts e", "Image Stts" + e.getMessage());
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Error reading image file", Toast.LENGTH_LONG).show();
                        Log.i("img_stts error", "Error reading image file");
                        return;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "No image selected", Toast.LENGTH_SHORT).show();
                    Log.i("img_stts e", "Image Stts" + e.getMessage());
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), "Request Cancelled.", Toast.LENGTH_SHORT).show();
            Log.i("img_stts Cancelled", "Request Cancelled");
        } else {
            // Any other result code deletes the MediaStore entry that openCamera inserted for this
            // capture.
            getContentResolver().delete(imageUri, null, null);
            Toast.makeText(getApplicationContext(), "Data not getting.", Toast.LENGTH_SHORT).show();
            Log.i("img_stts DataNtGetting", "Data not getting" + imageUri);
        }
    }

    /**
     * initViews must run after setContentView, because it looks up views from the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmer_survey_form_screen);
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the batch requested by checkPermissionsAndOpenCamera (code 101) is handled here;
        // other request codes go to the superclass.
        if (requestCode == 101) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    // The first granted entry opens the camera, and the break stops the loop
                    // there. The camera therefore opens at most once per result, and only once the
                    // camera permission itself is held.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) continue;
                    // this.requestCode is the camera code stored by onCameraClicked, as distinct
                    // from the method parameter, which is 101 here.
                    openCamera(this.requestCode);
                    break;
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Log.d("Permissions", "Permission Denied: " + permissions[i]);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
