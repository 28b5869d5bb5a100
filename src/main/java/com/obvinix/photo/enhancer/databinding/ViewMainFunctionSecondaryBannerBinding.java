/*
 * Binds the secondary banner layout to typed fields. Its ConstraintLayout root holds a guideline,
 * a try-now background and label, a LinearLayout text block, an ImageFilterView, and a title and a
 * description TextView. Both inflate overloads pass the new root to bind. bind looks up seven
 * children by ID in a fixed order, reuses the root itself as mainFunctionBtn, and throws naming
 * the first missing ID.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ViewMainFunctionSecondaryBannerBinding implements ViewBinding {
  /**
   * The same object as mainFunctionBtn, because bind casts the one view it receives for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline helpLine;

  @NonNull
  public final AppCompatImageView ivTryNowBg;

  @NonNull
  public final LinearLayout llTextContent;

  /**
   * Assigned from the root in bind, not found by a child lookup, so it covers the whole banner.
   */
  @NonNull
  public final ConstraintLayout mainFunctionBtn;

  @NonNull
  public final TextView mainFunctionDescribeTv;

  /**
   * An ImageFilterView from the ConstraintLayout library. The view with this ID must be of that
   * class or a subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ImageFilterView mainFunctionIv;

  @NonNull
  public final TextView mainFunctionTitleTv;

  @NonNull
  public final TextView tryNow;

  private ViewMainFunctionSecondaryBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline helpLine, @NonNull AppCompatImageView ivTryNowBg,
      @NonNull LinearLayout llTextContent, @NonNull ConstraintLayout mainFunctionBtn,
      @NonNull TextView mainFunctionDescribeTv, @NonNull ImageFilterView mainFunctionIv,
      @NonNull TextView mainFunctionTitleTv, @NonNull TextView tryNow) {
    this.rootView = rootView;
    this.helpLine = helpLine;
    this.ivTryNowBg = ivTryNowBg;
    this.llTextContent = llTextContent;
    this.mainFunctionBtn = mainFunctionBtn;
    this.mainFunctionDescribeTv = mainFunctionDescribeTv;
    this.mainFunctionIv = mainFunctionIv;
    this.mainFunctionTitleTv = mainFunctionTitleTv;
    this.tryNow = tryNow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMainFunctionSecondaryBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent leaves the root unattached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMainFunctionSecondaryBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed at false so the parent only supplies layout params. Adding the root happens
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_main_function_secondary_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMainFunctionSecondaryBannerBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // If ll_text_content is missing, the first two lookups succeed and id is set to
      // R.id.ll_text_content. That lookup returns null, and the break leaves id there, so the
      // exception names ll_text_content.
      id = R.id.help_line;
      Guideline helpLine = ViewBindings.findChildViewById(rootView, id);
      if (helpLine == null) {
        break missingId;
      }

      id = R.id.ivTryNowBg;
      AppCompatImageView ivTryNowBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTryNowBg == null) {
        break missingId;
      }

      id = R.id.ll_text_content;
      LinearLayout llTextContent = ViewBindings.findChildViewById(rootView, id);
      if (llTextContent == null) {
        break missingId;
      }

      // The root is taken directly because findChildViewById searches only beneath it. id keeps
      // its previous value here, but no break can occur before the next assignment.
      ConstraintLayout mainFunctionBtn = (ConstraintLayout) rootView;

      id = R.id.main_function_describe_tv;
      TextView mainFunctionDescribeTv = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionDescribeTv == null) {
        break missingId;
      }

      id = R.id.main_function_iv;
      ImageFilterView mainFunctionIv = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionIv == null) {
        break missingId;
      }

      id = R.id.main_function_title_tv;
      TextView mainFunctionTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionTitleTv == null) {
        break missingId;
      }

      id = R.id.try_now;
      TextView tryNow = ViewBindings.findChildViewById(rootView, id);
      if (tryNow == null) {
        break missingId;
      }

      // This is the second cast of the same reference, so rootView and mainFunctionBtn end up
      // identical.
      return new ViewMainFunctionSecondaryBannerBinding((ConstraintLayout) rootView, helpLine,
          ivTryNowBg, llTextContent, mainFunctionBtn, mainFunctionDescribeTv, mainFunctionIv,
          mainFunctionTitleTv, tryNow);
    }
    // Reached only by a break, with id holding the lookup that returned null. getResourceName
    // turns it into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
