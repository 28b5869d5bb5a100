/*
 * Wraps the item_auto_detect_mask layout: a LinearLayout root holding an AppCompatImageView and a
 * TextView. Each inflate path ends in bind, which resolves the two children by id in order and
 * returns the holder, or throws on the first one that is absent.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ItemAutoDetectMaskBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView imgMaskThumb;
    @NonNull
    public final TextView maskName;

    private ItemAutoDetectMaskBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView imgMaskThumb, @NonNull TextView maskName) {
        this.rootView = rootView;
        this.imgMaskThumb = imgMaskThumb;
        this.maskName = maskName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAutoDetectMaskBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the caller must add the root to a
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAutoDetectMaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflater from attaching while still letting a non-null parent
        // shape the layout params; addView below does the attaching.
        View root = inflater.inflate(R.layout.item_auto_detect_mask, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAutoDetectMaskBinding bind(@NonNull View rootView) {
        int id;
        // If imgMaskThumb is absent, the block breaks with id still equal to R.id.imgMaskThumb,
        // and maskName is never looked up.
        missingId: {
            id = R.id.imgMaskThumb;
            AppCompatImageView imgMaskThumb = ViewBindings.findChildViewById(rootView, id);
            if (imgMaskThumb == null) {
                break missingId;
            }

            id = R.id.maskName;
            TextView maskName = ViewBindings.findChildViewById(rootView, id);
            if (maskName == null) {
                break missingId;
            }

            return new ItemAutoDetectMaskBinding((LinearLayout) rootView, imgMaskThumb, maskName);
        }
        // Resolves the id to its package-qualified resource name so the exception text is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
