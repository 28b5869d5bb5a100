/*
 * Inflates or wraps the fragment_save_compare layout and keeps typed references to its required
 * child views, so callers reach them as fields instead of looking them up again. Both inflate
 * overloads end in bind, which does every lookup and then calls the private constructor. Two
 * fields hold bindings for included layouts rather than views, so their children are bound in the
 * same pass. Lookups run in a fixed order, and the first missing view stops binding with a
 * NullPointerException that names its resource. An instance therefore exists only once every
 * lookup has found its view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.RoundedImageView;

/**
 * Holds one final field per required child of the layout; nothing is reassigned after
 * construction.
 */
public final class FragmentSaveCompareBinding implements ViewBinding {
    /**
     * Root of the layout. bind casts the view passed to it to LinearLayout to fill this field, and
     * getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout adsLayout;

    @NonNull
    public final LinearLayout adsLayoutTop;

    @NonNull
    public final ImageView beautyUnlockIcon;

    @NonNull
    public final FrameLayout bottomBeautifyFunction;

    @NonNull
    public final FrameLayout bottomColorFunction;

    @NonNull
    public final FrameLayout bottomCreaseFunction;

    @NonNull
    public final FrameLayout bottomFilterFunction;

    @NonNull
    public final TextView bottomFunctionTitle;

    @NonNull
    public final ImageView chooseConfirmLayout;

    @NonNull
    public final ImageView closeConfirmLayout;

    @NonNull
    public final ImageView colorUnlockIcon;

    @NonNull
    public final LinearLayout confirmLayout;

    @NonNull
    public final ConstraintLayout constrainLayout;

    @NonNull
    public final ImageView creaseUnlockIcon;

    @NonNull
    public final TextView disabled;

    @NonNull
    public final FrameLayout fragmentContent;

    @NonNull
    public final LinearLayout functionLayout;

    /**
     * A nested binding for the included title bar layout, not a view; its children are reached
     * through that binding's own fields.
     */
    @NonNull
    public final IncSaveTitleBarBinding incTitleBar;

    /**
     * Also a nested binding; the included layout's root is looked up first and then bound by
     * ViewPreviewCompareBinding.bind.
     */
    @NonNull
    public final ViewPreviewCompareBinding incViewPreviewCompare;

    @NonNull
    public final RoundedImageView newImage;

    @NonNull
    public final TextView newSelect;

    @NonNull
    public final RoundedImageView oldImage;

    @NonNull
    public final FrameLayout saveAdsFl;

    @NonNull
    public final FrameLayout saveAdsFlTop;

    @NonNull
    public final LinearLayout saveFunctionLayout;

    @NonNull
    public final LinearLayout viewPreviewCompare;

