/*
 * Lets the user choose a village from a searchable dialog, then opens the loss-specific list
 * screen named by the "app_name" extra from the category menu. initViews builds the village list
 * and wires three clicks. The dialog callback stores the chosen village's name and code in fields.
 * openNextScreen reads those fields and passes them on as "village_code" and "village_name_send".
 * The fields start empty, which is how openNextScreen tells that nothing has been chosen yet.
 */
package com.dornelix.gfasal.shati_purti_module.common_screens;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.kharaba_module.screens.KharabaVillageDataScreen;
import com.dornelix.gfasal.shati_purti_module.animal_loss_module.screens.AssignedAnimalListScreen;
import com.dornelix.gfasal.shati_purti_module.house_damage_module.screen.HouseAssignedListScreen;
import com.dornelix.gfasal.shati_purti_module.human_loss_module.screens.AssignedHumanListScreen;

import java.util.ArrayList;

import config.AppConfig;
import listdialog.SearchableListDialog;
import app.network2.PreferenceHelper;
import villagemodels.VillageItem;

public class AssignedShatiVillageListScreen extends AppCompatActivity {

    TextView villageNameView;
    Button selectVillageButton;
    CardView logoutCard;

    /**
     * Both stay empty until onVillageSelected sets them together from the same VillageItem.
     */
    String villageName = "";
    String villageCode = "";
    /**
     * Category string from the menu screen; openNextScreen branches on it.
     */
    String appName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_assigned_shati_village_list_screen);
        this.initViews();
    }

    private void initViews() {

        new AppConfig();


        logoutCard = this.findViewById(R.id.shati_logout_card);
        villageNameView = this.findViewById(R.id.shati_spinner_village_name);
        selectVillageButton = this.findViewById(R.id.shati_select_village_btn);

        Intent intent = this.getIntent();
        if (intent != null) {
            appName = intent.getStringExtra("app_name");
            Log.d("TAG", "initViews: " + appName);
        }


        ArrayList<VillageItem> villageList = new ArrayList<>();

        villageList.add(new VillageItem("01", "Pali", "पाली"));
        villageList.add(new VillageItem("02", "dholi", "ढोली"));


        // Names are copied in the same order as villageList, so the index the dialog returns
        // points straight back to the matching VillageItem. Reordering one list without the other
        // would pick the wrong code.
        ArrayList<String> villageNames = new ArrayList<>();
        for (int i = 0; i < villageList.size(); i++) {
            villageNames.add(villageList.get(i).getName());
        }


        // The lambda captures both lists, so every opening of the dialog uses the data built here.
        villageNameView.setOnClickListener(l -> showVillageDialog(villageNames, villageList, l));
        selectVillageButton.setOnClickListener(this::openNextScreen);
        logoutCard.setOnClickListener(this::logout);

    }


    private void showVillageDialog(ArrayList<String> items, ArrayList<VillageItem> villageList, View view) {

        SearchableListDialog searchableListDialog = new SearchableListDialog(this, items, "गांव का नाम चुनें");
        // The dialog reports the clicked text and its index; the index is what locates the
        // village's code.
        searchableListDialog.setListener((listitem, selected_index) -> onVillageSelected(villageList, listitem, selected_index));
        searchableListDialog.show();
    }

    private void onVillageSelected(ArrayList<VillageItem> villageList, String listitem, int selected_index) {

        // The view shows the clicked text, while the fields are read from villageList by index.
        villageNameView.setText(listitem);
        Log.d("TAG", "initViews: " + selected_index);
        Log.d("TAG", "initViews: " + villageList.get(selected_index).getCode());
        // Example: picking the second entry sets villageName to "dholi" and villageCode to "02".
        this.villageName = villageList.get(selected_index).getName();
        this.villageCode = villageList.get(selected_index).getCode();
        Log.d("TAG", "initViews: " + villageList.get(selected_index).getCode());
    }

    private void openNextScreen(View view) {

        // Only blocks when both are empty; a selection always sets both at once.
        if (villageName.isEmpty() && villageCode.isEmpty()) {

            Toast.makeText(this, "सबसे पहले गांव का नाम सेलेक्ट करें", Toast.LENGTH_SHORT).show();

        } else {

            Intent i;
            // Matching ignores case, and a value that matches no branch starts no screen. Every
            // branch sends the same two extras under the keys the list screens read, such as
            // AssignedAnimalListScreen's "village_code" and "village_name_send".
            if (appName.equalsIgnoreCase("crop")) {
                i = new Intent(this, KharabaVillageDataScreen.class);
                i.putExtra("village_code", this.villageCode);
                i.putExtra("village_name_send", this.villageName);
                this.startActivity(i);
            } else if (appName.equalsIgnoreCase("animal")) {
                i = new Intent(this, AssignedAnimalListScreen.class);
                i.putExtra("village_code", this.villageCode);
                i.putExtra("village_name_send", this.villageName);
                this.startActivity(i);
            } else if (appName.equalsIgnoreCase("human")) {
                i = new Intent(this, AssignedHumanListScreen.class);
                i.putExtra("village_code", this.villageCode);
                i.putExtra("village_name_send", this.villageName);
                this.startActivity(i);
            } else if (appName.equalsIgnoreCase("house")) {
                i = new Intent(this, HouseAssignedListScreen.class);
                i.putExtra("village_code", this.villageCode);
                i.putExtra("village_name_send", this.villageName);
                this.startActivity(i);
            } else if (appName.equalsIgnoreCase("commercial")) {
                // commercial records use the animal list screen
                i = new Intent(this, AssignedAnimalListScreen.class);
                i.putExtra("village_code", this.villageCode);
                i.putExtra("village_name_send", this.villageName);
                this.startActivity(i);
            }


        }
    }


    private void logout(View view) {
        // All logout work is delegated; this screen does nothing else after the call.
        PreferenceHelper.logout(this);
    }
}
