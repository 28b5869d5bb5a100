/*
 * Gives typed access to the activity_video_edit layout, a LinearLayout root holding 13 required
 * children that mix platform widgets with app and library view classes. Both inflate overloads
 * inflate the tree without attaching it during inflation, then delegate to bind, which finds each
 * child in a fixed order. bind either returns a holder with final fields or throws a
 * NullPointerException with the resource name of the first child it could not find.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.aiVideo.ui.widget.TimelineView;
import com.dalnonia.videoediting.view.CropSelectionBoxFrameLayout;

public final class ActivityVideoEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final CropSelectionBoxFrameLayout cropIndex;

  @NonNull
  public final FrameLayout flPlayerContainer;

  /**
   * Declared as a LinearLayout, and the lookup in bind casts to that type, so changing the view's
   * class in the layout means changing this field too.
   */
  @NonNull
  public final LinearLayout flTimeline;

  @NonNull
  public final LinearLayout llImageOperation;

  @NonNull
  public final LinearLayout sizeGroup;

  /**
   * Exposed as a TextureView rather than a plain View, so callers can use its TextureView methods
   * without casting.
   */
  @NonNull
  public final TextureView texturePreview;

  @NonNull
  public final TimelineView timeLine;

  /**
   * Uses the toggle_mute id that the template preview binding also looks up, so both bindings
   * refer to the same R.id constant.
   */
  @NonNull
  public final AppCompatToggleButton toggleMute;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvTimeIndex;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final HorizontalScrollView videoCropHelpBar;

  /**
   * Only bind calls this private constructor, passing children in the order it finds them; the
   * parameter order must match that call.
   */
  private ActivityVideoEditBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView btnBack, @NonNull CropSelectionBoxFrameLayout cropIndex,
      @NonNull FrameLayout flPlayerContainer, @NonNull LinearLayout flTimeline,
      @NonNull LinearLayout llImageOperation, @NonNull LinearLayout sizeGroup,
      @NonNull TextureView texturePreview, @NonNull TimelineView timeLine,
      @NonNull AppCompatToggleButton toggleMute, @NonNull TextView tvDone,
      @NonNull TextView tvTimeIndex, @NonNull TextView tvTitle,
      @NonNull HorizontalScrollView videoCropHelpBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.cropIndex = cropIndex;
    this.flPlayerContainer = flPlayerContainer;
    this.flTimeline = flTimeline;
    this.llImageOperation = llImageOperation;
    this.sizeGroup = sizeGroup;
    this.texturePreview = texturePreview;
    this.timeLine = timeLine;
    this.toggleMute = toggleMute;
    this.tvDone = tvDone;
    this.tvTimeIndex = tvTimeIndex;
    this.tvTitle = tvTitle;
    this.videoCropHelpBar = videoCropHelpBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the layout root, not the parent, is what gets bound; parent
    // is still passed so layout params can be derived from it.
    View root = inflater.inflate(R.layout.activity_video_edit, parent, false);
    // A true flag requires a non-null parent, since the root is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoEditBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is updated before every lookup, so a break leaves it naming the first missing child; if
      // crop_index is absent, the message names crop_index and none of the later ids are searched.
      id = R.id.btn_back;
      AppCompatImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.crop_index;
      CropSelectionBoxFrameLayout cropIndex = ViewBindings.findChildViewById(rootView, id);
      if (cropIndex == null) {
        break missingId;
      }

      id = R.id.fl_player_container;
      FrameLayout flPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (flPlayerContainer == null) {
        break missingId;
      }

      id = R.id.fl_timeline;
      LinearLayout flTimeline = ViewBindings.findChildViewById(rootView, id);
      if (flTimeline == null) {
        break missingId;
      }

      id = R.id.llImageOperation;
      LinearLayout llImageOperation = ViewBindings.findChildViewById(rootView, id);
      if (llImageOperation == null) {
        break missingId;
      }

      id = R.id.sizeGroup;
      LinearLayout sizeGroup = ViewBindings.findChildViewById(rootView, id);
      if (sizeGroup == null) {
        break missingId;
      }

      id = R.id.texturePreview;
      TextureView texturePreview = ViewBindings.findChildViewById(rootView, id);
      if (texturePreview == null) {
        break missingId;
      }

      id = R.id.time_line;
      // The generic lookup casts at this assignment, so a view with id time_line of another class
      // throws ClassCastException here instead of returning null.
      TimelineView timeLine = ViewBindings.findChildViewById(rootView, id);
      if (timeLine == null) {
        break missingId;
      }

      id = R.id.toggle_mute;
      AppCompatToggleButton toggleMute = ViewBindings.findChildViewById(rootView, id);
      if (toggleMute == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tv_time_index;
      TextView tvTimeIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeIndex == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.videoCropHelpBar;
      HorizontalScrollView videoCropHelpBar = ViewBindings.findChildViewById(rootView, id);
      if (videoCropHelpBar == null) {
        break missingId;
      }

      // Runs only after all 13 lookups succeeded; the cast requires the root given to bind to be a
      // LinearLayout.
      return new ActivityVideoEditBinding((LinearLayout) rootView, btnBack, cropIndex,
          flPlayerContainer, flTimeline, llImageOperation, sizeGroup, texturePreview, timeLine,
          toggleMute, tvDone, tvTimeIndex, tvTitle, videoCropHelpBar);
    }
    // Reached only through a break, so id is the id that the last lookup failed to find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
