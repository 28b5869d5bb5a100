/*
 * Exposes the four child views of the item_obj_rem_filter layout as final fields on a
 * LinearLayout-rooted binding: an image frame, a rounded filter image, a progress bar and a
 * filter-name label. Creation always passes through bind, which checks the ids in a fixed order
 * and constructs the binding only when all four are found. inflate just adds inflation and
 * optional attachment in front of it.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.RoundedImageView;

public final class ItemObjRemFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flImage;

  @NonNull
  public final RoundedImageView ivFilter;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView tvFilterName;

  private ItemObjRemFilterBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flImage,
      @NonNull RoundedImageView ivFilter, @NonNull ProgressBar loading,
      @NonNull TextView tvFilterName) {
    this.rootView = rootView;
    this.flImage = flImage;
    this.ivFilter = ivFilter;
    this.loading = loading;
    this.tvFilterName = tvFilterName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemObjRemFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no parent-generated layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemObjRemFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_obj_rem_filter, parent, false);
    // Attachment is done by hand after inflating so that root stays the layout's own root rather
    // than the parent. A null parent with attachToParent true fails on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemObjRemFilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fl_image;
      // findChildViewById searches only below rootView, so an id carried by rootView itself would
      // not match here.
      FrameLayout flImage = ViewBindings.findChildViewById(rootView, id);
      if (flImage == null) {
        break missingId;
      }

      id = R.id.iv_filter;
      RoundedImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.tv_filter_name;
      TextView tvFilterName = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterName == null) {
        break missingId;
      }

      // The LinearLayout cast assumes the layout root's type. A different root type throws
      // ClassCastException instead of the missing-id error.
      return new ItemObjRemFilterBinding((LinearLayout) rootView, flImage, ivFilter, loading,
          tvFilterName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
