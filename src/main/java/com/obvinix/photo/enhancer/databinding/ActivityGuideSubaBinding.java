/*
 * Wraps the view tree built from the activity_guide_suba layout and exposes each required child
 * view as a typed, final field. A caller either calls inflate, which builds the tree from the
 * layout and can add it to a parent, or calls bind on a tree that already exists. Both routes end
 * in bind. bind looks up every child by its resource ID in a fixed order, stops at the first one
 * it cannot find, and turns that ID into a readable name for the exception. Once built, the object
 * holds no other state, and getRoot returns the FrameLayout at the top of the tree.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.MainAutoImage;

/**
 * Instances come only from the static factories, because the constructor is private. Each instance
 * is tied to one inflated hierarchy, so its fields point at views in that hierarchy only.
 */
public final class ActivityGuideSubaBinding implements ViewBinding {
    /**
     * Top of the bound hierarchy, kept private and exposed through getRoot, which returns it as a
     * FrameLayout. bind casts the passed view to FrameLayout, so a root of any other class fails
     * there with a ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * The public final fields are set once, by the constructor. bind never passes null for any of
     * them: it leaves before construction whenever a lookup returns null, and the NonNull markers
     * rely on that.
     */
    @NonNull
    public final LinearLayout contentNew;

    @NonNull
    public final LinearLayout contentOld;

    /**
     * Declared as a plain View, so bind accepts any view class for this ID. For the other fields,
     * the declared type forces the layout to use a matching class.
     */
    @NonNull
    public final View coverWhiteView;

    /**
     * Typed as the app's own MainAutoImage widget. The layout must use that class for this ID, or
     * the assignment in bind fails.
     */
    @NonNull
    public final MainAutoImage guideSubAutoImage;

    @NonNull
    public final LinearLayout guideSubGradientView;

    @NonNull
    public final ImageButton guideSubTestABackBtn;

    @NonNull
    public final TextView guideSubTestARestoreBtn;

    @NonNull
    public final TextView guideSubTestContinueTv;

    /**
     * Many fields come in pairs that differ only by a New suffix, such as guideSubTestContinueTv
     * and guideSubTestContinueTvNew. bind requires both members of each pair, so both must exist
     * in the same layout.
     */
    @NonNull
    public final TextView guideSubTestContinueTvNew;

    @NonNull
    public final TextView guideTestUserAgreementTv;

    @NonNull
    public final TextView guideTestUserAgreementTvNew;

    @NonNull
    public final TextView guideTestUserPolicyTv;

    @NonNull
    public final TextView guideTestUserPolicyTvNew;

    @NonNull
    public final ImageView subscribeTestWeekIv;

    @NonNull
    public final LinearLayout subscribeTestWeekLl;

    @NonNull
    public final LinearLayout subscribeTestWeekLlNew;

    @NonNull
    public final TextView subscribeTestWeekPriceTv;

    @NonNull
    public final TextView subscribeTestWeekPriceTvNew;

    @NonNull
    public final TextView subscribeTestYearAveragePriceTv;

    @NonNull
    public final TextView subscribeTestYearAveragePriceTvNew;

    @NonNull
    public final FrameLayout subscribeTestYearFl;

    @NonNull
    public final FrameLayout subscribeTestYearFlNew;

    @NonNull
    public final ImageView subscribeTestYearIv;

    @NonNull
    public final LinearLayout subscribeTestYearLl;

    @NonNull
    public final LinearLayout subscribeTestYearLlNew;

    @NonNull
    public final TextView subscribeTestYearPriceTv;

    @NonNull
    public final TextView subscribeTestYearPriceTvNew;

    @NonNull
    public final TextView subscribeTestYearSaveText;

    @NonNull
    public final TextView subscribeTestYearSaveTextNew;

    @NonNull
    public final LinearLayout subscribeTypeSelectLl;

    @NonNull
    public final LinearLayout subscribeTypeSelectLlNew;

    @NonNull
    public final TextView weeklyTvNew;

    @NonNull
    public final TextView yearlyTvNew;

