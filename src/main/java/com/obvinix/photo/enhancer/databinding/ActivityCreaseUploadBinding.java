/*
 * Binds the activity_crease_upload layout, whose fields carry faceRepair names, to typed final
 * fields for its required child views and an included crop binding. inflate creates the view tree
 * and forwards its root to bind. bind checks each id in order and throws a NullPointerException
 * for the first missing one, so a returned binding never has a null field. The fields are final
 * and set only in the private constructor, so a binding always refers to the same views it was
 * built with.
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

public final class ActivityCreaseUploadBinding implements ViewBinding {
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

  @NonNull
  public final ViewCropBtnBinding incCrop;

  /**
   * Private, so callers cannot pass in views that bind has not checked; the parameter order
   * matches the call at the end of bind.
   */
  private ActivityCreaseUploadBinding(@NonNull LinearLayout rootView,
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
  public static ActivityCreaseUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreaseUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater give the root LayoutParams from parent
    // without adding it; the flag below decides attachment.
    View root = inflater.inflate(R.layout.activity_crease_upload, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // without a check.
      parent.addView(root);
    }
    // bind runs on the fresh root, so a layout missing a required id fails here, after any addView
    // has already happened.
    return bind(root);
  }

  @NonNull
  public static ActivityCreaseUploadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A null result from any lookup breaks to the code after this block, where id names the view
    // that failed; the return inside is never reached on failure.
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

      // Each lookup searches the descendants of rootView; a view of the wrong class under a
      // required id causes a ClassCastException on assignment rather than the missing-view
      // exception.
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
      View incCrop = ViewBindings.findChildViewById(rootView, id);
      if (incCrop == null) {
        break missingId;
      }
      // The included view is wrapped by ViewCropBtnBinding.bind, and that nested binding is what
      // the incCrop field stores.
      ViewCropBtnBinding binding_incCrop = ViewCropBtnBinding.bind(incCrop);

      // Runs only when all nine views were found; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new ActivityCreaseUploadBinding((LinearLayout) rootView, faceRepairAdsComfimRepairBtn,
          faceRepairProIcon, faceRepairProNoadsTv, faceRepairProTv, faceRepairUploadAds,
          faceRepairUploadBackBtn, faceRepairUploadComfimRepairBtn, faceRepairUploadSelectImg,
          binding_incCrop);
    }
    // Turns the stored id into a readable name, such as
    // "com.obvinix.photo.enhancer:id/face_repair_pro_tv", for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
