/*
 * Gives typed access to sixteen child views of the fragment_subscribe_c_video layout, plus its
 * FrameLayout root. inflate builds the layout from a LayoutInflater and passes the root to bind,
 * and bind can also be called directly on an existing root. bind resolves each child id one by one
 * and calls the private constructor only once all are found, so a returned binding never has an
 * unset field. Compared with FragmentSubscribeBVideoBinding, the week and year holders here are
 * FrameLayouts, there are no selection icons or month holder, and a separate
 * subscribeTestYearLlNew group is bound.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obvinix.photo.enhancer.R;

/**
 * No public constructor exists, so bind is the only way to obtain an instance, and all references
 * are final once it returns.
 */
public final class FragmentSubscribeCVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentNew;

  @NonNull
  public final ImageButton subscribeBackBtn;

  @NonNull
  public final TextView subscribeMonthPriceTv;

  @NonNull
  public final TextView subscribePolicyTv;

  @NonNull
  public final TextView subscribeRestoreBtn;

  @NonNull
  public final LinearLayout subscribeTestYearLlNew;

  @NonNull
  public final TextView subscribeTestYearSaveTextNew;

  @NonNull
  public final LinearLayout subscribeTypeSelectLlNew;

  @NonNull
  public final TextView subscribeUserAgreementTv;

  /**
   * Declared as FrameLayout, so the view behind subscribe_week_ll in this layout must be a
   * FrameLayout or the lookup assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout subscribeWeekLl;

  @NonNull
  public final TextView subscribeYearAveragePriceTv;

  @NonNull
  public final FrameLayout subscribeYearLl;

  @NonNull
  public final TextView subscribeYearPriceTv;

  /**
   * Only a reference to the layout's PlayerView is held. Connecting and releasing a player is left
   * to the code that uses this binding.
   */
  @NonNull
  public final PlayerView videoView;

  @NonNull
  public final TextView weeklyTvNew;

  @NonNull
  public final TextView yearlyTvNew;

  /**
   * Called solely from bind with arguments already checked for null, so each field can be read
   * without a null check.
   */
  private FragmentSubscribeCVideoBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentNew, @NonNull ImageButton subscribeBackBtn,
      @NonNull TextView subscribeMonthPriceTv, @NonNull TextView subscribePolicyTv,
      @NonNull TextView subscribeRestoreBtn, @NonNull LinearLayout subscribeTestYearLlNew,
      @NonNull TextView subscribeTestYearSaveTextNew,
      @NonNull LinearLayout subscribeTypeSelectLlNew, @NonNull TextView subscribeUserAgreementTv,
      @NonNull FrameLayout subscribeWeekLl, @NonNull TextView subscribeYearAveragePriceTv,
      @NonNull FrameLayout subscribeYearLl, @NonNull TextView subscribeYearPriceTv,
      @NonNull PlayerView videoView, @NonNull TextView weeklyTvNew,
      @NonNull TextView yearlyTvNew) {
    this.rootView = rootView;
    this.contentNew = contentNew;
    this.subscribeBackBtn = subscribeBackBtn;
    this.subscribeMonthPriceTv = subscribeMonthPriceTv;
    this.subscribePolicyTv = subscribePolicyTv;
    this.subscribeRestoreBtn = subscribeRestoreBtn;
    this.subscribeTestYearLlNew = subscribeTestYearLlNew;
    this.subscribeTestYearSaveTextNew = subscribeTestYearSaveTextNew;
    this.subscribeTypeSelectLlNew = subscribeTypeSelectLlNew;
    this.subscribeUserAgreementTv = subscribeUserAgreementTv;
    this.subscribeWeekLl = subscribeWeekLl;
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
    // Hands back the same view bind was given, which the caller adds to a container when inflate
    // ran with attachToParent false.
    return rootView;
  }

  @NonNull
  public static FragmentSubscribeCVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root gets no layout params from the XML until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscribeCVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so inflate returns the layout's own root rather than parent.
    // When attachToParent is true, the root is added to parent on the next lines instead.
    View root = inflater.inflate(R.layout.fragment_subscribe_c_video, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscribeCVideoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing ends the block
    // and its resource name is reported.
    int id;
    // Setting id before every lookup lets the code after the block report the exact failing id.
    // For example, if subscribe_week_ll is missing, the nine lookups before it pass, id becomes
    // R.id.subscribe_week_ll, and the last six are skipped.
    missingId: {
      id = R.id.content_new;
      // A null result means no view under rootView carries this id. A found view of the wrong
      // class fails on assignment instead of breaking out.
      LinearLayout contentNew = ViewBindings.findChildViewById(rootView, id);
      if (contentNew == null) {
        break missingId;
      }

      id = R.id.subscribe_back_btn;
      ImageButton subscribeBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (subscribeBackBtn == null) {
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

      id = R.id.subscribe_test_year_ll_new;
      LinearLayout subscribeTestYearLlNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestYearLlNew == null) {
        break missingId;
      }

      id = R.id.subscribe_test_year_save_text_new;
      TextView subscribeTestYearSaveTextNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestYearSaveTextNew == null) {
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

      id = R.id.subscribe_week_ll;
      FrameLayout subscribeWeekLl = ViewBindings.findChildViewById(rootView, id);
      if (subscribeWeekLl == null) {
        break missingId;
      }

      id = R.id.subscribe_year_average_price_tv;
      TextView subscribeYearAveragePriceTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearAveragePriceTv == null) {
        break missingId;
      }

      id = R.id.subscribe_year_ll;
      FrameLayout subscribeYearLl = ViewBindings.findChildViewById(rootView, id);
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

      // Runs only after all sixteen lookups returned views. The FrameLayout cast is the one check
      // on the root's own class.
      return new FragmentSubscribeCVideoBinding((FrameLayout) rootView, contentNew,
          subscribeBackBtn, subscribeMonthPriceTv, subscribePolicyTv, subscribeRestoreBtn,
          subscribeTestYearLlNew, subscribeTestYearSaveTextNew, subscribeTypeSelectLlNew,
          subscribeUserAgreementTv, subscribeWeekLl, subscribeYearAveragePriceTv, subscribeYearLl,
          subscribeYearPriceTv, videoView, weeklyTvNew, yearlyTvNew);
    }
    // The resource name has the package:type/entry form, so the thrown NullPointerException names
    // the absent view rather than a bare numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
