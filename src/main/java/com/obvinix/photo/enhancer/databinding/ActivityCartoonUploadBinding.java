/*
 * Binds the activity_cartoon_upload layout, holding its required child views in typed final
 * fields. inflate produces the root view and passes it to bind, which looks up each child by id in
 * a fixed order. bind either returns an instance with every field set or throws a
 * NullPointerException naming the first id it could not find. Unlike the beauty, color and crease
 * bindings, this one has no included crop binding but has a title TextView.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ActivityCartoonUploadBinding implements ViewBinding {
  /**
   * Assigned only from the view passed to bind, after a cast to LinearLayout; getRoot returns it
   * with that narrower type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cartoonAdsComfimRepairBtn;

  @NonNull
  public final ImageView cartoonProIcon;

  @NonNull
  public final TextView cartoonProNoadsTv;

  @NonNull
  public final TextView cartoonProTv;

  @NonNull
  public final ImageButton cartoonUploadBackBtn;

  @NonNull
  public final FrameLayout cartoonUploadBannerAds;

  @NonNull
  public final LinearLayout cartoonUploadConfirmRepairBtn;

  @NonNull
  public final ImageView cartoonUploadSelectImg;

  @NonNull
  public final TextView cartoonUploadTitleTv;

  private ActivityCartoonUploadBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cartoonAdsComfimRepairBtn, @NonNull ImageView cartoonProIcon,
      @NonNull TextView cartoonProNoadsTv, @NonNull TextView cartoonProTv,
      @NonNull ImageButton cartoonUploadBackBtn, @NonNull FrameLayout cartoonUploadBannerAds,
      @NonNull LinearLayout cartoonUploadConfirmRepairBtn, @NonNull ImageView cartoonUploadSelectImg,
      @NonNull TextView cartoonUploadTitleTv) {
    this.rootView = rootView;
    this.cartoonAdsComfimRepairBtn = cartoonAdsComfimRepairBtn;
    this.cartoonProIcon = cartoonProIcon;
    this.cartoonProNoadsTv = cartoonProNoadsTv;
    this.cartoonProTv = cartoonProTv;
    this.cartoonUploadBackBtn = cartoonUploadBackBtn;
    this.cartoonUploadBannerAds = cartoonUploadBannerAds;
    this.cartoonUploadConfirmRepairBtn = cartoonUploadConfirmRepairBtn;
    this.cartoonUploadSelectImg = cartoonUploadSelectImg;
    this.cartoonUploadTitleTv = cartoonUploadTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCartoonUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build LayoutParams from, so the root's
    // layout_ attributes are not applied until it is later added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCartoonUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the root separately keeps the return value equal to the
    // layout's root whether or not attachToParent is set.
    View root = inflater.inflate(R.layout.activity_cartoon_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing the root is already attached to parent
    // when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivityCartoonUploadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A break from any lookup below leaves id at the view that was not found and skips to the code
    // after this block.
    missingId: {
      id = R.id.cartoon_ads_comfim_repair_btn;
      // findChildViewById searches below rootView for the id; the result is cast to the declared
      // type on assignment, so a view of another class under this id throws ClassCastException
      // here instead of breaking out.
      LinearLayout cartoonAdsComfimRepairBtn = ViewBindings.findChildViewById(rootView, id);
      if (cartoonAdsComfimRepairBtn == null) {
        break missingId;
      }

      id = R.id.cartoon_pro_icon;
      ImageView cartoonProIcon = ViewBindings.findChildViewById(rootView, id);
      if (cartoonProIcon == null) {
        break missingId;
      }

      id = R.id.cartoon_pro_noads_tv;
      TextView cartoonProNoadsTv = ViewBindings.findChildViewById(rootView, id);
      if (cartoonProNoadsTv == null) {
        break missingId;
      }

      id = R.id.cartoon_pro_tv;
      TextView cartoonProTv = ViewBindings.findChildViewById(rootView, id);
      if (cartoonProTv == null) {
        break missingId;
      }

      id = R.id.cartoon_upload_back_btn;
      ImageButton cartoonUploadBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (cartoonUploadBackBtn == null) {
        break missingId;
      }

      id = R.id.cartoon_upload_banner_ads;
      FrameLayout cartoonUploadBannerAds = ViewBindings.findChildViewById(rootView, id);
      if (cartoonUploadBannerAds == null) {
        break missingId;
      }

      id = R.id.cartoon_upload_confirm_repair_btn;
      LinearLayout cartoonUploadConfirmRepairBtn = ViewBindings.findChildViewById(rootView, id);
      if (cartoonUploadConfirmRepairBtn == null) {
        break missingId;
      }

      id = R.id.cartoon_upload_select_img;
      ImageView cartoonUploadSelectImg = ViewBindings.findChildViewById(rootView, id);
      if (cartoonUploadSelectImg == null) {
        break missingId;
      }

      id = R.id.cartoon_upload_title_tv;
      TextView cartoonUploadTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (cartoonUploadTitleTv == null) {
        break missingId;
      }

      // Only a complete set of nine views reaches this line; a root that is not a LinearLayout
      // fails the cast with ClassCastException.
      return new ActivityCartoonUploadBinding((LinearLayout) rootView, cartoonAdsComfimRepairBtn,
          cartoonProIcon, cartoonProNoadsTv, cartoonProTv, cartoonUploadBackBtn,
          cartoonUploadBannerAds, cartoonUploadConfirmRepairBtn, cartoonUploadSelectImg,
          cartoonUploadTitleTv);
    }
    // Resolves the id to its resource name, such as "com.obvinix.photo.enhancer:id/cartoon_pro_tv",
    // so the message names the view instead of a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
