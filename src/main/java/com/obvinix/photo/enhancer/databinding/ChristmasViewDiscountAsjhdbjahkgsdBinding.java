/*
 * Wraps an inflated christmas_view_discount_asjhdbjahkgsd layout and holds typed references to its
 * root and the eight child views it looks up. Callers either use one of the two inflate methods,
 * which both end in bind, or pass an already inflated root straight to bind. bind resolves each
 * required child by resource id in a fixed order and builds the object only when every lookup
 * succeeds; otherwise it throws, naming the first missing id. All references are final, so a
 * binding stays tied to the one view tree it was built from.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.NoPaddingTextView;

public final class ChristmasViewDiscountAsjhdbjahkgsdBinding implements ViewBinding {
  /**
   * Same object as flContainer, because bind passes the cast root for both; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView bg;

  @NonNull
  public final AppCompatImageView bigGiftBox;

  /**
   * Not a child view: bind assigns the root itself here, so the layout's top-level element must be
   * a FrameLayout.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final AppCompatImageView ivCloseDialog;

  @NonNull
  public final LinearLayout llDiscount;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final NoPaddingTextView tvOff;

  @NonNull
  public final TextView tvQuote;

  private ChristmasViewDiscountAsjhdbjahkgsdBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView bg, @NonNull AppCompatImageView bigGiftBox,
      @NonNull FrameLayout flContainer, @NonNull AppCompatImageView ivCloseDialog,
      @NonNull LinearLayout llDiscount, @NonNull LinearLayout llInfo, @NonNull TextView tvBuy,
      @NonNull NoPaddingTextView tvOff, @NonNull TextView tvQuote) {
    this.rootView = rootView;
    this.bg = bg;
    this.bigGiftBox = bigGiftBox;
    this.flContainer = flContainer;
    this.ivCloseDialog = ivCloseDialog;
    this.llDiscount = llDiscount;
    this.llInfo = llInfo;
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
  public static ChristmasViewDiscountAsjhdbjahkgsdBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChristmasViewDiscountAsjhdbjahkgsdBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent and attach set to false, the inflater builds the root's layout params
    // from the parent without adding it; the adding happens just below. When attachToParent is
    // true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.christmas_view_discount_asjhdbjahkgsd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChristmasViewDiscountAsjhdbjahkgsdBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each step stores the id before its lookup, so on the first null result the break skips the
    // return and reaches the throw below with that id still set. For example, if tv_buy is absent
    // the message names tv_buy, and the tv_off and tvQuote lookups never run.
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

      // This is a cast, not a lookup, so a root that is not a FrameLayout fails here with
      // ClassCastException rather than with the missing-view exception.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.iv_close_dialog;
      AppCompatImageView ivCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseDialog == null) {
        break missingId;
      }

      id = R.id.llDiscount;
      LinearLayout llDiscount = ViewBindings.findChildViewById(rootView, id);
      if (llDiscount == null) {
        break missingId;
      }

      id = R.id.llInfo;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_off;
      // The lookup's result type follows the variable it is assigned to, so a tv_off view of any
      // other class fails at this assignment with ClassCastException.
      NoPaddingTextView tvOff = ViewBindings.findChildViewById(rootView, id);
      if (tvOff == null) {
        break missingId;
      }

      id = R.id.tvQuote;
      TextView tvQuote = ViewBindings.findChildViewById(rootView, id);
      if (tvQuote == null) {
        break missingId;
      }

      return new ChristmasViewDiscountAsjhdbjahkgsdBinding((FrameLayout) rootView, bg, bigGiftBox,
          flContainer, ivCloseDialog, llDiscount, llInfo, tvBuy, tvOff, tvQuote);
    }
    // Turns the numeric id into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
