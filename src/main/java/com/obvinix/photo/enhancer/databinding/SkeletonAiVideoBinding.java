/*
 * Wraps the skeleton_ai_video layout, whose root is a ShimmerFrameLayoutX. That root is exposed
 * twice, through getRoot and as sflFW, and both refer to the same object. inflate loads the layout
 * without attaching it, adds it to a parent when asked, and passes it to bind, which rejects null
 * and casts.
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

public final class SkeletonAiVideoBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayoutX rootView;

  /**
   * bind assigns the root itself here, with no id lookup, so this field and getRoot return the
   * same view.
   */
  @NonNull
  public final ShimmerFrameLayoutX sflFW;

  private SkeletonAiVideoBinding(@NonNull ShimmerFrameLayoutX rootView,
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
  public static SkeletonAiVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkeletonAiVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept detached so bind sees the layout root and not the parent. The parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.skeleton_ai_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkeletonAiVideoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException if the inflated root is not a ShimmerFrameLayoutX.
    ShimmerFrameLayoutX sflFW = (ShimmerFrameLayoutX) rootView;

    return new SkeletonAiVideoBinding((ShimmerFrameLayoutX) rootView, sflFW);
  }
}
