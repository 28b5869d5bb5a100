/*
 * Holds typed references to the views of a small floating discount window: its container, a close
 * icon and an off label. inflate creates the layout and passes its root to bind. bind uses the
 * root itself as the container and looks up the other two views by id, throwing with the name of
 * the first one missing.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class BlackFridayViewDiscountSuspensionWindowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, because bind casts the root instead of searching for a child.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivCloseSuspensionWindows;

  @NonNull
  public final TextView tvOff;

  private BlackFridayViewDiscountSuspensionWindowBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull ImageView ivCloseSuspensionWindows,
      @NonNull TextView tvOff) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.ivCloseSuspensionWindows = ivCloseSuspensionWindows;
    this.tvOff = tvOff;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlackFridayViewDiscountSuspensionWindowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlackFridayViewDiscountSuspensionWindowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the root is attached below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.black_friday_view_discount_suspension_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlackFridayViewDiscountSuspensionWindowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException rather than the missing-view message.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.iv_close_suspension_windows;
      ImageView ivCloseSuspensionWindows = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseSuspensionWindows == null) {
        break missingId;
      }

      id = R.id.tv_off;
      TextView tvOff = ViewBindings.findChildViewById(rootView, id);
      if (tvOff == null) {
        break missingId;
      }

      return new BlackFridayViewDiscountSuspensionWindowBinding((FrameLayout) rootView, flContainer,
          ivCloseSuspensionWindows, tvOff);
    }
    // Runs only after a break, with id set to whichever of the two lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
