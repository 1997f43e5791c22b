// Stand-in for AChartEngine (org.achartengine), written from this project's calls only; it is not
// the library. The colour of one pie slice or one XY series.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
    private int mColor = Color.BLUE;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
