/*
 * Gives typed access to the views of the default_week_view_discount layout under a FrameLayout
 * root. Both inflate overloads create the tree and pass it to bind. bind checks the eight child
 * IDs in order and builds the instance only when all are found, so every field holds a view. Code
 * that already holds an inflated tree can call bind directly.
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
import com.obvinix.photo.enhancer.common.widget.NoPaddingTextView;

public final class DefaultWeekViewDiscountBinding implements ViewBinding {
  /**
   * Root of the tree. flContainer refers to this same object, because bind takes both from the
   * view it is given.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView bg;

  @NonNull
  public final AppCompatImageView bigGiftBox;

  @NonNull
  public final TextView discountCountdown;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final AppCompatImageView ivCloseDialog;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final NoPaddingTextView tvOff;

  /**
   * Declared as NoPaddingTextView, like tvOff. If tv_off_sub in the layout is some other view
   * class, the assignment in bind throws ClassCastException instead of returning null.
   */
  @NonNull
  public final NoPaddingTextView tvOffSub;

  @NonNull
  public final TextView tvPlanPrice;

  private DefaultWeekViewDiscountBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView bg, @NonNull AppCompatImageView bigGiftBox,
      @NonNull TextView discountCountdown, @NonNull FrameLayout flContainer,
      @NonNull AppCompatImageView ivCloseDialog, @NonNull TextView tvBuy,
      @NonNull NoPaddingTextView tvOff, @NonNull NoPaddingTextView tvOffSub,
      @NonNull TextView tvPlanPrice) {
    this.rootView = rootView;
    this.bg = bg;
    this.bigGiftBox = bigGiftBox;
    this.discountCountdown = discountCountdown;
    this.flContainer = flContainer;
    this.ivCloseDialog = ivCloseDialog;
    this.tvBuy = tvBuy;
    this.tvOff = tvOff;
    this.tvOffSub = tvOffSub;
    this.tvPlanPrice = tvPlanPrice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultWeekViewDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no LayoutParams from its layout_ attributes, so the caller
    // must supply them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultWeekViewDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here. Attaching is done below, so bind receives the layout root
    // rather than the parent that inflate would otherwise return.
    View root = inflater.inflate(R.layout.default_week_view_discount, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultWeekViewDiscountBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.bg;
      AppCompatImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.bigGiftBox;
      AppCompatImageView bigGiftBox = ViewBindings.findChildViewById(rootView, id);
      if (bigGiftBox == null) {
        break missingId;
      }

      id = R.id.discountCountdown;
      TextView discountCountdown = ViewBindings.findChildViewById(rootView, id);
      if (discountCountdown == null) {
        break missingId;
      }

      // No lookup is needed for the container because it is the root itself. A root of another
      // type throws ClassCastException here, after bg, bigGiftBox and discountCountdown were
      // found.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.iv_close_dialog;
      AppCompatImageView ivCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseDialog == null) {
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

      id = R.id.tv_off_sub;
      NoPaddingTextView tvOffSub = ViewBindings.findChildViewById(rootView, id);
      if (tvOffSub == null) {
        break missingId;
      }

      id = R.id.tv_plan_price;
      TextView tvPlanPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanPrice == null) {
        break missingId;
      }

      return new DefaultWeekViewDiscountBinding((FrameLayout) rootView, bg, bigGiftBox,
          discountCountdown, flContainer, ivCloseDialog, tvBuy, tvOff, tvOffSub, tvPlanPrice);
    }
    // id keeps the ID that failed. For example, a layout lacking tv_off_sub stops after tv_off,
    // never checks tv_plan_price, and reports a name of the form package:id/tv_off_sub.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
