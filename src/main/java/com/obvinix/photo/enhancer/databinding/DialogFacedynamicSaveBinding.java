/*
 * Binds the dialog_facedynamic_save layout: a FrameLayout root, an inner FrameLayout, a
 * LinearLayout, a TextView and an AppCompatImageView. inflate builds the tree and hands it to
 * bind. bind resolves the four child IDs in order and constructs the instance only when every one
 * is present, otherwise it throws naming the first missing ID.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class DialogFacedynamicSaveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A separate FrameLayout found by dialog_layout, not the root. ViewBindings.findChildViewById
   * searches only the root's children and their descendants, so the root itself can never satisfy
   * this lookup.
   */
  @NonNull
  public final FrameLayout dialogLayout;

  @NonNull
  public final LinearLayout dynamicSaveGifBtn;

  @NonNull
  public final TextView dynamicSaveVideoBtn;

  @NonNull
  public final AppCompatImageView gifVipIcon;

  private DialogFacedynamicSaveBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout dialogLayout, @NonNull LinearLayout dynamicSaveGifBtn,
      @NonNull TextView dynamicSaveVideoBtn, @NonNull AppCompatImageView gifVipIcon) {
    this.rootView = rootView;
    this.dialogLayout = dialogLayout;
    this.dynamicSaveGifBtn = dynamicSaveGifBtn;
    this.dynamicSaveVideoBtn = dynamicSaveVideoBtn;
    this.gifVipIcon = gifVipIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFacedynamicSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFacedynamicSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the returned view is the layout root that bind expects. The parent
    // contributes only LayoutParams.
    View root = inflater.inflate(R.layout.dialog_facedynamic_save, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFacedynamicSaveBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.dialog_layout;
      // If the given view is not a ViewGroup, findChildViewById returns null. bind then reports
      // dialog_layout as missing even though the real problem is the root.
      FrameLayout dialogLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogLayout == null) {
        break missingId;
      }

      id = R.id.dynamic_save_gif_btn;
      LinearLayout dynamicSaveGifBtn = ViewBindings.findChildViewById(rootView, id);
      if (dynamicSaveGifBtn == null) {
        break missingId;
      }

      id = R.id.dynamic_save_video_btn;
      TextView dynamicSaveVideoBtn = ViewBindings.findChildViewById(rootView, id);
      if (dynamicSaveVideoBtn == null) {
        break missingId;
      }

      id = R.id.gifVipIcon;
      AppCompatImageView gifVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (gifVipIcon == null) {
        break missingId;
      }

      // The root is cast only here, so a non-FrameLayout root throws ClassCastException after all
      // four children were found.
      return new DialogFacedynamicSaveBinding((FrameLayout) rootView, dialogLayout,
          dynamicSaveGifBtn, dynamicSaveVideoBtn, gifVipIcon);
    }
    // id still holds the last ID tried. For example, with dialog_layout and dynamic_save_gif_btn
    // found but dynamic_save_video_btn absent, gifVipIcon is never checked and the message ends in
    // id/dynamic_save_video_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
