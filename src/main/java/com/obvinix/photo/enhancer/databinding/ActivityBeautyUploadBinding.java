/*
 * Wraps the activity_beauty_upload layout so each required child view sits in a typed final field
 * and callers need no id lookups of their own. A caller either calls inflate, which inflates the
 * layout and hands its root to bind, or calls bind directly on a tree that already holds the
 * layout. bind checks every child in a fixed order and either returns a fully filled instance or
 * throws, so no field of a returned object is null.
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

public final class ActivityBeautyUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout beautyAdsComfimRepairBtn;

  @NonNull
  public final ImageView beautyProIcon;

  @NonNull
  public final TextView beautyProNoadsTv;

  @NonNull
  public final TextView beautyProTv;

  @NonNull
  public final ImageButton beautyUploadBackBtn;

  @NonNull
  public final FrameLayout beautyUploadBannerAds;

  @NonNull
  public final LinearLayout beautyUploadComfimRepairBtn;

  @NonNull
  public final ImageView beautyUploadSelectImg;

  @NonNull
  public final ViewCropBtnBinding incCrop;

  /**
   * Private so that bind is the only path to an instance, and bind calls this only after every
   * lookup has produced a view.
   */
  private ActivityBeautyUploadBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout beautyAdsComfimRepairBtn, @NonNull ImageView beautyProIcon,
      @NonNull TextView beautyProNoadsTv, @NonNull TextView beautyProTv,
      @NonNull ImageButton beautyUploadBackBtn, @NonNull FrameLayout beautyUploadBannerAds,
      @NonNull LinearLayout beautyUploadComfimRepairBtn, @NonNull ImageView beautyUploadSelectImg,
      @NonNull ViewCropBtnBinding incCrop) {
    this.rootView = rootView;
    this.beautyAdsComfimRepairBtn = beautyAdsComfimRepairBtn;
    this.beautyProIcon = beautyProIcon;
    this.beautyProNoadsTv = beautyProNoadsTv;
    this.beautyProTv = beautyProTv;
    this.beautyUploadBackBtn = beautyUploadBackBtn;
    this.beautyUploadBannerAds = beautyUploadBannerAds;
    this.beautyUploadComfimRepairBtn = beautyUploadComfimRepairBtn;
    this.beautyUploadSelectImg = beautyUploadSelectImg;
    this.incCrop = incCrop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBeautyUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBeautyUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, but parent is still passed so the inflater can build
    // the root's LayoutParams from it; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_beauty_upload, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBeautyUploadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Any null lookup breaks out of this labeled block, skipping the return and falling through to
    // the throw with id still holding the failed lookup. If several views are missing, only the
    // first in this order is reported; for example, if the pro icon and the back button are both
    // absent, the message names beauty_pro_icon.
    missingId: {
      id = R.id.beauty_ads_comfim_repair_btn;
      LinearLayout beautyAdsComfimRepairBtn = ViewBindings.findChildViewById(rootView, id);
      if (beautyAdsComfimRepairBtn == null) {
        break missingId;
      }

      id = R.id.beauty_pro_icon;
      ImageView beautyProIcon = ViewBindings.findChildViewById(rootView, id);
      if (beautyProIcon == null) {
        break missingId;
      }

      id = R.id.beauty_pro_noads_tv;
      TextView beautyProNoadsTv = ViewBindings.findChildViewById(rootView, id);
      if (beautyProNoadsTv == null) {
        break missingId;
      }

      id = R.id.beauty_pro_tv;
      TextView beautyProTv = ViewBindings.findChildViewById(rootView, id);
      if (beautyProTv == null) {
        break missingId;
      }

      id = R.id.beauty_upload_back_btn;
      ImageButton beautyUploadBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (beautyUploadBackBtn == null) {
        break missingId;
      }

      id = R.id.beauty_upload_banner_ads;
      FrameLayout beautyUploadBannerAds = ViewBindings.findChildViewById(rootView, id);
      if (beautyUploadBannerAds == null) {
        break missingId;
      }

      id = R.id.beauty_upload_comfim_repair_btn;
      LinearLayout beautyUploadComfimRepairBtn = ViewBindings.findChildViewById(rootView, id);
      if (beautyUploadComfimRepairBtn == null) {
        break missingId;
      }

      id = R.id.beauty_upload_select_img;
      ImageView beautyUploadSelectImg = ViewBindings.findChildViewById(rootView, id);
      if (beautyUploadSelectImg == null) {
        break missingId;
      }

      id = R.id.inc_crop;
      View incCrop = ViewBindings.findChildViewById(rootView, id);
      if (incCrop == null) {
        break missingId;
      }
      // The included layout is found as a plain View and then wrapped by ViewCropBtnBinding.bind;
      // the incCrop field keeps that nested binding, not the View.
      ViewCropBtnBinding binding_incCrop = ViewCropBtnBinding.bind(incCrop);

      // Reached only when all nine lookups succeed; the cast needs the layout's top element to be
      // a LinearLayout and throws ClassCastException otherwise.
      return new ActivityBeautyUploadBinding((LinearLayout) rootView, beautyAdsComfimRepairBtn,
          beautyProIcon, beautyProNoadsTv, beautyProTv, beautyUploadBackBtn, beautyUploadBannerAds,
          beautyUploadComfimRepairBtn, beautyUploadSelectImg, binding_incCrop);
    }
    // The id comes from R, so it resolves to a name such as
    // "com.obvinix.photo.enhancer:id/beauty_pro_icon" rather than a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view therefore surfaces as a NullPointerException, not as a checked exception or a
    // null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
