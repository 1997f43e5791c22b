// Stand-in for AChartEngine (org.achartengine), written from this project's calls only; it is not
// the library. How one XY series is drawn: its colour, filled point marks on a line chart, and
// whether each point's value is written next to it.
package org.achartengine.renderer;

import android.graphics.Paint;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private boolean mFillPoints = false;
    private boolean mDisplayChartValues = false;
    private float mChartValuesTextSize = 10;
    private Paint.Align mChartValuesTextAlign = Paint.Align.CENTER;

    public void setFillPoints(boolean fill) {
        mFillPoints = fill;
    }

    public boolean isFillPoints() {
        return mFillPoints;
    }

    public void setDisplayChartValues(boolean display) {
        mDisplayChartValues = display;
    }

    public boolean isDisplayChartValues() {
        return mDisplayChartValues;
    }

    public void setChartValuesTextSize(float textSize) {
        mChartValuesTextSize = textSize;
    }

    public float getChartValuesTextSize() {
        return mChartValuesTextSize;
    }

    public void setChartValuesTextAlign(Paint.Align align) {
        mChartValuesTextAlign = align;
    }

    public Paint.Align getChartValuesTextAlign() {
        return mChartValuesTextAlign;
    }
}
