package app.network;

import android.graphics.Bitmap;

/**
 * Season arrives as an int; every other text value, including kanal and marla, arrives as a
 * String.
 */
public interface SurveyCallback {
    void saveSurvey(
            int season,
            String croptype,
            String cropname,
            String kanal,
            String marla,
            String cropVariety,
            Bitmap bitmap,
            byte[] soilImageBytes,
            String modelResponse,
            String modelAccuracy
    );
}
