/*
 * Holds typed references to the views of the view_discount_suspension_window layout: a FrameLayout
 * root with a DiscountClockView, a close ImageView and a TextView. Callers either use an inflate
 * overload, which inflates the layout and ends in bind, or call bind directly on a view tree they
 * already have. bind looks up each child by id in a fixed order and throws on the first one that
 * is absent, so a constructed binding has every field set.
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
import com.obvinix.photo.enhancer.common.widget.DiscountClockView;

public final class ViewDiscountSuspensionWindowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DiscountClockView cvDiscountClock;

  /**
   * Same object as rootView. bind casts the root itself instead of looking up a child, so
   * getRoot() and flContainer return one view.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivCloseSuspensionWindows;

  @NonNull
  public final TextView tvOff;

  private ViewDiscountSuspensionWindowBinding(@NonNull FrameLayout rootView,
      @NonNull DiscountClockView cvDiscountClock, @NonNull FrameLayout flContainer,
      @NonNull ImageView ivCloseSuspensionWindows, @NonNull TextView tvOff) {
    this.rootView = rootView;
    this.cvDiscountClock = cvDiscountClock;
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
  public static ViewDiscountSuspensionWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDiscountSuspensionWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params. Attaching
    // is done by hand below, which means parent must be non-null when attachToParent is true, or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.view_discount_suspension_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDiscountSuspensionWindowBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the missing view. The
    // order cv_discount_clock, iv_close_suspension_windows, tv_off decides which view is reported
    // when several are absent.
    missingId: {
      id = R.id.cv_discount_clock;
      DiscountClockView cvDiscountClock = (DiscountClockView) ViewBindings.findChildViewById(rootView, id);
      if (cvDiscountClock == null) {
        break missingId;
      }

      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.iv_close_suspension_windows;
      ImageView ivCloseSuspensionWindows = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCloseSuspensionWindows == null) {
        break missingId;
      }

      id = R.id.tv_off;
      TextView tvOff = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOff == null) {
        break missingId;
      }

      return new ViewDiscountSuspensionWindowBinding((FrameLayout) rootView, cvDiscountClock,
          flContainer, ivCloseSuspensionWindows, tvOff);
    }
    // For example, if only tv_off is absent, id still holds R.id.tv_off and the message ends with
    // that id's resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
