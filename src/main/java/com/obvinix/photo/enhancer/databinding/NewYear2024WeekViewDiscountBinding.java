/*
 * Binds new_year_2024_week_view_discount, a FrameLayout root with images, a close button and price
 * texts, into a typed holder. The root also serves as flContainer, so only seven children are
 * looked up by ID, and the first one missing aborts bind with its resource name. inflate creates
 * the view and then hands it to the same bind used for existing views.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class NewYear2024WeekViewDiscountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cake;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final AppCompatImageView ivCloseDialog;

  @NonNull
  public final TextView offSymbol;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvOff;

  @NonNull
  public final TextView tvPlanPrice;

  private NewYear2024WeekViewDiscountBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView cake, @NonNull FrameLayout content, @NonNull FrameLayout flContainer,
      @NonNull AppCompatImageView ivCloseDialog, @NonNull TextView offSymbol,
      @NonNull TextView tvBuy, @NonNull TextView tvOff, @NonNull TextView tvPlanPrice) {
    this.rootView = rootView;
    this.cake = cake;
    this.content = content;
    this.flContainer = flContainer;
    this.ivCloseDialog = ivCloseDialog;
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
  public static NewYear2024WeekViewDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewYear2024WeekViewDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the root, not the parent, comes back. When attachToParent is true the
    // view is added by hand, so a null parent fails at addView.
    View root = inflater.inflate(R.layout.new_year_2024_week_view_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewYear2024WeekViewDiscountBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out and is reported by its ID.
    int id;
    // If cake is missing, the block exits at once with id set to cake, and content and the rest
    // are never searched.
    missingId: {
      id = R.id.cake;
      ImageView cake = ViewBindings.findChildViewById(rootView, id);
      if (cake == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // flContainer is not searched for by ID: it is the root cast to FrameLayout, so it and
      // getRoot return the same view. A root of another type throws ClassCastException here, after
      // cake and content have been checked and before iv_close_dialog is.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.iv_close_dialog;
      AppCompatImageView ivCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseDialog == null) {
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
      TextView tvPlanPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanPrice == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once inside flContainer, and both refer to
      // the same object.
      return new NewYear2024WeekViewDiscountBinding((FrameLayout) rootView, cake, content,
          flContainer, ivCloseDialog, offSymbol, tvBuy, tvOff, tvPlanPrice);
    }
    // Only the break paths arrive here, with id naming the lookup that returned null, such as
    // tv_buy when that TextView is absent.
    String missingId1 = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
  }
}
