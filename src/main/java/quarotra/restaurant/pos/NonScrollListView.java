/*
 * A ListView that reports the combined height of all its rows instead of scrolling, for use inside
 * a parent that scrolls.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class NonScrollListView extends ListView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int width, int height) {
        // Measure with the largest possible height so every row is laid out
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift keeps the size within the bits MeasureSpec leaves beside its two mode bits.
        super.onMeasure(width, heightMeasureSpec);


        ViewGroup.LayoutParams params = getLayoutParams();
        // Writing the measured height into the layout params makes the parent size the list to fit
        // every row.
        params.height = getMeasuredHeight();
    }

}
