/*
 * Holds typed references to the views that this class looks up in the fragment_subscribe layout,
 * so callers reach them through final fields instead of repeated findViewById calls. Callers
 * either inflate the layout through one of the two inflate methods or hand an already inflated
 * root to bind. Both paths end in bind, which resolves each id in a fixed order and passes the
 * results to the private constructor. Binding is all or nothing: if any looked-up view is absent,
 * bind throws and no instance is made, so every field of a returned binding is non-null. Instances
 * keep no other state and never reassign these references after construction.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.IndicatorView2;

/**
 * Implements ViewBinding so generic code can call getRoot without knowing the concrete layout. The
 * class is final and its constructor private, so the static methods below are the only way to
 * obtain one.
 */
public final class FragmentSubscribeBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed only through getRoot. bind casts the
   * supplied root to ConstraintLayout, so this is the very object the caller passed in or that
   * inflate produced.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * contentNew and contentOld are both required by bind, so a layout lacking either one fails to
   * bind even if the screen only ever shows one of them. Nothing in this class sets which of them
   * is visible.
   */
  @NonNull
  public final LinearLayout contentNew;

  @NonNull
  public final LinearLayout contentOld;

  @NonNull
  public final Space guidelineSpace;

  @NonNull
  public final LinearLayout llBuyView;

  @NonNull
  public final LinearLayout llTitleBar;

  /**
   * subLayoutA and subLayoutB are both bound as LinearLayout and both required. Nothing here
   * chooses between them; that is left to whoever uses the binding.
   */
  @NonNull
  public final LinearLayout subLayoutA;

  @NonNull
  public final LinearLayout subLayoutB;

  @NonNull
  public final TextView subTestARestoreBtn;

  @NonNull
  public final LinearLayout subTypeSelectLl;

  @NonNull
  public final LinearLayout subTypeSelectLlNew;

  @NonNull
  public final TextView subUserAgreementTvNew;

  @NonNull
  public final TextView subUserPolicyTvNew;

  @NonNull
  public final ImageButton subscribeBackBtn;

  @NonNull
  public final LinearLayout subscribeContinueBtn;

  @NonNull
  public final LinearLayout subscribeContinueBtnNew;

  @NonNull
  public final TextView subscribeContinueFreeTrialTv;

  @NonNull
  public final TextView subscribeContinueFreeTrialTvNew;

  /**
   * Typed as the app's own IndicatorView2. bind assigns the lookup result to this type, so the
   * view carrying subscribe_indicator_view must be that class or a subclass, or binding fails with
   * a ClassCastException.
   */
  @NonNull
  public final IndicatorView2 subscribeIndicatorView;

  @NonNull
  public final ImageView subscribeMonthIv;

  @NonNull
  public final LinearLayout subscribeMonthLl;

  @NonNull
  public final LinearLayout subscribeMonthLlNew;

  @NonNull
  public final TextView subscribeMonthPriceTv;

  @NonNull
  public final TextView subscribeMonthPriceTvNew;

  /**
   * Holds only the pager itself. No adapter or page callback is set here, so the caller must
   * attach them after binding.
   */
  @NonNull
  public final ViewPager2 subscribePager;

  @NonNull
  public final LinearLayout subscribePagerContent;

  /**
   * subscribePagerLl is a FrameLayout despite the Ll in its name. bind assigns its lookup to
   * FrameLayout, so that is the type the layout must use for this id.
   */
  @NonNull
  public final FrameLayout subscribePagerLl;

  @NonNull
  public final TextView subscribePolicyTv;

  @NonNull
  public final TextView subscribePolicyTvNew;

  @NonNull
  public final TextView subscribeRestoreBtn;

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
  public final TextView subscribeUserAgreementTv;

  @NonNull
  public final TextView subscribeUserAgreementTvNew;

  @NonNull
  public final TextView subscribeYearAveragePriceTv;

  @NonNull
  public final TextView subscribeYearAveragePriceTvNew;

  @NonNull
  public final FrameLayout subscribeYearFl;

  @NonNull
  public final FrameLayout subscribeYearFlNew;

  @NonNull
  public final ImageView subscribeYearIv;

  @NonNull
  public final LinearLayout subscribeYearLl;

  @NonNull
  public final LinearLayout subscribeYearLlNew;

  @NonNull
  public final TextView subscribeYearPriceTv;

  @NonNull
  public final TextView subscribeYearPriceTvNew;

  @NonNull
  public final TextView subscribeYearSaveText;

  @NonNull
  public final TextView subscribeYearSaveTextNew;

  @NonNull
  public final TextView subscribeYearTrailTv;

  @NonNull
  public final TextView subscribeYearTrailTvNew;

  @NonNull
  public final TextView tvSubNewTips;

  @NonNull
  public final TextView weeklyTvNew;

  @NonNull
  public final TextView weeklyTvNewB;

  @NonNull
  public final TextView yearlyTvNew;

  @NonNull
  public final TextView yearlyTvNewB;

  /**
   * Only bind calls this, passing views in exactly the order of these parameters. Many
   * neighbouring parameters share a type, such as the runs of TextView and LinearLayout, so
   * swapping two arguments in the call would still compile and would silently wire a field to the
   * wrong view.
   */
  private FragmentSubscribeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contentNew, @NonNull LinearLayout contentOld,
      @NonNull Space guidelineSpace, @NonNull LinearLayout llBuyView,
      @NonNull LinearLayout llTitleBar, @NonNull LinearLayout subLayoutA,
      @NonNull LinearLayout subLayoutB, @NonNull TextView subTestARestoreBtn,
      @NonNull LinearLayout subTypeSelectLl, @NonNull LinearLayout subTypeSelectLlNew,
      @NonNull TextView subUserAgreementTvNew, @NonNull TextView subUserPolicyTvNew,
      @NonNull ImageButton subscribeBackBtn, @NonNull LinearLayout subscribeContinueBtn,
      @NonNull LinearLayout subscribeContinueBtnNew,
      @NonNull TextView subscribeContinueFreeTrialTv,
      @NonNull TextView subscribeContinueFreeTrialTvNew,
      @NonNull IndicatorView2 subscribeIndicatorView, @NonNull ImageView subscribeMonthIv,
      @NonNull LinearLayout subscribeMonthLl, @NonNull LinearLayout subscribeMonthLlNew,
      @NonNull TextView subscribeMonthPriceTv, @NonNull TextView subscribeMonthPriceTvNew,
      @NonNull ViewPager2 subscribePager, @NonNull LinearLayout subscribePagerContent,
      @NonNull FrameLayout subscribePagerLl, @NonNull TextView subscribePolicyTv,
      @NonNull TextView subscribePolicyTvNew, @NonNull TextView subscribeRestoreBtn,
      @NonNull LinearLayout subscribeTestWeekLlNew,
      @NonNull TextView subscribeTestWeekPriceTvNew,
      @NonNull TextView subscribeTestYearAveragePriceTv,
      @NonNull TextView subscribeTestYearAveragePriceTvNew,
      @NonNull FrameLayout subscribeTestYearFlNew, @NonNull LinearLayout subscribeTestYearLlNew,
      @NonNull TextView subscribeTestYearPriceTvNew,
      @NonNull TextView subscribeTestYearSaveTextNew,
      @NonNull LinearLayout subscribeTypeSelectLlNew,
      @NonNull TextView subscribeUserAgreementTv, @NonNull TextView subscribeUserAgreementTvNew,
      @NonNull TextView subscribeYearAveragePriceTv,
      @NonNull TextView subscribeYearAveragePriceTvNew, @NonNull FrameLayout subscribeYearFl,
      @NonNull FrameLayout subscribeYearFlNew, @NonNull ImageView subscribeYearIv,
      @NonNull LinearLayout subscribeYearLl, @NonNull LinearLayout subscribeYearLlNew,
      @NonNull TextView subscribeYearPriceTv, @NonNull TextView subscribeYearPriceTvNew,
      @NonNull TextView subscribeYearSaveText, @NonNull TextView subscribeYearSaveTextNew,
      @NonNull TextView subscribeYearTrailTv, @NonNull TextView subscribeYearTrailTvNew,
      @NonNull TextView tvSubNewTips, @NonNull TextView weeklyTvNew,
      @NonNull TextView weeklyTvNewB, @NonNull TextView yearlyTvNew,
      @NonNull TextView yearlyTvNewB) {
    // Each argument is stored as is, with no checks here, because bind has already rejected every
    // null before calling.
    this.rootView = rootView;
    this.contentNew = contentNew;
    this.contentOld = contentOld;
    this.guidelineSpace = guidelineSpace;
    this.llBuyView = llBuyView;
    this.llTitleBar = llTitleBar;
    this.subLayoutA = subLayoutA;
    this.subLayoutB = subLayoutB;
    this.subTestARestoreBtn = subTestARestoreBtn;
    this.subTypeSelectLl = subTypeSelectLl;
    this.subTypeSelectLlNew = subTypeSelectLlNew;
    this.subUserAgreementTvNew = subUserAgreementTvNew;
    this.subUserPolicyTvNew = subUserPolicyTvNew;
    this.subscribeBackBtn = subscribeBackBtn;
    this.subscribeContinueBtn = subscribeContinueBtn;
    this.subscribeContinueBtnNew = subscribeContinueBtnNew;
    this.subscribeContinueFreeTrialTv = subscribeContinueFreeTrialTv;
    this.subscribeContinueFreeTrialTvNew = subscribeContinueFreeTrialTvNew;
    this.subscribeIndicatorView = subscribeIndicatorView;
    this.subscribeMonthIv = subscribeMonthIv;
    this.subscribeMonthLl = subscribeMonthLl;
    this.subscribeMonthLlNew = subscribeMonthLlNew;
    this.subscribeMonthPriceTv = subscribeMonthPriceTv;
    this.subscribeMonthPriceTvNew = subscribeMonthPriceTvNew;
    this.subscribePager = subscribePager;
    this.subscribePagerContent = subscribePagerContent;
    this.subscribePagerLl = subscribePagerLl;
    this.subscribePolicyTv = subscribePolicyTv;
    this.subscribePolicyTvNew = subscribePolicyTvNew;
    this.subscribeRestoreBtn = subscribeRestoreBtn;
    this.subscribeTestWeekLlNew = subscribeTestWeekLlNew;
    this.subscribeTestWeekPriceTvNew = subscribeTestWeekPriceTvNew;
    this.subscribeTestYearAveragePriceTv = subscribeTestYearAveragePriceTv;
    this.subscribeTestYearAveragePriceTvNew = subscribeTestYearAveragePriceTvNew;
    this.subscribeTestYearFlNew = subscribeTestYearFlNew;
    this.subscribeTestYearLlNew = subscribeTestYearLlNew;
    this.subscribeTestYearPriceTvNew = subscribeTestYearPriceTvNew;
    this.subscribeTestYearSaveTextNew = subscribeTestYearSaveTextNew;
    this.subscribeTypeSelectLlNew = subscribeTypeSelectLlNew;
    this.subscribeUserAgreementTv = subscribeUserAgreementTv;
    this.subscribeUserAgreementTvNew = subscribeUserAgreementTvNew;
    this.subscribeYearAveragePriceTv = subscribeYearAveragePriceTv;
    this.subscribeYearAveragePriceTvNew = subscribeYearAveragePriceTvNew;
    this.subscribeYearFl = subscribeYearFl;
    this.subscribeYearFlNew = subscribeYearFlNew;
    this.subscribeYearIv = subscribeYearIv;
    this.subscribeYearLl = subscribeYearLl;
    this.subscribeYearLlNew = subscribeYearLlNew;
    this.subscribeYearPriceTv = subscribeYearPriceTv;
    this.subscribeYearPriceTvNew = subscribeYearPriceTvNew;
    this.subscribeYearSaveText = subscribeYearSaveText;
    this.subscribeYearSaveTextNew = subscribeYearSaveTextNew;
    this.subscribeYearTrailTv = subscribeYearTrailTv;
    this.subscribeYearTrailTvNew = subscribeYearTrailTvNew;
    this.tvSubNewTips = tvSubNewTips;
    this.weeklyTvNew = weeklyTvNew;
    this.weeklyTvNewB = weeklyTvNewB;
    this.yearlyTvNew = yearlyTvNew;
    this.yearlyTvNewB = yearlyTvNewB;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root on every call. For a binding made with attachToParent false, the
    // caller still has to add this view to a container itself.
    return rootView;
  }

  @NonNull
  public static FragmentSubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot build layout params for the root from its layout_
    // attributes. The root's own width and height attributes then go unused until some container
    // assigns params when the view is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag passed here is false even when the caller asks to attach.
    // LayoutInflater.inflate with attachment returns the parent rather than the inflated root, and
    // bind needs the root. Passing parent still lets the inflater build matching layout params for
    // the root.
    View root = inflater.inflate(R.layout.fragment_subscribe, parent, false);
    // Attaching is done by hand instead. parent must be non-null whenever attachToParent is true,
    // otherwise the next line throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment. So if a required view is missing, the root has already been
    // added to parent by the time the exception is thrown.
    return bind(root);
  }

  /**
   * Accepts a root inflated from fragment_subscribe, whether it came from inflate or elsewhere.
   * rootView must be a ConstraintLayout because the final step casts it; any other type raises
   * ClassCastException, but only after every lookup has succeeded.
   */
  @NonNull
  public static FragmentSubscribeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block lets each failed lookup jump straight past the constructor call to the
    // error path below, with id still holding the identifier just tried. The block cannot finish
    // normally because it ends in a return.
    missingId: {
      id = R.id.content_new;
      // ViewBindings.findChildViewById is generic, so its result is cast to the declared local
      // type at this assignment. A view of a different class under this id gives
      // ClassCastException, not the missing-view error.
      LinearLayout contentNew = ViewBindings.findChildViewById(rootView, id);
      if (contentNew == null) {
        break missingId;
      }

      // Lookups run in this fixed order and stop at the first gap. For example, if content_new is
      // present but content_old and guideline_space are both missing, the break here leaves id
      // equal to R.id.content_old. The error then names only that view, and guideline_space is
      // never checked.
      id = R.id.content_old;
      LinearLayout contentOld = ViewBindings.findChildViewById(rootView, id);
      if (contentOld == null) {
        break missingId;
      }

      id = R.id.guideline_space;
      // Even a Space is required. Removing it from the layout makes every bind fail at this step.
      Space guidelineSpace = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSpace == null) {
        break missingId;
      }

      id = R.id.ll_buy_view;
      LinearLayout llBuyView = ViewBindings.findChildViewById(rootView, id);
      if (llBuyView == null) {
        break missingId;
      }

      id = R.id.ll_title_bar;
      LinearLayout llTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (llTitleBar == null) {
        break missingId;
      }

      id = R.id.sub_layout_a;
      LinearLayout subLayoutA = ViewBindings.findChildViewById(rootView, id);
      if (subLayoutA == null) {
        break missingId;
      }

      id = R.id.sub_layout_b;
      LinearLayout subLayoutB = ViewBindings.findChildViewById(rootView, id);
      if (subLayoutB == null) {
        break missingId;
      }

      id = R.id.sub_test_a_restore_btn;
      TextView subTestARestoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (subTestARestoreBtn == null) {
        break missingId;
      }

      id = R.id.sub_type_select_ll;
      LinearLayout subTypeSelectLl = ViewBindings.findChildViewById(rootView, id);
      if (subTypeSelectLl == null) {
        break missingId;
      }

      id = R.id.sub_type_select_ll_new;
      LinearLayout subTypeSelectLlNew = ViewBindings.findChildViewById(rootView, id);
      if (subTypeSelectLlNew == null) {
        break missingId;
      }

      id = R.id.sub_user_agreement_tv_new;
      TextView subUserAgreementTvNew = ViewBindings.findChildViewById(rootView, id);
      if (subUserAgreementTvNew == null) {
        break missingId;
      }

      id = R.id.sub_user_policy_tv_new;
      TextView subUserPolicyTvNew = ViewBindings.findChildViewById(rootView, id);
      if (subUserPolicyTvNew == null) {
        break missingId;
      }

      id = R.id.subscribe_back_btn;
      // Typed as ImageButton, so putting a plain ImageView under this id in the layout would fail
      // the cast at this assignment.
      ImageButton subscribeBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (subscribeBackBtn == null) {
        break missingId;
      }

      id = R.id.subscribe_continue_btn;
      LinearLayout subscribeContinueBtn = ViewBindings.findChildViewById(rootView, id);
      if (subscribeContinueBtn == null) {
        break missingId;
      }

      id = R.id.subscribe_continue_btn_new;
      LinearLayout subscribeContinueBtnNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeContinueBtnNew == null) {
        break missingId;
      }

      id = R.id.subscribe_continue_free_trial_tv;
      TextView subscribeContinueFreeTrialTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeContinueFreeTrialTv == null) {
        break missingId;
      }

      id = R.id.subscribe_continue_free_trial_tv_new;
      TextView subscribeContinueFreeTrialTvNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeContinueFreeTrialTvNew == null) {
        break missingId;
      }

      id = R.id.subscribe_indicator_view;
      IndicatorView2 subscribeIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (subscribeIndicatorView == null) {
        break missingId;
      }

      id = R.id.subscribe_month_iv;
      ImageView subscribeMonthIv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeMonthIv == null) {
        break missingId;
      }

      id = R.id.subscribe_month_ll;
      LinearLayout subscribeMonthLl = ViewBindings.findChildViewById(rootView, id);
      if (subscribeMonthLl == null) {
        break missingId;
      }

      id = R.id.subscribe_month_ll_new;
      LinearLayout subscribeMonthLlNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeMonthLlNew == null) {
        break missingId;
      }

      id = R.id.subscribe_month_price_tv;
      TextView subscribeMonthPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeMonthPriceTv == null) {
        break missingId;
      }

      id = R.id.subscribe_month_price_tv_new;
      TextView subscribeMonthPriceTvNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeMonthPriceTvNew == null) {
        break missingId;
      }

      id = R.id.subscribe_pager;
      // Only the pager is looked up here. Views inside its pages come from whatever adapter is set
      // later and get no fields in this class.
      ViewPager2 subscribePager = ViewBindings.findChildViewById(rootView, id);
      if (subscribePager == null) {
        break missingId;
      }

      id = R.id.subscribe_pager_content;
      LinearLayout subscribePagerContent = ViewBindings.findChildViewById(rootView, id);
      if (subscribePagerContent == null) {
        break missingId;
      }

      id = R.id.subscribe_pager_ll;
      FrameLayout subscribePagerLl = ViewBindings.findChildViewById(rootView, id);
      if (subscribePagerLl == null) {
        break missingId;
      }

      id = R.id.subscribe_policy_tv;
      TextView subscribePolicyTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribePolicyTv == null) {
        break missingId;
      }

      id = R.id.subscribe_policy_tv_new;
      TextView subscribePolicyTvNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribePolicyTvNew == null) {
        break missingId;
      }

      id = R.id.subscribe_restore_btn;
      TextView subscribeRestoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (subscribeRestoreBtn == null) {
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

      id = R.id.subscribe_user_agreement_tv;
      TextView subscribeUserAgreementTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeUserAgreementTv == null) {
        break missingId;
      }

      // subscribe_user_agreement_tv_new and the earlier sub_user_agreement_tv_new are separate
      // ids, and bind requires both, so both must exist in the layout.
      id = R.id.subscribe_user_agreement_tv_new;
      TextView subscribeUserAgreementTvNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeUserAgreementTvNew == null) {
        break missingId;
      }

      id = R.id.subscribe_year_average_price_tv;
      TextView subscribeYearAveragePriceTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearAveragePriceTv == null) {
        break missingId;
      }

      id = R.id.subscribe_year_average_price_tv_new;
      TextView subscribeYearAveragePriceTvNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearAveragePriceTvNew == null) {
        break missingId;
      }

      id = R.id.subscribe_year_fl;
      FrameLayout subscribeYearFl = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearFl == null) {
        break missingId;
      }

      id = R.id.subscribe_year_fl_new;
      FrameLayout subscribeYearFlNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearFlNew == null) {
        break missingId;
      }

      id = R.id.subscribe_year_iv;
      ImageView subscribeYearIv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearIv == null) {
        break missingId;
      }

      id = R.id.subscribe_year_ll;
      LinearLayout subscribeYearLl = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearLl == null) {
        break missingId;
      }

      id = R.id.subscribe_year_ll_new;
      LinearLayout subscribeYearLlNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearLlNew == null) {
        break missingId;
      }

      id = R.id.subscribe_year_price_tv;
      TextView subscribeYearPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearPriceTv == null) {
        break missingId;
      }

      id = R.id.subscribe_year_price_tv_new;
      TextView subscribeYearPriceTvNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearPriceTvNew == null) {
        break missingId;
      }

      id = R.id.subscribe_year_save_text;
      TextView subscribeYearSaveText = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearSaveText == null) {
        break missingId;
      }

      id = R.id.subscribe_year_save_text_new;
      TextView subscribeYearSaveTextNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearSaveTextNew == null) {
        break missingId;
      }

      id = R.id.subscribe_year_trail_tv;
      TextView subscribeYearTrailTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearTrailTv == null) {
        break missingId;
      }

      id = R.id.subscribe_year_trail_tv_new;
      TextView subscribeYearTrailTvNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeYearTrailTvNew == null) {
        break missingId;
      }

      id = R.id.tv_sub_new_tips;
      TextView tvSubNewTips = ViewBindings.findChildViewById(rootView, id);
      if (tvSubNewTips == null) {
        break missingId;
      }

      id = R.id.weekly_tv_new;
      TextView weeklyTvNew = ViewBindings.findChildViewById(rootView, id);
      if (weeklyTvNew == null) {
        break missingId;
      }

      id = R.id.weekly_tv_new_b;
      TextView weeklyTvNewB = ViewBindings.findChildViewById(rootView, id);
      if (weeklyTvNewB == null) {
        break missingId;
      }

      id = R.id.yearly_tv_new;
      TextView yearlyTvNew = ViewBindings.findChildViewById(rootView, id);
      if (yearlyTvNew == null) {
        break missingId;
      }

      // This is the last required lookup. Reaching the return below means every field of the new
      // binding is non-null.
      id = R.id.yearly_tv_new_b;
      TextView yearlyTvNewB = ViewBindings.findChildViewById(rootView, id);
      if (yearlyTvNewB == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only now, after all lookups. The argument order must
      // match the private constructor's parameter list exactly.
      return new FragmentSubscribeBinding((ConstraintLayout) rootView, contentNew, contentOld,
          guidelineSpace, llBuyView, llTitleBar, subLayoutA, subLayoutB, subTestARestoreBtn,
          subTypeSelectLl, subTypeSelectLlNew, subUserAgreementTvNew, subUserPolicyTvNew,
          subscribeBackBtn, subscribeContinueBtn, subscribeContinueBtnNew,
          subscribeContinueFreeTrialTv, subscribeContinueFreeTrialTvNew, subscribeIndicatorView,
          subscribeMonthIv, subscribeMonthLl, subscribeMonthLlNew, subscribeMonthPriceTv,
          subscribeMonthPriceTvNew, subscribePager, subscribePagerContent, subscribePagerLl,
          subscribePolicyTv, subscribePolicyTvNew, subscribeRestoreBtn, subscribeTestWeekLlNew,
          subscribeTestWeekPriceTvNew, subscribeTestYearAveragePriceTv,
          subscribeTestYearAveragePriceTvNew, subscribeTestYearFlNew, subscribeTestYearLlNew,
          subscribeTestYearPriceTvNew, subscribeTestYearSaveTextNew, subscribeTypeSelectLlNew,
          subscribeUserAgreementTv, subscribeUserAgreementTvNew, subscribeYearAveragePriceTv,
          subscribeYearAveragePriceTvNew, subscribeYearFl, subscribeYearFlNew, subscribeYearIv,
          subscribeYearLl, subscribeYearLlNew, subscribeYearPriceTv, subscribeYearPriceTvNew,
          subscribeYearSaveText, subscribeYearSaveTextNew, subscribeYearTrailTv,
          subscribeYearTrailTvNew, tvSubNewTips, weeklyTvNew, weeklyTvNewB, yearlyTvNew,
          yearlyTvNewB);
    }
    // getResourceName turns the numeric id into its full name in package:type/entry form, so the
    // message shows a readable name rather than a bare integer. For example, if the last lookup
    // failed, the name ends with :id/yearly_tv_new_b.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull return type true, and no
    // partially filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
