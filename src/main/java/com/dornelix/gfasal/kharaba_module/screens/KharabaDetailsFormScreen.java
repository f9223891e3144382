/*
 * Records a crop-damage assessment for one land-crop record. onCreate reads the record id from the
 * launching intent, wires the views, loads the farmer's details and the damage-slab and crop lists
 * from the server, and each onResume tries to take one GPS reading. The user picks a damage
 * percentage, says whether the crop was sown again (and which crop), and may attach a gallery or
 * camera photo, which is scaled, JPEG-compressed and Base64-encoded. Submit validates the shared
 * fields (slab id, coordinates, sown-again choice, crop id) that the callbacks fill in, posts them
 * as JSON and closes the screen when the server reports success.
 */
package com.dornelix.gfasal.kharaba_module.screens;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dornelix.gfasal.R;

import app.network2.LocationHelper;
import app.network2.PreferenceHelper;
import app.network2.SnackbarHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import listdialog.SearchableListDialog;

import app.network.KshatiPurtiApi;
import app.network.RetrofitClients;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The LocationHelper listener callbacks below only log or do nothing; the coordinates used on
 * submit come from the fused location client in requestLocation.
 */
public class KharabaDetailsFormScreen extends AppCompatActivity implements LocationHelper.LocationListener {
    /**
     * Holds the JPEG bytes of the last decoded image, compressed at the preference quality; the
     * upload sends imageBase64, not these bytes.
     */
    private byte[] imageBytes = null;
    /**
     * Parallel to slabIds: the name at index i belongs to the id at index i. Both lists are filled
     * in server order by loadSlabAndCommodityMasters.
     */
    private ArrayList<String> slabNames;
    /**
     * The damage dialog reports a position, and onDamagePercentageSelected uses that position as
     * an index into this list.
     */
    private ArrayList<String> slabIds;
    private ProgressDialog progressDialog;
    ImageView cameraImage;
    TextView khasraText;
    TextView patwariPercentageText;
    TextView kanungoPercentageText;
    TextView croPercentageText;
    TextView sdmPercentageText;
    TextView dcPercentageText;
    /**
     * Parallel to commodityIds, filled together in loadSlabAndCommodityMasters and indexed by the
     * position the crop dialog reports.
     */
    private ArrayList<String> commodityNames;
    private ArrayList<String> commodityIds;
    TextView farmerSlabText;
    TextView farmerNameMobileText;
    TextView sownAreaText;
    TextView kharabaDateText;
    TextView damageReasonText;
    TextView cropNameText;
    /**
     * Its checked-change listener sets cropSownAgain to "1" or "0". It starts with nothing
     * checked, so cropSownAgain stays "" until the user chooses.
     */
    RadioGroup cropSownAgainGroup;
    /**
     * These four values are set from the first Payload entry when fetchFarmerDetails succeeds, and
     * stay null until then.
     */
    String farmerName;
    String farmerMobile;
    String farmerSlab;
    String khasra;
    String kharabaDate;
    TextView cropPercentageText;
    Button submitButton;
    Button cancelButton;
    LinearLayout parentLayout;
    private LocationHelper locationHelper;
    private LocationRequest locationRequest;
    /**
     * Set once the location permission or the GPS settings have been asked for, so that a refusal,
     * which resumes the screen, is not asked again on every resume.
     */
    private boolean locationPermissionAsked, gpsEnableAsked;
    /**
     * Both stay 0.0 until the fused location callback stores a reading. onSubmitClicked treats
     * exactly 0.0 for both as "no location yet".
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * Stays "" until a picked or captured image is encoded, and is sent unchanged as the Image
     * field, so a submit without a photo sends an empty string.
     */
    String imageBase64 = "";
    /**
     * launchCamera is called with pickSource, which is 1, so a camera result arrives in
     * onActivityResult under this code.
     */
    private static final int IMAGE_REQUEST_CODE = 1;
    /**
     * Serves twice: as the gallery chooser's activity request code and as the permission request
     * code when gallery read access is missing.
     */
    private static final int IMAGE_PICK_CODE = 20;
    Bitmap bitmap;
    private Uri imageUri;
    private File imageFile;
    /**
     * Passed to startResolutionForResult in checkGpsSettings. onActivityResult has no RESULT_OK
     * branch for this value.
     */
    private final int requestCode = 2;
    /**
     * The order matters: the dialog handler treats index 0 as the gallery and index 1 as the
     * camera.
     */
    final String[] imageSourceOptions = {"गैलरी से चुनें", "कैमरे से फोटो खींचो"};

    private final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * An empty string means "not chosen". onSubmitClicked checks damageSlabId and selectedCropId
     * for emptiness. landCropId and villageCode are replaced in onCreate by the intent extras,
     * which are null when an extra is absent.
     */
    private String landCropId = "", villageCode = "",  damageSlabId = "", selectedCropId = "";
    private String imagePath="";
    /**
     * Holds "" before any choice, "1" for sown again and "0" for not sown. onSubmitClicked
     * branches on exactly these values.
     */
    private String cropSownAgain = "";
    /**
     * Used as the camera's activity request code. It equals IMAGE_REQUEST_CODE, which is what
     * routes the result to the camera branch of onActivityResult.
     */
    private int pickSource = 1;

