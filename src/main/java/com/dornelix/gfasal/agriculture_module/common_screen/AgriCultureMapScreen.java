/*
 * Activity for a crop survey on a map. It fetches the district's tile and feature service URLs,
 * shows parcels filtered to the stored district, tehsil or village, and lets the user tap parcels
 * inside a geodesic buffer around the current location. Tapped parcels collect in five parallel
 * lists and as marker graphics, and the data button opens a form whose season, crop type and crop
 * name pickers each load from the local Room database on a background thread before returning to
 * the UI thread. The form either uploads the photo and then one record per parcel to the server,
 * or stores the records offline; offline records are redrawn as pins on each resume. Crop master
 * data from the server is written at startup through the same form DAO that the pickers read.
 */
package com.dornelix.gfasal.agriculture_module.common_screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.working_area_selection.ChooseAreaScreen;
import com.dornelix.gfasal.normal_survey_module.old_flow.screens.OfflineRecordScreenOld;
import com.dornelix.gfasal.normal_survey_module.room_database.AppDatabase;

import app.network.CropApi;
import app.network.RetrofitClients;
import app.network2.LocationHelper;
import app.network2.NetworkChecker;
import app.network2.PreferenceHelper;
import app.network2.SnackbarHelper;
import app.survey.CommodityEntry;
import app.survey.FasalRecordOld;
import listdialog.SearchableListDialog;
import points.PointRecord;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the live-location button and as the LocationHelper listener,
 * whose callbacks drive the location text; the buffer that limits taps follows the map's own
 * location display, not LocationHelper.
 */
