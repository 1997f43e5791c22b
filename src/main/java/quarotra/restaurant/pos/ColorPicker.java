/*
 * Keeps one colour as an HSV triple and edits it by touch. onSizeChanged must run before drawing
 * or touch handling, since it computes the disc and bar geometry that onDraw paints from and
 * onTouchEvent hit-tests against. Touches write hsv and call invalidate, and getColor and setColor
 * convert between hsv and an ARGB int.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker drawn with Canvas: a disc where the angle chooses the hue and the distance from
 * the centre the saturation (white in the middle), and below it a bar that chooses the
 * brightness (black on the left). A small swatch to the right of the bar shows the colour.
 */
public class ColorPicker extends View {

    /**
     * Red at both ends closes the sweep, so there is no seam where 360° meets 0°; the sweep starts
     * at 3 o'clock and runs clockwise, matching atan2 with y pointing down.
     */
    private static final int[] HUES = new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    /**
     * Starts at saturation 0 and value 1, so getColor is white until setColor or a touch changes
     * it.
     */
    private final float[] hsv = new float[]{0f, 0f, 1f};
    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint swatchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float density;
    private float centerX, centerY, radius;
    private float barLeft, barTop, barRight, barBottom;
    // 1 while a touch that started on the disc moves, 2 for the bar, 0 otherwise.
    private int dragging;

    public ColorPicker(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * density);
        markerPaint.setColor(Color.BLACK);
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 280 dp square for the disc plus 60 dp for the bar; at density 2 that is 560 by
        // 680 px, cut down by resolveSize to the parent's limits.
        int wanted = (int) (280 * density);
        int width = resolveSize(wanted, widthMeasureSpec);
        int height = resolveSize(wanted + (int) (60 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float pad = 8 * density;
        float barHeight = 36 * density;
        // Example at 560 by 680 px and density 2: pad 16, bar 72, min(528, 560)/2 gives radius
        // 264, the bar spans y 560 to 632 and x 16 to 456, and the swatch runs from 472 to 544.
        // The floor of 1 keeps the touch maths from dividing by zero.
        radius = Math.max(1f, Math.min(w - 2 * pad, h - 3 * pad - barHeight) / 2f);
        centerX = w / 2f;
        centerY = pad + radius;
        barLeft = pad;
        barRight = w - 2 * pad - barHeight;
        barTop = centerY + radius + pad;
        barBottom = barTop + barHeight;
        huePaint.setShader(new SweepGradient(centerX, centerY, HUES, null));
        // 0x00FFFFFF is white with zero alpha, so the overlay fades from opaque white at the
        // centre to no change at the rim.
        saturationPaint.setShader(new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, huePaint);
        canvas.drawCircle(centerX, centerY, radius, saturationPaint);

        // Disc marker at the chosen hue (angle, clockwise from 3 o'clock) and saturation.
        double angle = Math.toRadians(hsv[0]);
        float mx = centerX + (float) (Math.cos(angle) * hsv[1] * radius);
        float my = centerY + (float) (Math.sin(angle) * hsv[1] * radius);
        canvas.drawCircle(mx, my, 6 * density, markerPaint);

        // Brightness bar from black to the full-brightness colour of the chosen hue and saturation.
        int bright = Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
        // The gradient is rebuilt on every draw because its bright end follows the current hue and
        // saturation.
        valuePaint.setShader(new LinearGradient(barLeft, 0, barRight, 0, Color.BLACK, bright, Shader.TileMode.CLAMP));
        canvas.drawRect(barLeft, barTop, barRight, barBottom, valuePaint);
        // Example: value 0.5 on the bar above puts the marker at 16 + 0.5 × 440 = 236.
        float vx = barLeft + hsv[2] * (barRight - barLeft);
        canvas.drawRect(vx - 2 * density, barTop, vx + 2 * density, barBottom, markerPaint);

        swatchPaint.setColor(getColor());
        canvas.drawRect(barRight + 8 * density, barTop, getWidth() - 8 * density, barBottom, swatchPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (Math.hypot(x - centerX, y - centerY) <= radius) {
                    dragging = 1;
                } else if (y >= barTop && y <= barBottom && x >= barLeft && x <= barRight) {
                    dragging = 2;
                } else {
                    dragging = 0;
                    // Returning false on ACTION_DOWN tells Android the view does not want this
                    // gesture, so its later events are not delivered here.
                    return false;
                }
                // fall through: the touch-down point already picks
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    float dx = x - centerX;
                    float dy = y - centerY;
                    // Example: a touch directly left of centre gives atan2(0, negative) = 180°;
                    // one directly above gives -90°, which is shifted to 270°.
                    float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
                    if (hue < 0) {
                        hue += 360f;
                    }
                    hsv[0] = hue;
                    // Clamped at 1 so a drag that leaves the disc keeps full saturation at the
                    // edge angle.
                    hsv[1] = (float) Math.min(1.0, Math.hypot(dx, dy) / radius);
                } else if (dragging == 2) {
                    hsv[2] = Math.max(0f, Math.min(1f, (x - barLeft) / (barRight - barLeft)));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
        }
        // Reached for other actions, such as extra pointers, which the base View handles.
        return super.onTouchEvent(event);
    }
}
