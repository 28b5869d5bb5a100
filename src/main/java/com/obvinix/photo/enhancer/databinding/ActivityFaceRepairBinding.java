/*
 * Exposes the activity_face_repair layout's back button, text-view button and RecyclerView as
 * final fields, with a LinearLayout as root. inflate creates the tree, optionally adds it to a
 * parent, and returns the result of bind. bind finds each child by id in field order. It either
 * returns a full binding or throws, naming the first id that could not be found.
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

public final class ActivityFaceRepairBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton faceRepairBackBtn;

  @NonNull
  public final TextView faceRepairBtn;

  @NonNull
  public final RecyclerView faceRepairTestShowRecview;

  private ActivityFaceRepairBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton faceRepairBackBtn, @NonNull TextView faceRepairBtn,
      @NonNull RecyclerView faceRepairTestShowRecview) {
    this.rootView = rootView;
    this.faceRepairBackBtn = faceRepairBackBtn;
    this.faceRepairBtn = faceRepairBtn;
    this.faceRepairTestShowRecview = faceRepairTestShowRecview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceRepairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceRepairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than parent,
    // which is what bind needs; attaching is done by addView below.
    View root = inflater.inflate(R.layout.activity_face_repair, parent, false);
    // A true flag with a null parent fails with NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaceRepairBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.face_repair_back_btn;
      ImageButton faceRepairBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (faceRepairBackBtn == null) {
        break missingId;
      }

      id = R.id.face_repair_btn;
      TextView faceRepairBtn = ViewBindings.findChildViewById(rootView, id);
      if (faceRepairBtn == null) {
        break missingId;
      }

      id = R.id.face_repair_test_show_recview;
      RecyclerView faceRepairTestShowRecview = ViewBindings.findChildViewById(rootView, id);
      if (faceRepairTestShowRecview == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout; any other class throws
      // ClassCastException here.
      return new ActivityFaceRepairBinding((LinearLayout) rootView, faceRepairBackBtn,
          faceRepairBtn, faceRepairTestShowRecview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
