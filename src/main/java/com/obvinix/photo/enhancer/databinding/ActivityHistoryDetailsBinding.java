/*
 * Binds the activity_history_details layout, whose root is a LinearLayout, to four required child
 * views: three TextViews and one ImageButton. inflate builds the tree and can add it to a parent,
 * then passes it to bind. bind looks up each ID in turn and throws on the first one that is
 * absent.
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

public final class ActivityHistoryDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView delete;

  @NonNull
  public final ImageButton historyDetailsBackBtn;

  @NonNull
  public final TextView historyDetailsToPhoneBtn;

  @NonNull
  public final TextView historyDetailsTopTitle;

  private ActivityHistoryDetailsBinding(@NonNull LinearLayout rootView, @NonNull TextView delete,
      @NonNull ImageButton historyDetailsBackBtn, @NonNull TextView historyDetailsToPhoneBtn,
      @NonNull TextView historyDetailsTopTitle) {
    this.rootView = rootView;
    this.delete = delete;
    this.historyDetailsBackBtn = historyDetailsBackBtn;
    this.historyDetailsToPhoneBtn = historyDetailsToPhoneBtn;
    this.historyDetailsTopTitle = historyDetailsTopTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true needs a non-null parent, because addView is called on it directly
   * after inflating with attach set to false.
   */
  @NonNull
  public static ActivityHistoryDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_history_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so after a break it still names the missing view. For
    // example, if history_details_to_phone_btn is absent, the message ends in
    // ":id/history_details_to_phone_btn".
    missingId: {
      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.history_details_back_btn;
      ImageButton historyDetailsBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (historyDetailsBackBtn == null) {
        break missingId;
      }

      id = R.id.history_details_to_phone_btn;
      TextView historyDetailsToPhoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (historyDetailsToPhoneBtn == null) {
        break missingId;
      }

      id = R.id.history_details_top_title;
      TextView historyDetailsTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (historyDetailsTopTitle == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast fails with a ClassCastException
      // instead of the missing-view error.
      return new ActivityHistoryDetailsBinding((LinearLayout) rootView, delete,
          historyDetailsBackBtn, historyDetailsToPhoneBtn, historyDetailsTopTitle);
    }
    // Reached only by a break. The integer ID is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
