/*
 * Collects the list dialog's view resource ids as constants, so its code names them in one place.
 */
package listdialog;

import com.dornelix.gfasal.R;

public final class DialogIds {
	public static final int close = R.id.close;
	public static final int heading = R.id.heading;
	public static final int list = R.id.list;
	public static final int search = R.id.search;
	/**
	 * The row layout's own TextView.
	 */
	public static final int itemText = R.id.itemText;
}
