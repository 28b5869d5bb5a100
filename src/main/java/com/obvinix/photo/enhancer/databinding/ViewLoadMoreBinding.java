/*
 * Binds the load-more footer layout to typed fields: a LinearLayout root holding four TextViews.
 * Both inflate overloads end in bind. bind looks up each child by ID in a fixed order and builds
 * an instance only once all four are found; otherwise it throws. An instance keeps only the view
 * references captured at bind time and has no setters.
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

public final class ViewLoadMoreBinding implements ViewBinding {
  /**
   * The inflated root. bind casts it to LinearLayout, so a root of another type fails with
   * ClassCastException, not with the missing-view message.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loadMoreCompleteTv;

  @NonNull
  public final TextView loadMoreEndTv;

  @NonNull
  public final TextView loadMoreFailureTv;

  @NonNull
  public final TextView loadMoreLoadingTv;

  private ViewLoadMoreBinding(@NonNull LinearLayout rootView,
      @NonNull TextView loadMoreCompleteTv, @NonNull TextView loadMoreEndTv,
      @NonNull TextView loadMoreFailureTv, @NonNull TextView loadMoreLoadingTv) {
    this.rootView = rootView;
    this.loadMoreCompleteTv = loadMoreCompleteTv;
    this.loadMoreEndTv = loadMoreEndTv;
    this.loadMoreFailureTv = loadMoreFailureTv;
    this.loadMoreLoadingTv = loadMoreLoadingTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and is not attached; the
    // caller adds it wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach fixed at false, so it only supplies layout params and the
    // root returned is the layout's own root. Attaching is a separate step, so a true
    // attachToParent needs a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.view_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadMoreBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // id is overwritten before each lookup, so on a break it still holds the ID that was not
      // found. For example, if load_more_end_tv is absent, the second check breaks with id at
      // R.id.load_more_end_tv, and the message ends with that name in package:id/load_more_end_tv
      // form.
      id = R.id.load_more_complete_tv;
      TextView loadMoreCompleteTv = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreCompleteTv == null) {
        break missingId;
      }

      id = R.id.load_more_end_tv;
      TextView loadMoreEndTv = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreEndTv == null) {
        break missingId;
      }

      id = R.id.load_more_failure_tv;
      TextView loadMoreFailureTv = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreFailureTv == null) {
        break missingId;
      }

      id = R.id.load_more_loading_tv;
      TextView loadMoreLoadingTv = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreLoadingTv == null) {
        break missingId;
      }

      return new ViewLoadMoreBinding((LinearLayout) rootView, loadMoreCompleteTv, loadMoreEndTv,
          loadMoreFailureTv, loadMoreLoadingTv);
    }
    // This line is reached only through a break. The String shares the label's name without a
    // clash because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
