/*
 * Gives typed access to the fragment_guide1 layout: a GuideCompareView and a TextView under a
 * FrameLayout root. inflate inflates the layout and delegates to bind, which resolves both views
 * by id or throws naming the first absent one.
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
import com.obvinix.photo.enhancer.common.widget.GuideCompareView;

public final class FragmentGuide1Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GuideCompareView guideCompareView;

  @NonNull
  public final TextView tvFunctionText;

  /**
   * Private, so bind is the only source of instances, and both views are checked for null first.
   */
  private FragmentGuide1Binding(@NonNull FrameLayout rootView,
      @NonNull GuideCompareView guideCompareView, @NonNull TextView tvFunctionText) {
    this.rootView = rootView;
    this.guideCompareView = guideCompareView;
    this.tvFunctionText = tvFunctionText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuide1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuide1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for its LayoutParams but not added. It is added only
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_guide1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuide1Binding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      // The compare view is looked up first, so if both views are absent the message names
      // guide_compare_view.
      id = R.id.guide_compare_view;
      GuideCompareView guideCompareView = ViewBindings.findChildViewById(rootView, id);
      if (guideCompareView == null) {
        break missingId;
      }

      // The single-image guide binding uses the same tv_function_text id. Each binding searches
      // only its own rootView, so the two do not clash.
      id = R.id.tv_function_text;
      TextView tvFunctionText = ViewBindings.findChildViewById(rootView, id);
      if (tvFunctionText == null) {
        break missingId;
      }

      // Reached only with both views found; the cast requires a FrameLayout root.
      return new FragmentGuide1Binding((FrameLayout) rootView, guideCompareView, tvFunctionText);
    }
    // id still holds the lookup that broke out, and getResourceName turns it into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
