/*
 * Binds the dialog_versior_not_support layout to its FrameLayout root and three children: the
 * TextViews cancel and update and the AppCompatImageView close. inflate builds the view tree and
 * hands it to bind. bind resolves the children in that order and constructs the binding only when
 * all three exist; otherwise it throws with the name of the first one missing.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class DialogVersiorNotSupportBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView cancel;

    /**
     * The view found under this id must be an AppCompatImageView or a subclass, or the assignment
     * from findChildViewById in bind throws ClassCastException.
     */
    @NonNull
    public final AppCompatImageView close;

    @NonNull
    public final TextView update;

    private DialogVersiorNotSupportBinding(@NonNull FrameLayout rootView, @NonNull TextView cancel,
            @NonNull AppCompatImageView close, @NonNull TextView update) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.close = close;
        this.update = update;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogVersiorNotSupportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogVersiorNotSupportBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_versior_not_support, parent, false);
        // With attachToParent true the root is appended as the last child of parent; with false
        // the caller must add getRoot() itself.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogVersiorNotSupportBinding bind(@NonNull View rootView) {
        // Any missing child breaks out to the shared error below, with its id in "id".
        int id;
        missingId: {
            id = R.id.cancel;
            TextView cancel = ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.close;
            AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.update;
            TextView update = ViewBindings.findChildViewById(rootView, id);
            if (update == null) {
                break missingId;
            }

            // All three lookups succeeded here; the cast still requires the root view itself to be
            // a FrameLayout.
            return new DialogVersiorNotSupportBinding((FrameLayout) rootView, cancel, close, update);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
