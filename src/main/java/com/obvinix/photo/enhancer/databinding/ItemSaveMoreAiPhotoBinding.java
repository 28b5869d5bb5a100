/*
 * Binds the item_save_more_ai_photo layout, a FrameLayout root with a photo view, a shimmer
 * container, a text view and two image views. The five children are looked up under the root in
 * declaration order and stored in final public fields, with the root kept private behind
 * getRoot(). inflate creates the tree and leaves all lookups to bind.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.FitStartImageView;
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX;

public final class ItemSaveMoreAiPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView correct;

  @NonNull
  public final TextView current;

  @NonNull
  public final FitStartImageView photo;

  @NonNull
  public final ShimmerFrameLayoutX shimmer;

  @NonNull
  public final ImageView vip;

  /**
   * Private so that a binding can only come from bind, which guarantees each argument was found in
   * the layout.
   */
  private ItemSaveMoreAiPhotoBinding(@NonNull FrameLayout rootView, @NonNull ImageView correct,
      @NonNull TextView current, @NonNull FitStartImageView photo,
      @NonNull ShimmerFrameLayoutX shimmer, @NonNull ImageView vip) {
    this.rootView = rootView;
    this.correct = correct;
    this.current = current;
    this.photo = photo;
    this.shimmer = shimmer;
    this.vip = vip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSaveMoreAiPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSaveMoreAiPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false even with a parent, because true would make inflate return the
    // parent and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.item_save_more_ai_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSaveMoreAiPhotoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.correct;
      // If rootView is not a ViewGroup, findChildViewById finds nothing, so this first check fails
      // and the error names correct.
      ImageView correct = ViewBindings.findChildViewById(rootView, id);
      if (correct == null) {
        break missingId;
      }

      id = R.id.current;
      TextView current = ViewBindings.findChildViewById(rootView, id);
      if (current == null) {
        break missingId;
      }

      id = R.id.photo;
      FitStartImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.shimmer;
      ShimmerFrameLayoutX shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }

      id = R.id.vip;
      ImageView vip = ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }

      // The FrameLayout cast depends on the layout's root type. A different root throws
      // ClassCastException rather than the missing-view error.
      return new ItemSaveMoreAiPhotoBinding((FrameLayout) rootView, correct, current, photo,
          shimmer, vip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
