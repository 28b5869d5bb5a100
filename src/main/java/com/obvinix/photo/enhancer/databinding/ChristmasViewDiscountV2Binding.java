/*
 * Gives typed access to the root of christmas_view_discount_v2 and to seven children located by
 * id, ending with tvPlanPrice. inflate builds the view tree from the layout and passes it to bind,
 * and bind can also take a root inflated by other code. Lookups run in a fixed order; the first
 * one that finds nothing stops the sequence and raises an exception naming that id, so a returned
 * binding always has every field set.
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

public final class ChristmasViewDiscountV2Binding implements ViewBinding {
  /**
   * Same instance as flContainer: bind passes the cast root into both constructor slots.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView bigGiftBox;

  /**
   * Taken from the root by cast, not from a child lookup, so it exists only when the layout's top
   * element is a FrameLayout.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final AppCompatImageView ivCloseDialog;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView offSymbol;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvOff;

  @NonNull
  public final TextView tvPlanPrice;

  private ChristmasViewDiscountV2Binding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView bigGiftBox, @NonNull FrameLayout flContainer,
      @NonNull AppCompatImageView ivCloseDialog, @NonNull LinearLayout llContent,
      @NonNull TextView offSymbol, @NonNull TextView tvBuy, @NonNull TextView tvOff,
      @NonNull TextView tvPlanPrice) {
    this.rootView = rootView;
    this.bigGiftBox = bigGiftBox;
    this.flContainer = flContainer;
    this.ivCloseDialog = ivCloseDialog;
    this.llContent = llContent;
    this.offSymbol = offSymbol;
    this.tvBuy = tvBuy;
    this.tvOff = tvOff;
    this.tvPlanPrice = tvPlanPrice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChristmasViewDiscountV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, giving a detached root without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChristmasViewDiscountV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, so attaching happens only through the addView call
    // below. That call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.christmas_view_discount_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChristmasViewDiscountV2Binding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Before each search the id is recorded, so when a search returns null the break lands after
    // the return with the right id in hand. For instance, a missing llContent produces an
    // exception naming llContent, and the four lookups after it are never made.
    missingId: {
      id = R.id.bigGiftBox;
      AppCompatImageView bigGiftBox = ViewBindings.findChildViewById(rootView, id);
      if (bigGiftBox == null) {
        break missingId;
      }

      // A cast of the root itself: a root of any other class throws ClassCastException here
      // instead of reaching the missing-view path.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.iv_close_dialog;
      AppCompatImageView ivCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseDialog == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.offSymbol;
      TextView offSymbol = ViewBindings.findChildViewById(rootView, id);
      if (offSymbol == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_off;
      TextView tvOff = ViewBindings.findChildViewById(rootView, id);
      if (tvOff == null) {
        break missingId;
      }

      id = R.id.tvPlanPrice;
      // The last check; only after it passes is the binding constructed.
      TextView tvPlanPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanPrice == null) {
        break missingId;
      }

      return new ChristmasViewDiscountV2Binding((FrameLayout) rootView, bigGiftBox, flContainer,
          ivCloseDialog, llContent, offSymbol, tvBuy, tvOff, tvPlanPrice);
    }
    // Resolves the failing numeric id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
