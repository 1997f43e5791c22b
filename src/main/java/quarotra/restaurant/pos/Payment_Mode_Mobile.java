/*
 * Shows a dialog listing the payment modes stored in MODEPAYMENT and keeps the tapped one in
 * P_MODE before closing. onCreate builds the list, so the caller must set tables, User and
 * IsCashBack before the dialog is first shown, and can read P_MODE and customers after it closes.
 * GetPayment_Mode fills dataf: key "2" is the label shown and key "1" is the value returned. A
 * user who passes NewRoles or roles also gets a debt entry for the table's delivery customer.
 * Unless IsCashBack is set, that user also gets a cashback entry whose total is formatted through
 * Settings, getCurrency and CashBackCUstomer.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Payment_Mode_Mobile extends Dialog {

	private Activity activity;
	/**
	 * Opened in onCreate; every query method uses it, so none of them can run before the dialog is
	 * created.
	 */
	private SQLiteDatabase mydb ;
	/**
	 * Holds key "1" of the tapped row; stays empty if the dialog closes without a tap.
	 */
	public String P_MODE = "";
	private Map<String, String> maps;
	public String tables="";
	/**
	 * Overwritten with the DELEVRY row's id when a debt entry is added; otherwise it keeps the
	 * caller's value.
	 */
	public String customers = "";
	public String User = "";
	public String Symbol = "";
 	/**
 	 * DecimalFormat pattern for the cashback amount; Settings replaces it with the KITCHENIP
 	 * column.
 	 */
 	public String money = "#0.00";
	/**
	 * Symbol put after the amount; getCurrency fills either this or SIGNS and empties the other.
	 */
	public String SIGNSR = "";
	public String SIGNS = "";
	public boolean IsCashBack = false;
	private 	ListView listview;
	private 	TextView textView1;
	/**
	 * Rows behind the list; a list position is the same as the index here, and the click handler
	 * depends on that.
	 */
	private List<Map<String,String>> dataf = new ArrayList<Map<String,String>>();;
	public Payment_Mode_Mobile(Activity a) {
		super(a);
		activity = a;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paiment_mode);
        mydb = activity.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        listview = (ListView)findViewById(R.id.listView1);
      
        textView1 = (TextView)findViewById(R.id.textView1);
        // Hidden until GetPayment_Mode finds nothing to offer.
        textView1.setVisibility(View.GONE);
		GetPayment_Mode();
        listview.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          	  // Every adapter is built over this same list in the same order, so the position
          	  // indexes it directly.
          	  maps = dataf.get(position);
          	  // The returned value can differ from the label: the debt row shows R.string.debt but
          	  // returns R.string.debt2.
          	  P_MODE = maps.get("1");
       	       dismiss();
              }
        });
	}
	
	/**
	 * Returns false if the user has any USERS row whose ID is not '1', and true otherwise. So both
	 * the ID '1' user and a name with no row pass.
	 */
	public boolean roles(String user){
	    Cursor cursor = mydb.rawQuery("SELECT * FROM USERS WHERE USER =? AND ID!='1'", new String[] {String.valueOf(user)});
		boolean roles = true;
		if (cursor.moveToFirst()) {
			do {
     				roles = false;
			} while (cursor.moveToNext());
		}
		cursor.close();
		return roles;
	}
	
	/**
	 * True when any NEWROLE row for this user has ROLE "CanDebt", ignoring case.
	 */
	public boolean NewRoles(String user){
		Cursor cursor = mydb.rawQuery("SELECT * FROM NEWROLE WHERE USERNAME =? ", new String[] {String.valueOf(user)});
		boolean roles = false;
		if (cursor.moveToFirst()) {
			do {
				String name = cursor.getString(cursor.getColumnIndexOrThrow("ROLE"));
				if (name.equalsIgnoreCase("CanDebt")){
					roles = true;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return roles;
	}
	
	public void GetPayment_Mode(){
		Map<String,String> datanum;
		dataf.clear();
		boolean Exist = false;
		 Cursor cursor = mydb.rawQuery("SELECT * FROM MODEPAYMENT ORDER BY NAME ASC ", null);
			   if (cursor.moveToFirst()) {
				  do {
					  datanum = new HashMap<String,String>(2);
				      // Both keys hold NAME, so for stored modes the label and the returned value
				      // are the same.
				      datanum.put("2",cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
				      datanum.put("1",cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
			          dataf.add(datanum);
			          // Rebuilt for each row; the last adapter set shows every row gathered so
			          // far.
			          ListAdapter adapter = new SimpleAdapter( 
		            	activity,dataf, android.R.layout.simple_list_item_1, new  String[] {"2"}, new int[] {android.R.id.text1});
		            	           listview.setAdapter(adapter);
		            	           // Records that at least one stored mode exists, which decides
		            	           // later whether the empty message appears.
		            	           Exist = true;
			     } while (cursor.moveToNext());}
			   
		// Because of short-circuit evaluation, roles is only queried when NewRoles returns false.
		if (NewRoles(User) || roles(User))
		{
			 
			// LIMIT 1 means the loop below runs at most once.
			cursor = mydb.rawQuery("SELECT id,TELD FROM DELEVRY WHERE TABLED=? LIMIT 1", new String[] {String.valueOf(tables)});
			if (cursor.moveToFirst()) {
				  do {
					  datanum = new HashMap<String,String>(2);
					  customers = cursor.getString(cursor.getColumnIndexOrThrow("id"));
					  datanum.put("2",activity.getString(R.string.debt));
				      datanum.put("1",activity.getString(R.string.debt2));
			          dataf.add(datanum);
			          ListAdapter adapter = new SimpleAdapter( 
		            	activity,dataf, android.R.layout.simple_list_item_1, new  String[] {"2"}, new int[] {android.R.id.text1});
		            	           listview.setAdapter(adapter);
		            	           if (IsCashBack == false){
		            	           // Settings must run first, because getCurrency filters CURRENCY
		            	           // by the Symbol that Settings reads.
		            	           Settings();
				         		   getCurrency();
			            	  datanum = new HashMap<String,String>(2);
			            	  DecimalFormat formatter = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US));     
			            	  // Example: with SIGNS "$", SIGNSR empty, pattern "#0.00" and a total
			            	  // of 12.5, the text after the cashback string is " ($ 12.50 )". The
			            	  // total is looked up by the customer's TELD, not by the id stored in
			            	  // customers.
			            	  datanum.put("2",activity.getString(R.string.cashback)+ " ("+SIGNS+" "+formatter.format(CashBackCUstomer(cursor.getString(cursor.getColumnIndexOrThrow("TELD"))))+" "+SIGNSR +")");
						      datanum.put("1",activity.getString(R.string.cashback2));
					          dataf.add(datanum);
					          ListAdapter adapter2 = new SimpleAdapter( 
				            	activity,dataf, android.R.layout.simple_list_item_1, new  String[] {"2"}, new int[] {android.R.id.text1});
				            	           listview.setAdapter(adapter2);}
			       
			     } while (cursor.moveToNext());}
			else if (Exist == false){
			 	   textView1.setVisibility(View.VISIBLE);
				   listview.setAdapter(null);
			   }
			cursor.close();
		}
		else if ((Exist == false) ) {
		   textView1.setVisibility(View.VISIBLE);
		   listview.setAdapter(null);
	   }
		 
	}
 
	
	public void Settings(){
		// Only the row with id '1' is read; if it is missing, Symbol and money keep their current
		// values.
		Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
		if (cursor.moveToFirst()) {
			do {
				Symbol = cursor.getString(cursor.getColumnIndexOrThrow("PAYS"));
			    money = cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));
			} while (cursor.moveToNext());
		}
		cursor.close();
	}
	
	public void getCurrency(){
		// If no CURRENCY row matches, SIGNS and SIGNSR keep their previous values.
		Cursor cursor = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[] {String.valueOf(Symbol)});
		if (cursor.moveToFirst()) {
			do {
				// The position is queried again for every matching currency row.
				if (GetCUrrencyPosition().equalsIgnoreCase("left")){
					SIGNS = cursor.getString(cursor.getColumnIndexOrThrow("SYMBOL"));
					SIGNSR = "";
			    }
				else{
					SIGNSR = cursor.getString(cursor.getColumnIndexOrThrow("SYMBOL"));
					SIGNS = "";
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}
	
	/**
	 * Returns "left" when CURANCYPOS is empty; only the value "1" gives "right".
	 */
	public String GetCUrrencyPosition(){
		String currencypos = "left";
		Cursor cursor = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);							
		if (cursor.moveToFirst()) {
			do {
			    String CURANCY = cursor.getString(cursor.getColumnIndexOrThrow("CURANCYPOS"));
			    if (CURANCY.equalsIgnoreCase("1")){
			    	currencypos = "right";
			    }
			    else{
			    	currencypos = "left";
			    }
			} while (cursor.moveToNext());
		}
		return currencypos;
	}
	
	public double CashBackCUstomer(String customer){
		double money = 0.00;
		 // RAISON is compared with the localized cashback string, so stored rows must use the same
		 // text as R.string.cashback.
		 Cursor  cursor = mydb.rawQuery("SELECT ROUND(SUM(AMOUNT),2) AS Amount FROM CDEBT WHERE CUSTOMER =? AND RAISON=? ", new String[] {String.valueOf(customer), activity.getString(R.string.cashback)});
		 if (cursor.moveToFirst()) {
			   do {
			   // A sum of zero or less leaves the result at 0, so the label never shows a negative
			   // cashback.
			   if(cursor.getDouble(cursor.getColumnIndexOrThrow("Amount")) > 0.00){
		            money = cursor.getDouble(cursor.getColumnIndexOrThrow("Amount"));
				    }
			   }while (cursor.moveToNext());
		   }
		cursor.close();
		return money;
	}
}
