/*
 * Holds the views of the activity_color layout under a LinearLayout root: a back button, a text
 * view acting as a button and a RecyclerView. inflate produces the tree, and bind resolves the
 * three children by id. If one is absent, bind throws NullPointerException with the resource name
 * of the first one it could not find.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ActivityColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton colorBackBtn;

  @NonNull
  public final TextView colorBtn;

  @NonNull
  public final RecyclerView colorTestShowRecview;

  /**
   * Reached only from bind after every lookup is non-null, which is what backs the NonNull
   * annotations on the public fields.
   */
  private ActivityColorBinding(@NonNull LinearLayout rootView, @NonNull ImageButton colorBackBtn,
      @NonNull TextView colorBtn, @NonNull RecyclerView colorTestShowRecview) {
    this.rootView = rootView;
    this.colorBackBtn = colorBackBtn;
    this.colorBtn = colorBtn;
    this.colorTestShowRecview = colorTestShowRecview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With the one-argument inflate the parent is null and attachToParent false, so the root is
    // created without container layout params and left unattached.
    View root = inflater.inflate(R.layout.activity_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityColorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.color_back_btn;
      ImageButton colorBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (colorBackBtn == null) {
        break missingId;
      }

      id = R.id.color_btn;
      TextView colorBtn = ViewBindings.findChildViewById(rootView, id);
      if (colorBtn == null) {
        break missingId;
      }

      id = R.id.color_test_show_recview;
      // If color_btn is absent this line never runs; the break leaves id at R.id.color_btn for the
      // message.
      RecyclerView colorTestShowRecview = ViewBindings.findChildViewById(rootView, id);
      if (colorTestShowRecview == null) {
        break missingId;
      }

      return new ActivityColorBinding((LinearLayout) rootView, colorBackBtn, colorBtn,
          colorTestShowRecview);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
