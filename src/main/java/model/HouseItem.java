/*
 * Holds one record as five text values, set in the constructor and read through getters.
 */
package model;

/**
 * One house-damage record of a village: owner, category, cause, date and count.
 */
public class HouseItem {
    /**
     * The count is text as well, kept exactly as passed, e.g. "1" in the human-loss list's sample
     * records.
     */
    private String name, category, reason, date, count;

    public HouseItem(String name, String category, String reason, String date, String count) {
        this.name = name;
        this.category = category;
        this.reason = reason;
        this.date = date;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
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
}
