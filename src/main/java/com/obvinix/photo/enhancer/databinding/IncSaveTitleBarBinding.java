/*
 * Holds typed references to the six children of a FrameLayout-rooted layout: an EnhanceSelect, an
 * ImageButton, two TextViews, an ImageView and a RelativeLayout. inflate builds the tree from
 * R.layout.inc_save_title_bar and forwards it to bind. bind resolves each child by id before it
 * calls the private constructor, so an instance exists only when all six were found.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.EnhanceSelect;

public final class IncSaveTitleBarBinding implements ViewBinding {
  /**
   * Kept private and read only through getRoot; it is typed FrameLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EnhanceSelect enhanceSelect;

  @NonNull
  public final ImageButton saveBackBtn;

  @NonNull
  public final TextView saveIcon;

  @NonNull
  public final TextView saveTopTitle;

  @NonNull
  public final ImageView start;

  @NonNull
  public final RelativeLayout title;

  private IncSaveTitleBarBinding(@NonNull FrameLayout rootView,
      @NonNull EnhanceSelect enhanceSelect, @NonNull ImageButton saveBackBtn,
      @NonNull TextView saveIcon, @NonNull TextView saveTopTitle, @NonNull ImageView start,
      @NonNull RelativeLayout title) {
    this.rootView = rootView;
    this.enhanceSelect = enhanceSelect;
    this.saveBackBtn = saveBackBtn;
    this.saveIcon = saveIcon;
    this.saveTopTitle = saveTopTitle;
    this.start = start;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncSaveTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view unattached, so the root gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncSaveTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent here only supplies layout params; the view is attached by addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.inc_save_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncSaveTitleBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in the order the fields are declared and the first null ends the block, so with
    // both save_icon and title missing the exception names save_icon.
    missingId: {
      id = R.id.enhance_Select;
      EnhanceSelect enhanceSelect = ViewBindings.findChildViewById(rootView, id);
      if (enhanceSelect == null) {
        break missingId;
      }

      id = R.id.save_back_btn;
      ImageButton saveBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBackBtn == null) {
        break missingId;
      }

      id = R.id.save_icon;
      TextView saveIcon = ViewBindings.findChildViewById(rootView, id);
      if (saveIcon == null) {
        break missingId;
      }

      id = R.id.save_top_title;
      TextView saveTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (saveTopTitle == null) {
        break missingId;
      }

      id = R.id.start;
      ImageView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.title;
      RelativeLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast without a check, so binding a view that is not a FrameLayout throws
      // ClassCastException even when every child was found.
      return new IncSaveTitleBarBinding((FrameLayout) rootView, enhanceSelect, saveBackBtn,
          saveIcon, saveTopTitle, start, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
