/*
 * Binds the view_pop_work_more layout, a FrameLayout root with two LinearLayout children exposed
 * as delete and savePhoto. The inflate overloads inflate the layout and pass its root to bind.
 * bind requires R.id.delete and then R.id.save_photo, and throws a NullPointerException with the
 * resource name of the first missing id.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ViewPopWorkMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout delete;

  @NonNull
  public final LinearLayout savePhoto;

  private ViewPopWorkMoreBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout delete,
      @NonNull LinearLayout savePhoto) {
    this.rootView = rootView;
    this.delete = delete;
    this.savePhoto = savePhoto;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPopWorkMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPopWorkMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root rather than parent.
    // Attaching is done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_pop_work_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPopWorkMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If this lookup fails, the break skips the save_photo check entirely, so each call reports
      // at most one missing id.
      id = R.id.delete;
      LinearLayout delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.save_photo;
      LinearLayout savePhoto = ViewBindings.findChildViewById(rootView, id);
      if (savePhoto == null) {
        break missingId;
      }

      return new ViewPopWorkMoreBinding((FrameLayout) rootView, delete, savePhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
