/*
 * Plays out two installs of one paid cloud account with multi-device on, one after the other. The
 * first links to the cloud, orders on T09, sends the order to the kitchen, moves it to T10 and
 * pays in cash. The kitchen post and the payment post it makes are kept. After a fresh install of
 * the same account is linked, those two posts are replayed while its tables screen polls. The test
 * checks that T10 gains the order with the first install's date and shows the price, then is freed
 * once the payment arrives. tile and awaitKitchen wait on the polling and the redraw.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Two installs of one paid cloud account, multi-device on. On the first, an order
 * is sent to the kitchen and moved to another table (BackUpKitchens posts it), then paid (the
 * payment names the table and its order date). The second install's tables screen, polling the
 * cloud, shows the order; when the first install's payment reaches the cloud, the table is freed
 * there. The installs cannot run side by side in one test, so the first install's two requests,
 * as the stand-in recorded them, are sent again while the second install's screen is polling.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiDeviceTest {

    @Test
    public void multiDeviceTablet() throws Exception {
        multiDevice(false);
    }

    @Test
    public void multiDevicePhone() throws Exception {
        multiDevice(true);
    }

    private void multiDevice(boolean phone) throws Exception {
        Class<? extends Activity> tablesClass = phone ? Tables_Mobile.class : Tables.class;
        Class<? extends Activity> salesClass = phone ? Sales_Mobile.class : Sales_Horisontal.class;

        // First install: order on T09, to the kitchen, moved to T10, paid.
        CloudSync.paidAccount();
        Activity tables = Pos.firstRun(phone, false);
        CloudSync.printerSink();
        CloudSync.newProduct(tables, "Cloud burger", "7.50");
        tables = CloudSync.link(tables, phone);
        // After linking and turning multi-device on, drawer entry 0 returns to the tables screen,
        // which CloudSync.keep holds until closeKept.
        tables = CloudSync.keep(StartSteps.drawer(CloudSync.multiDevice(tables), 0));
        // Each install has its own PIN, and every kitchen row posted by this install carries it.
        String pinA = Pos.one("SELECT PIN FROM DEVISE_APP");
        Activity sales = CloudSync.table(tables, "Floor 02", "T09");
        CloudSync.order(sales, "Cloud burger");
        Pos.click(sales, R.id.order_kitchen);
        // The order sent to the kitchen from the order screen is posted for the other devices.
        CloudSync.await("sendkitchen_orders7.php", 1);
        JSONObject order = CloudSync.rows("sendkitchen_orders7.php").getJSONObject(0);
        assertEquals("T09", order.getString("TABLES"));
        assertEquals("Cloud burger", order.getString("NAME"));
        assertEquals(pinA, order.getString("PIN"));
        // Changing the table and confirming returns to the tables screen, from which the order is
        // reopened on T10.
        Pos.click(sales, R.id.change_table);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        tables = CloudSync.keep(Pos.next());
        assertEquals(tablesClass, tables.getClass());
        sales = CloudSync.table(tables, "Floor 02", "T10");
        // Two posts: the send to the kitchen (on T09), then the move (on T10).
        JSONObject sent = CloudSync.await("sendkitchen_orders7.php", 2).getJSONObject(1);
        // The row read now names T10 with OLDTABLE T09 and the first install's PIN, so it
        // describes the move.
        JSONObject line = CloudSync.rows("sendkitchen_orders7.php").getJSONObject(0);
        assertEquals("T10", line.getString("TABLES"));
        assertEquals("T09", line.getString("OLDTABLE"));
        assertEquals("Cloud burger", line.getString("NAME"));
        assertEquals(pinA, line.getString("PIN"));
        // The order date on T10 is kept, because the payment must name the table and this date.
        String date = Pos.one("SELECT DATENOW FROM KITCHEN WHERE TABLES='T10'");
        CloudSync.payCash(sales);
        JSONObject paid = CloudSync.await("sendata/payment_d.php", 1).getJSONObject(0);
        // The payment body is a JSON array carried as text in the reciept[] form field; its first
        // entry has TABLES and DATES.
        JSONObject payment = new JSONArray(paid.getJSONObject("fields").getString("reciept[]")).getJSONObject(0);
        assertEquals("T10", payment.getString("TABLES"));
        assertEquals(date, payment.getString("DATES"));
        CloudSync.closeKept();

        // Second install of the same account, multi-device on, its tables screen on Floor 02.
        CloudSync.freshInstall();
        CloudSync.paidAccount();
        tables = Pos.firstRun(phone, false);
        CloudSync.printerSink();
        tables = CloudSync.link(tables, phone);
        tables = CloudSync.keep(StartSteps.drawer(CloudSync.multiDevice(tables), 0));
        // A PIN different from the first install's shows the replayed rows come from another
        // device.
        assertNotEquals(pinA, Pos.one("SELECT PIN FROM DEVISE_APP"));
        CloudSync.tap(CloudSync.find(tables.findViewById(R.id.tested2), "Floor 02"));
        // Before the replay, T10 on Floor 02 shows no order price.
        assertFalse(tile(tables).contains("7.50"));

        // The first install's order reaches the cloud: the polling shows it on T10.
        CloudSync.replay(sent);
        awaitKitchen(1);
        assertEquals(date, Pos.one("SELECT DATENOW FROM KITCHEN WHERE TABLES='T10'"));
        // The order must land with the first install's date, and the T10 tile must show its 7.50
        // price.
        assertTrue(tile(tables), tile(tables).contains("7.50"));

        // Its payment reaches the cloud: the polling frees T10.
        CloudSync.replay(paid);
        awaitKitchen(0);
        assertFalse(tile(tables), tile(tables).contains("7.50"));
        CloudSync.closeKept();
    }

    /**
     * Idles the looper first so a pending redraw is applied, then reads the text of the T10 tile
     * on the table grid.
     */
    private static String tile(Activity tables) {
        ShadowLooper.idleMainLooper();
        return ((TextView) CloudSync.find(tables.findViewById(R.id.tables2), "T10")).getText().toString();
    }

    /** Waits (the polling runs every 5 s) until T10 has rows lines in KITCHEN, then for the screen's redraw. */
    private static void awaitKitchen(int rows) {
        // Waits up to 200 rounds of 100 ms, about 20 s, for the 5 s polling to bring KITCHEN on
        // T10 to the expected count.
        for (int i = 0; i < 200 && Pos.count("SELECT * FROM KITCHEN WHERE TABLES='T10'") != rows; i++) {
            ShadowLooper.idleMainLooper();
            CloudSync.sleep(100);
        }
        assertEquals(rows, Pos.count("SELECT * FROM KITCHEN WHERE TABLES='T10'"));
        // A further 20 rounds of 100 ms let the screen redraw after the database has changed.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            CloudSync.sleep(100);
        }
    }
}
