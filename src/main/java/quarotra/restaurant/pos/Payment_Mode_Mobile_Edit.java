/*
 * Lists the stored payment modes in a dialog tied to a ticket and keeps the tapped entry's key "1"
 * value in P_MODE before closing. Here tables holds a ticket id. A user who passes NewRoles or
 * roles gets debt and, unless IsCashBack is set, cashback entries when CUSTOMER has a row whose
 * NAME or TELD equals the customer recorded for that ticket in CUSTOMER_SALES. Settings,
 * getCurrency and GetCUrrencyPosition format the cashback total, and CashBackCUstomer leaves out
 * cashback rows for the same ticket. The caller sets tables, User and IsCashBack before the dialog
 * is first shown.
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

public class Payment_Mode_Mobile_Edit extends Dialog {

	private Activity activity;
	private SQLiteDatabase mydb ;
	public String P_MODE = "";
	private Map<String, String> maps;
	/**
	 * Ticket id, used both to find the customer through CUSTOMER_SALES and to exclude that
	 * ticket's own cashback rows.
	 */
	public String tables="";
	/**
	 * Replaced by the matched CUSTOMER row's id only when the debt entry is added.
	 */
	public String customers = "";
	public String User = "";
	public String Symbol = "";
 	/**
 	 * Default pattern: for example, 7 formats as "7.00" until Settings loads another one.
 	 */
 	public String money = "#0.00";
	public String SIGNSR = "";
	public String SIGNS = "";
	/**
	 * Set to true to offer debt without the cashback entry.
	 */
	public boolean IsCashBack = false;
		private 	ListView listview;
	private 	TextView textView1;
	/**
	 * Kept in display order so a tapped position can be looked up here.
	 */
	private List<Map<String,String>> dataf = new ArrayList<Map<String,String>>();;
	public Payment_Mode_Mobile_Edit(Activity a) {
		super(a);
		activity = a;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paiment_mode);
        // Every query in this class depends on this handle, so it is opened before the list is
        // built.
        mydb = activity.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        listview = (ListView)findViewById(R.id.listView1);
      
        textView1 = (TextView)findViewById(R.id.textView1);
        textView1.setVisibility(View.GONE);
		   // The list is built once per dialog creation, from the public fields as they are at
		   // that moment.
		   GetPayment_Mode();
        listview.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                      int position, long id) {
          	  // The index matches because all adapters wrap dataf without sorting or filtering it.
          	  maps = dataf.get(position);
          	  // For debt and cashback rows this is the debt2 or cashback2 string, not the label
          	  // the user saw.
          	  P_MODE = maps.get("1");
       	       dismiss();
              }
        });
	}
	
	/**
	 * Any USERS row for this name with an ID other than '1' makes the result false; no row at all
	 * gives true.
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
	 * Looks for a "CanDebt" role, in any letter case, among all the user's NEWROLE rows.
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
		 // Sorted by NAME, so stored modes appear alphabetically ahead of any debt or cashback
		 // rows.
		 Cursor cursor = mydb.rawQuery("SELECT * FROM MODEPAYMENT ORDER BY NAME ASC ", null);
			   if (cursor.moveToFirst()) {
				  do {
					  datanum = new HashMap<String,String>(2);
					    
				      datanum.put("1",cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
				   
				      datanum.put("2",cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
		          dataf.add(datanum);
		          ListAdapter adapter = new SimpleAdapter( 
	            	activity,dataf, android.R.layout.simple_list_item_1, new  String[] {"2"}, new int[] {android.R.id.text1});
	            	           // The adapter is replaced on each pass, and each new one covers all
	            	           // rows added so far.
	            	           listview.setAdapter(adapter);
	            	           Exist = true;
			     } while (cursor.moveToNext());}
	   // NewRoles is checked first; roles runs only if NewRoles fails.
	   if (NewRoles(User) || roles(User))
 	{
		 // The same ticket id fills both placeholders, and the customer may be matched by NAME or
		 // by TELD; LIMIT 1 keeps at most one customer row.
		 cursor = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) OR TELD =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) LIMIT 1 ", new String[] {String.valueOf(tables), String.valueOf(tables)});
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
		            	           // getCurrency depends on the Symbol loaded here, so the order
		            	           // matters.
		            	           Settings();
				         		   getCurrency();
			            	  datanum = new HashMap<String,String>(2);
			            	  // Locale.US symbols give a dot as the decimal separator whatever the
			            	  // device locale is.
			            	  DecimalFormat formatter = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US));     
			            	  // The cashback total is queried by the customer's TELD, which must
			            	  // match CDEBT.CUSTOMER.
			            	  datanum.put("2",activity.getString(R.string.cashback)+ " ("+SIGNS+" "+formatter.format(CashBackCUstomer(cursor.getString(cursor.getColumnIndexOrThrow("TELD"))))+" "+SIGNSR +")");
						      datanum.put("1",activity.getString(R.string.cashback2));
					          dataf.add(datanum);
					          ListAdapter adapter2 = new SimpleAdapter( 
				            	activity,dataf, android.R.layout.simple_list_item_1, new  String[] {"2"}, new int[] {android.R.id.text1});
				            	           listview.setAdapter(adapter2);}
			       
			     } while (cursor.moveToNext());}
			else if ((Exist == false) ) {
			   textView1.setVisibility(View.VISIBLE);
			    
			   listview.setAdapter(null);
			   
		   }
			cursor.close();}
		else if ((Exist == false) ) {
			   textView1.setVisibility(View.VISIBLE);
			    
			   listview.setAdapter(null);
			   
		   }
		
	}
 
	
	public void Settings(){
		// Reads the currency code from PAYS and the amount pattern from KITCHENIP in the settings
		// row with id '1'.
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
		Cursor cursor = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[] {String.valueOf(Symbol)});
		if (cursor.moveToFirst()) {
			do {
				// The symbol goes on the side that GetCUrrencyPosition reports, and the other side
				// is emptied.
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
	
	public String GetCUrrencyPosition(){
		String currencypos = "left";
		// Only the first row counts; a value of "1" means right, and anything else or an empty
		// table means left.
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
		// Rows whose IDTICKET equals tables are excluded, so the current ticket's own cashback is
		// not counted toward the balance.
		Cursor	cursor  = mydb.rawQuery("SELECT ROUND(SUM(AMOUNT),2) AS Amount FROM CDEBT WHERE CUSTOMER =? AND RAISON=? AND IDTICKET !=? ", new String[] {String.valueOf(customer), activity.getString(R.string.cashback), String.valueOf(tables)});
		 if (cursor.moveToFirst()) {
			   do {
			   // Only a positive rounded sum is returned; anything else gives 0.
			   if(cursor.getDouble(cursor.getColumnIndexOrThrow("Amount")) > 0.00){
		            money = cursor.getDouble(cursor.getColumnIndexOrThrow("Amount"));
				    }
			   }while (cursor.moveToNext());
		   }
		cursor.close();
		return money;
	}
}
