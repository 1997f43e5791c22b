package quarotra.restaurant.pos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Screen for browsing a shift's tickets (current, old, deleted, by customer or id) and showing
 * their lines with subtotal, tax and total.
 */
public class Edit_Sales_Mobile extends BaseActivity_Mobile
{
	
    private DecimalFormat formatter;
    private ImageView save,delete,print;
    private Button resets;
    private int sequences=0;
    private String Currancy="",Currancyr="";
    private String pdates="";
	private String Shop,Tin,Pays,money;
	public String Addrese,phone;
	private String Symbol,SIGN;
	private String D1,D2,times2,dates2,times1,dates1;
	private SQLiteDatabase mydb;
	private ListView    myListView;
	private NonScrollListView myListView2;
	
	ArrayList<Paiement_Item> mobiles; 
	ArrayList<Mobile> mobiles2;
	private Double subs,tax,totals;
	
	public String getSequence() 
{
// Takes the highest SEQUENCE value, compared as an integer, and stores it in the sequences field.
// The return value is always "", so callers must read the field instead. MAX is an aggregate, so
// the loop sees a single row.
Cursor ct=mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE,DATESTAR,DATEEND FROM SEQUENCE", null);
   if (ct.moveToFirst()) {
       do {
    	   this.sequences=ct.getInt(ct.getColumnIndexOrThrow("SEQUENCE"));
           } while (ct.moveToNext());
   }
  
return "";

}
public void Deleted_GetTicket()
{	      mobiles.clear();

	      // Date and time strings are joined, and the filter compares them as text against
	      // DATENOW. Both bounds are inclusive. The range only works if the pieces have the same
	      // fixed width and order as DATENOW.
	      D1=dates1+times1;
	      D2=dates2+times2;
	      
	    // Deleted tickets can only be viewed, so save, delete and print are hidden.
	    save.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);
		print.setVisibility(View.GONE);
		 
		String SqLSelect="SELECT  IDTICKET," +
				       "SUM(PRICE) AS PRICE,"+
				       "DATENOW," +
				       "USERS," +
				       "SEQUENCE "+
				       "FROM DELETED_RECIEPT " +
				       " WHERE DATENOW  >= ? and DATENOW <= ? GROUP By IDTICKET,SEQUENCE order by CAST(IDTICKET as decimal) DESC ";
		
