/*
 * Binds the children of the activity_guide_sub_d_video layout to typed final fields, so callers
 * reach each view without repeated lookups. Callers either inflate the layout through one of the
 * two inflate overloads, which both end in bind, or pass an already inflated root to bind
 * directly. bind looks up seventeen required children by id in a fixed order and builds the object
 * only when every one is found. Otherwise it throws, naming the first absent id. The root
 * FrameLayout is held privately and returned by getRoot, as ViewBinding requires.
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

public final class ActivityGuideSubDVideoBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it receives to FrameLayout, so the layout's top
   * element must be one or a ClassCastException follows.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field is non-null after construction, because bind throws before the constructor
   * is reached if any child lookup fails.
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

  /**
   * The view with this id must really be a FrameLayout, since the lookup result is cast to the
   * declared field type.
   */
  @NonNull
  public final FrameLayout subscribeTestWeekLlNew;

  @NonNull
  public final TextView subscribeTestWeekPriceTvNew;

  @NonNull
  public final TextView subscribeTestYearAveragePriceTv;

  /**
   * A separate id from subscribeTestYearAveragePriceTv above; both must exist in the layout or
   * bind fails.
   */
  @NonNull
  public final TextView subscribeTestYearAveragePriceTvNew;

  @NonNull
  public final FrameLayout subscribeTestYearFlNew;

  @NonNull
  public final LinearLayout subscribeTestYearLlNew;

  @NonNull
  public final TextView subscribeTestYearSaveTextNew;

  @NonNull
  public final LinearLayout subscribeTypeSelectLlNew;

  /**
   * Binding only locates this PlayerView and sets no player on it; attaching a player is left to
   * the caller.
   */
  @NonNull
  public final PlayerView videoView;

  @NonNull
  public final TextView weeklyTvNew;

  @NonNull
  public final TextView yearlyTvNew;

  /**
   * Private, so the only way to get an instance is through bind, after all lookups have succeeded.
   */
  private ActivityGuideSubDVideoBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentNew, @NonNull View coverWhiteView,
      @NonNull ImageButton guideSubTestABackBtn, @NonNull TextView guideSubTestARestoreBtn,
      @NonNull TextView guideTestUserAgreementTvNew, @NonNull TextView guideTestUserPolicyTvNew,
      @NonNull FrameLayout subscribeTestWeekLlNew, @NonNull TextView subscribeTestWeekPriceTvNew,
      @NonNull TextView subscribeTestYearAveragePriceTv,
      @NonNull TextView subscribeTestYearAveragePriceTvNew,
      @NonNull FrameLayout subscribeTestYearFlNew, @NonNull LinearLayout subscribeTestYearLlNew,
      @NonNull TextView subscribeTestYearSaveTextNew,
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
    this.subscribeTestYearSaveTextNew = subscribeTestYearSaveTextNew;
    this.subscribeTypeSelectLlNew = subscribeTypeSelectLlNew;
    this.videoView = videoView;
    this.weeklyTvNew = weeklyTvNew;
    this.yearlyTvNew = yearlyTvNew;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same root object bind was given; the FrameLayout return type narrows the View
    // type declared by ViewBinding.
    return rootView;
  }

  @NonNull
  public static ActivityGuideSubDVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the view is not attached to any container and the XML root's layout
    // params are not resolved against one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideSubDVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and adds the view by hand afterwards, because
    // LayoutInflater returns the parent rather than the layout root when it attaches, and bind
    // needs the layout root.
    View root = inflater.inflate(R.layout.activity_guide_sub_d_video, parent, false);
    if (attachToParent) {
      // The caller must supply a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideSubDVideoBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; id then holds that child's resource id.
    int id;
    // Labelled block: each failed lookup breaks out past the return into the exception code below,
    // so reaching the return means every child was found.
    missingId: {
      id = R.id.content_new;
      // findChildViewById searches the descendants of rootView for the id and yields null when
      // none matches; the result is cast to the declared type.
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
      FrameLayout subscribeTestWeekLlNew = ViewBindings.findChildViewById(rootView, id);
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

      // This id is written in camelCase in the layout, unlike the others, so the resource constant
      // is R.id.videoView.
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

      // Arguments follow the constructor's parameter order exactly; swapping two of the same type,
      // such as two TextViews, would compile but bind the wrong views.
      return new ActivityGuideSubDVideoBinding((FrameLayout) rootView, contentNew, coverWhiteView,
          guideSubTestABackBtn, guideSubTestARestoreBtn, guideTestUserAgreementTvNew,
          guideTestUserPolicyTvNew, subscribeTestWeekLlNew, subscribeTestWeekPriceTvNew,
          subscribeTestYearAveragePriceTv, subscribeTestYearAveragePriceTvNew, subscribeTestYearFlNew,
          subscribeTestYearLlNew, subscribeTestYearSaveTextNew, subscribeTypeSelectLlNew, videoView,
          weeklyTvNew, yearlyTvNew);
    }
    // Worked case: if weekly_tv_new is absent, id still equals R.id.weekly_tv_new, so the message
    // gets a name of the form package:id/weekly_tv_new. Only the first absent id is ever reported,
    // even when several are missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
