/*
 * Gives typed access to the fragment_guide_single_image layout: a GuideImageView and a TextView
 * inside a FrameLayout root. The inflate overloads inflate the layout and call bind, which finds
 * both views by id and returns an immutable binding, or throws for the first view missing.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.GuideImageView;

public final class FragmentGuideSingleImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GuideImageView guideImageView;

  @NonNull
  public final TextView tvFunctionText;

  /**
   * Called only from bind, so neither view argument is ever null.
   */
  private FragmentGuideSingleImageBinding(@NonNull FrameLayout rootView,
      @NonNull GuideImageView guideImageView, @NonNull TextView tvFunctionText) {
    this.rootView = rootView;
    this.guideImageView = guideImageView;
    this.tvFunctionText = tvFunctionText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuideSingleImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuideSingleImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given so the root gets matching LayoutParams, and attaching is left to the check
    // below. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_guide_single_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuideSingleImageBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      // Only views below rootView are searched, so an id on the root itself counts as missing.
      id = R.id.guide_image_view;
      GuideImageView guideImageView = ViewBindings.findChildViewById(rootView, id);
      if (guideImageView == null) {
        break missingId;
      }

      // Same id as in the Guide1 binding. Lookups stay within this rootView, so only this layout's
      // text view is bound.
      id = R.id.tv_function_text;
      TextView tvFunctionText = ViewBindings.findChildViewById(rootView, id);
      if (tvFunctionText == null) {
        break missingId;
      }

      // The cast to FrameLayout requires the layout's root to be that type, and runs only after
      // both lookups succeed.
      return new FragmentGuideSingleImageBinding((FrameLayout) rootView, guideImageView,
          tvFunctionText);
    }
    // Example: guide_image_view is found and tv_function_text is not, so id equals
    // R.id.tv_function_text and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