    /**
     * Inserts an empty MediaStore image row to get a content Uri, then asks the camera app to
     * write the full-size photo there. The result is read back through the imageUri field in
     * onActivityResult, so that field must keep this Uri until the result returns.
     */
    private void launchCamera(int requestCode) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        // insert can return null. The camera branch of onActivityResult checks imageUri for null
        // and shows "Error reading image file" in that case.
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Clears all four lists before the request so a repeated call rebuilds them instead of
     * appending duplicates. The request is asynchronous: the lists stay empty, and the two
     * selectors keep their state, until onResponse succeeds.
     */
    private void loadSlabAndCommodityMasters() {
        commodityNames.clear();
        commodityIds.clear();
        slabNames.clear();
        slabIds.clear();

        RetrofitClients.kshatiPurtiClient().create(KshatiPurtiApi.class)
                .getMasterData()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.i("Resp onFailure: ", t.getMessage());
                        // String.valueOf turns a null message into "null", so startsWith cannot
                        // throw. A message starting with either prefix gets the network text;
                        // anything else gets the generic error text.
                        if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") ||
                                String.valueOf(t.getMessage()).startsWith("timeout")) {
                            showErrorMessage("Slow or No Connection!",
                                    "Check Your Network Settings & try again.");
                        } else {
                            showErrorMessage("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                // string() consumes the response body, so it is read once into
                                // strResp and parsed from there.
                                final String strResp = response.body().string();
                                JSONObject jsonObjRes = new JSONObject(strResp);
                                // getString throws when "message" is missing. The catch below then
                                // shows the exception text instead of the lists loading.
                                final String message_status = jsonObjRes.getString("message");
                                final boolean status = jsonObjRes.optBoolean("success");
                                if (status) {
                                    // A missing Payload or missing arrays make these opt calls
                                    // return null. The loops then throw a NullPointerException,
                                    // which the catch reports as an unexpected error.
                                    JSONObject payload = jsonObjRes.optJSONObject("Payload");
                                    JSONArray slabMasters = payload.optJSONArray("SlabMasters");
                                    JSONArray commodityMasters = payload.optJSONArray("commodityMasters");
                                    // Names and ids are appended in the same pass, which keeps the
                                    // two lists index-aligned. For example, the third slab object
                                    // supplies both slabNames.get(2) and slabIds.get(2).
                                    for (int i = 0; i < slabMasters.length(); i++) {
                                        JSONObject object = slabMasters.getJSONObject(i);
                                        slabNames.add(object.optString("PercentageSlab"));
                                        slabIds.add(object.optString("PercentageSlabID"));
                                    }
                                    for (int i = 0; i < commodityMasters.length(); i++) {
                                        JSONObject object = commodityMasters.getJSONObject(i);
                                        commodityNames.add(object.optString("CommodityName"));
                                        commodityIds.add(object.optString("CommodityId"));
                                    }
                                    // The two selectors are enabled here, after both lists have
                                    // been filled, so any dialog opened from them has entries.
                                    cropPercentageText.setEnabled(true);
                                    cropNameText.setEnabled(true);

                                } else {
                                    Toast.makeText(KharabaDetailsFormScreen.this, message_status, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("Resp Exc: ", e.getMessage());
                                showErrorMessage("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                            }

                        } else {
                            if (response.code() == 404) {
                                Log.i("Resp Exc: ", String.valueOf(response.code()));
                                showErrorMessage("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                            } else {
                                Log.i("Resp Exc: ", String.valueOf(response.code()));
                                showErrorMessage("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                            }
                        }
                    }
                });
    }

    /**
     * Either asks for fine location or, with permission held and the GPS provider on, registers a
     * one-shot fused location callback. locationRequest must already exist; onCreate builds it in
     * createLocationRequest before the first onResume calls this method.
     */
    private void requestLocation() {
        // Check location permission
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Only fine location is asked for here, and only once. The grant is not handled in
            // onRequestPermissionsResult; the fix is taken on the next onResume, after the prompt
            // closes.
            if (!locationPermissionAsked) requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
            // The flag is set even when the prompt is skipped, so after one refusal later resumes
            // go through this branch silently.
            locationPermissionAsked = true;
        } else {
            boolean isGPSEnabled = isGpsEnabled();
            if (isGPSEnabled) {
                // The callback runs on the main looper, so it can write latitude and longitude and
                // show a toast without any thread hand-off.
                LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(locationRequest, new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        super.onLocationResult(locationResult);

                        // Remove location updates to avoid multiple callbacks
                        LocationServices.getFusedLocationProviderClient(KharabaDetailsFormScreen.this).removeLocationUpdates(this); // Use the same callback instance
                        if (locationResult != null && locationResult.getLocations().size() > 0) {
                            // The last entry in the batch is the newest reading. With three
                            // locations delivered, index 2 is used.
                            int latestLocationIndex = locationResult.getLocations().size() - 1;
                            latitude = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                            longitude = locationResult.getLocations().get(latestLocationIndex).getLongitude();

                            Log.d("taf" + latitude, String.valueOf(longitude));

                        } else {
                            Toast.makeText(KharabaDetailsFormScreen.this, "Location seems null", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, Looper.getMainLooper());

            } else {
                Toast.makeText(this, "Location seems disabled, Enable GPS.", Toast.LENGTH_SHORT).show();
                // The settings check may show the system dialog to turn GPS on, once. The fix
                // itself is taken by requestLocation on the next resume.
                if (!gpsEnableAsked) checkGpsSettings();
                // Like locationPermissionAsked, this is set unconditionally, so the settings check
                // runs at most once per activity instance.
                gpsEnableAsked = true;
            }
        }
    }

    /**
     * Reads the display name from the content provider, copies the content into a cache-directory
     * file with that base name, and returns the file's path. Copy errors are only logged, and the
     * path is returned either way, so the file may be missing or partial.
     */
    public static String copyUriToCache(Context context, Uri uri) {
        String fileName;
        String fileSize;

        ContentResolver contentResolver = context.getContentResolver();
        Cursor returnCursor = contentResolver.query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

        returnCursor.moveToFirst();
        fileName = returnCursor.getString(nameIndex);
        fileSize = Long.toString(returnCursor.getLong(sizeIndex));
        returnCursor.close();

        // toCacheFileName can throw IllegalArgumentException here, outside the try. In
        // onActivityResult that exception is caught by the gallery branch's catch.
        File file = new File(context.getCacheDir(), toCacheFileName(fileName));

        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(file);

            // The buffer is the reported available byte count, capped at 1 MiB. For example,
            // 300000 available bytes gives a 300000-byte buffer, 5 MB gives 1048576, and 0 gives
            // the full 1048576.
            final int bufferSize = 1024 * 1024;  // Giving maximum buffer size.
            final int available = inputStream.available();  // finds the remaining number of bytes that can be read.
            int bytesRead = -1;

            // creating byte buffer with minimum of the available bytes and the bufferSize; full size when none are reported.
            byte[] buffers = new byte[available > 0 ? Math.min(available, bufferSize) : bufferSize];

            // read returns -1 at end of stream. Only the bytesRead prefix of the buffer is
            // written, because the last read usually fills it only partly.
            while ((bytesRead = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, bytesRead); // writing the buffer to the outputStream.
            }

            Log.e("File Size", "Size " + file.length());
            inputStream.close();
            outputStream.close();
            Log.e("File Path", "Path " + file.getPath());
            Log.e("File Size", "Size " + file.length());
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return file.getPath();
    }

    /**
     * Keeps only the last path segment, so a display name like "a/b/photo.jpg" becomes "photo.jpg"
     * and the copy stays directly inside the cache directory. Null, empty, "." and ".." names
     * throw instead of producing a directory path.
     */
    private static String toCacheFileName(String displayName) {
        String baseName = displayName == null ? "" : new File(displayName).getName();
        if (baseName.isEmpty() || baseName.equals(".") || baseName.equals("..")) {
            throw new IllegalArgumentException("Invalid file name: " + displayName);
        }
        return baseName;
    }

    /**
     * Shows the progress dialog and posts UserId (from preferences) and LandCropID to the
     * village-wise detail endpoint. Every callback path dismisses the dialog. The farmer fields
     * and text views are filled only when success is true and the message matches "Data loaded
     * successfully." ignoring case.
     */
    private void fetchFarmerDetails() {
        Log.d("TAG", "getFilledDamageDetails: " + landCropId);
        progressDialog.show();
        KshatiPurtiApi apiService =
                RetrofitClients
                        .kshatiPurtiClient().create(KshatiPurtiApi.class);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserId", PreferenceHelper.getString(this, "patwari_mobile_number"));
            jsonObject.put("LandCropID", landCropId);
            apiService.getCropLossVillageWiseDetail(jsonObject.toString()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {

                    // The three branches differ only in message spacing; each dismisses the dialog
                    // before showing the red snackbar, so the screen is not left blocked by the
                    // non-cancelable dialog.
                    if (String.valueOf(throwable.getMessage()).startsWith("Unable to resolve host")) {
                        progressDialog.dismiss();
                        SnackbarHelper.show(KharabaDetailsFormScreen.this, parentLayout, "Please try again later " + throwable.getMessage(), R.color.red);
                    } else if (String.valueOf(throwable.getMessage()).startsWith("timeout")) {
                        progressDialog.dismiss();
                        SnackbarHelper.show(KharabaDetailsFormScreen.this, parentLayout, "Please try again later" + throwable.getMessage(), R.color.red);
                    } else {
                        progressDialog.dismiss();
                        SnackbarHelper.show(KharabaDetailsFormScreen.this, parentLayout, "Please try again later" + throwable.getMessage(), R.color.red);
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {

                        try {
                            final String strResp = response.body().string();
                            JSONObject jsonObjRes = new JSONObject(strResp);
                            Log.d("Resp: ", String.valueOf(jsonObjRes));
                            final String message = jsonObjRes.optString("message");
                            final boolean status = jsonObjRes.optBoolean("success");
                            // Dismissed before the status checks so all three parsed outcomes
                            // close the dialog. The catch dismisses it separately for parse
                            // failures.
                            progressDialog.dismiss();
                            if (status) {
                                if (message.equalsIgnoreCase("Data loaded successfully.")) {
                                    Toast.makeText(KharabaDetailsFormScreen.this, message, Toast.LENGTH_SHORT).show();
                                    JSONArray parentContainer = jsonObjRes.optJSONArray("Payload");
                                    // Only the first Payload entry is read. An empty or missing
                                    // array leaves insideObject null, and the next line throws
                                    // into the catch below.
                                    JSONObject insideObject = parentContainer.optJSONObject(0);
                                    farmerName = insideObject.optString("NameEng");
                                    farmerMobile = insideObject.optString("Mobile");
                                    farmerSlab = insideObject.optString("FarmerSlab");
                                    kharabaDate = insideObject.optString("KharabaDate");

                                    if (!Objects.isNull(insideObject.optString("Khasra"))) {
                                        khasra = insideObject.optString("Khasra");
                                    }
                                    farmerNameMobileText.setText(farmerName + "\n" + farmerMobile);
                                    sownAreaText.setText(insideObject.optString("SownAreaInAcres"));
                                    // Keeps the text before the first 'T', so a date-time value
                                    // like "YYYY-MM-DDThh:mm:ss" shows as "YYYY-MM-DD". A value
                                    // without 'T' is shown whole.
                                    kharabaDateText.setText(insideObject.optString("KharabaDate").split("T")[0]);
                                    damageReasonText.setText(insideObject.optString("Reason"));
                                    farmerSlabText.setText(insideObject.optString("FarmerSlab"));
                                    khasraText.setText(insideObject.optString("Khasra"));

                                    // For a JSON null, optString returns the text "null". These
                                    // checks then leave each level's view with its layout text
                                    // instead of showing "null".
                                    if (!"null".equals(insideObject.optString("PatwariSlab")))
                                        patwariPercentageText.setText(insideObject.optString("PatwariSlab"));
                                    if (!"null".equals(insideObject.optString("KanungoSlab")))
                                        kanungoPercentageText.setText(insideObject.optString("KanungoSlab"));
                                    if (!"null".equals(insideObject.optString("CROSlab")))
                                        croPercentageText.setText(insideObject.optString("CROSlab"));
                                    if (!"null".equals(insideObject.optString("SDMSlab")))
                                        sdmPercentageText.setText(insideObject.optString("SDMSlab"));
                                    if (!"null".equals(insideObject.optString("DCSlab")))
                                        dcPercentageText.setText(insideObject.optString("DCSlab"));

                                } else {
                                    Toast.makeText(KharabaDetailsFormScreen.this, message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(KharabaDetailsFormScreen.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            SnackbarHelper.show(KharabaDetailsFormScreen.this, parentLayout, e.getMessage(), R.color.red);
                        }
                    } else {
                        if (response.code() == 401) {
                            progressDialog.dismiss();
                            SnackbarHelper.show(KharabaDetailsFormScreen.this, parentLayout, "Please try again later" + response.code(), R.color.red);
                            Log.i("Resp Exc: ", String.valueOf(response.code()));
                        } else {
                            progressDialog.dismiss();
                            SnackbarHelper.show(KharabaDetailsFormScreen.this, parentLayout, "Please try again later" + response.code(), R.color.red);
                            Log.i("Resp Exc: ", String.valueOf(response.code()));
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Covers only errors while building the request JSON. Failures inside the asynchronous
            // callbacks are handled there, and the progress dialog shown above is not dismissed on
            // this path.
            Toast.makeText(KharabaDetailsFormScreen.this, "Error in Making Object", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the file path behind a content Uri through the DATA column, which the image and
     * audio tables share through MediaColumns. When the provider returns no cursor, the Uri's own
     * path is used.
     */
    private String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Audio.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);

        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(proj[0]);
            String realPath = cursor.getString(column_index);
            cursor.close();
            return realPath;
        }
    }

    /**
     * Fits the bitmap into a maxDimension square while keeping its aspect ratio; images smaller
     * than that are scaled up. For example, 4000x3000 with 1024 gives ratio 1.333 and 1024x768,
     * 3000x4000 gives 768x1024, and a square image gives 1024x1024 through the else branch.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxDimension) {
        float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        int resizedWidth = maxDimension;
        int resizedHeight = maxDimension;

        if (aspectRatio > 1.0F) {
            resizedHeight = (int) (maxDimension / aspectRatio);
        } else {
            resizedWidth = (int) (maxDimension * aspectRatio);
        }
        return Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true);
    }

    /**
     * The same request drives the fused updates in requestLocation and the settings check in
     * checkGpsSettings, so it must be built before either runs: high accuracy, a 2500 ms interval
     * and updates no faster than 2000 ms.
     */
    private void createLocationRequest() {
        locationRequest = LocationRequest.create();

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(2500);
        locationRequest.setFastestInterval(2000);

    }

    /**
     * Finds the views, attaches every listener and starts fetchFarmerDetails. onCreate must have
     * created progressDialog first, because the fetch shows it at once. The commodity lists are
     * created here, before loadSlabAndCommodityMasters clears them.
     */
    private void initViews() {
        commodityNames = new ArrayList<>();
        commodityIds = new ArrayList<>();

        patwariPercentageText = findViewById(R.id.patwari_register_damage_percentage);
        kanungoPercentageText = findViewById(R.id.Kanungo__register_damage_percentage);
        croPercentageText = findViewById(R.id.cro_register_damage_percentage);
        sdmPercentageText = findViewById(R.id.sdm_register_damage_percentage);
        dcPercentageText = findViewById(R.id.dc_register_damage_percentage);
        khasraText = findViewById(R.id.khasra_number_text_view);
        cropSownAgainGroup = findViewById(R.id.radio_group_crop_again);
        cropNameText = findViewById(R.id.select_crop_name_sown_again);
        farmerSlabText = findViewById(R.id.farmer_register_damage_percentage);
        cropPercentageText = findViewById(R.id.spinner_crop_percentage_shati_purti);
        parentLayout = findViewById(R.id.parent_relative_layout);
        farmerNameMobileText = findViewById(R.id.farmer_name_mobile);
        sownAreaText = findViewById(R.id.sown_area_text_view);
        kharabaDateText = findViewById(R.id.kharba_date_text_view);
        damageReasonText = findViewById(R.id.damage_reason_text_view);
        khasraText = findViewById(R.id.khasra_number_text_view);
        cameraImage = findViewById(R.id.camera_image);
        submitButton = findViewById(R.id.submit_damage_crop);
        cancelButton = findViewById(R.id.cancel_damage_crop);

        // The dialog is built from slabNames as it is at click time, so opening it before the
        // masters arrive shows an empty list.
        cropPercentageText.setOnClickListener(view -> showDamagePercentageDialog(view));

        // Cleared before the listener is attached, so no change event fires here and cropSownAgain
        // stays "".
        cropSownAgainGroup.clearCheck();
        cropSownAgainGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each switch clears selectedCropId, so a crop picked under "yes" is not sent
                // after switching to "no", and returning to "yes" needs a fresh pick.
                switch (checkedId) {
                    case R.id.crop_sown_again_yes:
                        cropSownAgain = "1";
                        selectedCropId = "";
                        cropNameText.setVisibility(View.VISIBLE);
                        break;
                    case R.id.crop_sown_again_no:
                        cropSownAgain = "0";
                        selectedCropId = "";
                        cropNameText.setVisibility(View.GONE);
                        break;
                }
            }
        });

        cropNameText.setOnClickListener(view -> showCropDialog(view));

        // Runs after every view lookup, because its callback writes into these text views and
        // shows snackbars on parentLayout.
        fetchFarmerDetails();

        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(KharabaDetailsFormScreen.this);
                dialog.setTitle("Image");
                dialog.setItems(imageSourceOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Item 0 is the gallery and item 1 the camera, matching imageSourceOptions. On
                        // API 33 and above, gallery access needs READ_MEDIA_IMAGES; below that it
                        // needs READ_EXTERNAL_STORAGE.
                        if (i == 0) {
                            // The gallery read permission depends on the API level, as in
                            // requestCameraPermissions.
                            String permission = "";
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {

                                permission = "android.permission.READ_MEDIA_IMAGES";

                            } else {
                                permission = "android.permission.READ_EXTERNAL_STORAGE";
                            }
                            if (ContextCompat.checkSelfPermission(KharabaDetailsFormScreen.this, permission) != PackageManager.PERMISSION_GRANTED) {
                                // This uses request code IMAGE_PICK_CODE.
                                // onRequestPermissionsResult handles only 101 and passes other
                                // codes to super, so after granting access the user must tap the
                                // image again to open the gallery.
                                ActivityCompat.requestPermissions(KharabaDetailsFormScreen.this, new String[]{permission}, IMAGE_PICK_CODE);
                            } else {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent, "Select Image"), IMAGE_PICK_CODE);
                            }
                        } else if (i == 1) {
                            // Resetting pickSource to 1 keeps the camera result on the
                            // IMAGE_REQUEST_CODE branch of onActivityResult.
                            pickSource = 1;
                            requestCameraPermissions();
                        }
                    }
                });
                dialog.show();
            }
        });
        submitButton.setOnClickListener(view -> onSubmitClicked(view));
        cancelButton.setOnClickListener(view -> onCancelClicked(view));

    }

    /**
     * Checks only the GPS provider, so a device with network location on and GPS off counts as
     * disabled here.
     */
    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The position from the dialog indexes slabIds, which relies on slabNames and slabIds sharing
     * the same order.
     */
    private void onDamagePercentageSelected(String selectedName, int position) {
        cropPercentageText.setText(selectedName);
        Log.d("TAG", "intiViews:DamagePercentageListCode " + slabIds.get(position));
        damageSlabId = slabIds.get(position);
    }

    /**
     * Opens a searchable picker over the current slabNames and sends the picked name and position
     * to onDamagePercentageSelected.
     */
    private void showDamagePercentageDialog(View view) {
        SearchableListDialog searchableListDialog = new SearchableListDialog(this, slabNames, "Please Select Damage Percentage");
        searchableListDialog.setListener((selectedName, position) -> onDamagePercentageSelected(selectedName, position));
        searchableListDialog.show();
    }

    /**
     * Maps the picked position to commodityIds the same way onDamagePercentageSelected maps to
     * slabIds.
     */
    private void onCropSelected(String selectedName, int position) {
        cropNameText.setText(selectedName);
        Log.d("TAG", "intiViews: " + commodityIds.get(position));
        selectedCropId = commodityIds.get(position);
    }

    /**
     * Shown only through cropNameText, which is visible after "sown again: yes" is checked.
     */
    private void showCropDialog(View view) {
        SearchableListDialog searchableListDialog = new SearchableListDialog(this, commodityNames, "Please Select Crop Name");
        searchableListDialog.setListener((selectedName, position) -> onCropSelected(selectedName, position));
        searchableListDialog.show();
    }

    /**
     * Checks run in a fixed order and the first failing one sets the toast: missing slab, then no
     * location, then the sown-again choice. For example, with a slab picked, a location stored and
     * "yes" checked but no crop picked, the crop-name message is shown. Uploads start only for
     * "0", or for "1" with a crop id.
     */
    private void onSubmitClicked(View view) {
        String message;
        if (damageSlabId.isEmpty()) {
            message = "नुकसान प्रतिशत चुनें";
        } else if (latitude == 0.0 && longitude == 0.0) {
            message = "अपने जीपीएस की जाँच करें";
        } else if (!cropSownAgain.isEmpty()) {
            if (cropSownAgain.equals("0")) {
                uploadDataToDb();
                return;
            } else if (cropSownAgain.equals("1")) {
                if (!selectedCropId.isEmpty()) {
                    uploadDataToDb();
                    return;
                } else {
                    message = "फसल का नाम चुनें";
                }
            } else {
                // Reached only for a sown-again value other than "" , "0" or "1"; the listener in
                // initViews sets no such value, and this returns without a toast.
                return;
            }
        } else {
            message = "बोई गई फसल की स्थिति का चयन करें";
        }
        Toast.makeText(KharabaDetailsFormScreen.this, message, Toast.LENGTH_SHORT).show();
    }

    private void onCancelClicked(View view) {
        finish();
    }

    /**
     * Reached through the LocationHelper created in onCreate. It only logs, and it does not change
     * the latitude and longitude used on submit.
     */
    @Override
    public void onNewLocationAvailable(Location location) {
        Log.d("TAG", "onNewLocationAvailable: " + location.getLongitude());
        Log.d("TAG", "onNewLocationAvailable: " + location.getLongitude());
    }

    @Override
    public void onNeedLocationPermission() {

    }

    @Override
    public void onError(LocationHelper.LocationErrorType location_error_type, String error_message) {

    }

    @Override
    public void onNeedLocationSettingsChange() {

    }

    @Override
    public void onMockLocationsDetected(View.OnClickListener onClickListener, DialogInterface.OnClickListener onClickPositiveButton) {

    }

    @Override
    public void onFallBackToSystemSettings(View.OnClickListener onClickListener, DialogInterface.OnClickListener onClickPositiveButton) {

    }

    @Override
    public void onExplainLocationPermission() {

    }

    /**
     * The title argument is not shown; only the message appears, as a short toast.
     */
    private void showErrorMessage(String title, String message) {
        Toast.makeText(KharabaDetailsFormScreen.this, message, Toast.LENGTH_SHORT).show();

    }

    /**
     * The request code requestLocation uses for the fine-location prompt.
     * onRequestPermissionsResult passes it to super without acting on it.
     */
    private final static int REQUEST_LOCATION_PERMISSION = 1001;

    /**
     * Asks the Settings client whether locationRequest can be met. setAlwaysShow(true) asks for
     * the settings dialog to be shown in every case. On RESOLUTION_REQUIRED the system dialog
     * opens with request code 2; other failure codes are left unhandled.
     */
    private void checkGpsSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationServices.getSettingsClient(getApplicationContext())
                .checkLocationSettings(builder.build())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(Task<LocationSettingsResponse> task) {
                        try {
                            LocationSettingsResponse response = task.getResult(ApiException.class);
                            // All location settings are satisfied. The client can initialize location
                            // requests here.
                            Toast.makeText(KharabaDetailsFormScreen.this, "GPS is already turned on", Toast.LENGTH_SHORT).show();
                        } catch (ApiException exception) {
                            switch (exception.getStatusCode()) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        // Cast to a resolvable exception.
                                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                                        // Show the dialog by calling startResolutionForResult().
                                        resolvable.startResolutionForResult(
                                                KharabaDetailsFormScreen.this,
                                                requestCode);
                                    } catch (IntentSender.SendIntentException e) {
                                        // Ignore the error.
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    }

                });
    }

