/*
 * Gives typed access to the activity_web layout: a LinearLayout root with a title TextView, a back
 * ImageButton and a WebView. The inflate overloads and bind all return this holder, and bind
 * throws naming the first child that is missing.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView webActivityTitle;

  @NonNull
  public final ImageButton webBackBtn;

  @NonNull
  public final WebView webView;

  private ActivityWebBinding(@NonNull LinearLayout rootView, @NonNull TextView webActivityTitle,
      @NonNull ImageButton webBackBtn, @NonNull WebView webView) {
    this.rootView = rootView;
    this.webActivityTitle = webActivityTitle;
    this.webBackBtn = webBackBtn;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root; when attachToParent
    // is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order and id is set before each one, so a missing web_back_btn is
      // reported even when web_view is also absent.
      id = R.id.web_activity_title;
      TextView webActivityTitle = ViewBindings.findChildViewById(rootView, id);
      if (webActivityTitle == null) {
        break missingId;
      }

      id = R.id.web_back_btn;
      ImageButton webBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (webBackBtn == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires the root given to bind to be a LinearLayout.
      return new ActivityWebBinding((LinearLayout) rootView, webActivityTitle, webBackBtn, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
