/*
 * Gives typed, non-null access to four children of the activity_about layout. Callers either
 * inflate the layout, which hands its new root to bind, or pass an existing root straight to bind.
 * bind looks each child up before any object exists, so a missing id fails with a
 * NullPointerException naming that id instead of leaving a null field.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout aboutAgreementTv;

  @NonNull
  public final LinearLayout aboutPolicyTv;

  @NonNull
  public final ImageButton aboutUsBack;

  @NonNull
  public final TextView aboutVersionTv;

  /**
   * Private, so every instance comes from bind after all four lookups have succeeded.
   */
  private ActivityAboutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout aboutAgreementTv, @NonNull LinearLayout aboutPolicyTv,
      @NonNull ImageButton aboutUsBack, @NonNull TextView aboutVersionTv) {
    this.rootView = rootView;
    this.aboutAgreementTv = aboutAgreementTv;
    this.aboutPolicyTv = aboutPolicyTv;
    this.aboutUsBack = aboutUsBack;
    this.aboutVersionTv = aboutVersionTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done by hand below. With
    // attachToParent true, a null parent would fail at addView.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // On the first missing child, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.about_agreement_tv;
      LinearLayout aboutAgreementTv = ViewBindings.findChildViewById(rootView, id);
      if (aboutAgreementTv == null) {
        break missingId;
      }

      id = R.id.about_policy_tv;
      LinearLayout aboutPolicyTv = ViewBindings.findChildViewById(rootView, id);
      if (aboutPolicyTv == null) {
        break missingId;
      }

      id = R.id.about_us_back;
      ImageButton aboutUsBack = ViewBindings.findChildViewById(rootView, id);
      if (aboutUsBack == null) {
        break missingId;
      }

      id = R.id.about_version_tv;
      TextView aboutVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersionTv == null) {
        break missingId;
      }

      // Needs the layout's root to be a LinearLayout; any other root class makes this cast throw
      // ClassCastException.
      return new ActivityAboutBinding((LinearLayout) rootView, aboutAgreementTv, aboutPolicyTv,
          aboutUsBack, aboutVersionTv);
    }
    // Reached only by a break, with id still set to the first child not found. A root lacking both
    // about_policy_tv and about_version_tv reports only about_policy_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
