/*
 * Binds the view_main_function_video_item layout, a FrameLayout holding a PlayerView, a title
 * TextView and a LinearLayoutCompat, to typed fields. Both inflate overloads inflate the layout
 * and hand the root to bind. bind resolves the three children in order and throws a
 * NullPointerException naming the first id it cannot find. The root itself is exposed twice,
 * through getRoot and mainFunctionBtn.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obvinix.photo.enhancer.R;

public final class ViewMainFunctionVideoItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not looked up by id. ViewBindings.findChildViewById searches only below the root, so bind
   * stores the root cast to FrameLayout here instead.
   */
  @NonNull
  public final FrameLayout mainFunctionBtn;

  @NonNull
  public final PlayerView mainFunctionIv;

  @NonNull
  public final TextView mainFunctionTitleTv;

  @NonNull
  public final LinearLayoutCompat mainFunctionVideoContainer;

  private ViewMainFunctionVideoItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout mainFunctionBtn, @NonNull PlayerView mainFunctionIv,
      @NonNull TextView mainFunctionTitleTv,
      @NonNull LinearLayoutCompat mainFunctionVideoContainer) {
    this.rootView = rootView;
    this.mainFunctionBtn = mainFunctionBtn;
    this.mainFunctionIv = mainFunctionIv;
    this.mainFunctionTitleTv = mainFunctionTitleTv;
    this.mainFunctionVideoContainer = mainFunctionVideoContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMainFunctionVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMainFunctionVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_main_function_video_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMainFunctionVideoItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A root that is not a FrameLayout fails here with ClassCastException, before any child
      // lookup runs.
      FrameLayout mainFunctionBtn = (FrameLayout) rootView;

      id = R.id.main_function_iv;
      // Searched among the root's descendants. A miss returns null rather than throwing, and the
      // break below relies on that.
      PlayerView mainFunctionIv = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionIv == null) {
        break missingId;
      }

      id = R.id.main_function_title_tv;
      TextView mainFunctionTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionTitleTv == null) {
        break missingId;
      }

      id = R.id.main_function_video_container;
      LinearLayoutCompat mainFunctionVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionVideoContainer == null) {
        break missingId;
      }

      return new ViewMainFunctionVideoItemBinding((FrameLayout) rootView, mainFunctionBtn,
          mainFunctionIv, mainFunctionTitleTv, mainFunctionVideoContainer);
    }
    // Reached only through a break. getResourceName turns the stored id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
