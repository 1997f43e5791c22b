/*
 * Runs the payment screen for one table's bill. It reads the amount due and the totals from the
 * launching Intent, lets the cashier pick a payment method, and collects each accepted payment as
 * a two-entry map in Paiement_method. Every method button opens a ValidePaiement dialog that
 * receives the shared list, the table, the note and the totals. That dialog's split button
 * subtracts the entered amount from the remaining amount shown in rest. The "other" button first
 * opens Payment_Mode_Mobile, whose cashback choice draws on the customer's stored cashback
 * balance, and helper queries on the local "posystem" database supply the number pattern, the
 * active user and customer data.
 */
package quarotra.restaurant.pos;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Activity driven by string extras "tables", "total_paiement", "subtotals", "taxes" and "totals";
 * amounts may arrive with a comma decimal separator, since every parse first replaces commas with
 * dots.
 */
public class Paiement extends AppCompatActivity {
    public Button cash,card,gift_card,check,other,addtip;
    /**
     * total_paiement holds the starting amount and rest the amount still to pay; both hold text
     * written by formatter, and each dialog opening parses rest again.
     */
    public EditText total_paiement,rest,message_note,entertips;
    public LinearLayout rst;

    /**
     * tables is the table key from the Intent, used to filter the KITCHEN and DELEVRY queries and
     * handed to each dialog; User stays null unless ActiveUsers finds a non-empty ACTIVEUSER row.
     */
    public String tables = null,User;
    /**
     * Default DecimalFormat pattern; Settings replaces it with the SETTINGS row's KITCHENIP value
     * when that row exists, so Settings must run before formatter is built.
     */
    public String money = "#0.00";
    /**
     * Built once in onCreate with US symbols, so the decimal separator it writes is a dot.
     */
    public DecimalFormat formatter;

    /**
     * Handle on the app's private "posystem" database, opened in onCreate and used by every query
     * method below.
     */
    private SQLiteDatabase mydb;
    /**
     * Holds the most recently opened ValidePaiement; the split listeners read cdd when clicked, so
     * they act on whatever dialog the field refers to at that moment.
     */
    public ValidePaiement cdd;
    /**
     * Filled only by Delivery with the CUSTOMER id linked to this table; stays empty when no
     * delivery row matches.
     */
    public String customers = "";
    public boolean IsCashBack = false;// set once a cashback payment has been added

    /**
     * Payments collected so far: key "1" holds the amount as text with a dot decimal, key "2" the
     * method label such as cash, card, tips or cashback. This one list object is assigned to every
     * ValidePaiement, so entries added here are visible through those dialogs.
     */
    public List<Map<String, String>> Paiement_method = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Wires the views, loads settings and the active user, shows the amount due and installs
        // one click listener per payment button.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_paiement);
        cash = (Button) findViewById(R.id.cash);
        card = (Button) findViewById(R.id.card);
        addtip = (Button) findViewById(R.id.addtip);
        entertips = (EditText) findViewById(R.id.entertips);
        gift_card = (Button) findViewById(R.id.gift_card);
        check = (Button) findViewById(R.id.check);
        other = (Button) findViewById(R.id.other);
        rst = (LinearLayout) findViewById(R.id.rts);
        total_paiement = (EditText) findViewById(R.id.total_paiement);
        rest = (EditText) findViewById(R.id.reste_paiement);
        message_note = (EditText) findViewById(R.id.message_note);

        mydb = openOrCreateDatabase(
                "posystem", MODE_PRIVATE, null);
        final Intent intent = getIntent();

        // Settings has to run before the formatter is created below, because it may replace the
        // money pattern the formatter is built from.
        Settings();
        ActiveUsers();
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
        tables = intent.getExtras().getString("tables");
        // The extra may use a comma as decimal separator, so it is swapped for a dot before
        // parsing; with the default pattern "24,9" becomes 24.9 and is shown as "24.90".
        total_paiement.setText(formatter.format(Double.parseDouble(intent.getExtras().getString("total_paiement").toString().replace(",","."))));
        rest.setText(formatter.format(Double.parseDouble(intent.getExtras().getString("total_paiement").toString().replace(",","."))));

