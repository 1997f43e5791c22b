// Stand-in for AChartEngine (org.achartengine), written from this project's calls only; it is not
// the library. A View that draws the data and renderer it was built with each time it is drawn,
// so repaint() after changing the series shows the new data.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

public class GraphicalView extends View {
    /** The pie's data, or null for a bar or line chart. */
    private final CategorySeries mPieSeries;
    /** The bar or line chart's data, or null for a pie. */
    private final XYMultipleSeriesDataset mDataset;
    private final DefaultRenderer mRenderer;
    private final boolean mBars;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
    /** Bounds of the pie as last drawn, empty until then. */
    private final RectF mPie = new RectF();
    private float mTouchX, mTouchY;

    GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
        super(context);
        mPieSeries = series;
        mDataset = null;
        mRenderer = renderer;
        mBars = false;
    }

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, boolean bars) {
        super(context);
        mPieSeries = null;
        mDataset = dataset;
        mRenderer = renderer;
        mBars = bars;
    }

    /** Redraws with the current content of the series and renderer. */
    public void repaint() {
        postInvalidate();
    }

    /**
     * The pie slice under the last touch, or null when the touch missed the pie (by more than the
     * renderer's selectable buffer), when clicks are not enabled on the renderer, or for a bar or
     * line chart (no caller enables clicks on those).
     */
    public SeriesSelection getCurrentSeriesAndPoint() {
        // Bar and line charts always give null here, while AChartEngine also reports the touched
        // point of an XY chart once clicks are enabled on its renderer.
        if (mPieSeries == null || !mRenderer.isClickEnabled() || mPie.isEmpty()) {
            return null;
        }
        float dx = mTouchX - mPie.centerX();
        float dy = mTouchY - mPie.centerY();
        if (Math.hypot(dx, dy) > mPie.width() / 2 + mRenderer.getSelectableBuffer()) {
            return null;
        }
        double total = pieTotal();
        if (total == 0) {
            return null;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - mRenderer.getStartAngle();
        angle = ((angle % 360) + 360) % 360;
        double end = 0;
        for (int i = 0; i < mPieSeries.getItemCount(); i++) {
            end += mPieSeries.getValue(i) / total * 360;
            if (angle < end) {
                // Only the slice's value goes into the selection, whereas AChartEngine's selection
                // also carries the series and point index of the touched slice.
                return new SeriesSelection(mPieSeries.getValue(i));
            }
        }
        return null;
    }

    /** Keeps where the finger went down for getCurrentSeriesAndPoint; clicks work as on any View. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchX = event.getX();
            mTouchY = event.getY();
        }
        // No panning or zooming is handled here, unlike AChartEngine, which passes touches to its
        // touch handler when the renderer enables pan or zoom.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPieSeries != null) {
            drawPie(canvas);
        } else {
            drawXY(canvas, (XYMultipleSeriesRenderer) mRenderer);
        }
    }

    private double pieTotal() {
        double total = 0;
        for (int i = 0; i < mPieSeries.getItemCount(); i++) {
            total += mPieSeries.getValue(i);
        }
        return total;
    }

    /** Colour of series renderer i; grey when the caller added fewer renderers than items. */
    private int colorAt(int i) {
        return i < mRenderer.getSeriesRendererCount() ? mRenderer.getSeriesRendererAt(i).getColor() : Color.GRAY;
    }

    /** Draws the chart title at the top centre; returns the y below it. */
    private float drawTitle(Canvas canvas, float top) {
        String title = mRenderer.getChartTitle();
        if (title == null || title.isEmpty()) {
            return top;
        }
        float size = mRenderer.getChartTitleTextSize();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mRenderer.getLabelsColor());
        mPaint.setTextSize(size);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(title, getWidth() / 2f, top + size, mPaint);
        return top + size * 1.5f;
    }

    /** Draws one row of colour squares and names at the bottom; returns the y above it. */
    private float drawLegend(Canvas canvas, String[] names, int[] colors, float left, float bottom) {
        if (!mRenderer.isShowLegend() || names.length == 0) {
            return bottom;
        }
        float size = mRenderer.getLegendTextSize();
        float y = bottom - size / 2;
        float x = left;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size);
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < names.length; i++) {
            mPaint.setColor(colors[i]);
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, mPaint);
            x += size * 1.2f;
            mPaint.setColor(mRenderer.getLabelsColor());
            canvas.drawText(names[i], x, y, mPaint);
            x += mPaint.measureText(names[i]) + size;
        }
        return bottom - size * 2;
    }

    private void drawPie(Canvas canvas) {
        if (mRenderer.isApplyBackgroundColor()) {
            canvas.drawColor(mRenderer.getBackgroundColor());
        }
        int[] margins = mRenderer.getMargins();
        float left = margins[1];
        float right = getWidth() - margins[3];
        float top = drawTitle(canvas, margins[0]);
        int count = mPieSeries.getItemCount();
        String[] names = new String[count];
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            names[i] = mPieSeries.getCategory(i);
            colors[i] = colorAt(i);
        }
        float bottom = drawLegend(canvas, names, colors, left, getHeight() - margins[2]);

        float radius = Math.min(right - left, bottom - top) * 0.35f;
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        double total = pieTotal();
        if (radius <= 0 || total == 0) {
            mPie.setEmpty();
            return;
        }
        mPie.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float size = mRenderer.getLabelsTextSize();
        mPaint.setTextSize(size);
        float angle = mRenderer.getStartAngle();
        for (int i = 0; i < count; i++) {
            float sweep = (float) (mPieSeries.getValue(i) / total * 360);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(colors[i]);
            canvas.drawArc(mPie, angle, sweep, true, mPaint);
            // The slice's name sits just outside the pie at the middle of the slice.
            double middle = Math.toRadians(angle + sweep / 2);
            float lx = cx + (float) Math.cos(middle) * radius * 1.1f;
            float ly = cy + (float) Math.sin(middle) * radius * 1.1f;
            mPaint.setTextAlign(Math.cos(middle) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            mPaint.setColor(mRenderer.getLabelsColor());
            canvas.drawText(names[i], lx, ly + size / 3, mPaint);
            angle += sweep;
        }
    }

    private void drawXY(Canvas canvas, XYMultipleSeriesRenderer renderer) {
        canvas.drawColor(renderer.getMarginsColor());
        int[] margins = renderer.getMargins();
        float left = margins[1];
        float right = getWidth() - margins[3];
        float top = drawTitle(canvas, margins[0]);
        int seriesCount = mDataset.getSeriesCount();
        String[] names = new String[seriesCount];
        int[] colors = new int[seriesCount];
        for (int s = 0; s < seriesCount; s++) {
            names[s] = mDataset.getSeriesAt(s).getTitle();
            colors[s] = s < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(s).getColor() : Color.BLUE;
        }
        float labelsSize = renderer.getLabelsTextSize();
        // Half a line above the plot so the top y value is not cut off.
        top += labelsSize / 2;
        // Room under the axis for the x text labels.
        float bottom = drawLegend(canvas, names, colors, left, getHeight() - margins[2])
                - labelsSize * 4 / 3 - renderer.getXLabelsPadding();
        if (right <= left || bottom <= top) {
            return;
        }
        if (renderer.isApplyBackgroundColor()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, mPaint);
        }

        // Axis ranges: the data and the x text labels, or the set axis minimum. With an x minimum
        // below the first point, the same gap is left after the last point.
        double minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        Map<Double, String> xLabels = renderer.getXTextLabels();
        for (double x : xLabels.keySet()) {
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
        }
        // Only the set minima are read, and the axis ends always come from the data here, while
        // AChartEngine also uses an x or y maximum set on the renderer.
        if (!Double.isNaN(renderer.getXAxisMin())) {
            // AChartEngine only moves the axis start to the set minimum. Widening the far end by
            // the same gap happens only here.
            maxX += Math.max(0, minX - renderer.getXAxisMin());
            minX = renderer.getXAxisMin();
        }
        if (minY > maxY) {
            minY = 0;
            maxY = 1;
        }
        if (!Double.isNaN(renderer.getYAxisMin())) {
            minY = renderer.getYAxisMin();
        }
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }
        float xScale = (float) ((right - left) / (maxX - minX));
        float yScale = (float) ((bottom - top) / (maxY - minY));

        // Axes, five y values, and the x text labels.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(renderer.getLabelsColor());
        canvas.drawLine(left, top, left, bottom, mPaint);
        canvas.drawLine(left, bottom, right, bottom, mPaint);
        mPaint.setTextSize(labelsSize);
        mPaint.setTextAlign(renderer.getYLabelsAlign());
        // Always five y values, whatever y label count the renderer holds, whereas AChartEngine
        // draws the number of y labels set on its renderer.
        for (int k = 0; k <= 4; k++) {
            double y = minY + (maxY - minY) * k / 4;
            canvas.drawText(mFormat.format(y), left - renderer.getYLabelsPadding(),
                    bottom - (float) (y - minY) * yScale + labelsSize / 3, mPaint);
        }
        mPaint.setColor(renderer.getXLabelsColor());
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (Map.Entry<Double, String> label : xLabels.entrySet()) {
            if (label.getKey() >= minX && label.getKey() <= maxX) {
                canvas.drawText(label.getValue(), left + (float) (label.getKey() - minX) * xScale,
                        bottom + renderer.getXLabelsPadding() + labelsSize, mPaint);
            }
        }

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = s < renderer.getSeriesRendererCount()
                    ? (XYSeriesRenderer) renderer.getSeriesRendererAt(s) : new XYSeriesRenderer();
            float barWidth = renderer.getBarWidth() > 0 ? renderer.getBarWidth()
                    : (float) (xScale / (1 + renderer.getBarSpacing()) / seriesCount);
            // Bars of several series stand side by side around their x.
            float offset = (s - (seriesCount - 1) / 2f) * barWidth;
            Path line = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                float px = left + (float) (series.getX(i) - minX) * xScale;
                float py = bottom - (float) (series.getY(i) - minY) * yScale;
                mPaint.setColor(colors[s]);
                mPaint.setStyle(Paint.Style.FILL);
                if (mBars) {
                    canvas.drawRect(px + offset - barWidth / 2, py, px + offset + barWidth / 2, bottom, mPaint);
                } else {
                    if (i == 0) {
                        line.moveTo(px, py);
                    } else {
                        line.lineTo(px, py);
                    }
                    if (seriesRenderer.isFillPoints()) {
                        canvas.drawCircle(px, py, 3, mPaint);
                    }
                }
                if (seriesRenderer.isDisplayChartValues()) {
                    mPaint.setTextSize(seriesRenderer.getChartValuesTextSize());
                    mPaint.setTextAlign(seriesRenderer.getChartValuesTextAlign());
                    canvas.drawText(mFormat.format(series.getY(i)), px + (mBars ? offset : 0), py - 4, mPaint);
                }
            }
            if (!mBars) {
                mPaint.setColor(colors[s]);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(2);
                canvas.drawPath(line, mPaint);
                mPaint.setStrokeWidth(1);
            }
        }
        canvas.restore();
    }
}
