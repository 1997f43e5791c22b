package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The day's tickets, editing and deleting a paid ticket, and closing the register, on the
 * tablet and the phone. Sales are made through the tables, order and payment screens; the receipt
 * printer (PRINTERS row 1) points at a listener on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    // Demo catalogue: products 1 and 2 (Cheese sticks 1.10, Egg Rolls 5.225) make ticket 1 of 6.32.
    private static final int FLOOR = 1, TABLE = 1;

    private Printer printer;

    @After
    public void stopPrinter() throws Exception {
        if (printer != null) printer.server.close();
    }

    // ---- The day's tickets with a ticket's lines and payments ----

    @Test
    public void daysTicketsTablet() throws Exception {
        daysTickets(false);
    }

    @Test
    public void daysTicketsPhone() throws Exception {
        daysTickets(true);
    }

    private void daysTickets(boolean phone) throws Exception {
        Activity tables = start(phone);
        tables = sale(tables, phone, null, 1, 2);
        tables = sale(tables, phone, null, 3);
        Activity sales = openDrawer(tables, 1, phone ? Edit_Sales_Mobile.class : Edit_Sales.class);
        ListView list = (ListView) sales.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());
        pick(list, 1); // newest first: ticket 1 is the second row
        assertEquals("1", ((TextView) sales.findViewById(R.id.ticketid)).getText().toString());
        String lines = text(sales.findViewById(R.id.listView2));
        assertEquals(2, ((ListView) sales.findViewById(R.id.listView2)).getAdapter().getCount());
        assertTrue(lines, lines.contains("Cheese sticks") && lines.contains("Egg Rolls"));
        String pays = text(sales.findViewById(R.id.paylist));
        assertEquals(1, ((ListView) sales.findViewById(R.id.paylist)).getAdapter().getCount());
        assertTrue(pays, pays.contains("Cash") && pays.contains("6.32"));
    }

    // ---- Edit a paid ticket; with the fault of Edit_valide_Mobile ("Bar"+id as table) ----

    @Test
    public void editTicketTablet() throws Exception {
        editTicket(false);
    }

    /** Also the fault: the phone wrote the edited ticket's TABLES_NewSALES rows under "Bar1". */
    @Test
    public void editTicketPhone() throws Exception {
        editTicket(true);
    }

    private void editTicket(boolean phone) throws Exception {
        Activity tables = start(phone);
        tables = sale(tables, phone, null, 1, 2);
        Activity sales = openDrawer(tables, 1, phone ? Edit_Sales_Mobile.class : Edit_Sales.class);
        pick((ListView) sales.findViewById(R.id.listView1), 0);
        Pos.click(sales, R.id.button1);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        Activity edit = Pos.follow(phone ? Edit_Ticket_Mobile.class : Edit_Ticket.class);
        assertEquals("1", edit.getTitle().toString());
        tap(edit, R.id.tables2, 3); // one more line
        Pos.click(edit, R.id.valide);
        Activity pay = Pos.follow(phone ? Edit_Paiement_Mobile.class : Edit_Paiement.class);
        Pos.click(pay, R.id.card); // paid by card now
        printer.clear();
        Pos.click(Pos.dialog(), R.id.valide_paiement);
        Activity back = Pos.follow(phone ? Edit_Sales_Mobile.class : Edit_Sales.class);

        String product3 = Pos.one("SELECT NAME FROM PRODUCTS WHERE id=3");
        assertEquals(3, Pos.count("SELECT * FROM RECIEPT WHERE IDTICKET='1'"));
        assertEquals(1, Pos.count("SELECT * FROM RECIEPT WHERE IDTICKET='1' AND NAME=?", product3));
        assertEquals(1, Pos.count("SELECT * FROM PAIEMENT WHERE IDTICKET='1'"));
        assertEquals("Card", Pos.one("SELECT PAIEMENTNAME FROM PAIEMENT WHERE IDTICKET='1'"));
        assertEquals(3, Pos.count("SELECT * FROM STOCK WHERE NUM='T1'"));
        assertEquals(3, Pos.count("SELECT * FROM TABLES_NewSALES WHERE TICKETID='1' AND TABLES='T01'"));
        assertEquals(0, Pos.count("SELECT * FROM KITCHEN"));
        String receipt = printer.text(product3);
        assertTrue(receipt, receipt.contains("Cheese sticks"));
        // the old version is kept and listed under "edited"
        assertEquals(2, Pos.count("SELECT * FROM RECIEPT_OLD WHERE IDTICKET='1'"));
        Pos.click(back, R.id.edited_receipt);
        assertEquals(1, ((ListView) back.findViewById(R.id.listView1)).getAdapter().getCount());

        // Ticket 2 of today's sequence shares its number with a customer's ticket of an older
        // sequence (numbering reset since); saving ticket 2 edited leaves the older ticket's rows.
        String old = "20200102030405";
        Pos.db().execSQL("insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values('Old Client','555000','','','','')");
        Pos.db().execSQL("insert into RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values('0','Old',1,1,?,'2','')", new Object[]{old});
        Pos.db().execSQL("insert into CUSTOMER_SALES (CUSTOMER,PRODUCT,PRICE,QTY,TICKETID,DATENOW) values('555000','Old',1,1,'2',?)", new Object[]{old});
        Pos.db().execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW) values('555000','Old',1,1,'2',?)", new Object[]{old});
        Pos.db().execSQL("insert into STOCK (NAME,QTY,PRICE,DATES,NUM) values('Old',-1,1,?,'T2')", new Object[]{old});
        Pos.db().execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values('555000','1',?,?,'2')", new Object[]{old, edit.getString(R.string.debt2)});
        tables = sale(tables, phone, null, 1);
        Activity sales2 = openDrawer(tables, 1, phone ? Edit_Sales_Mobile.class : Edit_Sales.class);
        pick((ListView) sales2.findViewById(R.id.listView1), 0);
        Pos.click(sales2, R.id.button1);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        edit = Pos.follow(phone ? Edit_Ticket_Mobile.class : Edit_Ticket.class);
        assertEquals("2", edit.getTitle().toString());
        Pos.click(edit, R.id.valide);
        pay = Pos.follow(phone ? Edit_Paiement_Mobile.class : Edit_Paiement.class);
        Pos.click(pay, R.id.card);
        printer.clear();
        Pos.click(Pos.dialog(), R.id.valide_paiement);
        Pos.follow(phone ? Edit_Sales_Mobile.class : Edit_Sales.class);
        assertFalse(printer.text("Cheese sticks").contains("Old Client"));
        assertEquals(1, Pos.count("SELECT * FROM RECIEPT WHERE IDTICKET='2' AND SEQUENCE='0'"));
        assertEquals(1, Pos.count("SELECT * FROM CUSTOMER_SALES WHERE TICKETID='2'"));
        assertEquals(1, Pos.count("SELECT * FROM TABLES_NewSALES WHERE TICKETID='2' AND TABLES='555000'"));
        assertEquals(1, Pos.count("SELECT * FROM STOCK WHERE NUM='T2' AND DATES=?", old));
        assertEquals(1, Pos.count("SELECT * FROM CDEBT WHERE IDTICKET='2'"));
    }

    // ---- Delete a ticket; with the fault: its TABLES_NewSALES rows stayed ----

    @Test
    public void deleteTicketTablet() throws Exception {
        deleteTicket(false);
    }

    @Test
    public void deleteTicketPhone() throws Exception {
        deleteTicket(true);
    }

    private void deleteTicket(boolean phone) throws Exception {
        Activity tables = start(phone);
        tables = sale(tables, phone, null, 1, 2);
        assertEquals(2, Pos.count("SELECT * FROM TABLES_NewSALES WHERE TICKETID='1'"));
        Activity sales = openDrawer(tables, 1, phone ? Edit_Sales_Mobile.class : Edit_Sales.class);
        pick((ListView) sales.findViewById(R.id.listView1), 0);
        Pos.click(sales, R.id.button2);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, Pos.count("SELECT * FROM RECIEPT WHERE IDTICKET='1'"));
        assertEquals(0, Pos.count("SELECT * FROM PAIEMENT WHERE IDTICKET='1'"));
        assertEquals(0, Pos.count("SELECT * FROM TABLES_NewSALES WHERE TICKETID='1'"));
        assertEquals(0, Pos.count("SELECT * FROM STOCK WHERE NUM='T1'"));
        assertEquals(2, Pos.count("SELECT * FROM DELETED_RECIEPT WHERE IDTICKET='1'"));
        assertEquals(null, ((ListView) sales.findViewById(R.id.listView1)).getAdapter());
        Pos.click(sales, R.id.deleted_sales);
        assertEquals(1, ((ListView) sales.findViewById(R.id.listView1)).getAdapter().getCount());

        // Ticket 2 of today's sequence shares its number with a ticket of an older sequence
        // (numbering reset since); deleting it leaves the older ticket's rows.
        String old = "20200102030405";
        Pos.db().execSQL("insert into RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values('0','Old',1,1,?,'2','')", new Object[]{old});
        Pos.db().execSQL("insert into CUSTOMER_SALES (CUSTOMER,PRODUCT,PRICE,QTY,TICKETID,DATENOW) values('','Old',1,1,'2',?)", new Object[]{old});
        Pos.db().execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW) values('T01','Old',1,1,'2',?)", new Object[]{old});
        Pos.db().execSQL("insert into STOCK (NAME,QTY,PRICE,DATES,NUM) values('Old',-1,1,?,'T2')", new Object[]{old});
        tables = sale(tables, phone, null, 1);
        sales = openDrawer(tables, 1, phone ? Edit_Sales_Mobile.class : Edit_Sales.class);
        pick((ListView) sales.findViewById(R.id.listView1), 0);
        Pos.click(sales, R.id.button2);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Pos.count("SELECT * FROM RECIEPT WHERE IDTICKET='2'"));
        assertEquals(1, Pos.count("SELECT * FROM CUSTOMER_SALES WHERE TICKETID='2'"));
        assertEquals(1, Pos.count("SELECT * FROM TABLES_NewSALES WHERE TICKETID='2'"));
        assertEquals(1, Pos.count("SELECT * FROM STOCK WHERE NUM='T2'"));
    }

    // ---- X report; Z close with and without printing ----

    @Test
    @org.robolectric.annotation.Config(shadows = PrintersTest.SwitchedOff.class)
    public void closeRegisterTablet() throws Exception {
        closeRegister(false);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = PrintersTest.SwitchedOff.class)
    public void closeRegisterPhone() throws Exception {
        closeRegister(true);
    }

    private void closeRegister(boolean phone) throws Exception {
        Class<? extends Activity> cloture = phone ? Cloture_Mobile.class : Cloture.class;
        Activity tables = start(phone);
        tables = sale(tables, phone, null, 1, 2);
        Activity c = openDrawer(tables, 2, cloture);

        // X report: printed, nothing closed
        Pos.click(c, R.id.print_cash);
        printer.text("6.32");
        assertEquals(0, Pos.count("SELECT * FROM HISTORIQUE"));

        // Backing out of the close dialog leaves the button off, as a finished close does, until
        // the screen is opened again from the drawer: no dead end. A pending offline kitchen order
        // stays, as nothing was closed.
        Pos.db().execSQL("insert into KITCHEN_OFFLINE (TABLES,NAME,PRICE,QTY) values(?,?,?,?)", new Object[]{"T02", "Egg Rolls", 5.225, 1});
        Pos.click(c, R.id.close_cash);
        Pos.dialog().cancel();
        assertFalse(c.findViewById(R.id.close_cash).isEnabled());
        assertEquals(1, Pos.count("SELECT * FROM KITCHEN_OFFLINE"));
        c = openDrawer(c, 2, cloture);
        assertTrue(c.findViewById(R.id.close_cash).isEnabled());

        // Z with printing, reset of the counters, PDF by e-mail
        printer.clear();
        Pos.click(c, R.id.close_cash);
        Pos.click(Pos.dialog(), R.id.close_print);
        Dialog reset = Pos.dialog();
        assertTrue(reset.getClass().getSimpleName(), reset instanceof Reset_Cloture || reset instanceof Reset_Cloture_Mobile);
        Pos.click(reset, R.id.rest_o);
        Pos.click(reset, R.id.button1);
        Pos.click(reset, R.id.button1);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("6.32", Pos.one("SELECT CASHS FROM HISTORIQUE WHERE SEQUENCE='1'"));
        printer.text("6.32");
        assertNotNull(Pos.one("SELECT DATEEND FROM SEQUENCE WHERE SEQUENCE='1'"));
        assertEquals(null, Pos.one("SELECT DATEEND FROM SEQUENCE WHERE SEQUENCE='2'"));
        assertEquals(0, Pos.count("SELECT * FROM ORDERS"));
        File pdf = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("PdfFiles"), "Sequence_1.pdf");
        assertTrue(pdf.getPath(), pdf.exists());
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        // Fault: the cash row was a cell short of four, so the last row (Total sales) was not drawn.
        totalSalesRow(pdf);
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        mail = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("owner@shop.net", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("2", ((TextView) c.findViewById(R.id.editsequence)).getText().toString());

        // Z without printing, no e-mail
        c = openDrawer(c, 2, cloture);
        printer.clear();
        Pos.click(c, R.id.close_cash);
        Pos.click(Pos.dialog(), R.id.close_w_print);
        Pos.click(Pos.dialog(), R.id.button2);
        Pos.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, Pos.count("SELECT * FROM HISTORIQUE WHERE SEQUENCE='2'"));
        assertNotNull(Pos.one("SELECT DATEEND FROM SEQUENCE WHERE SEQUENCE='2'"));
        assertEquals(1, Pos.count("SELECT * FROM SEQUENCE WHERE SEQUENCE='3'"));
        assertEquals("", printer.text(null));
        assertFalse(new File(pdf.getParentFile(), "Sequence_2.pdf").exists());

        // Z with printing on a Bluetooth printer that is switched off: the user is told. Fault: the
        // failed connection was ignored, so the close went on with no report and no word.
        Pos.db().execSQL("UPDATE PRINTERS SET IP='00:11:22:33:44:55', PORTS='BT-58' WHERE id=1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        c = openDrawer(c, 2, cloture);
        Pos.click(c, R.id.close_cash);
        Pos.click(Pos.dialog(), R.id.close_print);
        for (int i = 0; i < 250 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(c.getString(R.string.sww), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    // ---- Cash out refused above the drawer cash (tablet fault: wrong message), cash in ----

    /** Also the fault: the tablet refusal showed R.string.chooserestore. */
    @Test
    public void cashDrawerTablet() throws Exception {
        cashDrawer(false);
    }

    @Test
    public void cashDrawerPhone() throws Exception {
        cashDrawer(true);
    }

    private void cashDrawer(boolean phone) throws Exception {
        Activity tables = start(phone);
        tables = sale(tables, phone, null, 1, 2);
        Activity c = openDrawer(tables, 2, phone ? Cloture_Mobile.class : Cloture.class);

        Pos.click(c, R.id.cashout);
        Dialog out = Pos.dialog();
        // A lone decimal point is no amount; the dialog stays open.
        Pos.click(out, R.id.dote);
        Pos.click(out, R.id.valide_cover);
        assertTrue(out.isShowing());
        Pos.click(out, R.id.clear_cover);
        Pos.click(out, R.id.b9);
        Pos.click(out, R.id.valide_cover);
        Dialog refused = Pos.dialog();
        assertTrue(refused instanceof Error);
        assertEquals(c.getString(R.string.biger), ((Error) refused).errormessage.getText().toString());
        Pos.click(refused, R.id.oks);
        assertEquals(0, Pos.count("SELECT * FROM PAIEMENT WHERE PRICE<0"));
        Pos.click(out, R.id.b5);
        Pos.click(out, R.id.valide_cover);
        assertFalse(out.isShowing());
        assertEquals("-5", Pos.one("SELECT PRICE FROM PAIEMENT WHERE PAIEMENTNAME='Cash out'"));

        Pos.click(c, R.id.cashin);
        Dialog in = Pos.dialog();
        Pos.click(in, R.id.b2);
        Pos.click(in, R.id.b0);
        Pos.click(in, R.id.valide_cover);
        assertFalse(in.isShowing());
        assertEquals("20", Pos.one("SELECT PRICE FROM PAIEMENT WHERE PAIEMENTNAME='Cash in'"));
        // drawer: 6.32 - 5 + 20
        String drawer = ((TextView) c.findViewById(R.id.total_cashs)).getText().toString();
        assertTrue(drawer, drawer.contains("21.32"));
    }

    // ---- The waiters' report (Waiter) ----

    @Test
    public void waiterReportTablet() throws Exception {
        waiterReport(false);
    }

    @Test
    public void waiterReportPhone() throws Exception {
        waiterReport(true);
    }

    private void waiterReport(boolean phone) throws Exception {
        Activity tables = start(phone);
        // a waiter (role 3) added on the users screen
        Activity users = openDrawer(tables, 9, phone ? User_Mobile.class : User.class);
        Pos.click(users, R.id.new_place);
        Pos.type(users, R.id.nameplace, "Sam");
        Pos.type(users, R.id.password, "pw");
        Pos.type(users, R.id.password2, "pw");
        ((Spinner) users.findViewById(R.id.spinner1)).setSelection(3);
        Pos.click(users, R.id.saveplace);
        assertEquals("3", Pos.one("SELECT DEVISE FROM SETTINGAPP WHERE INSTALLDATE='Sam'"));
        tables = openDrawer(users, 0, phone ? Tables_Mobile.class : Tables.class);
        tables = sale(tables, phone, "Sam", 1, 2);  // served by Sam
        tables = sale(tables, phone, null, 3);      // by the admin
        assertEquals(2, Pos.count("SELECT * FROM RECIEPT WHERE USERS='Sam'"));

        Activity c = openDrawer(tables, 2, phone ? Cloture_Mobile.class : Cloture.class);
        Pos.click(c, R.id.xuser);
        pickWaiter("Sam");
        String report = printer.text("Sam");
        assertTrue(report, report.contains("6.32"));
        assertEquals(0, Pos.count("SELECT * FROM WAITERUSERS"));
    }

    // ---- Reprint a closed sequence (Print_Sec) ----

    @Test
    public void reprintSequenceTablet() throws Exception {
        reprintSequence(false);
    }

    @Test
    public void reprintSequencePhone() throws Exception {
        reprintSequence(true);
    }

    private void reprintSequence(boolean phone) throws Exception {
        Class<? extends Activity> cloture = phone ? Cloture_Mobile.class : Cloture.class;
        Activity tables = start(phone);
        tables = sale(tables, phone, null, 1, 2);
        Activity c = openDrawer(tables, 2, cloture);
        Pos.click(c, R.id.close_cash);
        Pos.click(Pos.dialog(), R.id.close_w_print);
        Pos.click(Pos.dialog(), R.id.button2);
        Pos.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, Pos.count("SELECT * FROM SEQUENCE WHERE SEQUENCE='2'"));

        Pos.click(c, R.id.printsec);
        Activity sec = Pos.follow(phone ? Print_Sec_Mobile.class : Print_Sec.class);
        ListView list = (ListView) sec.findViewById(R.id.listView1);
        assertEquals(1, list.getAdapter().getCount());
        pick(list, 0);
        printer.clear();
        Pos.click(sec, R.id.printsec);
        String z = printer.text("6.32");
        assertTrue(z, z.contains("Cash"));
        // Fault: the same short cash row in the sequence PDF, whose Total sales row was not drawn.
        Pos.click(sec, R.id.sendpdf);
        totalSalesRow(new File(sec.getExternalFilesDir("PdfFiles"), "Sequence_1.pdf"));
    }

    // ---- helpers ----

    /** The report PDF ends with its Total sales row, under the Total cash row. */
    static void totalSalesRow(File pdf) throws Exception {
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        String end = text.substring(text.indexOf(RuntimeEnvironment.getApplication().getString(R.string.totalcashes)));
        assertTrue(text, end.contains(RuntimeEnvironment.getApplication().getString(R.string.totalsales)));
    }

    /** First run, the receipt printer pointed at a local listener; the tables screen. */
    private Activity start(boolean phone) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it resolved in a static cache, which outlives the temporary
        // folders of earlier tests in this sandbox.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Activity tables = Pos.firstRun(phone, true);
        printer = new Printer();
        return tables;
    }

    /** A paid sale through the app: table, cover count, products, cash (saved without printing). */
    static Activity sale(Activity tables, boolean phone, String waiter, int... products) {
        tap(tables, R.id.tested2, FLOOR);
        tap(tables, R.id.tables2, TABLE);
        Dialog cover = Pos.dialog();
        Pos.click(cover, R.id.b2);
        Pos.click(cover, R.id.valide_cover);
        Activity order = Pos.follow(phone ? Sales_Mobile.class : Sales_Horisontal.class);
        if (waiter != null) {
            order.onOptionsItemSelected(new RoboMenuItem(R.id.waiter));
            pickWaiter(waiter);
        }
        for (int p : products) tap(order, R.id.tables2, p);
        Pos.click(order, R.id.valide);
        Activity pay = Pos.follow(phone ? Paiement_Mobile.class : Paiement.class);
        Pos.click(pay, R.id.cash);
        Pos.click(Pos.dialog(), R.id.cancel_paiement);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Activity change = Pos.follow(Exchange.class);
        Pos.click(change, R.id.button2);
        return Pos.follow(phone ? Tables_Mobile.class : Tables.class);
    }

    /** Picks a user in the Waiter dialog. */
    static void pickWaiter(String name) {
        Dialog w = Pos.dialog();
        assertTrue(w instanceof Waiter);
        ListView list = (ListView) w.findViewById(R.id.listView1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list)).contains(name)) {
                pick(list, i);
                return;
            }
        }
        throw new AssertionError("no waiter " + name);
    }

    static Activity openDrawer(Activity a, int position, Class<? extends Activity> expected) {
        ListView drawer = (ListView) a.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        return Pos.follow(expected);
    }

    static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button with the given (record) id inside a container of the screen. */
    static void tap(Activity a, int container, int id) {
        View v = find(a.findViewById(container), id);
        assertNotNull("no view " + id, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View root, int id) {
        if (root.getId() == id && root instanceof Button) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** All texts shown by a list's rows. */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof ListView) {
            ListView l = (ListView) v;
            for (int i = 0; i < l.getAdapter().getCount(); i++) sb.append(text(l.getAdapter().getView(i, null, l))).append('\n');
        } else if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(text(g.getChildAt(i)));
        }
        return sb.toString();
    }

    /** A receipt printer on 127.0.0.1, written into PRINTERS row 1 (IP, PORTS). */
    static class Printer {
        final ServerSocket server;
        final ByteArrayOutputStream got = new ByteArrayOutputStream();

        Printer() throws Exception {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = server.accept();
                        Thread read = new Thread(() -> {
                            try (Socket in = s; InputStream is = in.getInputStream()) {
                                byte[] b = new byte[4096];
                                int n;
                                while ((n = is.read(b)) > 0) {
                                    synchronized (got) {
                                        got.write(b, 0, n);
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        });
                        read.setDaemon(true);
                        read.start();
                    }
                } catch (Exception ignored) {
                }
            });
            accept.setDaemon(true);
            accept.start();
            Pos.db().execSQL("UPDATE PRINTERS SET IP=?, PORTS=? WHERE id=1",
                    new Object[]{"127.0.0.1", String.valueOf(server.getLocalPort())});
        }

        void clear() {
            synchronized (got) {
                got.reset();
            }
        }

        /** What arrived, waiting up to 6 s for the expected text (or 1 s when none is expected). */
        String text(String expect) throws InterruptedException {
            String s = "";
            for (int i = 0; i < (expect == null ? 50 : 300); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                synchronized (got) {
                    s = new String(got.toByteArray(), StandardCharsets.ISO_8859_1);
                }
                if (expect != null && s.contains(expect)) return s;
                Thread.sleep(20);
            }
            if (expect != null) throw new AssertionError("printer did not get \"" + expect + "\": " + s);
            return s;
        }
    }
}
