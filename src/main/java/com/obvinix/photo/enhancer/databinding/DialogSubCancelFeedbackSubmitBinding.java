/*
 * Binds the dialog_sub_cancel_feedback_submit layout to a holder with two EditText inputs, a close
 * image and a submit text view under a FrameLayout root. inflate produces the root unattached,
 * adds it to a parent only on request, and then calls bind. bind looks up cancel_reason_ed, close,
 * email_ed and submit in that order, and throws a NullPointerException naming the first one
 * absent. The holder only references the views, so reading typed text or handling clicks is left
 * to callers.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class DialogSubCancelFeedbackSubmitBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * cancelReasonEd and emailEd are the live input widgets inside rootView, so text read from them
   * reflects what the user has typed at that moment.
   */
  @NonNull
  public final EditText cancelReasonEd;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final EditText emailEd;

  @NonNull
  public final TextView submit;

  private DialogSubCancelFeedbackSubmitBinding(@NonNull FrameLayout rootView,
      @NonNull EditText cancelReasonEd, @NonNull AppCompatImageView close,
      @NonNull EditText emailEd, @NonNull TextView submit) {
    this.rootView = rootView;
    this.cancelReasonEd = cancelReasonEd;
    this.close = close;
    this.emailEd = emailEd;
    this.submit = submit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubCancelFeedbackSubmitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubCancelFeedbackSubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root instead of the parent. The explicit
    // addView below then attaches it, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_sub_cancel_feedback_submit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubCancelFeedbackSubmitBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.cancel_reason_ed;
      EditText cancelReasonEd = ViewBindings.findChildViewById(rootView, id);
      if (cancelReasonEd == null) {
        break missingId;
      }

      // R.id.close is a single app-wide ID that other layouts can also use. The search is limited
      // to this rootView's descendants, so it cannot pick up a close view from another dialog.
      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.email_ed;
      // This lookup runs only after cancel_reason_ed and close are found. If email_ed and submit
      // are both absent, the message names email_ed.
      EditText emailEd = ViewBindings.findChildViewById(rootView, id);
      if (emailEd == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws a ClassCastException here rather than the
      // missing-view exception.
      return new DialogSubCancelFeedbackSubmitBinding((FrameLayout) rootView, cancelReasonEd,
          close, emailEd, submit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
