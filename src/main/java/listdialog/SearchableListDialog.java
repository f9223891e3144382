/*
 * Shows an AlertDialog with a heading, a close label, a search box and a list of strings, and
 * reports the row the user taps. Fields set before show() are read when show() builds the dialog,
 * and each call to show() replaces the dialog field with a new dialog. Typing in the search box
 * filters the list through the ArrayAdapter's filter. A tapped row's text is matched back against
 * the unfiltered items list to find its index, which goes to the listener before the dialog is
 * dismissed. The click handler calls the listener directly, so setListener is expected before any
 * row is tapped.
 */
package listdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchableListDialog {

    Activity activity;
    ArrayList<String> items;
    AlertDialog dialog;
    String title;
    OnItemPickedListener listener;
    /**
     * Text put on the close view in show(); it defaults to "Close".
     */
    String closeLabel = "Close";
    /**
     * False by default, so the back key and taps outside do not close the dialog; only the close
     * label or picking a row does.
     */
    boolean cancelable = false;
    boolean autoFocusSearch = false;
    /**
     * Written only by the row click loop and never reset, so a tapped text matching no item
     * reports the previous index, which starts at 0.
     */
    int selectedIndex;
    /**
     * Copied into the dialog window's windowAnimations; 0 until assigned.
     */
    int animationStyle;

    public SearchableListDialog(Activity activity, ArrayList<String> items, String title) {
        this.items = items;
        this.activity = activity;
        this.title = title;
    }

    private boolean isCancelable() {
        return cancelable;
    }

    private boolean isAutoFocusSearch() {
        return autoFocusSearch;
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view, the call throws and the catch absorbs it.
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignore) {

        }
    }

    /**
     * Focus is taken at once, but the show request is posted with a 200 ms delay, so it runs after
     * show() has returned and the dialog is on screen.
     */
    private void showKeyboardFor(final EditText editText) {
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(editText, 0);
            }
        }, 200);
    }

    public void setListener(OnItemPickedListener listener) {
        this.listener = listener;
    }

    /**
     * The keyboard is hidden before dismissing, while the focused view can still supply a window
     * token; the null check makes a call before show() harmless.
     */
    public void dismiss() {
        hideKeyboard();
        if (dialog != null) dialog.dismiss();
    }

    public void show() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the window through setView.
        View convertView = inflater.inflate(DialogLayouts.dialogLayout, null);

        TextView tvClose = (TextView) convertView.findViewById(DialogIds.close);
        TextView heading = (TextView) convertView.findViewById(DialogIds.heading);

        tvClose.setText(closeLabel);
        heading.setText(title);

        final ListView listView = (ListView) convertView.findViewById(DialogIds.list);
        final EditText searchBox = (EditText) convertView.findViewById(DialogIds.search);

        //auto show the keyboard
        if (isAutoFocusSearch()) showKeyboardFor(searchBox);

        // The adapter is built over the items list; filtering changes only what the adapter shows,
        // while the items field stays complete for the index lookup on click.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, DialogLayouts.itemLayout, items);
        listView.setAdapter(adapter);

        builder.setView(convertView);
        // The dialog must exist before its window attributes can be set on the next line.
        this.dialog = builder.create();

        //set animation
        dialog.getWindow().getAttributes().windowAnimations = animationStyle;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position i counts rows in the filtered list, so the row text is read
                // instead. For items [Apple, Banana, Cherry] and search "b", Banana is at i = 0,
                // and the loop finds j = 1.
                TextView textInList = (TextView) view.findViewById(DialogIds.itemText);

                // Comparison ignores case and the loop keeps the last match, so for duplicate
                // entries the highest index is reported.
                for (int j = 0; j < items.size(); j++) {
                    if (textInList.getText().toString().equalsIgnoreCase(items.get(j).toString())) {
                        selectedIndex = j;
                    }
                }

                listener.onItemPicked(textInList.getText().toString(), selectedIndex);
                dismiss();

            }
        });

        //On text in the searchBox changed
        searchBox.addTextChangedListener(new TextWatcher() {
            // Only afterTextChanged acts; the other two watcher methods are required by the
            // interface.
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty search text brings back the full list.
                adapter.getFilter().filter(searchBox.getText().toString());

            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The same flag controls both the back key and touches outside the dialog.
        dialog.setCancelable(isCancelable());
        dialog.setCanceledOnTouchOutside(isCancelable());
        dialog.show();

    }

}
