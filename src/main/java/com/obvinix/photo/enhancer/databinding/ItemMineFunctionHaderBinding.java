/*
 * Gives typed access to the views of the item_mine_function_hader layout. inflate builds the view
 * tree and passes its root to bind, which finds the divider and the category text under that root
 * and wraps all three in an immutable instance. Both inflate overloads end in bind, so every path
 * applies the same required-id checks.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ItemMineFunctionHaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final View dividingLine;

  @NonNull
  public final TextView tvCategory;

  private ItemMineFunctionHaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull View dividingLine, @NonNull TextView tvCategory) {
    this.rootView = rootView;
    this.dividingLine = dividingLine;
    this.tvCategory = tvCategory;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMineFunctionHaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMineFunctionHaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the root take its layout params from
    // parent, yet inflate still returns the layout's own root, which bind needs. parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_mine_function_hader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMineFunctionHaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.dividing_line;
      View dividingLine = ViewBindings.findChildViewById(rootView, id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      return new ItemMineFunctionHaderBinding((LinearLayoutCompat) rootView, dividingLine,
          tvCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a root whose tv_category child is missing arrives here with id set to
    // R.id.tv_category, and the message ends in "id/tv_category".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
