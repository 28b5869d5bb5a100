/*
 * Binds the activity_ai_video_save layout to typed public fields, among them an ExoPlayer
 * StyledPlayerView and an included title layout wrapped in ViewSaveAiVideoTitleBinding. Both
 * inflate overloads end in bind, which can also be handed a root inflated elsewhere. bind resolves
 * eleven ids in the constructor's parameter order and binds the include as soon as it is found. It
 * throws a NullPointerException naming the first id that is absent, so a returned binding never
 * holds a null.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX;

/**
 * Fields are final, public and set only by the private constructor, so they cannot be reassigned
 * after bind returns.
 */
public final class ActivityAiVideoSaveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout flLoading;

  @NonNull
  public final ShimmerFrameLayoutX flVideContent;

  @NonNull
  public final FrameLayout flVvVideoPreviewContainer;

  @NonNull
  public final GridLayout glShare;

  /**
   * Uses the same ViewSaveAiVideoTitleBinding class and inc_title id as the enhancer save binding,
   * so both includes are bound through the same bind method.
   */
  @NonNull
  public final ViewSaveAiVideoTitleBinding incTitle;

  @NonNull
  public final LinearLayout llAdContainer;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llReloadView;

  @NonNull
  public final TextView reloadTip;

  @NonNull
  public final TextView tvReload;

  /**
   * ExoPlayer's StyledPlayerView; bind casts the view with id vv_video_preview to this class.
   */
  @NonNull
  public final StyledPlayerView vvVideoPreview;

  private ActivityAiVideoSaveBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout flLoading, @NonNull ShimmerFrameLayoutX flVideContent,
      @NonNull FrameLayout flVvVideoPreviewContainer, @NonNull GridLayout glShare,
      @NonNull ViewSaveAiVideoTitleBinding incTitle, @NonNull LinearLayout llAdContainer,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llReloadView,
      @NonNull TextView reloadTip, @NonNull TextView tvReload,
      @NonNull StyledPlayerView vvVideoPreview) {
    this.rootView = rootView;
    this.flLoading = flLoading;
    this.flVideContent = flVideContent;
    this.flVvVideoPreviewContainer = flVvVideoPreviewContainer;
    this.glShare = glShare;
    this.incTitle = incTitle;
    this.llAdContainer = llAdContainer;
    this.llContent = llContent;
    this.llReloadView = llReloadView;
    this.reloadTip = reloadTip;
    this.tvReload = tvReload;
    this.vvVideoPreview = vvVideoPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiVideoSaveBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached binding: null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiVideoSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view this layout's root instead of the parent, which
    // matters because bind casts it to LinearLayout. A true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_ai_video_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiVideoSaveBinding bind(@NonNull View rootView) {
    // On the first missing child, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.fl_loading;
      LinearLayout flLoading = ViewBindings.findChildViewById(rootView, id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.fl_vide_content;
      ShimmerFrameLayoutX flVideContent = ViewBindings.findChildViewById(rootView, id);
      if (flVideContent == null) {
        break missingId;
      }

      id = R.id.fl_vv_video_preview_container;
      FrameLayout flVvVideoPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (flVvVideoPreviewContainer == null) {
        break missingId;
      }

      id = R.id.gl_share;
      GridLayout glShare = ViewBindings.findChildViewById(rootView, id);
      if (glShare == null) {
        break missingId;
      }

      id = R.id.inc_title;
      // Looked up as a plain View, since its root is all the nested binding needs.
      View incTitle = ViewBindings.findChildViewById(rootView, id);
      if (incTitle == null) {
        break missingId;
      }
      // Bound before the remaining six ids are searched.
      ViewSaveAiVideoTitleBinding binding_incTitle = ViewSaveAiVideoTitleBinding.bind(incTitle);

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

      id = R.id.ll_reload_view;
      LinearLayout llReloadView = ViewBindings.findChildViewById(rootView, id);
      if (llReloadView == null) {
        break missingId;
      }

      id = R.id.reload_tip;
      TextView reloadTip = ViewBindings.findChildViewById(rootView, id);
      if (reloadTip == null) {
        break missingId;
      }

      id = R.id.tv_reload;
      TextView tvReload = ViewBindings.findChildViewById(rootView, id);
      if (tvReload == null) {
        break missingId;
      }

      id = R.id.vv_video_preview;
      // Last lookup: if it fails, every earlier child was already found.
      StyledPlayerView vvVideoPreview = ViewBindings.findChildViewById(rootView, id);
      if (vvVideoPreview == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast requires the layout's root to be
      // a LinearLayout, or ClassCastException follows.
      return new ActivityAiVideoSaveBinding((LinearLayout) rootView, flLoading, flVideContent,
          flVvVideoPreviewContainer, glShare, binding_incTitle, llAdContainer, llContent,
          llReloadView, reloadTip, tvReload, vvVideoPreview);
    }
    // Example: if fl_vv_video_preview_container is missing, lookup stops after two successes and
    // the message names that id, even if later ids are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
