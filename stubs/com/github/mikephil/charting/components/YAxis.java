// Stand-in for MPAndroidChart's YAxis: whether the side axis line is drawn.
package com.github.mikephil.charting.components;

public class YAxis {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
