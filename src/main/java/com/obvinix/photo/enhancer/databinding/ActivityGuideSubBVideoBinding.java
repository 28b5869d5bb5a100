/*
 * Binds the view tree of layout activity_guide_sub_b_video, exposing eighteen required child
 * views, one of them an ExoPlayer PlayerView, plus the FrameLayout root. Either inflate overload
 * inflates the layout and passes the root to bind. Callers that already have the tree call bind
 * directly. bind looks up each child by id in a fixed order. It then either constructs the binding
 * or throws with the resource name of the first missing id. All references are final, so the tree
 * is searched only once.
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
 * Because only bind constructs this type and bind rejects every missing view, a returned binding
 * always has all eighteen fields set.
 */
public final class ActivityGuideSubBVideoBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to FrameLayout and exposed only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Public fields are written once by the constructor with the views bind found under the matching
   * ids, and are read directly by whatever owns the screen.
   */
  @NonNull
  public final LinearLayout contentNew;

  @NonNull
  public final View coverWhiteView;

  @NonNull
  public final ImageButton guideSubTestABackBtn;

  @NonNull
  public final TextView guideSubTestARestoreBtn;

  @NonNull
  public final TextView guideTestUserAgreementTvNew;

  @NonNull
  public final TextView guideTestUserPolicyTvNew;

  @NonNull
  public final LinearLayout subscribeTestWeekLlNew;

  @NonNull
  public final TextView subscribeTestWeekPriceTvNew;

  @NonNull
  public final TextView subscribeTestYearAveragePriceTv;

  @NonNull
  public final TextView subscribeTestYearAveragePriceTvNew;

  @NonNull
  public final FrameLayout subscribeTestYearFlNew;

  @NonNull
  public final LinearLayout subscribeTestYearLlNew;

  @NonNull
  public final TextView subscribeTestYearPriceTvNew;

  @NonNull
  public final TextView subscribeTestYearSaveTextNew;

  @NonNull
  public final LinearLayout subscribeTypeSelectLlNew;

  /**
   * Typed as the ExoPlayer UI PlayerView, so the layout entry with id videoView must be that class
   * or a subclass for the lookup result to be usable as this type.
   */
  @NonNull
  public final PlayerView videoView;

  @NonNull
  public final TextView weeklyTvNew;

  @NonNull
  public final TextView yearlyTvNew;

  /**
   * Private so that only bind can create an instance; it copies its arguments without checking
   * them because bind has already ensured none is null.
   */
  private ActivityGuideSubBVideoBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentNew, @NonNull View coverWhiteView,
      @NonNull ImageButton guideSubTestABackBtn, @NonNull TextView guideSubTestARestoreBtn,
      @NonNull TextView guideTestUserAgreementTvNew, @NonNull TextView guideTestUserPolicyTvNew,
      @NonNull LinearLayout subscribeTestWeekLlNew, @NonNull TextView subscribeTestWeekPriceTvNew,
      @NonNull TextView subscribeTestYearAveragePriceTv,
      @NonNull TextView subscribeTestYearAveragePriceTvNew,
      @NonNull FrameLayout subscribeTestYearFlNew, @NonNull LinearLayout subscribeTestYearLlNew,
      @NonNull TextView subscribeTestYearPriceTvNew, @NonNull TextView subscribeTestYearSaveTextNew,
      @NonNull LinearLayout subscribeTypeSelectLlNew, @NonNull PlayerView videoView,
      @NonNull TextView weeklyTvNew, @NonNull TextView yearlyTvNew) {
    this.rootView = rootView;
    this.contentNew = contentNew;
    this.coverWhiteView = coverWhiteView;
    this.guideSubTestABackBtn = guideSubTestABackBtn;
    this.guideSubTestARestoreBtn = guideSubTestARestoreBtn;
    this.guideTestUserAgreementTvNew = guideTestUserAgreementTvNew;
    this.guideTestUserPolicyTvNew = guideTestUserPolicyTvNew;
    this.subscribeTestWeekLlNew = subscribeTestWeekLlNew;
    this.subscribeTestWeekPriceTvNew = subscribeTestWeekPriceTvNew;
    this.subscribeTestYearAveragePriceTv = subscribeTestYearAveragePriceTv;
    this.subscribeTestYearAveragePriceTvNew = subscribeTestYearAveragePriceTvNew;
    this.subscribeTestYearFlNew = subscribeTestYearFlNew;
    this.subscribeTestYearLlNew = subscribeTestYearLlNew;
    this.subscribeTestYearPriceTvNew = subscribeTestYearPriceTvNew;
    this.subscribeTestYearSaveTextNew = subscribeTestYearSaveTextNew;
    this.subscribeTypeSelectLlNew = subscribeTypeSelectLlNew;
    this.videoView = videoView;
    this.weeklyTvNew = weeklyTvNew;
    this.yearlyTvNew = yearlyTvNew;
  }

  /**
   * Returns the same object bind received, typed as FrameLayout so callers avoid a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, which leaves the inflated tree unattached and drops the root's layout_
   * attributes, since there is no container to interpret them.
   */
  @NonNull
  public static ActivityGuideSubBVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise it is dereferenced by addView.
   */
  @NonNull
  public static ActivityGuideSubBVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, which is what bind
    // expects. Attaching afterwards keeps the parent's layout params without making the inflater
    // return parent.
    View root = inflater.inflate(R.layout.activity_guide_sub_b_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches below rootView with ViewBindings.findChildViewById for each id. The cast of rootView
   * to FrameLayout happens only once every view is found, and a root of another type throws
   * ClassCastException there.
   */
  @NonNull
  public static ActivityGuideSubBVideoBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    // Only the first absent view in this order is reported. For example, if
    // guide_sub_test_a_back_btn and videoView are both missing, the third check breaks and the
    // message names only the back button id.
    missingId: {
      id = R.id.content_new;
      LinearLayout contentNew = ViewBindings.findChildViewById(rootView, id);
      if (contentNew == null) {
        break missingId;
      }

      id = R.id.cover_white_view;
      View coverWhiteView = ViewBindings.findChildViewById(rootView, id);
      if (coverWhiteView == null) {
        break missingId;
      }

      id = R.id.guide_sub_test_a_back_btn;
      ImageButton guideSubTestABackBtn = ViewBindings.findChildViewById(rootView, id);
      if (guideSubTestABackBtn == null) {
        break missingId;
      }

      id = R.id.guide_sub_test_a_restore_btn;
      TextView guideSubTestARestoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (guideSubTestARestoreBtn == null) {
        break missingId;
      }

      id = R.id.guide_test_user_agreement_tv_new;
      TextView guideTestUserAgreementTvNew = ViewBindings.findChildViewById(rootView, id);
      if (guideTestUserAgreementTvNew == null) {
        break missingId;
      }

      id = R.id.guide_test_user_policy_tv_new;
      TextView guideTestUserPolicyTvNew = ViewBindings.findChildViewById(rootView, id);
      if (guideTestUserPolicyTvNew == null) {
        break missingId;
      }

      id = R.id.subscribe_test_week_ll_new;
      LinearLayout subscribeTestWeekLlNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestWeekLlNew == null) {
        break missingId;
      }

      id = R.id.subscribe_test_week_price_tv_new;
      TextView subscribeTestWeekPriceTvNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestWeekPriceTvNew == null) {
        break missingId;
      }

      id = R.id.subscribe_test_year_average_price_tv;
      TextView subscribeTestYearAveragePriceTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestYearAveragePriceTv == null) {
        break missingId;
      }

      id = R.id.subscribe_test_year_average_price_tv_new;
      TextView subscribeTestYearAveragePriceTvNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestYearAveragePriceTvNew == null) {
        break missingId;
      }

      id = R.id.subscribe_test_year_fl_new;
      FrameLayout subscribeTestYearFlNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestYearFlNew == null) {
        break missingId;
      }

      id = R.id.subscribe_test_year_ll_new;
      LinearLayout subscribeTestYearLlNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestYearLlNew == null) {
        break missingId;
      }

      id = R.id.subscribe_test_year_price_tv_new;
      TextView subscribeTestYearPriceTvNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestYearPriceTvNew == null) {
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

      // Runs only if all eighteen lookups succeeded; the cast assumes the layout's top element is
      // a FrameLayout.
      return new ActivityGuideSubBVideoBinding((FrameLayout) rootView, contentNew, coverWhiteView,
          guideSubTestABackBtn, guideSubTestARestoreBtn, guideTestUserAgreementTvNew,
          guideTestUserPolicyTvNew, subscribeTestWeekLlNew, subscribeTestWeekPriceTvNew,
          subscribeTestYearAveragePriceTv, subscribeTestYearAveragePriceTvNew,
          subscribeTestYearFlNew, subscribeTestYearLlNew, subscribeTestYearPriceTvNew,
          subscribeTestYearSaveTextNew, subscribeTypeSelectLlNew, videoView, weeklyTvNew,
          yearlyTvNew);
    }
    // id keeps the last value set before the break, i.e. the missing view; getResourceName turns
    // it into a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing at bind time turns a renamed or removed id in the layout into an immediate, named
    // failure rather than a null reference used later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
