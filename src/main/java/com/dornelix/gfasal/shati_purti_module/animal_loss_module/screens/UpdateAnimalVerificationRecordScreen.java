/*
 * Opens a screen that only inflates the animal verification update layout; it reads no extras and
 * wires no listeners.
 */
package com.dornelix.gfasal.shati_purti_module.animal_loss_module.screens;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dornelix.gfasal.R;

public class UpdateAnimalVerificationRecordScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_update_animal_verification_record_screen);
    }
}
