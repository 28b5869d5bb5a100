/*
 * Binds the object-removal preview layout to typed fields. These are an AppCompatImageView, a
 * FilterViewManager, a ConstraintLayout flFvm, a FragmentContainerView, an included title and a
 * FrameLayout for a banner. inflate passes the root to bind, which checks each id in turn and
 * throws on the first one absent. The included title is found as a plain View and then wrapped by
 * ViewRemoveTitleBinding.bind, so incTitle exposes that nested holder rather than a view.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.objrem.view.x.FilterViewManager;

public final class FragmentObjRemPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView comper;

  @NonNull
  public final FilterViewManager filterViewManager;

  @NonNull
  public final ConstraintLayout flFvm;

  @NonNull
  public final FragmentContainerView goBtnContainer;

  /**
   * Holds a binding, not a view. The title's own views are reached through its fields.
   */
  @NonNull
  public final ViewRemoveTitleBinding incTitle;

  @NonNull
  public final FrameLayout removeUploadBannerAds;

  private FragmentObjRemPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView comper, @NonNull FilterViewManager filterViewManager,
      @NonNull ConstraintLayout flFvm, @NonNull FragmentContainerView goBtnContainer,
      @NonNull ViewRemoveTitleBinding incTitle,
      @NonNull FrameLayout removeUploadBannerAds) {
    this.rootView = rootView;
    this.comper = comper;
    this.filterViewManager = filterViewManager;
    this.flFvm = flFvm;
    this.goBtnContainer = goBtnContainer;
    this.incTitle = incTitle;
    this.removeUploadBannerAds = removeUploadBannerAds;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentObjRemPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentObjRemPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attaching happens next, and only when asked,
    // with parent required to be non-null then.
    View root = inflater.inflate(R.layout.fragment_obj_rem_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentObjRemPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.comper;
      AppCompatImageView comper = ViewBindings.findChildViewById(rootView, id);
      if (comper == null) {
        break missingId;
      }

      id = R.id.filterViewManager;
      // FilterViewManager is a custom view type. A view with this id of any other type makes the
      // assignment throw ClassCastException rather than report a missing id.
      FilterViewManager filterViewManager = ViewBindings.findChildViewById(rootView, id);
      if (filterViewManager == null) {
        break missingId;
      }

      id = R.id.fl_fvm;
      ConstraintLayout flFvm = ViewBindings.findChildViewById(rootView, id);
      if (flFvm == null) {
        break missingId;
      }

      id = R.id.goBtnContainer;
      FragmentContainerView goBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (goBtnContainer == null) {
        break missingId;
      }

      id = R.id.inc_title;
      // Looked up as a plain View because the type of the included layout's root is handled by
      // ViewRemoveTitleBinding.bind in the next step.
      View incTitle = ViewBindings.findChildViewById(rootView, id);
      if (incTitle == null) {
        break missingId;
      }
      // The nested bind runs before the banner frame is checked. It is applied to the included
      // tree even when remove_upload_banner_ads then turns out to be absent.
      ViewRemoveTitleBinding binding_incTitle = ViewRemoveTitleBinding.bind(incTitle);

      id = R.id.remove_upload_banner_ads;
      FrameLayout removeUploadBannerAds = ViewBindings.findChildViewById(rootView, id);
      if (removeUploadBannerAds == null) {
        break missingId;
      }

      return new FragmentObjRemPreviewBinding((ConstraintLayout) rootView, comper,
          filterViewManager, flFvm, goBtnContainer, binding_incTitle, removeUploadBannerAds);
    }
    // Example: if inc_title is present but remove_upload_banner_ads is not, id holds the banner
    // id, and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
