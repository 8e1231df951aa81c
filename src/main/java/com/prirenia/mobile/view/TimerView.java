package com.prirenia.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A countdown text; callers only use its OnTimerDone callback type.
 */
public class TimerView extends TextView {

    /**
     * Nothing in this class calls it, and the view counts down nothing itself.
     */
    public interface OnTimerDone {
        void onTimerDone();
    }

    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
