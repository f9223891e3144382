/*
 * Binds the phone login layout: a mobile number input inside its TextInputLayout, a department
 * spinner, an OTP button, intro text and a progress bar. inflate builds the tree from
 * activity_phone_login and defers to bind, which looks up six ids in order and throws a
 * NullPointerException naming the first one absent. The container field needs no lookup because it
 * is the root view itself, cast to RelativeLayout, so callers reach the root through container.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dornelix.gfasal.R;

import androidx.viewbinding.ViewBindings;

public final class PhoneLoginBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputLayout editTextMobileLayout;

  @NonNull
  public final Button getOtpButton;

  @NonNull
  public final TextView introText;

  @NonNull
  public final ProgressBar loginProgressBar;

  /**
   * Holds the same object as the private rootView, so changes made through either one affect the
   * same view.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextInputEditText phoneNumberBox;

  @NonNull
  public final Spinner spinnerDepartment;

  /**
   * Private so that instances come only from bind once each looked-up view is non-null.
   */
  private PhoneLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputLayout editTextMobileLayout, @NonNull Button getOtpButton,
      @NonNull TextView introText, @NonNull ProgressBar loginProgressBar,
      @NonNull RelativeLayout container, @NonNull TextInputEditText phoneNumberBox,
      @NonNull Spinner spinnerDepartment) {
    this.rootView = rootView;
    this.editTextMobileLayout = editTextMobileLayout;
    this.getOtpButton = getOtpButton;
    this.introText = introText;
    this.loginProgressBar = loginProgressBar;
    this.container = container;
    this.phoneNumberBox = phoneNumberBox;
    this.spinnerDepartment = spinnerDepartment;
  }

  @NonNull
  public static PhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the returned view is the layout root; when asked, it is
    // attached with addView afterwards.
    View root = inflater.inflate(R.layout.activity_phone_login, parent, false);
    // parent must be non-null here, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order decides which id a failure reports: with both the layout and the button
      // absent, the message names edit_text_mobile_layout.
      id = R.id.edit_text_mobile_layout;
      TextInputLayout editTextMobileLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (editTextMobileLayout == null) {
        break missingId;
      }

      id = R.id.get_otp_button;
      Button getOtpButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (getOtpButton == null) {
        break missingId;
      }

      id = R.id.intro_text;
      TextView introText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (introText == null) {
        break missingId;
      }

      id = R.id.login_progress_bar;
      ProgressBar loginProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loginProgressBar == null) {
        break missingId;
      }

      // Taken from the root rather than found by id, so it never leads to the missing-view path;
      // the cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.phone_number_box;
      TextInputEditText phoneNumberBox = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberBox == null) {
        break missingId;
      }

      // This id uses camel case unlike the others, so it must match the layout exactly as written.
      id = R.id.spinnerDepartment;
      Spinner spinnerDepartment = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spinnerDepartment == null) {
        break missingId;
      }

      return new PhoneLoginBinding((RelativeLayout) rootView, editTextMobileLayout, getOtpButton,
          introText, loginProgressBar, container, phoneNumberBox, spinnerDepartment);
    }
    // Converts the failing numeric id into its resource name, such as one ending in
    // id/get_otp_button, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
