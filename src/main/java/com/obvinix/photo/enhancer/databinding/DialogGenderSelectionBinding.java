/*
 * Gives typed access to the FrameLayout root and the three TextViews of the
 * dialog_gender_selection layout, so callers never search the view tree themselves. Both inflate
 * overloads create the hierarchy and pass its root to bind. Code that already has an inflated view
 * calls bind directly. The private constructor is the only way to get an instance, so one exists
 * only when all three children were found.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class DialogGenderSelectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView female;

  @NonNull
  public final TextView male;

  @NonNull
  public final TextView other;

  private DialogGenderSelectionBinding(@NonNull FrameLayout rootView, @NonNull TextView female,
      @NonNull TextView male, @NonNull TextView other) {
    this.rootView = rootView;
    this.female = female;
    this.male = male;
    this.other = other;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGenderSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGenderSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because an attaching inflate returns parent
    // instead of the new root. parent only supplies layout params here, and the root is added by
    // hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_gender_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGenderSelectionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.female;
      TextView female = ViewBindings.findChildViewById(rootView, id);
      if (female == null) {
        break missingId;
      }

      id = R.id.male;
      TextView male = ViewBindings.findChildViewById(rootView, id);
      if (male == null) {
        break missingId;
      }

      id = R.id.other;
      TextView other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      // This line is reached only when all three lookups succeeded; the cast requires the layout's
      // root element to be a FrameLayout.
      return new DialogGenderSelectionBinding((FrameLayout) rootView, female, male, other);
    }
    // Only a break lands here, so id holds the lookup that failed, e.g. R.id.other when female and
    // male were found; getResourceName renders it as package:id/name text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
