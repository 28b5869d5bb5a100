/*
 * Wraps the view_obje_rem_filter_loading layout, a FrameLayout with no bound children. Besides
 * standalone use, the filter binding creates it by calling bind on the view found under
 * R.id.inc_load.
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

public final class ViewObjeRemFilterLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ViewObjeRemFilterLoadingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewObjeRemFilterLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view, so the caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewObjeRemFilterLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_obje_rem_filter_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewObjeRemFilterLoadingBinding bind(@NonNull View rootView) {
    // No child views are required, so there are two ways to fail: a null root throws here, and a
    // root that is not a FrameLayout throws ClassCastException below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewObjeRemFilterLoadingBinding((FrameLayout) rootView);
  }
}
