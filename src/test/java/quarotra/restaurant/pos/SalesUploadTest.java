/*
 * Runs one script in tablet and phone mode against the CloudSync helpers. It sets up a paid
 * account and a linked install with two new products, then makes an online cash sale, an offline
 * one, a return to the network and an offline deletion. Each step relies on what the one before
 * left: ticket 1 posted, ticket 2 kept only on the device, ticket 2 resent, then ticket 2 deleted.
 * For that reason the steps can't be reordered. Assertions compare what the server endpoints
 * received with the device database's own PIN and PAIEMENT values.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import java.net.ProxySelector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * On an install linked to a paid cloud account, a paid ticket's payment and
 * receipt lines are posted as it is paid; a ticket paid while the network is down stays only on
 * the device, and when the network returns the network receiver's SendOffline finds it missing on
 * the server and sends its lines and payment.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesUploadTest {
    static final String FLOOR = "Floor 02", BURGER = "Cloud burger", SALAD = "House salad";

    @After
    public void network() throws Exception {
        // The default ProxySelector is JVM-wide, so it is cleared before the tests that follow.
        ProxySelector.setDefault(null);
        CloudSync.quiet();
    }

    @Test
    public void salesTablet() throws Exception {
        sales(false);
    }

    @Test
    public void salesPhone() throws Exception {
        sales(true);
    }

    private void sales(boolean phone) throws Exception {
        CloudSync.paidAccount();
        Activity tables = Pos.firstRun(phone, false);
        CloudSync.printerSink();
        CloudSync.newProduct(tables, BURGER, "7.50");
        // link takes the screen newProduct returns and returns the tables screen the sales start
        // from.
        tables = CloudSync.link(CloudSync.newProduct(tables, SALAD, "5.25"), phone);
        // The device PIN is read once here, and every line the server receives must carry it.
        String pin = Pos.one("SELECT PIN FROM DEVISE_APP");

        // Online: paid, then posted.
        Activity sales = CloudSync.table(tables, FLOOR, "T09");
        CloudSync.order(sales, BURGER, SALAD);
        Activity change = CloudSync.payCash(sales);
        // Posting is asynchronous, so the test waits for the receipt post before reading what
        // either endpoint got.
        CloudSync.await("sendata/receipt_4.php", 1);
        JSONArray payment = CloudSync.rows("sendata/payment_d.php");
        assertEquals(1, payment.length());
        assertEquals("Cash", payment.getJSONObject(0).getString("PAIEMENTNAME"));
        // The posted price must equal, as a string, the price stored for ticket 1.
        assertEquals(Pos.one("SELECT PRICE FROM PAIEMENT WHERE IDTICKET='1'"), payment.getJSONObject(0).getString("PRICE"));
        JSONArray lines = CloudSync.rows("sendata/receipt_4.php");
        // Two lines, the burger and the salad, both on ticket 1.
        assertEquals(2, lines.length());
        for (int i = 0; i < 2; i++) {
            JSONObject l = lines.getJSONObject(i);
            assertEquals("1", l.getString("IDTICKET"));
            assertEquals(CloudSync.CODE, l.getString("ACTIVECODE"));
            assertEquals(pin, l.getString("PIN"));
        }

        // Offline: the second ticket is kept on the device only.
        CloudSync.networkDown();
        Pos.click(change, R.id.button2);
        tables = Pos.follow(phone ? Tables_Mobile.class : Tables.class);
        sales = CloudSync.table(tables, FLOOR, "T10");
        CloudSync.order(sales, SALAD);
        change = CloudSync.payCash(sales);
        // Leaves 1.5 s for any post to be attempted before the counts are checked.
        CloudSync.sleep(1500);
        // Each endpoint still has its single post from ticket 1, so nothing was sent for ticket 2.
        assertEquals(1, CloudSync.posts("sendata/receipt_4.php").length());
        assertEquals(1, CloudSync.posts("sendata/payment_d.php").length());
        // Ticket 2's one salad line is kept on the device.
        assertEquals(1, Pos.count("SELECT * FROM RECIEPT WHERE IDTICKET='2'"));

        // Back online: the resumed screen's network receiver resends what the server lacks.
        Pos.click(change, R.id.button2);
        tables = Pos.follow(phone ? Tables_Mobile.class : Tables.class);
        CloudSync.networkUp();
        // (Every screen left resumed here has its own receiver, so the resend may come more than once.)
        CloudSync.await("sendata/receipt_offline_3.php", 1);
        CloudSync.await("sendata/payment_offline.php", 1);
        // Every resent payment must be ticket 2's, priced as the device stored it.
        JSONArray resent = CloudSync.allRows("sendata/payment_offline.php");
        for (int i = 0; i < resent.length(); i++) {
            assertEquals("2", resent.getJSONObject(i).getString("IDTICKET"));
            assertEquals(Pos.one("SELECT PRICE FROM PAIEMENT WHERE IDTICKET='2'"), resent.getJSONObject(i).getString("PRICE"));
        }
        // Every resent line must be ticket 2's salad carrying the device PIN.
        lines = CloudSync.allRows("sendata/receipt_offline_3.php");
        for (int i = 0; i < lines.length(); i++) {
            assertEquals("2", lines.getJSONObject(i).getString("IDTICKET"));
            assertEquals(SALAD, lines.getJSONObject(i).getString("NAME"));
            assertEquals(pin, lines.getJSONObject(i).getString("PIN"));
        }

        // Offline again: a ticket deleted now is queued for the next upload.
        CloudSync.networkDown();
        // Drawer entry 1 opens the edit-sales screen for the mode.
        Activity edit = RegisterTest.openDrawer(tables, 1, phone ? Edit_Sales_Mobile.class : Edit_Sales.class);
        // Row 0 is picked, then deleted once the confirm dialog is answered.
        RegisterTest.pick((ListView) edit.findViewById(R.id.listView1), 0);
        Pos.click(edit, R.id.button2);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        // Polls up to 100 times at 50 ms, 5 s in all, for a DELETED_OFFLINE row to appear.
        for (int i = 0; i < 100 && Pos.count("SELECT * FROM DELETED_OFFLINE") == 0; i++) CloudSync.sleep(50);
        // The queued id is ticket 2, the one paid while offline.
        assertEquals("2", Pos.one("SELECT TICKETID FROM DELETED_OFFLINE"));
    }
}
