/*
 * Wraps the inflated details layout in one object with a typed field for each child: a
 * LinearLayout root holding a loading bar, a back button, a GIF image view, a video view, a save
 * button, a title and a frame around the video. Callers either inflate the layout through one of
 * the two inflate methods or hand an already inflated root to bind. Both paths end in bind, which
 * looks up all seven children by resource id and builds the object only when every one is found.
 * Otherwise bind throws before an instance exists, so a constructed object never holds a null
 * field.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ActivityDynamicDetailsBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot, which returns it typed as LinearLayout rather
   * than plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is final and set once by the constructor, so it keeps pointing at the
   * view bind found for the whole life of the object.
   */
  @NonNull
  public final ContentLoadingProgressBar detailsVideoLoadingPb;

  @NonNull
  public final ImageButton dynamicDetailsBackBtn;

  @NonNull
  public final ImageView dynamicDetailsPlayGif;

  @NonNull
  public final VideoView dynamicDetailsPlayVideo;

  @NonNull
  public final TextView dynamicDetailsSaveVideoBtn;

  @NonNull
  public final TextView dynamicDetailsTopTitle;

  @NonNull
  public final FrameLayout dynamicDetailsVideoFl;

  /**
   * Private, so bind is the only way to create an instance, and each argument has passed its null
   * check before it gets here.
   */
  private ActivityDynamicDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull ContentLoadingProgressBar detailsVideoLoadingPb,
      @NonNull ImageButton dynamicDetailsBackBtn, @NonNull ImageView dynamicDetailsPlayGif,
      @NonNull VideoView dynamicDetailsPlayVideo, @NonNull TextView dynamicDetailsSaveVideoBtn,
      @NonNull TextView dynamicDetailsTopTitle, @NonNull FrameLayout dynamicDetailsVideoFl) {
    this.rootView = rootView;
    this.detailsVideoLoadingPb = detailsVideoLoadingPb;
    this.dynamicDetailsBackBtn = dynamicDetailsBackBtn;
    this.dynamicDetailsPlayGif = dynamicDetailsPlayGif;
    this.dynamicDetailsPlayVideo = dynamicDetailsPlayVideo;
    this.dynamicDetailsSaveVideoBtn = dynamicDetailsSaveVideoBtn;
    this.dynamicDetailsTopTitle = dynamicDetailsTopTitle;
    this.dynamicDetailsVideoFl = dynamicDetailsVideoFl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDynamicDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root is not attached to any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDynamicDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attach even when attachToParent is true, so that inflate returns the
    // layout's own root instead of the parent; attaching is done separately below. With
    // attachToParent true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_dynamic_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDynamicDetailsBinding bind(@NonNull View rootView) {
    // On the first missing child view, falls through and reports its resource name.
    int id;
    missingId: {
      // Ids are checked in a fixed order and id is overwritten before each lookup, so at a break
      // it holds the first id not found. For example, if the loading bar exists but the back
      // button does not, the message names dynamic_details_back_btn.
      id = R.id.details_video_loading_pb;
      ContentLoadingProgressBar detailsVideoLoadingPb = ViewBindings.findChildViewById(rootView, id);
      if (detailsVideoLoadingPb == null) {
        break missingId;
      }

      id = R.id.dynamic_details_back_btn;
      ImageButton dynamicDetailsBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (dynamicDetailsBackBtn == null) {
        break missingId;
      }

      id = R.id.dynamic_details_play_gif;
      ImageView dynamicDetailsPlayGif = ViewBindings.findChildViewById(rootView, id);
      if (dynamicDetailsPlayGif == null) {
        break missingId;
      }

      id = R.id.dynamic_details_play_video;
      VideoView dynamicDetailsPlayVideo = ViewBindings.findChildViewById(rootView, id);
      if (dynamicDetailsPlayVideo == null) {
        break missingId;
      }

      id = R.id.dynamic_details_save_video_btn;
      TextView dynamicDetailsSaveVideoBtn = ViewBindings.findChildViewById(rootView, id);
      if (dynamicDetailsSaveVideoBtn == null) {
        break missingId;
      }

      id = R.id.dynamic_details_top_title;
      TextView dynamicDetailsTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (dynamicDetailsTopTitle == null) {
        break missingId;
      }

      id = R.id.dynamic_details_video_fl;
      FrameLayout dynamicDetailsVideoFl = ViewBindings.findChildViewById(rootView, id);
      if (dynamicDetailsVideoFl == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a root of another class passed to bind
      // throws ClassCastException here, after all lookups have succeeded.
      return new ActivityDynamicDetailsBinding((LinearLayout) rootView, detailsVideoLoadingPb,
          dynamicDetailsBackBtn, dynamicDetailsPlayGif, dynamicDetailsPlayVideo,
          dynamicDetailsSaveVideoBtn, dynamicDetailsTopTitle, dynamicDetailsVideoFl);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
