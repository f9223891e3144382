/*
 * Immutable holder: the constructor sets all six values once, and they are only read through
 * getters. count is kept as text.
 */
package animalmodels;

/**
 * One animal-loss record of a village: owner, animal, cause, date, number of animals and photo.
 */
public class AnimalRecord {
    private String name, type, reason, date, count, image;

    /**
     * Arguments are stored in this order, with count fifth and image last, so callers must pass
     * them in that order.
     */
    public AnimalRecord(String name, String type, String reason, String date, String count, String image) {
        this.name = name;
        this.type = type;
        this.reason = reason;
        this.date = date;
        this.count = count;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getReason() {
        return reason;
    }

    public String getDate() {
        return date;
    }

    public String getCount() {
        return count;
    }

    public String getImage() {
        return image;
    }
}
