/*
 * Binds the views of the activity_feedback layout into final typed fields, so the activity can
 * reach its spinner, back button, two text inputs and submit view without doing its own lookups.
 * Either inflate overload builds the view tree and hands it to bind. bind resolves each child by
 * ID and calls the private constructor only when every one is found. The root is itself a
 * LinearLayout and serves as both rootView and feedBackLl, so those two fields reference the same
 * view.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.FeedBackSpinner;

public final class ActivityFeedbackBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the same object as rootView, because bind casts the root itself rather than looking up
     * a child for this field.
     */
    @NonNull
    public final LinearLayout feedBackLl;

    @NonNull
    public final FeedBackSpinner feedTypeSpinner;

    @NonNull
    public final ImageButton feedbackBack;

    @NonNull
    public final EditText feedbackContentEt;

    @NonNull
    public final EditText feedbackEmailEt;

    @NonNull
    public final TextView feedbackSubmitBtn;

    private ActivityFeedbackBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout feedBackLl, @NonNull FeedBackSpinner feedTypeSpinner,
            @NonNull ImageButton feedbackBack, @NonNull EditText feedbackContentEt,
            @NonNull EditText feedbackEmailEt, @NonNull TextView feedbackSubmitBtn) {
        this.rootView = rootView;
        this.feedBackLl = feedBackLl;
        this.feedTypeSpinner = feedTypeSpinner;
        this.feedbackBack = feedbackBack;
        this.feedbackContentEt = feedbackContentEt;
        this.feedbackEmailEt = feedbackEmailEt;
        this.feedbackSubmitBtn = feedbackSubmitBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching the view; parent only supplies layout
        // params, and any attach requested by the caller is done by hand below.
        View root = inflater.inflate(R.layout.activity_feedback, parent, false);
        // When attachToParent is true, parent must be non-null for addView to succeed.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // This cast runs before any lookup, so a root that is not a LinearLayout fails with
            // ClassCastException instead of the missing-ID message.
            LinearLayout feedBackLl = (LinearLayout) rootView;

            id = R.id.feed_type_spinner;
            FeedBackSpinner feedTypeSpinner = ViewBindings.findChildViewById(rootView, id);
            if (feedTypeSpinner == null) {
                break missingId;
            }

            id = R.id.feedback_back;
            ImageButton feedbackBack = ViewBindings.findChildViewById(rootView, id);
            if (feedbackBack == null) {
                break missingId;
            }

            id = R.id.feedback_content_et;
            EditText feedbackContentEt = ViewBindings.findChildViewById(rootView, id);
            if (feedbackContentEt == null) {
                break missingId;
            }

            id = R.id.feedback_email_et;
            EditText feedbackEmailEt = ViewBindings.findChildViewById(rootView, id);
            if (feedbackEmailEt == null) {
                break missingId;
            }

            id = R.id.feedback_submit_btn;
            TextView feedbackSubmitBtn = ViewBindings.findChildViewById(rootView, id);
            if (feedbackSubmitBtn == null) {
                break missingId;
            }

            return new ActivityFeedbackBinding((LinearLayout) rootView, feedBackLl, feedTypeSpinner,
                    feedbackBack, feedbackContentEt, feedbackEmailEt, feedbackSubmitBtn);
        }
        // Reached only through a break, with id still holding the ID whose lookup returned null;
        // for example, with no feedback_email_et the message ends with that entry's full resource
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
