/*
 * Checks that the survey form's instruction button opens a screen whose WebView loads the
 * instruction PDF through an embedded document-viewer URL, with JavaScript on. The path runs from
 * the map to a parcel tap, then the data button, the form and the viewer. TestSupport.next takes
 * each screen from the one before it.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.pdf_view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.map_screen.MainMapScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.map_screen.MapSteps;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.survey_form.CollectInformationScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PdfViewScreenTest {
    @Test
    public void theSurveyFormsInstructionsOpenInTheDocumentViewer() {
        MainMapScreen map = MapSteps.openMap();
        // Selects the free parcel and waits for its selection label, so the data button acts on a
        // chosen parcel.
        TestSupport.tap(map, MapSteps.FREE_PARCEL);
        TestSupport.shows(map, "12//2 Selected");
        map.findViewById(R.id.fab_data_button).performClick();
        CollectInformationScreen form = TestSupport.next(map, CollectInformationScreen.class);
        form.findViewById(R.id.viewInstruction).performClick();
        WebView viewer = TestSupport.next(form, PdfViewScreen.class).findViewById(R.id.webView);
        // The viewer URL carries the PDF's address as its url query parameter. The shadow reports
        // the URL that loadUrl last received.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://survey-portal.example/API_gfasal_v1.0/image/nirdesh.pdf",
                shadowOf(viewer).getLastLoadedUrl());
        assertEquals(true, viewer.getSettings().getJavaScriptEnabled());
    }
}
