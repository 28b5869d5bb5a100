/*
 * Binds the item_dialog_sub_succeed layout, a ConstraintLayout root with an AppCompatImageView and
 * a TextView inside it. The inflate overloads build the view tree and pass it to bind. bind finds
 * both children by id and fails fast, naming the first one that is absent.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ItemDialogSubSucceedBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView photo;
    @NonNull
    public final TextView tv;

    private ItemDialogSubSucceedBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView photo, @NonNull TextView tv) {
        this.rootView = rootView;
        this.photo = photo;
        this.tv = tv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDialogSubSucceedBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDialogSubSucceedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches the root; addView runs only when attachToParent is true, and
        // then it needs a non-null parent.
        View root = inflater.inflate(R.layout.item_dialog_sub_succeed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDialogSubSucceedBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block by break means a required child was not found; falling through to the
        // return means both were found.
        missingId: {
            id = R.id.photo;
            AppCompatImageView photo = ViewBindings.findChildViewById(rootView, id);
            if (photo == null) {
                break missingId;
            }

            id = R.id.tv;
            TextView tv = ViewBindings.findChildViewById(rootView, id);
            if (tv == null) {
                break missingId;
            }

            // Casting the root assumes the layout's top element is a ConstraintLayout; any other
            // type throws a ClassCastException.
            return new ItemDialogSubSucceedBinding((ConstraintLayout) rootView, photo, tv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
