/*
 * Runnable that ServerDataCallback posts to the UI thread after writing crop master data to the
 * database; it shows a toast using the callback's screen as context.
 */
package com.dornelix.gfasal.agriculture_module.common_screen;

import android.widget.Toast;

class OfflineLoadedToast implements Runnable {
    final ServerDataCallback callback;

    OfflineLoadedToast(ServerDataCallback callback){

        this.callback = callback;

    }

    @Override
    public void run() {
        Toast.makeText(callback.screen, "Offline Data Loading Successfully", Toast.LENGTH_SHORT).show();
    }
}
