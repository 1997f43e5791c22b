package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Payment, receipts and split bill, from a table with an order. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /** Egg Rolls 4.75 and French fries 4.25, both at 10 % tax, on table T09 of the second floor. */
    static final int EGG_ROLLS = 2, FRIES = 3;

    /** Stands for the receipt printer: every connection's bytes, in order. */
    final List<byte[]> printed = new CopyOnWriteArrayList<>();
    ServerSocket printer;

    @Before
    public void printer() throws Exception {
        printer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (true) {
                try (Socket s = printer.accept()) {
                    printed.add(s.getInputStream().readAllBytes());
                } catch (Exception e) {
                    return;
                }
            }
        }).start();
    }

    @After
    public void closePrinter() throws Exception {
        printer.close();
        // FileProvider keeps the first test's files directory in a static cache.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** From the tables screen: table T09 opened and the products ordered. */
    static Activity table(Activity tables, int... products) {
        tap(tables, 2);
        tap(tables, 9);
        Activity sales = Pos.follow(tables instanceof Tables_Mobile ? Sales_Mobile.class : Sales_Horisontal.class);
        ViewGroup grid = (ViewGroup) sales.findViewById(R.id.tables2);
        for (int p : products) grid.findViewById(p).performClick();
        ShadowLooper.idleMainLooper();
        return sales;
    }

    /** First run, PRINTERS row 1 pointed at the listener, table T09 opened and the products ordered. */
    Activity order(boolean phone, int... products) {
        Activity tables = Pos.firstRun(phone, true);
        Pos.db().execSQL("UPDATE PRINTERS SET IP=?, PORTS=? WHERE id=1",
                new Object[]{"127.0.0.1", String.valueOf(printer.getLocalPort())});
        return table(tables, products);
    }

    /** The order screen's pay button. */
    static Activity pay(Activity sales) {
        Pos.click(sales, R.id.valide);
        return Pos.follow(sales instanceof Sales_Mobile ? Paiement_Mobile.class : Paiement.class);
    }

    static void tap(Activity a, int viewId) {
        a.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types an amount on the payment dialog's keypad. */
    static void keypad(Dialog d, String amount) {
        for (char ch : amount.toCharArray()) {
            int id = ch == '.' ? R.id.dote : d.getContext().getResources()
                    .getIdentifier("b" + ch, "id", d.getContext().getPackageName());
            Pos.click(d, id);
        }
    }

    /** Opens the pay-mode list (Other) and picks the entry whose value is the given string. */
    static void other(Activity pay, int value) {
        Pos.click(pay, R.id.other);
        Payment_Mode_Mobile modes = (Payment_Mode_Mobile) Pos.dialog();
        ListView list = (ListView) modes.findViewById(R.id.listView1);
        for (int i = 0; i < list.getCount(); i++) {
            if (pay.getString(value).equals(((Map<?, ?>) list.getItemAtPosition(i)).get("1"))) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no pay mode " + pay.getString(value));
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    String receipts() throws InterruptedException {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 100 && printed.isEmpty(); i++) Thread.sleep(20);
        for (byte[] p : printed) b.append(new String(p));
        return b.toString();
    }

    /** Pay the whole table in cash, print, free the table, and from Exchange share the PDF and open the drawer. */
    void payInCash(boolean phone) throws Exception {
        Activity pay = pay(order(phone, EGG_ROLLS, FRIES));
        Pos.click(pay, R.id.cash);
        Dialog valide = Pos.dialog();
        assertEquals("9.89", text(valide, R.id.total_paiements));
        keypad(valide, "20");
        assertEquals("10.11", text(valide, R.id.change));
        Pos.click(valide, R.id.valide_paiement);
        Activity exchange = Pos.follow(Exchange.class);

        assertEquals(2, Pos.count("SELECT * FROM RECIEPT WHERE IDTICKET='1' AND USERS='admin'"));
        assertEquals("Cash", Pos.one("SELECT PAIEMENTNAME FROM PAIEMENT WHERE IDTICKET='1'"));
        assertEquals(9.89, Double.parseDouble(Pos.one("SELECT PRICE FROM PAIEMENT WHERE IDTICKET='1'")), 0.001);
        assertEquals(1, Pos.count("SELECT * FROM TICKETS"));
        assertEquals(2, Pos.count("SELECT * FROM TABLES_NewSALES WHERE TABLES='T09' AND TICKETID='1'"));
        assertEquals(-9.0, Double.parseDouble(Pos.one("SELECT SUM(PRICE) FROM STOCK WHERE NUM='T1'")), 0.001);
        assertEquals(0, Pos.count("SELECT * FROM KITCHEN WHERE TABLES='T09'"));
        String receipt = receipts();
        assertTrue(receipt, receipt.contains("The Shop") && receipt.contains("Egg Rolls") && receipt.contains("9.89"));
        assertTrue(((TextView) exchange.findViewById(R.id.textView1)).getText().toString().contains("10.11"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Pos.click(exchange, R.id.share);
        Intent chooser = Pos.next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(pdf.toString(), pdf.toString().endsWith("_1.pdf"));
        File file = new File(exchange.getExternalFilesDir("PdfFiles"), pdf.getLastPathSegment());
        assertTrue(file.length() > 0);

        int before = printed.size();
        Pos.click(exchange, R.id.opendrawer);
        for (int i = 0; i < 100 && printed.size() == before; i++) Thread.sleep(20);
        // The drawer command reaches the printer; its bytes are empty literals in the code.
        assertEquals(before + 1, printed.size());

        Pos.click(exchange, R.id.button2);
        Pos.follow(phone ? Tables_Mobile.class : Tables.class);
    }

    @Test
    public void payInCashTablet() throws Exception {
        payInCash(false);
    }

    @Test
    public void payInCashPhone() throws Exception {
        payInCash(true);
    }

    /**
     * A supplement on an item with a long name (cut to 16 characters on the receipt) is
     * taken off the item's line, which shows 11.00, and printed on its own line.
     */
    void supplementOnLongName(boolean phone) throws Exception {
        Activity tables = Pos.firstRun(phone, true);
        Pos.db().execSQL("UPDATE PRINTERS SET IP=?, PORTS=? WHERE id=1",
                new Object[]{"127.0.0.1", String.valueOf(printer.getLocalPort())});
        // The burger's note Extras with the supplement Bacon 1.20, made on the catalogue screen.
        Activity prods = Shop.drawer(tables, 5);
        CatalogueTest.select(prods, "CheeseBurger delux");
        Pos.click(prods, R.id.order);
        Dialog note = Pos.dialog();
        Pos.click(note, R.id.addnote);
        Dialog add = Pos.dialog();
        Pos.type(add, R.id.editText1, "Extras");
        Pos.type(add, R.id.editText2, "Bacon");
        Pos.type(add, R.id.pricenote, "1.20");
        Pos.click(add, R.id.add);
        Pos.click(add, R.id.save);
        Shop.tap(Shop.text(Shop.root(note), "Extras"));
        Pos.click(note, R.id.setnote);
        Activity sales = table(Shop.drawer(prods, 0));
        Till.add(sales, "CheeseBurger delux");
        Shop.supplement(sales, "Extras", "Bacon");
        Activity pay = pay(sales);
        Pos.click(pay, R.id.cash);
        Pos.click(Pos.dialog(), R.id.valide_paiement);
        Pos.follow(Exchange.class);
        String receipt = receipts();
        String item = receipt.substring(receipt.indexOf("CheeseBurger del")).split("\n")[0];
        assertTrue(receipt, item.contains("11.00") && receipt.contains("Bacon"));
    }

    @Test
    public void supplementOnLongNameTablet() throws Exception {
        supplementOnLongName(false);
    }

    @Test
    public void supplementOnLongNamePhone() throws Exception {
        supplementOnLongName(true);
    }

    /** A tip, part of the bill by card, the rest in cash. */
    void payInParts(boolean phone) {
        Activity pay = pay(order(phone, EGG_ROLLS, FRIES));
        Pos.type(pay, R.id.entertips, "2");
        Pos.click(pay, R.id.addtip);
        Pos.click(pay, R.id.card);
        Dialog card = Pos.dialog();
        keypad(card, "5");
        Pos.click(card, R.id.splite);
        assertEquals("4.89", ((TextView) pay.findViewById(R.id.reste_paiement)).getText().toString());
        Pos.click(pay, R.id.cash);
        Dialog cash = Pos.dialog();
        assertEquals("4.89", text(cash, R.id.total_paiements));
        Pos.click(cash, R.id.valide_paiement);
        Pos.follow(Exchange.class);

        assertEquals("Tips=2.0|Card=5.0|Cash=4.89", Pos.one(
                "SELECT group_concat(PAIEMENTNAME||'='||PRICE, '|') FROM (SELECT * FROM PAIEMENT WHERE IDTICKET='1' ORDER BY id)"));
        assertEquals(0, Pos.count("SELECT * FROM KITCHEN WHERE TABLES='T09'"));
    }

    @Test
    public void payInPartsTablet() {
        payInParts(false);
    }

    @Test
    public void payInPartsPhone() {
        payInParts(true);
    }

    /** The order screen's customer dialog: the customer of the table, by phone. */
    static void customer(Activity sales, String phone, String name, String rate) {
        shadowOf(sales).clickMenuItem(R.id.debtcustom);
        Dialog d = Pos.dialog();
        Pos.type(d, R.id.editText1, phone);
        Pos.type(d, R.id.editText2, name);
        Pos.type(d, R.id.loyaltyrt, rate);
        Pos.click(d, R.id.saved);
    }

    /**
     * A first ticket paid in cash earns the customer 10 % cashback; the next one is paid
     * with that cashback and the rest on the customer's account (debt).
     */
    void payOnAccount(boolean phone) {
        Activity sales = order(phone, EGG_ROLLS, FRIES);
        customer(sales, "0555", "Ann", "10");
        Activity pay = pay(sales);
        Pos.click(pay, R.id.cash);
        Pos.click(Pos.dialog(), R.id.valide_paiement);
        Activity exchange = Pos.follow(Exchange.class);
        assertEquals(0.99, Double.parseDouble(Pos.one("SELECT SUM(AMOUNT) FROM CDEBT WHERE CUSTOMER='0555' AND RAISON='Cashback'")), 0.001);

        Pos.click(exchange, R.id.button2);
        sales = table(Pos.follow(phone ? Tables_Mobile.class : Tables.class), FRIES);
        customer(sales, "0555", "Ann", "");
        pay = pay(sales);
        other(pay, R.string.cashback2);
        assertEquals("3.68", ((TextView) pay.findViewById(R.id.reste_paiement)).getText().toString());
        other(pay, R.string.debt2);
        Dialog debt = Pos.dialog();
        assertEquals("3.68", text(debt, R.id.total_paiements));
        Pos.click(debt, R.id.valide_paiement);
        Pos.follow(Exchange.class);

        assertEquals("Cashback=0.99|Debt=3.68", Pos.one(
                "SELECT group_concat(PAIEMENTNAME||'='||PRICE, '|') FROM (SELECT * FROM PAIEMENT WHERE IDTICKET='2' ORDER BY id)"));
        // The cashback balance is spent, and the customer owes the rest.
        assertEquals(0.0, Double.parseDouble(Pos.one("SELECT ROUND(SUM(AMOUNT),2) FROM CDEBT WHERE CUSTOMER='0555' AND RAISON='Cashback'")), 0.001);
        assertEquals("3.68", Pos.one("SELECT AMOUNT FROM CDEBT WHERE CUSTOMER='0555' AND RAISON='Debt' AND IDTICKET='2'"));
    }

    @Test
    public void payOnAccountTablet() {
        payOnAccount(false);
    }

    @Test
    public void payOnAccountPhone() {
        payOnAccount(true);
    }

    /** Fault: cashback chosen after a part payment was weighed against the full total, not the rest. */
    void cashbackAfterPart(boolean phone) {
        Activity sales = order(phone, EGG_ROLLS, FRIES);
        customer(sales, "0555", "Ann", "10");
        Activity pay = pay(sales);
        Pos.click(pay, R.id.cash);
        Pos.click(Pos.dialog(), R.id.valide_paiement);
        Pos.click(Pos.follow(Exchange.class), R.id.button2);
        sales = table(Pos.follow(phone ? Tables_Mobile.class : Tables.class), FRIES);
        customer(sales, "0555", "Ann", "");
        pay = pay(sales);
        Pos.click(pay, R.id.card);
        Dialog card = Pos.dialog();
        keypad(card, "1");
        Pos.click(card, R.id.splite);
        other(pay, R.string.cashback2);
        assertEquals("2.68", ((TextView) pay.findViewById(R.id.reste_paiement)).getText().toString());
        Pos.click(pay, R.id.cash);
        Pos.click(Pos.dialog(), R.id.valide_paiement);
        Pos.follow(Exchange.class);
        assertEquals("Card=1.0|Cashback=0.99|Cash=2.68", Pos.one(
                "SELECT group_concat(PAIEMENTNAME||'='||PRICE, '|') FROM (SELECT * FROM PAIEMENT WHERE IDTICKET='2' ORDER BY id)"));
    }

    @Test
    public void cashbackAfterPartTablet() {
        cashbackAfterPart(false);
    }

    @Test
    public void cashbackAfterPartPhone() {
        cashbackAfterPart(true);
    }

    /** The order screen's split menu: the split screen of the table. */
    static Activity split(Activity sales) {
        shadowOf(sales).clickMenuItem(R.id.split);
        return Pos.follow(sales instanceof Sales_Mobile ? Split_Mobile.class : Split.class);
    }

    /** On the split screen, picks the table's line of that product and moves it (all, or one unit). */
    static void move(Activity split, String product, int arrow) {
        ListView lines = (ListView) split.findViewById(R.id.listView1);
        for (int i = 0; i < lines.getCount(); i++) {
            if (((Mobile) lines.getItemAtPosition(i)).getName().equals(product)) {
                lines.performItemClick(lines.getAdapter().getView(i, null, lines), i, i);
                tap(split, arrow);
                return;
            }
        }
        throw new AssertionError("no line " + product);
    }

    static String kitchen() {
        return Pos.one("SELECT group_concat(TABLES||':'||NAME, '|') FROM (SELECT * FROM KITCHEN ORDER BY TABLES, NAME)");
    }

    /** Split off one line and pay it; the rest stays; leaving the split puts its lines back. */
    void splitBill(boolean phone) throws Exception {
        Activity split = split(order(phone, EGG_ROLLS, FRIES));
        move(split, "Egg Rolls", R.id.splitallr);
        assertEquals("SP_T09:Egg Rolls|T09:French fries", kitchen());
        Pos.click(split, R.id.splits);
        Activity pay = Pos.follow(phone ? Split_Paiement_Mobile.class : Split_Paiement.class);
        Pos.click(pay, R.id.cash);
        Dialog cash = Pos.dialog();
        assertEquals("5.22", text(cash, R.id.total_paiements));
        Pos.click(cash, R.id.valide_paiement);
        Intent back = Pos.next();
        assertEquals("T09", back.getStringExtra("tables"));
        Activity sales = Pos.open(back);

        assertEquals("Egg Rolls", Pos.one("SELECT group_concat(NAME) FROM RECIEPT"));
        assertEquals("Cash=5.22", Pos.one("SELECT group_concat(PAIEMENTNAME||'='||PRICE) FROM PAIEMENT"));
        assertEquals(1, Pos.count("SELECT * FROM STOCK WHERE NAME='Egg Rolls' AND QTY=-1"));
        // Fault: the split's sales were booked under the table "SP_T09".
        assertEquals("T09", Pos.one("SELECT group_concat(TABLES) FROM TABLES_NewSALES"));
        assertEquals("T09:French fries", kitchen());
        assertTrue(receipts().contains("Egg Rolls"));

        split = split(sales);
        move(split, "French fries", R.id.splitallr);
        assertEquals("SP_T09:French fries", kitchen());
        Pos.click(split, R.id.back);
        Pos.follow(phone ? Sales_Mobile.class : Sales_Horisontal.class);
        assertEquals("T09:French fries", kitchen());
    }

    @Test
    public void splitBillTablet() throws Exception {
        splitBill(false);
    }

    @Test
    public void splitBillPhone() throws Exception {
        splitBill(true);
    }

    /**
     * Fault: moving a line (whole, or its last unit) to the split sent its supplements back to the
     * table while the table's other lines were written back.
     */
    void splitMovesSupplements(boolean phone) {
        Activity sales = order(phone, EGG_ROLLS, FRIES, 1);
        // Supplements as the order screen keeps them (one row per product, table and item).
        Pos.db().execSQL("INSERT INTO SUPLIMENTPRICES (PRODUCTS,TABLES,ITEMS,PRICES) VALUES ('Egg Rolls','T09','Sauce','0.50')");
        Pos.db().execSQL("INSERT INTO SUPLIMENTPRICES (PRODUCTS,TABLES,ITEMS,PRICES) VALUES ('French fries','T09','Cheese','1.00')");
        Activity split = split(sales);
        move(split, "Egg Rolls", R.id.splitallr);
        move(split, "French fries", R.id.image1);
        assertEquals("SP_T09:Egg Rolls|SP_T09:French fries|T09:Cheese sticks", kitchen());
        assertEquals("Egg Rolls:SP_T09|French fries:SP_T09", Pos.one(
                "SELECT group_concat(PRODUCTS||':'||TABLES, '|') FROM (SELECT * FROM SUPLIMENTPRICES ORDER BY PRODUCTS)"));
    }

    @Test
    public void splitMovesSupplementsTablet() {
        splitMovesSupplements(false);
    }

    @Test
    public void splitMovesSupplementsPhone() {
        splitMovesSupplements(true);
    }

    /** Fault: one unit of a half portion was moved at price / qty with qty 1 (0.5 at 2.13 became 4.26). */
    void splitHalfPortion(boolean phone) {
        Activity sales = order(phone, EGG_ROLLS, FRIES);
        Pos.db().execSQL("UPDATE KITCHEN SET QTY=0.5, PRICE=2.13 WHERE TABLES='T09' AND NAME='French fries'");
        Activity split = split(sales);
        move(split, "French fries", R.id.image1);
        assertEquals("0.5|2.13", Pos.one("SELECT QTY||'|'||PRICE FROM KITCHEN WHERE TABLES='SP_T09'"));
        ListView lines = (ListView) split.findViewById(R.id.listView2);
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        tap(split, R.id.image2);
        assertEquals("T09:0.5|2.13", Pos.one("SELECT TABLES||':'||QTY||'|'||PRICE FROM KITCHEN WHERE NAME='French fries'"));
    }

    @Test
    public void splitHalfPortionTablet() {
        splitHalfPortion(false);
    }

    @Test
    public void splitHalfPortionPhone() {
        splitHalfPortion(true);
    }

    /**
     * Faults: with a Bluetooth printer, connect permission granted only after the payment dialog
     * opened, validating crashed; with Bluetooth off, the first validation's entry stayed, so the
     * next one recorded the payment twice.
     */
    void splitPaidOverBluetooth(boolean phone) throws Exception {
        Activity split = split(order(phone, EGG_ROLLS, FRIES));
        Pos.db().execSQL("UPDATE PRINTERS SET IP='00:11:22:33:44:55', PORTS='BT-58' WHERE id=1");
        move(split, "Egg Rolls", R.id.splitallr);
        Pos.click(split, R.id.splits);
        Activity pay = Pos.follow(phone ? Split_Paiement_Mobile.class : Split_Paiement.class);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        Pos.click(pay, R.id.cash);
        Dialog cash = Pos.dialog();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Pos.click(cash, R.id.valide_paiement);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(pay).getNextStartedActivityForResult().intent.getAction());
        shadowOf(adapter).setEnabled(true);
        // The printer reads what the receipt thread sends.
        BluetoothSocket socket = adapter.getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(UUID.randomUUID());
        ByteArrayOutputStream receipt = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            try {
                shadowOf(socket).getOutputStreamSink().transferTo(receipt);
            } catch (IOException e) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        keypad(cash, "6");
        Pos.click(cash, R.id.valide_paiement);
        Till.idle(100);
        reader.join(5000);
        assertTrue(receipt.toString(), receipt.toString().contains("Egg Rolls"));
        assertEquals("Cash=5.22", Pos.one("SELECT group_concat(PAIEMENTNAME||'='||PRICE) FROM PAIEMENT"));
    }

    @Test
    public void splitPaidOverBluetoothTablet() throws Exception {
        splitPaidOverBluetooth(false);
    }

    @Test
    public void splitPaidOverBluetoothPhone() throws Exception {
        splitPaidOverBluetooth(true);
    }

    /**
     * Fault: with a paired Bluetooth printer whose service-record socket cannot be made, the null
     * socket's connect crashed the payment instead of falling back to RFCOMM channel 1.
     */
    @Test
    @Config(shadows = PrintersTest.NoServiceSocket.class)
    public void payOverBluetoothWithoutServiceSocket() throws Exception {
        Activity sales = order(false, EGG_ROLLS, FRIES);
        Pos.db().execSQL("UPDATE PRINTERS SET IP='00:11:22:33:44:55', PORTS='BT-58' WHERE id=1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity pay = pay(sales);
        Pos.click(pay, R.id.cash);
        Dialog cash = Pos.dialog();
        // The printer reads what the receipt thread sends on the channel-1 socket.
        ByteArrayOutputStream receipt = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            try {
                BluetoothSocket socket = null;
                for (int i = 0; i < 500 && socket == null; i++) {
                    Thread.sleep(10);
                    socket = ReflectionHelpers.getField(cash, "mBluetoothSocket");
                }
                shadowOf(socket).getOutputStreamSink().transferTo(receipt);
            } catch (Exception e) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        Pos.click(cash, R.id.valide_paiement);
        Till.idle(100);
        reader.join(5000);
        assertTrue(receipt.toString(), receipt.toString().contains("Egg Rolls"));
        assertEquals("Cash=9.89", Pos.one("SELECT group_concat(PAIEMENTNAME||'='||PRICE) FROM PAIEMENT"));
    }

    /**
     * Fault: paying ticket 1 deleted the payments of ticket 1 of an older sequence, whose numbers
     * restart after the settings' reset of the numbering.
     */
    @Test
    public void payKeepsOlderSequencesPayments() throws Exception {
        Activity sales = order(false, EGG_ROLLS, FRIES);
        Pos.db().execSQL("insert into PAIEMENT (SEQUENCE,PAIEMENTNAME,PRICE,DATENOW,IDTICKET) values(?,?,?,?,?);",
                new String[]{"0", "Card", "7.5", "2024-01-01 09:00:00", "1"});
        Pos.click(pay(sales), R.id.cash);
        Pos.click(Pos.dialog(), R.id.valide_paiement);
        assertEquals("Card=7.5|Cash=9.89",
                Pos.one("SELECT group_concat(PAIEMENTNAME||'='||PRICE, '|') FROM (SELECT * FROM PAIEMENT WHERE IDTICKET='1' ORDER BY id)"));
    }

    /**
     * Faults in Exchange: it threw when PRINTERS row 1 exists, never read the VAT setting (prices
     * net of tax on the PDF), and never printed the customer's phone on the PDF.
     */
    @Test
    public void exchangePdfShowsNetPricesAndPhone() throws Exception {
        Activity sales = order(false, EGG_ROLLS, FRIES);
        customer(sales, "0555", "Ann", "");
        // Prices without tax, as the settings screen stores it.
        Pos.db().execSQL("INSERT INTO VAT (VAT) VALUES ('1')");
        Activity pay = pay(sales);
        Pos.click(pay, R.id.cash);
        Pos.click(Pos.dialog(), R.id.valide_paiement);
        Activity exchange = Pos.follow(Exchange.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Pos.click(exchange, R.id.share);
        Intent send = Pos.next().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(exchange.getExternalFilesDir("PdfFiles"), pdf.getLastPathSegment());
        com.itextpdf.text.pdf.PdfReader reader = new com.itextpdf.text.pdf.PdfReader(file.getPath());
        String text = com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(text, text.contains("0555"));
        assertTrue(text, text.contains("4.75") && text.contains("4.25"));
    }

    /**
     * Fault: the ticket PDF chose its page split from its item and payment count, not its rows, so
     * with twenty items the rows past 25 (payments, change) were never written.
     */
    @Test
    public void exchangePdfKeepsChangeOfLongTicket() throws Exception {
        Activity sales = order(false);
        Till.add(sales, "Cheese sticks", "Egg Rolls", "French fries", "Onion rings", "Chef salad", "Tacos salads",
                "Garden salad", "BLT", "Chicken sandwich", "Chili dog", "Club Sandwich", "French dip", "7up", "Fanta",
                "Sprite", "Coca cola", "Pepsi", "Mirinda", "Coffee", "Galette");
        Pos.click(pay(sales), R.id.cash);
        Pos.click(Pos.dialog(), R.id.valide_paiement);
        Activity exchange = Pos.follow(Exchange.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Pos.click(exchange, R.id.share);
        Uri pdf = Pos.next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        com.itextpdf.text.pdf.PdfReader reader = new com.itextpdf.text.pdf.PdfReader(
                new File(exchange.getExternalFilesDir("PdfFiles"), pdf.getLastPathSegment()).getPath());
        StringBuilder text = new StringBuilder();
        for (int p = 1; p <= reader.getNumberOfPages(); p++) text.append(com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(reader, p));
        reader.close();
        assertEquals(20, Pos.count("SELECT * FROM RECIEPT WHERE IDTICKET='1'"));
        assertTrue(text.toString(), text.toString().contains(exchange.getString(R.string.changem) + " :"));
    }
}
