/*
 * Exercises the phone's report screens under Robolectric. Each test starts from a first run and
 * rings up sales through the Till helpers. It then reaches Repports_Mobile from the drawer and,
 * through its options menu, the payment or customer report. It asserts on the rows, totals, charts
 * and e-mail exports read from the screen's content view. The helpers tableSale, reports and menu
 * each return the activity the next step starts from, so the steps are chained in order.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The phone reports (Repports_Mobile and, from its menu, Payment_report_Mobile and
 * Customer_Repport_Mobile), over sales, payments and a closing made through the app from its
 * first run.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsPhoneTest {

    @Before
    public void device() {
        // Runs before every test; undevice runs after each one, even when an assertion fails, so
        // the two always come in pairs.
        Till.device();
    }

    @After
    public void undevice() {
        Till.undevice();
    }

    /** Table T01: Coffee x2 (Drinks, 4.40) and Ice cream (Dessert, 3.30), paid in cash. */
    private Activity tableSale(Activity tables) {
        // The true passed here and to pay selects the phone screens, where ReportsTest passes
        // false for the tablet.
        Activity order = Till.openTable(tables, true, "T01");
        Till.add(order, "Coffee", "Coffee", "Ice cream");
        // Returns the screen pay leads back to, so callers can chain another order or the reports
        // from it.
        return Till.pay(order, true, R.id.cash);
    }

    /** The sales report from the drawer. */
    private Activity reports(Activity from) {
        // Drawer entry 4 is the one that starts Repports_Mobile, which follow then returns.
        Till.drawer(from, 4);
        return Pos.follow(Repports_Mobile.class);
    }

    private Activity menu(Activity report, int item, Class<? extends Activity> screen) {
        // The item must be in the report's options menu; the screen it starts is returned so its
        // rows can be read.
        shadowOf(report).clickMenuItem(item);
        return Pos.follow(screen);
    }

    private static View root(Activity a) {
        // Uses the content root, so row, total and chart lookups search the whole screen.
        return a.findViewById(android.R.id.content);
    }

    /** Sales by product and by category, the pie, and the PDF and CSV by e-mail. */
    @Test
    public void salesByProductAndCategory() {
        // Coffee shows 4.40 for quantity 2, that is 2.20 each, and Ice cream 3.30 for 1; the total
        // is 4.40 + 3.30 = 7.70.
        View v = root(reports(tableSale(Pos.firstRun(true, true))));
        assertEquals(Arrays.asList("Coffee|$ 4.40|2|", "Ice cream|$ 3.30|1|"), Till.rows(v));
        assertEquals("$ 7.70", Till.text(v, R.id.totls).trim());
        // Each slice label carries its share of the total: 4.40 / 7.70 = 57.14% and 3.30 / 7.70 =
        // 42.86%.
        assertEquals(Till.slices("Coffee  [ 57.14% ]", 4.4, "Ice cream  [ 42.86% ]", 3.3), Till.pie(v));

        // Fault: with a category chosen, the pie summed each sale once per product in the menu.
        Spinner category = (Spinner) v.findViewById(R.id.spinner1);
        Shop.choose(category, "Drinks");
        // Gives the reload started by the selection time to run before the rows are read.
        Till.idle(10);
        assertEquals(Collections.singletonList("Coffee|$ 4.40|2|"), Till.rows(v));
        assertEquals(Till.slices("Coffee  [ 100.00% ]", 4.4), Till.pie(v));
        // Puts the spinner back to position 0 before switching to the category view, which then
        // lists both categories.
        category.setSelection(0);
        Till.idle(10);

        v.findViewById(R.id.bycat).performClick();
        // The same sale grouped by category gives Dessert 3.30 for one ice cream and Drinks 4.40
        // for two coffees, with the same shares as by product.
        assertEquals(Arrays.asList("Dessert|$ 3.30|1|", "Drinks|$ 4.40|2|"), Till.rows(v));
        assertEquals(Till.slices("Dessert  [ 42.86% ]", 3.3, "Drinks  [ 57.14% ]", 4.4), Till.pie(v));

        // The positive dialog button yields the PDF mail, and the negative one the CSV mail.
        Intent pdf = Till.export(v, DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{Till.SHOP_MAIL}, pdf.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(new String(Till.attachment(pdf)).startsWith("%PDF"));
        Intent csv = Till.export(v, DialogInterface.BUTTON_NEGATIVE);
        String text = new String(Till.attachment(csv));
        // Each CSV line holds category, quantity and amount, e.g. Drinks,2,4.40.
        assertTrue(text, text.contains("Drinks,2,4.40") && text.contains("Dessert,1,3.30"));
    }

    /**
     * Payments by mode, then the closed sequence in the history, each with its chart.
     * Fault in the history: the phone's toggle button reloaded the payments in both branches.
     */
    @Test
    public void paymentsAndHistory() {
        Activity tables = tableSale(Pos.firstRun(true, true));
        Activity order = Till.openTable(tables, true, "T09");
        Till.add(order, "CheeseBurger delux");
        tables = Till.pay(order, true, R.id.card);
        Activity cloture = Till.close(tables, true);
        // The closing leaves sequence 2 open, so sequence 1 holds both paid tickets.
        assertEquals("2", Pos.one("SELECT MAX(CAST(SEQUENCE AS integer)) FROM SEQUENCE"));

        // The payment report is reached through the sales report's menu, opened here from the
        // closing screen.
        View v = root(menu(reports(cloture), R.id.payment, Payment_report_Mobile.class));
        assertEquals(Arrays.asList("Card|$ 11.00|", "Cash|$ 7.70|"), Till.rows(v));
        assertEquals("$ 18.70", Till.text(v, R.id.totls).trim());
        // Card 11.00 plus cash 7.70 makes 18.70; 11.00 / 18.70 = 58.82% and 7.70 / 18.70 = 41.18%.
        assertEquals(Till.slices("Card  [ 58.82% ]", 11.0, "Cash  [ 41.18% ]", 7.7), Till.pie(v));

        // The toggle: first press shows the payments again, the second the history.
        v.findViewById(R.id.buttons).performClick();
        Till.idle(10);
        v.findViewById(R.id.buttons).performClick();
        Till.idle(10);
        // (?s) lets the dot match line breaks; the single row is sequence 1, with both tickets'
        // 18.70 and the admin user.
        assertEquals(1, Till.rows(v).size());
        assertTrue(Till.rows(v).get(0), Till.rows(v).get(0).matches("(?s)1\\|.*\\|18.70\\|admin\\|"));
        // One bar per closed sequence, its height being that sequence's total.
        assertEquals(Collections.singletonList(18.7), Till.bars(v));
    }

    /** Sales by customer (a delivery order's customer), then that customer's products. */
    @Test
    public void salesByCustomer() {
        Activity tables = tableSale(Pos.firstRun(true, true));
        // A delivery order with a customer; the customer report keys its rows by the phone number.
        Activity order = Till.takeAway(tables, true, "Ann", "5550101", "12 Harbour Road");
        Till.add(order, "CheeseBurger delux");
        tables = Till.pay(order, true, R.id.cash);

        View v = root(menu(reports(tables), R.id.customer, Customer_Repport_Mobile.class));
        // Only the delivery order has a customer, so T01's cash sale is absent and the row shows
        // Ann's 11.00.
        assertEquals(Collections.singletonList("5550101|$ 11.00|"), Till.rows(v));
        // Picking the first customer row replaces the list with that customer's products.
        Till.pick(v, 0);
        assertEquals(Collections.singletonList("CheeseBurger delux|$ 11.00|1|"), Till.rows(v));
    }

    /**
     * Fault: the customer and stock reports e-mailed their export to the last SETTINGAPP row,
     * which is a user's once a user is added; they go to the shop's address (row 1).
     */
    @Test
    public void exportsGoToTheShopAfterAUserIsAdded() {
        Activity user = Till.addUser(Pos.firstRun(true, true), true, "waiter", "waiter@shop.net");
        // Drawer entry 3 starts the phone stock report.
        Till.drawer(user, 3);
        Activity stock = Pos.follow(Stock_Mobile_Repports.class);
        stock.findViewById(R.id.sendpdf).performClick();
        // Confirms the send dialog before the mail's recipient is read.
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Till.SHOP_MAIL, Till.to(Till.mail()));

        // The customer report is reached through the sales report's menu, opened here from the
        // stock screen.
        View v = root(menu(reports(stock), R.id.customer, Customer_Repport_Mobile.class));
        assertEquals(Till.SHOP_MAIL, Till.to(Till.export(v, DialogInterface.BUTTON_POSITIVE)));
    }
}
