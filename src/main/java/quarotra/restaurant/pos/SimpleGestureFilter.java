/*
 * Wraps a GestureDetector that calls back into this same object. The activity only forwards raw
 * events through onTouchEvent and gets swipe or double-tap calls on its SimpleGestureListener.
 * Only mostly horizontal flings count.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches an activity passes in (from dispatchTouchEvent) into swipe and double-tap
 * callbacks. A swipe to the left (finger moving right to left) reports SWIPE_LEFT = 3, which the
 * screens take as "next tab on the right"; a swipe to the right reports SWIPE_RIGHT = 4. Touches
 * are only observed, never consumed.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;

    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private final GestureDetector detector;
    private final SimpleGestureListener listener;

    public SimpleGestureFilter(Activity context, SimpleGestureListener sgl) {
        // The detector reports flings and double taps to this object's overrides below.
        this.detector = new GestureDetector(context, this);
        this.listener = sgl;
    }

    public void onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling can arrive without its start event; such flings are ignored.
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Example: dx -150, dy 40 and velocityX -300 pass every test and report SWIPE_LEFT. A dx
        // of 80 fails the 100-pixel minimum, and a mostly vertical fling returns false.
        if (Math.abs(dx) >= Math.abs(dy)) {
            if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
                return false;
            }
            listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
        } else {
            return false;
        }
        // The return value only tells the detector the fling was handled; onTouchEvent returns
        // nothing, so the activity's own touch handling is not affected.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTap();
        return true;
    }

    public interface SimpleGestureListener {
        void onSwipe(int direction);

        void onDoubleTap();
    }
}
