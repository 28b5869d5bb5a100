/*
 * Gives typed access to the FrameLayout root of the dialog_noface layout and its five children,
 * four TextViews and one AppCompatImageView. Inflation always ends in bind. bind resolves the
 * children once in a fixed order and passes them to the private constructor in that same order. If
 * one is absent, it throws before any instance exists.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class DialogNofaceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView contentOne;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final TextView tvKeep;

  @NonNull
  public final TextView tvReSelect;

  /**
   * Four of the five parameters are TextViews, so swapping two in the call from bind would compile
   * and bind the wrong views.
   */
  private DialogNofaceBinding(@NonNull FrameLayout rootView, @NonNull TextView content,
      @NonNull TextView contentOne, @NonNull AppCompatImageView ivClose,
      @NonNull TextView tvKeep, @NonNull TextView tvReSelect) {
    this.rootView = rootView;
    this.content = content;
    this.contentOne = contentOne;
    this.ivClose = ivClose;
    this.tvKeep = tvKeep;
    this.tvReSelect = tvReSelect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNofaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNofaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false because an attaching inflate returns parent rather than the new root;
    // parent, when given, still supplies layout params for the root.
    View root = inflater.inflate(R.layout.dialog_noface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNofaceBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_one;
      TextView contentOne = ViewBindings.findChildViewById(rootView, id);
      if (contentOne == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // Id names follow the layout as written, so camelCase tvKeep sits beside snake_case ids such
      // as iv_close, while every field name is camelCase.
      id = R.id.tvKeep;
      TextView tvKeep = ViewBindings.findChildViewById(rootView, id);
      if (tvKeep == null) {
        break missingId;
      }

      id = R.id.tvReSelect;
      TextView tvReSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvReSelect == null) {
        break missingId;
      }

      return new DialogNofaceBinding((FrameLayout) rootView, content, contentOne, ivClose, tvKeep,
          tvReSelect);
    }
    // Example: a missing tvReSelect means the four earlier lookups passed and id is
    // R.id.tvReSelect, so the message ends in id/tvReSelect.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
