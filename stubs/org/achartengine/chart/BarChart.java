// Stand-in for AChartEngine (org.achartengine), written from this project's calls only; it is not
// the library. The callers name BarChart only for BarChart.Type.DEFAULT.
package org.achartengine.chart;

public class BarChart {

    /** Bar layout; DEFAULT puts the bars of several series side by side. */
    public enum Type {
        DEFAULT
    }
}
