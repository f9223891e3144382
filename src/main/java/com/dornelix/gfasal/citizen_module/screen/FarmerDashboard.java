/*
 * Landing screen for a logged-in farmer. It shows the stored mobile number, name and district from
 * preferences, and offers three cards that open map point selection, the registered crop list and
 * the manual guide. CitizenPhoneNumberScreen sends users here when the farmer_login preference is
 * set, and the logout icon hands off to PreferenceHelper.logout.
 */
package com.dornelix.gfasal.citizen_module.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dornelix.gfasal.R;

import app.network2.PreferenceHelper;

public class FarmerDashboard extends AppCompatActivity {
    CardView newRegisterCard, checkRecordCard, howToRegisterCard;
    TextView farmerNameText, farmerMobileText, farmerDistrictText;
    ImageView logoutButton;

    private void initViews(){
        newRegisterCard = findViewById(R.id.new_register);
        checkRecordCard = findViewById(R.id.check_all_record);
        howToRegisterCard = findViewById(R.id.how_to_register);
        farmerNameText = findViewById(R.id.farmer_name);
        farmerMobileText = findViewById(R.id.farmer_mobile_no);
        farmerDistrictText = findViewById(R.id.farmer_district_name);
        logoutButton = findViewById(R.id.logout_button);
        // Each label is Hindi text followed by the stored value; if getString returns null, Java
        // concatenation prints the text "null".
        farmerMobileText.setText("मोबाइल नंबर - "+ PreferenceHelper.getString(FarmerDashboard.this,"farmer_number"));
        farmerNameText.setText("किसान का नाम - "+PreferenceHelper.getString(FarmerDashboard.this,"login_farmer_name"));
        farmerDistrictText.setText("जिले का नाम - "+PreferenceHelper.getString(FarmerDashboard.this,"farmer_district_name"));
      
        newRegisterCard.setOnClickListener(this::openMapPointSelection);
        checkRecordCard.setOnClickListener(this::openCropList);
        howToRegisterCard.setOnClickListener(this::openManualGuide);
        // All logout work is done inside PreferenceHelper.logout; this activity does not call
        // finish itself.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.logout(FarmerDashboard.this);
            }
        });
    }

    /**
     * Each opener starts a new screen on top of the dashboard without finishing it, so Back
     * returns here.
     */
    private void openMapPointSelection(View view){
        startActivity(new Intent(FarmerDashboard.this, MapPointSelectionScreen.class));

    }
    
    private void openCropList(View view){
        startActivity(new Intent(FarmerDashboard.this, CitizenRegisteredCropListScreen.class));

    }
    private void openManualGuide(View view){
        startActivity(new Intent(FarmerDashboard.this, FarmerManualGuideScreen.class));

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmer_dashboard);
        initViews();

    }
}
