/*
 * Binds the item_ai_video_temp_head layout, whose root is a ShimmerFrameLayoutX holding a
 * StyledPlayerView and a TextView. Inflation goes through bind, which finds both children by id
 * and builds the holder, or throws naming the first one it could not find.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX;

public final class ItemAiVideoTempHeadBinding implements ViewBinding {
    @NonNull
    private final ShimmerFrameLayoutX rootView;

    @NonNull
    public final StyledPlayerView playVideo;
    @NonNull
    public final TextView tvUseThis;

    private ItemAiVideoTempHeadBinding(@NonNull ShimmerFrameLayoutX rootView,
            @NonNull StyledPlayerView playVideo, @NonNull TextView tvUseThis) {
        this.rootView = rootView;
        this.playVideo = playVideo;
        this.tvUseThis = tvUseThis;
    }

    @Override
    @NonNull
    public ShimmerFrameLayoutX getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAiVideoTempHeadBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is created without a container's layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAiVideoTempHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach is left false so the view is added only by the explicit addView, and only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_ai_video_temp_head, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAiVideoTempHeadBinding bind(@NonNull View rootView) {
        int id;
        // The search covers the root's descendants, not the root itself. id is set before each
        // lookup, so the error below reports the lookup that broke out.
        missingId: {
            id = R.id.play_video;
            StyledPlayerView playVideo = ViewBindings.findChildViewById(rootView, id);
            if (playVideo == null) {
                break missingId;
            }

            id = R.id.tv_use_this;
            TextView tvUseThis = ViewBindings.findChildViewById(rootView, id);
            if (tvUseThis == null) {
                break missingId;
            }

            // The root is cast, not checked, so a different root type throws a ClassCastException.
            return new ItemAiVideoTempHeadBinding((ShimmerFrameLayoutX) rootView, playVideo, tvUseThis);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
