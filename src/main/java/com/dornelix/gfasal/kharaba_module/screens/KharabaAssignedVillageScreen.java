/*
 * Lets an officer pick one of the villages stored under patwari_village_list and open
 * KharabaVillageDataScreen for it. setupViews parses the stored JSON and wires three click
 * handlers. A tap on the name text opens a searchable picker, whose choice fills the selected name
 * and code fields. The proceed button reads those fields, and the logout card hands off to
 * PreferenceHelper.
 */
package com.dornelix.gfasal.kharaba_module.screens;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornelix.gfasal.R;

import java.util.ArrayList;
import java.util.List;

import listdialog.SearchableListDialog;
import app.network2.PreferenceHelper;
import villagemodels.VillageItem;

public class KharabaAssignedVillageScreen extends AppCompatActivity {

    CardView logoutCard;
    Button selectVillageButton;
    TextView villageNameText;
    /**
     * All start empty, and the proceed check reads empty name and code as no village picked yet.
     */
    String selectedVillageName = "", selectedVillageCode = "", pendingVillageName = "";

    private void setupViews() {
        Gson gson = new Gson();
        logoutCard = findViewById(R.id.patwari_logout_card);
        villageNameText = findViewById(R.id.spinner_village_name);
        selectVillageButton = findViewById(R.id.select_village_btn);
        // Gson turns the JSON text stored under patwari_village_list into VillageItem objects.
        // KharabaLoginScreen opens this screen when that key is set.
        ArrayList<VillageItem> villageItems = gson.fromJson(PreferenceHelper.getValue(KharabaAssignedVillageScreen.this, "patwari_village_list"), new TypeToken<List<VillageItem>>() {
        }.getType());
        // villageNames is built in the same order as villageItems, so a position reported by the
        // picker indexes both lists.
        ArrayList<String> villageNames = new ArrayList<>();
        for (int i = 0; i < villageItems.size(); i++) {
            villageNames.add(villageItems.get(i).getName());
        }
        villageNameText.setOnClickListener(view -> showVillagePicker(villageNames, villageItems, view));
        selectVillageButton.setOnClickListener(view -> onProceedClick(view));
        logoutCard.setOnClickListener(view -> onLogoutClick(view));
    }

    /**
     * selPos is used directly as an index into villageItems, so it must be a position in the
     * unfiltered villageNames list passed to the dialog.
     */
    private void onVillagePicked(ArrayList<VillageItem> villageItems, String selName, int selPos) {
        villageNameText.setText(selName);
        Log.d("TAG", "initViews: " + selPos);
        Log.d("TAG", "initViews: " + villageItems.get(selPos).getCode());
        selectedVillageName = villageItems.get(selPos).getName();
        selectedVillageCode = villageItems.get(selPos).getCode();
        Log.d("TAG", "initViews: " + villageItems.get(selPos).getCode());

    }

    private void showVillagePicker(ArrayList<String> villageNames, ArrayList<VillageItem> villageItems, View v) {
        SearchableListDialog villagePicker = new SearchableListDialog(this, villageNames, "गांव का नाम चुनें");
        villagePicker.setListener((selName, selPos) -> onVillagePicked(villageItems, selName, selPos));
        villagePicker.show();

    }

    private void onProceedClick(View v) {
        // The toast appears only when both fields are empty. A pick always sets both from the same
        // item.
        if (selectedVillageName.isEmpty() && selectedVillageCode.isEmpty()) {
            Toast.makeText(this, "सबसे पहले गांव का नाम सेलेक्ट करें", Toast.LENGTH_SHORT).show();

        } else {
            // These two extra keys, village_code and village_name_send, carry the selection to
            // KharabaVillageDataScreen, so renaming one here means renaming it where it is read.
            Intent villageData = new Intent(KharabaAssignedVillageScreen.this, KharabaVillageDataScreen.class);
            villageData.putExtra("village_code", selectedVillageCode);
            villageData.putExtra("village_name_send", selectedVillageName);
            startActivity(villageData);
        }


    }


    private void onLogoutClick(View v) {
        // Logout is left entirely to PreferenceHelper.logout, and this screen does not finish
        // itself here.
        PreferenceHelper.logout(KharabaAssignedVillageScreen.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assigned_village_list);
        // setupViews must follow setContentView, because its findViewById calls need the inflated
        // layout.
        setupViews();
    }


}
