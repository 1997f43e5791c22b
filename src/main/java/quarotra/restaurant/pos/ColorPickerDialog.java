/*
 * Shows a ColorPicker view inside an alert dialog with OK and Cancel buttons and reports the
 * chosen color through a callback. The constructor seeds the picker with the starting color and
 * routes both buttons to one shared click listener. OK reads the picker's current color and hands
 * it to the callback, and Cancel only dismisses.
 */
package quarotra.restaurant.pos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final OnColorSelectedListener onColorSelectedListener;

    private ColorPicker colorPickerView;

    /**
     * One listener serves both buttons and tells them apart by the which code. It is a field
     * initializer, so it already exists when the constructor passes it to setButton.
     */
    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    // The color is read at click time, so it reflects whatever the user changed
                    // after the starting color was set.
                    int color = colorPickerView.getColor();
                    // The callback given to the constructor must not be null, or pressing OK
                    // throws here.
                    onColorSelectedListener.onColorSelected(color);
                    break;
                default:
                    break;
            }
        }

    };

    public ColorPickerDialog(Context context, int selectedColor, OnColorSelectedListener onColorSelectedListener) {
        super(context);
        this.onColorSelectedListener = onColorSelectedListener;

        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        colorPickerView = new ColorPicker(context);
        colorPickerView.setColor(selectedColor);
        relativeLayout.addView(colorPickerView, rlp);

        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), onClickListener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), onClickListener);
        setView(relativeLayout);
    }

}
