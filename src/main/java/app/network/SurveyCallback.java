package app.network;

import android.graphics.Bitmap;

/**
 * The row's index arrives as an int; every other text value, including kanal and marla, arrives
 * as a String.
 */
public interface SurveyCallback {
    void saveSurvey(
            int index,
            String category,
            String cropname,
            String kanal,
            String marla,
            String imagePath,
            Bitmap bitmap,
            byte[] imageBytes,
            String predictedClass,
            String confidence
    );
}
