/*
 * Inflates or wraps the fragment_sd_cartoon layout and exposes its ad container, list and refresh
 * layout as typed fields. Both inflate overloads end in bind, which looks up the three views in
 * order and throws a NullPointerException naming the first missing ID.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentSdCartoonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout cartoonAdsFl;

    @NonNull
    public final RecyclerView rvList;

    @NonNull
    public final SmartRefreshLayout srlRefresh;

    /**
     * Private; only bind calls it, after all three lookups found their views.
     */
    private FragmentSdCartoonBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout cartoonAdsFl,
            @NonNull RecyclerView rvList, @NonNull SmartRefreshLayout srlRefresh) {
        this.rootView = rootView;
        this.cartoonAdsFl = cartoonAdsFl;
        this.rvList = rvList;
        this.srlRefresh = srlRefresh;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSdCartoonBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the caller adds getRoot() to a container and supplies layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSdCartoonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Parent only supplies layout params here; attaching, if requested, is done afterwards
        // with addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_sd_cartoon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSdCartoonBinding bind(@NonNull View rootView) {
        int id;
        // Any break skips the return and leaves id set to the lookup that failed, which the
        // message below reports.
        missingId: {
            id = R.id.cartoon_ads_fl;
            FrameLayout cartoonAdsFl = ViewBindings.findChildViewById(rootView, id);
            if (cartoonAdsFl == null) {
                break missingId;
            }

            id = R.id.rv_list;
            RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.srl_refresh;
            // The lookup is cast to SmartRefreshLayout, so a view with this ID of another type
            // would fail the cast instead of returning null.
            SmartRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
            if (srlRefresh == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return new FragmentSdCartoonBinding((LinearLayout) rootView, cartoonAdsFl, rvList, srlRefresh);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
