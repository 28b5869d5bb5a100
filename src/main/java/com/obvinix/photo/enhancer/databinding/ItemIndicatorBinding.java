/*
 * Binds the item_indicator layout, whose root is a single AppCompatImageView with no children to
 * look up. bind only checks for null and casts the root, so getRoot and ivIndicator return that
 * same view.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.obvinix.photo.enhancer.R;

public final class ItemIndicatorBinding implements ViewBinding {
    @NonNull
    private final AppCompatImageView rootView;

    @NonNull
    public final AppCompatImageView ivIndicator;

    private ItemIndicatorBinding(@NonNull AppCompatImageView rootView,
            @NonNull AppCompatImageView ivIndicator) {
        this.rootView = rootView;
        this.ivIndicator = ivIndicator;
    }

    @Override
    @NonNull
    public AppCompatImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is left to the explicit addView, which runs only when attachToParent is true.
        View root = inflater.inflate(R.layout.item_indicator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemIndicatorBinding bind(@NonNull View rootView) {
        // A null root would otherwise pass the casts below and produce a holder of nulls.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast fails with a ClassCastException if the root is any other view type.
        AppCompatImageView ivIndicator = (AppCompatImageView) rootView;

        return new ItemIndicatorBinding((AppCompatImageView) rootView, ivIndicator);
    }
}
