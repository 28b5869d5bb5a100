/*
 * Holds typed references to the views of the fragment_subscribe_b_video layout, so callers don't
 * repeat id lookups. Callers either pass a LayoutInflater to inflate, which builds the layout and
 * hands its root to bind, or pass an already built root straight to bind. bind looks up eighteen
 * child ids and calls the private constructor only when all of them are found. The constructor
 * stores them in final fields, and getRoot returns the layout root. A missing child ends binding
 * with an exception instead of returning a partly filled object.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obvinix.photo.enhancer.R;

/**
 * Instances come only from bind, because the constructor is private. Every field is final, so a
 * binding points at the same view objects for its whole lifetime.
 */
public final class FragmentSubscribeBVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentNew;

  @NonNull
  public final ImageView selectWeekIcon;

  @NonNull
  public final ImageView selectYearIcon;

  @NonNull
  public final ImageButton subscribeBackBtn;

  @NonNull
  public final TextView subscribeContinueBtn;

  @NonNull
  public final RelativeLayout subscribeMonthLl;

  @NonNull
  public final TextView subscribeMonthPriceTv;

  @NonNull
  public final TextView subscribePolicyTv;

  @NonNull
  public final TextView subscribeRestoreBtn;

  @NonNull
  public final TextView subscribeTestYearSaveText;

  @NonNull
  public final LinearLayout subscribeTypeSelectLlNew;

  @NonNull
  public final TextView subscribeUserAgreementTv;

  @NonNull
  public final TextView subscribeYearAveragePriceTv;

  @NonNull
  public final RelativeLayout subscribeYearLl;

  @NonNull
  public final TextView subscribeYearPriceTv;

  /**
   * The binding only holds this PlayerView reference, so attaching a player to it and releasing
   * that player are left to whoever uses the binding.
   */
  @NonNull
  public final PlayerView videoView;

  @NonNull
  public final TextView weeklyTvNew;

  @NonNull
  public final TextView yearlyTvNew;

  private FragmentSubscribeBVideoBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentNew, @NonNull ImageView selectWeekIcon,
      @NonNull ImageView selectYearIcon, @NonNull ImageButton subscribeBackBtn,
      @NonNull TextView subscribeContinueBtn, @NonNull RelativeLayout subscribeMonthLl,
      @NonNull TextView subscribeMonthPriceTv, @NonNull TextView subscribePolicyTv,
      @NonNull TextView subscribeRestoreBtn, @NonNull TextView subscribeTestYearSaveText,
      @NonNull LinearLayout subscribeTypeSelectLlNew, @NonNull TextView subscribeUserAgreementTv,
      @NonNull TextView subscribeYearAveragePriceTv, @NonNull RelativeLayout subscribeYearLl,
      @NonNull TextView subscribeYearPriceTv, @NonNull PlayerView videoView,
      @NonNull TextView weeklyTvNew, @NonNull TextView yearlyTvNew) {
    this.rootView = rootView;
    this.contentNew = contentNew;
    this.selectWeekIcon = selectWeekIcon;
    this.selectYearIcon = selectYearIcon;
    this.subscribeBackBtn = subscribeBackBtn;
    this.subscribeContinueBtn = subscribeContinueBtn;
    this.subscribeMonthLl = subscribeMonthLl;
    this.subscribeMonthPriceTv = subscribeMonthPriceTv;
    this.subscribePolicyTv = subscribePolicyTv;
    this.subscribeRestoreBtn = subscribeRestoreBtn;
    this.subscribeTestYearSaveText = subscribeTestYearSaveText;
    this.subscribeTypeSelectLlNew = subscribeTypeSelectLlNew;
    this.subscribeUserAgreementTv = subscribeUserAgreementTv;
    this.subscribeYearAveragePriceTv = subscribeYearAveragePriceTv;
    this.subscribeYearLl = subscribeYearLl;
    this.subscribeYearPriceTv = subscribeYearPriceTv;
    this.videoView = videoView;
    this.weeklyTvNew = weeklyTvNew;
    this.yearlyTvNew = yearlyTvNew;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the exact view that bind received, not a copy or a wrapper, so changes made through
    // it show in the displayed layout.
    return rootView;
  }

  @NonNull
  public static FragmentSubscribeBVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's XML layout attributes are not turned into layout
    // params and nothing is attached, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscribeBVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: parent only supplies layout params. Attaching happens
    // separately below, so the returned root is the layout's own root and not parent, which
    // inflate would return if it attached.
    View root = inflater.inflate(R.layout.fragment_subscribe_b_video, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with a null parent this line
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscribeBVideoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing ends the block
    // and its resource name is reported.
    int id;
    // id is assigned before each lookup, so after a break it still holds the id that failed. For
    // example, if select_week_icon is absent, content_new passes, id becomes
    // R.id.select_week_icon, the lookup gives null, and the other sixteen lookups never run.
    missingId: {
      id = R.id.content_new;
      // The lookup searches beneath rootView and returns null if no view has the id. A view with
      // the id but of another class throws ClassCastException at this assignment and does not
      // reach the missing-id path.
      LinearLayout contentNew = ViewBindings.findChildViewById(rootView, id);
      if (contentNew == null) {
        break missingId;
      }

      id = R.id.select_week_icon;
      ImageView selectWeekIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectWeekIcon == null) {
        break missingId;
      }

      id = R.id.select_year_icon;
      ImageView selectYearIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectYearIcon == null) {
        break missingId;
      }

      id = R.id.subscribe_back_btn;
      ImageButton subscribeBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (subscribeBackBtn == null) {
        break missingId;
      }

      id = R.id.subscribe_continue_btn;
      TextView subscribeContinueBtn = ViewBindings.findChildViewById(rootView, id);
      if (subscribeContinueBtn == null) {
        break missingId;
      }

      id = R.id.subscribe_month_ll;
      RelativeLayout subscribeMonthLl = ViewBindings.findChildViewById(rootView, id);
      if (subscribeMonthLl == null) {
        break missingId;
      }

      id = R.id.subscribe_month_price_tv;
      TextView subscribeMonthPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeMonthPriceTv == null) {
        break missingId;
      }

      id = R.id.subscribe_policy_tv;
      TextView subscribePolicyTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribePolicyTv == null) {
        break missingId;
      }

      id = R.id.subscribe_restore_btn;
      TextView subscribeRestoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (subscribeRestoreBtn == null) {
        break missingId;
      }

      id = R.id.subscribe_test_year_save_text;
      TextView subscribeTestYearSaveText = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestYearSaveText == null) {
        break missingId;
      }

      id = R.id.subscribe_type_select_ll_new;
      LinearLayout subscribeTypeSelectLlNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTypeSelectLlNew == null) {
        break missingId;
      }

      id = R.id.subscribe_user_agreement_tv;
      TextView subscribeUserAgreementTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeUserAgreementTv == null) {
        break missingId;
      }

      id = R.id.subscribe_year_average_price_tv;
      TextView subscribeYearAveragePriceTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearAveragePriceTv == null) {
        break missingId;
      }

      id = R.id.subscribe_year_ll;
      RelativeLayout subscribeYearLl = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearLl == null) {
        break missingId;
      }

      id = R.id.subscribe_year_price_tv;
      TextView subscribeYearPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearPriceTv == null) {
        break missingId;
      }

      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.weekly_tv_new;
      TextView weeklyTvNew = ViewBindings.findChildViewById(rootView, id);
      if (weeklyTvNew == null) {
        break missingId;
      }

      id = R.id.yearly_tv_new;
      TextView yearlyTvNew = ViewBindings.findChildViewById(rootView, id);
      if (yearlyTvNew == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The cast is the single place where the
      // root's class is checked.
      return new FragmentSubscribeBVideoBinding((FrameLayout) rootView, contentNew, selectWeekIcon,
          selectYearIcon, subscribeBackBtn, subscribeContinueBtn, subscribeMonthLl,
          subscribeMonthPriceTv, subscribePolicyTv, subscribeRestoreBtn, subscribeTestYearSaveText,
          subscribeTypeSelectLlNew, subscribeUserAgreementTv, subscribeYearAveragePriceTv,
          subscribeYearLl, subscribeYearPriceTv, videoView, weeklyTvNew, yearlyTvNew);
    }
    // getResourceName returns the full package:type/entry name, so the message identifies which
    // layout id is absent. The error is raised as a NullPointerException even though nothing was
    // dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
