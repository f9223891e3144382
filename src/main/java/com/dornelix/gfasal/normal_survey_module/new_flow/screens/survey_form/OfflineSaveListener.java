/*
 * Confirms an offline save: the Yes button starts fetchSurveyIdAndSave("offline") only when the
 * selected plot count is below offline_point_count_needed, so with a limit of 5, four plots save
 * and five show a limit toast.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.survey_form;

import android.content.DialogInterface;
import android.widget.Toast;

import app.network2.PreferenceHelper;

class OfflineSaveListener implements DialogInterface.OnClickListener {
    final CollectInformationScreen screen;

    OfflineSaveListener(CollectInformationScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String offlineCount = PreferenceHelper.getString(screen,"offline_point_count_needed");
        if (this.screen.surveyPoints.size() <  Integer.parseInt(offlineCount)) {
            this.screen.fetchSurveyIdAndSave("offline");
        } else {
            Toast.makeText(this.screen, "Offline Storage Limit Reach To Max", Toast.LENGTH_SHORT).show();
        }
    }
}
