/*
 * Inflates or wraps the fragment_status_reload layout, whose FrameLayout root holds one required
 * text view. bind looks it up and throws a NullPointerException naming the ID if it is absent.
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

public final class FragmentStatusReloadBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvReload;

    /**
     * Only bind calls this, so tvReload is never null in an instance.
     */
    private FragmentStatusReloadBinding(@NonNull FrameLayout rootView, @NonNull TextView tvReload) {
        this.rootView = rootView;
        this.tvReload = tvReload;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentStatusReloadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentStatusReloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached; if attachToParent is true, parent must be non-null for the addView
        // call below.
        View root = inflater.inflate(R.layout.fragment_status_reload, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentStatusReloadBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_reload;
            // Searches only below rootView, so a root that itself carried this ID would not
            // satisfy the lookup.
            TextView tvReload = ViewBindings.findChildViewById(rootView, id);
            if (tvReload == null) {
                break missingId;
            }

            // rootView must be a FrameLayout, or this cast throws ClassCastException.
            return new FragmentStatusReloadBinding((FrameLayout) rootView, tvReload);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
