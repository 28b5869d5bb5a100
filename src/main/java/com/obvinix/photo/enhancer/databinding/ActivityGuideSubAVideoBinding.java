/*
 * Gives typed references to the views in the activity_guide_sub_a_video layout, so an activity can
 * reach them without its own findViewById calls. Callers get an instance from inflate, which
 * inflates the layout and hands its root to bind, or call bind directly on an already inflated
 * tree whose root is a FrameLayout. bind looks up twenty-nine child ids in a fixed order and
 * builds the object only when every one is found; the first absent id aborts with a
 * NullPointerException naming that resource. All references are final, so an instance describes
 * one view tree and must be rebuilt if the layout is inflated again.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obvinix.photo.enhancer.R;

public final class ActivityGuideSubAVideoBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the given view to FrameLayout, so a
   * layout whose root is another type fails with a ClassCastException after all child lookups have
   * succeeded.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentNew;

  @NonNull
  public final View coverWhiteView;

  @NonNull
  public final ImageButton guideSubTestABackBtn;

  @NonNull
  public final TextView guideSubTestARestoreBtn;

  @NonNull
  public final TextView guideSubTestContinueTvNew;

  @NonNull
  public final TextView guideTestUserAgreementTvNew;

  @NonNull
  public final TextView guideTestUserPolicyTvNew;

  /**
   * Fields with and without the New suffix map to separate ids, and bind requires both sets to
   * exist in the layout even if only one set is shown at a time.
   */
  @NonNull
  public final FrameLayout subscribeTestWeekLl;

  @NonNull
  public final FrameLayout subscribeTestWeekLlNew;

  @NonNull
  public final TextView subscribeTestWeekPriceTv;

  @NonNull
  public final TextView subscribeTestWeekPriceTvNew;

  @NonNull
  public final TextView subscribeTestYearAveragePriceTv;

  @NonNull
  public final TextView subscribeTestYearAveragePriceTvNew;

  @NonNull
  public final FrameLayout subscribeTestYearLl;

  @NonNull
  public final FrameLayout subscribeTestYearLlNew;

  @NonNull
  public final TextView subscribeTestYearPriceTv;

  @NonNull
  public final TextView subscribeTestYearPriceTvNew;

  @NonNull
  public final TextView subscribeTestYearSaveText;

  @NonNull
  public final TextView subscribeTestYearSaveTextNew;

  @NonNull
  public final LinearLayout subscribeTypeSelectLl;

  @NonNull
  public final LinearLayout subscribeTypeSelectLlNew;

  @NonNull
  public final TextView tvPurchaseInstructions;

  /**
   * Player view from the ExoPlayer UI library, found through the camelCase id videoView; renaming
   * that id in the layout changes the R.id constant bind uses.
   */
  @NonNull
  public final PlayerView videoView;

  @NonNull
  public final ImageView weeklySelectIconNew;

  @NonNull
  public final TextView weeklyTv;

  @NonNull
  public final TextView weeklyTvNew;

  @NonNull
  public final ImageView yearlySelectIconNew;

  @NonNull
  public final TextView yearlyTv;

  @NonNull
  public final TextView yearlyTvNew;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * Many parameters share the TextView type, so reordering them here without changing the call in
   * bind would still compile but wire fields to the wrong views.
   */
  private ActivityGuideSubAVideoBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentNew, @NonNull View coverWhiteView,
      @NonNull ImageButton guideSubTestABackBtn, @NonNull TextView guideSubTestARestoreBtn,
      @NonNull TextView guideSubTestContinueTvNew, @NonNull TextView guideTestUserAgreementTvNew,
      @NonNull TextView guideTestUserPolicyTvNew, @NonNull FrameLayout subscribeTestWeekLl,
      @NonNull FrameLayout subscribeTestWeekLlNew, @NonNull TextView subscribeTestWeekPriceTv,
      @NonNull TextView subscribeTestWeekPriceTvNew,
      @NonNull TextView subscribeTestYearAveragePriceTv,
      @NonNull TextView subscribeTestYearAveragePriceTvNew,
      @NonNull FrameLayout subscribeTestYearLl, @NonNull FrameLayout subscribeTestYearLlNew,
      @NonNull TextView subscribeTestYearPriceTv, @NonNull TextView subscribeTestYearPriceTvNew,
      @NonNull TextView subscribeTestYearSaveText, @NonNull TextView subscribeTestYearSaveTextNew,
      @NonNull LinearLayout subscribeTypeSelectLl,
      @NonNull LinearLayout subscribeTypeSelectLlNew, @NonNull TextView tvPurchaseInstructions,
      @NonNull PlayerView videoView, @NonNull ImageView weeklySelectIconNew,
      @NonNull TextView weeklyTv, @NonNull TextView weeklyTvNew,
      @NonNull ImageView yearlySelectIconNew, @NonNull TextView yearlyTv,
      @NonNull TextView yearlyTvNew) {
    this.rootView = rootView;
    this.contentNew = contentNew;
    this.coverWhiteView = coverWhiteView;
    this.guideSubTestABackBtn = guideSubTestABackBtn;
    this.guideSubTestARestoreBtn = guideSubTestARestoreBtn;
    this.guideSubTestContinueTvNew = guideSubTestContinueTvNew;
    this.guideTestUserAgreementTvNew = guideTestUserAgreementTvNew;
    this.guideTestUserPolicyTvNew = guideTestUserPolicyTvNew;
    this.subscribeTestWeekLl = subscribeTestWeekLl;
    this.subscribeTestWeekLlNew = subscribeTestWeekLlNew;
    this.subscribeTestWeekPriceTv = subscribeTestWeekPriceTv;
    this.subscribeTestWeekPriceTvNew = subscribeTestWeekPriceTvNew;
    this.subscribeTestYearAveragePriceTv = subscribeTestYearAveragePriceTv;
    this.subscribeTestYearAveragePriceTvNew = subscribeTestYearAveragePriceTvNew;
    this.subscribeTestYearLl = subscribeTestYearLl;
    this.subscribeTestYearLlNew = subscribeTestYearLlNew;
    this.subscribeTestYearPriceTv = subscribeTestYearPriceTv;
    this.subscribeTestYearPriceTvNew = subscribeTestYearPriceTvNew;
    this.subscribeTestYearSaveText = subscribeTestYearSaveText;
    this.subscribeTestYearSaveTextNew = subscribeTestYearSaveTextNew;
    this.subscribeTypeSelectLl = subscribeTypeSelectLl;
    this.subscribeTypeSelectLlNew = subscribeTypeSelectLlNew;
    this.tvPurchaseInstructions = tvPurchaseInstructions;
    this.videoView = videoView;
    this.weeklySelectIconNew = weeklySelectIconNew;
    this.weeklyTv = weeklyTv;
    this.weeklyTvNew = weeklyTvNew;
    this.yearlySelectIconNew = yearlySelectIconNew;
    this.yearlyTv = yearlyTv;
    this.yearlyTvNew = yearlyTvNew;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that was passed to bind; this is the view to give to
    // setContentView or to add to a container.
    return rootView;
  }

  @NonNull
  public static ActivityGuideSubAVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot resolve the root's layout_ attributes against a
    // container, so they are dropped; use the three-argument form when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideSubAVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the inflated root rather than the
    // parent; the parent, when given, only supplies layout params, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_guide_sub_a_video, parent, false);
    // Passing true with a null parent throws a NullPointerException from addView, so callers must
    // supply a parent whenever they ask for attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attachment, so if a child id is missing the root has already been added to
    // the parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Can bind a tree inflated elsewhere, as long as it matches this layout. No partial binding is
   * ever returned: either every reference is filled or the method throws.
   */
  @NonNull
  public static ActivityGuideSubAVideoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported after the block.
    int id;
    // Labeled block: every failed lookup breaks out to the code after it with id still set to the
    // failing resource, while full success returns from inside, so the statements after the block
    // run only on failure.
    missingId: {
      // The lookup order decides which id is reported when several are missing; for example, if
      // both content_new and yearly_tv are absent, the message names content_new only.
      id = R.id.content_new;
      // The result type is inferred from the variable, so a view of a different class under this
      // id raises a ClassCastException at this assignment instead of the missing-view message.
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

      id = R.id.guide_sub_test_continue_tv_new;
      TextView guideSubTestContinueTvNew = ViewBindings.findChildViewById(rootView, id);
      if (guideSubTestContinueTvNew == null) {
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

      id = R.id.subscribe_test_week_ll;
      FrameLayout subscribeTestWeekLl = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestWeekLl == null) {
        break missingId;
      }

      id = R.id.subscribe_test_week_ll_new;
      FrameLayout subscribeTestWeekLlNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestWeekLlNew == null) {
        break missingId;
      }

      id = R.id.subscribe_test_week_price_tv;
      TextView subscribeTestWeekPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestWeekPriceTv == null) {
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

      id = R.id.subscribe_test_year_ll;
      FrameLayout subscribeTestYearLl = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestYearLl == null) {
        break missingId;
      }

      id = R.id.subscribe_test_year_ll_new;
      FrameLayout subscribeTestYearLlNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestYearLlNew == null) {
        break missingId;
      }

      id = R.id.subscribe_test_year_price_tv;
      TextView subscribeTestYearPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestYearPriceTv == null) {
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

      id = R.id.subscribe_test_year_save_text_new;
      TextView subscribeTestYearSaveTextNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTestYearSaveTextNew == null) {
        break missingId;
      }

      id = R.id.subscribe_type_select_ll;
      LinearLayout subscribeTypeSelectLl = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTypeSelectLl == null) {
        break missingId;
      }

      id = R.id.subscribe_type_select_ll_new;
      LinearLayout subscribeTypeSelectLlNew = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTypeSelectLlNew == null) {
        break missingId;
      }

      id = R.id.tv_purchase_instructions;
      TextView tvPurchaseInstructions = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseInstructions == null) {
        break missingId;
      }

      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.weekly_select_icon_new;
      ImageView weeklySelectIconNew = ViewBindings.findChildViewById(rootView, id);
      if (weeklySelectIconNew == null) {
        break missingId;
      }

      id = R.id.weekly_tv;
      TextView weeklyTv = ViewBindings.findChildViewById(rootView, id);
      if (weeklyTv == null) {
        break missingId;
      }

      id = R.id.weekly_tv_new;
      TextView weeklyTvNew = ViewBindings.findChildViewById(rootView, id);
      if (weeklyTvNew == null) {
        break missingId;
      }

      id = R.id.yearly_select_icon_new;
      ImageView yearlySelectIconNew = ViewBindings.findChildViewById(rootView, id);
      if (yearlySelectIconNew == null) {
        break missingId;
      }

      id = R.id.yearly_tv;
      TextView yearlyTv = ViewBindings.findChildViewById(rootView, id);
      if (yearlyTv == null) {
        break missingId;
      }

      id = R.id.yearly_tv_new;
      TextView yearlyTvNew = ViewBindings.findChildViewById(rootView, id);
      if (yearlyTvNew == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly; the cast of rootView
      // happens only here, after all lookups.
      return new ActivityGuideSubAVideoBinding((FrameLayout) rootView, contentNew, coverWhiteView,
          guideSubTestABackBtn, guideSubTestARestoreBtn, guideSubTestContinueTvNew,
          guideTestUserAgreementTvNew, guideTestUserPolicyTvNew, subscribeTestWeekLl,
          subscribeTestWeekLlNew, subscribeTestWeekPriceTv, subscribeTestWeekPriceTvNew,
          subscribeTestYearAveragePriceTv, subscribeTestYearAveragePriceTvNew, subscribeTestYearLl,
          subscribeTestYearLlNew, subscribeTestYearPriceTv, subscribeTestYearPriceTvNew,
          subscribeTestYearSaveText, subscribeTestYearSaveTextNew, subscribeTypeSelectLl,
          subscribeTypeSelectLlNew, tvPurchaseInstructions, videoView, weeklySelectIconNew,
          weeklyTv, weeklyTvNew, yearlySelectIconNew, yearlyTv, yearlyTvNew);
    }
    // getResourceName turns the numeric id into the package:id/name form, so the message shows a
    // readable name such as the entry content_new instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null so a caller can never receive a binding with an absent
    // field; the message names one id only, even when more are missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
