package com.prirenia.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.prirenia.yiyi.R;

/**
 * Wraps one scrolling child. Pulling the child down while it is at its top shows a header above
 * it; releasing past the header's height starts a refresh, which the listener runs and ends with
 * setRefreshing(false).
 */
public class PullToRefreshView extends FrameLayout {

    private TextView mHeader;
    private int mHeaderHeight;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private boolean mRefreshing;
    private Scroller mScroller;
    private OnRefreshListener mOnRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mScroller = new Scroller(getContext());
        // 50 dp is both the header's height and the pull needed to refresh.
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        mHeader = new TextView(getContext());
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextSize(14);
        mHeader.setTextColor(getResources().getColor(R.color.view_text_gray));
        mHeader.setText(R.string.view_pull_to_refresh);
        // Index 0 keeps the header first, so the wrapped child added after it is last, as
        // getContent expects.
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    /** Shows (true) or ends (false) the refreshing state; it does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing) {
            mHeader.setText(R.string.view_refreshing);
            // A scroll of -mHeaderHeight moves the content down by exactly the header's height.
            scrollBack(-mHeaderHeight);
        } else {
            mHeader.setText(R.string.view_pull_to_refresh);
            scrollBack(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header sits just above the top edge and shows only when the view is pulled down.
        mHeader.layout(0, -mHeaderHeight, getWidth(), 0);
    }

    /** The wrapped child, the last one added. */
    private View getContent() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
            default:
                break;
        }
        // Once a drag starts, the child gets a cancel and the rest of the gesture goes to
        // onTouchEvent.
        return mDragging;
    }

    /** A drag starts on a downward pull, more vertical than sideways, with the child at its top. */
    private void checkDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        float dx = Math.abs(ev.getX() - mDownX);
        // When canScrollVertically(-1) is false, the child is at its top. No new drag starts
        // during a refresh.
        if (!mDragging && !mRefreshing && dy > mTouchSlop && dy > dx
                && !getContent().canScrollVertically(-1)) {
            mDragging = true;
            // The pull is counted from here, so the slop the finger already moved is not added.
            mLastY = ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (mDragging) {
                    // Half the finger's travel, and never above the rest position.
                    int y = (int) Math.min(0, getScrollY() - (ev.getY() - mLastY) / 2);
                    mLastY = ev.getY();
                    scrollTo(0, y);
                    // The label switches at the same threshold that decides a refresh on release.
                    mHeader.setText(-y >= mHeaderHeight ? R.string.view_release_to_refresh
                            : R.string.view_pull_to_refresh);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Releasing at or beyond the header's height refreshes and snaps the content
                    // to show the header exactly. A shorter pull goes back to rest.
                    if (-getScrollY() >= mHeaderHeight) {
                        setRefreshing(true);
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh();
                        }
                    } else {
                        scrollBack(0);
                    }
                }
                return true;
            default:
                // Taking every event keeps the rest of the gesture coming to this view.
                return true;
        }
    }

    private void scrollBack(int y) {
        // Any running animation is stopped, so the new one starts from the current position. The
        // distance is relative, from scrollY to y, over 250 ms.
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each draw advances the animation one step, and postInvalidate asks for the next frame
        // until it ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }
}
