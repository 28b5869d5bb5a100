/*
 * Binds the main function image-only item layout to typed fields. The FrameLayout root holds a
 * LinearLayoutCompat container, an AppCompatImageView and a title TextView. Both inflate overloads
 * end in bind. bind takes the root itself as mainFunctionBtn, then resolves the three children by
 * ID in a fixed order and throws naming the first one not found.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ViewMainFunctionImageOnlyItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same reference as rootView. It is assigned from the root in bind, not found by a child
   * search.
   */
  @NonNull
  public final FrameLayout mainFunctionBtn;

  @NonNull
  public final LinearLayoutCompat mainFunctionContainer;

  @NonNull
  public final AppCompatImageView mainFunctionIv;

  @NonNull
  public final TextView mainFunctionTitleTv;

  private ViewMainFunctionImageOnlyItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout mainFunctionBtn,
      @NonNull LinearLayoutCompat mainFunctionContainer,
      @NonNull AppCompatImageView mainFunctionIv, @NonNull TextView mainFunctionTitleTv) {
    this.rootView = rootView;
    this.mainFunctionBtn = mainFunctionBtn;
    this.mainFunctionContainer = mainFunctionContainer;
    this.mainFunctionIv = mainFunctionIv;
    this.mainFunctionTitleTv = mainFunctionTitleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMainFunctionImageOnlyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params from a parent and no attachment; the caller places the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMainFunctionImageOnlyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed at false here, so the parent only supplies layout params. When
    // attachToParent is true the parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.view_main_function_image_only_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMainFunctionImageOnlyItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // findChildViewById looks only below the root, so the root's own view is taken directly. A
      // non-FrameLayout root throws ClassCastException here, before id is ever set.
      FrameLayout mainFunctionBtn = (FrameLayout) rootView;

      id = R.id.main_function_container;
      LinearLayoutCompat mainFunctionContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionContainer == null) {
        break missingId;
      }

      id = R.id.main_function_iv;
      // The result is cast to AppCompatImageView on assignment, so a view with this ID but an
      // unrelated class fails with ClassCastException, not a null check.
      AppCompatImageView mainFunctionIv = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionIv == null) {
        break missingId;
      }

      id = R.id.main_function_title_tv;
      TextView mainFunctionTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionTitleTv == null) {
        break missingId;
      }

      return new ViewMainFunctionImageOnlyItemBinding((FrameLayout) rootView, mainFunctionBtn,
          mainFunctionContainer, mainFunctionIv, mainFunctionTitleTv);
    }
    // id holds the failed lookup. For example, a missing container leaves
    // R.id.main_function_container, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
