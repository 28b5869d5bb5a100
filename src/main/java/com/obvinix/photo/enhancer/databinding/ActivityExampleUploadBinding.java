/*
 * Binds the upload layout, a LinearLayout root holding a frame, a selectable image view, a text
 * view, a back button, a LinearLayout used as a clickable row and a title, to one typed field per
 * child. The two inflate methods inflate the layout and pass its root to bind. bind does all the
 * lookups in a fixed order and either builds the object from the six views or throws an exception
 * that names the first missing id. The result is immutable, and getRoot hands back the same root
 * that was searched.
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

public final class ActivityExampleUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout beautyUploadBannerAds;

  @NonNull
  public final ImageView beautyUploadSelectImg;

  @NonNull
  public final TextView btnComfim;

  @NonNull
  public final ImageButton exampleUploadBackBtn;

  /**
   * Declared as LinearLayout, so the view under example_upload_comfim_repair_btn must be that
   * class; a view of another class there makes bind fail with ClassCastException when the lookup
   * result is assigned.
   */
  @NonNull
  public final LinearLayout exampleUploadComfimRepairBtn;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, so each argument has already been found and null-checked.
   */
  private ActivityExampleUploadBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout beautyUploadBannerAds, @NonNull ImageView beautyUploadSelectImg,
      @NonNull TextView btnComfim, @NonNull ImageButton exampleUploadBackBtn,
      @NonNull LinearLayout exampleUploadComfimRepairBtn, @NonNull TextView title) {
    this.rootView = rootView;
    this.beautyUploadBannerAds = beautyUploadBannerAds;
    this.beautyUploadSelectImg = beautyUploadSelectImg;
    this.btnComfim = btnComfim;
    this.exampleUploadBackBtn = exampleUploadBackBtn;
    this.exampleUploadComfimRepairBtn = exampleUploadComfimRepairBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExampleUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so nothing gets attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExampleUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here so that inflate returns the layout root rather than the parent;
    // the optional addView below does the attaching, and it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_example_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExampleUploadBinding bind(@NonNull View rootView) {
    // On the first missing child view, falls through and reports its resource name.
    int id;
    missingId: {
      // id is reassigned before each lookup so that a break leaves the failing id in it. For
      // example, a layout without btn_comfim stops here at the third check, and the message names
      // btn_comfim rather than any later id.
      id = R.id.beauty_upload_banner_ads;
      FrameLayout beautyUploadBannerAds = ViewBindings.findChildViewById(rootView, id);
      if (beautyUploadBannerAds == null) {
        break missingId;
      }

      id = R.id.beauty_upload_select_img;
      ImageView beautyUploadSelectImg = ViewBindings.findChildViewById(rootView, id);
      if (beautyUploadSelectImg == null) {
        break missingId;
      }

      id = R.id.btn_comfim;
      TextView btnComfim = ViewBindings.findChildViewById(rootView, id);
      if (btnComfim == null) {
        break missingId;
      }

      id = R.id.example_upload_back_btn;
      ImageButton exampleUploadBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (exampleUploadBackBtn == null) {
        break missingId;
      }

      id = R.id.example_upload_comfim_repair_btn;
      LinearLayout exampleUploadComfimRepairBtn = ViewBindings.findChildViewById(rootView, id);
      if (exampleUploadComfimRepairBtn == null) {
        break missingId;
      }

      // The lookup returns the first view under rootView that carries this id.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting rootView assumes the layout root is a LinearLayout; any other root throws
      // ClassCastException at this point.
      return new ActivityExampleUploadBinding((LinearLayout) rootView, beautyUploadBannerAds,
          beautyUploadSelectImg, btnComfim, exampleUploadBackBtn, exampleUploadComfimRepairBtn,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
