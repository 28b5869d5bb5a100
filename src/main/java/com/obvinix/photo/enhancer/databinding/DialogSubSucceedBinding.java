/*
 * Holds typed references to the dialog_sub_succeed layout: its FrameLayout root plus a Banner, a
 * TextView and a SubSucceedViewPageTab. Either inflate overload builds the view tree and hands it
 * to bind. bind resolves every child by id and only then calls the private constructor. bind can
 * also be called on its own for a view already inflated from the same layout, and no field changes
 * after construction.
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
import com.obvinix.photo.enhancer.common.widget.SubSucceedViewPageTab;
import com.youth.banner.Banner;

public final class DialogSubSucceedBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the view it is given to FrameLayout, so a root of any other
     * type fails with ClassCastException before any field is set.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Banner banner;

    @NonNull
    public final TextView subBtn;

    @NonNull
    public final SubSucceedViewPageTab tab;

    private DialogSubSucceedBinding(@NonNull FrameLayout rootView, @NonNull Banner banner,
            @NonNull TextView subBtn, @NonNull SubSucceedViewPageTab tab) {
        this.rootView = rootView;
        this.banner = banner;
        this.subBtn = subBtn;
        this.tab = tab;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSubSucceedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSubSucceedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself; attaching is left to addView below, so
        // attachToParent true with a null parent throws NullPointerException there.
        View root = inflater.inflate(R.layout.dialog_sub_succeed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSubSucceedBinding bind(@NonNull View rootView) {
        // Any missing child breaks out to the shared error below, with its id in "id".
        int id;
        missingId: {
            id = R.id.banner;
            Banner banner = ViewBindings.findChildViewById(rootView, id);
            if (banner == null) {
                break missingId;
            }

            // If banner is found but sub_btn is not, id holds R.id.sub_btn at the break, so the
            // message names sub_btn and tab is never searched.
            id = R.id.sub_btn;
            TextView subBtn = ViewBindings.findChildViewById(rootView, id);
            if (subBtn == null) {
                break missingId;
            }

            id = R.id.tab;
            SubSucceedViewPageTab tab = ViewBindings.findChildViewById(rootView, id);
            if (tab == null) {
                break missingId;
            }

            return new DialogSubSucceedBinding((FrameLayout) rootView, banner, subBtn, tab);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
