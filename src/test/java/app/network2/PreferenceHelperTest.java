package app.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import villagemodels.VillageItem;

/** One store under every accessor name. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void valueWrittenUnderOneNameIsReadUnderAnother() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceHelper.putString(activity, "token", "t1");
        PreferenceHelper.saveValue(activity, "dept_code", "7");
        assertEquals("t1", PreferenceHelper.get(activity, "token"));
        assertEquals("t1", PreferenceHelper.getPreference(activity, "token"));
        assertEquals("7", PreferenceHelper.getString(activity, "dept_code"));
        assertNull(PreferenceHelper.getValue(activity, "agri_AuthID"));

        // KharabaOtpScreen saves the village list, KharabaAssignedVillageScreen reads it back.
        ArrayList<VillageItem> villages = new ArrayList<>();
        villages.add(new VillageItem("01", "Pali", "पाली"));
        PreferenceHelper.saveList(activity, "patwari_village_list", villages);
        List<VillageItem> read = new Gson().fromJson(PreferenceHelper.getValue(activity, "patwari_village_list"),
                new TypeToken<List<VillageItem>>() {}.getType());
        assertEquals("01", read.get(0).getCode());
        assertEquals("Pali", read.get(0).getName());
    }
}
