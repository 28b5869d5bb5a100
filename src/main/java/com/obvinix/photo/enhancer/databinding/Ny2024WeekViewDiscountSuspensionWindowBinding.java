/*
 * Binds the ny2024_week_view_discount_suspension_window layout, a FrameLayout root with a close
 * ImageView and a tv_off TextView, into a typed holder. The root itself doubles as flContainer, so
 * bind searches for just two children and throws with the resource name of whichever is missing
 * first. Both inflate overloads end in bind.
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

public final class Ny2024WeekViewDiscountSuspensionWindowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivCloseSuspensionWindows;

  @NonNull
  public final TextView tvOff;

  private Ny2024WeekViewDiscountSuspensionWindowBinding(@NonNull FrameLayout rootView,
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
  public static Ny2024WeekViewDiscountSuspensionWindowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Ny2024WeekViewDiscountSuspensionWindowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the window's own root; a true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.ny2024_week_view_discount_suspension_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Ny2024WeekViewDiscountSuspensionWindowBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out and is reported by its ID.
    int id;
    missingId: {
      // flContainer is the root itself, not a child found by ID. A non-FrameLayout root throws
      // ClassCastException before id is ever assigned, so no missing-view message is built in that
      // case.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.iv_close_suspension_windows;
      ImageView ivCloseSuspensionWindows = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseSuspensionWindows == null) {
        break missingId;
      }

      // Checked only after the close button is found; if both are missing, the message names
      // iv_close_suspension_windows.
      id = R.id.tv_off;
      TextView tvOff = ViewBindings.findChildViewById(rootView, id);
      if (tvOff == null) {
        break missingId;
      }

      return new Ny2024WeekViewDiscountSuspensionWindowBinding((FrameLayout) rootView, flContainer,
          ivCloseSuspensionWindows, tvOff);
    }
    // Reached after a null lookup; getResourceName turns the stored id into a readable name for
    // the exception text.
    String missingId1 = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
  }
}
