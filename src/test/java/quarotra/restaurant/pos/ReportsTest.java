/*
 * Exercises the tablet's Report_tabs under Robolectric. Each test starts from a first run, rings
 * up sales through the Till helpers with phone set to false, and opens a tab by index with
 * Till.tab. It then asserts on the rows, totals, charts and e-mail exports read from that tab's
 * view. Tabs are addressed by number: 0 for today's summary, 1 for sales, 2 for payments and
 * history, 3 for customers and 4 for tables and areas. Every test runs between Till.device() and
 * Till.undevice(), and tableSale returns the screen the next step starts from.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The report tabs (Report_tabs) on the tablet, over sales, payments and a closing made
 * through the app from its first run.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Before
    public void device() {
        // Paired with undevice, which JUnit runs after each test even when that test fails.
        Till.device();
    }

    @After
    public void undevice() {
        Till.undevice();
    }

    /** Table T01: Coffee x2 (Drinks, 4.40) and Ice cream (Dessert, 3.30), paid in cash. */
    private Activity tableSale(Activity tables) {
        // false selects the tablet screens; ReportsPhoneTest passes true for the same sale.
        Activity order = Till.openTable(tables, false, "T01");
        Till.add(order, "Coffee", "Coffee", "Ice cream");
        // Returns the screen pay leads back to, so a test can chain another order or a tab from
        // it.
        return Till.pay(order, false, R.id.cash);
    }

    /** Sales by product and by category, the pie, and the PDF and CSV by e-mail. */
    @Test
    public void salesByProductAndCategory() {
        // Tab 1 is the sales report; the single T01 sale gives Coffee 4.40 for 2 and Ice cream
        // 3.30 for 1, 7.70 in all.
        View v = Till.tab(tableSale(Pos.firstRun(false, true)), 1);
        assertEquals(Arrays.asList("Coffee|$ 4.40|2|", "Ice cream|$ 3.30|1|"), Till.rows(v));
        assertEquals("$ 7.70", Till.text(v, R.id.totls).trim());
        // Shares are of the 7.70 total: 4.40 / 7.70 = 57.14% and 3.30 / 7.70 = 42.86%.
        assertEquals(Till.slices("Coffee  [ 57.14% ]", 4.4, "Ice cream  [ 42.86% ]", 3.3), Till.pie(v));

        // Fault: with a category chosen, the pie summed each sale once per product in the menu.
        Spinner category = (Spinner) v.findViewById(R.id.spinner1);
        Shop.choose(category, "Drinks");
        // Gives the reload started by the selection time to finish before the rows and pie are
        // read.
        Till.idle(10);
        assertEquals(Collections.singletonList("Coffee|$ 4.40|2|"), Till.rows(v));
        assertEquals(Till.slices("Coffee  [ 100.00% ]", 4.4), Till.pie(v));
        // Puts the spinner back to position 0 before the category view, which then lists both
        // categories.
        category.setSelection(0);
        Till.idle(10);

        v.findViewById(R.id.bycat).performClick();
        // Dessert is listed before Drinks, with the same shares of 7.70 as by product.
        assertEquals(Arrays.asList("Dessert|$ 3.30|1|", "Drinks|$ 4.40|2|"), Till.rows(v));
        assertEquals(Till.slices("Dessert  [ 42.86% ]", 3.3, "Drinks  [ 57.14% ]", 4.4), Till.pie(v));

        // The positive export button yields the PDF mail to the shop's address, and the negative
        // one the CSV mail.
        Intent pdf = Till.export(v, DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{Till.SHOP_MAIL}, pdf.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(new String(Till.attachment(pdf)).startsWith("%PDF"));
        Intent csv = Till.export(v, DialogInterface.BUTTON_NEGATIVE);
        String text = new String(Till.attachment(csv));
        // Each CSV line holds category, quantity and amount, e.g. Drinks,2,4.40.
        assertTrue(text, text.contains("Drinks,2,4.40") && text.contains("Dessert,1,3.30"));
    }

    /** Payments by mode, then the closed sequence in the history, each with its chart. */
    @Test
    public void paymentsAndHistory() {
        Activity tables = tableSale(Pos.firstRun(false, true));
        Activity order = Till.openTable(tables, false, "T09");
        Till.add(order, "CheeseBurger delux");
        tables = Till.pay(order, false, R.id.card);
        // The closing ends sequence 1, with both tickets of 7.70 cash and 11.00 card, and starts
        // sequence 2.
        Activity cloture = Till.close(tables, false);
        assertEquals("2", Pos.one("SELECT MAX(CAST(SEQUENCE AS integer)) FROM SEQUENCE"));

        View v = Till.tab(cloture, 2);
        // The payment tab opens on the history of closed sequences, with one bar per sequence.
        assertEquals(1, Till.rows(v).size());
        // (?s) lets the dot cross line breaks; the row is sequence 1, with its 18.70 total and the
        // admin user.
        assertTrue(Till.rows(v).get(0), Till.rows(v).get(0).matches("(?s)1\\|.*\\|18.70\\|admin\\|"));
        // The single bar is sequence 1's 18.70.
        assertEquals(Collections.singletonList(18.7), Till.bars(v));

        // The button switches the tab from the history to the payments by mode.
        v.findViewById(R.id.buttons).performClick();
        assertEquals(Arrays.asList("Card|$ 11.00|", "Cash|$ 7.70|"), Till.rows(v));
        assertEquals("$ 18.70", Till.text(v, R.id.totls).trim());
        // 11.00 + 7.70 = 18.70, so Card takes 11.00 / 18.70 = 58.82% and Cash 41.18%.
        assertEquals(Till.slices("Card  [ 58.82% ]", 11.0, "Cash  [ 41.18% ]", 7.7), Till.pie(v));

        // Fault: a tap on a payment row looked it up in the history list (one row), and crashed.
        Till.pick(v, 1);
        // Row 1 exists only in the payment list, and the list must read the same after the tap.
        assertEquals(Arrays.asList("Card|$ 11.00|", "Cash|$ 7.70|"), Till.rows(v));
    }

    /** Sales by customer (a delivery order's customer), then that customer's products. */
    @Test
    public void salesByCustomer() {
        Activity tables = tableSale(Pos.firstRun(false, true));
        // A delivery order for Ann, whom the customer report keys by her phone number.
        Activity order = Till.takeAway(tables, false, "Ann", "5550101", "12 Harbour Road");
        Till.add(order, "CheeseBurger delux");
        tables = Till.pay(order, false, R.id.cash);

        View v = Till.tab(tables, 3);
        // Only the delivery ticket has a customer, so the T01 sale does not appear.
        assertEquals(Collections.singletonList("5550101|$ 11.00|"), Till.rows(v));
        // Picking the customer row replaces the list with the products that customer bought.
        Till.pick(v, 0);
        assertEquals(Collections.singletonList("CheeseBurger delux|$ 11.00|1|"), Till.rows(v));
    }

    /** Sales by table, by area, and the delivery orders with their addresses. */
    @Test
    public void salesByTableAndArea() {
        Activity tables = tableSale(Pos.firstRun(false, true));
        Activity order = Till.openTable(tables, false, "T09");
        Till.add(order, "CheeseBurger delux");
        tables = Till.pay(order, false, R.id.card);
        // A take-away with no customer details; the table report names it with the taw string and
        // 1, and it holds one coffee at 2.20.
        order = Till.takeAway(tables, false, null, null, null);
        Till.add(order, "Coffee");
        tables = Till.pay(order, false, R.id.cash);
        // A delivery with a customer, which only the delivery filter lists, along with its
        // address.
        order = Till.takeAway(tables, false, "Ann", "5550101", "12 Harbour Road");
        Till.add(order, "Ice cream");
        tables = Till.pay(order, false, R.id.cash);

        // Tab 4 is the table report.
        View v = Till.tab(tables, 4);
        String floor = tables.getString(R.string.floor);
        // Builds yyyy-mm-dd from DATENOW's first eight characters, the form in which the report
        // shows the date.
        String day = Pos.one("SELECT substr(DATENOW,1,4)||'-'||substr(DATENOW,5,2)||'-'||substr(DATENOW,7,2) FROM RECIEPT");
        assertEquals(Till.sorted("T01|$ 7.70|" + day + "|", "T09|$ 11.00|" + day + "|",
                tables.getString(R.string.taw) + " 1|$ 2.20|" + day + "|"), Till.rows(v));
        // The three table sales add to 7.70 + 11.00 + 2.20 = 20.90; the delivery's 3.30 is not in
        // this view.
        assertEquals("$ 20.90", Till.text(v, R.id.totls).trim());

        Spinner filter = (Spinner) v.findViewById(R.id.spinner2);
        // Position 1 groups by area: T01 under Floor 01, T09 under Floor 02, and the take-away
        // under the bar string.
        filter.setSelection(1);
        Till.idle(10);
        assertEquals(Till.sorted(floor + " 01|$ 7.70|" + day + "|", floor + " 02|$ 11.00|" + day + "|",
                tables.getString(R.string.bar) + "|$ 2.20|" + day + "|"), Till.rows(v));

        // Position 2 lists only delivery orders, each with the customer's phone and address.
        filter.setSelection(2);
        Till.idle(10);
        assertEquals(Collections.singletonList("5550101|$ 3.30|" + day + "|12 Harbour Road|"), Till.rows(v));
        // The total follows the filter and now counts only the 3.30 delivery.
        assertEquals("$ 3.30", Till.text(v, R.id.totls).trim());
    }

    /**
     * Fault: the sales report's PDF is split over pages by hand and skipped table row 25, so with
     * the whole menu sold (25 products) one product was missing from the export.
     */
    @Test
    public void pdfOfTheWholeMenu() throws Exception {
        // T01 is the only sale, so every report row afterwards comes from this one ticket.
        Activity order = Till.openTable(Pos.firstRun(false, true), false, "T01");
        List<String> menu = new ArrayList<>();
        // DISTINCT gives each product name once, so the ticket gets one line per menu product.
        Cursor c = Pos.db().rawQuery("SELECT DISTINCT NAME FROM PRODUCTS", null);
        while (c.moveToNext()) menu.add(c.getString(0));
        c.close();
        Till.add(order, menu.toArray(new String[0]));
        View v = Till.tab(Till.pay(order, false, R.id.cash), 1);
        // One report row per distinct product, 25 in the first-run menu.
        assertEquals(25, Till.rows(v).size());

        // Reads the PDF attached to the positive export with iText.
        PdfReader reader = new PdfReader(Till.attachment(Till.export(v, DialogInterface.BUTTON_POSITIVE)));
        StringBuilder text = new StringBuilder();
        // iText numbers pages from 1, so the loop runs from 1 to getNumberOfPages inclusive and
        // joins every page's text.
        for (int p = 1; p <= reader.getNumberOfPages(); p++) text.append(PdfTextExtractor.getTextFromPage(reader, p));
        reader.close();
        // Each product name must appear somewhere in the joined text, and a failure prints the
        // whole text.
        for (String name : menu) assertTrue(name + " in " + text, text.toString().contains(name));
    }

    /** Today's summary: products sold, covers, total, and the sales by hour. */
    @Test
    public void todaySummary() {
        // Tab 0 is today's summary, built over the single T01 sale.
        View v = Till.tab(tableSale(Pos.firstRun(false, true)), 0);
        assertEquals(Arrays.asList("Coffee|$ 4.40|2|", "Ice cream|$ 3.30|1|"), Till.rows(v));
        assertEquals("$ 7.70", Till.text(v, R.id.totls).trim());
        // textView5 holds the covers count, 2 here.
        assertEquals("2", Till.text(v, R.id.textView5));
        // The whole sale falls into one hourly bar of 7.70.
        assertEquals(Collections.singletonList(7.7), Till.bars(v));
    }

    /**
     * Fault: the customer, table and stock reports e-mailed their export to the last SETTINGAPP
     * row, which is a user's once a user is added; they go to the shop's address (row 1).
     */
    @Test
    public void exportsGoToTheShopAfterAUserIsAdded() {
        Activity user = Till.addUser(Pos.firstRun(false, true), false, "waiter", "waiter@shop.net");
        // Drawer entry 3 opens the tablet stock report.
        Till.drawer(user, 3);
        Activity stock = Pos.follow(Stock_Repprots.class);
        stock.findViewById(R.id.sendpdf).performClick();
        // Confirms the send dialog before the mail's recipient is read.
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Till.SHOP_MAIL, Till.to(Till.mail()));

        // Tab 3 is the customer report, reached here from the stock screen.
        View v = Till.tab(stock, 3);
        assertEquals(Till.SHOP_MAIL, Till.to(Till.export(v, DialogInterface.BUTTON_POSITIVE)));
        // Reopens tab 4, the table report, from the activity that hosts the customer tab's view.
        v = Till.tab((FragmentActivity) v.getContext(), 4);
        assertEquals(Till.SHOP_MAIL, Till.to(Till.export(v, DialogInterface.BUTTON_POSITIVE)));
    }
}
