/*
 * Binds the view_discount layout, which holds a clock view, a close image, a NoPaddingTextView and
 * five TextViews under a FrameLayout root. inflate builds the view tree and calls bind, which
 * finds eight children by ID and takes flContainer to be the root itself. Any missing child stops
 * the lookup with a NullPointerException naming its ID. The private constructor stores the views
 * only after every lookup succeeds, so each public field is non-null for the life of the binding.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.DiscountClockView;
import com.obvinix.photo.enhancer.common.widget.NoPaddingTextView;

public final class ViewDiscountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DiscountClockView cvClock;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final AppCompatImageView ivCloseDialog;

  @NonNull
  public final TextView tvAllQuantity;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final NoPaddingTextView tvOff;

  @NonNull
  public final TextView tvOffTag;

  @NonNull
  public final TextView tvPlanPrice;

  @NonNull
  public final TextView tvRemainingQuantity;

  private ViewDiscountBinding(@NonNull FrameLayout rootView, @NonNull DiscountClockView cvClock,
      @NonNull FrameLayout flContainer, @NonNull AppCompatImageView ivCloseDialog,
      @NonNull TextView tvAllQuantity, @NonNull TextView tvBuy, @NonNull NoPaddingTextView tvOff,
      @NonNull TextView tvOffTag, @NonNull TextView tvPlanPrice,
      @NonNull TextView tvRemainingQuantity) {
    this.rootView = rootView;
    this.cvClock = cvClock;
    this.flContainer = flContainer;
    this.ivCloseDialog = ivCloseDialog;
    this.tvAllQuantity = tvAllQuantity;
    this.tvBuy = tvBuy;
    this.tvOff = tvOff;
    this.tvOffTag = tvOffTag;
    this.tvPlanPrice = tvPlanPrice;
    this.tvRemainingQuantity = tvRemainingQuantity;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached view with no parent, so the root's layout params are not resolved against
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the view; parent only lends layout params. It must be
    // non-null if attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.view_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDiscountBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each step sets id before searching, so a break leaves id on the first missing view. For
    // example, with cv_clock present but iv_close_dialog missing, the message names
    // iv_close_dialog, and the later TextViews are never searched.
    missingId: {
      id = R.id.cv_clock;
      DiscountClockView cvClock = ViewBindings.findChildViewById(rootView, id);
      if (cvClock == null) {
        break missingId;
      }

      // flContainer is not searched for: it is the root, so it and getRoot return the same
      // FrameLayout. If the root is another type, the cast here throws ClassCastException before
      // any further lookup.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.iv_close_dialog;
      AppCompatImageView ivCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseDialog == null) {
        break missingId;
      }

      id = R.id.tv_all_quantity;
      TextView tvAllQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvAllQuantity == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_off;
      NoPaddingTextView tvOff = ViewBindings.findChildViewById(rootView, id);
      if (tvOff == null) {
        break missingId;
      }

      id = R.id.tv_off_tag;
      TextView tvOffTag = ViewBindings.findChildViewById(rootView, id);
      if (tvOffTag == null) {
        break missingId;
      }

      id = R.id.tv_plan_price;
      TextView tvPlanPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanPrice == null) {
        break missingId;
      }

      id = R.id.tv_remaining_quantity;
      TextView tvRemainingQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingQuantity == null) {
        break missingId;
      }

      // The root is cast again here; it is the same object already stored in flContainer.
      return new ViewDiscountBinding((FrameLayout) rootView, cvClock, flContainer, ivCloseDialog,
          tvAllQuantity, tvBuy, tvOff, tvOffTag, tvPlanPrice, tvRemainingQuantity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
