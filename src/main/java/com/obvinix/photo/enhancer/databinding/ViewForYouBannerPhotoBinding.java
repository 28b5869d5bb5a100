/*
 * Binds the view_for_you_banner_photo layout, whose ShimmerFrameLayoutX root holds a rounded
 * image, two tip TextViews and a button TextView. inflate inflates the layout and hands the root
 * to bind, which can also be called on an existing root. bind looks up banner_btn, banner_image,
 * banner_tips_one and banner_tips_two in that order, stops at the first absent one and throws with
 * its name. It builds the binding only when all four exist.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.RoundCornerImageView;
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX;

public final class ViewForYouBannerPhotoBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayoutX rootView;

  @NonNull
  public final TextView bannerBtn;

  @NonNull
  public final RoundCornerImageView bannerImage;

  @NonNull
  public final TextView bannerTipsOne;

  @NonNull
  public final TextView bannerTipsTwo;

  /**
   * Same object as rootView, taken from the root itself rather than found by id.
   */
  @NonNull
  public final ShimmerFrameLayoutX contentLayout;

  private ViewForYouBannerPhotoBinding(@NonNull ShimmerFrameLayoutX rootView,
      @NonNull TextView bannerBtn, @NonNull RoundCornerImageView bannerImage,
      @NonNull TextView bannerTipsOne, @NonNull TextView bannerTipsTwo,
      @NonNull ShimmerFrameLayoutX contentLayout) {
    this.rootView = rootView;
    this.bannerBtn = bannerBtn;
    this.bannerImage = bannerImage;
    this.bannerTipsOne = bannerTipsOne;
    this.bannerTipsTwo = bannerTipsTwo;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ShimmerFrameLayoutX getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewForYouBannerPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewForYouBannerPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps inflation from attaching, so parent, if given, only supplies layout
    // params. The manual addView requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_for_you_banner_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewForYouBannerPhotoBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment comes before its lookup, so a break leaves id on the first missing view.
    // For example, with banner_image and banner_tips_two both absent, the error names
    // banner_image.
    missingId: {
      id = R.id.banner_btn;
      TextView bannerBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bannerBtn == null) {
        break missingId;
      }

      id = R.id.banner_image;
      RoundCornerImageView bannerImage = (RoundCornerImageView) ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.banner_tips_one;
      TextView bannerTipsOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bannerTipsOne == null) {
        break missingId;
      }

      id = R.id.banner_tips_two;
      TextView bannerTipsTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bannerTipsTwo == null) {
        break missingId;
      }

      // The root cast comes after all four lookups, so a root of the wrong type throws
      // ClassCastException only after every child has been found.
      ShimmerFrameLayoutX contentLayout = (ShimmerFrameLayoutX) rootView;

      return new ViewForYouBannerPhotoBinding((ShimmerFrameLayoutX) rootView, bannerBtn,
          bannerImage, bannerTipsOne, bannerTipsTwo, contentLayout);
    }
    // The message is the fixed prefix followed by the resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
