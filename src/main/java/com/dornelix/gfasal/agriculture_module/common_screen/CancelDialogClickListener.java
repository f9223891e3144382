/*
 * Listener for the No button of the save-offline confirmation; it only cancels the dialog, leaving
 * the selection and the form as they are.
 */
package com.dornelix.gfasal.agriculture_module.common_screen;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final AgriCultureMapScreen screen;

    CancelDialogClickListener(AgriCultureMapScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
