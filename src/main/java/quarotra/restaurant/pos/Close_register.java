/*
 * Dialog holding the close_register layout; its three view fields are filled in onCreate, so they
 * read null before the first show().
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Asks how to close the register. Cloture and Cloture_Mobile wire the views after show() and do
 * all the work; the dialog itself only holds the views. Ask_print starts checked, matching the
 * callers' Print_Products default.
 */
public class Close_register extends Dialog {

    /**
     * Kept only to read the title string from the activity's resources in onCreate.
     */
    public Activity c;
    public CheckBox Ask_print;
    public Button Close_print, Close_w_print;

    public Close_register(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.close_register);
        setTitle(c.getResources().getString(R.string.closecash));
        // Each cast assumes the layout's view type; a mismatch throws ClassCastException when the
        // dialog first shows.
        Ask_print = (CheckBox) findViewById(R.id.print);
        Close_print = (Button) findViewById(R.id.close_print);
        Close_w_print = (Button) findViewById(R.id.close_w_print);
    }
}
