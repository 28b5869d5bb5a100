/*
 * Binds the item_save_seed_ai_photo layout, whose FrameLayout root holds a photo view, a circular
 * progress bar, loading and retry frames, a lock icon and its container, a blur view and a title.
 * bind checks eight children by id under the root and reuses the root itself as contentLayout,
 * then builds the binding from the root and the eight found views. Because contentLayout and
 * getRoot() are the same object, changes made through either field affect the same view.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.FitStartFrameImageView;
import com.dalnonia.base.widget.progress.CircularProgressBar;

import net.center.blurview.ShapeBlurView;

public final class ItemSaveSeedAiPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircularProgressBar circularProgressBar;

  /**
   * Never looked up by id; bind sets this to the root view, so it is identical to rootView.
   */
  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final FrameLayout flLoading;

  @NonNull
  public final FrameLayout flRetry;

  @NonNull
  public final ImageView lock;

  @NonNull
  public final LinearLayout lockContent;

  @NonNull
  public final FitStartFrameImageView photo;

  @NonNull
  public final ShapeBlurView shapeBlur;

  @NonNull
  public final TextView title;

  private ItemSaveSeedAiPhotoBinding(@NonNull FrameLayout rootView,
      @NonNull CircularProgressBar circularProgressBar, @NonNull FrameLayout contentLayout,
      @NonNull FrameLayout flLoading, @NonNull FrameLayout flRetry, @NonNull ImageView lock,
      @NonNull LinearLayout lockContent, @NonNull FitStartFrameImageView photo,
      @NonNull ShapeBlurView shapeBlur, @NonNull TextView title) {
    this.rootView = rootView;
    this.circularProgressBar = circularProgressBar;
    this.contentLayout = contentLayout;
    this.flLoading = flLoading;
    this.flRetry = flRetry;
    this.lock = lock;
    this.lockContent = lockContent;
    this.photo = photo;
    this.shapeBlur = shapeBlur;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSaveSeedAiPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSaveSeedAiPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_save_seed_ai_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // All inflation paths finish here, so each one is subject to the same eight required-id
    // checks.
    return bind(root);
  }

  @NonNull
  public static ItemSaveSeedAiPhotoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.circularProgressBar;
      CircularProgressBar circularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressBar == null) {
        break missingId;
      }

      // The root is used directly as contentLayout, so there is no null check and no missing-id
      // error for it. The cast throws ClassCastException if the root is not a FrameLayout.
      FrameLayout contentLayout = (FrameLayout) rootView;

      // id is reassigned before each lookup, so when flLoading is the first missing view the
      // message names flLoading, not circularProgressBar.
      id = R.id.flLoading;
      FrameLayout flLoading = ViewBindings.findChildViewById(rootView, id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.flRetry;
      FrameLayout flRetry = ViewBindings.findChildViewById(rootView, id);
      if (flRetry == null) {
        break missingId;
      }

      id = R.id.lock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.lock_content;
      LinearLayout lockContent = ViewBindings.findChildViewById(rootView, id);
      if (lockContent == null) {
        break missingId;
      }

      id = R.id.photo;
      FitStartFrameImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      // The blur view is required like the others; a layout without shapeBlur fails here even when
      // every earlier view was found.
      id = R.id.shapeBlur;
      ShapeBlurView shapeBlur = ViewBindings.findChildViewById(rootView, id);
      if (shapeBlur == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as contentLayout, so ten references point at
      // nine distinct views.
      return new ItemSaveSeedAiPhotoBinding((FrameLayout) rootView, circularProgressBar,
          contentLayout, flLoading, flRetry, lock, lockContent, photo, shapeBlur, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
