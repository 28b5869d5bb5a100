/*
 * Binds the view_save_ai_video_title layout: a FrameLayout root with a back AppCompatImageView and
 * a child, iv_donwload, that is exposed as a nested ViewSaveBtnBinding. inflate builds the view
 * tree and passes its root to bind. bind resolves iv_back, then iv_donwload, then wraps the latter
 * and builds the object. A missing ID ends in a NullPointerException that names it.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ViewSaveAiVideoTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  /**
   * Nested binding around the iv_donwload view; its getRoot returns that view as a TextView.
   */
  @NonNull
  public final ViewSaveBtnBinding ivDonwload;

  private ViewSaveAiVideoTitleBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivBack, @NonNull ViewSaveBtnBinding ivDonwload) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivDonwload = ivDonwload;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSaveAiVideoTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSaveAiVideoTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind receives this layout's root, not parent.
    View root = inflater.inflate(R.layout.view_save_ai_video_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSaveAiVideoTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_donwload;
      // Kept as a plain View because ViewSaveBtnBinding.bind casts it itself. If the view under
      // iv_donwload is not a TextView, that cast throws ClassCastException.
      View ivDonwload = ViewBindings.findChildViewById(rootView, id);
      if (ivDonwload == null) {
        break missingId;
      }
      ViewSaveBtnBinding binding_ivDonwload = ViewSaveBtnBinding.bind(ivDonwload);

      // The root must be a FrameLayout or this cast throws.
      return new ViewSaveAiVideoTitleBinding((FrameLayout) rootView, ivBack, binding_ivDonwload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
