/*
 * Binds the face result layout, which pairs a video view, a loading bar and a frame around the
 * video with a title, a back button, two text views, a second frame and a bottom spacer, to typed
 * fields under a LinearLayout root. The inflate overloads inflate the layout and forward its root
 * to bind, and bind is the only path to the private constructor. bind looks up the nine children
 * in a fixed order and stops at the first one missing, throwing an exception that names that id.
 * Once built, the object keeps final references to exactly the views it found, and getRoot returns
 * the searched root.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ActivityFaceDynamicExampleSaveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * VideoView typed, so the view under dynamic_play_video must be a VideoView or bind fails with
   * ClassCastException on assignment.
   */
  @NonNull
  public final VideoView dynamicPlayVideo;

  @NonNull
  public final ImageButton dynamicSaveBackBtn;

  @NonNull
  public final TextView dynamicSaveTopTitle;

  @NonNull
  public final FrameLayout dynamicVideoFl;

  @NonNull
  public final TextView goHave;

  @NonNull
  public final TextView goHome;

  @NonNull
  public final FrameLayout saveDynamicAdsFl;

  /**
   * Plain View type, so any view class is accepted under this id.
   */
  @NonNull
  public final View saveDynamicBottomSpaceView;

  /**
   * Must be a ContentLoadingProgressBar under video_loading_pb; a plain ProgressBar there would
   * fail the assignment in bind.
   */
  @NonNull
  public final ContentLoadingProgressBar videoLoadingPb;

  /**
   * Private, so every instance comes from bind with all nine views already checked for null.
   */
  private ActivityFaceDynamicExampleSaveBinding(@NonNull LinearLayout rootView,
      @NonNull VideoView dynamicPlayVideo, @NonNull ImageButton dynamicSaveBackBtn,
      @NonNull TextView dynamicSaveTopTitle, @NonNull FrameLayout dynamicVideoFl,
      @NonNull TextView goHave, @NonNull TextView goHome, @NonNull FrameLayout saveDynamicAdsFl,
      @NonNull View saveDynamicBottomSpaceView,
      @NonNull ContentLoadingProgressBar videoLoadingPb) {
    this.rootView = rootView;
    this.dynamicPlayVideo = dynamicPlayVideo;
    this.dynamicSaveBackBtn = dynamicSaveBackBtn;
    this.dynamicSaveTopTitle = dynamicSaveTopTitle;
    this.dynamicVideoFl = dynamicVideoFl;
    this.goHave = goHave;
    this.goHome = goHome;
    this.saveDynamicAdsFl = saveDynamicAdsFl;
    this.saveDynamicBottomSpaceView = saveDynamicBottomSpaceView;
    this.videoLoadingPb = videoLoadingPb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceDynamicExampleSaveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceDynamicExampleSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses false for attach so that the returned view stays the layout root that bind searches.
    // When attachToParent is true, parent must not be null or addView below throws.
    View root = inflater.inflate(R.layout.activity_face_dynamic_example_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaceDynamicExampleSaveBinding bind(@NonNull View rootView) {
    // On the first missing child view, falls through and reports its resource name.
    int id;
    missingId: {
      // The lookups run in declaration order, and id always holds the id currently being checked.
      // For example, if the first four views exist but go_have does not, the break at the fifth
      // check leaves R.id.go_have in id, and the later ids are never looked up.
      id = R.id.dynamic_play_video;
      VideoView dynamicPlayVideo = ViewBindings.findChildViewById(rootView, id);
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
      FrameLayout dynamicVideoFl = ViewBindings.findChildViewById(rootView, id);
      if (dynamicVideoFl == null) {
        break missingId;
      }

      id = R.id.go_have;
      TextView goHave = ViewBindings.findChildViewById(rootView, id);
      if (goHave == null) {
        break missingId;
      }

      id = R.id.go_home;
      TextView goHome = ViewBindings.findChildViewById(rootView, id);
      if (goHome == null) {
        break missingId;
      }

      id = R.id.save_dynamic_ads_fl;
      FrameLayout saveDynamicAdsFl = ViewBindings.findChildViewById(rootView, id);
      if (saveDynamicAdsFl == null) {
        break missingId;
      }

      id = R.id.save_dynamic_bottom_space_view;
      View saveDynamicBottomSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (saveDynamicBottomSpaceView == null) {
        break missingId;
      }

      // This is the last of the nine checks; only when it passes is every local non-null and the
      // constructor reached.
      id = R.id.video_loading_pb;
      ContentLoadingProgressBar videoLoadingPb = ViewBindings.findChildViewById(rootView, id);
      if (videoLoadingPb == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; another root class throws
      // ClassCastException here after every lookup has succeeded.
      return new ActivityFaceDynamicExampleSaveBinding((LinearLayout) rootView, dynamicPlayVideo,
          dynamicSaveBackBtn, dynamicSaveTopTitle, dynamicVideoFl, goHave, goHome, saveDynamicAdsFl,
          saveDynamicBottomSpaceView, videoLoadingPb);
    }
    // Reached only by a break; getResourceName renders the failing id in package:type/name form
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
