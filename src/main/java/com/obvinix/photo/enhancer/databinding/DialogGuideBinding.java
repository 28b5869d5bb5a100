/*
 * Gives typed access to the FrameLayout root of the dialog_guide layout and its eleven children:
 * six RoundCornerImageView instances and five TextViews. inflate creates the hierarchy and
 * forwards the root to bind. bind resolves the children in a fixed order and passes them, in that
 * same order, to the private constructor. All fields are final and non-null, so once bind returns
 * a caller can use any of them without checks; a layout lacking one of these ids fails inside bind
 * instead.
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

public final class DialogGuideBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundCornerImageView correctA;

  @NonNull
  public final RoundCornerImageView correctB;

  @NonNull
  public final RoundCornerImageView correctC;

  @NonNull
  public final RoundCornerImageView errorA;

  @NonNull
  public final RoundCornerImageView errorB;

  @NonNull
  public final RoundCornerImageView errorC;

  @NonNull
  public final TextView startUse;

  @NonNull
  public final TextView tipsA;

  @NonNull
  public final TextView tipsATow;

  @NonNull
  public final TextView tipsB;

  @NonNull
  public final TextView tipsBTow;

  /**
   * Argument order must match the call at the end of bind, and the types alone do not catch a swap
   * between two fields of the same type, so a reordering here compiles and binds the wrong views.
   */
  private DialogGuideBinding(@NonNull FrameLayout rootView, @NonNull RoundCornerImageView correctA,
      @NonNull RoundCornerImageView correctB, @NonNull RoundCornerImageView correctC,
      @NonNull RoundCornerImageView errorA, @NonNull RoundCornerImageView errorB,
      @NonNull RoundCornerImageView errorC, @NonNull TextView startUse, @NonNull TextView tipsA,
      @NonNull TextView tipsATow, @NonNull TextView tipsB, @NonNull TextView tipsBTow) {
    this.rootView = rootView;
    this.correctA = correctA;
    this.correctB = correctB;
    this.correctC = correctC;
    this.errorA = errorA;
    this.errorB = errorB;
    this.errorC = errorC;
    this.startUse = startUse;
    this.tipsA = tipsA;
    this.tipsATow = tipsATow;
    this.tipsB = tipsB;
    this.tipsBTow = tipsBTow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not applied and the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded: an inflater told to attach returns parent, not the new
    // root, so attaching is done here by hand and bind always sees the layout's own root.
    View root = inflater.inflate(R.layout.dialog_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuideBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.correct_a;
      RoundCornerImageView correctA = ViewBindings.findChildViewById(rootView, id);
      if (correctA == null) {
        break missingId;
      }

      id = R.id.correct_b;
      RoundCornerImageView correctB = ViewBindings.findChildViewById(rootView, id);
      if (correctB == null) {
        break missingId;
      }

      id = R.id.correct_c;
      RoundCornerImageView correctC = ViewBindings.findChildViewById(rootView, id);
      if (correctC == null) {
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

      id = R.id.start_use;
      TextView startUse = ViewBindings.findChildViewById(rootView, id);
      if (startUse == null) {
        break missingId;
      }

      // Example: if tips_a is absent, the seven lookups before it succeed, id is left at
      // R.id.tips_a, and the message names tips_a; later ids are never checked.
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

      // The cast requires the layout's root element to be a FrameLayout; any other root type
      // throws ClassCastException.
      return new DialogGuideBinding((FrameLayout) rootView, correctA, correctB, correctC, errorA,
          errorB, errorC, startUse, tipsA, tipsATow, tipsB, tipsBTow);
    }
    // Only the breaks above lead here; getResourceName turns the failed id into package:id/name
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
