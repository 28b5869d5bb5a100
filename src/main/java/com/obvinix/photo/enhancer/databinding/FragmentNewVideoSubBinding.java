/*
 * Holds typed references to the fifteen named children of the R.layout.fragment_new_video_sub
 * layout and to its FrameLayout root, among them a PlayerView, a CardView, several TextViews and
 * two image views. inflate builds the tree from the resource and hands its root to bind. bind
 * finds each child by id in a fixed order and either builds the binding with all of them or throws
 * an exception naming the first one absent. Once it is built, a binding only hands out these views
 * and keeps no other state.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obvinix.photo.enhancer.R;

public final class FragmentNewVideoSubBinding implements ViewBinding {
  /**
   * getRoot returns this. bind casts the root to FrameLayout only at the very end, after all child
   * lookups.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView auto;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final CardView continueBtn;

  @NonNull
  public final TextView lifetimeTv;

  @NonNull
  public final TextView noAdsWatermark;

  @NonNull
  public final TextView premiumFunction;

  @NonNull
  public final LinearLayout privacyLayout;

  @NonNull
  public final AppCompatImageView rating;

  @NonNull
  public final TextView subTestARestoreBtn;

  @NonNull
  public final TextView userAgreementTvNew;

  @NonNull
  public final TextView userPolicyTvNew;

  /**
   * Typed as the player library's PlayerView, so the view under R.id.videoView must be that class
   * or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final PlayerView videoView;

  @NonNull
  public final TextView weekTv;

  @NonNull
  public final LinearLayout yearBtn;

  @NonNull
  public final TextView yearTv;

  /**
   * Private so that instances come only from bind, which passes a view it has already checked for
   * every argument.
   */
  private FragmentNewVideoSubBinding(@NonNull FrameLayout rootView, @NonNull TextView auto,
      @NonNull AppCompatImageView close, @NonNull CardView continueBtn,
      @NonNull TextView lifetimeTv, @NonNull TextView noAdsWatermark,
      @NonNull TextView premiumFunction, @NonNull LinearLayout privacyLayout,
      @NonNull AppCompatImageView rating, @NonNull TextView subTestARestoreBtn,
      @NonNull TextView userAgreementTvNew, @NonNull TextView userPolicyTvNew,
      @NonNull PlayerView videoView, @NonNull TextView weekTv, @NonNull LinearLayout yearBtn,
      @NonNull TextView yearTv) {
    this.rootView = rootView;
    this.auto = auto;
    this.close = close;
    this.continueBtn = continueBtn;
    this.lifetimeTv = lifetimeTv;
    this.noAdsWatermark = noAdsWatermark;
    this.premiumFunction = premiumFunction;
    this.privacyLayout = privacyLayout;
    this.rating = rating;
    this.subTestARestoreBtn = subTestARestoreBtn;
    this.userAgreementTvNew = userAgreementTvNew;
    this.userPolicyTvNew = userPolicyTvNew;
    this.videoView = videoView;
    this.weekTv = weekTv;
    this.yearBtn = yearBtn;
    this.yearTv = yearTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewVideoSubBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the caller to add the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewVideoSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the tree itself. A non-null parent only lets LayoutInflater build
    // layout params for the root.
    View root = inflater.inflate(R.layout.fragment_new_video_sub, parent, false);
    // Attaching requires a non-null parent, and it happens before bind, so a failing bind leaves
    // the root already added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the ids in field order and stops at the first one not found, so only that one is
   * reported. For example, with close present and continue_btn absent, the exception names
   * continue_btn and the remaining views are never looked up.
   */
  @NonNull
  public static FragmentNewVideoSubBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // id is set before each search, so even a failure on this first lookup reports the right
      // name.
      id = R.id.auto;
      TextView auto = ViewBindings.findChildViewById(rootView, id);
      if (auto == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.continue_btn;
      CardView continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.lifetime_tv;
      TextView lifetimeTv = ViewBindings.findChildViewById(rootView, id);
      if (lifetimeTv == null) {
        break missingId;
      }

      id = R.id.no_ads_watermark;
      TextView noAdsWatermark = ViewBindings.findChildViewById(rootView, id);
      if (noAdsWatermark == null) {
        break missingId;
      }

      id = R.id.premium_function;
      TextView premiumFunction = ViewBindings.findChildViewById(rootView, id);
      if (premiumFunction == null) {
        break missingId;
      }

      id = R.id.privacy_layout;
      LinearLayout privacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacyLayout == null) {
        break missingId;
      }

      id = R.id.rating;
      AppCompatImageView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.sub_test_a_restore_btn;
      TextView subTestARestoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (subTestARestoreBtn == null) {
        break missingId;
      }

      id = R.id.user_agreement_tv_new;
      TextView userAgreementTvNew = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementTvNew == null) {
        break missingId;
      }

      id = R.id.user_policy_tv_new;
      TextView userPolicyTvNew = ViewBindings.findChildViewById(rootView, id);
      if (userPolicyTvNew == null) {
        break missingId;
      }

      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.week_tv;
      TextView weekTv = ViewBindings.findChildViewById(rootView, id);
      if (weekTv == null) {
        break missingId;
      }

      id = R.id.year_btn;
      LinearLayout yearBtn = ViewBindings.findChildViewById(rootView, id);
      if (yearBtn == null) {
        break missingId;
      }

      id = R.id.year_tv;
      TextView yearTv = ViewBindings.findChildViewById(rootView, id);
      if (yearTv == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. A root that is not a FrameLayout still
      // fails here with ClassCastException.
      return new FragmentNewVideoSubBinding((FrameLayout) rootView, auto, close, continueBtn,
          lifetimeTv, noAdsWatermark, premiumFunction, privacyLayout, rating, subTestARestoreBtn,
          userAgreementTvNew, userPolicyTvNew, videoView, weekTv, yearBtn, yearTv);
    }
    // This is reached only via break, and the message carries the full resource name, for example
    // "com.obvinix.photo.enhancer:id/year_tv".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so no caller ever holds a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
