/*
 * Gives typed access to the activity_buy_coins layout under a LinearLayout root: a back button,
 * three text views (a buy button, a coin count and a history button) and a recycler view for the
 * coin list. Inflation goes through the two inflate overloads into bind, which resolves the five
 * views in field order and stops at the first one that is absent. The fields are final and set
 * once in the private constructor, so a binding always holds the views found at bind time.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ActivityBuyCoinsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buyCoinsBackBtn;

  @NonNull
  public final TextView buyCoinsBtn;

  @NonNull
  public final TextView buyCoinsCountTv;

  @NonNull
  public final TextView buyCoinsHistoryBtn;

  @NonNull
  public final RecyclerView coinListRecycleView;

  private ActivityBuyCoinsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buyCoinsBackBtn, @NonNull TextView buyCoinsBtn,
      @NonNull TextView buyCoinsCountTv, @NonNull TextView buyCoinsHistoryBtn,
      @NonNull RecyclerView coinListRecycleView) {
    this.rootView = rootView;
    this.buyCoinsBackBtn = buyCoinsBackBtn;
    this.buyCoinsBtn = buyCoinsBtn;
    this.buyCoinsCountTv = buyCoinsCountTv;
    this.buyCoinsHistoryBtn = buyCoinsHistoryBtn;
    this.coinListRecycleView = coinListRecycleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuyCoinsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuyCoinsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only supplies layout params; the view is attached afterwards, and only
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_buy_coins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuyCoinsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.buy_coins_back_btn;
      // The assignment casts the found view to ImageButton, so a view with this id but of another
      // class throws ClassCastException instead of taking the missing-view path.
      ImageButton buyCoinsBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (buyCoinsBackBtn == null) {
        break missingId;
      }

      id = R.id.buy_coins_btn;
      TextView buyCoinsBtn = ViewBindings.findChildViewById(rootView, id);
      if (buyCoinsBtn == null) {
        break missingId;
      }

      id = R.id.buy_coins_count_tv;
      TextView buyCoinsCountTv = ViewBindings.findChildViewById(rootView, id);
      if (buyCoinsCountTv == null) {
        break missingId;
      }

      id = R.id.buy_coins_history_btn;
      TextView buyCoinsHistoryBtn = ViewBindings.findChildViewById(rootView, id);
      if (buyCoinsHistoryBtn == null) {
        break missingId;
      }

      id = R.id.coin_list_recycle_view;
      RecyclerView coinListRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (coinListRecycleView == null) {
        break missingId;
      }

      return new ActivityBuyCoinsBinding((LinearLayout) rootView, buyCoinsBackBtn, buyCoinsBtn,
          buyCoinsCountTv, buyCoinsHistoryBtn, coinListRecycleView);
    }
    // Example: if buy_coins_count_tv is absent, the two earlier lookups have succeeded, id equals
    // R.id.buy_coins_count_tv, and its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
