/*
 * Shows an ArcGIS map of land plots for the district, tehsil and village saved in preferences. The
 * user picks plots near their live GPS position and sends them to the survey form. initviews reads
 * the stored codes and starts two requests: the survey id and the department's map services. The
 * map exists only once the department response calls setupMap, and setupMap then calls
 * setupFeatureLayer to filter the plot layer and install the tap handler. Each location fix
 * redraws a buffer, and a tap inside it either opens the plot's existing crop entries or toggles
 * the plot in the selection. Offline records from the local database are redrawn as markers on
 * every resume.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.map_screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.GeoElement;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyLayerResult;
import com.esri.arcgisruntime.mapping.view.LocationDisplay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.portal.Portal;
import com.esri.arcgisruntime.security.UserCredential;
import com.esri.arcgisruntime.symbology.FillSymbol;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.legend.screen.LegendScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.offline_data.OfflineRecordScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.survey_form.CollectInformationScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.working_area_selection.ChooseAreaScreen;
import com.dornelix.gfasal.normal_survey_module.room_database.AppDatabase;

import app.crops.adapters.CropSummaryAdapter;
import app.network2.LocationHelper;
import app.network2.PreferenceHelper;
import app.network2.SnackbarHelper;
import okhttp3.ResponseBody;
import models.CropRecord;
import models.PlotRecord;
import points.PointRecord;
import app.network.CropApi;
import app.network.RetrofitClients;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.survey.CommodityEntry;
import app.survey.FasalRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives LocationHelper callbacks for the permission, settings and mock-location prompts and for
 * the coordinate label. Also receives View clicks, which only the live-location button uses. The
 * buffer and map position come from the map view's own LocationDisplay, not from LocationHelper.
 */
public class MainMapScreen extends AppCompatActivity implements View.OnClickListener, LocationHelper.LocationListener {
    TextView userNameView;
    private DrawerLayout myDrawer;
    private ActionBarDrawerToggle myToggle;
    private NavigationView navigationView;
    private TextView locationLogTextView;
    private LocationDisplay locationDisplay;
    /**
     * Set by the LocationDisplay listener on each fix. They hold 0.0 until the first fix, so
     * centring before that uses the point (0, 0).
     */
    private double longitude;
    private double latitude;
    /**
     * Horizontal accuracy of the latest LocationDisplay fix, stored alongside the coordinates.
     */
    private double accuracy;
    private LocationManager locationManager ;
    private boolean GpsStatus ;
    private ArcGISMap arcGISMap;
    private MapView mapView;
    private FeatureLayer featureLayer;
    private GraphicsOverlay savedPointsOverlay;
    private GraphicsOverlay bufferOverlay;
    /**
     * WGS84 (wkid 4326) projection of the most recent buffer polygon, reassigned on every fix by
     * drawBuffer.
     */
    private Geometry bafferGeometry;
    /**
     * Buffer around the latest fix, in the same WGS84 reference as the fix. It stays null until
     * the first fix, and while it is null every map tap is rejected with the out-of-range warning.
     */
    Polygon bufferPolygon;
    Point pointLocation;

    private ConstraintLayout con_layout;
    /**
     * loadingDialog is the one shown and dismissed around the plot-data and department-data
     * requests. All three dialogs are non-cancelable, so a back press cannot hide them
     * mid-request.
     */
    ProgressDialog progressDialog, loadingDialog, ownerDialog;

    /**
     * Offline survey locations. The list is cleared on the UI thread, filled from the database on
     * a background thread, then drawn on the UI thread.
     */
    private ArrayList<PointRecord> savedPoints;
    /**
     * Plots chosen on the map, passed to the survey form. For the selection branches, entry i
     * matches entry i of selectedKhasraIds and graphic i of selectionOverlay, because all three
     * are appended and removed together.
     */
    private ArrayList<PlotRecord> selectedRecords;
    /**
     * Crop entries of the plot last fetched by fetchCropData. The summary dialog's adapter is
     * built over this list.
     */
    private ArrayList<CropRecord> myDataSet;
    private byte[] byteArray;
    private Uri imageUri;
    TextView userMobileView;
    /**
     * Request code for the camera intent started once the PERMISSIONS_REQUEST permission result
     * grants a permission.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Request code for the survey form. A RESULT_OK return carrying data clears the current
     * selection.
     */
    private static final int EDIT_REQUEST_CODE = 2025;
    private static final int PERMISSIONS_REQUEST = 101;
    private String mobileNo;
    /**
     * WGS84 longitude and latitude of the last tap that fell inside the buffer.
     */
    double x = 0.0, y = 0.0;
    /**
     * Area codes and names loaded from preferences in initviews. The codes build the feature layer
     * filter, and the names build the bottom status text.
     */
    String disCode = "", tehCode = "", tehName = "", villageCode = "", villageName = "", disName = "";
    private String deptCode;
    ServiceFeatureTable featureTable;
    String tileService = "";
    FloatingActionButton fab_data_button, live_fab_button;

    TextView bottomText;
    private LocationHelper locationHelper;

    // array to store the IDs of the added records
    ArrayList<String> cashedIds, cashedNames, selectedKhasraIds;
    private final int modeFlag = 1;
    GraphicsOverlay selectionOverlay;
    SimpleLineSymbol lineSymbol;
    SimpleMarkerSymbol selectionSymbol;
    /**
     * Shared by every instance of this class because it is static. resetSelection sets it back to
     * 0.
     */
    public static int select_count = 0;
    private String userName;
    TextView survey_id_text_view;
    CropSummaryAdapter cropSummaryAdapter;
    /**
     * Request code used when the map's location display reports a permission error. Results with
     * this code are passed to the superclass in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 2;
    private final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    Animation shake;
    String featureServiceURL = "";
    /**
     * Armed by the first back press and cleared by a two-second delayed task, so only a second
     * press inside that window closes the screen.
     */
    boolean backbuttoonpressed = false;
    private ArrayList<String> cropseasonsList;
    private ArrayList<String> cropTypeList;
    private ArrayList<String> mfmb_cropList;
    private ArrayList<String> cropnameList ;
    private ArrayList<String> deleteIDSList;
    /**
     * Marker for saved points, rebuilt by loadPlaceholderSymbol on each redraw. It stays null if
     * the first build fails.
     */
    PictureMarkerSymbol placeHolderSymbol = null;
    private ArrayList<CommodityEntry> mfmb_crop_item_List;

