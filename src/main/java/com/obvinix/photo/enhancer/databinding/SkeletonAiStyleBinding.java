/*
 * Wraps the skeleton_ai_style layout, whose root is a ShimmerFrameLayoutX. That root is exposed
 * twice, through getRoot and as sflFW, and both refer to the same object. inflate loads the layout
 * detached, adds it to a parent when asked, and then calls bind, which rejects null and casts.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX;

public final class SkeletonAiStyleBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayoutX rootView;

  /**
   * Set to the root view in bind rather than looked up by id, so it always equals getRoot.
   */
  @NonNull
  public final ShimmerFrameLayoutX sflFW;

  private SkeletonAiStyleBinding(@NonNull ShimmerFrameLayoutX rootView,
      @NonNull ShimmerFrameLayoutX sflFW) {
    this.rootView = rootView;
    this.sflFW = sflFW;
  }

  @Override
  @NonNull
  public ShimmerFrameLayoutX getRoot() {
    return rootView;
  }

  @NonNull
  public static SkeletonAiStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkeletonAiStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching happens below. attachToParent true
    // therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.skeleton_ai_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkeletonAiStyleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This cast throws ClassCastException when the layout root is any other view type.
    ShimmerFrameLayoutX sflFW = (ShimmerFrameLayoutX) rootView;

    return new SkeletonAiStyleBinding((ShimmerFrameLayoutX) rootView, sflFW);
  }
}
