/*
 * In each mode, marks a product stockable from the products screen and adds three units on the
 * stock sheet. It then returns to the report screen of the same mode, sells one unit at a table
 * paid in cash, and checks that the stock sum and the report both drop from 3 to 2. Drawer
 * positions 5, 3 and 0 reach products, the stock report and the tables.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    private void stock(boolean phone, Class<? extends Activity> reportScreen) {
        Activity tables = Pos.firstRun(phone, false);
        Activity prods = Shop.drawer(tables, 5);
        CatalogueTest.select(prods, "Egg Rolls");
        Pos.click(prods, R.id.stockable);
        assertEquals(1, Pos.count("SELECT * FROM STORABLE WHERE PRODUCT='Egg Rolls'"));

        Activity report = Shop.drawer(prods, 3);
        assertEquals(reportScreen, report.getClass());
        Pos.click(report, R.id.button3);
        // The sheet is Stock_Mobile in both modes; its back item must lead to the reportScreen
        // passed in, which the follow below checks.
        Activity sheet = Pos.follow(Stock_Mobile.class);
        String id = Pos.one("SELECT id FROM PRODUCTS WHERE NAME='Egg Rolls'");
        for (int i = 0; i < 3; i++) {
            // The product's tile has the product's database id as its view id; three taps add
            // three units.
            Shop.tap(sheet.findViewById(R.id.tables2).findViewById(Integer.parseInt(id)));
        }
        Pos.click(sheet, R.id.valide);
        // The entry is written to STOCK only after the dialog's positive answer.
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("3", Pos.one("SELECT SUM(QTY) FROM STOCK WHERE NAME='Egg Rolls'"));
        shadowOf(sheet).clickMenuItem(R.id.back);
        report = Pos.follow(reportScreen);
        assertEquals("3", quantity(report, "Egg Rolls"));

        Activity sale = Shop.table(Shop.drawer(report, 0), "T01");
        Shop.order(sale, "Egg Rolls");
        Shop.pay(sale, R.id.cash);
        // Returns the tables screen reached after declining the receipt print.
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
            // Names are compared exactly. The method returns null when no row matches, so a
            // missing product fails the comparison with null.
            Repport_Items row = (Repport_Items) list.getAdapter().getItem(i);
            if (row.getName().equals(name)) return row.getQty();
        }
        return null;
    }
}
