/*
 * Binds the login layout: a RelativeLayout root with a back ImageButton, a RelativeLayout under
 * login_google_btn, a policy TextView and a child under kol that is typed only as View. inflate
 * expands the layout, and bind resolves these four children in order, building the binding only
 * when all of them are present.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so bind accepts whatever widget class carries this ID.
   */
  @NonNull
  public final View kol;

  @NonNull
  public final ImageButton loginBackBtn;

  @NonNull
  public final RelativeLayout loginGoogleBtn;

  @NonNull
  public final TextView loginPolicyTv;

  private ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull View kol,
      @NonNull ImageButton loginBackBtn, @NonNull RelativeLayout loginGoogleBtn,
      @NonNull TextView loginPolicyTv) {
    this.rootView = rootView;
    this.kol = kol;
    this.loginBackBtn = loginBackBtn;
    this.loginGoogleBtn = loginGoogleBtn;
    this.loginPolicyTv = loginPolicyTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating so the method returns the new root and not parent;
    // callers passing true must also pass a parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup jumps past the constructor to the error path, with id naming the view. If
    // kol and login_back_btn are found but login_google_btn is not, the message names
    // login_google_btn.
    missingId: {
      id = R.id.kol;
      View kol = ViewBindings.findChildViewById(rootView, id);
      if (kol == null) {
        break missingId;
      }

      id = R.id.login_back_btn;
      ImageButton loginBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBackBtn == null) {
        break missingId;
      }

      id = R.id.login_google_btn;
      RelativeLayout loginGoogleBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginGoogleBtn == null) {
        break missingId;
      }

      id = R.id.login_policy_tv;
      TextView loginPolicyTv = ViewBindings.findChildViewById(rootView, id);
      if (loginPolicyTv == null) {
        break missingId;
      }

      // Casting rootView to RelativeLayout requires the layout's top element to be one.
      return new ActivityLoginBinding((RelativeLayout) rootView, kol, loginBackBtn, loginGoogleBtn,
          loginPolicyTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
