/*
 * Builds one equal-width text tab per adapter page and draws an underline that tracks a ViewPager.
 * setViewPager must be called before the strip shows anything: it creates the tabs, sets the
 * pager's page-change listener and seeds the position. Scroll callbacks store the current page and
 * fraction for onDraw, a selection recolors the tab texts, and an idle pager snaps the line back
 * under its current page.
 */
package com.prirenia.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenia.yiyi.R;

/**
 * One equal-width tab per page of a ViewPager, titled by the adapter's page titles, with a line
 * under the current tab that follows the pager's scrolling. A tap on a tab turns to its page.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    private ViewPager mPager;
    /**
     * Left page of the pair the pager is between, and how far (0 to 1) it has moved toward the
     * next; onDraw reads both.
     */
    private int mPosition;
    private float mOffset;
    private final Paint mPaint = new Paint();

    public PagerSlidingTabStrip(Context context) {
        super(context);
        init();
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default; without this the underline is never drawn.
        setWillNotDraw(false);
        mPaint.setColor(getResources().getColor(R.color.view_tab_indicator));
    }

    public void setViewPager(ViewPager pager, PagerAdapter adapter) {
        mPager = pager;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 shares the strip's width evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The pager holds a single listener here, so this replaces any it had before.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // At rest the line sits exactly under the current tab.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mPosition = mPager.getCurrentItem();
                    mOffset = 0;
                    invalidate();
                }
            }
        });
        // Places the line and colors at the pager's current page before any scrolling happens.
        mPosition = mPager.getCurrentItem();
        mOffset = 0;
        selectTab(mPosition);
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.view_tab_indicator : R.color.view_text_gray));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        View tab = getChildAt(mPosition);
        // Example: a 100 px tab at left 200 with offset 0.25 gives left 225, a quarter of the way
        // to the next tab.
        float left = tab.getLeft() + mOffset * tab.getWidth();
        // 3 dp in pixels; at density 2 the line is 6 px tall along the bottom edge.
        float height = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - height, left + tab.getWidth(), getHeight(), mPaint);
    }
}
