/*
 * Exposes the views of the item_image_feedback layout, a FrameLayout root with a TextView and an
 * AppCompatToggleButton inside. Inflation ends in bind, which treats the root itself as llShell
 * and finds the other two views by id. It then builds the holder, or throws naming the first child
 * it could not find.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ItemImageFeedbackBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * This is the same object as the root returned by getRoot, since bind stores the cast root
     * here.
     */
    @NonNull
    public final FrameLayout llShell;
    @NonNull
    public final TextView text;
    @NonNull
    public final AppCompatToggleButton toggle;

    private ItemImageFeedbackBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout llShell,
            @NonNull TextView text, @NonNull AppCompatToggleButton toggle) {
        this.rootView = rootView;
        this.llShell = llShell;
        this.text = text;
        this.toggle = toggle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemImageFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemImageFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater does not attach; addView below does so only on request, and then it needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_image_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemImageFeedbackBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast happens before any lookup, so a root that is not a FrameLayout throws a
            // ClassCastException without touching id. id only needs a value before the lookups
            // that can break.
            FrameLayout llShell = (FrameLayout) rootView;
            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // This is reached only when text was found; if toggle is absent, the message names
            // toggle.
            id = R.id.toggle;
            AppCompatToggleButton toggle = ViewBindings.findChildViewById(rootView, id);
            if (toggle == null) {
                break missingId;
            }

            return new ItemImageFeedbackBinding((FrameLayout) rootView, llShell, text, toggle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
