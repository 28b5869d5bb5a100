/*
 * Wraps the spinner_menu_pop layout. The inflate methods build the view tree from that layout and
 * hand its root to bind, which looks up the five item TextViews and stores them, with the root, in
 * final fields. Callers use the public fields directly, and getRoot returns the FrameLayout that
 * goes into a window or parent. A binding is created only when all five children exist, so none of
 * its fields is null.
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

public final class SpinnerMenuPopBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView spinnerItemTv1;

  @NonNull
  public final TextView spinnerItemTv2;

  @NonNull
  public final TextView spinnerItemTv3;

  @NonNull
  public final TextView spinnerItemTv4;

  @NonNull
  public final TextView spinnerItemTv5;

  private SpinnerMenuPopBinding(@NonNull FrameLayout rootView, @NonNull TextView spinnerItemTv1,
      @NonNull TextView spinnerItemTv2, @NonNull TextView spinnerItemTv3,
      @NonNull TextView spinnerItemTv4, @NonNull TextView spinnerItemTv5) {
    this.rootView = rootView;
    this.spinnerItemTv1 = spinnerItemTv1;
    this.spinnerItemTv2 = spinnerItemTv2;
    this.spinnerItemTv3 = spinnerItemTv3;
    this.spinnerItemTv4 = spinnerItemTv4;
    this.spinnerItemTv5 = spinnerItemTv5;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the result is detached and its layout params are not resolved
   * against any container.
   */
  @NonNull
  public static SpinnerMenuPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerMenuPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view; parent only supplies layout
    // params, and attaching happens below only on request. parent must be non-null when
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.spinner_menu_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerMenuPopBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in order, and the first missing view breaks out of this block with id still set
    // to it; e.g. if tv_1 and tv_2 are found but tv_3 is not, the message ends in
    // "id/spinner_item_tv_3".
    missingId: {
      id = R.id.spinner_item_tv_1;
      TextView spinnerItemTv1 = ViewBindings.findChildViewById(rootView, id);
      if (spinnerItemTv1 == null) {
        break missingId;
      }

      id = R.id.spinner_item_tv_2;
      TextView spinnerItemTv2 = ViewBindings.findChildViewById(rootView, id);
      if (spinnerItemTv2 == null) {
        break missingId;
      }

      id = R.id.spinner_item_tv_3;
      TextView spinnerItemTv3 = ViewBindings.findChildViewById(rootView, id);
      if (spinnerItemTv3 == null) {
        break missingId;
      }

      id = R.id.spinner_item_tv_4;
      TextView spinnerItemTv4 = ViewBindings.findChildViewById(rootView, id);
      if (spinnerItemTv4 == null) {
        break missingId;
      }

      id = R.id.spinner_item_tv_5;
      TextView spinnerItemTv5 = ViewBindings.findChildViewById(rootView, id);
      if (spinnerItemTv5 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new SpinnerMenuPopBinding((FrameLayout) rootView, spinnerItemTv1, spinnerItemTv2,
          spinnerItemTv3, spinnerItemTv4, spinnerItemTv5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
