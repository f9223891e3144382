/*
 * Dialog button listener that cancels the dialog it is attached to; the save-offline confirmation
 * uses it for its No button.
 */
package com.dornelix.gfasal.normal_survey_module.old_flow.screens;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    CancelDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
