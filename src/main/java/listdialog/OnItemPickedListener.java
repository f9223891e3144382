/*
 * Callback that receives the tapped row's text and the index the dialog resolves for it in its
 * full item list.
 */
package listdialog;

public interface OnItemPickedListener {
	public void onItemPicked(String item, int pos);
}
