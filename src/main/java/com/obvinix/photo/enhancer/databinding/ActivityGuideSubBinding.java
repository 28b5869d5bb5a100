/*
 * Binds a prebuilt view tree to typed fields so callers can reach each child view without repeated
 * lookups. Callers either inflate the activity_guide_sub layout through one of the inflate methods
 * or pass an existing tree to bind. Both routes end in bind, which finds every required child by
 * ID and only then calls the private constructor. If any child is absent, bind throws instead of
 * returning a partial binding, so a binding that exists always holds every field as non-null.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

/**
 * Instances come only from bind, because the constructor is private; the fields are final, so each
 * binding keeps the view references it was built with.
 */
public final class ActivityGuideSubBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which is the method the ViewBinding interface
   * requires.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field refers to a view inside rootView's tree. Its declared type must match the
   * view in the layout, or bind fails with a ClassCastException.
   */
  @NonNull
  public final ImageButton guideSubBackBtn;

  @NonNull
  public final Button guideSubContinueBtn;

  @NonNull
  public final ImageView guideSubPicIv;

  @NonNull
  public final LinearLayout guideSubPicLl;

  @NonNull
  public final TextView guideSubRestoreBtn;

  @NonNull
  public final TextView guideUserAgreementTv;

  @NonNull
  public final TextView guideUserPolicyTv;

  @NonNull
  public final ImageView subscribeTest2WeekIv;

  @NonNull
  public final LinearLayout subscribeTest2WeekLl;

  @NonNull
  public final TextView subscribeTest2WeekPriceTv;

  @NonNull
  public final TextView subscribeTest2YearAveragePriceTv;

  @NonNull
  public final ImageView subscribeTest2YearIv;

  @NonNull
  public final LinearLayout subscribeTest2YearLl;

  @NonNull
  public final TextView subscribeTest2YearPriceTv;

  @NonNull
  public final TextView subscribeTest2YearSaveText;

  /**
   * Stores its arguments without checking them; the non-null guarantee comes from bind, which is
   * the only caller.
   */
  private ActivityGuideSubBinding(@NonNull LinearLayout rootView, @NonNull ImageButton guideSubBackBtn,
      @NonNull Button guideSubContinueBtn, @NonNull ImageView guideSubPicIv,
      @NonNull LinearLayout guideSubPicLl, @NonNull TextView guideSubRestoreBtn,
      @NonNull TextView guideUserAgreementTv, @NonNull TextView guideUserPolicyTv,
      @NonNull ImageView subscribeTest2WeekIv, @NonNull LinearLayout subscribeTest2WeekLl,
      @NonNull TextView subscribeTest2WeekPriceTv,
      @NonNull TextView subscribeTest2YearAveragePriceTv, @NonNull ImageView subscribeTest2YearIv,
      @NonNull LinearLayout subscribeTest2YearLl, @NonNull TextView subscribeTest2YearPriceTv,
      @NonNull TextView subscribeTest2YearSaveText) {
    this.rootView = rootView;
    this.guideSubBackBtn = guideSubBackBtn;
    this.guideSubContinueBtn = guideSubContinueBtn;
    this.guideSubPicIv = guideSubPicIv;
    this.guideSubPicLl = guideSubPicLl;
    this.guideSubRestoreBtn = guideSubRestoreBtn;
    this.guideUserAgreementTv = guideUserAgreementTv;
    this.guideUserPolicyTv = guideUserPolicyTv;
    this.subscribeTest2WeekIv = subscribeTest2WeekIv;
    this.subscribeTest2WeekLl = subscribeTest2WeekLl;
    this.subscribeTest2WeekPriceTv = subscribeTest2WeekPriceTv;
    this.subscribeTest2YearAveragePriceTv = subscribeTest2YearAveragePriceTv;
    this.subscribeTest2YearIv = subscribeTest2YearIv;
    this.subscribeTest2YearLl = subscribeTest2YearLl;
    this.subscribeTest2YearPriceTv = subscribeTest2YearPriceTv;
    this.subscribeTest2YearSaveText = subscribeTest2YearSaveText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that was passed to bind, typically handed to setContentView.
    return rootView;
  }

  @NonNull
  public static ActivityGuideSubBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent type to build LayoutParams for, so the root's
    // layout_ attributes from XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build matching LayoutParams from
    // the parent without adding the view. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_guide_sub, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, on the inflated root itself rather than on parent.
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first failure. When several views are missing, only
   * the earliest one in this order is named in the exception.
   */
  @NonNull
  public static ActivityGuideSubBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw below. The return inside
    // the block is reached only when all lookups succeed.
    missingId: {
      id = R.id.guide_sub_back_btn;
      // The generic return type is inferred from the variable. If the view with this ID is of
      // another class, the assignment throws a ClassCastException rather than yielding null.
      ImageButton guideSubBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (guideSubBackBtn == null) {
        break missingId;
      }

      id = R.id.guide_sub_continue_btn;
      Button guideSubContinueBtn = ViewBindings.findChildViewById(rootView, id);
      if (guideSubContinueBtn == null) {
        break missingId;
      }

      id = R.id.guide_sub_pic_iv;
      ImageView guideSubPicIv = ViewBindings.findChildViewById(rootView, id);
      if (guideSubPicIv == null) {
        break missingId;
      }

      id = R.id.guide_sub_pic_ll;
      LinearLayout guideSubPicLl = ViewBindings.findChildViewById(rootView, id);
      if (guideSubPicLl == null) {
        break missingId;
      }

      id = R.id.guide_sub_restore_btn;
      TextView guideSubRestoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (guideSubRestoreBtn == null) {
        break missingId;
      }

      id = R.id.guide_user_agreement_tv;
      TextView guideUserAgreementTv = ViewBindings.findChildViewById(rootView, id);
      if (guideUserAgreementTv == null) {
        break missingId;
      }

      id = R.id.guide_user_policy_tv;
      TextView guideUserPolicyTv = ViewBindings.findChildViewById(rootView, id);
      if (guideUserPolicyTv == null) {
        break missingId;
      }

      id = R.id.subscribe_test2_week_iv;
      ImageView subscribeTest2WeekIv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTest2WeekIv == null) {
        break missingId;
      }

      id = R.id.subscribe_test2_week_ll;
      LinearLayout subscribeTest2WeekLl = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTest2WeekLl == null) {
        break missingId;
      }

      id = R.id.subscribe_test2_week_price_tv;
      TextView subscribeTest2WeekPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTest2WeekPriceTv == null) {
        break missingId;
      }

      id = R.id.subscribe_test2_year_average_price_tv;
      TextView subscribeTest2YearAveragePriceTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTest2YearAveragePriceTv == null) {
        break missingId;
      }

      id = R.id.subscribe_test2_year_iv;
      ImageView subscribeTest2YearIv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTest2YearIv == null) {
        break missingId;
      }

      id = R.id.subscribe_test2_year_ll;
      LinearLayout subscribeTest2YearLl = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTest2YearLl == null) {
        break missingId;
      }

      id = R.id.subscribe_test2_year_price_tv;
      TextView subscribeTest2YearPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTest2YearPriceTv == null) {
        break missingId;
      }

      id = R.id.subscribe_test2_year_save_text;
      TextView subscribeTest2YearSaveText = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTest2YearSaveText == null) {
        break missingId;
      }

      // The root itself is cast, not looked up. A root that is not a LinearLayout fails here with
      // a ClassCastException.
      return new ActivityGuideSubBinding((LinearLayout) rootView, guideSubBackBtn,
          guideSubContinueBtn, guideSubPicIv, guideSubPicLl, guideSubRestoreBtn,
          guideUserAgreementTv, guideUserPolicyTv, subscribeTest2WeekIv, subscribeTest2WeekLl,
          subscribeTest2WeekPriceTv, subscribeTest2YearAveragePriceTv, subscribeTest2YearIv,
          subscribeTest2YearLl, subscribeTest2YearPriceTv, subscribeTest2YearSaveText);
    }
    // id still holds the ID of the lookup that failed. getResourceName turns it into
    // package:type/entry form, ending in id/guide_sub_back_btn if the first lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here surfaces a layout mismatch at bind time instead of as a later null dereference
    // in calling code.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
