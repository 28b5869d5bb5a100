/*
 * Binds the dialog_scale_tips layout to a holder with a libpag PAGView and a tips TextView under a
 * ConstraintLayout root. Inflation leaves the root unattached and optionally adds it to a parent,
 * then bind looks up pag_anim and tv_tips in that order. If either is missing, bind throws a
 * NullPointerException whose message names the first absent ID.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

import org.libpag.PAGView;

public final class DialogScaleTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PAGView pagAnim;

  @NonNull
  public final TextView tvTips;

  private DialogScaleTipsBinding(@NonNull ConstraintLayout rootView, @NonNull PAGView pagAnim,
      @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.pagAnim = pagAnim;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScaleTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScaleTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root itself. When attachToParent is
    // true, the addView call below attaches it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_scale_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScaleTipsBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.pag_anim;
      // The view type comes from the assignment target, so a view with this ID that is not a
      // PAGView causes a ClassCastException rather than a null result.
      PAGView pagAnim = ViewBindings.findChildViewById(rootView, id);
      if (pagAnim == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout to match getRoot's return type; any other root type
      // throws a ClassCastException here.
      return new DialogScaleTipsBinding((ConstraintLayout) rootView, pagAnim, tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
