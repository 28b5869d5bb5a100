/*
 * Gives typed access to the FrameLayout root of the dialog_guide_object layout and four children:
 * an ImageView, an ObjectCompareView and two TextViews. The inflate overloads create the hierarchy
 * and always finish in bind. bind looks each child up once and either builds a full instance
 * through the private constructor or throws, naming the absent id.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.ObjectCompareView;

public final class DialogGuideObjectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ObjectCompareView guideCompareView;

  @NonNull
  public final TextView startUse;

  @NonNull
  public final TextView title;

  private DialogGuideObjectBinding(@NonNull FrameLayout rootView, @NonNull ImageView close,
      @NonNull ObjectCompareView guideCompareView, @NonNull TextView startUse,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.guideCompareView = guideCompareView;
    this.startUse = startUse;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGuideObjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuideObjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater, because an attaching inflate returns parent
    // rather than the new root; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_guide_object, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuideObjectBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.guide_compareView;
      // The generic result is cast to ObjectCompareView on assignment, so a view with this id but
      // of another type throws ClassCastException rather than reaching the missing-view error.
      ObjectCompareView guideCompareView = ViewBindings.findChildViewById(rootView, id);
      if (guideCompareView == null) {
        break missingId;
      }

      id = R.id.start_use;
      TextView startUse = ViewBindings.findChildViewById(rootView, id);
      if (startUse == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This line is reached only after all four lookups; the cast requires a FrameLayout root
      // element.
      return new DialogGuideObjectBinding((FrameLayout) rootView, close, guideCompareView, startUse,
          title);
    }
    // E.g. if only title is absent, id is R.id.title here and the message ends with its
    // package:id/title name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
