/*
 * Gives typed access to the FrameLayout root of the dialog_kol layout and four children: an
 * ImageView, an AppCompatEditText, a LinearLayout and a TextView. inflate builds the hierarchy and
 * passes its root to bind. bind resolves each child once and returns an instance whose fields are
 * all non-null, or throws before any instance exists.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class DialogKolBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final AppCompatEditText edit;

  /**
   * layoutConfirm and tvConfirm are separate lookups, so the layout must give the LinearLayout and
   * the TextView their own ids; their nesting under the root is not checked.
   */
  @NonNull
  public final LinearLayout layoutConfirm;

  @NonNull
  public final TextView tvConfirm;

  private DialogKolBinding(@NonNull FrameLayout rootView, @NonNull ImageView close,
      @NonNull AppCompatEditText edit, @NonNull LinearLayout layoutConfirm,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.close = close;
    this.edit = edit;
    this.layoutConfirm = layoutConfirm;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogKolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogKolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here because an attaching inflate returns parent; the root is added
    // by hand so bind still receives the layout's own root.
    View root = inflater.inflate(R.layout.dialog_kol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogKolBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.edit;
      AppCompatEditText edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      // Example: if layout_confirm is absent, close and edit are found, the break leaves id at
      // R.id.layout_confirm, and tv_confirm is never searched.
      id = R.id.layout_confirm;
      LinearLayout layoutConfirm = ViewBindings.findChildViewById(rootView, id);
      if (layoutConfirm == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      return new DialogKolBinding((FrameLayout) rootView, close, edit, layoutConfirm, tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
