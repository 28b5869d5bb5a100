/*
 * Collects nine child views of a FrameLayout-rooted layout into final fields that callers read
 * directly: two TextViews, four image views, a ShimmerFrameLayoutX, a nested FrameLayout and an
 * AIPhotoStarView. Either inflate overload builds the tree from
 * R.layout.item_ai_combined_image_view_type and passes it to bind. bind fills the fields one id at
 * a time and builds the instance only when none is missing; otherwise it throws and names the
 * missing id.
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
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.AIPhotoStarView;
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX;

public final class ItemAiCombinedImageViewTypeBinding implements ViewBinding {
  /**
   * bind does not look this view up by id; it stores the view it was given after casting it to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView ads;

  @NonNull
  public final AppCompatImageView ivISVideo;

  /**
   * The lookup result is assigned to an ImageFilterView local, so a child with id ivPreView of any
   * other class makes bind throw ClassCastException on that assignment.
   */
  @NonNull
  public final ImageFilterView ivPreView;

  @NonNull
  public final AppCompatImageView ivStartMark;

  @NonNull
  public final AppCompatImageView ivVipMark;

  @NonNull
  public final TextView markTv;

  @NonNull
  public final ShimmerFrameLayoutX sflLoad;

  @NonNull
  public final FrameLayout startLayout;

  @NonNull
  public final AIPhotoStarView startView;

  private ItemAiCombinedImageViewTypeBinding(@NonNull FrameLayout rootView, @NonNull TextView ads,
      @NonNull AppCompatImageView ivISVideo, @NonNull ImageFilterView ivPreView,
      @NonNull AppCompatImageView ivStartMark, @NonNull AppCompatImageView ivVipMark,
      @NonNull TextView markTv, @NonNull ShimmerFrameLayoutX sflLoad,
      @NonNull FrameLayout startLayout, @NonNull AIPhotoStarView startView) {
    this.rootView = rootView;
    this.ads = ads;
    this.ivISVideo = ivISVideo;
    this.ivPreView = ivPreView;
    this.ivStartMark = ivStartMark;
    this.ivVipMark = ivVipMark;
    this.markTv = markTv;
    this.sflLoad = sflLoad;
    this.startLayout = startLayout;
    this.startView = startView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiCombinedImageViewTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view unattached; the root has no layout params from a
    // container until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiCombinedImageViewTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false still gives the root layout params from
    // parent; the manual addView below then needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_ai_combined_image_view_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiCombinedImageViewTypeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Nine checks run in field order and only the first missing id is reported, so with both ads
    // and start_view absent the message names ads.
    missingId: {
      id = R.id.ads;
      TextView ads = ViewBindings.findChildViewById(rootView, id);
      if (ads == null) {
        break missingId;
      }

      id = R.id.ivISVideo;
      AppCompatImageView ivISVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivISVideo == null) {
        break missingId;
      }

      id = R.id.ivPreView;
      ImageFilterView ivPreView = ViewBindings.findChildViewById(rootView, id);
      if (ivPreView == null) {
        break missingId;
      }

      id = R.id.iv_start_mark;
      AppCompatImageView ivStartMark = ViewBindings.findChildViewById(rootView, id);
      if (ivStartMark == null) {
        break missingId;
      }

      id = R.id.ivVipMark;
      AppCompatImageView ivVipMark = ViewBindings.findChildViewById(rootView, id);
      if (ivVipMark == null) {
        break missingId;
      }

      id = R.id.markTv;
      TextView markTv = ViewBindings.findChildViewById(rootView, id);
      if (markTv == null) {
        break missingId;
      }

      id = R.id.sflLoad;
      ShimmerFrameLayoutX sflLoad = ViewBindings.findChildViewById(rootView, id);
      if (sflLoad == null) {
        break missingId;
      }

      id = R.id.start_layout;
      FrameLayout startLayout = ViewBindings.findChildViewById(rootView, id);
      if (startLayout == null) {
        break missingId;
      }

      id = R.id.start_view;
      AIPhotoStarView startView = ViewBindings.findChildViewById(rootView, id);
      if (startView == null) {
        break missingId;
      }

      return new ItemAiCombinedImageViewTypeBinding((FrameLayout) rootView, ads, ivISVideo,
          ivPreView, ivStartMark, ivVipMark, markTv, sflLoad, startLayout, startView);
    }
    // getResourceName returns the full package:type/entry form, so a missing ivVipMark yields a
    // message ending in ":id/ivVipMark".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
