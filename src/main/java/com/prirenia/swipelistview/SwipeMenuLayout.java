/*
 * Puts a list row's content view and a horizontal strip of menu buttons side by side. The row is
 * exactly as wide as the content, and the menu is laid out just past the right edge, so revealing
 * it means scrolling the whole layout left by up to the menu width. SwipeMenuListView drives it:
 * startSwipe on touch down, swipe while the finger moves, then smoothOpen, smoothClose or
 * closeNow. Scroller animations advance in computeScroll.
 */
package com.prirenia.swipelistview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.List;

/**
 * 一行：内容在左，菜单紧贴在内容右侧(屏幕外)，左滑时整体滚动露出菜单
 */
class SwipeMenuLayout extends ViewGroup {
    private View mContentView;
    private LinearLayout mMenuView;
    private SwipeMenu mMenu;
    private Scroller mScroller;
    private int mBaseX;
    /**
     * Set by the adapter on every getView, so a recycled row reports its current list position
     * when a menu button is clicked.
     */
    int position;

    SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenu = menu;
        mScroller = new Scroller(getContext());
        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(item.getTitle());
            tv.setTextColor(item.getTitleColor());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundDrawable(item.getBackground());
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Menu clicks are routed through the list view, which closes this row and then
                    // calls the user's listener.
                    listView.onMenuItemClick(SwipeMenuLayout.this, position, mMenu, index);
                }
            });
            // Each button takes its item's pixel width and the full row height.
            mMenuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        addView(contentView);
        addView(mMenuView);
    }

    View getContentView() {
        return mContentView;
    }

    int getMenuWidth() {
        return mMenuView.getWidth();
    }

    /**
     * Counts any partial reveal as open, not only a fully opened menu.
     */
    boolean isOpen() {
        return getScrollX() > 0;
    }

    /** 按下时记下当前位置 */
    void startSwipe() {
        // Stopping a running animation first makes mBaseX the position the row is really at.
        mScroller.abortAnimation();
        mBaseX = getScrollX();
    }

    /** 手指横移 dx(左移为负) */
    void swipe(int dx) {
        // The offset is mBaseX minus the finger's movement, clamped to [0, menu width]. For a 200
        // px menu from base 0, a move of -80 gives scroll 80; a move of +50 gives -50, which is
        // clamped to 0.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), mBaseX - dx)), 0);
    }

    void smoothOpen() {
        smoothTo(getMenuWidth());
    }

    void smoothClose() {
        smoothTo(0);
    }

    void closeNow() {
        mScroller.abortAnimation();
        scrollTo(0, 0);
    }

    private void smoothTo(int x) {
        // Animates over 200 ms from the current offset to x; the frames are applied in
        // computeScroll.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Applies the next animation frame and asks for another redraw until the Scroller
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = mContentView.getLayoutParams();
        // A fixed pixel height on the content is honoured. Otherwise the content is measured
        // UNSPECIFIED, at its natural height, which then becomes the row height.
        int heightSpec = (lp != null && lp.height > 0)
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = mContentView.getMeasuredHeight();
        // The menu gets its natural width, the sum of the item widths, and the row's height.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The row reports only the content width, so the menu never adds to it.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        mContentView.layout(0, 0, w, h);
        // Placed at x = w, outside the visible area until getScrollX() moves it into view.
        mMenuView.layout(w, 0, w + mMenuView.getMeasuredWidth(), h);
    }
}
