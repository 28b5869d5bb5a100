/*
 * Holds typed references to the popup_window_temp_recommend layout: a ConstraintLayout root with a
 * Banner, an indicator RecyclerView, a container LinearLayout and five text views. inflate loads
 * the layout detached, optionally adds it to a parent, and passes the root to bind. bind resolves
 * the eight views one by one in a fixed order and stops at the first absent id, throwing an
 * exception that names it. Every field is set only when all eight lookups succeed.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.youth.banner.Banner;

public final class PopupWindowTempRecommendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final LinearLayout llIntroducingContainer;

  @NonNull
  public final RecyclerView rvIndicator;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvGo;

  @NonNull
  public final TextView tvNotify;

  /**
   * Typed as AppCompatTextView, unlike the other text fields, so the view with id tvSkip must be
   * that class or a subclass of it.
   */
  @NonNull
  public final AppCompatTextView tvSkip;

  @NonNull
  public final TextView tvTitle;

  private PopupWindowTempRecommendBinding(@NonNull ConstraintLayout rootView,
      @NonNull Banner banner, @NonNull LinearLayout llIntroducingContainer,
      @NonNull RecyclerView rvIndicator, @NonNull TextView tvDescription, @NonNull TextView tvGo,
      @NonNull TextView tvNotify, @NonNull AppCompatTextView tvSkip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.banner = banner;
    this.llIntroducingContainer = llIntroducingContainer;
    this.rvIndicator = rvIndicator;
    this.tvDescription = tvDescription;
    this.tvGo = tvGo;
    this.tvNotify = tvNotify;
    this.tvSkip = tvSkip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupWindowTempRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowTempRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params. The root is attached separately so bind
    // always gets the layout root, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_window_temp_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWindowTempRecommendBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order from banner to tvTitle. If several views are absent, id is
    // left at the first one in that order, and only that one is reported.
    missingId: {
      id = R.id.banner;
      // findChildViewById returns a generic view type, so a view with this id but a different
      // class fails with ClassCastException at this assignment rather than at the null check.
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.llIntroducingContainer;
      LinearLayout llIntroducingContainer = ViewBindings.findChildViewById(rootView, id);
      if (llIntroducingContainer == null) {
        break missingId;
      }

      // The resource id is rv_indicator while the field is rvIndicator. A rename must change the
      // id here, not just the field.
      id = R.id.rv_indicator;
      RecyclerView rvIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rvIndicator == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvGo;
      TextView tvGo = ViewBindings.findChildViewById(rootView, id);
      if (tvGo == null) {
        break missingId;
      }

      id = R.id.tvNotify;
      TextView tvNotify = ViewBindings.findChildViewById(rootView, id);
      if (tvNotify == null) {
        break missingId;
      }

      // A plain TextView under this id would fail at this assignment, because the declared type is
      // AppCompatTextView.
      id = R.id.tvSkip;
      AppCompatTextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The root is cast without a check, so a root
      // that is not a ConstraintLayout throws ClassCastException here.
      return new PopupWindowTempRecommendBinding((ConstraintLayout) rootView, banner,
          llIntroducingContainer, rvIndicator, tvDescription, tvGo, tvNotify, tvSkip, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
