/*
 * Gives typed access to the activity_remove layout, whose ConstraintLayout root holds two
 * FrameLayouts, featureContainer and removePreview. inflate creates the tree and passes its root
 * to bind. bind finds both children by id and builds the holder, or throws a NullPointerException
 * naming the first id it could not find.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ActivityRemoveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout featureContainer;

  @NonNull
  public final FrameLayout removePreview;

  private ActivityRemoveBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout featureContainer, @NonNull FrameLayout removePreview) {
    this.rootView = rootView;
    this.featureContainer = featureContainer;
    this.removePreview = removePreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRemoveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout parameters. When attachToParent is true the root is added
    // with addView, so parent must not be null then.
    View root = inflater.inflate(R.layout.activity_remove, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRemoveBinding bind(@NonNull View rootView) {
    int id;
    // Both children are FrameLayouts, so the lookup order decides which id is reported.
    // featureContainer is tried first and is the one named if both are missing.
    missingId: {
      id = R.id.featureContainer;
      FrameLayout featureContainer = ViewBindings.findChildViewById(rootView, id);
      if (featureContainer == null) {
        break missingId;
      }

      id = R.id.removePreview;
      FrameLayout removePreview = ViewBindings.findChildViewById(rootView, id);
      if (removePreview == null) {
        break missingId;
      }

      // Passing the two FrameLayouts in the wrong order would still compile, so this order must
      // match the constructor's parameters.
      return new ActivityRemoveBinding((ConstraintLayout) rootView, featureContainer,
          removePreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