public class AgriCultureMapScreen extends AppCompatActivity implements View.OnClickListener,
        LocationHelper.LocationListener {
    FloatingActionButton liveLocationButton;
    private LocationManager locationManager;
    private boolean gpsEnabled;
    private LocationDisplay locationDisplay;
    private double currentLongitude;
    private double currentLatitude;
    private double currentAccuracy;
    private final int permissionRequestCode = 2;
    private final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Created in initGraphics. In the plain select/unselect path its graphics are added and
     * removed in step with objectIds, so a graphic's index matches its parcel's index in the
     * lists.
     */
    GraphicsOverlay selectionOverlay;
    private ConstraintLayout rootLayout;
    private GraphicsOverlay pointsOverlay;
    SimpleLineSymbol outlineSymbol;
    SimpleMarkerSymbol selectedMarkerSymbol;
    private ImageView cameraImage;
    private EditText remarksEditText;
    private TextView locationText;
    private FeatureLayer featureLayer;
    private ArrayList<String> seasons;
    private ArrayList<String> cropTypes;
    private ArrayList<String> cropNames;
    private ArrayList<String> extraCropNames;
    /**
     * murrNumbers, khasraNumbers, objectIds, latitudes and longitudes are parallel lists: one
     * index is one selected parcel, so every add and remove must touch all five together, and the
     * form and both save paths walk them by the size of objectIds.
     */
    ArrayList<String> murrNumbers;
    ArrayList<String> khasraNumbers;
    ArrayList<String> objectIds;
    ArrayList<String> latitudes;
    private MapView mapView;
    private ArcGISMap arcGisMap;
    private GraphicsOverlay bufferOverlay;
    /**
     * Compressed JPEG of the last captured photo, empty until a capture succeeds; the upload body
     * and every offline record both take these bytes.
     */
    private byte[] imageBytes;
    private Geometry projectedBuffer;
    Point currentPoint;
    /**
     * One PointRecord per stored offline record, refilled by refreshOfflinePoints; it feeds the
     * pins and the storage limit check in SaveOfflineClickListener.
     */
    ArrayList<PointRecord> offlinePoints;
    private File imageFile;
    TextView khasraTextView;
    PictureMarkerSymbol pictureSymbol;
    private DrawerLayout drawerLayout;
    ArrayList<String> longitudes;
    FloatingActionButton dataButton;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    private Uri imageUri;
    TextView bottomText;
    Bitmap scaledBitmap;
    private String tempSeason = "", tempCropType = "", tempCropName = "";
    NetworkChecker networkChecker;
    Dialog submitDialog;
    Dialog cropInfoDialog;
    Callout callout;
    TextView mobileTextView;
    TextView usernameTextView;
    private String userMobile;
    private String userName;
    TextView seasonTextView;
    TextView cropTypeTextView;
    TextView cropNameTextView;
    TextView extraCropTextView;
    Button submitButton;
    Button cancelButton;
    ProgressDialog progressDialog;
    ProgressDialog loadingDialog;
    /**
     * Geodesic circle around the latest location. It stays null until the first location update,
     * so every tap is refused before then.
     */
    Polygon bufferPolygon;
    Button saveOfflineButton;
    private LocationHelper locationHelper;
    /**
     * Appended to by ServerDataCallback, which also writes it to the database; clearSelection
     * leaves it alone.
     */
    ArrayList<CommodityEntry> serverCropItems;
    private ProgressDialog saveDialog;
    ProgressDialog uploadDialog;
    Object damageType = "Damage";
    double selectedLongitude = 0, selectedLatitude = 0;
    /**
     * An empty string means nothing is picked yet; submit and offline save both refuse to continue
     * until all three are set.
     */
    String selectedSeason = "", selectedCropType = "", selectedCropName = "";
    String tileServiceUrl = "";
    String featureServiceUrl = "";
    /**
     * True for 2000 ms after a first back press; a second press inside that window exits.
     */
    boolean backPressed = false;
    ServiceFeatureTable featureTable;
    String tehsilName;
    String disCode, disName = "";
    String tehCode;
    String villageCode;
    String villageName;
    Animation shakeAnimation;
    /**
     * File system path of the captured photo, empty until a capture; both submit paths treat an
     * empty value as "no image".
     */
    private String imagePath = "";
    private String lastSearchText = "";
    private boolean isDataReady = false;
    /**
     * Request code for the camera intent; onCaptureImageClick sets it to 1, the value
     * onActivityResult checks for.
     */
    private int cameraRequestCode = 1;
    private String selectedExtraCropName = "";
    private ArrayList<String> valueList = new ArrayList<>();

    /**
     * Creates the lists before clearSelection, which calls clear() on them and would throw on null
     * references. It then starts two independent network calls, crop master data and the
     * district's map services, and fills the bottom text from the stored area names.
     */
    private void initViews() {
        locationText = findViewById(R.id.tvLocation);
        mapView = findViewById(R.id.districtMapView);
        bottomText = findViewById(R.id.bottom_text);
        dataButton = findViewById(R.id.fab_data_button);
        liveLocationButton = findViewById(R.id.live_location_fab_button);
        rootLayout = findViewById(R.id.con_layout);
        murrNumbers = new ArrayList<>();
        khasraNumbers = new ArrayList<>();
        objectIds = new ArrayList<>();
        latitudes = new ArrayList<>();
        longitudes = new ArrayList<>();
        offlinePoints = new ArrayList<>();
        seasons = new ArrayList<>();
        serverCropItems = new ArrayList<>();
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
        pointsOverlay = new GraphicsOverlay();
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        clearSelection();
        fetchCropMasterData();

        // Area codes and names chosen on an earlier screen come from preferences; loadFeatureMap
        // filters parcels by the codes, and the bottom text shows the names.
        disCode = PreferenceHelper.getPreference(this, "dis_code_store");
        disName = PreferenceHelper.getPreference(this, "dis_name_store");

        tehCode = PreferenceHelper.getPreference(this, "teh_code_store");
        villageCode = PreferenceHelper.getPreference(this, "village_code_store");
        tehsilName = PreferenceHelper.getPreference(this, "teh_code_store_name");
        villageName = PreferenceHelper.getPreference(this, "village_code_store_name");
        Log.d("MyTag", "initViews: " + PreferenceHelper.getPreference(this, "dis_code_store"));
        Log.d("MyTag", "initViews: " + PreferenceHelper.getPreference(this, "teh_code_store"));
        Log.d("MyTag", "initViews: " + PreferenceHelper.getPreference(this, "village_code_store"));
        // Example: district A, tehsil B and an empty village give "A,B". An empty tehsil name
        // shows only the district, whatever the village is.
        if (tehsilName.equals("")) {
            bottomText.setText("Current District  " + disName);
        } else {
            if (!villageName.equals(""))
                bottomText.setText(disName + "," + tehsilName + "," + villageName);
            else
                bottomText.setText(disName + "," + tehsilName);
        }

        // The map, the feature layer and the location display exist only after this call succeeds
        // and reaches setupMap.
        fetchMapServices(disCode);
    }

    public AgriCultureMapScreen() {
    }

    /**
     * Enqueued asynchronously; ServerDataCallback handles the reply and saves the crop list to the
     * local database.
     */
    private void fetchCropMasterData() {
        Call<ResponseBody> cropDataCall = RetrofitClients
                .appClient(this)
                .create(CropApi.class)
                .getCropAllData();
        cropDataCall.enqueue(new ServerDataCallback(this));
    }

    /**
     * Called once the service URLs arrive. It builds the map with an imagery basemap and the
     * district's vector tiles, adds the buffer and pin overlays, and starts the location display.
     * It then hands over to loadFeatureMap, which adds the parcel layer and sets the map on the
     * view.
     */
    private void setupMap(String tileServiceUrl, String featureServiceUrl) {
        featureTable = new ServiceFeatureTable(featureServiceUrl);
        // Starts loading the service metadata ahead of the FeatureLayer built on this table below.
        featureTable.loadAsync();
        // Starts at a fixed centre and level of detail 16 until the location display pans the
        // view.
        arcGisMap = new ArcGISMap(Basemap.Type.IMAGERY, 30.375233486156763, 76.78257619714825, 16);
        ArcGISVectorTiledLayer vectorTiledLayer = new ArcGISVectorTiledLayer(tileServiceUrl);
        // The tiles are added first, so the parcel layer added later in loadFeatureMap draws above
        // them.
        arcGisMap.getOperationalLayers().add(vectorTiledLayer);

        // load the feature layer from the ArcGISService URL
        featureLayer = new FeatureLayer(featureTable);

        bufferOverlay = new GraphicsOverlay();
        // Overlays draw in the order they are added: the buffer fill at the bottom, then the
        // offline pins, then the selection markers that initGraphics adds.
        mapView.getGraphicsOverlays().add(bufferOverlay);
        mapView.getGraphicsOverlays().add(pointsOverlay);
        locationDisplay = mapView.getLocationDisplay();
        // Both listeners are attached before startAsync so that the first status and location
        // events reach them.
        setupLocationStatusListener();
        setupLocationListener();
        locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.RECENTER);
        // currentLongitude and currentLatitude are still zero unless a fix has arrived.
        // RECENTER auto-pan moves the view to the user once the location display starts.
        mapView.setViewpointCenterAsync(new Point(currentLongitude, currentLatitude, SpatialReferences.getWgs84()), 2050);
        // From here on, each location update rebuilds bufferPolygon through the listener
        // registered above.
        locationDisplay.startAsync();
        loadFeatureMap();
    }

    /**
     * Asks the server for one district's tile and feature service URLs and sends the stored token
     * with the request. A reply with status true, message "Data Inserted" and a non-empty data
     * array leads to setupMap with the first element; every other reply ends in a toast.
     */
    private void fetchMapServices(String districtCode) {
        progressDialog.show();
        Call<ResponseBody> featureCall = RetrofitClients.appClient(this)
                .create(CropApi.class)
                .getFeatureLayerByDistrict(districtCode, PreferenceHelper.getPreference(this, "token"));
        featureCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The non-cancelable progress dialog is dismissed on each failure and response
                // path below.
                progressDialog.dismiss();
                Log.i("Resp onFailure: ", t.getMessage() + "");
                // String.valueOf guards against a null message. Host-resolution and timeout
                // failures get a network hint; anything else shows the raw message.
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showErrorToast("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showErrorToast("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body can be read only once, so it is kept in a string. A null body
                        // throws here and lands in the catch.
                        String responseString = response.body().string();
                        JSONObject object = new JSONObject(responseString);
                        boolean success = object.optBoolean("status");
                        String message = object.optString("message");
                        progressDialog.dismiss();
                        if (success) {
                            if (message.equalsIgnoreCase("Data Inserted")) {
                                JSONArray dataArray = object.getJSONArray("data");

                                if (dataArray.length() > 0) {
                                    JSONObject item = dataArray.getJSONObject(0);

                                    // getString throws when a key is missing, which also ends in
                                    // the catch below.
                                    tileServiceUrl = item.getString("tile_service");
                                    featureServiceUrl = item.getString("feature_service");
                                    setupMap(tileServiceUrl, featureServiceUrl);
                                } else {
                                    showToast(message);
                                }
                            } else {
                                showToast(message);
                            }
                        } else {
                            showToast(message);
                        }
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Log.i("Resp Exc: ", e.getMessage() + "");
                        showErrorToast("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else if (response.code() == 404) {
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", response.code() + "");
                    showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                } else {
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", response.code() + "");
                    showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                }
            }
        });
    }

    /**
     * Concatenating with "" turns a null message into the text "null" instead of passing null on.
     */
    private void showToast(String message) {
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Narrows the parcel layer to the stored area, attaches the map to the view, and installs the
     * tap handler that either selects parcels or shows already surveyed ones.
     */
    private void loadFeatureMap() {
        Log.d("MyTag", "loadFeatureMap: " + disCode);
        Log.d("MyTag", "loadFeatureMap: " + tehCode);
        Log.d("MyTag", "loadFeatureMap: " + villageCode);
        // quotes in the codes are doubled so they stay inside the literal
        if (disCode != null && tehCode != null && villageCode != null) {
            Log.d("MyTag", "loadFeatureMap: me called");
            featureLayer.setDefinitionExpression("n_v_code = '" + villageCode.replace("'", "''") + "'");
        } else if (disCode != null && tehCode != null) {
            Log.d("MyTag", "loadFeatureMap:me called 2 ");
            featureLayer.setDefinitionExpression("n_t_code = '" + tehCode.replace("'", "''") + "'");
        } else if (disCode != null) {
            Log.d("MyTag", "loadFeatureMap:3 ");
            featureLayer.setDefinitionExpression("n_d_code = '" + disCode.replace("'", "''") + "'");
        }
        // The layer is added before setMap, so the view receives the complete layer list.
        arcGisMap.getOperationalLayers().add(featureLayer);
        mapView.setMap(arcGisMap);
        callout = mapView.getCallout();
        // initGraphics must run before the tap handler is set, because the handler adds and
        // removes graphics on selectionOverlay and uses selectedMarkerSymbol.
        clearSelection();
        initGraphics();
        // Set a tap listener that selects parcels or shows their crop information
        mapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mapView) {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // hide callout if it is showing
                if (callout.isShowing()) {
                    callout.dismiss();
                }

                // get the screen point of the tapped view
                final android.graphics.Point screenPoint = new android.graphics.Point(
                        Math.round(e.getX()),
                        Math.round(e.getY()));
                // The tapped location comes back in the map's spatial reference. It is projected
                // to WGS84 so it can be compared with bufferPolygon, which createBuffer builds
                // around a WGS84 point.
                final SpatialReference srWgs84 = SpatialReference.create(4326);
                final Point originalMapPoint = mapView.screenToLocation(screenPoint);
                final Point wgsPoint = (Point) GeometryEngine.project(originalMapPoint, srWgs84);
                // Taps outside the geodesic buffer around the last fix, or before there is one, are
                // refused with a warning. The radius in metres comes from the "buffer_size_needed"
                // preference.
                if (bufferPolygon != null && GeometryEngine.contains(bufferPolygon, wgsPoint)) {

                    // Stored from each accepted tap, before the identify result is known.
                    selectedLongitude = wgsPoint.getX();
                    selectedLatitude = wgsPoint.getY();
                    // Identifies with an 8-pixel tolerance, returns real features rather than
                    // popups only, and returns at most one element.
                    final ListenableFuture<IdentifyLayerResult> futureResults =
                            mMapView.identifyLayerAsync(featureLayer, screenPoint, 8, false, 1);

                    // retrieve the identify results async, after the UI thread is released
                    // to continue to process other requests
                    futureResults.addDoneListener(() -> {

                        try {
                            // call get on the future to get the result
                            IdentifyLayerResult layerResult = futureResults.get();

                            // get the list of selected features from the result
                            List<GeoElement> selectedParcels = layerResult.getElements();

                            for (GeoElement element : selectedParcels) {

                                // cast the resulting elements to features to read their data
                                Feature selectedParcel = (Feature) element;
                                Map<String, Object> attributes = selectedParcel.getAttributes();
                                Log.d("MyTag", "onSingleTapConfirmed status: " + attributes.get("u_status"));
                                // A u_status of "UpDate" or "UPDATE" marks a parcel that is
                                // already surveyed, so the stored data is shown instead of
                                // toggling the selection. uploadSurveyData sends the same "UPDATE"
                                // literal among its fields.
                                if (Objects.equals(attributes.get("u_status"), "UpDate") ||
                                        Objects.equals(attributes.get("u_status"), "UPDATE")) {
                                    cropInfoDialog = new Dialog(AgriCultureMapScreen.this);
                                    cropInfoDialog.setContentView(R.layout.show_crop_infromation);
                                    TextView disName = cropInfoDialog.findViewById(R.id.n_d_name);
                                    ImageView editCropImage = cropInfoDialog.findViewById(R.id.edit_crop_image);
                                    TextView tehName = cropInfoDialog.findViewById(R.id.n_t_name);
                                    TextView vilName = cropInfoDialog.findViewById(R.id.n_v_code_tv);
                                    TextView kMuName = cropInfoDialog.findViewById(R.id.khasra_murba_number_tv);
                                    TextView cropName = cropInfoDialog.findViewById(R.id.crop_name_tv);
                                    TextView userNameView = cropInfoDialog.findViewById(R.id.crop_user_name);
                                    ImageView imageView = cropInfoDialog.findViewById(R.id.image_view_for_crop);
                                    // Each attributes.get(...).toString() throws on a missing or
                                    // null attribute, which ends in the catch and its retry toast.
                                    disName.setText("District Name : " + attributes.get("n_d_name").toString());
                                    tehName.setText("Tehsil  Name : " + attributes.get("n_t_name").toString());
                                    vilName.setText("Village Name : " + attributes.get("n_v_name").toString());
                                    kMuName.setText("Muraba//khasra No : " + attributes.get("n_murr_no").toString() + "//" + attributes.get("n_khas_no").toString());
                                    userNameView.setText("User Name : " + attributes.get("user_name").toString());
                                    String cropSeason = attributes.get("crop_season").toString();
                                    String cropImage = attributes.get("image1").toString();
                                    Log.d("MyTag", "onSingleTapConfirmed: " + cropImage);
                                    // The image URL joins the base URL preference, a fixed path
                                    // segment and the stored image1 value with no separators.
                                    Glide.with(AgriCultureMapScreen.this)
                                            .load(PreferenceHelper.getPreference(AgriCultureMapScreen.this, "app_base_url_needed") + "API_gfasal_v1.0" + cropImage)
                                            .into(imageView);

                                    // The season chooses the crop column: Rabi reads crop_rabi,
                                    // Kharif reads crop_kharif, and any other season reads
                                    // crop_zaid.
                                    if (cropSeason.equals("Rabi")) {
                                        cropName.setText("Crop Name : " + attributes.get("crop_rabi").toString());
                                    } else if (cropSeason.equals("Kharif")) {
                                        cropName.setText("Crop Name : " + attributes.get("crop_kharif").toString());
                                    } else {
                                        cropName.setText("Crop Name : " + attributes.get("crop_zaid").toString());
                                    }
                                    cropInfoDialog.show();
                                    // Editing adds the parcel to the parallel lists and opens the
                                    // survey form through refreshSeasons; this path adds no marker
                                    // graphic.
                                    editCropImage.setOnClickListener(view1 -> {
                                        cropInfoDialog.dismiss();
                                        murrNumbers.add(attributes.get("n_murr_no").toString());
                                        khasraNumbers.add(attributes.get("n_khas_no").toString());
                                        objectIds.add(attributes.get("OBJECTID").toString());
                                        latitudes.add(attributes.get("Latitude").toString());
                                        longitudes.add(attributes.get("Longitude").toString());
                                        refreshSeasons();
                                    });
                                } else {
                                    //Search the position of the id in the array
                                    if (objectIds.contains(attributes.get("OBJECTID").toString())) {
                                        int index = objectIds.indexOf(attributes.get("OBJECTID").toString());
                                        //Remove data from all the array
                                        objectIds.remove(index);
                                        khasraNumbers.remove(index);
                                        murrNumbers.remove(index);
                                        latitudes.remove(index);
                                        longitudes.remove(index);

                                        //Remove the graphics from the selectionOverlay
                                        selectionOverlay.getGraphics().remove(index);
                                        //Display unselect snack bar
                                        SnackbarHelper.showColoredSnackbar(AgriCultureMapScreen.this,
                                                rootLayout, attributes.get("n_murr_no").toString() + "//" +
                                                        attributes.get("n_khas_no").toString() + " UnSelected", R.color.red);
                                    } else {
                                        murrNumbers.add(attributes.get("n_murr_no").toString());
                                        khasraNumbers.add(attributes.get("n_khas_no").toString());
                                        objectIds.add(attributes.get("OBJECTID").toString());
                                        latitudes.add(attributes.get("Latitude").toString());
                                        longitudes.add(attributes.get("Longitude").toString());
                                        // The marker is placed at the tapped point, not at the
                                        // parcel's stored Latitude and Longitude.
                                        Graphic graphic = new Graphic(wgsPoint, selectedMarkerSymbol);
                                        selectionOverlay.getGraphics().add(graphic);
                                        SnackbarHelper.showColoredSnackbar(AgriCultureMapScreen.this, rootLayout, attributes.get("n_murr_no").toString() + "//" +
                                                attributes.get("n_khas_no").toString() + " Selected", R.color.appcolor);
                                    }
                                    // The data button, which opens the form, is visible only while
                                    // at least one parcel is selected.
                                    if (objectIds.size() < 1) {
                                        selectionOverlay.getGraphics().clear();
                                        dataButton.hide();
                                    } else {
                                        dataButton.show();
                                        dataButton.startAnimation(shakeAnimation);
                                    }
                                }
                            }
                        } catch (Exception e1) {
                            Log.d("MyTag", "onSingleTapConfirmed:try catch " + e1.getMessage());
                            Toast.makeText(AgriCultureMapScreen.this, "Please Try again", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Also shown before the first location update, while bufferPolygon is still
                    // null.
                    SnackbarHelper.showSnackbar(AgriCultureMapScreen.this, rootLayout, "Warning : Select a point in range", R.color.red);
                }
                // Passing the event to the default listener keeps the view's own tap handling.
                return super.onSingleTapConfirmed(e);

            }

        });   // end ontouchlistener
    }


    /**
     * Each location update stores the position and accuracy and rebuilds the buffer around it. Any
     * exception, such as a non-numeric buffer size preference, is swallowed and the previous
     * buffer stays in place.
     */
    private void setupLocationListener() {
        locationDisplay.addLocationChangedListener(new LocationDisplay.LocationChangedListener() {
            @Override
            public void onLocationChanged(LocationDisplay.LocationChangedEvent locationChangedEvent) {
                try {
                    if (locationChangedEvent.getLocation().getPosition() != null) {
                        currentLongitude = locationChangedEvent.getLocation().getPosition().getX();
                        currentLatitude = locationChangedEvent.getLocation().getPosition().getY();
                        currentAccuracy = locationChangedEvent.getLocation().getHorizontalAccuracy();
                        currentPoint = new Point(currentLongitude, currentLatitude, SpatialReferences.getWgs84());
                        createBuffer(currentPoint);
                    } else {
                        Toast.makeText(AgriCultureMapScreen.this, "Wait", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Resets the picker lists, the five parallel selection lists, the chosen values and the image
     * path. Selection graphics are not touched, so callers clear selectionOverlay themselves.
     */
    private void clearSelection() {
        seasons.clear();
        cropTypes.clear();
        cropNames.clear();
        extraCropNames.clear();
        latitudes.clear();
        longitudes.clear();
        murrNumbers.clear();
        khasraNumbers.clear();
        objectIds.clear();
        selectedSeason = "";
        selectedCropType = "";
        selectedCropName = "";
        imagePath = "";
    }

    /**
     * Creates selectionOverlay after the buffer and pin overlays, so markers draw on top. Markers
     * are 10-pixel circles in the app colour with a 10-wide outline of the same colour.
     */
    private void initGraphics() {
        // add graphics layer to show the circles
        selectionOverlay = new GraphicsOverlay();
        mapView.getGraphicsOverlays().add(selectionOverlay);

        // create symbols
        outlineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, ContextCompat.getColor(this, R.color.appcolor), 10.0f);
        selectedMarkerSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, ContextCompat.getColor(this, R.color.appcolor), 10);
        selectedMarkerSymbol.setOutline(outlineSymbol);
    }

    /**
     * Acts only on a status change that is not started and carries an error. With both location
     * permissions already held it goes no further; otherwise it asks for them with request code 2.
     */
    private void setupLocationStatusListener() {
        locationDisplay.addDataSourceStatusChangedListener(locationEvent -> {
            // Both permission states are read when each event arrives, not when the listener is
            // attached.
            boolean fineLocationGranted = ContextCompat.checkSelfPermission(AgriCultureMapScreen.this, locationPermissions[0]) ==
                    PackageManager.PERMISSION_GRANTED;
            boolean coarseLocationGranted = ContextCompat.checkSelfPermission(AgriCultureMapScreen.this, locationPermissions[1]) ==
                    PackageManager.PERMISSION_GRANTED;
            if (locationEvent.isStarted()) {
                // No error is reported, location display started
                return;
            }

            // An error was reported
            if (locationEvent.getError() == null) {
                return;
            }
            // Permissions are granted, so the error is not a permissions error
            if (fineLocationGranted && coarseLocationGranted) {
                String message = String.format("Error in DataSourceStatusChangedListener: %s",
                        locationEvent.getSource().getLocationDataSource().getError().getMessage());
                return;
            }

            // If permissions are not already granted, request permission from the user
            ActivityCompat.requestPermissions(AgriCultureMapScreen.this, locationPermissions, permissionRequestCode);

        });
    }

    /**
     * Builds a geodesic circle around the given WGS84 point, with its radius in metres taken from
     * the buffer_size_needed preference. It draws the circle as a translucent fill and keeps it in
     * bufferPolygon for the tap check. Example: a preference of "50" gives a 50 m circle; a
     * non-numeric value makes parseDouble throw before bufferPolygon changes.
     */
    private void createBuffer(Point point) {
        bufferOverlay.getGraphics().clear();
        LinearUnit linearUnit = new LinearUnit(LinearUnitId.METERS);

        String size = PreferenceHelper.getPreference(this, "buffer_size_needed");
        bufferPolygon = GeometryEngine.bufferGeodetic(point, Double.parseDouble(size), linearUnit,
                0.0001, GeodeticCurveType.GEODESIC);

        SimpleFillSymbol fillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, Color.argb(50,
                239, 188, 69), null);
        fillSymbol.setOutline(new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.argb(255,
                247, 160, 46), 1));
        Graphic bufferGraphic = new Graphic(bufferPolygon, fillSymbol);

        if (!bufferOverlay.getGraphics().isEmpty()) {
            bufferOverlay.getGraphics().clear();
        }

        bufferOverlay.getGraphics().add(bufferGraphic);

        projectedBuffer = GeometryEngine.project(bufferPolygon, SpatialReference.create(4326));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Only the live-location button uses this listener. With GPS off, it opens the system
        // location settings instead of moving the map.
        switch (view.getId()) {
            case R.id.live_location_fab_button:
                locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gpsEnabled) {
                    goToLiveLocation();
                } else {
                    Toast.makeText(this, "Please on the gps", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
                break;
        }
    }

    private void goToLiveLocation() {
        // locationDisplay comes with the map, after fetchMapServices succeeds.
        if (locationDisplay == null) {
            return;
        }
        Toast.makeText(this, "Your live location", Toast.LENGTH_SHORT).show();
        // Compass navigation keeps the view centred on the user and turns it with the device
        // heading, unlike the RECENTER mode set in setupMap.
        locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.COMPASS_NAVIGATION);
        // Scale 1050 zooms closer than the 2050 used in setupMap; both centre on the last stored
        // position.
        mapView.setViewpointCenterAsync(new Point(currentLongitude, currentLatitude, SpatialReferences.getWgs84()), 1050);
        locationDisplay.startAsync();
    }

    /**
     * Opens the survey form for the current selection by loading the seasons first.
     */
    private void onDataButtonClick(View view) {
        refreshSeasons();
    }

    /**
     * Starts the chain that opens the form: seasons are cleared here on the UI thread and loaded
     * in the background, then onSeasonsLoaded dismisses the progress dialog and shows the form.
     */
    private void refreshSeasons() {
        seasons.clear();
        progressDialog.show();
        AsyncTask.execute(this::loadSeasons);
    }

    /**
     * Runs on a background thread because it queries Room. contains() skips duplicates while
     * keeping the DAO's order, and the UI step is posted back with runOnUiThread.
     */
    private void loadSeasons() {
        List<String> fSeasons = AppDatabase.getInstance(this.getApplicationContext())
                .getFormDao()
                .getCropSeasons();

        Log.d("MyTag", "fetchDatabase: ");
        for (String season : fSeasons) {
            if (!seasons.contains(season)) {
                seasons.add(season);
            }
        }
        runOnUiThread(this::onSeasonsLoaded);
    }

    private void onSeasonsLoaded() {
        progressDialog.dismiss();
        showSubmitDialog();
    }

    /**
     * Builds a new form dialog on each call and rebinds the view fields to it, so the pickers'
     * callbacks write into the newest dialog.
     */
    public void showSubmitDialog() {
        submitDialog = new Dialog(this);
        submitDialog.setContentView(R.layout.submit_data_layer);
        khasraTextView = submitDialog.findViewById(R.id.khasra_number_dialog);
        cameraImage = submitDialog.findViewById(R.id.camera_image);
        seasonTextView = submitDialog.findViewById(R.id.spinner_crop_session);
        cropTypeTextView = submitDialog.findViewById(R.id.spinner_crop_commodityC);
        cropNameTextView = submitDialog.findViewById(R.id.spinner_crop_commodityN);
        extraCropTextView = submitDialog.findViewById(R.id.spinner_extra_crop_name);
        remarksEditText = submitDialog.findViewById(R.id.remarks_edit_text);
        cancelButton = submitDialog.findViewById(R.id.cancal_button_dialog);
        saveOfflineButton = submitDialog.findViewById(R.id.save_offline_data);
        submitButton = submitDialog.findViewById(R.id.submit_button_dialog);

        // Lists each selected parcel as murr//khasra; for example, two parcels in murr 12 with
        // khasra 3 and 4 show "12//3 , 12//4 , ".
        for (int i = 0; i < objectIds.size(); i++) {
            khasraTextView.append(murrNumbers.get(i) + "//" + khasraNumbers.get(i) + " , ");
        }
        // Not cancelable, so the form closes only through Cancel, a confirmed offline save, or a
        // confirmed upload that reaches uploadSurveyData.
        submitDialog.setCancelable(false);
        submitDialog.show();
        seasonTextView.setOnClickListener(this::showSeasonPicker);


        cropTypeTextView.setOnClickListener(this::showCropTypePicker);


        cropNameTextView.setOnClickListener(this::showCropNamePicker);


        extraCropTextView.setOnClickListener(this::showExtraCropPicker);

        cameraImage.setOnClickListener(this::onCaptureImageClick);


        saveOfflineButton.setOnClickListener(this::onSaveOfflineClick);


        submitButton.setOnClickListener(this::onSubmitClick);


        cancelButton.setOnClickListener(this::onCancelClick);


    }


    /**
     * Each capture goes through the permission check; the result arrives in onActivityResult with
     * request code 1.
     */
    private void onCaptureImageClick(View v) {
        cameraRequestCode = 1;
        checkPermissions();
    }

    /**
     * Requests every missing permission among camera, storage write, fine location and coarse
     * location, using request code 101. The camera opens at once only when all four are already
     * granted.
     */
    private void checkPermissions() {
        // See which permissions are needed
        int needCameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);
        int needWriteStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int needAccessFinePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        int needAccessCoarsePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // If permissions are needed, build a permissions array to ask the user
        if (needCameraPermission != PackageManager.PERMISSION_GRANTED ||
                needWriteStoragePermission != PackageManager.PERMISSION_GRANTED ||
                needAccessFinePermission != PackageManager.PERMISSION_GRANTED ||
                needAccessCoarsePermission != PackageManager.PERMISSION_GRANTED) {

            List<String> permissionsList = new ArrayList<>();
            if (needCameraPermission != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.CAMERA);
            if (needWriteStoragePermission != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (needAccessFinePermission != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (needAccessCoarsePermission != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);

            // Build the permissions array
            String[] requestPermissions = permissionsList.toArray(new String[permissionsList.size()]);

            // Request permissions
            ActivityCompat.requestPermissions(this, requestPermissions, 101);
        } else {
            // Permissions are all granted. Open the camera.
            openCamera(cameraRequestCode);
        }
    }

    /**
     * Code 101 answers checkPermissions; the camera opens only with its own permission. Every other
     * code, including 2 from the location status listener, goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {

            case 101:
                // The loop returns at the first granted entry and opens the camera only if the
                // camera permission is held by then. Example: DENIED for CAMERA and GRANTED for
                // storage logs the denial, then returns without opening the camera.
                for (int x = 0; x < permissions.length; x++) {

                    if (grantResults[x] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[x]);
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                            openCamera(cameraRequestCode);
                        return;
                    } else if (grantResults[x] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[x]);
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Inserts an empty MediaStore image row first, so the camera app has a content URI to write
     * the full-size photo into; imageUri keeps that URI for onActivityResult.
     */
    private void openCamera(int requestCode) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        imageUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        //create new Intent
        Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cIntent, requestCode);
    }

    /**
     * Checks season, crop type, crop name and photo in that order and reports the first one
     * missing; the extra crop name is optional. When all are present, Yes goes to
     * SaveOfflineClickListener and No only cancels the dialog.
     */
    private void onSaveOfflineClick(View view) {
        if (selectedSeason.isEmpty()) {
            SnackbarHelper.showSnackbar(this, rootLayout, "Select Season", R.color.red);
        } else if (selectedCropType.isEmpty()) {
            SnackbarHelper.showSnackbar(this, rootLayout, "Select Crop Type", R.color.red);
        } else if (selectedCropName.isEmpty()) {
            SnackbarHelper.showSnackbar(this, rootLayout, "Select Crop Name", R.color.red);
        } else if (imagePath.isEmpty()) {
            SnackbarHelper.showSnackbar(this, rootLayout, "Please Capture Image", R.color.red);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you want to save offline  the survey data ?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes",
                    new SaveOfflineClickListener(this));
            builder.setNegativeButton("No",
                    new CancelDialogClickListener(this));
            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle("Save Survey");
            alertDialog.show();
        }
    }

    /**
     * Runs the same checks as the offline save. Yes uploads the photo first, and the survey
     * records are sent only after the server accepts it.
     */
    private void onSubmitClick(View view) {

        if (selectedSeason.isEmpty()) {
            SnackbarHelper.showSnackbar(this, rootLayout, "Select Season", R.color.red);
        } else if (selectedCropType.isEmpty()) {
            SnackbarHelper.showSnackbar(this, rootLayout, "Select Crop Type", R.color.red);
        } else if (selectedCropName.isEmpty()) {
            SnackbarHelper.showSnackbar(this, rootLayout, "Select Crop Name", R.color.red);
        } else if (imagePath.isEmpty()) {
            SnackbarHelper.showSnackbar(this, rootLayout, "Please Capture Image", R.color.red);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you want to submit the Survey data ?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes",
                    (dialog, which) -> {
                        uploadImage();
                    });
            builder.setNegativeButton("No",
                    (dialog, which) -> dialog.cancel());
            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle("Submit Data to Database");
            alertDialog.show();
        }
    }

    /**
     * Drops the whole selection and its markers, not just the form.
     */
    private void onCancelClick(View view) {
        clearSelection();
        dataButton.hide();
        submitDialog.dismiss();
        selectionOverlay.getGraphics().clear();

    }

    /**
     * A new season invalidates the crop type, crop name and extra crop, so their values and labels
     * reset and crop types reload for that season.
     */
    private void onSeasonSelected(String season, int index) {
        selectedSeason = season;
        selectedCropType = "";
        selectedCropName = "";
        selectedExtraCropName = "";
        seasonTextView.setText(season);
        cropTypeTextView.setText("Select Crop Type");
        cropNameTextView.setText("Select Crop Name");
        extraCropTextView.setText("Select Extra Crop Name");
        cropTypes.clear();
        cropNames.clear();
        Log.d("MyTag", "show_dialog_and_submit_data:season is  " + selectedSeason);
        refreshCropTypes(season);
    }

    /**
     * The dialog receives the live seasons list, which was filled before the form opened.
     */
    private void showSeasonPicker(View view) {
        SearchableListDialog searchableListDialog = new SearchableListDialog(this, seasons, "Please Select Season");
        searchableListDialog.setListener(this::onSeasonSelected);
        searchableListDialog.show();
    }

    /**
     * The progress dialog stays up until onCropTypesLoaded dismisses it after the background
     * query.
     */
    private void refreshCropTypes(String season) {
        progressDialog.show();
        AsyncTask.execute(() -> loadCropTypes(season));
    }

    /**
     * Queries Room off the main thread. The list was cleared in onSeasonSelected, and contains()
     * skips duplicates.
     */
    private void loadCropTypes(String season) {

        List<String> fCropTypes = AppDatabase.getInstance(this.getApplicationContext())
                .getFormDao()
                .getCropTypesBySeason(season);

        Log.d("MyTag", "fetchDatabase: ");
        for (String cropType : fCropTypes) {
            if (!cropTypes.contains(cropType)) {
                cropTypes.add(cropType);
            }
        }
        runOnUiThread(this::onCropTypesLoaded);
    }

    /**
     * The crop type field becomes tappable and app-coloured once its list has loaded.
     */
    private void onCropTypesLoaded() {
        progressDialog.dismiss();
        cropTypeTextView.setEnabled(true);
        cropTypeTextView.setTextColor(getResources().getColor(R.color.appcolor));
    }

    /**
     * Changing the crop type resets the crop name and extra crop and reloads crop names for the
     * chosen season and type.
     */
    private void onCropTypeSelected(String cropType, int index) {
        selectedCropType = cropType;
        cropTypeTextView.setText(cropType);
        cropNames.clear();
        selectedCropName = "";
        selectedExtraCropName = "";
        cropNameTextView.setText("Select Crop Name");
        extraCropTextView.setText("Select Extra Crop Name");
        refreshCropNames(selectedSeason, selectedCropType);
    }

    private void showCropTypePicker(View view) {
        SearchableListDialog searchableListDialog = new SearchableListDialog(this, cropTypes, "Please select Crop Type");
        searchableListDialog.setListener(this::onCropTypeSelected);
        searchableListDialog.show();
    }

    private void refreshCropNames(String season, String cropType) {
        progressDialog.show();
        AsyncTask.execute(() -> loadCropNames(season, cropType));
    }

    /**
     * Crop names depend on both season and crop type; onCropTypeSelected cleared cropNames before
     * this load.
     */
    private void loadCropNames(String season, String cropType) {

        List<String> fCropNames = AppDatabase.getInstance(this.getApplicationContext())
                .getFormDao()
                .getCropNamesBySeasonAndType(season, cropType);

        Log.d("MyTag", "fetchDatabase: ");
        for (String cropName : fCropNames) {
            if (!cropNames.contains(cropName)) {
                cropNames.add(cropName);
            }
        }
        runOnUiThread(this::onCropNamesLoaded);
    }

    /**
     * The crop name and extra crop fields unlock together, although extra crop names load only
     * after a crop name is chosen.
     */
    private void onCropNamesLoaded() {
        progressDialog.dismiss();
        cropNameTextView.setEnabled(true);
        extraCropTextView.setEnabled(true);
        cropNameTextView.setTextColor(getResources().getColor(R.color.appcolor));
    }

    /**
     * Choosing a crop name loads extra crop names for the whole season, not just for the chosen
     * crop type.
     */
    private void onCropNameSelected(String cropName, int index) {
        selectedCropName = cropName;
        cropNameTextView.setText(cropName);
        refreshExtraCropNames(selectedSeason);
    }

    private void showCropNamePicker(View view) {
        SearchableListDialog searchableListDialog = new SearchableListDialog(this, cropNames, "Please select Crop Name");
        searchableListDialog.setListener(this::onCropNameSelected);
        searchableListDialog.show();
    }

    private void refreshExtraCropNames(String season) {
        progressDialog.show();
        AsyncTask.execute(() -> loadExtraCropNames(season));
    }

    /**
     * Reads every crop name of the season into extraCropNames, skipping names already in the list.
     */
    private void loadExtraCropNames(String season) {
        List<String> fExtraCropNames = AppDatabase.getInstance(this.getApplicationContext())
                .getFormDao()
                .getCropNamesBySeason(season);
        Log.d("MyTag", "fetchDatabase: ");
        for (String extraCropName : fExtraCropNames) {
            if (!extraCropNames.contains(extraCropName)) {
                extraCropNames.add(extraCropName);
            }
        }
        runOnUiThread(this::onExtraCropNamesLoaded);
    }

    private void onExtraCropNamesLoaded() {
        progressDialog.dismiss();
    }


    private void showExtraCropPicker(View view) {
        SearchableListDialog searchableListDialog = new SearchableListDialog(this, extraCropNames, "Please Select");
        searchableListDialog.setListener(this::onExtraCropSelected);
        searchableListDialog.show();
    }

    /**
     * The extra crop is the only optional field; it stays empty unless picked here.
     */
    private void onExtraCropSelected(String extraCropName, int index) {
        selectedExtraCropName = extraCropName;
        extraCropTextView.setText(extraCropName);
    }

    /**
     * Every result goes to locationHelper first. For request code 1 with RESULT_OK, the photo is
     * read from imageUri, scaled, compressed at the image_quality preference and kept as
     * imageBytes and imagePath. A cancel only shows a toast, and any other result code deletes the
     * inserted MediaStore row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        locationHelper.onActivityResult(requestCode, resultCode);
        InputStream inStream = null;
        if (resultCode == RESULT_OK) {

            //check if we are returning from the camera
            if (requestCode == 1) {
                try {
                    if (imageUri != null) {

                        //Use the returned Uri to set the imageView's image programmatically
                        try {
                            inStream = getContentResolver().openInputStream(imageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // decodeStream returns null for a null or unreadable stream; the scaling
                        // below then throws into the outer catch, which only logs.
                        Bitmap myBitmap = BitmapFactory.decodeStream(inStream);


                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        scaledBitmap = scaleBitmap(myBitmap, 500);
                        // The quality is read from a preference and parsed on each capture;
                        // Bitmap.compress accepts values from 0 to 100.
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG,
                                Integer.parseInt(PreferenceHelper.getPreference(this, "image_quality")), baos);
                        cameraImage.setImageBitmap(scaledBitmap);
                        // The path comes from the MediaStore data column for this URI.
                        imageFile = new File(getRealPathFromUri(imageUri));
                        imagePath = getRealPathFromUri(imageUri);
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
                        Toast.makeText(AgriCultureMapScreen.this, "No image selected", Toast.LENGTH_SHORT).show();
                        Log.i("img_stts e", "Image Stts" + ex.getMessage());
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), "Request Cancelled.", Toast.LENGTH_SHORT).show();
            Log.i("img_stts Cancelled", "Request Cancelled");
        } else {
            // delete the media entry inserted for the capture
            getContentResolver().delete(imageUri, null, null);
            Toast.makeText(getApplicationContext(), "Data not getting.", Toast.LENGTH_SHORT).show();
            Log.i("img_stts DataNtGetting", "Data not getting" + imageUri);

        }
    }

    /**
     * Looks up the file path of a content URI from its data column. When the resolver returns no
     * cursor, the URI's own path is used.
     */
    private String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(proj[0]);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    /**
     * Scales the bitmap so its longer side becomes targetSize, keeping the aspect ratio. Example
     * with 500: 4000x3000 has ratio 1.33 and gives 500x375; 3000x4000 has ratio 0.75 and gives
     * 375x500; a square takes the else branch and gives 500x500.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetSize) {
        float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();

        int width, height;
        if (aspectRatio > 1) {
            width = targetSize;
            height = (int) (targetSize / aspectRatio);
        } else {
            height = targetSize;
            width = (int) (targetSize * aspectRatio);
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the home button press to open or close the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (backPressed) {
            super.onBackPressed();
        } else {
            backPressed = true;
            Toast.makeText(AgriCultureMapScreen.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Resets after 2000 ms, so a later single press warns again instead of exiting.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2000);
        }
    }

    /**
     * Restarts location updates and the map, and reloads offline pins so that records saved on
     * other screens appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        locationHelper.start();
        mapView.resume();
        refreshOfflinePoints();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates and releases the map view.
        locationHelper.stop();
        mapView.dispose();
    }

    /**
     * Clears the list on the calling thread and reloads it in the background; called from onResume
     * and after each offline save.
     */
    final void refreshOfflinePoints() {
        Log.d("TAG", "fetchDatabase: ");
        offlinePoints.clear();
        AsyncTask.execute(this::loadOfflinePoints);
    }

    /**
     * Reads all offline records, keeps only their coordinates, then draws them on the UI thread.
     */
    private void loadOfflinePoints() {
        List<FasalRecordOld> offlineData = AppDatabase.getInstance(
                        this.getApplicationContext())
                .getOfflineRecordDao()
                .getAll();
        Log.d("MyTag", "fetchDatabase: ");
        for (FasalRecordOld record : offlineData) {
            offlinePoints.add(new PointRecord(record.getLatitude(), record.getLongitude()));
        }
        Log.d("MyTag", "fetchDatabase: " + offlinePoints.size());
        runOnUiThread(this::drawOfflinePoints);
    }

    /**
     * Redraws all pins from scratch. Coordinates are stored as strings and parsed with longitude
     * as x and latitude as y in WGS84.
     */
    private void drawOfflinePoints() {

        if (!pointsOverlay.getGraphics().isEmpty()) {
            pointsOverlay.getGraphics().clear();
        }
        loadPlaceholderSymbol();


        for (int i = 0; i < offlinePoints.size(); i++) {
            Log.d("MyTag", "fetchDatabase: " + offlinePoints.get(0).getLatitude());
            Point point = new Point(Double.parseDouble(offlinePoints.get(i).getLongitude()),
                    Double.parseDouble(offlinePoints.get(i).getLatitude()), SpatialReference.create(4326));
            Log.d("MyTag", "fetchDatabase: " + point);
            Graphic pinGraphic = new Graphic(point, pictureSymbol);
            pointsOverlay.getGraphics().add(pinGraphic);
        }
    }

    /**
     * Waits on the calling thread while the picture symbol is created from the placeholder
     * drawable, then sizes it 30 by 35. If creation is interrupted or fails, pictureSymbol keeps
     * its earlier value.
     */
    private void loadPlaceholderSymbol() {
        BitmapDrawable placeholderDrawable = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.placeholder));
        if (placeholderDrawable != null) {
            try {
                pictureSymbol = PictureMarkerSymbol.createAsync(placeholderDrawable).get();
                pictureSymbol.setWidth(30);
                pictureSymbol.setHeight(35);
            } catch (InterruptedException | ExecutionException ignored) {
            }
        }
    }

    /**
     * Turns the selection into one FasalRecordOld per parcel. All records share the season, crops,
     * remarks, photo path and bytes, timestamp and a batch id. They are inserted in the background
     * and the form is closed.
     */
    final void saveOfflineData() {
        saveDialog = new ProgressDialog(AgriCultureMapScreen.this);
        saveDialog.setTitle("Saving Data ....");
        saveDialog.setMessage("Please Wait");
        saveDialog.setCancelable(false);
        saveDialog.show();
        // The stored timestamp is the device time moved back 5 h 30 min; for example, 14:00:00
        // becomes 08:30:00 in the formatted string.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        calendar.add(Calendar.HOUR, -5);
        calendar.add(Calendar.MINUTE, -30);
        String date = sdf.format(calendar.getTime());
        String remarks = remarksEditText.getText().toString();
        ArrayList<FasalRecordOld> data = new ArrayList<>();
        FasalRecordOld record;
        Date date_d = new Date();
        // The current time in milliseconds serves as one id shared by every record in this batch.
        String uid = String.valueOf(date_d.getTime());
        for (int i = 0; i < objectIds.size(); i++) {

            record = new FasalRecordOld(uid, objectIds.get(i), murrNumbers.get(i) + "//" + khasraNumbers.get(i),
                    selectedSeason, selectedCropType, selectedCropName, selectedExtraCropName,
                    remarks, imagePath, latitudes.get(i), longitudes.get(i),
                    date, imageBytes);
            data.add(record);
        }
        // The insert runs in the background and the dialogs close without waiting;
        // SaveSuccessRunnable confirms and redraws the pins once the insert finishes.
        AsyncTask.execute(() -> saveToRoomDb(data));
        saveDialog.dismiss();
        submitDialog.dismiss();
        selectionOverlay.getGraphics().clear();
        dataButton.hide();
        // Clearing after the loop leaves the records intact, since they were built from the list
        // values above.
        clearSelection();


    }

    private void saveToRoomDb(ArrayList<FasalRecordOld> data) {
        Log.d("MyTag", "save_data_into_room_db: ");
        AppDatabase.getInstance(this.getApplicationContext())
                .getOfflineRecordDao()
                .insertAll(data);
        runOnUiThread(new SaveSuccessRunnable(this));

    }

    /**
     * First step of submit: posts the captured photo as a multipart part named "image". Only a
     * reply with status true passes its data field on to uploadSurveyData; with status false the
     * message is only logged.
     */
    private void uploadImage() {

        uploadDialog = new ProgressDialog(this);
        uploadDialog.setTitle("Uploading Image....");
        uploadDialog.setMessage("Please Wait");
        uploadDialog.setCancelable(false);
        uploadDialog.show();

        MultipartBody.Part body = null;
        if (imagePath != null) {
            File file = new File(imagePath);
            // The part carries the compressed imageBytes under the file name from imagePath, not
            // the file's own contents.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageBytes);
            body = MultipartBody.Part.createFormData("image", file.getName(), fileBody);
        }

        Call<ResponseBody> retroCall = RetrofitClients
                .appClient(AgriCultureMapScreen.this)
                .create(CropApi.class)
                .uploadImage(body);

        retroCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("Resp onFailure: ", t.getMessage() + "");
                uploadDialog.dismiss();
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showErrorToast("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showErrorToast("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        uploadDialog.dismiss();
                        String responseString = response.body().string();
                        JSONObject object = new JSONObject(responseString);
                        boolean success = object.optBoolean("status");
                        String message = object.optString("message");
                        Log.d("MyTag", "onResponse: " + object);
                        if (success) {
                            String data = object.optString("data");
                            uploadSurveyData(data);
                        }
                        Log.d("MyTag", "onResponse: " + message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        uploadDialog.dismiss();
                        Log.i("Resp Exc: ", e.getMessage() + "");
                        showErrorToast("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else if (response.code() == 401) {
                    uploadDialog.dismiss();
                    Log.i("Resp Exc: ", response.code() + "");
                    showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                } else {
                    uploadDialog.dismiss();
                    Log.i("Resp Exc: ", response.code() + "");
                    showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                }
            }
        });
    }

    /**
     * Sends one update request per selected parcel. Every request carries the same season, crop
     * fields, year, user, timestamp, remarks and the image reference returned by uploadImage. It
     * then clears the selection without waiting for the replies.
     */
    private void uploadSurveyData(String cropImage) {
        saveDialog = new ProgressDialog(AgriCultureMapScreen.this);
        saveDialog.setTitle("Uploading Data ....");
        saveDialog.setMessage("Please Wait");
        saveDialog.setCancelable(false);
        String kharif, zaid, rabi, kharifECrop = null, rabiECrop = null, zaidECrop = null;
        kharif = zaid = rabi = "";
        Date dateTemp = new Date();
        // Date.getYear counts from 1900, so year + 1900 below gives the calendar year.
        int year = dateTemp.getYear();
        // Only the chosen season's crop and extra crop are filled. For example, Kharif sets kharif
        // and kharifECrop, leaves rabi and zaid empty and leaves their extras null. A season other
        // than these three sends all crop fields empty.
        switch (selectedSeason) {
            case "Kharif":
                kharif = selectedCropName;
                kharifECrop = selectedExtraCropName;
                break;
            case "Zaid Rabi":
                zaid = selectedCropName;
                zaidECrop = selectedExtraCropName;
                break;
            case "Rabi":
                rabi = selectedCropName;
                rabiECrop = selectedExtraCropName;
                break;
        }
        // The same 5 h 30 min shift as in saveOfflineData.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        calendar.add(Calendar.HOUR, -5);
        calendar.add(Calendar.MINUTE, -30);
        String date = sdf.format(calendar.getTime());
        Log.d("MyTag", "image_done_upload_data_to_layer: date" + date);
        Log.d("MyTag", "image_done_upload_data_to_layer: date" + date);
        String remarks = remarksEditText.getText().toString();
        for (int i = 0; i < objectIds.size(); i++) {
            // The same dialog is shown for each call, and the first reply or failure dismisses it.
            saveDialog.show();
            Call<ResponseBody> listCall = RetrofitClients
                    .appClient(AgriCultureMapScreen.this)
                    .create(CropApi.class)
                    .uploadData(objectIds.get(i), selectedSeason, kharif, rabi, String.valueOf(year + 1900), kharifECrop,
                            rabiECrop, userMobile, date, "UPDATE", disCode, remarks, "", zaid,
                            zaidECrop, userName, cropImage);
            listCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.i("Resp onFailure: ", t.getMessage() + "");
                    saveDialog.dismiss();
                    if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") ||
                            String.valueOf(t.getMessage()).startsWith("timeout")) {
                        showErrorToast("Slow or No Connection!",
                                "Check Your Network Settings & try again.");
                    } else {
                        showErrorToast("An unexpected error has occured.",
                                "Error Failure: " + t.getMessage());
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {

                            String responseString = response.body().string();
                            JSONObject object = new JSONObject(responseString);
                            Log.d("Resp: ", object + "");
                            saveDialog.dismiss();
                            String message = object.optString("message");
                            boolean success = object.optBoolean("status");
                            if (success) {
                                if (message.equalsIgnoreCase("Data Inserted")) {
                                    Toast.makeText(AgriCultureMapScreen.this, "Data Update Success ", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(AgriCultureMapScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            saveDialog.dismiss();
                            Log.i("Resp Exc: ", e.getMessage() + "");
                            showErrorToast("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                        }
                    } else if (response.code() == 401) {
                        saveDialog.dismiss();
                        Log.i("Resp Exc: ", response.code() + "");
                        showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    } else {
                        saveDialog.dismiss();
                        Log.i("Resp Exc: ", response.code() + "");
                        showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }
            });
        }
        submitDialog.dismiss();
        selectionOverlay.getGraphics().clear();
        dataButton.hide();
        clearSelection();


    }

    /**
     * Only the message reaches the toast; the title is not displayed.
     */
    public void showErrorToast(String title, String message) {
        Toast.makeText(AgriCultureMapScreen.this, "" + message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Shows a prompt in the location text that requests permission when tapped, and starts the
     * helper again.
     */
    @Override
    public void onNeedLocationPermission() {

        Log.d("MyTag", "onNeedLocationPermission:dist");

        locationText.setText("Need\nPermission");
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationHelper.requestLocationPermission();
            }
        });
        locationHelper.start();
    }

    /**
     * OK asks for permission again; cancel leaves a tap on the location text as the way to ask
     * later.
     */
    @Override
    public void onExplainLocationPermission() {

        Log.d("MyTag", "onExplainLocationPermission:dist ");

        new AlertDialog.Builder(this)
                .setMessage(R.string.permissionExplanation)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        locationHelper.requestLocationPermission();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        locationText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                locationHelper.requestLocationPermission();
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * A tap on the location text then runs the helper's retry listener.
     */
    @Override
    public void onMockLocationsDetected(View.OnClickListener retryListener,
                                        DialogInterface.OnClickListener dismissListener) {
        Log.d("MyTag", "onMockLocationsDetected: dist");
        locationText.setText(getString(R.string.mockLocationMessage));
        locationText.setOnClickListener(retryListener);

    }

    @Override
    public void onError(LocationHelper.LocationErrorType errorType, String errorMessage) {
        Log.d("MyTag", "onError: dist");
        locationText.setText(getString(R.string.error));
    }

    /**
     * Offers only an OK button, which runs the helper's fallback listener.
     */
    @Override
    public void onFallBackToSystemSettings(View.OnClickListener retryListener,
                                           DialogInterface.OnClickListener fallbackListener) {
        Log.d("MyTag", "onFallBackToSystemSettings: dist");
        new AlertDialog.Builder(this)
                .setMessage(R.string.switchOnLocationLong)
                .setPositiveButton(R.string.ok, fallbackListener)
                .show();
    }

    @Override
    public void onNeedLocationSettingsChange() {

        Log.d("MyTag", "onNeedLocationSettingsChange:dist ");
    }

    /**
     * Shows longitude above latitude and fades the text to half opacity over 400 ms. Clearing the
     * click listener ends any permission or retry prompt left on the text.
     */
    @Override
    public void onNewLocationAvailable(Location location) {

        Log.d("MyTag", "onNewLocationAvailable:dist ");

        if (location == null) {
            return;
        }
        locationText.setOnClickListener(null);
        locationText.setText(location.getLongitude() + "\n" + location.getLatitude());
        locationText.setAlpha(1f);
        locationText.animate().alpha(0.5f).setDuration(400);

    }


    /**
     * Builds locationHelper before initViews and before onResume calls start on it. It then sets
     * up the views, the drawer, the user header and the navigation menu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationHelper = new LocationHelper(
                this,
                this,
                LocationHelper.LocationPriority.HIGH, 4000, false
        );
        locationHelper.setVerbose(true);
        setContentView(R.layout.activity_agri_culture_map_screen);
        networkChecker = new NetworkChecker(getApplicationContext());
        initViews();
        // Initialize DrawerLayout and ActionBarDrawerToggle
        drawerLayout = findViewById(R.id.drawer_layout_agriculture);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Enable the ActionBar toggle button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Initialize NavigationView and handle item selection
        navigationView = findViewById(R.id.navigation_view_agriculture);
        navigationView.setItemIconTintList(null);
        View headerView = navigationView.getHeaderView(0);
        // userMobile and userName are read here, and uploadSurveyData later sends them with each
        // parcel record.
        userMobile = PreferenceHelper.getPreference(this, "agri_MobileNumber");
        userName = PreferenceHelper.getPreference(this, "user_name");
        mobileTextView = headerView.findViewById(R.id.usermobilenumber_new);
        usernameTextView = headerView.findViewById(R.id.username_new);
        mobileTextView.setText(userMobile);


        usernameTextView.setText(PreferenceHelper.getPreference(AgriCultureMapScreen.this, "user_name"));
        // Each menu item closes the drawer after acting; the outbox and area screens open as new
        // activities on top of this one.
        navigationView.setNavigationItemSelectedListener(item -> {
            // Handle navigation view item clicks
            int id = item.getItemId();
            Intent intent;
            if (id == R.id.outbox_agriculture) {
                intent = new Intent(getApplicationContext(), OfflineRecordScreenOld.class);
                startActivity(intent);
            } else if (id == R.id.change_location_agriculture) {
                intent = new Intent(this, ChooseAreaScreen.class);
                startActivity(intent);
            } else if (id == R.id.rate_us_agriculture) {
                // Opens the app's store page by package name; if no app can handle it, a toast
                // says so.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.about_us_agriculture) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.survey-agency.example/"));
                startActivity(intent);
            } else if (id == R.id.logout_agriculture) {
                PreferenceHelper.logout(this);
            } else if (id == R.id.street_agriculture) {
                // The basemap items act on arcGisMap, which exists only after fetchMapServices
                // succeeds; until then they do nothing.
                if (arcGisMap != null) arcGisMap.setBasemap(Basemap.createStreets());
            } else if (id == R.id.imagery_agriculture) {
                if (arcGisMap != null) arcGisMap.setBasemap(Basemap.createImagery());
            } else if (id == R.id.nav_topo_agriculture) {
                if (arcGisMap != null) arcGisMap.setBasemap(Basemap.createTopographic());
            } else if (id == R.id.openstreetmap_agriculture) {
                if (arcGisMap != null) arcGisMap.setBasemap(Basemap.createOceans());
            }
            drawerLayout.closeDrawers();
            return true;
        });
        // The live-location button goes through onClick; the data button goes straight to
        // onDataButtonClick.
        liveLocationButton.setOnClickListener(this);

        dataButton.setOnClickListener(this::onDataButtonClick);
    }

}
