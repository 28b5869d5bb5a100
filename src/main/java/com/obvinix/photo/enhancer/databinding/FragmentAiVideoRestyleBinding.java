/*
 * Gives typed access to two views of the fragment_ai_video_restyle layout: a SmartRefreshLayout
 * and a RecyclerViewAtViewPager2 inside a FrameLayout root. inflate inflates the layout and defers
 * to bind, which looks both views up by id and throws if either is absent.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.aiVideo.ui.widget.RecyclerViewAtViewPager2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentAiVideoRestyleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerViewAtViewPager2 rvAiVideoTemp;

  @NonNull
  public final SmartRefreshLayout srlTempRefresh;

  /**
   * Called only from bind, after both lookups have returned non-null views.
   */
  private FragmentAiVideoRestyleBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerViewAtViewPager2 rvAiVideoTemp,
      @NonNull SmartRefreshLayout srlTempRefresh) {
    this.rootView = rootView;
    this.rvAiVideoTemp = rvAiVideoTemp;
    this.srlTempRefresh = srlTempRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiVideoRestyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiVideoRestyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here. Attaching happens below, and it needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_ai_video_restyle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiVideoRestyleBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      // The story binding uses the same two ids. Lookups stay under this rootView, so each binding
      // sees only the views of its own inflated tree.
      id = R.id.rv_ai_video_temp;
      RecyclerViewAtViewPager2 rvAiVideoTemp = ViewBindings.findChildViewById(rootView, id);
      if (rvAiVideoTemp == null) {
        break missingId;
      }

      id = R.id.srl_temp_refresh;
      SmartRefreshLayout srlTempRefresh = ViewBindings.findChildViewById(rootView, id);
      if (srlTempRefresh == null) {
        break missingId;
      }

      // Casting requires a FrameLayout root; any other root type throws ClassCastException.
      return new FragmentAiVideoRestyleBinding((FrameLayout) rootView, rvAiVideoTemp,
          srlTempRefresh);
    }
    // If rv_ai_video_temp is absent, id still holds it, and srl_temp_refresh is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
