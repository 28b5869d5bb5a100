/*
 * Holds the views of the item_dynamic_pre layout: a FrameLayout root containing a FrameLayout, a
 * RoundedImageView, an ImageView, a TextView and a TextureView. The inflate overloads create the
 * tree and hand it to bind, which looks up all five children by id in a set order. The holder is
 * built only when every lookup succeeds; otherwise an exception names the first view not found.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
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
import com.obvinix.photo.enhancer.common.widget.RoundedImageView;

public final class ItemDynamicPreBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout mediaContent;
    @NonNull
    public final RoundedImageView outLine;
    @NonNull
    public final ImageView previewImage;
    @NonNull
    public final TextView tempName;
    @NonNull
    public final TextureView texture;

    private ItemDynamicPreBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mediaContent,
            @NonNull RoundedImageView outLine, @NonNull ImageView previewImage, @NonNull TextView tempName,
            @NonNull TextureView texture) {
        this.rootView = rootView;
        this.mediaContent = mediaContent;
        this.outLine = outLine;
        this.previewImage = previewImage;
        this.tempName = tempName;
        this.texture = texture;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDynamicPreBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent, so the root's layout params are not taken from any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDynamicPreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is done by hand after inflation so that it can be skipped; a true
        // attachToParent with a null parent throws at addView.
        View root = inflater.inflate(R.layout.item_dynamic_pre, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDynamicPreBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order, each setting id first. For instance, a layout lacking only
        // texture passes the first four checks and then reports texture.
        missingId: {
            id = R.id.mediaContent;
            FrameLayout mediaContent = ViewBindings.findChildViewById(rootView, id);
            if (mediaContent == null) {
                break missingId;
            }

            id = R.id.outLine;
            RoundedImageView outLine = ViewBindings.findChildViewById(rootView, id);
            if (outLine == null) {
                break missingId;
            }

            id = R.id.previewImage;
            ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }

            id = R.id.tempName;
            TextView tempName = ViewBindings.findChildViewById(rootView, id);
            if (tempName == null) {
                break missingId;
            }

            id = R.id.texture;
            TextureView texture = ViewBindings.findChildViewById(rootView, id);
            if (texture == null) {
                break missingId;
            }

            // Reaching here means all five lookups returned non-null views, matching the non-null
            // annotations on the fields.
            return new ItemDynamicPreBinding((FrameLayout) rootView, mediaContent, outLine, previewImage, tempName,
                    texture);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The absent view is reported with a NullPointerException carrying its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
