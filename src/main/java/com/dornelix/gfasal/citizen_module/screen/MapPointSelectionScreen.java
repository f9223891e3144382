/*
 * Lets a farmer pick a spot on an ArcGIS map near their GPS position and passes that spot's land
 * record to the survey form. onCreate builds the views, the overlays and an imagery-only map, then
 * asks the server for the district's tile service URL. Only when that answer arrives does setupMap
 * attach the layers, the location display and its listeners. Each GPS fix redraws a geodesic range
 * circle. A tap inside the circle where no registered point sits drops a marker and asks the
 * server for the land record at that spot, which enables the confirm button; a tap on an existing
 * farmer point instead loads its crop details into a dialog.
 */
package com.dornelix.gfasal.citizen_module.screen;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dornelix.gfasal.R;

import app.network.CropApi;
import app.network.RetrofitClients;
import app.network2.PreferenceHelper;

import okhttp3.ResponseBody;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Everything here runs on the main thread: Retrofit delivers its callbacks there, and both the
 * marker loading and the tap handler block on ArcGIS futures.
 */
public class MapPointSelectionScreen extends AppCompatActivity {

    TextView clickOnMapText;
    FloatingActionButton liveLocationButton;
    private FloatingActionButton confirmButton;
    MapView mapView;
    private Point screenPoint;
    private com.esri.arcgisruntime.geometry.Point mapPoint;
    private LocationDisplay locationDisplay;
    /**
     * These hold the last GPS fix in WGS84 (X is longitude, Y is latitude). Both stay 0 until the
     * first fix, so centering the view in setupMap or showLiveLocation before a fix targets 0,0.
     */
    private double currentX;
    private double currentY;
    private double horizontalAccuracy;
    ArcGISMap arcGISMap;
    private com.esri.arcgisruntime.geometry.Point currentPoint;
    private PictureMarkerSymbol pictureMarkerSymbol;
    /**
     * The overlays are created in onCreate but attached only in setupMap, in the order extra,
     * buffer, marker, so the marker draws above the range circle.
     */
    private GraphicsOverlay bufferOverlay, markerOverlay, extraOverlay;
    SpatialReference spatialReference;
    /**
     * This is the range circle around the latest fix. It stays null until the first fix, which the
     * tap handler checks before testing whether a tap lies inside it.
     */
    Polygon bufferPolygon;
    private Geometry projectedBuffer;
    Callout callout;
    private ProgressDialog progressDialog;
    FeatureLayer farmerFeatureLayer;
    private LocationManager locationManager;
    private boolean gpsEnabled;
    private Dialog farmerDialog;
    private ServiceFeatureTable serviceFeatureTable;
    /**
     * The land record of the last accepted tap. A successful fetchFarmerLocationInfo writes all of
     * these together and onConfirmClick sends them on; they are null before any success.
     */
    String districtCode, tehsilCode, villageCode, districtName, tehsilName, villageName, murabbaNumber, khasraNumber;
    /**
     * This request code goes with the location permission request raised by the status listener.
     */
    private final int requestCode = 2;
    private final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private String placeholderText = "";
    /**
     * Latitude and longitude of the last accepted tap; onConfirmClick sends them on as their
     * string form.
     */
    private Double latitude = 0.0, longitude = 0.0;


