/*
 * Gives typed access to the dialog_wait_for_current_result layout: its FrameLayout root and the
 * TextViews tipsContentText and yes. inflate creates the tree, and bind checks both ids before
 * building the binding, so a returned object always holds three non-null views.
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

import com.obvinix.photo.enhancer.R;

public final class DialogWaitForCurrentResultBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * This is the first id looked up; if it is absent, yes is never searched and the error names
     * tips_content_text.
     */
    @NonNull
    public final TextView tipsContentText;

    @NonNull
    public final TextView yes;

    private DialogWaitForCurrentResultBinding(@NonNull FrameLayout rootView,
            @NonNull TextView tipsContentText, @NonNull TextView yes) {
        this.rootView = rootView;
        this.tipsContentText = tipsContentText;
        this.yes = yes;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogWaitForCurrentResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogWaitForCurrentResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and added afterwards, so both cases end in the same bind
        // call; attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_wait_for_current_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogWaitForCurrentResultBinding bind(@NonNull View rootView) {
        // Any missing child breaks out to the shared error below, with its id in "id".
        int id;
        missingId: {
            id = R.id.tips_content_text;
            TextView tipsContentText = ViewBindings.findChildViewById(rootView, id);
            if (tipsContentText == null) {
                break missingId;
            }

            id = R.id.yes;
            TextView yes = ViewBindings.findChildViewById(rootView, id);
            if (yes == null) {
                break missingId;
            }

            return new DialogWaitForCurrentResultBinding((FrameLayout) rootView, tipsContentText,
                    yes);
        }
        // This line is reached only through a break, so id here is always the id of the first
        // missing view, never one that was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
