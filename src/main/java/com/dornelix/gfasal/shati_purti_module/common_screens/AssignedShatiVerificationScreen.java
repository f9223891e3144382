/*
 * Menu of five loss categories where each card opens the same village picker, tagged with an
 * "app_name" extra. The picker later reads that extra to choose which list screen to open. The
 * five handlers differ only in that string.
 */
package com.dornelix.gfasal.shati_purti_module.common_screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dornelix.gfasal.R;

public class AssignedShatiVerificationScreen extends AppCompatActivity {

    CardView cropCard, animalCard, humanCard, houseCard, commercialCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_assigned_shati_verification_screen);
        this.initViews();
    }

    private void initViews() {
        cropCard = findViewById(R.id.crop_card_view);
        animalCard = findViewById(R.id.animal_card_view);
        humanCard = findViewById(R.id.human_card_view);
        houseCard = findViewById(R.id.house_card_view);
        commercialCard = findViewById(R.id.commercial_card_view);

        // Method references fit OnClickListener's single View parameter; no handler uses the
        // clicked view.
        cropCard.setOnClickListener(this::openCrop);
        animalCard.setOnClickListener(this::openAnimal);
        humanCard.setOnClickListener(this::openHuman);
        houseCard.setOnClickListener(this::openHouse);
        commercialCard.setOnClickListener(this::openCommercial);


    }

    private void openCrop(View v) {
        Intent i = new Intent(this, AssignedShatiVillageListScreen.class);
        // The picker compares this value ignoring case against crop, animal, human, house and
        // commercial. A new category needs a card handler here and a matching branch in the
        // picker, or the picker will open nothing.
        i.putExtra("app_name", "crop");
        this.startActivity(i);
    }

    private void openAnimal(View v) {
        Intent i = new Intent(this, AssignedShatiVillageListScreen.class);
        i.putExtra("app_name", "animal");
        this.startActivity(i);
    }

    private void openHuman(View v) {
        Intent i = new Intent(this, AssignedShatiVillageListScreen.class);
        i.putExtra("app_name", "human");
        this.startActivity(i);
    }

    private void openHouse(View v) {
        Intent i = new Intent(this, AssignedShatiVillageListScreen.class);
        i.putExtra("app_name", "house");
        this.startActivity(i);
    }

    private void openCommercial(View v) {
        Intent i = new Intent(this, AssignedShatiVillageListScreen.class);
        i.putExtra("app_name", "commercial");
        this.startActivity(i);
    }

}
