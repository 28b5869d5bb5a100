/*
 * Binds a FrameLayout-rooted layout with an ImageFilterView and a TextView that are found by id,
 * and exposes the root a second time as sflLoad. inflate builds the tree and bind resolves the two
 * children, throwing if either is missing.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ItemAiCombinedRandomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageFilterView ivPreView;

  /**
   * This is the same FrameLayout as rootView, not a separate child; bind casts the root instead of
   * searching for an id.
   */
  @NonNull
  public final FrameLayout sflLoad;

  @NonNull
  public final TextView tvTitle;

  private ItemAiCombinedRandomBinding(@NonNull FrameLayout rootView,
      @NonNull ImageFilterView ivPreView, @NonNull FrameLayout sflLoad, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivPreView = ivPreView;
    this.sflLoad = sflLoad;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiCombinedRandomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiCombinedRandomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_ai_combined_random, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiCombinedRandomBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivPreView;
      ImageFilterView ivPreView = ViewBindings.findChildViewById(rootView, id);
      if (ivPreView == null) {
        break missingId;
      }

      // This cast leaves id unchanged and is not a null check, so only ivPreView or tv_title can
      // be reported missing; a root that is not a FrameLayout throws ClassCastException here.
      FrameLayout sflLoad = (FrameLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemAiCombinedRandomBinding((FrameLayout) rootView, ivPreView, sflLoad, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
