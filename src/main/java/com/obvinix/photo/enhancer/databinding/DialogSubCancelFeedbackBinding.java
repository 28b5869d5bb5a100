/*
 * Binds the dialog_sub_cancel_feedback layout to a holder for nine child views. These are a close
 * image, two containers (content_layout and icon_layout) and six text views. inflate creates the
 * FrameLayout root unattached, optionally adds it to a parent, then calls bind. bind checks the
 * IDs in declaration order and stops at the first missing one, throwing a NullPointerException
 * that names it. Every field is final and assigned only by the private constructor, so a returned
 * holder has all nine references set.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class DialogSubCancelFeedbackBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView close;

  /**
   * contentLayout and iconLayout are held alongside the views that may sit inside them. Each is
   * resolved independently by ID, so moving a text view between containers does not change how it
   * is found.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView findABetterApp;

  @NonNull
  public final ConstraintLayout iconLayout;

  @NonNull
  public final TextView notUsedOften;

  @NonNull
  public final TextView other;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView subscriptionByMistake;

  @NonNull
  public final TextView technicalIssues;

  /**
   * The parameters are positional and several share the type TextView, so swapping two arguments
   * in the bind call would compile and silently attach the wrong views to fields.
   */
  private DialogSubCancelFeedbackBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView close, @NonNull LinearLayout contentLayout,
      @NonNull TextView findABetterApp, @NonNull ConstraintLayout iconLayout,
      @NonNull TextView notUsedOften, @NonNull TextView other, @NonNull TextView price,
      @NonNull TextView subscriptionByMistake, @NonNull TextView technicalIssues) {
    this.rootView = rootView;
    this.close = close;
    this.contentLayout = contentLayout;
    this.findABetterApp = findABetterApp;
    this.iconLayout = iconLayout;
    this.notUsedOften = notUsedOften;
    this.other = other;
    this.price = price;
    this.subscriptionByMistake = subscriptionByMistake;
    this.technicalIssues = technicalIssues;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubCancelFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubCancelFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout root and uses the parent only for
    // layout params. The addView below does the attaching, so attachToParent true with a null
    // parent fails there.
    View root = inflater.inflate(R.layout.dialog_sub_cancel_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubCancelFeedbackBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    // The checks run in a fixed order, which decides which ID is reported. For example, if both
    // other and price are missing, the exception names other, because it is checked first.
    missingId: {
      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.find_a_better_app;
      TextView findABetterApp = ViewBindings.findChildViewById(rootView, id);
      if (findABetterApp == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      // The target type selects the cast, so an icon_layout view that is not a ConstraintLayout
      // throws a ClassCastException rather than breaking to the missing-view path.
      ConstraintLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.not_used_often;
      TextView notUsedOften = ViewBindings.findChildViewById(rootView, id);
      if (notUsedOften == null) {
        break missingId;
      }

      id = R.id.other;
      TextView other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.subscription_by_mistake;
      TextView subscriptionByMistake = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionByMistake == null) {
        break missingId;
      }

      id = R.id.technical_issues;
      TextView technicalIssues = ViewBindings.findChildViewById(rootView, id);
      if (technicalIssues == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here, so a different root type throws a ClassCastException
      // after all nine lookups have succeeded.
      return new DialogSubCancelFeedbackBinding((FrameLayout) rootView, close, contentLayout,
          findABetterApp, iconLayout, notUsedOften, other, price, subscriptionByMistake,
          technicalIssues);
    }
    // getResourceName gives the full name of the ID left in id, so the message points at the exact
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
