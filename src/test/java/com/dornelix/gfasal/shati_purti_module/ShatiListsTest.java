/*
 * Checks that each compensation verification type opens its own list for the village picked, and
 * that each list's count and search work. open() taps a type card, presses the village button once
 * with nothing picked to get the warning toast, picks Pali, presses again and checks the village
 * code passed on. search() reads the ticker count, sets the search query and returns how many rows
 * the adapter still holds. One verification screen from ShatiLoginTest.verificationScreen() serves
 * all five types.
 */
package com.dornelix.gfasal.shati_purti_module;

import static org.junit.Assert.assertEquals;
import static support.TestSupport.next;
import static support.TestSupport.pick;
import static support.TestSupport.toast;
import static support.TestSupport.until;

import android.app.Activity;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.kharaba_module.screens.KharabaVillageDataScreen;
import com.dornelix.gfasal.shati_purti_module.animal_loss_module.screens.AssignedAnimalListScreen;
import com.dornelix.gfasal.shati_purti_module.common_screens.AssignedShatiVerificationScreen;
import com.dornelix.gfasal.shati_purti_module.common_screens.AssignedShatiVillageListScreen;
import com.dornelix.gfasal.shati_purti_module.house_damage_module.screen.HouseAssignedListScreen;
import com.dornelix.gfasal.shati_purti_module.human_loss_module.screens.AssignedHumanListScreen;
import com.robinhood.ticker.TickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Verification type, village, the list of that type with its count and search. */
@RunWith(RobolectricTestRunner.class)
public class ShatiListsTest {

    /** Taps the type's card, picks the first village and opens its list. */
    static <T extends Activity> T open(AssignedShatiVerificationScreen types, int card, Class<T> screen) {
        types.findViewById(card).performClick();
        AssignedShatiVillageListScreen villages = next(types, AssignedShatiVillageListScreen.class);
        villages.findViewById(R.id.shati_select_village_btn).performClick();
        // The first press, with no village picked, must only warn and must not open a list.
        toast("सबसे पहले गांव का नाम सेलेक्ट करें");
        pick(villages.findViewById(R.id.shati_spinner_village_name), "Pali");
        villages.findViewById(R.id.shati_select_village_btn).performClick();
        T opened = next(villages, screen);
        // The picked village reaches the list screen only through the village_code extra.
        assertEquals("01", opened.getIntent().getStringExtra("village_code"));
        return opened;
    }

    /** The count shown, then the rows left after a search (typed, or submitted). */
    static int search(Activity screen, int ticker, String count, int search, String query, boolean submit, int list) {
        assertEquals(count, ((TickerView) screen.findViewById(ticker)).getText());
        ((SearchView) screen.findViewById(search)).setQuery(query, submit);
        // The row count is read right after setQuery with no wait, so the list must filter as soon
        // as the query changes.
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void eachTypeOpensItsListOfThePickedVillage() {
        AssignedShatiVerificationScreen types = ShatiLoginTest.verificationScreen();

        Activity animals = open(types, R.id.animal_card_view, AssignedAnimalListScreen.class);
        assertEquals(0, search(animals, R.id.total_animal_record_count, "10", R.id.search_view_animal, "xyz", false, R.id.animal_recycler_view));
        toast("No Data Found..");
        Activity commercial = open(types, R.id.commercial_card_view, AssignedAnimalListScreen.class);
        // The commercial card opens the same screen class as animals, with its own records.
        assertEquals(10, search(commercial, R.id.total_animal_record_count, "10", R.id.search_view_animal, "भैंस", false, R.id.animal_recycler_view));

        Activity houses = open(types, R.id.house_card_view, HouseAssignedListScreen.class);
        // Houses and humans are searched by submitting the query rather than by typing it.
        assertEquals(0, search(houses, R.id.total_house_record_count, "10", R.id.search_view_house, "xyz", true, R.id.house_recycler_view));
        Activity humans = open(types, R.id.human_card_view, AssignedHumanListScreen.class);
        assertEquals(10, search(humans, R.id.total_human_record_count, "10", R.id.search_view_human, "रमेश", true, R.id.human_recycler_view));

        KharabaVillageDataScreen crops = open(types, R.id.crop_card_view, KharabaVillageDataScreen.class);
        TickerView cropCount = crops.findViewById(R.id.total_kharaba_record_count);
        // Unlike the other lists, the crop count is polled, because the crop screen fills its
        // ticker later.
        until("crop records", () -> "1".equals(cropCount.getText()));
    }
}
