/*
 * Inflates activity_kharba_type_selection_screen as its content view; the activity itself attaches
 * no listeners and keeps no state.
 */
package com.dornelix.gfasal.kharaba_module.screens;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dornelix.gfasal.R;

public class KharbaTypeSelectionScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kharba_type_selection_screen);
    }
}
