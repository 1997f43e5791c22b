/*
 * Shared steps for the cloud tests: setting up the account through StandIn's control calls,
 * reading back what the app posted, driving the app's screens by typing and tapping, and waiting
 * for background tasks. Waits idle the main looper between 20 ms sleeps, so results the app's
 * tasks hand to the main thread are delivered. Each wait has a cap and then fails or returns null.
 * account starts StandIn, so it comes before any helper that queries it.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Helpers of the cloud tests: the cloud account, the app's own cloud screens. */
class CloudScreens {
    static final String CODE = "QK7-204";
    static final String EMAIL = "owner@shop.net";
    static final String PASS = "cloudpass";

    /** Starts the stand-in and registers the test's cloud account (unpaid). */
    static void account() throws Exception {
        StandIn.start();
        StandIn.control("account?code=" + CODE + "&email=" + EMAIL + "&pass=" + PASS
                + "&country=France&username=Chez+Cloud&address=1+rue+Haute&phone=0102030405");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    static void paid() throws Exception {
        StandIn.control("paid?code=" + CODE);
    }

    /** What another device of the account has put in the cloud: posted to the stand-in as the app posts it. */
    static void upload(String file, String rowsJson) throws Exception {
        // Posts the rows as a single URL-encoded reciept[] field, the same field rows() reads back
        // from the app's own posts.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/sendcloud/" + file).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            // After URL encoding the body is plain ASCII, so its ISO-8859-1 bytes match it
            // exactly.
            o.write(("reciept%5B%5D=" + URLEncoder.encode(rowsJson, "UTF-8")).getBytes(StandardCharsets.ISO_8859_1));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** The requests the app sent to paths ending in path, oldest first. */
    static JSONArray posts(String path) throws Exception {
        return new JSONArray(StandIn.control("posts?path=" + path));
    }

    /** The rows of the reciept[] field of a recorded post. */
    static JSONArray rows(JSONObject post) throws Exception {
        return new JSONArray(post.getJSONObject("fields").getString("reciept[]"));
    }

    /** The next started screen, waiting up to seconds for background tasks that sleep between calls. */
    static Intent next(int seconds) {
        // seconds × 50 rounds of a 20 ms sleep; for example, 60 s gives 3000 rounds. Each round
        // idles first, so queued main-thread work can start the screen.
        for (int i = 0; i < seconds * 50; i++) {
            ShadowLooper.idleMainLooper();
            Intent n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (n != null) return n;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Class<? extends T> expected, int seconds) {
        Intent n = next(seconds);
        assertNotNull("expected " + expected.getSimpleName(), n);
        // Compared by class name, so the wrong screen fails here with a clear message instead of
        // at the cast.
        assertEquals(expected.getName(), n.getComponent().getClassName());
        // The cast is unchecked; the assertion above is what ties it to expected.
        return (T) Pos.open(n);
    }

    /** Opens the screen behind a drawer entry, as a tap on it does. */
    static <T extends Activity> T drawer(Activity a, int position) {
        android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.left_drawer);
        // The position also serves as the item id of the click.
        list.performItemClick(null, position, position);
        // Idled so the click's handler runs and starts the next screen before Pos.next looks for
        // it.
        ShadowLooper.idleMainLooper();
        return Pos.open(Pos.next());
    }

    /** Adds a product on the catalogue screen (drawer entry 5) and returns that screen. */
    static Activity newProduct(Activity from, String name, String price) {
        Activity prods = drawer(from, 5);
        addProduct(prods, name, price);
        return prods;
    }

    static void addProduct(Activity prods, String name, String price) {
        Pos.click(prods, R.id.new_items);
        Pos.type(prods, R.id.name, name);
        Pos.type(prods, R.id.sellprice, price);
        Pos.type(prods, R.id.taxe, "10");
        ((Spinner) prods.findViewById(R.id.cat)).setSelection(1);
        ShadowLooper.idleMainLooper();
        Pos.click(prods, R.id.save);
        // Exactly one row must carry the name, so adding a name that already exists fails here.
        assertEquals(1, Pos.count("SELECT * FROM PRODUCTS WHERE NAME=?", name));
    }

    /** Links the device to the cloud account on the cloud screen (drawer entry 13); returns the screen after the upload. */
    static Activity link(Activity from, boolean phone) {
        Activity cloud = drawer(from, 13);
        Pos.type(cloud, R.id.editText1, CODE);
        Pos.type(cloud, R.id.email, EMAIL);
        Pos.type(cloud, R.id.pass, PASS);
        Pos.click(cloud, R.id.actived);
        return follow(phone ? Cloud_Mobile.class : Cloud.class, 60);
    }

    /** Taps the row of the list whose item shows name (catalogue items or the name/id maps of the list screens). */
    static void select(Activity a, String name) {
        android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.listView1);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Catalogue lists hold products_items, compared by name. Other list screens hold maps,
            // which match when any value equals name.
            boolean hit = item instanceof products_items ? ((products_items) item).getName().equals(name)
                    : item instanceof java.util.Map && ((java.util.Map<?, ?>) item).containsValue(name);
            if (hit) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails when no row shows name, so the test cannot silently skip the selection.
        throw new AssertionError("no " + name + " in the list");
    }

    /** The rows of the posts to a path, waiting up to 5 s for the background task to send the count-th. */
    static JSONObject last(String path, int count) throws Exception {
        JSONArray p = posts(path);
        // At most 250 × 20 ms, about 5 s, stopping early once count posts exist.
        for (int i = 0; i < 250 && p.length() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            p = posts(path);
        }
        // Exact count: an unexpected extra post fails as well.
        assertEquals(path, count, p.length());
        // count is 1-based, so the count-th post sits at index count - 1.
        return p.getJSONObject(count - 1).getJSONObject("fields");
    }

    /** A fresh install: the app's database is gone. */
    static void freshInstall() {
        // Only the database is removed here; files and preferences stay, unlike
        // CloudSync.freshInstall.
        RuntimeEnvironment.getApplication().deleteDatabase("posystem");
    }

    /** Splash, Choose_Mode, then the account screen (CUser or CUser_Mobile). */
    static Activity accountScreen(boolean phone) {
        Pos.open(Splash.class);
        Choose_Mode mode = Pos.follow(Choose_Mode.class);
        // The mode button decides whether the phone or the tablet screens follow.
        Pos.click(mode, phone ? R.id.modephone : R.id.modetablet);
        Pos.open(Pos.next());
        return Pos.<Activity>follow(phone ? CUser_Mobile.class : CUser.class);
    }

    /** The cloud login of the account screen: the cloud-code link, e-mail, code, password, Next. */
    static void cloudLogin(Activity user, String pass) {
        Pos.click(user, R.id.lcp);
        Pos.type(user, R.id.editText1, EMAIL);
        Pos.type(user, R.id.editTextcode, CODE);
        Pos.type(user, R.id.editText3, pass);
        Pos.click(user, R.id.next);
    }

    /** The shop settings screen after a restore: saved as it comes, then the tables screen. */
    static Activity settingsThenTables(boolean phone, int seconds) {
        Activity setting = follow(phone ? Setting_One_Mobile.class : Setting_One.class, seconds);
        Spinner country = (Spinner) setting.findViewById(R.id.spinner_currency);
        // Entry 1 is set only when nothing or entry 0 is selected; a restored choice is kept.
        if (country.getSelectedItemPosition() <= 0) country.setSelection(1);
        ShadowLooper.idleMainLooper();
        Pos.click(setting, R.id.save);
        return Pos.<Activity>follow(phone ? Tables_Mobile.class : Tables.class);
    }
}
