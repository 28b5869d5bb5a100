/*
 * Wraps the activity_ai_photo layout in an object whose fields point at a FrameLayout, an
 * ImageButton and a FragmentContainerView. The two inflate overloads build the tree and delegate
 * to bind, which resolves the three children in order and only then calls the private constructor.
 * Any absent id aborts with a NullPointerException, so callers can use every field without null
 * checks.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ActivityAiPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout cartoonAdsFl;

  @NonNull
  public final ImageButton cartoonBackBtn;

  /**
   * Typed as FragmentContainerView, so the layout must declare that class under fl_view_container
   * or the cast in bind fails.
   */
  @NonNull
  public final FragmentContainerView flViewContainer;

  private ActivityAiPhotoBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout cartoonAdsFl,
      @NonNull ImageButton cartoonBackBtn, @NonNull FragmentContainerView flViewContainer) {
    this.rootView = rootView;
    this.cartoonAdsFl = cartoonAdsFl;
    this.cartoonBackBtn = cartoonBackBtn;
    this.flViewContainer = flViewContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is this layout's root, which bind
    // casts to LinearLayout. Attaching, if asked for, follows by hand.
    View root = inflater.inflate(R.layout.activity_ai_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiPhotoBinding bind(@NonNull View rootView) {
    // On the first missing child, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.cartoon_ads_fl;
      FrameLayout cartoonAdsFl = ViewBindings.findChildViewById(rootView, id);
      if (cartoonAdsFl == null) {
        break missingId;
      }

      id = R.id.cartoon_back_btn;
      ImageButton cartoonBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (cartoonBackBtn == null) {
        break missingId;
      }

      id = R.id.fl_view_container;
      FragmentContainerView flViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (flViewContainer == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null views.
      return new ActivityAiPhotoBinding((LinearLayout) rootView, cartoonAdsFl, cartoonBackBtn,
          flViewContainer);
    }
    // If cartoon_ads_fl is missing, the later two are never searched for, and the message names
    // only cartoon_ads_fl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
