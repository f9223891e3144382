/*
 * Drives the kharaba list screen in one test, with location permission granted and a GPS fix set.
 * It checks the two tab titles and waits for the map's first graphics overlay to hold exactly one
 * graphic, then taps the live-location button and expects its toast. It then selects the second
 * tab, checks that the pager followed and that the second fragment has a view, and takes the
 * activity through pause, stop and destroy before reading the location manager's listeners.
 */
package com.dornelix.gfasal.kharaba_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.until;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import androidx.viewpager.widget.ViewPager;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.kharaba_module.screens.KhrabaListScreen;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import support.TestSupport;

/** The map tab (location, range circle, live location) and the list tab (nothing opens the screen). */
@RunWith(RobolectricTestRunner.class)
public class KhrabaListTest {

    @Test
    public void mapTabDrawsTheRangeCircleAndListTabShows() {
        TestSupport.startApp();
        // Permissions are granted before the activity is built, so they already hold when setup()
        // runs create, start and resume in one call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<KhrabaListScreen> controller = Robolectric.buildActivity(KhrabaListScreen.class).setup();
        KhrabaListScreen screen = controller.get();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals("Map View", tabs.getTabAt(0).getText().toString());
        assertEquals("Kharaba List", tabs.getTabAt(1).getText().toString());

        MapView map = screen.findViewById(R.id.map_view_muraba);
        TestSupport.fix(30.3752, 76.7825);
        until("the range circle", () -> map.getGraphicsOverlays().get(0).getGraphics().size() == 1);
        screen.findViewById(R.id.map_live_location).performClick();
        TestSupport.toast("Your live location");

        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        // The wait ends once the fragment manager holds two fragments, and the fragment at index 1
        // is then the one whose view must exist.
        until("the list tab", () -> screen.getSupportFragmentManager().getFragments().size() == 2);
        assertNotNull(screen.getSupportFragmentManager().getFragments().get(1).getView());

        // Leaving the screen stops the map's location updates.
        controller.pause().stop().destroy();
        LocationManager locationManager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }
}
