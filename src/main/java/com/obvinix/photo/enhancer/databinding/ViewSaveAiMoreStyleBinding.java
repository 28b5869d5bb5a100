/*
 * Binds the view_save_ai_more_style layout: a FrameLayout root with two LinearLayouts, llDrag and
 * more, and a RecyclerView, rv. A LayoutInflater passed to inflate yields a fresh tree that bind
 * then resolves; an existing tree can go straight to bind. bind checks the three IDs in order and
 * fails on the first one that is absent, so a partly filled binding is never built.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ViewSaveAiMoreStyleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llDrag;

  @NonNull
  public final LinearLayout more;

  @NonNull
  public final RecyclerView rv;

  private ViewSaveAiMoreStyleBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout llDrag,
      @NonNull LinearLayout more, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.llDrag = llDrag;
    this.more = more;
    this.rv = rv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSaveAiMoreStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSaveAiMoreStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root rather than parent. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_save_ai_more_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSaveAiMoreStyleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before searching, which is how the error path below knows which ID
    // failed. If llDrag and rv were both missing, only llDrag would be reported.
    missingId: {
      id = R.id.llDrag;
      LinearLayout llDrag = ViewBindings.findChildViewById(rootView, id);
      if (llDrag == null) {
        break missingId;
      }

      id = R.id.more;
      LinearLayout more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.rv;
      // The rv ID is shared with other layouts, but the search is limited to this root's subtree.
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new ViewSaveAiMoreStyleBinding((FrameLayout) rootView, llDrag, more, rv);
    }
    // Resolves the name of the last ID tried, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