        // Both fields were just filled with the same formatted text, so this matches on entry and
        // the remaining-amount row starts hidden until a partial payment changes rest.
        if (rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())) {
            rest.setVisibility(View.GONE);
            rst.setVisibility(View.GONE);
        } else {
            rest.setVisibility(View.VISIBLE);
            rst.setVisibility(View.VISIBLE);
        }

        // The "other" button first asks for a payment mode in Payment_Mode_Mobile and acts on the
        // chosen P_MODE only once that dialog is dismissed.
        other.setOnClickListener(   new View.OnClickListener() {
            @Override public void onClick(View v) {
                final Payment_Mode_Mobile pmode = new Payment_Mode_Mobile(Paiement.this);
                pmode.setCancelable(true);
                pmode.setTitle(getResources().getString(R.string.paiementm));
                pmode.tables=tables;
                pmode.User=User;
                // The dialog receives the current cashback flag, so a cashback already recorded on
                // this screen is passed along when it is opened again.
                pmode.IsCashBack=IsCashBack;
                pmode.show();

                // The listener is attached after show() and runs on every dismissal, including a
                // cancel, since the dialog was made cancelable.
                pmode.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        if (pmode.P_MODE != "") {
                            // The cashback mode draws on the customer's stored balance instead of
                            // going straight to a payment dialog.
                            if (pmode.P_MODE.equalsIgnoreCase(getString(R.string.cashback2))) {
                                try {
                                    // Cashback is compared against the remaining amount. If the
                                    // "totals" extra is missing or not a
                                    // number, the NumberFormatException below leaves the screen
                                    // unchanged.
                                    double totals = Double.parseDouble(getIntent().getExtras().getString("totals").toString().replace(",", "."));
                                    // due is the remaining amount as currently shown, so earlier
                                    // partial payments are already subtracted from it.
                                    double due = Double.parseDouble(rest.getText().toString().replace(",", "."));

                                    // The customer is found through the DELEVRY row for this
                                    // table; without one, IdCUstomer returns an empty id for the
                                    // balance query.
                                    double cashback = CashBackCUstomer(IdCUstomer());
                                    // CashBackCUstomer never returns less than 0.0, so this branch
                                    // covers an empty balance: nothing is recorded and only the
                                    // message is shown.
                                    if (cashback <= 0 ) {
                                        Toast.makeText(Paiement.this, getString(R.string.loyaltyamount) + " 0.0", Toast.LENGTH_LONG).show();
                                    } else if (cashback < due ) {
                                        rest.setText(formatter.format((due - cashback)));
                                        // This comparison uses the "totals" extra turned back into
                                        // text by Java's double-to-string conversion, not the
                                        // total_paiement field the other handlers compare against.
                                        if (rest.getText().toString().equalsIgnoreCase(totals + "")) {
                                            rest.setVisibility(View.GONE);
                                            rst.setVisibility(View.GONE);
                                        } else {
                                            rest.setVisibility(View.VISIBLE);
                                            rst.setVisibility(View.VISIBLE);
                                        }
                                        // A fresh map per payment, so each recorded entry keeps
                                        // its own amount and label in the list.
                                        Map<String, String> map = new HashMap<>(2);
                                        map.put("1", cashback + "");
                                        map.put("2", getString(R.string.cashback2));
                                        Paiement_method.add(map);
                                        // This flag is passed to every Payment_Mode_Mobile dialog
                                        // opened later.
                                        IsCashBack=true;
                                        Toast.makeText(Paiement.this, getString(R.string.cashback) + " -" + cashback, Toast.LENGTH_LONG).show();

                                    } else {

                                        // When the balance covers the whole due amount, for
                                        // example cashback 15 against due 10, a ValidePaiement
                                        // opens for the remaining amount with the cashback mode as
                                        // its method, and no cashback entry is added here.
                                        cdd = new ValidePaiement(Paiement.this);
                                        cdd.setTitle(getResources().getString(R.string.paiement));
                                        // The dialog gets the same list object, not a copy, so it
                                        // works with the payments already collected on this
                                        // screen.
                                        cdd.Paiement_method = Paiement_method;
                                        cdd.method = pmode.P_MODE;
                                        cdd.tables = tables;
                                        cdd.Message_Note = message_note.getText().toString();
                                        cdd.show();

                                        final Intent intent = getIntent();
                                        cdd.subtotals = intent.getExtras().getString("subtotals");
                                        cdd.taxes = intent.getExtras().getString("taxes");
                                        cdd.totals = intent.getExtras().getString("totals");
                                        // The dialog's amount starts at the current remaining
                                        // amount, reparsed from rest with commas turned into dots
                                        // and formatted again.
                                        cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
                                        // change is shown only in the cash dialog; every other
                                        // method hides it.
                                        cdd.change.setVisibility(View.GONE);
                                        cdd.splite.setVisibility(View.GONE);
                                        // A split click turns the typed amount into one partial
                                        // payment: rest is recomputed, the dialog closes and the
                                        // entry is recorded.
                                        cdd.splite.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Remaining amount is the dialog's total minus the
                                                // typed amount; for total 50.00 and amount 20 rest
                                                // becomes "30.00". A non-numeric amount throws here
                                                // before anything is recorded.
                                                rest.setText(formatter.format((Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", ".")) - Double.parseDouble(cdd.amount.getText().toString().replace(",", ".")))));
                                                // The row is hidden again only when rest equals the
                                                // starting total, for example when a zero amount is
                                                // split off before any other payment.
                                                if (rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())) {
                                                    rest.setVisibility(View.GONE);
                                                    rst.setVisibility(View.GONE);
                                                } else {
                                                    rest.setVisibility(View.VISIBLE);
                                                    rst.setVisibility(View.VISIBLE);
                                                }
                                                // The entry below still reads cdd.amount from this
                                                // same dialog after it closes; the stored amount is
                                                // the raw typed text with a dot, not the formatted
                                                // value.
                                                cdd.dismiss();
                                                cdd.splite.setEnabled(false);
                                                Map<String, String> map = new HashMap<>(2);
                                                map.put("1", cdd.amount.getText().toString().replace(",", "."));
                                                map.put("2", pmode.P_MODE);
                                                Paiement_method.add(map);
                                            }
                                        });
                                    }
                                } catch (NumberFormatException ne){
                                }
                            }else {

                                // Any non-cashback mode chosen in Payment_Mode_Mobile opens the
                                // same payment dialog with P_MODE as the method label and the
                                // change field hidden.
                                cdd = new ValidePaiement(Paiement.this);
                                cdd.setTitle(getResources().getString(R.string.paiement));
                                cdd.Paiement_method = Paiement_method;
                                cdd.method = pmode.P_MODE;
                                cdd.tables = tables;
                                cdd.Message_Note = message_note.getText().toString();
                                cdd.show();

                                final Intent intent = getIntent();
                                cdd.subtotals = intent.getExtras().getString("subtotals");
                                cdd.taxes = intent.getExtras().getString("taxes");
                                cdd.totals = intent.getExtras().getString("totals");
                                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
                                cdd.change.setVisibility(View.GONE);
                                cdd.splite.setVisibility(View.GONE);
                                cdd.splite.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Same split arithmetic as in the cashback branch, with
                                        // the entry labelled by the chosen P_MODE.
                                        rest.setText(formatter.format((Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", ".")) - Double.parseDouble(cdd.amount.getText().toString().replace(",", ".")))));
                                        if (rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())) {
                                            rest.setVisibility(View.GONE);
                                            rst.setVisibility(View.GONE);
                                        } else {
                                            rest.setVisibility(View.VISIBLE);
                                            rst.setVisibility(View.VISIBLE);
                                        }
                                        cdd.dismiss();
                                        cdd.splite.setEnabled(false);
                                        Map<String, String> map = new HashMap<>(2);
                                        map.put("1", cdd.amount.getText().toString().replace(",", "."));
                                        map.put("2", pmode.P_MODE);
                                        Paiement_method.add(map);
                                    }
                                });
                            }
                        }
                    }
                });

            }
        });
        // Cash is the only method whose dialog shows the change field.
        cash.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                cdd = new ValidePaiement(Paiement.this);
                cdd.setTitle(getResources().getString(R.string.paiement));
                cdd.Paiement_method = Paiement_method;
                // This label becomes both the dialog's method and the "2" value of the recorded
                // entry, so both come from the same string resource.
                cdd.method = getResources().getString(R.string.cash);
                cdd.tables = tables;
                cdd.Message_Note = message_note.getText().toString();
                cdd.show();

                final Intent intent = getIntent();
                cdd.subtotals = intent.getExtras().getString("subtotals");
                cdd.taxes = intent.getExtras().getString("taxes");
                cdd.totals = intent.getExtras().getString("totals");
                // Each click opens a fresh dialog seeded with whatever rest shows now, so after
                // splitting 20 from 50 the next dialog starts at 30.00.
                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",","."))));
                cdd.change.setVisibility(View.VISIBLE);
                cdd.splite.setVisibility(View.GONE);
                cdd.splite.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        rest.setText(formatter.format((Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", ".")) - Double.parseDouble(cdd.amount.getText().toString().replace(",", ".")))));
                        if (rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())) {
                            rest.setVisibility(View.GONE);
                            rst.setVisibility(View.GONE);
                        } else {
                            rest.setVisibility(View.VISIBLE);
                            rst.setVisibility(View.VISIBLE);
                        }
                        // Here split is disabled before dismiss, the reverse of the order in the
                        // "other" handlers; both happen before the entry is added.
                        cdd.splite.setEnabled(false);
                        cdd.dismiss();
                        Map<String, String> map = new HashMap<>(2);
                        map.put("1", cdd.amount.getText().toString().replace(",", "."));
                        map.put("2", getResources().getString(R.string.cash));
                        Paiement_method.add(map);
                    }
                });
            }
        });

        // Card payments follow the cash flow without the change field and are recorded under the
        // card label.
        card.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                cdd = new ValidePaiement(Paiement.this);
                cdd.setTitle(getResources().getString(R.string.paiement));
                cdd.Paiement_method = Paiement_method;
                cdd.method = getResources().getString(R.string.card);
                cdd.tables = tables;
                cdd.Message_Note = message_note.getText().toString();
                cdd.show();

                final Intent intent = getIntent();
                cdd.subtotals = intent.getExtras().getString("subtotals");
                cdd.taxes = intent.getExtras().getString("taxes");
                cdd.totals = intent.getExtras().getString("totals");

                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",","."))));
                cdd.change.setVisibility(View.GONE);
                cdd.splite.setVisibility(View.GONE);
                cdd.splite.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        rest.setText(formatter.format((Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", ".")) - Double.parseDouble(cdd.amount.getText().toString().replace(",", ".")))));
                        if (rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())) {
                            rest.setVisibility(View.GONE);
                            rst.setVisibility(View.GONE);
                        } else {
                            rest.setVisibility(View.VISIBLE);
                            rst.setVisibility(View.VISIBLE);
                        }
                        cdd.splite.setEnabled(false);
                        cdd.dismiss();
                        Map<String, String> map = new HashMap<>(2);
                        map.put("1", cdd.amount.getText().toString().replace(",", "."));
                        map.put("2", getResources().getString(R.string.card));
                        Paiement_method.add(map);
                    }
                });

            }
        });
        // Gift card payments use the same dialog and split arithmetic, recorded under the giftc
        // label.
        gift_card.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                cdd = new ValidePaiement(Paiement.this);
                cdd.setTitle(getResources().getString(R.string.paiement));
                cdd.Paiement_method = Paiement_method;
                cdd.method = getResources().getString(R.string.giftc);
                cdd.tables = tables;
                cdd.Message_Note = message_note.getText().toString();
                cdd.show();

                final Intent intent = getIntent();
                cdd.subtotals = intent.getExtras().getString("subtotals");
                cdd.taxes = intent.getExtras().getString("taxes");
                cdd.totals = intent.getExtras().getString("totals");

                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",","."))));
                cdd.change.setVisibility(View.GONE);
                cdd.splite.setVisibility(View.GONE);
                cdd.splite.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        rest.setText(formatter.format(( Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", ".")) - Double.parseDouble(cdd.amount.getText().toString().replace(",", ".")))));
                        if (rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())) {
                            rest.setVisibility(View.GONE);
                            rst.setVisibility(View.GONE);
                        } else {
                            rest.setVisibility(View.VISIBLE);
                            rst.setVisibility(View.VISIBLE);
                        }
                        cdd.splite.setEnabled(false);
                        cdd.dismiss();
                        Map<String, String> map = new HashMap<>(2);
                        map.put("1", cdd.amount.getText().toString().replace(",", "."));
                        map.put("2", getResources().getString(R.string.giftc));
                        Paiement_method.add(map);
                    }
                });

            }
        });
        // Check payments use the same dialog and split arithmetic, recorded under the check label.
        check.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                cdd = new ValidePaiement(Paiement.this);
                cdd.setTitle(getResources().getString(R.string.paiement));
                cdd.Paiement_method = Paiement_method;
                cdd.method = getResources().getString(R.string.check);
                cdd.tables = tables;
                cdd.Message_Note = message_note.getText().toString();
                cdd.show();

                final Intent intent = getIntent();
                cdd.subtotals = intent.getExtras().getString("subtotals");
                cdd.taxes = intent.getExtras().getString("taxes");
                cdd.totals = intent.getExtras().getString("totals");
                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",","."))));
                cdd.change.setVisibility(View.GONE);
                cdd.splite.setVisibility(View.GONE);
                cdd.splite.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        rest.setText(formatter.format((Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", ".")) - Double.parseDouble(cdd.amount.getText().toString().replace(",", ".")))));
                        if (rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())) {
                            rest.setVisibility(View.GONE);
                            rst.setVisibility(View.GONE);
                        } else {
                            rest.setVisibility(View.VISIBLE);
                            rst.setVisibility(View.VISIBLE);
                        }
                        cdd.splite.setEnabled(false);
                        cdd.dismiss();
                        Map<String, String> map = new HashMap<>(2);
                        map.put("1", cdd.amount.getText().toString().replace(",", "."));
                        map.put("2", getResources().getString(R.string.check));
                        Paiement_method.add(map);
                    }
                });
            }
        });
        // addtip toggles between adding and removing a tip entry; the button's label decides which
        // action runs, so the label and the tips entry in Paiement_method change together.
        addtip.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // An empty tip field does neither: it shows a message, resets the button to the
                // add label and hands focus back to the field.
                if(!entertips.getText().toString().isEmpty()){
                    Map<String, String> map = new HashMap<>(2);

                    // Adding stores the typed tip with a dot decimal under the tips label, then
                    // locks the field so the recorded amount and the shown text stay the same
                    // until removal.
                    if(addtip.getText().toString().equalsIgnoreCase(getResources().getString(R.string.addtip))){
                        map.put("1", entertips.getText().toString().replace(",","."));
                        map.put("2", getResources().getString(R.string.tips));
                        Paiement_method.add(map);
                        Toast.makeText(Paiement.this,getResources().getString(R.string.tipsadded), Toast.LENGTH_LONG).show();
                        addtip.setText(getResources().getString(R.string.removetips));
                        // The disabled field keeps its text, so the next click passes the empty
                        // check and reaches the removal branch.
                        entertips.setEnabled(false);

                    } else {
                        // Removal scans the list for entries labelled tips, deletes them, restores
                        // the add label and re-enables and clears the field.
                        for(int i=0; i < Paiement_method.size();i++){
                            if(Paiement_method.get(i).get("2").equalsIgnoreCase(getResources().getString(R.string.tips))){
                                Paiement_method.remove(i);
                                addtip.setText(getResources().getString(R.string.addtip));
                                Toast.makeText(Paiement.this,getResources().getString(R.string.tipsremoved), Toast.LENGTH_LONG).show();
                                entertips.setEnabled(true);
                                // With the field cleared, a further click without typing falls
                                // into the empty-field branch.
                                entertips.setText(null);
                            }
                        }
                    }
                } else {
                    Toast.makeText(Paiement.this,getResources().getString(R.string.tipsempty), Toast.LENGTH_LONG).show();
                    entertips.setEnabled(true);
                    entertips.requestFocus();
                    addtip.setText(getResources().getString(R.string.addtip));
                }

            }
        });
    }

    // ORDERNUM
    public int getOrderNum() {
        // Next ticket number, taken as the highest TICKETS id plus one.
        int ids = 0;
        Cursor c = mydb.rawQuery("SELECT MAX(id) AS id FROM TICKETS", null);

        if (c.moveToFirst()) {
            do {
                ids = c.getInt(c.getColumnIndexOrThrow("id"));
            } while (c.moveToNext());
        }
        // For a highest id of 41 the method returns 42.
        ids++;

        return ids;
    }

    /**
     * Returns the largest SEQUENCE value as text, compared as integers because of the cast; the
     * starting "" is kept only if the cursor has no row.
     */
    public String getSequence() {
        String seqs = "";
        Cursor c = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE",null);
        if(c.moveToFirst()){
            do{
                seqs = c.getString(c.getColumnIndexOrThrow("SEQUENCE"));
            }while (c.moveToNext());
        }

        return seqs;
    }

    // GET ACTIVEUSER
    public void ActiveUsers() {
        // Takes the first row with a non-empty ACTIVEUSER; User keeps its previous value, null at
        // start, when no such row exists.
        Cursor c = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
        if (c.moveToFirst()) {
            do {
                User=c.getString(c.getColumnIndexOrThrow("ACTIVEUSER"));
            } while (c.moveToNext());
        }
    }
    /**
     * Reads the number pattern from the KITCHENIP column of the SETTINGS row with id '1'; without
     * that row money stays "#0.00".
     */
    public void Settings() {
        Cursor c = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (c.moveToFirst()) {
            do {
                money=c.getString(c.getColumnIndexOrThrow("KITCHENIP"));
            } while (c.moveToNext());
        }
    }

    public double GetTotals() {
        double Price = 0.0;
        // Sums KITCHEN prices for this table per product TVARATE; the loop overwrites Price on
        // each row, so the result is the PRICE of the last group returned, and no matching rows
        // leave 0.0.
        Cursor c = mydb.rawQuery("SELECT SUM(KITCHEN.PRICE) AS PRICE,PRODUCTS.TVARATE FROM KITCHEN,PRODUCTS WHERE KITCHEN.TABLES=? AND KITCHEN.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        try{
            if (c.moveToFirst()) {
                do {
                    Price=c.getDouble(c.getColumnIndexOrThrow("PRICE"));
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception e)
        {
        }
        // Any exception while reading is swallowed above, so the value read so far, or 0.0, is
        // returned.
        return Price;
    }
    // GET CUSTOMERS
    public void Delivery(){
        // Finds the CUSTOMER whose TELD matches the first DELEVRY row for this table and stores
        // its id in customers.
        Cursor c = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD =(SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1) LIMIT 1 ", new String[]{String.valueOf(tables)});
        if (c.moveToFirst()) {
            do {
                customers = c.getString(c.getColumnIndexOrThrow("id"));
            } while (c.moveToNext());
        }
        c.close();
    }

    // ID CUSTOMER

    public String IdCUstomer(){
        // Returns the TELD of the first DELEVRY row for this table, or "" when there is none;
        // CashBackCUstomer uses it as the CUSTOMER key of CDEBT.
        String id = "";
        Cursor c = mydb.rawQuery("SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1", new String[]{String.valueOf(tables)});

        if (c.moveToFirst()) {
            do {

                id = c.getString(c.getColumnIndexOrThrow("TELD"));
            } while(c.moveToNext());
        }
        c.close();

        return id;
    }

    /**
     * Total cashback for one customer: the CDEBT rows whose RAISON equals the cashback string,
     * summed and rounded to two places by SQLite; for rows 10.00 and -3.50 the result is 6.5.
     */
    public double CashBackCUstomer(String cust){
        double amount = 0.0;
        // RAISON is matched against R.string.cashback, a different resource from cashback2, which
        // onCreate uses as the method label.
        Cursor c = mydb.rawQuery("SELECT ROUND(SUM(AMOUNT),2) AS Amount FROM CDEBT WHERE CUSTOMER =? AND RAISON=? ", new String[]{String.valueOf(cust), getString(R.string.cashback)});
        if (c.moveToFirst()) {
            do {
                // A negative or zero sum is turned into 0.0, so callers never see a negative
                // balance.
                amount = c.getDouble(c.getColumnIndexOrThrow("Amount")) > 0.0 ? c.getDouble(c.getColumnIndexOrThrow("Amount")) : 0.0;
            } while(c.moveToNext());
        }

        c.close();
        return amount;
    }
}
