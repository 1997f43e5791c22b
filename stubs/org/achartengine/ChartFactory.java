// Stand-in for AChartEngine (org.achartengine), written from this project's calls only; it is not
// the library. Builds the view that draws a pie, bar or line chart.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    private ChartFactory() {
    }

    /** One slice per item of dataset, slice i coloured by series renderer i. */
    public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        return new GraphicalView(context, dataset, renderer);
    }

    /** Bars from the x axis up to each point; type is always DEFAULT in this project. */
    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
                                                XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        // The type argument is ignored, so a STACKED type still draws side-by-side bars here,
        // unlike AChartEngine, which stacks them.
        return new GraphicalView(context, dataset, renderer, true);
    }

    /** Each series' points joined by a line in the order they were added. */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        return new GraphicalView(context, dataset, renderer, false);
    }
}