		Cursor ct=mydb.rawQuery(SqLSelect, new String[] {D1, D2});
		if (ct.moveToFirst()) {
			
			// resets is shown only while there are deleted tickets, and it is hidden again in the
			// empty branch.
			resets.setVisibility(View.VISIBLE);
				   do {
				   
				    	Paiement_Item ps=new Paiement_Item();
				    	// DATENOW must hold at least 14 digits laid out as yyyyMMddHHmmss, or
				    	// substring throws. For example, a value shaped "YYYYMMDDhhmmss" is shown
				    	// as "YYYY-MM-DD hh:mm:ss". refreshticket relies on this exact layout to
				    	// rebuild the key.
				    	ps.setName(ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(0, 4)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(4, 6)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(6, 8)+" "+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(12, 14));
				    	ps.setPrice(ct.getDouble(ct.getColumnIndexOrThrow("PRICE")));
				    	ps.setCurrancy(Currancy);
				    	ps.setCurrancyR(Currancyr);
				    	ps.setId(ct.getInt(ct.getColumnIndexOrThrow("IDTICKET")));
				    	ps.setUser(ct.getString(ct.getColumnIndexOrThrow("USERS")));
				    	ps.setSequences(ct.getInt(ct.getColumnIndexOrThrow("SEQUENCE")));
				    	ps.setMoney(money);
				    	mobiles.add(ps);
					     }
				   
			            while (ct.moveToNext());
			            
				

					             // The adapter is rebuilt on every load, so the list always
					             // reflects the freshly filled mobiles.
					             EditAdapter sps=new EditAdapter(this,mobiles);
					             sps.notifyDataSetChanged();
					             myListView.setAdapter(sps);
				
		}
		else
		{
			// Both lists are cleared so that no item detail from a previously chosen ticket
			// remains.
			myListView.setAdapter(null);
		     myListView2.setAdapter(null);
		     resets.setVisibility(View.GONE);
		}
}
public void GetTicket()
{
	      
	      // Current tickets can be saved, deleted and printed. print is re-enabled in case another
	      // view disabled it.
	      save.setVisibility(View.VISIBLE);
	      	delete.setVisibility(View.VISIBLE);
	      	print.setVisibility(View.VISIBLE);
			print.setEnabled(true);
			// Locale.US keeps ASCII digits, so the "yyyyMMdd%" LIKE prefix matches the digits
			// stored in DATENOW whatever the device locale.
			String isd_date=new SimpleDateFormat("yyyyMMdd",Locale.US).format(new Date());
			String SqLSelect="SELECT  IDTICKET," +
					       "SUM(PRICE) AS PRICE,"+
					       "DATENOW," +
					       "USERS," +
					       "SEQUENCE "+
					       "FROM RECIEPT " +
					       " WHERE DATENOW LIKE ? AND SEQUENCE=? GROUP By IDTICKET,SEQUENCE,DATENOW order by CAST(IDTICKET as decimal) DESC ";
			
			// Only tickets from today within the current sequence are listed. getSequence must run
			// before this, or sequences stays 0.
			Cursor ct=mydb.rawQuery(SqLSelect, new String[] {isd_date+"%", String.valueOf(sequences)});
			if (ct.moveToFirst())
			{
				   // mobiles is cleared only when rows exist. When there are none, the list
				   // adapters are removed instead, but the old items stay in the list.
				   mobiles.clear();
				   do {
				   
				    	Paiement_Item ps=new Paiement_Item();
				    	ps.setName(ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(0, 4)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(4, 6)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(6, 8)+" "+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(12, 14));
				    	ps.setPrice(ct.getDouble(ct.getColumnIndexOrThrow("PRICE")));
				    	ps.setCurrancy(Currancy);
				    	ps.setCurrancyR(Currancyr);
				    	ps.setId(ct.getInt(ct.getColumnIndexOrThrow("IDTICKET")));
				    	ps.setUser(ct.getString(ct.getColumnIndexOrThrow("USERS")));
				    	ps.setSequences(ct.getInt(ct.getColumnIndexOrThrow("SEQUENCE")));
				    	ps.setMoney(money);
				    	mobiles.add(ps);
					     }
				   
			            while (ct.moveToNext());
			            
				

					             EditAdapter sps=new EditAdapter(this,mobiles);
					             sps.notifyDataSetChanged();
					             myListView.setAdapter(sps);
				
		}
		else
		{
		     myListView.setAdapter(null);
		     myListView2.setAdapter(null);
		}
}
public void GetEditTicket()
{
      
      // INVISIBLE keeps the space of save and delete in the layout, so print does not shift
      // position.
      save.setVisibility(View.INVISIBLE);
      	delete.setVisibility(View.INVISIBLE);
      	print.setVisibility(View.VISIBLE);
		print.setEnabled(true);
		String isd_date=new SimpleDateFormat("yyyyMMdd",Locale.US).format(new Date());
		String SqLSelect="SELECT  IDTICKET," +
				       "SUM(PRICE) AS PRICE,"+
				       "DATENOW," +
				       "USERS," +
				       "SEQUENCE "+
				       "FROM RECIEPT_OLD " +
				       " WHERE DATENOW LIKE ? AND SEQUENCE=? GROUP By IDTICKET,SEQUENCE,DATENOW order by CAST(IDTICKET as decimal) DESC ";
		
		// Same filter as GetTicket, but it reads RECIEPT_OLD. Save and delete are hidden because
		// these tickets are only shown and printed.
		Cursor ct=mydb.rawQuery(SqLSelect, new String[] {isd_date+"%", String.valueOf(sequences)});
		if (ct.moveToFirst())
		{
			     mobiles.clear();
				   do {
				   
				    	Paiement_Item ps=new Paiement_Item();
				    	ps.setName(ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(0, 4)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(4, 6)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(6, 8)+" "+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(12, 14));
				    	ps.setPrice(ct.getDouble(ct.getColumnIndexOrThrow("PRICE")));
				    	ps.setCurrancy(Currancy);
				    	ps.setCurrancyR(Currancyr);
				    	ps.setId(ct.getInt(ct.getColumnIndexOrThrow("IDTICKET")));
				    	ps.setUser(ct.getString(ct.getColumnIndexOrThrow("USERS")));
				    	ps.setSequences(ct.getInt(ct.getColumnIndexOrThrow("SEQUENCE")));
				    	ps.setMoney(money);
				    	mobiles.add(ps);
					     }
				   
			            while (ct.moveToNext());
			            
				

					             EditAdapter sps=new EditAdapter(this,mobiles);
					             sps.notifyDataSetChanged();
					             myListView.setAdapter(sps);
				
		}
		else
		{
		     myListView.setAdapter(null);
		     myListView2.setAdapter(null);
		}
}
public void GetTicket_Customer(String mnames)
{
		  
		// The name is wrapped in '%' wildcards, so any part of a customer name matches. Results
		// are limited to tickets in the current sequence, newest first, at most 20.
		String SqLSelect="SELECT  CUSTOMER_SALES.TICKETID,SUM(CUSTOMER_SALES.PRICE) AS PRICE,CUSTOMER_SALES.DATENOW,CUSTOMER.NAME AS USERS FROM CUSTOMER_SALES,CUSTOMER  WHERE CUSTOMER_SALES.CUSTOMER=CUSTOMER.TELD AND CUSTOMER_SALES.CUSTOMER in (SELECT TELD FROM CUSTOMER WHERE NAME LIKE ? )  AND CUSTOMER_SALES.TICKETID in (SELECT IDTICKET FROM RECIEPT WHERE SEQUENCE=? ) GROUP BY CUSTOMER_SALES.TICKETID order by CUSTOMER_SALES.DATENOW DESC LIMIT 20 ";
		Cursor ct=mydb.rawQuery(SqLSelect, new String[] {"%"+mnames+"%", String.valueOf(sequences)});
		if (ct.moveToFirst()) 
		{
			
				   mobiles.clear();
				   do {
				    	
				    	Paiement_Item ps=new Paiement_Item();
				    	ps.setName(ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(0, 4)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(4, 6)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(6, 8)+" "+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(12, 14));
				    	ps.setPrice(ct.getDouble(ct.getColumnIndexOrThrow("PRICE")));
				    	ps.setCurrancy(Currancy);
				    	ps.setCurrancyR(Currancyr);
				    	ps.setId(ct.getInt(ct.getColumnIndexOrThrow("TICKETID")));
				    	ps.setUser(ct.getString(ct.getColumnIndexOrThrow("USERS")));
				    	// This query has no SEQUENCE column, so the current sequence field is used
				    	// instead.
				    	ps.setSequences(sequences);
				    	ps.setMoney(money);
				    	mobiles.add(ps);
					     }
				   
			            while (ct.moveToNext());
			            
				

					             EditAdapter sps=new EditAdapter(this,mobiles);
					             sps.notifyDataSetChanged();
					             myListView.setAdapter(sps);
					             
					             
				
		}
		else
		{
			
		     // When no customer ticket matches, the list falls back to today's tickets instead of
		     // going empty.
		     GetTicket();
		}
		
}
public void GetTicket_id(String mnames)
{
		  
		String SqLSelect="SELECT  IDTICKET," +
				       "SUM(PRICE) AS PRICE,"+
				       "DATENOW," +
				       "SEQUENCE,"+
				       "USERS,"+
				       "SEQUENCE "+
				       "FROM RECIEPT " +
				       " WHERE IDTICKET=? GROUP BY IDTICKET,SEQUENCE order by IDTICKET ASC";
		// When no ticket has this id, there is no else branch, so the list keeps whatever it
		// showed before.
		Cursor ct=mydb.rawQuery(SqLSelect, new String[] {String.valueOf(mnames)});
		if (ct.moveToFirst()) 
		{
			
				   mobiles.clear();
				   do {
				   
				    	
				    	Paiement_Item ps=new Paiement_Item();
				    	ps.setName(ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(0, 4)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(4, 6)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(6, 8)+" "+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(12, 14));
				    	ps.setPrice(ct.getDouble(ct.getColumnIndexOrThrow("PRICE")));
				    	ps.setCurrancy(Currancy);
				    	ps.setCurrancyR(Currancyr);
				    	ps.setId(ct.getInt(ct.getColumnIndexOrThrow("IDTICKET")));
				    	ps.setUser(ct.getString(ct.getColumnIndexOrThrow("USERS")));
				    	ps.setSequences(ct.getInt(ct.getColumnIndexOrThrow("SEQUENCE")));
				    	ps.setMoney(money);
				    	mobiles.add(ps);
					     }
				   
			            while (ct.moveToNext());
			            
				

					             EditAdapter sps=new EditAdapter(this,mobiles);
					             sps.notifyDataSetChanged();
					             myListView.setAdapter(sps);
					             
					             
				
		}
		
}
		 
