/*
 * Binds the fragment_ai_combined_fun layout: a FrameLayout root holding a RecyclerViewAtViewPager2
 * and a SmartRefreshLayout, kept as public final fields. Either inflate overload inflates the
 * layout and calls bind. bind looks up the list first and the refresh layout second and throws on
 * the first missing id. The binding is constructed only after both views resolve.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.aiVideo.ui.widget.RecyclerViewAtViewPager2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentAiCombinedFunBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerViewAtViewPager2 rvCombinedContent;

    @NonNull
    public final SmartRefreshLayout srlRefresh;

    private FragmentAiCombinedFunBinding(@NonNull FrameLayout rootView,
            @NonNull RecyclerViewAtViewPager2 rvCombinedContent,
            @NonNull SmartRefreshLayout srlRefresh) {
        this.rootView = rootView;
        this.rvCombinedContent = rvCombinedContent;
        this.srlRefresh = srlRefresh;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAiCombinedFunBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAiCombinedFunBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A non-null parent passed with attach false supplies layout params without adding the
        // view; the explicit addView below attaches it only when asked.
        View root = inflater.inflate(R.layout.fragment_ai_combined_fun, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAiCombinedFunBinding bind(@NonNull View rootView) {
        // Any missing child breaks out to the shared error below, with its id in "id".
        int id;
        missingId: {
            id = R.id.rvCombinedContent;
            // If this lookup fails, srl_refresh is never checked, so the error names
            // rvCombinedContent even when both views are missing.
            RecyclerViewAtViewPager2 rvCombinedContent = ViewBindings.findChildViewById(rootView, id);
            if (rvCombinedContent == null) {
                break missingId;
            }

            id = R.id.srl_refresh;
            SmartRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
            if (srlRefresh == null) {
                break missingId;
            }

            // Both lookups returned views, so the constructor receives no nulls; the cast needs
            // the root to be a FrameLayout.
            return new FragmentAiCombinedFunBinding((FrameLayout) rootView, rvCombinedContent,
                    srlRefresh);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
