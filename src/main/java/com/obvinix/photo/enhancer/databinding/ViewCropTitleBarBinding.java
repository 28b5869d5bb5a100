/*
 * Binds the view_crop_title_bar layout. bind finds the back image and the go-home TextView under a
 * FrameLayout root, and the binding also exposes that root a second time as titleBar. All lookups
 * succeed before the private constructor runs, so no field is null.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ViewCropTitleBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final TextView ivGoHome;

  @NonNull
  public final FrameLayout titleBar;

  private ViewCropTitleBarBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView ivBack,
      @NonNull TextView ivGoHome, @NonNull FrameLayout titleBar) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivGoHome = ivGoHome;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCropTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCropTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.view_crop_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCropTitleBarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // If iv_back is missing, the error names iv_back and iv_go_home is never searched. The binding
    // is built only when both exist.
    missingId: {
      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_go_home;
      TextView ivGoHome = ViewBindings.findChildViewById(rootView, id);
      if (ivGoHome == null) {
        break missingId;
      }

      // titleBar is not looked up: it is the root itself, so titleBar, the root field and getRoot
      // all refer to the same FrameLayout object.
      FrameLayout titleBar = (FrameLayout) rootView;

      // Casting throws ClassCastException if the root is not a FrameLayout.
      return new ViewCropTitleBarBinding((FrameLayout) rootView, ivBack, ivGoHome, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
