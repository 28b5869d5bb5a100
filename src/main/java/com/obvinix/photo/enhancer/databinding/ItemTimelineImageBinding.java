/*
 * Turns an inflated item_timeline_image view into a holder with typed references to its
 * FrameLayout root and the iv_thumbnails ImageView. Both inflate overloads end in bind. That makes
 * bind the one place that checks the child exists and builds the holder, so a view inflated
 * elsewhere can be passed to bind directly.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ItemTimelineImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivThumbnails;

  private ItemTimelineImageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivThumbnails) {
    this.rootView = rootView;
    this.ivThumbnails = ivThumbnails;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimelineImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimelineImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the call return the layout's own root, while parent still
    // supplies its layout params. When attachToParent is true the view is added by hand, so a null
    // parent then fails at addView.
    View root = inflater.inflate(R.layout.item_timeline_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimelineImageBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out and is reported by its ID.
    int id;
    missingId: {
      id = R.id.iv_thumbnails;
      ImageView ivThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnails == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind does not have a FrameLayout
      // as its root.
      return new ItemTimelineImageBinding((FrameLayout) rootView, ivThumbnails);
    }
    String missingId1 = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
  }
}
