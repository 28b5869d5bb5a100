/*
 * Binds the activity_agreement layout to typed fields for its continue text, back image,
 * SwitchButton and info text. inflate creates the view tree and passes its root to bind, and bind
 * can also be called on a root built elsewhere. Lookups run in a fixed order and stop at the first
 * failure, so a built binding always holds four non-null children and a LinearLayout root.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.dalnonia.base.widget.switchWidget.SwitchButton;

/**
 * Every field is final and set once by the private constructor, which only bind calls.
 */
public final class ActivityAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final SwitchButton switchAgreement;

  @NonNull
  public final TextView tvInfo;

  private ActivityAgreementBinding(@NonNull LinearLayout rootView, @NonNull TextView btnContinue,
      @NonNull AppCompatImageView ivBack, @NonNull SwitchButton switchAgreement,
      @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.ivBack = ivBack;
    this.switchAgreement = switchAgreement;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a binding not tied to any parent: null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false and addView is done by hand. That way bind always receives
    // the inflated layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgreementBinding bind(@NonNull View rootView) {
    // On the first missing child, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_continue;
      TextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.switch_agreement;
      // The SwitchButton type is enforced only at this assignment, so a view with this id of
      // another class throws ClassCastException.
      SwitchButton switchAgreement = ViewBindings.findChildViewById(rootView, id);
      if (switchAgreement == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      return new ActivityAgreementBinding((LinearLayout) rootView, btnContinue, ivBack,
          switchAgreement, tvInfo);
    }
    // Example: if iv_back is absent, id still holds R.id.iv_back here, and the message ends with
    // its resource name in package:id/iv_back form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
