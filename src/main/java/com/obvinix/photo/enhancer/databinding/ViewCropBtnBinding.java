/*
 * Binds the view_crop_btn layout, whose root is itself a TextView. The binding holds only that
 * root, and getRoot returns it typed as a TextView.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvinix.photo.enhancer.R;

public final class ViewCropBtnBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ViewCropBtnBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCropBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCropBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.view_crop_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCropBtnBinding bind(@NonNull View rootView) {
    // This is the only check, since there are no children to find. A root that is not a TextView
    // fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewCropBtnBinding((TextView) rootView);
  }
}
