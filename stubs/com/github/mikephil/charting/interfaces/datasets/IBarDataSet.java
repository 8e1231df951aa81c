// Stand-in for MPAndroidChart's IBarDataSet: what a BarChart reads of a set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** Colour of the bar at index; the colours repeat when there are fewer than bars. */
    int getColor(int index);

    String getLabel();
}
