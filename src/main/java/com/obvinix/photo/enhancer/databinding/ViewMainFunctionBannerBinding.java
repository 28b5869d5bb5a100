/*
 * Binds the main function banner layout to typed fields. Its ConstraintLayout root holds a compare
 * view, an ExoPlayer PlayerView, two guidelines, a try-now background and label, a title and a
 * description TextView, and a FrameLayout media area. Both inflate overloads route through bind,
 * which resolves nine children by ID in a fixed order and fails on the first one missing. The root
 * is exposed twice, through getRoot and as mainFunctionBtn, and both refer to the same object.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.MainCompareView;

public final class ViewMainFunctionBannerBinding implements ViewBinding {
  /**
   * Same object as mainFunctionBtn, because both come from casting the view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MainCompareView bannerMainCompare;

  @NonNull
  public final PlayerView bannerMainVideo;

  @NonNull
  public final Guideline helpLine;

  @NonNull
  public final Guideline helpLineHalf;

  @NonNull
  public final AppCompatImageView ivTryNowBg;

  /**
   * Not found by a child lookup: bind assigns the root itself here, so anything set on this view
   * applies to the whole banner.
   */
  @NonNull
  public final ConstraintLayout mainFunctionBtn;

  @NonNull
  public final TextView mainFunctionDescribeTv;

  @NonNull
  public final TextView mainFunctionTitleTv;

  @NonNull
  public final FrameLayout mediaContent;

  @NonNull
  public final TextView tvTryNow;

  private ViewMainFunctionBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MainCompareView bannerMainCompare, @NonNull PlayerView bannerMainVideo,
      @NonNull Guideline helpLine, @NonNull Guideline helpLineHalf,
      @NonNull AppCompatImageView ivTryNowBg, @NonNull ConstraintLayout mainFunctionBtn,
      @NonNull TextView mainFunctionDescribeTv, @NonNull TextView mainFunctionTitleTv,
      @NonNull FrameLayout mediaContent, @NonNull TextView tvTryNow) {
    this.rootView = rootView;
    this.bannerMainCompare = bannerMainCompare;
    this.bannerMainVideo = bannerMainVideo;
    this.helpLine = helpLine;
    this.helpLineHalf = helpLineHalf;
    this.ivTryNowBg = ivTryNowBg;
    this.mainFunctionBtn = mainFunctionBtn;
    this.mainFunctionDescribeTv = mainFunctionDescribeTv;
    this.mainFunctionTitleTv = mainFunctionTitleTv;
    this.mediaContent = mediaContent;
    this.tvTryNow = tvTryNow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMainFunctionBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no layout params are generated from a parent and the root stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMainFunctionBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below, so a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.view_main_function_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMainFunctionBannerBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // id records the lookup in progress. If banner_main_video is absent, the first lookup
      // succeeds and the second returns null. id then still holds R.id.banner_main_video when
      // control leaves the block, so the exception names that ID.
      id = R.id.banner_main_compare;
      MainCompareView bannerMainCompare = ViewBindings.findChildViewById(rootView, id);
      if (bannerMainCompare == null) {
        break missingId;
      }

      id = R.id.banner_main_video;
      PlayerView bannerMainVideo = ViewBindings.findChildViewById(rootView, id);
      if (bannerMainVideo == null) {
        break missingId;
      }

      id = R.id.help_line;
      // A Guideline is a View, so it is found by ID like the visible children even though it draws
      // nothing.
      Guideline helpLine = ViewBindings.findChildViewById(rootView, id);
      if (helpLine == null) {
        break missingId;
      }

      id = R.id.help_line_half;
      Guideline helpLineHalf = ViewBindings.findChildViewById(rootView, id);
      if (helpLineHalf == null) {
        break missingId;
      }

      id = R.id.ivTryNowBg;
      AppCompatImageView ivTryNowBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTryNowBg == null) {
        break missingId;
      }

      // The root is taken directly instead of looked up, because findChildViewById searches only
      // beneath the root and would not match the root's own ID. id is left unchanged because this
      // step can fail only with ClassCastException.
      ConstraintLayout mainFunctionBtn = (ConstraintLayout) rootView;

      id = R.id.main_function_describe_tv;
      TextView mainFunctionDescribeTv = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionDescribeTv == null) {
        break missingId;
      }

      id = R.id.main_function_title_tv;
      TextView mainFunctionTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionTitleTv == null) {
        break missingId;
      }

      id = R.id.mediaContent;
      FrameLayout mediaContent = ViewBindings.findChildViewById(rootView, id);
      if (mediaContent == null) {
        break missingId;
      }

      id = R.id.tv_try_now;
      TextView tvTryNow = ViewBindings.findChildViewById(rootView, id);
      if (tvTryNow == null) {
        break missingId;
      }

      // The root is cast again here. Both casts apply to the same reference, so rootView and
      // mainFunctionBtn end up identical.
      return new ViewMainFunctionBannerBinding((ConstraintLayout) rootView, bannerMainCompare,
          bannerMainVideo, helpLine, helpLineHalf, ivTryNowBg, mainFunctionBtn,
          mainFunctionDescribeTv, mainFunctionTitleTv, mediaContent, tvTryNow);
    }
    // The resource name comes from the view's own Resources, so the message shows the readable ID
    // name rather than its integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
