/*
 * Binds fragment_image_feed_back_step3 to a holder with a LinearLayout root, two ImageViews and
 * three TextViews. Both inflate overloads funnel into bind. bind verifies the children in the
 * order bgH, close, submit, submitTips, title and builds the holder only when all five are
 * present. The result exposes the root through getRoot, as ViewBinding requires, and the children
 * through final fields.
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

public final class FragmentImageFeedBackStep3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bgH;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView submit;

  @NonNull
  public final TextView submitTips;

  @NonNull
  public final TextView title;

  private FragmentImageFeedBackStep3Binding(@NonNull LinearLayout rootView, @NonNull ImageView bgH,
      @NonNull ImageView close, @NonNull TextView submit, @NonNull TextView submitTips,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bgH = bgH;
    this.close = close;
    this.submit = submit;
    this.submitTips = submitTips;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageFeedBackStep3Binding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach, so the returned root has no parent
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageFeedBackStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_image_feed_back_step3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageFeedBackStep3Binding bind(@NonNull View rootView) {
    // Looks up each required child in order; a missing one breaks out to the error below.
    int id;
    // For example, a layout that has bgH, close and submit but no submitTips stops at the
    // submitTips check. id is left holding that value, and title is never looked up.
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

      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.submitTips;
      TextView submitTips = ViewBindings.findChildViewById(rootView, id);
      if (submitTips == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentImageFeedBackStep3Binding((LinearLayout) rootView, bgH, close, submit,
          submitTips, title);
    }
    // The message ends with the resolved resource name, so the failure identifies the missing
    // child by name instead of by its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
