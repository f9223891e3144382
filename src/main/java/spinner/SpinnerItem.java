package spinner;

/**
 * One choice of a MultiSpinnerSearch: an id, the shown name and whether it is ticked.
 */
public class SpinnerItem {
    private long id;
    private String name;
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
