// Stand-in for AChartEngine (org.achartengine), written from this project's calls only; it is not
// the library. Chart-wide drawing settings plus one SimpleSeriesRenderer per pie slice (or per XY
// series). Defaults follow the library's: margins {20, 30, 10, 20} (top, left, bottom, right),
// light grey labels, legend shown.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<>();
    private boolean mApplyBackgroundColor = false;
    private int mBackgroundColor = Color.BLACK;
    private String mChartTitle = "";
    private float mChartTitleTextSize = 15;
    private int mLabelsColor = Color.LTGRAY;
    private float mLabelsTextSize = 10;
    private boolean mShowLegend = true;
    private float mLegendTextSize = 12;
    private int[] mMargins = new int[]{20, 30, 10, 20};
    private float mStartAngle = 0;
    private boolean mClickEnabled = false;
    private int mSelectableBuffer = 15;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return mApplyBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setChartTitle(String title) {
        mChartTitle = title;
    }

    public String getChartTitle() {
        return mChartTitle;
    }

    public void setChartTitleTextSize(float textSize) {
        mChartTitleTextSize = textSize;
    }

    public float getChartTitleTextSize() {
        return mChartTitleTextSize;
    }

    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public void setLabelsTextSize(float textSize) {
        mLabelsTextSize = textSize;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setShowLegend(boolean show) {
        mShowLegend = show;
    }

    public boolean isShowLegend() {
        return mShowLegend;
    }

    public void setLegendTextSize(float textSize) {
        mLegendTextSize = textSize;
    }

    public float getLegendTextSize() {
        return mLegendTextSize;
    }

    /** Margins in pixels: top, left, bottom, right. */
    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public int[] getMargins() {
        return mMargins;
    }

    /** Angle in degrees, clockwise from three o'clock, where the first pie slice starts. */
    public void setStartAngle(float angle) {
        mStartAngle = angle;
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    /** Only with clicks enabled does GraphicalView.getCurrentSeriesAndPoint() find a slice. */
    public void setClickEnabled(boolean enabled) {
        mClickEnabled = enabled;
    }

    public boolean isClickEnabled() {
        return mClickEnabled;
    }

    /** Pixels around the pie within which a touch still selects a slice. */
    public void setSelectableBuffer(int buffer) {
        mSelectableBuffer = buffer;
    }

    public int getSelectableBuffer() {
        return mSelectableBuffer;
    }

    /** The stand-in draws a fixed view: there is no panning, so this setting has no effect. */
    public void setPanEnabled(boolean enabled) {
    }

    /** The stand-in draws a fixed view: there is no zooming, so this setting has no effect. */
    public void setZoomEnabled(boolean enabled) {
    }

    /** The stand-in draws no zoom buttons, so this setting has no effect. */
    public void setZoomButtonsVisible(boolean visible) {
    }
}
