package com.dornelix.gfasal.kharaba_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.next;
import static support.TestSupport.until;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.kharaba_module.silt_module.AssignedSiltVillageDataScreen;
import com.dornelix.gfasal.kharaba_module.silt_module.SiltDetailsFormScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.TestSupport;

/** A village's silt records and the silt form (nothing in the tree opens the list: opened with its extras). */
@RunWith(RobolectricTestRunner.class)
public class SiltTest {

    @Test
    public void siltListAndForm() {
        Steps.login(6, Steps.MINING_OFFICER);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AssignedSiltVillageDataScreen.class)
                .putExtra("village_code", "010101").putExtra("village_name_send", "Rampur");
        AssignedSiltVillageDataScreen list = Robolectric.buildActivity(AssignedSiltVillageDataScreen.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.assigned_silt_list_data_recyclerview);
        until("the village's silt records", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        ((SearchView) list.findViewById(R.id.search_view_silt_data)).setQuery("12//4", true);
        assertEquals(1, rows.getAdapter().getItemCount());
        Steps.tapFirstRow(rows);
        SiltDetailsFormScreen form = next(list, SiltDetailsFormScreen.class);

        TextView farmer = form.findViewById(R.id.farmer_name_mobile_silt);
        until("the record's details", () -> farmer.getText().toString().startsWith("Paramjit Kaur"));
        View slab = form.findViewById(R.id.spinner_silt_slab);
        until("the silt slabs", slab::isEnabled);
        EditText thickness = form.findViewById(R.id.silt_inch_edit_text);
        Steps.submit(form, R.id.submit_silt, "गाद की मोटाई चुनें");
        TestSupport.pick(slab, "No silt");
        assertEquals(View.GONE, thickness.getVisibility());
        TestSupport.pick(slab, "Up to 2.5 feet");
        assertEquals(View.VISIBLE, thickness.getVisibility());
        Steps.submit(form, R.id.submit_silt, "अपने जीपीएस की जाँच करें");
        TestSupport.fix(30.3752, 76.7825);
        Steps.submit(form, R.id.submit_silt, "कृपया गाद की मोटाई दर्ज करें");
        thickness.setText("14");
        Steps.submit(form, R.id.submit_silt, "Silt details saved successfully");
        assertTrue(form.isFinishing());
    }
}
