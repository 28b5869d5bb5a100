/*
 * Binds the view_enhance_select layout, a FrameLayout root with two TextViews and an ImageView, to
 * typed fields. The inflate overloads inflate the layout and hand the root to bind, and bind can
 * also be called on an existing root. bind resolves base, v2 and vip in that order and throws on
 * the first one it cannot find, so it never returns a partly filled binding.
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

public final class ViewEnhanceSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView base;

  @NonNull
  public final TextView v2;

  @NonNull
  public final ImageView vip;

  private ViewEnhanceSelectBinding(@NonNull FrameLayout rootView, @NonNull TextView base,
      @NonNull TextView v2, @NonNull ImageView vip) {
    this.rootView = rootView;
    this.base = base;
    this.v2 = v2;
    this.vip = vip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEnhanceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEnhanceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so parent only shapes the layout params.
    // Attaching happens after inflation, so a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_enhance_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEnhanceSelectBinding bind(@NonNull View rootView) {
    int id;
    // The id is set before each lookup so that a break leaves it naming the absent view. If both
    // v2 and vip are missing, only v2 is reported.
    missingId: {
      id = R.id.base;
      TextView base = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (base == null) {
        break missingId;
      }

      id = R.id.v2;
      TextView v2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      id = R.id.vip;
      ImageView vip = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all three lookups succeed, so a root of another
      // type throws ClassCastException instead of the missing-view error.
      return new ViewEnhanceSelectBinding((FrameLayout) rootView, base, v2, vip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
