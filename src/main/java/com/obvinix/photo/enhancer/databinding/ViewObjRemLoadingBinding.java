/*
 * Binds the view_obj_rem_loading layout, a ConstraintLayout root with one ViewAnimator child, so
 * callers reach the animator through viewAnim. The inflate overloads inflate the layout and pass
 * the root to bind. bind throws a NullPointerException naming R.id.viewAnim if that child is
 * absent.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ViewObjRemLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewAnimator viewAnim;

  private ViewObjRemLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewAnimator viewAnim) {
    this.rootView = rootView;
    this.viewAnim = viewAnim;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewObjRemLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewObjRemLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The next statement attaches the view when
    // attachToParent is true, and that step requires a non-null parent.
    View root = inflater.inflate(R.layout.view_obj_rem_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewObjRemLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only one id is checked, so on failure the message always names viewAnim.
      id = R.id.viewAnim;
      ViewAnimator viewAnim = ViewBindings.findChildViewById(rootView, id);
      if (viewAnim == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout, the type getRoot
      // promises.
      return new ViewObjRemLoadingBinding((ConstraintLayout) rootView, viewAnim);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
