/*
 * Gives typed access to the view_load_ai_video_temp_error layout, a FrameLayout root with a
 * tv_reload TextView. The inflate overloads inflate the layout and delegate to bind, which also
 * serves roots built elsewhere. bind throws if tv_reload is missing.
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

public final class ViewLoadAiVideoTempErrorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvReload;

  private ViewLoadAiVideoTempErrorBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvReload) {
    this.rootView = rootView;
    this.tvReload = tvReload;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadAiVideoTempErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadAiVideoTempErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout params. Attaching by hand
    // below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_load_ai_video_temp_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadAiVideoTempErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_reload;
      TextView tvReload = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvReload == null) {
        break missingId;
      }

      // The FrameLayout cast happens only once the lookup has succeeded.
      return new ViewLoadAiVideoTempErrorBinding((FrameLayout) rootView, tvReload);
    }
    // The break above is the only way here, so id is always R.id.tv_reload.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
