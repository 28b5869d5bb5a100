/*
 * Wraps the pop_nav_aivideo_dance layout, whose FrameLayout root has no child views bound by id,
 * so the binding keeps only that root. inflate loads the layout, optionally adds it to a parent,
 * and then hands it to bind.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvinix.photo.enhancer.R;

public final class PopNavAivideoDanceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private PopNavAivideoDanceBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopNavAivideoDanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopNavAivideoDanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root and not the parent. Adding
    // it to the parent happens separately below.
    View root = inflater.inflate(R.layout.pop_nav_aivideo_dance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopNavAivideoDanceBinding bind(@NonNull View rootView) {
    // Null is rejected with a NullPointerException named rootView, and a root that is not a
    // FrameLayout fails with ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PopNavAivideoDanceBinding((FrameLayout) rootView);
  }
}
