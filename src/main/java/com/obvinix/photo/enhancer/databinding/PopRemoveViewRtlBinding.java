/*
 * Binds the pop_remove_view_rtl layout, a FrameLayout root with one BubbleLayout child found by
 * id. It is built the same way as the binding for pop_remove_view. inflate loads the layout
 * detached, attaches it to the parent on request, and calls bind. bind throws a
 * NullPointerException naming the id when the bubble is absent.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.xujiaji.happybubble.BubbleLayout;

public final class PopRemoveViewRtlBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BubbleLayout bubbleLayout;

  private PopRemoveViewRtlBinding(@NonNull FrameLayout rootView,
      @NonNull BubbleLayout bubbleLayout) {
    this.rootView = rootView;
    this.bubbleLayout = bubbleLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopRemoveViewRtlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopRemoveViewRtlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind always receives the layout root. A true attachToParent
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.pop_remove_view_rtl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopRemoveViewRtlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This layout uses the same R.id.bubbleLayout id that PopRemoveViewBinding looks up, so both
      // bindings expose the bubble under the same field name and type.
      id = R.id.bubbleLayout;
      BubbleLayout bubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLayout == null) {
        break missingId;
      }

      return new PopRemoveViewRtlBinding((FrameLayout) rootView, bubbleLayout);
    }
    // Reached only when the lookup above returned null. The numeric id is turned into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
