/*
 * Binds fragment_ai_photo_face_swap: a LinearLayout root containing a FrameLayout, a
 * RecyclerViewAtViewPager2 and a SmartRefreshLayout. inflate creates the view tree and passes it
 * to bind. bind resolves the three ids in the order cartoon_ads_fl, rv_list, srl_refresh, and
 * either builds the binding or throws naming the first one absent. bind may also be called
 * directly on a view inflated from the same layout.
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
import com.obvinix.photo.enhancer.aiVideo.ui.widget.RecyclerViewAtViewPager2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentAiPhotoFaceSwapBinding implements ViewBinding {
    /**
     * Kept as the LinearLayout type so getRoot returns it without a cast; bind performs the only
     * cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout cartoonAdsFl;

    @NonNull
    public final RecyclerViewAtViewPager2 rvList;

    @NonNull
    public final SmartRefreshLayout srlRefresh;

    private FragmentAiPhotoFaceSwapBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout cartoonAdsFl, @NonNull RecyclerViewAtViewPager2 rvList,
            @NonNull SmartRefreshLayout srlRefresh) {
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
    public static FragmentAiPhotoFaceSwapBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root is created detached, and the caller must place getRoot()
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAiPhotoFaceSwapBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_ai_photo_face_swap, parent, false);
        // The parent is dereferenced only in this branch, so a true flag with a null parent throws
        // NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAiPhotoFaceSwapBinding bind(@NonNull View rootView) {
        // Any missing child breaks out to the shared error below, with its id in "id".
        int id;
        missingId: {
            id = R.id.cartoon_ads_fl;
            FrameLayout cartoonAdsFl = ViewBindings.findChildViewById(rootView, id);
            if (cartoonAdsFl == null) {
                break missingId;
            }

            id = R.id.rv_list;
            // If cartoon_ads_fl is found and rv_list is absent, id is R.id.rv_list at the break,
            // so the message names rv_list and srl_refresh is skipped.
            RecyclerViewAtViewPager2 rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.srl_refresh;
            SmartRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
            if (srlRefresh == null) {
                break missingId;
            }

            return new FragmentAiPhotoFaceSwapBinding((LinearLayout) rootView, cartoonAdsFl, rvList,
                    srlRefresh);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
