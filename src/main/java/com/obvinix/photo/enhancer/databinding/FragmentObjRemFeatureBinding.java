/*
 * Binds the object-removal feature layout to typed fields. inflate builds the view tree from the
 * layout resource and hands its root to bind. bind looks up each required child by id and returns
 * the holder, or throws naming the first id it could not find. The root view itself serves as
 * clOptionBar, so the option bar and getRoot() are one ConstraintLayout.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.obvinix.photo.enhancer.R;

public final class FragmentObjRemFeatureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clOptionBar;

  @NonNull
  public final TabLayout featureSwap;

  @NonNull
  public final FrameLayout opContainer;

  @NonNull
  public final FragmentContainerView vipSwitch;

  private FragmentObjRemFeatureBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clOptionBar, @NonNull TabLayout featureSwap,
      @NonNull FrameLayout opContainer, @NonNull FragmentContainerView vipSwitch) {
    this.rootView = rootView;
    this.clOptionBar = clOptionBar;
    this.featureSwap = featureSwap;
    this.opContainer = opContainer;
    this.vipSwitch = vipSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentObjRemFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentObjRemFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root fitting layout params. The view
    // is attached in the next step, and only on request, so attachToParent set to true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_obj_rem_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentObjRemFeatureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The root itself is taken as the option bar. A root that is not a ConstraintLayout
      // therefore fails here with a ClassCastException before any child id is checked.
      ConstraintLayout clOptionBar = (ConstraintLayout) rootView;

      id = R.id.featureSwap;
      TabLayout featureSwap = ViewBindings.findChildViewById(rootView, id);
      if (featureSwap == null) {
        break missingId;
      }

      id = R.id.opContainer;
      FrameLayout opContainer = ViewBindings.findChildViewById(rootView, id);
      if (opContainer == null) {
        break missingId;
      }

      id = R.id.vipSwitch;
      FragmentContainerView vipSwitch = ViewBindings.findChildViewById(rootView, id);
      if (vipSwitch == null) {
        break missingId;
      }

      return new FragmentObjRemFeatureBinding((ConstraintLayout) rootView, clOptionBar,
          featureSwap, opContainer, vipSwitch);
    }
    // Example: if featureSwap is found but opContainer is not, id still holds R.id.opContainer.
    // The message then ends with that id's full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
