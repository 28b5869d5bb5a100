/*
 * Binds the def_lifetime_view_discount_suspension_window layout: the root FrameLayout plus two
 * children found by id. Either inflate overload inflates the layout and then calls bind, which
 * checks the children in order and throws, naming the first absent id, before any binding is
 * built.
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

public final class DefLifetimeViewDiscountSuspensionWindowBinding implements ViewBinding {
  /**
   * Shares its object with flContainer; bind passes the same cast root for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivCloseSuspensionWindows;

  @NonNull
  public final TextView tvOff;

  private DefLifetimeViewDiscountSuspensionWindowBinding(@NonNull FrameLayout rootView,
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
  public static DefLifetimeViewDiscountSuspensionWindowBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Produces a detached root, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefLifetimeViewDiscountSuspensionWindowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params; addView below does the attaching and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.def_lifetime_view_discount_suspension_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefLifetimeViewDiscountSuspensionWindowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The cast runs before any id lookup, so a root that is not a FrameLayout throws
      // ClassCastException before either child is checked.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.iv_close_suspension_windows;
      // Declared as ImageView, so the found view must be an ImageView or a subclass or this
      // assignment throws ClassCastException.
      ImageView ivCloseSuspensionWindows = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseSuspensionWindows == null) {
        break missingId;
      }

      // Reached only if the close view was found; if tv_off is then missing, id already holds
      // tv_off when the break reaches the throw.
      id = R.id.tv_off;
      TextView tvOff = ViewBindings.findChildViewById(rootView, id);
      if (tvOff == null) {
        break missingId;
      }

      return new DefLifetimeViewDiscountSuspensionWindowBinding((FrameLayout) rootView, flContainer,
          ivCloseSuspensionWindows, tvOff);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
