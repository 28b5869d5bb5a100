/*
 * Binds loading_accelerate_accelerate, a ConstraintLayout root with two ImageViews, two TextViews
 * and a CardView, into a holder of typed references. Besides the inflate path,
 * LoadingDialogBinding.bind calls bind directly on its included incAccelerate view. The five IDs
 * checked here must therefore exist inside that include as well as in this layout.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class LoadingAccelerateAccelerateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView rocket;

  @NonNull
  public final TextView tryFest;

  @NonNull
  public final CardView tryNow;

  @NonNull
  public final TextView tryNowText;

  private LoadingAccelerateAccelerateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView2, @NonNull ImageView rocket, @NonNull TextView tryFest,
      @NonNull CardView tryNow, @NonNull TextView tryNowText) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.rocket = rocket;
    this.tryFest = tryFest;
    this.tryNow = tryNow;
    this.tryNowText = tryNowText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingAccelerateAccelerateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingAccelerateAccelerateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so this call returns its own root. The manual addView then
    // attaches it, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.loading_accelerate_accelerate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingAccelerateAccelerateBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out and is reported by its ID.
    int id;
    // Children are checked in field order, and id always holds the last ID tried. If rocket is
    // missing, the block exits there, and tryFest, tryNow and tryNowText are never looked up.
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.rocket;
      ImageView rocket = ViewBindings.findChildViewById(rootView, id);
      if (rocket == null) {
        break missingId;
      }

      id = R.id.tryFest;
      TextView tryFest = ViewBindings.findChildViewById(rootView, id);
      if (tryFest == null) {
        break missingId;
      }

      id = R.id.tryNow;
      CardView tryNow = ViewBindings.findChildViewById(rootView, id);
      if (tryNow == null) {
        break missingId;
      }

      id = R.id.tryNowText;
      TextView tryNowText = ViewBindings.findChildViewById(rootView, id);
      if (tryNowText == null) {
        break missingId;
      }

      // Every child was found by this point, so all five @NonNull fields get real views; only the
      // root cast can still fail.
      return new LoadingAccelerateAccelerateBinding((ConstraintLayout) rootView, imageView2, rocket,
          tryFest, tryNow, tryNowText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message, so a missing tryNow yields a name ending in id/tryNow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
