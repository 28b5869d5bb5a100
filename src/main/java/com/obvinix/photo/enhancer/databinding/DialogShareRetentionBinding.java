/*
 * Binds the dialog_share_retention layout to a holder with two text views, savePhotos and
 * stillExiting, under a FrameLayout root. inflate leaves the root unattached, adds it to a parent
 * only on request, and always ends in bind. bind looks up savePhotos and then stillExiting, and
 * throws a NullPointerException naming whichever is found missing first.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class DialogShareRetentionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView savePhotos;

  @NonNull
  public final TextView stillExiting;

  private DialogShareRetentionBinding(@NonNull FrameLayout rootView,
      @NonNull TextView savePhotos, @NonNull TextView stillExiting) {
    this.rootView = rootView;
    this.savePhotos = savePhotos;
    this.stillExiting = stillExiting;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareRetentionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareRetentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the FrameLayout root instead of the parent, which
    // bind's cast relies on. The addView below handles attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_share_retention, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareRetentionBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.savePhotos;
      TextView savePhotos = ViewBindings.findChildViewById(rootView, id);
      if (savePhotos == null) {
        break missingId;
      }

      // This lookup is reached only after savePhotos was found. If both views are absent, the
      // message names savePhotos.
      id = R.id.stillExiting;
      TextView stillExiting = ViewBindings.findChildViewById(rootView, id);
      if (stillExiting == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws a ClassCastException here, after both children
      // have already been found.
      return new DialogShareRetentionBinding((FrameLayout) rootView, savePhotos, stillExiting);
    }
    // The message carries the full resource name of the missing ID, in package:type/entry form,
    // rather than its numeric value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
