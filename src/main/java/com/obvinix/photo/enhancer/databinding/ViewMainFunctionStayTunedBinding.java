/*
 * Binds the views of the view_main_function_stay_tuned layout, whose root is a FrameLayout, to
 * typed final fields. Callers either use one of the inflate overloads, which always end in bind,
 * or pass an already inflated root to bind directly. bind looks up four child views in a fixed
 * order and throws as soon as one is missing, so an instance exists only when every field is
 * non-null.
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

import com.obvinix.photo.enhancer.R;

public final class ViewMainFunctionStayTunedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView: bind casts the root to FrameLayout and stores it both here and in
   * rootView.
   */
  @NonNull
  public final FrameLayout mainFunctionBtn;

  @NonNull
  public final FrameLayout mainFunctionDynamicHeightGauge;

  @NonNull
  public final TextView mainFunctionTitleTv;

  @NonNull
  public final LinearLayoutCompat mainStayTunedContainer;

  @NonNull
  public final TextView tvHomeStayTuned;

  private ViewMainFunctionStayTunedBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout mainFunctionBtn, @NonNull FrameLayout mainFunctionDynamicHeightGauge,
      @NonNull TextView mainFunctionTitleTv, @NonNull LinearLayoutCompat mainStayTunedContainer,
      @NonNull TextView tvHomeStayTuned) {
    this.rootView = rootView;
    this.mainFunctionBtn = mainFunctionBtn;
    this.mainFunctionDynamicHeightGauge = mainFunctionDynamicHeightGauge;
    this.mainFunctionTitleTv = mainFunctionTitleTv;
    this.mainStayTunedContainer = mainStayTunedContainer;
    this.tvHomeStayTuned = tvHomeStayTuned;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMainFunctionStayTunedBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the view has no parent to size its layout
    // params and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMainFunctionStayTunedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the
    // parent's type. The view is then added by hand below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_main_function_stay_tuned, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMainFunctionStayTunedBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found. For example, if the title is missing, id equals R.id.main_function_title_tv and the
    // message uses that resource name.
    int id;
    missingId: {
      FrameLayout mainFunctionBtn = (FrameLayout) rootView;

      id = R.id.main_function_dynamic_height_gauge;
      FrameLayout mainFunctionDynamicHeightGauge = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionDynamicHeightGauge == null) {
        break missingId;
      }

      id = R.id.main_function_title_tv;
      TextView mainFunctionTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionTitleTv == null) {
        break missingId;
      }

      id = R.id.main_stay_tuned_container;
      LinearLayoutCompat mainStayTunedContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainStayTunedContainer == null) {
        break missingId;
      }

      id = R.id.tv_home_stay_tuned;
      TextView tvHomeStayTuned = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeStayTuned == null) {
        break missingId;
      }

      return new ViewMainFunctionStayTunedBinding((FrameLayout) rootView, mainFunctionBtn,
          mainFunctionDynamicHeightGauge, mainFunctionTitleTv, mainStayTunedContainer,
          tvHomeStayTuned);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
