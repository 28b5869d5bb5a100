/*
 * Inflates or wraps the view_preview_compare layout and exposes its FrameLayout root and five
 * required child views as final fields. A caller either passes a LayoutInflater to inflate, which
 * builds the view tree and hands its root to bind, or passes an existing root straight to bind.
 * bind looks up each child by ID and throws if any is absent, so a returned object has every
 * public field non-null. The private constructor sets the fields once and they never change.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.CompareView;
import com.xujiaji.happybubble.BubbleLayout;

public final class ViewPreviewCompareBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CompareView compareView;

  @NonNull
  public final BubbleLayout removeLayout;

  @NonNull
  public final TextView tvAfter;

  @NonNull
  public final TextView tvBefore;

  @NonNull
  public final ImageView waterMarkCloseIv;

  private ViewPreviewCompareBinding(@NonNull FrameLayout rootView, @NonNull CompareView compareView,
      @NonNull BubbleLayout removeLayout, @NonNull TextView tvAfter, @NonNull TextView tvBefore,
      @NonNull ImageView waterMarkCloseIv) {
    this.rootView = rootView;
    this.compareView = compareView;
    this.removeLayout = removeLayout;
    this.tvAfter = tvAfter;
    this.tvBefore = tvBefore;
    this.waterMarkCloseIv = waterMarkCloseIv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPreviewCompareBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a container, and it is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPreviewCompareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; parent only supplies layout params. Attaching is done by hand
    // below so that bind gets this layout's own root, because inflate returns parent instead when
    // attachToRoot is true.
    View root = inflater.inflate(R.layout.view_preview_compare, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPreviewCompareBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it still holds the ID that was not
    // found. The lookups run in a fixed order, so when several views are missing only the first
    // one is reported.
    missingId: {
      id = R.id.compare_view;
      CompareView compareView = ViewBindings.findChildViewById(rootView, id);
      if (compareView == null) {
        break missingId;
      }

      id = R.id.remove_layout;
      BubbleLayout removeLayout = ViewBindings.findChildViewById(rootView, id);
      if (removeLayout == null) {
        break missingId;
      }

      id = R.id.tv_after;
      TextView tvAfter = ViewBindings.findChildViewById(rootView, id);
      if (tvAfter == null) {
        break missingId;
      }

      id = R.id.tv_before;
      TextView tvBefore = ViewBindings.findChildViewById(rootView, id);
      if (tvBefore == null) {
        break missingId;
      }

      id = R.id.water_mark_close_iv;
      ImageView waterMarkCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (waterMarkCloseIv == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a FrameLayout.
      return new ViewPreviewCompareBinding((FrameLayout) rootView, compareView, removeLayout,
          tvAfter, tvBefore, waterMarkCloseIv);
    }
    // Turns the numeric ID into its resource name so that the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
