/*
 * Binds the views of the activity_face_dynamic_save layout to typed final fields, so callers reach
 * them without repeated lookups. Either inflate overload builds the view tree and hands it to
 * bind. bind looks up thirteen required child views by id in a fixed order and passes them, with
 * the root, to the private constructor. A binding exists only when every view was found; otherwise
 * bind throws, and no partly filled object escapes.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.xujiaji.happybubble.BubbleLayout;

public final class ActivityFaceDynamicSaveBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the return type to FrameLayout
   * rather than plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BubbleLayout bubbleLayout;

  @NonNull
  public final TextView continueGenerate;

  @NonNull
  public final TextureView dynamicPlayVideo;

  @NonNull
  public final ImageButton dynamicSaveBackBtn;

  @NonNull
  public final TextView dynamicSaveTopTitle;

  @NonNull
  public final ConstraintLayout dynamicVideoFl;

  @NonNull
  public final FrameLayout loadContainer;

  @NonNull
  public final FrameLayout saveDynamicAdsFl;

  @NonNull
  public final TextView saveIcon;

  @NonNull
  public final FrameLayout textureContainer;

  @NonNull
  public final FrameLayout videoLoading;

  @NonNull
  public final RecyclerView videoPreView;

  @NonNull
  public final ImageView watermark;

  /**
   * Private so that instances come only from bind, which has already checked each argument for
   * null.
   */
  private ActivityFaceDynamicSaveBinding(@NonNull FrameLayout rootView,
      @NonNull BubbleLayout bubbleLayout, @NonNull TextView continueGenerate,
      @NonNull TextureView dynamicPlayVideo, @NonNull ImageButton dynamicSaveBackBtn,
      @NonNull TextView dynamicSaveTopTitle, @NonNull ConstraintLayout dynamicVideoFl,
      @NonNull FrameLayout loadContainer, @NonNull FrameLayout saveDynamicAdsFl,
      @NonNull TextView saveIcon, @NonNull FrameLayout textureContainer,
      @NonNull FrameLayout videoLoading, @NonNull RecyclerView videoPreView,
      @NonNull ImageView watermark) {
    this.rootView = rootView;
    this.bubbleLayout = bubbleLayout;
    this.continueGenerate = continueGenerate;
    this.dynamicPlayVideo = dynamicPlayVideo;
    this.dynamicSaveBackBtn = dynamicSaveBackBtn;
    this.dynamicSaveTopTitle = dynamicSaveTopTitle;
    this.dynamicVideoFl = dynamicVideoFl;
    this.loadContainer = loadContainer;
    this.saveDynamicAdsFl = saveDynamicAdsFl;
    this.saveIcon = saveIcon;
    this.textureContainer = textureContainer;
    this.videoLoading = videoLoading;
    this.videoPreView = videoPreView;
    this.watermark = watermark;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceDynamicSaveBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's layout_*
    // attributes are not applied until a caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceDynamicSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params of the right type. Attachment is
    // always false here, so inflate returns the layout's own root instead of the parent.
    View root = inflater.inflate(R.layout.activity_face_dynamic_save, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaceDynamicSaveBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup stores its id before testing the result, so a break leaves id naming exactly the
    // view that was not found. Example: if bubbleLayout is found but continueGenerate is not, id
    // holds R.id.continueGenerate when control reaches the message below.
    missingId: {
      id = R.id.bubbleLayout;
      // findChildViewById searches beneath rootView, so the root's own id is never matched by
      // these lookups.
      BubbleLayout bubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLayout == null) {
        break missingId;
      }

      id = R.id.continueGenerate;
      TextView continueGenerate = ViewBindings.findChildViewById(rootView, id);
      if (continueGenerate == null) {
        break missingId;
      }

      id = R.id.dynamic_play_video;
      TextureView dynamicPlayVideo = ViewBindings.findChildViewById(rootView, id);
      if (dynamicPlayVideo == null) {
        break missingId;
      }

      id = R.id.dynamic_save_back_btn;
      ImageButton dynamicSaveBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (dynamicSaveBackBtn == null) {
        break missingId;
      }

      id = R.id.dynamic_save_top_title;
      TextView dynamicSaveTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (dynamicSaveTopTitle == null) {
        break missingId;
      }

      id = R.id.dynamic_video_fl;
      ConstraintLayout dynamicVideoFl = ViewBindings.findChildViewById(rootView, id);
      if (dynamicVideoFl == null) {
        break missingId;
      }

      id = R.id.loadContainer;
      FrameLayout loadContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadContainer == null) {
        break missingId;
      }

      id = R.id.save_dynamic_ads_fl;
      FrameLayout saveDynamicAdsFl = ViewBindings.findChildViewById(rootView, id);
      if (saveDynamicAdsFl == null) {
        break missingId;
      }

      id = R.id.save_icon;
      TextView saveIcon = ViewBindings.findChildViewById(rootView, id);
      if (saveIcon == null) {
        break missingId;
      }

      id = R.id.textureContainer;
      FrameLayout textureContainer = ViewBindings.findChildViewById(rootView, id);
      if (textureContainer == null) {
        break missingId;
      }

      id = R.id.videoLoading;
      FrameLayout videoLoading = ViewBindings.findChildViewById(rootView, id);
      if (videoLoading == null) {
        break missingId;
      }

      id = R.id.videoPreView;
      RecyclerView videoPreView = ViewBindings.findChildViewById(rootView, id);
      if (videoPreView == null) {
        break missingId;
      }

      id = R.id.watermark;
      ImageView watermark = ViewBindings.findChildViewById(rootView, id);
      if (watermark == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast throws ClassCastException if
      // the layout's top element is not a FrameLayout.
      return new ActivityFaceDynamicSaveBinding((FrameLayout) rootView, bubbleLayout,
          continueGenerate, dynamicPlayVideo, dynamicSaveBackBtn, dynamicSaveTopTitle,
          dynamicVideoFl, loadContainer, saveDynamicAdsFl, saveIcon, textureContainer, videoLoading,
          videoPreView, watermark);
    }
    // getResourceName gives the id in package:type/entry form, so the message names the view as
    // declared in the layout rather than as a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
