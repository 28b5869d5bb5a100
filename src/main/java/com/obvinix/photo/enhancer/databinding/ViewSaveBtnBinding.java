/*
 * Wraps the view_save_btn layout, whose root is itself a TextView with no required children, so
 * binding is just a null check and a cast. ViewSaveAiVideoTitleBinding also uses it as a nested
 * binding.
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

public final class ViewSaveBtnBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ViewSaveBtnBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSaveBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSaveBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the returned view as the TextView root. attachToParent with a
    // null parent throws.
    View root = inflater.inflate(R.layout.view_save_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSaveBtnBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only guard. A root that is not a TextView fails the
    // cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewSaveBtnBinding((TextView) rootView);
  }
}
