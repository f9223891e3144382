/*
 * Opens the survey map as a logged-in department 01 officer and picks the legend item from the
 * navigation drawer. It then checks that the legend screen lists three entries and shows the
 * not-surveyed and no-crop-survey texts.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.legend;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.legend.screen.LegendScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.map_screen.MainMapScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.map_screen.MapSteps;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LegendScreenTest {
    @Test
    public void theDepartmentsLegendsAreListed() {
        MainMapScreen map = MapSteps.openMap();
        ((NavigationView) map.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.legendMenu, 0);
        LegendScreen legends = TestSupport.next(map, LegendScreen.class);
        RecyclerView list = legends.findViewById(R.id.legendRecyclerView);
        // The count is read only after the list has an adapter, because before that there is
        // nothing to count.
        TestSupport.until("the legends", () -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount()); // department 01's three
        TestSupport.shows(legends, "Not surveyed");
        TestSupport.shows(legends, "No crop survey yet");
    }
}
