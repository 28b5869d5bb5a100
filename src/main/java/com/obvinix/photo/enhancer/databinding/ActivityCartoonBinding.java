/*
 * Wraps the activity_cartoon layout, whose six views are found beneath a LinearLayout root: a back
 * button, a text-view button, a NestedScrollView, a RecyclerView, an arrow ImageView and a
 * Material TabLayout. The inflate overloads create the view tree and pass it to bind. bind checks
 * the six ids one after another and builds the binding only if every lookup succeeds. Callers then
 * use getRoot as the view to show and reach the children through the final public fields.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.obvinix.photo.enhancer.R;

public final class ActivityCartoonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton cartoonBackBtn;

  @NonNull
  public final TextView cartoonBtn;

  /**
   * The field is typed NestedScrollView, so the layout must use that class for
   * cartoon_scroll_view; a plain ScrollView there would fail the cast in bind.
   */
  @NonNull
  public final NestedScrollView cartoonScrollView;

  @NonNull
  public final RecyclerView cartoonTestShowRecview;

  @NonNull
  public final ImageView styleSampleRightArrow;

  /**
   * TabLayout comes from the Material Components library, so the view with style_tab_layout must
   * be that class or a subclass.
   */
  @NonNull
  public final TabLayout styleTabLayout;

  private ActivityCartoonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton cartoonBackBtn, @NonNull TextView cartoonBtn,
      @NonNull NestedScrollView cartoonScrollView,
      @NonNull RecyclerView cartoonTestShowRecview, @NonNull ImageView styleSampleRightArrow,
      @NonNull TabLayout styleTabLayout) {
    this.rootView = rootView;
    this.cartoonBackBtn = cartoonBackBtn;
    this.cartoonBtn = cartoonBtn;
    this.cartoonScrollView = cartoonScrollView;
    this.cartoonTestShowRecview = cartoonTestShowRecview;
    this.styleSampleRightArrow = styleSampleRightArrow;
    this.styleTabLayout = styleTabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCartoonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCartoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, but the inflater never attaches; addView
    // below does that when attachToParent is true, and a null parent then throws.
    View root = inflater.inflate(R.layout.activity_cartoon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCartoonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cartoon_back_btn;
      ImageButton cartoonBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (cartoonBackBtn == null) {
        break missingId;
      }

      id = R.id.cartoon_btn;
      TextView cartoonBtn = ViewBindings.findChildViewById(rootView, id);
      if (cartoonBtn == null) {
        break missingId;
      }

      id = R.id.cartoon_scroll_view;
      NestedScrollView cartoonScrollView = ViewBindings.findChildViewById(rootView, id);
      if (cartoonScrollView == null) {
        break missingId;
      }

      id = R.id.cartoon_test_show_recview;
      RecyclerView cartoonTestShowRecview = ViewBindings.findChildViewById(rootView, id);
      if (cartoonTestShowRecview == null) {
        break missingId;
      }

      // Lookup order affects only the error: with all views present the result is the same, but if
      // both the arrow and the tab layout are absent the message names style_sample_right_arrow.
      id = R.id.style_sample_right_arrow;
      ImageView styleSampleRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (styleSampleRightArrow == null) {
        break missingId;
      }

      id = R.id.style_tab_layout;
      TabLayout styleTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (styleTabLayout == null) {
        break missingId;
      }

      return new ActivityCartoonBinding((LinearLayout) rootView, cartoonBackBtn, cartoonBtn,
          cartoonScrollView, cartoonTestShowRecview, styleSampleRightArrow, styleTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
