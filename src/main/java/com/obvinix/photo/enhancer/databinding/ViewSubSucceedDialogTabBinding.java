package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

/** Binds the view_sub_succeed_dialog_tab layout: a LinearLayout root with the four tab ImageViews. */
public final class ViewSubSucceedDialogTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tabOne;

  @NonNull
  public final ImageView tabTwo;

  @NonNull
  public final ImageView tabThree;

  @NonNull
  public final ImageView tabFour;

  private ViewSubSucceedDialogTabBinding(@NonNull LinearLayout rootView, @NonNull ImageView tabOne,
      @NonNull ImageView tabTwo, @NonNull ImageView tabThree, @NonNull ImageView tabFour) {
    this.rootView = rootView;
    this.tabOne = tabOne;
    this.tabTwo = tabTwo;
    this.tabThree = tabThree;
    this.tabFour = tabFour;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSubSucceedDialogTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSubSucceedDialogTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_sub_succeed_dialog_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSubSucceedDialogTabBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.tab_one, R.id.tab_two, R.id.tab_three, R.id.tab_four};
    ImageView[] tabs = new ImageView[4];
    for (int i = 0; i < 4; i++) {
      tabs[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (tabs[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new ViewSubSucceedDialogTabBinding((LinearLayout) rootView, tabs[0], tabs[1], tabs[2], tabs[3]);
  }
}
