/*
 * Holds typed, final references to the views of one portrait detail item, whose root is a
 * ShimmerFrameLayoutX. Both inflate methods inflate the layout and pass its root to bind, and
 * callers holding an existing root call bind directly. bind resolves every child by ID and builds
 * an instance only when all of them are found. Each holder stays tied to the one view tree it was
 * bound from, since no field can be reassigned.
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

public final class ItemAiPortraitDeatilViewBinding implements ViewBinding {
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
  public final TextView nameTv;

  @NonNull
  public final ShimmerFrameLayoutX sflLoad;

  @NonNull
  public final FrameLayout startLayout;

  @NonNull
  public final AIPhotoStarView startView;

  private ItemAiPortraitDeatilViewBinding(@NonNull ShimmerFrameLayoutX rootView, @NonNull TextView ads,
      @NonNull ImageFilterView ivPreView, @NonNull AppCompatImageView ivStartMark,
      @NonNull AppCompatImageView ivVipMark, @NonNull TextView nameTv,
      @NonNull ShimmerFrameLayoutX sflLoad, @NonNull FrameLayout startLayout,
      @NonNull AIPhotoStarView startView) {
    this.rootView = rootView;
    this.ads = ads;
    this.ivPreView = ivPreView;
    this.ivStartMark = ivStartMark;
    this.ivVipMark = ivVipMark;
    this.nameTv = nameTv;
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
  public static ItemAiPortraitDeatilViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiPortraitDeatilViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it, and attaching happens in
    // the next step; so attachToParent true with a null parent fails with a NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.item_ai_portrait_deatil_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiPortraitDeatilViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the first
    // missing view; the seven lookups run in field order and stop at the first miss.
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

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      // No lookup here: findChildViewById searches only below the root, so sflLoad is the root
      // itself, cast. A root of another type throws ClassCastException here, after the first five
      // lookups have passed.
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

      return new ItemAiPortraitDeatilViewBinding((ShimmerFrameLayoutX) rootView, ads, ivPreView,
          ivStartMark, ivVipMark, nameTv, sflLoad, startLayout, startView);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its resource name,
    // so a missing name_tv view is reported by that name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
