/*
 * Binds the base state fragment layout: a FrameLayout root and an inner full_content_layout
 * FrameLayout found by id. Creation goes from inflate to bind, which either returns the binding or
 * throws a NullPointerException naming the missing id.
 */
package com.dalnonia.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class FragmentBaseStateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fullContentLayout;

  private FragmentBaseStateBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fullContentLayout) {
    this.rootView = rootView;
    this.fullContentLayout = fullContentLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, and the optional addView below does it
    // instead. That call throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_base_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseStateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.full_content_layout;
      FrameLayout fullContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fullContentLayout == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the given root is not a FrameLayout, so bind
      // only suits views whose root has that type.
      return new FragmentBaseStateBinding((FrameLayout) rootView, fullContentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
