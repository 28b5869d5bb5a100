/*
 * Binds the view_obj_rem_filter layout: a FrameLayout root holding two included sub-layouts, two
 * image views, a LinearLayout, a RecyclerView and a TabLayout. inflate always ends in bind, which
 * finds each child in a fixed order. For the two includes, bind wraps the found view in its own
 * binding by calling that binding's bind. The first missing id stops the lookup and becomes the
 * message of a NullPointerException, so a constructed instance has every field set.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.obvinix.photo.enhancer.R;

public final class ViewObjRemFilterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Binding of the included loading sub-layout rather than a raw view. Its root is the view bind
   * found under R.id.inc_load.
   */
  @NonNull
  public final ViewObjeRemFilterLoadingBinding incLoad;

  /**
   * Binding of the included failure sub-layout, which gives access to its retry TextView through
   * incLoadError.tvRetry.
   */
  @NonNull
  public final ViewObjeRemFilterLoadingFailBinding incLoadError;

  @NonNull
  public final AppCompatImageView ivNo;

  @NonNull
  public final AppCompatImageView ivYes;

  @NonNull
  public final LinearLayout llFilterSelector;

  @NonNull
  public final RecyclerView rvFilterSelector;

  @NonNull
  public final TabLayout tlTab;

  private ViewObjRemFilterBinding(@NonNull FrameLayout rootView,
      @NonNull ViewObjeRemFilterLoadingBinding incLoad,
      @NonNull ViewObjeRemFilterLoadingFailBinding incLoadError,
      @NonNull AppCompatImageView ivNo, @NonNull AppCompatImageView ivYes,
      @NonNull LinearLayout llFilterSelector, @NonNull RecyclerView rvFilterSelector,
      @NonNull TabLayout tlTab) {
    this.rootView = rootView;
    this.incLoad = incLoad;
    this.incLoadError = incLoadError;
    this.ivNo = ivNo;
    this.ivYes = ivYes;
    this.llFilterSelector = llFilterSelector;
    this.rvFilterSelector = rvFilterSelector;
    this.tlTab = tlTab;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewObjRemFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewObjRemFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_obj_rem_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewObjRemFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.inc_load;
      View incLoad = ViewBindings.findChildViewById(rootView, id);
      if (incLoad == null) {
        break missingId;
      }
      // The loading sub-layout binds no children, so this call only checks for null and casts the
      // found view to FrameLayout. An include whose root is another type throws ClassCastException
      // here.
      ViewObjeRemFilterLoadingBinding binding_incLoad = ViewObjeRemFilterLoadingBinding.bind(incLoad);

      id = R.id.inc_load_error;
      View incLoadError = ViewBindings.findChildViewById(rootView, id);
      if (incLoadError == null) {
        break missingId;
      }
      // Runs before the remaining lookups. If the included layout lacks R.id.tv_retry, the nested
      // bind throws its own exception naming tv_retry, and the checks for iv_no and the later
      // views never run.
      ViewObjeRemFilterLoadingFailBinding binding_incLoadError = ViewObjeRemFilterLoadingFailBinding.bind(incLoadError);

      id = R.id.iv_no;
      AppCompatImageView ivNo = ViewBindings.findChildViewById(rootView, id);
      if (ivNo == null) {
        break missingId;
      }

      id = R.id.iv_yes;
      AppCompatImageView ivYes = ViewBindings.findChildViewById(rootView, id);
      if (ivYes == null) {
        break missingId;
      }

      id = R.id.ll_filter_selector;
      LinearLayout llFilterSelector = ViewBindings.findChildViewById(rootView, id);
      if (llFilterSelector == null) {
        break missingId;
      }

      id = R.id.rv_filter_selector;
      RecyclerView rvFilterSelector = ViewBindings.findChildViewById(rootView, id);
      if (rvFilterSelector == null) {
        break missingId;
      }

      id = R.id.tl_tab;
      TabLayout tlTab = ViewBindings.findChildViewById(rootView, id);
      if (tlTab == null) {
        break missingId;
      }

      return new ViewObjRemFilterBinding((FrameLayout) rootView, binding_incLoad,
          binding_incLoadError, ivNo, ivYes, llFilterSelector, rvFilterSelector, tlTab);
    }
    // Only ids from this layout reach here. For example, a layout without R.id.tl_tab passes the
    // six earlier checks, fails on the last and names tl_tab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
