/*
 * Shows an imagery basemap with a vector tile layer, follows the device location, and draws a
 * geodetic buffer around each position fix. onCreateView looks up the map view and the
 * live-location button, then setupMap creates the map and graphics overlay, registers the status
 * and location listeners and starts the location display. Each location fix stores the coordinates
 * and calls drawBuffer. The button recenters the map on the last coordinates in compass navigation
 * mode. Resume and pause go to the map view, and onDestroyView stops the location display and then
 * disposes the map view.
 */
package mapfragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.network2.PreferenceHelper;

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
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.LocationDisplay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dornelix.gfasal.R;

public class LocationMapFragment extends Fragment {
    MapView mapView;
    /**
     * Latest fix as a WGS84 point, rebuilt on every location update that has a position.
     */
    Point location;
    private double accuracy;
    /**
     * Buffer geometry from the latest fix, in the spatial reference bufferGeodetic returns.
     */
    Polygon bufferPolygon;
    FloatingActionButton locationButton;
    private GraphicsOverlay graphicsOverlay;
    private ArcGISMap map;
    private LocationDisplay locationDisplay;
    /**
     * Latest buffer reprojected to WKID 4326, which is WGS84.
     */
    private Geometry projectedBuffer;
    /**
     * Index 0 (fine) and index 1 (coarse) are read separately by the status listener and requested
     * together.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Passed with the permission request made by the status listener.
     */
    private final int requestCode = 2;
    /**
     * Both are 0.0 until a fix with a position arrives, and the viewpoint calls in setupMap and
     * showLiveLocation use whatever values they hold.
     */
    private double longitude, latitude;

