/*
 * Gives typed access to the views of the activity_temp_pre_view layout, whose root is a
 * LinearLayout. Both inflate overloads end in bind, and callers may also call bind on a tree that
 * is already inflated. bind looks up the five required children, builds a holder with final
 * fields, or throws naming the first child it could not find.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obvinix.photo.enhancer.R;

public final class ActivityTempPreViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding for the included title layout rather than a raw view, built in bind
   * from the child with id inc_title.
   */
  @NonNull
  public final ViewOnlyBackTitleBinding incTitle;

  @NonNull
  public final RecyclerView rvTempList;

  @NonNull
  public final AppCompatToggleButton toggleMute;

  @NonNull
  public final TextView tvUseThis;

  @NonNull
  public final ViewPager2 vp2VideoContainer;

  private ActivityTempPreViewBinding(@NonNull LinearLayout rootView,
      @NonNull ViewOnlyBackTitleBinding incTitle, @NonNull RecyclerView rvTempList,
      @NonNull AppCompatToggleButton toggleMute, @NonNull TextView tvUseThis,
      @NonNull ViewPager2 vp2VideoContainer) {
    this.rootView = rootView;
    this.incTitle = incTitle;
    this.rvTempList = rvTempList;
    this.toggleMute = toggleMute;
    this.tvUseThis = tvUseThis;
    this.vp2VideoContainer = vp2VideoContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTempPreViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTempPreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because LayoutInflater would otherwise return
    // the parent instead of the layout root; parent is still passed so the root gets layout params
    // from it.
    View root = inflater.inflate(R.layout.activity_temp_pre_view, parent, false);
    // With attachToParent true, parent must be non-null, since the root is added to it by hand
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTempPreViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it holds the id of the first missing
      // child; with toggle_mute absent, the message names toggle_mute and tv_use_this is never
      // searched.
      id = R.id.inc_title;
      View incTitle = ViewBindings.findChildViewById(rootView, id);
      if (incTitle == null) {
        break missingId;
      }
      // The included layout's own bind runs before the remaining children of this layout are
      // checked.
      ViewOnlyBackTitleBinding binding_incTitle = ViewOnlyBackTitleBinding.bind(incTitle);

      id = R.id.rv_temp_list;
      RecyclerView rvTempList = ViewBindings.findChildViewById(rootView, id);
      if (rvTempList == null) {
        break missingId;
      }

      id = R.id.toggle_mute;
      AppCompatToggleButton toggleMute = ViewBindings.findChildViewById(rootView, id);
      if (toggleMute == null) {
        break missingId;
      }

      id = R.id.tv_use_this;
      TextView tvUseThis = ViewBindings.findChildViewById(rootView, id);
      if (tvUseThis == null) {
        break missingId;
      }

      id = R.id.vp2_video_container;
      ViewPager2 vp2VideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (vp2VideoContainer == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other type fails here with
      // ClassCastException even when every child was found.
      return new ActivityTempPreViewBinding((LinearLayout) rootView, binding_incTitle, rvTempList,
          toggleMute, tvUseThis, vp2VideoContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
