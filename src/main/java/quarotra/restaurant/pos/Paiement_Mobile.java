/*
 * Runs the payment screen for one table's bill, letting the cashier split it across cash, card,
 * gift card, cheque, loyalty cashback or other methods, with an optional tip. onCreate opens the
 * local "posystem" database, loads the currency pattern and active user, then shows the total
 * passed in the launching intent. Each method button opens a ValidePaiement_Mobile dialog with the
 * remaining amount, the intent's subtotals, taxes and totals, and the shared Paiement_method list.
 * Partial payments, tips and cashback are added to that list as amount/label maps, and the rest
 * field is lowered to match.
 */
package quarotra.restaurant.pos;

import android.content.Context;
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
 * The rest field holds the amount still to be paid and drives every split. It is hidden while it
 * still equals the full total.
 */
public class Paiement_Mobile extends AppCompatActivity {
    /**
     * Set once a loyalty cashback entry has been added. Each later Payment_Mode_Mobile dialog
     * receives the current value.
     */
    public boolean IsCashBack=false;
    public Button check,card,other,addtip,gift_card;
    public Button cash;
    public EditText total_paiement,rest,entertips,message_note;
    public String tables = null;
    /**
     * Default DecimalFormat pattern, used when SETTINGS has no row with id 1. Settings() may
     * replace it before the formatter is built.
     */
    public String money = "#0.00";
    public LinearLayout rst;
    /**
     * Reassigned on every method button press. The split listeners read this field when clicked,
     * not when attached, so they always act on the most recently opened dialog.
     */
    public ValidePaiement_Mobile cdd;
    public DecimalFormat formatter;
    private SQLiteDatabase mydb;
    public String User;
    /**
     * Each entry maps key "1" to an amount string using "." as decimal separator, and key "2" to
     * the method label shown to the user. The same list object is handed to each payment dialog,
     * so entries added here later are visible to it.
     */
    public List<Map<String, String>> Paiement_method= new ArrayList<Map<String, String>>();
    /**
     * Wires all buttons and fills the totals. The launching intent must carry "tables" and
     * "total_paiement" as string extras. "total_paiement" may use a comma as decimal separator.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_paiement_mobile);
        cash = (Button)findViewById(R.id.cash);
        card=(Button)findViewById(R.id.card);
        gift_card=(Button)findViewById(R.id.gift_card);
        check=(Button)findViewById(R.id.check);
        rst=(LinearLayout)findViewById(R.id.rts);
        total_paiement=(EditText)findViewById(R.id.total_paiement);
        rest    =(EditText)findViewById(R.id.reste_paiement);
        other=(Button)findViewById(R.id.other);
        addtip=(Button) findViewById(R.id.addtip);
        entertips=(EditText) findViewById(R.id.entertips);
        message_note=(EditText)findViewById(R.id.message_note);
        addtip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty tip field never adds or removes anything. It only shows a warning and
                // resets the toggle.
                if(!entertips.getText().toString().isEmpty()) {
                    Map<String, String> drawerItem = new HashMap<String, String>(2);
                    // The button's own label is the toggle state: the add label means no tip is
                    // recorded yet, and any other label means a tip entry exists and this press
                    // removes it. The tip field is disabled while a tip is recorded, so its text
                    // stays non-empty for the removal press.
                    if (addtip.getText().toString().equalsIgnoreCase(getResources().getString(R.string.addtip))) {
                        // The comma is swapped for a dot so the stored amount parses like the
                        // other entries. For example, "2,50" is stored as "2.50".
                        drawerItem.put("1", entertips.getText().toString().replace(",", "."));
                        drawerItem.put("2", getResources().getString(R.string.tips));
                        Paiement_method.add(drawerItem);
                        Toast.makeText(Paiement_Mobile.this, getResources().getString(R.string.tipsadded), Toast.LENGTH_LONG).show();
                        addtip.setText(getResources().getString(R.string.removetips));
                        entertips.setEnabled(false);
                    }
                    else
                    {
                        // Removes entries whose label equals the tips string. The tip field is
                        // then cleared and re-enabled for a new entry.
                        for(int i=0; i<Paiement_method.size();i++)
                        {
                            if(Paiement_method.get(i).get("2").equalsIgnoreCase(getResources().getString(R.string.tips)))
                            {
                                Paiement_method.remove(i);
                                addtip.setText(getResources().getString(R.string.addtip));
                                Toast.makeText(Paiement_Mobile.this, getResources().getString(R.string.tipsremoved), Toast.LENGTH_LONG).show();
                                entertips.setEnabled(true);
                                entertips.setText(null);
                            }
                        }
                    }
                }
                else
                {
                    Toast.makeText(Paiement_Mobile.this, getResources().getString(R.string.tipsempty), Toast.LENGTH_LONG).show();
                    entertips.setEnabled(true);
                    addtip.setText(getResources().getString(R.string.addtip));
                    entertips.requestFocus();
                }
            }
        });
        // The database must be open before Settings() and ActiveUsers(), which both query it.
        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        Intent intentExtra=getIntent();
        // Settings() runs before the formatter is created, so the pattern read from the database
        // is the one used for every amount shown here.
        Settings();
        ActiveUsers();
        // Locale.US symbols keep "." as the decimal separator in formatted text, whatever the
        // device locale. Later Double.parseDouble calls depend on that.
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
        tables=intentExtra.getExtras().getString("tables");
        // Example: the extra "12,5" becomes "12.5", parses to 12.5 and is shown as "12.50" with
        // the default pattern.
        total_paiement.setText(formatter.format(Double.parseDouble(intentExtra.getExtras().getString("total_paiement").toString().replace(",","."))));
        rest.setText(formatter.format(Double.parseDouble(intentExtra.getExtras().getString("total_paiement").toString().replace(",","."))));
        // On entry rest and total hold the same text, so the rest row starts hidden. It appears
        // only after a split changes rest.
        if(rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())){
            rest.setVisibility(View.GONE);
            rst.setVisibility(View.GONE);
        }else{
            rest.setVisibility(View.VISIBLE);
            rst.setVisibility(View.VISIBLE);
        }
        //activity cash ......
        cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cdd = new ValidePaiement_Mobile(Paiement_Mobile.this);
                cdd.setTitle(getResources().getString(R.string.paiement));
                // The dialog gets the shared list itself, not a copy, and the remaining amount
                // rather than the original total.
                cdd.Paiement_method=Paiement_method;
                cdd.method = getResources().getString(R.string.cash);
                cdd.tables=tables;
                cdd.Message_Note=message_note.getText().toString();
                cdd.show();
                Intent intentExtra=getIntent();
                cdd.subtotals = intentExtra.getExtras().getString("subtotals");
                cdd.taxes = intentExtra.getExtras().getString("taxes");
                cdd.totals=intentExtra.getExtras().getString("totals");
                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",","."))));
                // Only the cash dialog shows the change view. The card, gift card, cheque and
                // other dialogs hide it.
                cdd.change.setVisibility(View.VISIBLE);
                cdd.splite.setVisibility(View.GONE);
                cdd.splite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Subtracts the amount typed in the dialog from the amount the dialog was
                        // opened with. For example, 12.50 minus 5 sets rest to "7.50". That
                        // differs from the total "12.50", so the rest row becomes visible.
                        rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",","."))-Double.parseDouble(cdd.amount.getText().toString().replace(",","."))));
                        if(rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())){
                            rest.setVisibility(View.GONE);
                            rst.setVisibility(View.GONE);
                        }else{
                            rest.setVisibility(View.VISIBLE);
                            rst.setVisibility(View.VISIBLE);
                        }
                        // The split control is disabled before dismissing, so one dialog records
                        // at most one partial payment through it.
                        cdd.splite.setEnabled(false);
                        cdd.dismiss();
                        Map<String,String> drawerItem = new HashMap<String,String>(2);
                        // The recorded amount is the raw text typed in the dialog with the comma
                        // swapped for a dot, not the formatted value.
                        drawerItem.put("1", cdd.amount.getText().toString().replace(",","."));
                        drawerItem.put("2", getResources().getString(R.string.cash));
                        Paiement_method.add(drawerItem);
                    }
                });
            }
        });
        //other mode ...
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog picks a payment mode not covered by the fixed buttons. The chosen
                // mode is read back in onDismiss through its P_MODE field.
                final Payment_Mode_Mobile pmode = new Payment_Mode_Mobile(Paiement_Mobile.this);
                pmode.setCancelable(true);
                pmode.setTitle(getResources().getString(R.string.paiementm));
                pmode.tables=tables;
                pmode.User=User;
                // Carries the cashback flag into the mode dialog once a cashback entry has been
                // recorded.
                pmode.IsCashBack=IsCashBack;
                pmode.show();
                pmode.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // An unchanged empty mode means no choice was made, so dismissing then
                        // does nothing.
                        if(pmode.P_MODE!="") {
                            if(pmode.P_MODE.equalsIgnoreCase(getString(R.string.cashback2))){
                                try {
                                    // Cashback is measured against rest, so payments already split
                                    // off lower the amount it is compared with.
                                    final double PPay = Double.parseDouble(rest.getText().toString().replace(",","."));
                                    // The customer for cashback is found from the table's DELEVRY
                                    // row. With no row the id is "" and the lookup below sums rows
                                    // for an empty customer.
                                    final String IDCLIENT = IdCUstomer();
                                    double LAmt = CashBackCUstomer(IDCLIENT);
                                    // Three cases follow. A balance of zero only shows a toast. A
                                    // balance below the remaining amount is deducted at once. A
                                    // balance covering the whole remaining amount opens the normal
                                    // payment dialog with the cashback mode.
                                    if (LAmt<=0) {
                                        Toast.makeText(Paiement_Mobile.this, getString(R.string.loyaltyamount) + " 0.0", Toast.LENGTH_LONG).show();
                                    }
                                    else if (LAmt < PPay)
                                    {
                                        // Example: rest 20.00 and balance 8.5 set rest to "11.50".
                                        // The list then gains an entry of "8.5" labelled with the
                                        // cashback mode, and IsCashBack becomes true.
                                        rest.setText(formatter.format(PPay - LAmt));
                                        if(rest.getText().toString().equalsIgnoreCase(PPay+"")){
                                            rest.setVisibility(View.GONE);
                                            rst.setVisibility(View.GONE);
                                        }else{
                                            rest.setVisibility(View.VISIBLE);
                                            rst.setVisibility(View.VISIBLE);
                                        }
                                        Map<String, String> drawerItem = new HashMap<String, String>(2);
                                        drawerItem.put("1", LAmt + "");
                                        drawerItem.put("2", getString(R.string.cashback2));
                                        Paiement_method.add(drawerItem);
                                        IsCashBack=true;
                                        Toast.makeText(Paiement_Mobile.this, getString(R.string.cashback) + " -" + LAmt, Toast.LENGTH_LONG).show();
                                    }
                                    else
                                    {
                                        // When the balance can cover everything that is left, no
                                        // deduction is made here. The amount is settled through
                                        // the payment dialog like any other mode, under the
                                        // cashback mode label.
                                        cdd = new ValidePaiement_Mobile(Paiement_Mobile.this);
                                        cdd.setTitle(getResources().getString(R.string.paiement));
                                        cdd.Paiement_method=Paiement_method;
                                        cdd.method = pmode.P_MODE;
                                        cdd.tables=tables;
                                        cdd.Message_Note=message_note.getText().toString();
                                        cdd.show();
                                        Intent intentExtra=getIntent();
                                        cdd.subtotals = intentExtra.getExtras().getString("subtotals");
                                        cdd.taxes = intentExtra.getExtras().getString("taxes");
                                        cdd.totals=intentExtra.getExtras().getString("totals");
                                        cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",","."))));
                                        cdd.change.setVisibility(View.GONE);
                                        cdd.splite.setVisibility(View.GONE);
                                        cdd.splite.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",","."))-Double.parseDouble(cdd.amount.getText().toString().replace(",","."))));
                                                if(rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())){
                                                    rest.setVisibility(View.GONE);
                                                    rst.setVisibility(View.GONE);
                                                }else{
                                                    rest.setVisibility(View.VISIBLE);
                                                    rst.setVisibility(View.VISIBLE);
                                                }
                                                cdd.splite.setEnabled(false);
                                                cdd.dismiss();
                                                Map<String,String> drawerItem = new HashMap<String,String>(2);
                                                drawerItem.put("1", cdd.amount.getText().toString().replace(",","."));
                                                drawerItem.put("2", pmode.P_MODE);
                                                Paiement_method.add(drawerItem);
                                            }
                                        });
                                    }
                                }
                                catch (NumberFormatException e)
                                {
                                }
                            }
                            else {
                                // Any mode other than cashback goes straight to the payment
                                // dialog, labelled with the chosen mode text.
                                cdd = new ValidePaiement_Mobile(Paiement_Mobile.this);
                                cdd.setTitle(getResources().getString(R.string.paiement));
                                cdd.Paiement_method = Paiement_method;
                                cdd.method = pmode.P_MODE;
                                cdd.tables = tables;
                                cdd.Message_Note=message_note.getText().toString();
                                cdd.show();
                                Intent intentExtra = getIntent();
                                cdd.subtotals = intentExtra.getExtras().getString("subtotals");
                                cdd.taxes = intentExtra.getExtras().getString("taxes");
                                cdd.totals = intentExtra.getExtras().getString("totals");
                                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",","."))));
                                cdd.change.setVisibility(View.GONE);
                                cdd.splite.setVisibility(View.GONE);
                                cdd.splite.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",","."))-Double.parseDouble(cdd.amount.getText().toString().replace(",","."))));
                                        if (rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())) {
                                            rest.setVisibility(View.GONE);
                                            rst.setVisibility(View.GONE);
                                        } else {
                                            rest.setVisibility(View.VISIBLE);
                                            rst.setVisibility(View.VISIBLE);
                                        }
                                        cdd.splite.setEnabled(false);
                                        cdd.dismiss();
                                        Map<String, String> drawerItem = new HashMap<String, String>(2);
                                        drawerItem.put("1", cdd.amount.getText().toString().replace(",","."));
                                        drawerItem.put("2", pmode.P_MODE);
                                        Paiement_method.add(drawerItem);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
        //by card ...
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Card, gift card and cheque follow the cash flow. They differ only in the method
                // label and in keeping the change view hidden.
                cdd = new ValidePaiement_Mobile(Paiement_Mobile.this);
                cdd.setTitle(getResources().getString(R.string.paiement));
                cdd.Paiement_method=Paiement_method;
                cdd.method = getResources().getString(R.string.card);
                cdd.tables=tables;
                cdd.Message_Note=message_note.getText().toString();
                cdd.show();
                Intent intentExtra=getIntent();
                cdd.subtotals = intentExtra.getExtras().getString("subtotals");
                cdd.taxes = intentExtra.getExtras().getString("taxes");
                cdd.totals=intentExtra.getExtras().getString("totals");
                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",","."))));
                cdd.change.setVisibility(View.GONE);
                cdd.splite.setVisibility(View.GONE);
                cdd.splite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",","."))-Double.parseDouble(cdd.amount.getText().toString().replace(",","."))));
                        if(rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())){
                            rest.setVisibility(View.GONE);
                            rst.setVisibility(View.GONE);
                        }else{
                            rest.setVisibility(View.VISIBLE);
                            rst.setVisibility(View.VISIBLE);
                        }
                        cdd.splite.setEnabled(false);
                        cdd.dismiss();
                        Map<String,String> drawerItem = new HashMap<String,String>(2);
                        drawerItem.put("1", cdd.amount.getText().toString().replace(",","."));
                        drawerItem.put("2", getResources().getString(R.string.card));
                        Paiement_method.add(drawerItem);
                    }
                });
            }
        });
        //by gift card ...
        gift_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cdd = new ValidePaiement_Mobile(Paiement_Mobile.this);
                cdd.setTitle(getResources().getString(R.string.paiement));
                cdd.Paiement_method=Paiement_method;
                cdd.method = getResources().getString(R.string.giftc);
                cdd.tables=tables;
                cdd.Message_Note=message_note.getText().toString();
                cdd.show();
                Intent intentExtra=getIntent();
                cdd.subtotals = intentExtra.getExtras().getString("subtotals");
                cdd.taxes = intentExtra.getExtras().getString("taxes");
                cdd.totals=intentExtra.getExtras().getString("totals");
                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",","."))));
                cdd.change.setVisibility(View.GONE);
                cdd.splite.setVisibility(View.GONE);
                cdd.splite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",","."))-Double.parseDouble(cdd.amount.getText().toString().replace(",","."))));
                        if(rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())){
                            rest.setVisibility(View.GONE);
                            rst.setVisibility(View.GONE);
                        }else{
                            rest.setVisibility(View.VISIBLE);
                            rst.setVisibility(View.VISIBLE);
                        }
                        cdd.splite.setEnabled(false);
                        cdd.dismiss();
                        Map<String,String> drawerItem = new HashMap<String,String>(2);
                        drawerItem.put("1", cdd.amount.getText().toString().replace(",","."));
                        drawerItem.put("2", getResources().getString(R.string.giftc));
                        Paiement_method.add(drawerItem);
                    }
                });
            }
        });
        //by cheque ...
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cdd = new ValidePaiement_Mobile(Paiement_Mobile.this);
                cdd.setTitle(getResources().getString(R.string.paiement));
                cdd.Paiement_method=Paiement_method;
                cdd.method = getResources().getString(R.string.check);
                cdd.tables=tables;
                cdd.Message_Note=message_note.getText().toString();
                cdd.show();
                Intent intentExtra=getIntent();
                cdd.subtotals = intentExtra.getExtras().getString("subtotals");
                cdd.taxes = intentExtra.getExtras().getString("taxes");
                cdd.totals=intentExtra.getExtras().getString("totals");
                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",","."))));
                cdd.change.setVisibility(View.GONE);
                cdd.splite.setVisibility(View.GONE);
                cdd.splite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",","."))-Double.parseDouble(cdd.amount.getText().toString().replace(",","."))));
                        if(rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())){
                            rest.setVisibility(View.GONE);
                            rst.setVisibility(View.GONE);
                        }else{
                            rest.setVisibility(View.VISIBLE);
                            rst.setVisibility(View.VISIBLE);
                        }
                        cdd.splite.setEnabled(false);
                        cdd.dismiss();
                        Map<String,String> drawerItem = new HashMap<String,String>(2);
                        drawerItem.put("1", cdd.amount.getText().toString().replace(",","."));
                        drawerItem.put("2", getResources().getString(R.string.check));
                        Paiement_method.add(drawerItem);
                    }
                });
            }
        });
    }
    /**
     * Returns one more than the highest TICKETS id. For example, a highest id of 41 gives 42. The
     * MAX aggregate yields a single row, so the loop body runs once.
     */
    public int getOrderNum(){
        int orderId = 0;
        Cursor cursor = mydb.rawQuery("SELECT MAX(id) AS id FROM TICKETS", null);
        // Move to first row
        if(cursor.moveToFirst()){
            do{
                orderId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            }while(cursor.moveToNext());
        }
        orderId=orderId+1;
        return orderId ;
    }
    //get sequnce......
    public String getSequence(){
        String sequence = "";
        // The cast makes the maximum numeric rather than textual. Among "9" and "10" a text
        // comparison would pick "9", while the cast picks 10. The result is still returned as a
        // string.
        Cursor cursor = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);
        if (cursor.moveToFirst()) {
            do {
                sequence = cursor.getString(cursor.getColumnIndexOrThrow("SEQUENCE"));
            } while (cursor.moveToNext());
        }
        return sequence;
    }
    public void ActiveUsers()
    {
        // Takes the first row with a non-empty ACTIVEUSER. If none exists, User keeps its earlier
        // value, null on first use, and that is what the mode dialog receives.
        Cursor cursor = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ",null);
        if (cursor.moveToFirst()) {
            do {
                User=cursor.getString(cursor.getColumnIndexOrThrow("ACTIVEUSER"));
            } while (cursor.moveToNext());
        }
    }
    //get SETTINGS... the currency format pattern is kept in the KITCHENIP column
    public void Settings()
    {
        // Only the row with id 1 is read. If it is missing, money keeps its default pattern.
        Cursor cursor=mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ",null);
        if(cursor.moveToFirst()){
            do {
                money=cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));
            }while (cursor.moveToNext());
        }
    }
    //get totals.....
    public double GetTotals() {
        double amount = 0;
        SQLiteDatabase db = mydb;
        String selectquery = "SELECT SUM(KITCHEN.PRICE) AS PRICE,PRODUCTS.TVARATE FROM KITCHEN,PRODUCTS WHERE KITCHEN.TABLES=? AND KITCHEN.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY KITCHEN.id ASC ";
        Cursor c = db.rawQuery(selectquery, new String[]{String.valueOf(tables)});
        try {
            if (c.moveToFirst()) {
                do {
                    amount = c.getDouble(c.getColumnIndexOrThrow("PRICE"));
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
        }
        return amount;
    }
    //get customer from ....
    public String IdCUstomer()
    {
        String Idclient = "";
        Cursor cursor =mydb.rawQuery("SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1",new String[]{String.valueOf(tables)});
        if (cursor.moveToFirst()) {
            do {
                Idclient = cursor.getString(cursor.getColumnIndexOrThrow("TELD"));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return Idclient;
    }
    //get CashBack Amount Customer....
    public double CashBackCUstomer(String IDCLIENT) {
        double CashBack = 0;
        SQLiteDatabase db=mydb;
        String selectquery = "SELECT ROUND(SUM(AMOUNT),2) AS Amount FROM CDEBT WHERE CUSTOMER =? AND RAISON=? ";
        Cursor c = db.rawQuery(selectquery, new String[]{String.valueOf(IDCLIENT), getString(R.string.cashback)});
        // Move to first row
        if (c.moveToFirst()) {
            do {
                CashBack = c.getDouble(c.getColumnIndexOrThrow("Amount")) > 0 ? c.getDouble(c.getColumnIndexOrThrow("Amount")) : 0;
            } while (c.moveToNext());
        }
        c.close();
        return CashBack;
    }
}
