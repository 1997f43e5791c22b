// Stand-in for the vendor's cloud and licence servers, which cannot be had here. It is written
// from this project's own calls (the URLs, form fields and replies in src/main/java), for tests
// only: it is never shipped with the app.
// It keeps what the app posts, per account (ACTIVECODE), in memory and returns it in the format
// the app parses. Licence calls always refuse; the cloud period and multi-device checks answer
// unpaid unless a test has set the account paid through the control port; sign-in accepts only
// accounts a test registered; mail is recorded, never sent.
//
// Start: java -cp target/classes standin.CloudStandIn <keystore.p12> <password> [controlPort]
//   (or -Dstandin.keystore / -Dstandin.password / -Dstandin.controlPort; -Dstandin.watchStdin=true
//   ends the process when its stdin closes, i.e. when the parent test JVM ends).
// App side: HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, routed by path (the host is ignored).
// Test side only: plain HTTP on 127.0.0.1:<controlPort> (default 18080), paths /__standin/...
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CloudStandIn {

    static final String IMG_PREFIX = "/cloud/public/dist/img/";

    // sendcloud/<file> -> stored table; getcloud/<file> -> the same table
    static final Map<String, String> UPLOADS = new HashMap<String, String>();
    static final Map<String, String> DOWNLOADS = new HashMap<String, String>();
    static final Map<String, String> DELETES = new HashMap<String, String>();
    // keys every downloaded row must carry (a missing key makes the app's getString throw)
    static final Map<String, String[]> KEYS = new HashMap<String, String[]>();

    static {
        String[][] t = {
                {"category2.php", "getcategory.php", "category"},
                {"products.php", "getproducts.php", "products"},
                {"places.php", "getplace.php", "place"},
                {"sales.php", "getsales.php", "sales"},
                {"note_items_price.php", "getnotitemprice.php", "notitemprice"},
                {"printers.php", "getprinters.php", "printers"},
                {"user.php", "getusers.php", "users"},
                {"taxes.php", null, "taxes"},
                {"kitchennote.php", "getkitchennote.php", "kitchennote"},
                {"productsnote.php", "getproductsnote.php", "productsnote"},
                {"noteitems.php", "getnoitems.php", "noitems"}};
        for (String[] r : t) {
            UPLOADS.put(r[0], r[2]);
            if (r[1] != null) DOWNLOADS.put(r[1], r[2]);
        }
        DELETES.put("delete_table.php", "place");
        DELETES.put("delete_user.php", "users");
        DELETES.put("delete_cat.php", "category");
        DELETES.put("delete_floor.php", "sales");
        DELETES.put("delete_items.php", "products");
        DELETES.put("delete_noteitems.php", "noitems");
        KEYS.put("category", new String[]{"id", "NAME", "COLORS", "ORDERS", "VISIBLES", "SUBCAT", "SUBCATNAME"});
        KEYS.put("products", new String[]{"id", "REF", "CODEBARE", "NAME", "PRICEBUY", "PRICESELL", "TVARATE", "CATEGORY", "CATEGORYNAME", "ORDERS", "VISIBLES", "COLORS", "KITCHEN"});
        KEYS.put("place", new String[]{"id", "NAME", "VISIBLES", "PLACES", "X", "Y"});
        KEYS.put("sales", new String[]{"id", "NAME", "VISIBLES"});
        KEYS.put("notitemprice", new String[]{"id", "NOTEITEMS", "NOTE", "PRICE"});
        KEYS.put("printers", new String[]{"id", "NAME", "IP", "PORTS"});
        KEYS.put("users", new String[]{"id", "USER", "PASSWORD", "VISIBLE", "CLEAR", "DISCOUNT", "email", "role", "PIN"});
        KEYS.put("kitchennote", new String[]{"id", "NAME"});
        KEYS.put("productsnote", new String[]{"id", "NAME", "NOTE"});
        KEYS.put("noitems", new String[]{"id", "NAME", "NOTE"});
        KEYS.put("kitchen", new String[]{"ID", "TABLES", "NAME", "PRICE", "QTY", "DATENOW", "NOTE", "STATUS", "COOKED", "SUPPLIMENT", "type", "USER", "tel", "custom", "Ad1", "Ad2", "Ad3", "email", "delivry_time"});
    }

    static class Account {
        String email = "", pass = "", lastname = "Owner", country = "", username = "", address = "", phone = "";
        int paidDays = 0, multi = 1;
        long paidSince = 0;
    }

    // all state, guarded by synchronized (this)
    final Map<String, Account> accounts = new HashMap<String, Account>();
    // code -> table -> rows (catalogue, receipts, payments, devices, qr_*, sequences)
    final Map<String, Map<String, List<Map<String, String>>>> tables = new HashMap<String, Map<String, List<Map<String, String>>>>();
    final Map<String, Map<String, byte[]>> images = new HashMap<String, Map<String, byte[]>>();
    // code -> kitchen table name -> its order lines (each line keeps the writer's PIN)
    final Map<String, Map<String, List<Map<String, String>>>> kitchens = new HashMap<String, Map<String, List<Map<String, String>>>>();
    final Map<String, List<Map<String, String>>> kitchenDeleted = new HashMap<String, List<Map<String, String>>>();
    final Map<String, List<Map<String, String>>> productChanges = new HashMap<String, List<Map<String, String>>>();
    final Map<String, Integer> productCursor = new HashMap<String, Integer>();
    final Set<String> backupCodes = new HashSet<String>();
    final List<Map<String, String>> notifications = new ArrayList<Map<String, String>>();
    final List<Map<String, String>> mails = new ArrayList<Map<String, String>>();
    final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();

    public static void main(String[] args) throws Exception {
        String keystore = args.length > 0 ? args[0] : System.getProperty("standin.keystore");
        String password = args.length > 1 ? args[1] : System.getProperty("standin.password");
        int control = Integer.parseInt(args.length > 2 ? args[2] : System.getProperty("standin.controlPort", "18080"));
        int httpPort = Integer.getInteger("standin.httpPort", 80);
        int httpsPort = Integer.getInteger("standin.httpsPort", 443);

        final CloudStandIn s = new CloudStandIn();

        char[] pw = password.toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
        HttpServer ctl = HttpServer.create(new InetSocketAddress("127.0.0.1", control), 10);
        https.createContext("/", s::serveApp);
        http.createContext("/", s::serveApp);
        ctl.createContext("/", s::serveControl);
        for (HttpServer h : new HttpServer[]{https, http, ctl}) {
            h.setExecutor(Executors.newCachedThreadPool());
            h.start();
        }
        System.out.println("standin ready https:" + httpsPort + " http:" + httpPort + " control:" + control);
        System.out.flush();
        if (Boolean.getBoolean("standin.watchStdin")) {
            while (System.in.read() != -1) {
            }
            System.exit(0);
        }
    }

    // ---------------------------------------------------------------- app side

    void serveApp(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(IMG_PREFIX) && ex.getRequestMethod().equals("GET")) {
                String[] p = path.substring(IMG_PREFIX.length()).split("/", 2);
                byte[] img;
                synchronized (this) {
                    Map<String, byte[]> m = images.get(code(p[0]));
                    img = m == null || p.length < 2 ? null : m.get(p[1]);
                }
                if (img == null) send(ex, 404, "not found");
                else send(ex, 200, img, "image/jpeg");
                return;
            }
            Map<String, String> f = form(ex, body);
            String reply;
            synchronized (this) {
                record(ex, path, f);
                reply = path.startsWith("/__standin") ? null : route(path, f);
            }
            if (reply == null) send(ex, 404, "unknown path");
            else send(ex, 200, reply);
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, String.valueOf(t));
        } finally {
            ex.close();
        }
    }

    String route(String path, Map<String, String> f) {
        String[] seg = path.split("/");
        String file = seg.length > 0 ? seg[seg.length - 1] : "";
        String dir = seg.length > 1 ? seg[seg.length - 2] : "";
        if (file.equals("getnewserials.php")) return "[]"; // licence activation: refused
        switch (dir + "/" + file) {
            case "app/getrest.php": // licence period: no change, never an extension
                return "[]";
            case "getcloud/getpincloud.php":
            case "sendqrcode/getpin.php":
            case "sendqrcode/getqrcodepin.php":
                return signIn(f);
            case "getcloud/getshopname.php": {
                Account a = accounts.get(code(f.get("ACTIVECODE")));
                if (a == null) return "[]";
                return json(list(obj("country", a.country, "username", a.username, "address", a.address, "phone", a.phone)));
            }
            case "app/getrestcloud_2.php":
            case "restaupos/getrestcloud.php":
                return cloudPeriod(code(f.get("ACTIVECODE")));
            case "getcloud/getmultidevice.php": {
                Account a = accounts.get(code(f.get("ACTIVECODE")));
                return json(list(obj("multi", paid(a) ? a.multi : 1)));
            }
            case "sendcloud/new_devise.php":
            case "sendcloud/new_devises.php": {
                List<Map<String, String>> d = table(codeOf(f), "devices");
                d.removeIf(r -> eq(r.get("MAC"), f.get("MAC")));
                d.add(copy(f));
                return "";
            }
            case "softcloud/insert_buy.php":
            case "sales/insert_buy.php":
                return ""; // recorded in the post log only
            case "service/sendmail.php": {
                Map<String, String> m = copy(f);
                m.put("at", now());
                mails.add(m);
                return "";
            }
            case "softcloud/getnotification.php":
                return json(new ArrayList<Object>(notifications));
            case "getbackup/getuniquecode.php": {
                String c = code(f.get("ACTIVECODE"));
                if (backupCodes.contains(c) || tables.containsKey(c) || accounts.containsKey(c)) return "1";
                backupCodes.add(c);
                return ""; // empty body = code free
            }
            case "getcloud/getproducts_update.php":
                return productUpdates(code(f.get("ACTIVECODE")), f.get("PIN"));
            case "sendcloud/sendkitchen_orders7.php":
                kitchenIn(rows(f));
                return "";
            case "sendcloud/sendkitchen_orders_off5.php":
                return json(kitchenIn(rows(f)));
            case "getbackup/delete_kitchens_off3.php": {
                List<Object> ack = new ArrayList<Object>();
                for (Map<String, String> r : rows(f)) {
                    kitchenClosed(codeOf(r), r.get("TABLES"), r.get("DATES"));
                    ack.add(obj("tables", r.get("TABLES"), "dates", r.get("DATES")));
                }
                return json(ack);
            }
            case "getcloud/getkitchens5.php":
                return kitchenOut(code(f.get("ACTIVECODE")), f.get("PIN"));
            case "getcloud/getdeletedkitchens_2.php":
            case "getcloud/getdeletedkitchens_4.php": {
                List<Map<String, String>> d = deleted(code(f.get("ACTIVECODE")));
                long old = System.currentTimeMillis() - 48L * 3600 * 1000;
                d.removeIf(r -> Long.parseLong(r.get("at")) < old);
                List<Object> out = new ArrayList<Object>();
                for (Map<String, String> r : d) out.add(obj("TABLES", r.get("TABLES"), "DATES", r.get("DATES")));
                return json(out);
            }
            case "sendata/receipt_2.php":
            case "sendata/receipt_4.php":
                salesIn("receipts", rows(f), true);
                return "";
            case "sendata/receipt_offline_3.php":
            case "sendata/receipt_offlinem_3.php":
                salesIn("receipts", rows(f), false);
                return "";
            case "sendata/payment_2.php":
            case "sendata/payment_d.php":
                salesIn("payments", rows(f), true);
                return "";
            case "sendata/payment_offline.php":
            case "sendata/payment_offlinem_2.php":
                salesIn("payments", rows(f), false);
                return "";
            case "sendata/deleted.php":
                for (Map<String, String> r : rows(f)) {
                    for (String t : new String[]{"receipts", "payments"}) {
                        table(codeOf(r), t).removeIf(s -> eq(s.get("IDTICKET"), r.get("TICKETID")) && eq(s.get("SEQUENCE"), r.get("SEQUENCE"))
                                && (r.get("PIN") == null || eq(s.get("PIN"), r.get("PIN"))));
                    }
                }
                return "";
            case "sendata/sequence.php":
                for (Map<String, String> r : rows(f)) table(codeOf(r), "sequences").add(r);
                return "";
            case "getcloud/getticketoff.php":
                return tickets("receipts", f, false);
            case "getcloud/getpaiementoff.php":
                return tickets("payments", f, false);
            case "getcloud/getticketoffomonth.php":
                return tickets("receipts", f, true);
            case "getcloud/getpaiementoffmonth.php":
                return tickets("payments", f, true);
            case "sendqrcode/category.php":
            case "sendqrcode/products.php":
                upload("qr_" + file.replace(".php", ""), rows(f));
                return "";
        }
        if (dir.equals("sendcloud") && UPLOADS.containsKey(file)) {
            upload(UPLOADS.get(file), rows(f));
            return "";
        }
        if (dir.equals("getcloud") && DOWNLOADS.containsKey(file)) {
            String t = DOWNLOADS.get(file);
            List<Object> out = new ArrayList<Object>();
            for (Map<String, String> r : table(code(f.get("ACTIVECODE")), t)) out.add(out(t, r));
            return json(out);
        }
        if (dir.equals("getbackup") && DELETES.containsKey(file)) {
            String c = code(f.get("ACTIVECODE"));
            String t = DELETES.get(file);
            String name = f.get("NAME") == null ? "" : f.get("NAME");
            if (t.equals("noitems")) {
                // NAME "" = every item of the note group NOTE
                for (String nt : new String[]{"noitems", "notitemprice"}) {
                    table(c, nt).removeIf(r -> eq(r.get("NOTE"), f.get("NOTE")) && (name.isEmpty() || name.equals(nameOf(nt, r))));
                }
            } else {
                table(c, t).removeIf(r -> name.equals(nameOf(t, r)));
                if (t.equals("products")) {
                    Map<String, Object> ch = out("products", new HashMap<String, String>());
                    ch.put("NAME", name);
                    productChange(c, ch, name, "1");
                }
            }
            return "";
        }
        return null;
    }

    String signIn(Map<String, String> f) {
        Account a = accounts.get(code(f.get("SERIAL")));
        if (a == null || !a.email.equalsIgnoreCase(trim(f.get("EMAIL"))) || !a.pass.equals(f.get("PASS"))) return "[]";
        return json(list(obj("lastname", a.lastname)));
    }

    boolean paid(Account a) {
        return a != null && a.paidDays > 0;
    }

    String cloudPeriod(String c) {
        Account a = accounts.get(c);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        if (!paid(a)) return json(list(obj("PERIOD", "0", "days", 0, "DATES", fmt.format(new Date()))));
        long used = (System.currentTimeMillis() - a.paidSince) / (24L * 3600 * 1000);
        return json(list(obj("PERIOD", "" + a.paidDays, "days", (int) Math.max(0, a.paidDays - used), "DATES", fmt.format(new Date(a.paidSince)))));
    }

    // ---- catalogue tables

    // A post whose rows carry NAMES (the row's name before the edit, sent by the per-item
    // BackUp* tasks) updates those rows in place; any other post is a full upload of the
    // device's table and replaces the account's copy.
    void upload(String t, List<Map<String, String>> rows) {
        Map<String, List<Map<String, String>>> byCode = new LinkedHashMap<String, List<Map<String, String>>>();
        for (Map<String, String> r : rows) byCode.computeIfAbsent(codeOf(r), k -> new ArrayList<Map<String, String>>()).add(r);
        for (Map.Entry<String, List<Map<String, String>>> e : byCode.entrySet()) {
            String c = e.getKey();
            List<Map<String, String>> stored = table(c, t);
            boolean itemwise = false;
            for (Map<String, String> r : e.getValue()) itemwise |= r.containsKey("NAMES");
            if (!itemwise) {
                stored.clear();
                if (t.equals("products")) productChanges.remove(c);
            }
            for (Map<String, String> r : e.getValue()) {
                Map<String, String> row = keep(t, c, r);
                int at = -1;
                if (itemwise) {
                    for (Iterator<Map<String, String>> it = stored.iterator(); it.hasNext(); ) {
                        Map<String, String> s = it.next();
                        boolean scope = !t.equals("noitems") && !t.equals("notitemprice") || eq(s.get("NOTE"), r.get("NOTE"));
                        boolean same = eq(nameOf(t, s), r.get("NAMES")) || eq(nameOf(t, s), nameOf(t, r))
                                || (t.equals("kitchennote") && eq(s.get("ID"), r.get("ID")));
                        if (scope && same) {
                            if (at < 0) at = stored.indexOf(s);
                            it.remove();
                        }
                    }
                    if (t.equals("products")) {
                        Map<String, Object> ch = out(t, row);
                        productChange(c, ch, r.get("NAMES"), "0");
                    }
                }
                if (at < 0) stored.add(row);
                else stored.add(at, row);
            }
        }
    }

    Map<String, String> keep(String t, String c, Map<String, String> r) {
        Map<String, String> row = new LinkedHashMap<String, String>(r);
        row.remove("ACTIVECODE");
        row.remove("NAMES");
        String image = row.remove("IMAGE");
        if (t.equals("products") || t.equals("qr_products")) {
            String ref = "";
            if (image != null && !image.isEmpty() && !image.equals("NO")) {
                ref = baseName(r.get("REF"), r.get("ID"));
                images.computeIfAbsent(c, k -> new HashMap<String, byte[]>()).put(ref, Base64.getMimeDecoder().decode(image));
            }
            row.put("REF", ref); // bare file name under img/<code>/, or "" when no picture came up
        }
        return row;
    }

    static String baseName(String ref, String id) {
        String b = ref == null ? "" : ref.substring(ref.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        return b.isEmpty() || b.startsWith(".") ? "img_" + id + ".jpg" : b;
    }

    static String nameOf(String t, Map<String, String> r) {
        return r.get(t.equals("users") ? "USER" : t.equals("notitemprice") ? "NOTEITEMS" : "NAME");
    }

    // a stored row in the download format: upload keys ID/ROLE/EMAIL come back as id/role/email
    Map<String, Object> out(String t, Map<String, String> r) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String> e : r.entrySet()) {
            String k = e.getKey().equals("ID") ? "id" : e.getKey().equals("ROLE") ? "role" : e.getKey().equals("EMAIL") ? "email" : e.getKey();
            o.put(k, e.getValue() == null ? "" : e.getValue());
        }
        for (String k : KEYS.get(t)) if (!o.containsKey(k)) o.put(k, "");
        if (o.containsKey("COLORS")) o.put("COLORS", color((String) o.get("COLORS")));
        if (t.equals("category") && (o.get("SUBCAT").equals("") || o.get("SUBCAT").equals("null"))) o.put("SUBCAT", "0");
        if (t.equals("users") && o.get("PIN").equals("")) o.put("PIN", "null");
        if (t.equals("users") && o.get("role").equals("")) o.put("role", "1");
        return o;
    }

    // colours go up as signed ints ("-256") and must come back as #AARRGGBB for Color.parseColor
    static String color(String v) {
        if (v != null && v.startsWith("#")) return v;
        try {
            return String.format("#%08X", (int) Long.parseLong(v.trim()));
        } catch (RuntimeException e) {
            return "#FF7F7F7F";
        }
    }

    void productChange(String c, Map<String, Object> ch, String oldName, String deleted) {
        ch.put("NAMES", oldName == null ? ch.get("NAME") : oldName);
        ch.put("IsDeleted", deleted);
        ch.put("CATEGORY_NAME", ch.get("CATEGORYNAME"));
        Map<String, String> s = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> e : ch.entrySet()) s.put(e.getKey(), String.valueOf(e.getValue()));
        productChanges.computeIfAbsent(c, k -> new ArrayList<Map<String, String>>()).add(s);
    }

    // item-wise product edits and deletes not yet returned to this device (PIN)
    String productUpdates(String c, String pin) {
        List<Map<String, String>> ch = productChanges.getOrDefault(c, new ArrayList<Map<String, String>>());
        String key = c + "|" + pin;
        int from = Math.min(productCursor.getOrDefault(key, 0), ch.size());
        productCursor.put(key, ch.size());
        return json(new ArrayList<Object>(ch.subList(from, ch.size())));
    }

    // ---- kitchen orders shared between devices

    List<Object> kitchenIn(List<Map<String, String>> rows) {
        List<Object> ack = new ArrayList<Object>();
        Map<String, Map<String, List<Map<String, String>>>> byTable = new LinkedHashMap<String, Map<String, List<Map<String, String>>>>();
        for (Map<String, String> r : rows) {
            byTable.computeIfAbsent(codeOf(r), k -> new LinkedHashMap<String, List<Map<String, String>>>())
                    .computeIfAbsent(r.get("TABLES"), k -> new ArrayList<Map<String, String>>()).add(r);
            ack.add(obj("TABLES", r.get("TABLES"), "id", r.get("ID")));
        }
        for (Map.Entry<String, Map<String, List<Map<String, String>>>> e : byTable.entrySet()) {
            Map<String, List<Map<String, String>>> k = kitchen(e.getKey());
            for (Map.Entry<String, List<Map<String, String>>> te : e.getValue().entrySet()) {
                String old = te.getValue().get(0).get("OLDTABLE");
                if (old != null && !old.isEmpty() && !old.equals("notdefined") && !old.equals(te.getKey())) {
                    // the order moved: the old table closes on the other devices
                    List<Map<String, String>> was = k.remove(old);
                    Set<String> dates = new HashSet<String>();
                    for (Map<String, String> l : was != null ? was : te.getValue()) dates.add(l.get("DATENOW"));
                    for (String d : dates) deleted(e.getKey()).add(mapOf("TABLES", old, "DATES", d, "at", "" + System.currentTimeMillis()));
                }
                k.remove(te.getKey());
                k.put(te.getKey(), te.getValue());
            }
        }
        return ack;
    }

    // a paid or cleared table: drop its lines if they are the order dated DATES, and tell the others
    void kitchenClosed(String c, String table, String date) {
        if (table == null || table.equals("notdefined")) return;
        Map<String, List<Map<String, String>>> k = kitchen(c);
        List<Map<String, String>> lines = k.get(table);
        if (lines != null) {
            for (Map<String, String> l : lines) {
                if (eq(l.get("DATENOW"), date)) {
                    k.remove(table);
                    break;
                }
            }
        }
        List<Map<String, String>> d = deleted(c);
        d.removeIf(r -> eq(r.get("TABLES"), table) && eq(r.get("DATES"), date));
        d.add(mapOf("TABLES", table, "DATES", date, "at", "" + System.currentTimeMillis()));
    }

    // every open table except those last written by the asking device
    String kitchenOut(String c, String pin) {
        List<Object> out = new ArrayList<Object>();
        for (List<Map<String, String>> lines : kitchen(c).values()) {
            if (lines.isEmpty() || (pin != null && pin.equals(lines.get(0).get("PIN")))) continue;
            for (Map<String, String> l : lines) {
                Map<String, Object> o = new LinkedHashMap<String, Object>();
                for (String key : KEYS.get("kitchen")) o.put(key, l.get(key) == null ? "" : l.get(key));
                o.put("type", l.get("isfast") == null ? "notfast" : l.get("isfast"));
                if (l.get("tel") == null) o.put("tel", "null");
                if (l.get("COOKED") == null) o.put("COOKED", "0");
                if (l.get("SUPPLIMENT") == null) o.put("SUPPLIMENT", "0");
                out.add(o);
            }
        }
        return json(out);
    }

    // ---- sales journal

    // live posts resend whole tickets (replace per ticket); offline batches may split a ticket (per line)
    void salesIn(String t, List<Map<String, String>> rows, boolean wholeTickets) {
        Set<String> tickets = new HashSet<String>();
        for (Map<String, String> r : rows) tickets.add(codeOf(r) + "|" + r.get("PIN") + "|" + r.get("SEQUENCE") + "|" + r.get("IDTICKET"));
        for (Map<String, String> r : rows) {
            String c = codeOf(r);
            List<Map<String, String>> stored = table(c, t);
            if (wholeTickets) {
                if (tickets.remove(c + "|" + r.get("PIN") + "|" + r.get("SEQUENCE") + "|" + r.get("IDTICKET"))) {
                    stored.removeIf(s -> eq(s.get("PIN"), r.get("PIN")) && eq(s.get("SEQUENCE"), r.get("SEQUENCE")) && eq(s.get("IDTICKET"), r.get("IDTICKET")));
                }
            } else {
                stored.removeIf(s -> eq(s.get("PIN"), r.get("PIN")) && eq(s.get("SEQUENCE"), r.get("SEQUENCE")) && eq(s.get("IDTICKET"), r.get("IDTICKET")) && eq(s.get("ID"), r.get("ID")));
            }
            Map<String, String> row = new LinkedHashMap<String, String>(r);
            row.remove("ACTIVECODE");
            stored.add(row);
            if (t.equals("payments") && r.get("TABLES") != null && r.get("DATES") != null) kitchenClosed(c, r.get("TABLES"), r.get("DATES"));
        }
    }

    // per ticket of this device: [{IDTICKET, SEQUENCE, PRICE = rounded sum}] for a SEQUENCE, or for a month "MM" of this year
    String tickets(String t, Map<String, String> f, boolean month) {
        String pin = f.get("PIN"), seq = f.get("SEQUENCE") == null ? "" : f.get("SEQUENCE");
        String ym = new SimpleDateFormat("yyyy", Locale.US).format(new Date()) + seq;
        Map<String, Double> sums = new LinkedHashMap<String, Double>();
        Map<String, String[]> ids = new HashMap<String, String[]>();
        for (Map<String, String> r : table(code(f.get("ACTIVECODE")), t)) {
            if (pin != null && !pin.equals(r.get("PIN"))) continue;
            if (!month && !seq.equals(r.get("SEQUENCE"))) continue;
            if (month) {
                String d = r.get("DATENOW") == null ? "" : r.get("DATENOW").replaceAll("[^0-9]", "");
                if (!(d.isEmpty() ? seq.equals(r.get("MONTH")) : d.startsWith(ym))) continue;
            }
            String k = r.get("IDTICKET") + "|" + r.get("SEQUENCE");
            ids.put(k, new String[]{r.get("IDTICKET"), r.get("SEQUENCE")});
            sums.put(k, sums.getOrDefault(k, 0.0) + number(r.get("PRICE")));
        }
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<String, Double> e : sums.entrySet()) {
            double p = BigDecimal.valueOf(e.getValue()).setScale(2, RoundingMode.HALF_UP).doubleValue();
            out.add(obj("IDTICKET", ids.get(e.getKey())[0], "SEQUENCE", ids.get(e.getKey())[1], "PRICE", p));
        }
        return json(out);
    }

    // ---------------------------------------------------------------- control side (tests only)

    void serveControl(HttpExchange ex) throws IOException {
        try {
            Map<String, String> f = form(ex, ex.getRequestBody().readAllBytes());
            String path = ex.getRequestURI().getPath();
            String reply = "ok";
            synchronized (this) {
                switch (path) {
                    case "/__standin/ping":
                        break;
                    case "/__standin/account": { // code, email, pass [, lastname, country, username, address, phone]
                        Account a = accounts.computeIfAbsent(code(f.get("code")), k -> new Account());
                        if (f.get("email") != null) a.email = trim(f.get("email"));
                        if (f.get("pass") != null) a.pass = f.get("pass");
                        if (f.get("lastname") != null) a.lastname = f.get("lastname");
                        if (f.get("country") != null) a.country = f.get("country");
                        if (f.get("username") != null) a.username = f.get("username");
                        if (f.get("address") != null) a.address = f.get("address");
                        if (f.get("phone") != null) a.phone = f.get("phone");
                        break;
                    }
                    case "/__standin/paid": { // code [, days=30 (0 = unpaid), multi=2]
                        Account a = accounts.computeIfAbsent(code(f.get("code")), k -> new Account());
                        a.paidDays = Integer.parseInt(f.getOrDefault("days", "30"));
                        a.multi = Integer.parseInt(f.getOrDefault("multi", "2"));
                        a.paidSince = System.currentTimeMillis();
                        break;
                    }
                    case "/__standin/notification": // id, en, fr, it, pt, de, es
                        Map<String, String> n = new LinkedHashMap<String, String>();
                        for (String k : new String[]{"id", "en", "fr", "it", "pt", "de", "es"}) n.put(k, f.getOrDefault(k, f.getOrDefault("en", "")));
                        notifications.add(n);
                        break;
                    case "/__standin/mails":
                        reply = json(new ArrayList<Object>(mails));
                        break;
                    case "/__standin/posts": { // path = end of the request path, e.g. sendcloud/category2.php
                        List<Object> out = new ArrayList<Object>();
                        for (Map<String, Object> p : posts) if (((String) p.get("path")).endsWith(f.getOrDefault("path", ""))) out.add(p);
                        reply = json(out);
                        break;
                    }
                    case "/__standin/reset":
                        accounts.clear();
                        tables.clear();
                        images.clear();
                        kitchens.clear();
                        kitchenDeleted.clear();
                        productChanges.clear();
                        productCursor.clear();
                        backupCodes.clear();
                        notifications.clear();
                        mails.clear();
                        posts.clear();
                        break;
                    default:
                        reply = null;
                }
            }
            if (reply == null) send(ex, 404, "unknown control path");
            else send(ex, 200, reply);
        } catch (Throwable t) {
            send(ex, 500, String.valueOf(t));
        } finally {
            ex.close();
        }
    }

    void record(HttpExchange ex, String path, Map<String, String> f) {
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("method", ex.getRequestMethod());
        p.put("host", String.valueOf(ex.getRequestHeaders().getFirst("Host")));
        p.put("path", path);
        p.put("fields", new LinkedHashMap<String, Object>(f));
        posts.add(p);
        if (posts.size() > 2000) posts.remove(0);
    }

    // ---------------------------------------------------------------- helpers

    List<Map<String, String>> table(String c, String t) {
        return tables.computeIfAbsent(c, k -> new HashMap<String, List<Map<String, String>>>()).computeIfAbsent(t, k -> new ArrayList<Map<String, String>>());
    }

    Map<String, List<Map<String, String>>> kitchen(String c) {
        return kitchens.computeIfAbsent(c, k -> new LinkedHashMap<String, List<Map<String, String>>>());
    }

    List<Map<String, String>> deleted(String c) {
        return kitchenDeleted.computeIfAbsent(c, k -> new ArrayList<Map<String, String>>());
    }

    // accounts are keyed by the code without '-' and case-folded (uploads send it as typed, sign-in without '-')
    static String code(String s) {
        return s == null ? "" : s.replace("-", "").trim().toUpperCase(Locale.ROOT);
    }

    static String codeOf(Map<String, String> m) {
        for (String k : new String[]{"ACTIVECODE", "activecode", "activacode"}) if (m.get(k) != null) return code(m.get(k));
        return "";
    }

    static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static Map<String, String> copy(Map<String, String> f) {
        return new LinkedHashMap<String, String>(f);
    }

    static Map<String, String> mapOf(String... kv) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<Object>();
        for (Object o : items) l.add(o);
        return l;
    }

    // the rows of the single "reciept[]" field: a JSON array of flat objects
    static List<Map<String, String>> rows(Map<String, String> f) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        String v = f.get("reciept[]");
        if (v == null) return out;
        Object a = new Json(v).value();
        if (!(a instanceof List)) return out;
        for (Object o : (List<?>) a) {
            if (!(o instanceof Map)) continue;
            Map<String, String> r = new LinkedHashMap<String, String>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) if (e.getValue() != null) r.put((String) e.getKey(), e.getValue().toString());
            out.add(r);
        }
        return out;
    }

    // query string plus the body, form-encoded (okhttp FormBody, Apache UrlEncodedFormEntity) or multipart
    static Map<String, String> form(HttpExchange ex, byte[] body) {
        Map<String, String> f = new LinkedHashMap<String, String>();
        decode(ex.getRequestURI().getRawQuery(), f);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
                if (!m.find()) continue;
                String value = part.substring(head + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                f.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            decode(new String(body, StandardCharsets.ISO_8859_1), f);
        }
        return f;
    }

    static void decode(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, body.getBytes(StandardCharsets.ISO_8859_1), "application/json");
    }

    static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        if (body.length > 0) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // JSON out: top-level arrays only, ASCII with \\u escapes (the app reads replies as ISO-8859-1)
    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        write(v, b);
        return b.toString();
    }

    static void write(Object v, StringBuilder b) {
        if (v instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) b.append(',');
                first = false;
                write(String.valueOf(e.getKey()), b);
                b.append(':');
                write(e.getValue(), b);
            }
            b.append('}');
        } else if (v instanceof List) {
            b.append('[');
            for (int i = 0; i < ((List<?>) v).size(); i++) {
                if (i > 0) b.append(',');
                write(((List<?>) v).get(i), b);
            }
            b.append(']');
        } else if (v instanceof Integer || v instanceof Long) {
            b.append(v);
        } else if (v instanceof Double) {
            b.append(BigDecimal.valueOf((Double) v).toPlainString());
        } else if (v == null) {
            b.append("null");
        } else {
            String s = v.toString();
            b.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    // JSON in: enough for the app's rows (objects, arrays, strings, numbers, true/false/null)
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = (String) value();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                    if (s.charAt(i++) == '}') return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<Object>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i++) == ']') return l;
                }
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                i++;
                while (s.charAt(i) != '"') {
                    char ch = s.charAt(i++);
                    if (ch == '\\') {
                        char e = s.charAt(i++);
                        switch (e) {
                            case 'n': b.append('\n'); break;
                            case 'r': b.append('\r'); break;
                            case 't': b.append('\t'); break;
                            case 'b': b.append('\b'); break;
                            case 'f': b.append('\f'); break;
                            case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                            default: b.append(e);
                        }
                    } else {
                        b.append(ch);
                    }
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String lit = s.substring(start, i);
            return lit.equals("null") ? null : lit;
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
