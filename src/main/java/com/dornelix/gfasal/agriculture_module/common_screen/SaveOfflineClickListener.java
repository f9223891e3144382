/*
 * Yes-button listener of the save-offline confirmation. It reads the offline point limit from
 * preferences and lets saveOfflineData run only while fewer points than that are stored.
 */
package com.dornelix.gfasal.agriculture_module.common_screen;

import android.content.DialogInterface;
import android.widget.Toast;

import app.network2.PreferenceHelper;

class SaveOfflineClickListener implements DialogInterface.OnClickListener {
    final AgriCultureMapScreen screen;
    SaveOfflineClickListener(AgriCultureMapScreen screen){
        this.screen = screen;
    }
      @Override
    public void onClick(DialogInterface dialog, int which) {
        String offlinePointCount = PreferenceHelper.getPreference(screen, "offline_point_count_needed");
        // offlinePoints reflects the last refresh; with a limit of 20 and 19 stored, saving goes
        // ahead. A non-numeric preference makes parseInt throw.
        if (screen.offlinePoints.size() < Integer.parseInt(offlinePointCount)) {
            screen.saveOfflineData();
        } else {
            Toast.makeText(screen, "Offline Storage Limit Reach To Max", Toast.LENGTH_SHORT).show();
        }
    }

}
