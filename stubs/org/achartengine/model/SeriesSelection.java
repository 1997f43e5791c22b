// Stand-in for AChartEngine (org.achartengine), written from this project's calls only; it is not
// the library. What GraphicalView.getCurrentSeriesAndPoint() found under the last touch.
package org.achartengine.model;

public class SeriesSelection {
    private final double mValue;

    public SeriesSelection(double value) {
        mValue = value;
    }

    /** The value of the slice that was touched. */
    public double getValue() {
        return mValue;
    }
}
