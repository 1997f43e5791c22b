// Stand-in for AChartEngine (org.achartengine), written from this project's calls only; it is not
// the library. DefaultRenderer plus the axis settings of a bar or line chart. Series renderer i
// (an XYSeriesRenderer) draws series i of the dataset.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
    private final Map<Double, String> mXTextLabels = new TreeMap<>();
    private double mXAxisMin = Double.NaN;
    private double mYAxisMin = Double.NaN;
    private int mMarginsColor = Color.TRANSPARENT;
    private int mXLabelsColor = Color.LTGRAY;
    private float mXLabelsPadding = 0;
    private float mYLabelsPadding = 0;
    private Paint.Align mYLabelsAlign = Paint.Align.CENTER;
    private float mBarWidth = -1;
    private double mBarSpacing = 0;

    /** Writes text under the x axis at x; the chart shows no numeric x labels. */
    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return mXTextLabels;
    }

    /**
     * The library draws this many numeric x labels; the stand-in draws only the text labels of
     * addXTextLabel, which is all the callers (who pass 0 here) use.
     */
    public void setXLabels(int xLabels) {
    }

    /** Left end of the x axis; unset, it is the smallest x in the data. */
    public void setXAxisMin(double min) {
        mXAxisMin = min;
    }

    public double getXAxisMin() {
        return mXAxisMin;
    }

    /** Bottom of the y axis; unset, it is the smallest y in the data. */
    public void setYAxisMin(double min) {
        mYAxisMin = min;
    }

    public double getYAxisMin() {
        return mYAxisMin;
    }

    /** Colour of the area outside the plot (the margins). */
    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    public void setXLabelsPadding(float padding) {
        mXLabelsPadding = padding;
    }

    public float getXLabelsPadding() {
        return mXLabelsPadding;
    }

    public void setYLabelsPadding(float padding) {
        mYLabelsPadding = padding;
    }

    public float getYLabelsPadding() {
        return mYLabelsPadding;
    }

    public void setYLabelsAlign(Paint.Align align) {
        mYLabelsAlign = align;
    }

    public Paint.Align getYLabelsAlign() {
        return mYLabelsAlign;
    }

    /** Bar width in pixels; unset, the bars share each x unit with the bar spacing. */
    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    /** Gap between bars as a fraction of the bar width, used when no bar width is set. */
    public void setBarSpacing(double spacing) {
        mBarSpacing = spacing;
    }

    public double getBarSpacing() {
        return mBarSpacing;
    }
}
