/*
 * Wraps the fragment_save_aigc layout: a LinearLayout root, seven child views and one included
 * layout that is bound through its own IncSaveTitleBarBinding. inflate builds the tree from that
 * layout and hands it to bind. bind looks up each id in order and jumps to a NullPointerException
 * naming the first missing id; it constructs the instance only after all eight lookups succeed.
 * The included layout's views are reached through the incTitleBar binding rather than through
 * fields of this class.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.obvinix.photo.enhancer.R;
import com.dalnonia.imagecrop.touchview.TouchImageView;

public final class FragmentSaveAigcBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout adsLayout;

  @NonNull
  public final FrameLayout fragmentContent;

  @NonNull
  public final FrameLayout fragmentSeed;

  /**
   * Typed as the included layout's own binding rather than a View, so callers go through it to
   * reach the title bar's children.
   */
  @NonNull
  public final IncSaveTitleBarBinding incTitleBar;

  @NonNull
  public final MaterialCardView issue;

  @NonNull
  public final LinearLayout llComponents;

  @NonNull
  public final TouchImageView photoView;

  @NonNull
  public final FrameLayout saveAdsFl;

  /**
   * Private and called only from bind once every lookup has succeeded, so no field of a built
   * binding is null.
   */
  private FragmentSaveAigcBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adsLayout,
      @NonNull FrameLayout fragmentContent, @NonNull FrameLayout fragmentSeed,
      @NonNull IncSaveTitleBarBinding incTitleBar, @NonNull MaterialCardView issue,
      @NonNull LinearLayout llComponents, @NonNull TouchImageView photoView,
      @NonNull FrameLayout saveAdsFl) {
    this.rootView = rootView;
    this.adsLayout = adsLayout;
    this.fragmentContent = fragmentContent;
    this.fragmentSeed = fragmentSeed;
    this.incTitleBar = incTitleBar;
    this.issue = issue;
    this.llComponents = llComponents;
    this.photoView = photoView;
    this.saveAdsFl = saveAdsFl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSaveAigcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSaveAigcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the returned view the layout's own root; the parent
    // only supplies layout params until the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_save_aigc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSaveAigcBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // A break from any null check leaves id set to the view that failed and skips the constructor
    // call. As a result, only the first missing view in this order is reported.
    missingId: {
      id = R.id.ads_layout;
      LinearLayout adsLayout = ViewBindings.findChildViewById(rootView, id);
      if (adsLayout == null) {
        break missingId;
      }

      id = R.id.fragment_content;
      FrameLayout fragmentContent = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContent == null) {
        break missingId;
      }

      id = R.id.fragment_seed;
      FrameLayout fragmentSeed = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSeed == null) {
        break missingId;
      }

      // The include is looked up as a plain View because its children and concrete type are
      // handled by its own binding class.
      id = R.id.incTitleBar;
      View incTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (incTitleBar == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so it runs even when a later
      // lookup such as issue or photoView fails and the whole bind then throws.
      IncSaveTitleBarBinding binding_incTitleBar = IncSaveTitleBarBinding.bind(incTitleBar);

      id = R.id.issue;
      MaterialCardView issue = ViewBindings.findChildViewById(rootView, id);
      if (issue == null) {
        break missingId;
      }

      id = R.id.llComponents;
      LinearLayout llComponents = ViewBindings.findChildViewById(rootView, id);
      if (llComponents == null) {
        break missingId;
      }

      id = R.id.photoView;
      TouchImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.save_ads_fl;
      FrameLayout saveAdsFl = ViewBindings.findChildViewById(rootView, id);
      if (saveAdsFl == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; otherwise ClassCastException is
      // thrown here despite all lookups succeeding.
      return new FragmentSaveAigcBinding((LinearLayout) rootView, adsLayout, fragmentContent,
          fragmentSeed, binding_incTitleBar, issue, llComponents, photoView, saveAdsFl);
    }
    // Only reached through a break; the saved id is converted to its resource name so the message
    // identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
