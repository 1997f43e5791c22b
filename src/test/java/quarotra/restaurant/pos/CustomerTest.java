package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Customers added and edited with a cashback rate, a sale on account, the
 * debt paid (PayDebt), the debt report and a debt payment removed; customers exported and imported
 * as CSV (including the import of an export without addresses).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    @Test
    public void tablet() {
        debt(false);
    }

    @Test
    public void phone() {
        debt(true);
    }

    @Test
    public void csvTablet() {
        csv(false);
    }

    @Test
    public void csvPhone() {
        csv(true);
    }

    private void debt(boolean phone) {
        Activity tables = Pos.firstRun(phone, false);
        Activity customers = Shop.drawer(tables, 8);
        Pos.click(customers, R.id.new_place);
        Pos.type(customers, R.id.nameplace, "Ada");
        Pos.type(customers, R.id.phone, "555");
        Pos.type(customers, R.id.loyaltyrt, "10");
        Pos.click(customers, R.id.saveplace);
        assertEquals("Ada", Pos.one("SELECT NAME FROM CUSTOMER WHERE TELD='555'"));
        assertEquals("10", Pos.one("SELECT RATE FROM CASH_BACK WHERE CUSTOMER='555'"));
        pick((ListView) customers.findViewById(R.id.listView1), 0);
        Pos.type(customers, R.id.nameplace, "Ada Lovelace");
        Pos.type(customers, R.id.loyaltyrt, "5");
        Pos.click(customers, R.id.saveplace);
        assertEquals("Ada Lovelace", Pos.one("SELECT NAME FROM CUSTOMER WHERE TELD='555'"));
        assertEquals("5", Pos.one("SELECT RATE FROM CASH_BACK WHERE CUSTOMER='555'"));

        // A sale on account for the customer, then a cash sale that earns 5 % cashback.
        tables = Shop.drawer(customers, 0);
        Activity pay = sale(tables, "T01", R.id.other);
        Dialog modes = Pos.dialog();
        ListView list = (ListView) modes.findViewById(R.id.listView1);
        for (int i = 0; i < list.getCount(); i++) {
            if (pay.getString(R.string.debt2).equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("1"))) pick(list, i);
        }
        tables = Shop.noPrint();
        String debt = Pos.one("SELECT AMOUNT FROM CDEBT WHERE CUSTOMER='555' AND RAISON=?", pay.getString(R.string.debt2));
        assertEquals(4.75 * 1.1, Double.parseDouble(debt), 0.01);
        sale(tables, "T02", R.id.cash);
        tables = Shop.noPrint();
        assertEquals(4.75 * 1.1 * 0.05, Double.parseDouble(Pos.one("SELECT SUM(AMOUNT) FROM CDEBT WHERE CUSTOMER='555' AND RAISON=?",
                pay.getString(R.string.cashback))), 0.01);

        // The debt paid in part, the report, and the payment removed again.
        customers = Shop.drawer(tables, 8);
        pick((ListView) customers.findViewById(R.id.listView1), 0);
        Pos.click(customers, R.id.paydebt);
        Dialog payDebt = Pos.dialog();
        Pos.click(payDebt, R.id.b2);
        Pos.click(payDebt, R.id.valide_cover);
        assertEquals("-2.0", Pos.one("SELECT AMOUNT FROM CDEBT WHERE CUSTOMER='555' AND RAISON=?", pay.getString(R.string.DebtPaid)));
        assertEquals(2, Pos.count("SELECT * FROM PAIEMENT WHERE IDTICKET IS NULL AND ABS(PRICE)=2"));
        Pos.click(customers, R.id.debthistory);
        Activity report = Pos.follow(phone ? Debt_Customer_Repport_Mobile.class : Debt_Customer_Repport.class);
        ListView rows = (ListView) report.findViewById(R.id.listView1);
        assertEquals(2, rows.getCount());
        View paid = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.remove).getVisibility());
        assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.remove).getVisibility());
        Shop.tap(paid.findViewById(R.id.remove));
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(Pos.one("SELECT id FROM CDEBT WHERE RAISON=?", pay.getString(R.string.DebtPaid)));
        assertEquals(0, Pos.count("SELECT * FROM PAIEMENT WHERE IDTICKET IS NULL"));
        assertEquals(1, rows.getCount());

        // The form stays after an insert; a correction saved right away changes the new
        // customer, not Ada, who was selected before New.
        Pos.click(customers, R.id.new_place);
        Pos.type(customers, R.id.nameplace, "Jon");
        Pos.type(customers, R.id.phone, "722");
        Pos.click(customers, R.id.saveplace);
        Pos.type(customers, R.id.nameplace, "Jon Berg");
        Pos.click(customers, R.id.saveplace);
        assertEquals("Ada Lovelace", Pos.one("SELECT NAME FROM CUSTOMER WHERE TELD='555'"));
        assertEquals("Jon Berg", Pos.one("SELECT NAME FROM CUSTOMER WHERE TELD='722'"));

        // After Ada's phone is changed and saved, the next save updates her under the new
        // phone; and she may not take Jon's phone.
        pick((ListView) customers.findViewById(R.id.listView1), 0);
        Pos.type(customers, R.id.phone, "556");
        Pos.click(customers, R.id.saveplace);
        Pos.type(customers, R.id.nameplace, "Ada King");
        Pos.click(customers, R.id.saveplace);
        assertEquals("Ada King", Pos.one("SELECT NAME FROM CUSTOMER WHERE TELD='556'"));
        Pos.type(customers, R.id.phone, "722");
        Pos.click(customers, R.id.saveplace);
        assertEquals(1, Pos.count("SELECT * FROM CUSTOMER WHERE TELD='722'"));
    }

    /** Opens the table, orders Egg Rolls, links the customer 555 to it, and opens the payment method. */
    private static Activity sale(Activity tables, String table, int method) {
        Activity sale = Shop.table(tables, table);
        Shop.order(sale, "Egg Rolls");
        shadowOf(sale).clickMenuItem(R.id.debtcustom);
        Dialog who = Pos.dialog();
        pick((ListView) who.findViewById(R.id.listView1), 0);
        Pos.click(who, R.id.radioButton1);
        Pos.click(who, R.id.saved);
        assertEquals(1, Pos.count("SELECT * FROM DELEVRY WHERE TELD='555' AND TABLED=?", table));
        return Shop.pay(sale, method);
    }

    private static void pick(ListView list, int position) {
        list.performItemClick(null, position, position);
        Shop.idle(10);
    }

    /**
     * A customer without an address exported as CSV. The import is behind the full-version
     * check, so in the trial the button refuses; what the confirmed import runs (ImportCsv) is then
     * run on the app's own export (fault: it threw after CUSTOMER was emptied). Then addresses
     * with a comma, a quote, or none are exported and imported back.
     */
    private void csv(boolean phone) {
        Activity tables = Pos.firstRun(phone, false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity customers = Shop.drawer(tables, 8);
        Pos.click(customers, R.id.new_place);
        Pos.type(customers, R.id.nameplace, "Ada");
        Pos.type(customers, R.id.phone, "555");
        Pos.click(customers, R.id.saveplace);
        Pos.click(customers, R.id.exports);
        File[] files = new File(customers.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "CSV").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith("__Customers.csv"));
        try {
            assertEquals("Ada,555,,,", Files.readAllLines(files[0].toPath()).get(0));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }

        Pos.click(customers, R.id.imports);
        assertNotNull(Shop.text(Shop.root(Pos.dialog()), customers.getString(R.string.forpro)));
        assertEquals(1, Pos.count("SELECT * FROM CUSTOMER"));

        if (phone) ((Customer_Mobile) customers).ImportCsv(files[0].getPath());
        else ((Customer) customers).ImportCsv(files[0].getPath());
        assertEquals(1, Pos.count("SELECT * FROM CUSTOMER WHERE NAME='Ada' AND TELD='555' AND ADRESSO=''"));

        // Fault: a comma in an address shifted the columns on re-import and a NULL address came
        // back as "null". Ada's address with a comma and a quote, her empty second address, and
        // Bo's NULL addresses read back the same after export and import.
        pick((ListView) customers.findViewById(R.id.listView1), 0);
        Pos.type(customers, R.id.adress1, "12 Main St, Apt 4");
        Pos.type(customers, R.id.adress3, "Flat \"B\"");
        Pos.click(customers, R.id.saveplace);
        Pos.db().execSQL("INSERT INTO CUSTOMER (NAME,TELD) VALUES ('Bo','777')");
        Pos.click(customers, R.id.exports);
        String again = files[0].getPath().replace(".csv", "1.csv");
        if (phone) ((Customer_Mobile) customers).ImportCsv(again);
        else ((Customer) customers).ImportCsv(again);
        assertEquals(1, Pos.count("SELECT * FROM CUSTOMER WHERE NAME='Ada' AND TELD='555' AND ADRESSO=? AND ADRESST='' AND ADRESSTR=?",
                "12 Main St, Apt 4", "Flat \"B\""));
        assertEquals(1, Pos.count("SELECT * FROM CUSTOMER WHERE NAME='Bo' AND TELD='777' AND ADRESSO='' AND ADRESST='' AND ADRESSTR=''"));
    }
}
