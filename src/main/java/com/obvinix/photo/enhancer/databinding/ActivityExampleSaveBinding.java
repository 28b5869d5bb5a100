/*
 * Binds the save-result layout: a LinearLayout root with a title, a back button, two text views, a
 * frame and a bottom spacer view, each exposed as a typed field. Both inflate overloads funnel
 * into bind. bind resolves the six children by id in declaration order and either returns a fully
 * populated instance or throws an exception that names the first id it could not find.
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

public final class ActivityExampleSaveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView goHave;

  @NonNull
  public final TextView goHome;

  @NonNull
  public final FrameLayout saveAdsFl;

  @NonNull
  public final ImageButton saveBackBtn;

  /**
   * Typed as plain View, so bind accepts a view of any class under save_bottom_space_view.
   */
  @NonNull
  public final View saveBottomSpaceView;

  @NonNull
  public final TextView saveTopTitle;

  /**
   * Called only from bind, after every lookup has returned non-null.
   */
  private ActivityExampleSaveBinding(@NonNull LinearLayout rootView, @NonNull TextView goHave,
      @NonNull TextView goHome, @NonNull FrameLayout saveAdsFl, @NonNull ImageButton saveBackBtn,
      @NonNull View saveBottomSpaceView, @NonNull TextView saveTopTitle) {
    this.rootView = rootView;
    this.goHave = goHave;
    this.goHome = goHome;
    this.saveAdsFl = saveAdsFl;
    this.saveBackBtn = saveBackBtn;
    this.saveBottomSpaceView = saveBottomSpaceView;
    this.saveTopTitle = saveTopTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExampleSaveBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExampleSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root, which bind
    // needs to search from. When attachToParent is true and parent is null, the call fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_example_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExampleSaveBinding bind(@NonNull View rootView) {
    // On the first missing child view, falls through and reports its resource name.
    int id;
    missingId: {
      // For example, if go_have is found and go_home is not, id still holds R.id.go_home at the
      // break, so the exception reports go_home.
      id = R.id.go_have;
      TextView goHave = ViewBindings.findChildViewById(rootView, id);
      if (goHave == null) {
        break missingId;
      }

      id = R.id.go_home;
      TextView goHome = ViewBindings.findChildViewById(rootView, id);
      if (goHome == null) {
        break missingId;
      }

      id = R.id.save_ads_fl;
      FrameLayout saveAdsFl = ViewBindings.findChildViewById(rootView, id);
      if (saveAdsFl == null) {
        break missingId;
      }

      id = R.id.save_back_btn;
      ImageButton saveBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBackBtn == null) {
        break missingId;
      }

      id = R.id.save_bottom_space_view;
      View saveBottomSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (saveBottomSpaceView == null) {
        break missingId;
      }

      id = R.id.save_top_title;
      TextView saveTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (saveTopTitle == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a LinearLayout root; any other root class
      // throws ClassCastException even when all six children were found.
      return new ActivityExampleSaveBinding((LinearLayout) rootView, goHave, goHome, saveAdsFl,
          saveBackBtn, saveBottomSpaceView, saveTopTitle);
    }
    // Runs only after a break, when id holds the resource id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