    /**
     * Must run after setContentView because it looks up views. It creates every list before
     * clearLists and the network calls use them, and it starts the two requests last.
     */
    private void initviews() {
        myDrawer = findViewById(R.id.drawer_layout_main);
        // The toggle links the action bar home button to the drawer, and syncState draws the
        // matching indicator.
        myToggle = new ActionBarDrawerToggle(this, myDrawer, R.string.Open, R.string.Close);
        myDrawer.addDrawerListener(myToggle);
        myToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigationView = findViewById(R.id.nv);
        navigationView.setItemIconTintList(null);
        View headerview = navigationView.getHeaderView(0);
        // These values are read from preferences written elsewhere. The header and the tap
        // handler's department switch depend on them.
        mobileNo = PreferenceHelper.getString(MainMapScreen.this, "user_mobile");
        userName = PreferenceHelper.getString(MainMapScreen.this, "user_name");
        deptCode = PreferenceHelper.getString(MainMapScreen.this,"dept_code");

        userMobileView = headerview.findViewById(R.id.usermobilenumber_new);
        userNameView = headerview.findViewById(R.id.username_new);
        survey_id_text_view = headerview.findViewById(R.id.survey_id_text_view);


        userMobileView.setText(mobileNo);
        // Header line is user name and department name joined by a hyphen.
        userNameView.setText(PreferenceHelper.getString(MainMapScreen.this, "user_name") + "-" + PreferenceHelper.getString(MainMapScreen.this, "dept_name"));
        locationLogTextView = findViewById(R.id.tvLocation);
        mapView = findViewById(R.id.districtMapView);
        bottomText = findViewById(R.id.bottom_text);
        fab_data_button = findViewById(R.id.fab_data_button);
        live_fab_button = findViewById(R.id.live_location_fab_button);
        con_layout = findViewById(R.id.con_layout);

        selectedKhasraIds = new ArrayList<>();
        myDataSet = new ArrayList<CropRecord>();
        deleteIDSList = new ArrayList<String>();
        selectedRecords = new ArrayList<>();
        byteArray = new byte[0];
        cashedIds = new ArrayList<>();
        cashedNames = new ArrayList<>();
        savedPoints = new ArrayList<>();
        cropseasonsList = new ArrayList<>();
        mfmb_crop_item_List = new ArrayList<CommodityEntry>();
        cropTypeList = new ArrayList<>();
        cropnameList = new ArrayList<>();
        mfmb_cropList = new ArrayList<>();

        // Three modal dialogs prepared once and reused. setCancelable(false) keeps them up until
        // the code dismisses them.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading..");
        progressDialog.setMessage("Please Wait ... ");
        progressDialog.setCancelable(false);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("Loading...");
        loadingDialog.setMessage("Please wait");
        loadingDialog.setCancelable(false);
        ownerDialog = new ProgressDialog(this);
        ownerDialog.setTitle("Fetching Owner...");
        ownerDialog.setMessage("Please wait");
        ownerDialog.setCancelable(false);
        savedPointsOverlay = new GraphicsOverlay();
        bufferOverlay = new GraphicsOverlay();
        shake= AnimationUtils.loadAnimation(this,R.anim.shake);

        // The lists were created just above, so this only guarantees they start empty. Calling it
        // before creation would throw NullPointerException.
        clearLists();

         disCode = PreferenceHelper.getString(MainMapScreen.this, "dis_code_store");
         disName = PreferenceHelper.getString(MainMapScreen.this, "dis_name_store");
         tehCode = PreferenceHelper.getString(MainMapScreen.this, "teh_code_store");
         villageCode = PreferenceHelper.getString(MainMapScreen.this, "village_code_store");
         tehName = PreferenceHelper.getString(MainMapScreen.this, "teh_code_store_name");
         villageName = PreferenceHelper.getString(MainMapScreen.this, "village_code_store_name");
         // The most detailed stored area is shown. With district D, tehsil T and village V the
         // text is "D,T,V"; with village empty it is "D,T"; with tehsil empty it is "Current
         // District  - D".
         if (!tehName.equals("")){
             if (!villageName.equals("")){
                 bottomText.setText(disName + "," + tehName + "," + villageName);
             } else {
                 bottomText.setText(disName + "," + tehName);
             }
         } else {
             bottomText.setText("Current District  - " + disName);
         }

        // Both calls are asynchronous. The map, location display and tap handler are built only
        // when the department response arrives, and the survey id lands in preferences for later
        // crop-data requests.
        loadDepartmentData(disCode);
        fetchSurveyId();
    }

/**
 * Called for every LocationDisplay fix. It replaces the single buffer graphic with a geodesic
 * circle whose radius in metres is read from the "buffer_size_needed" preference.
 */
private void drawBuffer(Point mapPoint) {
    // clear the previous buffer
    bufferOverlay.getGraphics().clear();

    // create a buffer graphic
    LinearUnit linearUnit = new LinearUnit(LinearUnitId.METERS);

    // The radius string goes through Double.parseDouble, so a missing or non-numeric preference
    // throws here. The location listener swallows that exception, which leaves bufferPolygon
    // unchanged. 0.0001 is the maximum deviation in metres used when densifying the geodesic
    // curve.
    bufferPolygon = GeometryEngine.bufferGeodetic(mapPoint, Double.parseDouble(PreferenceHelper.getString(MainMapScreen.this,"buffer_size_needed")), linearUnit, 0.0001, GeodeticCurveType.GEODESIC);

    // Alpha 50 of 255 makes the fill about 20% opaque, so the plots stay visible under the buffer.
    // The orange outline is fully opaque and 1 unit wide.
    FillSymbol fillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, Color.argb(50, 239, 188, 69), null);
// Create simple line symbol for the fill symbol's outline
    SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.argb(255, 247, 160, 46), 1);
