/*
 * Keeps tick state in the SpinnerItem objects themselves, so the dialog's list, its search filter
 * and the spinner's one-line text all read isSelected from the same items. performClick builds a
 * fresh dialog on each tap. filter rebuilds shownItems and the list adapter together, so a tapped
 * row position maps back to its item. showSelection redraws the spinner text. The dialog lists
 * only what setItems last passed; before that, items is empty and so is the dialog.
 */
package com.dornelix.gfasal.library_module;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.dornelix.gfasal.R;

import java.util.ArrayList;
import java.util.List;

import spinner.SpinnerItem;
import spinner.SpinnerSelectionListener;

/**
 * A spinner that picks several items. A tap opens a dialog of check boxes, with a search box
 * when search is enabled; OK hands every item, ticked or not, to the listener. The spinner shows
 * the ticked names, or the hint while none is ticked. With a limit set, ticking beyond it is
 * refused and the limit listener is told which item was refused.
 */
public class MultiSpinnerSearch extends AppCompatSpinner {

    public interface LimitExceedListener {
        void onLimitListener(SpinnerItem item);
    }

    /**
     * setItems stores the caller's list as is, and ticks write into its items, so the caller's
     * objects change while the dialog is open.
     */
    private List<SpinnerItem> items = new ArrayList<>();
    /**
     * Holds the subset visible after filtering; its index equals the list row position, which the
     * click handler relies on.
     */
    private final List<SpinnerItem> shownItems = new ArrayList<>();
    private SpinnerSelectionListener listener;
    private LimitExceedListener limitListener;
    /**
     * -1 and 0 both mean no limit, because the click handler applies a limit only when it is above
     * 0.
     */
    private int limit = -1;
    private boolean searchEnabled = true;
    private String hintText = "";
    private String emptyTitle = "";

    public MultiSpinnerSearch(Context context) {
        super(context);
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        // Redraws at once, so a hint set after setItems still shows while nothing is ticked.
        showSelection();
    }

    public void setEmptyTitle(String emptyTitle) {
        this.emptyTitle = emptyTitle;
    }

    public void setLimit(int limit, LimitExceedListener limitListener) {
        this.limit = limit;
        this.limitListener = limitListener;
    }

    public void setItems(List<SpinnerItem> items, SpinnerSelectionListener listener) {
        this.items = items;
        this.listener = listener;
        showSelection();
    }

    private void showSelection() {
        List<String> names = new ArrayList<>();
        for (SpinnerItem item : items) {
            if (item.isSelected()) {
                names.add(item.getName());
            }
        }
        // For example, with items A, B and C where A and C are ticked, the spinner shows "A, C";
        // with none ticked it shows the hint.
        String text = names.isEmpty() ? hintText : String.join(", ", names);
        // A one-row adapter makes the closed spinner show this text as its only entry.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{text}));
    }

    private int selectedCount() {
        int count = 0;
        for (SpinnerItem item : items) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Opens a dialog and returns true without calling the parent method, so the spinner's built-in
     * popup never opens.
     */
    @Override
    public boolean performClick() {
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(context);
        search.setHint(android.R.string.search_go);
        search.setVisibility(searchEnabled ? View.VISIBLE : View.GONE);
        ListView list = new ListView(context);
        list.setId(R.id.multi_spinner_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        TextView empty = new TextView(context);
        empty.setText(emptyTitle);
        empty.setPadding(32, 32, 32, 32);
        content.addView(search);
        content.addView(list);
        content.addView(empty);
        list.setEmptyView(empty);
        // Fills the list before the dialog shows; an empty query matches every item.
        filter(list, "");

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(list, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            SpinnerItem item = shownItems.get(position);
            // Refuses only a new tick, so unticking stays allowed at the limit. For example, with
            // limit 2 and two items ticked, tapping a third unticked item is refused, while
            // tapping a ticked one unticks it.
            if (!item.isSelected() && limit > 0 && selectedCount() >= limit) {
                // In multiple-choice mode the list toggles its own check on a tap before this
                // handler runs, so the row is set back to unticked here.
                list.setItemChecked(position, false);
                if (limitListener != null) {
                    limitListener.onLimitListener(item);
                }
                return;
            }
            // The item's state is flipped first, and the row check is then copied from it, so the
            // two cannot disagree.
            item.setSelected(!item.isSelected());
            list.setItemChecked(position, item.isSelected());
        });

        new AlertDialog.Builder(context)
                .setTitle(hintText)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Only OK redraws the spinner text and notifies the listener. Ticks have
                    // already changed the items, so closing the dialog another way leaves them
                    // changed without that update.
                    showSelection();
                    if (listener != null) {
                        // The whole list is passed, ticked and not, so the listener must check
                        // isSelected itself.
                        listener.onItemsSelected(items);
                    }
                })
                .show();
        return true;
    }

    private void filter(ListView list, String query) {
        shownItems.clear();
        List<String> names = new ArrayList<>();
        for (SpinnerItem item : items) {
            // This is a case-insensitive substring match; for example, the query "AN" keeps a name
            // such as "Mango".
            if (item.getName().toLowerCase().contains(query.toLowerCase())) {
                shownItems.add(item);
                names.add(item.getName());
            }
        }
        // Row positions now point at different items, so the loop below restores each check from
        // its item.
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < shownItems.size(); i++) {
            list.setItemChecked(i, shownItems.get(i).isSelected());
        }
    }
}
