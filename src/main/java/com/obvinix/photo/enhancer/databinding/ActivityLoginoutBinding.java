/*
 * Binds the signed-in account layout: a RelativeLayout root with a TextView under login_out_btn,
 * an ImageView under login_out_head_iv, a back ImageButton and a username TextView. inflate
 * expands the layout and hands its root to bind, which looks up the four IDs in order and throws a
 * NullPointerException naming the first one that is absent.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ActivityLoginoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView loginOutBtn;

  @NonNull
  public final ImageView loginOutHeadIv;

  @NonNull
  public final ImageButton loginoutBackBtn;

  @NonNull
  public final TextView loginoutUsername;

  private ActivityLoginoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView loginOutBtn,
      @NonNull ImageView loginOutHeadIv, @NonNull ImageButton loginoutBackBtn,
      @NonNull TextView loginoutUsername) {
    this.rootView = rootView;
    this.loginOutBtn = loginOutBtn;
    this.loginOutHeadIv = loginOutHeadIv;
    this.loginoutBackBtn = loginoutBackBtn;
    this.loginoutUsername = loginoutUsername;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the XML layout params be resolved against it, and adding the view
    // afterwards keeps the new root as the value handed to bind; a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_loginout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginoutBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every search. After a break it holds the missing view's ID, which
    // getResourceName turns into a package:id/entry name for the message.
    missingId: {
      id = R.id.login_out_btn;
      TextView loginOutBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginOutBtn == null) {
        break missingId;
      }

      id = R.id.login_out_head_iv;
      ImageView loginOutHeadIv = ViewBindings.findChildViewById(rootView, id);
      if (loginOutHeadIv == null) {
        break missingId;
      }

      id = R.id.loginout_back_btn;
      ImageButton loginoutBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginoutBackBtn == null) {
        break missingId;
      }

      id = R.id.loginout_username;
      TextView loginoutUsername = ViewBindings.findChildViewById(rootView, id);
      if (loginoutUsername == null) {
        break missingId;
      }

      // Built only when all four lookups succeed, so every public field is non-null.
      return new ActivityLoginoutBinding((RelativeLayout) rootView, loginOutBtn, loginOutHeadIv,
          loginoutBackBtn, loginoutUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
