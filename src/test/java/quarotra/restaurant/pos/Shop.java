/*
 * Helpers that walk one table sale through the app and find views in windows and dialogs. The sale
 * steps are meant to run in order: table opens a table and returns the order screen, order and
 * supplement fill it, pay validates it and presses a payment button, and noPrint saves the payment
 * dialog and returns to the tables screen. text and find search a view tree depth-first and return
 * the first hit. pickColour drives the colour picker dialog by a synthetic touch and returns the
 * colour it took.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.shadows.ShadowLooper;

/** Test helpers: drawer, dynamic views, the table sale, the colour picker. */
final class Shop {
    private Shop() {
    }

    /** Lets the main looper's clock run (delayed handlers). */
    static void idle(long ms) {
        // idleFor moves the looper clock forward and runs tasks that fall due within that time;
        // idleMainLooper alone runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the screen behind a drawer entry, as a tap on it does. */
    static <T extends Activity> T drawer(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.left_drawer);
        // Unlike Setup.drawer, this passes a null row view and does not clear earlier started
        // activities first.
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
        return Pos.open(Pos.next());
    }

    static void tap(View v) {
        assertNotNull("no view", v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** First view under root whose text contains text. */
    static View text(View root, String text) {
        // A parent TextView that matches wins over its children; null means no match anywhere
        // under root.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = text(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static <T extends View> T find(View root, Class<T> type) {
        // isInstance also accepts subclasses, so the first view of the type or a subtype is
        // returned.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T v = find(g.getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /** Picks the spinner entry with this text. */
    static void choose(Spinner s, String item) {
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(item)) {
                s.setSelection(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + item + " in spinner");
    }

    /** Touches the colour disc of the open ColorPickerDialog near its right edge and presses OK. */
    static int pickColour() {
        Dialog d = Pos.dialog();
        ColorPicker picker = find(root(d), ColorPicker.class);
        assertNotNull("no colour picker", picker);
        float density = picker.getResources().getDisplayMetrics().density;
        float pad = 8 * density;
        // The disc is taken to fill the width minus padding on both sides, or the height minus
        // padding and a 36 dp strip, whichever is smaller; e.g. density 1, 400 by 500: min(384,
        // 440) / 2 = 192.
        float radius = Math.min(picker.getWidth() - 2 * pad, picker.getHeight() - 3 * pad - 36 * density) / 2f;
        // With those numbers x = 200 + 172.8 = 372.8 and y = 8 + 192 = 200, a point on the disc's
        // centre line at nine tenths of the radius right of the centre.
        float x = picker.getWidth() / 2f + radius * 0.9f;
        float y = pad + radius;
        long t = SystemClock.uptimeMillis();
        // Down and up share one time and point, so the picker sees a tap with no movement.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // The colour is read from the picker before the dialog is answered.
        int colour = picker.getColor();
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        return colour;
    }

    /** Opens a free table of the first floor on the tables screen (covers 2) and returns the order screen. */
    static Activity table(Activity tables, String name) {
        tap(root(tables).findViewById(1));
        // Table tiles use the PLACES row id as their view id, so the name is turned into that id
        // first.
        int id = Integer.parseInt(Pos.one("SELECT id FROM PLACES WHERE NAME=?", name));
        tap(tables.findViewById(R.id.tables2).findViewById(id));
        Dialog cover = Pos.dialog();
        // b2 is tapped before valide_cover, so the cover count is chosen before the dialog is
        // validated.
        Pos.click(cover, R.id.b2);
        Pos.click(cover, R.id.valide_cover);
        return Pos.open(Pos.next());
    }

    /** Taps a product tile of the order screen's grid. */
    static void order(Activity sale, String product) {
        // Product tiles use the PRODUCTS row id as their view id.
        int id = Integer.parseInt(Pos.one("SELECT id FROM PRODUCTS WHERE NAME=?", product));
        tap(sale.findViewById(R.id.tables2).findViewById(id));
    }

    /** Opens the sale's first order line and picks a supplement: its note, then the item. */
    static void supplement(Activity sale, String note, String item) {
        ListView lines = (ListView) sale.findViewById(R.id.listView1);
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        // Ten milliseconds of delayed work is let run before the line dialog is looked up.
        idle(10);
        Dialog line = Pos.dialog();
        // text matches on contains and returns the first hit, and tap fails the test if nothing
        // matched.
        tap(text(root(line), note));
        tap(text(root(line), item));
        Pos.click(line, R.id.valid);
    }

    /** Validates the order, pays it with the payment button given, without printing; returns the payment screen. */
    static Activity pay(Activity sale, int method) {
        Pos.click(sale, R.id.valide);
        Activity pay = Pos.open(Pos.next());
        // method is the view id of the payment button on the payment screen.
        Pos.click(pay, method);
        return pay;
    }

    /** Saves the open payment dialog without printing, and goes from the change screen back to the tables. */
    static Activity noPrint() {
        Pos.click(Pos.dialog(), R.id.cancel_paiement);
        // Delayed work of up to 200 ms runs before the change screen is followed.
        idle(200);
        Activity exchange = Pos.follow(Exchange.class);
        Pos.click(exchange, R.id.button2);
        return Pos.open(Pos.next());
    }
}
