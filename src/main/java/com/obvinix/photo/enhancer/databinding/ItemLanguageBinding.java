/*
 * Gives typed access to the item_language layout: a FrameLayout root with a CheckBox, two
 * LinearLayouts and a TextView beneath it. Each inflate path funnels into bind, which searches for
 * the four children by id one after another. It returns the holder only when all four are present;
 * the first absent one ends the search with an exception naming it.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class ItemLanguageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CheckBox checkbox;
    @NonNull
    public final LinearLayout checkboxLayout;
    @NonNull
    public final TextView content;
    @NonNull
    public final LinearLayout itemLayout;

    private ItemLanguageBinding(@NonNull FrameLayout rootView, @NonNull CheckBox checkbox,
            @NonNull LinearLayout checkboxLayout, @NonNull TextView content, @NonNull LinearLayout itemLayout) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.checkboxLayout = checkboxLayout;
        this.content = content;
        this.itemLayout = itemLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching; the caller places the root later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // False here stops the inflater from attaching. The optional addView below is the only
        // attach step, and it requires parent to be non-null.
        View root = inflater.inflate(R.layout.item_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLanguageBinding bind(@NonNull View rootView) {
        int id;
        // Each step records its id before looking, so after a break id points at the failing
        // lookup. A layout without item_layout passes three checks and reports item_layout.
        missingId: {
            id = R.id.checkbox;
            CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
            if (checkbox == null) {
                break missingId;
            }

            id = R.id.checkbox_layout;
            LinearLayout checkboxLayout = ViewBindings.findChildViewById(rootView, id);
            if (checkboxLayout == null) {
                break missingId;
            }

            id = R.id.content;
            TextView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.item_layout;
            LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
            if (itemLayout == null) {
                break missingId;
            }

            // Only here are all four lookups known to have succeeded; the root cast throws a
            // ClassCastException for a root that is not a FrameLayout.
            return new ItemLanguageBinding((FrameLayout) rootView, checkbox, checkboxLayout, content, itemLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
