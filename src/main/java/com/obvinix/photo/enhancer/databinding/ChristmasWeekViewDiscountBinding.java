/*
 * Wraps the inflated christmas_week_view_discount layout and exposes its root plus nine child
 * views resolved by id, including discountCountdown and tvPlanPrice. The two inflate overloads
 * inflate the layout and defer to bind, which also accepts a root inflated by other code. bind
 * walks the required ids in a fixed order and returns a binding only if all nine are found; the
 * first failure aborts with an exception naming that id. Every field is final and set once in the
 * private constructor, which only bind calls.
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

public final class ChristmasWeekViewDiscountBinding implements ViewBinding {
  /**
   * The same object as flContainer, because bind supplies the cast root for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView bg;

  @NonNull
  public final AppCompatImageView bigGiftBox;

  @NonNull
  public final TextView discountCountdown;

  /**
   * Bound to the root itself, not a descendant, so the layout's top-level element has to be a
   * FrameLayout.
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

  /**
   * Typed as NoPaddingTextView, so bind requires the tv_off view to be that class or a subclass.
   */
  @NonNull
  public final NoPaddingTextView tvOff;

  @NonNull
  public final TextView tvPlanPrice;

  private ChristmasWeekViewDiscountBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView bg, @NonNull AppCompatImageView bigGiftBox,
      @NonNull TextView discountCountdown, @NonNull FrameLayout flContainer,
      @NonNull AppCompatImageView ivCloseDialog, @NonNull LinearLayout llDiscount,
      @NonNull LinearLayout llInfo, @NonNull TextView tvBuy, @NonNull NoPaddingTextView tvOff,
      @NonNull TextView tvPlanPrice) {
    this.rootView = rootView;
    this.bg = bg;
    this.bigGiftBox = bigGiftBox;
    this.discountCountdown = discountCountdown;
    this.flContainer = flContainer;
    this.ivCloseDialog = ivCloseDialog;
    this.llDiscount = llDiscount;
    this.llInfo = llInfo;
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
  public static ChristmasWeekViewDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so no container layout params are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChristmasWeekViewDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true the code attaches the root
    // with addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.christmas_week_view_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChristmasWeekViewDiscountBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The id is set ahead of each lookup, and a null result breaks out to the throw below with
    // that id. For example, if discountCountdown is absent the exception names it, and the cast
    // and the six lookups after it never run, even though bg and bigGiftBox were already found.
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

      // This cast sits between lookups, so a root that is not a FrameLayout throws
      // ClassCastException only after bg, bigGiftBox and discountCountdown have all been found.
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
      // The lookup's type comes from this declaration; a tv_off view of another class fails here
      // with ClassCastException rather than returning null.
      NoPaddingTextView tvOff = ViewBindings.findChildViewById(rootView, id);
      if (tvOff == null) {
        break missingId;
      }

      id = R.id.tvPlanPrice;
      TextView tvPlanPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanPrice == null) {
        break missingId;
      }

      return new ChristmasWeekViewDiscountBinding((FrameLayout) rootView, bg, bigGiftBox,
          discountCountdown, flContainer, ivCloseDialog, llDiscount, llInfo, tvBuy, tvOff,
          tvPlanPrice);
    }
    // getResourceName converts the stored id into its full name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
