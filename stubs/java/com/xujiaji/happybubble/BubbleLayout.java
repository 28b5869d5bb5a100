package com.xujiaji.happybubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for HappyBubble's BubbleLayout (com.xujiaji:happy-bubble is not served here): a plain FrameLayout, no bubble outline. */
public class BubbleLayout extends FrameLayout {
    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int lookPosition;

    /** Where along its edge the bubble's arrow points; kept, no outline is drawn. */
    public void setLookPosition(int lookPosition) {
        this.lookPosition = lookPosition;
    }
}
