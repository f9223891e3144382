/*
 * Gives typed access to the legend screen's single RecyclerView, whose root is a ConstraintLayout.
 * Both inflate overloads funnel into bind, which throws a NullPointerException naming the id if
 * the list is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;

import androidx.viewbinding.ViewBindings;

public final class LegendBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView legendRecyclerView;

  private LegendBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView legendRecyclerView) {
    this.rootView = rootView;
    this.legendRecyclerView = legendRecyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LegendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates activity_legend_screen with attach set to false so the returned view is the layout
    // root that bind expects; addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_legend_screen, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.legendRecyclerView;
      RecyclerView legendRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (legendRecyclerView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new LegendBinding((ConstraintLayout) rootView, legendRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
