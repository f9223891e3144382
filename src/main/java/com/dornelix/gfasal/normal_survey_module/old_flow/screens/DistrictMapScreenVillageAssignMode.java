/*
 * Shows a map of the user's assigned villages, lets a surveyor pick land parcels near their
 * current position, and records a season, crops and a photo for them, either uploaded at once or
 * stored offline. On creation it copies the crop catalogue into the local database and fetches the
 * user's district and village codes, then the district's service addresses, and only then builds
 * the map and its parcel filter. Each location fix redraws a buffer, and taps inside it toggle
 * parcels in five parallel lists that share one index. The survey dialog, the upload and the
 * offline save all read those lists, and clearSurveyState empties them.
 */
package com.dornelix.gfasal.normal_survey_module.old_flow.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.GeoElement;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyLayerResult;
import com.esri.arcgisruntime.mapping.view.LocationDisplay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.FillSymbol;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.room_database.AppDatabase;

import app.network.CropApi;
import app.network.RetrofitClients;
import app.network2.LocationHelper;
import app.network2.NetworkChecker;
import app.network2.PreferenceHelper;
import app.network2.SessionKeys;
import app.network2.SnackbarHelper;
import app.survey.CommodityEntry;
import app.survey.FasalRecordOld;
import listdialog.SearchableListDialog;
import points.PointRecord;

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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the click listener for the live-location button and also the LocationHelper
 * listener. The helper callbacks only update statusText and the permission prompts. The
 * coordinates used for the buffer, for centring and for the tap range check come from the map's
 * LocationDisplay in attachLocationListener.
 */
public class DistrictMapScreenVillageAssignMode extends AppCompatActivity implements View.OnClickListener, LocationHelper.LocationListener {
    private String userId;
    /**
     * Request code for the location permission request made when the map's location source fails.
     * onRequestPermissionsResult hands this code to the superclass, while the camera request uses
     * 101.
     */
    private final int permissionRequestCode = 2;
    /**
     * registerLocationStatusListener reads these by index, with index 0 as fine and index 1 as
     * coarse, so the order of the two entries matters.
     */
    private final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private DrawerLayout drawerLayout;
    private ImageView cameraImage;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    private LocationDisplay locationDisplay;
    private ArcGISMap arcGISMap;
    private MapView mapView;
    private GraphicsOverlay pointOverlay;
    private FeatureLayer featureLayer;
    /**
     * Last position from the map's location display, in WGS84 degrees. Both stay 0.0 until the
     * first fix, so centring before then targets longitude 0, latitude 0.
     */
    private double longitude;
    private double latitude;
    private double accuracy;
    /**
     * Geodetic buffer around the latest fix, rebuilt on every location change. Only taps inside it
     * can select parcels.
     */
    Polygon bufferPolygon;
    private GraphicsOverlay bufferOverlay;
    private Geometry projectedBuffer;
    private ConstraintLayout rootLayout;
    ServiceFeatureTable serviceTable;
    Callout callout;
    SimpleLineSymbol lineSymbol;
    SimpleMarkerSymbol markerSymbol;
    FloatingActionButton dataFab;
    FloatingActionButton liveLocationFab;
    GraphicsOverlay markerOverlay;
    Object damageLabel = "Damage";
    /**
     * WGS84 coordinates of the last tap that fell inside the buffer.
     */
    double tapX = 0;
    double tapY = 0;
    private File imageFile;
    /**
     * MediaStore entry created by launchCamera. The camera app writes the photo there, and
     * onActivityResult reads it back or deletes the entry.
     */
    private Uri imageUri;
    private TextView statusText;
    TextView khasraText;
    TextView seasonText;
    TextView cropTypeText;
    TextView cropNameText;
    TextView extraCropText;
    private EditText remarksEdit;
    Button submitButton;
    Button cancelButton;
    Button saveOfflineButton;
    /**
     * Together with khasraNumbers, objectIds, latitudes and longitudes, these form the current
     * parcel selection: entry i of every list belongs to the same parcel. The tap handler adds and
     * removes entries in all five at once, readers walk them by one shared index, and
     * clearSurveyState empties all five. Changing one list without the others shifts every later
     * pairing.
     */
    ArrayList<String> murrNumbers;
    ArrayList<String> khasraNumbers;
    ArrayList<String> objectIds;
    ArrayList<String> latitudes;
    ArrayList<String> longitudes;
    /**
     * Positions of surveys saved offline, reloaded from the database by loadRecordsAsync. Its size
     * is also compared against the offline storage limit before a new offline save.
     */
    ArrayList<PointRecord> pointRecords;
    /**
     * Catalogue rows parsed from the server, appended by fetchOfflineData and inserted into the
     * local database in one batch.
     */
    ArrayList<CommodityEntry> offlineEntries;
    /**
     * Choices for the season, crop type, crop name and extra crop pickers, filled from the
     * database with duplicates skipped by contains checks.
     */
    private ArrayList<String> seasons;
    private ArrayList<String> cropTypes;
    private ArrayList<String> cropNames;
    private ArrayList<String> extraCropNames;
    /**
     * Current form selections. An empty string means nothing has been chosen, and that is exactly
     * what the submit and offline-save checks test.
     */
    String season = "";
    String cropType = "";
    String cropName = "";
    String tileServiceUrl = "";
    String featureServiceUrl = "";
    Dialog surveyDialog;
    /**
     * loadingDialog covers the user-details request. progressDialog is shared by the service
     * address request and every database-backed picker load, so whichever of these finishes closes
     * it.
     */
    ProgressDialog loadingDialog;
    /**
     * Path of the last captured photo. The empty string means no photo, and both save paths stop
     * with a notice on it.
     */
    private String imagePath = "";
    ProgressDialog progressDialog;
    Point currentPoint;
    private ProgressDialog saveDialog;
    private boolean gpsEnabled;
    private LocationManager locationManager;
    ProgressDialog imageUploadDialog;
    PictureMarkerSymbol placeholderSymbol;
    Bitmap scaledBitmap;
    TextView usernameText;
    TextView mobileText;
    /**
     * JPEG bytes of the scaled photo. They start as an empty array, are sent as the upload body
     * and are stored in each offline record.
     */
    private byte[] imageBytes;
    private String unusedText = "";
    private boolean unusedFlag = false;
    /**
     * Request code for the camera intent. onActivityResult only processes a photo when the code is
     * 1.
     */
    private int captureMode = 1;
    String[] villageArray;
    private String extraCropName = "";
    Dialog cropInfoDialog;
    Animation shakeAnimation;
    NetworkChecker connectionHelper;
    /**
     * Village codes that setupMap splits out of villageCodes and passes to the map filter. Nothing
     * in this class clears the list.
     */
    private ArrayList<String> assignedVillages = new ArrayList<>();
    /**
     * Comma-separated village codes from the user record, also saved to preferences. An empty
     * value means no village is assigned.
     */
    private String villageCodes = "";
    private LocationHelper locationTracker;
    /**
     * District code from the user record, sent with every survey update and saved to preferences.
     */
    private String districtCode = "";
    private String unusedValue = "";
    private String userName;
    private String userDept;

    /**
     * Downloads the whole crop catalogue and copies it into the local database that the season,
     * type and name pickers query later. The response must carry the message literal the code
     * compares against and status true. Any other response only shows its message. Only initViews
     * calls this method, so offlineEntries is filled once per activity creation.
     */
    private void fetchOfflineData() {
        Call<ResponseBody> requestCall = RetrofitClients.appClient(this)
                .create(CropApi.class)
                .getCropAllData();
        requestCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        JSONObject json = new JSONObject(result);
                        String message = json.getString("message");
                        boolean success = json.optBoolean("status");

                        if (message.equalsIgnoreCase("sucess")) {
                            if (success) {
                                JSONArray entries = json.getJSONArray("data");

                                for (int i = 0; i < entries.length(); i++) {
                                    JSONObject obj = entries.getJSONObject(i);
                                    // optString yields an empty string for a missing key, so an
                                    // incomplete row still becomes an entry instead of throwing.
                                    offlineEntries.add(new CommodityEntry(
                                            obj.optString("season"),
                                            obj.optString("commodity_cat"),
                                            obj.optString("commodity_name")
                                    ));
                                }

                                // The database insert runs off the main thread through
                                // AsyncTask.execute. The toast is posted back with runOnUiThread
                                // because widgets may only be touched on the main thread.
                                Runnable saveTask = () -> {
                                    Log.d("MyTag", "save_data_into_room_db: ");
                                    AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                                    db.getFormDao().insertAll(offlineEntries);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMessage("Offline Data Loading Successfully");
                                        }
                                    });
                                };

