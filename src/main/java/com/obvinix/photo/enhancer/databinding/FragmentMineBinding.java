/*
 * Wraps the view tree of the R.layout.fragment_mine layout so callers reach its views through
 * nineteen typed, final fields instead of looking each one up. The two inflate methods build the
 * tree from the layout resource and pass its root to bind. bind finds each child by id in a fixed
 * order and passes them all to the private constructor, or throws naming the first one it could
 * not find. bind can also be called on its own for a tree that was already inflated, and getRoot
 * returns the LinearLayout at the top.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX;

public final class FragmentMineBinding implements ViewBinding {
  /**
   * The top of the tree, and the same object as rootLayout, since bind passes the one root view to
   * both parameters.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView ivCard;

  @NonNull
  public final ImageButton mineCloseIb;

  @NonNull
  public final TextView mineCoinBuyBtn;

  @NonNull
  public final TextView mineCoinTv;

  @NonNull
  public final LinearLayout mineCoinUserLl;

  @NonNull
  public final RelativeLayout mineLoginBtn;

  @NonNull
  public final TextView mineNameTv;

  @NonNull
  public final RelativeLayout mineUsermangerLayout;

  @NonNull
  public final NestedScrollView nsvContent;

  /**
   * Not found by id: bind fills this by casting the root view, so it is the same LinearLayout that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RecyclerView rvFunction;

  @NonNull
  public final ShimmerFrameLayoutX sflCard;

  @NonNull
  public final ShimmerFrameLayoutX shimmerContainer;

  @NonNull
  public final FrameLayout subLayou;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final RelativeLayout workBar;

  @NonNull
  public final RecyclerView workList;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no field of a finished
   * instance is null.
   */
  private FragmentMineBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrow,
      @NonNull ImageView ivCard, @NonNull ImageButton mineCloseIb, @NonNull TextView mineCoinBuyBtn,
      @NonNull TextView mineCoinTv, @NonNull LinearLayout mineCoinUserLl,
      @NonNull RelativeLayout mineLoginBtn, @NonNull TextView mineNameTv,
      @NonNull RelativeLayout mineUsermangerLayout, @NonNull NestedScrollView nsvContent,
      @NonNull LinearLayout rootLayout, @NonNull RecyclerView rvFunction,
      @NonNull ShimmerFrameLayoutX sflCard, @NonNull ShimmerFrameLayoutX shimmerContainer,
      @NonNull FrameLayout subLayou, @NonNull TextView tvSub, @NonNull TextView tvVersion,
      @NonNull RelativeLayout workBar, @NonNull RecyclerView workList) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.ivCard = ivCard;
    this.mineCloseIb = mineCloseIb;
    this.mineCoinBuyBtn = mineCoinBuyBtn;
    this.mineCoinTv = mineCoinTv;
    this.mineCoinUserLl = mineCoinUserLl;
    this.mineLoginBtn = mineLoginBtn;
    this.mineNameTv = mineNameTv;
    this.mineUsermangerLayout = mineUsermangerLayout;
    this.nsvContent = nsvContent;
    this.rootLayout = rootLayout;
    this.rvFunction = rvFunction;
    this.sflCard = sflCard;
    this.shimmerContainer = shimmerContainer;
    this.subLayou = subLayou;
    this.tvSub = tvSub;
    this.tvVersion = tvVersion;
    this.workBar = workBar;
    this.workList = workList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater has no parent from which to build layout params for
   * the root.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated with attachToRoot false. Any non-null parent serves only to
    // build the root's layout params, and attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs the same way whether or not the root was just added, so a missing child fails
    // identically in both cases.
    return bind(root);
  }

  /**
   * Checks every child in field order and stops at the first lookup that returns null, so later
   * ids are not checked. For example, if arrow is found but iv_card is not, id holds R.id.iv_card
   * at the break, and the exception names iv_card even if later views are also absent.
   */
  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The labeled block lets any failed lookup jump past the return straight to the error path,
    // with id still set.
    missingId: {
      id = R.id.arrow;
      // findChildViewById searches only below rootView, not rootView itself. The result is cast to
      // the variable's type, so a view of another class under this id throws ClassCastException
      // instead of the missing-view error.
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.iv_card;
      ImageView ivCard = ViewBindings.findChildViewById(rootView, id);
      if (ivCard == null) {
        break missingId;
      }

      id = R.id.mine_close_ib;
      ImageButton mineCloseIb = ViewBindings.findChildViewById(rootView, id);
      if (mineCloseIb == null) {
        break missingId;
      }

      id = R.id.mine_coin_buy_btn;
      TextView mineCoinBuyBtn = ViewBindings.findChildViewById(rootView, id);
      if (mineCoinBuyBtn == null) {
        break missingId;
      }

      id = R.id.mine_coin_tv;
      TextView mineCoinTv = ViewBindings.findChildViewById(rootView, id);
      if (mineCoinTv == null) {
        break missingId;
      }

      id = R.id.mine_coin_user_ll;
      LinearLayout mineCoinUserLl = ViewBindings.findChildViewById(rootView, id);
      if (mineCoinUserLl == null) {
        break missingId;
      }

      id = R.id.mine_login_btn;
      RelativeLayout mineLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (mineLoginBtn == null) {
        break missingId;
      }

      id = R.id.mine_name_tv;
      TextView mineNameTv = ViewBindings.findChildViewById(rootView, id);
      if (mineNameTv == null) {
        break missingId;
      }

      id = R.id.mine_usermanger_layout;
      RelativeLayout mineUsermangerLayout = ViewBindings.findChildViewById(rootView, id);
      if (mineUsermangerLayout == null) {
        break missingId;
      }

      id = R.id.nsvContent;
      NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
      if (nsvContent == null) {
        break missingId;
      }

      // id is not updated here because nothing is looked up. A root that is not a LinearLayout
      // throws ClassCastException at this cast, after the earlier lookups have passed.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.rv_function;
      RecyclerView rvFunction = ViewBindings.findChildViewById(rootView, id);
      if (rvFunction == null) {
        break missingId;
      }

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

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.work_bar;
      RelativeLayout workBar = ViewBindings.findChildViewById(rootView, id);
      if (workBar == null) {
        break missingId;
      }

      id = R.id.work_list;
      RecyclerView workList = ViewBindings.findChildViewById(rootView, id);
      if (workList == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups found a view. The root is cast again to fill the
      // private rootView field.
      return new FragmentMineBinding((LinearLayout) rootView, arrow, ivCard, mineCloseIb,
          mineCoinBuyBtn, mineCoinTv, mineCoinUserLl, mineLoginBtn, mineNameTv, mineUsermangerLayout,
          nsvContent, rootLayout, rvFunction, sflCard, shimmerContainer, subLayou, tvSub, tvVersion,
          workBar, workList);
    }
    // This is reached only through a break, so id still holds the id of the missing view. The full
    // resource name makes the message readable, for example
    // "com.obvinix.photo.enhancer:id/work_list".
    String missingId = rootView.getResources().getResourceName(id);
    // The error is thrown rather than returned as null, so callers of bind and inflate never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
