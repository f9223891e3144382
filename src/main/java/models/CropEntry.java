package models;

import android.graphics.Bitmap;

/**
 * One crop row of the survey form.
 */
public class CropEntry {
    private final String category;
    private final String name;
    private final String kanal;
    private final String marla;
    private final Bitmap image;
    private final String imagePath;
    private final byte[] imageBytes;
    private final String predictedClass;
    private final String confidence;

    public CropEntry(String category, String name, String kanal, String marla, Bitmap image,
                     String imagePath, byte[] imageBytes, String predictedClass, String confidence) {
        this.category = category;
        this.name = name;
        this.kanal = kanal;
        this.marla = marla;
        this.image = image;
        this.imagePath = imagePath;
        this.imageBytes = imageBytes;
        this.predictedClass = predictedClass;
        this.confidence = confidence;
    }

    /** Crop category (type). */
    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getKanal() {
        return kanal;
    }

    public String getMarla() {
        return marla;
    }

    /** The crop photo, or the camera placeholder until one is taken. */
    public Bitmap getImage() {
        return image;
    }

    /** Path of the crop photo; empty until one is taken. */
    public String getImagePath() {
        return imagePath;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    /** Crop class predicted by the analysis service. */
    public String getPredictedClass() {
        return predictedClass;
    }

    /** Confidence of that prediction. */
    public String getConfidence() {
        return confidence;
    }
}
