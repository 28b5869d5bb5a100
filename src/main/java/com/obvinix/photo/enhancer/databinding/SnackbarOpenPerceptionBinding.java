/*
 * Wraps the snackbar_open_perception layout, whose FrameLayout root has no child views bound by
 * id, so the binding holds only that root. inflate loads the layout, adds it to the parent on
 * request, and passes the root to bind, which rejects null and casts.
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

public final class SnackbarOpenPerceptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private SnackbarOpenPerceptionBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnackbarOpenPerceptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnackbarOpenPerceptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params here. It is attached by addView
    // below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.snackbar_open_perception, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnackbarOpenPerceptionBinding bind(@NonNull View rootView) {
    // Null gives a NullPointerException named rootView, and a root of another view type gives
    // ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SnackbarOpenPerceptionBinding((FrameLayout) rootView);
  }
}
