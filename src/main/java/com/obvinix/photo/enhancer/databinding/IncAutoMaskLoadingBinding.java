/*
 * Inflates the inc_auto_mask_loading layout and binds its LinearLayout root and one
 * ShimmerFrameLayoutX found under sflLoad. Both inflate overloads pass the new root to bind, which
 * returns a binding only when that view exists.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX;

public final class IncAutoMaskLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as ShimmerFrameLayoutX, so the view under sflLoad must be that class or a subclass,
   * or bind throws ClassCastException.
   */
  @NonNull
  public final ShimmerFrameLayoutX sflLoad;

  private IncAutoMaskLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull ShimmerFrameLayoutX sflLoad) {
    this.rootView = rootView;
    this.sflLoad = sflLoad;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncAutoMaskLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent feeds the inflater's layout params; a true attachToParent then adds the root to parent
   * and needs it non-null.
   */
  @NonNull
  public static IncAutoMaskLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.inc_auto_mask_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncAutoMaskLoadingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, so the error can name it.
    int id;
    missingId: {
      id = R.id.sflLoad;
      ShimmerFrameLayoutX sflLoad = ViewBindings.findChildViewById(rootView, id);
      if (sflLoad == null) {
        break missingId;
      }

      return new IncAutoMaskLoadingBinding((LinearLayout) rootView, sflLoad);
    }
    // sflLoad is the sole lookup, so any NullPointerException from here names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
