/*
 * Holds typed references to a layout whose root is a RadioGroup with two RadioButton children. The
 * inflate overloads build the view tree and pass it to bind, which finds each button by id. The
 * private constructor only stores what bind found, so every field of a returned instance is
 * non-null.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class IncImageCropHvSelectBinding implements ViewBinding {
  @NonNull
  private final RadioGroup rootView;

  @NonNull
  public final RadioButton rbHorizontal;

  @NonNull
  public final RadioButton rbVertical;

  /**
   * Same object as rootView: bind casts the root itself instead of looking up a child, so this
   * field and getRoot return one RadioGroup.
   */
  @NonNull
  public final RadioGroup rgHvSelect;

  private IncImageCropHvSelectBinding(@NonNull RadioGroup rootView,
      @NonNull RadioButton rbHorizontal, @NonNull RadioButton rbVertical,
      @NonNull RadioGroup rgHvSelect) {
    this.rootView = rootView;
    this.rbHorizontal = rbHorizontal;
    this.rbVertical = rbVertical;
    this.rgHvSelect = rgHvSelect;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static IncImageCropHvSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncImageCropHvSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from parent
    // without adding the view; attaching is done by hand, so attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.inc_image_crop_hv_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncImageCropHvSelectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The buttons are checked in this order, so if both are missing the exception names
      // rbHorizontal.
      id = R.id.rbHorizontal;
      RadioButton rbHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (rbHorizontal == null) {
        break missingId;
      }

      id = R.id.rbVertical;
      RadioButton rbVertical = ViewBindings.findChildViewById(rootView, id);
      if (rbVertical == null) {
        break missingId;
      }

      // There is no id check here; a root that is not a RadioGroup throws ClassCastException on
      // this line.
      RadioGroup rgHvSelect = (RadioGroup) rootView;

      return new IncImageCropHvSelectBinding((RadioGroup) rootView, rbHorizontal, rbVertical,
          rgHvSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
