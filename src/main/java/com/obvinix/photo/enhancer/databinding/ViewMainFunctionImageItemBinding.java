/*
 * Binds the main function image item layout to typed fields. The FrameLayout root contains a
 * LinearLayoutCompat container, an AnimElegantContrastView and a title TextView. Both inflate
 * overloads hand the new root to bind. bind reuses the root as mainFunctionBtn, then looks up the
 * other three views by ID in a fixed order and throws on the first one missing.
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
import com.obvinix.photo.enhancer.common.widget.AnimElegantContrastView;

public final class ViewMainFunctionImageItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Always the same object as the root returned by getRoot, because bind assigns the root here
   * instead of searching for it.
   */
  @NonNull
  public final FrameLayout mainFunctionBtn;

  @NonNull
  public final LinearLayoutCompat mainFunctionContainer;

  @NonNull
  public final AnimElegantContrastView mainFunctionIv;

  @NonNull
  public final TextView mainFunctionTitleTv;

  private ViewMainFunctionImageItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout mainFunctionBtn,
      @NonNull LinearLayoutCompat mainFunctionContainer,
      @NonNull AnimElegantContrastView mainFunctionIv, @NonNull TextView mainFunctionTitleTv) {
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
  public static ViewMainFunctionImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent-derived layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMainFunctionImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed at false so the parent only supplies layout params. Passing true for
    // attachToParent therefore needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.view_main_function_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMainFunctionImageItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // The root is assigned before any lookup and without setting id, because findChildViewById
      // searches only descendants. A root that is not a FrameLayout fails here with
      // ClassCastException before any ID check.
      FrameLayout mainFunctionBtn = (FrameLayout) rootView;

      id = R.id.main_function_container;
      LinearLayoutCompat mainFunctionContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionContainer == null) {
        break missingId;
      }

      id = R.id.main_function_iv;
      // The generic lookup casts to the variable's type. A view with this ID but of another class
      // therefore fails with ClassCastException, not with the missing-view message.
      AnimElegantContrastView mainFunctionIv = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionIv == null) {
        break missingId;
      }

      id = R.id.main_function_title_tv;
      TextView mainFunctionTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionTitleTv == null) {
        break missingId;
      }

      return new ViewMainFunctionImageItemBinding((FrameLayout) rootView, mainFunctionBtn,
          mainFunctionContainer, mainFunctionIv, mainFunctionTitleTv);
    }
    // id still holds whichever of the three IDs failed. For example, a missing title leaves
    // R.id.main_function_title_tv, and its name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
