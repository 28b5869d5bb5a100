/*
 * Gives typed access to the fragment_banner_video layout: a MainAutoImage, a TextView and a
 * MainAutoVideo inside a FrameLayout root. Both inflate overloads inflate the layout and pass the
 * root to bind. bind resolves the three views in the order image, text, video. It either returns a
 * binding whose fields are fixed and non-null, or throws naming the first view it could not find.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.MainAutoImage;
import com.obvinix.photo.enhancer.common.widget.MainAutoVideo;

public final class FragmentBannerVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Like the two fields after it, assigned once in the constructor and never null, because bind
   * rejects a missing view before construction.
   */
  @NonNull
  public final MainAutoImage bannerVideoCompareView;

  @NonNull
  public final TextView bannerVideoContentTv;

  @NonNull
  public final MainAutoVideo bannerVideoView;

  /**
   * Only bind invokes this, after all three lookups have returned views.
   */
  private FragmentBannerVideoBinding(@NonNull FrameLayout rootView,
      @NonNull MainAutoImage bannerVideoCompareView, @NonNull TextView bannerVideoContentTv,
      @NonNull MainAutoVideo bannerVideoView) {
    this.rootView = rootView;
    this.bannerVideoCompareView = bannerVideoCompareView;
    this.bannerVideoContentTv = bannerVideoContentTv;
    this.bannerVideoView = bannerVideoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBannerVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBannerVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for LayoutParams but is told not to attach. Attaching is done below
    // only when asked for, and then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_banner_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBannerVideoBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    // id is reassigned ahead of each of the three lookups, so a break leaves it pointing at the
    // failed one.
    missingId: {
      id = R.id.banner_video_compare_view;
      MainAutoImage bannerVideoCompareView = ViewBindings.findChildViewById(rootView, id);
      if (bannerVideoCompareView == null) {
        break missingId;
      }

      id = R.id.banner_video_content_tv;
      TextView bannerVideoContentTv = ViewBindings.findChildViewById(rootView, id);
      if (bannerVideoContentTv == null) {
        break missingId;
      }

      id = R.id.banner_video_view;
      MainAutoVideo bannerVideoView = ViewBindings.findChildViewById(rootView, id);
      if (bannerVideoView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout, and runs only after all three
      // views are found.
      return new FragmentBannerVideoBinding((FrameLayout) rootView, bannerVideoCompareView,
          bannerVideoContentTv, bannerVideoView);
    }
    // Example: the image and text views are found but banner_video_view is not, so id equals
    // R.id.banner_video_view and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
