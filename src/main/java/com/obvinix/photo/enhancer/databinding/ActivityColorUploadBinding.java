/*
 * Gives typed access to the children of the activity_color_upload layout, one final field per
 * required view plus a nested binding for the included crop layout. Instances come only from bind,
 * reached either directly or through inflate, which inflates the layout first. bind resolves the
 * ids one by one and stops at the first that is absent, throwing with that id's name, so any
 * returned instance has every field set.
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

public final class ActivityColorUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout colorAdsComfimRepairBtn;

  @NonNull
  public final ImageView colorProIcon;

  @NonNull
  public final TextView colorProNoadsTv;

  @NonNull
  public final TextView colorProTv;

  @NonNull
  public final ImageButton colorUploadBackBtn;

  @NonNull
  public final FrameLayout colorUploadBannerAds;

  @NonNull
  public final LinearLayout colorUploadComfimRepairBtn;

  @NonNull
  public final ImageView colorUploadSelectImg;

  /**
   * Holds a nested binding rather than a View; it is built from the view found under inc_crop,
   * which must exist like every other child.
   */
  @NonNull
  public final ViewCropBtnBinding incCrop;

  private ActivityColorUploadBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout colorAdsComfimRepairBtn, @NonNull ImageView colorProIcon,
      @NonNull TextView colorProNoadsTv, @NonNull TextView colorProTv,
      @NonNull ImageButton colorUploadBackBtn, @NonNull FrameLayout colorUploadBannerAds,
      @NonNull LinearLayout colorUploadComfimRepairBtn, @NonNull ImageView colorUploadSelectImg,
      @NonNull ViewCropBtnBinding incCrop) {
    this.rootView = rootView;
    this.colorAdsComfimRepairBtn = colorAdsComfimRepairBtn;
    this.colorProIcon = colorProIcon;
    this.colorProNoadsTv = colorProNoadsTv;
    this.colorProTv = colorProTv;
    this.colorUploadBackBtn = colorUploadBackBtn;
    this.colorUploadBannerAds = colorUploadBannerAds;
    this.colorUploadComfimRepairBtn = colorUploadComfimRepairBtn;
    this.colorUploadSelectImg = colorUploadSelectImg;
    this.incCrop = incCrop;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers can use the layout type
   * without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityColorUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityColorUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only so it can build LayoutParams for the root; attachment
    // depends solely on the flag checked next.
    View root = inflater.inflate(R.layout.activity_color_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The returned binding belongs to the root just inflated, even when that root was also added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityColorUploadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The lookup order below decides which id is named when more than one view is missing: the
    // earliest failing lookup breaks out, and later ones never run.
    missingId: {
      id = R.id.color_ads_comfim_repair_btn;
      LinearLayout colorAdsComfimRepairBtn = ViewBindings.findChildViewById(rootView, id);
      if (colorAdsComfimRepairBtn == null) {
        break missingId;
      }

      id = R.id.color_pro_icon;
      ImageView colorProIcon = ViewBindings.findChildViewById(rootView, id);
      if (colorProIcon == null) {
        break missingId;
      }

      id = R.id.color_pro_noads_tv;
      TextView colorProNoadsTv = ViewBindings.findChildViewById(rootView, id);
      if (colorProNoadsTv == null) {
        break missingId;
      }

      id = R.id.color_pro_tv;
      TextView colorProTv = ViewBindings.findChildViewById(rootView, id);
      if (colorProTv == null) {
        break missingId;
      }

      id = R.id.color_upload_back_btn;
      ImageButton colorUploadBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (colorUploadBackBtn == null) {
        break missingId;
      }

      id = R.id.color_upload_banner_ads;
      FrameLayout colorUploadBannerAds = ViewBindings.findChildViewById(rootView, id);
      if (colorUploadBannerAds == null) {
        break missingId;
      }

      id = R.id.color_upload_comfim_repair_btn;
      LinearLayout colorUploadComfimRepairBtn = ViewBindings.findChildViewById(rootView, id);
      if (colorUploadComfimRepairBtn == null) {
        break missingId;
      }

      id = R.id.color_upload_select_img;
      ImageView colorUploadSelectImg = ViewBindings.findChildViewById(rootView, id);
      if (colorUploadSelectImg == null) {
        break missingId;
      }

      id = R.id.inc_crop;
      View incCrop = ViewBindings.findChildViewById(rootView, id);
      if (incCrop == null) {
        break missingId;
      }
      // Only the included view's lookup is checked here; anything ViewCropBtnBinding.bind does
      // with its contents happens in that class.
      ViewCropBtnBinding binding_incCrop = ViewCropBtnBinding.bind(incCrop);

      // After all nine lookups succeed, the root is cast to LinearLayout; a root of any other type
      // throws ClassCastException.
      return new ActivityColorUploadBinding((LinearLayout) rootView, colorAdsComfimRepairBtn,
          colorProIcon, colorProNoadsTv, colorProTv, colorUploadBackBtn, colorUploadBannerAds,
          colorUploadComfimRepairBtn, colorUploadSelectImg, binding_incCrop);
    }
    // Reported as a NullPointerException carrying the resource name, such as
    // "com.obvinix.photo.enhancer:id/color_pro_icon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
