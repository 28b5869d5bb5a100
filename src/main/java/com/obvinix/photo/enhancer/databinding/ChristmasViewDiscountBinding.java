/*
 * Holds typed references to the root of the christmas_view_discount layout and to seven child
 * views found by id. Both inflate overloads funnel into bind, which can also be called on a root
 * inflated elsewhere. bind checks the children one by one in declaration order and either returns
 * a fully populated binding or throws on the first absent id, so callers never see a partly filled
 * instance.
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

public final class ChristmasViewDiscountBinding implements ViewBinding {
  /**
   * Refers to the same view as flContainer; bind hands the cast root to both parameters.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView bigGiftBox;

  /**
   * Filled from the root itself rather than from a child search, which requires the layout's
   * outermost element to be a FrameLayout.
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
  public final TextView tvQuote;

  private ChristmasViewDiscountBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView bigGiftBox, @NonNull FrameLayout flContainer,
      @NonNull AppCompatImageView ivCloseDialog, @NonNull LinearLayout llContent,
      @NonNull TextView offSymbol, @NonNull TextView tvBuy, @NonNull TextView tvOff,
      @NonNull TextView tvQuote) {
    this.rootView = rootView;
    this.bigGiftBox = bigGiftBox;
    this.flContainer = flContainer;
    this.ivCloseDialog = ivCloseDialog;
    this.llContent = llContent;
    this.offSymbol = offSymbol;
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
  public static ChristmasViewDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflation with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChristmasViewDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to the inflater's caller here: the parent only supplies layout
    // params, and addView below does the attach. A null parent combined with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.christmas_view_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChristmasViewDiscountBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The labeled block lets any failed lookup exit with a single break. Because id is updated
    // just before each search, the code after the block always knows which view was missing; e.g.
    // a layout without offSymbol throws naming offSymbol and skips tv_buy, tv_off and tvQuote.
    missingId: {
      id = R.id.bigGiftBox;
      AppCompatImageView bigGiftBox = ViewBindings.findChildViewById(rootView, id);
      if (bigGiftBox == null) {
        break missingId;
      }

      // A plain cast, so a wrong root type surfaces as ClassCastException, never as the
      // missing-view exception below.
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
      // Declared as TextView, so the found view must be a TextView or subclass or the assignment
      // throws ClassCastException.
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

      id = R.id.tvQuote;
      TextView tvQuote = ViewBindings.findChildViewById(rootView, id);
      if (tvQuote == null) {
        break missingId;
      }

      return new ChristmasViewDiscountBinding((FrameLayout) rootView, bigGiftBox, flContainer,
          ivCloseDialog, llContent, offSymbol, tvBuy, tvOff, tvQuote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
