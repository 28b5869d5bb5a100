/*
 * Inflates the frament_ai_portrait layout and binds its FrameLayout root, a RecyclerView and a
 * SmartRefreshLayout; both inflate overloads route through bind, which refuses to build the
 * binding unless both views are found.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FramentAiPortraitBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvPortrait;

  @NonNull
  public final SmartRefreshLayout srlRefresh;

  /**
   * Reachable only from bind, so both child fields are always non-null.
   */
  private FramentAiPortraitBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvPortrait, @NonNull SmartRefreshLayout srlRefresh) {
    this.rootView = rootView;
    this.rvPortrait = rvPortrait;
    this.srlRefresh = srlRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FramentAiPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Setting attachToParent to true requires a non-null parent, since the root is added to it
   * directly before binding.
   */
  @NonNull
  public static FramentAiPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frament_ai_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FramentAiPortraitBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, so the error can name it.
    int id;
    missingId: {
      // rvPortrait is checked first, so if both ids are absent the error names rvPortrait.
      id = R.id.rvPortrait;
      RecyclerView rvPortrait = ViewBindings.findChildViewById(rootView, id);
      if (rvPortrait == null) {
        break missingId;
      }

      id = R.id.srlRefresh;
      SmartRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
      if (srlRefresh == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException, even though both
      // lookups have already succeeded.
      return new FramentAiPortraitBinding((FrameLayout) rootView, rvPortrait, srlRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
