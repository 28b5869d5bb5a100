/*
 * Binds the video preview item layout to typed, final fields: a FrameLayout root with a preview
 * image, a texture view, a shimmer view and a reload row with its text. Both inflate methods
 * inflate the layout and pass its root to bind. bind takes the container from the root itself,
 * then finds the five children by ID, throwing with the resource name of the first one missing.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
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
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX;

public final class ItemAiVideoPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView; bind assigns the cast root to both fields.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final LinearLayout llReloadVideo;

  @NonNull
  public final ShimmerFrameLayoutX sflSkeletonAnimation;

  @NonNull
  public final TextureView texture;

  @NonNull
  public final TextView tvReload;

  private ItemAiVideoPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull ImageView ivPreview,
      @NonNull LinearLayout llReloadVideo, @NonNull ShimmerFrameLayoutX sflSkeletonAnimation,
      @NonNull TextureView texture, @NonNull TextView tvReload) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.ivPreview = ivPreview;
    this.llReloadVideo = llReloadVideo;
    this.sflSkeletonAnimation = sflSkeletonAnimation;
    this.texture = texture;
    this.tvReload = tvReload;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_ai_video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiVideoPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException before any child is searched.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.iv_preview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.ll_reload_video;
      LinearLayout llReloadVideo = ViewBindings.findChildViewById(rootView, id);
      if (llReloadVideo == null) {
        break missingId;
      }

      // Each lookup sets id first, so a break leaves id naming the first of the five views not
      // found.
      id = R.id.sfl_skeleton_animation;
      ShimmerFrameLayoutX sflSkeletonAnimation = ViewBindings.findChildViewById(rootView, id);
      if (sflSkeletonAnimation == null) {
        break missingId;
      }

      id = R.id.texture;
      TextureView texture = ViewBindings.findChildViewById(rootView, id);
      if (texture == null) {
        break missingId;
      }

      id = R.id.tv_reload;
      TextView tvReload = ViewBindings.findChildViewById(rootView, id);
      if (tvReload == null) {
        break missingId;
      }

      // rootView and flContainer receive the same cast root object.
      return new ItemAiVideoPreviewBinding((FrameLayout) rootView, flContainer, ivPreview,
          llReloadVideo, sflSkeletonAnimation, texture, tvReload);
    }
    // Only a break reaches this point; the message carries the resource name of the ID left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
