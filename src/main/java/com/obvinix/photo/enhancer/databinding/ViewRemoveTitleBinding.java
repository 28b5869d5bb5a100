/*
 * Binds the view_remove_title layout, whose ConstraintLayout root holds five directly typed child
 * views and one child, finish_btn, that is wrapped in its own ViewNextBtnBinding. inflate builds
 * the tree from the layout and passes its root to bind. bind resolves every ID in a fixed order
 * and throws as soon as one is missing. It calls the private constructor only after all lookups
 * succeed, so every public field of a returned object is non-null.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ViewRemoveTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView antiRevoke;

  @NonNull
  public final AppCompatImageView back;

  /**
   * Holds a nested binding rather than a plain view, so callers reach finish_btn's own children
   * through it.
   */
  @NonNull
  public final ViewNextBtnBinding finishBtn;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final LinearLayout llRevokeGroup;

  @NonNull
  public final AppCompatImageView revoke;

  private ViewRemoveTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView antiRevoke, @NonNull AppCompatImageView back,
      @NonNull ViewNextBtnBinding finishBtn, @NonNull FrameLayout flBack,
      @NonNull LinearLayout llRevokeGroup, @NonNull AppCompatImageView revoke) {
    this.rootView = rootView;
    this.antiRevoke = antiRevoke;
    this.back = back;
    this.finishBtn = finishBtn;
    this.flBack = flBack;
    this.llRevokeGroup = llRevokeGroup;
    this.revoke = revoke;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoveTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoveTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is this layout's root; with attachToRoot true,
    // inflate would return parent instead.
    View root = inflater.inflate(R.layout.view_remove_title, parent, false);
    // A null parent with attachToParent true throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoveTitleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump to the shared error path with id still set to
    // the ID that was not found.
    missingId: {
      id = R.id.anti_revoke;
      AppCompatImageView antiRevoke = ViewBindings.findChildViewById(rootView, id);
      if (antiRevoke == null) {
        break missingId;
      }

      id = R.id.back;
      AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.finish_btn;
      // Looked up as a plain View because it is handed to ViewNextBtnBinding.bind instead of being
      // stored directly.
      View finishBtn = ViewBindings.findChildViewById(rootView, id);
      if (finishBtn == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any failure inside the nested bind surfaces before
      // fl_back, llRevokeGroup or revoke are checked.
      ViewNextBtnBinding binding_finishBtn = ViewNextBtnBinding.bind(finishBtn);

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.llRevokeGroup;
      LinearLayout llRevokeGroup = ViewBindings.findChildViewById(rootView, id);
      if (llRevokeGroup == null) {
        break missingId;
      }

      id = R.id.revoke;
      AppCompatImageView revoke = ViewBindings.findChildViewById(rootView, id);
      if (revoke == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a ConstraintLayout.
      return new ViewRemoveTitleBinding((ConstraintLayout) rootView, antiRevoke, back,
          binding_finishBtn, flBack, llRevokeGroup, revoke);
    }
    // getResourceName maps the failing ID to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
