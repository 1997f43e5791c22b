/*
 * Drives the ordering screens through Robolectric; each scenario is written once as a private
 * method and run by two @Test methods, with phone false for the tablet classes and true for the
 * _Mobile ones. A scenario starts from Pos.firstRun and reaches an order screen through openTable
 * or the take-away tab. It acts by finding views by their text and tapping them, then checks
 * KITCHEN, CUSTOMER, DELEVRY and other tables with SQL through Pos. For kitchen printing,
 * listenAsKitchenPrinter points the Kitchen printer row at a loopback socket whose background
 * thread collects every byte into printed, which printed(String) polls. closePrinter closes that
 * socket after each test, which ends the thread.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

/** Selling, from the tables screen to the kitchen, in tablet and phone mode. */
@RunWith(RobolectricTestRunner.class)
public class SellingTest {

    /**
     * Set only by listenAsKitchenPrinter and null in tests that never print, which is why
     * closePrinter checks for null.
     */
    private ServerSocket printer;
    /**
     * Shared by the listener thread and the test thread; both lock on this object when writing or
     * reading it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @After
    public void closePrinter() throws Exception {
        // Closing the socket makes the blocked accept throw, which ends the listener thread
        // through its catch.
        if (printer != null) printer.close();
    }

    // ---- The tables screen ----

    @Test
    public void tablesScreenTablet() throws Exception {
        tablesScreen(false);
    }

    @Test
    public void tablesScreenPhone() throws Exception {
        tablesScreen(true);
    }

    private void tablesScreen(boolean phone) throws Exception {
        Activity tables = Pos.firstRun(phone, true);
        View tabs = tables.findViewById(R.id.tested2);
        assertNotNull("bar tab", tables.findViewById(BAR));
        assertNotNull("take-away tab", tables.findViewById(TAKEAWAY));
        for (String floor : new String[]{"Floor 01", "Floor 02"}) assertNotNull(floor, find(tabs, floor));
        // The bar tab is the selected one when the screen first opens.
        assertEquals(SELECTED, color(tables.findViewById(BAR)));
        assertNotNull("new bar tab tile", tile(tables, "New order"));
        // Each left swipe moves one tab on: from the bar to take-away, then to the first floor.
        swipeLeft(tables);
        assertEquals("take-away tab after a swipe", SELECTED, color(tables.findViewById(TAKEAWAY)));
        assertNotNull("new take-away tile", tile(tables, "New order"));
        swipeLeft(tables);
        assertNotNull("first floor after a second swipe", tile(tables, "T01"));
        // Floor tabs are found by their text under tested2; Floor 02 is the floor that holds T17.
        tap(find(tabs, "Floor 02"));
        assertNotNull(tile(tables, "T17"));

        // A null covers argument skips the keypad step in openTable.
        Activity sale = openTable(tables, phone, "Floor 02", "T09", null);
        product(sale, "Egg Rol");
        tables = back(sale, phone);
        tap(find(tables.findViewById(R.id.tested2), "Floor 02"));
        TextView t09 = (TextView) tile(tables, "T09");
        // The tile must show T09's KITCHEN sum formatted as the screen does, with two decimals and
        // a dot.
        String total = money(Double.parseDouble(Pos.one("SELECT SUM(PRICE) FROM KITCHEN WHERE TABLES='T09'")));
        assertTrue(t09.getText().toString(), t09.getText().toString().contains("$ " + total));
        // table1 is the right-hand icon while the table's lines are not yet sent to the kitchen.
        assertEquals("unsent", R.drawable.table1, rightIcon(t09));

        // Points the kitchen printer at a local listener before anything is sent from T09.
        listenAsKitchenPrinter();
        sale = openTable(tables, phone, "Floor 02", "T09", null);
        Pos.click(sale, R.id.order_kitchen);
        tables = back(sale, phone);
        tap(find(tables.findViewById(R.id.tested2), "Floor 02"));
        // Once the lines are sent, the right icon may be any drawable other than table1.
        assertTrue("sent", rightIcon(tile(tables, "T09")) != R.drawable.table1);
    }

    // ---- Cash in at the start of a sequence ----

    @Test
    public void cashInTablet() {
        cashIn(false);
    }

    @Test
    public void cashInPhone() {
        cashIn(true);
    }

    private void cashIn(boolean phone) {
        Pos.firstRun(phone, true);
        // A new sequence, as the day closing (Cloture) starts it.
        Pos.db().execSQL("insert into SEQUENCE (SEQUENCE,DATESTAR) values(?,?);", new String[]{"2", "2024-01-01 08:00:00"});
        // Opening the tables screen while sequence 2 exists brings up the cash-in dialog.
        Pos.open((Class<? extends Activity>) (phone ? Tables_Mobile.class : Tables.class));
        Dialog d = Pos.dialog();
        assertTrue(d instanceof CashIn || d instanceof CashIn_Mobile);
        // Keys 1 then 5 type 15, which is saved as a CASHIN row and a payment of 15 in sequence 2.
        Pos.click(d, R.id.b1);
        Pos.click(d, R.id.b5);
        Pos.click(d, R.id.valide_cover);
        assertEquals(1, Pos.count("SELECT * FROM CASHIN WHERE SEQUENCE='2'"));
        assertEquals("15", Pos.one("SELECT PRICE FROM PAIEMENT WHERE SEQUENCE='2' AND PAIEMENTNAME=?", string(R.string.cashin)));
    }

    // ---- Take an order ----

    @Test
    public void orderTablet() throws Exception {
        order(false);
    }

    @Test
    public void orderPhone() throws Exception {
        order(true);
    }

    private void order(boolean phone) throws Exception {
        Activity tables = Pos.firstRun(phone, true);
        // A product whose picture file is not an image that can be decoded shows its colour tile.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: such a file decodes to no bitmap
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "rolls.jpg");
        Files.write(picture.toPath(), "not a picture".getBytes(StandardCharsets.US_ASCII));
        Pos.db().execSQL("UPDATE PRODUCTS SET REF=? WHERE NAME='Egg Rolls'", new Object[]{picture.getPath()});
        // The 2 is keyed on the covers keypad and ends up in COVERS.
        Activity sale = openTable(tables, phone, "Floor 01", "T01", "2");
        assertEquals("2", Pos.one("SELECT NUMBER FROM COVERS"));
        product(sale, "Egg Rol");
        product(sale, "Cheese st");
        // Row 0 is Egg Rolls, so plus raises it to 2; row 1 is Cheese sticks, so minus from 1
        // removes its line altogether.
        rowButton(sale, 0, R.id.plus_pro);
        rowButton(sale, 1, R.id.minus_pro);
        assertEquals(2.0, Double.parseDouble(Pos.one("SELECT QTY FROM KITCHEN WHERE TABLES='T01' AND NAME='Egg Rolls'")), 0);
        assertEquals(0, Pos.count("SELECT * FROM KITCHEN WHERE NAME='Cheese sticks'"));

        // Tapping an unsent line opens the item editor, and the note typed there is saved on the
        // line.
        tapLine(sale, 0);
        Dialog edit = Pos.dialog();
        // The editor's class depends on the mode: Edite_Items_Mobile on the phone, Edite_items on
        // the tablet.
        assertEquals(phone ? Edite_Items_Mobile.class : Edite_items.class, edit.getClass());
        Pos.type(edit, R.id.name, "no salt");
        Pos.click(edit, R.id.valid);
        assertEquals("no salt", Pos.one("SELECT NOTE FROM KITCHEN WHERE NAME='Egg Rolls'"));

        Pos.click(sale, R.id.extras);
        Dialog extra = Pos.dialog();
        assertEquals(phone ? Extra_Items_Mobile.class : Extra_Items.class, extra.getClass());
        // An extra of 10 is stored as a line named from extra_holy with a positive price.
        Pos.type(extra, R.id.name, "10");
        Pos.click(extra, R.id.valid);
        assertEquals(1, Pos.count("SELECT * FROM KITCHEN WHERE NAME LIKE ? AND PRICE>0", string(R.string.extra_holy) + "%"));

        Pos.click(sale, R.id.discount);
        Dialog discount = Pos.dialog();
        assertEquals(phone ? Discount_Items_Mobile.class : Discount_Items.class, discount.getClass());
        // A discount of 20 becomes a line named from disc with a negative price.
        Pos.type(discount, R.id.name, "20");
        Pos.click(discount, R.id.valid);
        assertEquals(1, Pos.count("SELECT * FROM KITCHEN WHERE NAME LIKE ? AND PRICE<0", string(R.string.disc) + "%"));

        // The screen adds up the lines as it shows them, each rounded to the money pattern.
        double shown = 0;
        // Each price goes through money before it is added. For example, two lines of 0.333 show
        // 0.33 each and add to 0.66, where the raw sum 0.666 would format as 0.67.
        android.database.Cursor lines = Pos.db().rawQuery("SELECT PRICE FROM KITCHEN WHERE TABLES='T01'", null);
        while (lines.moveToNext()) shown += Double.parseDouble(money(lines.getDouble(0)));
        lines.close();
        // The cast requires the order screen to be an Edit_Ticket in both modes.
        assertEquals(money(shown), ((Edit_Ticket) sale).totals.getText().toString());

        // A table whose name holds a comma keeps its lines under the name with a dot; changing or
        // deleting a line rewrites them there instead of adding a second copy of each.
        Pos.db().execSQL("UPDATE PLACES SET NAME='T,02' WHERE NAME='T02'");
        // back returns to the tables screen, and the renamed T,02 is then opened with 2 covers.
        sale = openTable(back(sale, phone), phone, "Floor 01", "T,02", "2");
        product(sale, "Egg Rol");
        product(sale, "Cheese st");
        rowButton(sale, 0, R.id.plus_pro);
        // Egg Rolls at quantity 2 and Cheese sticks at 1 make two lines under T.02, not three.
        assertEquals(2, Pos.count("SELECT * FROM KITCHEN WHERE TABLES='T.02'"));
        tapLine(sale, 1);
        // imageButton3 in the line dialog deletes the tapped line, leaving one.
        Pos.click(Pos.dialog(), R.id.imageButton3);
        assertEquals(1, Pos.count("SELECT * FROM KITCHEN WHERE TABLES='T.02'"));
    }

    // ---- Send to the kitchen, cancel a sent line ----

    @Test
    public void kitchenTablet() throws Exception {
        kitchen(false);
    }

    @Test
    public void kitchenPhone() throws Exception {
        kitchen(true);
    }

    private void kitchen(boolean phone) throws Exception {
        Activity tables = Pos.firstRun(phone, true);
        listenAsKitchenPrinter();
        Activity sale = openTable(tables, phone, "Floor 02", "T09", null);
        product(sale, "Egg Rol");
        Pos.click(sale, R.id.order_kitchen);
        // The ticket reaches the listener naming the product and the table.
        String ticket = printed("Egg Rolls");
        assertTrue(ticket, ticket.contains("T09"));
        // A sent line's STATUS becomes the yes string.
        assertEquals(string(R.string.yes), Pos.one("SELECT STATUS FROM KITCHEN WHERE TABLES='T09'"));
        ListView list = (ListView) sale.findViewById(R.id.listView1);
        // Builds row 0's view from the adapter to read its plus button, which is hidden once the
        // line is sent.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.plus_pro).getVisibility());

        // Tapping a sent line opens Cancel_Items instead of the item editor.
        tapLine(sale, 0);
        Dialog cancel = Pos.dialog();
        assertTrue(cancel instanceof Cancel_Items);
        Pos.type(cancel, R.id.name, "customer left");
        Pos.click(cancel, R.id.valid);
        Pos.click(cancel, R.id.valid);
        Pos.click(sale, R.id.order_kitchen);
        // printed returns everything received so far, so this search runs over both tickets; the
        // void line carries the voids string, quantity 1.0, the product and the typed reason.
        String voids = printed("(" + string(R.string.voids) + ") x 1.0 Egg Rolls");
        assertTrue(voids, voids.contains("customer left"));
        // A voided line leaves KITCHEN once the void is sent.
        assertEquals(0, Pos.count("SELECT * FROM KITCHEN WHERE TABLES='T09'"));
    }

    // ---- Take-away, delivery and a table's customer ----

    @Test
    public void customersTablet() {
        customers(false);
    }

    @Test
    public void customersPhone() {
        customers(true);
    }

    private void customers(boolean phone) {
        Activity tables = Pos.firstRun(phone, true);
        // The take-away tab's New order tile opens a customer dialog; pressing deleted there still
        // leads to a take-away sale.
        tap(tables.findViewById(TAKEAWAY));
        tap(tile(tables, "New order"));
        Pos.click(Pos.dialog(), R.id.deleted);
        Activity sale = Pos.follow(salesClass(phone));
        // The sale gets fastfood=istakeaway and, as its table, the name of TAKEAWAY row id 1.
        assertEquals("istakeaway", sale.getIntent().getStringExtra("fastfood"));
        String takeaway = sale.getIntent().getStringExtra("tables");
        assertEquals(takeaway, Pos.one("SELECT NAME FROM TAKEAWAY WHERE id=1"));
        product(sale, "Egg Rol");
        assertEquals(1, Pos.count("SELECT * FROM KITCHEN WHERE TABLES=?", takeaway));

        tables = back(sale, phone);
        tap(tables.findViewById(TAKEAWAY));
        tap(tile(tables, "New order"));
        // Phone, name and address typed here save a CUSTOMER row and a DELEVRY row keyed by the
        // sale's tables extra.
        Dialog delivery = Pos.dialog();
        Pos.type(delivery, R.id.editText1, "555123");
        Pos.type(delivery, R.id.editText2, "Ann Smith");
        Pos.type(delivery, R.id.editText3, "1 Main Street");
        Pos.click(delivery, R.id.saved);
        sale = Pos.follow(salesClass(phone));
        String delivered = sale.getIntent().getStringExtra("tables");
        assertEquals("Ann Smith", Pos.one("SELECT NAME FROM CUSTOMER WHERE TELD='555123'"));
        assertEquals("555123", Pos.one("SELECT TELD FROM DELEVRY WHERE TABLED=?", delivered));

        tables = back(sale, phone);
        sale = openTable(tables, phone, "Floor 02", "T09", null);
        // The debtcustom menu item attaches a customer to a table, stored in DELEVRY under T09.
        shadowOf(sale).clickMenuItem(R.id.debtcustom);
        Dialog customer = Pos.dialog();
        assertTrue(customer instanceof ForCustomer || customer instanceof ForCustomer_Mobile);
        Pos.type(customer, R.id.editText1, "555999");
        Pos.type(customer, R.id.editText2, "Bob Jones");
        Pos.click(customer, R.id.saved);
        assertEquals("555999", Pos.one("SELECT TELD FROM DELEVRY WHERE TABLED='T09'"));
        assertEquals("Bob Jones", Pos.one("SELECT NAME FROM CUSTOMER WHERE TELD='555999'"));

        // A customer saved with no phone keeps the address typed, for a delivery and
        // for a table's customer.
        tables = back(sale, phone);
        tap(tables.findViewById(TAKEAWAY));
        tap(tile(tables, "New order"));
        delivery = Pos.dialog();
        Pos.type(delivery, R.id.editText2, "Cy Noel");
        Pos.type(delivery, R.id.editText3, "2 Side Road");
        Pos.click(delivery, R.id.saved);
        sale = Pos.follow(salesClass(phone));
        assertEquals("2 Side Road", Pos.one("SELECT ADRESSO FROM CUSTOMER WHERE NAME='Cy Noel'"));
        tables = back(sale, phone);
        sale = openTable(tables, phone, "Floor 02", "T10", null);
        shadowOf(sale).clickMenuItem(R.id.debtcustom);
        customer = Pos.dialog();
        Pos.type(customer, R.id.editText2, "Dee Hall");
        Pos.type(customer, R.id.editText3, "3 High Street");
        Pos.click(customer, R.id.saved);
        assertEquals("3 High Street", Pos.one("SELECT ADRESSO FROM CUSTOMER WHERE NAME='Dee Hall'"));

        // With the SEQUENCE table empty, saving the table's customer again keeps its link.
        Pos.db().execSQL("DELETE FROM SEQUENCE");
        shadowOf(sale).clickMenuItem(R.id.debtcustom);
        customer = Pos.dialog();
        Pos.click(customer, R.id.saved);
        // The link must still match Dee Hall's TELD, whatever value that row was given with no
        // phone typed.
        assertEquals(Pos.one("SELECT TELD FROM CUSTOMER WHERE NAME='Dee Hall'"), Pos.one("SELECT TELD FROM DELEVRY WHERE TABLED='T10'"));
    }

    // ---- Move a table's order ----

    @Test
    public void moveTableTablet() {
        moveTable(false);
    }

    @Test
    public void moveTablePhone() {
        moveTable(true);
    }

    private void moveTable(boolean phone) {
        Activity tables = Pos.firstRun(phone, true);
        Activity sale = openTable(tables, phone, "Floor 02", "T09", null);
        product(sale, "Egg Rol");
        // The confirm dialog must be answered before the tables screen opens in move mode,
        // carrying change_table=T09.
        Pos.click(sale, R.id.change_table);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        Activity moving = Pos.follow(phone ? Tables_Mobile.class : Tables.class);
        assertEquals("T09", moving.getIntent().getStringExtra("change_table"));
        tap(find(moving.findViewById(R.id.tested2), "Floor 02"));
        // Tapping T10 in move mode moves T09's lines there and opens T10's order.
        tap(tile(moving, "T10"));
        Activity moved = Pos.follow(salesClass(phone));
        assertEquals("T10", moved.getTitle().toString());
        assertEquals(0, Pos.count("SELECT * FROM KITCHEN WHERE TABLES='T09'"));
        assertEquals("Egg Rolls", Pos.one("SELECT NAME FROM KITCHEN WHERE TABLES='T10'"));
    }

    // ---- Payment and split open with the extras they read ----

    @Test
    public void payAndSplitTablet() {
        payAndSplit(false);
    }

    @Test
    public void payAndSplitPhone() {
        payAndSplit(true);
    }

    private void payAndSplit(boolean phone) {
        Activity tables = Pos.firstRun(phone, true);
        Activity sale = openTable(tables, phone, "Floor 02", "T09", null);
        product(sale, "Egg Rol");
        product(sale, "Cheese st");

        // valide starts the payment screen, and next returns that intent before the screen is
        // opened.
        Pos.click(sale, R.id.valide);
        Intent pay = Pos.next();
        assertEquals((phone ? Paiement_Mobile.class : Paiement.class).getName(), pay.getComponent().getClassName());
        assertEquals("T09", pay.getStringExtra("tables"));
        // Egg Rolls and Cheese sticks come to 5.75 before tax; 5.75 + 0.57 tax = 6.32, sent as
        // both totals and total_paiement.
        assertEquals("6.32", pay.getStringExtra("total_paiement"));
        assertEquals("6.32", pay.getStringExtra("totals"));
        assertEquals("5.75", pay.getStringExtra("subtotals"));
        assertEquals("0.57", pay.getStringExtra("taxes"));
        // Opening the intent must show the same 6.32 on the payment screen.
        Activity paiement = Pos.open(pay);
        assertTrue(text(paiement, R.id.total_paiement).contains("6.32"));

        // The split screen is started from the same order screen, with the table, user admin,
        // notfast for a table sale, and the line's KITCHEN DATENOW.
        shadowOf(sale).clickMenuItem(R.id.split);
        Intent split = Pos.next();
        assertEquals((phone ? Split_Mobile.class : Split.class).getName(), split.getComponent().getClassName());
        assertEquals("T09", split.getStringExtra("Table"));
        assertEquals("admin", split.getStringExtra("user"));
        assertEquals("notfast", split.getStringExtra("fastfood"));
        assertEquals(Pos.one("SELECT DATENOW FROM KITCHEN WHERE TABLES='T09'"), split.getStringExtra("Kitchen_dates"));
        Activity splitting = Pos.open(split);
        assertEquals("T09", splitting.getTitle().toString());
        // The split list holds the order's two lines.
        assertEquals(2, ((ListView) splitting.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    // ---- A tab switched off in the settings stays off ----

    @Test
    public void hiddenTabStaysHiddenTablet() {
        hiddenTabStaysHidden(false);
    }

    @Test
    public void hiddenTabStaysHiddenPhone() {
        hiddenTabStaysHidden(true);
    }

    private void hiddenTabStaysHidden(boolean phone) {
        // Drawer entry 10 opens the settings, where dliv switches the take-away tab off; entry 0
        // then returns to the tables screen.
        Activity settings = Setup.drawer(Pos.firstRun(phone, true), 10);
        Pos.click(settings, R.id.dliv);
        Activity tables = Setup.drawer(settings, 0);
        // With that tab off, one swipe from the bar lands on the first floor, where tablesScreen
        // needed two.
        swipeLeft(tables);
        // Opening T02 brings up a dialog that is dismissed with back; the bar tab is then tapped
        // so the swipe is checked once more from there.
        tap(tile(tables, "T02"));
        Pos.dialog().onBackPressed();
        tap(tables.findViewById(BAR));
        swipeLeft(tables);
        assertNotNull("first floor after a swipe from the bar", tile(tables, "T01"));
    }

    // ---- helpers ----

    /** Ids the tables screens give their bar and take-away tabs, and the colour of the selected tab. */
    private static final int BAR = 98745778, TAKEAWAY = 99745778, SELECTED = 0xff0e83b8;

