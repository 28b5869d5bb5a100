/*
 * Gives typed access to the fragment_ai_video_story layout: a FrameLayout root holding a
 * RecyclerViewAtViewPager2 and a SmartRefreshLayout. Either inflate overload inflates the layout
 * and hands it to bind, which resolves both views by id or throws naming the first one not found.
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

public final class FragmentAiVideoStoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerViewAtViewPager2 rvAiVideoTemp;

  @NonNull
  public final SmartRefreshLayout srlTempRefresh;

  /**
   * Reachable only through bind, so both view arguments are non-null on every instance.
   */
  private FragmentAiVideoStoryBinding(@NonNull FrameLayout rootView,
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
  public static FragmentAiVideoStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiVideoStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the root with matching LayoutParams without adding it.
    // Adding happens only below, and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ai_video_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiVideoStoryBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    // The list view is checked before the refresh layout, and id tracks whichever lookup is in
    // progress.
    missingId: {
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

      // The FrameLayout cast succeeds only if the layout's root really is a FrameLayout; otherwise
      // it throws ClassCastException.
      return new FragmentAiVideoStoryBinding((FrameLayout) rootView, rvAiVideoTemp,
          srlTempRefresh);
    }
    // Example: the list view is found but srl_temp_refresh is not, so id equals
    // R.id.srl_temp_refresh and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
