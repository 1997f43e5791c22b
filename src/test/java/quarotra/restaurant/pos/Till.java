/*
 * Helpers that drive the app's own screens for the report tests and read back what the report
 * screens show. The sale helpers chain: openTable or takeAway reach an order screen, add puts
 * products on it, pay validates and pays it and returns to the tables screen, and close does the
 * cash closing. device runs before the report screens and undevice after, since device sets a
 * system property and clears a static FileProvider cache. The readers turn list rows into sorted
 * strings and pull chart data out of achartengine views by reflection, rounded to two decimals.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sales, payments and a closing made through the app's own screens, and readers for the report
 * screens, for the report tests.
 */
class Till {

    static final String SHOP_MAIL = "owner@shop.net";
    /**
     * System property that Robolectric's spinner shadow reads; set by device and cleared by
     * undevice.
     */
    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

    /**
     * Runs the main-looper tasks due within ms of fake time, advancing the clock, so delayed posts
     * fire without real waiting.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap on the navigation drawer's entry at position, as the drawer's list does it. */
    static void drawer(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.left_drawer);
        // Passes null as the clicked view, unlike StartSteps.drawer, so the drawer's listener must
        // work from the position alone.
        list.performItemClick(null, position, position);
        idle(10);
    }

    /** Taps the tile with the given id inside the app's tile grid (R.id.tables2). */
    static void tile(Activity a, int id) {
        View v = a.findViewById(R.id.tables2).findViewById(id);
        // Fails with the missing id before any click.
        assertNotNull("no tile " + id, v);
        v.performClick();
        idle(10);
    }

    /**
     * Opens the named table from the tables screen (the floor tab first, the covers pad when the
     * table asks for it) and returns the order screen.
     */
    static Activity openTable(Activity tables, boolean phone, String table) {
        // The PLACES column holds the id of the floor tab; for example, a table whose PLACES is 3
        // makes the tab with id 3 be clicked before its tile.
        String floor = Pos.one("SELECT PLACES FROM PLACES WHERE NAME=?", table);
        tables.findViewById(R.id.tested2).findViewById(Integer.parseInt(floor)).performClick();
        idle(10);
        tile(tables, Integer.parseInt(Pos.one("SELECT id FROM PLACES WHERE NAME=?", table)));
        // X equal to "1" marks a table that asks for covers; two covers are entered then.
        if ("1".equals(Pos.one("SELECT X FROM PLACES WHERE NAME=?", table))) {
            Dialog cover = Pos.dialog();
            Pos.type(cover, R.id.client_cover, "2");
            Pos.click(cover, R.id.valide_cover);
        }
        return order(phone);
    }

    static Activity order(boolean phone) {
        // Phone orders open in Sales_Mobile, tablet orders in Sales_Horisontal.
        return Pos.<Activity>follow(phone ? Sales_Mobile.class : Sales_Horisontal.class);
    }

    /**
     * Opens the take-away tab's "new" tile: with a customer (name, phone, address) it is a
     * delivery order (the dialog's save); with no name a plain take-away (the dialog's other
     * button). Returns the order screen.
     */
    static Activity takeAway(Activity tables, boolean phone, String name, String tel, String address) {
        // The take-away tab is reached by this fixed view id, and its new tile has id 0.
        tables.findViewById(R.id.tested2).findViewById(99745778).performClick();
        idle(10);
        tile(tables, 0);
        Dialog d = Pos.dialog();
        // A null name takes the deleted button for a plain take-away; tel and address are not used
        // then.
        if (name == null) {
            Pos.click(d, R.id.deleted);
        } else {
            Pos.type(d, R.id.editText1, tel);
            Pos.type(d, R.id.editText2, name);
            Pos.type(d, R.id.editText3, address);
            Pos.click(d, R.id.saved);
        }
        return order(phone);
    }

    /** Adds products by name on the order screen (the name search, then the product tile). */
    static void add(Activity order, String... products) {
        for (String p : products) {
            // The name search narrows the grid first; the tile's id is the product's database id.
            Pos.type(order, R.id.searchname, p);
            tile(order, Integer.parseInt(Pos.one("SELECT id FROM PRODUCTS WHERE NAME=?", p)));
        }
    }

    /**
     * Validates the order and pays it all with one method (R.id.cash, R.id.card...), saving it
     * without a printer (the payment dialog's cancel_paiement), then goes back to the tables
     * screen through Exchange.
     */
    static Activity pay(Activity order, boolean phone, int method) {
        Pos.click(order, R.id.valide);
        Activity paiement = Pos.<Activity>follow(phone ? Paiement_Mobile.class : Paiement.class);
        Pos.click(paiement, method);
        // cancel_paiement saves without printing. The half second of fake time lets the app's
        // posted work start Exchange before it is followed.
        Pos.click(Pos.dialog(), R.id.cancel_paiement);
        idle(500);
        Activity exchange = Pos.follow(Exchange.class);
        // button2 on Exchange leads back to the tables screen of the same mode.
        Pos.click(exchange, R.id.button2);
        return Pos.<Activity>follow(phone ? Tables_Mobile.class : Tables.class);
    }

    /**
     * Closes the register from the drawer's cash closing (Cloture): close, close without
     * printing, the reset dialog's close, no e-mail. Returns the Cloture screen.
     */
    static Activity close(Activity from, boolean phone) {
        // Drawer entry 2 is the cash closing in both modes.
        drawer(from, 2);
        Activity cloture = Pos.<Activity>follow(phone ? Cloture_Mobile.class : Cloture.class);
        Pos.click(cloture, R.id.close_cash);
        Pos.click(Pos.dialog(), R.id.close_w_print);
        Pos.click(Pos.dialog(), R.id.button2);
        // The final negative answer declines the e-mail.
        Pos.answer(DialogInterface.BUTTON_NEGATIVE);
        return cloture;
    }

    /**
     * Makes the test device behave as a device does for these screens: external storage mounted
     * (where the reports write their PDF and CSV), and a spinner that reports a selection only
     * when it changes, after layout (Robolectric's default calls the listener at once on every
     * setSelection, which the report screens' own setSelection(0) calls then trip over).
     */
    static void device() {
        System.setProperty(REAL_SPINNER, "true");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps each authority's roots in a static cache, which outlives a test in
        // Robolectric's reused sandbox while every test gets new directories.
        try {
            // FileProvider's private sCache is reached by reflection; if it is not found, the
            // failure is rethrown unchecked and the test stops.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void undevice() {
        // Resets only the spinner property; the storage state and cache are left as device set
        // them.
        System.clearProperty(REAL_SPINNER);
    }

    /** The report tabs (tablet) from the drawer, showing the tab at index. */
    static View tab(Activity from, int index) {
        // Drawer entry 4 opens the tablet Report_tabs.
        drawer(from, 4);
        FragmentActivity tabs = Pos.follow(Report_tabs.class);
        return tab(tabs, index);
    }

    static View tab(FragmentActivity tabs, int index) {
        FragmentTabHost host = (FragmentTabHost) tabs.findViewById(android.R.id.tabhost);
        host.setCurrentTab(index);
        // Idling after the switch lets the tab's fragment attach before it is looked up by the
        // current tab's tag.
        idle(10);
        Fragment f = tabs.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
        assertNotNull(f);
        return f.getView();
    }

    /**
     * Each row of the list as its views draw it: the texts of its shown TextViews joined by '|',
     * sorted (the reports' own order depends on SQLite's choice within a group).
     */
    static List<String> rows(View root) {
        ListView list = (ListView) root.findViewById(R.id.listView1);
        List<String> rows = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A list with no adapter gives an empty result.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            StringBuilder b = new StringBuilder();
            texts(a.getView(i, null, list), b);
            rows.add(b.toString());
        }
        // Each row string ends with the separator; for example, a row showing "Tea", "2" and a
        // blank field reads "Tea|2|".
        Collections.sort(rows);
        return rows;
    }

    private static void texts(View v, StringBuilder b) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            // Texts that are empty after trimming add nothing, not even a separator.
            if (!t.isEmpty()) b.append(t).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The chart the report put in its R.id.chart area. */
    static GraphicalView chart(View root) {
        ViewGroup area = (ViewGroup) root.findViewById(R.id.chart);
        // Exactly one child is required, so a report that drew no chart or two charts fails here.
        assertEquals(1, area.getChildCount());
        return (GraphicalView) area.getChildAt(0);
    }

    /** The pie the report drew: each slice's label and value, by label. */
    static Map<String, Double> pie(View root) {
        // The pie series sits in GraphicalView's private mPieSeries and is null for other chart
        // kinds.
        CategorySeries series = (CategorySeries) field(chart(root), "mPieSeries");
        assertNotNull("not a pie chart", series);
        Map<String, Double> slices = new TreeMap<>();
        for (int i = 0; i < series.getItemCount(); i++) {
            // Example: 12.345 × 100 rounds to 1235, giving 12.35. The TreeMap orders slices by
            // label, and a repeated label keeps its last value.
            slices.put(series.getCategory(i), Math.round(series.getValue(i) * 100) / 100.0);
        }
        return slices;
    }

    /** The bars (or line points) the report drew: the y values of its first series. */
    static List<Double> bars(View root) {
        XYMultipleSeriesDataset data = (XYMultipleSeriesDataset) field(chart(root), "mDataset");
        assertNotNull("not a bar or line chart", data);
        // Only the first series is read; further series are ignored.
        XYSeries series = data.getSeriesAt(0);
        List<Double> ys = new ArrayList<>();
        for (int i = 0; i < series.getItemCount(); i++) ys.add(Math.round(series.getY(i) * 100) / 100.0);
        return ys;
    }

    private static Object field(GraphicalView chart, String name) {
        try {
            // Looks up the field declared on GraphicalView itself; a missing name is rethrown
            // unchecked.
            Field f = GraphicalView.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(chart);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** A tap on row position of the report's list. */
    static void pick(View root, int position) {
        ListView list = (ListView) root.findViewById(R.id.listView1);
        // Unlike drawer, a real row view built by the adapter is passed as the clicked view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(10);
    }

    /** Adds a user on the User (tablet) or User_Mobile (phone) screen from the drawer. */
    static Activity addUser(Activity from, boolean phone, String name, String email) {
        // Every user added here gets the same password and PIN, and role spinner position 3.
        drawer(from, 9);
        Activity user = Pos.<Activity>follow(phone ? User_Mobile.class : User.class);
        Pos.type(user, R.id.nameplace, name);
        Pos.type(user, R.id.password, "pw1234");
        Pos.type(user, R.id.password2, "pw1234");
        Pos.type(user, R.id.email, email);
        Pos.type(user, R.id.pin, "4321");
        ((Spinner) user.findViewById(R.id.spinner1)).setSelection(3);
        idle(10);
        Pos.click(user, R.id.saveplace);
        // The save is checked through the SETTINGAPP row whose INSTALLDATE column holds the user
        // name; its EMAIL must be the given address.
        assertEquals(email, Pos.one("SELECT EMAIL FROM SETTINGAPP WHERE INSTALLDATE=?", name));
        return user;
    }

    /**
     * Presses the report's export (R.id.sendpdf) and answers PDF (BUTTON_POSITIVE) or CSV
     * (BUTTON_NEGATIVE); returns the e-mail intent inside the chooser the app starts.
     */
    static Intent export(View root, int which) {
        root.findViewById(R.id.sendpdf).performClick();
        Pos.answer(which);
        return mail();
    }

    static Intent mail() {
        // Takes the next started intent, which must be a chooser wrapping an ACTION_SEND intent.
        Intent chooser = Pos.next();
        assertNotNull("no chooser", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /**
     * The bytes of the file the e-mail intent carries (a FileProvider address under the app's
     * external files, "external_files" in res/xml/provider_paths.xml).
     */
    static byte[] attachment(Intent send) {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull("no attachment", uri);
        // The authority and the first path segment are fixed. The remaining segments are joined
        // under the app's external files directory, so a path external_files/a/b.pdf reads the
        // file a/b.pdf there.
        assertEquals("quarotra.restaurant.pos.fileProvider", uri.getAuthority());
        List<String> segments = uri.getPathSegments();
        assertEquals("external_files", segments.get(0));
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                String.join("/", segments.subList(1, segments.size())));
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static String to(Intent send) {
        // Only the first recipient is returned.
        return send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0];
    }

    static List<String> sorted(String... rows) {
        // Copies into a mutable list so it can be sorted and compared with what rows returns.
        List<String> l = new ArrayList<>(Arrays.asList(rows));
        Collections.sort(l);
        return l;
    }

    /** Pie slices as label, value pairs. */
    static Map<String, Double> slices(Object... pairs) {
        Map<String, Double> m = new TreeMap<>();
        // Arguments alternate label and value, and each value must be a Double, so slices("Tea",
        // 3.5, "Cake", 1.0) gives two entries ordered by label. An Integer value throws a
        // ClassCastException, and an odd count runs past the array's end.
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], (Double) pairs[i + 1]);
        return m;
    }
}
