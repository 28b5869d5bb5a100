/*
 * Binds the activity_filter layout: a LinearLayout root holding an ad container, a
 * FilterViewManager, a filter selector container, an included object-removal filter layout and a
 * further LinearLayout. bind resolves these children in a fixed order and stops at the first one
 * that is absent. The two inflate overloads only create the tree and defer to bind. The included
 * layout is not stored as a bare view but wrapped in its own ViewObjRemFilterBinding, so its inner
 * views are reached through incObjRemFilter.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.objrem.view.x.FilterViewManager;

public final class ActivityFilterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final FilterViewManager filterViewManager;

    @NonNull
    public final FrameLayout flFilterSelectorContainer;

    /**
     * Wraps the root of the included layout found under inc_obj_rem_filter, rather than holding
     * that view directly.
     */
    @NonNull
    public final ViewObjRemFilterBinding incObjRemFilter;

    @NonNull
    public final LinearLayout llFilter;

    private ActivityFilterBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout adContainer, @NonNull FilterViewManager filterViewManager,
            @NonNull FrameLayout flFilterSelectorContainer,
            @NonNull ViewObjRemFilterBinding incObjRemFilter, @NonNull LinearLayout llFilter) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.filterViewManager = filterViewManager;
        this.flFilterSelectorContainer = flFilterSelectorContainer;
        this.incObjRemFilter = incObjRemFilter;
        this.llFilter = llFilter;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_filter, parent, false);
        // Attaching here requires a non-null parent; the inflater never attaches on its own
        // because false is passed to it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFilterBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.ad_container;
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.filter_view_manager;
            FilterViewManager filterViewManager = ViewBindings.findChildViewById(rootView, id);
            if (filterViewManager == null) {
                break missingId;
            }

            id = R.id.fl_filter_selector_container;
            FrameLayout flFilterSelectorContainer = ViewBindings.findChildViewById(rootView, id);
            if (flFilterSelectorContainer == null) {
                break missingId;
            }

            id = R.id.inc_obj_rem_filter;
            // Found as a plain View because the children of the include are bound by
            // ViewObjRemFilterBinding.bind on the next line, not in this method.
            View incObjRemFilter = ViewBindings.findChildViewById(rootView, id);
            if (incObjRemFilter == null) {
                break missingId;
            }
            // Runs only once the include root was found, so that binding's own lookups start from
            // a non-null view.
            ViewObjRemFilterBinding binding_incObjRemFilter = ViewObjRemFilterBinding.bind(incObjRemFilter);

            id = R.id.ll_filter;
            LinearLayout llFilter = ViewBindings.findChildViewById(rootView, id);
            if (llFilter == null) {
                break missingId;
            }

            // The root is cast only here, after every child was found, so a missing child is
            // reported ahead of a root of the wrong type.
            return new ActivityFilterBinding((LinearLayout) rootView, adContainer, filterViewManager,
                    flFilterSelectorContainer, binding_incObjRemFilter, llFilter);
        }
        // id keeps the last ID assigned before the break; for example, if only ll_filter is
        // absent, the message names ll_filter.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
