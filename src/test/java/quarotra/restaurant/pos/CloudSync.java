package quarotra.restaurant.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Cloud test helpers: the cloud account and what the app posted to the stand-in, selling, the network, a second install. */
class CloudSync {
    static final String CODE = "QK7-311";
    static final String EMAIL = "owner@shop.net";
    static final String PASS = "cloudpass";

    /** Starts the stand-in with the test's cloud account, paid for 30 days for two devices. */
    static void paidAccount() throws Exception {
        StandIn.start();
        StandIn.control("account?code=" + CODE + "&email=" + EMAIL + "&pass=" + PASS);
        StandIn.control("paid?code=" + CODE + "&days=30&multi=2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Adds a product on the catalogue screen (drawer entry 5), in the first category; returns that screen. */
    static Activity newProduct(Activity from, String name, String price) {
        Activity prods = Pos.open(StartSteps.drawer(from, 5));
        Pos.click(prods, R.id.new_items);
        Pos.type(prods, R.id.name, name);
        Pos.type(prods, R.id.sellprice, price);
        Pos.type(prods, R.id.taxe, "10");
        ((android.widget.Spinner) prods.findViewById(R.id.cat)).setSelection(1);
        ShadowLooper.idleMainLooper();
        Pos.click(prods, R.id.save);
        org.junit.Assert.assertEquals(1, Pos.count("SELECT * FROM PRODUCTS WHERE NAME=?", name));
        return prods;
    }

    /** Links the install to the cloud account on the cloud screen (drawer entry 13); returns the tables screen after. */
    static Activity link(Activity tables, boolean phone) {
        Activity cloud = Pos.open(StartSteps.drawer(tables, 13));
        Pos.type(cloud, R.id.editText1, CODE);
        Pos.type(cloud, R.id.email, EMAIL);
        Pos.type(cloud, R.id.pass, PASS);
        Pos.click(cloud, R.id.actived);
        Intent back = null;
        for (int i = 0; i < 3000 && back == null; i++) {
            ShadowLooper.idleMainLooper();
            back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (back == null) sleep(20);
        }
        org.junit.Assert.assertEquals((phone ? Cloud_Mobile.class : Cloud.class).getName(), StartSteps.name(back));
        org.junit.Assert.assertEquals(CODE, Pos.one("SELECT ACTIVATECODE FROM DEVISE_APP"));
        return Pos.open(StartSteps.drawer(Pos.open(back), 0));
    }

    /** The printers pointed at a listener that takes what comes and drops it. */
    static void printerSink() throws Exception {
        final ServerSocket sink = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Pos.db().execSQL("UPDATE PRINTERS SET IP=?, PORTS=?", new Object[]{"127.0.0.1", String.valueOf(sink.getLocalPort())});
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket s = sink.accept()) {
                    s.getInputStream().readAllBytes();
                } catch (Exception e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Opens a table of a floor (by their names) on the tables screen and returns the order screen. */
    static Activity table(Activity tables, String floor, String table) {
        tap(find(tables.findViewById(R.id.tested2), floor));
        tap(find(tables.findViewById(R.id.tables2), table));
        return Pos.follow(tables instanceof Tables_Mobile ? Sales_Mobile.class : Sales_Horisontal.class);
    }

    /** The first text view under root whose text contains the given text. */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static void tap(View v) {
        org.junit.Assert.assertNotNull(v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the products (by name) on the order screen. */
    static void order(Activity sales, String... products) {
        for (String p : products) tap(find(sales.findViewById(R.id.tables2), p));
    }

    /** Pays the order in cash (the exact amount) and returns the change screen. */
    static Activity payCash(Activity sales) {
        Pos.click(sales, R.id.valide);
        Activity pay = Pos.follow(sales instanceof Sales_Mobile ? Paiement_Mobile.class : Paiement.class);
        Pos.click(pay, R.id.cash);
        Pos.click(Pos.dialog(), R.id.valide_paiement);
        return Pos.follow(Exchange.class);
    }

    /** Turns multi-device on, on the settings screen (drawer entry 10); returns that screen. */
    static Activity multiDevice(Activity from) {
        Activity settings = Pos.open(StartSteps.drawer(from, 10));
        Pos.click(settings, R.id.multi);
        org.junit.Assert.assertEquals(1, Pos.count("SELECT * FROM MULTIDEVICE"));
        return settings;
    }

    // ---- screens that keep running (the tables screen's polling): opened with their controller, closed on demand

    private static final List<ActivityController<? extends Activity>> KEPT = new ArrayList<>();

    @SuppressWarnings("unchecked")
    static <T extends Activity> T keep(Intent i) {
        org.junit.Assert.assertNotNull("no screen was started", i);
        try {
            ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
            KEPT.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Pauses and destroys the kept screens (their pollers stop). */
    static void closeKept() {
        for (ActivityController<? extends Activity> c : KEPT) c.pause().stop().destroy();
        KEPT.clear();
        ShadowLooper.idleMainLooper();
    }

    /** Sends a recorded post of the app again, as it was sent (another device's request). */
    static void replay(JSONObject post) throws Exception {
        StringBuilder body = new StringBuilder();
        JSONObject f = post.getJSONObject("fields");
        for (java.util.Iterator<String> k = f.keys(); k.hasNext(); ) {
            String key = k.next();
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(f.getString(key), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + post.getString("path")).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (java.io.OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
        org.junit.Assert.assertEquals(200, c.getResponseCode());
    }

    // ---- the network

    private static NetworkInfo network;

    /**
     * Network down: the connectivity service reports no network, and every connection of the app
     * fails (routed to a closed port); the test's control port stays reachable.
     */
    static void networkDown() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return uri.getPort() == StandIn.CONTROL ? Collections.singletonList(Proxy.NO_PROXY)
                        : Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /** One server out of reach: every connection of the app to host fails (routed to a closed port); the others go through. */
    static void hostDown(String host) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return !host.equals(uri.getHost()) ? Collections.singletonList(Proxy.NO_PROXY)
                        : Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /** Network back, and the connectivity broadcast the system sends then. */
    static void networkUp() {
        ProxySelector.setDefault(null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
        connectivityChanged();
    }

    static void connectivityChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Every post whose path ends with path, oldest first. */
    static JSONArray posts(String path) throws Exception {
        return new JSONArray(StandIn.control("posts?path=" + path));
    }

    /** The rows (the "reciept[]" JSON array) of the last post to path, or an empty array. */
    static JSONArray rows(String path) throws Exception {
        JSONArray p = posts(path);
        if (p.length() == 0) return new JSONArray();
        JSONObject f = p.getJSONObject(p.length() - 1).getJSONObject("fields");
        return new JSONArray(f.optString("reciept[]", "[]"));
    }

    /** The rows of every post to path, in order. */
    static JSONArray allRows(String path) throws Exception {
        JSONArray p = posts(path), out = new JSONArray();
        for (int i = 0; i < p.length(); i++) {
            JSONArray r = new JSONArray(p.getJSONObject(i).getJSONObject("fields").optString("reciept[]", "[]"));
            for (int j = 0; j < r.length(); j++) out.put(r.get(j));
        }
        return out;
    }

    /** Waits (idling the main looper) until at least n posts to path have arrived; returns them. */
    static JSONArray await(String path, int n) throws Exception {
        JSONArray p = posts(path);
        for (int i = 0; i < 200 && p.length() < n; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            p = posts(path);
        }
        return p;
    }

    /** Waits until no request has reached the stand-in for 3 s (background tasks of the test done). */
    static void quiet() throws Exception {
        int n = -1, now = posts("").length();
        while (n != now) {
            n = now;
            for (int i = 0; i < 30; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            now = posts("").length();
        }
    }

    /** Waits until the latest dialog (a task's progress dialog) is gone. */
    static void awaitDialogGone() throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) return;
            Thread.sleep(100);
        }
        throw new AssertionError("the task's dialog stayed open");
    }

    /** A timed licence period of 30 days, as a licensed install holds it (the licence server here refuses all). */
    static void licensed() {
        Pos.db().execSQL("INSERT INTO PERIOD (PERIOD,DATES,REST) VALUES (?,?,?)", new Object[]{"30",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), "30"});
    }

    /** Clears the app's data (database, files, preferences), as uninstalling and installing again does. */
    static void freshInstall() {
        ShadowLooper.idleMainLooper();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        Application app = RuntimeEnvironment.getApplication();
        app.deleteDatabase("posystem");
        delete(app.getFilesDir());
        delete(app.getExternalFilesDir(null));
        File prefs = new File(app.getDataDir(), "shared_prefs");
        String[] names = prefs.list();
        if (names != null) {
            for (String n : names) {
                app.getSharedPreferences(n.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
    }

    private static void delete(File f) {
        File[] in = f == null ? null : f.listFiles();
        if (in != null) {
            for (File c : in) {
                delete(c);
                c.delete();
            }
        }
    }
}
