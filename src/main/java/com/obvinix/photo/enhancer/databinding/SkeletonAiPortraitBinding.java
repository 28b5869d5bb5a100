/*
 * Wraps the skeleton_ai_portrait layout, whose root is a ShimmerFrameLayoutX. That root is exposed
 * twice, through getRoot and as sflFW, and both refer to the same object. inflate loads the layout
 * detached, optionally adds it to a parent, and passes it to bind, which rejects null and casts.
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

public final class SkeletonAiPortraitBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayoutX rootView;

  /**
   * Not found by id: bind assigns the root view here, so changing the shimmer through this field
   * changes the root itself.
   */
  @NonNull
  public final ShimmerFrameLayoutX sflFW;

  private SkeletonAiPortraitBinding(@NonNull ShimmerFrameLayoutX rootView,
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
  public static SkeletonAiPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkeletonAiPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the shimmer root. A parent passed with
    // attachToParent true must be non-null for addView.
    View root = inflater.inflate(R.layout.skeleton_ai_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkeletonAiPortraitBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ShimmerFrameLayoutX throws ClassCastException here, before any binding
    // is built.
    ShimmerFrameLayoutX sflFW = (ShimmerFrameLayoutX) rootView;

    return new SkeletonAiPortraitBinding((ShimmerFrameLayoutX) rootView, sflFW);
  }
}
