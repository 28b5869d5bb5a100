/*
 * Holds typed references to the views of a discount dialog: a background image, a close icon,
 * coupon and gift images, a buy label, an off label drawn by NoPaddingTextView, and a quote label.
 * inflate creates the layout and passes its root to bind. bind finds the seven required children
 * by id in field order and throws naming the first one absent. The private constructor only stores
 * the references, so bind is the only way to obtain an instance.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.NoPaddingTextView;

public final class BlackFridayViewDiscountBinding implements ViewBinding {
  /**
   * Root of the layout, cast to LinearLayout in bind and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView flBg;

  @NonNull
  public final AppCompatImageView ivCloseDialog;

  @NonNull
  public final AppCompatImageView ivCoupons;

  @NonNull
  public final AppCompatImageView ivGift;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final NoPaddingTextView tvOff;

  @NonNull
  public final TextView tvQuote;

  private BlackFridayViewDiscountBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView flBg, @NonNull AppCompatImageView ivCloseDialog,
      @NonNull AppCompatImageView ivCoupons, @NonNull AppCompatImageView ivGift,
      @NonNull TextView tvBuy, @NonNull NoPaddingTextView tvOff, @NonNull TextView tvQuote) {
    this.rootView = rootView;
    this.flBg = flBg;
    this.ivCloseDialog = ivCloseDialog;
    this.ivCoupons = ivCoupons;
    this.ivGift = ivGift;
    this.tvBuy = tvBuy;
    this.tvOff = tvOff;
    this.tvQuote = tvQuote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlackFridayViewDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout attributes are not resolved and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlackFridayViewDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build layout parameters during inflation; the root
    // is attached separately below. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.black_friday_view_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlackFridayViewDiscountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each null lookup breaks to the code after the block with id still set to that view, so the
    // exception always names the first view not found in this order.
    missingId: {
      id = R.id.flBg;
      AppCompatImageView flBg = ViewBindings.findChildViewById(rootView, id);
      if (flBg == null) {
        break missingId;
      }

      id = R.id.iv_close_dialog;
      AppCompatImageView ivCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseDialog == null) {
        break missingId;
      }

      id = R.id.ivCoupons;
      AppCompatImageView ivCoupons = ViewBindings.findChildViewById(rootView, id);
      if (ivCoupons == null) {
        break missingId;
      }

      id = R.id.ivGift;
      AppCompatImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.tvBuy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tvOff;
      // The lookup's generic result is cast to NoPaddingTextView on assignment. A view with this
      // id of a different class fails with ClassCastException rather than the missing-view
      // message.
      NoPaddingTextView tvOff = ViewBindings.findChildViewById(rootView, id);
      if (tvOff == null) {
        break missingId;
      }

      id = R.id.tvQuote;
      TextView tvQuote = ViewBindings.findChildViewById(rootView, id);
      if (tvQuote == null) {
        break missingId;
      }

      // The root cast needs the layout's root to be a LinearLayout, and it is checked only after
      // all seven lookups pass.
      return new BlackFridayViewDiscountBinding((LinearLayout) rootView, flBg, ivCloseDialog,
          ivCoupons, ivGift, tvBuy, tvOff, tvQuote);
    }
    // The id is turned back into its resource name so the message identifies which required view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
