package model;

/**
 * One legend entry of a department: its label, its icon as a Base64 image and a description.
 */
public class LegendItem {
    String label;
    String imageData;
    String description;

    public LegendItem(String label, String imageData, String description) {
        this.label = label;
        this.imageData = imageData;
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public String getImageData() {
        return imageData;
    }

    public String getDescription() {
        return description;
    }
}
