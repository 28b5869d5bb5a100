/*
 * Gives typed access to the views of the fragment_ai_video_complex layout, so callers use fields
 * instead of repeated id lookups. Both inflate overloads inflate that layout and pass its root to
 * bind. bind looks up fifteen descendant views by id in a fixed order. It either builds the
 * binding from all of them or throws for the first one that is absent. Once built, the instance
 * never changes, and getRoot returns the ConstraintLayout at the top of the layout.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.refrash.SmartRefreshFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentAiVideoComplexBinding implements ViewBinding {
  /**
   * The top view of the layout, reachable only through getRoot as the ViewBinding contract
   * requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is set once by the constructor from a lookup that bind has already
   * checked for null, so no field is null on a built instance.
   */
  @NonNull
  public final AppCompatImageView arrowIcon;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView contentRV;

  @NonNull
  public final TextView creationCount;

  @NonNull
  public final TextView creationTv;

  @NonNull
  public final MaterialCardView gotoWorksLib;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final TextView mainSubBtn;

  @NonNull
  public final FrameLayout mine;

  @NonNull
  public final ImageView redPoint;

  @NonNull
  public final SmartRefreshLayout refresh;

  @NonNull
  public final SmartRefreshFooter srfoot;

  @NonNull
  public final FragmentContainerView status;

  @NonNull
  public final AppCompatImageView workIcon;

  @NonNull
  public final RelativeLayout worksLibrary;

  /**
   * Private, so bind is the only caller, and every argument has already passed its null check by
   * the time it gets here.
   */
  private FragmentAiVideoComplexBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView arrowIcon, @NonNull FrameLayout container,
      @NonNull RecyclerView contentRV, @NonNull TextView creationCount,
      @NonNull TextView creationTv, @NonNull MaterialCardView gotoWorksLib,
      @NonNull LinearLayout llTitle, @NonNull TextView mainSubBtn, @NonNull FrameLayout mine,
      @NonNull ImageView redPoint, @NonNull SmartRefreshLayout refresh,
      @NonNull SmartRefreshFooter srfoot, @NonNull FragmentContainerView status,
      @NonNull AppCompatImageView workIcon, @NonNull RelativeLayout worksLibrary) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.container = container;
    this.contentRV = contentRV;
    this.creationCount = creationCount;
    this.creationTv = creationTv;
    this.gotoWorksLib = gotoWorksLib;
    this.llTitle = llTitle;
    this.mainSubBtn = mainSubBtn;
    this.mine = mine;
    this.redPoint = redPoint;
    this.refresh = refresh;
    this.srfoot = srfoot;
    this.status = status;
    this.workIcon = workIcon;
    this.worksLibrary = worksLibrary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build LayoutParams from, so the layout_ attributes
   * on the layout's root are dropped and the root is returned detached.
   */
  @NonNull
  public static FragmentAiVideoComplexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiVideoComplexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent with attach set to false. The inflater can then make LayoutParams that suit
    // parent, while attaching stays under the check below. A true attachToParent with a null
    // parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_ai_video_complex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the root stays in parent when the
    // exception is thrown.
    return bind(root);
  }

  /**
   * The cast in the constructor call requires rootView to be a ConstraintLayout. Any other root
   * type throws ClassCastException, but only after all fifteen lookups succeed.
   */
  @NonNull
  public static FragmentAiVideoComplexBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    // id is reassigned before each lookup so that, on break, it still holds the id that failed.
    // Lookups run in field order, so with two views absent only the earlier one is reported.
    missingId: {
      // findChildViewById searches the children of rootView and their subtrees, not rootView
      // itself, so an id placed only on the root counts as missing.
      id = R.id.arrow_icon;
      AppCompatImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.contentRV;
      RecyclerView contentRV = ViewBindings.findChildViewById(rootView, id);
      if (contentRV == null) {
        break missingId;
      }

      id = R.id.creation_count;
      TextView creationCount = ViewBindings.findChildViewById(rootView, id);
      if (creationCount == null) {
        break missingId;
      }

      id = R.id.creation_tv;
      TextView creationTv = ViewBindings.findChildViewById(rootView, id);
      if (creationTv == null) {
        break missingId;
      }

      id = R.id.gotoWorksLib;
      MaterialCardView gotoWorksLib = ViewBindings.findChildViewById(rootView, id);
      if (gotoWorksLib == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.main_sub_btn;
      TextView mainSubBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainSubBtn == null) {
        break missingId;
      }

      id = R.id.mine;
      FrameLayout mine = ViewBindings.findChildViewById(rootView, id);
      if (mine == null) {
        break missingId;
      }

      id = R.id.red_point;
      ImageView redPoint = ViewBindings.findChildViewById(rootView, id);
      if (redPoint == null) {
        break missingId;
      }

      id = R.id.refresh;
      SmartRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.srfoot;
      SmartRefreshFooter srfoot = ViewBindings.findChildViewById(rootView, id);
      if (srfoot == null) {
        break missingId;
      }

      id = R.id.status;
      FragmentContainerView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.work_icon;
      AppCompatImageView workIcon = ViewBindings.findChildViewById(rootView, id);
      if (workIcon == null) {
        break missingId;
      }

      id = R.id.worksLibrary;
      RelativeLayout worksLibrary = ViewBindings.findChildViewById(rootView, id);
      if (worksLibrary == null) {
        break missingId;
      }

      return new FragmentAiVideoComplexBinding((ConstraintLayout) rootView, arrowIcon, container,
          contentRV, creationCount, creationTv, gotoWorksLib, llTitle, mainSubBtn, mine, redPoint,
          refresh, srfoot, status, workIcon, worksLibrary);
    }
    // Example: if arrow_icon is found but container is not, id still equals R.id.container here.
    // getResourceName then yields its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it propagates through both inflate overloads straight to their caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