    /**
     * Plain assignment of every view that was found, with no checks, so only bind calls it, after
     * all lookups succeed. The argument order must match the call at the end of bind. Many
     * neighbouring parameters share the TextView or LinearLayout type, so swapping two of them
     * would still compile but wire the wrong views.
     */
    private ActivityGuideSubaBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout contentNew, @NonNull LinearLayout contentOld,
            @NonNull View coverWhiteView, @NonNull MainAutoImage guideSubAutoImage,
            @NonNull LinearLayout guideSubGradientView, @NonNull ImageButton guideSubTestABackBtn,
            @NonNull TextView guideSubTestARestoreBtn, @NonNull TextView guideSubTestContinueTv,
            @NonNull TextView guideSubTestContinueTvNew, @NonNull TextView guideTestUserAgreementTv,
            @NonNull TextView guideTestUserAgreementTvNew, @NonNull TextView guideTestUserPolicyTv,
            @NonNull TextView guideTestUserPolicyTvNew, @NonNull ImageView subscribeTestWeekIv,
            @NonNull LinearLayout subscribeTestWeekLl, @NonNull LinearLayout subscribeTestWeekLlNew,
            @NonNull TextView subscribeTestWeekPriceTv,
            @NonNull TextView subscribeTestWeekPriceTvNew,
            @NonNull TextView subscribeTestYearAveragePriceTv,
            @NonNull TextView subscribeTestYearAveragePriceTvNew,
            @NonNull FrameLayout subscribeTestYearFl, @NonNull FrameLayout subscribeTestYearFlNew,
            @NonNull ImageView subscribeTestYearIv, @NonNull LinearLayout subscribeTestYearLl,
            @NonNull LinearLayout subscribeTestYearLlNew, @NonNull TextView subscribeTestYearPriceTv,
            @NonNull TextView subscribeTestYearPriceTvNew, @NonNull TextView subscribeTestYearSaveText,
            @NonNull TextView subscribeTestYearSaveTextNew,
            @NonNull LinearLayout subscribeTypeSelectLl,
            @NonNull LinearLayout subscribeTypeSelectLlNew, @NonNull TextView weeklyTvNew,
            @NonNull TextView yearlyTvNew) {
        this.rootView = rootView;
        this.contentNew = contentNew;
        this.contentOld = contentOld;
        this.coverWhiteView = coverWhiteView;
        this.guideSubAutoImage = guideSubAutoImage;
        this.guideSubGradientView = guideSubGradientView;
        this.guideSubTestABackBtn = guideSubTestABackBtn;
        this.guideSubTestARestoreBtn = guideSubTestARestoreBtn;
        this.guideSubTestContinueTv = guideSubTestContinueTv;
        this.guideSubTestContinueTvNew = guideSubTestContinueTvNew;
        this.guideTestUserAgreementTv = guideTestUserAgreementTv;
        this.guideTestUserAgreementTvNew = guideTestUserAgreementTvNew;
        this.guideTestUserPolicyTv = guideTestUserPolicyTv;
        this.guideTestUserPolicyTvNew = guideTestUserPolicyTvNew;
        this.subscribeTestWeekIv = subscribeTestWeekIv;
        this.subscribeTestWeekLl = subscribeTestWeekLl;
        this.subscribeTestWeekLlNew = subscribeTestWeekLlNew;
        this.subscribeTestWeekPriceTv = subscribeTestWeekPriceTv;
        this.subscribeTestWeekPriceTvNew = subscribeTestWeekPriceTvNew;
        this.subscribeTestYearAveragePriceTv = subscribeTestYearAveragePriceTv;
        this.subscribeTestYearAveragePriceTvNew = subscribeTestYearAveragePriceTvNew;
        this.subscribeTestYearFl = subscribeTestYearFl;
        this.subscribeTestYearFlNew = subscribeTestYearFlNew;
        this.subscribeTestYearIv = subscribeTestYearIv;
        this.subscribeTestYearLl = subscribeTestYearLl;
        this.subscribeTestYearLlNew = subscribeTestYearLlNew;
        this.subscribeTestYearPriceTv = subscribeTestYearPriceTv;
        this.subscribeTestYearPriceTvNew = subscribeTestYearPriceTvNew;
        this.subscribeTestYearSaveText = subscribeTestYearSaveText;
        this.subscribeTestYearSaveTextNew = subscribeTestYearSaveTextNew;
        this.subscribeTypeSelectLl = subscribeTypeSelectLl;
        this.subscribeTypeSelectLlNew = subscribeTypeSelectLlNew;
        this.weeklyTvNew = weeklyTvNew;
        this.yearlyTvNew = yearlyTvNew;
    }

    /**
     * Returns the same object that was passed to bind, typed as FrameLayout.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent. Layout parameters on the root are then not resolved against any
     * container, and nothing is attached.
     */
    @NonNull
    public static ActivityGuideSubaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false. If attachToParent is true and parent
     * is null, the addView call below throws a NullPointerException.
     */
    @NonNull
    public static ActivityGuideSubaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout parameters that
        // suit that parent. Attaching is left to the explicit addView step below.
        View root = inflater.inflate(R.layout.activity_guide_suba, parent, false);
        // Attaching happens before bind runs, so the view is already inside parent if bind then
        // throws for a missing child.
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate variants end here, so the same missing-view check applies whether the tree
        // was just inflated or built elsewhere.
        return bind(root);
    }

    /**
     * Works on any existing tree whose root is a FrameLayout holding all required IDs.
     * ViewBindings.findChildViewById is generic, so each lookup's type comes from the variable it
     * is assigned to. A view found under the right ID but of another class fails with a
     * ClassCastException, not with the missing-view error.
     */
    @NonNull
    public static ActivityGuideSubaBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress. It is set before each lookup, so after a break
        // it names exactly the view that was not found.
        int id;
        // Labeled block used as an early exit. Any break skips the return and falls through to the
        // error at the end, so reaching the return means every view was found.
        missingId: {
            // Lookups run in declaration order and stop at the first null. Only one missing ID is
            // reported even if several are absent, so adding one view can expose the next missing
            // one on the following run.
            id = R.id.content_new;
            LinearLayout contentNew = ViewBindings.findChildViewById(rootView, id);
            if (contentNew == null) {
                break missingId;
            }

            id = R.id.content_old;
            LinearLayout contentOld = ViewBindings.findChildViewById(rootView, id);
            if (contentOld == null) {
                break missingId;
            }

            id = R.id.cover_white_view;
            View coverWhiteView = ViewBindings.findChildViewById(rootView, id);
            if (coverWhiteView == null) {
                break missingId;
            }

            id = R.id.guide_sub_auto_image;
            MainAutoImage guideSubAutoImage = ViewBindings.findChildViewById(rootView, id);
            if (guideSubAutoImage == null) {
                break missingId;
            }

            id = R.id.guide_sub_gradient_view;
            LinearLayout guideSubGradientView = ViewBindings.findChildViewById(rootView, id);
            if (guideSubGradientView == null) {
                break missingId;
            }

            id = R.id.guide_sub_test_a_back_btn;
            ImageButton guideSubTestABackBtn = ViewBindings.findChildViewById(rootView, id);
            if (guideSubTestABackBtn == null) {
                break missingId;
            }

            id = R.id.guide_sub_test_a_restore_btn;
            TextView guideSubTestARestoreBtn = ViewBindings.findChildViewById(rootView, id);
            if (guideSubTestARestoreBtn == null) {
                break missingId;
            }

            id = R.id.guide_sub_test_continue_tv;
            TextView guideSubTestContinueTv = ViewBindings.findChildViewById(rootView, id);
            if (guideSubTestContinueTv == null) {
                break missingId;
            }

            id = R.id.guide_sub_test_continue_tv_new;
            TextView guideSubTestContinueTvNew = ViewBindings.findChildViewById(rootView, id);
            if (guideSubTestContinueTvNew == null) {
                break missingId;
            }

            id = R.id.guide_test_user_agreement_tv;
            TextView guideTestUserAgreementTv = ViewBindings.findChildViewById(rootView, id);
            if (guideTestUserAgreementTv == null) {
                break missingId;
            }

            id = R.id.guide_test_user_agreement_tv_new;
            TextView guideTestUserAgreementTvNew = ViewBindings.findChildViewById(rootView, id);
            if (guideTestUserAgreementTvNew == null) {
                break missingId;
            }

            id = R.id.guide_test_user_policy_tv;
            TextView guideTestUserPolicyTv = ViewBindings.findChildViewById(rootView, id);
            if (guideTestUserPolicyTv == null) {
                break missingId;
            }

            id = R.id.guide_test_user_policy_tv_new;
            TextView guideTestUserPolicyTvNew = ViewBindings.findChildViewById(rootView, id);
            if (guideTestUserPolicyTvNew == null) {
                break missingId;
            }

            id = R.id.subscribe_test_week_iv;
            ImageView subscribeTestWeekIv = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTestWeekIv == null) {
                break missingId;
            }

            id = R.id.subscribe_test_week_ll;
            LinearLayout subscribeTestWeekLl = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTestWeekLl == null) {
                break missingId;
            }

            id = R.id.subscribe_test_week_ll_new;
            LinearLayout subscribeTestWeekLlNew = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTestWeekLlNew == null) {
                break missingId;
            }

            id = R.id.subscribe_test_week_price_tv;
            TextView subscribeTestWeekPriceTv = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTestWeekPriceTv == null) {
                break missingId;
            }

            id = R.id.subscribe_test_week_price_tv_new;
            TextView subscribeTestWeekPriceTvNew = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTestWeekPriceTvNew == null) {
                break missingId;
            }

            id = R.id.subscribe_test_year_average_price_tv;
            TextView subscribeTestYearAveragePriceTv = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTestYearAveragePriceTv == null) {
                break missingId;
            }

            id = R.id.subscribe_test_year_average_price_tv_new;
            TextView subscribeTestYearAveragePriceTvNew = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTestYearAveragePriceTvNew == null) {
                break missingId;
            }

            id = R.id.subscribe_test_year_fl;
            FrameLayout subscribeTestYearFl = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTestYearFl == null) {
                break missingId;
            }

            id = R.id.subscribe_test_year_fl_new;
            FrameLayout subscribeTestYearFlNew = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTestYearFlNew == null) {
                break missingId;
            }

            id = R.id.subscribe_test_year_iv;
            ImageView subscribeTestYearIv = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTestYearIv == null) {
                break missingId;
            }

            id = R.id.subscribe_test_year_ll;
            LinearLayout subscribeTestYearLl = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTestYearLl == null) {
                break missingId;
            }

            id = R.id.subscribe_test_year_ll_new;
            LinearLayout subscribeTestYearLlNew = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTestYearLlNew == null) {
                break missingId;
            }

            id = R.id.subscribe_test_year_price_tv;
            TextView subscribeTestYearPriceTv = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTestYearPriceTv == null) {
                break missingId;
            }

            id = R.id.subscribe_test_year_price_tv_new;
            TextView subscribeTestYearPriceTvNew = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTestYearPriceTvNew == null) {
                break missingId;
            }

            id = R.id.subscribe_test_year_save_text;
            TextView subscribeTestYearSaveText = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTestYearSaveText == null) {
                break missingId;
            }

            id = R.id.subscribe_test_year_save_text_new;
            TextView subscribeTestYearSaveTextNew = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTestYearSaveTextNew == null) {
                break missingId;
            }

            id = R.id.subscribe_type_select_ll;
            LinearLayout subscribeTypeSelectLl = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTypeSelectLl == null) {
                break missingId;
            }

            id = R.id.subscribe_type_select_ll_new;
            LinearLayout subscribeTypeSelectLlNew = ViewBindings.findChildViewById(rootView, id);
            if (subscribeTypeSelectLlNew == null) {
                break missingId;
            }

            id = R.id.weekly_tv_new;
            TextView weeklyTvNew = ViewBindings.findChildViewById(rootView, id);
            if (weeklyTvNew == null) {
                break missingId;
            }

            id = R.id.yearly_tv_new;
            TextView yearlyTvNew = ViewBindings.findChildViewById(rootView, id);
            if (yearlyTvNew == null) {
                break missingId;
            }

            // None of the lookups above check rootView's own class, so this cast is where a root
            // that is not a FrameLayout fails.
            return new ActivityGuideSubaBinding((FrameLayout) rootView, contentNew, contentOld,
                    coverWhiteView, guideSubAutoImage, guideSubGradientView, guideSubTestABackBtn,
                    guideSubTestARestoreBtn, guideSubTestContinueTv, guideSubTestContinueTvNew,
                    guideTestUserAgreementTv, guideTestUserAgreementTvNew, guideTestUserPolicyTv,
                    guideTestUserPolicyTvNew, subscribeTestWeekIv, subscribeTestWeekLl,
                    subscribeTestWeekLlNew, subscribeTestWeekPriceTv, subscribeTestWeekPriceTvNew,
                    subscribeTestYearAveragePriceTv, subscribeTestYearAveragePriceTvNew,
                    subscribeTestYearFl, subscribeTestYearFlNew, subscribeTestYearIv,
                    subscribeTestYearLl, subscribeTestYearLlNew, subscribeTestYearPriceTv,
                    subscribeTestYearPriceTvNew, subscribeTestYearSaveText,
                    subscribeTestYearSaveTextNew, subscribeTypeSelectLl, subscribeTypeSelectLlNew,
                    weeklyTvNew, yearlyTvNew);
        }
        // Reached only through a break. getResourceName turns the integer ID into its full
        // resource name. For example, if the content_old lookup returned null, id still equals
        // R.id.content_old, and the name ends in ":id/content_old".
        String missingId = rootView.getResources().getResourceName(id);
        // concat appends that name to the fixed prefix, giving a message such as "Missing required
        // view with ID: …:id/content_old". The exception is a NullPointerException even though
        // nothing was dereferenced.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