    /**
     * Posts the form as one JSON string: the user id from preferences, LandCropID, the slab id as
     * Perct, the coordinates as decimal strings, imageBase64, the sown-again flag and the crop id.
     * The screen finishes only when the server returns success true, so on any failure the form
     * keeps its values for a retry.
     */
    private void uploadDataToDb() {
        progressDialog.show();
        KshatiPurtiApi apiService =
                RetrofitClients
                        .kshatiPurtiClient().create(KshatiPurtiApi.class);
        Log.d("TAG", "uploadDataToDb: " + imageBase64);
        Log.d("TAG", "uploadDataToDb:patwari_mobile_number " + PreferenceHelper.getString(this, "patwari_mobile_number"));
        Log.d("TAG", "uploadDataToDb:patwari_designation " + PreferenceHelper.getString(this, "patwari_designation"));
        Log.d("TAG", "uploadDataToDb: " + landCropId);
        Log.d("TAG", "uploadDataToDb:damageSlabId " + damageSlabId);
        Log.d("TAG", "uploadDataToDb:damageSlabId " + latitude);
        Log.d("TAG", "uploadDataToDb:damageSlabId " + longitude);
        Log.d("TAG", "uploadDataToDb:crop_sown_again " + cropSownAgain);
        Log.d("TAG", "uploadDataToDb:selectCropId " + selectedCropId);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserId", PreferenceHelper.getString(this, "patwari_mobile_number"));
            jsonObject.put("LandCropID", landCropId);
            jsonObject.put("Perct", damageSlabId);
            // String.valueOf on a double gives Java's decimal form, so the server receives values
            // such as "26.9124" as text rather than JSON numbers.
            jsonObject.put("Latitude", String.valueOf(latitude));
            jsonObject.put("Longitude", String.valueOf(longitude));
            jsonObject.put("Image", imageBase64);
            jsonObject.put("IsSownCropAgain", cropSownAgain);
            jsonObject.put("CropId", selectedCropId);
            apiService.saveCropLoss(jsonObject.toString()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {

                    if (String.valueOf(throwable.getMessage()).startsWith("Unable to resolve host")) {
                        progressDialog.dismiss();
                        SnackbarHelper.show(KharabaDetailsFormScreen.this, parentLayout, "Please try again later " + throwable.getMessage(), R.color.red);
                    } else if (String.valueOf(throwable.getMessage()).startsWith("timeout")) {
                        progressDialog.dismiss();
                        SnackbarHelper.show(KharabaDetailsFormScreen.this, parentLayout, "Please try again later" + throwable.getMessage(), R.color.red);
                    } else {
                        progressDialog.dismiss();
                        SnackbarHelper.show(KharabaDetailsFormScreen.this, parentLayout, "Please try again later" + throwable.getMessage(), R.color.red);
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {

                        try {
                            final String strResp = response.body().string();
                            JSONObject jsonObjRes = new JSONObject(strResp);
                            Log.d("Resp: ", String.valueOf(jsonObjRes));
                            final String message = jsonObjRes.optString("message");
                            final boolean status = jsonObjRes.optBoolean("success");
                            progressDialog.dismiss();
                            // The server message is shown on both outcomes; on failure it is the
                            // only feedback.
                            Toast.makeText(KharabaDetailsFormScreen.this, message, Toast.LENGTH_SHORT).show();
                            if (status) {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            SnackbarHelper.show(KharabaDetailsFormScreen.this, parentLayout, e.getMessage(), R.color.red);
                        }
                    } else {
                        // Both branches dismiss the dialog and show the HTTP code in the snackbar.
                        if (response.code() == 401) {
                            progressDialog.dismiss();
                            SnackbarHelper.show(KharabaDetailsFormScreen.this, parentLayout, "Please try again later" + response.code(), R.color.red);
                        } else {
                            progressDialog.dismiss();
                            SnackbarHelper.show(KharabaDetailsFormScreen.this, parentLayout, "Please try again later" + response.code(), R.color.red);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(KharabaDetailsFormScreen.this, "Error in Making Object", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collects whichever of camera, image read, fine and coarse location permissions are missing
     * and requests them together with code 101. For example, with only the camera missing the
     * request holds just CAMERA. When none are missing the camera opens at once; otherwise
     * onRequestPermissionsResult opens it later.
     */
    private void requestCameraPermissions() {
        String readStoragePermission = "";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            readStoragePermission = "android.permission.READ_MEDIA_IMAGES";
        } else {
            readStoragePermission = "android.permission.READ_EXTERNAL_STORAGE";
        }
        int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.CAMERA");
        int storagePermission = ContextCompat.checkSelfPermission(getApplicationContext(), readStoragePermission);
        int locationPermission = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION");
        int coarseLocationPermission = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION");
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(readStoragePermission);
        }
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 101);
        } else {
            launchCamera(pickSource);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the batch requested by requestCameraPermissions is handled here. The loop just logs
        // each grant or denial.
        if (requestCode == 101) {

            for (int i = 0; i < permissions.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permissions", "Permission Granted: " + permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Log.d("Permissions", "Permission Denied: " + permissions[i]);
                }
            }
            // The camera starts only when the camera permission itself is held; if it was
            // refused nothing else happens.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                launchCamera(pickSource);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Compresses to JPEG at the integer quality stored under "image_quality" and Base64-encodes
     * the bytes without line breaks, so the result fits in one JSON string. A missing or
     * non-numeric preference makes parseInt throw; both callers catch that and keep the previous
     * imageBase64.
     */
    public String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG,
                Integer.parseInt(PreferenceHelper.getString(this, "image_quality")), byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * For RESULT_OK, the request code picks the camera branch, which reads imageUri, or the
     * gallery branch, which reads the returned Uri. Both decode the image, scale it to 1024,
     * preview it, record a file path and set imageBytes and imageBase64.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            Log.d("TAG", "onActivityResult: resultCode" + resultCode);
            // The camera app wrote its photo to the Uri made in launchCamera; the result intent's
            // data is not used on this branch.
            if (requestCode == IMAGE_REQUEST_CODE) {
                try {
                    if (imageUri != null) {
                        ByteArrayOutputStream bs;
                        try {
                            InputStream imageStream = null;
                            try {
                                imageStream = getContentResolver().openInputStream(imageUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // A failed open leaves imageStream null. Decoding null yields no
                            // bitmap, scaleBitmap then throws, and the catch below logs it and
                            // returns.
                            Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                            bs = new ByteArrayOutputStream();
                            bitmap = scaleBitmap(selectedImage, 1024);
                            bitmap.compress(Bitmap.CompressFormat.JPEG,
                                    Integer.parseInt(PreferenceHelper.getString(this, "image_quality")), bs);
                            cameraImage.setImageBitmap(bitmap);
                            imageFile = new File(getRealPathFromUri(imageUri));
                            imagePath = getRealPathFromUri(imageUri);
                            Log.i("imageFile ", ": " + imageFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("img_stts e", "Image Stts" + e.getMessage());
                            // Returning here leaves imageBytes and imageBase64 from any earlier
                            // image, so a failed capture does not clear a previous photo.
                            return;
                        }
                        try {
                            imageBytes = bs.toByteArray();
                            // The bitmap is compressed a second time here for Base64 at the same
                            // quality, independent of the bs bytes kept in imageBytes.
                            imageBase64 = encodeBitmapToBase64(bitmap);
                            Log.i("img_byt_1 ", ": " + imageBytes);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Error reading image file", Toast.LENGTH_LONG).show();
                        Log.i("img_stts error", "Error reading image file");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(KharabaDetailsFormScreen.this, "No image selected", Toast.LENGTH_SHORT).show();
                    Log.i("img_stts e", "Image Stts" + e.getMessage());
                }
            }  // gallery
            else if (requestCode == IMAGE_PICK_CODE) {
                // Only the single-item data Uri is read; an empty result is ignored without a
                // message.
                if (data.getData() != null) {
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            InputStream imageStream = null;
                            try {
                                imageStream = getContentResolver().openInputStream(uri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                            ByteArrayOutputStream bs = new ByteArrayOutputStream();
                            bitmap = scaleBitmap(selectedImage, 1024);
                            bitmap.compress(Bitmap.CompressFormat.JPEG,
                                    Integer.parseInt(PreferenceHelper.getString(this, "image_quality")), bs);
                            cameraImage.setImageBitmap(bitmap);
                            // The picked content is copied into the app's cache so the image has a
                            // file path; copyUriToCache returns that path even when the copy
                            // fails.
                            imageFile = new File(copyUriToCache(this, uri));
                            imagePath = copyUriToCache(this, uri);
                            Log.i("imageFile ", ": " + imageFile);
                            Log.d("TAG", "onActivityResult: " + imagePath);
                            try {
                                imageBytes = bs.toByteArray();
                                imageBase64 = encodeBitmapToBase64(bitmap);
                                Log.i("img_byt_1 ", ": " + imageBytes);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Error reading image file", Toast.LENGTH_LONG).show();
                            Log.i("img_stts error", "Error reading image file");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("img_stts e", "Image Stts" + e.getMessage());
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // This also fires when the user declines the
            // GPS dialog started with request code 2 in checkGpsSettings, because requestCode is
            // not checked on this path.
            Toast.makeText(getApplicationContext(), "Request Cancelled.", Toast.LENGTH_SHORT).show();
            Log.i("img_stts Cancelled", "Request Cancelled");

        } else {
            // For a result code other than OK or CANCELED, the MediaStore row inserted by
            // launchCamera is deleted so the empty entry is not left behind.
            getContentResolver().delete(imageUri, null, null);
            Toast.makeText(getApplicationContext(), "Data not getting.", Toast.LENGTH_SHORT).show();
            Log.i("img_stts DataNtGetting", "Data not getting" + imageUri);
        }
    }

    /**
     * Runs requestLocation first, after onCreate has built locationRequest. The one-shot callback
     * removes itself after its first delivery.
     */
    @Override
    protected void onResume() {
        // Runs on every resume, so returning from the permission prompt or the GPS settings dialog
        // retries the fix (neither is shown again). Each run registers a new one-shot callback.
        requestLocation();
        super.onResume();

    }

    /**
     * The order of these steps matters: slabNames and slabIds and the progress dialog are created
     * before initViews starts the farmer fetch, and createLocationRequest runs before
     * loadSlabAndCommodityMasters and before the first onResume reads locationRequest.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kharaba_details_form_screen);

        // Registers this screen as the helper's listener, with high priority and a 4 * 1000 = 4000
        // ms value; its callbacks here only log or do nothing.
        locationHelper = new LocationHelper(this, this, LocationHelper.LocationPriority.HIGH, 4 * 1000, false);
        locationHelper.setVerbose(true);

        Intent intent = getIntent();
        if (intent != null) {
            landCropId = intent.getStringExtra("LandCropId");
            villageCode = intent.getStringExtra("village_code_intent");
        }
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.app_name);
        // The same dialog, with this message, is shown both while loading farmer details and while
        // uploading.
        progressDialog.setMessage("Uploading Data");
        progressDialog.setCancelable(false);
        slabNames = new ArrayList<>();
        slabIds = new ArrayList<>();
        initViews();
        createLocationRequest();
        loadSlabAndCommodityMasters();
    }

}
