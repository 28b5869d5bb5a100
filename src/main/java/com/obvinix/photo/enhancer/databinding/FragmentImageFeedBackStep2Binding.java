/*
 * Binds fragment_image_feed_back_step2 to a holder whose LinearLayout root carries two ImageViews,
 * an AppCompatEditText and two TextViews. inflate creates the tree and calls bind. bind resolves
 * each id in turn and either builds the holder from all five views or throws, naming the first id
 * it could not find. The holder keeps no state beyond these references, and each call to bind
 * builds a new holder.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class FragmentImageFeedBackStep2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bgH;

  @NonNull
  public final ImageView close;

  /**
   * Held as AppCompatEditText, so the view found under the input id must be that class or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final AppCompatEditText input;

  @NonNull
  public final TextView next;

  @NonNull
  public final TextView title;

  private FragmentImageFeedBackStep2Binding(@NonNull LinearLayout rootView, @NonNull ImageView bgH,
      @NonNull ImageView close, @NonNull AppCompatEditText input, @NonNull TextView next,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bgH = bgH;
    this.close = close;
    this.input = input;
    this.next = next;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageFeedBackStep2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageFeedBackStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_image_feed_back_step2, parent, false);
    // With attachToParent true, the parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is given the inflated root, not the parent, whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static FragmentImageFeedBackStep2Binding bind(@NonNull View rootView) {
    // Looks up each required child in order; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.bgH;
      ImageView bgH = ViewBindings.findChildViewById(rootView, id);
      if (bgH == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.input;
      AppCompatEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.next;
      TextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root of another type passed to bind fails here with a ClassCastException, after all five
      // lookups have already run.
      return new FragmentImageFeedBackStep2Binding((LinearLayout) rootView, bgH, close, input, next,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
