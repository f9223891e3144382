/*
 * Holds the layout resource ids that SearchableListDialog inflates for its window and for each
 * list row.
 */
package listdialog;

import com.dornelix.gfasal.R;

public final class DialogLayouts {
	public static final int dialogLayout = R.layout.dialog_searchable_spinner;
	public static final int itemLayout = R.layout.dialog_searchable_spinner_rowitem;
}