    // This function is used to show user live location
    private void showLiveLocation() {
        Toast.makeText(this, "Your live location", Toast.LENGTH_SHORT).show();
        // Compass navigation auto-pan is used here, with a closer scale (1050) than the 2050 used
        // in setupMap. The view is centered on the stored fix until the restarted display takes
        // over panning.
        locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.COMPASS_NAVIGATION);
        mapView.setViewpointCenterAsync(new com.esri.arcgisruntime.geometry.Point(currentX, currentY, SpatialReferences.getWgs84()), 1050);
        locationDisplay.startAsync();
    }

    // Listens to location data source status changes and asks for location permissions when they are missing
    private void registerLocationStatusListener() {
        // This runs on every data source status change, but only a stop that carries an error is
        // acted upon.
        locationDisplay.addDataSourceStatusChangedListener(new LocationDisplay.DataSourceStatusChangedListener() {
            @Override
            public void onStatusChanged(LocationDisplay.DataSourceStatusChangedEvent dataSourceStatusChangedEvent) {
                if (dataSourceStatusChangedEvent.isStarted()) {
                    // Data source started; do nothing.
                } else if (dataSourceStatusChangedEvent.getError() == null) {
                    // No error; do nothing.
                } else {
                    // If both permissions are granted, the data source error is reported as a
                    // toast. If either one is missing, both are requested together under
                    // requestCode.
                    boolean fineLocationPermissionGranted = ContextCompat.checkSelfPermission(MapPointSelectionScreen.this, locationPermissions[0]) ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean coarseLocationPermissionGranted = ContextCompat.checkSelfPermission(MapPointSelectionScreen.this, locationPermissions[1]) ==
                            PackageManager.PERMISSION_GRANTED;
                    if (fineLocationPermissionGranted && coarseLocationPermissionGranted) {
                        String message = String.format(
                                "Error in DataSourceStatusChangedListener: %s",
                                dataSourceStatusChangedEvent.getSource().getLocationDataSource().getError().getMessage()
                        );
                        Toast.makeText(
                                MapPointSelectionScreen.this,
                                message,
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        ActivityCompat.requestPermissions(
                                MapPointSelectionScreen.this,
                                locationPermissions,
                                requestCode
                        );
                    }
                }
            }
        });
    }

    // This api fetches the district, tehsil, village, khasra, murba and crop info of a registered point using its object id
    private void fetchFarmerDetails(String farmerNumber) {
        // The dialog was made non-cancelable in onCreate, so every callback path below must
        // dismiss it to free the screen.
        progressDialog.show();
        CropApi apiInterface = RetrofitClients.appClient(MapPointSelectionScreen.this).create(CropApi.class);
        // The point is looked up by the OBJECTID the tap handler passes in, sent together with the
        // stored token.
        Call<ResponseBody> api = apiInterface.getFarmerDataById(farmerNumber, PreferenceHelper.getValue(MapPointSelectionScreen.this, "token"));
        api.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // A body that is not JSON, or one that lacks "message", makes getString
                        // throw, and the catch below handles it.
                        JSONObject responseJson = new JSONObject(response.body().string());

                        String message = responseJson.getString("message");
                        boolean status = responseJson.optBoolean("status");
                        progressDialog.dismiss();
                        // The message must equal "sucess" ignoring case, and status must also be
                        // true. Any other combination only toasts the server message.
                        if (message.equalsIgnoreCase("sucess")) {
                            if (status) {
                                JSONObject data = responseJson.optJSONObject("data");

                                // Each successful lookup builds a new Dialog and replaces the
                                // farmerDialog reference.
                                farmerDialog = new Dialog(MapPointSelectionScreen.this);
                                farmerDialog.setContentView(R.layout.show_farmer_crop_popup_card);
                                TextView districtText = farmerDialog.findViewById(R.id.n_d_name);
                                ImageView editCrop = farmerDialog.findViewById(R.id.edit_crop_image);
                                TextView tehsil = farmerDialog.findViewById(R.id.n_t_name);
                                TextView villageText = farmerDialog.findViewById(R.id.n_v_code_tv);
                                TextView khasraMurba = farmerDialog.findViewById(R.id.khasra_murba_number_tv);
                                TextView cropName = farmerDialog.findViewById(R.id.crop_name_tv);
                                TextView cropPercentage = farmerDialog.findViewById(R.id.crop_user_name);
                                ImageView cropImage = farmerDialog.findViewById(R.id.image_view_for_crop);
                                TextView kanalMarla = farmerDialog.findViewById(R.id.canal_marla_farmer_text);

                                // The labels are in Hindi. optString gives an empty string for a
                                // missing key, so an absent field shows only its label; an absent
                                // "data" leaves data null, which throws into the catch.
                                districtText.setText("जिले का नाम : " + data.optString("n_d_name"));
                                tehsil.setText("तहसील का नाम : " + data.optString("n_t_name"));
                                villageText.setText("गांव का नाम : " + data.optString("n_v_name"));
                                // The murabba and khasra numbers are joined with "//"; for
                                // example, 12 and 7 give "12//7".
                                khasraMurba.setText("खसरा मुरबा संख्या : " + data.optString("n_murr_no") + "//" + data.optString("n_khas_no"));
                                cropName.setText("फसल का नाम : " + data.optString("crop_name"));
                                cropPercentage.setText("क्षति प्रतिशत : " + data.optString("PercentageSlab"));
                                kanalMarla.setText("कनाल : " + data.optString("kanal") + "मरला : " + data.optString("marla"));
                                // The crop_image path from the response is appended to a fixed
                                // portal API base before Glide loads it.
                                Glide.with(MapPointSelectionScreen.this).load("https://portal.example/API_gfasal_v1.0/" + data.optString("crop_image")).into(cropImage);
                                farmerDialog.show();
                            } else {
                                Toast.makeText(MapPointSelectionScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(MapPointSelectionScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Log.i("Resp Exc: ", "" + e.getMessage());
                        showErrorToast("An unexpected error has occured.", "Error: " + e.getMessage() +
                                "\nPlease Try Again later "
                        );
                    }
                } else if (response.code() == 404) {
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", "" + response.code());

                    showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() +
                            "\nPlease Try Again later "
                    );
                } else {
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", "" + response.code());

                    showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() +
                            "\nPlease Try Again later "
                    );
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Log.i("Resp onFailure: ", "" + t.getMessage());
                // String.valueOf turns a null message into "null", which matches neither prefix
                // and so falls to the generic toast. An unknown host or a timeout gets the
                // connection message instead.
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showErrorToast("Slow or No Connection!", "Check Your Network Settings & try again.");

                } else {
                    showErrorToast("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }
            }


        });
    }

