/*
 * Wraps the view_save_ai_more_seed layout: a FrameLayout root with one required RecyclerView, rv.
 * inflate creates the tree and delegates to bind. bind finds rv under the given root and either
 * returns a binding holding both views or throws an exception naming the missing ID.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ViewSaveAiMoreSeedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rv;

  private ViewSaveAiMoreSeedBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.rv = rv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSaveAiMoreSeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSaveAiMoreSeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the result is the layout root. Attaching, if requested, happens next
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_save_ai_more_seed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSaveAiMoreSeedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv;
      // Searches only rootView's descendants, so the rv ID also used by ViewSaveAiMoreStyleBinding
      // does not conflict.
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // A root that is not a FrameLayout causes a ClassCastException here.
      return new ViewSaveAiMoreSeedBinding((FrameLayout) rootView, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
