/*
 * Gives typed access to the views of the R.layout.fragment_obj_rem_auto layout under a
 * ConstraintLayout root. These are an image view, two NoPaddingTextViews, a LinearLayout, a
 * RecyclerView, two Group views, and an included layout held as its own IncAutoMaskLoadingBinding.
 * inflate builds the tree and calls bind. bind looks up each id in order, wraps the included view
 * in its nested binding along the way, and builds this binding only if every lookup succeeds.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.NoPaddingTextView;

public final class FragmentObjRemAutoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView allSelectImage;

  @NonNull
  public final NoPaddingTextView allSelectText;

  /**
   * Holds a binding object built from the view under R.id.incLoading, not the View itself, so
   * callers reach the included layout's children through it.
   */
  @NonNull
  public final IncAutoMaskLoadingBinding incLoading;

  /**
   * A ConstraintLayout Group, which applies settings such as visibility to the views it references
   * by id.
   */
  @NonNull
  public final Group loadingUi;

  @NonNull
  public final LinearLayout maskInfo;

  @NonNull
  public final RecyclerView maskList;

  @NonNull
  public final NoPaddingTextView maskNumber;

  @NonNull
  public final Group maskUi;

  private FragmentObjRemAutoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView allSelectImage, @NonNull NoPaddingTextView allSelectText,
      @NonNull IncAutoMaskLoadingBinding incLoading, @NonNull Group loadingUi,
      @NonNull LinearLayout maskInfo, @NonNull RecyclerView maskList,
      @NonNull NoPaddingTextView maskNumber, @NonNull Group maskUi) {
    this.rootView = rootView;
    this.allSelectImage = allSelectImage;
    this.allSelectText = allSelectText;
    this.incLoading = incLoading;
    this.loadingUi = loadingUi;
    this.maskInfo = maskInfo;
    this.maskList = maskList;
    this.maskNumber = maskNumber;
    this.maskUi = maskUi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentObjRemAutoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentObjRemAutoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_obj_rem_auto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentObjRemAutoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.allSelectImage;
      AppCompatImageView allSelectImage = ViewBindings.findChildViewById(rootView, id);
      if (allSelectImage == null) {
        break missingId;
      }

      id = R.id.allSelectText;
      NoPaddingTextView allSelectText = ViewBindings.findChildViewById(rootView, id);
      if (allSelectText == null) {
        break missingId;
      }

      id = R.id.incLoading;
      // Looked up as a plain View because the typed access comes from the nested binding built
      // next.
      View incLoading = ViewBindings.findChildViewById(rootView, id);
      if (incLoading == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, and nothing here catches what it
      // throws. If it fails, the error comes from that bind, not from the missing-view message
      // below.
      IncAutoMaskLoadingBinding binding_incLoading = IncAutoMaskLoadingBinding.bind(incLoading);

      id = R.id.loadingUi;
      Group loadingUi = ViewBindings.findChildViewById(rootView, id);
      if (loadingUi == null) {
        break missingId;
      }

      id = R.id.maskInfo;
      LinearLayout maskInfo = ViewBindings.findChildViewById(rootView, id);
      if (maskInfo == null) {
        break missingId;
      }

      id = R.id.maskList;
      RecyclerView maskList = ViewBindings.findChildViewById(rootView, id);
      if (maskList == null) {
        break missingId;
      }

      id = R.id.maskNumber;
      NoPaddingTextView maskNumber = ViewBindings.findChildViewById(rootView, id);
      if (maskNumber == null) {
        break missingId;
      }

      id = R.id.maskUi;
      Group maskUi = ViewBindings.findChildViewById(rootView, id);
      if (maskUi == null) {
        break missingId;
      }

      // Reached only when every lookup and the nested bind succeeded. The root is cast to
      // ConstraintLayout only at this point.
      return new FragmentObjRemAutoBinding((ConstraintLayout) rootView, allSelectImage,
          allSelectText, binding_incLoading, loadingUi, maskInfo, maskList, maskNumber, maskUi);
    }
    // This is reached only via break, and the message names the missing view, for example
    // "com.obvinix.photo.enhancer:id/maskUi".
    String missingId = rootView.getResources().getResourceName(id);
    // Reporting the first absent id, rather than returning null, keeps every field of a returned
    // binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
