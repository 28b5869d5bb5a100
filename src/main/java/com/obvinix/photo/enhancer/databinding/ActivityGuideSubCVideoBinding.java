/*
 * Maps the activity_guide_sub_c_video layout onto typed fields, including a PlayerView from the
 * ExoPlayer UI library and a FrameLayout root. A caller gets a binding either by inflating the
 * layout through inflate, which always ends in bind, or by calling bind on a tree it already has.
 * bind looks up each required child by ID in a fixed sequence, and only when all are found does it
 * call the private constructor. Any absent child makes bind throw a NullPointerException naming
 * the resource. A returned binding therefore never holds a null field, and a failed one is never
 * returned.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
 * The private constructor leaves bind as the single factory, and every field is final, so the view
 * references stay fixed for the life of the binding.
 */
public final class ActivityGuideSubCVideoBinding implements ViewBinding {
  /**
   * Private and typed as FrameLayout. The ViewBinding interface only requires a View, so getRoot
   * narrows the return type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentNew;

  /**
   * Declared as plain View, so any view class carrying this ID satisfies the lookup. The other
   * fields need their exact declared classes, or a subclass of them.
   */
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
  public final TextView subBtnYear;

  @NonNull
  public final RelativeLayout subscribeTestWeekLlNew;

  @NonNull
  public final TextView subscribeTestWeekPriceTvNew;

  @NonNull
  public final TextView subscribeTestYearAveragePriceTv;

  @NonNull
  public final FrameLayout subscribeTestYearFlNew;

  @NonNull
  public final RelativeLayout subscribeTestYearLlNew;

  @NonNull
  public final TextView subscribeTestYearPriceTvNew;

  @NonNull
  public final TextView subscribeTestYearSaveText;

  @NonNull
  public final LinearLayout subscribeTypeSelectLlNew;

  /**
   * Holds the ExoPlayer view found in the layout; the binding itself never creates or attaches a
   * player to it.
   */
  @NonNull
  public final PlayerView videoView;

  @NonNull
  public final TextView weeklyTvNew;

  @NonNull
  public final TextView yearlyTvNew;

  /**
   * Assigns fields only; nothing here validates, because bind has already rejected null lookups
   * before calling.
   */
  private ActivityGuideSubCVideoBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentNew, @NonNull View coverWhiteView,
      @NonNull ImageButton guideSubTestABackBtn, @NonNull TextView guideSubTestARestoreBtn,
      @NonNull TextView guideTestUserAgreementTvNew, @NonNull TextView guideTestUserPolicyTvNew,
      @NonNull TextView subBtnYear, @NonNull RelativeLayout subscribeTestWeekLlNew,
      @NonNull TextView subscribeTestWeekPriceTvNew,
      @NonNull TextView subscribeTestYearAveragePriceTv,
      @NonNull FrameLayout subscribeTestYearFlNew, @NonNull RelativeLayout subscribeTestYearLlNew,
      @NonNull TextView subscribeTestYearPriceTvNew, @NonNull TextView subscribeTestYearSaveText,
      @NonNull LinearLayout subscribeTypeSelectLlNew, @NonNull PlayerView videoView,
      @NonNull TextView weeklyTvNew, @NonNull TextView yearlyTvNew) {
    this.rootView = rootView;
    this.contentNew = contentNew;
    this.coverWhiteView = coverWhiteView;
    this.guideSubTestABackBtn = guideSubTestABackBtn;
    this.guideSubTestARestoreBtn = guideSubTestARestoreBtn;
    this.guideTestUserAgreementTvNew = guideTestUserAgreementTvNew;
    this.guideTestUserPolicyTvNew = guideTestUserPolicyTvNew;
    this.subBtnYear = subBtnYear;
    this.subscribeTestWeekLlNew = subscribeTestWeekLlNew;
    this.subscribeTestWeekPriceTvNew = subscribeTestWeekPriceTvNew;
    this.subscribeTestYearAveragePriceTv = subscribeTestYearAveragePriceTv;
    this.subscribeTestYearFlNew = subscribeTestYearFlNew;
    this.subscribeTestYearLlNew = subscribeTestYearLlNew;
    this.subscribeTestYearPriceTvNew = subscribeTestYearPriceTvNew;
    this.subscribeTestYearSaveText = subscribeTestYearSaveText;
    this.subscribeTypeSelectLlNew = subscribeTypeSelectLlNew;
    this.videoView = videoView;
    this.weeklyTvNew = weeklyTvNew;
    this.yearlyTvNew = yearlyTvNew;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the tree that bind received, which inflate produced when the binding came from one
    // of the inflate methods.
    return rootView;
  }

  @NonNull
  public static ActivityGuideSubCVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; root layout_ attributes therefore get no
    // parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideSubCVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly (the third argument is false). Supplying parent still
    // shapes the root's LayoutParams to that parent's type.
    View root = inflater.inflate(R.layout.activity_guide_sub_c_video, parent, false);
    // A true flag with a null parent reaches addView on null, so callers that attach must pass a
    // real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind sees the same root whether or not it was just added to parent.
    return bind(root);
  }

  /**
   * Can also be called directly on a tree inflated elsewhere. That tree must carry every required
   * ID below its root, and the root must be a FrameLayout.
   */
  @NonNull
  public static ActivityGuideSubCVideoBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Break statements jump past the return to the error path. Reaching the end of this block
    // normally is impossible, because it ends in a return.
    missingId: {
      id = R.id.content_new;
      // Searches the root's children and their descendants; the root view is not matched against
      // the ID itself.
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

      id = R.id.sub_btn_year;
      TextView subBtnYear = ViewBindings.findChildViewById(rootView, id);
      if (subBtnYear == null) {
        break missingId;
      }

      id = R.id.subscribe_test_week_ll_new;
      RelativeLayout subscribeTestWeekLlNew = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.subscribe_test_year_fl_new;
      FrameLayout subscribeTestYearFlNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestYearFlNew == null) {
        break missingId;
      }

      id = R.id.subscribe_test_year_ll_new;
      RelativeLayout subscribeTestYearLlNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestYearLlNew == null) {
        break missingId;
      }

      id = R.id.subscribe_test_year_price_tv_new;
      TextView subscribeTestYearPriceTvNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestYearPriceTvNew == null) {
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

      id = R.id.videoView;
      // A PlayerView is required like any other child. A layout that substitutes a different view
      // class for this ID fails the inferred cast here.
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

      // Argument order must follow the constructor's parameter list. Several neighbours share a
      // type, such as the TextViews, so a swap would compile and silently bind the wrong views.
      return new ActivityGuideSubCVideoBinding((FrameLayout) rootView, contentNew, coverWhiteView,
          guideSubTestABackBtn, guideSubTestARestoreBtn, guideTestUserAgreementTvNew,
          guideTestUserPolicyTvNew, subBtnYear, subscribeTestWeekLlNew, subscribeTestWeekPriceTvNew,
          subscribeTestYearAveragePriceTv, subscribeTestYearFlNew, subscribeTestYearLlNew,
          subscribeTestYearPriceTvNew, subscribeTestYearSaveText, subscribeTypeSelectLlNew,
          videoView, weeklyTvNew, yearlyTvNew);
    }
    // Converts the failing ID into its full resource name. For example, if the videoView lookup
    // failed, the message ends in id/videoView.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so a caller cannot obtain a binding with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
