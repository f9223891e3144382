package spinner;

import java.util.List;

/**
 * Told the spinner's items, ticked or not, once the user confirms a choice.
 */
public interface SpinnerSelectionListener {
    void onItemsSelected(List<SpinnerItem> items);
}
