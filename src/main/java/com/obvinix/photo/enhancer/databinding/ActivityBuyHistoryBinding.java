/*
 * Binds the activity_buy_history layout, exposing its back button and its history RecyclerView
 * under a LinearLayout root. inflate builds the view tree and delegates to bind, which requires
 * both views to be present and otherwise throws with the absent id's resource name.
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

public final class ActivityBuyHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buyHistoryBackBtn;

  @NonNull
  public final RecyclerView buyHistoryList;

  private ActivityBuyHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buyHistoryBackBtn, @NonNull RecyclerView buyHistoryList) {
    this.rootView = rootView;
    this.buyHistoryBackBtn = buyHistoryBackBtn;
    this.buyHistoryList = buyHistoryList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuyHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached; the
    // caller places getRoot where it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuyHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_buy_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuyHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.buy_history_back_btn;
      // Only views below rootView are searched, so a required view must be a descendant, not the
      // root itself.
      ImageButton buyHistoryBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (buyHistoryBackBtn == null) {
        break missingId;
      }

      id = R.id.buy_history_list;
      RecyclerView buyHistoryList = ViewBindings.findChildViewById(rootView, id);
      if (buyHistoryList == null) {
        break missingId;
      }

      // Both lookups passed, so neither field can be null; the root cast throws ClassCastException
      // if the layout's top view is not a LinearLayout.
      return new ActivityBuyHistoryBinding((LinearLayout) rootView, buyHistoryBackBtn,
          buyHistoryList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
