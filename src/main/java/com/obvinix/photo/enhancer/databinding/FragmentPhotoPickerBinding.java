/*
 * Holds typed references to the root and eleven child views of the fragment_photo_picker layout,
 * so callers reach them without repeated id lookups. The inflate overloads build the view tree
 * from that layout and hand it to bind. bind looks up each child by id in a fixed order and calls
 * the private constructor only when every lookup succeeds. If one fails, bind stops at that view
 * and throws a NullPointerException naming its resource, so a layout that drops or renames an id
 * fails when the binding is built rather than when a field is later used. All fields are final and
 * set once, so a binding always refers to the tree it was bound to.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.picker.widget.DragBarView;

public final class FragmentPhotoPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final FrameLayout cartoonSdFl;

  @NonNull
  public final DragBarView dragBar;

  @NonNull
  public final ImageView guideBtn;

  @NonNull
  public final ImageButton photoPickerBack;

  @NonNull
  public final RelativeLayout photoPickerSelectFl;

  @NonNull
  public final LinearLayout photoPickerSelectTap;

  @NonNull
  public final TextView photoPickerTitleTv;

  @NonNull
  public final RecyclerView rvImagePreview;

  @NonNull
  public final TabLayout tabType;

  @NonNull
  public final FragmentContainerView vipBuy;

  /**
   * Only bind calls this constructor, and only after all eleven lookups have returned non-null
   * views, so no field of a built binding is null.
   */
  private FragmentPhotoPickerBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrow,
      @NonNull FrameLayout cartoonSdFl, @NonNull DragBarView dragBar, @NonNull ImageView guideBtn,
      @NonNull ImageButton photoPickerBack, @NonNull RelativeLayout photoPickerSelectFl,
      @NonNull LinearLayout photoPickerSelectTap, @NonNull TextView photoPickerTitleTv,
      @NonNull RecyclerView rvImagePreview, @NonNull TabLayout tabType,
      @NonNull FragmentContainerView vipBuy) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.cartoonSdFl = cartoonSdFl;
    this.dragBar = dragBar;
    this.guideBtn = guideBtn;
    this.photoPickerBack = photoPickerBack;
    this.photoPickerSelectFl = photoPickerSelectFl;
    this.photoPickerSelectTap = photoPickerSelectTap;
    this.photoPickerTitleTv = photoPickerTitleTv;
    this.rvImagePreview = rvImagePreview;
    this.tabType = tabType;
    this.vipBuy = vipBuy;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, the type bind cast the root to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent is still passed so the root's layout
    // params are built for it, and attaching is done by hand below. Inflating with attach set
    // would return the parent instead of the inflated root, and bind needs the root.
    View root = inflater.inflate(R.layout.fragment_photo_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind can still throw here if the inflated layout lacks one of the required ids.
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoPickerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Each null lookup breaks out of this labeled block with id still holding the failed view's
    // id, which skips the return below. Because the lookups run in this order, only the first
    // missing view is reported. For example, if guide_btn were absent, arrow, cartoon_sd_fl and
    // dragBar would resolve first and the message would name guide_btn, even if later views were
    // missing too.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.cartoon_sd_fl;
      FrameLayout cartoonSdFl = ViewBindings.findChildViewById(rootView, id);
      if (cartoonSdFl == null) {
        break missingId;
      }

      id = R.id.dragBar;
      DragBarView dragBar = ViewBindings.findChildViewById(rootView, id);
      if (dragBar == null) {
        break missingId;
      }

      id = R.id.guide_btn;
      ImageView guideBtn = ViewBindings.findChildViewById(rootView, id);
      if (guideBtn == null) {
        break missingId;
      }

      id = R.id.photo_picker_back;
      ImageButton photoPickerBack = ViewBindings.findChildViewById(rootView, id);
      if (photoPickerBack == null) {
        break missingId;
      }

      id = R.id.photo_picker_select_fl;
      RelativeLayout photoPickerSelectFl = ViewBindings.findChildViewById(rootView, id);
      if (photoPickerSelectFl == null) {
        break missingId;
      }

      id = R.id.photo_picker_select_tap;
      LinearLayout photoPickerSelectTap = ViewBindings.findChildViewById(rootView, id);
      if (photoPickerSelectTap == null) {
        break missingId;
      }

      id = R.id.photo_picker_title_tv;
      TextView photoPickerTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (photoPickerTitleTv == null) {
        break missingId;
      }

      id = R.id.rv_image_preview;
      RecyclerView rvImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (rvImagePreview == null) {
        break missingId;
      }

      id = R.id.tab_type;
      TabLayout tabType = ViewBindings.findChildViewById(rootView, id);
      if (tabType == null) {
        break missingId;
      }

      id = R.id.vipBuy;
      FragmentContainerView vipBuy = ViewBindings.findChildViewById(rootView, id);
      if (vipBuy == null) {
        break missingId;
      }

      // The cast assumes the bound root is a LinearLayout; any other root type throws
      // ClassCastException here even when every child was found.
      return new FragmentPhotoPickerBinding((LinearLayout) rootView, arrow, cartoonSdFl, dragBar,
          guideBtn, photoPickerBack, photoPickerSelectFl, photoPickerSelectTap, photoPickerTitleTv,
          rvImagePreview, tabType, vipBuy);
    }
    // Only reached through a break. getResourceName turns the saved numeric id into its full
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
