/*
 * Binds one restyle function item to typed, final fields: a FrameLayout root holding title, icon,
 * mark, star and compare-photo views plus a shimmer layout. Both inflate methods inflate the
 * layout and hand its root to bind, and bind can also be called on an existing root. bind resolves
 * all twelve children by ID, stops at the first one missing, and throws with that view's resource
 * name. The root is taken by cast, not lookup.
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
import com.obvinix.photo.enhancer.common.widget.AIPhotoStarView;
import com.obvinix.photo.enhancer.common.widget.SdCompareView;
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX;

public final class ItemAiRestyleFunctionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AppCompatImageView ivStartMark;

  @NonNull
  public final TextView markTv;

  @NonNull
  public final SdCompareView photo;

  @NonNull
  public final FrameLayout photoBg;

  /**
   * Unlike layouts whose root is the shimmer view, here the shimmer is a descendant found by its
   * own ID, so it is a separate object from the root.
   */
  @NonNull
  public final ShimmerFrameLayoutX shimmer;

  @NonNull
  public final FrameLayout startLayout;

  @NonNull
  public final AIPhotoStarView startView;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final AppCompatImageView vipIcon;

  private ItemAiRestyleFunctionBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull ImageView icon,
      @NonNull AppCompatImageView ivStartMark, @NonNull TextView markTv,
      @NonNull SdCompareView photo, @NonNull FrameLayout photoBg,
      @NonNull ShimmerFrameLayoutX shimmer, @NonNull FrameLayout startLayout,
      @NonNull AIPhotoStarView startView, @NonNull TextView title,
      @NonNull LinearLayout titleLayout, @NonNull AppCompatImageView vipIcon) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.icon = icon;
    this.ivStartMark = ivStartMark;
    this.markTv = markTv;
    this.photo = photo;
    this.photoBg = photoBg;
    this.shimmer = shimmer;
    this.startLayout = startLayout;
    this.startView = startView;
    this.title = title;
    this.titleLayout = titleLayout;
    this.vipIcon = vipIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiRestyleFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiRestyleFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the parent only supplies layout params, and the
    // attach below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_ai_restyle_function, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiRestyleFunctionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Twelve lookups run in field order; id is set before each, so a break leaves it naming the
    // first view not found, and later views are never searched.
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iv_start_mark;
      AppCompatImageView ivStartMark = ViewBindings.findChildViewById(rootView, id);
      if (ivStartMark == null) {
        break missingId;
      }

      id = R.id.markTv;
      TextView markTv = ViewBindings.findChildViewById(rootView, id);
      if (markTv == null) {
        break missingId;
      }

      id = R.id.photo;
      SdCompareView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.photo_bg;
      FrameLayout photoBg = ViewBindings.findChildViewById(rootView, id);
      if (photoBg == null) {
        break missingId;
      }

      // A missing shimmer stops binding even if every view before it was found.
      id = R.id.shimmer;
      ShimmerFrameLayoutX shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.vip_icon;
      AppCompatImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      // The root is cast here, after all twelve lookups; a root that is not a FrameLayout throws
      // ClassCastException rather than the missing-view NullPointerException.
      return new ItemAiRestyleFunctionBinding((FrameLayout) rootView, contentLayout, icon,
          ivStartMark, markTv, photo, photoBg, shimmer, startLayout, startView, title, titleLayout,
          vipIcon);
    }
    // Reached only by a break; id is the failed lookup's ID and becomes its resource name in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
