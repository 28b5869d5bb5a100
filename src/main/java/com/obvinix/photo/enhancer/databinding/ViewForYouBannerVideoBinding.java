/*
 * Binds the view_for_you_banner_video layout: a ShimmerFrameLayoutX root with two tip TextViews, a
 * button TextView and an ExoPlayer StyledPlayerView. inflate inflates the layout and passes the
 * root to bind, which also accepts roots inflated elsewhere. bind resolves banner_btn,
 * banner_tips_one, banner_tips_two and play_video in that order and throws on the first one
 * absent, so the returned binding holds every view.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX;

public final class ViewForYouBannerVideoBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayoutX rootView;

  @NonNull
  public final TextView bannerBtn;

  @NonNull
  public final TextView bannerTipsOne;

  @NonNull
  public final TextView bannerTipsTwo;

  /**
   * Refers to rootView itself, not to a separate child.
   */
  @NonNull
  public final ShimmerFrameLayoutX contentLayout;

  /**
   * Only a reference to the player view. This binding creates no player and attaches none to it.
   */
  @NonNull
  public final StyledPlayerView playVideo;

  private ViewForYouBannerVideoBinding(@NonNull ShimmerFrameLayoutX rootView,
      @NonNull TextView bannerBtn, @NonNull TextView bannerTipsOne, @NonNull TextView bannerTipsTwo,
      @NonNull ShimmerFrameLayoutX contentLayout, @NonNull StyledPlayerView playVideo) {
    this.rootView = rootView;
    this.bannerBtn = bannerBtn;
    this.bannerTipsOne = bannerTipsOne;
    this.bannerTipsTwo = bannerTipsTwo;
    this.contentLayout = contentLayout;
    this.playVideo = playVideo;
  }

  @Override
  @NonNull
  public ShimmerFrameLayoutX getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewForYouBannerVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewForYouBannerVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so parent only contributes layout params. Attachment
    // happens through addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_for_you_banner_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewForYouBannerVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.banner_btn;
      TextView bannerBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bannerBtn == null) {
        break missingId;
      }

      id = R.id.banner_tips_one;
      TextView bannerTipsOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bannerTipsOne == null) {
        break missingId;
      }

      id = R.id.banner_tips_two;
      TextView bannerTipsTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bannerTipsTwo == null) {
        break missingId;
      }

      // This cast sits between the lookups. If the three text views exist but the root is not a
      // ShimmerFrameLayoutX, ClassCastException is thrown before play_video is checked.
      ShimmerFrameLayoutX contentLayout = (ShimmerFrameLayoutX) rootView;

      // Set before the lookup so that a missing player view is the one named in the error.
      id = R.id.play_video;
      StyledPlayerView playVideo = (StyledPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (playVideo == null) {
        break missingId;
      }

      return new ViewForYouBannerVideoBinding((ShimmerFrameLayoutX) rootView, bannerBtn,
          bannerTipsOne, bannerTipsTwo, contentLayout, playVideo);
    }
    // The message ends with the resource name of whichever id the break left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
