/*
 * Binds four TextViews of the dialog_face_dynamic_switch_save_tips layout under a LinearLayout
 * root. bind checks neverShow, saveAndSwitch, swillSwitch and tipsText in that order and stops at
 * the first absent one. Both inflate overloads end in bind, so callers get either a complete
 * binding or an exception.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class DialogFaceDynamicSwitchSaveTipsBinding implements ViewBinding {
  /**
   * Typed LinearLayout so getRoot returns that type without a cast at the call site. bind performs
   * the single cast from View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView neverShow;

  @NonNull
  public final TextView saveAndSwitch;

  @NonNull
  public final TextView swillSwitch;

  @NonNull
  public final TextView tipsText;

  private DialogFaceDynamicSwitchSaveTipsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView neverShow, @NonNull TextView saveAndSwitch, @NonNull TextView swillSwitch,
      @NonNull TextView tipsText) {
    this.rootView = rootView;
    this.neverShow = neverShow;
    this.saveAndSwitch = saveAndSwitch;
    this.swillSwitch = swillSwitch;
    this.tipsText = tipsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFaceDynamicSwitchSaveTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without LayoutParams from its layout_ attributes until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFaceDynamicSwitchSaveTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root, which bind needs.
    // Attaching, if asked for, happens next.
    View root = inflater.inflate(R.layout.dialog_face_dynamic_switch_save_tips, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFaceDynamicSwitchSaveTipsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.neverShow;
      TextView neverShow = ViewBindings.findChildViewById(rootView, id);
      if (neverShow == null) {
        break missingId;
      }

      id = R.id.saveAndSwitch;
      TextView saveAndSwitch = ViewBindings.findChildViewById(rootView, id);
      if (saveAndSwitch == null) {
        break missingId;
      }

      id = R.id.swillSwitch;
      TextView swillSwitch = ViewBindings.findChildViewById(rootView, id);
      if (swillSwitch == null) {
        break missingId;
      }

      id = R.id.tipsText;
      TextView tipsText = ViewBindings.findChildViewById(rootView, id);
      if (tipsText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout. This is
      // reached only after all four lookups succeed.
      return new DialogFaceDynamicSwitchSaveTipsBinding((LinearLayout) rootView, neverShow,
          saveAndSwitch, swillSwitch, tipsText);
    }
    // For example, with neverShow and saveAndSwitch present but swillSwitch absent, tipsText is
    // never looked up and the message names swillSwitch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
