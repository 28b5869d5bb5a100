/*
 * Binds the activity_guide layout, a FrameLayout root holding a back button, a next image and a
 * ViewPager2, into typed final fields. Either inflate overload builds the tree and passes it to
 * bind. bind finds the three children in order and builds the binding only when all of them exist;
 * otherwise it throws, naming the first absent ID.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obvinix.photo.enhancer.R;

public final class ActivityGuideBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton guideBackBtn;

    @NonNull
    public final ImageView guideNextBtn;

    @NonNull
    public final ViewPager2 guidePager;

    private ActivityGuideBinding(@NonNull FrameLayout rootView, @NonNull ImageButton guideBackBtn,
            @NonNull ImageView guideNextBtn, @NonNull ViewPager2 guidePager) {
        this.rootView = rootView;
        this.guideBackBtn = guideBackBtn;
        this.guideNextBtn = guideNextBtn;
        this.guidePager = guidePager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root detached and without layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent only supplies layout params here; attaching, if requested, needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGuideBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.guide_back_btn;
            ImageButton guideBackBtn = ViewBindings.findChildViewById(rootView, id);
            if (guideBackBtn == null) {
                break missingId;
            }

            id = R.id.guide_next_btn;
            ImageView guideNextBtn = ViewBindings.findChildViewById(rootView, id);
            if (guideNextBtn == null) {
                break missingId;
            }

            id = R.id.guide_pager;
            ViewPager2 guidePager = ViewBindings.findChildViewById(rootView, id);
            if (guidePager == null) {
                break missingId;
            }

            // The FrameLayout cast comes last, so a missing child is reported before a wrong root
            // type would be.
            return new ActivityGuideBinding((FrameLayout) rootView, guideBackBtn, guideNextBtn,
                    guidePager);
        }
        // For example, with guide_pager absent, id holds R.id.guide_pager and the exception
        // message carries its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
