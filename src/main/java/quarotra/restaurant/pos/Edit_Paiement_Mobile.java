/*
 * Collects one or more tenders toward a ticket's total and tracks the amount still owed. onCreate
 * opens the local "posystem" database, reads the money pattern and the active user, builds the
 * formatter, then fills the total and remaining fields from the "total_paiement" extra. Each
 * tender button opens an Edit_valide_Mobile dialog seeded with the current remainder and hands it
 * the same Paiement_method list, so both see the same entries. The "other" button first asks for a
 * mode; the cashback mode looks up the customer's cashback balance in CDEBT through IdCUstomer and
 * CashBackCUstomer and may cover part of the remainder before any dialog opens.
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

public class Edit_Paiement_Mobile extends Activity {
	/**
	 * The validation dialog opened last; split listeners read this field when clicked, so they act
	 * on whichever dialog is current at that moment.
	 */
	public Edit_valide_Mobile cdd;
	/**
	 * Tenders recorded so far, each a map with key "1" for the amount as a dot-decimal string and
	 * key "2" for the method label; the same list object is assigned to every validation dialog.
	 */
	public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
	public Button cash, card,other,gift_card,check;
	/**
	 * Ticket id taken from the "tables" extra and used as the ticket key in the CDEBT and
	 * CUSTOMER_SALES queries; String.valueOf turns a null here into the text "null".
	 */
	public String tables = null;
	public String User;
	public DecimalFormat formatter;
	public EditText total_paiement;
	public EditText rest;
	public Button addtip;
	public EditText entertips;
	public EditText message_note;
	private SQLiteDatabase mydb;
	/**
	 * Set once a partial cashback tender has been recorded; nothing in this class clears it again.
	 */
	public boolean IsCashBack=false;
	/**
	 * Default pattern kept when SETTINGS has no row with id 1; Settings() overwrites it before the
	 * formatter is built.
	 */
	public String money = "#0.00";
	 /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_paiement_mobile);
		  // Settings and ActiveUsers both query mydb, so the database must be opened first;
		  // Settings must also run before the formatter is created further down, because it
		  // supplies the pattern.
		  mydb = openOrCreateDatabase("posystem", android.content.Context.MODE_PRIVATE ,null);   
			Settings();
		ActiveUsers();
		cash = (Button) findViewById(R.id.cash);
		card = (Button) findViewById(R.id.card);
		gift_card = (Button) findViewById(R.id.gift_card);
		check= (Button) findViewById(R.id.check);
		
		
		other= (Button) findViewById(R.id.other);
		total_paiement = (EditText) findViewById(R.id.total_paiement);
		
		rest = (EditText) findViewById(R.id.reste_paiement);
		addtip = (Button) findViewById(R.id.addtip);
		entertips = (EditText) findViewById(R.id.entertips);
		message_note= (EditText) findViewById(R.id.message_note);
		
		addtip.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				
				// An empty tip field never adds or removes anything; it only resets the button to
				// its add label and puts focus back on the field.
				if (!entertips.getText().toString().isEmpty()) {
					Map<String, String> tipsmap = new HashMap<String, String>(2);
					// The button label decides the action: the add label records the typed tip
					// with commas turned into dots and locks the field, any other label removes
					// tip entries.
					if(addtip.getText().toString().equalsIgnoreCase(getResources().getString(R.string.addtip))){
						tipsmap.put("1",entertips.getText().toString().replace(",", "."));
						tipsmap.put("2",getResources().getString(R.string.tips));
						Paiement_method.add(tipsmap);
						Toast.makeText(Edit_Paiement_Mobile.this, 
								getResources().getString(R.string.tipsadded), Toast.LENGTH_LONG).show();
						addtip.setText(getResources().getString(R.string.removetips));
						entertips.setEnabled(false);
					}else{
						
						// Entries are matched by their label against the tips string, and each
						// removal relabels the button, re-enables the tip field and clears it.
						for (int i =0;i<Paiement_method.size();i++){
							if(Paiement_method.get(i).get("2").equalsIgnoreCase(getResources().getString(R.string.tips))) {
								Paiement_method.remove(i);
								addtip.setText(getResources().getString(R.string.addtip));
								Toast.makeText(Edit_Paiement_Mobile.this, 
										getResources().getString(R.string.tipsremoved), Toast.LENGTH_LONG).show();
								entertips.setEnabled(true);
								entertips.setText(null);
							}
						}
						
					}
				} else {
					Toast.makeText(Edit_Paiement_Mobile.this, 
							getResources().getString(R.string.tipsempty), Toast.LENGTH_LONG).show();
					entertips.setEnabled(true);
					entertips.requestFocus();
					addtip.setText(getResources().getString(R.string.addtip));
				}
			}

		});
		
		other.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
				
				// The mode dialog gets the ticket id and user before it is shown; the chosen mode
				// is read back from P_MODE once it closes.
				final Payment_Mode_Mobile_Edit pmode = new Payment_Mode_Mobile_Edit(Edit_Paiement_Mobile.this);
				pmode.setCancelable(true);
				pmode.setTitle(getResources().getString(R.string.paiementm));
				pmode.tables =tables;
				pmode.User=User;
				pmode.show();
				pmode.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface arg0) {
						if(pmode.P_MODE !=""){
							if(pmode.P_MODE.equalsIgnoreCase(getString(R.string.cashback2))){
								 try {
									   // The amount due comes from the current rest, so earlier
									   // partial tenders are already subtracted here. A
									   // non-numeric value goes to the NumberFormatException
									   // catch, and nothing happens.
									   final double amount=Double.parseDouble(rest.getText().toString().replace(",", "."));
									   // The balance is looked up for the ticket's customer; when
									   // no customer matches, IdCUstomer returns an empty string
									   // and the sum is queried for that id.
									   final double amountpayed=CashBackCUstomer(IdCUstomer());
									     	
									   // Three cases: no balance shows a message; a balance below
									   // the remainder is applied as a partial tender, e.g. rest
									   // 50.00 and balance 20 give rest 30.00 and a cashback
									   // entry; a balance of 50 or more opens the validation
									   // dialog for the full remainder.
									   if (amountpayed<=0.0){
									    	 Toast.makeText(Edit_Paiement_Mobile.this,  getString(R.string.loyaltyamount) + " " + amountpayed, Toast.LENGTH_LONG).show();
									    	
									     }else if (amountpayed<amount) {
									    	 rest.setText(formatter.format(amount - amountpayed));
									    	 if(rest.getText().toString().equalsIgnoreCase(amount + "")){
										    		rest.setVisibility(View.GONE);
										    	}else{
										    		rest.setVisibility(View.VISIBLE);
										    	}
									       
									        Map<String, String> paiementmap = new HashMap<String, String>(2);
										    // Concatenating the double gives Java's own text, e.g.
										    // "20.0", not the formatter's output.
										    paiementmap.put("1",amountpayed +"");
										    paiementmap.put("2",getString(R.string.cashback2));
										    Paiement_method.add(paiementmap);
										   IsCashBack=true;
										  
										   Toast.makeText(Edit_Paiement_Mobile.this,  getString(R.string.cashback) + " " + "-"+amountpayed, Toast.LENGTH_LONG).show();
										    	
									     }else {
									    	 
									    	  // When the balance covers the whole remainder, no
									    	  // cashback entry is recorded here; the dialog gets
									    	  // the cashback mode and the unchanged remainder.
									    	  cdd = new Edit_valide_Mobile(Edit_Paiement_Mobile.this);
											  cdd.setTitle(getResources().getString(R.string.paiement));
											  cdd.Paiement_method=Paiement_method;
											  cdd.method = pmode.P_MODE;
											  cdd.tables=tables;
											  cdd.Message_Note=message_note.getText().toString();
												cdd.show();
												Intent intent = getIntent();
												// The ticket totals come straight from the launching
												// intent's extras and are copied into the dialog
												// after it is shown.
												cdd.subtotals= intent.getExtras().getString("subtotals");
												cdd.taxes= intent.getExtras().getString("taxes");
												cdd.totals= intent.getExtras().getString("totals");
												// The dialog starts from the current remainder, so
												// earlier partial tenders are already deducted.
												cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
												cdd.change.setVisibility(View.GONE);
												cdd.splite.setVisibility(View.GONE);
												// The split button is hidden here; its listener,
												// when it runs, records a partial tender for the
												// chosen mode.
												cdd.splite.setOnClickListener(new View.OnClickListener() {
		
													public void onClick(View v) {
														
														// New remainder is the dialog's total minus the
														// amount typed, e.g. 30.00 minus 10 formats as
														// "20.00".
														rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", "."))-Double.parseDouble(cdd.amount.getText().toString().replace(",", "."))));
														 // The remainder field is hidden while it still
														 // equals the full ticket total, meaning nothing has
														 // been paid, and shown otherwise.
														 if(rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())){
															 	rest.setVisibility(View.GONE);
														 }else{
																rest.setVisibility(View.VISIBLE);
														}
														cdd.dismiss();
														// Disabling the button after one use keeps the same
														// dialog from recording its split twice.
														cdd.splite.setEnabled(false);
														
														Map<String, String> paiementmap = new HashMap<String, String>(2);
														paiementmap.put("1",cdd.amount.getText().toString().replace(",", "."));
														paiementmap.put("2",pmode.P_MODE);
														Paiement_method.add(paiementmap);
													}
		
												});
									    	 
									    	 
									    	 
									    	 
											}
					 
										  } catch (NumberFormatException e) {
										  }
							}else{
								
								 // Any other chosen mode goes straight to the validation dialog
								 // with that mode as the method.
								 cdd = new Edit_valide_Mobile(Edit_Paiement_Mobile.this);
								  cdd.setTitle(getResources().getString(R.string.paiement));
								  cdd.Paiement_method=Paiement_method;
								  cdd.method = pmode.P_MODE;
								  cdd.tables=tables;
								  cdd.Message_Note=message_note.getText().toString();
									cdd.show();
									Intent intent = getIntent();
									cdd.subtotals= intent.getExtras().getString("subtotals");
									cdd.taxes= intent.getExtras().getString("taxes");
									cdd.totals= intent.getExtras().getString("totals");
									cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
									cdd.change.setVisibility(View.GONE);
									cdd.splite.setVisibility(View.GONE);
									cdd.splite.setOnClickListener(new View.OnClickListener() {
				
										public void onClick(View v) {
											
											rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", "."))-Double.parseDouble(cdd.amount.getText().toString().replace(",", "."))));
											 if(rest.getText().toString().equalsIgnoreCase(total_paiement.getText().toString())){
												 	rest.setVisibility(View.GONE);
											 }else{
													rest.setVisibility(View.VISIBLE);
											}
											cdd.dismiss();
											cdd.splite.setEnabled(false);
											
											Map<String, String> paiementmap = new HashMap<String, String>(2);
											paiementmap.put("1",cdd.amount.getText().toString().replace(",", "."));
											paiementmap.put("2",pmode.P_MODE);
											Paiement_method.add(paiementmap);
										}
				
									});
								
								
							}
						}
						
					}
				});
			}

		});
		
		Intent intent = getIntent();
		// US symbols make the formatter always print a dot as the decimal separator, which matches
		// the comma-to-dot replacement done before every parse in this class.
		formatter = new DecimalFormat(money,  new DecimalFormatSymbols(Locale.US));
		
		tables = intent.getExtras().getString("tables");
		// Example: an extra of "12,5" becomes 12.5 and, with the default pattern, "12.50"; total
		// and remainder start equal because nothing is paid yet.
		total_paiement.setText(formatter.format(Double.parseDouble(intent.getExtras().getString("total_paiement").toString().replace(",", "."))));
		rest.setText(formatter.format(Double.parseDouble(intent.getExtras().getString("total_paiement").toString().replace(",", "."))));
		

		cash.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				   cdd = new Edit_valide_Mobile(Edit_Paiement_Mobile.this);
				  cdd.setTitle(getResources().getString(R.string.paiement));
				  cdd.Paiement_method=Paiement_method;
				  cdd.method = getResources().getString(R.string.cash);
				  cdd.tables=tables;
				  cdd.Message_Note=message_note.getText().toString();
						cdd.show();
						Intent intent = getIntent();
						cdd.subtotals= intent.getExtras().getString("subtotals");
						cdd.taxes= intent.getExtras().getString("taxes");
						cdd.totals= intent.getExtras().getString("totals");
						cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
						// Only the cash dialog shows its change field; every other tender hides
						// it.
						cdd.change.setVisibility(View.VISIBLE);
						cdd.splite.setVisibility(View.GONE);
						cdd.splite.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								// Unlike the split listeners of the mode dialog, this one neither
								// toggles the remainder's visibility nor disables the split
								// button.
								rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", "."))-Double.parseDouble(cdd.amount.getText().toString().replace(",", "."))));
								
								cdd.dismiss();
								Map<String, String> paiementmap = new HashMap<String, String>(2);
								paiementmap.put("1",cdd.amount.getText().toString().replace(",", "."));
								paiementmap.put("2",getResources().getString(R.string.cash));
								Paiement_method.add(paiementmap);
							}

						});
			}

		});
		
		card.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
			
				  cdd = new Edit_valide_Mobile(Edit_Paiement_Mobile.this);
				  cdd.setTitle(getResources().getString(R.string.paiement));
				  cdd.Paiement_method=Paiement_method;
				  cdd.method = getResources().getString(R.string.card);
				  cdd.tables=tables;
				  cdd.Message_Note=message_note.getText().toString();

						cdd.show();
						Intent intent = getIntent();
						cdd.subtotals= intent.getExtras().getString("subtotals");
						cdd.taxes= intent.getExtras().getString("taxes");
						cdd.totals= intent.getExtras().getString("totals");
						cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
						cdd.change.setVisibility(View.GONE);
						cdd.splite.setVisibility(View.GONE);
						cdd.splite.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								
								rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", "."))-Double.parseDouble(cdd.amount.getText().toString().replace(",", "."))));
								cdd.dismiss();
								Map<String, String> paiementmap = new HashMap<String, String>(2);
								paiementmap.put("1",cdd.amount.getText().toString().replace(",", "."));
								paiementmap.put("2",getResources().getString(R.string.card));
								Paiement_method.add(paiementmap);
							}

						});
			}

		});
		
		
		gift_card.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
			
				  cdd = new Edit_valide_Mobile(Edit_Paiement_Mobile.this);
				  cdd.setTitle(getResources().getString(R.string.paiement));
				  cdd.Paiement_method=Paiement_method;
				  cdd.method = getResources().getString(R.string.giftc);
				  cdd.tables=tables;
				  cdd.Message_Note=message_note.getText().toString();

						cdd.show();
						Intent intent = getIntent();
						cdd.subtotals= intent.getExtras().getString("subtotals");
						cdd.taxes= intent.getExtras().getString("taxes");
						cdd.totals= intent.getExtras().getString("totals");
						cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
						cdd.change.setVisibility(View.GONE);
						cdd.splite.setVisibility(View.GONE);
						cdd.splite.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								
								rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", "."))-Double.parseDouble(cdd.amount.getText().toString().replace(",", "."))));
								cdd.dismiss();
								Map<String, String> paiementmap = new HashMap<String, String>(2);
								paiementmap.put("1",cdd.amount.getText().toString().replace(",", "."));
								paiementmap.put("2",getResources().getString(R.string.giftc));
								Paiement_method.add(paiementmap);
							}

						});
			}

		});
		
		
		check.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
			
				  cdd = new Edit_valide_Mobile(Edit_Paiement_Mobile.this);
				  cdd.setTitle(getResources().getString(R.string.paiement));
				  cdd.Paiement_method=Paiement_method;
				  cdd.method = getResources().getString(R.string.check);
				  cdd.tables=tables;
				  cdd.Message_Note=message_note.getText().toString();

						cdd.show();
						Intent intent = getIntent();
						cdd.subtotals= intent.getExtras().getString("subtotals");
						cdd.taxes= intent.getExtras().getString("taxes");
						cdd.totals= intent.getExtras().getString("totals");
						cdd.total_paiements.setText(formatter.format(Double.parseDouble(rest.getText().toString().replace(",", "."))));
						cdd.change.setVisibility(View.GONE);
						cdd.splite.setVisibility(View.GONE);
						cdd.splite.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								
								rest.setText(formatter.format(Double.parseDouble(cdd.total_paiements.getText().toString().replace(",", "."))-Double.parseDouble(cdd.amount.getText().toString().replace(",", "."))));
								cdd.dismiss();
								Map<String, String> paiementmap = new HashMap<String, String>(2);
								paiementmap.put("1",cdd.amount.getText().toString().replace(",", "."));
								paiementmap.put("2",getResources().getString(R.string.check));
								Paiement_method.add(paiementmap);
							}

						});
			}

		});
		

	}
	/**
	 * The aggregate query yields a single row holding the highest SEQUENCE value read as an
	 * integer; the empty-string default is returned only when the cursor has no row.
	 */
	public String getSequence(){	
 		Cursor c = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);
		
		   String SEQUENCE=""; 
		if (c.moveToFirst()) 
		{
		  do 
		  {  
			  
		    String NEXTKEY = c.getString(c.getColumnIndexOrThrow("SEQUENCE"));
		    SEQUENCE = NEXTKEY;
		  } while (c.moveToNext());
		}
		return SEQUENCE;
 		} 
	 public  void ActiveUsers()
		 {
		  // LIMIT 1 yields at most one row; with no non-empty ACTIVEUSER value, User keeps its
		  // previous value, null on first creation.
		  Cursor cs = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!="+"'"+""+"'"+" LIMIT 1 ", null);
		  if (cs.moveToFirst()) 
		  {
		    do 
		    {
		    	 User = cs.getString(cs.getColumnIndexOrThrow("ACTIVEUSER"));
		    	
		    	
		    			    	}
		    
		    while (cs.moveToNext());
		  }
	 
	 }
		 public  void Settings()
		 {
		  // If several rows had id 1, the last one read would set the pattern; with none, money
		  // keeps its default.
		  Cursor cs = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
		  if (cs.moveToFirst()) 
		  {
		    do 
		    {
		    	 // the money format pattern is kept in the KITCHENIP column
		    	 money = cs.getString(cs.getColumnIndexOrThrow("KITCHENIP"));
		    	 
		    	
		    			    	}
		    
		    while (cs.moveToNext());
		  }
	 
	 }
		 
		 /**
		  * Sums the customer's CDEBT amounts whose RAISON equals the cashback string, leaving out
		  * rows tied to the current ticket, and rounds to two decimals; a sum that is not positive
		  * is returned as 0, so callers treat 0 as no balance.
		  */
		 public double CashBackCUstomer(String idcustomer)
		 {
			 
			 Cursor cs = mydb.rawQuery("SELECT ROUND(SUM(AMOUNT),2) AS Amount FROM CDEBT WHERE CUSTOMER =?"+" AND RAISON=?"+"  AND IDTICKET !=?"+" ",
					 new String[] { String.valueOf(idcustomer), getString(R.string.cashback), String.valueOf(tables) });
			  double Amount=0.00; 
			  if (cs.moveToFirst()) 
			  {
			    do 
			    {
			    	Amount=cs.getDouble(cs.getColumnIndexOrThrow("Amount")) > 0.0 ? cs.getDouble(cs.getColumnIndexOrThrow("Amount")) : 0.00;
			    
			    			    	}
			    
			    while (cs.moveToNext());
			  }
			  cs.close();	
			  return Amount;
			  
			 }
		 
		 public String IdCUstomer()
		 {
			 
			 // The customer is matched by NAME or by TELD against the CUSTOMER value of the first
			 // CUSTOMER_SALES row for this ticket; both placeholders take the same ticket id.
			 Cursor cs = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=?"+" LIMIT 1)" 
					 			   + " OR TELD =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=?"+" LIMIT 1)"
					 			   + " LIMIT 1 ", new String[] { String.valueOf(tables), String.valueOf(tables) });
			 
			String IDCUSTOMER=""; 
					  if (cs.moveToFirst()) 
					  {
					    do 
					    {
					    	// The TELD column is what is returned and later used as the CDEBT
					    	// customer key; an empty string is returned when no row matches.
					    	IDCUSTOMER=cs.getString(cs.getColumnIndexOrThrow("TELD"));
					    			    	}
					    
					    while (cs.moveToNext());
					  }
					  cs.close();				  
					  return IDCUSTOMER;
			 }
}
