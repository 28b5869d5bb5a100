/*
 * Inflates or wraps the fragment_sub_banner_video layout and exposes an image view, a text view
 * and an ExoPlayer PlayerView as typed fields. The inflate overloads funnel into bind, which finds
 * each view in order and calls the private constructor only when all three exist. A missing view
 * ends binding with a NullPointerException carrying the resource name of the first missing ID.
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

import com.google.android.exoplayer2.ui.PlayerView;
import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.MainAutoImage;

public final class FragmentSubBannerVideoBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MainAutoImage bannerVideoCompareView;

    @NonNull
    public final TextView bannerVideoContentTv;

    /**
     * The ExoPlayer view; this class only holds the reference and does not attach a player to it.
     */
    @NonNull
    public final PlayerView videoView;

    /**
     * Private, and called only from bind after every lookup succeeded, so no field is ever null.
     */
    private FragmentSubBannerVideoBinding(@NonNull FrameLayout rootView,
            @NonNull MainAutoImage bannerVideoCompareView, @NonNull TextView bannerVideoContentTv,
            @NonNull PlayerView videoView) {
        this.rootView = rootView;
        this.bannerVideoCompareView = bannerVideoCompareView;
        this.bannerVideoContentTv = bannerVideoContentTv;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSubBannerVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent; the caller must add getRoot() to a container before it is
        // shown.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSubBannerVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach is always false here so the inflated root, not the parent, is what bind receives;
        // the optional addView afterwards needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_sub_banner_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSubBannerVideoBinding bind(@NonNull View rootView) {
        int id;
        // Every failed lookup breaks here with id naming the view that was absent, skipping the
        // construction below.
        missingId: {
            id = R.id.banner_video_compare_view;
            MainAutoImage bannerVideoCompareView = ViewBindings.findChildViewById(rootView, id);
            if (bannerVideoCompareView == null) {
                break missingId;
            }

            id = R.id.banner_video_content_tv;
            TextView bannerVideoContentTv = ViewBindings.findChildViewById(rootView, id);
            if (bannerVideoContentTv == null) {
                break missingId;
            }

            id = R.id.video_view;
            PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            // Runs only when all three views were found; rootView must be a FrameLayout or the
            // cast throws.
            return new FragmentSubBannerVideoBinding((FrameLayout) rootView, bannerVideoCompareView,
                    bannerVideoContentTv, videoView);
        }
        // For example, a layout lacking video_view leaves id at R.id.video_view, and the message
        // ends with its name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
