/*
 * Binds the activity_face_upload layout, whose root is a LinearLayout, to eight typed views plus a
 * nested binding for an included sub-layout. inflate builds the tree and calls bind. bind resolves
 * each id in order, wraps the included view in its own binding, and only then constructs this
 * object. A view missing at this level ends binding with an exception carrying its resource name.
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

public final class ActivityFaceUploadBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, matching the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout faceRepairAdsComfimRepairBtn;

  @NonNull
  public final ImageView faceRepairProIcon;

  @NonNull
  public final TextView faceRepairProNoadsTv;

  @NonNull
  public final TextView faceRepairProTv;

  @NonNull
  public final FrameLayout faceRepairUploadAds;

  @NonNull
  public final ImageButton faceRepairUploadBackBtn;

  @NonNull
  public final LinearLayout faceRepairUploadComfimRepairBtn;

  @NonNull
  public final ImageView faceRepairUploadSelectImg;

  /**
   * Holds a binding rather than a view. The included layout's children are reached through
   * incCrop's own fields, and its root through incCrop.getRoot().
   */
  @NonNull
  public final ViewCropBtnBinding incCrop;

  /**
   * Private so that every instance passes through bind's null checks first.
   */
  private ActivityFaceUploadBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout faceRepairAdsComfimRepairBtn, @NonNull ImageView faceRepairProIcon,
      @NonNull TextView faceRepairProNoadsTv, @NonNull TextView faceRepairProTv,
      @NonNull FrameLayout faceRepairUploadAds, @NonNull ImageButton faceRepairUploadBackBtn,
      @NonNull LinearLayout faceRepairUploadComfimRepairBtn,
      @NonNull ImageView faceRepairUploadSelectImg, @NonNull ViewCropBtnBinding incCrop) {
    this.rootView = rootView;
    this.faceRepairAdsComfimRepairBtn = faceRepairAdsComfimRepairBtn;
    this.faceRepairProIcon = faceRepairProIcon;
    this.faceRepairProNoadsTv = faceRepairProNoadsTv;
    this.faceRepairProTv = faceRepairProTv;
    this.faceRepairUploadAds = faceRepairUploadAds;
    this.faceRepairUploadBackBtn = faceRepairUploadBackBtn;
    this.faceRepairUploadComfimRepairBtn = faceRepairUploadComfimRepairBtn;
    this.faceRepairUploadSelectImg = faceRepairUploadSelectImg;
    this.incCrop = incCrop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are generated for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the inflater returns the layout root even when a parent
    // is supplied.
    View root = inflater.inflate(R.layout.activity_face_upload, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaceUploadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup assigns id before testing, so whichever test breaks out leaves id on that view.
    // For example, if face_repair_pro_icon is absent, only the first lookup ran successfully and
    // the message names face_repair_pro_icon.
    missingId: {
      id = R.id.face_repair_ads_comfim_repair_btn;
      LinearLayout faceRepairAdsComfimRepairBtn = ViewBindings.findChildViewById(rootView, id);
      if (faceRepairAdsComfimRepairBtn == null) {
        break missingId;
      }

      id = R.id.face_repair_pro_icon;
      ImageView faceRepairProIcon = ViewBindings.findChildViewById(rootView, id);
      if (faceRepairProIcon == null) {
        break missingId;
      }

      id = R.id.face_repair_pro_noads_tv;
      TextView faceRepairProNoadsTv = ViewBindings.findChildViewById(rootView, id);
      if (faceRepairProNoadsTv == null) {
        break missingId;
      }

      id = R.id.face_repair_pro_tv;
      TextView faceRepairProTv = ViewBindings.findChildViewById(rootView, id);
      if (faceRepairProTv == null) {
        break missingId;
      }

      id = R.id.face_repair_upload_ads;
      FrameLayout faceRepairUploadAds = ViewBindings.findChildViewById(rootView, id);
      if (faceRepairUploadAds == null) {
        break missingId;
      }

      id = R.id.face_repair_upload_back_btn;
      ImageButton faceRepairUploadBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (faceRepairUploadBackBtn == null) {
        break missingId;
      }

      id = R.id.face_repair_upload_comfim_repair_btn;
      LinearLayout faceRepairUploadComfimRepairBtn = ViewBindings.findChildViewById(rootView, id);
      if (faceRepairUploadComfimRepairBtn == null) {
        break missingId;
      }

      id = R.id.face_repair_upload_select_img;
      ImageView faceRepairUploadSelectImg = ViewBindings.findChildViewById(rootView, id);
      if (faceRepairUploadSelectImg == null) {
        break missingId;
      }

      id = R.id.inc_crop;
      // The id on an include tag is applied to the included root view, so it is fetched here as a
      // plain View and given types by the nested bind below.
      View incCrop = ViewBindings.findChildViewById(rootView, id);
      if (incCrop == null) {
        break missingId;
      }
      // The nested bind runs before the outer constructor, so if it throws, no outer binding is
      // created.
      ViewCropBtnBinding binding_incCrop = ViewCropBtnBinding.bind(incCrop);

      // The root is cast to LinearLayout, which throws ClassCastException if the layout's top
      // element is of another type.
      return new ActivityFaceUploadBinding((LinearLayout) rootView, faceRepairAdsComfimRepairBtn,
          faceRepairProIcon, faceRepairProNoadsTv, faceRepairProTv, faceRepairUploadAds,
          faceRepairUploadBackBtn, faceRepairUploadComfimRepairBtn, faceRepairUploadSelectImg,
          binding_incCrop);
    }
    // The resource name gives package:type/entry, which identifies the missing view more readably
    // than its integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
