/*
 * Gives typed access to seven children of a FrameLayout-rooted layout: a LinearLayout, an
 * ImageView, a RoundCornerImageView, a FrameLayout, a ShimmerFrameLayoutX, a TextView and an
 * AppCompatImageView. The inflate overloads create the tree from R.layout.item_ai_photo_function
 * and pass it to bind. bind resolves every child by id and only then calls the private
 * constructor, so each public field is set once and stays final.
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
import com.obvinix.photo.enhancer.common.widget.RoundCornerImageView;
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX;

public final class ItemAiPhotoFunctionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RoundCornerImageView photo;

  @NonNull
  public final FrameLayout photoBg;

  @NonNull
  public final ShimmerFrameLayoutX shimmer;

  @NonNull
  public final TextView title;

  @NonNull
  public final AppCompatImageView vipIcon;

  /**
   * Private, so instances come only through bind, which has already checked every argument for
   * null.
   */
  private ItemAiPhotoFunctionBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull ImageView icon,
      @NonNull RoundCornerImageView photo, @NonNull FrameLayout photoBg,
      @NonNull ShimmerFrameLayoutX shimmer, @NonNull TextView title,
      @NonNull AppCompatImageView vipIcon) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.icon = icon;
    this.photo = photo;
    this.photoBg = photoBg;
    this.shimmer = shimmer;
    this.title = title;
    this.vipIcon = vipIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiPhotoFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiPhotoFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false still gives the root layout params from
    // parent; attaching is done by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ai_photo_function, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiPhotoFunctionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Ids are checked in the order content_layout, icon, photo, photo_bg, shimmer, title,
    // vip_icon, so a layout lacking both photo_bg and vip_icon reports photo_bg.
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

      id = R.id.photo;
      RoundCornerImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.photo_bg;
      FrameLayout photoBg = ViewBindings.findChildViewById(rootView, id);
      if (photoBg == null) {
        break missingId;
      }

      id = R.id.shimmer;
      ShimmerFrameLayoutX shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }

      // IncSaveTitleBarBinding uses the same id title for a RelativeLayout; the lookup is limited
      // to this rootView, but the child found here must be a TextView or the assignment throws
      // ClassCastException.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.vip_icon;
      AppCompatImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      // The root is cast unchecked, so it must be a FrameLayout even after all seven children were
      // found.
      return new ItemAiPhotoFunctionBinding((FrameLayout) rootView, contentLayout, icon, photo,
          photoBg, shimmer, title, vipIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
