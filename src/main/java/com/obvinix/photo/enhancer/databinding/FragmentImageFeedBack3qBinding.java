/*
 * Wraps the view tree of fragment_image_feed_back_3q in a holder with a LinearLayout root and
 * seven named children: three ImageViews, a ConstraintLayout and three TextViews. Callers either
 * inflate the layout, optionally attaching it to a parent, or pass an existing root straight to
 * bind. Both paths end in bind, which looks up every child by id before the constructor runs. The
 * fields are final, so a different tree needs a new call to bind rather than an update to an
 * existing holder.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class FragmentImageFeedBack3qBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bgH;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout con;

  @NonNull
  public final TextView done;

  @NonNull
  public final TextView ty;

  @NonNull
  public final TextView tyDetail;

  @NonNull
  public final ImageView tyImage;

  private FragmentImageFeedBack3qBinding(@NonNull LinearLayout rootView, @NonNull ImageView bgH,
      @NonNull ImageView close, @NonNull ConstraintLayout con, @NonNull TextView done,
      @NonNull TextView ty, @NonNull TextView tyDetail, @NonNull ImageView tyImage) {
    this.rootView = rootView;
    this.bgH = bgH;
    this.close = close;
    this.con = con;
    this.done = done;
    this.ty = ty;
    this.tyDetail = tyDetail;
    this.tyImage = tyImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageFeedBack3qBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageFeedBack3qBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_image_feed_back_3q, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageFeedBack3qBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; a missing one breaks out to the error below.
    int id;
    // id is reassigned before each lookup, so when a break leaves the block it still holds the id
    // that failed. For example, a missing close view reports the close id even though bgH was
    // found.
    missingId: {
      id = R.id.bgH;
      ImageView bgH = ViewBindings.findChildViewById(rootView, id);
      if (bgH == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.con;
      ConstraintLayout con = ViewBindings.findChildViewById(rootView, id);
      if (con == null) {
        break missingId;
      }

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.ty;
      TextView ty = ViewBindings.findChildViewById(rootView, id);
      if (ty == null) {
        break missingId;
      }

      id = R.id.tyDetail;
      TextView tyDetail = ViewBindings.findChildViewById(rootView, id);
      if (tyDetail == null) {
        break missingId;
      }

      id = R.id.tyImage;
      ImageView tyImage = ViewBindings.findChildViewById(rootView, id);
      if (tyImage == null) {
        break missingId;
      }

      return new FragmentImageFeedBack3qBinding((LinearLayout) rootView, bgH, close, con, done, ty,
          tyDetail, tyImage);
    }
    // getResourceName turns the numeric id into its full resource name for the message. The error
    // is an unchecked NullPointerException, so callers of bind or inflate need no try block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
