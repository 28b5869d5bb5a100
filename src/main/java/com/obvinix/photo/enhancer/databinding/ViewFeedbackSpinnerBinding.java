/*
 * Gives typed access to the view_feedback_spinner layout: a LinearLayout root and the
 * spinner_text_tv TextView inside it. Both inflate overloads inflate the layout and delegate to
 * bind, which can also wrap a root built elsewhere. bind throws if the TextView cannot be found.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ViewFeedbackSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView spinnerTextTv;

  private ViewFeedbackSpinnerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView spinnerTextTv) {
    this.rootView = rootView;
    this.spinnerTextTv = spinnerTextTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFeedbackSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFeedbackSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater and calling addView afterwards still gives the root the layout
    // params from parent. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.view_feedback_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFeedbackSpinnerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.spinner_text_tv;
      TextView spinnerTextTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (spinnerTextTv == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after the lookup succeeds.
      return new ViewFeedbackSpinnerBinding((LinearLayout) rootView, spinnerTextTv);
    }
    // With a single required view, the only way here is the break above, so id is always
    // R.id.spinner_text_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
