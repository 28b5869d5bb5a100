/*
 * Wraps the inflated dialog_permission_camera layout and exposes its close image, tips text and
 * yes text as final fields. Both inflate overloads end in the three-argument one, which inflates
 * the layout and passes the root to bind. bind resolves each child by ID and builds the holder, or
 * throws a NullPointerException if a child is absent. The root must be a FrameLayout, because bind
 * casts it to one.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class DialogPermissionCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The three view fields are assigned once in the private constructor, which only bind calls, so
   * a holder never exists with any of them null.
   */
  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView tipsContentText;

  @NonNull
  public final TextView yes;

  private DialogPermissionCameraBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeBtn,
      @NonNull TextView tipsContentText, @NonNull TextView yes) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.tipsContentText = tipsContentText;
    this.yes = yes;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; with
    // attachToRoot false, inflate returns the layout root rather than the parent. Attaching is
    // done by the explicit addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_permission_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionCameraBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    // On a miss, break leaves id holding the ID just tried. For example, if closeBtn is found but
    // tips_content_text is not, id equals R.id.tips_content_text and the message names that view.
    missingId: {
      id = R.id.closeBtn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.tips_content_text;
      TextView tipsContentText = ViewBindings.findChildViewById(rootView, id);
      if (tipsContentText == null) {
        break missingId;
      }

      id = R.id.yes;
      TextView yes = ViewBindings.findChildViewById(rootView, id);
      if (yes == null) {
        break missingId;
      }

      return new DialogPermissionCameraBinding((FrameLayout) rootView, closeBtn, tipsContentText,
          yes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
