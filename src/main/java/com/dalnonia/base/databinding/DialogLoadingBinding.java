/*
 * Wraps the loading-dialog layout and exposes its FrameLayout root and its circular progress bar
 * as typed fields. Both inflate overloads end in bind. bind looks the progress bar up by id and
 * either builds the binding or throws, naming the id it could not find.
 */
package com.dalnonia.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalnonia.base.widget.progress.CircularProgressBar;

import com.obvinix.photo.enhancer.R;

public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircularProgressBar commonLoadingPb;

  private DialogLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull CircularProgressBar commonLoadingPb) {
    this.rootView = rootView;
    this.commonLoadingPb = commonLoadingPb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it. Attaching happens
    // separately below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets a failed lookup jump straight to the error path, with id still set to
    // the view that was missing.
    missingId: {
      id = R.id.common_loading_pb;
      CircularProgressBar commonLoadingPb = ViewBindings.findChildViewById(rootView, id);
      if (commonLoadingPb == null) {
        break missingId;
      }

      return new DialogLoadingBinding((FrameLayout) rootView, commonLoadingPb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
