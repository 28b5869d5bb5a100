/*
 * Gives typed access to the item_temp_pre_view_thumbnails layout: a LinearLayout root with an
 * image frame, a rounded thumbnail image, a progress bar and a name label. bind resolves the four
 * children in a fixed order and builds the binding only when all are present; otherwise it throws
 * with the first missing id. Both inflate overloads feed their root into bind.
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

public final class ItemTempPreViewThumbnailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flImage;

  @NonNull
  public final RoundedImageView ivThumbnails;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView tvName;

  private ItemTempPreViewThumbnailsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flImage, @NonNull RoundedImageView ivThumbnails,
      @NonNull ProgressBar loading, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.flImage = flImage;
    this.ivThumbnails = ivThumbnails;
    this.loading = loading;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTempPreViewThumbnailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, giving a root without parent layout params that is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTempPreViewThumbnailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root pick up parent-derived layout
    // params, while inflate still returns the root itself for bind.
    View root = inflater.inflate(R.layout.item_temp_pre_view_thumbnails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTempPreViewThumbnailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fl_image;
      FrameLayout flImage = ViewBindings.findChildViewById(rootView, id);
      if (flImage == null) {
        break missingId;
      }

      id = R.id.iv_thumbnails;
      RoundedImageView ivThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnails == null) {
        break missingId;
      }

      id = R.id.loading;
      // Example: a layout that has fl_image and iv_thumbnails but no loading view stops here,
      // leaving id as R.id.loading for the error message.
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; otherwise a ClassCastException escapes in place of
      // the missing-id exception.
      return new ItemTempPreViewThumbnailsBinding((LinearLayout) rootView, flImage, ivThumbnails,
          loading, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
