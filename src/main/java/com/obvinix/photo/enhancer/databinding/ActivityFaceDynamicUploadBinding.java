/*
 * Binds the activity_face_dynamic_upload layout to twenty-one typed view fields, among them the
 * app's own cutout views and two banner ad views. An inflate overload builds the tree, bind
 * resolves each required id in declaration order, and the private constructor stores the results.
 * Any absent view stops binding with an exception naming its resource, so a returned binding never
 * holds a null field. The root is cast to FrameLayout, so the layout's top element must be one.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ads.view.BannerAdView;
import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.CutoutImageView;
import com.obvinix.photo.enhancer.common.widget.FloatCutoutView;

public final class ActivityFaceDynamicUploadBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout; the other fields are all descendants of it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout dynamicCutImageFl;

  @NonNull
  public final TextView dynamicUploadChooseTv;

  @NonNull
  public final LinearLayout dynamicUploadOpenHdLl;

  /**
   * Typed as AppCompatImageView, so CompoundButton methods such as setChecked are not available
   * through this field despite its name.
   */
  @NonNull
  public final AppCompatImageView dynamicUploadOpenHdSwitch;

  @NonNull
  public final TextView dynamicUploadOpenHdTips;

  @NonNull
  public final FloatCutoutView faceDynamicCutoutView;

  @NonNull
  public final TextView faceDynamicProNoadsTv;

  @NonNull
  public final TextView faceDynamicProTv;

  @NonNull
  public final AppCompatImageView faceDynamicUploadBackBtn;

  @NonNull
  public final FrameLayout faceDynamicUploadBannerAds;

  @NonNull
  public final LinearLayout faceDynamicUploadComfimRepairBtn;

  @NonNull
  public final CutoutImageView faceDynamicUploadSelectImg;

  @NonNull
  public final ImageView hdVipIcon;

  @NonNull
  public final FrameLayout loadContainer;

  @NonNull
  public final AppCompatToggleButton toggleMute;

  @NonNull
  public final RecyclerView videoPreView;

  /**
   * Both BannerAdView fields are required, so binding fails if the layout drops either of them.
   */
  @NonNull
  public final BannerAdView ads;

  @NonNull
  public final BannerAdView adsNomal;

  @NonNull
  public final RelativeLayout adsRl;

  @NonNull
  public final FrameLayout adsFl;

  @NonNull
  public final LinearLayout vipBackLl;

  /**
   * Several parameters share a type (TextView, FrameLayout, LinearLayout, AppCompatImageView,
   * BannerAdView). Swapping two of them in the call from bind would still compile but would
   * silently store the wrong view in a field.
   */
  private ActivityFaceDynamicUploadBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout dynamicCutImageFl, @NonNull TextView dynamicUploadChooseTv,
      @NonNull LinearLayout dynamicUploadOpenHdLl,
      @NonNull AppCompatImageView dynamicUploadOpenHdSwitch,
      @NonNull TextView dynamicUploadOpenHdTips, @NonNull FloatCutoutView faceDynamicCutoutView,
      @NonNull TextView faceDynamicProNoadsTv, @NonNull TextView faceDynamicProTv,
      @NonNull AppCompatImageView faceDynamicUploadBackBtn,
      @NonNull FrameLayout faceDynamicUploadBannerAds,
      @NonNull LinearLayout faceDynamicUploadComfimRepairBtn,
      @NonNull CutoutImageView faceDynamicUploadSelectImg, @NonNull ImageView hdVipIcon,
      @NonNull FrameLayout loadContainer, @NonNull AppCompatToggleButton toggleMute,
      @NonNull RecyclerView videoPreView, @NonNull BannerAdView ads,
      @NonNull BannerAdView adsNomal, @NonNull RelativeLayout adsRl, @NonNull FrameLayout adsFl,
      @NonNull LinearLayout vipBackLl) {
    this.rootView = rootView;
    this.dynamicCutImageFl = dynamicCutImageFl;
    this.dynamicUploadChooseTv = dynamicUploadChooseTv;
    this.dynamicUploadOpenHdLl = dynamicUploadOpenHdLl;
    this.dynamicUploadOpenHdSwitch = dynamicUploadOpenHdSwitch;
    this.dynamicUploadOpenHdTips = dynamicUploadOpenHdTips;
    this.faceDynamicCutoutView = faceDynamicCutoutView;
    this.faceDynamicProNoadsTv = faceDynamicProNoadsTv;
    this.faceDynamicProTv = faceDynamicProTv;
    this.faceDynamicUploadBackBtn = faceDynamicUploadBackBtn;
    this.faceDynamicUploadBannerAds = faceDynamicUploadBannerAds;
    this.faceDynamicUploadComfimRepairBtn = faceDynamicUploadComfimRepairBtn;
    this.faceDynamicUploadSelectImg = faceDynamicUploadSelectImg;
    this.hdVipIcon = hdVipIcon;
    this.loadContainer = loadContainer;
    this.toggleMute = toggleMute;
    this.videoPreView = videoPreView;
    this.ads = ads;
    this.adsNomal = adsNomal;
    this.adsRl = adsRl;
    this.adsFl = adsFl;
    this.vipBackLl = vipBackLl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceDynamicUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_* attributes have nothing to resolve against until a
    // caller attaches the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceDynamicUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater, so the returned View is always the layout
    // root and not the parent.
    View root = inflater.inflate(R.layout.activity_face_dynamic_upload, parent, false);
    // The parent must not be null when attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if it throws, the inflated view is already inside the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityFaceDynamicUploadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups stop at the first failure. For example, if every view up to toggle_mute exists but
    // videoPreView does not, fifteen lookups succeed, id is left as R.id.videoPreView, and ads and
    // the later views are never checked. A second missing view is therefore reported only after
    // the first is restored.
    missingId: {
      id = R.id.dynamic_cut_image_fl;
      // findChildViewById is generic and does not check the class. If the layout puts this id on a
      // different view type, the assignment throws ClassCastException instead of breaking out.
      FrameLayout dynamicCutImageFl = ViewBindings.findChildViewById(rootView, id);
      if (dynamicCutImageFl == null) {
        break missingId;
      }

      id = R.id.dynamic_upload_choose_tv;
      TextView dynamicUploadChooseTv = ViewBindings.findChildViewById(rootView, id);
      if (dynamicUploadChooseTv == null) {
        break missingId;
      }

      id = R.id.dynamic_upload_open_hd_ll;
      LinearLayout dynamicUploadOpenHdLl = ViewBindings.findChildViewById(rootView, id);
      if (dynamicUploadOpenHdLl == null) {
        break missingId;
      }

      id = R.id.dynamic_upload_open_hd_switch;
      AppCompatImageView dynamicUploadOpenHdSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dynamicUploadOpenHdSwitch == null) {
        break missingId;
      }

      id = R.id.dynamic_upload_open_hd_tips;
      TextView dynamicUploadOpenHdTips = ViewBindings.findChildViewById(rootView, id);
      if (dynamicUploadOpenHdTips == null) {
        break missingId;
      }

      id = R.id.face_dynamic_cutout_view;
      // FloatCutoutView is looked up like any framework view; only its id and class must match the
      // layout.
      FloatCutoutView faceDynamicCutoutView = ViewBindings.findChildViewById(rootView, id);
      if (faceDynamicCutoutView == null) {
        break missingId;
      }

      id = R.id.face_dynamic_pro_noads_tv;
      TextView faceDynamicProNoadsTv = ViewBindings.findChildViewById(rootView, id);
      if (faceDynamicProNoadsTv == null) {
        break missingId;
      }

      id = R.id.face_dynamic_pro_tv;
      TextView faceDynamicProTv = ViewBindings.findChildViewById(rootView, id);
      if (faceDynamicProTv == null) {
        break missingId;
      }

      id = R.id.face_dynamic_upload_back_btn;
      AppCompatImageView faceDynamicUploadBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (faceDynamicUploadBackBtn == null) {
        break missingId;
      }

      id = R.id.face_dynamic_upload_banner_ads;
      FrameLayout faceDynamicUploadBannerAds = ViewBindings.findChildViewById(rootView, id);
      if (faceDynamicUploadBannerAds == null) {
        break missingId;
      }

      id = R.id.face_dynamic_upload_comfim_repair_btn;
      LinearLayout faceDynamicUploadComfimRepairBtn = ViewBindings.findChildViewById(rootView, id);
      if (faceDynamicUploadComfimRepairBtn == null) {
        break missingId;
      }

      id = R.id.face_dynamic_upload_select_img;
      CutoutImageView faceDynamicUploadSelectImg = ViewBindings.findChildViewById(rootView, id);
      if (faceDynamicUploadSelectImg == null) {
        break missingId;
      }

      id = R.id.hdVipIcon;
      ImageView hdVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (hdVipIcon == null) {
        break missingId;
      }

      id = R.id.loadContainer;
      FrameLayout loadContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadContainer == null) {
        break missingId;
      }

      id = R.id.toggle_mute;
      AppCompatToggleButton toggleMute = ViewBindings.findChildViewById(rootView, id);
      if (toggleMute == null) {
        break missingId;
      }

      id = R.id.videoPreView;
      RecyclerView videoPreView = ViewBindings.findChildViewById(rootView, id);
      if (videoPreView == null) {
        break missingId;
      }

      id = R.id.ads;
      BannerAdView ads = ViewBindings.findChildViewById(rootView, id);
      if (ads == null) {
        break missingId;
      }

      id = R.id.ads_nomal;
      BannerAdView adsNomal = ViewBindings.findChildViewById(rootView, id);
      if (adsNomal == null) {
        break missingId;
      }

      id = R.id.ads_rl;
      RelativeLayout adsRl = ViewBindings.findChildViewById(rootView, id);
      if (adsRl == null) {
        break missingId;
      }

      id = R.id.ads_fl;
      FrameLayout adsFl = ViewBindings.findChildViewById(rootView, id);
      if (adsFl == null) {
        break missingId;
      }

      id = R.id.vip_back_ll;
      LinearLayout vipBackLl = ViewBindings.findChildViewById(rootView, id);
      if (vipBackLl == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly, with the root first and cast
      // to FrameLayout.
      return new ActivityFaceDynamicUploadBinding((FrameLayout) rootView, dynamicCutImageFl,
          dynamicUploadChooseTv, dynamicUploadOpenHdLl, dynamicUploadOpenHdSwitch,
          dynamicUploadOpenHdTips, faceDynamicCutoutView, faceDynamicProNoadsTv, faceDynamicProTv,
          faceDynamicUploadBackBtn, faceDynamicUploadBannerAds, faceDynamicUploadComfimRepairBtn,
          faceDynamicUploadSelectImg, hdVipIcon, loadContainer, toggleMute, videoPreView, ads,
          adsNomal, adsRl, adsFl, vipBackLl);
    }
    // Reached only through a break, so id always holds the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
