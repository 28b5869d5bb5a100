/*
 * Holds typed references to the views of the AI video loading dialog: progress bar and text, queue
 * and estimated-time labels, a texture view, a blur view, an animator, and an included accelerate
 * section with its own binding. inflate creates the layout and hands the root to bind. bind looks
 * up sixteen required views in a fixed order and throws naming the first one absent. Only when all
 * are found does it build the instance through the private constructor. One field, loadingTv, is
 * filled differently, by a direct lookup inside the constructor.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionHelper;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.dalnonia.base.widget.lineProgress.RoundCornerProgressBar;

import net.center.blurview.ShapeBlurView;

public final class AiVideoLoadingDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout clear;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView estimatedTime;

  @NonNull
  public final LinearLayout goWork;

  @NonNull
  public final MotionHelper helpLine;

  @NonNull
  public final FrameLayout imageContent;

  /**
   * Binding for the included layout, built by that layout's own bind from the view with id
   * incAccelerate, so its children are reached through this object rather than through fields
   * here.
   */
  @NonNull
  public final LoadingAccelerateAccelerateBinding incAccelerate;

  @NonNull
  public final ImageFilterView loadImage;

  /**
   * Not a constructor argument and not among the views bind checks; its value comes from
   * findViewById in the constructor.
   */
  @NonNull
  public final TextView loadingTv;

  @NonNull
  public final TextView loadingWaitTv;

  @NonNull
  public final TextView numberOfQueue;

  @NonNull
  public final RoundCornerProgressBar progress;

  @NonNull
  public final ShapeBlurView sbvRadius;

  @NonNull
  public final TextureView texture;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final ViewAnimator writeMain;

  private AiVideoLoadingDialogBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout clear,
      @NonNull ConstraintLayout content, @NonNull LinearLayout contentLayout,
      @NonNull TextView estimatedTime, @NonNull LinearLayout goWork, @NonNull MotionHelper helpLine,
      @NonNull FrameLayout imageContent, @NonNull LoadingAccelerateAccelerateBinding incAccelerate,
      @NonNull ImageFilterView loadImage, @NonNull TextView loadingWaitTv,
      @NonNull TextView numberOfQueue, @NonNull RoundCornerProgressBar progress,
      @NonNull ShapeBlurView sbvRadius, @NonNull TextureView texture, @NonNull TextView tvProgress,
      @NonNull ViewAnimator writeMain) {
    this.rootView = rootView;
    // findViewById searches the root and all its descendants, including the included section, and
    // returns null when no view carries the id. A null here is stored as is, without the
    // missing-view exception that bind raises for the other fields.
    this.loadingTv = rootView.findViewById(R.id.loading_tv);
    this.clear = clear;
    this.content = content;
    this.contentLayout = contentLayout;
    this.estimatedTime = estimatedTime;
    this.goWork = goWork;
    this.helpLine = helpLine;
    this.imageContent = imageContent;
    this.incAccelerate = incAccelerate;
    this.loadImage = loadImage;
    this.loadingWaitTv = loadingWaitTv;
    this.numberOfQueue = numberOfQueue;
    this.progress = progress;
    this.sbvRadius = sbvRadius;
    this.texture = texture;
    this.tvProgress = tvProgress;
    this.writeMain = writeMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiVideoLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiVideoLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only provides layout parameters and the root is
    // added below if requested. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.ai_video_loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiVideoLoadingDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in field order, so when several views are absent the exception names only the
    // first. For example, if both content and texture are missing, the message names content.
    missingId: {
      id = R.id.clear;
      LinearLayout clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.estimatedTime;
      TextView estimatedTime = ViewBindings.findChildViewById(rootView, id);
      if (estimatedTime == null) {
        break missingId;
      }

      id = R.id.go_work;
      LinearLayout goWork = ViewBindings.findChildViewById(rootView, id);
      if (goWork == null) {
        break missingId;
      }

      id = R.id.helpLine;
      MotionHelper helpLine = ViewBindings.findChildViewById(rootView, id);
      if (helpLine == null) {
        break missingId;
      }

      id = R.id.imageContent;
      FrameLayout imageContent = ViewBindings.findChildViewById(rootView, id);
      if (imageContent == null) {
        break missingId;
      }

      id = R.id.incAccelerate;
      // Found as a plain View because it is the root of an included layout, whose own children are
      // resolved on the next line.
      View incAccelerate = ViewBindings.findChildViewById(rootView, id);
      if (incAccelerate == null) {
        break missingId;
      }
      // The included binding's bind throws on its own if one of that layout's required children is
      // missing, before the remaining views below are checked.
      LoadingAccelerateAccelerateBinding binding_incAccelerate = LoadingAccelerateAccelerateBinding.bind(incAccelerate);

      id = R.id.load_image;
      ImageFilterView loadImage = ViewBindings.findChildViewById(rootView, id);
      if (loadImage == null) {
        break missingId;
      }

      id = R.id.loading_wait_tv;
      TextView loadingWaitTv = ViewBindings.findChildViewById(rootView, id);
      if (loadingWaitTv == null) {
        break missingId;
      }

      id = R.id.numberOfQueue;
      TextView numberOfQueue = ViewBindings.findChildViewById(rootView, id);
      if (numberOfQueue == null) {
        break missingId;
      }

      id = R.id.progress;
      RoundCornerProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.sbv_radius;
      ShapeBlurView sbvRadius = ViewBindings.findChildViewById(rootView, id);
      if (sbvRadius == null) {
        break missingId;
      }

      id = R.id.texture;
      TextureView texture = ViewBindings.findChildViewById(rootView, id);
      if (texture == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.writeMain;
      ViewAnimator writeMain = ViewBindings.findChildViewById(rootView, id);
      if (writeMain == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Otherwise it throws
      // ClassCastException, and only after every lookup has already succeeded.
      return new AiVideoLoadingDialogBinding((ConstraintLayout) rootView, clear, content,
          contentLayout, estimatedTime, goWork, helpLine, imageContent, binding_incAccelerate,
          loadImage, loadingWaitTv, numberOfQueue, progress, sbvRadius, texture, tvProgress,
          writeMain);
    }
    // Reached only through a break, with id holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
