/*
 * Loads one customer's CDEBT rows into a list with dates and amounts, and shows their sum in a
 * total label. onCreate has to call Settings and symbol before getDebts, because getDebts reads
 * money, symbol and symbolr. mobiles and ids are filled in step, so a list position maps to a
 * CDEBT id. RemoveDebt_Paid deletes through that mapping and calls getDebts again, which rebuilds
 * both lists.
 */
package quarotra.restaurant.pos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Debt history of one customer (extras "custommer" = name, "tel" = CUSTOMER key): every CDEBT row
 * except cashback, as Customer sums the debt. Debt payments written by PayDebt in the open
 * sequence can be removed from the list (RepportAdapterDebt calls RemoveDebt_Paid).
 */
public class Debt_Customer_Repport extends AppCompatActivity {
    private SQLiteDatabase mydb;
    /**
     * These defaults apply when SETTINGS has no row id 1: pattern "#0.00" and no currency symbol.
     */
    private String tel = "", money = "#0.00", symbol = "", symbolr = "";
    public ListView myListView;
    public TextView totls;
    ArrayList<Repport_Items> mobiles = new ArrayList<>();
    // CDEBT id of each row in mobiles, same order.
    ArrayList<String> ids = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debt_customer);
        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        Bundle extras = getIntent().getExtras();
        // getExtras is null when the intent carries no extras, so callers must always pass "tel"
        // and "custommer".
        tel = extras.getString("tel");
        setTitle(getResources().getString(R.string.debt) + " : " + extras.getString("custommer"));
        myListView = (ListView) findViewById(R.id.listView1);
        totls = (TextView) findViewById(R.id.totls);
        Settings();
        symbol();
        getDebts();
    }

    public void getDebts() {
        // US symbols force '.' as the decimal separator whatever the device locale; e.g. 12.5 with
        // "#0.00" gives "12.50".
        DecimalFormat formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
        // Read on each reload, so the remove flag always compares rows with the current highest
        // sequence.
        String sequence = getSequence();
        double total = 0.0;
        // Both lists are cleared before every reload, so a reload after a delete neither
        // duplicates rows nor shifts ids out of step.
        mobiles.clear();
        ids.clear();
        // The cashback text is compared in the current language. Rows with a NULL RAISON are also
        // left out, because a NULL comparison is never true in SQL. Rows come newest id first.
        Cursor c = mydb.rawQuery("SELECT * FROM CDEBT WHERE CUSTOMER=? AND RAISON!=? ORDER BY id DESC", new String[]{tel, getString(R.string.cashback)});
        if (c.moveToFirst()) {
            do {
                String raison = c.getString(c.getColumnIndexOrThrow("RAISON"));
                String date = c.getString(c.getColumnIndexOrThrow("DATENOW"));
                Repport_Items item = new Repport_Items();
                item.setName(raison);
                // DATENOW is yyyyMMddHHmmss; shown as yyyy-MM-dd HH:mm.
                item.setQty(date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) + " " + date.substring(8, 10) + ":" + date.substring(10, 12));
                item.setPrice(c.getDouble(c.getColumnIndexOrThrow("AMOUNT")));
                item.setCurrancy(symbol);
                item.setCurrancyR(symbolr);
                item.setMoney(money);
                // Tva 0 shows the remove icon: only debt payments (PayDebt stores the sequence in
                // IDTICKET) of the sequence still open.
                if (raison.equals(getString(R.string.DebtPaid)) && String.valueOf(c.getString(c.getColumnIndexOrThrow("IDTICKET"))).equals(sequence)) {
                    item.setTva(0);
                } else {
                    item.setTva(1);
                }
                mobiles.add(item);
                // The index matches the item just added to mobiles.
                ids.add(c.getString(c.getColumnIndexOrThrow("id")));
                // AMOUNT is added as stored, with no sign change here; e.g. rows of 50 and -20
                // total 30.
                total = total + c.getDouble(c.getColumnIndexOrThrow("AMOUNT"));
            } while (c.moveToNext());
        }
        c.close();
        myListView.setAdapter(new RepportAdapterDebt(Debt_Customer_Repport.this, mobiles));
        // E.g. symbol "$" and total 30 with "#0.00" shows "$ 30.00 ", since symbolr is empty.
        totls.setText(symbol + " " + formatter.format(total) + " " + symbolr);
    }

    /**
     * Removes the debt payment shown at position: its CDEBT row and the two PAIEMENT rows PayDebt
     * wrote with it (same DATENOW and SEQUENCE, no ticket, named after the payment mode kept in
     * CDEBT.NOTE and DebtPaid), then reloads the list.
     */
    public void RemoveDebt_Paid(int position) {
        // The id is looked up before the dialog opens and captured for the click handler.
        final String id = ids.get(position);
        new AlertDialog.Builder(Debt_Customer_Repport.this)
                .setTitle(getResources().getString(R.string.confirm))
                .setMessage(getResources().getString(R.string.deletepayment))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is read again to get the DATENOW, IDTICKET and NOTE values that
                        // match its PAIEMENT rows.
                        Cursor c = mydb.rawQuery("SELECT * FROM CDEBT WHERE id=?", new String[]{id});
                        if (c.moveToFirst()) {
                            // The CDEBT IDTICKET is matched against PAIEMENT.SEQUENCE. Only
                            // ticketless rows match, so ticket payments stamped with the same
                            // DATENOW stay.
                            mydb.execSQL("DELETE FROM PAIEMENT WHERE DATENOW=? AND SEQUENCE=? AND (IDTICKET IS NULL OR IDTICKET='') AND PAIEMENTNAME IN (?,?)",
                                    new String[]{c.getString(c.getColumnIndexOrThrow("DATENOW")), c.getString(c.getColumnIndexOrThrow("IDTICKET")),
                                            c.getString(c.getColumnIndexOrThrow("NOTE")), getString(R.string.DebtPaid)});
                            // If the row is already gone, nothing is deleted and the list just
                            // reloads.
                            mydb.execSQL("DELETE FROM CDEBT WHERE id=?", new String[]{id});
                        }
                        c.close();
                        // Reloading rebuilds mobiles and ids, so later positions map to the right
                        // rows.
                        getDebts();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public String getSequence() {
        String SEQUENCE = "";
        // The cast makes "10" rank above "9". An empty table still yields one row holding NULL, so
        // getString returns null.
        Cursor c = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);
        if (c.moveToFirst()) {
            SEQUENCE = c.getString(c.getColumnIndexOrThrow("SEQUENCE"));
        }
        c.close();
        return SEQUENCE;
    }

    public void Settings() {
        // Only the format pattern is taken from this row.
        Cursor cur = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (cur.moveToFirst()) {
            // the money format pattern is stored in the KITCHENIP column
            money = cur.getString(cur.getColumnIndexOrThrow("KITCHENIP"));
        }
        cur.close();
    }

    /**
     * Currency symbol before (symbol) or after (symbolr) the amount, by CURANCYPOS.
     */
    public void symbol() {
        boolean right = false;
        // Only the first row counts; a value of "1" (any case) puts the symbol after the amount.
        Cursor pos = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);
        if (pos.moveToFirst()) {
            right = "1".equalsIgnoreCase(pos.getString(pos.getColumnIndexOrThrow("CURANCYPOS")));
        }
        pos.close();
        // Only one of symbol and symbolr is filled; the other stays "", so the total line gets
        // just one symbol.
        Cursor cur = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (cur.moveToFirst()) {
            if (right) {
                symbolr = cur.getString(cur.getColumnIndexOrThrow("SYMBOL"));
            } else {
                symbol = cur.getString(cur.getColumnIndexOrThrow("SYMBOL"));
            }
        }
        cur.close();
    }
}
