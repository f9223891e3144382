/*
 * Shows a fixed PDF in a WebView by loading it through an online document viewer that takes the
 * PDF address as its url parameter.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.pdf_view;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornelix.gfasal.R;

public class PdfViewScreen extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view_screen);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        String viewerUrl = "https://docs.google.com/gview?embedded=true&url=";
        String pdfUrl =  "https://survey-portal.example/API_gfasal_v1.0/image/nirdesh.pdf";

        // The viewer address ends in "url=", so joining the two strings gives the viewer page for
        // this PDF.
        webView.loadUrl(viewerUrl+pdfUrl);
    }
}
