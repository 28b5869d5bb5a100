/*
 * Gives typed access to the FrameLayout root of the dialog_guide_dance_king layout and its eleven
 * children, six RoundCornerImageView instances and five TextViews. Both inflate overloads route
 * through bind. bind resolves each child once in declaration order and either builds a complete
 * instance or throws, so no instance ever holds a null field. Callers keep the binding and read
 * its public fields rather than searching the tree again.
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
import com.obvinix.photo.enhancer.common.widget.RoundCornerImageView;

public final class DialogGuideDanceKingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundCornerImageView correctA;

  @NonNull
  public final RoundCornerImageView correctB;

  @NonNull
  public final RoundCornerImageView errorA;

  @NonNull
  public final RoundCornerImageView errorB;

  @NonNull
  public final RoundCornerImageView errorC;

  @NonNull
  public final RoundCornerImageView errorD;

  @NonNull
  public final TextView tipsA;

  @NonNull
  public final TextView tipsATow;

  @NonNull
  public final TextView tipsB;

  @NonNull
  public final TextView tipsBTow;

  @NonNull
  public final TextView uploadImage;

  /**
   * Parameter order mirrors the constructor call in bind; six parameters share one type and five
   * another, so a reordering compiles and silently swaps views.
   */
  private DialogGuideDanceKingBinding(@NonNull FrameLayout rootView,
      @NonNull RoundCornerImageView correctA, @NonNull RoundCornerImageView correctB,
      @NonNull RoundCornerImageView errorA, @NonNull RoundCornerImageView errorB,
      @NonNull RoundCornerImageView errorC, @NonNull RoundCornerImageView errorD,
      @NonNull TextView tipsA, @NonNull TextView tipsATow, @NonNull TextView tipsB,
      @NonNull TextView tipsBTow, @NonNull TextView uploadImage) {
    this.rootView = rootView;
    this.correctA = correctA;
    this.correctB = correctB;
    this.errorA = errorA;
    this.errorB = errorB;
    this.errorC = errorC;
    this.errorD = errorD;
    this.tipsA = tipsA;
    this.tipsATow = tipsATow;
    this.tipsB = tipsB;
    this.tipsBTow = tipsBTow;
    this.uploadImage = uploadImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGuideDanceKingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means no container supplies layout params for the root, so the root
    // comes back detached and without them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuideDanceKingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attach false, since attaching would make it return
    // parent; with attachToParent true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.dialog_guide_dance_king, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuideDanceKingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.correct_a;
      // findChildViewById returns null rather than throwing, which is what lets each check below
      // divert to the error path.
      RoundCornerImageView correctA = ViewBindings.findChildViewById(rootView, id);
      if (correctA == null) {
        break missingId;
      }

      id = R.id.correct_b;
      RoundCornerImageView correctB = ViewBindings.findChildViewById(rootView, id);
      if (correctB == null) {
        break missingId;
      }

      id = R.id.error_a;
      RoundCornerImageView errorA = ViewBindings.findChildViewById(rootView, id);
      if (errorA == null) {
        break missingId;
      }

      id = R.id.error_b;
      RoundCornerImageView errorB = ViewBindings.findChildViewById(rootView, id);
      if (errorB == null) {
        break missingId;
      }

      id = R.id.error_c;
      RoundCornerImageView errorC = ViewBindings.findChildViewById(rootView, id);
      if (errorC == null) {
        break missingId;
      }

      // Example: a layout lacking error_d passes the first five lookups, breaks here with id equal
      // to R.id.error_d, and the exception names error_d; the tips ids and upload_image are never
      // searched.
      id = R.id.error_d;
      RoundCornerImageView errorD = ViewBindings.findChildViewById(rootView, id);
      if (errorD == null) {
        break missingId;
      }

      id = R.id.tips_a;
      TextView tipsA = ViewBindings.findChildViewById(rootView, id);
      if (tipsA == null) {
        break missingId;
      }

      id = R.id.tips_a_tow;
      TextView tipsATow = ViewBindings.findChildViewById(rootView, id);
      if (tipsATow == null) {
        break missingId;
      }

      id = R.id.tips_b;
      TextView tipsB = ViewBindings.findChildViewById(rootView, id);
      if (tipsB == null) {
        break missingId;
      }

      id = R.id.tips_b_tow;
      TextView tipsBTow = ViewBindings.findChildViewById(rootView, id);
      if (tipsBTow == null) {
        break missingId;
      }

      id = R.id.upload_image;
      TextView uploadImage = ViewBindings.findChildViewById(rootView, id);
      if (uploadImage == null) {
        break missingId;
      }

      // The FrameLayout cast relies on the layout's root element type; a different root throws
      // ClassCastException here, after all lookups have passed.
      return new DialogGuideDanceKingBinding((FrameLayout) rootView, correctA, correctB, errorA,
          errorB, errorC, errorD, tipsA, tipsATow, tipsB, tipsBTow, uploadImage);
    }
    // id still holds the failing lookup because each assignment precedes its check;
    // getResourceName gives the package:id/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
