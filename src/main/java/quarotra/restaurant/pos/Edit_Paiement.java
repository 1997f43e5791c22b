/*
 * Runs the payment-choice screen for a ticket. The amount due comes from the launching Intent and
 * is shown as both the total and the remaining balance. Each payment button opens an Edit_valide
 * dialog for the current remainder. A tip, a loyalty cashback or a split part is added to
 * Paiement_method, a list this screen shares with every dialog it opens. Settings() and
 * ActiveUsers() must run before the listeners fire, because they fill the number pattern and the
 * user name. Two private database helpers resolve the ticket's customer and their cashback
 * balance.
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

public class Edit_Paiement extends Activity{

	/**
	 * Each button chooses a payment mode. The "other" button opens a further mode picker, and
	 * addtip switches between adding and removing a tip.
	 */
	public Button cash,card,gift_card,check,other,addtip;
	private SQLiteDatabase mydb;
	/**
	 * total_paiement keeps the starting amount due, while rest is lowered as parts are paid.
	 */
	public EditText total_paiement,rest,entertips,message_note;
	/**
	 * Holds the most recent validation dialog, so each split listener refers to the dialog that
	 * was opened last.
	 */
	public Edit_valide cdd;
	/**
	 * Set to true only after a loyalty balance smaller than the remainder has been applied as a
	 * partial payment.
	 */
	public boolean IsCashBack=false;
	/**
	 * tables holds the ticket id read from the "tables" extra, and it filters the customer and
	 * cashback queries.
	 */
	public String User, tables=null;
	public DecimalFormat formatter;
	/**
	 * A number pattern for DecimalFormat, which Settings() replaces when a settings row exists.
	 */
	public String money = "#0.00";
	/**
	 * Each entry maps "1" to an amount that uses a dot as decimal separator and "2" to a method
	 * label, such as cash, tips or cashback.
	 */
	public List<Map<String, String>> Paiement_method = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_paiement);

		// The handle stays open for the life of the activity, because the listeners call the query
		// helpers later.
		mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
		// Must come before the formatter is built further down, so that the pattern read from
		// settings is the one used.
		Settings();
		ActiveUsers();
		
		cash= (Button)findViewById(R.id.cash);
		card= (Button)findViewById(R.id.card);
		gift_card= (Button)findViewById(R.id.gift_card);
		check= (Button)findViewById(R.id.check);
		other= (Button)findViewById(R.id.other);
		total_paiement = (EditText) findViewById(R.id.total_paiement);
		rest = (EditText) findViewById(R.id.reste_paiement);
		addtip = (Button) findViewById(R.id.addtip);
		entertips = (EditText) findViewById(R.id.entertips);
		message_note = (EditText) findViewById(R.id.message_note);

		addtip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty tip field never adds anything: it only resets the button and puts the
				// focus back on the field.
				if(!entertips.getText().toString().isEmpty()) {
					Map<String,String> datanum = new HashMap<>(2);

					// The button's own label acts as the toggle state, so the add and remove
					// branches depend on the text set in each branch.
					if(addtip.getText().toString().equalsIgnoreCase(getResources().getString(R.string.addtip))){
						// The comma is turned into a dot, so that later parsing with
						// Double.parseDouble accepts amounts such as "2,50".
						datanum.put("1", entertips.getText().toString().replace(",", "."));
						datanum.put("2", getResources().getString(R.string.tips));
						Paiement_method.add(datanum);

						Toast.makeText(Edit_Paiement.this, getResources().getString(R.string.tipsadded), Toast.LENGTH_LONG).show();
						addtip.setText(getResources().getString(R.string.removetips));
						// The field is locked while the tip is recorded, so the amount shown
						// matches the list entry until the tip is removed.
						entertips.setEnabled(false);
					}else{
						// Removes each entry labelled as a tip and restores the add state, so the
						// tip can be entered again.
						for (int i=0; i<Paiement_method.size();i++) {
							if(Paiement_method.get(i).get("2").equalsIgnoreCase(getResources().getString(R.string.tips))){
								Paiement_method.remove(i);
								addtip.setText(getResources().getString(R.string.addtip));
								Toast.makeText(Edit_Paiement.this, getResources().getString(R.string.tipsremoved), Toast.LENGTH_LONG).show();
								entertips.setEnabled(true);
								entertips.setText(null);
							}
						}
					}
				}else {
					Toast.makeText(Edit_Paiement.this, getResources().getString(R.string.tipsempty), Toast.LENGTH_LONG).show();
					entertips.setEnabled(true);
					entertips.requestFocus();
					addtip.setText(getResources().getString(R.string.addtip));
				}
			}
		});

		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The picker gets the ticket and the user, and its chosen mode is read back only
				// once it is dismissed.
				final Payment_Mode_Mobile_Edit pmode=new Payment_Mode_Mobile_Edit(Edit_Paiement.this);
				pmode.setCancelable(true);
				pmode.setTitle(getResources().getString(R.string.paiementm));
				pmode.tables=tables;
		        pmode.User=User;
				pmode.show();

			    pmode.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {

					if(pmode.P_MODE!=""){

						// Loyalty cashback is handled apart from the others, because it draws on a
						// stored balance instead of an amount typed by the user.
						if(pmode.P_MODE.equalsIgnoreCase(getString(R.string.cashback2))){
							try{
								// Cashback is weighed against the remaining amount, so earlier
								// split payments are already deducted.
								double totals=Double.parseDouble(getIntent().getExtras().getString("totals").toString().replace(",","."));
								double remaining=Double.parseDouble(rest.getText().toString().replace(",","."));
								// Looks up the ticket's customer first, then sums that customer's
								// cashback records from other tickets.
								double amount_loyalty = CashBackCUstomer(IdCUstomer());
								if (amount_loyalty <= 0) {
									// Nothing is added when there is no positive balance, and the
									// remainder stays as it was.
									Toast.makeText(Edit_Paiement.this,getString(R.string.loyaltyamount)+" 0.0", Toast.LENGTH_LONG).show();
								}else{
									// When the loyalty balance is below the remaining amount, it is recorded
									// as a partial payment and the remainder is shown. For
									// example, total 50 and balance 20 leave "30.00". Otherwise
									// the validation dialog opens for the whole remaining amount.
									if(amount_loyalty< remaining){
										rest.setText(formatter.format(remaining-amount_loyalty));
										if(rest.getText().toString().equalsIgnoreCase(totals+"")){
											rest.setVisibility(View.GONE);
										}else{
											rest.setVisibility(View.VISIBLE);
										}

										Map<String,String> datapay = new HashMap<>(2);
										datapay.put("1",amount_loyalty+"");
										datapay.put("2",getString(R.string.cashback2));
										Paiement_method.add(datapay);

										IsCashBack=true;
										Toast.makeText(Edit_Paiement.this,getString(R.string.cashback)+" -"+amount_loyalty, Toast.LENGTH_LONG).show();

									}else{

										// Here the balance covers the whole remainder, so the
										// normal dialog opens with cashback as its method and with
										// no change field.
										cdd=new Edit_valide(Edit_Paiement.this);
										cdd.setTitle(getResources().getString(R.string.paiement));
										cdd.Paiement_method=Paiement_method;
										cdd.method=pmode.P_MODE;
										cdd.tables=tables;
										cdd.Message_Note =message_note.getText().toString();
										cdd.show();

										Intent intent = getIntent();
										cdd.subtotals=intent.getExtras().getString("subtotals");
										cdd.taxes = intent.getExtras().getString("taxes");
										cdd.totals= intent.getExtras().getString("totals");

										// The dialog's amount due is the current remainder, so any
										// split parts already paid are left out.
										cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));

										cdd.change.setVisibility(View.GONE);
										cdd.splite.setVisibility(View.GONE);

										cdd.splite.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// A split reduces the remainder by the amount typed
												// in the dialog. For example, a due of 80.00 and an
												// amount of 30 leave "50.00".
												rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",","."))-Double.parseDouble(cdd.amount.getText().toString().replace(",","."))));
												if(rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())){
													rest.setVisibility(View.GONE);
												}else{
													rest.setVisibility(View.VISIBLE);
												}
												cdd.dismiss();
												// Disabling the split button after the first split
												// stops the same part from being recorded twice.
												cdd.splite.setEnabled(false);

												Map<String,String> datapay = new HashMap<>(2);
												datapay.put("1",cdd.amount.getText().toString().replace(",","."));
												datapay.put("2",pmode.P_MODE);
												Paiement_method.add(datapay);
											}
										});
									}
								}
							}catch (NumberFormatException ignored){};

						}else {

							// Any mode other than cashback uses the same dialog, with the label
							// returned by the picker as its method.
							cdd=new Edit_valide(Edit_Paiement.this);
							cdd.setTitle(getResources().getString(R.string.paiement));
							cdd.Paiement_method=Paiement_method;
							cdd.method=pmode.P_MODE;
							cdd.tables=tables;
							cdd.Message_Note =message_note.getText().toString();
							cdd.show();

							Intent intent = getIntent();
							cdd.subtotals=intent.getExtras().getString("subtotals");
							cdd.taxes = intent.getExtras().getString("taxes");
							cdd.totals= intent.getExtras().getString("totals");
							cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));

							cdd.change.setVisibility(View.GONE);
							cdd.splite.setVisibility(View.GONE);

							cdd.splite.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",","."))-Double.parseDouble(cdd.amount.getText().toString().replace(",","."))));
									if(rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())){
										rest.setVisibility(View.GONE);
									}else{
										rest.setVisibility(View.VISIBLE);
									}

									cdd.dismiss();
									cdd.splite.setEnabled(false);

									Map<String,String> datapay = new HashMap<>(2);
									datapay.put("1",cdd.amount.getText().toString().replace(",","."));
									datapay.put("2",pmode.P_MODE);
									Paiement_method.add(datapay);
								}
							});

						}
					}
				}
			});

			}
		});

		Intent intent = getIntent();
		// The US symbols make the formatter write a dot as decimal separator, which matches the
		// comma-to-dot replacement done before each parse.
		formatter = new DecimalFormat(money,  new DecimalFormatSymbols(Locale.US));
		tables=intent.getExtras().getString("tables");
		total_paiement.setText(formatter.format(Double.parseDouble(intent.getExtras().getString("total_paiement").toString().replace(",","."))));
		// The remainder starts equal to the full amount due, and split payments then lower it.
		rest.setText(formatter.format(Double.parseDouble(intent.getExtras().getString("total_paiement").toString().replace(",","."))));
		
		
		
		cash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

					cdd=new Edit_valide(Edit_Paiement.this);
					cdd.setTitle(getResources().getString(R.string.paiement));
					cdd.Paiement_method=Paiement_method;
					cdd.method=getResources().getString(R.string.cash);
					cdd.tables=tables;
					cdd.Message_Note =message_note.getText().toString();
					cdd.show();

					Intent intent = getIntent();
					cdd.subtotals=intent.getExtras().getString("subtotals");
					cdd.taxes = intent.getExtras().getString("taxes");
					cdd.totals= intent.getExtras().getString("totals");

					cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));

					// Cash is the only mode that shows the change field, since only cash can be
					// overpaid.
					cdd.change.setVisibility(View.VISIBLE);
					cdd.splite.setVisibility(View.GONE);

					cdd.splite.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Same split arithmetic as above, except that the remainder here stays
							// visible and the split button stays enabled.
							rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",","."))-Double.parseDouble(cdd.amount.getText().toString().replace(",","."))));
							cdd.dismiss();

							Map<String,String> datapay = new HashMap<>(2);
							datapay.put("1",cdd.amount.getText().toString().replace(",","."));
							datapay.put("2",getResources().getString(R.string.cash));
							Paiement_method.add(datapay);
						}
					});
			}
		});
		
		
		card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cdd=new Edit_valide(Edit_Paiement.this);
				cdd.setTitle(getResources().getString(R.string.paiement));
				cdd.Paiement_method=Paiement_method;
				cdd.method=getResources().getString(R.string.card);
				cdd.tables=tables;
				cdd.Message_Note =message_note.getText().toString();
				cdd.show();

				Intent intent = getIntent();
				cdd.subtotals=intent.getExtras().getString("subtotals");
				cdd.taxes = intent.getExtras().getString("taxes");
				cdd.totals= intent.getExtras().getString("totals");

				cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));

				cdd.change.setVisibility(View.GONE);
				cdd.splite.setVisibility(View.GONE);

				cdd.splite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",","."))-Double.parseDouble(cdd.amount.getText().toString().replace(",","."))));
						cdd.dismiss();

						Map<String,String> datapay = new HashMap<>(2);
						datapay.put("1",cdd.amount.getText().toString().replace(",","."));
						datapay.put("2",getResources().getString(R.string.card));
						Paiement_method.add(datapay);
					}
				});
				}
		});
		
		
		
		gift_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cdd=new Edit_valide(Edit_Paiement.this);
				cdd.setTitle(getResources().getString(R.string.paiement));
				cdd.Paiement_method=Paiement_method;
				cdd.method=getResources().getString(R.string.giftc);
				cdd.tables=tables;
				cdd.Message_Note =message_note.getText().toString();
				cdd.show();

				Intent intent = getIntent();
				cdd.subtotals=intent.getExtras().getString("subtotals");
				cdd.taxes = intent.getExtras().getString("taxes");
				cdd.totals= intent.getExtras().getString("totals");

				cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));

				cdd.change.setVisibility(View.GONE);
				cdd.splite.setVisibility(View.GONE);

				cdd.splite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",","."))-Double.parseDouble(cdd.amount.getText().toString().replace(",","."))));
						cdd.dismiss();

						Map<String,String> datapay = new HashMap<>(2);
						datapay.put("1",cdd.amount.getText().toString().replace(",","."));
						datapay.put("2",getResources().getString(R.string.giftc));
						Paiement_method.add(datapay);


					}
				});
			}
		});
		
		
		
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cdd=new Edit_valide(Edit_Paiement.this);
				cdd.setTitle(getResources().getString(R.string.paiement));
				cdd.Paiement_method=Paiement_method;
				cdd.method=getResources().getString(R.string.check);
				cdd.tables=tables;
				cdd.Message_Note =message_note.getText().toString();
				cdd.show();

				Intent intent = getIntent();
				cdd.subtotals=intent.getExtras().getString("subtotals");
				cdd.taxes = intent.getExtras().getString("taxes");
				cdd.totals= intent.getExtras().getString("totals");

				cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));

				cdd.change.setVisibility(View.GONE);
				cdd.splite.setVisibility(View.GONE);

				cdd.splite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",","."))-Double.parseDouble(cdd.amount.getText().toString().replace(",","."))));
						cdd.dismiss();

						Map<String,String> datapay = new HashMap<>(2);
						datapay.put("1",cdd.amount.getText().toString().replace(",","."));
						datapay.put("2",getResources().getString(R.string.check));
						Paiement_method.add(datapay);


					}
				});
			}
		});
		

	}// end Oncreate


	/**
	 * Returns the largest SEQUENCE value, compared as an integer. The aggregate yields one row, so
	 * the loop reads a single value.
	 */
	public String getSequence() {
		String data = "";
		Cursor cursor = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);
		if (cursor.moveToFirst()) {
			do {
				data = cursor.getString(cursor.getColumnIndexOrThrow("SEQUENCE"));
			} while(cursor.moveToNext());
		}
		return data;
	}

	public void ActiveUsers(){
		// LIMIT 1 with a non-empty filter means User stays null when no active user is stored.
		Cursor cursor = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
		if (cursor.moveToFirst()) {
			do {
				User = cursor.getString(cursor.getColumnIndexOrThrow("ACTIVEUSER"));
			} while(cursor.moveToNext());
		}
	}

	public void Settings() {
		Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
		if (cursor.moveToFirst()) {
			do {
				// The KITCHENIP column of the settings row with id 1 provides the money pattern,
				// and the default stays when that row is missing.
				money = cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));
			} while (cursor.moveToNext());
		}
	}

	public double CashBackCUstomer(String id_customer){
		double Amount= 0;
		// Totals cashback records for this customer, rounded to 2 decimals, and leaves out records
		// for the current ticket, so a balance is not applied to the ticket that earned it.
		Cursor cursor = mydb.rawQuery("SELECT ROUND(SUM(AMOUNT),2) AS Amount FROM CDEBT WHERE CUSTOMER =? AND RAISON=?  AND IDTICKET !=? ", new String[]{String.valueOf(id_customer), getString(R.string.cashback), String.valueOf(tables)});
		if (cursor.moveToFirst()) {
			do {
				// A sum that is not positive becomes 0. For example, records of 15 and 5 give 20,
				// while a total of -3 gives 0.
				Amount = (cursor.getDouble(cursor.getColumnIndexOrThrow("Amount")) > 0) ? cursor.getDouble(cursor.getColumnIndexOrThrow("Amount")) : 0;
			} while(cursor.moveToNext());
		}
		cursor.close();
		return Amount;
	}

	public String IdCUstomer(){

		String IdCUstomer="";
		// The sale row may store the customer's name or their phone, so both columns are matched
		// against it.
		Cursor cursor = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) OR TELD =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) LIMIT 1 ", new String[]{String.valueOf(tables), String.valueOf(tables)});
		if (cursor.moveToFirst()) {
			do {
				// The phone number (TELD) is returned as the customer key that CashBackCUstomer()
				// matches in CDEBT. If no customer matches, the result is "".
				IdCUstomer = cursor.getString(cursor.getColumnIndexOrThrow("TELD"));
			} while(cursor.moveToNext());
		}
		cursor.close();

		return IdCUstomer;
	}


}
