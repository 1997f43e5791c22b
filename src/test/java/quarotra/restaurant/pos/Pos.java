/*
 * Opens the app's own activities in order from Splash, follows each intent it starts, and checks
 * the class of the new screen. It then clicks and types into that screen's views. Every click
 * idles the main looper so posted work runs before the next step. next() also polls for screens
 * started from timers or background threads. db(), one() and count() read the same "posystem"
 * database the app writes, and the tests use them to assert on its tables.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: drives the app's own screens from its start, as a person would. */
public class Pos {

    /** The next activity the app started, waiting for timers and background tasks to start it. */
    public static Intent next() {
        // Polls up to 300 × 20 ms = 6 s, idling the looper each time; it returns null on timeout,
        // and callers assert on that.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            Intent n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (n != null) return n;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return null;
    }

    /** Opens the screen of the intent the app started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent i) {
        assertNotNull("no screen was started", i);
        try {
            // The screen class is taken from the intent's component, and setup() runs it through
            // create, start and resume with that intent.
            Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
            return Robolectric.buildActivity(c, i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    /** Waits for the next screen and checks its class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<? extends T> expected) {
        Intent n = next();
        assertNotNull("expected " + expected.getSimpleName(), n);
        // Compares full class names, so a phone screen cannot pass for its tablet form.
        org.junit.Assert.assertEquals(expected.getName(), n.getComponent().getClassName());
        return (T) open(n);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing view fails with its resource name instead of a NullPointerException.
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    public static Dialog dialog() {
        // Idling first lets a dialog that was posted to show become the latest; the result can
        // still be an older dialog if none was shown.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest AlertDialog. */
    public static void answer(int which) {
        AlertDialog d = (AlertDialog) dialog();
        assertNotNull("no alert", d);
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static SQLiteDatabase db() {
        // The database is opened by name, so it is the file the app itself uses.
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("posystem", 0, null);
    }

    /** First column of the first row of a query, or null. */
    public static String one(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        try {
            // Every column is read as a string, and an empty result gives null.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public static int count(String sql, String... args) {
        // Wrapping in COUNT(*) works for any select, and the arguments pass through unchanged.
        return Integer.parseInt(one("SELECT COUNT(*) FROM (" + sql + ")", args));
    }

    /**
     * First launch on an empty database, as the program does it: Splash, Choose_Mode, CUser with an
     * admin account, the demo or blank catalogue (PostData), the shop settings (Setting_One), then
     * the tables screen, which is returned.
     */
    public static Activity firstRun(boolean phone, boolean demo) {
        try {
            // FileProvider keeps an earlier test's files directory in a static cache.
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        open(Splash.class);
        Choose_Mode mode = follow(Choose_Mode.class);
        click(mode, phone ? R.id.modephone : R.id.modetablet);
        // The screen after the mode choice is opened without a class check, and it leads to the
        // account screen.
        open(next());
        Activity user = Pos.<Activity>follow(phone ? CUser_Mobile.class : CUser.class);
        type(user, R.id.editText1, "owner@shop.net");
        type(user, R.id.editText2, "admin");
        type(user, R.id.editText3, "secret");
        type(user, R.id.editText4, "secret");
        click(user, R.id.next);
        // Positive loads the demo catalogue and negative keeps it blank.
        answer(demo ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        Activity setting = Pos.<Activity>follow(phone ? Setting_One_Mobile.class : Setting_One.class);
        Spinner country = (Spinner) setting.findViewById(R.id.spinner_currency);
        // Position 0, or no selection, is moved to 1 so a currency is chosen before saving.
        if (country.getSelectedItemPosition() <= 0) country.setSelection(1);
        ShadowLooper.idleMainLooper();
        // The shop name saved here is the name the receipt check looks for.
        type(setting, R.id.editText1, "The Shop");
        click(setting, R.id.save);
        return Pos.<Activity>follow(phone ? Tables_Mobile.class : Tables.class);
    }
}
