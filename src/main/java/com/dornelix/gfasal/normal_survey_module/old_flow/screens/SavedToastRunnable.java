/*
 * Posted to the UI thread after offline records are inserted; it confirms the save and reloads the
 * map markers from Room.
 */
package com.dornelix.gfasal.normal_survey_module.old_flow.screens;

import android.widget.Toast;

class SavedToastRunnable implements Runnable {
    private final DistrictMapScreenOld screen;

    SavedToastRunnable(DistrictMapScreenOld districtMapScreen) {
        screen = districtMapScreen;
    }

    @Override
    public void run() {
        Toast.makeText(this.screen, "Data saved successfully", Toast.LENGTH_SHORT).show();
        this.screen.refreshOfflinePoints();
    }
}
