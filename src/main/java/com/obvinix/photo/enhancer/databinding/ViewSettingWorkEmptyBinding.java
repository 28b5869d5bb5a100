/*
 * Binds the view_setting_work_empty layout: a LinearLayout root holding a required TextView,
 * tvWorkEmpty. inflate creates the tree and delegates to bind. bind casts the root first, then
 * looks up tvWorkEmpty under it, and throws a NullPointerException with the ID name if that view
 * is absent.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ViewSettingWorkEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind passes the one root view for both.
   */
  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView tvWorkEmpty;

  private ViewSettingWorkEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emptyLayout, @NonNull TextView tvWorkEmpty) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.tvWorkEmpty = tvWorkEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingWorkEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingWorkEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets this layout's root. attachToParent with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.view_setting_work_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingWorkEmptyBinding bind(@NonNull View rootView) {
    // The root view itself is the empty layout.
    LinearLayout emptyLayout = (LinearLayout) rootView;

    // The cast above happens before this block, so a root that is not a LinearLayout throws
    // ClassCastException before tvWorkEmpty is looked up.
    int id;
    missingId: {
      id = R.id.tvWorkEmpty;
      TextView tvWorkEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkEmpty == null) {
        break missingId;
      }

      return new ViewSettingWorkEmptyBinding((LinearLayout) rootView, emptyLayout, tvWorkEmpty);
    }
    // Reached only when tvWorkEmpty is missing, since it is the one ID checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
