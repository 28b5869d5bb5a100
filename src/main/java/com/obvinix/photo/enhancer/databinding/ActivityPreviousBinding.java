/*
 * Gives typed access to the activity_previous layout: a LinearLayout root holding a TextView, a
 * MainAutoImage and a Button. Either inflate method builds the view tree and passes its root to
 * bind, which finds each required child by id and stores it in a final field. If a child is
 * absent, bind stops at the first one missing and throws a NullPointerException that names its
 * resource id.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.MainAutoImage;

public final class ActivityPreviousBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView policyLicense;

  @NonNull
  public final MainAutoImage policyTopIv;

  @NonNull
  public final Button startUse;

  private ActivityPreviousBinding(@NonNull LinearLayout rootView, @NonNull TextView policyLicense,
      @NonNull MainAutoImage policyTopIv, @NonNull Button startUse) {
    this.rootView = rootView;
    this.policyLicense = policyLicense;
    this.policyTopIv = policyTopIv;
    this.startUse = startUse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviousBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviousBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies layout parameters here.
    // Attaching is done with addView below, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_previous, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviousBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so breaking out leaves id on the missing child. For
    // example, if start_use is absent, the first two lookups pass and the message names start_use.
    missingId: {
      id = R.id.policy_license;
      TextView policyLicense = ViewBindings.findChildViewById(rootView, id);
      if (policyLicense == null) {
        break missingId;
      }

      id = R.id.policy_top_iv;
      MainAutoImage policyTopIv = ViewBindings.findChildViewById(rootView, id);
      if (policyTopIv == null) {
        break missingId;
      }

      id = R.id.start_use;
      Button startUse = ViewBindings.findChildViewById(rootView, id);
      if (startUse == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; a root of any other type throws
      // ClassCastException here.
      return new ActivityPreviousBinding((LinearLayout) rootView, policyLicense, policyTopIv,
          startUse);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