    /**
     * Private, and called only from bind after all lookups have succeeded, so a caller never gets
     * an instance with a null field.
     */
    private FragmentSaveCompareBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adsLayout,
            @NonNull LinearLayout adsLayoutTop, @NonNull ImageView beautyUnlockIcon,
            @NonNull FrameLayout bottomBeautifyFunction, @NonNull FrameLayout bottomColorFunction,
            @NonNull FrameLayout bottomCreaseFunction, @NonNull FrameLayout bottomFilterFunction,
            @NonNull TextView bottomFunctionTitle, @NonNull ImageView chooseConfirmLayout,
            @NonNull ImageView closeConfirmLayout, @NonNull ImageView colorUnlockIcon,
            @NonNull LinearLayout confirmLayout, @NonNull ConstraintLayout constrainLayout,
            @NonNull ImageView creaseUnlockIcon, @NonNull TextView disabled, @NonNull FrameLayout fragmentContent,
            @NonNull LinearLayout functionLayout, @NonNull IncSaveTitleBarBinding incTitleBar,
            @NonNull ViewPreviewCompareBinding incViewPreviewCompare, @NonNull RoundedImageView newImage,
            @NonNull TextView newSelect, @NonNull RoundedImageView oldImage, @NonNull FrameLayout saveAdsFl,
            @NonNull FrameLayout saveAdsFlTop, @NonNull LinearLayout saveFunctionLayout,
            @NonNull LinearLayout viewPreviewCompare) {
        this.rootView = rootView;
        this.adsLayout = adsLayout;
        this.adsLayoutTop = adsLayoutTop;
        this.beautyUnlockIcon = beautyUnlockIcon;
        this.bottomBeautifyFunction = bottomBeautifyFunction;
        this.bottomColorFunction = bottomColorFunction;
        this.bottomCreaseFunction = bottomCreaseFunction;
        this.bottomFilterFunction = bottomFilterFunction;
        this.bottomFunctionTitle = bottomFunctionTitle;
        this.chooseConfirmLayout = chooseConfirmLayout;
        this.closeConfirmLayout = closeConfirmLayout;
        this.colorUnlockIcon = colorUnlockIcon;
        this.confirmLayout = confirmLayout;
        this.constrainLayout = constrainLayout;
        this.creaseUnlockIcon = creaseUnlockIcon;
        this.disabled = disabled;
        this.fragmentContent = fragmentContent;
        this.functionLayout = functionLayout;
        this.incTitleBar = incTitleBar;
        this.incViewPreviewCompare = incViewPreviewCompare;
        this.newImage = newImage;
        this.newSelect = newSelect;
        this.oldImage = oldImage;
        this.saveAdsFl = saveAdsFl;
        this.saveAdsFlTop = saveAdsFlTop;
        this.saveFunctionLayout = saveFunctionLayout;
        this.viewPreviewCompare = viewPreviewCompare;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with no parent and no attach, so the inflated root gets no layout params from a
     * parent; the caller must add getRoot() to a container itself.
     */
    @NonNull
    public static FragmentSaveCompareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must not be null, because addView is called on it
     * directly.
     */
    @NonNull
    public static FragmentSaveCompareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach set to false even when attaching is requested, so parent is used
        // only to build matching layout params; the returned view is then this layout's root
        // rather than the parent.
        View root = inflater.inflate(R.layout.fragment_save_compare, parent, false);
        if (attachToParent) {
            // Attaching here, after inflation, lets bind receive the layout root itself instead of
            // the parent group.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every required view under rootView, in the order of the fields, and throws on the
     * first one absent.
     */
    @NonNull
    public static FragmentSaveCompareBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the ID of the
        // lookup that just failed.
        int id;
        // Each break jumps past the return to the code that builds the error; falling through to
        // the return means every view was found.
        missingId: {
            id = R.id.ads_layout;
            // findChildViewById searches the descendants of rootView, not rootView itself, and
            // returns null when no view has the ID or when rootView is not a ViewGroup.
            LinearLayout adsLayout = ViewBindings.findChildViewById(rootView, id);
            if (adsLayout == null) {
                break missingId;
            }

            id = R.id.ads_layout_top;
            LinearLayout adsLayoutTop = ViewBindings.findChildViewById(rootView, id);
            if (adsLayoutTop == null) {
                break missingId;
            }

            id = R.id.beauty_unlock_icon;
            ImageView beautyUnlockIcon = ViewBindings.findChildViewById(rootView, id);
            if (beautyUnlockIcon == null) {
                break missingId;
            }

            id = R.id.bottom_beautify_function;
            FrameLayout bottomBeautifyFunction = ViewBindings.findChildViewById(rootView, id);
            if (bottomBeautifyFunction == null) {
                break missingId;
            }

            id = R.id.bottom_color_function;
            FrameLayout bottomColorFunction = ViewBindings.findChildViewById(rootView, id);
            if (bottomColorFunction == null) {
                break missingId;
            }

            id = R.id.bottom_crease_function;
            FrameLayout bottomCreaseFunction = ViewBindings.findChildViewById(rootView, id);
            if (bottomCreaseFunction == null) {
                break missingId;
            }

            id = R.id.bottom_filter_function;
            FrameLayout bottomFilterFunction = ViewBindings.findChildViewById(rootView, id);
            if (bottomFilterFunction == null) {
                break missingId;
            }

            id = R.id.bottom_function_title;
            TextView bottomFunctionTitle = ViewBindings.findChildViewById(rootView, id);
            if (bottomFunctionTitle == null) {
                break missingId;
            }

            id = R.id.choose_confirm_layout;
            ImageView chooseConfirmLayout = ViewBindings.findChildViewById(rootView, id);
            if (chooseConfirmLayout == null) {
                break missingId;
            }

            id = R.id.close_confirm_layout;
            ImageView closeConfirmLayout = ViewBindings.findChildViewById(rootView, id);
            if (closeConfirmLayout == null) {
                break missingId;
            }

            id = R.id.color_unlock_icon;
            ImageView colorUnlockIcon = ViewBindings.findChildViewById(rootView, id);
            if (colorUnlockIcon == null) {
                break missingId;
            }

            id = R.id.confirm_layout;
            LinearLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
            if (confirmLayout == null) {
                break missingId;
            }

            id = R.id.constrain_layout;
            ConstraintLayout constrainLayout = ViewBindings.findChildViewById(rootView, id);
            if (constrainLayout == null) {
                break missingId;
            }

            id = R.id.crease_unlock_icon;
            ImageView creaseUnlockIcon = ViewBindings.findChildViewById(rootView, id);
            if (creaseUnlockIcon == null) {
                break missingId;
            }

            id = R.id.disabled;
            TextView disabled = ViewBindings.findChildViewById(rootView, id);
            if (disabled == null) {
                break missingId;
            }

            id = R.id.fragmentContent;
            FrameLayout fragmentContent = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContent == null) {
                break missingId;
            }

            id = R.id.function_layout;
            LinearLayout functionLayout = ViewBindings.findChildViewById(rootView, id);
            if (functionLayout == null) {
                break missingId;
            }

            id = R.id.incTitleBar;
            // An included layout is fetched as a plain View because its binding class, not a
            // widget type, represents it.
            View incTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (incTitleBar == null) {
                break missingId;
            }
            // IncSaveTitleBarBinding.bind checks the included layout's own children and can throw
            // its own missing-view error before the lookups below run.
            IncSaveTitleBarBinding binding_incTitleBar = IncSaveTitleBarBinding.bind(incTitleBar);

            id = R.id.inc_view_preview_compare;
            View incViewPreviewCompare = ViewBindings.findChildViewById(rootView, id);
            if (incViewPreviewCompare == null) {
                break missingId;
            }
            // Same pattern as the title bar: a failure inside the included layout surfaces from
            // ViewPreviewCompareBinding.bind, not from this method's error path.
            ViewPreviewCompareBinding binding_incViewPreviewCompare = ViewPreviewCompareBinding.bind(incViewPreviewCompare);

            id = R.id.new_image;
            RoundedImageView newImage = ViewBindings.findChildViewById(rootView, id);
            if (newImage == null) {
                break missingId;
            }

            id = R.id.new_select;
            TextView newSelect = ViewBindings.findChildViewById(rootView, id);
            if (newSelect == null) {
                break missingId;
            }

            id = R.id.old_image;
            RoundedImageView oldImage = ViewBindings.findChildViewById(rootView, id);
            if (oldImage == null) {
                break missingId;
            }

            id = R.id.save_ads_fl;
            FrameLayout saveAdsFl = ViewBindings.findChildViewById(rootView, id);
            if (saveAdsFl == null) {
                break missingId;
            }

            id = R.id.save_ads_fl_top;
            FrameLayout saveAdsFlTop = ViewBindings.findChildViewById(rootView, id);
            if (saveAdsFlTop == null) {
                break missingId;
            }

            id = R.id.save_function_layout;
            LinearLayout saveFunctionLayout = ViewBindings.findChildViewById(rootView, id);
            if (saveFunctionLayout == null) {
                break missingId;
            }

            id = R.id.view_preview_compare;
            LinearLayout viewPreviewCompare = ViewBindings.findChildViewById(rootView, id);
            if (viewPreviewCompare == null) {
                break missingId;
            }

            // Reached only when all lookups succeeded; rootView must really be a LinearLayout, or
            // this cast throws ClassCastException.
            return new FragmentSaveCompareBinding((LinearLayout) rootView, adsLayout, adsLayoutTop, beautyUnlockIcon,
                    bottomBeautifyFunction, bottomColorFunction, bottomCreaseFunction, bottomFilterFunction,
                    bottomFunctionTitle, chooseConfirmLayout, closeConfirmLayout, colorUnlockIcon, confirmLayout,
                    constrainLayout, creaseUnlockIcon, disabled, fragmentContent, functionLayout, binding_incTitleBar,
                    binding_incViewPreviewCompare, newImage, newSelect, oldImage, saveAdsFl, saveAdsFlTop,
                    saveFunctionLayout, viewPreviewCompare);
        }
        // Converts the failing int ID into its full resource name; for example, if
        // bottom_color_function is missing, id still holds R.id.bottom_color_function and the name
        // ends in id/bottom_color_function.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
