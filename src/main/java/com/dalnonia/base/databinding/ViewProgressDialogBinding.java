/*
 * Binds the progress dialog layout: a RelativeLayout root carrying a LoadingView pb_progress and a
 * tv_message TextView. inflate creates the tree, then bind looks both children up by id and builds
 * the binding, or throws a NullPointerException naming the missing id. rlContentView is the root
 * itself, so it and getRoot() are the same view.
 */
package com.dalnonia.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalnonia.base.widget.progress.LoadingView;

import com.obvinix.photo.enhancer.R;

public final class ViewProgressDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LoadingView pbProgress;

  @NonNull
  public final RelativeLayout rlContentView;

  @NonNull
  public final TextView tvMessage;

  private ViewProgressDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingView pbProgress, @NonNull RelativeLayout rlContentView,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.pbProgress = pbProgress;
    this.rlContentView = rlContentView;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params here. Attaching happens below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProgressDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.pb_progress;
      LoadingView pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      // This cast sits between the two lookups, so a missing pb_progress is reported before a
      // wrong root type can raise ClassCastException.
      RelativeLayout rlContentView = (RelativeLayout) rootView;

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new ViewProgressDialogBinding((RelativeLayout) rootView, pbProgress, rlContentView,
          tvMessage);
    }
    // For example, with pb_progress present and tv_message absent, id is R.id.tv_message and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
