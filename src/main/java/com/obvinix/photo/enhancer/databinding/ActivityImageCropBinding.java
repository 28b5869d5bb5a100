/*
 * Binds the crop screen layout to typed view references. inflate expands the layout and passes its
 * root to bind, which looks up each required child by ID in a fixed order and throws, naming the
 * first one it cannot find. Two children, pageModeTitle and rbHVSelect, are included layouts, so
 * bind wraps each in its own binding object instead of keeping the raw view.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.dalnonia.imagecrop.PCrop;

public final class ActivityImageCropBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts the passed view to LinearLayout, so
   * the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PCrop PCrop;

  @NonNull
  public final FrameLayout bottomModeBar;

  @NonNull
  public final AppCompatImageView ivNo;

  @NonNull
  public final AppCompatImageView ivYes;

  @NonNull
  public final LinearLayout llBar;

  @NonNull
  public final LinearLayout llImageOperation;

  @NonNull
  public final TextView pageModeBtn;

  /**
   * Binding for the included title bar; its inner views are reached through this object rather
   * than through the raw View found by ID.
   */
  @NonNull
  public final ViewCropTitleBarBinding pageModeTitle;

  @NonNull
  public final IncImageCropHvSelectBinding rbHVSelect;

  @NonNull
  public final ImageView redo;

  @NonNull
  public final LinearLayout sizeGroup;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument is null.
   */
  private ActivityImageCropBinding(@NonNull LinearLayout rootView, @NonNull PCrop PCrop,
      @NonNull FrameLayout bottomModeBar, @NonNull AppCompatImageView ivNo,
      @NonNull AppCompatImageView ivYes, @NonNull LinearLayout llBar,
      @NonNull LinearLayout llImageOperation, @NonNull TextView pageModeBtn,
      @NonNull ViewCropTitleBarBinding pageModeTitle, @NonNull IncImageCropHvSelectBinding rbHVSelect,
      @NonNull ImageView redo, @NonNull LinearLayout sizeGroup) {
    this.rootView = rootView;
    this.PCrop = PCrop;
    this.bottomModeBar = bottomModeBar;
    this.ivNo = ivNo;
    this.ivYes = ivYes;
    this.llBar = llBar;
    this.llImageOperation = llImageOperation;
    this.pageModeBtn = pageModeBtn;
    this.pageModeTitle = pageModeTitle;
    this.rbHVSelect = rbHVSelect;
    this.redo = redo;
    this.sizeGroup = sizeGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent while inflating resolves the XML layout params for that parent, and attaching
   * by hand afterwards makes the inflater return the new root rather than parent; a true
   * attachToParent needs a non-null parent.
   */
  @NonNull
  public static ActivityImageCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_image_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageCropBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID here before searching, so after an early exit from the labeled
    // block, id still names the view that was missing.
    int id;
    missingId: {
      id = R.id.PCrop;
      // findChildViewById searches the root's descendants; a null result breaks out of the block
      // and skips all later lookups.
      PCrop PCrop = ViewBindings.findChildViewById(rootView, id);
      if (PCrop == null) {
        break missingId;
      }

      id = R.id.bottomModeBar;
      FrameLayout bottomModeBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomModeBar == null) {
        break missingId;
      }

      id = R.id.iv_no;
      AppCompatImageView ivNo = ViewBindings.findChildViewById(rootView, id);
      if (ivNo == null) {
        break missingId;
      }

      id = R.id.iv_yes;
      AppCompatImageView ivYes = ViewBindings.findChildViewById(rootView, id);
      if (ivYes == null) {
        break missingId;
      }

      id = R.id.llBar;
      LinearLayout llBar = ViewBindings.findChildViewById(rootView, id);
      if (llBar == null) {
        break missingId;
      }

      id = R.id.llImageOperation;
      LinearLayout llImageOperation = ViewBindings.findChildViewById(rootView, id);
      if (llImageOperation == null) {
        break missingId;
      }

      id = R.id.pageModeBtn;
      TextView pageModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (pageModeBtn == null) {
        break missingId;
      }

      id = R.id.pageModeTitle;
      View pageModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageModeTitle == null) {
        break missingId;
      }
      // The included layout's root is found as a plain View and handed to that layout's own bind,
      // which gives typed access to the views inside it.
      ViewCropTitleBarBinding binding_pageModeTitle = ViewCropTitleBarBinding.bind(pageModeTitle);

      id = R.id.rbHVSelect;
      View rbHVSelect = ViewBindings.findChildViewById(rootView, id);
      if (rbHVSelect == null) {
        break missingId;
      }
      IncImageCropHvSelectBinding binding_rbHVSelect = IncImageCropHvSelectBinding.bind(rbHVSelect);

      id = R.id.redo;
      ImageView redo = ViewBindings.findChildViewById(rootView, id);
      if (redo == null) {
        break missingId;
      }

      id = R.id.sizeGroup;
      LinearLayout sizeGroup = ViewBindings.findChildViewById(rootView, id);
      if (sizeGroup == null) {
        break missingId;
      }

      return new ActivityImageCropBinding((LinearLayout) rootView, PCrop, bottomModeBar, ivNo,
          ivYes, llBar, llImageOperation, pageModeBtn, binding_pageModeTitle, binding_rbHVSelect,
          redo, sizeGroup);
    }
    // Reached only through a break; for example, if every lookup through llBar succeeds but
    // llImageOperation is absent, id is R.id.llImageOperation and the message carries its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
