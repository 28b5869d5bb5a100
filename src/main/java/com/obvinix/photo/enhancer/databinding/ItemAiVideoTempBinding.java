/*
 * Gives typed access to the views of the item_ai_video_temp layout. Both inflate methods funnel
 * into bind, which looks up each required child by id in a fixed order and builds the holder only
 * when all of them are found. Otherwise it throws, naming the first view it could not find. Once
 * built, the holder only hands out these fixed references.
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
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX;

public final class ItemAiVideoTempBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView ads;
    @NonNull
    public final ImageFilterView ivImageview;
    /**
     * This view is not looked up: bind stores the root itself here, so this field and getRoot
     * return the same FrameLayout.
     */
    @NonNull
    public final FrameLayout llShell;
    @NonNull
    public final TextView markTv;
    @NonNull
    public final ShimmerFrameLayoutX sfl;
    @NonNull
    public final ImageView videoIcon;

    private ItemAiVideoTempBinding(@NonNull FrameLayout rootView, @NonNull TextView ads,
            @NonNull ImageFilterView ivImageview, @NonNull FrameLayout llShell, @NonNull TextView markTv,
            @NonNull ShimmerFrameLayoutX sfl, @NonNull ImageView videoIcon) {
        this.rootView = rootView;
        this.ads = ads;
        this.ivImageview = ivImageview;
        this.llShell = llShell;
        this.markTv = markTv;
        this.sfl = sfl;
        this.videoIcon = videoIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAiVideoTempBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAiVideoTempBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches here; the parent only supplies layout params, and attaching
        // happens below only when asked. With attachToParent true, parent must be non-null or
        // addView throws.
        View root = inflater.inflate(R.layout.item_ai_video_temp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAiVideoTempBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup stores its id first, so a break leaves id holding the first missing view.
        // If ads and iv_imageview resolve but markTv does not, the message names markTv, and sfl
        // and video_icon are never searched.
        missingId: {
            id = R.id.ads;
            TextView ads = ViewBindings.findChildViewById(rootView, id);
            if (ads == null) {
                break missingId;
            }

            id = R.id.iv_imageview;
            ImageFilterView ivImageview = ViewBindings.findChildViewById(rootView, id);
            if (ivImageview == null) {
                break missingId;
            }

            // A root that is not a FrameLayout fails here with a ClassCastException rather than
            // the missing-view exception.
            FrameLayout llShell = (FrameLayout) rootView;

            id = R.id.markTv;
            TextView markTv = ViewBindings.findChildViewById(rootView, id);
            if (markTv == null) {
                break missingId;
            }

            id = R.id.sfl;
            ShimmerFrameLayoutX sfl = ViewBindings.findChildViewById(rootView, id);
            if (sfl == null) {
                break missingId;
            }

            id = R.id.video_icon;
            ImageView videoIcon = ViewBindings.findChildViewById(rootView, id);
            if (videoIcon == null) {
                break missingId;
            }

            return new ItemAiVideoTempBinding((FrameLayout) rootView, ads, ivImageview, llShell, markTv, sfl,
                    videoIcon);
        }
        // Converts the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
