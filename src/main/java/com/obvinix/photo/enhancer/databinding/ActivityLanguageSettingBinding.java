/*
 * Gives typed access to the language settings layout: a LinearLayout root holding a FrameLayout
 * under btn_comfim, a LinearLayout under nativeAds_content, a RecyclerView and a title TextView.
 * inflate expands the layout and passes its root to bind, which checks the four IDs in that order
 * and throws on the first one that is absent.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ActivityLanguageSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnComfim;

  @NonNull
  public final LinearLayout nativeAdsContent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  private ActivityLanguageSettingBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout btnComfim, @NonNull LinearLayout nativeAdsContent,
      @NonNull RecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnComfim = btnComfim;
    this.nativeAdsContent = nativeAdsContent;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent here resolves the layout params for that container while still returning the
    // new root; attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_language_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageSettingBinding bind(@NonNull View rootView) {
    int id;
    // IDs are checked in the order btn_comfim, nativeAds_content, recyclerView, title, and id is
    // assigned before each search so a break reports the first missing one. For example, a layout
    // lacking only the RecyclerView reports recyclerView.
    missingId: {
      id = R.id.btn_comfim;
      FrameLayout btnComfim = ViewBindings.findChildViewById(rootView, id);
      if (btnComfim == null) {
        break missingId;
      }

      id = R.id.nativeAds_content;
      LinearLayout nativeAdsContent = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdsContent == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other root type
      // raises ClassCastException here.
      return new ActivityLanguageSettingBinding((LinearLayout) rootView, btnComfim,
          nativeAdsContent, recyclerView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
