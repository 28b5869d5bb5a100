/*
 * Gives typed access to the views of the default_perpetual_view_discount layout. Both inflate
 * overloads build the tree and pass it to bind. bind finds each required view in a fixed order and
 * only then calls the private constructor, so every instance has all nine references set. Code
 * that already holds an inflated tree can call bind directly. The layout root must be a
 * FrameLayout because bind casts it.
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

public final class DefaultPerpetualViewDiscountBinding implements ViewBinding {
  /**
   * Root of the tree. flContainer holds the same object, since bind assigns both from the root.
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

  @NonNull
  public final TextView tvQuote;

  private DefaultPerpetualViewDiscountBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView bg, @NonNull AppCompatImageView bigGiftBox,
      @NonNull TextView discountCountdown, @NonNull FrameLayout flContainer,
      @NonNull AppCompatImageView ivCloseDialog, @NonNull TextView tvBuy,
      @NonNull NoPaddingTextView tvOff, @NonNull TextView tvQuote) {
    this.rootView = rootView;
    this.bg = bg;
    this.bigGiftBox = bigGiftBox;
    this.discountCountdown = discountCountdown;
    this.flContainer = flContainer;
    this.ivCloseDialog = ivCloseDialog;
    this.tvBuy = tvBuy;
    this.tvOff = tvOff;
    this.tvQuote = tvQuote;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultPerpetualViewDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes build no LayoutParams, so whoever adds this
    // view has to set its size.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultPerpetualViewDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate with attach true would return the parent, but bind needs the layout root, so
    // attaching is left to addView below.
    View root = inflater.inflate(R.layout.default_perpetual_view_discount, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultPerpetualViewDiscountBinding bind(@NonNull View rootView) {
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

      // The container is the root itself, not a child. A root that is not a FrameLayout fails here
      // with ClassCastException, once the first three lookups have passed.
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

      id = R.id.tvQuote;
      TextView tvQuote = ViewBindings.findChildViewById(rootView, id);
      if (tvQuote == null) {
        break missingId;
      }

      return new DefaultPerpetualViewDiscountBinding((FrameLayout) rootView, bg, bigGiftBox,
          discountCountdown, flContainer, ivCloseDialog, tvBuy, tvOff, tvQuote);
    }
    // Only the first missing view is named. If bg through iv_close_dialog are found but tv_buy is
    // absent, id still holds R.id.tv_buy, tv_off and tvQuote are never checked, and
    // getResourceName gives a name of the form package:id/tv_buy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
