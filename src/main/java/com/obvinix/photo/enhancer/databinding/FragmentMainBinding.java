/*
 * Binds fragment_main to a holder rooted at a ConstraintLayout with thirteen child fields, one of
 * which is a nested binding for an included layout. The inflate overloads create the tree and call
 * bind. bind walks the ids in a fixed order and wraps the included view in
 * ViewMainFunctionBannerBinding as soon as it is found. It then builds the holder from every
 * resolved view. Any absent id stops the walk and throws with that id's name, so a holder exists
 * only when all thirteen lookups succeed.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root is also a ConstraintLayout, but this field is a separate child found by the container
   * id, not the view returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout flDiscountSuspensionWindow;

  /**
   * Holds the nested binding object built from the included view, not the raw View found under
   * inc_banner.
   */
  @NonNull
  public final ViewMainFunctionBannerBinding incBanner;

  @NonNull
  public final LinearLayout llRvContainer;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final NestedScrollView mainFunctionContainerScroll;

  @NonNull
  public final TextView mainSubBtn;

  @NonNull
  public final ImageView redPoint;

  @NonNull
  public final RecyclerView rvFunctionContainer;

  /**
   * Typed as plain View, so any view class declared under title_bg satisfies the lookup.
   */
  @NonNull
  public final View titleBg;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvCategoryTitle;

  @NonNull
  public final FrameLayout worksLibrary;

  /**
   * The parameter order matches both the field order and the argument order in bind. Reordering
   * one without the others could swap views of the same type, such as the two LinearLayouts, the
   * two FrameLayouts or the three TextViews, with no compile error.
   */
  private FragmentMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull FrameLayout flDiscountSuspensionWindow,
      @NonNull ViewMainFunctionBannerBinding incBanner, @NonNull LinearLayout llRvContainer,
      @NonNull LinearLayout llTitle, @NonNull NestedScrollView mainFunctionContainerScroll,
      @NonNull TextView mainSubBtn, @NonNull ImageView redPoint,
      @NonNull RecyclerView rvFunctionContainer, @NonNull View titleBg, @NonNull TextView tvAppName,
      @NonNull TextView tvCategoryTitle, @NonNull FrameLayout worksLibrary) {
    this.rootView = rootView;
    this.container = container;
    this.flDiscountSuspensionWindow = flDiscountSuspensionWindow;
    this.incBanner = incBanner;
    this.llRvContainer = llRvContainer;
    this.llTitle = llTitle;
    this.mainFunctionContainerScroll = mainFunctionContainerScroll;
    this.mainSubBtn = mainSubBtn;
    this.redPoint = redPoint;
    this.rvFunctionContainer = rvFunctionContainer;
    this.titleBg = titleBg;
    this.tvAppName = tvAppName;
    this.tvCategoryTitle = tvCategoryTitle;
    this.worksLibrary = worksLibrary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other overload chain, the parent only supplies layout params here, and attaching
    // happens separately so that bind gets the layout root.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.fl_discount_suspension_window;
      FrameLayout flDiscountSuspensionWindow = ViewBindings.findChildViewById(rootView, id);
      if (flDiscountSuspensionWindow == null) {
        break missingId;
      }

      // The include is fetched as a plain View because it is only handed on to the nested
      // binding's bind, not stored directly.
      id = R.id.inc_banner;
      View incBanner = ViewBindings.findChildViewById(rootView, id);
      if (incBanner == null) {
        break missingId;
      }
      // This call runs before the remaining ids are checked. Whatever it throws therefore surfaces
      // ahead of a missing-id error for ll_rv_container or any later child.
      ViewMainFunctionBannerBinding binding_incBanner = ViewMainFunctionBannerBinding.bind(incBanner);

      id = R.id.ll_rv_container;
      LinearLayout llRvContainer = ViewBindings.findChildViewById(rootView, id);
      if (llRvContainer == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.main_function_container_scroll;
      NestedScrollView mainFunctionContainerScroll = ViewBindings.findChildViewById(rootView, id);
      if (mainFunctionContainerScroll == null) {
        break missingId;
      }

      id = R.id.main_sub_btn;
      TextView mainSubBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainSubBtn == null) {
        break missingId;
      }

      id = R.id.red_point;
      ImageView redPoint = ViewBindings.findChildViewById(rootView, id);
      if (redPoint == null) {
        break missingId;
      }

      id = R.id.rv_function_container;
      RecyclerView rvFunctionContainer = ViewBindings.findChildViewById(rootView, id);
      if (rvFunctionContainer == null) {
        break missingId;
      }

      id = R.id.title_bg;
      View titleBg = ViewBindings.findChildViewById(rootView, id);
      if (titleBg == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_category_title;
      TextView tvCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryTitle == null) {
        break missingId;
      }

      id = R.id.worksLibrary;
      FrameLayout worksLibrary = ViewBindings.findChildViewById(rootView, id);
      if (worksLibrary == null) {
        break missingId;
      }

      // The root cast happens only after all thirteen lookups and the nested bind have succeeded.
      // A root that is not a ConstraintLayout fails here with a ClassCastException, not with the
      // missing-id error.
      return new FragmentMainBinding((ConstraintLayout) rootView, container,
          flDiscountSuspensionWindow, binding_incBanner, llRvContainer, llTitle,
          mainFunctionContainerScroll, mainSubBtn, redPoint, rvFunctionContainer, titleBg, tvAppName,
          tvCategoryTitle, worksLibrary);
    }
    // Reached only through a break. If worksLibrary is the only absent child, id holds
    // R.id.worksLibrary, and the message names that resource after every earlier lookup has
    // passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
