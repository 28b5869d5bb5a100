/*
 * Binds the view_ai_photos_indicator layout, whose LinearLayout root holds two LinearLayouts and
 * two TextViews that callers reach as public fields. inflate creates the view tree and calls bind,
 * which finds all four children by ID before the private constructor stores them, so a binding
 * never holds a null child. getRoot returns the root so it can be added to the screen.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ViewAiPhotosIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aiPhoto;

  @NonNull
  public final LinearLayout aiPhotoLayout;

  @NonNull
  public final TextView aiRestyle;

  @NonNull
  public final LinearLayout aiRestyleLayout;

  private ViewAiPhotosIndicatorBinding(@NonNull LinearLayout rootView, @NonNull TextView aiPhoto,
      @NonNull LinearLayout aiPhotoLayout, @NonNull TextView aiRestyle,
      @NonNull LinearLayout aiRestyleLayout) {
    this.rootView = rootView;
    this.aiPhoto = aiPhoto;
    this.aiPhotoLayout = aiPhotoLayout;
    this.aiRestyle = aiRestyle;
    this.aiRestyleLayout = aiRestyleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAiPhotosIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAiPhotosIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here; parent only supplies layout params. It must be
    // non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.view_ai_photos_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAiPhotosIndicatorBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups go in field order, and the first null jumps past the return with id left on that
    // view. For example, a missing ai_restyle gives an error naming ai_restyle, even though
    // ai_restyle_layout has not yet been searched.
    missingId: {
      id = R.id.ai_photo;
      TextView aiPhoto = ViewBindings.findChildViewById(rootView, id);
      if (aiPhoto == null) {
        break missingId;
      }

      id = R.id.ai_photo_layout;
      LinearLayout aiPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiPhotoLayout == null) {
        break missingId;
      }

      id = R.id.ai_restyle;
      TextView aiRestyle = ViewBindings.findChildViewById(rootView, id);
      if (aiRestyle == null) {
        break missingId;
      }

      id = R.id.ai_restyle_layout;
      LinearLayout aiRestyleLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiRestyleLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new ViewAiPhotosIndicatorBinding((LinearLayout) rootView, aiPhoto, aiPhotoLayout,
          aiRestyle, aiRestyleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
