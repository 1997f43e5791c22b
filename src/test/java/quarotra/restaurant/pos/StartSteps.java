/*
 * Shared steps for the start tests, built on Robolectric's record of started activities. Each step
 * that acts first drains that record, then taps or selects, idles the main looper and reads the
 * next started intent. Its return value is therefore the screen that action started, or null. name
 * turns an intent into a comparable string. The user, settings and login steps chain the real
 * screens' drawer, typing and clicks. Drawer positions 9 and 10 assume the admin drawer order.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Steps the start tests share: drawer, menu, users, login. */
class StartSteps {

    /** Forgets the screens started so far, so that the next one read is the one the next step starts. */
    static void drain() {
        // Runs pending main-thread work first, so screens it posts are recorded before being
        // dropped.
        ShadowLooper.idleMainLooper();
        // The empty body is intended: each call removes one recorded intent, until none remain.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    /** The screen started by the last step, or null when it started none. */
    static Intent started() {
        // Returns only the oldest recorded intent; if a step starts two screens, the second is
        // left for the next read.
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String name(Intent i) {
        // null for null. Otherwise the component's full class name when set, else the action; a
        // help item's view intent gives Intent.ACTION_VIEW.
        return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    /** A tap on drawer entry pos; returns the screen it started. */
    static Intent drawer(Activity a, int pos) {
        drain();
        ListView l = (ListView) a.findViewById(R.id.left_drawer);
        // getView builds a fresh row for the position, which is passed as the clicked view; the
        // position also serves as the row id.
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
        return started();
    }

    /** Taps every drawer entry and checks the screen each starts (null: none). */
    static void drawerOpens(Activity a, Class<?>... expected) {
        ListView l = (ListView) a.findViewById(R.id.left_drawer);
        // The count is checked first, so a missing or extra entry fails before any tap.
        assertEquals("drawer entries", expected.length, l.getAdapter().getCount());
        for (int pos = 0; pos < expected.length; pos++) {
            assertEquals("drawer entry " + pos, expected[pos] == null ? null : expected[pos].getName(),
                    name(drawer(a, pos)));
        }
    }

    /** The options menu items shown on the action bar's toolbar. */
    static List<Integer> shownMenu(Activity a) {
        // Idles first so that pending work touching the menu has run before visibility is read.
        ShadowLooper.idleMainLooper();
        Menu m = ((Toolbar) a.findViewById(R.id.action_bar)).getMenu();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < m.size(); i++) {
            // Hidden items are skipped, so the list holds only the visible items, in menu order.
            if (m.getItem(i).isVisible()) ids.add(m.getItem(i).getItemId());
        }
        return ids;
    }

    /** Selects an options menu item; returns the screen it started. */
    static Intent menu(Activity a, int id) {
        drain();
        MenuItem item = ((Toolbar) a.findViewById(R.id.action_bar)).getMenu().findItem(id);
        // Calls the activity's handler directly with the found item instead of clicking the
        // toolbar.
        a.onOptionsItemSelected(item);
        return started();
    }

    /** Adds a user on the User screen opened from drawer entry 9 (admin drawer); returns that screen. */
    static Activity addUser(Activity base, boolean phone, String name, String pass, String pin, int role,
                            boolean canClose) {
        // Entry 9 is the User screen only in a drawer with the admin's order.
        Intent i = drawer(base, 9);
        assertEquals((phone ? User_Mobile.class : User.class).getName(), name(i));
        Activity u = Pos.open(i);
        // new_place starts an empty form before the fields are typed.
        Pos.click(u, R.id.new_place);
        Pos.type(u, R.id.nameplace, name);
        Pos.type(u, R.id.password, pass);
        Pos.type(u, R.id.password2, pass);
        Pos.type(u, R.id.pin, pin);
        // The e-mail is built from the lower-cased name.
        Pos.type(u, R.id.email, name.toLowerCase(Locale.US) + "@shop.net");
        ((Spinner) u.findViewById(R.id.spinner1)).setSelection(role);
        ((CheckBox) u.findViewById(R.id.canclose)).setChecked(canClose);
        // Idles so that the spinner and check box changes are handled before the save.
        ShadowLooper.idleMainLooper();
        Pos.click(u, R.id.saveplace);
        // Exactly one row is required, so adding a name that already exists fails here.
        assertEquals(1, Pos.count("SELECT * FROM USERS WHERE USER=?", name));
        return u;
    }

    /** Ticks a login choice (R.id.loginreq, usepin, nologinreq) on the settings screen (drawer entry 10). */
    static void loginChoice(Activity base, boolean phone, int box) {
        Intent i = drawer(base, 10);
        assertEquals((phone ? Pro_Settings_Mobile.class : Pro_Setting.class).getName(), name(i));
        Activity s = Pos.open(i);
        // Only clicks the box; callers drain before reading the screens started afterwards.
        Pos.click(s, box);
    }

    /** Splash, then the login screen; returns the screen the login opened (or null). */
    static Intent login(boolean phone, String user, String password) {
        // Drains so that started() returns the screen the login button opens, not Splash's own
        // start of the login screen.
        drain();
        Pos.open(Splash.class);
        Activity l = Pos.follow(phone ? LogIn_Mobile.class : LogIn.class);
        Pos.type(l, R.id.user, user);
        Pos.type(l, R.id.password, password);
        Pos.click(l, R.id.login);
        return started();
    }

    /** Text of the latest Error dialog. */
    static String error() {
        Dialog d = Pos.dialog();
        assertNotNull("no message shown", d);
        // Reads the errormessage view of the dialog Pos.dialog returns.
        return ((TextView) d.findViewById(R.id.errormessage)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** yyyyMMdd of the day n days ago, as CUser stores INSTALLDATE. */
    static String daysAgo(int n) {
        // For n = 15, gives the yyyyMMdd of fifteen 24-hour days before now, in the default time
        // zone. The long literal keeps n × 86400000 from overflowing int.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() - n * 86400000L));
    }
}
