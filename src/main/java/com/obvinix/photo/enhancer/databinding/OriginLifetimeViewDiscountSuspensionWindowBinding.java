/*
 * Binds the origin_lifetime_view_discount_suspension_window layout, a FrameLayout root holding one
 * close ImageView, into a typed holder whose flContainer is the root itself. bind makes a single
 * ID lookup and throws with the resource name if it fails; both inflate overloads delegate to it.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class OriginLifetimeViewDiscountSuspensionWindowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivCloseSuspensionWindows;

  private OriginLifetimeViewDiscountSuspensionWindowBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull ImageView ivCloseSuspensionWindows) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.ivCloseSuspensionWindows = ivCloseSuspensionWindows;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OriginLifetimeViewDiscountSuspensionWindowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OriginLifetimeViewDiscountSuspensionWindowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the layout root; the manual addView that follows requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.origin_lifetime_view_discount_suspension_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OriginLifetimeViewDiscountSuspensionWindowBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out and is reported by its ID.
    int id;
    missingId: {
      // The root is reused as flContainer rather than searched for. A root that is not a
      // FrameLayout throws ClassCastException here, before the close button is looked up.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.iv_close_suspension_windows;
      ImageView ivCloseSuspensionWindows = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseSuspensionWindows == null) {
        break missingId;
      }

      return new OriginLifetimeViewDiscountSuspensionWindowBinding((FrameLayout) rootView,
          flContainer, ivCloseSuspensionWindows);
    }
    // Only a missing iv_close_suspension_windows can lead here, since it is the sole lookup, so
    // the message always names that ID.
    String missingId1 = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
  }
}
