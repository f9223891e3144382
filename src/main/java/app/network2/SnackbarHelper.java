/*
 * show calls Snackbar.make, which finds a parent layout from the given view, then colours the
 * Snackbar's own view and shows it for LENGTH_LONG. Every other method forwards its four arguments
 * unchanged to show, so a change there changes them all.
 */
package app.network2;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a message in a Snackbar on the given view, its background in the given colour resource.
 * Callers use several names; all of them show the same Snackbar.
 */
public class SnackbarHelper {

    public static void show(Activity activity, View view, String message, int colourResId) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        // colourResId must be a colour resource id. ContextCompat.getColor resolves it against the
        // activity and throws Resources.NotFoundException when it is missing. Setting the
        // background replaces the Snackbar's default background.
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, colourResId));
        snackbar.show();
    }

    public static void showSnackbar(Activity activity, View view, String message, int colourResId) {
        show(activity, view, message, colourResId);
    }

    public static void showColoredSnackbar(Activity activity, View view, String message, int colourResId) {
        show(activity, view, message, colourResId);
    }

    public static void showMessage(Activity activity, View view, String message, int colourResId) {
        show(activity, view, message, colourResId);
    }

    public static void showWarning(Activity activity, View view, String message, int colourResId) {
        show(activity, view, message, colourResId);
    }

    public static void showAlert(Activity activity, View view, String message, int colourResId) {
        show(activity, view, message, colourResId);
    }

    public static void showNotice(Activity activity, View view, String message, int colourResId) {
        show(activity, view, message, colourResId);
    }
}
