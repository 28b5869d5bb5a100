/*
 * Binds the dialog_rewards_1000_usd layout to a holder with two text views, copyShare and
 * tvShareText, under a FrameLayout root. Callers either inflate, which inflates without attaching,
 * optionally adds the root to a parent and then binds, or call bind on a root they already have.
 * bind throws a NullPointerException naming the first child it cannot find, checking copyShare
 * before tvShareText.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class DialogRewards1000UsdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView copyShare;

  @NonNull
  public final TextView tvShareText;

  private DialogRewards1000UsdBinding(@NonNull FrameLayout rootView, @NonNull TextView copyShare,
      @NonNull TextView tvShareText) {
    this.rootView = rootView;
    this.copyShare = copyShare;
    this.tvShareText = tvShareText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRewards1000UsdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRewards1000UsdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root, so bind receives the FrameLayout
    // and not the parent. The parent still supplies layout params, and the addView below does the
    // attaching, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_rewards_1000_usd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRewards1000UsdBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.copyShare;
      TextView copyShare = ViewBindings.findChildViewById(rootView, id);
      if (copyShare == null) {
        break missingId;
      }

      id = R.id.tvShareText;
      TextView tvShareText = ViewBindings.findChildViewById(rootView, id);
      if (tvShareText == null) {
        break missingId;
      }

      // This cast throws a ClassCastException if the given root is some other view type, even when
      // both children were found.
      return new DialogRewards1000UsdBinding((FrameLayout) rootView, copyShare, tvShareText);
    }
    // getResourceName converts the numeric ID into its full package:type/entry name, so the
    // message identifies the view by name instead of by an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
