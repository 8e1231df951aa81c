/*
 * Extends ListView so that a horizontal drag on a row scrolls that row's SwipeMenuLayout to reveal
 * its menu. setAdapter wraps the given adapter so that each row view sits in a SwipeMenuLayout
 * whose menu the creator fills. Touch handling is a small state machine: on down, a tap outside an
 * open menu only closes it; a move past the touch slop then commits the gesture to vertical list
 * scrolling or horizontal row swiping. On release, the row opens if it has been dragged past half
 * the menu width. mOpenView tracks the one row left open.
 */
package com.prirenia.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 可左滑出菜单的 ListView。设置 SwipeMenuCreator 后每行都有菜单；未设置时就是普通 ListView。
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * TOUCH_NONE waits for the slop to be crossed; TOUCH_X and TOUCH_Y are the committed
     * horizontal and vertical gestures.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;
    /** 本次触摸只用来关闭已打开的菜单 */
    private static final int TOUCH_CLOSE = 3;

    /**
     * While null, every touch override and getView pass straight to ListView and the wrapped
     * adapter.
     */
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState;
    /**
     * The row under the finger at touch down, or null when that row is not a SwipeMenuLayout.
     */
    private SwipeMenuLayout mTouchView;
    /**
     * The row left open by the last swipe; it is cleared whenever that row closes or is handed out
     * again by getView.
     */
    private SwipeMenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    void onMenuItemClick(SwipeMenuLayout layout, int position, SwipeMenu menu, int index) {
        // The row snaps shut without animation, and mOpenView is cleared before the listener runs.
        layout.closeNow();
        mOpenView = null;
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
        }
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int pos = pointToPosition((int) x, (int) y);
        if (pos == INVALID_POSITION) {
            return null;
        }
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into a child index.
        View v = getChildAt(pos - getFirstVisiblePosition());
        return v instanceof SwipeMenuLayout ? (SwipeMenuLayout) v : null;
    }

    /** 按下：有菜单打开且没按在它的菜单上时，本次触摸只关闭菜单 */
    private boolean onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_NONE;
        mTouchView = rowAt(mDownX, mDownY);
        if (mOpenView != null && mOpenView.isOpen()) {
            // Counts as a tap on the menu only if it lands on the open row within the rightmost
            // menu-width pixels; with a 1080 px list and a 300 px menu that means x >= 780.
            boolean onMenu = mTouchView == mOpenView && mDownX >= getWidth() - mOpenView.getMenuWidth();
            if (!onMenu) {
                mOpenView.smoothClose();
                mOpenView = null;
                mTouchState = TOUCH_CLOSE;
                // Returning true makes onInterceptTouchEvent take the whole gesture, and
                // onTouchEvent then swallows it.
                return true;
            }
        }
        if (mTouchView != null) {
            mTouchView.startSwipe();
        }
        return false;
    }

    private void updateState(MotionEvent ev) {
        if (mTouchState == TOUCH_NONE) {
            float dx = Math.abs(ev.getX() - mDownX);
            float dy = Math.abs(ev.getY() - mDownY);
            // Vertical movement is checked first, so a diagonal move past the slop on both axes
            // scrolls the list.
            if (dy > mTouchSlop) {
                mTouchState = TOUCH_Y;
            } else if (dx > mTouchSlop && mTouchView != null) {
                mTouchState = TOUCH_X;
                // 取消列表的按下/点击
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMenuCreator == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onDown(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                updateState(ev);
                // Intercepting here takes the rest of the gesture from the row's child views,
                // which receive ACTION_CANCEL.
                if (mTouchState == TOUCH_X) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMenuCreator == null) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        // Consumes every event of a closing gesture; onDown resets the state on the next touch
        // down.
        if (mTouchState == TOUCH_CLOSE) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                updateState(ev);
                if (mTouchState == TOUCH_X) {
                    // Passes the distance from the down point, which swipe applies to the offset
                    // recorded by startSwipe.
                    mTouchView.swipe((int) (ev.getX() - mDownX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_X) {
                    // A 300 px menu opens at an offset of 151 or more and closes at 150 or less.
                    if (mTouchView.getScrollX() > mTouchView.getMenuWidth() / 2) {
                        mTouchView.smoothOpen();
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.smoothClose();
                    }
                    // The swipe is fully handled here, so ListView does not see this up or cancel
                    // event.
                    mTouchState = TOUCH_NONE;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 把每行包进 SwipeMenuLayout
     */
    private class MenuAdapter implements WrapperListAdapter {
        /**
         * Every adapter query except getView is delegated unchanged to this adapter.
         */
        private ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Without a creator, rows are returned unwrapped.
            if (mMenuCreator == null) {
                return mAdapter.getView(position, convertView, parent);
            }
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            // The inner content of a recycled wrapper is offered to the wrapped adapter as its
            // convertView.
            View content = mAdapter.getView(position, layout == null ? null : layout.getContentView(), parent);
            // A new wrapper, with a freshly created menu, is built when nothing was recycled or
            // when the wrapped adapter returned a different view than the one offered.
            if (layout == null || content != layout.getContentView()) {
                SwipeMenu menu = new SwipeMenu(getContext());
                mMenuCreator.create(menu);
                layout = new SwipeMenuLayout(content, menu, SwipeMenuListView.this);
            } else {
                // A reused wrapper is shut at once, so a menu opened on an earlier row does not
                // show on this one.
                layout.closeNow();
            }
            // The open row has just been closed or reused for another position, so it is no longer
            // tracked as open.
            if (layout == mOpenView) {
                mOpenView = null;
            }
            layout.position = position;
            return layout;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // The observer is registered on the wrapped adapter, so its notifyDataSetChanged
            // reaches the list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Delegated view types make ListView recycle wrappers only among rows of the same
            // inner type.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
