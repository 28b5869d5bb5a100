/*
 * Binds the view_image_crop_item layout, a LinearLayout holding an ImageFilterView and a TextView,
 * to typed fields. inflate inflates the layout and delegates to bind. bind looks up ivButton and
 * then tvText, and throws, naming the missing id, if either is absent.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ViewImageCropItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageFilterView ivButton;

  @NonNull
  public final TextView tvText;

  private ViewImageCropItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageFilterView ivButton, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.ivButton = ivButton;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImageCropItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImageCropItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; parent, if given, only lends its layout params. The addView
    // below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_image_crop_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImageCropItemBinding bind(@NonNull View rootView) {
    int id;
    // Because ivButton is checked first, a layout missing both views reports ivButton.
    missingId: {
      id = R.id.ivButton;
      ImageFilterView ivButton = (ImageFilterView) ViewBindings.findChildViewById(rootView, id);
      if (ivButton == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed.
      return new ViewImageCropItemBinding((LinearLayout) rootView, ivButton, tvText);
    }
    // id still holds the id whose lookup returned null, and its resource name is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
