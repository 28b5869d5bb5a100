/*
 * Turns the fragment_guide_video layout into a typed holder of its FrameLayout root, a PlayerView
 * and an AutoAdjustTextView. Either inflate overload creates the view tree and hands it to bind.
 * bind resolves both children once and fails fast if one is absent. The returned object then
 * exposes those cached references through its final fields and through getRoot.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.AutoAdjustTextView;

public final class FragmentGuideVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PlayerView guideVideoView;

  @NonNull
  public final AutoAdjustTextView tvFunctionText;

  private FragmentGuideVideoBinding(@NonNull FrameLayout rootView,
      @NonNull PlayerView guideVideoView, @NonNull AutoAdjustTextView tvFunctionText) {
    this.rootView = rootView;
    this.guideVideoView = guideVideoView;
    this.tvFunctionText = tvFunctionText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuideVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuideVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is done by hand below. With attachToParent true, a null parent therefore throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_guide_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuideVideoBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.guide_video_view;
      PlayerView guideVideoView = ViewBindings.findChildViewById(rootView, id);
      if (guideVideoView == null) {
        break missingId;
      }

      id = R.id.tv_function_text;
      AutoAdjustTextView tvFunctionText = ViewBindings.findChildViewById(rootView, id);
      if (tvFunctionText == null) {
        break missingId;
      }

      // The cast needs the root passed to bind to be a FrameLayout. Any other root type throws a
      // ClassCastException here, after both lookups have already succeeded.
      return new FragmentGuideVideoBinding((FrameLayout) rootView, guideVideoView, tvFunctionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
