/*
 * Wraps the choose-login-type layout so callers get typed references to its fourteen child views
 * instead of looking each one up by id. Callers either inflate the layout through one of the two
 * inflate overloads, which both end in bind, or pass an already inflated view straight to bind.
 * bind resolves every view once, throws if any is absent, and hands them all to the private
 * constructor. An instance therefore exists only when every view was found, and its final fields
 * stay tied to that one view tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dornelix.gfasal.R;

import androidx.viewbinding.ViewBindings;
import de.hdodenhof.circleimageview.CircleImageView;

public final class ChooseLoginTypeBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView agricultureLoginCard;

  @NonNull
  public final CardView farmerCropRegistration;

  @NonNull
  public final CardView gFasalCardView;

  @NonNull
  public final CircleImageView loginTypeFarmerCard;

  @NonNull
  public final CircleImageView loginTypeOneImage;

  /**
   * Unlike the other login-type images this one is a plain ImageView, so it must not be treated as
   * a CircleImageView.
   */
  @NonNull
  public final ImageView loginTypeOneImageAgri;

  @NonNull
  public final CircleImageView loginTypeTwoImage;

  @NonNull
  public final CardView mareFasalCardView;

  @NonNull
  public final LinearLayout optionCardView;

  /**
   * The field name does not match its layout id, so searching the layout for this name finds
   * nothing; bind shows which id fills it.
   */
  @NonNull
  public final TextView poweredByText;

  @NonNull
  public final ImageView textFive;

  @NonNull
  public final ImageView textOne;

  @NonNull
  public final ImageView textThree;

  @NonNull
  public final ImageView textTwo;

  /**
   * Private so that instances come only from bind, after every view has passed its null check.
   */
  private ChooseLoginTypeBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView agricultureLoginCard, @NonNull CardView farmerCropRegistration,
      @NonNull CardView gFasalCardView, @NonNull CircleImageView loginTypeFarmerCard,
      @NonNull CircleImageView loginTypeOneImage, @NonNull ImageView loginTypeOneImageAgri,
      @NonNull CircleImageView loginTypeTwoImage, @NonNull CardView mareFasalCardView,
      @NonNull LinearLayout optionCardView, @NonNull TextView poweredByText,
      @NonNull ImageView textFive, @NonNull ImageView textOne, @NonNull ImageView textThree,
      @NonNull ImageView textTwo) {
    this.rootView = rootView;
    this.agricultureLoginCard = agricultureLoginCard;
    this.farmerCropRegistration = farmerCropRegistration;
    this.gFasalCardView = gFasalCardView;
    this.loginTypeFarmerCard = loginTypeFarmerCard;
    this.loginTypeOneImage = loginTypeOneImage;
    this.loginTypeOneImageAgri = loginTypeOneImageAgri;
    this.loginTypeTwoImage = loginTypeTwoImage;
    this.mareFasalCardView = mareFasalCardView;
    this.optionCardView = optionCardView;
    this.poweredByText = poweredByText;
    this.textFive = textFive;
    this.textOne = textOne;
    this.textThree = textThree;
    this.textTwo = textTwo;
  }

  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view that bind received, so attaching this one view brings every bound
    // child with it.
    return rootView;
  }

  @NonNull
  public static ChooseLoginTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseLoginTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses false and the view is added by hand afterwards, because inflating with
    // true would return the parent rather than the layout root, and bind needs the root. Passing
    // parent still lets the root's layout params be built for that container.
    View root = inflater.inflate(R.layout.activity_choose_login_type_screen, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id in turn, and treats a null result from ViewBindings.findChildViewById as a missing view. The
   * lookup order decides which id a failure reports.
   */
  @NonNull
  public static ChooseLoginTypeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id that
    // failed, so the code after the block always knows which view was missing; only full success
    // returns from inside.
    missingId: {
      id = R.id.agriculture_login_card;
      // findChildViewById searches only the children below rootView, and a view of the wrong class
      // under this id fails the cast with ClassCastException rather than reaching the missing-view
      // path.
      CardView agricultureLoginCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (agricultureLoginCard == null) {
        break missingId;
      }

      id = R.id.farmer_crop_registration;
      CardView farmerCropRegistration = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (farmerCropRegistration == null) {
        break missingId;
      }

      id = R.id.g_fasal_card_view;
      CardView gFasalCardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (gFasalCardView == null) {
        break missingId;
      }

      id = R.id.login_type_farmer_card;
      CircleImageView loginTypeFarmerCard = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (loginTypeFarmerCard == null) {
        break missingId;
      }

      id = R.id.login_type_one_image;
      CircleImageView loginTypeOneImage = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (loginTypeOneImage == null) {
        break missingId;
      }

      id = R.id.login_type_one_image_agri;
      ImageView loginTypeOneImageAgri = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (loginTypeOneImageAgri == null) {
        break missingId;
      }

      id = R.id.login_type_two_image;
      CircleImageView loginTypeTwoImage = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (loginTypeTwoImage == null) {
        break missingId;
      }

      id = R.id.mare_fasal_card_view;
      CardView mareFasalCardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (mareFasalCardView == null) {
        break missingId;
      }

      id = R.id.option_card_view;
      LinearLayout optionCardView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (optionCardView == null) {
        break missingId;
      }

      id = R.id.power_by_dornelix;
      TextView poweredByText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (poweredByText == null) {
        break missingId;
      }

      id = R.id.text_five;
      ImageView textFive = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (textFive == null) {
        break missingId;
      }

      id = R.id.text_one;
      ImageView textOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.text_three;
      ImageView textThree = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.text_two;
      ImageView textTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here even though every child
      // was found.
      return new ChooseLoginTypeBinding((RelativeLayout) rootView, agricultureLoginCard,
          farmerCropRegistration, gFasalCardView, loginTypeFarmerCard, loginTypeOneImage,
          loginTypeOneImageAgri, loginTypeTwoImage, mareFasalCardView, optionCardView,
          poweredByText, textFive, textOne, textThree, textTwo);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name, for example
    // one ending in id/text_two when the last lookup failed, so the message names the view that is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
