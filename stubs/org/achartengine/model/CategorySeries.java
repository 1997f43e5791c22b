// Stand-in for AChartEngine (org.achartengine), written from this project's calls only; it is not
// the library. A named list of (category, value) pairs, one pie slice each.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
    private final List<String> mCategories = new ArrayList<>();
    private final List<Double> mValues = new ArrayList<>();

    /** The title is not drawn; the pie shows the chart title of its renderer. */
    public CategorySeries(String title) {
    }

    public synchronized void add(String category, double value) {
        mCategories.add(category);
        mValues.add(value);
    }

    public synchronized void clear() {
        mCategories.clear();
        mValues.clear();
    }

    public synchronized int getItemCount() {
        return mValues.size();
    }

    public synchronized String getCategory(int index) {
        return mCategories.get(index);
    }

    public synchronized double getValue(int index) {
        return mValues.get(index);
    }
}
