/*
 * Holds typed references to the views of the activity_beauty layout: a back button, a text view
 * used as a button, a scroll view and a recycler view, all under a LinearLayout root. Both inflate
 * overloads create the view tree and pass it to bind. bind finds each required view by id and
 * either builds the holder or throws, naming the first id it could not find. The fields are final,
 * so callers read them directly and use getRoot as the view to show.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ActivityBeautyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton beautyBackBtn;

  @NonNull
  public final TextView beautyBtn;

  @NonNull
  public final ScrollView beautyScrollView;

  @NonNull
  public final RecyclerView beautyTestShowRecview;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityBeautyBinding(@NonNull LinearLayout rootView, @NonNull ImageButton beautyBackBtn,
      @NonNull TextView beautyBtn, @NonNull ScrollView beautyScrollView,
      @NonNull RecyclerView beautyTestShowRecview) {
    this.rootView = rootView;
    this.beautyBackBtn = beautyBackBtn;
    this.beautyBtn = beautyBtn;
    this.beautyScrollView = beautyScrollView;
    this.beautyTestShowRecview = beautyTestShowRecview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBeautyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBeautyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can still derive layout params
    // from it; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_beauty, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBeautyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.beauty_back_btn;
      ImageButton beautyBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (beautyBackBtn == null) {
        break missingId;
      }

      id = R.id.beauty_btn;
      TextView beautyBtn = ViewBindings.findChildViewById(rootView, id);
      if (beautyBtn == null) {
        break missingId;
      }

      id = R.id.beauty_scroll_view;
      ScrollView beautyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (beautyScrollView == null) {
        break missingId;
      }

      id = R.id.beauty_test_show_recview;
      RecyclerView beautyTestShowRecview = ViewBindings.findChildViewById(rootView, id);
      if (beautyTestShowRecview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top view is not a LinearLayout.
      return new ActivityBeautyBinding((LinearLayout) rootView, beautyBackBtn, beautyBtn,
          beautyScrollView, beautyTestShowRecview);
    }
    // Reached only by a break, so id holds the lookup that failed; if beauty_btn is absent, the
    // message ends in a name of the form package:id/beauty_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
