/*
 * Inflates the fragment_work layout and binds its root LinearLayout plus sixteen named views,
 * fifteen found by id and one, rootLayout, taken from the root itself. Both inflate overloads
 * build the tree and pass its root to bind, which resolves each id in turn and constructs the
 * binding only when all are present. Any missing id ends bind with a NullPointerException naming
 * that id, so a binding never holds a null field.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX;

public final class FragmentWorkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final LinearLayout bar;

  @NonNull
  public final RecyclerView completeList;

  @NonNull
  public final TextView completeTitle;

  @NonNull
  public final RecyclerView errorList;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final ImageView ivCard;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final NestedScrollView nestScroll;

  /**
   * Same object as rootView and as getRoot's result; it is filled by a cast in bind, not by an id
   * lookup, so it can never be reported missing.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Typed as ShimmerFrameLayoutX, so the view found under sfl_card must be that class or a
   * subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final ShimmerFrameLayoutX sflCard;

  @NonNull
  public final ShimmerFrameLayoutX shimmerContainer;

  @NonNull
  public final FrameLayout subLayou;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final RecyclerView waitList;

  @NonNull
  public final TextView waitTitle;

  /**
   * Private; instances come only from bind, which passes views it has already checked, so every
   * field is non-null from construction on.
   */
  private FragmentWorkBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull LinearLayout bar, @NonNull RecyclerView completeList,
      @NonNull TextView completeTitle, @NonNull RecyclerView errorList,
      @NonNull TextView errorTitle, @NonNull ImageView ivCard, @NonNull LinearLayout llContainer,
      @NonNull NestedScrollView nestScroll, @NonNull LinearLayout rootLayout,
      @NonNull ShimmerFrameLayoutX sflCard, @NonNull ShimmerFrameLayoutX shimmerContainer,
      @NonNull FrameLayout subLayou, @NonNull TextView tvSub, @NonNull RecyclerView waitList,
      @NonNull TextView waitTitle) {
    this.rootView = rootView;
    this.back = back;
    this.bar = bar;
    this.completeList = completeList;
    this.completeTitle = completeTitle;
    this.errorList = errorList;
    this.errorTitle = errorTitle;
    this.ivCard = ivCard;
    this.llContainer = llContainer;
    this.nestScroll = nestScroll;
    this.rootLayout = rootLayout;
    this.sflCard = sflCard;
    this.shimmerContainer = shimmerContainer;
    this.subLayou = subLayou;
    this.tvSub = tvSub;
    this.waitList = waitList;
    this.waitTitle = waitTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment: the root is returned detached and the caller decides where it
   * goes.
   */
  @NonNull
  public static FragmentWorkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, as the root is added to it before bind runs.
   */
  @NonNull
  public static FragmentWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given to the inflater only for layout params; attachToRoot stays false so the add
    // below is the single place the root joins parent.
    View root = inflater.inflate(R.layout.fragment_work, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree holding the fifteen ids with a LinearLayout at its root, not only one
   * produced by inflate.
   */
  @NonNull
  public static FragmentWorkBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, so the error can name it.
    int id;
    missingId: {
      // Lookups go in the order written and stop at the first gap: with iv_card and tv_sub both
      // absent, only iv_card is named in the error.
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bar;
      LinearLayout bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.complete_list;
      RecyclerView completeList = ViewBindings.findChildViewById(rootView, id);
      if (completeList == null) {
        break missingId;
      }

      id = R.id.complete_title;
      TextView completeTitle = ViewBindings.findChildViewById(rootView, id);
      if (completeTitle == null) {
        break missingId;
      }

      id = R.id.error_list;
      RecyclerView errorList = ViewBindings.findChildViewById(rootView, id);
      if (errorList == null) {
        break missingId;
      }

      id = R.id.error_title;
      TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.iv_card;
      ImageView ivCard = ViewBindings.findChildViewById(rootView, id);
      if (ivCard == null) {
        break missingId;
      }

      id = R.id.llContainer;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.nestScroll;
      NestedScrollView nestScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestScroll == null) {
        break missingId;
      }

      // No lookup is needed because the root is this view; the cast throws ClassCastException
      // straight away if the root is not a LinearLayout, before the remaining ids are checked.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.sfl_card;
      ShimmerFrameLayoutX sflCard = ViewBindings.findChildViewById(rootView, id);
      if (sflCard == null) {
        break missingId;
      }

      id = R.id.shimmerContainer;
      ShimmerFrameLayoutX shimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }

      id = R.id.sub_layou;
      FrameLayout subLayou = ViewBindings.findChildViewById(rootView, id);
      if (subLayou == null) {
        break missingId;
      }

      id = R.id.tv_sub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.wait_list;
      RecyclerView waitList = ViewBindings.findChildViewById(rootView, id);
      if (waitList == null) {
        break missingId;
      }

      id = R.id.wait_title;
      TextView waitTitle = ViewBindings.findChildViewById(rootView, id);
      if (waitTitle == null) {
        break missingId;
      }

      // Reached only after every lookup passed; the root is cast again and also given as
      // rootLayout, so both arguments are the same view.
      return new FragmentWorkBinding((LinearLayout) rootView, back, bar, completeList,
          completeTitle, errorList, errorTitle, ivCard, llContainer, nestScroll,
          rootLayout, sflCard, shimmerContainer, subLayou, tvSub, waitList, waitTitle);
    }
    // id is left at the failing lookup, so the message carries that id's resource name, such as
    // one ending in id/wait_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
