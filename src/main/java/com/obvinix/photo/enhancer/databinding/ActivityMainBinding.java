/*
 * Binds the main layout, a ConstraintLayout root holding a ViewPager2, a TabLayout and an
 * AppCompatImageView under mainTabBg. inflate expands the layout and bind resolves the three
 * children in order, so code using a returned binding can rely on all three being present.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obvinix.photo.enhancer.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The pager and mainTab are only stored side by side; nothing in this class links them.
   */
  @NonNull
  public final ViewPager2 mainPager;

  @NonNull
  public final TabLayout mainTab;

  @NonNull
  public final AppCompatImageView mainTabBg;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 mainPager,
      @NonNull TabLayout mainTab, @NonNull AppCompatImageView mainTabBg) {
    this.rootView = rootView;
    this.mainPager = mainPager;
    this.mainTab = mainTab;
    this.mainTabBg = mainTabBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given parent only for layout params and returns the new root; the view is
    // attached by hand afterwards, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run main_pager, main_tab, mainTabBg. A missing main_tab, for instance, exits the
      // block with id set to R.id.main_tab and never searches for mainTabBg.
      id = R.id.main_pager;
      ViewPager2 mainPager = ViewBindings.findChildViewById(rootView, id);
      if (mainPager == null) {
        break missingId;
      }

      id = R.id.main_tab;
      TabLayout mainTab = ViewBindings.findChildViewById(rootView, id);
      if (mainTab == null) {
        break missingId;
      }

      id = R.id.mainTabBg;
      AppCompatImageView mainTabBg = ViewBindings.findChildViewById(rootView, id);
      if (mainTabBg == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, mainPager, mainTab, mainTabBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
