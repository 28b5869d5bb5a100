/*
 * Wraps the snackbar_close_perception layout, whose FrameLayout root has no child views bound by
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

public final class SnackbarClosePerceptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private SnackbarClosePerceptionBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnackbarClosePerceptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnackbarClosePerceptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this returns the layout root. The optional parent only sets its
    // layout params until addView attaches it below.
    View root = inflater.inflate(R.layout.snackbar_close_perception, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnackbarClosePerceptionBinding bind(@NonNull View rootView) {
    // An explicit check gives a NullPointerException named rootView. A non-FrameLayout root
    // instead fails with ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SnackbarClosePerceptionBinding((FrameLayout) rootView);
  }
}
