/*
 * Runs the survey map screen. It reads the selected area codes from preferences, fetches the tile
 * and feature service URLs for the district, and builds an ArcGIS map whose feature layer is
 * filtered to the village, tehsil or district. A geodesic buffer is redrawn around each location
 * fix and limits which taps count. A tap inside the buffer either shows the stored crop details of
 * an already updated plot or toggles the plot in a set of parallel selection lists. The data
 * button loads season, crop type and crop name options from Room on background threads and opens a
 * form for the selection. The form is either submitted online (first the image, then one request
 * per plot with the returned image id) or saved as Room records, which are redrawn as markers on
 * every resume.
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
import android.content.Context;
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

import androidx.annotation.Nullable;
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
import com.dornelix.gfasal.normal_survey_module.room_database.AppDatabase;

import app.network.RetrofitClients;
import app.network.CropApi;
import app.network2.LocationHelper;
import app.network2.NetworkChecker;
import app.network2.PreferenceHelper;
import app.network2.SnackbarHelper;
import app.survey.CommodityEntry;
import app.survey.FasalRecordOld;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import listdialog.SearchableListDialog;

import points.PointRecord;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistrictMapScreenOld extends AppCompatActivity implements View.OnClickListener,LocationHelper.LocationListener {

    //Intialize the Map here
    private MapView mapView;
    /**
     * Looked up from the survey dialog's layout in showSurveyDialog, so it is null until that
     * dialog has been opened; onActivityResult puts the scaled photo preview into it.
     */
    ImageView cameraImageView;
    FloatingActionButton dataFab, liveLocationFab;
    private ArcGISMap arcGISMap;
    ConstraintLayout rootLayout;
    /**
     * Used when the ArcGIS location data source reports an error and either location permission is
     * missing; checkPermissions uses its own code, 101, for camera, storage and location together.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 2;

    /**
     * Created in setupMap from serviceFeatureTable. setupFeatureMap filters and adds it, and tap
     * identification runs against it, so both depend on setupMap having run first.
     */
    FeatureLayer featureLayer;

    //initialized the location variables
    private LocationDisplay locationDisplay;
    /**
     * Index 0 is the fine and index 1 the coarse permission; setupLocationStatusListener reads
     * them by these positions.
     */
    private final String[] locationPermissions =
            { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
    TextView locationText, bottomText;
    LocationManager locationManager;
    boolean gpsEnabled;

    // for selected data point
    ArrayList<String> murbaNumbers;
    /**
     * Together with murbaNumbers, objectIds, latitudes and longitudes, these lists hold one entry
     * per selected plot at the same index. The tap handler removes a plot from all of them, and
     * from selectedGraphicsOverlay, at one shared position. Offline records and upload requests
     * are built by walking objectIds by index and reading the other lists at that index.
     */
    ArrayList<String> khasraNumbers;
    ArrayList<String> objectIds;
    ArrayList<String> latitudes;
    ArrayList<String> longitudes;
    /**
     * Coordinates of every offline record stored in Room, reloaded by refreshOfflinePoints; its
     * size is compared with the offline limit in SaveOfflineConfirmListener.
     */
    ArrayList<PointRecord> offlinePoints;
    /**
     * Holds the picture markers for offline records drawn by drawOfflinePoints. It is created in
     * initViews so a refresh started from onResume can draw into it before setupMap adds it to the
     * map view.
     */
    private GraphicsOverlay bufferOverlay;
    PictureMarkerSymbol pictureSymbol;
    /**
     * MediaStore entry created by openCamera for the camera app to write the photo into;
     * onActivityResult reads the photo back from this URI.
     */
    private Uri imageUri;
    /**
     * Picker lists for the survey form, filled from Room by the load methods below. Each load
     * skips names already present, so a name appears at most once.
     */
    private ArrayList<String> seasonOptions;
    /**
     * Catalogue rows appended by OfflineDataCallback and inserted into Room in one batch.
     */
    ArrayList<CommodityEntry> commodityEntries;
    private ArrayList<String> cropTypeOptions;
    private ArrayList<String> cropNameOptions;
    private ArrayList<String> extraCropOptions;

    /**
     * progressDialog is shared by the map config request and every catalogue load, and each
     * background load dismisses it from the UI thread when it finishes. uploadDialog and
     * saveProgressDialog are built anew for each upload or save.
     */
    ProgressDialog loadingDialog, uploadDialog, saveProgressDialog, progressDialog;
    private DrawerLayout drawerLayout;
    private  NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    Callout callout;
    /**
     * Compressed JPEG bytes of the scaled preview from the last capture, and an empty array until
     * then; these bytes, not the file on disk, are uploaded and stored offline.
     */
    private byte[] imageBytes;
    TextView usernameText, mobileText;
    String userMobile, userName;
    private File imageFile;
    private LocationHelper locationHelper;


    /**
     * Rebuilt by every showSurveyDialog call. The form views below are looked up from it, so they
     * always refer to the most recent dialog.
     */
    Dialog submitDialog;
    TextView khasraDialogText, seasonText, cropTypeText, cropNameText, extraCropText;
    EditText remarksEditText;
    Button cancelButton, submitButton, saveOfflineButton;
    /**
     * Latest WGS84 fix from the ArcGIS location display; it is the centre of bufferPolygon.
     */
    Point currentPoint;
    Geometry projectedBuffer;
    /**
     * Null until the first location fix has passed through updateBuffer; the tap handler treats
     * null as out of range.
     */
    Polygon bufferPolygon;
    private GraphicsOverlay drawOverlay;
    /**
     * These hold 0.0 until the first fix arrives, so setupMap centres on longitude 0, latitude 0
     * if it runs before any fix.
     */
    private double currentLongitude, currentLatitude, currentAccuracy;
    SimpleMarkerSymbol selectedMarkerSymbol;
    SimpleLineSymbol selectedLineSymbol;
    GraphicsOverlay selectedGraphicsOverlay;
    Animation shakeAnimation;
    Object damageLabel = "Damage";

    /**
     * WGS84 longitude and latitude of the last tap that fell inside the buffer.
     */
    double currentX = 0.0;
    double currentY = 0.0;
    Bitmap previewBitmap;
    /**
     * Area selection read from preferences in initViews. The codes choose the feature layer
     * filter, and districtCode is also sent with each uploaded plot.
     */
    String districtCode, tehsilCode, villageCode,tehsilName, villageName ;
    ServiceFeatureTable serviceFeatureTable;
    /**
     * An empty string means not chosen yet; onSubmitClick and onSaveOfflineClick both stop while
     * season, cropType or cropName is empty. The two URL fields are filled from the map config
     * response.
     */
    String season = "", cropType = "", cropName = "", tileServiceUrl = "", featureServiceUrl = "";
    Dialog cropInfoDialog;
    NetworkChecker networkChecker;
    /**
     * True for 2000 ms after a first back press; a second press inside that window closes the
     * screen.
     */
    boolean backPressedOnce =  false;
    String districtName = "";


    /**
     * File path of the captured photo from the MediaStore DATA column. It is empty until a capture
     * succeeds and is reset by clearSelection, so every new survey needs a new photo.
     */
    private String imagePath = "";

    /**
     * Looks up the screen's views, creates the lists and dialogs, reads the selected area from
     * preferences and starts two requests: the commodity catalogue download and the map config
     * fetch, which builds the map when it succeeds. It relies on setContentView having run because
     * of findViewById.
     */
    private void initViews(){

        locationText = findViewById( R.id.tvLocation );
        mapView = findViewById( R.id.districtMapView );
        bottomText = findViewById( R.id.bottom_text );
        dataFab = findViewById( R.id.fab_data_button );
        liveLocationFab = findViewById( R.id.live_location_fab_button );
        rootLayout = findViewById(R.id.con_layout) ;

       // The lists have to exist before clearSelection below, which calls clear on each of them.
       murbaNumbers = new ArrayList<>() ;
       khasraNumbers = new ArrayList<>() ;
       objectIds = new ArrayList<>() ;
       latitudes= new ArrayList<>() ;
       longitudes = new ArrayList<>() ;
       offlinePoints = new ArrayList<>() ;
       seasonOptions = new ArrayList<>() ;
       commodityEntries = new ArrayList<>() ;
       cropTypeOptions= new ArrayList<>() ;
       cropNameOptions = new ArrayList<>() ;
       extraCropOptions = new ArrayList<>() ;
       imageBytes = new byte[0] ;

       loadingDialog = new ProgressDialog(this) ;
       loadingDialog.setTitle("Loading..");
       loadingDialog.setMessage("Please Wait ... ");
       loadingDialog.setCancelable(false);

        progressDialog = new ProgressDialog(this) ;
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);

       // Created here rather than in setupMap so that drawOfflinePoints, which can run from
       // onResume before the map config reply arrives, always has an overlay to draw into.
       bufferOverlay = new GraphicsOverlay();
        shakeAnimation = AnimationUtils.loadAnimation( this,R.anim.shake );
         /* Calling the Private Methods here */
        clearSelection();
       // Fetches the commodity catalogue each time the screen is created; OfflineDataCallback
       // stores it in Room, where the form pickers query it.
       downloadOfflineData();

        /* Selected area codes and names stored in the preferences */
        districtCode = PreferenceHelper.getString(this, "dis_code_store");
        districtName = PreferenceHelper.getString(this, "dis_name_store");
        tehsilCode = PreferenceHelper.getString(this, "teh_code_store");
        villageCode = PreferenceHelper.getString(this, "village_code_store");
        tehsilName = PreferenceHelper.getString(this, "teh_code_store_name");
        villageName = PreferenceHelper.getString(this, "village_code_store_name");



        Log.d("MyTag", "initViews: "+PreferenceHelper.getString(DistrictMapScreenOld.this , "dis_code_store"));
        Log.d("MyTag", "initViews: "+PreferenceHelper.getString(DistrictMapScreenOld.this , "teh_code_store"));
        Log.d("MyTag", "initViews: "+PreferenceHelper.getString(DistrictMapScreenOld.this , "village_code_store"));

        // Example: districtName "A", tehsilName "B" and villageName "" give "A,B"; an empty
        // tehsilName gives "Current District  A" whatever the village.
        if (!tehsilName.equals("")){
            if (!villageName.equals("")){
                bottomText.setText(districtName  +","+tehsilName+","+ villageName);
            }else {
                bottomText.setText(districtName  +","+tehsilName);
            }

        }else {
            bottomText.setText("Current District  "+districtName);
        }

        // Building the map waits on this request, because setupMap runs only from its success
        // path.
        fetchMapConfig(districtCode);
    }

    /**
     * Replaces every marker in bufferOverlay with one picture marker per offline point.
     * Coordinates are stored as strings and parsed as longitude and latitude in WGS84 (wkid 4326);
     * a value that does not parse as a double throws NumberFormatException.
     */
    private void drawOfflinePoints() {
        if (!bufferOverlay.getGraphics().isEmpty()){
            bufferOverlay.getGraphics().clear();
        }
        // The marker symbol is rebuilt before the loop, because each graphic below is created with
        // the current pictureSymbol.
        loadMarkerSymbol();
        for (int x = 0; x < offlinePoints.size(); x++) {
            Log.d("MyTag", "fetchDatabase: "+offlinePoints.get(0).getLatitude() );
            Point offlinePoint = new Point(Double.parseDouble(this.offlinePoints.get(x).getLongitude()),
                    Double.parseDouble( this.offlinePoints.get(x).getLatitude()), SpatialReference.create(4326));
            Log.d("MyTag", "fetchDatabase: "+offlinePoint );
            Graphic graphic = new Graphic(offlinePoint, pictureSymbol);
            bufferOverlay.getGraphics().add(graphic);
        }


    }



    /**
     * Runs on a background thread started by refreshOfflinePoints, so the Room query stays off the
     * main thread. It appends the coordinates of every stored record to offlinePoints, then moves
     * to the UI thread to draw them.
     */
    private void loadOfflinePointsFromDb() {
        List<FasalRecordOld> dbFasalRecords = AppDatabase.getInstance( getApplicationContext() ).getOfflineRecordDao().getAll();


        Log.d("MyTag", "fetchDatabase: ");
        for (FasalRecordOld record : dbFasalRecords){
                PointRecord pointRecord = new PointRecord( record.getLatitude(),record.getLongitude());
                // Appends without clearing; refreshOfflinePoints empties the list before it starts
                // this load, so a direct call would leave each point in the list twice.
                offlinePoints.add(pointRecord);

        }

        Log.d("MyTag", "fetchDatabase: "+offlinePoints.size());

        // Overlay changes must happen on the UI thread, so drawing is posted there after the
        // query.
        runOnUiThread(this::drawOfflinePoints);
    }

    /**
     * UI-thread end of a crop name load: closes the shared progress dialog and enables both the
     * crop name picker and the extra crop picker.
     */
    private void enableCropNameButton() {
        progressDialog.dismiss();
        cropNameText.setEnabled(true);
        extraCropText.setEnabled(true);
        cropNameText.setTextColor(getResources().getColor(R.color.appcolor));

    }

    /**
     * Background load of crop names for the chosen season and crop type, appending only names not
     * already in cropNameOptions. setCropType clears the list first, so only the new type's names
     * remain.
     */
    private void  loadCropNamesFromDb(String session, String cropType) {
        List<String> cropNames = AppDatabase.getInstance( getApplicationContext() ).getFormDao().getCropNamesBySeasonAndType(session,cropType );


        Log.d("MyTag", "fetchDatabase: ");
        for (String name : cropNames){
            if ( !cropNameOptions.contains( name )){
                cropNameOptions.add( name );
            }

        }
        runOnUiThread(this::enableCropNameButton);

    }

    /**
     * UI-thread end of a crop type load: closes the progress dialog and enables the crop type
     * picker, which stays disabled until the first season has been picked.
     */
    private void enableCropTypeButton() {
        progressDialog.dismiss();
        cropTypeText.setEnabled(true);
        cropTypeText.setTextColor(getResources().getColor(R.color.appcolor));

    }

    /**
     * Background load of the crop types for one season, deduplicated into cropTypeOptions, which
     * setSeason has just cleared.
     */
    private void loadCropTypesFromDb(String session) {
        List<String> cropTypes = AppDatabase.getInstance( getApplicationContext() ).getFormDao().getCropTypesBySeason(session );


        Log.d("MyTag", "fetchDatabase: ");
        for (String type : cropTypes){
            if ( !cropTypeOptions.contains( type )){
                cropTypeOptions.add( type );
            }

        }
        runOnUiThread(this::enableCropTypeButton);

    }

    /**
     * UI-thread end of the season load. The survey form opens only after the seasons are in
     * seasonOptions, so its season picker never starts empty because of load timing.
     */
    private void showSurveyDialogAfterLoad() {
        progressDialog.dismiss();

        showSurveyDialog();
    }

    /**
     * Background load of all seasons into seasonOptions, which loadSeasonsAsync clears first.
     */
    private void loadSeasonsFromDb() {
        List<String> seasons = AppDatabase.getInstance( getApplicationContext() ).getFormDao().getCropSeasons( );


        Log.d("MyTag", "fetchDatabase: ");
        for (String seasonName : seasons){
            if ( !seasonOptions.contains( seasonName )){
                seasonOptions.add( seasonName );
            }

        }
        runOnUiThread(this::showSurveyDialogAfterLoad);

    }

    /**
     * UI-thread end of the extra crop load; it only closes the progress dialog, because the extra
     * crop picker was already enabled with the crop name picker.
     */
    private void dismissLoading() {
        progressDialog.dismiss();
    }

    /**
     * Extra crop options are looked up by season alone, not by crop type, and only names not yet
     * in extraCropOptions are added.
     */
    private void loadExtraCropsFromDb(String season) {

        List<String> cropNames = AppDatabase.getInstance( getApplicationContext() ).getFormDao().getCropNamesBySeason(season );


        Log.d("MyTag", "fetchDatabase: ");
        for (String name : cropNames){
            if ( !extraCropOptions.contains( name )){
                extraCropOptions.add( name );
            }

        }
        runOnUiThread(this::dismissLoading);

    }

    /**
     * Four items replace the basemap of the loaded map, so arcGISMap must already have been
     * created by setupMap. The other items start another screen, open a web page or the store
     * page, or log out. Whatever item is chosen, the drawer closes and true is returned, marking
     * the item as handled.
     */
    private boolean onNavigationItemSelected(MenuItem menuItem){
        Intent intent = null;
        switch (menuItem.getItemId()){

            case R.id.openstreetmap:
                arcGISMap.setBasemap(Basemap.createOceans());
                break;
            case R.id.nav_topo:
                arcGISMap.setBasemap(Basemap.createTopographic());
                break;
            case R.id.imagery:
                arcGISMap.setBasemap(Basemap.createImagery());
                break;
            case R.id.street:
                arcGISMap.setBasemap(Basemap.createStreets());
                break;
            case R.id.changeLocation:
                intent = new Intent( DistrictMapScreenOld.this, ChooseAreaScreen.class );
                startActivity(intent);
                break;
            case R.id.outbox:
                intent = new Intent(getApplicationContext(), OfflineRecordScreenOld.class);
                startActivity(intent);
                break;
            case R.id.LogoutM:
                PreferenceHelper.logout(this);
                break;
            case R.id.about_us:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse( "https://www.mapping-centre.example/" ));
                startActivity(intent);
                break;
            // Opens the store listing for this app's package name; ActivityNotFoundException is
            // caught here when no app can handle the link.
            case R.id.rate_us:
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent1);
                }
                catch (ActivityNotFoundException e)
                {
                    Toast.makeText(DistrictMapScreenOld.this," unable to find market app",Toast.LENGTH_LONG).show();
                }
        }
        drawerLayout.closeDrawers();
        return true;
    }

    /**
     * The data button opens the survey form only after the seasons have been loaded; see
     * loadSeasonsAsync.
     */
    private void onFabDataClick(View view) {
        loadSeasonsAsync();
    }

    /**
     * Background half of saveOfflineData. It inserts all records in one call, then posts
     * SavedToastRunnable, which confirms the save and reloads the offline markers so the new
     * points appear on the map.
     */
    private void saveSurveyDataToDb(ArrayList<FasalRecordOld> offlineRecords) {
        Log.d("MyTag", "save_data_into_room_db: ");
        AppDatabase.getInstance( getApplicationContext() ).getOfflineRecordDao().insertAll( offlineRecords);

        runOnUiThread(new SavedToastRunnable(this));
    }

    /**
     * Requests any missing camera, storage or location permission under request code 101. If all
     * are granted, it opens the camera directly.
     */
    private void checkPermissions() {
        int camera = ContextCompat.checkSelfPermission( getApplicationContext() , Manifest.permission.CAMERA );
        int write_external = ContextCompat.checkSelfPermission( getApplicationContext() , Manifest.permission.WRITE_EXTERNAL_STORAGE );
        int fine_location = ContextCompat.checkSelfPermission( getApplicationContext() , Manifest.permission.ACCESS_FINE_LOCATION );
        int coarse_location = ContextCompat.checkSelfPermission( getApplicationContext() , Manifest.permission.ACCESS_COARSE_LOCATION );
        // 101 is the code onRequestPermissionsResult checks before opening the camera.
        int permissionCode = 101;
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add( Manifest.permission.CAMERA );
        }
        if (write_external != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add( Manifest.permission.WRITE_EXTERNAL_STORAGE );
        }
        if (fine_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add( Manifest.permission.ACCESS_FINE_LOCATION );
        }
        if (coarse_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add( Manifest.permission.ACCESS_COARSE_LOCATION );
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // In this branch the camera opens only later, from onRequestPermissionsResult, after
            // the user has answered the request.
            ActivityCompat.requestPermissions( this, listPermissionsNeeded.toArray( new String[listPermissionsNeeded.size()] ), permissionCode );
        } else {
            openCamera( cameraRequestCode );
        }
    }

    /**
     * Stays 1, the only request code onActivityResult handles as a camera capture.
     */
    int cameraRequestCode=1;
    /**
     * Optional extra crop name. Empty means none was chosen, and neither submit path requires it.
     */
    private String cropExtraName = "";


    /**
     * Listener for the extra crop picker; the chosen name goes into every record saved or uploaded
     * for the current selection.
     */
    private void setExtraCropName(String string, int position){
        cropExtraName = string ;
        extraCropText.setText( string );
    }

    /**
     * Redraws the tap range around a location fix. The overlay is cleared, a geodesic circle is
     * built around the point, filled and added to drawOverlay, and a WGS84 projection of it is
     * kept in projectedBuffer. Because the fix is in WGS84, bufferPolygon is in WGS84 as well,
     * which is what the tap handler compares taps against.
     */
    private void updateBuffer(Point point){
        drawOverlay.getGraphics().clear();

        LinearUnit linearUnit = new LinearUnit(LinearUnitId.METERS);

        // The radius is read from the buffer_size_needed preference on every fix and taken as
        // metres; for example 50 gives a circle of 50 m around the fix. 0.0001 is the maximum
        // deviation allowed when the geodesic curve is densified. A non-numeric preference makes
        // parseDouble throw.
        bufferPolygon = GeometryEngine
                .bufferGeodetic( point  , Double.parseDouble( PreferenceHelper.getString(this, "buffer_size_needed") ), linearUnit, 0.0001, GeodeticCurveType.GEODESIC);

        SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.argb(255,247,160,46), 1);
        SimpleFillSymbol fillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID,Color.argb(50,239,188,69),lineSymbol );
        Graphic bufferGraphic = new Graphic(bufferPolygon, fillSymbol);

          if (!drawOverlay.getGraphics().isEmpty()){
              drawOverlay.getGraphics().clear();
          }
        drawOverlay.getGraphics().add(bufferGraphic);

        // convert buffer to WGS84
        projectedBuffer =
                GeometryEngine.project( bufferPolygon, SpatialReference.create(4326) );



    }

    /**
     * Offers the extra crop options loaded for the current season; the choice goes to
     * setExtraCropName.
     */
    private void showExtraCropPicker(View view) {
        SearchableListDialog searchableListDialog = new
                SearchableListDialog(this, extraCropOptions,"Please Select");

        searchableListDialog.setListener(this::setExtraCropName);
        searchableListDialog.show();
    }

    /**
     * Resets the request code to 1 before the permission check so that onActivityResult recognises
     * the capture.
     */
    private void onCameraClick(View view) {
        cameraRequestCode = 1 ;
        checkPermissions();
    }

    /**
     * Checks season, crop type, crop name and photo in that order and stops at the first missing
     * one with a warning; with a season chosen but no crop type, for example, only "Select Crop
     * Type" is shown. Confirming hands over to SaveOfflineConfirmListener, which applies the
     * offline storage limit.
     */
    private void onSaveOfflineClick(View view) {
        if (season.isEmpty()){
            SnackbarHelper.showWarning( DistrictMapScreenOld.this, rootLayout , "Select Season", R.color.red );
            return;
        }
        if (cropType.isEmpty()){
            SnackbarHelper.showWarning( DistrictMapScreenOld.this, rootLayout , "Select Crop Type", R.color.red );
            return;
        }
        if (cropName.isEmpty()){
            SnackbarHelper.showWarning( DistrictMapScreenOld.this, rootLayout , "Select Crop Name", R.color.red );
            return;
        }
        if (imagePath.isEmpty()){
            SnackbarHelper.showWarning( DistrictMapScreenOld.this, rootLayout , "Please Capture Image", R.color.red );
            return;
        }
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("Are you want to save offline  the survey data ?");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Yes",
                new SaveOfflineConfirmListener(this));

        builder.setNegativeButton(
                "No",
                new CancelDialogListener());
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Save Survey");
        alertDialog.show();
    }

    /**
     * Yes on the submit confirmation starts the two-step online submit: the image upload first,
     * then one data request per plot.
     */
    private void onSubmitConfirmed(DialogInterface dialog, int id) {

        uploadImageAndSubmit();
    }

    private static void onSubmitCancelled(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Same checks and order as onSaveOfflineClick, so the online and offline paths accept the same
     * form states.
     */
    private void onSubmitClick(View view) {
        if (season.isEmpty()){
            SnackbarHelper.showWarning( DistrictMapScreenOld.this, rootLayout , "Select Season", R.color.red );
            return;
        }
        if (cropType.isEmpty()){
            SnackbarHelper.showWarning( DistrictMapScreenOld.this, rootLayout , "Select Crop Type", R.color.red );
            return;
        }
        if (cropName.isEmpty()){
            SnackbarHelper.showWarning( DistrictMapScreenOld.this, rootLayout , "Select Crop Name", R.color.red );
            return;
        }
        if (imagePath.isEmpty()){
            SnackbarHelper.showWarning( DistrictMapScreenOld.this, rootLayout , "Please Capture Image", R.color.red );
            return;
        }
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("Are you want to submit the Survey data ?");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Yes",
                (dialog, id) -> DistrictMapScreenOld.this.onSubmitConfirmed
                        (dialog, id));

        builder.setNegativeButton(
                "No",
                (dialog, id) -> onSubmitCancelled(dialog, id));
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Submit Data to Database");
        alertDialog.show();
    }

    /**
     * Drops the whole selection: the parallel lists and form values are reset, the data button is
     * hidden, the form is closed and the selection markers are removed.
     */
    private void onCancelSurvey(View view) {
        clearSelection();
        dataFab.hide();
        submitDialog.dismiss();
        selectedGraphicsOverlay.getGraphics().clear();
    }

    /**
     * Choosing a season invalidates everything below it. Crop type, crop name and extra crop are
     * reset and their labels restored, the type and name options are cleared, and the crop types
     * for the new season are loaded.
     */
    private void setSeason(String string, int position){

        season = string ;
        cropType = "";
        cropName = "" ;
        cropExtraName = "" ;
        seasonText.setText( string );
        cropTypeText.setText( "Select Crop Type" );
        cropNameText.setText( "Select Crop Name" );
        extraCropText.setText( "Select Extra Crop Name" );

        cropTypeOptions.clear();
        cropNameOptions.clear();

        Log.d("MyTag", "show_dialog_and_submit_data:season is  "+season );
        loadCropTypesAsync(season);
    }
    /**
     * seasonOptions was filled by loadSeasonsAsync before this form opened.
     */
    private void showSeasonPicker(View view) {
        SearchableListDialog searchableListDialog = new
                SearchableListDialog(this, seasonOptions,"Please " +
                "Select Season");

        searchableListDialog.setListener(this::setSeason);
        searchableListDialog.show();
    }



    /**
     * Choosing a crop type resets crop name and extra crop, clears the name options and loads the
     * names for this season and type.
     */
    private void setCropType(String string, int position){
        cropType = string ;
        cropTypeText.setText( string );
        cropNameOptions.clear();
        cropName = "" ;
        cropExtraName = "" ;
        cropNameText.setText( "Select Crop Name" );
        extraCropText.setText( "Select Extra Crop Name" );
        loadCropNamesAsync(season,cropType);
    }

    /**
     * Empty until a season has been picked and its crop types have loaded; enableCropTypeButton
     * enables this picker only then.
     */
    private void showCropTypePicker(View view) {
        SearchableListDialog searchableListDialog = new
                SearchableListDialog(this, cropTypeOptions,
                "Please select Crop Type");

        searchableListDialog.setListener(this::setCropType);
        searchableListDialog.show();
    }

    /**
     * Keeps any extra crop chosen earlier and loads the extra crop options for the current season.
     */
    private void setCropName(String string, int position){
        cropName = string;
        cropNameText.setText( string );
        loadExtraCropsAsync(season);
    }
    private void showCropNamePicker(View view) {
        SearchableListDialog searchableListDialog = new
                SearchableListDialog(this, cropNameOptions,
                "Please select Crop Name");

        searchableListDialog.setListener(this::setCropName);
        searchableListDialog.show();
    }

    /**
     * Filters the feature layer to the selected area, adds it to the map and shows the map, then
     * prepares the selection overlay and the tap handler. It requires setupMap to have created
     * arcGISMap and featureLayer.
     */
    private void setupFeatureMap() {
        Log.d("MyTag", "loadFeatureMap: "+districtCode );
        Log.d("MyTag", "loadFeatureMap: "+tehsilCode );
        Log.d("MyTag", "loadFeatureMap: "+villageCode );
        // Limiting features only to those that match a definition expression
        if (districtCode != null && tehsilCode !=null && villageCode !=null){
            Log.d("MyTag", "loadFeatureMap: me called" );
            // The most specific non-null code wins: with all three codes set only the village
            // filter applies; for example villageCode 123 gives n_v_code = '123'.
            featureLayer.setDefinitionExpression("n_v_code = '"+villageCode+"'");
        }else if (districtCode != null && tehsilCode !=null){
            Log.d("MyTag", "loadFeatureMap:me called 2 " );
            featureLayer.setDefinitionExpression("n_t_code = '"+tehsilCode+"'");

        }else if (districtCode != null){
            Log.d("MyTag", "loadFeatureMap:3 " );
            featureLayer.setDefinitionExpression("n_d_code = '"+districtCode+"'");
        }


        // Add the Feature Layer to the Map
        arcGISMap.getOperationalLayers().add(this.featureLayer);
        // Set the map to be displayed in this view
        mapView.setMap(arcGISMap);

        // For handling the on Single Tap of the Map for Selecting the Crop Data;
        callout = mapView.getCallout();


        // setupGraphics adds selectedGraphicsOverlay after drawOverlay and bufferOverlay, so
        // selection markers are drawn above the buffer and the offline markers.
        clearSelection();
        setupGraphics();
        // Handles single taps: a tap outside the buffer only shows a warning. A tap inside it
        // identifies the plot under it, then either shows that plot's survey details or adds or
        // removes it in the selection.
        mapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mapView) {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

                if (callout.isShowing()){

                    callout.dismiss();
                }
                // get the screen point where user tapped
                android.graphics.Point screenPoint = new android.graphics.Point( (int) Math.round( motionEvent.getX() ), (int) Math.round( motionEvent.getY() ) );
                SpatialReference sr = SpatialReference.create(4326);
                // The screen point is converted to map coordinates and projected to WGS84 so it
                // can be compared with bufferPolygon.
                Point mapPoint = (Point) GeometryEngine.project( mapView.screenToLocation( screenPoint ) , sr);

                // bufferPolygon is set only once a location fix has gone through updateBuffer;
                // until then no point is in range.
                if (bufferPolygon == null || !(GeometryEngine.contains( bufferPolygon  ,mapPoint ))){
                    SnackbarHelper.showWarning( DistrictMapScreenOld.this, rootLayout , "Warning : Select a point in range", R.color.red );
                    return super.onSingleTapConfirmed(motionEvent);
                }

                currentX = mapPoint.getX();
                currentY = mapPoint.getY();
                // identify features of the feature layer at the tapped point
                final ListenableFuture<IdentifyLayerResult> future = mMapView
                        .identifyLayerAsync( featureLayer, screenPoint, 8,
                                false, 1);
                // mMapView is the map view held by DefaultMapViewOnTouchListener, the mapView
                // passed to its constructor. Identification uses an 8 dp tolerance, returns
                // features rather than popups only, and gives at most one result, so the loop
                // below runs once or not at all. The done listener runs after that identification
                // finishes.
                future.addDoneListener(() -> {
                    try {
                        // get the identify result
                        final IdentifyLayerResult result = future.get();

                        // get the identified elements from the result object
                        List<GeoElement> graphics = result.getElements();

                        for (GeoElement geoElement: graphics) {
                            Feature feature = (Feature) geoElement;

                            Map<String, Object> attributes = feature.getAttributes();

                            Log.d("MyTag", "onSingleTapConfirmed status: "+attributes.get("u_status"));
                            // A u_status of "UpDate" or "UPDATE" marks a plot that has already
                            // been surveyed, and it opens a details dialog instead of toggling
                            // selection; any other value, null included, goes to the toggle
                            // branch.
                            Object status = attributes.get("u_status");
                            if (Objects.equals( status, "UpDate" ) || Objects.equals( status, "UPDATE" )) {
                                cropInfoDialog = new Dialog(DistrictMapScreenOld.this);
                                cropInfoDialog.setContentView(R.layout.show_crop_infromation);
                                TextView n_d_nameTextView = cropInfoDialog.findViewById(R.id.n_d_name);
                                ImageView edit_crop_image = cropInfoDialog.findViewById(R.id.edit_crop_image);
                                TextView n_t_nameTextView= cropInfoDialog.findViewById(R.id.n_t_name);
                                TextView n_v_nameTextView= cropInfoDialog.findViewById(R.id.n_v_code_tv);
                                TextView khasra_murba_numberTextView= cropInfoDialog.findViewById(R.id.khasra_murba_number_tv);
                                TextView crop_name = cropInfoDialog.findViewById(R.id.crop_name_tv);
                                TextView crop_user_name = cropInfoDialog.findViewById(R.id.crop_user_name);
                                ImageView cropImageView = cropInfoDialog.findViewById(R.id.image_view_for_crop);
                                // Attributes are read with toString, so a missing attribute throws
                                // here and ends in the catch below with a "Please Try again"
                                // toast.
                                n_d_nameTextView.setText("District Name : " + attributes.get( "n_d_name" ).toString());
                                n_t_nameTextView.setText("Tehsil  Name : " + attributes.get( "n_t_name" ).toString());
                                n_v_nameTextView.setText("Village Name : " + attributes.get( "n_v_name" ).toString());
                                khasra_murba_numberTextView.setText("Muraba//khasra No : " + attributes.get( "n_murr_no" ).toString()+"//"+attributes.get( "n_khas_no" ).toString());
                                crop_user_name.setText("User Name : " + attributes.get( "user_name" ).toString());
                                String season = attributes.get( "crop_season" ).toString();
                                String getImageLink = attributes.get( "image1" ).toString();
                                Log.d("MyTag", "onSingleTapConfirmed: "+getImageLink);
                                // The image URL is the stored base URL, then "API_gfasal_v1.0",
                                // then the image1 attribute, joined with no separator added.
                                Glide.with( DistrictMapScreenOld.this )
                                        .load( PreferenceHelper.getString( DistrictMapScreenOld.this, "app_base_url_needed" )+"API_gfasal_v1.0"+getImageLink)
                                        .into( cropImageView );
                                // The crop name comes from the season's own column: "Rabi" reads
                                // crop_rabi, "Kharif" reads crop_kharif, and any other season,
                                // "Zaid Rabi" included, reads crop_zaid.
                                if (season.equals("Rabi")){
                                    crop_name.setText("Crop Name : " + attributes.get( "crop_rabi" ).toString());
                                }else if (season.equals("Kharif")){
                                    crop_name.setText("Crop Name : " + attributes.get( "crop_kharif" ).toString());
                                }else{
                                    crop_name.setText("Crop Name : " + attributes.get( "crop_zaid" ).toString());
                                }
                                cropInfoDialog.show();
                                // The edit icon starts a new survey for this plot through
                                // saveSelection.
                                edit_crop_image.setOnClickListener( view -> saveSelection( attributes, view ) );

                            }else {


                            // Toggle by OBJECTID. Tapping plot "12" when it is not selected
                            // appends it to the end of every list and adds a marker; tapping it
                            // again finds it with indexOf and removes the entry at that index from
                            // all five lists and the overlay.
                            if (objectIds.contains( attributes.get( "OBJECTID" ).toString())){
                                int position =  objectIds.indexOf( attributes.get( "OBJECTID" ).toString() );

                                objectIds.remove( position );
                                khasraNumbers.remove( position );
                                murbaNumbers.remove( position );
                                latitudes.remove( position );
                                longitudes.remove( position );
                                // Marker graphics are added in the same order as the list entries,
                                // so the same index removes this plot's marker.
                                selectedGraphicsOverlay.getGraphics().remove( position );

                                SnackbarHelper.showMessage( DistrictMapScreenOld.this, rootLayout , attributes.get( "n_murr_no" ).toString()+"//"+attributes.get( "n_khas_no" ).toString() + " UnSelected" , R.color.red );

                            }else {
                                murbaNumbers.add( attributes.get( "n_murr_no" ).toString() );
                                khasraNumbers.add( attributes.get( "n_khas_no" ).toString() );
                                objectIds.add( attributes.get( "OBJECTID" ).toString() );
                                latitudes.add( attributes.get( "Latitude" ).toString() );
                                longitudes.add( attributes.get( "Longitude" ).toString() );

                                Graphic graphic = new Graphic(mapPoint, selectedMarkerSymbol);
                                selectedGraphicsOverlay.getGraphics().add(graphic);

                                SnackbarHelper.showMessage( DistrictMapScreenOld.this, rootLayout , attributes.get( "n_murr_no" ).toString()+"//"+attributes.get( "n_khas_no" ).toString() + " Selected" , R.color.appcolor );

                            }

                            // The data button is shown, with a shake, only while at least one plot
                            // is selected.
                            if (objectIds.size() < 1){
                                selectedGraphicsOverlay.getGraphics().clear();
                                dataFab.hide();

                            }else {
                                dataFab.show();
                                dataFab.startAnimation( shakeAnimation );
                            }
                        }
                        }


                    } catch (Exception e) {
                        Log.d("MyTag", "onSingleTapConfirmed:try catch "+e.getMessage());
                        Toast.makeText( DistrictMapScreenOld.this , "Please Try again", Toast.LENGTH_SHORT ).show();
                    }
                });

                return super.onSingleTapConfirmed(motionEvent);
            }


            // Starts a survey for an already updated plot. It closes the details dialog, appends
            // the plot to the selection lists and loads the seasons, which opens the survey form
            // when they are ready.
            private void saveSelection(Map<String, Object> attributes, View view) {



                    cropInfoDialog.dismiss();
                    murbaNumbers.add( attributes.get( "n_murr_no" ).toString() );
                    khasraNumbers.add( attributes.get( "n_khas_no" ).toString() );
                    objectIds.add( attributes.get( "OBJECTID" ).toString() );
                    latitudes.add( attributes.get( "Latitude" ).toString() );
                    longitudes.add( attributes.get( "Longitude" ).toString() );
                    loadSeasonsAsync();

                }

            });


    }

    /**
     * Shows the shared progress dialog and loads the extra crop options on a background thread;
     * dismissLoading closes the dialog.
     */
    private void loadExtraCropsAsync(String season) {
        progressDialog.show();


        AsyncTask.execute( () -> DistrictMapScreenOld.this.loadExtraCropsFromDb( season));


    }

    /**
     * Each ArcGIS location change that has a position stores the new coordinates and accuracy and
     * redraws the buffer, so the tap range follows the device. A change without a position only
     * shows a "Wait" toast.
     */
    private void setupLocationListener() {

        locationDisplay.addLocationChangedListener(
                new LocationDisplay.LocationChangedListener() {
                    @Override
                    public void onLocationChanged(
                            LocationDisplay.LocationChangedEvent locationChangedEvent){
                        try {
                            if (locationChangedEvent.getLocation().getPosition() != null ){
                                currentLongitude = locationChangedEvent.getLocation().getPosition().getX();
                                currentLatitude = locationChangedEvent.getLocation().getPosition().getY();
                                currentAccuracy = locationChangedEvent.getLocation().getHorizontalAccuracy();
                                currentPoint = new Point(currentLongitude,currentLatitude, SpatialReferences.getWgs84());
                                updateBuffer(currentPoint);

                            }else {
                                Toast.makeText( DistrictMapScreenOld.this, "Wait", Toast.LENGTH_SHORT ).show();
                            }

                        }catch (Exception e){}

                    }
                });
    }

    /**
     * Turns the current selection into offline records. With two selected plots, for example, it
     * builds two records that share one id (the current time in milliseconds), the form values,
     * the remarks, the image path and the image bytes, and that differ in object id,
     * "murba//khasra" label, latitude and longitude.
     */
    final void saveOfflineData() {

        saveProgressDialog = new ProgressDialog(this);
        saveProgressDialog.setTitle("Saving Data ....");
        saveProgressDialog.setMessage("Please Wait");
        saveProgressDialog.setCancelable( false );
        saveProgressDialog.show();

        Calendar cal = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // shift the time back by 5 hours 30 minutes
        cal.add(Calendar.HOUR, -5);
        cal.add(Calendar.MINUTE, -30);

        String currentDate = dateFormat.format(cal.getTime());


        String remarks = remarksEditText.getText().toString();
        ArrayList<FasalRecordOld> records = new ArrayList<>();

        //Get the time in milliseconds
        Date date = new Date();


        for (int x = 0; x < objectIds.size(); x++) {

            // The id comes from the moment of saving and is the same for every record in one save.
            FasalRecordOld record = new FasalRecordOld(String.valueOf(date.getTime()), objectIds.get( x) ,
                    murbaNumbers.get( x )+"//"+khasraNumbers.get( x),
                    season, cropType, cropName,cropExtraName,remarks, imagePath , latitudes.get( x ),longitudes.get( x ),currentDate,
                    imageBytes );

            records.add( record );
        }
        // The insert runs on a background thread; SavedToastRunnable reports when it is done.
        AsyncTask.execute(() ->
                DistrictMapScreenOld .this.saveSurveyDataToDb( records ));




        // The dialogs close and the selection is cleared as soon as the insert has been queued.
        // The records list was filled before this point, so clearing the selection does not change
        // what gets saved.
        saveProgressDialog.dismiss();
        submitDialog.dismiss();
        selectedGraphicsOverlay.getGraphics().clear();
        dataFab.hide();

        clearSelection();
    }


    /**
     * Builds the map from the two service URLs. It loads the feature table, creates an imagery map
     * with the vector tile layer, adds the draw and offline overlays, connects the ArcGIS location
     * display and starts it, then calls setupFeatureMap. It runs only from a successful
     * fetchMapConfig reply.
     */
    private void setupMap(String v_tile_url, String v_feature_url) {
        /* Creates the Feature Table (for Fetching Feature from the MapLayer) */
        serviceFeatureTable = new ServiceFeatureTable( v_feature_url);
        serviceFeatureTable.loadAsync();

        // instantiate a map with its basemap
        arcGISMap = new ArcGISMap(Basemap.Type.IMAGERY, 30.375233486156763, 76.78257619714825, 16);

        // add the vector tile layer as an operational layer
        ArcGISVectorTiledLayer vectorTiledLayer = new ArcGISVectorTiledLayer( v_tile_url );
        arcGISMap.getOperationalLayers().add( vectorTiledLayer );


/* Creates the Feature Layer */
        featureLayer = new FeatureLayer( serviceFeatureTable );
      drawOverlay = new GraphicsOverlay();

        // drawOverlay is added before bufferOverlay, so the offline markers are drawn above the
        // range circle.
        mapView.getGraphicsOverlays().add(drawOverlay);
        mapView.getGraphicsOverlays().add( bufferOverlay );

        locationDisplay = mapView.getLocationDisplay();
        // Both listeners are connected before startAsync so that the first status change and the
        // first fix are not missed.
        setupLocationStatusListener();
        setupLocationListener();

        locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.RECENTER);

        Point point = new Point(currentLongitude ,currentLatitude, SpatialReferences.getWgs84());

        // Centres on the stored coordinates at scale 2050, which is 0, 0 if no fix has arrived
        // yet; RECENTER then follows later fixes.
        mapView.setViewpointCenterAsync(point, 2050d);
        locationDisplay.startAsync();

        // Has to come after featureLayer has been created above.
        setupFeatureMap();
    }
    private void showToast(String message) {
        Toast.makeText( this, "" + message, Toast.LENGTH_SHORT ).show();
    }

    /**
     * First step of an online submit: uploads the compressed photo as the multipart part "image".
     * Only a successful reply whose JSON status is true moves on to uploadSurveyData, with the
     * data field as the image id.
     */
    private void uploadImageAndSubmit() {
        uploadDialog = new ProgressDialog(this  );
        uploadDialog.setTitle("Uploading Image....");
        uploadDialog.setMessage("Please Wait");
        uploadDialog.setCancelable(false);
        uploadDialog.show();

            /* build the multipart part holding the compressed image */
        MultipartBody.Part  filePart = null;


        // imagePath only supplies the file name of the part; the uploaded content is imageBytes,
        // the scaled and compressed preview.
        if(imagePath != null) {
            File file= new File(imagePath);
            RequestBody fileRequest = RequestBody.create( MediaType.parse("multipart/form-data"), imageBytes);
            filePart = MultipartBody.Part.createFormData("image",file.getName(),fileRequest);
        }

        RetrofitClients.appClient(this )
                .create(CropApi.class)
                .uploadImage(filePart)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        Log.i("Resp onFailure: ",""+t.getMessage());
                        uploadDialog.dismiss();
                        // String.valueOf turns a null message into "null", so startsWith never
                        // sees null. Messages starting with "Unable to resolve host" or "timeout"
                        // get the connection message, and everything else gets the generic one.
                        if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host")
                                || String.valueOf(t.getMessage()).startsWith("timeout")) {
                            showErrorMessage("Slow or No Connection!", "Check Your Network Settings & try again.");

                        }else{
                            showErrorMessage("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                        }

                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call,Response<ResponseBody> response) {
                        // A successful HTTP reply still needs status true in its JSON body. When
                        // the status is false, the dialog closes and the server message is only
                        // logged.
                        if(response.isSuccessful() ) {
                            try {
                                uploadDialog.dismiss();
                                String respData = response.body().string();
                                JSONObject jsonObject = new JSONObject(respData);
                                boolean status  = jsonObject.optBoolean("status");
                                String message  = jsonObject.optString("message");
                                Log.d("MyTag", "onResponse: "+jsonObject);

                                if(status) {

                                    String id  = jsonObject.optString("data");

                                    /* Call Upload Crop Data API */
                                    uploadSurveyData(id);
                                }
                                Log.d("MyTag", "onResponse: "+message);

                            } catch (Exception e) {
                                e.printStackTrace();
                                uploadDialog.dismiss();
                                Log.i("Resp Exc: ",""+e.getMessage());
                                showErrorMessage("An unexpected error has occured.", "Error: "+e.getMessage()+"\nPlease " +
                                        "Try Again later ");
                            }
                        }else{
                            // A 401 and any other error code produce the same toast, which
                            // includes the code.
                            if(response.code() == 401) {
                                uploadDialog.dismiss();
                                Log.i("Resp Exc: ",""+response.code());

                                showErrorMessage("An unexpected error has occured.", "Error Code: "+response.code()+"\nPlease " +
                                        "Try Again later ");
                            }else{
                                uploadDialog.dismiss();
                                Log.i("Resp Exc: ",""+response.code());
                                showErrorMessage("An unexpected error has occured.", "Error Code: "+response.code()+"\nPlease " +
                                        "Try Again later ");
                            }
                        }


                    }
                });
    }

    /*
 * Adds the overlay for selected features and sets up the symbol
 * that marks a selected feature.
 * */
    private void setupGraphics() {
        // add the graphics overlay to the map view
        selectedGraphicsOverlay = new GraphicsOverlay();
        mapView.getGraphicsOverlays().add(selectedGraphicsOverlay);

        // create the selected symbols
        selectedLineSymbol = new SimpleLineSymbol( SimpleLineSymbol.Style.SOLID, getResources().getColor(R.color.appcolor), 10 );
        // Each selected plot is marked with an appcolor circle of size 10, outlined by a line of
        // the same colour and width.
        selectedMarkerSymbol = new SimpleMarkerSymbol( SimpleMarkerSymbol.Style.CIRCLE, getResources().getColor(R.color.appcolor), 10 );
        selectedMarkerSymbol.setOutline( selectedLineSymbol );

    }

    /**
     * Inserts an empty MediaStore image entry and asks the camera to write the full-size photo
     * there through EXTRA_OUTPUT. The result comes back to onActivityResult under requestCode,
     * which is 1 from onCameraClick.
     */
    private void openCamera(int requestCode){
        ContentValues values = new ContentValues();
        values.put( MediaStore.Images.Media.TITLE, "picture" );
        values.put( MediaStore.Images.Media.DESCRIPTION, "From your Camera" );
        Intent camera_intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );

        imageUri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
        camera_intent.putExtra( MediaStore.EXTRA_OUTPUT, imageUri );

        startActivityForResult( camera_intent, requestCode );
    }

    /**
     * Switches the location display to compass navigation, centres on the last fix at scale 1050
     * and starts the display again.
     */
    private void goToLiveLocation() {
        Toast.makeText( this, "Your live location", Toast.LENGTH_SHORT ).show();
        locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.COMPASS_NAVIGATION);

        mapView.setViewpointCenterAsync(new com.esri.arcgisruntime.geometry.Point(currentLongitude ,currentLatitude, SpatialReferences.getWgs84()), 1050d);
        locationDisplay.startAsync();
    }

    /**
     * Resets the option lists, the selection lists and the season, crop type, crop name and image
     * path. cropExtraName and the selection markers are left as they are; callers clear
     * selectedGraphicsOverlay themselves.
     */
    private void clearSelection() {
        seasonOptions.clear();
        cropTypeOptions.clear();
        cropNameOptions.clear();
        extraCropOptions.clear();
        latitudes.clear();
        longitudes.clear();
        murbaNumbers.clear();
        khasraNumbers.clear();
        objectIds.clear();

        season = "";
        cropType = "";
        cropName = "";
        imagePath = "";

    }

    /* Private Methods -- Helpers */
    private void setupLocationStatusListener() {
        // listen for changes for the data source's status (used for error reporting)
        locationDisplay.addDataSourceStatusChangedListener(
                dataSourceStatusChangedEvent -> {
                    // only check for errors
                    if (dataSourceStatusChangedEvent.isStarted()
                            || dataSourceStatusChangedEvent.getError() == null) {
                        return;
                    }

                    // check for location permissions
                    boolean fineLocationGranted =
                            ContextCompat.checkSelfPermission(DistrictMapScreenOld.this, locationPermissions[0])
                                    == PackageManager.PERMISSION_GRANTED;
                    boolean coarseLocationGranted =
                            ContextCompat.checkSelfPermission(DistrictMapScreenOld.this, locationPermissions[1])
                                    == PackageManager.PERMISSION_GRANTED;

                    // if permissions are not already granted, request permission from the user
                    if (!(fineLocationGranted && coarseLocationGranted)) {
                        ActivityCompat.requestPermissions(
                                DistrictMapScreenOld.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
                    } else {
                        // the error message is only formatted, not shown
                        String.format( "Error in DataSourceStatusChangedListener: %s",
                                dataSourceStatusChangedEvent.getSource().getLocationDataSource().getError().getMessage());
                    }
                });
    }

    /**
     * Empties offlinePoints and reloads it from Room on a background thread. It runs on every
     * resume and after each offline save, so the map markers follow what is stored.
     */
    final void refreshOfflinePoints(){
        Log.d("TAG", "fetchDatabase: ");
        offlinePoints.clear();
        AsyncTask.execute( DistrictMapScreenOld.this::loadOfflinePointsFromDb );
    }
    /**
     * Shows the shared progress dialog and queries on a background thread; enableCropNameButton
     * closes the dialog on the UI thread.
     */
    private void loadCropNamesAsync(String season, String cropType) {
        progressDialog.show();
        AsyncTask.execute( () -> DistrictMapScreenOld.this.loadCropNamesFromDb( season , cropType) );
    }
    /**
     * Same pattern as the crop name load; enableCropTypeButton closes the dialog.
     */
    private void loadCropTypesAsync(String season) {
        progressDialog.show();
        AsyncTask.execute( () -> DistrictMapScreenOld.this.loadCropTypesFromDb( season) );
    }
    /**
     * Clears earlier seasons before the load; the survey form opens when the load finishes.
     */
    private void loadSeasonsAsync() {
        seasonOptions.clear();
        progressDialog.show();
        AsyncTask.execute( DistrictMapScreenOld.this::loadSeasonsFromDb);
    }
    /**
     * Reads the file path from the MediaStore DATA column of the given URI. If the query returns
     * no cursor, the URI's own path is used instead.
     */
    private String getImagePath(Uri uri) {

        String[] filePat = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, filePat, null, null, null);

        String imagePath;
        if (cursor == null) {
            imagePath = uri.getPath();
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex( filePat[0] );
            imagePath = cursor.getString( columnIndex );
            cursor.close();
        }
        return imagePath;
    }
    /**
     * Scales so the longer side equals maxWidthOrHeight and the aspect ratio is kept. A 4000x3000
     * photo with 500 gives 500x375, a 3000x4000 photo gives 375x500, and a square photo (ratio
     * exactly 1) takes the else branch and gives 500x500.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidthOrHeight) {
        int width = 0 ;
        int height = 0 ;
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        if (ratio > 1) {
            width = maxWidthOrHeight;
            height = (int) (width / ratio);
        } else {
            height = maxWidthOrHeight;
            width = (int) (height * ratio);
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Requests the full commodity catalogue; OfflineDataCallback parses the reply and stores it in
     * Room.
     */
    private void downloadOfflineData() {
        RetrofitClients.appClient(this)
                .create(CropApi.class)
                .getCropAllData()
                .enqueue(new OfflineDataCallback(this));
    }

    /**
     * Asks for the map services of the district, sending the stored token. Only a reply with
     * status true, message "Data Inserted" in any case, and a non-empty data array builds the map,
     * using tile_service and feature_service from the first array element. Every other outcome
     * shows a toast, and the map is never created in those cases.
     */
    private void fetchMapConfig(String dis_code){
        progressDialog.show();
        RetrofitClients.appClient(this )
                .create(CropApi.class)
                .getFeatureLayerByDistrict(dis_code, PreferenceHelper.getString(this, "token"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressDialog.dismiss();
                        Log.i("Resp onFailure: ",""+t.getMessage());
                        if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host")
                                || String.valueOf(t.getMessage()).startsWith("timeout")) {
                            showErrorMessage("Slow or No Connection!", "Check Your Network Settings & try again.");
                        }else{
                            showErrorMessage("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                        }

                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call,Response<ResponseBody> response) {
                        if(response.isSuccessful() ) {
                            try {
                                String respData = response.body().string();
                                JSONObject jsonObject = new JSONObject(respData);
                                boolean status  = jsonObject.optBoolean("status");
                                String message  = jsonObject.optString("message");
                                progressDialog.dismiss();
                                if(status) {
                                    // For example {"status":true,"message":"data
                                    // inserted","data":[{...}]} passes because the message check
                                    // ignores case, while status true with any other message only
                                    // shows that message.
                                    if (message.equalsIgnoreCase("Data Inserted")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        if (jsonArray.length()>0){
                                            JSONObject dataObject = jsonArray.getJSONObject( 0 );
                                            tileServiceUrl = dataObject.getString( "tile_service" );
                                            featureServiceUrl = dataObject.getString( "feature_service" );
                                            setupMap( tileServiceUrl, featureServiceUrl );
                                        }else {
                                            showToast(message);
                                        }

                                    } else {
                                        showToast(message);
                                    }
                                }else {
                                    showToast(message);
                                }
                            } catch (Exception e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                                Log.i("Resp Exc: ",""+e.getMessage());
                                showErrorMessage("An unexpected error has occured.", "Error: "+e.getMessage()+"\nPlease " +
                                        "Try Again later ");
                            }
                        }else{
                            if(response.code() == 404) {
                                progressDialog.dismiss();
                                Log.i("Resp Exc: ",""+response.code());
                                showErrorMessage("An unexpected error has occured.", "Error Code: "+response.code()+"\nPlease " +
                                        "Try Again later ");
                            }else{
                                progressDialog.dismiss();
                                Log.i("Resp Exc: ",""+response.code());
                                showErrorMessage("An unexpected error has occured.", "Error Code: "+response.code()+"\nPlease " +
                                        "Try Again later ");
                            }
                        }


                    }
                });

    }

    /**
     * Step two of an online submit: sends one uploadData request per selected plot, all with
     * the same form values and image id. The selection is cleared right after the requests are
     * queued; their arguments have already been read.
     */
    private void uploadSurveyData(String image_id) {
        saveProgressDialog = new ProgressDialog(this  );
        saveProgressDialog.setTitle("Uploading Data ....");
        saveProgressDialog.setMessage("Please Wait");
        saveProgressDialog.setCancelable( false );

        // Only the column for the chosen season receives the crop name and extra crop; the others
        // are sent as empty names and null extras. For example, season "Rabi" with crop "Wheat"
        // sends rabi_crop_name "Wheat" and empty kharif and zaid names, and a season that matches
        // none of the three cases leaves every crop column empty.
        String kharif_crop_name = "";
        String rabi_crop_name = "";
        String zaidRbi_crop_name = "";
        String kharif_extra_crop = null;
        String rabi_extra_crop = null;
        String zaidRbi_extra_crop = null;

        Date date = new Date();
        // Date.getYear counts from 1900, so year + 1900 below is the four-digit calendar year sent
        // with each plot.
        int year = date.getYear();

         switch (season) {
             case "Kharif":
                 kharif_crop_name = cropName;
                 kharif_extra_crop = cropExtraName;
                 break;
             case "Zaid Rabi":
                 zaidRbi_crop_name = cropName;
                 zaidRbi_extra_crop = cropExtraName;
                 break;
             case "Rabi":
                 rabi_crop_name = cropName;
                 rabi_extra_crop = cropExtraName;
                 break;
         }

        Calendar cal = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // shift the time back by 5 hours 30 minutes
        cal.add(Calendar.HOUR, -5);
        cal.add(Calendar.MINUTE, -30);
        String currentDate = dateFormat.format(cal.getTime());
        Log.d("MyTag", "image_done_upload_data_to_layer: date"+currentDate);

        Log.d("MyTag", "image_done_upload_data_to_layer: date"+currentDate);
        String remarks = remarksEditText.getText().toString();
        // One request per selected plot, sharing the form values, remarks, date, user details and
        // image id. The literal "UPDATE" is the same status value the tap handler treats as an
        // already surveyed plot. The shared progress dialog is shown for each request and
        // dismissed by each callback.
        for (int x = 0; x < objectIds.size(); x++){
            saveProgressDialog.show();
            /* Call Upload Crop Data API */
            RetrofitClients.appClient(DistrictMapScreenOld.this )
                    .create(CropApi.class)
                    .uploadData(objectIds.get(x),season,kharif_crop_name,
                            rabi_crop_name,String.valueOf(year+1900),kharif_extra_crop,rabi_extra_crop,userMobile
                            ,currentDate,"UPDATE",districtCode,remarks,"",
                            zaidRbi_crop_name,zaidRbi_extra_crop,userName,image_id)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                            Log.i("Resp onFailure: ",""+t.getMessage());
                            saveProgressDialog.dismiss();

                            if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host")
                                    || String.valueOf(t.getMessage()).startsWith("timeout")) {
                                showErrorMessage("Slow or No Connection!", "Check Your Network Settings & try again.");

                            }else{
                                showErrorMessage("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                            }

                        }

                        // The success toast appears only when status is true and the message is
                        // "Data Inserted" in any case; status false shows the server message
                        // instead.
                        @Override
                        public void onResponse(Call<ResponseBody> call,Response<ResponseBody> response) {
                            if(response.isSuccessful() ) {
                                try {
                                    String respData = response.body().string();
                                    JSONObject jsonObject = new JSONObject(respData);
                                    Log.d("Resp: ", ""+jsonObject);

                                    saveProgressDialog.dismiss();

                                    boolean status  = jsonObject.optBoolean("status");
                                    String message  = jsonObject.optString("message");
                                    if(status) {
                                        if (message.equalsIgnoreCase("Data Inserted")) {
                                            Toast.makeText( DistrictMapScreenOld.this, "Data Update Success " ,Toast.LENGTH_SHORT ).show();
                                        }
                                    }else {
                                        Toast.makeText( DistrictMapScreenOld.this, ""+message, Toast.LENGTH_SHORT ).show();
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                    saveProgressDialog.dismiss();
                                    Log.i("Resp Exc: ",""+e.getMessage());
                                    showErrorMessage("An unexpected error has occured.", "Error: "+e.getMessage()+"\nPlease " +
                                            "Try Again later ");
                                }
                            }else{
                                if(response.code() == 401) {
                                    saveProgressDialog.dismiss();
                                    Log.i("Resp Exc: ",""+response.code());

                                    showErrorMessage("An unexpected error has occured.", "Error Code: "+response.code()+"\nPlease " +
                                            "Try Again later ");
                                }else{
                                    saveProgressDialog.dismiss();
                                    Log.i("Resp Exc: ",""+response.code());
                                    showErrorMessage("An unexpected error has occured.", "Error Code: "+response.code()+"\nPlease " +
                                            "Try Again later ");
                                }
                            }


                        }
                    });



        }
        // Runs right after all the requests have been queued, without waiting for their replies.
        // Each request already holds its arguments, so clearing the selection here does not change
        // them.
        submitDialog.dismiss();
        selectedGraphicsOverlay.getGraphics().clear();
        dataFab.hide();
        clearSelection();

    }


    /**
     * Builds the offline marker symbol from the placeholder drawable at 30 by 35, blocking on
     * createAsync with get. If that is interrupted or fails, the exception is caught and
     * pictureSymbol keeps its earlier value.
     */
    private void loadMarkerSymbol() {
        Drawable errorDrawable =
                ContextCompat.getDrawable( this, R.drawable.placeholder );
        BitmapDrawable errorBitmapDrawable = (BitmapDrawable) errorDrawable;

        if (errorDrawable != null) {
            try {
                pictureSymbol = PictureMarkerSymbol.createAsync(errorBitmapDrawable).get();
                pictureSymbol.setWidth(30);
                pictureSymbol.setHeight(35);

            } catch (InterruptedException | ExecutionException e) {
            }
        }

    }

    @Override
    public void onNeedLocationPermission() {
        // permission not granted
        Log.d("MyTag", "onNeedLocationPermission:dist");
        // This text view reports the state of LocationHelper; tapping it asks for the permission
        // again.
        locationText.setText("Need\nPermission");
        // show button to allow location services
        // if button clicked show permission popup
        locationText.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        locationHelper.requestLocationPermission();
                    }
                }
        );
        // request permission
        locationHelper.requestPermissionOrExplain();
    }

    /**
     * Only msg is shown, as a short toast; head is not displayed.
     */
    public void showErrorMessage(String head, String msg) {
         {
            Toast.makeText( DistrictMapScreenOld.this, "" + msg, Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Shows the mock-location warning, and tapping the text runs the dismiss listener supplied by
     * LocationHelper.
     */
    @Override
    public void onMockLocationsDetected(View.OnClickListener dismiss, DialogInterface.OnClickListener locationSettings) {
        Log.d("MyTag", "onMockLocationsDetected: dist");
        locationText.setText( getString(R.string.mockLocationMessage));
        locationText.setOnClickListener(
                dismiss
        );
    }

    /**
     * Builds a new, non-cancelable survey form for the current selection, so it closes only
     * through its cancel button or after a save or submit. The header lists every selected plot as
     * "murba//khasra , "; two plots give, for example, "12//5 , 13//7 , ". The picker, camera and
     * action buttons are connected after the dialog is shown.
     */
    public void showSurveyDialog() {

        submitDialog = new Dialog( DistrictMapScreenOld.this );
        submitDialog.setContentView( R.layout.submit_data_layer );

        khasraDialogText = submitDialog.findViewById( R.id.khasra_number_dialog );
        cameraImageView = submitDialog.findViewById( R.id.camera_image );
        seasonText = submitDialog.findViewById( R.id.spinner_crop_session );
        cropTypeText = submitDialog.findViewById( R.id.spinner_crop_commodityC );
        cropNameText = submitDialog.findViewById( R.id.spinner_crop_commodityN );
        extraCropText = submitDialog.findViewById( R.id.spinner_extra_crop_name );
        remarksEditText = submitDialog.findViewById( R.id.remarks_edit_text );


        cancelButton = submitDialog.findViewById( R.id.cancal_button_dialog );
        saveOfflineButton = submitDialog.findViewById(R.id.save_offline_data);
        submitButton = submitDialog.findViewById( R.id.submit_button_dialog );


        for (int x = 0; x < objectIds.size(); x++) {
            khasraDialogText.append( murbaNumbers.get( x )+"//"+khasraNumbers.get( x ) + " , " );
        }


        submitDialog.setCancelable( false );
        submitDialog.show();

        seasonText.setOnClickListener(this::showSeasonPicker);
        cropTypeText.setOnClickListener(this::showCropTypePicker);
        cropNameText.setOnClickListener(this::showCropNamePicker);
        extraCropText.setOnClickListener(this::showExtraCropPicker);
        cameraImageView.setOnClickListener(this::onCameraClick);
        saveOfflineButton.setOnClickListener(this::onSaveOfflineClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        cancelButton.setOnClickListener(this::onCancelSurvey);
    }

    /**
     * Shows the location explanation, and OK runs the settings listener supplied by
     * LocationHelper.
     */
    @Override
    public void onFallBackToSystemSettings(View.OnClickListener dismiss, DialogInterface.OnClickListener locationSettings) {
        Log.d("MyTag", "onFallBackToSystemSettings: dist");
        new AlertDialog.Builder( this )
                .setMessage( R.string.switchOnLocationLong )
                .setPositiveButton( R.string.ok , locationSettings)
                .show();
    }

    @Override
    public void onNeedLocationSettingsChange() {
        Log.d("MyTag", "onNeedLocationSettingsChange:dist ");
    }



    /**
     * Every activity result is passed to LocationHelper first, since it may have started a
     * settings request of its own; the camera result is handled after that.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
            locationHelper.onActivityResult(requestCode, resultCode);

        InputStream imageStream = null;

        if (resultCode == Activity.RESULT_OK) {
            // 1 is the code openCamera is given from onCameraClick.
            if (requestCode == 1) {
                try {
                    if (imageUri == null) {
                        Toast.makeText( getApplicationContext(), "Error reading image file", Toast.LENGTH_LONG ).show();
                        Log.i("img_stts error","Error reading image file");
                        return;
                    }

                    try {
                        //for large image from camera
                        try {
                            imageStream = getContentResolver().openInputStream(imageUri);
                        }catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        // If the stream could not be opened it stays null, decodeStream returns
                        // null, and scaleBitmap then throws inside this try, so the failure is
                        // only logged and no image is kept.
                        Bitmap photo = BitmapFactory.decodeStream( imageStream );



                        //To compress the bitmap to bytes
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                        //To scale down the Bitmap
                        previewBitmap = scaleBitmap(photo, 500);
                        // The JPEG quality is read from the image_quality preference;
                        // Bitmap.compress expects 0 to 100, and a non-numeric value makes parseInt
                        // throw into the catch below.
                        previewBitmap.compress( Bitmap.CompressFormat.JPEG,
                                Integer.parseInt( PreferenceHelper.getString(this, "image_quality")),
                                byteArrayOutputStream );
                        cameraImageView.setImageBitmap( previewBitmap);



                        imageFile = new File( getImagePath( imageUri ) );
                        imagePath = getImagePath(imageUri);
                        Log.i("imageFile ",": "+imageFile);
                        // imagePath and imageBytes are set only after compression has succeeded,
                        // so a failed capture leaves the previous values as they were.
                        imageBytes = byteArrayOutputStream.toByteArray();
                        Log.i("img_byt_1 ",": "+ imageBytes);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("img_stts e","Image Stts"+e.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText( this, "No image selected", Toast.LENGTH_SHORT ).show();
                    Log.i("img_stts e","Image Stts"+e.getMessage());
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText( getApplicationContext(), "Request Cancelled.", Toast.LENGTH_SHORT ).show();
            Log.i("img_stts Cancelled","Request Cancelled");
        } else {
            //clean up
            getContentResolver().delete(imageUri, null, null);

            Toast.makeText( getApplicationContext(), "Data not getting.", Toast.LENGTH_SHORT ).show();
            Log.i("img_stts DataNtGetting","Data not getting"+ imageUri);
        }

    }



    /**
     * A first press arms the flag and shows a hint, and a handler clears the flag after 2000 ms. A
     * second press inside that window exits; after it, the cycle starts again.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {

        // Only the live location button is routed here. With the GPS provider off, the system
        // location settings are opened instead of centring the map.
        if (v.getId() == R.id.live_location_fab_button){
            locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (gpsEnabled){
                goToLiveLocation();
            }else {
                Toast.makeText( DistrictMapScreenOld.this, "Please on the gps", Toast.LENGTH_SHORT ).show();
                Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // LocationHelper drives the text readout and the permission and settings prompts; the map
        // buffer comes separately from the ArcGIS location display.
        locationHelper = new LocationHelper(this, this,
                LocationHelper.LocationPriority.HIGH, 4000L, false );
        locationHelper.setVerbose(true);
        setContentView( R.layout.activity_district_map_screen_old );

        networkChecker=new NetworkChecker(getApplicationContext());

        // Has to follow setContentView, because initViews looks up views and starts the map config
        // request.
        initViews();

        /* For Menu handler */
        drawerLayout = findViewById(R.id.drawer_layout_main);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close );
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /* For Navigation Menu*/
        navigationView = findViewById(R.id.nv);
        navigationView.setItemIconTintList(null);
        View headerView=navigationView.getHeaderView(0);

        userMobile = PreferenceHelper.getString(this, "user_mobile");
        userName = PreferenceHelper.getString(this, "user_name");


        mobileText = headerView.findViewById(R.id.usermobilenumber_new);
        usernameText = headerView.findViewById(R.id.username_new);

        mobileText.setText(userMobile);
        usernameText.setText(PreferenceHelper.getString(this, "user_name"));

        // The name shown in the header is read again from preferences rather than taken from
        // userName; both use the same key.
        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);

        liveLocationFab.setOnClickListener(this);
        dataFab.setOnClickListener(this::onFabDataClick);
        }

    /**
     * Stops LocationHelper updates and releases the map view's resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationHelper.stop();
        mapView.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first; any other item goes to the default
        // handling.
        if(drawerToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses the map view while the screen is not visible; onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 101 is the request code from checkPermissions. At the first granted permission in the
        // result array the camera opens, if the camera permission itself is granted.
        if (requestCode == 101) {
            for (int i = 0; i < permissions.length; i++)
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    if (ContextCompat.checkSelfPermission( this, Manifest.permission.CAMERA ) == PackageManager.PERMISSION_GRANTED)
                        openCamera(cameraRequestCode);
                    break;
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Log.d("Permissions", "Permission Denied: " + permissions[i]);
                }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Restarts LocationHelper and the map view, and reloads the offline markers from Room so
     * returning from another screen shows the stored records.
     */
    @Override
    protected void onResume() {
        super.onResume();
        locationHelper.start();
        mapView.resume();
        refreshOfflinePoints();
    }

    /**
     * OK asks for the permission right away; Cancel only makes the location text clickable so the
     * user can ask later.
     */
    @Override
    public void onExplainLocationPermission() {
        Log.d("MyTag", "onExplainLocationPermission:dist ");
        // dialog to explain location permission

        new AlertDialog.Builder( this )
                .setMessage( R.string.permissionExplanation )
                .setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        locationHelper.requestLocationPermission();
                    }
                })
                .setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // show button to allow location services
                        // if button clicked show permission popup
                        locationText.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        locationHelper.requestLocationPermission();
                                    }
                                }
                        );
                    }
                })
                .show();
    }

    @Override
    public void onError(LocationHelper.LocationErrorType errorType, String errorMessage) {
        Log.d("MyTag", "onError: dist");
        // Only the text readout changes; errorType and errorMessage are not shown.
        locationText.setText(getString(R.string.error));
    }

    // on provide new location callback is where
    // rendering of UI for new location is done
    @Override
    public void onNewLocationAvailable(Location location) {
        Log.d("MyTag", "onNewLocationAvailable:dist ");
        // LocationHelper fixes only update this text readout; the map buffer follows the ArcGIS
        // location display in setupLocationListener.
        if(location == null) { return ; }
        // new location available
        locationText.setOnClickListener(null);
        locationText.setText(location.getLongitude() + "\n" + location.getLatitude());
        // fade
        locationText.setAlpha(1.0f);
        locationText.animate().alpha(0.5f).setDuration(400);
    }
    }
