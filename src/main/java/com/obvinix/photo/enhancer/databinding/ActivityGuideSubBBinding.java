/*
 * Wraps the view tree of layout activity_guide_sub_b and holds typed references to nineteen
 * required child views plus the FrameLayout root. Callers get an instance from either inflate
 * overload, which inflates the layout and hands the root to bind, or by calling bind on a root
 * they already have. bind resolves every child by id in a fixed order. It then either builds the
 * binding through the private constructor or throws, naming the first id it could not find. The
 * references are final, so the tree is never searched again after binding.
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

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.MainAutoImage;

/**
 * An instance exists only after bind has found every view, so no public field is ever null once a
 * binding is returned.
 */
public final class ActivityGuideSubBBinding implements ViewBinding {
  /**
   * The root handed to bind, cast to FrameLayout; it stays private and is reachable only through
   * getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is assigned once in the constructor from the bind lookup with the matching
   * R.id, and the owning screen reads and configures it directly.
   */
  @NonNull
  public final LinearLayout contentNew;

  @NonNull
  public final View coverWhiteView;

  @NonNull
  public final MainAutoImage guideSubAutoImage;

  @NonNull
  public final LinearLayout guideSubGradientView;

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

  @NonNull
  public final TextView weeklyTvNew;

  @NonNull
  public final TextView yearlyTvNew;

  /**
   * Private so that bind is the only way to create an instance; it stores each argument unchecked
   * and relies on bind having already rejected nulls.
   */
  private ActivityGuideSubBBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentNew,
      @NonNull View coverWhiteView, @NonNull MainAutoImage guideSubAutoImage,
      @NonNull LinearLayout guideSubGradientView, @NonNull ImageButton guideSubTestABackBtn,
      @NonNull TextView guideSubTestARestoreBtn, @NonNull TextView guideTestUserAgreementTvNew,
      @NonNull TextView guideTestUserPolicyTvNew, @NonNull LinearLayout subscribeTestWeekLlNew,
      @NonNull TextView subscribeTestWeekPriceTvNew, @NonNull TextView subscribeTestYearAveragePriceTv,
      @NonNull TextView subscribeTestYearAveragePriceTvNew, @NonNull FrameLayout subscribeTestYearFlNew,
      @NonNull LinearLayout subscribeTestYearLlNew, @NonNull TextView subscribeTestYearPriceTvNew,
      @NonNull TextView subscribeTestYearSaveTextNew, @NonNull LinearLayout subscribeTypeSelectLlNew,
      @NonNull TextView weeklyTvNew, @NonNull TextView yearlyTvNew) {
    this.rootView = rootView;
    this.contentNew = contentNew;
    this.coverWhiteView = coverWhiteView;
    this.guideSubAutoImage = guideSubAutoImage;
    this.guideSubGradientView = guideSubGradientView;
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
    this.weeklyTvNew = weeklyTvNew;
    this.yearlyTvNew = yearlyTvNew;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes are not resolved against any container
   * and the returned tree is left unattached.
   */
  @NonNull
  public static ActivityGuideSubBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because it is dereferenced to add the
   * view.
   */
  @NonNull
  public static ActivityGuideSubBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout's own root rather than
    // parent, while still using parent to build layout params. With true, bind would search and
    // cast parent instead of the layout root.
    View root = inflater.inflate(R.layout.activity_guide_sub_b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Child lookups go through ViewBindings.findChildViewById on rootView, and rootView itself is
   * cast to FrameLayout only after every lookup succeeds, so a root of another type fails with
   * ClassCastException at that point.
   */
  @NonNull
  public static ActivityGuideSubBBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // The sequence matters only for error reporting: if several views are missing, only the
      // first one checked is named. For example, with cover_white_view and yearly_tv_new both
      // absent, contentNew is found, the second check breaks, and only cover_white_view appears in
      // the message.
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

      id = R.id.guide_sub_auto_image;
      MainAutoImage guideSubAutoImage = ViewBindings.findChildViewById(rootView, id);
      if (guideSubAutoImage == null) {
        break missingId;
      }

      id = R.id.guide_sub_gradient_view;
      LinearLayout guideSubGradientView = ViewBindings.findChildViewById(rootView, id);
      if (guideSubGradientView == null) {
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

      // Reached only when all nineteen lookups returned a view.
      return new ActivityGuideSubBBinding((FrameLayout) rootView, contentNew, coverWhiteView,
          guideSubAutoImage, guideSubGradientView, guideSubTestABackBtn, guideSubTestARestoreBtn,
          guideTestUserAgreementTvNew, guideTestUserPolicyTvNew, subscribeTestWeekLlNew,
          subscribeTestWeekPriceTvNew, subscribeTestYearAveragePriceTv,
          subscribeTestYearAveragePriceTvNew, subscribeTestYearFlNew, subscribeTestYearLlNew,
          subscribeTestYearPriceTvNew, subscribeTestYearSaveTextNew, subscribeTypeSelectLlNew,
          weeklyTvNew, yearlyTvNew);
    }
    // id still holds the value assigned just before the break, which is the view that was not
    // found; getResourceName expands it to the package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a layout edit that drops or renames one of these ids shows up on the
    // first bind instead of as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
