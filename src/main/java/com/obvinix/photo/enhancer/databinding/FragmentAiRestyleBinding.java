/*
 * Binds the fragment_ai_restyle layout, whose ConstraintLayoutX root holds eight other views: a
 * FragmentContainerView, a Guideline, a LinearLayout, a TextView, an ImageView, a TabLayout, a
 * ViewPager2 and a FrameLayout. inflate creates the tree and hands it to bind. bind resolves the
 * children by id in a fixed order and builds the binding only when all eight are found; otherwise
 * it throws with the first missing id's name. The root is exposed twice, through getRoot and the
 * constraintLayout field, and both hold the same object.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.ConstraintLayoutX;

public final class FragmentAiRestyleBinding implements ViewBinding {
    /**
     * Returned by getRoot as the ConstraintLayoutX type, so callers get that class without
     * casting.
     */
    @NonNull
    private final ConstraintLayoutX rootView;

    /**
     * This is not a separate child: bind assigns the root itself here, so it is the same object as
     * getRoot() and needs no id lookup.
     */
    @NonNull
    public final ConstraintLayoutX constraintLayout;

    @NonNull
    public final FragmentContainerView frgStatus;

    /**
     * A Guideline only positions other views in a ConstraintLayout and draws nothing, but it must
     * still be present under its id or bind throws.
     */
    @NonNull
    public final Guideline helpLineTable;

    @NonNull
    public final LinearLayout llTitle;

    @NonNull
    public final TextView mainSubBtn;

    @NonNull
    public final ImageView redPoint;

    @NonNull
    public final TabLayout tabCategory;

    @NonNull
    public final ViewPager2 vpContent;

    @NonNull
    public final FrameLayout worksLibrary;

    private FragmentAiRestyleBinding(@NonNull ConstraintLayoutX rootView,
            @NonNull ConstraintLayoutX constraintLayout, @NonNull FragmentContainerView frgStatus,
            @NonNull Guideline helpLineTable, @NonNull LinearLayout llTitle,
            @NonNull TextView mainSubBtn, @NonNull ImageView redPoint,
            @NonNull TabLayout tabCategory, @NonNull ViewPager2 vpContent,
            @NonNull FrameLayout worksLibrary) {
        this.rootView = rootView;
        this.constraintLayout = constraintLayout;
        this.frgStatus = frgStatus;
        this.helpLineTable = helpLineTable;
        this.llTitle = llTitle;
        this.mainSubBtn = mainSubBtn;
        this.redPoint = redPoint;
        this.tabCategory = tabCategory;
        this.vpContent = vpContent;
        this.worksLibrary = worksLibrary;
    }

    @Override
    @NonNull
    public ConstraintLayoutX getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAiRestyleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAiRestyleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to addView below; with attachToParent true the parent must be
        // non-null, or that call throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_ai_restyle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAiRestyleBinding bind(@NonNull View rootView) {
        // Any missing child breaks out to the shared error below, with its id in "id".
        int id;
        missingId: {
            // This value is taken from the root before any lookup, so it can never trigger the
            // missing-view error; only the eight children below can. The cast throws
            // ClassCastException if the root is not a ConstraintLayoutX.
            ConstraintLayoutX constraintLayout = (ConstraintLayoutX) rootView;

            // Children are resolved top to bottom and the first absent one ends the search. If
            // frgStatus is found but help_line_table is not, id holds R.id.help_line_table and the
            // six later ids are never looked up.
            id = R.id.frgStatus;
            FragmentContainerView frgStatus = ViewBindings.findChildViewById(rootView, id);
            if (frgStatus == null) {
                break missingId;
            }

            id = R.id.help_line_table;
            Guideline helpLineTable = ViewBindings.findChildViewById(rootView, id);
            if (helpLineTable == null) {
                break missingId;
            }

            id = R.id.ll_title;
            LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
            if (llTitle == null) {
                break missingId;
            }

            id = R.id.main_sub_btn;
            TextView mainSubBtn = ViewBindings.findChildViewById(rootView, id);
            if (mainSubBtn == null) {
                break missingId;
            }

            id = R.id.red_point;
            ImageView redPoint = ViewBindings.findChildViewById(rootView, id);
            if (redPoint == null) {
                break missingId;
            }

            id = R.id.tab_category;
            TabLayout tabCategory = ViewBindings.findChildViewById(rootView, id);
            if (tabCategory == null) {
                break missingId;
            }

            id = R.id.vp_content;
            ViewPager2 vpContent = ViewBindings.findChildViewById(rootView, id);
            if (vpContent == null) {
                break missingId;
            }

            id = R.id.worksLibrary;
            FrameLayout worksLibrary = ViewBindings.findChildViewById(rootView, id);
            if (worksLibrary == null) {
                break missingId;
            }

            // Reached only when all eight lookups returned views. rootView is cast again here and
            // passed alongside constraintLayout, so both constructor arguments are the same
            // object.
            return new FragmentAiRestyleBinding((ConstraintLayoutX) rootView, constraintLayout,
                    frgStatus, helpLineTable, llTitle, mainSubBtn, redPoint, tabCategory, vpContent,
                    worksLibrary);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
