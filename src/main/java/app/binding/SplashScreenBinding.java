/*
 * Binds the splash layout: an app name label, splash text, a progress bar, an EasyFlipView and an
 * overlay view. Either inflate overload builds the tree from new_splash_screen and hands it to
 * bind. bind resolves five ids in order and throws on the first absent one, so a returned binding
 * always holds every view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornelix.gfasal.R;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import androidx.viewbinding.ViewBindings;

public final class SplashScreenBinding {
  /**
   * Private root, exposed through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final EasyFlipView easyFlipView;

  @NonNull
  public final ProgressBar splashProgressBar;

  @NonNull
  public final TextView splashText;

  /**
   * Typed only as View, so any widget class under this id is accepted.
   */
  @NonNull
  public final View whiteOverlay;

  private SplashScreenBinding(@NonNull RelativeLayout rootView, @NonNull TextView appName,
      @NonNull EasyFlipView easyFlipView, @NonNull ProgressBar splashProgressBar,
      @NonNull TextView splashText, @NonNull View whiteOverlay) {
    this.rootView = rootView;
    this.appName = appName;
    this.easyFlipView = easyFlipView;
    this.splashProgressBar = splashProgressBar;
    this.splashText = splashText;
    this.whiteOverlay = whiteOverlay;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind receives the layout root; parent must be non-null when
    // attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.new_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashScreenBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves this block with id set to the view that was not found.
    missingId: {
      id = R.id.app_name;
      TextView appName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.easy_flip_view;
      EasyFlipView easyFlipView = (EasyFlipView) ViewBindings.findChildViewById(rootView, id);
      if (easyFlipView == null) {
        break missingId;
      }

      id = R.id.splash_progress_bar;
      ProgressBar splashProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (splashProgressBar == null) {
        break missingId;
      }

      id = R.id.splash_text;
      TextView splashText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (splashText == null) {
        break missingId;
      }

      id = R.id.white_overlay;
      // No cast is applied, so only an absent id can make this lookup fail.
      View whiteOverlay = ViewBindings.findChildViewById(rootView, id);
      if (whiteOverlay == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new SplashScreenBinding((RelativeLayout) rootView, appName, easyFlipView,
          splashProgressBar, splashText, whiteOverlay);
    }
    // Turns the failing id into a readable name, such as one ending in id/white_overlay, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
