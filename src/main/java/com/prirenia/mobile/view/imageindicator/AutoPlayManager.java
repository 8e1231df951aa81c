package com.prirenia.mobile.view.imageindicator;

import android.os.Handler;
import android.view.View;

/**
 * Turns an ImageIndicatorView to its next picture at a fixed interval, back to the first after
 * the last. It pauses while the view is out of its window and stops when broadcasting is
 * disabled.
 */
public class AutoPlayManager {

    private final ImageIndicatorView mIndicatorView;
    private final Handler mHandler = new Handler();
    private boolean mBroadcastEnable = false;
    private long mStartMillis = 3000;
    private long mIntevelMillis = 3000;

    /**
     * Each run posts itself again, so one post keeps the carousel turning until broadcasting is
     * disabled or the view detaches.
     */
    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            // Turning broadcasting off ends the loop at the next tick, because the task returns
            // without reposting.
            if (!mBroadcastEnable) {
                return;
            }
            int total = mIndicatorView.getTotalCount();
            // With zero or one picture nothing moves, but the task still reposts and keeps
            // ticking.
            if (total > 1) {
                // The index wraps to the first picture: with 4 pictures, index 3 becomes (3 + 1) %
                // 4 = 0.
                mIndicatorView.setCurrentItem((mIndicatorView.getCurrentIndex() + 1) % total);
            }
            mHandler.postDelayed(this, mIntevelMillis);
        }
    };

    public AutoPlayManager(ImageIndicatorView indicatorView) {
        this.mIndicatorView = indicatorView;
        indicatorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Reattaching restarts with the start delay only if broadcasting is enabled.
                // setBroadcastEnable alone never starts the loop; loop() must be called.
                if (mBroadcastEnable) {
                    loop();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeCallbacks(mPlayTask);
            }
        });
    }

    public void setBroadcastEnable(boolean enable) {
        this.mBroadcastEnable = enable;
    }

    /** startMillis before the first turn, intevelMillis between the later ones. */
    public void setBroadcastTimeIntevel(long startMillis, long intevelMillis) {
        this.mStartMillis = startMillis;
        this.mIntevelMillis = intevelMillis;
    }

    public void loop() {
        // Removing first keeps at most one pending task, so repeated loop() calls do not make the
        // turns faster.
        mHandler.removeCallbacks(mPlayTask);
        mHandler.postDelayed(mPlayTask, mStartMillis);
    }
}
