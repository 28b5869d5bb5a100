/*
 * Binds the loading_dialog layout into one holder of typed child references, including a nested
 * LoadingAccelerateAccelerateBinding for the included incAccelerate block. bind looks up fourteen
 * children under the ConstraintLayout root and stops at the first absent one, throwing with its
 * resource name. The constructor then adds loadingTv through a separate lookup that bind does not
 * check. Both inflate overloads end in bind, so every route to a holder passes the same checks.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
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

public final class LoadingDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView estimatedTime;

  @NonNull
  public final MotionHelper helpLine;

  @NonNull
  public final FrameLayout imageContent;

  @NonNull
  public final LoadingAccelerateAccelerateBinding incAccelerate;

  @NonNull
  public final ImageFilterView loadImage;

  /**
   * Unlike the other fields, loadingTv is not a constructor parameter and is not checked in bind.
   * The constructor fills it from the root with findViewById, which returns null when no view
   * carries loading_tv, so this field can hold null.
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
  public final TextView tvProgress;

  @NonNull
  public final ViewAnimator writeMain;

  private LoadingDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancelButton,
      @NonNull ConstraintLayout content, @NonNull LinearLayout contentLayout,
      @NonNull TextView estimatedTime, @NonNull MotionHelper helpLine,
      @NonNull FrameLayout imageContent, @NonNull LoadingAccelerateAccelerateBinding incAccelerate,
      @NonNull ImageFilterView loadImage, @NonNull TextView loadingWaitTv,
      @NonNull TextView numberOfQueue, @NonNull RoundCornerProgressBar progress,
      @NonNull ShapeBlurView sbvRadius, @NonNull TextView tvProgress,
      @NonNull ViewAnimator writeMain) {
    this.rootView = rootView;
    // This line only reads rootView, so its place among the assignments does not matter. An absent
    // loading_tv never makes bind throw.
    this.loadingTv = rootView.findViewById(R.id.loading_tv);
    this.cancelButton = cancelButton;
    this.content = content;
    this.contentLayout = contentLayout;
    this.estimatedTime = estimatedTime;
    this.helpLine = helpLine;
    this.imageContent = imageContent;
    this.incAccelerate = incAccelerate;
    this.loadImage = loadImage;
    this.loadingWaitTv = loadingWaitTv;
    this.numberOfQueue = numberOfQueue;
    this.progress = progress;
    this.sbvRadius = sbvRadius;
    this.tvProgress = tvProgress;
    this.writeMain = writeMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the dialog's own root as the result; the later addView attaches it, and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out and is reported by its ID.
    int id;
    // The fourteen lookups run in the order below, and each overwrites id before searching. When a
    // child is absent, only that child's ID reaches the message.
    missingId: {
      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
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

      // The include is fetched as a plain View, without a type cast, because its children are
      // checked separately by the nested binding's own bind.
      id = R.id.incAccelerate;
      View incAccelerate = ViewBindings.findChildViewById(rootView, id);
      if (incAccelerate == null) {
        break missingId;
      }
      // A missing inner child throws from the nested bind with the inner ID, for example rocket
      // rather than incAccelerate. The outer children after this point, from load_image onward,
      // are then never looked up.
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

      // The arguments follow constructor order. loadingTv is not among them because the
      // constructor derives it from the root.
      return new LoadingDialogBinding((ConstraintLayout) rootView, cancelButton, content,
          contentLayout, estimatedTime, helpLine, imageContent, binding_incAccelerate, loadImage,
          loadingWaitTv, numberOfQueue, progress, sbvRadius, tvProgress, writeMain);
    }
    // id still holds the failed lookup. If progress is missing, for example, the message names
    // progress even though the ten lookups before it succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
