/*
 * Runs a split-payment screen for one order. It formats the order total from the launching intent
 * and lets the user record a tip. It also opens one payment dialog per method (cash, card, gift
 * card, check, or a mode picked in another dialog) and shows the unpaid remainder in rest. Each
 * payment or tip is added to Paiement_method as a row whose key "1" holds the dot-decimal amount
 * and key "2" the method label, and that same list object is given to every dialog. onCreate opens
 * the posystem database before Settings and ActiveUsers query it, and builds formatter only after
 * Settings has set money.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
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

public class Split_Paiement extends Activity {

    /**
     * Table identifier read from the intent extra "tables" and passed to every payment dialog.
     */
    public String tables = null;
    /**
     * DecimalFormat pattern: at least one integer digit and exactly two decimals, so 7.5 prints as
     * "7.50". Settings can replace it before formatter is built.
     */
    public String money = "#0.00";
    /**
     * Set by ActiveUsers; stays null when no ACTIVEUSER row has a non-empty value.
     */
    public String User;
    private SQLiteDatabase mydb;
    public  Button cash, card, gift_card, check, other,addtip;
	/**
	 * Payment dialog opened most recently. Each method button replaces it, and the split listeners
	 * read its fields at click time.
	 */
	public  Split_Valide cdd;
    public  EditText total_paiement,entertips;
    public  EditText rest,message_note;
    public  DecimalFormat formatter;
    /**
     * Shared record of payments and the tip. Each map uses key "1" for the amount and key "2" for
     * the method label.
     */
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choose_paiement);

        cash = (Button) findViewById(R.id.cash);
        card = (Button) findViewById(R.id.card);
        gift_card = (Button) findViewById(R.id.gift_card);
        check = (Button) findViewById(R.id.check);
        other = (Button) findViewById(R.id.other);
        total_paiement = (EditText) findViewById(R.id.total_paiement);
        rest = (EditText) findViewById(R.id.reste_paiement);
			addtip =  (Button) findViewById(R.id.addtip);
			entertips =  (EditText)findViewById(R.id.entertips);
			message_note=  (EditText)findViewById(R.id.message_note);
			
			
			// The button label works as the mode switch. While it shows the add-tip text, a click
			// records the tip; otherwise the click removes tip rows.
			addtip.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
					
					        // An empty tip field records nothing in either mode and goes to the
					        // reset branch below.
					        if(!entertips.getText().toString().isEmpty()){
						Map<String, String> row = new HashMap<String, String>(2);
						
						if(addtip.getText().toString().equalsIgnoreCase(getResources().getString(R.string.addtip))){
						// The comma is swapped for a dot so "2,50" is stored as "2.50", in the
						// same form as the payment rows.
						row.put("1", entertips.getText().toString().replace(",", "."));
						row.put("2",getResources().getString(R.string.tips));											
						Paiement_method.add(row);
						Toast.makeText(Split_Paiement.this, getResources().getString(R.string.tipsadded),Toast.LENGTH_LONG).show();
							addtip.setText(getResources().getString(R.string.removetips));
							// The field is locked after adding so the displayed tip keeps matching
							// the stored row until it is removed.
							entertips.setEnabled(false);
						}else{
										// Only rows whose label equals the tips string are
										// removed, so recorded payments stay in the list.
										for(int i = 0; i < Paiement_method.size(); i++){
										if (Paiement_method.get(i).get("2").equalsIgnoreCase(getResources().getString(R.string.tips))) 
										 {
										 
										 
										Paiement_method.remove(i);
										addtip.setText(getResources().getString(R.string.addtip));
										Toast.makeText(Split_Paiement.this, getResources().getString(R.string.tipsremoved),Toast.LENGTH_LONG).show();
										entertips.setEnabled(true);
										entertips.setText(null);
										}
										}
						
						
						}
						}else{
						// Warns, unlocks the field and restores the add label, so the next click
						// with a value adds a tip.
						Toast.makeText(Split_Paiement.this, getResources().getString(R.string.tipsempty),Toast.LENGTH_LONG).show();
						entertips.setEnabled(true);
						entertips.requestFocus();
						addtip.setText(getResources().getString(R.string.addtip));
						
						}

						
					}
					});

        // Must be opened before Settings and ActiveUsers just below, because both query this
        // database.
        mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);

        Intent i = this.getIntent();

        // Settings runs before formatter is created further down, so any pattern it loads into
        // money is the one the formatter uses.
        Settings();
        ActiveUsers();



        // The mode picker opens first. The payment dialog is built in its dismiss listener, using
        // the picker's P_MODE as the method.
        other.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Payment_Mode_Mobile pmode = new Payment_Mode_Mobile(Split_Paiement.this);
                pmode.setCancelable(true);

                pmode.setTitle(getResources().getString(R.string.paiementm));

                pmode.show();

                pmode.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    public void onDismiss(DialogInterface dialog) {

                        // When P_MODE is empty, no payment dialog is opened.
                        if (pmode.P_MODE != "") {

                            cdd = new Split_Valide(Split_Paiement.this);

                            cdd.setTitle(getResources().getString(R.string.paiement));

                            // The dialog gets a reference to the same list, not a copy, so rows it
                            // adds appear here too.
                            cdd.Paiement_method = Paiement_method;
							cdd.Message_Note = message_note.getText().toString();
                            cdd.show();

                            cdd.method = pmode.P_MODE;
                            cdd.tables = tables;

                            Intent i = getIntent();

                            cdd.subtotals = i.getExtras().getString("subtotals");
                            cdd.taxes = i.getExtras().getString("taxes");
                            cdd.totals = i.getExtras().getString("totals");
                            cdd.IsFast = i.getExtras().getString("fastfood");
                            // The dialog starts from the current remainder rather than the full
                            // total, so each split only charges what is still unpaid.
                            cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
                            // The change field is hidden for this method; only the cash handler
                            // shows it.
                            cdd.change.setVisibility(View.GONE);
                            cdd.splite.setVisibility(View.GONE);

                            cdd.splite.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // New remainder is the amount due in the dialog minus the
                                    // entered amount. For example, 12.50 due and 5 entered sets
                                    // rest to "7.50".
                                    rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", ".")) - Double.parseDouble(cdd.amount.getText().toString().replace(",", "."))));

                                    // Matching strings mean nothing has been taken off the total
                                    // (for example, an amount of 0), so the remainder field is
                                    // hidden.
                                    if (rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())) {
                                        rest.setVisibility(View.GONE);
                                    } else {
                                        rest.setVisibility(View.VISIBLE);
                                    }

                                    cdd.dismiss();
                                    // Disabling after dismiss stops a second click on this dialog
                                    // from deducting and recording the same amount again.
                                    cdd.splite.setEnabled(false);
                                    Map<String, String> row = new HashMap<String, String>(2);
                                    // The row stores the amount actually entered, not the
                                    // remainder, so the rows add up to what was paid.
                                    row.put("1", cdd.amount.getText().toString().replace(",", "."));
                                    row.put("2", pmode.P_MODE);
                                    Paiement_method.add(row);

                                }
                            });
                        }
                    }
                });
            }
        });

        // Locale.US symbols force a dot as decimal separator, so every formatted value can go back
        // through Double.parseDouble.
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
        tables = i.getExtras().getString("tables");
        // Worked example: extra "12,5" becomes "12.5", parses to 12.5 and shows "12.50". Total and
        // rest start equal because nothing is paid yet.
        total_paiement.setText(formatter.format(Double.parseDouble(i.getExtras().getString("total_paiement").toString().replace(",", "."))));
        rest.setText(formatter.format(Double.parseDouble(i.getExtras().getString("total_paiement").toString().replace(",", "."))));


        // Cash follows the same flow as the other methods but leaves the change field visible in
        // the dialog.
        cash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cdd = new Split_Valide(Split_Paiement.this);

                cdd.setTitle(getResources().getString(R.string.paiement));

                cdd.Paiement_method = Paiement_method;
								cdd.Message_Note = message_note.getText().toString();
                cdd.show();

                cdd.method = getResources().getString(R.string.cash);

                cdd.tables = tables;

                Intent i = getIntent();

                cdd.subtotals = i.getExtras().getString("subtotals");
                cdd.taxes = i.getExtras().getString("taxes");
                cdd.totals = i.getExtras().getString("totals");
                cdd.IsFast = i.getExtras().getString("fastfood");
                // Amount due again comes from rest, so after earlier splits the cash dialog opens
                // with only what is left.
                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
                cdd.change.setVisibility(View.VISIBLE);
                cdd.splite.setVisibility(View.GONE);

                cdd.splite.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", ".")) - Double.parseDouble(cdd.amount.getText().toString().replace(",", "."))));

                        cdd.dismiss();
                        cdd.splite.setEnabled(false);
                        Map<String, String> row = new HashMap<String, String>(2);
                        row.put("1", cdd.amount.getText().toString().replace(",", "."));
                        // The label stored is the cash string resource, which is also the dialog's
                        // method value.
                        row.put("2", getResources().getString(R.string.cash));
                        Paiement_method.add(row);

                    }
                });
            }
        });

        // Card repeats the cash flow with change hidden and the card label used for both the
        // dialog method and the recorded row.
        card.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cdd = new Split_Valide(Split_Paiement.this);

                cdd.setTitle(getResources().getString(R.string.paiement));

                cdd.Paiement_method = Paiement_method;
				cdd.Message_Note = message_note.getText().toString();
                cdd.show();

                cdd.method = getResources().getString(R.string.card);

                cdd.tables = tables;

                Intent i = getIntent();

                cdd.subtotals = i.getExtras().getString("subtotals");
                cdd.taxes = i.getExtras().getString("taxes");
                cdd.totals = i.getExtras().getString("totals");
                cdd.IsFast = i.getExtras().getString("fastfood");
                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
                cdd.change.setVisibility(View.GONE);
                cdd.splite.setVisibility(View.GONE);

                cdd.splite.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Same remainder calculation as cash: amount due minus entered amount,
                        // written back to rest through the formatter.
                        rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", ".")) - Double.parseDouble(cdd.amount.getText().toString().replace(",", "."))));

                        cdd.dismiss();
                        cdd.splite.setEnabled(false);
                        Map<String, String> row = new HashMap<String, String>(2);
                        row.put("1", cdd.amount.getText().toString().replace(",", "."));
                        row.put("2", getResources().getString(R.string.card));
                        Paiement_method.add(row);

                    }
                });
            }
        });

        // Gift card repeats the card flow; only the method label, the giftc resource, differs.
        gift_card.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cdd = new Split_Valide(Split_Paiement.this);

                cdd.setTitle(getResources().getString(R.string.paiement));

                cdd.Paiement_method = Paiement_method;
				cdd.Message_Note = message_note.getText().toString();
                cdd.show();

                cdd.method = getResources().getString(R.string.giftc);

                cdd.tables = tables;

                Intent i = getIntent();

                cdd.subtotals = i.getExtras().getString("subtotals");
                cdd.taxes = i.getExtras().getString("taxes");
                cdd.totals = i.getExtras().getString("totals");
                cdd.IsFast = i.getExtras().getString("fastfood");
                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
                cdd.change.setVisibility(View.GONE);
                cdd.splite.setVisibility(View.GONE);

                cdd.splite.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", ".")) - Double.parseDouble(cdd.amount.getText().toString().replace(",", "."))));

                        cdd.dismiss();
                        cdd.splite.setEnabled(false);
                        Map<String, String> row = new HashMap<String, String>(2);
                        row.put("1", cdd.amount.getText().toString().replace(",", "."));
                        // The recorded label must match the dialog's method so both record the
                        // payment the same way.
                        row.put("2", getResources().getString(R.string.giftc));
                        Paiement_method.add(row);

                    }
                });
            }
        });

        // Check repeats the card flow using the check string resource as its label.
        check.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cdd = new Split_Valide(Split_Paiement.this);

                cdd.setTitle(getResources().getString(R.string.paiement));

                cdd.Paiement_method = Paiement_method;
				cdd.Message_Note = message_note.getText().toString();
                cdd.show();

                cdd.method = getResources().getString(R.string.check);

                cdd.tables = tables;

                Intent i = getIntent();

                cdd.subtotals = i.getExtras().getString("subtotals");
                cdd.taxes = i.getExtras().getString("taxes");
                cdd.totals = i.getExtras().getString("totals");
                cdd.IsFast = i.getExtras().getString("fastfood");
                cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
                cdd.change.setVisibility(View.GONE);
                cdd.splite.setVisibility(View.GONE);

                cdd.splite.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // After this, rest holds what is still unpaid for the next method button
                        // to start from.
                        rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", ".")) - Double.parseDouble(cdd.amount.getText().toString().replace(",", "."))));

                        cdd.dismiss();
                        cdd.splite.setEnabled(false);
                        Map<String, String> row = new HashMap<String, String>(2);
                        row.put("1", cdd.amount.getText().toString().replace(",", "."));
                        row.put("2", getResources().getString(R.string.check));
                        Paiement_method.add(row);

                    }
                });
            }
        });

    }

    /**
     * Returns the next ticket number as the largest TICKETS id plus one. MAX gives a single
     * aggregate row, so the loop runs once; a maximum of 41 yields 42.
     */
    public int getOrderNum() {

        int tickednumber = 0;

        // Only the id column is needed, so the aggregate avoids reading every ticket row.
        Cursor allRows = mydb.rawQuery("SELECT MAX(id) AS id FROM TICKETS", null);


        if (allRows.moveToFirst()) {
            do {

                tickednumber = allRows.getInt(allRows.getColumnIndexOrThrow("id"));

            } while (allRows.moveToNext());
        }
        return tickednumber + 1;

    }

    /**
     * Returns the largest SEQUENCE value as text. The cast makes the comparison numeric, so "10"
     * beats "9", which plain text ordering would rank higher.
     */
    public String getSequence() {


        String tickednumber = "";

        Cursor allRows = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);


        if (allRows.moveToFirst()) {
            do {

                // The value is kept as the string the cursor returns, so callers get it
                // unformatted.
                String ticketNo = allRows.getString(allRows.getColumnIndexOrThrow("SEQUENCE"));

                tickednumber = ticketNo;

            } while (allRows.moveToNext());
        }
        return tickednumber;

    }

    /**
     * Loads the active user's name into User from the first ACTIVEUSER row with a non-empty value.
     */
    public void ActiveUsers() {

        //<!--#############################USER ACTIVE#####################################-->

        Cursor allRows = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);

        if (allRows.moveToFirst()) {
            do {


                // LIMIT 1 means this runs at most once, so User comes from a single row.
                User = allRows.getString(allRows.getColumnIndexOrThrow("ACTIVEUSER"));


            } while (allRows.moveToNext());
        }
        //<!--#############################USER ACTIVE#####################################-->

    }

    /**
     * Copies the KITCHENIP column of the SETTINGS row with id '1' into money. onCreate later
     * builds formatter from money, so this value becomes its pattern. With no such row, money
     * keeps "#0.00".
     */
    public void Settings() {


        Cursor allRows = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);


        if (allRows.moveToFirst()) {
            do {


                // Whatever this column holds is later passed to DecimalFormat as the pattern for
                // every amount shown on this screen.
                money = allRows.getString(allRows.getColumnIndexOrThrow("KITCHENIP"));
            } while (allRows.moveToNext());
        }


    }

}
