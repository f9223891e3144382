package model;

import android.graphics.drawable.Drawable;

/**
 * One step of the farmer guide: a title, a picture and the instruction text.
 */
public class GuideItem {
    private String title;
    private Drawable image;
    private String text;

    public GuideItem(String title, Drawable image, String text) {
        this.title = title;
        this.image = image;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
