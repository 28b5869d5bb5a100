/*
 * Binds the go-button layout: a LinearLayout freeGo and a TextView payGo under a ConstraintLayout
 * root. inflate feeds its root to bind, which checks freeGo and then payGo.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class FragmentObjRemGoBtnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout freeGo;

  @NonNull
  public final TextView payGo;

  private FragmentObjRemGoBtnBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout freeGo, @NonNull TextView payGo) {
    this.rootView = rootView;
    this.freeGo = freeGo;
    this.payGo = payGo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentObjRemGoBtnBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays
    // unattached. The caller must add getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentObjRemGoBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_obj_rem_go_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentObjRemGoBtnBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.freeGo;
      LinearLayout freeGo = ViewBindings.findChildViewById(rootView, id);
      if (freeGo == null) {
        break missingId;
      }

      id = R.id.payGo;
      TextView payGo = ViewBindings.findChildViewById(rootView, id);
      if (payGo == null) {
        break missingId;
      }

      // The root is cast only after both children are found. A missing child is therefore reported
      // first, and a wrong root type shows up here as a ClassCastException.
      return new FragmentObjRemGoBtnBinding((ConstraintLayout) rootView, freeGo, payGo);
    }
    // getResourceName turns the numeric id left by the break into a readable name for the message.
    // Example: when freeGo exists but payGo does not, the name ends in id/payGo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
