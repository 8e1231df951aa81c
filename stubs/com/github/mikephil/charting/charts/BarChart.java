// Stand-in for MPAndroidChart's BarChart: a View that draws the bars of its BarData on a Canvas, growing them in with animateY.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private BarData mData;
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;
    private boolean mDrawGridBackground = true;
    private boolean mFitBars;
    private int mMaxVisibleValueCount = 100;
    private String mDescription = "";
    // share of each bar's height drawn, raised from 0 to 1 by animateY
    private float mPhaseY = 1f;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    // The stand-in has no touch gestures (drag, pinch zoom), so these two change nothing.
    public void setTouchEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /** Values are written on the bars only while the chart has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Widens the x range by half a bar on each side so the outer bars are whole. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public BarData getData() {
        return mData;
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = mPaint.getTextSize();
        float left = getPaddingLeft() + 4;
        float right = getWidth() - getPaddingRight() - 4;
        float top = getPaddingTop() + (mDrawValueAboveBar ? textSize + 4 : 4);
        float bottom = getHeight() - getPaddingBottom() - 4;
        if (mLegend.isEnabled() || !TextUtils.isEmpty(mDescription)) {
            bottom -= textSize + 8;
        }
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        if (mData != null && mData.getEntryCount() > 0) {
            drawBars(canvas, left, top, right, bottom);
        }
        // Only bare axis lines are drawn, with no value labels or grid lines, which the library's
        // axes draw by default.
        mPaint.setColor(Color.GRAY);
        if (mXAxis.isEnabled()) {
            canvas.drawLine(left, bottom, right, bottom, mPaint);
        }
        if (mAxisLeft.isEnabled()) {
            canvas.drawLine(left, top, left, bottom, mPaint);
        }
        if (mAxisRight.isEnabled()) {
            canvas.drawLine(right, top, right, bottom, mPaint);
        }
        float textY = getHeight() - getPaddingBottom() - 6;
        if (mLegend.isEnabled() && mData != null) {
            float x = left;
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                IBarDataSet set = mData.getDataSetByIndex(i);
                mPaint.setColor(set.getColor(0));
                canvas.drawRect(x, textY - textSize * 0.8f, x + textSize * 0.8f, textY, mPaint);
                x += textSize;
                mPaint.setColor(Color.BLACK);
                canvas.drawText(set.getLabel(), x, textY, mPaint);
                x += mPaint.measureText(set.getLabel()) + textSize;
            }
        }
        if (!TextUtils.isEmpty(mDescription)) {
            mPaint.setColor(Color.BLACK);
            canvas.drawText(mDescription, right - mPaint.measureText(mDescription), textY, mPaint);
        }
    }

    private void drawBars(Canvas canvas, float left, float top, float right, float bottom) {
        float half = mData.getBarWidth() / 2;
        float xMin = mXAxis.getAxisMinimum(mData.getXMin() - (mFitBars ? half : 0));
        float xMax = mXAxis.getAxisMaximum(mData.getXMax() + (mFitBars ? half : 0));
        float yMin = mData.getYMin();
        float yMax = mData.getYMax() > yMin ? mData.getYMax() : yMin + 1;
        float scaleX = (right - left) / (xMax > xMin ? xMax - xMin : 1);
        // The y scale runs exactly from the data's minimum to its maximum, with none of the extra
        // space the library's y axis leaves above and below the bars by default.
        float scaleY = (bottom - top) / (yMax - yMin);
        float zeroY = bottom + yMin * scaleY;
        boolean drawValues = mData.isDrawValues() && mData.getEntryCount() < mMaxVisibleValueCount;

        canvas.save();
        // bars outside the x range are cut away
        canvas.clipRect(left, 0, right, getHeight());
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float barLeft = left + (e.getX() - half - xMin) * scaleX;
                float barRight = left + (e.getX() + half - xMin) * scaleX;
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(barLeft, top, barRight, bottom, mPaint);
                }
                float barTop = zeroY - e.getY() * mPhaseY * scaleY;
                mRect.set(barLeft, Math.min(barTop, zeroY), barRight, Math.max(barTop, zeroY));
                mPaint.setColor(set.getColor(j));
                canvas.drawRect(mRect, mPaint);
                if (drawValues) {
                    String value = String.valueOf(e.getY());
                    float valueY = mDrawValueAboveBar ? mRect.top - 4 : mRect.top + mPaint.getTextSize();
                    mPaint.setColor(mDrawValueAboveBar ? Color.BLACK : Color.WHITE);
                    canvas.drawText(value, (barLeft + barRight - mPaint.measureText(value)) / 2, valueY, mPaint);
                }
            }
        }
        canvas.restore();
    }
}
