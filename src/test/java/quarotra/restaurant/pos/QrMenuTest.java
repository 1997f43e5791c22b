package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The QR-code menu. The account's code, e-mail and password get the PIN
 * (getqrcodepin), the QRCODE row is written and SendQrcode uploads the categories and products;
 * the screen then shows the code. (No screen of the app opens Qrcode; it is opened directly.)
 */
@RunWith(RobolectricTestRunner.class)
public class QrMenuTest {

    @Test
    public void qrMenuTablet() throws Exception {
        qrMenu(false, Qrcode.class);
    }

    @Test
    public void qrMenuPhone() throws Exception {
        qrMenu(true, Qrcode_Mobile.class);
    }

    private void qrMenu(boolean phone, Class<? extends Activity> screen) throws Exception {
        StandIn.start();
        StandIn.control("account?code=QR12-3456&email=owner@shop.net&pass=qrpass");
        Pos.firstRun(phone, true);
        Activity qr = Pos.open(screen);
        Pos.type(qr, R.id.editText1, "QR12-3456");
        Pos.type(qr, R.id.email, "owner@shop.net");
        Pos.type(qr, R.id.pass, "qrpass");
        Pos.click(qr, R.id.actived);
        assertEquals("QR12-3456", Pos.one("SELECT UNIQUEID FROM QRCODE WHERE DATEBPS='1'"));
        Activity back = Pos.follow(screen);
        assertTrue(((TextView) back.findViewById(R.id.textView1)).getText().toString().endsWith(": QR12-3456"));

        JSONArray cats = CloudSync.rows("sendqrcode/category.php");
        JSONArray items = CloudSync.rows("sendqrcode/products.php");
        assertEquals(Pos.count("SELECT * FROM CATEGORY"), cats.length());
        assertEquals(Pos.count("SELECT * FROM PRODUCTS"), items.length());
        assertEquals("QR12-3456", items.getJSONObject(0).getString("ACTIVECODE"));
        assertEquals(Pos.one("SELECT NAME FROM PRODUCTS ORDER BY id DESC"), items.getJSONObject(0).getString("NAME"));
    }
}
