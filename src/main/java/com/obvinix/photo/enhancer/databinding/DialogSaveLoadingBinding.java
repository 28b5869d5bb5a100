/*
 * Holds the dialog_save_loading layout's FrameLayout root and its single
 * ContentLoadingProgressBar. inflate delegates to bind, which looks up save_loading_pb under the
 * root and throws a NullPointerException naming that ID when it is absent.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class DialogSaveLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Set once in the constructor; after a successful bind it refers to a view inside rootView's
   * hierarchy, not to a separate copy.
   */
  @NonNull
  public final ContentLoadingProgressBar saveLoadingPb;

  private DialogSaveLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull ContentLoadingProgressBar saveLoadingPb) {
    this.rootView = rootView;
    this.saveLoadingPb = saveLoadingPb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSaveLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSaveLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root rather than the
    // parent. The explicit addView below then does the attaching and needs parent to be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_save_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSaveLoadingBinding bind(@NonNull View rootView) {
    // Looks up the required child view; reports it if missing.
    int id;
    missingId: {
      id = R.id.save_loading_pb;
      ContentLoadingProgressBar saveLoadingPb = ViewBindings.findChildViewById(rootView, id);
      if (saveLoadingPb == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a FrameLayout, even after the
      // progress bar was found.
      return new DialogSaveLoadingBinding((FrameLayout) rootView, saveLoadingPb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
