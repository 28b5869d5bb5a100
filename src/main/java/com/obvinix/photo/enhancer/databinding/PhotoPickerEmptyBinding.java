/*
 * Wraps the photo_picker_empty layout, whose FrameLayout root has no child views bound by id, so
 * the binding holds only that root. inflate loads the layout and passes its root to bind, which
 * rejects null and casts the view to FrameLayout.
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

public final class PhotoPickerEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private PhotoPickerEmptyBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoPickerEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoPickerEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout root itself comes back. The optional parent
    // only supplies layout params and is attached to separately, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.photo_picker_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoPickerEmptyBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PhotoPickerEmptyBinding((FrameLayout) rootView);
  }
}
