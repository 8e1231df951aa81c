// Stand-in for MPAndroidChart's XAxis: whether the bottom axis line is drawn, and a fixed x range.
package com.github.mikephil.charting.components;

public class XAxis {
    private boolean mEnabled = true;
    private boolean mCustomMin, mCustomMax;
    private float mMin, mMax;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setAxisMinimum(float min) {
        mCustomMin = true;
        mMin = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMax = true;
        mMax = max;
    }

    /** The x range start: the one set, else the given one worked out from the data. */
    public float getAxisMinimum(float dataMin) {
        return mCustomMin ? mMin : dataMin;
    }

    public float getAxisMaximum(float dataMax) {
        return mCustomMax ? mMax : dataMax;
    }
}
