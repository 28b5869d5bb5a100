/*
 * Holds typed references to four children of a FrameLayout-rooted layout: two TextViews, a
 * LinearLayoutCompat and an HRVinVRVinVP. inflate builds the tree from
 * R.layout.item_ai_portrait_category and hands it to bind. bind looks up each child in declaration
 * order and throws if any is absent, so a constructed binding never holds a null view.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.aiVideo.ui.widget.HRVinVRVinVP;

public final class ItemAiPortraitCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView all;

  @NonNull
  public final LinearLayoutCompat llContent;

  /**
   * Declared as HRVinVRVinVP, so the layout child with id rvItem must be that class; any other
   * type throws ClassCastException when bind assigns it.
   */
  @NonNull
  public final HRVinVRVinVP rvItem;

  @NonNull
  public final TextView tvCategory;

  private ItemAiPortraitCategoryBinding(@NonNull FrameLayout rootView, @NonNull TextView all,
      @NonNull LinearLayoutCompat llContent, @NonNull HRVinVRVinVP rvItem,
      @NonNull TextView tvCategory) {
    this.rootView = rootView;
    this.all = all;
    this.llContent = llContent;
    this.rvItem = rvItem;
    this.tvCategory = tvCategory;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiPortraitCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiPortraitCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params while the view stays unattached; addView then attaches it and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ai_portrait_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiPortraitCategoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks run as all, llContent, rvItem, tvCategory, so with llContent and tvCategory both
    // missing the exception names llContent.
    missingId: {
      id = R.id.all;
      TextView all = ViewBindings.findChildViewById(rootView, id);
      if (all == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayoutCompat llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.rvItem;
      HRVinVRVinVP rvItem = ViewBindings.findChildViewById(rootView, id);
      if (rvItem == null) {
        break missingId;
      }

      id = R.id.tvCategory;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      return new ItemAiPortraitCategoryBinding((FrameLayout) rootView, all, llContent, rvItem,
          tvCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed text with the full resource name, for example ending in
    // ":id/tvCategory". It is a NullPointerException, so callers that catch only InflateException
    // will not see it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
