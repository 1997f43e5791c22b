/*
 * Checks that open orders synced from another device of the account add no empty or "null" rows to
 * the local tables. otherDeviceOrders posts two order rows to the cloud as that other device
 * would. The test then links a paid account, turns multi-device on and returns to the tables
 * screen, which polls the cloud. Once both orders appear in KITCHEN, the waiter, customer,
 * delivery and cover tables must still be empty.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Fault: the tablet tables screen compared the cloud's JSON strings with != "" and != "null",
 * so orders synced from another device added empty waiter rows and "null" customer, cover and delivery rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTablesFaultTest {

    /** Another device of the account sends its open orders (no waiter, no customer), as BackUpKitchens does. */
    static void otherDeviceOrders() throws Exception {
        // Shared tail of both rows, closing each object: an empty USER and NOTE, a fixed PIN and
        // the account's CODE, so the rows belong to this account but name no waiter or customer.
        String c = ",\"QTY\":\"1\",\"DATENOW\":\"2024-05-01 12:00:00\",\"NOTE\":\"\",\"STATUS\":\"no\",\"PIN\":\"999999\",\"ACTIVECODE\":\""
                + CloudScreens.CODE + "\",\"USER\":\"\",\"COOKED\":\"0\",\"SUPPLIMENT\":\"0\",\"OLDTABLE\":\"notdefined\"}";
        // One dine-in row on T05 and one takeaway row on TA1, joined into a single JSON array.
        String rows = "[{\"ID\":\"1\",\"TABLES\":\"T05\",\"NAME\":\"Soup\",\"PRICE\":\"4\",\"isfast\":\"notfast\"" + c
                + ",{\"ID\":\"2\",\"TABLES\":\"TA1\",\"NAME\":\"Fries\",\"PRICE\":\"3\",\"isfast\":\"istakeaway\"" + c + "]";
        // The array is split into two one-element arrays, posted one after the other: the first is
        // cut before the second object and closed with "]", and the second is reopened with "["
        // from that object on.
        for (String r : new String[]{rows.substring(0, rows.indexOf(",{\"ID\":\"2\"")) + "]", "[" + rows.substring(rows.indexOf("{\"ID\":\"2\""))}) {
            HttpURLConnection h = (HttpURLConnection) new URL("http://127.0.0.1/sendcloud/sendkitchen_orders7.php").openConnection();
            h.setRequestMethod("POST");
            h.setDoOutput(true);
            try (OutputStream o = h.getOutputStream()) {
                // Each array goes as the url-encoded reciept[] form field; URLEncoder output is
                // plain ASCII, so writing it as ISO-8859-1 bytes changes nothing.
                o.write(("reciept%5B%5D=" + URLEncoder.encode(r, "UTF-8")).getBytes(StandardCharsets.ISO_8859_1));
            }
            assertEquals(200, h.getResponseCode());
        }
    }

    @Test
    public void syncedOrdersAddNoEmptyRows() throws Exception {
        CloudScreens.account();
        CloudScreens.paid();
        // Order matters: the account and its paid state are set up before the first run, then
        // linking, then the settings entry of the drawer.
        Activity tables = Pos.firstRun(false, false);
        Activity cloud = CloudScreens.link(tables, false);
        Activity settings = CloudScreens.drawer(cloud, 10);
        Pos.click(settings, R.id.multi);
        // Clicking R.id.multi must record this device in MULTIDEVICE before the other device's
        // orders are posted.
        assertEquals(1, Pos.count("SELECT * FROM MULTIDEVICE"));
        otherDeviceOrders();

        // Drawer entry 0 reopens the tables screen, whose polling pulls the posted orders.
        CloudScreens.drawer(settings, 0);
        // Waits up to 300 rounds of looper idle plus 20 ms, about 6 s or more, and stops early
        // once both tables have their KITCHEN row.
        for (int i = 0; i < 300 && Pos.count("SELECT * FROM KITCHEN WHERE TABLES IN ('T05','TA1')") < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(2, Pos.count("SELECT * FROM KITCHEN WHERE TABLES IN ('T05','TA1')"));
        // A waiter row or a customer with phone 'null' here would mean the empty or null JSON
        // values were stored as real values.
        assertEquals(0, Pos.count("SELECT * FROM WAITERUSERS"));
        assertEquals(0, Pos.count("SELECT * FROM CUSTOMER WHERE TELD='null'"));
        assertEquals(0, Pos.count("SELECT * FROM DELEVRY"));
        assertEquals(0, Pos.count("SELECT * FROM COVERS"));
    }
}
