/*
 * Binds the item_mine_function layout, a LinearLayoutCompat root holding an AppCompatImageView and
 * a TextView. Both inflate overloads pass the new tree to bind, which finds the two children by id
 * in order. It builds the holder, or throws naming whichever child it could not find first.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ItemMineFunctionBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final AppCompatImageView ivIcon;
    @NonNull
    public final TextView ivName;

    private ItemMineFunctionBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull AppCompatImageView ivIcon, @NonNull TextView ivName) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.ivName = ivName;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMineFunctionBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so nothing is attached and no container layout params apply.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMineFunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root is not attached here; addView below attaches it only when asked, and then
        // parent must not be null.
        View root = inflater.inflate(R.layout.item_mine_function, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMineFunctionBinding bind(@NonNull View rootView) {
        int id;
        // An absent iv_icon breaks out at once with id set to it, so iv_name is not searched in
        // that case.
        missingId: {
            id = R.id.iv_icon;
            AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.iv_name;
            TextView ivName = ViewBindings.findChildViewById(rootView, id);
            if (ivName == null) {
                break missingId;
            }

            return new ItemMineFunctionBinding((LinearLayoutCompat) rootView, ivIcon, ivName);
        }
        // Looks up the resource name of the failing id to put in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