                                AsyncTask.execute(saveTask);

                            } else {
                                showMessage("" + message);
                            }
                        } else {
                            showMessage("" + message);
                        }
                    } catch (Exception e) {
                        // Parse errors, a key missing for getString and a null body all end here.
                        // showErrorDialog reports them as a toast.
                        e.printStackTrace();
                        Log.i("Resp Exc: ", e.getMessage() + "");
                        showErrorDialog("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    if (response.code() == 404) {
                        Log.i("Resp Exc: ", response.code() + "");
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        Log.i("Resp Exc: ", response.code() + "");
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.i("Resp onFailure: ", t.getMessage() + "");
                // String.valueOf turns a null message into the text "null", so the prefix checks
                // cannot throw. Only messages starting with the host-resolution or timeout text
                // get the connection hint.
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showErrorDialog("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showErrorDialog("An unexpected error has occured.", "Error Failure: " + t.getMessage() + "");
                }
            }
        });
    }

    /**
     * Turns a MediaStore image uri into a file path by reading the DATA column of the first result
     * row. onActivityResult calls it twice on the camera uri, once for imageFile and once for
     * imagePath.
     */
    private String getPathFromUri(Uri uri) {
        // query the datastore for the data
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        // without a cursor fall back to the uri's own path
        if (cursor == null) {
            return uri.getPath();
        }
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(projection[0]);
        String filePath = cursor.getString(idx);
        cursor.close();
        return filePath;
    }

    /**
     * Sets the drawer header name, then asks for the district's tile and feature service addresses
     * and passes them to setupMap. It runs from the user-details callback, which arrives after
     * onCreate has assigned usernameText.
     */
    private void fetchServiceUrls(String districtCode, String displayName) {
        usernameText.setText(displayName);
        progressDialog.show();
        Call<ResponseBody> requestCall = RetrofitClients.appClient(DistrictMapScreenVillageAssignMode.this)
                .create(CropApi.class)
                .getFeatureLayerByDistrict(districtCode, "");
        requestCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        JSONObject json = new JSONObject(result);
                        boolean success = json.optBoolean("status");
                        String message = json.optString("message");
                        progressDialog.dismiss();
                        if (success) {
                            // The map is built only when status is true, the message is "Data
                            // Inserted" and there is at least one data row. The first row is used
                            // and any further rows are ignored.
                            if (message.equalsIgnoreCase("Data Inserted")) {
                                JSONArray dataArray = json.getJSONArray("data");
                                if (dataArray.length() > 0) {
                                    JSONObject data = dataArray.getJSONObject(0);
                                    tileServiceUrl = data.getString("tile_service");
                                    featureServiceUrl = data.getString("feature_service");
                                    setupMap(tileServiceUrl, featureServiceUrl);
                                } else {
                                    showMessage(message);
                                }
                            } else {
                                showMessage(message);
                            }
                        } else {
                            showMessage(message);
                        }
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Log.i("Resp Exc: ", e.getMessage() + "");
                        showErrorDialog("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    if (response.code() == 404) {
                        progressDialog.dismiss();
                        Log.i("Resp Exc: ", response.code() + "");
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        progressDialog.dismiss();
                        Log.i("Resp Exc: ", response.code() + "");
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Log.i("Resp onFailure: ", t.getMessage() + "");
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showErrorDialog("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showErrorDialog("An unexpected error has occured.", "Error Failure: " + t.getMessage() + "");
                }
            }
        });
    }

    /**
     * Sends one UPDATE request per selected parcel, each with the same season, crops, remarks,
     * user and image address. The requests are only enqueued. The dialog is closed and the
     * selection cleared straight after the loop, before any response arrives, and each response
     * then shows its own toast. Only the survey dialog's submit path leads here, so surveyDialog
     * and remarksEdit exist.
     */
    private void uploadSurveyData(String imageUrl) {
        saveDialog = new ProgressDialog(this);
        saveDialog.setTitle("Uploading Data ....");
        saveDialog.setMessage("Please Wait");
        saveDialog.setCancelable(false);
        Date date = new Date();
        // getYear counts years from 1900. The int sum year + 1900 is formed before + "" turns it
        // into text, which gives the four-digit year.
        int year = date.getYear();
        String cropZaid = "";
        String cropRabi = "";
        String cropKharif = "";
        String extraKharif = null;
        String extraRabi = null;
        String extraZaid = null;
        // Only the chosen season's crop slot receives cropName. The other two crop slots are empty
        // strings and the other two extra slots are null. For example, season "Rabi" with crop "X"
        // sends cropRabi "X", cropKharif "" and cropZaid "". A season matching none of the cases
        // leaves every crop slot empty and every extra slot null.
        switch (season) {
            case "Kharif":
                cropKharif = cropName;
                extraKharif = extraCropName;
                extraRabi = null;
                extraZaid = null;
                cropZaid = "";
                cropRabi = "";
                break;
            case "Rabi":
                cropRabi = cropName;
                extraRabi = extraCropName;
                extraKharif = null;
                extraZaid = null;
                cropZaid = "";
                cropKharif = "";
                break;
            case "Zaid Rabi":
                cropZaid = cropName;
                extraZaid = extraCropName;
                extraKharif = null;
                extraRabi = null;
                cropKharif = "";
                cropRabi = "";
                break;
        }
        // The timestamp is the device clock moved back 5 hours 30 minutes. A local time of
        // 14:10:00 is sent as 08:40:00, and 03:00:00 becomes 21:30:00 of the previous day.
        Calendar cal = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal.add(Calendar.HOUR, -5);
        cal.add(Calendar.MINUTE, -30);
        date = cal.getTime();
        String dateResult = dateFormat.format(date);
        Log.d("MyTag", "image_done_upload_data_to_layer: date" + dateResult);
        String remarks = remarksEdit.getText().toString();
        for (int index = 0; index < objectIds.size(); index++) {
            // Calling show() again on the visible dialog keeps one dialog for the whole batch. The
            // first response to arrive, success or failure, dismisses it.
            saveDialog.show();
            Call<ResponseBody> requestCall = RetrofitClients.appClient(this)
                    .create(CropApi.class)
                    .uploadData(objectIds.get(index), season, cropKharif, cropRabi, year + 1900 + "", extraKharif, extraRabi, userId, dateResult, "UPDATE", districtCode, remarks, "", cropZaid, extraZaid, userName, imageUrl);
            requestCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.i("Resp onFailure: ", t.getMessage() + "");
                    saveDialog.dismiss();
                    if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                        showErrorDialog("Slow or No Connection!", "Check Your Network Settings & try again.");
                    } else {
                        showErrorDialog("An unexpected error has occured.", "Error Failure: " + t.getMessage() + "");
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String responseString = response.body().string();
                            JSONObject json = new JSONObject(responseString);
                            Log.d("Resp: ", json + "");
                            saveDialog.dismiss();
                            boolean success = json.optBoolean("status");
                            String message = json.optString("message");
                            // A status-true response with any other message returns silently. Only
                            // "Data Inserted" produces the success toast.
                            if (success) {
                                if (message.equalsIgnoreCase("Data Inserted")) {
                                    showMessage("Data Update Success ");
                                } else {
                                    return;
                                }
                            } else {
                                showMessage("" + message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            saveDialog.dismiss();
                            Log.i("Resp Exc: ", e.getMessage() + "");
                            showErrorDialog("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                        }
                    } else {
                        if (response.code() == 401) {
                            saveDialog.dismiss();
                            Log.i("Resp Exc: ", response.code() + "");
                            showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                        } else {
                            saveDialog.dismiss();
                            Log.i("Resp Exc: ", response.code() + "");
                            showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                        }
                    }
                }
            });
        }
        // These steps run right after the requests are enqueued, not after the responses. The
        // request arguments were already built, so clearing the lists does not change what is
        // sent.
        surveyDialog.dismiss();
        markerOverlay.getGraphics().clear();
        dataFab.hide();
        clearSurveyState();
    }

    /**
     * Fits a bitmap into a size-by-size square while keeping its aspect ratio, with the longer
     * side becoming size. With size 500, a 4000x3000 bitmap has ratio 1.33 and becomes 500x375,
     * and a 3000x4000 bitmap has ratio 0.75 and becomes 375x500. A square takes the else branch
     * and becomes 500x500. The int casts truncate.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        int width, height;
        if (aspectRatio > 1) {
            width = size;
            height = (int) (size / aspectRatio);
        } else {
            width = (int) (size * aspectRatio);
            height = size;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Builds the 30 by 35 marker used for offline points. get() blocks the calling thread until
     * the symbol exists, and drawStoredPoints calls this on the main thread. If creation fails,
     * placeholderSymbol keeps its previous value.
     */
    private void loadPlaceholderSymbol() {
        Drawable placeholderDrawable = ContextCompat.getDrawable(this, R.drawable.placeholder);
        if (placeholderDrawable != null) {
            // The cast requires the placeholder resource to be a bitmap drawable. Any other
            // drawable type raises ClassCastException here.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) placeholderDrawable;
            try {
                placeholderSymbol = PictureMarkerSymbol.createAsync(bitmapDrawable).get();
                placeholderSymbol.setWidth(30f);
                placeholderSymbol.setHeight(35f);
            } catch (InterruptedException | ExecutionException e) {
            }
        }
    }

    /**
     * Finds the main views, creates every list and dialog, then starts the catalogue and
     * user-details requests. The lists must exist before clearSurveyState runs and before any
     * callback touches them, so allocation comes first. It needs setContentView to have run, and
     * userId must already be set because fetchUserDetails sends it.
     */
    private void initViews() {
        statusText = findViewById(R.id.tvLocation);
        mapView = findViewById(R.id.districtMapView);
        dataFab = findViewById(R.id.fab_data_button);
        liveLocationFab = findViewById(R.id.live_location_fab_button);
        rootLayout = findViewById(R.id.con_layout);
        murrNumbers = new ArrayList<>();
        khasraNumbers = new ArrayList<>();
        objectIds = new ArrayList<>();
        latitudes = new ArrayList<>();
        longitudes = new ArrayList<>();
        pointRecords = new ArrayList<>();
        seasons = new ArrayList<>();
        offlineEntries = new ArrayList<>();
        cropTypes = new ArrayList<>();
        cropNames = new ArrayList<>();
        extraCropNames = new ArrayList<>();
        imageBytes = new byte[0];
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("Loading..");
        loadingDialog.setMessage("Please Wait ... ");
        loadingDialog.setCancelable(false);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        // pointOverlay is created here but added to the map view only in setupMap. Stored points
        // drawn earlier become visible once the map is set up.
        pointOverlay = new GraphicsOverlay();
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        clearSurveyState();
        fetchOfflineData();
        fetchUserDetails();
    }

    /**
     * Replaces every offline-point graphic with one placeholder marker per stored record. Records
     * hold coordinates as strings, which are parsed as longitude for x and latitude for y in WGS84
     * (wkid 4326). A non-numeric value throws NumberFormatException. This runs on the main thread,
     * posted by loadRecordsFromDb.
     */
    private void drawStoredPoints() {
        if (!pointOverlay.getGraphics().isEmpty()) {
            pointOverlay.getGraphics().clear();
        }
        loadPlaceholderSymbol();
        for (int i = 0; i < pointRecords.size(); i++) {
            Log.d("MyTag", "fetchDatabase: " + pointRecords.get(0).getLatitude());
            Point point = new Point(Double.parseDouble(pointRecords.get(i).getLongitude()), Double.parseDouble(pointRecords.get(i).getLatitude()), SpatialReference.create(4326));
            Log.d("MyTag", "fetchDatabase: " + point);
            Graphic graphic = new Graphic(point, placeholderSymbol);
            pointOverlay.getGraphics().add(graphic);
        }
    }

    /**
     * Runs on a background thread. It turns every offline row into a PointRecord of latitude and
     * longitude, appends it to pointRecords, then posts the drawing to the main thread. It does
     * not clear the list itself; loadRecordsAsync clears it before starting.
     */
    private void loadRecordsFromDb() {
        AppDatabase db = AppDatabase.getInstance(getApplicationContext());
        List<FasalRecordOld> records = db.getOfflineRecordDao().getAll();
        Log.d("MyTag", "fetchDatabase: ");
        for (FasalRecordOld record : records) {
            PointRecord pointRecord = new PointRecord(record.getLatitude(), record.getLongitude());
            pointRecords.add(pointRecord);
        }
        Log.d("MyTag", "fetchDatabase: " + pointRecords.size());
        runOnUiThread(this::drawStoredPoints);
    }

    /**
     * Main-thread end of the crop name load. It closes the progress dialog, enables the crop name
     * and extra crop fields, and recolours only the crop name field.
     */
    private void showCropNameControls() {
        progressDialog.dismiss();
        cropNameText.setEnabled(true);
        extraCropText.setEnabled(true);
        cropNameText.setTextColor(getResources().getColor(R.color.appcolor));
    }

    /**
     * Background step for the crop name picker, filtered by both season and crop type. Names
     * already in cropNames are skipped, so a repeated load adds no duplicates.
     */
    private void loadCropNamesFromDb(String season, String type) {
        AppDatabase db = AppDatabase.getInstance(getApplicationContext());
        List<String> names = db.getFormDao().getCropNamesBySeasonAndType(season, type);
        Log.d("MyTag", "fetchDatabase: ");
        for (String name : names) {
            if (!cropNames.contains(name)) {
                cropNames.add(name);
            }
        }
        runOnUiThread(this::showCropNameControls);
    }

    private void showCropTypeControls() {
        progressDialog.dismiss();
        cropTypeText.setEnabled(true);
        cropTypeText.setTextColor(getResources().getColor(R.color.appcolor));
    }

    /**
     * Background query of the crop types for one season, deduplicated into cropTypes before the
     * field is enabled on the main thread.
     */
    private void loadCropTypesFromDb(String season) {
        AppDatabase db = AppDatabase.getInstance(getApplicationContext());
        List<String> types = db.getFormDao().getCropTypesBySeason(season);
        Log.d("MyTag", "fetchDatabase: ");
        for (String type : types) {
            if (!cropTypes.contains(type)) {
                cropTypes.add(type);
            }
        }
        runOnUiThread(this::showCropTypeControls);
    }

    /**
     * Main-thread end of loadSeasonsAsync. The seasons list is filled by now, so the form opens
     * with a complete season picker.
     */
    private void openSurveyDialog() {
        progressDialog.dismiss();
        showSurveyDialog();
    }

    /**
     * Collects whichever of the camera, storage and two location permissions are still missing and
     * requests them under code 101. When none is missing, the camera starts straight away with
     * captureMode. For example, if only the camera permission is missing, a one-entry request is
     * made and onRequestPermissionsResult opens the camera once it is granted.
     */
    private void requestCameraPermissions() {
        int hasCamera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int hasWriteStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasFineLocation = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int hasCoarseLocation = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> permissions = new ArrayList<>();
        if (hasCamera != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (hasWriteStorage != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (hasFineLocation != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (hasCoarseLocation != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!permissions.isEmpty()) {
            String[] permissionArray = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(this, permissionArray, 101);
        } else {
            launchCamera(captureMode);
        }
    }

    /**
     * Background load of the distinct seasons for the form. loadSeasonsAsync empties the list
     * beforehand, and the contains check drops repeats within the query result.
     */
    private void loadSeasonsFromDb() {
        AppDatabase db = AppDatabase.getInstance(getApplicationContext());
        List<String> seasonList = db.getFormDao().getCropSeasons();
        Log.d("MyTag", "fetchDatabase: ");
        for (String s : seasonList) {
            if (!seasons.contains(s)) {
                seasons.add(s);
            }
        }
        runOnUiThread(this::openSurveyDialog);
    }

    /**
     * Draws a geodesic circle around the point, with a radius in metres read from the
     * "buffer_size_needed" preference; a value of 50 gives a 50 m radius polygon. The 0.0001
     * argument is the maximum deviation allowed when the curve is approximated. The preference
     * must parse as a double. Otherwise parseDouble throws after the overlay has been cleared, and
     * bufferPolygon keeps its previous polygon.
     */
    private void drawBufferAround(Point point) {
        bufferOverlay.getGraphics().clear();

        LinearUnit linearUnit = new LinearUnit(LinearUnitId.METERS);
        bufferPolygon = GeometryEngine.bufferGeodetic(point,
                Double.parseDouble(PreferenceHelper.getValue(this, "buffer_size_needed")),
                linearUnit,
                0.0001,
                GeodeticCurveType.GEODESIC);

        // Translucent fill with alpha 50 of 255 and an opaque 1-pixel outline, so parcels stay
        // visible under the buffer.
        FillSymbol fillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID,
                Color.argb(50, 239, 188, 69),
                null);
        fillSymbol.setOutline(new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.argb(255, 247, 160, 46), 1));

        Graphic graphic = new Graphic(bufferPolygon, fillSymbol);

        if (!bufferOverlay.getGraphics().isEmpty()) {
            bufferOverlay.getGraphics().clear();
        }
        bufferOverlay.getGraphics().add(graphic);
        projectedBuffer = GeometryEngine.project(bufferPolygon, SpatialReference.create(4326));
    }

    private void dismissLoading() {
        progressDialog.dismiss();
    }

    /**
     * Loads every crop name of the season, regardless of crop type, for the extra crop picker,
     * skipping names already listed.
     */
    private void loadExtraCropNamesFromDb(String season) {
        AppDatabase db = AppDatabase.getInstance(getApplicationContext());
        List<String> names = db.getFormDao().getCropNamesBySeason(season);
        Log.d("MyTag", "fetchDatabase: ");
        for (String name : names) {
            if (!extraCropNames.contains(name)) {
                extraCropNames.add(name);
            }
        }
        runOnUiThread(this::dismissLoading);
    }

    /**
     * Handles the drawer items: logout, two external pages, four basemap choices and the offline
     * records screen. It returns true for every item and closes the drawer afterwards. The basemap
     * switches need arcGISMap, which exists only after setupMap has run.
     */
    private boolean onNavigationItemClicked(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.LogoutM:
                PreferenceHelper.logout(this);
                break;
            case R.id.about_us:
                Intent aboutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.agency.example/"));
                startActivity(aboutIntent);
                break;
            case R.id.nav_topo:
                arcGISMap.setBasemap(Basemap.createTopographic());
                break;
            case R.id.street:
                arcGISMap.setBasemap(Basemap.createStreets());
                break;
            case R.id.imagery:
                arcGISMap.setBasemap(Basemap.createImagery());
                break;
            case R.id.openstreetmap:
                arcGISMap.setBasemap(Basemap.createOpenStreetMap());
                break;
            case R.id.outbox:
                Intent outboxIntent = new Intent(getApplicationContext(), OfflineRecordScreenOld.class);
                startActivity(outboxIntent);
                break;
            case R.id.rate_us:
                // The store link is built from this app's package name. If no app can open it,
                // startActivity throws ActivityNotFoundException and a toast is shown instead.
                Uri storeUri = Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, storeUri);
                try {
                    this.startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;
        }
        drawerLayout.closeDrawers();
        return true;
    }

    /**
     * The data button is shown only while at least one parcel is selected. Tapping it loads
     * seasons and then opens the survey form.
     */
    private void onDataFabClick(View view) {
        loadSeasonsAsync();
    }

    /**
     * Runs on a background thread and inserts the batch. It then confirms on the main thread and
     * reloads the stored points, so the new records appear as placeholder markers.
     */
    private void saveRecordsToDb(ArrayList records) {
        Log.d("MyTag", "save_data_into_room_db: ");
        AppDatabase db = AppDatabase.getInstance(getApplicationContext());
        db.getOfflineRecordDao().insertAll(records);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessage("Data saved successfully");
                loadRecordsAsync();
            }
        });
    }

    private void onExtraCropChosen(String name, int position) {
        extraCropName = name;
        extraCropText.setText(name);
    }

    /**
     * Lists extraCropNames as loaded for the current season. The selection only sets the field and
     * label and starts no further load.
     */
    private void showExtraCropPicker(View view) {
        SearchableListDialog dialog = new SearchableListDialog(this, extraCropNames, "Please Select");
        dialog.setListener((name, pos) -> {
            onExtraCropChosen(name, pos);
        });
        dialog.show();
    }

    /**
     * Sets captureMode to 1, the request code onActivityResult expects, then checks permissions
     * before the camera starts.
     */
    private void onCaptureClick(View view) {
        captureMode = 1;
        requestCameraPermissions();
    }

    /**
     * Checks season, crop type, crop name and photo in that order and reports only the first one
     * missing. The extra crop and remarks are optional. On confirmation, the stored-point count
     * must be below the "offline_point_count_needed" preference. The count is taken before saving,
     * so with a limit of 50 and 49 stored points, a three-parcel save goes through and leaves 52
     * points.
     */
    private void onSaveOfflineClick(View view) {
        if (season.isEmpty()) {
            SnackbarHelper.showAlert(this, rootLayout, "Select Season", R.color.red);
        } else if (cropType.isEmpty()) {
            SnackbarHelper.showAlert(this, rootLayout, "Select Crop Type", R.color.red);
        } else if (cropName.isEmpty()) {
            SnackbarHelper.showAlert(this, rootLayout, "Select Crop Name", R.color.red);
        } else if (imagePath.isEmpty()) {
            SnackbarHelper.showAlert(this, rootLayout, "Please Capture Image", R.color.red);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage("Are you want to save offline  the survey data ?");
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String countLimit = PreferenceHelper.getValue(DistrictMapScreenVillageAssignMode.this, "offline_point_count_needed");
                    if (pointRecords.size() < Integer.parseInt(countLimit)) {
                        saveRecordsLocally();
                    } else {
                        Toast.makeText(DistrictMapScreenVillageAssignMode.this, "Offline Storage Limit Reach To Max", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = alertDialog.create();
            alert.setTitle("Save Survey");
            alert.show();
        }
    }

    /**
     * Starts the image upload. The survey rows are sent only after that upload reports status
     * true, using the address it returns.
     */
    private void submitSurveyConfirmed(DialogInterface dialog, int which) {
        uploadImage();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Uses the same validation order as the offline save. Confirmation leads to uploadImage, which
     * chains on to uploadSurveyData.
     */
    private void onSubmitClick(View view) {
        if (season.isEmpty()) {
            SnackbarHelper.showAlert(this, rootLayout, "Select Season", R.color.red);
        } else if (cropType.isEmpty()) {
            SnackbarHelper.showAlert(this, rootLayout, "Select Crop Type", R.color.red);
        } else if (cropName.isEmpty()) {
            SnackbarHelper.showAlert(this, rootLayout, "Select Crop Name", R.color.red);
        } else if (imagePath.isEmpty()) {
            SnackbarHelper.showAlert(this, rootLayout, "Please Capture Image", R.color.red);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage("Are you want to submit the Survey data ?");
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("Yes", (dialog, which) -> {
                submitSurveyConfirmed(dialog, which);
            });
            alertDialog.setNegativeButton("No", (dialog, which) -> {
                cancelDialog(dialog, which);
            });
            AlertDialog alert = alertDialog.create();
            alert.setTitle("Submit Data to Database");
            alert.show();
        }
    }

    /**
     * Drops the selection as well as the form: the lists are emptied, the markers removed and the
     * data button hidden, so selection starts over.
     */
    private void onCancelSurveyClick(View view) {
        clearSurveyState();
        dataFab.hide();
        surveyDialog.dismiss();
        markerOverlay.getGraphics().clear();
    }

    /**
     * A new season resets everything below it. Type, name and extra crop are cleared along with
     * their labels, and the type and name lists are emptied before the types for the new season
     * load. For example, changing the season after picking a type leaves cropType empty, so submit
     * stops at "Select Crop Type".
     */
    private void onSeasonChosen(String name, int position) {
        season = name;
        cropType = "";
        cropName = "";
        extraCropName = "";

        seasonText.setText(name);
        cropTypeText.setText("Select Crop Type");
        cropNameText.setText("Select Crop Name");
        extraCropText.setText("Select Extra Crop Name");
        cropTypes.clear();
        cropNames.clear();
        Log.d("MyTag", "show_dialog_and_submit_data:season is  " + season);
        loadCropTypesAsync(name);
    }

    private void showSeasonPicker(View view) {
        SearchableListDialog dialog = new SearchableListDialog(this, seasons, "Please Select Season");
        dialog.setListener((name, pos) -> {
            onSeasonChosen(name, pos);
        });
        dialog.show();
    }

    /**
     * Keeps the season but resets the crop name and extra crop, then loads the names for this
     * season and type pair.
     */
    private void onCropTypeChosen(String name, int position) {
        cropType = name;
        cropTypeText.setText(name);
        cropNames.clear();
        cropName = "";
        extraCropName = "";
        cropNameText.setText("Select Crop Name");
        extraCropText.setText("Select Extra Crop Name");
        loadCropNamesAsync(season, cropType);
    }

    private void showCropTypePicker(View view) {
        SearchableListDialog dialog = new SearchableListDialog(this, cropTypes, "Please select Crop Type");
        dialog.setListener((name, pos) -> {
            onCropTypeChosen(name, pos);
        });
        dialog.show();
    }

    /**
     * The extra crop list depends only on the season. It is loaded again on each name choice, and
     * repeats are skipped.
     */
    private void onCropNameChosen(String name, int position) {
        cropName = name;
        cropNameText.setText(name);
        loadExtraCropNamesAsync(season);
    }

    private void showCropNamePicker(View view) {
        SearchableListDialog dialog = new SearchableListDialog(this, cropNames, "Please select Crop Name");
        dialog.setListener((name, pos) -> {
            onCropNameChosen(name, pos);
        });
        dialog.show();
    }

    /**
     * Builds an OR-joined where clause on n_v_code, so only parcels of the assigned villages are
     * drawn and can be identified. For example, codes 101 and 102 give "n_v_code = '101' OR
     * n_v_code = '102'". Once the map is set, it resets the selection, creates the marker overlay
     * and installs the tap handler.
     */
    private void showVillagesOnMap(ArrayList<String> villageCodes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < villageCodes.size(); i++) {
            if (i == villageCodes.size() - 1) {
                builder.append("n_v_code = '").append(villageCodes.get(i)).append("'");
            } else {
                builder.append("n_v_code = '").append(villageCodes.get(i)).append("'").append(" OR ");
            }
        }
        Log.d("MyTag", "loadFeatureMap:appended string  " + builder);
        featureLayer.setDefinitionExpression(builder + ""); // adds the expression set to filter the records in the FeatureLayer

        // add the FeatureLayer as an operational layer
        arcGISMap.getOperationalLayers().add(featureLayer);
        // set the map to be displayed in this view
        mapView.setMap(arcGISMap);
        // The callout is taken after the map is set. The tap handler only dismisses it.
        callout = mapView.getCallout();
        clearSurveyState();
        setupGraphicsOverlays();
        // taps inside the buffer select or show the tapped parcel
        mapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mapView) {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (callout.isShowing()) callout.dismiss();
                android.graphics.Point screenPoint = new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY()));
                Point mapPoint = (Point) GeometryEngine.project(mapView.screenToLocation(screenPoint), SpatialReference.create(4326));
                // The tap is projected to WGS84 before the containment test. Only taps inside the
                // buffer around the current location can select parcels. Until the first location
                // fix has drawn a buffer, bufferPolygon is still null and no point is in range.
                if (bufferPolygon != null && GeometryEngine.contains(bufferPolygon, mapPoint)) {
                    tapX = mapPoint.getX();
                    tapY = mapPoint.getY();
                    // Identify uses the screen point with a tolerance of 8 device-independent
                    // pixels and returns at most 1 element, so the loop below handles at most one
                    // parcel per tap.
                    final ListenableFuture<IdentifyLayerResult> identifyLayerResultListenableFuture = mMapView.identifyLayerAsync(featureLayer, screenPoint, 8, false, 1);
                    // The listener runs when identify completes. Any exception inside it falls to
                    // the catch and shows "Please Try again", including a NullPointerException
                    // from toString on a missing attribute.
                    identifyLayerResultListenableFuture.addDoneListener(() -> {
                        try {
                            List<GeoElement> resultGeoElements = identifyLayerResultListenableFuture.get().getElements();
                            for (GeoElement element : resultGeoElements) {
                                Feature feature = (Feature) element;
                                Map<String, Object> attr = feature.getAttributes();
                                Log.d("MyTag", "onSingleTapConfirmed status: " + attr.get("u_status"));
                                // A non-null u_status marks a parcel that already has survey data.
                                // It opens an info dialog instead of toggling the selection.
                                Object status = attr.get("u_status");
                                Log.d("MyTag", "onSingleTapConfirmed: " + status);
                                if (!Objects.equals(status, null)) {
                                    cropInfoDialog = new Dialog(DistrictMapScreenVillageAssignMode.this);
                                    cropInfoDialog.setContentView(R.layout.show_crop_infromation);
                                    TextView districtName = cropInfoDialog.findViewById(R.id.n_d_name);
                                    ImageView editCropImage = cropInfoDialog.findViewById(R.id.edit_crop_image);
                                    TextView tehsilName = cropInfoDialog.findViewById(R.id.n_t_name);
                                    TextView villageName = cropInfoDialog.findViewById(R.id.n_v_code_tv);
                                    TextView muraba_knasraNo = cropInfoDialog.findViewById(R.id.khasra_murba_number_tv);
                                    TextView crop_name = cropInfoDialog.findViewById(R.id.crop_name_tv);
                                    TextView user_name = cropInfoDialog.findViewById(R.id.crop_user_name);
                                    ImageView cropImage = cropInfoDialog.findViewById(R.id.image_view_for_crop);

                                    // Every attribute is read with toString, so a parcel lacking
                                    // any of these fields throws and ends in the catch without
                                    // showing the dialog.
                                    districtName.setText("District Name : " + attr.get("n_d_name").toString());
                                    tehsilName.setText("Tehsil  Name : " + attr.get("n_t_name").toString());
                                    villageName.setText("Village Name : " + attr.get("n_v_name").toString());
                                    muraba_knasraNo.setText("Muraba//khasra No : " + attr.get("n_murr_no").toString() + "//" + attr.get("n_khas_no").toString());
                                    user_name.setText("User Name : " + attr.get("user_name").toString());
                                    // This local season shadows the field and only chooses which
                                    // crop column to display. Any value other than Rabi or Kharif
                                    // reads crop_zaid.
                                    String season = attr.get("crop_season").toString();
                                    String imageUrl = attr.get("image1").toString();
                                    Log.d("MyTag", "onSingleTapConfirmed:image1 " + imageUrl);
                                    // image1 holds a file name that is appended to the uploads
                                    // folder address and loaded asynchronously by Glide.
                                    Glide.with(DistrictMapScreenVillageAssignMode.this).load("https://images.example/uploads/" + imageUrl).into(cropImage);
                                    if (season.equals("Rabi")) {
                                        crop_name.setText("Crop Name : " + attr.get("crop_rabi").toString());
                                    } else if (season.equals("Kharif")) {
                                        crop_name.setText("Crop Name : " + attr.get("crop_kharif").toString());
                                    } else {
                                        crop_name.setText("Crop Name : " + attr.get("crop_zaid").toString());
                                    }
                                    cropInfoDialog.show();
                                    // The edit icon adds this surveyed parcel to the five
                                    // selection lists and goes straight to the survey form. No
                                    // marker graphic is added on this path.
                                    editCropImage.setOnClickListener(view -> {
                                        cropInfoDialog.dismiss();
                                        murrNumbers.add(attr.get("n_murr_no").toString());
                                        khasraNumbers.add(attr.get("n_khas_no").toString());
                                        objectIds.add(attr.get("objectid").toString());
                                        latitudes.add(attr.get("Latitude").toString());
                                        longitudes.add(attr.get("Longitude").toString());
                                        loadSeasonsAsync();
                                    });
                                } else {
                                    // Tapping a selected parcel again deselects it. The index
                                    // found in objectIds is removed from all five lists and from
                                    // the marker overlay, which requires the markers to follow the
                                    // same order as the list entries. For example, with A, B and C
                                    // selected, tapping B removes index 1 everywhere and leaves A
                                    // and C with their markers.
                                    if (objectIds.contains(attr.get("objectid").toString())) {
                                        int index = objectIds.indexOf(attr.get("objectid").toString());
                                        objectIds.remove(index);
                                        khasraNumbers.remove(index);
                                        murrNumbers.remove(index);
                                        latitudes.remove(index);
                                        longitudes.remove(index);
                                        markerOverlay.getGraphics().remove(index);
                                        SnackbarHelper.showNotice(DistrictMapScreenVillageAssignMode.this, rootLayout, attr.get("n_murr_no").toString() + "//" + attr.get("n_khas_no").toString() + " UnSelected", R.color.red);
                                    } else {
                                        murrNumbers.add(attr.get("n_murr_no").toString());
                                        khasraNumbers.add(attr.get("n_khas_no").toString());
                                        objectIds.add(attr.get("objectid").toString());
                                        latitudes.add(attr.get("Latitude").toString());
                                        longitudes.add(attr.get("Longitude").toString());
                                        // The marker is placed at the tapped point. The parcel's
                                        // Latitude and Longitude attributes are stored separately
                                        // for the survey.
                                        Graphic gGraphic = new Graphic(mapPoint, markerSymbol);
                                        markerOverlay.getGraphics().add(gGraphic);

                                        SnackbarHelper.showNotice(DistrictMapScreenVillageAssignMode.this, rootLayout, attr.get("n_murr_no").toString() + "//" + attr.get("n_khas_no").toString() + " Selected", R.color.appcolor);
                                    }
                                    // While anything is selected, the data button is shown and
                                    // shaken. Once the last parcel is removed, the button is
                                    // hidden and all markers are cleared.
                                    if (objectIds.size() < 1) {
                                        markerOverlay.getGraphics().clear();
                                        dataFab.hide();
                                    } else {
                                        dataFab.show();
                                        dataFab.startAnimation(shakeAnimation);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            Log.d("MyTag", "onSingleTapConfirmed: " + ex.getMessage());
                            Toast.makeText(DistrictMapScreenVillageAssignMode.this, "Please Try again", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Taps outside the buffer, or any tap before the first fix, only show this
                    // warning.
                    SnackbarHelper.showAlert(DistrictMapScreenVillageAssignMode.this, rootLayout, "Warning : Select a point in range", R.color.red);
                }
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    /**
     * Shows the progress dialog, then queries off the main thread. dismissLoading closes the
     * dialog when the query is done.
     */
    private void loadExtraCropNamesAsync(String season) {
        progressDialog.show();
        AsyncTask.execute(() -> {
            loadExtraCropNamesFromDb(season);
        });
    }

    /**
     * Each location change stores the position and accuracy and redraws the buffer, so the
     * selectable area follows the user. A change without a position only shows "Wait". Exceptions
     * are ignored, and bufferPolygon keeps its previous value.
     */
    private void attachLocationListener() {
        locationDisplay.addLocationChangedListener(new LocationDisplay.LocationChangedListener() {
            @Override
            public void onLocationChanged(LocationDisplay.LocationChangedEvent locationChangedEvent) {
                try {
                    if (locationChangedEvent.getLocation().getPosition() != null) {
                        longitude = locationChangedEvent.getLocation().getPosition().getX();
                        latitude = locationChangedEvent.getLocation().getPosition().getY();
                        accuracy = locationChangedEvent.getLocation().getHorizontalAccuracy();
                        currentPoint = new Point(longitude, latitude, SpatialReferences.getWgs84());
                        drawBufferAround(currentPoint);
                    } else {
                        Toast.makeText(DistrictMapScreenVillageAssignMode.this, "Wait", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Builds one offline record per selected parcel from the shared form values, the photo path
     * and bytes, and the shifted timestamp, then inserts the records on a background thread. The
     * first constructor argument is one millisecond clock value shared by every record of the
     * batch. recordsList is complete before clearSurveyState runs, so the insert is unaffected by
     * the clearing that follows at once. The progress dialog closes immediately, not when the
     * insert finishes.
     */
    final void saveRecordsLocally() {
        saveDialog = new ProgressDialog(this);
        saveDialog.setTitle("Saving Data ....");
        saveDialog.setMessage("Please Wait");
        saveDialog.setCancelable(false);
        saveDialog.show();
        Calendar cal = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Same 5 hour 30 minute shift as in uploadSurveyData, so online and offline records carry
        // comparable times.
        cal.add(Calendar.HOUR, -5);
        cal.add(Calendar.MINUTE, -30);
        String dateResult = dateFormat.format(cal.getTime());
        String remarks = remarksEdit.getText().toString();
        ArrayList recordsList = new ArrayList<FasalRecordOld>();
        Date dateTime = new Date();
        for (int index = 0; index < objectIds.size(); index++) {
            // Each record pairs the parcel's object id and its murr//khasra label with the
            // latitude and longitude at the same index, which relies on the five lists staying
            // aligned.
            FasalRecordOld record = new FasalRecordOld(dateTime.getTime() + "", objectIds.get(index), murrNumbers.get(index) + "//" + khasraNumbers.get(index), season, cropType, cropName, extraCropName, remarks, imagePath, latitudes.get(index), longitudes.get(index), dateResult, imageBytes);
            recordsList.add(record);
        }
        Runnable saveTask = () -> {
            saveRecordsToDb(recordsList);
        };
        AsyncTask.execute(saveTask);
        saveDialog.dismiss();
        surveyDialog.dismiss();
        markerOverlay.getGraphics().clear();
        dataFab.hide();
        clearSurveyState();
    }

    /**
     * Creates the map on an imagery basemap at a fixed starting view, adds the district's vector
     * tiles, prepares the parcel layer, overlays and location display, then applies the village
     * filter. locationDisplay is first assigned here, so the live-location button and the buffer
     * depend on this method having run. The feature layer is added, and the map attached to the
     * view, only inside showVillagesOnMap. A user without villages therefore gets no map on
     * screen.
     */
    private void setupMap(String tileUrl, String featureUrl) {
        serviceTable = new ServiceFeatureTable(featureUrl);
        serviceTable.loadAsync();
        arcGISMap = new ArcGISMap(Basemap.Type.IMAGERY, 30.375233486156763, 76.78257619714825, 16);
        ArcGISVectorTiledLayer vectorTiledLayer = new ArcGISVectorTiledLayer(tileUrl);
        arcGISMap.getOperationalLayers().add(vectorTiledLayer);
        // The feature layer wraps the service table, which already began loading through
        // loadAsync.
        featureLayer = new FeatureLayer(serviceTable);
        bufferOverlay = new GraphicsOverlay();
        mapView.getGraphicsOverlays().add(bufferOverlay);
        mapView.getGraphicsOverlays().add(pointOverlay);
        locationDisplay = mapView.getLocationDisplay();
        registerLocationStatusListener();
        attachLocationListener();
        // RECENTER keeps the view following the device once the display starts. The initial centre
        // uses longitude and latitude, which are still 0.0 if no fix has arrived.
        locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.RECENTER);
        mapView.setViewpointCenterAsync(new Point(longitude, latitude, SpatialReferences.getWgs84()), 2050);
        locationDisplay.startAsync();

        // parse village codes for selection
        if (!villageCodes.isEmpty() && villageCodes != null) {
            // For example, "11,12,13" splits into three codes and the notice reports 3 villages. A
            // value without a comma becomes one code.
            if (villageCodes.contains(",")) {
                villageArray = villageCodes.split(",");
                Log.d("MyTag", " array length set_up_function: " + villageArray.length);
                for (String code : villageArray) {
                    assignedVillages.add(code);
                }
                SnackbarHelper.showNotice(this, rootLayout, "You have " + assignedVillages.size() + " village assigned", R.color.orange);
                showVillagesOnMap(assignedVillages);
            } else {
                assignedVillages.add(villageCodes);
                SnackbarHelper.showNotice(this, rootLayout, "You have " + assignedVillages.size() + " village assigned", R.color.orange);
                showVillagesOnMap(assignedVillages);
            }
        } else {
            SnackbarHelper.showNotice(this, rootLayout, "You have not any assigned village", R.color.orange);
        }
    }

    private void showMessage(String message) {
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates the selection overlay and adds it to the view, and builds the circle marker of size
     * 10 with a 10-wide outline in the app colour. The tap handler places this marker on selected
     * parcels.
     */
    private void setupGraphicsOverlays() {
        markerOverlay = new GraphicsOverlay();
        mapView.getGraphicsOverlays().add(markerOverlay);
        lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, ContextCompat.getColor(this, R.color.appcolor), 10);
        markerSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, ContextCompat.getColor(this, R.color.appcolor), 10);
        markerSymbol.setOutline(lineSymbol);
    }

    /**
     * Sends the scaled JPEG bytes as the multipart part "image", named after the captured file. On
     * status true, the response's "data" value goes to uploadSurveyData as the image address. On
     * status false, only a log line is written, and the survey dialog stays open.
     */
    private void uploadImage() {
        imageUploadDialog = new ProgressDialog(this);
        imageUploadDialog.setTitle("Uploading Image....");
        imageUploadDialog.setMessage("Please Wait");
        imageUploadDialog.setCancelable(false);
        imageUploadDialog.show();
        MultipartBody.Part imagePart = null;
        if (imagePath != null) {
            File file = new File(imagePath);
            // The body is imageBytes, not the file at imagePath. The file object supplies only the
            // part's file name.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageBytes);
            imagePart = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        }
        Call<ResponseBody> call = RetrofitClients.appClient(this).create(CropApi.class).uploadImage(imagePart);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        imageUploadDialog.dismiss();
                        String result = response.body().string();
                        JSONObject json = new JSONObject(result);
                        boolean success = json.optBoolean("status");
                        String message = json.optString("message");
                        Log.d("MyTag", "onResponse: " + json);
                        if (success) {
                            String imageUrl = json.optString("data");
                            // The same image address is sent with every parcel update of the
                            // batch.
                            uploadSurveyData(imageUrl);
                        }
                        Log.d("MyTag", "onResponse: " + message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        imageUploadDialog.dismiss();
                        Log.i("Resp Exc: ", e.getMessage() + "");
                        showErrorDialog("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    if (response.code() == 401) {
                        imageUploadDialog.dismiss();
                        Log.i("Resp Exc: ", response.code() + "");
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        imageUploadDialog.dismiss();
                        Log.i("Resp Exc: ", response.code() + "");
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("Resp onFailure: ", t.getMessage() + "");
                imageUploadDialog.dismiss();
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showErrorDialog("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showErrorDialog("An unexpected error has occured.", "Error Failure: " + t.getMessage() + "");
                }
            }
        });
    }

    /**
     * Inserts an empty MediaStore image row to obtain a uri and asks the camera app to write the
     * full-size photo to it. The result comes back to onActivityResult under captureCode.
     */
    private void launchCamera(int captureCode) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        imageUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, captureCode);
    }

    /**
     * Switches to compass navigation and centres at scale 1050 on the last stored position. It
     * needs locationDisplay, so it works only after setupMap has run.
     */
    private void moveToLiveLocation() {
        Toast.makeText(this, "Your live location", Toast.LENGTH_SHORT).show();
        locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.COMPASS_NAVIGATION);
        mapView.setViewpointCenterAsync(new Point(longitude, latitude, SpatialReferences.getWgs84()), 1050);
        locationDisplay.startAsync();
    }

    /**
     * Empties the picker lists and the selection lists and resets season, type, name and image
     * path. extraCropName, the remarks and imageBytes are not touched here. onSeasonChosen resets
     * extraCropName, and the next photo overwrites imageBytes.
     */
    private void clearSurveyState() {
        seasons.clear();
        cropTypes.clear();
        cropNames.clear();
        extraCropNames.clear();
        latitudes.clear();
        longitudes.clear();
        murrNumbers.clear();
        khasraNumbers.clear();
        objectIds.clear();
        season = "";
        cropType = "";
        cropName = "";
        imagePath = "";
    }

    /**
     * Reacts only when the location source stops with an error. If either location permission is
     * missing, it requests both under permissionRequestCode. If both are granted, nothing is
     * shown.
     */
    private void registerLocationStatusListener() {
        locationDisplay.addDataSourceStatusChangedListener(new LocationDisplay.DataSourceStatusChangedListener() {
            @Override
            public void onStatusChanged(LocationDisplay.DataSourceStatusChangedEvent dataSourceStatusChangedEvent) {
                if (dataSourceStatusChangedEvent.isStarted()) {
                    return;
                }
                if (dataSourceStatusChangedEvent.getError() == null) {
                    return;
                }
                boolean fineLocationGranted = ContextCompat.checkSelfPermission(DistrictMapScreenVillageAssignMode.this, locationPermissions[0]) == PackageManager.PERMISSION_GRANTED;
                boolean coarseLocationGranted = ContextCompat.checkSelfPermission(DistrictMapScreenVillageAssignMode.this, locationPermissions[1]) == PackageManager.PERMISSION_GRANTED;

                if (fineLocationGranted && coarseLocationGranted) {
                    // the formatted message is built but not shown
                    String.format("Error in DataSourceStatusChangedListener: %s", dataSourceStatusChangedEvent.getSource().getLocationDataSource().getError().getMessage());
                } else {
                    ActivityCompat.requestPermissions(DistrictMapScreenVillageAssignMode.this, locationPermissions, permissionRequestCode);
                }
            }
        });
    }

    /**
     * Clears pointRecords on the calling thread, then loads and redraws in the background. It runs
     * on every resume and after each offline save.
     */
    final void loadRecordsAsync() {
        Log.d("TAG", "fetchDatabase: ");
        pointRecords.clear();
        AsyncTask.execute(() -> {
            loadRecordsFromDb();
        });
    }

    /**
     * Requests the user record for userId, which onCreate reads from the session's mobile-number
     * key. It stores the name, district code and village codes in fields and preferences, and
     * starts fetchServiceUrls only when both codes are present.
     */
    private void fetchUserDetails() {
        Log.d("MyTag", "fetch_user_details_and_show_by_api: " + userId);
        loadingDialog.show();
        Call<ResponseBody> requestCall = RetrofitClients.appClient(this)
                .create(CropApi.class)
                .getUserData(userId, "", "");
        requestCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        JSONObject json = new JSONObject(result);
                        String message = json.optString("message");
                        Log.d("MyTag", "onResponse: " + result);
                        boolean success = json.optBoolean("status");
                        loadingDialog.dismiss();
                        if (message.equalsIgnoreCase("sucess")) {
                            if (success) {
                                // A missing data object leaves data null, so the next line throws
                                // and the catch reports it.
                                JSONObject data = json.optJSONObject("data");
                                // optString returns the text "null" for a JSON null value, so that
                                // text is mapped to an empty code. The emptiness check below then
                                // stops the map setup.
                                if ("null".equals(data.optString("n_d_code"))) {
                                    districtCode = "";
                                } else {
                                    districtCode = data.optString("n_d_code");
                                }
                                if ("null".equals(data.optString("n_v_code"))) {
                                    villageCodes = "";
                                } else {
                                    villageCodes = data.optString("n_v_code");
                                }

                                PreferenceHelper.saveValue(DistrictMapScreenVillageAssignMode.this, "user_name", data.optString("name"));
                                userName = data.optString("name");
                                PreferenceHelper.saveValue(DistrictMapScreenVillageAssignMode.this, "n_d_code", districtCode);
                                PreferenceHelper.saveValue(DistrictMapScreenVillageAssignMode.this, "n_v_code", villageCodes);
                                // If either code is missing, the flow stops here with a toast, and
                                // neither the service request nor the map setup follows.
                                if (districtCode.isEmpty() || villageCodes.isEmpty()) {
                                    showMessage("No Village Assigned");
                                } else {
                                    Log.d("MyTag", "run: " + districtCode);
                                    Log.d("MyTag", "run: " + villageCodes);
                                    fetchServiceUrls(districtCode, data.optString("name"));
                                }
                            } else {
                                showMessage("" + message);
                            }

                        } else {
                            showMessage("" + message);
                        }
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        e.printStackTrace();
                        Log.i("Resp Exc: ", e.getMessage() + "");
                        showErrorDialog("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    if (response.code() == 404) {
                        loadingDialog.dismiss();
                        Log.i("Resp Exc: ", response.code() + "");
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        loadingDialog.dismiss();
                        Log.i("Resp Exc: ", response.code() + "");
                        showErrorDialog("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loadingDialog.dismiss();
                Log.i("Resp onFailure: ", t.getMessage() + "");
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showErrorDialog("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showErrorDialog("An unexpected error has occured.", "Error Failure: " + t.getMessage() + "");
                }
            }
        });
    }

    private void loadCropNamesAsync(String season, String cropType) {
        progressDialog.show();
        AsyncTask.execute(() -> {
            loadCropNamesFromDb(season, cropType);
        });
    }

    private void loadCropTypesAsync(String season) {
        progressDialog.show();
        AsyncTask.execute(() -> {
            loadCropTypesFromDb(season);
        });
    }

    /**
     * seasons is emptied on the main thread before the background load, so reopening the form does
     * not keep stale entries. The chain ends in openSurveyDialog.
     */
    private void loadSeasonsAsync() {
        seasons.clear();
        progressDialog.show();
        AsyncTask.execute(() -> {
            loadSeasonsFromDb();
        });
    }

    /**
     * LocationHelper calls this when permission is missing. The status text becomes a tap target
     * that asks again, and the helper immediately requests the permission or explains it.
     */
    @Override
    public void onNeedLocationPermission() {
        Log.d("MyTag", "onNeedLocationPermission:dist");
        statusText.setText("Need\nPermission");
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationTracker.requestLocationPermission();
            }
        });
        locationTracker.requestPermissionOrExplain();
    }

    /**
     * Shows the mock-location message. Tapping the status text runs the helper's positive
     * listener.
     */
    @Override
    public void onMockLocationsDetected(View.OnClickListener positive, DialogInterface.OnClickListener negative) {
        Log.d("MyTag", "onMockLocationsDetected: dist");
        statusText.setText(getString(R.string.mockLocationMessage));
        statusText.setOnClickListener(positive);
    }

    /**
     * Shows only the message as a short toast. The title is not displayed.
     */
    public void showErrorDialog(String title, String message) {
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The OK button of this dialog runs the helper's negative listener.
     */
    @Override
    public void onFallBackToSystemSettings(View.OnClickListener positive, DialogInterface.OnClickListener negative) {
        Log.d("MyTag", "onFallBackToSystemSettings: dist");
        new AlertDialog.Builder(this)
                .setMessage(R.string.switchOnLocationLong)
                .setPositiveButton(R.string.ok, negative)
                .show();
    }

    @Override
    public void onNeedLocationSettingsChange() {
        Log.d("MyTag", "onNeedLocationSettingsChange:dist ");
    }

    /**
     * Builds a fresh form dialog on every call and rebinds the form fields to its views. It lists
     * the selected parcels as "murr//khasra , " pairs and wires each field to its picker and each
     * button to its action. For example, parcels 12//5 and 12//6 show as "12//5 , 12//6 , ". The
     * dialog is not cancelable, so it closes only through cancel, submit or offline save.
     */
    public void showSurveyDialog() {
        surveyDialog = new Dialog(this);
        surveyDialog.setContentView(R.layout.submit_data_layer);
        khasraText = surveyDialog.findViewById(R.id.khasra_number_dialog);
        cameraImage = surveyDialog.findViewById(R.id.camera_image);
        seasonText = surveyDialog.findViewById(R.id.spinner_crop_session);
        cropTypeText = surveyDialog.findViewById(R.id.spinner_crop_commodityC);
        cropNameText = surveyDialog.findViewById(R.id.spinner_crop_commodityN);
        extraCropText = surveyDialog.findViewById(R.id.spinner_extra_crop_name);
        remarksEdit = surveyDialog.findViewById(R.id.remarks_edit_text);
        cancelButton = surveyDialog.findViewById(R.id.cancal_button_dialog);
        saveOfflineButton = surveyDialog.findViewById(R.id.save_offline_data);


        submitButton = surveyDialog.findViewById(R.id.submit_button_dialog);
        for (int index = 0; index < objectIds.size(); index++) {
            khasraText.append(murrNumbers.get(index) + "//" + khasraNumbers.get(index) + " , ");
        }
        surveyDialog.setCancelable(false);
        surveyDialog.show();
        seasonText.setOnClickListener(view -> {
            showSeasonPicker(view);
        });
        cropTypeText.setOnClickListener(view -> {
            showCropTypePicker(view);
        });
        cropNameText.setOnClickListener(view -> {
            showCropNamePicker(view);
        });
        extraCropText.setOnClickListener(view -> {
            showExtraCropPicker(view);
        });
        cameraImage.setOnClickListener(view -> {
            onCaptureClick(view);
        });
        saveOfflineButton.setOnClickListener(view -> {
            onSaveOfflineClick(view);
        });
        submitButton.setOnClickListener(view -> {
            onSubmitClick(view);
        });
        cancelButton.setOnClickListener(view -> {
            onCancelSurveyClick(view);
        });
    }

    /**
     * Every result goes to locationTracker first. A successful result with code 1 decodes the
     * photo from imageUri, scales its longer side to 500, compresses it as JPEG at quality 100
     * into imageBytes, shows a preview and records the path. If the stream cannot be opened,
     * decodeStream receives null and returns null, scaleBitmap throws into the outer catch, and
     * imagePath is left unchanged. Result codes other than OK or CANCELED delete the MediaStore
     * row created by launchCamera.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        locationTracker.onActivityResult(requestCode, resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                InputStream inputStream = null;
                try {
                    if (imageUri != null) {
                        try {
                            inputStream = getContentResolver().openInputStream(imageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        Bitmap bitmapImage = BitmapFactory.decodeStream(inputStream);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        scaledBitmap = scaleBitmap(bitmapImage, 500);
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        cameraImage.setImageBitmap(scaledBitmap);
                        imageFile = new File(getPathFromUri(imageUri));
                        imagePath = getPathFromUri(imageUri);
                        Log.i("imageFile ", ": " + imageFile);

                        try {
                            imageBytes = baos.toByteArray();
                            Log.i("img_byt_1 ", ": " + imageBytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Error reading image file", Toast.LENGTH_LONG).show();
                        Log.i("img_stts error", "Error reading image file");
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        Log.i("img_stts e", "Image Stts" + e.getMessage());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(this, "No image selected", Toast.LENGTH_SHORT).show();
                        Log.i("img_stts e", "Image Stts" + ex.getMessage());
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), "Request Cancelled.", Toast.LENGTH_SHORT).show();
            Log.i("img_stts Cancelled", "Request Cancelled");
        } else {
            getContentResolver().delete(imageUri, null, null);
            Toast.makeText(getApplicationContext(), "Data not getting.", Toast.LENGTH_SHORT).show();
            Log.i("img_stts DataNtGetting", "Data not getting" + imageUri);
        }
    }

    /**
     * Only the live-location button is handled. If the GPS provider is disabled, the location
     * settings screen opens instead of moving the map.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_location_fab_button) {
            locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gpsEnabled) {
                moveToLiveLocation();
            } else {
                Toast.makeText(this, "Please on the gps", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        }
    }

    /**
     * The order matters. Preferences are read first because initViews sends userId at once, and
     * setContentView must come before initViews looks up views. The header views are found after
     * initViews, which works because the network callbacks only arrive after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = PreferenceHelper.getValue(this, SessionKeys.userMobileKey);
        userName = PreferenceHelper.getValue(this, "user_name");
        userDept = PreferenceHelper.getValue(this, "user_dept");
        // The helper reports through this activity's LocationListener callbacks below. It is
        // started in onResume and stopped in onDestroy.
        locationTracker = new LocationHelper(this,
                this,
                LocationHelper.LocationPriority.MEDIUM,
                6000,
                false);
        locationTracker.setVerbose(true);
        setContentView(R.layout.activity_main_map_screen);
        connectionHelper = new NetworkChecker(getApplicationContext());
        initViews();
        drawerLayout = findViewById(R.id.drawer_layout_main);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigationView = findViewById(R.id.nv);
        navigationView.setItemIconTintList(null);
        View headerView = navigationView.getHeaderView(0);
        mobileText = headerView.findViewById(R.id.usermobilenumber_new);
        usernameText = headerView.findViewById(R.id.username_new);
        mobileText.setText(userId);
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            return onNavigationItemClicked(menuItem);
        });
        liveLocationFab.setOnClickListener(this);
        dataFab.setOnClickListener(view -> {
            onDataFabClick(view);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationTracker.stop();
        // Releases the map view's resources once the activity ends. The tracker is stopped first
        // so no further helper callbacks arrive.
        mapView.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the map view is paused here. locationTracker keeps running until onDestroy.
        mapView.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // As soon as any one permission in the result is granted, the camera opens if its own
        // permission is granted. The loop stops there.
        if (requestCode == 101) {
            // For example, camera and storage are requested, the camera is denied and storage is
            // granted. The loop reaches storage, the camera check fails, the loop stops and the
            // camera does not open.
            for (int i = 0; i < permissions.length; i++) {
                int grantresult = grantResults[i];
                if (grantresult == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        launchCamera(captureMode);
                    break;
                } else if (grantresult == PackageManager.PERMISSION_DENIED) {
                    Log.d("Permissions", "Permission Denied: " + permissions[i]);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the tracker and the map and reloads stored offline points, so
        // records saved on the outbox screen or elsewhere show on return.
        locationTracker.start();
        mapView.resume();
        loadRecordsAsync();
    }

    @Override
    public void onExplainLocationPermission() {
        Log.d("MyTag", "onExplainLocationPermission:dist ");
        // OK asks for permission again. Cancel turns the status text into a button that asks again
        // later.
        new AlertDialog.Builder(this)
                .setMessage(R.string.permissionExplanation)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        locationTracker.requestLocationPermission();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        statusText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                locationTracker.requestLocationPermission();
                            }
                        });
                    }
                })
                .show();
    }

    @Override
    public void onError(LocationHelper.LocationErrorType locationErrorType, String errorMessage) {
        Log.d("MyTag", "onError: dist");
        // Only a generic error string is shown. The error type and message are used for nothing
        // else.
        statusText.setText(getString(R.string.error));
    }

    @Override
    public void onNewLocationAvailable(Location location) {
        // Shows the helper's longitude and latitude, removes any retry listener set by the
        // permission callbacks, and fades the text from full to half opacity over 400 ms.
        Log.d("MyTag", "onNewLocationAvailable:dist ");
        if (location == null) {
            return;
        }
        statusText.setOnClickListener(null);
        statusText.setText(location.getLongitude() + "\n" + location.getLatitude());
        statusText.setAlpha(1);
        statusText.animate().alpha(0.5f).setDuration(400);
    }
}
