/*
 * Binds the dialog_sd_cut layout, a LinearLayout root holding a back image, a continue text view
 * and the project's CropBoxView. inflate produces the root without attaching, optionally adds it
 * to a parent, and then calls bind. bind looks up back, continue_tv and crop_box_view in that
 * order, and throws a NullPointerException naming the first one missing. Callers reach the three
 * children through the public final fields and the root through getRoot.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.CropBoxView;

public final class DialogSdCutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView continueTv;

  @NonNull
  public final CropBoxView cropBoxView;

  private DialogSdCutBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull TextView continueTv, @NonNull CropBoxView cropBoxView) {
    this.rootView = rootView;
    this.back = back;
    this.continueTv = continueTv;
    this.cropBoxView = cropBoxView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSdCutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSdCutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout root, using the parent only for
    // layout params. Attaching is left to addView below, so attachToParent true with a null parent
    // fails there.
    View root = inflater.inflate(R.layout.dialog_sd_cut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSdCutBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    missingId: {
      // Each ID is stored in id before its lookup, so id always names the view being searched for
      // when the block is exited by break.
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.continue_tv;
      TextView continueTv = ViewBindings.findChildViewById(rootView, id);
      if (continueTv == null) {
        break missingId;
      }

      id = R.id.crop_box_view;
      // findChildViewById searches the root's descendants, so crop_box_view may sit at any depth
      // below the LinearLayout. A view with that ID of another class fails this assignment with a
      // ClassCastException.
      CropBoxView cropBoxView = ViewBindings.findChildViewById(rootView, id);
      if (cropBoxView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, matching getRoot's return type.
      return new DialogSdCutBinding((LinearLayout) rootView, back, continueTv, cropBoxView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
