/*
 * Binds the activity shell layout, whose LinearLayout root holds a base_space view and a
 * view_content FrameLayout. inflate creates the view tree and hands it to bind, which checks both
 * children in order. bind fails with a NullPointerException naming the first missing one.
 * activityRootLayout and getRoot() return the same object, since the root itself fills that field.
 */
package com.dalnonia.base.databinding;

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

public final class LayoutActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout activityRootLayout;

  @NonNull
  public final View baseSpace;

  @NonNull
  public final FrameLayout viewContent;

  private LayoutActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityRootLayout, @NonNull View baseSpace,
      @NonNull FrameLayout viewContent) {
    this.rootView = rootView;
    this.activityRootLayout = activityRootLayout;
    this.baseSpace = baseSpace;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is not looked up but cast directly, so a root of another type throws
      // ClassCastException before any child is checked.
      LinearLayout activityRootLayout = (LinearLayout) rootView;

      id = R.id.base_space;
      View baseSpace = ViewBindings.findChildViewById(rootView, id);
      if (baseSpace == null) {
        break missingId;
      }

      id = R.id.view_content;
      FrameLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      return new LayoutActivityBinding((LinearLayout) rootView, activityRootLayout, baseSpace,
          viewContent);
    }
    // id holds whichever lookup failed. If base_space is found but view_content is not, the
    // message names view_content. getResourceName gives the full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