public void Settings()
{
		   String SqLSelect="";
		   
		   // Settings are read from the single row with id 1. Symbol and Pays both come from PAYS,
		   // and money comes from KITCHENIP.
		   SqLSelect="SELECT * FROM SETTINGS  WHERE id='1' ";
		   Cursor ct=mydb.rawQuery(SqLSelect, null);
		   if (ct.moveToFirst()) {
		                                 do {
		                                	 
		                                	 Symbol=ct.getString(ct.getColumnIndexOrThrow("PAYS"));
		                                	 money=ct.getString(ct.getColumnIndexOrThrow("KITCHENIP"));
		                                	 Addrese=ct.getString(ct.getColumnIndexOrThrow("ADRESSE"));
		                                	 Shop=ct.getString(ct.getColumnIndexOrThrow("NAME"));
		                                	 phone=ct.getString(ct.getColumnIndexOrThrow("PHONE"));
		                                	 Tin=ct.getString(ct.getColumnIndexOrThrow("BARIP"));
		                                	 Pays=ct.getString(ct.getColumnIndexOrThrow("PAYS"));
		                                	
		                                      }
		                            while (ct.moveToNext());
		   				}
	}
public String GetCUrrencyPosition()
{
			
		    // Defaults to "left" when CURANCYPOS is empty. Only the value "1" selects "right".
		    String st="left";
			String sql="SELECT * FROM CURANCYPOS LIMIT 1 ";
		    Cursor ct=mydb.rawQuery(sql,null);
		    if (ct.moveToFirst()) {
		                                  do {
		                                      if(ct.getString(ct.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1"))
		                                 	  {
		                                 		 st="right";
		                                 	  }
		                                 	  else
		                                 	  {
		                                 		 st="left";
		                                 	  }
		                                      }
		                                while (ct.moveToNext());
							}
		    return st;
}
public void getCurrency()
{
		  
		   String SqLSelect="";
		   SqLSelect="SELECT * FROM CURRENCY WHERE PAYS=? ";
		   Cursor ct=mydb.rawQuery(SqLSelect, new String[] {String.valueOf(Symbol)});
		   if (ct.moveToFirst()) {
		                                 do {
		                                	 
		                                	 	// Only one of Currancy and Currancyr is ever
		                                	 	// non-empty, so the symbol is shown on one side of
		                                	 	// the amount. Symbol must be loaded by Settings
		                                	 	// first. Each row triggers another query for the
		                                	 	// position.
		                                	 	if(this.GetCUrrencyPosition().equalsIgnoreCase("right"))
				                                  {
		                                	 		Currancyr=ct.getString(ct.getColumnIndexOrThrow("SYMBOL")); 
		                                	 		Currancy="";
				                                  }
				                                  else
				                                  {
				                                	  Currancy=ct.getString(ct.getColumnIndexOrThrow("SYMBOL"));
				                                	  Currancyr="";
				                                  }
		                                	 	
		                                	 SIGN=ct.getString(ct.getColumnIndexOrThrow("SIGNS"));
		                                	 
		                                      }
		                            while (ct.moveToNext());
		   				}
	}
public void refreshdeletedticket(String id)
{
	
	 mobiles2.clear();
	 
	 // Totals are reset before each ticket is loaded so that amounts from the previously selected
	 // ticket do not carry over.
	 subs=tax=totals=0.00;
	 
	    String SqLSelect=
	    		        "SELECT " +
	    		           "NAME," +
	    		           "PRICE,"+
	    		           "QTY "+
	    		           "FROM DELETED_RECIEPT " +
	    		            " WHERE IDTICKET=? ";
	  Cursor ct=mydb.rawQuery(SqLSelect, new String[] {id.toString()});
	   if (ct.moveToFirst()) 
	   {
	        do {
	        	
	            Mobile ps=new Mobile();
	            ps.setName(ct.getString(ct.getColumnIndexOrThrow("NAME")));
	        	ps.setNote("");
	            ps.setQty(ct.getDouble(ct.getColumnIndexOrThrow("QTY")));
	            // formatter rounds to its pattern. The comma is swapped for a dot because, in
	            // locales that use a decimal comma, Double.parseDouble would otherwise reject the
	            // text.
	            ps.setPrice(Double.parseDouble(formatter.format(ct.getDouble(ct.getColumnIndexOrThrow("PRICE"))).toString().replace(",",".")));
	            ps.setStatus("");
	           
	        	ps.setSigns(Currancy);
	        	ps.setSignsR(Currancyr);
	        	ps.setMoney(money);
	        	mobiles2.add(ps);
	        	
	        	// A new adapter is built and set for every row, so the list is refreshed once per
	        	// line.
	        	ItemsAdapter sps=new ItemsAdapter(this,mobiles2); 
	        	
			    // Deleted tickets have no discount handling, so every line counts toward subs. Tax
			    // is simply totals minus subs.
			    subs=Double.parseDouble(formatter.format((subs+(ps.getPrice()/(Tva(ct.getString(ct.getColumnIndexOrThrow("NAME")))+1)))).toString().replace(",","."));
				totals=Double.parseDouble(formatter.format(totals+(ps.getPrice())).toString().replace(",","."));
			    tax=Double.parseDouble(formatter.format(totals-subs).toString().replace(",",".")); 
	        	     
	        	myListView2.setAdapter(sps);
	        	
	            } while (ct.moveToNext());
	    }
	   else
	   {
		   myListView2.setAdapter(null);
	   }
	
}
public void refreshticket(String id,String sequences,String date)
{
	
	 mobiles2.clear();
	 
	 subs=tax=totals=0.00;
	 
	 // Undoes the display format built from DATENOW by stripping '-', ' ' and ':', so "YYYY-MM-DD
	 // hh:mm:ss" becomes "YYYYMMDDhhmmss" again. The WHERE clause then needs it to match DATENOW
	 // exactly.
	 pdates=date.replace("-", "").replace(" ", "").replace(":", "");
	 
	    String SqLSelect="SELECT " +
	    		        "NAME," +
	    		        "PRICE,"+
	    		        "QTY "+
	    		        "FROM RECIEPT " +
	    		        " WHERE DATENOW=? AND IDTICKET=?  AND RECIEPT.SEQUENCE=? ";
	    Cursor ct=mydb.rawQuery(SqLSelect, new String[] {pdates, id.toString(), String.valueOf(sequences)});
	    if (ct.moveToFirst()) 
	    {
	            do {
	            	
	            	// Extra and discount lines are kept out of the net subtotal
	            	Double disc=0.00;
	            	// A line counts as extra or discount when its name contains either localized
	            	// marker string.
	            	if(ct.getString(ct.getColumnIndexOrThrow("NAME")).contains(this.getResources().getString(R.string.extra_holy)) || ct.getString(ct.getColumnIndexOrThrow("NAME")).contains(this.getResources().getString(R.string.disc))  )
		            {
	            		// disc keeps this line's signed price so it can be taken back out of tax
	            		// below.
	            		disc=Double.parseDouble(formatter.format(ct.getDouble(ct.getColumnIndexOrThrow("PRICE"))));
	       	        }
	            	
	                Mobile ps=new Mobile();
	                ps.setName(ct.getString(ct.getColumnIndexOrThrow("NAME")));
	            	ps.setNote("");
	                ps.setQty(ct.getDouble(ct.getColumnIndexOrThrow("QTY")));
	                ps.setPrice(Double.parseDouble(formatter.format(ct.getDouble(ct.getColumnIndexOrThrow("PRICE"))).toString().replace(",",".")));
	                
	                if(ps.getPrice() <= 0)
		            {
	                	ps.setStatus("");
		            }
		            else {
		            	ps.setStatus("");
		            }
	                
	            	ps.setSigns(Currancy);
	            	ps.setSignsR(Currancyr);
	            	ps.setMoney(money);
	            	mobiles2.add(ps);
	            	
	            	ItemsAdapter sps=new ItemsAdapter(this,mobiles2); 
	            	
	            	// Lines flagged as extra or discount add nothing to the net subtotal, but they
	            	// still count in totals. Their amount is then removed from tax. For example,
	            	// if Tva gives 0.10 for an 11.00 item, subs is 10.00 and totals is 11.00. A
	            	// discount line of -2.00 then makes totals 9.00, and tax becomes (9.00 -
	            	// 10.00) - (-2.00) = 1.00.
	            	if(disc==0.00)
	            	{
	                // Net amount is price divided by (Tva(name) + 1), so Tva is used as a
	                // fraction. The result is rounded through formatter at each step, so subs is a
	                // sum of rounded values rather than one rounding of the full sum.
	                subs=Double.parseDouble(formatter.format((subs+(ps.getPrice()/(Tva(ct.getString(ct.getColumnIndexOrThrow("NAME")))+1)))).toString().replace(",","."));
	            	}
	            	
	        		totals=Double.parseDouble(formatter.format(totals+(ps.getPrice())).toString().replace(",","."));
	                // Tax is rounded twice: once for totals - subs, and again after disc is
	                // removed.
	                tax=Double.parseDouble(formatter.format(Double.parseDouble(formatter.format(totals-subs).toString().replace(",", "."))-disc));
	            	     
	            	myListView2.setAdapter(sps);
	            	
	                } while (ct.moveToNext());
	        }
	       else
	       {
	    	   myListView2.setAdapter(null);
	       }
	
}

public void refresheditticket(String id,String sequences,String date)
{
	
	 mobiles2.clear();
	 
	 subs=tax=totals=0.00;
	 
	 pdates=date.replace("-", "").replace(" ", "").replace(":", "");
	 
	    String SqLSelect="SELECT " +
	    		        "NAME," +
	    		        "PRICE,"+
	    		        "QTY "+
	    		        "FROM RECIEPT_OLD " +
	    		        " WHERE DATENOW=? AND IDTICKET=?  AND RECIEPT_OLD.SEQUENCE=? ";
	    Cursor ct=mydb.rawQuery(SqLSelect, new String[] {pdates, id.toString(), String.valueOf(sequences)});
	    if (ct.moveToFirst()) 
	    {
	            do {
	            	
	            	// Extra and discount lines are kept out of the net subtotal
	            	Double disc=0.00;
	            	if(ct.getString(ct.getColumnIndexOrThrow("NAME")).contains(this.getResources().getString(R.string.extra_holy)) || ct.getString(ct.getColumnIndexOrThrow("NAME")).contains(this.getResources().getString(R.string.disc))  )
		            {
	            		disc=Double.parseDouble(formatter.format(ct.getDouble(ct.getColumnIndexOrThrow("PRICE"))));
	       	        }
	            	
	                Mobile ps=new Mobile();
	                ps.setName(ct.getString(ct.getColumnIndexOrThrow("NAME")));
	            	ps.setNote("");
	                ps.setQty(ct.getDouble(ct.getColumnIndexOrThrow("QTY")));
	                ps.setPrice(Double.parseDouble(formatter.format(ct.getDouble(ct.getColumnIndexOrThrow("PRICE"))).toString().replace(",",".")));
	                
	                if(ps.getPrice() <= 0)
		            {
	                	ps.setStatus("");
		            }
		            else {
		            	ps.setStatus("");
		            }
	                
	            	ps.setSigns(Currancy);
	            	ps.setSignsR(Currancyr);
	            	ps.setMoney(money);
	            	mobiles2.add(ps);
	            	
	            	ItemsAdapter sps=new ItemsAdapter(this,mobiles2); 
	            	
	            	if(disc==0.00)
	            	{
	                subs=Double.parseDouble(formatter.format((subs+(ps.getPrice()/(Tva(ct.getString(ct.getColumnIndexOrThrow("NAME")))+1)))).toString().replace(",","."));
	            	}
	            	
	        		totals=Double.parseDouble(formatter.format(totals+(ps.getPrice())).toString().replace(",","."));
	                tax=Double.parseDouble(formatter.format(Double.parseDouble(formatter.format(totals-subs).toString().replace(",", "."))-disc));
	            	     
	            	myListView2.setAdapter(sps);
	            	
	                } while (ct.moveToNext());
	        }
	       else
	       {
	    	   myListView2.setAdapter(null);
	       }
	
}
}