// This api fetch the districts, tehsils, village, kasra, murba  info of farmer using dropped pin location

    private void fetchFarmerLocationInfo(Double lat, Double longitude) {
        // The button is hidden at the start of every lookup, so only the success branch can bring
        // it back. A status false or a different message leaves it hidden.
        confirmButton.hide();
        progressDialog.show();
        CropApi apiInterface = RetrofitClients.appClient(this).create(CropApi.class);
        // The coordinates are sent as the string form of their Double values (30.37 becomes
        // "30.37"), together with the stored farmer_district.
        Call<ResponseBody> api = apiInterface.getPointInformation(String.valueOf(lat), String.valueOf(longitude), PreferenceHelper.getValue(MapPointSelectionScreen.this, "farmer_district"));
        api.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body().string());
                        String message = responseJson.getString("message");
                        boolean status = responseJson.optBoolean("status");
                        Log.d("TAG", "onResponse: " + responseJson);
                        progressDialog.dismiss();
                        // On the same success rule, the eight fields below are overwritten
                        // together and confirmButton.show() is called. Every failure path calls
                        // confirmButton.hide() instead.
                        if (message.equalsIgnoreCase("sucess")) {
                            if (status) {
                                // If "data" is absent, data is null and the first optString call
                                // throws; the catch then hides the button.
                                JSONObject data = responseJson.optJSONObject("data");
                                districtCode = data.optString("n_d_code");
                                tehsilCode = data.optString("n_t_code");
                                villageCode = data.optString("n_v_code");
                                tehsilName = data.optString("n_t_name");
                                districtName = data.optString("n_d_name");
                                villageName = data.optString("n_v_name");
                                murabbaNumber = data.optString("n_murr_no");
                                khasraNumber = data.optString("n_khas_no");
                                confirmButton.show();
                            } else {
                                Toast.makeText(MapPointSelectionScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(MapPointSelectionScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        confirmButton.hide();
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Log.i("Resp Exc: ", "" + e.getMessage());
                        showErrorToast("An unexpected error has occurred.", "Error: " + e.getMessage() +
                                "\nPlease Try Again later ");
                    }
                } else if (response.code() == 404) {
                    confirmButton.hide();
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", "" + response.code());


                    showErrorToast("An unexpected error has occurred.", "Error Code: " + response.code() +
                            "\nPlease Try Again later "
                    );
                } else {
                    confirmButton.hide();
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", "" + response.code());

                    showErrorToast("An unexpected error has occurred.", "Error Code: " + response.code() +
                            "\nPlease Try Again later "
                    );
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                confirmButton.hide();
                Log.i("Resp onFailure: ", "" + t.getMessage());
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {
                    showErrorToast("Slow or No Connection!", "Check Your Network Settings & try again.");
                } else {
                    showErrorToast("An unexpected error has occurred.", "Error Failure: " + t.getMessage());
                }
            }

        });
    }


    // This api takes district as an argument and returns the tile service layer for that district
    private void fetchLayerConfig(final String districtName) {

        Log.d(TAG, "get_all_layer_by_api: " + districtName);
        progressDialog.show();
        CropApi apiInterface = RetrofitClients.appClient(MapPointSelectionScreen.this).create(CropApi.class);
        // The district name and the stored token select which tile service the server returns.
        Call<ResponseBody> api = apiInterface.getFeatureLayerByDistrict(districtName, PreferenceHelper.getValue(MapPointSelectionScreen.this, "token"));
        api.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body().string());
                        boolean status = responseJson.optBoolean("status");
                        String message = responseJson.optString("message");

                        progressDialog.dismiss();
                        if (status) {
                            // Only status true, the message "Data Inserted" and a non-empty data
                            // array lead to setupMap, using the first element's tile_service. Any
                            // other outcome leaves locationDisplay and farmerFeatureLayer null, so
                            // the GPS button and taps do nothing.
                            if (message.equalsIgnoreCase("Data Inserted")) {
                                JSONArray jsonArray = responseJson.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    String tileServiceUrl = jsonObject.getString("tile_service");
                                    setupMap(tileServiceUrl);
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
                        Log.i("Resp Exc: ", "" + e.getMessage());

                        showErrorToast("An unexpected error has occured.", "Error: " + e.getMessage() +
                                "\nPlease Try Again later "
                        );
                    }
                } else if (response.code() == 404) {
                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", "" + response.code());

                    showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() +
                            "\nPlease Try Again later "
                    );
                } else {

                    progressDialog.dismiss();
                    Log.i("Resp Exc: ", "" + response.code());

                    showErrorToast("An unexpected error has occured.", "Error Code: " + response.code() +
                            "\nPlease Try Again later "
                    );
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Log.i("Resp onFailure: ", "" + t.getMessage());
                if (String.valueOf(t.getMessage()).startsWith("Unable to resolve host") || String.valueOf(t.getMessage()).startsWith("timeout")) {

                    showErrorToast("Slow or No Connection!", "Check Your Network Settings & try again.");

                } else {

                    showErrorToast("An unexpected error has occured.", "Error Failure: " + t.getMessage());
                }
            }


        });

    }



    // this pictureMarkerSymbol is used for point marker
    private void loadMarkerSymbol() {

        // The drawable is cast to BitmapDrawable because PictureMarkerSymbol.createAsync takes
        // one.
        BitmapDrawable markerDrawable = (BitmapDrawable) ContextCompat.getDrawable(this,
                R.drawable.placeholder_small);
        final ListenableFuture<PictureMarkerSymbol> listenableFuture =
                PictureMarkerSymbol.createAsync(markerDrawable);
        try {
            // get() blocks onCreate until the symbol is ready. If it fails, pictureMarkerSymbol
            // stays null and later markers are built with that null.
            pictureMarkerSymbol = listenableFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            String error = "Error creating PictureMarkerSymbol: " + e.getMessage();
            Log.e(TAG, error);
            Toast.makeText(this, "" + error, Toast.LENGTH_SHORT).show();
        }

    }

    // this ui button is used to find current location of user and after clicking that user current location will display on map
    private void onGpsButtonClick(View view) {
        // The GPS provider is checked again on each click. If it is off, the user gets a toast and
        // is sent to the system location settings.
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsEnabled) {
            // Without the map (layer config not loaded) there is no location display to start.
            if (locationDisplay != null) showLiveLocation();
        } else {
            Toast.makeText(MapPointSelectionScreen.this, "Please on the gps", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    // this ui button is used to go farmer survey form for further process
    private void onConfirmClick(View view) {
        // The eight record fields and the tap coordinates go to the survey form under these extra
        // keys.
        Intent intent = new Intent(this, FarmerSurveyFormScreen.class);
        intent.putExtra("dis_name_string", districtName);
        intent.putExtra("dis_code_string", districtCode);
        intent.putExtra("tehsil_name_string", tehsilName);
        intent.putExtra("tehsil_code_string", tehsilCode);
        intent.putExtra("village_name_string", villageName);
        intent.putExtra("village_code_string", villageCode);
        intent.putExtra("kharsa_name_string", khasraNumber);
        intent.putExtra("muraba_name_string", murabbaNumber);
        intent.putExtra("latitude_string", String.valueOf(latitude));
        intent.putExtra("longitude_string", String.valueOf(longitude));


        startActivity(intent);
        // After the form is launched, the marker is cleared and the button hidden, so another
        // submission needs a new tap and a new lookup.
        markerOverlay.getGraphics().clear();
        confirmButton.hide();
    }

    // this function receive current location points
    private void registerLocationListener() {
        locationDisplay.addLocationChangedListener(new LocationDisplay.LocationChangedListener() {
            @Override
            public void onLocationChanged(LocationDisplay.LocationChangedEvent locationChangedEvent) {

                try {
                    // A fix without a position only shows a wait toast. Each fix with a position
                    // replaces the stored coordinates and accuracy and redraws the circle.
                    if (locationChangedEvent.getLocation().getPosition() != null) {

                        currentX = locationChangedEvent.getLocation().getPosition().getX();
                        currentY = locationChangedEvent.getLocation().getPosition().getY();
                        horizontalAccuracy = locationChangedEvent.getLocation().getHorizontalAccuracy();
                        currentPoint = new com.esri.arcgisruntime.geometry.Point(currentX, currentY, SpatialReferences.getWgs84());
                        createBuffer(currentPoint);


                    } else {
                        Toast.makeText(MapPointSelectionScreen.this, getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    private void showErrorToast(String title, String message) {
        // Only the message is shown; the title argument does not appear in the toast.
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }

    //This method set loaded data in the map
    private void setupMap(String tileServiceUrl) {

        // The district's vector tile layer is added first, so the farmer point layer added after
        // it draws on top.
        ArcGISVectorTiledLayer vectorTiledLayer = new ArcGISVectorTiledLayer(tileServiceUrl);
        arcGISMap.getOperationalLayers().add(vectorTiledLayer);


        String farmerServiceUrl = "https://portal.example/server/rest/services/GFASAL/gfasal_farmer_registration/FeatureServer/0";

        serviceFeatureTable = new ServiceFeatureTable(farmerServiceUrl);
        // The table loads asynchronously, and the layer built on it is added without waiting for
        // the load to finish.
        serviceFeatureTable.loadAsync();
        farmerFeatureLayer = new FeatureLayer(serviceFeatureTable);


        // Only features whose farmar_mobile_no equals the stored farmer_number are drawn and
        // identifiable; the value is placed inside single quotes.
        farmerFeatureLayer.setDefinitionExpression("farmar_mobile_no = '" + PreferenceHelper.getValue(MapPointSelectionScreen.this, "farmer_number") + "'");
        arcGISMap.getOperationalLayers().add(farmerFeatureLayer);

        mapView.getGraphicsOverlays().add(extraOverlay);
        mapView.getGraphicsOverlays().add(bufferOverlay);
        mapView.getGraphicsOverlays().add(markerOverlay);

        // The map is given to the view only after all its layers and overlays are in place.
        mapView.setMap(arcGISMap);
        locationDisplay = mapView.getLocationDisplay();
        // Both listeners are registered before startAsync, so the first status change and the
        // first fix reach them.
        registerLocationStatusListener();
        registerLocationListener();

        locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.RECENTER);
        // This centers the view at scale 2050 on the stored fix, which is still 0,0 if no fix has
        // come yet. RECENTER auto-pan then follows the location once the display starts.
        mapView.setViewpointCenterAsync(new com.esri.arcgisruntime.geometry.Point(currentX, currentY, SpatialReferences.getWgs84()), 2050);
        locationDisplay.startAsync();

        callout = mapView.getCallout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The location display stopped in onStop starts again on return; null until setupMap ran.
        if (locationDisplay != null) locationDisplay.startAsync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view pauses and resumes along with the activity, and onDestroy disposes of it.
        mapView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationDisplay != null) locationDisplay.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.dispose();
    }

    private void showMessage(final String message) {
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }

    //Create buffer at farmer position
    private void createBuffer(com.esri.arcgisruntime.geometry.Point point) {
        // The previous circle is removed first, so at most one circle is shown at a time.
        bufferOverlay.getGraphics().clear();
        com.esri.arcgisruntime.geometry.LinearUnit bufferUnit = new com.esri.arcgisruntime.geometry.LinearUnit(com.esri.arcgisruntime.geometry.LinearUnitId.METERS);
        // The radius in meters is read from the stored buffer_size_needed string on every fix; for
        // example, "100" gives a 100 m geodesic circle. A value that does not parse throws, the
        // location listener swallows the error, and the circle stays cleared. 1.0e-4 is the
        // largest allowed deviation of the polygon from a true circle.
        bufferPolygon = GeometryEngine.bufferGeodetic(point, Double.parseDouble(PreferenceHelper.getValue(MapPointSelectionScreen.this, "buffer_size_needed")), bufferUnit, 1.0e-4, GeodeticCurveType.GEODESIC);
        SimpleFillSymbol bufferPolygonSymbol = new SimpleFillSymbol(
                SimpleFillSymbol.Style.SOLID,
                Color.argb(50, 239, 188, 69), // semi-transparent orange fill
                null);

        bufferPolygonSymbol.setOutline(new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.argb(255, 247, 160, 46), 1));

        Graphic bufferGraphic = new Graphic(bufferPolygon, bufferPolygonSymbol);

        if (!bufferOverlay.getGraphics().isEmpty())
            bufferOverlay.getGraphics().clear();

        bufferOverlay.getGraphics().add(bufferGraphic);

        // A WGS84 projection of the circle is also kept in projectedBuffer.
        projectedBuffer = GeometryEngine.project(bufferPolygon, SpatialReference.create(4326));

        Log.d(TAG, "onLocationChanged: CreateBuffer  " + currentPoint);
        Log.d(TAG, "onLocationChanged: CreateBuffer " + bufferPolygon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_point_selection_screen);

        clickOnMapText = findViewById(R.id.click_on_map_text_view);
        liveLocationButton = findViewById(R.id.live_location_floating_button);
        mapView = findViewById(R.id.first_location_map_view);

        confirmButton = findViewById(R.id.confirmFloatingIcon);

        loadMarkerSymbol();

        progressDialog = new ProgressDialog(this);
        // The dialog is non-cancelable, which blocks the screen until a network callback dismisses
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setTitle(getString(R.string.please_wait));

        bufferOverlay = new GraphicsOverlay();
        extraOverlay = new GraphicsOverlay();
        markerOverlay = new GraphicsOverlay();

        // The map starts with only the imagery basemap, centered on this latitude and longitude at
        // level of detail 16. It appears on screen only once setupMap assigns it.
        arcGISMap = new ArcGISMap(Basemap.Type.IMAGERY, 30.375233486156763, 76.78257619714825, 16);

        // This starts the layer lookup; everything that needs the map waits for its successful
        // response.
        fetchLayerConfig(PreferenceHelper.getValue(MapPointSelectionScreen.this, "farmer_district"));

        liveLocationButton.setOnClickListener(MapPointSelectionScreen.this::onGpsButtonClick);
        confirmButton.setOnClickListener(MapPointSelectionScreen.this::onConfirmClick);

        Log.d(TAG, "onSingleTapConfirmed: " + latitude + longitude);
        // The default listener keeps the map's pan and zoom gestures; only single taps are
        // overridden.
        mapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mapView) {

            // This holds the latest marker. The overlay is cleared before each new marker is
            // added, so only one marker is ever shown.
            private Graphic markerGraphic;

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Without the map and farmer layer (layer config not loaded) there is nothing to tap.
                if (farmerFeatureLayer == null) return true;
                // The tap's pixel position is rounded into an android.graphics.Point, the type
                // that screenToLocation and identify take.
                screenPoint = new Point(Math.round(e.getX()), Math.round(e.getY()));
                spatialReference = SpatialReference.create(4326);
                // screenToLocation returns the point in the map's spatial reference. Projecting it
                // to WGS84 makes X longitude and Y latitude, which matches the circle for the
                // containment test and the coordinates stored below.
                mapPoint = (com.esri.arcgisruntime.geometry.Point) GeometryEngine.project(mapView.screenToLocation(screenPoint), spatialReference);
                farmerFeatureLayer.setPopupEnabled(true);
                // Before the first fix there is no range circle, so no point lies inside it.
                boolean isContained = bufferPolygon != null && GeometryEngine.contains(bufferPolygon, mapPoint);
                boolean nothingIdentified = false;
                // request.get() blocks until the identify finishes, so the checks below see its
                // final result. If get() throws, nothingIdentified stays false and the else branch runs; its
                // own get() then throws again, ending in the "Please Try again" toast.
                ListenableFuture<IdentifyLayerResult> request = mMapView.identifyLayerAsync(farmerFeatureLayer, screenPoint, 8.0, false, 1);
                try {
                    // True when nothing was identified near the tap, so a new point may
                    // be placed there; false means an existing point was hit.
                    nothingIdentified = request.get().getElements().isEmpty();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (nothingIdentified) {
                    // A new point is accepted only inside the range circle; outside it, a toast
                    // asks for a point within range.
                    if (isContained) {
                        clickOnMapText.setVisibility(View.GONE);
                        confirmButton.hide();
                        markerOverlay.getGraphics().clear();
                        // The coordinates and the marker are set right away while the land record
                        // lookup runs; the confirm button stays hidden until that lookup succeeds.
                        latitude = mapPoint.getY();
                        longitude = mapPoint.getX();
                        Log.d(TAG, "onCreate: lat_long: " + latitude + longitude);
                        fetchFarmerLocationInfo(latitude, longitude);
                        markerGraphic = new Graphic(mapPoint, pictureMarkerSymbol);
                        markerOverlay.getGraphics().add(markerGraphic);

                    } else {
                        Toast.makeText(MapPointSelectionScreen.this, getString(R.string.add_new_point_in_buffer_range), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    try {
                        // At most one element comes back, so at most one details request is made.
                        // A missing OBJECTID attribute throws and ends in the retry toast.
                        for (GeoElement element : request.get().getElements()) {
                            Feature feature = (Feature) element;
                            Map<String, Object> attr = feature.getAttributes();
                            String objectID = attr.get("OBJECTID").toString();
                            fetchFarmerDetails(objectID);
                        }
                    } catch (Exception e2) {
                        Log.d(TAG, "onSingleTapConfirmed: " + e2.getMessage());
                        Toast.makeText(MapPointSelectionScreen.this, "Please Try again", Toast.LENGTH_SHORT).show();
                    }
                }

                // Returning true marks the tap as consumed.
                return true;
            }
        });
    }
}
