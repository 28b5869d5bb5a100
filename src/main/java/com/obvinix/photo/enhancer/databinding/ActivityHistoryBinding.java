/*
 * Binds the activity_history layout, giving a back button and a RecyclerView for the history list
 * under a LinearLayout root. Both inflate overloads end in bind, which demands that both views
 * exist and otherwise throws with the absent id's name.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ActivityHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton historyBackBtn;

  @NonNull
  public final RecyclerView historyList;

  private ActivityHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton historyBackBtn, @NonNull RecyclerView historyList) {
    this.rootView = rootView;
    this.historyBackBtn = historyBackBtn;
    this.historyList = historyList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's root instead of parent; addView
    // attaches it when requested.
    View root = inflater.inflate(R.layout.activity_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.history_back_btn;
      ImageButton historyBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (historyBackBtn == null) {
        break missingId;
      }

      id = R.id.history_list;
      // A view with this id that is not a RecyclerView fails the assignment with
      // ClassCastException rather than taking the missing-view path.
      RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      return new ActivityHistoryBinding((LinearLayout) rootView, historyBackBtn, historyList);
    }
    // Example: with history_back_btn present and history_list absent, id is R.id.history_list here
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
