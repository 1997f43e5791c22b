/*
 * Runs the screen for paying one bill in several parts. It reads the amount due from the launching
 * intent and shows it both as the total and as the remaining balance. Each payment-method button
 * opens a Split_Valide_Mobile dialog, which gets the shared Paiement_method list, the note, the
 * table and the totals from the intent extras. When that dialog's splite button is clicked, the
 * amount entered is taken off the remaining balance and added to Paiement_method. Tips go into the
 * same list. The database must be open before Settings() and ActiveUsers() run, and Settings()
 * must run before the formatter is built, because it replaces the format pattern.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Split_Paiement_Mobile extends Activity {
        /**
         * Built in onCreate with US symbols, so formatted amounts always use '.' as the decimal
         * separator. Each parse in this class first replaces ',' with '.' so it reads the same
         * form.
         */
        public DecimalFormat formatter;
        private SQLiteDatabase mydb;
        public String User;
        /**
         * Default pattern: two decimals and at least one integer digit, so 5 formats as "5.00" and
         * 0.5 as "0.50". Settings() overwrites it with the KITCHENIP column of the settings row
         * when that row exists.
         */
        public String money = "#0.00";
        public Button cash, card, gift_card, check, other, addtip;
        public EditText total_paiement, rest, entertips,message_note;
        /**
         * The payment dialog opened most recently. Each method button replaces it, and the splite
         * handlers read the field when they are clicked, so they act on whichever dialog it points
         * to at that moment.
         */
        public Split_Valide_Mobile cdd;
        /**
         * Table ids from the "tables" extra, passed on to every payment dialog.
         */
        public String tables = null;
        /**
         * Shared list of payment entries, each a map where "1" is the amount with a '.' decimal
         * and "2" is the method label: a cash, card, giftc or check string, a mode from
         * Payment_Mode_Mobile, or the tips string. Every dialog is given this same list reference,
         * so entries added here later are seen through it.
         */
        public List<Map<String,String>> Paiement_method = new ArrayList<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.choose_paiement_mobile);
                //Initialize
                 cash = (Button)findViewById(R.id.cash);
                 card = (Button)findViewById(R.id.card);
                 gift_card = (Button)findViewById(R.id.gift_card);
                 check = (Button)findViewById(R.id.check);
                 other = (Button)findViewById(R.id.other);
                total_paiement =  (EditText)findViewById(R.id.total_paiement);
                 rest =  (EditText)findViewById(R.id.reste_paiement);
                 addtip = (Button)findViewById(R.id.addtip);
                 entertips = (EditText)findViewById(R.id.entertips);
                message_note = (EditText)findViewById(R.id.message_note);

                addtip.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // An empty tip field shows a warning and puts the button back in
                                // its add state. So the remove branch can only be reached while
                                // the field still holds the tip that was added.
                                if (!entertips.getText().toString().isEmpty()) {
                                        Map<String, String> map = new HashMap<>(2);
                                        // The button label holds the state. When it reads the
                                        // addtip string (compared ignoring case), a click adds the
                                        // tip; any other label makes the click remove it.
                                        if (addtip.getText().toString().equalsIgnoreCase(getResources().getString(R.string.addtip))) {

                                                // Stored with '.' as the decimal separator, so
                                                // "2,50" is kept as "2.50".
                                                map.put("1", entertips.getText().toString().replace(",", "."));
                                                map.put("2", getResources().getString(R.string.tips));
                                                Paiement_method.add(map);
                                                Toast.makeText(Split_Paiement_Mobile.this, getResources().getString(R.string.tipsadded), Toast.LENGTH_LONG).show();
                                                addtip.setText(getResources().getString(R.string.removetips));
                                                // Locks the field while the tip is in the list, so
                                                // the shown value stays equal to the stored entry.
                                                entertips.setEnabled(false);

                                        } else {

                                                // Removes the entries labelled with the tips string,
                                                // then restores the add label and clears and
                                                // re-enables the tip field.
                                                for (int i = 0; i < Paiement_method.size(); i++) {
                                                        if(Paiement_method.get(i).get("2").equalsIgnoreCase(getResources().getString(R.string.tips))){
                                                                Paiement_method.remove(i);
                                                                addtip.setText(getResources().getString(R.string.addtip));
                                                                Toast.makeText(Split_Paiement_Mobile.this, getResources().getString(R.string.tipsremoved), Toast.LENGTH_LONG).show();
                                                                entertips.setEnabled(true);
                                                                entertips.setText(null);
                                                        }
                                                }
                                        }
                                }else {

                                        Toast.makeText(Split_Paiement_Mobile.this, getResources().getString(R.string.tipsempty), Toast.LENGTH_LONG).show();
                                        entertips.setEnabled(true);
                                        entertips.requestFocus();
                                        addtip.setText(getResources().getString(R.string.addtip));
                                }
                        }
                });
                // Opened before Settings() and ActiveUsers(), which both query it.
                mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
                Intent thisone = getIntent();
                // Must come before the formatter is created below, because it can replace the
                // money pattern.
                Settings();
                ActiveUsers();

               other.setOnClickListener(new View.OnClickListener() {

                       @Override
                       public void onClick(View v) {
                               // This button first asks for a payment mode in a
                               // Payment_Mode_Mobile dialog. The payment dialog opens only when
                               // that dialog is dismissed, and its P_MODE becomes the method
                               // label.
                               final Payment_Mode_Mobile pmode = new Payment_Mode_Mobile(Split_Paiement_Mobile.this);
                               pmode.setCancelable(true);
                               pmode.setTitle(getResources().getString(R.string.paiementm));
                               pmode.show();
                               pmode.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                       @Override
                                       public void onDismiss(DialogInterface dialog) {
                                               if (pmode.P_MODE != "") {
                                                       cdd = new Split_Valide_Mobile(Split_Paiement_Mobile.this);
                                                       cdd.setTitle(getResources().getString(R.string.paiement));
                                                       cdd.Paiement_method=Paiement_method;
                                                       cdd.Message_Note=message_note.getText().toString();
                                                       cdd.show();
                                                       cdd.method = pmode.P_MODE;
                                                       cdd.tables = tables;
                                                       Intent thisone = getIntent();
                                                       // Subtotals, taxes, totals and the fastfood flag are
                                                       // passed on unchanged as strings from the launching
                                                       // intent's extras.
                                                       cdd.subtotals = thisone.getExtras().getString("subtotals");
                                                       cdd.taxes = thisone.getExtras().getString("taxes");
                                                       cdd.totals = thisone.getExtras().getString("totals");
                                                       cdd.IsFast = thisone.getExtras().getString("fastfood");
                                                       // The dialog's amount due is the current remaining
                                                       // balance, not the original total. With a 50.00 bill
                                                       // and 20.00 already paid, the next dialog gets
                                                       // 30.00.
                                                       cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
                                                       // The change field is hidden for every method except
                                                       // cash.
                                                       cdd.change.setVisibility(View.GONE);
                                                       cdd.splite.setVisibility(View.GONE);
                                                       cdd.splite.setOnClickListener(new View.OnClickListener() {
                                                               @Override
                                                               public void onClick(View v) {
                                                                       // New remaining balance = dialog's amount due minus
                                                                       // the amount typed in it, so 30.00 - 12.50 gives
                                                                       // "17.50". An empty or non-numeric amount makes
                                                                       // Double.parseDouble throw NumberFormatException.
                                                                       rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", ".")) - Double.parseDouble(cdd.amount.getText().toString().replace(",", "."))));
                                                                       // Compares the formatted strings. The balance is
                                                                       // hidden when it still equals the total, meaning
                                                                       // nothing has been taken off; only this "other" path
                                                                       // toggles its visibility.
                                                                       if(rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString()))
                                                                       {
                                                                               rest.setVisibility(View.GONE);
                                                                       }else {
                                                                               rest.setVisibility(View.VISIBLE);
                                                                       }

                                                                       cdd.dismiss();
                                                                       // A disabled view gets no clicks, so the same split
                                                                       // cannot be recorded twice from this dialog.
                                                                       cdd.splite.setEnabled(false);
                                                                       Map<String, String> map = new HashMap<>(2);
                                                                       // Records the raw text of the typed amount with ','
                                                                       // changed to '.', not the formatted value, so "12,5"
                                                                       // is stored as "12.5".
                                                                       map.put("1", cdd.amount.getText().toString().replace(",", "."));
                                                                       map.put("2", pmode.P_MODE);
                                                                       Paiement_method.add(map);
                                                               }
                                                       });
                                               }
                                       }
                               });
                       }
                       });

                        // Built here from money, after Settings() may have replaced it.
                        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

                        // The launching intent must carry extras, including "tables" and
                        // "total_paiement"; getExtras() is dereferenced directly.
                        tables = thisone.getExtras().getString("tables");

                        // Total and remaining balance start out equal. Splits lower only the
                        // remaining balance.
                        total_paiement.setText(formatter.format(Double.parseDouble(thisone.getExtras().getString("total_paiement").toString().replace(",", "."))));
                        rest.setText(formatter.format(Double.parseDouble(thisone.getExtras().getString("total_paiement").toString().replace(",", "."))));

                        // Cash is the only method whose dialog shows the change field.
                        cash.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                        cdd = new Split_Valide_Mobile(Split_Paiement_Mobile.this);
                                        cdd.setTitle(getResources().getString(R.string.paiement));
                                        cdd.Paiement_method=Paiement_method;
                                        cdd.Message_Note=message_note.getText().toString();
                                        cdd.show();
                                        cdd.method = getResources().getString(R.string.cash);
                                        cdd.tables = tables;
                                        Intent thisone = getIntent();
                                        cdd.subtotals = thisone.getExtras().getString("subtotals");
                                        cdd.taxes = thisone.getExtras().getString("taxes");
                                        cdd.totals = thisone.getExtras().getString("totals");
                                        cdd.IsFast = thisone.getExtras().getString("fastfood");
                                        cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
                                        cdd.change.setVisibility(View.VISIBLE);
                                        cdd.splite.setVisibility(View.GONE);
                                        cdd.splite.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                        // Same subtraction as the other methods, but this
                                                        // path does not change the balance's visibility.
                                                        rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", ".")) - Double.parseDouble(cdd.amount.getText().toString().replace(",", "."))));
                                                        cdd.dismiss();
                                                        cdd.splite.setEnabled(false);
                                                        Map<String, String> map = new HashMap<>(2);
                                                        map.put("1", cdd.amount.getText().toString().replace(",", "."));
                                                        map.put("2", getResources().getString(R.string.cash));
                                                        Paiement_method.add(map);
                                                }
                                        });
                                }
                        });
                // Card payment: same flow as cash, with the change field hidden and the card label
                // recorded.
                card.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                cdd = new Split_Valide_Mobile(Split_Paiement_Mobile.this);
                                cdd.setTitle(getResources().getString(R.string.paiement));
                                cdd.Paiement_method=Paiement_method;
                                cdd.Message_Note=message_note.getText().toString();
                                cdd.Message_Note=message_note.getText().toString();
                                cdd.show();
                                cdd.method = getResources().getString(R.string.card);
                                cdd.tables = tables;
                                Intent thisone = getIntent();
                                cdd.subtotals = thisone.getExtras().getString("subtotals");
                                cdd.taxes = thisone.getExtras().getString("taxes");
                                cdd.totals = thisone.getExtras().getString("totals");
                                cdd.IsFast = thisone.getExtras().getString("fastfood");
                                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
                                cdd.change.setVisibility(View.GONE);
                                cdd.splite.setVisibility(View.GONE);
                                cdd.splite.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                                rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", ".")) - Double.parseDouble(cdd.amount.getText().toString().replace(",", "."))));
                                                cdd.dismiss();
                                                cdd.splite.setEnabled(false);
                                                Map<String, String> map = new HashMap<>(2);
                                                map.put("1", cdd.amount.getText().toString().replace(",", "."));
                                                map.put("2", getResources().getString(R.string.card));
                                                Paiement_method.add(map);
                                        }
                                });
                        }
                });
                // Gift card payment, recorded under the giftc label.
                gift_card.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                cdd = new Split_Valide_Mobile(Split_Paiement_Mobile.this);
                                cdd.setTitle(getResources().getString(R.string.paiement));
                                cdd.Paiement_method=Paiement_method;
                                cdd.Message_Note=message_note.getText().toString();
                                cdd.show();
                                cdd.method = getResources().getString(R.string.giftc);
                                cdd.tables = tables;
                                Intent thisone = getIntent();
                                cdd.subtotals = thisone.getExtras().getString("subtotals");
                                cdd.taxes = thisone.getExtras().getString("taxes");
                                cdd.totals = thisone.getExtras().getString("totals");
                                cdd.IsFast = thisone.getExtras().getString("fastfood");
                                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
                                cdd.change.setVisibility(View.GONE);
                                cdd.splite.setVisibility(View.GONE);
                                cdd.splite.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                                rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", ".")) - Double.parseDouble(cdd.amount.getText().toString().replace(",", "."))));
                                                cdd.dismiss();
                                                cdd.splite.setEnabled(false);
                                                Map<String, String> map = new HashMap<>(2);
                                                map.put("1", cdd.amount.getText().toString().replace(",", "."));
                                                map.put("2", getResources().getString(R.string.giftc));
                                                Paiement_method.add(map);
                                        }
                                });
                        }
                });
                // Check payment, recorded under the check label.
                check.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                cdd = new Split_Valide_Mobile(Split_Paiement_Mobile.this);
                                cdd.setTitle(getResources().getString(R.string.paiement));
                                cdd.Paiement_method=Paiement_method;
                                cdd.Message_Note=message_note.getText().toString();
                                cdd.show();
                                cdd.method = getResources().getString(R.string.check);
                                cdd.tables = tables;
                                Intent thisone = getIntent();
                                cdd.subtotals = thisone.getExtras().getString("subtotals");
                                cdd.taxes = thisone.getExtras().getString("taxes");
                                cdd.totals = thisone.getExtras().getString("totals");
                                cdd.IsFast = thisone.getExtras().getString("fastfood");
                                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
                                cdd.change.setVisibility(View.GONE);
                                cdd.splite.setVisibility(View.GONE);
                                cdd.splite.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                                rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", ".")) - Double.parseDouble(cdd.amount.getText().toString().replace(",", "."))));
                                                cdd.dismiss();
                                                cdd.splite.setEnabled(false);
                                                Map<String, String> map = new HashMap<>(2);
                                                map.put("1", cdd.amount.getText().toString().replace(",", "."));
                                                map.put("2", getResources().getString(R.string.check));
                                                Paiement_method.add(map);
                                        }
                                });
                        }
                });



        }

        /**
         * Highest ticket id plus one, so ids up to 41 give 42. MAX yields a single row, so the
         * loop reads it once.
         */
        public int getOrderNum() {
                Cursor cursor = mydb.rawQuery("SELECT MAX(id) AS id FROM TICKETS", null);
                int number = 0;
                if (cursor.moveToFirst()) {
                        do {
                                number = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                        } while (cursor.moveToNext());
                }
                number = number + 1;
                return number;
        }

        public String getSequence() {
                // The cast makes MAX compare numbers, not text: "10" beats "9" here, while a text
                // comparison would pick "9".
                Cursor cursor = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);
                String number = "";
                if (cursor.moveToFirst()) {
                        do {
                                number = cursor.getString(cursor.getColumnIndexOrThrow("SEQUENCE"));
                        } while (cursor.moveToNext());
                }
                // Stays "" only when the query returns no row.
                return number;
        }

        /**
         * Puts the first non-empty ACTIVEUSER value into User. When no row matches, User keeps its
         * previous value, which is null before the first call.
         */
        public void ActiveUsers() {
                Cursor cursor = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
                if (cursor.moveToFirst()) {
                        do {
                                User = cursor.getString(cursor.getColumnIndexOrThrow("ACTIVEUSER"));
                        } while (cursor.moveToNext());
                }
        }

        /**
         * Reads the KITCHENIP column of the settings row with id '1' into money, the pattern the
         * formatter is built from. Without that row, "#0.00" stays.
         */
        public void Settings() {
                Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
                if (cursor.moveToFirst()) {
                        do {
                                money = cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));
                        } while (cursor.moveToNext());
                }
        }


}
