package com.dalnonia.base.widget.progress;

import android.content.Context;
import android.util.AttributeSet;

/** Spinner of the progress dialog: a ring that always turns. */
public class LoadingView extends CircularProgressBar {
    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminateMode(true);
    }
}
