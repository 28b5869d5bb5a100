/*
 * Holds typed references to the views of the origin_perpetual_view_discount layout, whose root is
 * a FrameLayout. inflate builds the view tree from that layout and hands its root to bind. bind
 * looks up three image views and three text views by id in a fixed order, and throws as soon as
 * one is absent, naming that id. The root frame is reachable both through getRoot and as
 * flContainer, and both refer to the same object.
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

public final class OriginPerpetualViewDiscountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView bg;

  @NonNull
  public final AppCompatImageView bigGiftBox;

  @NonNull
  public final TextView discountCountdown;

  /**
   * Not looked up by id: bind stores the cast root view here, so this is the same FrameLayout that
   * getRoot returns.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final AppCompatImageView ivCloseDialog;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvQuote;

  private OriginPerpetualViewDiscountBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView bg, @NonNull AppCompatImageView bigGiftBox,
      @NonNull TextView discountCountdown, @NonNull FrameLayout flContainer,
      @NonNull AppCompatImageView ivCloseDialog, @NonNull TextView tvBuy, @NonNull TextView tvQuote) {
    this.rootView = rootView;
    this.bg = bg;
    this.bigGiftBox = bigGiftBox;
    this.discountCountdown = discountCountdown;
    this.flContainer = flContainer;
    this.ivCloseDialog = ivCloseDialog;
    this.tvBuy = tvBuy;
    this.tvQuote = tvQuote;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OriginPerpetualViewDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OriginPerpetualViewDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attachToRoot stays false so inflate returns the layout's own root rather than the parent.
    // Attaching happens below instead, so when attachToParent is true the parent must not be null.
    View root = inflater.inflate(R.layout.origin_perpetual_view_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OriginPerpetualViewDiscountBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its resource id in id. A null result breaks out of this labeled
    // block with id still naming the first absent view, and the lines after the block report it.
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

      // Cast rather than looked up, so this fails with ClassCastException if the layout's root is
      // not a FrameLayout.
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

      id = R.id.tvQuote;
      TextView tvQuote = ViewBindings.findChildViewById(rootView, id);
      if (tvQuote == null) {
        break missingId;
      }

      return new OriginPerpetualViewDiscountBinding((FrameLayout) rootView, bg, bigGiftBox,
          discountCountdown, flContainer, ivCloseDialog, tvBuy, tvQuote);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // names the missing view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
