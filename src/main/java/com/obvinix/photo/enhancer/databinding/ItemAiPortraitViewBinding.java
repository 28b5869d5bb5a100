/*
 * Holds typed, final references to the views of one portrait item, whose root is a
 * ShimmerFrameLayoutX and which carries a markTv text. The inflate methods inflate the layout and
 * pass its root to bind, and callers that already hold a root call bind directly. bind finds each
 * child by ID, stops at the first one missing and reports it by resource name.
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

public final class ItemAiPortraitViewBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayoutX rootView;

  @NonNull
  public final TextView ads;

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

  private ItemAiPortraitViewBinding(@NonNull ShimmerFrameLayoutX rootView, @NonNull TextView ads,
      @NonNull ImageFilterView ivPreView, @NonNull AppCompatImageView ivStartMark,
      @NonNull AppCompatImageView ivVipMark, @NonNull TextView markTv,
      @NonNull ShimmerFrameLayoutX sflLoad, @NonNull FrameLayout startLayout,
      @NonNull AIPhotoStarView startView) {
    this.rootView = rootView;
    this.ads = ads;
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
  public ShimmerFrameLayoutX getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiPortraitViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiPortraitViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the parent only supplies layout params, so
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_ai_portrait_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiPortraitViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search so that, after a break, it names the view that was not found;
    // the seven lookups run in field order.
    missingId: {
      id = R.id.ads;
      TextView ads = ViewBindings.findChildViewById(rootView, id);
      if (ads == null) {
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

      // The shimmer field is the root itself, because findChildViewById looks only among
      // descendants. A root of another type throws ClassCastException here, once the five lookups
      // above have passed.
      ShimmerFrameLayoutX sflLoad = (ShimmerFrameLayoutX) rootView;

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

      return new ItemAiPortraitViewBinding((ShimmerFrameLayoutX) rootView, ads, ivPreView,
          ivStartMark, ivVipMark, markTv, sflLoad, startLayout, startView);
    }
    // Only a break reaches this point; the message carries the resource name of the ID left in id,
    // for example markTv when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
