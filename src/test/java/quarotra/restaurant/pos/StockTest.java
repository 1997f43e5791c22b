package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * A product made stockable, a stock entry, the stock report, and a sale through a
 * table lowering the stock. Also: the stock sheet opened from the tablet report returns to
 * the tablet report, not to the phone one.
 */
@RunWith(RobolectricTestRunner.class)
public class StockTest {

    @Test
    public void tablet() {
        stock(false, Stock_Repprots.class);
    }

    @Test
    public void phone() {
        stock(true, Stock_Mobile_Repports.class);
    }

    /**
     * The stock report printed to a paired Bluetooth printer whose service-record socket cannot be
     * made goes out on RFCOMM channel 1. Fault: the null socket was connected outside the catch,
     * which crashed the screen.
     */
    @Test
    @Config(shadows = PrintersTest.NoServiceSocket.class)
    public void bluetoothPrinterWithoutServiceSocket() throws Exception {
        Activity tables = Pos.firstRun(false, false);
        Pos.db().execSQL("UPDATE PRINTERS SET IP=? WHERE id=1", new Object[]{"00:11:22:33:44:55"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity report = Shop.drawer(tables, 3);
        assertEquals(Stock_Repprots.class, report.getClass());
        Pos.click(report, R.id.print);
        BluetoothSocket socket = ReflectionHelpers.getField(report, "mBluetoothSocket");
        InputStream printed = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = printed.read()) >= 0; ) out.write(b);
        String text = out.toString("ISO-8859-1");
        assertTrue(text, text.contains("Total     : "));
    }

    private void stock(boolean phone, Class<? extends Activity> reportScreen) {
        Activity tables = Pos.firstRun(phone, false);
        Activity prods = Shop.drawer(tables, 5);
        CatalogueTest.select(prods, "Egg Rolls");
        Pos.click(prods, R.id.stockable);
        assertEquals(1, Pos.count("SELECT * FROM STORABLE WHERE PRODUCT='Egg Rolls'"));

        Activity report = Shop.drawer(prods, 3);
        assertEquals(reportScreen, report.getClass());
        Pos.click(report, R.id.button3);
        Activity sheet = Pos.follow(Stock_Mobile.class);
        String id = Pos.one("SELECT id FROM PRODUCTS WHERE NAME='Egg Rolls'");
        for (int i = 0; i < 3; i++) {
            Shop.tap(sheet.findViewById(R.id.tables2).findViewById(Integer.parseInt(id)));
        }
        Pos.click(sheet, R.id.valide);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("3", Pos.one("SELECT SUM(QTY) FROM STOCK WHERE NAME='Egg Rolls'"));
        shadowOf(sheet).clickMenuItem(R.id.back);
        report = Pos.follow(reportScreen);
        assertEquals("3", quantity(report, "Egg Rolls"));

        Activity sale = Shop.table(Shop.drawer(report, 0), "T01");
        Shop.order(sale, "Egg Rolls");
        Shop.pay(sale, R.id.cash);
        tables = Shop.noPrint();
        assertEquals(1, Pos.count("SELECT * FROM RECIEPT WHERE NAME='Egg Rolls'"));
        assertEquals("2", Pos.one("SELECT SUM(QTY) FROM STOCK WHERE NAME='Egg Rolls'"));
        report = Shop.drawer(tables, 3);
        assertEquals("2", quantity(report, "Egg Rolls"));
    }

    /** The quantity the stock report lists for a product. */
    private static String quantity(Activity report, String name) {
        ListView list = (ListView) report.findViewById(R.id.listView1);
        for (int i = 0; i < list.getCount(); i++) {
            Repport_Items row = (Repport_Items) list.getAdapter().getItem(i);
            if (row.getName().equals(name)) return row.getQty();
        }
        return null;
    }
}
