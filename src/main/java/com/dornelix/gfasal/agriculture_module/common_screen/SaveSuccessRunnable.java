/*
 * Posted to the UI thread once the Room insert finishes; it confirms the save and reloads offline
 * points so the new records appear as pins.
 */
package com.dornelix.gfasal.agriculture_module.common_screen;

import android.widget.Toast;

class SaveSuccessRunnable implements Runnable {
    final AgriCultureMapScreen screen;
    SaveSuccessRunnable(AgriCultureMapScreen screen){
        this.screen = screen;
    }

    @Override
    public void run() {
        Toast.makeText(screen, "Data saved successfully", Toast.LENGTH_SHORT).show();
        screen.refreshOfflinePoints();
    }
}
