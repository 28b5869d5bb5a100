/*
 * Binds the activity_ai_portrait_detail layout, whose ConstraintLayout root holds an included
 * title layout and a RecyclerView. inflate builds the tree and calls bind. bind finds the include
 * by id, wraps it in its own ViewOnlyBackTitleBinding, then finds the RecyclerView. The first id
 * not found ends binding with a NullPointerException naming it.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ActivityAiPortraitDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view, so the included layout's children are reached through
   * this object.
   */
  @NonNull
  public final ViewOnlyBackTitleBinding incTitle;

  @NonNull
  public final RecyclerView rvCateGoryDetail;

  private ActivityAiPortraitDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewOnlyBackTitleBinding incTitle, @NonNull RecyclerView rvCateGoryDetail) {
    this.rootView = rootView;
    this.incTitle = incTitle;
    this.rvCateGoryDetail = rvCateGoryDetail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiPortraitDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiPortraitDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ai_portrait_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiPortraitDetailBinding bind(@NonNull View rootView) {
    // On the first missing child, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.incTitle;
      // Looked up as a plain View because the include's root is needed only to hand to the nested
      // binding's bind.
      View incTitle = ViewBindings.findChildViewById(rootView, id);
      if (incTitle == null) {
        break missingId;
      }
      // Runs before the RecyclerView lookup, so the include is bound before rvCateGoryDetail is
      // checked.
      ViewOnlyBackTitleBinding binding_incTitle = ViewOnlyBackTitleBinding.bind(incTitle);

      id = R.id.rvCateGoryDetail;
      RecyclerView rvCateGoryDetail = ViewBindings.findChildViewById(rootView, id);
      if (rvCateGoryDetail == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other root class throws ClassCastException.
      return new ActivityAiPortraitDetailBinding((ConstraintLayout) rootView, binding_incTitle,
          rvCateGoryDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
