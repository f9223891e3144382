/*
 * Yes-button listener for saving offline: it saves the selection only while the number of stored
 * offline points is below the limit from preferences.
 */
package com.dornelix.gfasal.normal_survey_module.old_flow.screens;

import android.content.DialogInterface;
import android.widget.Toast;

import app.network2.PreferenceHelper;

class SaveOfflineConfirmListener implements DialogInterface.OnClickListener {
    private final DistrictMapScreenOld screen;

    SaveOfflineConfirmListener(DistrictMapScreenOld districtMapScreen) {
        screen = districtMapScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String max_limit_of_point = PreferenceHelper.getString(this.screen , "offline_point_count_needed");

        // With a limit of 100 and 100 points stored, 100 < 100 fails and only the limit toast
        // shows. A non-numeric preference makes parseInt throw.
        if (screen.offlinePoints.size() < Integer.parseInt(max_limit_of_point)) {

            screen.saveOfflineData();

        } else {
            Toast.makeText(screen, "Offline Storage Limit Reach To Max", Toast.LENGTH_SHORT).show();
        }

    }
}
