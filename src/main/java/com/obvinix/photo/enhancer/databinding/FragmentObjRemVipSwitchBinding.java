/*
 * Binds the VIP switch layout: a LinearLayout root holding a TextView, a CommonSwitch and two
 * ImageViews. inflate passes the root to bind, which checks newText, swh, vipDiamond and vipStar
 * in that order. It returns the holder or throws naming the first absent id.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.dalnonia.base.widget.switchWidget.CommonSwitch;

public final class FragmentObjRemVipSwitchBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so getRoot() hands back that type and callers need no cast to use
   * LinearLayout methods.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView newText;

  @NonNull
  public final CommonSwitch swh;

  @NonNull
  public final ImageView vipDiamond;

  @NonNull
  public final ImageView vipStar;

  private FragmentObjRemVipSwitchBinding(@NonNull LinearLayout rootView, @NonNull TextView newText,
      @NonNull CommonSwitch swh, @NonNull ImageView vipDiamond, @NonNull ImageView vipStar) {
    this.rootView = rootView;
    this.newText = newText;
    this.swh = swh;
    this.vipDiamond = vipDiamond;
    this.vipStar = vipStar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentObjRemVipSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentObjRemVipSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params. The root joins the parent in the next step when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_obj_rem_vip_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentObjRemVipSwitchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.newText;
      TextView newText = ViewBindings.findChildViewById(rootView, id);
      if (newText == null) {
        break missingId;
      }

      id = R.id.swh;
      // CommonSwitch comes from a separate widget package. The view with id swh must be that type,
      // or the assignment throws ClassCastException.
      CommonSwitch swh = ViewBindings.findChildViewById(rootView, id);
      if (swh == null) {
        break missingId;
      }

      id = R.id.vipDiamond;
      ImageView vipDiamond = ViewBindings.findChildViewById(rootView, id);
      if (vipDiamond == null) {
        break missingId;
      }

      id = R.id.vipStar;
      ImageView vipStar = ViewBindings.findChildViewById(rootView, id);
      if (vipStar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four children are found. A wrong root type
      // is therefore seen only when nothing is missing.
      return new FragmentObjRemVipSwitchBinding((LinearLayout) rootView, newText, swh, vipDiamond,
          vipStar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
