package com.dornelix.gfasal.normal_survey_module.new_flow.screens.map_screen;

import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.next;
import static support.TestSupport.until;

import android.Manifest;
import android.app.Activity;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module.ChooseLoginTypeScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module.PhoneLoginScreen;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.view.MapView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import app.network.CropApi;
import app.network.RetrofitClients;
import app.network2.PreferenceHelper;
import stubs.backend.BackendStandIn;
import support.TestSupport;

/** Steps on the survey map that the map and survey form tests share. */
public final class MapSteps {
    /** Seed parcel 12//2 of Rampur, not surveyed; the device stands at its centre. */
    public static final Point FREE_PARCEL = new Point(75.85000, 30.89980, SpatialReferences.getWgs84());
    /** Seed parcel 12//6, surveyed by the agriculture department, about 57 m away. */
    public static final Point SURVEYED_PARCEL = new Point(75.85040, 30.90020, SpatialReferences.getWgs84());

    private MapSteps() {
    }

    /**
     * An agriculture officer who logged in and picked Ludhiana / Ludhiana West / Rampur starts the
     * app again (the servers hold their seed data): launcher, chooser, phone login (which skips to
     * the map). Returns the map once its parcels are loaded and the range circle is drawn.
     */
    public static MainMapScreen openMap() {
        BackendStandIn.reset();
        ChooseLoginTypeScreen chooser = TestSupport.startApp();
        String[] stored = {"login_status", "true", "user_login_department", "01", "dept_code", "01",
                "user_mobile", "9876500001", "dis_code_store", "01", "dis_name_store", "Ludhiana",
                "teh_code_store", "0101", "teh_code_store_name", "Ludhiana West",
                "village_code_store", "010101", "village_code_store_name", "Rampur"};
        for (int i = 0; i < stored.length; i += 2) PreferenceHelper.putString(chooser, stored[i], stored[i + 1]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES");
        TestSupport.fix(FREE_PARCEL.getY(), FREE_PARCEL.getX());

        chooser.findViewById(R.id.g_fasal_card_view).performClick();
        MainMapScreen map = next(next(chooser, PhoneLoginScreen.class), MainMapScreen.class);
        MapView view = map.findViewById(R.id.districtMapView);
        until("the parcels and the range circle", () -> view.getMap() != null
                && ((FeatureLayer) view.getMap().getOperationalLayers().get(1)).getFeatureTable().getLoadStatus() == LoadStatus.LOADED
                && view.getGraphicsOverlays().get(0).getGraphics().size() == 1);
        return map;
    }

    /** The crops the department's server holds for a parcel. */
    public static JSONArray recordsOf(Activity screen, String khasraId) throws Exception {
        CropApi api = RetrofitClients.appClient(screen).create(CropApi.class);
        String reply = api.getDataByKhasra("01", khasraId, "stand-in-token", "").execute().body().string();
        return new JSONObject(reply).getJSONArray("data");
    }
}