    private static int color(View v) {
        // The cast requires a plain colour background; any other drawable throws
        // ClassCastException.
        return ((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor();
    }

    private static Class<? extends Activity> salesClass(boolean phone) {
        // Every test follows into one of these two order screens, chosen by mode.
        return phone ? Sales_Mobile.class : Sales_Horisontal.class;
    }

    /** Taps a table on a floor of the tables screen (answering the covers keypad) and returns the order screen. */
    private static Activity openTable(Activity tables, boolean phone, String floor, String table, String covers) {
        tap(find(tables.findViewById(R.id.tested2), floor));
        tap(tile(tables, table));
        // With covers given, one digit is keyed and confirmed; with null, no keypad is expected.
        if (covers != null) {
            Dialog cover = Pos.dialog();
            assertTrue(cover instanceof Cover || cover instanceof Cover_Mobile);
            Pos.click(cover, digit(covers));
            Pos.click(cover, R.id.valide_cover);
        }
        Activity sale = Pos.follow(salesClass(phone));
        // The order screen's title must be the table name that was tapped.
        assertEquals(table, sale.getTitle().toString());
        return sale;
    }

    private static int digit(String d) {
        // Maps a digit string to its key id by index, so only "0" to "9" work; "12" would throw
        // ArrayIndexOutOfBoundsException.
        return new int[]{R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9}[Integer.parseInt(d)];
    }

    /** Back to the tables screen through the order screen's menu. */
    private static Activity back(Activity sale, boolean phone) {
        shadowOf(sale).clickMenuItem(R.id.action_tables);
        return Pos.follow(phone ? Tables_Mobile.class : Tables.class);
    }

    private static void product(Activity sale, String name) {
        // Product tiles are matched on contained text, so "Egg Rol" finds the Egg Rolls tile.
        tap(find(sale.findViewById(R.id.tables2), name));
    }

    private static void rowButton(Activity sale, int row, int id) {
        ListView list = (ListView) sale.findViewById(R.id.listView1);
        // Builds a new view for the row from the adapter and clicks its button, rather than using
        // a child shown in the list.
        View line = list.getAdapter().getView(row, null, list);
        tap(line.findViewById(id));
    }

    private static void tapLine(Activity sale, int row) {
        ListView list = (ListView) sale.findViewById(R.id.listView1);
        // Uses row as both the position and the id, then runs the main looper so the dialog it
        // opens exists before Pos.dialog reads it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ShadowLooper.idleMainLooper();
    }

    private static View tile(Activity a, String name) {
        return find(a.findViewById(R.id.tables2), name);
    }

    /** The first text view under root whose text contains the given text. */
    private static View find(View root, String text) {
        // Searches depth-first, a parent before its children, and a partial match counts, so "T1"
        // would also match a T10 tile that came first.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        // Returns null when nothing matches, which tap then turns into an assertion failure.
        return null;
    }

    private static void tap(View v) {
        assertNotNull(v);
        v.performClick();
        // Runs the work posted to the main thread, so dialogs and started screens exist by the
        // time tap returns.
        ShadowLooper.idleMainLooper();
    }

    private static int rightIcon(View tile) {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right icon,
        // traced back to its resource id.
        return shadowOf(((TextView) tile).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    /** A quick finger move from right to left across the screen. */
    private static void swipeLeft(Activity a) {
        long t = SystemClock.uptimeMillis();
        // x goes 600 to 400 to 100 at y 300 within 40 ms, a 500-pixel leftward move.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String money(double d) {
        // Locale.US keeps the dot separator, and "#0.00" gives at least one whole digit and
        // exactly two decimals, so 0.5 becomes 0.50.
        return new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(d);
    }

    /** The kitchen printer (the demo products' PRODUCTS.KITCHEN) pointed at a listener on 127.0.0.1. */
    private void listenAsKitchenPrinter() throws Exception {
        // Port 0 picks a free port; the backlog is 5 and the socket is bound to loopback only.
        printer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // Points the Kitchen printer row at that port, so a kitchen print connects to this
        // listener.
        Pos.db().execSQL("UPDATE PRINTERS SET IP=?, PORTS=? WHERE NAME='Kitchen'",
                new Object[]{"127.0.0.1", String.valueOf(printer.getLocalPort())});
        Thread t = new Thread(() -> {
            try {
                // Accepts one connection at a time, until closing the socket makes accept throw.
                while (true) {
                    try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
                        byte[] buf = new byte[4096];
                        // Reads each connection to end of stream, appending every chunk under the
                        // lock that printed() also takes.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            synchronized (printed) { printed.write(buf, 0, n); }
                        }
                    }
                }
            } catch (Exception closed) {
            }
        });
        // A daemon thread, so a listener still waiting in accept never keeps the JVM from exiting.
        t.setDaemon(true);
        t.start();
    }

    /** Waits until the printer listener has received the text, and returns all it received. */
    private String printed(String expected) throws InterruptedException {
        String all = "";
        // Polls up to 250 times at 20 ms, about 5 s, re-reading the whole buffer each time, so the
        // result also holds any earlier tickets.
        for (int i = 0; i < 250 && !all.contains(expected); i++) {
            Thread.sleep(20);
            synchronized (printed) { all = new String(printed.toByteArray(), StandardCharsets.US_ASCII); }
        }
        assertTrue("printer got: " + all, all.contains(expected));
        return all;
    }
}
