/*
 * Wraps the dialog_time_not_enough_with_ok layout: a FrameLayout root plus five children, one
 * ImageView, one RelativeLayout and three TextViews, kept as public final fields. inflate builds
 * the tree and passes it to bind. bind finds each child by id in a fixed order, stops at the first
 * one absent, and builds the object only when all five are found. Callers that already hold the
 * inflated view can call bind directly.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class DialogTimeNotEnoughWithOkBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView cancel;

    @NonNull
    public final TextView resetTime;

    @NonNull
    public final RelativeLayout tipsBuySubscribeBtn;

    @NonNull
    public final TextView tipsCotentText;

    @NonNull
    public final TextView tipsRemoveRestrictions;

    /**
     * Reached only from bind, after every argument has passed its null check, so all five fields
     * stay non-null for the object's lifetime.
     */
    private DialogTimeNotEnoughWithOkBinding(@NonNull FrameLayout rootView, @NonNull ImageView cancel,
            @NonNull TextView resetTime, @NonNull RelativeLayout tipsBuySubscribeBtn,
            @NonNull TextView tipsCotentText, @NonNull TextView tipsRemoveRestrictions) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.resetTime = resetTime;
        this.tipsBuySubscribeBtn = tipsBuySubscribeBtn;
        this.tipsCotentText = tipsCotentText;
        this.tipsRemoveRestrictions = tipsRemoveRestrictions;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTimeNotEnoughWithOkBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated detached and nothing is attached; the caller must
        // place getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTimeNotEnoughWithOkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view; attaching is left to addView below, so
        // attachToParent true with a null parent throws NullPointerException there.
        View root = inflater.inflate(R.layout.dialog_time_not_enough_with_ok, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTimeNotEnoughWithOkBinding bind(@NonNull View rootView) {
        // Any missing child breaks out to the shared error below, with its id in "id".
        int id;
        missingId: {
            // Lookups run in declaration order, so when several views are missing the error names
            // the earliest. For example, with cancel present but resetTime absent, id holds
            // R.id.resetTime and the later three are never searched.
            id = R.id.cancel;
            ImageView cancel = ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.resetTime;
            TextView resetTime = ViewBindings.findChildViewById(rootView, id);
            if (resetTime == null) {
                break missingId;
            }

            id = R.id.tips_buy_subscribe_btn;
            RelativeLayout tipsBuySubscribeBtn = ViewBindings.findChildViewById(rootView, id);
            if (tipsBuySubscribeBtn == null) {
                break missingId;
            }

            id = R.id.tips_cotent_text;
            TextView tipsCotentText = ViewBindings.findChildViewById(rootView, id);
            if (tipsCotentText == null) {
                break missingId;
            }

            id = R.id.tips_remove_restrictions;
            TextView tipsRemoveRestrictions = ViewBindings.findChildViewById(rootView, id);
            if (tipsRemoveRestrictions == null) {
                break missingId;
            }

            // The cast assumes the layout root is a FrameLayout; any other root type throws
            // ClassCastException here.
            return new DialogTimeNotEnoughWithOkBinding((FrameLayout) rootView, cancel, resetTime,
                    tipsBuySubscribeBtn, tipsCotentText, tipsRemoveRestrictions);
        }
        // getResourceName turns the int id into its "package:type/entry" name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
