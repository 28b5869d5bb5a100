/*
 * Gives typed access to the activity_save_complete layout. Its LinearLayout root holds FrameLayout
 * containers, the GridLayout glShare, two ImageFilterViews, two StyledPlayerViews, a PAGView, two
 * more LinearLayouts and an included title layout. inflate builds the tree and passes its root to
 * bind, which resolves fifteen children one by one in a fixed order and fills the final fields
 * through the private constructor. The included title is wrapped in its own
 * ViewSaveCompleteTitleBinding, so its views are reached through incTitle. The first child not
 * found ends binding with a NullPointerException naming its id.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.obvinix.photo.enhancer.R;

import org.libpag.PAGView;

public final class ActivitySaveCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bubbleContainer;

  @NonNull
  public final FrameLayout flPagProgress;

  @NonNull
  public final FrameLayout flPagVideo;

  @NonNull
  public final FrameLayout flVideContent;

  @NonNull
  public final GridLayout glShare;

  @NonNull
  public final FrameLayout imageContainer;

  /**
   * Unlike the other fields, this holds a binding rather than a view. The included layout's root
   * is reached with incTitle.getRoot(), and its children through that binding's own fields.
   */
  @NonNull
  public final ViewSaveCompleteTitleBinding incTitle;

  @NonNull
  public final ImageFilterView ivImage;

  @NonNull
  public final ImageFilterView ivImagePreview;

  @NonNull
  public final LinearLayout llAdContainer;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final StyledPlayerView pagPlayer;

  @NonNull
  public final PAGView pagVideo;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final StyledPlayerView vvVideoPreview;

  /**
   * Six parameters are FrameLayouts, and two each are ImageFilterViews and StyledPlayerViews. The
   * compiler cannot catch two same-typed arguments that are swapped, so the call in bind must list
   * them in exactly this order.
   */
  private ActivitySaveCompleteBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bubbleContainer, @NonNull FrameLayout flPagProgress,
      @NonNull FrameLayout flPagVideo, @NonNull FrameLayout flVideContent,
      @NonNull GridLayout glShare, @NonNull FrameLayout imageContainer,
      @NonNull ViewSaveCompleteTitleBinding incTitle, @NonNull ImageFilterView ivImage,
      @NonNull ImageFilterView ivImagePreview, @NonNull LinearLayout llAdContainer,
      @NonNull LinearLayout llContent, @NonNull StyledPlayerView pagPlayer,
      @NonNull PAGView pagVideo, @NonNull FrameLayout videoContainer,
      @NonNull StyledPlayerView vvVideoPreview) {
    this.rootView = rootView;
    this.bubbleContainer = bubbleContainer;
    this.flPagProgress = flPagProgress;
    this.flPagVideo = flPagVideo;
    this.flVideContent = flVideContent;
    this.glShare = glShare;
    this.imageContainer = imageContainer;
    this.incTitle = incTitle;
    this.ivImage = ivImage;
    this.ivImagePreview = ivImagePreview;
    this.llAdContainer = llAdContainer;
    this.llContent = llContent;
    this.pagPlayer = pagPlayer;
    this.pagVideo = pagVideo;
    this.videoContainer = videoContainer;
    this.vvVideoPreview = vvVideoPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySaveCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySaveCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters during inflation. Attaching happens afterwards
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_save_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySaveCompleteBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the field order, from bubbleContainer through vvVideoPreview, and id is set
    // before each one, so the exception names the earliest missing view. For example, if only
    // pag_video and video_container were absent, the message would name pag_video.
    missingId: {
      id = R.id.bubbleContainer;
      FrameLayout bubbleContainer = ViewBindings.findChildViewById(rootView, id);
      if (bubbleContainer == null) {
        break missingId;
      }

      id = R.id.fl_pag_progress;
      FrameLayout flPagProgress = ViewBindings.findChildViewById(rootView, id);
      if (flPagProgress == null) {
        break missingId;
      }

      id = R.id.fl_pag_video;
      FrameLayout flPagVideo = ViewBindings.findChildViewById(rootView, id);
      if (flPagVideo == null) {
        break missingId;
      }

      id = R.id.fl_vide_content;
      FrameLayout flVideContent = ViewBindings.findChildViewById(rootView, id);
      if (flVideContent == null) {
        break missingId;
      }

      id = R.id.gl_share;
      GridLayout glShare = ViewBindings.findChildViewById(rootView, id);
      if (glShare == null) {
        break missingId;
      }

      id = R.id.image_container;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.inc_title;
      // The include is fetched as a plain View and then handed to its own binding type. This null
      // check covers only the include's root.
      View incTitle = ViewBindings.findChildViewById(rootView, id);
      if (incTitle == null) {
        break missingId;
      }
      ViewSaveCompleteTitleBinding binding_incTitle = ViewSaveCompleteTitleBinding.bind(incTitle);

      id = R.id.iv_image;
      ImageFilterView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_image_preview;
      ImageFilterView ivImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (ivImagePreview == null) {
        break missingId;
      }

      id = R.id.ll_ad_container;
      LinearLayout llAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAdContainer == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.pag_player;
      StyledPlayerView pagPlayer = ViewBindings.findChildViewById(rootView, id);
      if (pagPlayer == null) {
        break missingId;
      }

      id = R.id.pag_video;
      PAGView pagVideo = ViewBindings.findChildViewById(rootView, id);
      if (pagVideo == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.vv_video_preview;
      StyledPlayerView vvVideoPreview = ViewBindings.findChildViewById(rootView, id);
      if (vvVideoPreview == null) {
        break missingId;
      }

      // pagPlayer and vvVideoPreview are both StyledPlayerViews, and ivImage and ivImagePreview
      // are both ImageFilterViews. Keeping this argument list aligned with the constructor is what
      // ties each field to its own id.
      return new ActivitySaveCompleteBinding((LinearLayout) rootView, bubbleContainer,
          flPagProgress, flPagVideo, flVideContent, glShare, imageContainer, binding_incTitle,
          ivImage, ivImagePreview, llAdContainer, llContent, pagPlayer, pagVideo, videoContainer,
          vvVideoPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