    /**
     * Keeps exactly one buffer graphic, which it replaces on each location fix. The radius in
     * meters comes from the "buffer_size_needed" preference. A missing or non-numeric value
     * throws from parseDouble.
     */
    private void drawBuffer(Point p) {

        // Clearing before the buffer is built means a throw from parseDouble or the geometry calls
        // leaves the overlay empty instead of showing a stale buffer.
        graphicsOverlay.getGraphics().clear();
        LinearUnit linearUnit = new LinearUnit(LinearUnitId.METERS);
        // The buffer follows geodesic curves, so the ring lies at the given ground distance from
        // p; a preference value of "50" gives a ring 50 meters out.
        bufferPolygon = GeometryEngine.bufferGeodetic(p, Double.parseDouble(PreferenceHelper.getString(requireContext(), "buffer_size_needed")), linearUnit, 0.0001, GeodeticCurveType.GEODESIC);
        // Fill alpha is 50 of 255 so the imagery stays visible; the outline is opaque and 1 wide.
        SimpleFillSymbol bufferFillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, Color.argb(50, 239, 188, 69), null);
        SimpleLineSymbol outlineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.argb(255, 247, 160, 46), 1);
        bufferFillSymbol.setOutline(outlineSymbol);
        Graphic bufferGraphic = new Graphic(bufferPolygon, bufferFillSymbol);
        if (!graphicsOverlay.getGraphics().isEmpty())
        {
            graphicsOverlay.getGraphics().clear();
        }
        graphicsOverlay.getGraphics().add(bufferGraphic);
        projectedBuffer = GeometryEngine.project(bufferPolygon, SpatialReference.create(4326));

    }

    /**
     * Switches auto-pan to COMPASS_NAVIGATION, centers on the last stored coordinates at scale
     * 1050 (closer than the 2050 used in setupMap), and starts the display.
     */
    private void showLiveLocation() {
        Toast.makeText(requireContext(), "Your live location", Toast.LENGTH_SHORT).show();
        this.locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.COMPASS_NAVIGATION);
        mapView.setViewpointCenterAsync(new Point(longitude, latitude, SpatialReferences.getWgs84()), 1050);
        this.locationDisplay.startAsync();


    }

    /**
     * Acts only on failures: events that report a started display, or that carry no error, return
     * early.
     */
    private void registerStatusListener() {
        this.locationDisplay.addDataSourceStatusChangedListener(new LocationDisplay.DataSourceStatusChangedListener() {
            @Override
            public void onStatusChanged(LocationDisplay.DataSourceStatusChangedEvent dataSourceStatusChangedEvent) {

                // If LocationDisplay started OK, then continue.
                if (dataSourceStatusChangedEvent.isStarted())
                    return;

                // No error is reported, then continue.
                if (dataSourceStatusChangedEvent.getError() == null)
                    return;

                // If an error is found, handle the failure to start.
                // Check permissions to see if failure may be due to lack of permissions.
                boolean fineLocationGranted = ContextCompat.checkSelfPermission(requireContext(), permissions[0]) == PackageManager.PERMISSION_GRANTED;
                boolean coarseLocationGranted = ContextCompat.checkSelfPermission(requireContext(), permissions[1]) == PackageManager.PERMISSION_GRANTED;

                // Both permissions must be granted. If either is missing, both are requested; if
                // both are present, the failure has another cause and its message is shown
                // instead.
                if (!(fineLocationGranted && coarseLocationGranted)) {
                    // If permissions are not already granted, request permission from the user.
                    ActivityCompat.requestPermissions(requireActivity(), permissions, requestCode);
                } else {
                    // Other failure: the error message is shown.
                    String message = String.format("Error in DataSourceStatusChangedListener: %s", dataSourceStatusChangedEvent
                            .getSource().getLocationDataSource().getError().getMessage());
                    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The overlay is added before the listeners and the listeners before startAsync, so drawBuffer
     * finds the overlay and the first status and location events are not missed. The map
     * constructor takes latitude, longitude and level of detail 16.
     */
    private void setupMap() {
        this.map = new ArcGISMap(Basemap.Type.IMAGERY, 30.375233486156763, 76.78257619714825, 16);
        mapView.setMap(map);

        ArcGISVectorTiledLayer vectorTiledLayer = new ArcGISVectorTiledLayer("https://maps.example/host/rest/services/Hosted/Gurugram_Tiles/VectorTileServer");
        map.getOperationalLayers().add(vectorTiledLayer);
        graphicsOverlay = new GraphicsOverlay();
        mapView.getGraphicsOverlays().add(graphicsOverlay);
        this.locationDisplay = mapView.getLocationDisplay();
        registerStatusListener();
        // listen to changes in the device location.
        registerLocationListener();


        // Starts in RECENTER mode; the live-location button later switches it to
        // COMPASS_NAVIGATION.
        this.locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.RECENTER);
        mapView.setViewpointCenterAsync(new Point(longitude, latitude, SpatialReferences.getWgs84()), 2050);
        this.locationDisplay.startAsync();
        locationButton.setOnClickListener(this::onLiveLocationClicked);
    }


    private void onLiveLocationClicked(View view) {

        showLiveLocation();

    }

    private void registerLocationListener() {
        this.locationDisplay.addLocationChangedListener(new LocationDisplay.LocationChangedListener() {
            @Override
            public void onLocationChanged(LocationDisplay.LocationChangedEvent locationChangedEvent) {
                // Any exception, including from drawBuffer, drops only that one update; it is logged.
                try {
                    // A fix without a position only shows "Wait" and leaves the coordinates and
                    // the previous buffer unchanged.
                    if (locationChangedEvent.getLocation().getPosition() != null) {
                        longitude = locationChangedEvent.getLocation().getPosition().getX();
                        latitude = locationChangedEvent.getLocation().getPosition().getY();
                        accuracy = locationChangedEvent.getLocation().getHorizontalAccuracy();
                        // X is stored as longitude and Y as latitude, and the point is tagged as
                        // WGS84 for drawBuffer.
                        location = new Point(longitude, latitude, SpatialReferences.getWgs84());
                        drawBuffer(location);
                    } else
                        Toast.makeText(requireContext(), "Wait", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        // Both views must be found before setupMap, which uses mapView and sets the button's click
        // listener.
        mapView = view.findViewById(R.id.map_view_muraba);
        locationButton = view.findViewById(R.id.map_live_location);

        setupMap();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view is resumed after the fragment so it follows the fragment's lifecycle.
        mapView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the map view with the fragment stops its rendering while the fragment is not in
        // the foreground.
        mapView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The location display is stopped before the map view is disposed; neither is used after this.
        locationDisplay.stop();
        mapView.dispose();
    }

}
