/*
 * Wraps the view_more_content_coming_soon layout, whose FrameLayout root has no child views bound,
 * so the binding exposes only that root through getRoot.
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

public final class ViewMoreContentComingSoonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ViewMoreContentComingSoonBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMoreContentComingSoonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMoreContentComingSoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent by hand after inflation, so calling with attachToParent true and
    // a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.view_more_content_coming_soon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMoreContentComingSoonBinding bind(@NonNull View rootView) {
    // There are no children to resolve, so this explicit null check stands in for the per-child
    // lookups used by other bindings. A root that is not a FrameLayout still fails on the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewMoreContentComingSoonBinding((FrameLayout) rootView);
  }
}
