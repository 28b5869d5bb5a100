/*
 * Gives typed access to the FrameLayout root of the dialog_network_error layout and its two
 * TextViews. Both inflate overloads end in bind. bind looks up the two children in order and
 * either returns a complete instance or throws a NullPointerException naming the first absent id.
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

public final class DialogNetworkErrorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tipsContentText;

  @NonNull
  public final TextView yes;

  private DialogNetworkErrorBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tipsContentText, @NonNull TextView yes) {
    this.rootView = rootView;
    this.tipsContentText = tipsContentText;
    this.yes = yes;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNetworkErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNetworkErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, since that would return parent; with attachToParent true the
    // root is added here, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_network_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNetworkErrorBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.tips_content_text;
      TextView tipsContentText = ViewBindings.findChildViewById(rootView, id);
      if (tipsContentText == null) {
        break missingId;
      }

      id = R.id.yes;
      TextView yes = ViewBindings.findChildViewById(rootView, id);
      if (yes == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout; another root type throws
      // ClassCastException.
      return new DialogNetworkErrorBinding((FrameLayout) rootView, tipsContentText, yes);
    }
    // If tips_content_text is absent, id is that id here and yes is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
