/*
 * Holds typed references to the eight child views of the use_guide_function_layout layout, which
 * is rooted at a ConstraintLayout. The inflate overloads create the view tree and pass its root to
 * bind, which finds each child by ID before it builds the binding, so every public field is
 * non-null once a binding exists. The children are a button, a CompareView, two TextViews, three
 * RoundCornerImageViews and a FrameLayout.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.CompareView;
import com.obvinix.photo.enhancer.common.widget.RoundCornerImageView;

public final class UseGuideFunctionLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnTry;

  @NonNull
  public final CompareView compareView;

  @NonNull
  public final TextView content;

  @NonNull
  public final RoundCornerImageView selectOne;

  @NonNull
  public final RoundCornerImageView selectThree;

  @NonNull
  public final RoundCornerImageView selectTwo;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout titleLayout;

  /**
   * The constructor is private, so a binding can only come from inflate or bind, after every view
   * has been checked.
   */
  private UseGuideFunctionLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnTry,
      @NonNull CompareView compareView, @NonNull TextView content,
      @NonNull RoundCornerImageView selectOne, @NonNull RoundCornerImageView selectThree,
      @NonNull RoundCornerImageView selectTwo, @NonNull TextView title,
      @NonNull FrameLayout titleLayout) {
    this.rootView = rootView;
    this.btnTry = btnTry;
    this.compareView = compareView;
    this.content = content;
    this.selectOne = selectOne;
    this.selectThree = selectThree;
    this.selectTwo = selectTwo;
    this.title = title;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UseGuideFunctionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left detached and takes no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UseGuideFunctionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent is used only for layout params, and the
    // view is added below if asked. A null parent with attachToParent true fails in addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.use_guide_function_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UseGuideFunctionLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each lookup sets id first, so a break leaves id on the first view not found. If btn_try and
    // compare_view exist but content does not, the exception names content, and later views are
    // never searched.
    missingId: {
      id = R.id.btn_try;
      Button btnTry = ViewBindings.findChildViewById(rootView, id);
      if (btnTry == null) {
        break missingId;
      }

      id = R.id.compare_view;
      CompareView compareView = ViewBindings.findChildViewById(rootView, id);
      if (compareView == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.select_one;
      RoundCornerImageView selectOne = ViewBindings.findChildViewById(rootView, id);
      if (selectOne == null) {
        break missingId;
      }

      id = R.id.select_three;
      RoundCornerImageView selectThree = ViewBindings.findChildViewById(rootView, id);
      if (selectThree == null) {
        break missingId;
      }

      // select_two is looked up after select_three, so when both are missing the error names
      // select_three.
      id = R.id.select_two;
      RoundCornerImageView selectTwo = ViewBindings.findChildViewById(rootView, id);
      if (selectTwo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_layout;
      FrameLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new UseGuideFunctionLayoutBinding((ConstraintLayout) rootView, btnTry, compareView,
          content, selectOne, selectThree, selectTwo, title, titleLayout);
    }
    // getResourceName gives the full "package:id/name" form of the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
