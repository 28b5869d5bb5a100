/*
 * Gives typed access to the fragment_banner layout, pairing a SubPageMainCompareView with a
 * TextView under a FrameLayout root. The inflate overloads inflate the layout and call bind, which
 * finds both views by id and builds the immutable binding, or throws for the first one missing.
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
import com.obvinix.photo.enhancer.common.widget.SubPageMainCompareView;

public final class FragmentBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SubPageMainCompareView bannerCompareView;

  @NonNull
  public final TextView bannerContentTv;

  /**
   * Private, so instances come only from bind with both views already checked for null.
   */
  private FragmentBannerBinding(@NonNull FrameLayout rootView,
      @NonNull SubPageMainCompareView bannerCompareView, @NonNull TextView bannerContentTv) {
    this.rootView = rootView;
    this.bannerCompareView = bannerCompareView;
    this.bannerContentTv = bannerContentTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent without attaching lets the root keep LayoutParams suited to parent. With
    // attachToParent true and no parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBannerBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.banner_compare_view;
      // The lookup covers only views below rootView, so an id set on the root itself would be
      // reported as missing.
      SubPageMainCompareView bannerCompareView = ViewBindings.findChildViewById(rootView, id);
      if (bannerCompareView == null) {
        break missingId;
      }

      id = R.id.banner_content_tv;
      TextView bannerContentTv = ViewBindings.findChildViewById(rootView, id);
      if (bannerContentTv == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast then requires the layout's root to be a
      // FrameLayout.
      return new FragmentBannerBinding((FrameLayout) rootView, bannerCompareView, bannerContentTv);
    }
    // id holds whichever lookup broke out, banner_compare_view first, so the message names that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
