/*
 * Inflates the fragment_subscribe_video layout and holds its root FrameLayout plus sixteen child
 * views in final fields, so a caller looks each view up once instead of on every use. Control
 * always ends in bind: both inflate overloads create the view tree and pass its root there, and
 * bind finds each required id in turn, then hands all views to the private constructor. A layout
 * that lacks any of the ids, or whose root is not a FrameLayout, fails inside bind rather than
 * yielding a partly filled binding.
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

public final class FragmentSubscribeVideoBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as FrameLayout because bind casts the
   * root to that class before storing it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentNew;

  @NonNull
  public final TextView subBtnYear;

  @NonNull
  public final ImageButton subscribeBackBtn;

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
   * Only found and held here; nothing in this class attaches a player or media to the view.
   */
  @NonNull
  public final PlayerView videoView;

  @NonNull
  public final TextView weeklyTvNew;

  @NonNull
  public final TextView yearlyTvNew;

  /**
   * Private, so bind is the only way to get an instance, and every field is set once here from
   * views bind has already checked for null.
   */
  private FragmentSubscribeVideoBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentNew, @NonNull TextView subBtnYear,
      @NonNull ImageButton subscribeBackBtn, @NonNull RelativeLayout subscribeMonthLl,
      @NonNull TextView subscribeMonthPriceTv, @NonNull TextView subscribePolicyTv,
      @NonNull TextView subscribeRestoreBtn, @NonNull TextView subscribeTestYearSaveText,
      @NonNull LinearLayout subscribeTypeSelectLlNew, @NonNull TextView subscribeUserAgreementTv,
      @NonNull TextView subscribeYearAveragePriceTv, @NonNull RelativeLayout subscribeYearLl,
      @NonNull TextView subscribeYearPriceTv, @NonNull PlayerView videoView,
      @NonNull TextView weeklyTvNew, @NonNull TextView yearlyTvNew) {
    this.rootView = rootView;
    this.contentNew = contentNew;
    this.subBtnYear = subBtnYear;
    this.subscribeBackBtn = subscribeBackBtn;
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

  /**
   * Returns the same root that was inflated or passed to bind, narrowed from View to FrameLayout
   * by the covariant return type.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attachment, so the inflater has no parent to build the root's
   * layout params from and the caller must add the returned root somewhere itself.
   */
  @NonNull
  public static FragmentSubscribeVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the root is added to it directly;
   * a null parent with true makes the addView call throw NullPointerException.
   */
  @NonNull
  public static FragmentSubscribeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent while leaving the tree detached, so the attach step below stays under this method's
    // control.
    View root = inflater.inflate(R.layout.fragment_subscribe_video, parent, false);
    // Attaching happens before bind, so if a child lookup then fails, the root is still left added
    // to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds all sixteen ids and whose root is a FrameLayout, so it can
   * bind a view inflated elsewhere as well as the ones inflate produces.
   */
  @NonNull
  public static FragmentSubscribeVideoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, so the error can name it.
    int id;
    missingId: {
      // Ids are checked in the order written, and the first one absent is the only one reported:
      // if both sub_btn_year and videoView were missing, the error would name sub_btn_year.
      id = R.id.content_new;
      LinearLayout contentNew = ViewBindings.findChildViewById(rootView, id);
      if (contentNew == null) {
        break missingId;
      }

      id = R.id.sub_btn_year;
      TextView subBtnYear = ViewBindings.findChildViewById(rootView, id);
      if (subBtnYear == null) {
        break missingId;
      }

      id = R.id.subscribe_back_btn;
      ImageButton subscribeBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (subscribeBackBtn == null) {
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

      // The declared type PlayerView fixes the lookup's result type, so a view of another class
      // under this id would fail with ClassCastException at this assignment.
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

      // Reached only when all sixteen lookups succeeded; the FrameLayout cast throws
      // ClassCastException if the root is some other class, before any binding exists.
      return new FragmentSubscribeVideoBinding((FrameLayout) rootView, contentNew, subBtnYear,
          subscribeBackBtn, subscribeMonthLl, subscribeMonthPriceTv, subscribePolicyTv,
          subscribeRestoreBtn, subscribeTestYearSaveText, subscribeTypeSelectLlNew,
          subscribeUserAgreementTv, subscribeYearAveragePriceTv, subscribeYearLl,
          subscribeYearPriceTv, videoView, weeklyTvNew, yearlyTvNew);
    }
    // id still holds the last id tried, which is the missing one; getResourceName turns it into
    // the package:type/entry form, so the message ends with something like id/subscribe_year_ll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