// Set the fill symbol's outline
    fillSymbol.setOutline(lineSymbol);

    Graphic bufferGraphic = new Graphic(bufferPolygon, fillSymbol);

    if (!bufferOverlay.getGraphics().isEmpty()) {
        bufferOverlay.getGraphics().clear();
    }
    bufferOverlay.getGraphics().add(bufferGraphic);
    // The input point is already WGS84, so this projection keeps the buffer in wkid 4326.
    bafferGeometry = GeometryEngine.project(bufferPolygon, SpatialReference.create(4326));

}


    /**
     * The activity must build locationHelper before initviews and before onResume starts it. It is
     * set to high priority, a 4000 ms interval and false for its last option.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationHelper = new LocationHelper(this, this, LocationHelper.LocationPriority.HIGH, 4000L, false);

        locationHelper.setVerbose(true);
        setContentView(R.layout.activity_main_map_screen);
        // initviews has to come first because it finds the drawer, buttons and map view that the
        // listeners below are attached to.
        initviews();

        // The basemap entries act on arcGISMap, which exists only after the department data
        // response has built the map; until then they do nothing. Every item closes the drawer
        // afterwards.
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.nav_topo:
                    if (arcGISMap != null) arcGISMap.setBasemap(Basemap.createTopographic());
                    break;
                case R.id.imagery:
                    if (arcGISMap != null) arcGISMap.setBasemap(Basemap.createImagery());
                    break;
                case R.id.street:
                    if (arcGISMap != null) arcGISMap.setBasemap(Basemap.createStreets());
                    break;
                case R.id.openstreetmap:
                    if (arcGISMap != null) arcGISMap.setBasemap(Basemap.createOceans());
                    break;
                case R.id.about_us:
                    // Opens a fixed web page in whatever app handles ACTION_VIEW. No
                    // ActivityNotFoundException handling exists here, unlike the store link below.
                    Intent websiteIntent = new Intent(Intent.ACTION_VIEW , Uri.parse("https://dashboard.example/crop-dashboard"));
                    startActivity(websiteIntent);
                    break;
                case R.id.changeLocation:
                    // Lets the user pick another area. This screen rereads the stored codes only
                    // when it is created again, since they are read in initviews.
                    Intent intent = new Intent(MainMapScreen.this, ChooseAreaScreen.class);
                    startActivity(intent);
                    break;
                case R.id.outbox:
                    Intent outboxIntent = new Intent(getApplicationContext(), OfflineRecordScreen.class);
                    startActivity(outboxIntent);
                    break;
                case R.id.rate_us:
                    // Builds a store link from this app's own package name. The catch shows a
                    // toast when no installed app can open it.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(storeIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.legendMenu:
                    Intent legendIntent = new Intent(MainMapScreen.this, LegendScreen.class);
                    startActivity(legendIntent);
                    break;
                case R.id.LogoutM:
                    // After logout the drawer still closes, because the switch falls through to
                    // closeDrawers.
                    PreferenceHelper.logout(MainMapScreen.this);
                    break;

            }
            myDrawer.closeDrawers();
            return true;
        });
        live_fab_button.setOnClickListener(this);
        // Sends the current selection to the survey form as a new survey. The button is shown only
        // while at least one plot is selected.
        fab_data_button.setOnClickListener(view -> {

            openCollectScreen("newSurvey");
        });

        // Two separate portal sign-ins start here. They run alongside the department request, and
        // each shows a toast only if its portal fails to load.
        loginGgmPortal();
        loginHassPortal();

    }

    /**
     * Signs in to the portal whose URL and credentials are stored under the hass preference keys.
     * The true argument makes the portal require login. When loading succeeds it fetches the
     * user's content and ignores the result.
     */
    private void loginHassPortal() {
        UserCredential userCredential = new UserCredential(PreferenceHelper.getString(MainMapScreen.this,"user_name_hass"), PreferenceHelper.getString(MainMapScreen.this,"password_hass"));
        Portal portal = new Portal(PreferenceHelper.getString(MainMapScreen.this,"hass_portal_login_url"), true);
        // set the user credential for the portal
        portal.setCredential(userCredential);
        // add done loading listener to fire when the load status changes
        portal.addDoneLoadingListener(() -> {
            if (portal.getLoadStatus() == LoadStatus.LOADED) {
                // The done listener is empty, so the fetched content is never read here.
                portal.getUser().fetchContentAsync().addDoneListener(() -> {
                });
            } else {
                // tell the user that the login failed
                Toast toast = Toast.makeText(this, "Portal Login Failed Please check your internet connection and try again.", Toast.LENGTH_SHORT);
                toast.show();
            }
        });
        portal.loadAsync();
    }

    /**
     * Same sign-in steps as loginHassPortal, using the ggm URL preference and the
     * "user_name_needed" and "passowrd_needed" keys spelled as they are stored.
     */
    private void loginGgmPortal() {

        UserCredential userCredential = new UserCredential(PreferenceHelper.getString(MainMapScreen.this,"user_name_needed"),PreferenceHelper.getString(MainMapScreen.this,"passowrd_needed"));
        Portal portal = new Portal(PreferenceHelper.getString(MainMapScreen.this,"portal_login_url_ggm"),true);
        // set the user credential for the portal
        portal.setCredential(userCredential);
        // add done loading listener to fire when the load status changes
        portal.addDoneLoadingListener(() -> {
            if (portal.getLoadStatus() == LoadStatus.LOADED) {
                portal.getUser().fetchContentAsync().addDoneListener(() -> {
                });
            } else {
                // tell the user that the login failed
                Toast toast = Toast.makeText(this, "Portal Login Failed Please check your internet connection and try again.", Toast.LENGTH_SHORT);
                toast.show();
            }
        });
        portal.loadAsync();
    }

    /**
     * Each resume restarts location updates and the map view and reloads offline points. This
     * keeps markers current after records are added or sent from other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        locationHelper.start();
        mapView.resume();
        loadSavedPoints();
    }

    /**
     * Only the map view is paused here; locationHelper is stopped only in onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.pause();

    }

    /**
     * Stops location updates and releases the map view's resources; the map view must not be used
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationHelper.stop();
        mapView.dispose();
    }

    /**
     * Lets the drawer toggle consume the home button press to open or close the drawer before
     * normal menu handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (myToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Every result is passed to locationHelper first, whatever its request code. Only a successful
     * survey-form return that carries data clears the selection; a return without data keeps it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        locationHelper.onActivityResult(requestCode, resultCode);
        if (resultCode == RESULT_OK && requestCode == EDIT_REQUEST_CODE){
            if (data!= null){
                resetSelection();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Second press inside the window closes the screen through the default handler.
        if (backbuttoonpressed) {
            super.onBackPressed();
            return;
        }
        backbuttoonpressed = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // the second press only counts within two seconds
        new Handler(Looper.getMainLooper()).postDelayed(() -> backbuttoonpressed = false, 2000);
    }

    /**
     * Handles only PERMISSIONS_REQUEST. The camera opens as soon as any one requested permission
     * is granted, and the loop returns at that point. If none is granted, each denial is only
     * logged and no camera starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST) {
            for (int i = 0; i < requestedPermissions.length; i++) {
                int result = grantResults[i];
                if (result == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permissions", "Permission Granted: " + requestedPermissions[i]);
                    openCamera(REQUEST_IMAGE_CAPTURE);
                    return;
                }
                if (result == PackageManager.PERMISSION_DENIED) {
                    Log.d("Permissions", "Permission Denied: " + requestedPermissions[i]);
                }
            }
        } else {
            // Other request codes, including the location code 2 from checkLocationPermission, go
            // to the default handling.
            super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
        }
    }

    /**
     * Called on every data-source status change of the map's location display. A permission
     * request is made only when the display failed with an error and fine and coarse location are
     * not both granted.
     */
    private void checkLocationPermission(LocationDisplay.DataSourceStatusChangedEvent dataSourceStatusChangedEvent) {
        // If LocationDisplay started OK, then continue.
        if (dataSourceStatusChangedEvent.isStarted()) {
            return;
        }
        // If no error is reported, then continue.
        if (dataSourceStatusChangedEvent.getError() == null) {
            return;
        }
        // If an error was reported, check if it was a permission error.
        boolean fineLocationGranted = ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED;
        boolean coarseLocationGranted = ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED;
        if (!(fineLocationGranted && coarseLocationGranted)) {
            // If permissions are not already granted, request permission from the user.
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }
    }
    /**
     * Creates the overlay that holds tap markers and adds it to the map view. It is added after
     * the buffer and saved-point overlays, so selection circles draw on top. It also builds the
     * app-coloured 10-unit circle with a 10-wide outline used for each selected plot.
     */
    private void initSelectionLayer() {
        // create new graphics overlay for point

        selectionOverlay = new GraphicsOverlay();
        mapView.getGraphicsOverlays().add(selectionOverlay);
        lineSymbol =
                new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, ContextCompat.getColor(this, R.color.appcolor), 10);
        selectionSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, ContextCompat.getColor(this, R.color.appcolor), 10);
        selectionSymbol.setOutline(lineSymbol);

    }
    /**
     * Inserts an empty image entry into the shared media store to get a URI. The camera app writes
     * the full-size photo to that URI. imageUri keeps the URI so the photo can be found once the
     * camera returns with requestCode.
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
    @Override
    public void onError(LocationHelper.LocationErrorType type, String failureInfo) {
        // Any location error replaces the coordinate label with the generic error text; the error
        // type and details are not shown.
        locationLogTextView.setText(getString(R.string.error));

    }
    /**
     * LocationHelper fixes only update the label. The buffer and tap range follow the separate
     * LocationDisplay fixes.
     */
    @Override
    public void onNewLocationAvailable(Location location) {
        if (location == null) {
            return;
        }

        // Clears the retry-permission tap set during permission prompts, since a fix means
        // location access now works.
        locationLogTextView.setOnClickListener(null);


            // Longitude first, then latitude, each on its own line.
            locationLogTextView.setText(location.getLongitude() + "\n" + location.getLatitude());
        // Resets to full opacity, then fades to half over 400 ms, so each new fix makes the label
        // blink.
        locationLogTextView.setAlpha(1.0f);
        locationLogTextView.animate().alpha(.5f).setDuration(400);
    }

    /**
     * The OK button runs the helper's retry callback. The other listener argument is not attached
     * to anything here.
     */
    @Override
    public void onFallBackToSystemSettings(View.OnClickListener onClickListener, DialogInterface.OnClickListener onRetryDialogOkCallback) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.switchOnLocationLong)
                .setPositiveButton(R.string.ok, onRetryDialogOkCallback)
                .show();
    }

    /**
     * The dialog is not cancelable, and its only button ends the whole process with exit status 1.
     * The app cannot run without location switched on.
     */
    @Override
    public void onNeedLocationSettingsChange() {
        Log.d("MyTag", "onNeedLocationSettingsChange:dist ");
        new AlertDialog.Builder(this)
                .setMessage(R.string.switchOnLocationShort)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    System.exit(1);
                })
                .show();
    }

    /**
     * Makes the label a tap-to-retry button, then lets the helper either ask for permission
     * directly or call onExplainLocationPermission.
     */
    @Override
    public void onNeedLocationPermission() {
        locationLogTextView.setText("Need\nPermission");
        locationLogTextView.setOnClickListener(view -> locationHelper.requestLocationPermission());
        locationHelper.requestPermissionOrExplain();
    }

    /**
     * OK asks for permission again. Cancel only closes the dialog and leaves the label tappable so
     * the user can retry later.
     */
    @Override
    public void onExplainLocationPermission() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.permissionExplanation)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    locationHelper.requestLocationPermission();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    locationLogTextView.setOnClickListener(view -> {
                        locationHelper.requestLocationPermission();
                    });
                })
                .show();
    }

    /**
     * The label is given the helper's listener. The dialog, like the settings one, ends the
     * process with exit status 1 when OK is pressed.
     */
    @Override
    public void onMockLocationsDetected(View.OnClickListener onClickListener, DialogInterface.OnClickListener onRetryDialogOkCallback) {
        Log.d("MyTag", "onMockLocationsDetected: dist");
        locationLogTextView.setText(getString(R.string.mockLocationMessage));
        locationLogTextView.setOnClickListener(onClickListener);
        new AlertDialog.Builder(this)
                .setMessage(R.string.switchOnLocationShort)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    System.exit(1);
                })
                .show();
    }

    /**
     * Packs the selection under "SELECTED_ARRAY_LIST" and the mode string into one bundle stored
     * as the "BUNDLE" extra. In "edit" mode it adds the entry ids that fetchCropData collected.
     * The form returns through onActivityResult with EDIT_REQUEST_CODE, which leads to
     * resetSelection.
     */
    public void openCollectScreen(String mode) {
        Intent intent = new Intent(this, CollectInformationScreen.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SELECTED_ARRAY_LIST", selectedRecords);
        bundle.putString("mode",mode);
        if (mode.equalsIgnoreCase("edit")){
            bundle.putStringArrayList("DELETE_RECORD_ARRAY_LIST",deleteIDSList);
        }
        intent.putExtra("BUNDLE", bundle);
        startActivityForResult(intent, EDIT_REQUEST_CODE);
    }

    /**
     * The clear runs on the calling thread before the background task starts. The database read in
     * loadSavedPointsFromDb therefore always fills an empty list and never blocks the UI thread.
     */
    private void loadSavedPoints(){
        savedPoints.clear();
        AsyncTask.execute(() -> loadSavedPointsFromDb());
    }


    /**
     * Registered in setupMap before the display starts. Each fix stores the coordinates and
     * accuracy and redraws the buffer around a WGS84 point. A fix without a position shows a short
     * "Wait" toast.
     */
    private void addLocationListener() {
        locationDisplay.addLocationChangedListener(locationChangedEvent -> {
            try {
                if (locationChangedEvent.getLocation().getPosition() != null) {
                    longitude = locationChangedEvent.getLocation().getPosition().getX();
                    latitude = locationChangedEvent.getLocation().getPosition().getY();
                    accuracy = locationChangedEvent.getLocation().getHorizontalAccuracy();
                    pointLocation = new Point(longitude, latitude, SpatialReferences.getWgs84());

                    drawBuffer(pointLocation);
                } else {
                    Toast.makeText(this, "Wait", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignore) {

            }

        });
    }


    /**
     * Filters the plot layer to the stored area, attaches it to the map, then installs the tap
     * handler. Only the null checks decide the branch, so with all three codes non-null the
     * village filter always wins, even when a code is an empty string.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupFeatureLayer(String status, String deptQuery){

        if (disCode != null && tehCode != null && villageCode != null){
            // deptQuery is appended right after the closing quote, so it must be empty or bring
            // its own leading space and operator. Example: village code 123 and deptQuery " AND x
            // = 1" give n_v_code = '123' AND x = 1.
            featureLayer.setDefinitionExpression("n_v_code = '"+ villageCode + "'" + deptQuery);

        } else if (disCode != null && tehCode != null){
            featureLayer.setDefinitionExpression("n_t_code = '"+tehCode+"'"+ deptQuery);
        }else if (disCode != null){
           featureLayer.setDefinitionExpression("n_d_code ='"+disCode+"'"+deptQuery);
        }
        // Added after the vector tile layer from setupMap, so plots draw above it. The map goes
        // into the view only once both layers are present.
        arcGISMap.getOperationalLayers().add(featureLayer);
        mapView.setMap(arcGISMap);
        clearLists();
        // Must run before the touch listener, which draws into selectionOverlay and uses selectionSymbol.
        initSelectionLayer();

        // One listener per map build. It reads deptCode, featureLayer, bufferPolygon and the three
        // selection collections at tap time, not when it is installed.
        mapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mapView){

            @Override
            @SuppressLint("RestrictedApi")
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                // Taps are converted to WGS84 because the buffer was built around a WGS84 point.
                // contains can then compare the two in the same spatial reference.
                SpatialReference spatialReference = SpatialReference.create(4326);
                // get the point that was clicked and convert it to a point in map coordinates
                android.graphics.Point screenCoordinates = new android.graphics.Point(Math.round(motionEvent.getX()), Math.round(motionEvent.getY()));


                // screenToLocation gives a point in the map's own spatial reference, and project
                // converts it to wkid 4326.
                Point mapPoint = (Point) GeometryEngine.project(mMapView.screenToLocation(screenCoordinates), spatialReference);

                // only points inside the buffer around the live location can be picked
                if (bufferPolygon != null && GeometryEngine.contains(bufferPolygon,mapPoint)) {
                    x = mapPoint.getX();
                    y = mapPoint.getY();
                    // identify the click location on the layer
                    final ListenableFuture<IdentifyLayerResult> identifyLayerResultListenableFuture = mMapView.identifyLayerAsync(featureLayer, screenCoordinates, 8, false, 1);
                    identifyLayerResultListenableFuture.addDoneListener(() -> {
                        try {
                            IdentifyLayerResult identifyLayerResult = identifyLayerResultListenableFuture.get();

                            List<GeoElement> resultFeat = identifyLayerResult.getElements();
                            // All three department branches share one pattern: an "updated" plot
                            // opens its saved crop data, and any other plot toggles in or out of
                            // the selection. Only the status attribute name differs, and code "03"
                            // also caps the selection at one plot.
                            for (GeoElement idElement : resultFeat) {

                                Feature feature = (Feature) idElement;
                                Map<String, Object> attr = feature.getAttributes();
                                // A deptCode outside "01", "02" and "03" matches no branch, so
                                // identified plots are ignored.
                                if (deptCode.equalsIgnoreCase("01")){
                                    Object agri_status = attr.get("agri_status");
                                    // The match is exact on the two spellings "UpDate" and
                                    // "UPDATE". A value such as "Update" or "update" goes to the
                                    // selection branch instead.
                                    if (Objects.equals(agri_status, "UpDate") || Objects.equals(agri_status, "UPDATE")) {

                                        // A missing crop attribute becomes an empty string. For
                                        // the date, toString only tests presence; a present value
                                        // is then cast to GregorianCalendar and reformatted by
                                        // formatDate. A value of another type throws
                                        // ClassCastException, which the outer catch turns into a
                                        // toast.
                                        String mfmb_crop_point = attr.get("mfmb_crop") == null ?"":attr.get("mfmb_crop").toString();
                                        String formattedDate = attr.get("reg_date") == null ?"":attr.get("reg_date").toString();
                                        if (!formattedDate.isEmpty()){
                                            formattedDate = formatDate(((GregorianCalendar) attr.get("reg_date")).getTime());
                                        }
                                        Log.d("MyTag", "onSingleTapConfirmed:formattedDate " + formattedDate);
                                        Log.d("MyTag", "onSingleTapConfirmed:mfmb_crop_point " + mfmb_crop_point);
                                        // Every attribute here is read with toString(), so a
                                        // feature missing any of these fields throws
                                        // NullPointerException, which the catch below reports.
                                        // Note the order: names come before the coordinates,
                                        // unlike the PlotRecord constructor.
                                        fetchCropData(attr.get("khasraId").toString(),
                                                attr.get("n_murr_no").toString(),
                                                attr.get("n_khas_no").toString(),
                                                attr.get("n_d_name").toString(),
                                                attr.get("n_t_name").toString(),
                                                attr.get("n_v_name").toString(),
                                                attr.get("Latitude").toString(),
                                                attr.get("Longitude").toString(),
                                                attr.get("n_d_code").toString(),
                                                attr.get("n_t_code").toString(),
                                                attr.get("n_v_code").toString(),
                                                attr.get("OBJECTID").toString(),
                                                mfmb_crop_point, formattedDate);


                                    } else {
                                        // Tapping an already selected plot unselects it. The id's
                                        // position is also its position in selectedRecords and in
                                        // the overlay. Example: with ids [A, B, C], tapping B
                                        // removes entry 1 from all three, leaving [A, C].
                                        if (selectedKhasraIds.contains(attr.get("OBJECTID").toString())) {
                                            int index = selectedKhasraIds.indexOf(attr.get("OBJECTID").toString());
                                            selectedRecords.remove(index);
                                            selectedKhasraIds.remove(index);
                                            // remove graphic from graphics overlay
                                            selectionOverlay.getGraphics().remove(index);
                                            // Message shows murabba and khasra joined by "//",
                                            // coloured red for removal.
                                            SnackbarHelper.showMessage(MainMapScreen.this, con_layout,attr.get("n_murr_no").toString() + "//" + attr.get("n_khas_no").toString() + " UnSelected", R.color.red);
                                        } else {
                                            // The id, the record and the graphic are appended in
                                            // this same order in one step, which keeps the three
                                            // collections aligned by index.
                                            selectedKhasraIds.add(attr.get("OBJECTID").toString());
                                            String mfmb_crop_point = attr.get("mfmb_crop") == null ?"":attr.get("mfmb_crop").toString();
                                            String formattedDate = attr.get("reg_date") == null ?"":attr.get("reg_date").toString();
                                            Log.d("MyTag", "onSingleTapConfirmed: " + formattedDate);
                                            if (!formattedDate.isEmpty()){
                                                formattedDate = formatDate(((GregorianCalendar) attr.get("reg_date")).getTime());
                                            }
                                            Log.d("MyTag", "onSingleTapConfirmed:formattedDate " + formattedDate);

                                            // The fourth argument is passed as an empty string for
                                            // every selected plot.
                                            selectedRecords.add(new PlotRecord(attr.get("khasraId").toString(),
                                                    attr.get("n_murr_no").toString(),
                                                    attr.get("n_khas_no").toString(),
                                                    "",
                                                    attr.get("Latitude").toString(),
                                                    attr.get("Longitude").toString(),
                                                    attr.get("n_d_code").toString(),
                                                    attr.get("n_t_code").toString(),
                                                    attr.get("n_v_code").toString(),
                                                    attr.get("OBJECTID").toString(),
                                                    attr.get("n_d_name").toString(),
                                                    attr.get("n_t_name").toString(),
                                                    attr.get("n_v_name").toString(), mfmb_crop_point, formattedDate));

                                            // The marker goes at the tap point, not at the plot's
                                            // stored latitude and longitude.
                                            Graphic selectionGraphic = new Graphic(mapPoint, selectionSymbol);
                                            selectionOverlay.getGraphics().add(selectionGraphic);
                                            SnackbarHelper.showMessage(MainMapScreen.this, con_layout,attr.get("n_murr_no").toString() + "//" + attr.get("n_khas_no").toString() + " Selected", R.color.appcolor);

                                        }

                                        // The submit button is visible only while something is
                                        // selected, and it shakes on every change to draw
                                        // attention.
                                        if (selectedRecords.size() < 1) {
                                            selectionOverlay.getGraphics().clear();
                                            fab_data_button.hide();
                                        } else {
                                            fab_data_button.show();
                                            fab_data_button.startAnimation(shake);
                                        }

                                    }

                                } else if (deptCode.equalsIgnoreCase("02")){
                                    // Same flow as the "01" branch, keyed on the rev_status
                                    // attribute.
                                    Log.d("MyTag", "onSingleTapConfirmed:Revenue ");
                                    Object revstatus = attr.get("rev_status");
                                    if (Objects.equals(revstatus, "UpDate") || Objects.equals(revstatus, "UPDATE")) {

                                        String mfmb_crop_point = attr.get("mfmb_crop") == null ?"":attr.get("mfmb_crop").toString();
                                        String formattedDate = attr.get("reg_date") == null ?"":attr.get("reg_date").toString();
                                        if (!formattedDate.isEmpty()){
                                            formattedDate = formatDate(((GregorianCalendar) attr.get("reg_date")).getTime());
                                        }
                                        Log.d("MyTag", "onSingleTapConfirmed:formattedDate " + formattedDate);
                                        fetchCropData(attr.get("khasraId").toString(),
                                                attr.get("n_murr_no").toString(),
                                                attr.get("n_khas_no").toString(),
                                                attr.get("n_d_name").toString(),
                                                attr.get("n_t_name").toString(),
                                                attr.get("n_v_name").toString(),
                                                attr.get("Latitude").toString(),
                                                attr.get("Longitude").toString(),
                                                attr.get("n_d_code").toString(),
                                                attr.get("n_t_code").toString(),
                                                attr.get("n_v_code").toString(),
                                                attr.get("OBJECTID").toString(),
                                                mfmb_crop_point, formattedDate);

                                    } else {
                                        if (selectedKhasraIds.contains(attr.get("OBJECTID").toString())) {
                                            int index = selectedKhasraIds.indexOf(attr.get("OBJECTID").toString());
                                            selectedRecords.remove(index);
                                            selectedKhasraIds.remove(index);
                                            // remove graphic from graphics overlay
                                            selectionOverlay.getGraphics().remove(index);
                                            SnackbarHelper.showMessage(MainMapScreen.this, con_layout,attr.get("n_murr_no").toString() + "//" + attr.get("n_khas_no").toString() + " UnSelected", R.color.red);
                                        } else {
                                            selectedKhasraIds.add(attr.get("OBJECTID").toString());
                                            String mfmb_crop_point = attr.get("mfmb_crop") == null ?"":attr.get("mfmb_crop").toString();
                                            String formattedDate = attr.get("reg_date") == null ?"":attr.get("reg_date").toString();
                                            Log.d("MyTag", "onSingleTapConfirmed: " + formattedDate);
                                            if (!formattedDate.isEmpty()){
                                                formattedDate = formatDate(((GregorianCalendar) attr.get("reg_date")).getTime());
                                            }
                                            Log.d("MyTag", "onSingleTapConfirmed:formattedDate " + formattedDate);

                                            selectedRecords.add(new PlotRecord(attr.get("khasraId").toString(),
                                                    attr.get("n_murr_no").toString(),
                                                    attr.get("n_khas_no").toString(),
                                                    "",
                                                    attr.get("Latitude").toString(),
                                                    attr.get("Longitude").toString(),
                                                    attr.get("n_d_code").toString(),
                                                    attr.get("n_t_code").toString(),
                                                    attr.get("n_v_code").toString(),
                                                    attr.get("OBJECTID").toString(),
                                                    attr.get("n_d_name").toString(),
                                                    attr.get("n_t_name").toString(),
                                                    attr.get("n_v_name").toString(), mfmb_crop_point, formattedDate));
                                            Graphic selectionGraphic = new Graphic(mapPoint, selectionSymbol);
                                            selectionOverlay.getGraphics().add(selectionGraphic);
                                            SnackbarHelper.showMessage(MainMapScreen.this, con_layout,attr.get("n_murr_no").toString() + "//" + attr.get("n_khas_no").toString() + " Selected", R.color.appcolor);
                                        }

                                        if (selectedRecords.size() < 1) {
                                            selectionOverlay.getGraphics().clear();
                                            fab_data_button.hide();
                                        } else {
                                            fab_data_button.show();
                                            fab_data_button.startAnimation(shake);
                                        }

                                    }

                                } else if (deptCode.equalsIgnoreCase("03")){
                                    // Same flow keyed on dornelix_status, except only one plot may
                                    // be selected at a time.
                                    Object dornelix_status = attr.get("dornelix_status");
                                    Log.d("MyTag", "onSingleTapConfirmed: Mapping" + dornelix_status);
                                    Log.d("MyTag", "onSingleTapConfirmed: Mapping" + attr.get("khasraId").toString());
                                    if (Objects.equals(dornelix_status, "UpDate") || Objects.equals(dornelix_status, "UPDATE")) {
                                        String mfmb_crop_point = attr.get("mfmb_crop") == null ?"":attr.get("mfmb_crop").toString();
                                        String formattedDate = attr.get("reg_date") == null ?"":attr.get("reg_date").toString();
                                        Log.d("MyTag", "onSingleTapConfirmed: " + formattedDate);
                                        if (!formattedDate.isEmpty()){
                                            formattedDate = formatDate(((GregorianCalendar) attr.get("reg_date")).getTime());
                                        }
                                        Log.d("MyTag", "onSingleTapConfirmed:formattedDate " + formattedDate);
                                        Log.d("MyTag", "onSingleTapConfirmed:mfmb_crop_point " + mfmb_crop_point);
                                        fetchCropData(attr.get("khasraId").toString(),
                                                attr.get("n_murr_no").toString(),
                                                attr.get("n_khas_no").toString(),
                                                attr.get("n_d_name").toString(),
                                                attr.get("n_t_name").toString(),
                                                attr.get("n_v_name").toString(),
                                                attr.get("Latitude").toString(),
                                                attr.get("Longitude").toString(),
                                                attr.get("n_d_code").toString(),
                                                attr.get("n_t_code").toString(),
                                                attr.get("n_v_code").toString(),
                                                attr.get("OBJECTID").toString(),
                                                mfmb_crop_point, formattedDate);


                                    } else {
                                        if (selectedKhasraIds.contains(attr.get("OBJECTID").toString())) {
                                            int index = selectedKhasraIds.indexOf(attr.get("OBJECTID").toString());
                                            selectedRecords.remove(index);
                                            selectedKhasraIds.remove(index);
                                            // remove graphic from graphics overlay
                                            selectionOverlay.getGraphics().remove(index);
                                            SnackbarHelper.showMessage(MainMapScreen.this, con_layout,attr.get("n_murr_no").toString() + "//" + attr.get("n_khas_no").toString() + " UnSelected", R.color.red);
                                        } else {
                                            // A new plot is added only when nothing is selected.
                                            // Otherwise the toast explains the limit and the
                                            // selection stays as it was.
                                            if (selectedKhasraIds.isEmpty()){
                                                selectedKhasraIds.add(attr.get("OBJECTID").toString());
                                                String mfmb_crop_point = attr.get("mfmb_crop") == null ?"":attr.get("mfmb_crop").toString();
                                                String formattedDate = attr.get("reg_date") == null ?"":attr.get("reg_date").toString();
                                                if (!formattedDate.isEmpty()){
                                                    formattedDate = formatDate(((GregorianCalendar) attr.get("reg_date")).getTime());
                                                }
                                                Log.d("MyTag", "onSingleTapConfirmed:formattedDate " + formattedDate);
                                                Log.d("MyTag", "onSingleTapConfirmed:mfmb_crop_point " + mfmb_crop_point);
                                                selectedRecords.add(new PlotRecord(attr.get("khasraId").toString(),
                                                        attr.get("n_murr_no").toString(),
                                                        attr.get("n_khas_no").toString(),
                                                        "",
                                                        attr.get("Latitude").toString(),
                                                        attr.get("Longitude").toString(),
                                                        attr.get("n_d_code").toString(),
                                                        attr.get("n_t_code").toString(),
                                                        attr.get("n_v_code").toString(),
                                                        attr.get("OBJECTID").toString(),
                                                        attr.get("n_d_name").toString(),
                                                        attr.get("n_t_name").toString(),
                                                        attr.get("n_v_name").toString(), mfmb_crop_point, formattedDate));
                                                Graphic selectionGraphic = new Graphic(mapPoint, selectionSymbol);
                                                selectionOverlay.getGraphics().add(selectionGraphic);
                                                SnackbarHelper.showMessage(MainMapScreen.this, con_layout,attr.get("n_murr_no").toString() + "//" + attr.get("n_khas_no").toString() + " Selected", R.color.appcolor);
                                            } else {
                                                Toast.makeText(MainMapScreen.this, "You Can Select One Point Only", Toast.LENGTH_SHORT).show();
                                            }

                                        }

                                        // After the one-plot check, the button state is refreshed
                                        // from the selection size, as in the other branches.
                                        if (selectedRecords.size() < 1) {
                                            selectionOverlay.getGraphics().clear();
                                            fab_data_button.hide();
                                        } else {
                                            fab_data_button.show();
                                            fab_data_button.startAnimation(shake);
                                        }

                                    }

                                }



                            }

                        } catch (Exception e) {
                            // Reports any failure from the identify call, attribute reading or
                            // date cast, with the exception message added to the toast.
                            Log.d("MyTag", "onSingleTapConfirmed:try catch " + e.getMessage());
                            Toast.makeText(MainMapScreen.this, "Please Try again" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Shown for taps outside the buffer and for every tap made before the first
                    // fix has built a buffer.
                    SnackbarHelper.showWarning(MainMapScreen.this, con_layout,"Warning : Select a point in range",R.color.red);
                }

                // Passes the tap to the default handler, so normal map gesture handling still
                // runs.
                return super.onSingleTapConfirmed(motionEvent);
            }
        });

    }

    /**
     * Shows the plot's area names, its murabba//khasra number and a horizontal list of the crop
     * entries fetchCropData just loaded. It relies on myDataSet being filled before it is called.
     */
    private void showCropInformationDialog(String khasra_Id, String n_murr_no, String n_khas_no, String n_d_name, String n_t_name, String n_v_name, String Latitude, String Longitude, String n_d_code, String n_t_code, String n_v_code, String OBJECTID, String mfmb_crop_point, String formattedDate) {

        Dialog dialog = new Dialog(MainMapScreen.this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.show_crop_information_dialog);
        ImageView crop_add_image = dialog.findViewById(R.id.edit_crop_image_new);
        TextView n_d_name_new = dialog.findViewById(R.id.n_d_name_new);
        TextView n_t_name_new = dialog.findViewById(R.id.n_t_name_new);
        TextView n_v_name_new = dialog.findViewById(R.id.n_v_name_new);
        TextView khasra_murba_name_new = dialog.findViewById(R.id.khasra_murba_name_new);
        RecyclerView submitted_crop_recyclerview = dialog.findViewById(R.id.submitted_crop_recyclerview);
        n_d_name_new.setText("District Name - " + n_d_name);
        n_t_name_new.setText("Tehsil Name - "+ n_t_name);
        n_v_name_new.setText("Village Name - " + n_v_name);
        khasra_murba_name_new.setText("Muarba//Khasra No - " + n_murr_no + "//" + n_khas_no);
        submitted_crop_recyclerview.setLayoutManager(new LinearLayoutManager(MainMapScreen.this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is built over the shared myDataSet list, so the next fetch clears the same
        // list this dialog displays.
        cropSummaryAdapter = new CropSummaryAdapter(MainMapScreen.this, myDataSet);
        submitted_crop_recyclerview.setAdapter(cropSummaryAdapter);

        // editing the plot opens the survey form in edit mode with this plot selected
        crop_add_image.setOnClickListener(view -> {
            // The plot is added to the selection only when the user chooses to edit.
            // openCollectScreen then sends it with the ids of its existing entries from
            // deleteIDSList.
            selectedRecords.add(new PlotRecord(khasra_Id, n_murr_no, n_khas_no, "", Latitude, Longitude, n_d_code, n_t_code, n_v_code, OBJECTID, n_d_name, n_t_name, n_v_name, mfmb_crop_point, formattedDate));
            openCollectScreen("edit");
            dialog.dismiss();
        });

        dialog.show();

    }

    /**
     * Loads the saved crop entries of one updated plot and, on success, opens the summary dialog.
     * Both result lists are cleared first so the dialog and the edit delete list reflect only this
     * plot.
     */
    private void fetchCropData(String khasraId, String n_murr_no, String n_khas_no, String n_d_name, String n_t_name,
                               String n_v_name, String Latitude, String Longitude, String n_d_code, String n_t_code, String n_v_code,
                               String OBJECTID, String mfmb_crop_point, String formattedDate) {
        ProgressDialog cropDataDialog = new ProgressDialog(this);
        cropDataDialog.setMessage("Fetching Crop Data");
        cropDataDialog.setTitle("Please Wait");
        cropDataDialog.setCancelable(false);
        myDataSet.clear();
        deleteIDSList.clear();
        loadingDialog.show();
        CropApi cropApi = RetrofitClients.appClient(MainMapScreen.this).create(CropApi.class);
        Log.d("MyTag", "fetchDataByKhasaraId: " + PreferenceHelper.getString(MainMapScreen.this, "current_survey_id"));
        Log.d("MyTag", "fetchDataByKhasaraId: " + OBJECTID);

        // The record key is the district code followed directly by the object id, so "05" and
        // "123" become "05123". The survey id is whatever fetchSurveyId last stored in
        // preferences.
        cropApi.getDataByKhasra(deptCode,n_d_code + OBJECTID, PreferenceHelper.getString(MainMapScreen.this,"token"),PreferenceHelper.getString(MainMapScreen.this, "current_survey_id")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loadingDialog.dismiss();
                // String.valueOf turns a null message into "null" so startsWith cannot throw.
                // Failed host lookups and timeouts get the connectivity message, and every other
                // failure shows its raw text.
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
                        String responseText = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseText);
                        String msg = jsonObject.getString("message");
                        boolean status = jsonObject.optBoolean("status");
                        loadingDialog.dismiss();
                        // The dialog opens only when the message equals "sucess" in that spelling,
                        // ignoring case, and status is true. Every other combination just toasts
                        // the server's message.
                        if (msg.equalsIgnoreCase("sucess")) {
                            if (status) {
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < dataArray.length(); i++) {

                                    Log.d("MyTag", "onResponse: " + jsonObject);
                                    JSONObject commodityItemObject = dataArray.getJSONObject(i);
                                    // Each entry's Id goes both into the delete list and into its
                                    // CropRecord, in the same order, so the form can match them.
                                    deleteIDSList.add(commodityItemObject.optString("Id"));
                                    myDataSet.add(new CropRecord(commodityItemObject.optString("crop_season"),
                                            commodityItemObject.optString("crop_type"),
                                            commodityItemObject.optString("crop_name"),
                                            commodityItemObject.optString("kanal"),
                                            commodityItemObject.optString("marla"),
                                            commodityItemObject.optString("user_name"),
                                            commodityItemObject.optString("user_mobile"),
                                            commodityItemObject.optString("image"),
                                            commodityItemObject.optString("Id")));
                                }

                                // Called even when the data array is empty, in which case the
                                // dialog shows an empty crop list.
                                showCropInformationDialog(khasraId, n_murr_no, n_khas_no, n_d_name, n_t_name, n_v_name, Latitude, Longitude, n_d_code, n_t_code, n_v_code, OBJECTID, mfmb_crop_point, formattedDate);
                            } else {
                                Toast toast = Toast.makeText(MainMapScreen.this, msg, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(MainMapScreen.this, msg, Toast.LENGTH_SHORT);
                            toast.show();
                        }

                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        e.printStackTrace();
                        showErrorToast("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    // Both branches act alike; 404 and every other HTTP error close the dialog and
                    // show the status code.
                    if (response.code() == 404) {
                        loadingDialog.dismiss();
                        showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");

                    } else {
                        loadingDialog.dismiss();
                        showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }

            }
        });

    }

    /**
     * Builds the saved-point marker from a drawable resource and sets it to 30 by 35 units. The
     * get() call blocks the calling thread until the symbol is built. If building fails, the
     * exceptions are ignored and the symbol keeps its previous value.
     */
    private void loadPlaceholderSymbol() {
        BitmapDrawable markerDrawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.placeholder);
        if (markerDrawable != null) {
            try {
                placeHolderSymbol = PictureMarkerSymbol.createAsync(markerDrawable).get();
                placeHolderSymbol.setWidth(30f);
                placeHolderSymbol.setHeight(35f);
            } catch (InterruptedException ignored) {
            } catch (ExecutionException ignored) {
            }
        }
    }


    /**
     * Rebuilds all saved-point markers from scratch, so a reload never duplicates graphics. It
     * runs on the UI thread through runOnUiThread.
     */
    private void drawSavedPoints(){
        if(!savedPointsOverlay.getGraphics().isEmpty()) {
            savedPointsOverlay.getGraphics().clear();
        }

        loadPlaceholderSymbol();
        for (int i=0; i < savedPoints.size(); i++){
            // Stored coordinates are strings. A value that is not a number throws
            // NumberFormatException here and stops the loop.
            Point point =  new Point(Double.parseDouble(savedPoints.get(i).getLongitude()),
                    Double.parseDouble(savedPoints.get(i).getLatitude()),
                    SpatialReference.create(4326));
            Graphic graphic = new Graphic(point, placeHolderSymbol);
            savedPointsOverlay.getGraphics().add(graphic);
        }
    }

    /**
     * Runs on the AsyncTask background thread started by loadSavedPoints because it queries the
     * database directly. Drawing is handed back to the UI thread afterwards.
     */
    private void loadSavedPointsFromDb(){
        List<FasalRecord> recordsArray = AppDatabase.getInstance(getApplicationContext()).getSurveyDao().getAll();
        for(FasalRecord record : recordsArray){
            // Each stored record contributes only its latitude and longitude, in that order.
            savedPoints.add(new PointRecord(record.latitude,record.longitude));
        }

        runOnUiThread(this::drawSavedPoints);
    }

    /**
     * Formats as four-digit year, then two-digit month and day, separated by hyphens, using the
     * device's default locale.
     */
    private String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Clears everything a finished survey form used: the markers, the selection collections, the
     * delete list and the static counter. It also hides the submit button, then calls
     * initSelectionLayer so later taps draw into a freshly added overlay.
     */
    private void resetSelection() {
        // clear the graphics overlay of selected features
        selectionOverlay.getGraphics().clear();
        selectedRecords.clear();
        selectedKhasraIds.clear();
        deleteIDSList.clear();
        fab_data_button.hide();
        select_count = 0;
        initSelectionLayer();
    }

    /**
     * Fetches the current survey id with the stored token. It saves the id under
     * "current_survey_id", which fetchCropData reads, and shows it in the drawer header.
     */
    private void fetchSurveyId() {
        RetrofitClients.appClient(MainMapScreen.this).create(CropApi.class).getSurveyId(PreferenceHelper.getString(MainMapScreen.this,"token")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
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
                        String responseText = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseText);
                        boolean status = jsonObject.optBoolean("status");
                        String msg = jsonObject.optString("message");

                        if (status) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            // If the response has no "data" object, optJSONObject returns null and
                            // this line throws NullPointerException. The catch below turns that
                            // into an error toast.
                            PreferenceHelper.putString(MainMapScreen.this, "current_survey_id",dataObject.optString("survey_id"));
                            survey_id_text_view.setText(dataObject.optString("survey_id"));
                        } else {
                            // When status is false, the server's message is shown as it is.
                            showToast(msg);
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                        showErrorToast("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    if (response.code() == 404) {
                        showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");

                    } else {
                        showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }

            }
        });
    }

    /**
     * Builds the map for the department's services, with the tile layer as base content. It adds
     * the buffer and saved-point overlays and starts the location display. setupFeatureLayer then
     * adds the plot layer and tap handling. Called only from the department-data response.
     */
    private void setupMap(String tileService, String featureService, String status, String queryDept){

        // The plot table is loaded asynchronously. The feature layer built from it below is
        // attached to the map in setupFeatureLayer.
        featureTable = new ServiceFeatureTable(featureService);

        featureTable.loadAsync();
        // The map opens with an imagery basemap centred on fixed coordinates at level of detail
        // 16. This view is replaced once centring and auto-pan take effect.
        arcGISMap = new ArcGISMap(Basemap.Type.IMAGERY, 30.375233486156763, 76.78257619714825, 16);
        ArcGISVectorTiledLayer agsVectorLayer = new ArcGISVectorTiledLayer(tileService);
        arcGISMap.getOperationalLayers().add(agsVectorLayer);

        featureLayer = new FeatureLayer(featureTable);
        // The buffer overlay is added before the saved-point overlay, so saved markers draw above
        // the buffer.
        mapView.getGraphicsOverlays().add(bufferOverlay);
        mapView.getGraphicsOverlays().add(savedPointsOverlay);
        locationDisplay = mapView.getLocationDisplay();

        // Both listeners are attached before startAsync, so neither the first status change nor
        // the first fix can be missed.
        addDataSourceListener();
        addLocationListener();
        // RECENTER brings the map back to the live position whenever it drifts out of view.
        locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.RECENTER);

        // Uses the stored coordinates, which are still (0, 0) if no LocationDisplay fix has
        // arrived. 2050 is the map scale, wider than the 1050 used by the live-location button.
        mapView.setViewpointCenterAsync(new Point(longitude, latitude, SpatialReferences.getWgs84()), 2050.0);
        locationDisplay.startAsync();
        setupFeatureLayer(status,queryDept);
    }



    // addDataSourceStatusChanged listener to fire when the load status changes
    private void addDataSourceListener() {
        // check for location permissions needed for displaying location on the map
        locationDisplay.addDataSourceStatusChangedListener(dataSourceStatusChangedEvent ->
                checkLocationPermission(dataSourceStatusChangedEvent));
    }
    /**
     * Asks the server for the map services of a district. On success it picks the feature service
     * and filter for the user's department and builds the map. Any failure leaves the map unbuilt,
     * so drawer basemap options and taps have no effect.
     */
    private void loadDepartmentData(String discode) {
        loadingDialog.show();
        CropApi cropApi = RetrofitClients.appClient(MainMapScreen.this).create(CropApi.class);
        cropApi.getFeatureLayerNew(discode, PreferenceHelper.getString(MainMapScreen.this,"token")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loadingDialog.dismiss();
                Log.i("Resp onFailure: ", String.valueOf(t.getMessage()));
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
                        String responseText = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseText);
                        boolean status = jsonObject.optBoolean("status");
                        String msg = jsonObject.optString("message");

                        loadingDialog.dismiss();
                        if (status) {
                            // The map is built only when status is true and the message equals
                            // "Data Inserted", ignoring case. Other combinations toast the
                            // message.
                            if (msg.equalsIgnoreCase("Data Inserted")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // The department filters come from a separate "dept_query" object.
                                // If it is missing, the optString calls below throw and the catch
                                // shows an error.
                                JSONObject deptQueries = jsonObject.optJSONObject("dept_query");

                                if (jsonArray.length() > 0) {
                                    // Extracting data from the JSONArray
                                     JSONObject dataObject = jsonArray.getJSONObject(0);

                                     tileService = dataObject.getString("tile_service");
                                     // The department code picks which service and filter keys are
                                     // read. For code "02" these are revenue_feature_service and
                                     // revenue_dept_query. Any other code builds no map.
                                     if (deptCode.equalsIgnoreCase("01")){
                                         featureServiceURL = dataObject.getString("agri_feature_service");
                                         setupMap(tileService,featureServiceURL,"agri_status",deptQueries.optString("agri_dept_query"));
                                     } else if (deptCode.equalsIgnoreCase("02")){
                                         featureServiceURL = dataObject.getString("revenue_feature_service");
                                         setupMap(tileService,featureServiceURL,"revenue_status",deptQueries.optString("revenue_dept_query"));
                                     } else if (deptCode.equalsIgnoreCase("03")){
                                         featureServiceURL = dataObject.getString("dornelix_feature_service");
                                         setupMap(tileService,featureServiceURL,"dornelix_status",deptQueries.optString("dornelix_dept_query"));
                                     }

                                } else {
                                    showToast(msg);
                                }



                            } else {
                                showToast(msg);
                            }
                        } else {
                            showToast(msg);
                        }

                    } catch (Exception e) {

                        loadingDialog.dismiss();
                        e.printStackTrace();
                        showErrorToast("An unexpected error has occured.", "Error: " + e.getMessage() + "\nPlease Try Again later ");
                    }
                } else {
                    // Both branches act alike; they close the dialog and show the HTTP status
                    // code.
                    if (response.code() == 404) {
                        loadingDialog.dismiss();
                        showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");

                    } else {
                        loadingDialog.dismiss();
                        showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() + "\nPlease Try Again later ");
                    }
                }

            }
        });
    }

    /**
     * Empties the two cached lists and the selected ids. selectedRecords and the selection
     * graphics are not touched here.
     */
    private void clearLists() {
        cashedIds.clear();
        cashedNames.clear();
        selectedKhasraIds.clear();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the error text is shown; title is accepted but never displayed.
     */
    public void showErrorToast(String title, String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * GPS is checked on every click, not cached. When the GPS provider is off, the user is sent to
     * the system location settings instead of the map being moved.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.live_location_fab_button) {
            locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
            GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (GpsStatus) {
                moveToLiveLocation();
            } else {
                Toast.makeText(this, "Please on the gps", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }
    }

    /**
     * Switches to compass navigation and centers on the last stored fix at scale 1050, closer than
     * the 2050 used when the map is first built. Does nothing while the map is not built.
     */
    private void moveToLiveLocation(){
        if (locationDisplay == null) {
            return;
        }
        Toast.makeText(this, "Your live location", Toast.LENGTH_SHORT).show();
        // COMPASS_NAVIGATION keeps the map on the live position and turns it to follow the
        // device's heading.
        locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.COMPASS_NAVIGATION);
        mapView.setViewpointCenterAsync(new Point(longitude, latitude, SpatialReferences.getWgs84()), 1050.0);
        // Starts the location display in case it is not running, so the recentred map keeps
        // following new fixes.
        locationDisplay.startAsync();

    }
}
