/*
 * Shows the catalogue-loaded toast on the UI thread after OfflineDataCallback has written the
 * catalogue to Room, using the callback's screen as context.
 */
package com.dornelix.gfasal.normal_survey_module.old_flow.screens;

import android.widget.Toast;

class OfflineLoadedToastRunnable implements Runnable {
    private final OfflineDataCallback offlineDataCallback;

    OfflineLoadedToastRunnable(OfflineDataCallback offlineDataCallback) {
        this.offlineDataCallback = offlineDataCallback;
    }

    @Override
    public void run() {
        Toast.makeText(this.offlineDataCallback.screen, "Offline Data Loading Successfully", Toast.LENGTH_SHORT).show();
    }
}
