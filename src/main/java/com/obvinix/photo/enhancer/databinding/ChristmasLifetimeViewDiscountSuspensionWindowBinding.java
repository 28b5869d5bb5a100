/*
 * Holds typed references to the views of a floating lifetime discount window: its container, a
 * close icon and an off label. Either inflate overload creates the layout and sends its root to
 * bind. bind treats the root itself as the container and finds the close icon and off label by id,
 * throwing with the name of the first one missing. The constructor is private and only stores
 * these references.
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

public final class ChristmasLifetimeViewDiscountSuspensionWindowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the root view itself, so it and getRoot return the same FrameLayout.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivCloseSuspensionWindows;

  @NonNull
  public final TextView tvOff;

  private ChristmasLifetimeViewDiscountSuspensionWindowBinding(@NonNull FrameLayout rootView,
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
  public static ChristmasLifetimeViewDiscountSuspensionWindowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChristmasLifetimeViewDiscountSuspensionWindowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the parent only shapes layout parameters; attaching happens
    // below, and passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.christmas_lifetime_view_discount_suspension_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChristmasLifetimeViewDiscountSuspensionWindowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The cast runs first, so a layout whose root is not a FrameLayout throws ClassCastException
      // before either child is looked up.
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

      return new ChristmasLifetimeViewDiscountSuspensionWindowBinding((FrameLayout) rootView,
          flContainer, ivCloseSuspensionWindows, tvOff);
    }
    // Reached only by a break; getResourceName turns the failing id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
