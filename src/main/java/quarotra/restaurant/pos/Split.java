/*
 * Splits one table's ticket into two lists so that part of it can be paid on its own. The left
 * list shows KITCHEN rows keyed by the table title, and the right list shows rows keyed by the
 * same title with an SP_ prefix. Arrow images move one unit or a whole grouped row between the two
 * keys. Each move inserts into the destination key, deletes the source key and rewrites it from
 * the source list in memory, then reloads the lists through refreshticket and refreshticket2. The
 * split button passes the SP_ key and its totals to the payment screen. Back, the back key and
 * onDestroy rename every SP_ row to the plain key, merging the split into the table again.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Split extends Activity{
	private TextView edit_ticket;
	private TextView edit_total;
	private Button back,splits;
	private ImageView Left,Right,splitallr,splitalll;

	private SQLiteDatabase mydb;
	private ListView myListView,myListView2;
	/**
	 * Currancy is printed before amounts and Currancyr after them; getCurrency puts the symbol in
	 * one of the two and empties the other.
	 */
	private String Currancy="",Currancyr="";
	/**
	 * element2 and element hold the row being moved; element is also reused as the loop variable
	 * of the rewrite loops, so after a click it refers to the last rewritten row.
	 */
	private Mobile element2,element;
	/**
	 * Holds the current time after onCreate starts, but the intent extra replaces it at the end of
	 * onCreate, so every inserted row carries the extra's value.
	 */
	private String Kitchen_dates="";
    private DecimalFormat formatter;
    /**
     * DecimalFormat pattern for all amounts; Settings replaces the default with the KITCHENIP
     * column of SETTINGS, and each item also receives it through setMoney.
     */
    private String money="#0.00";
    private boolean IsVirtical=false;
    private List<Map<String, String>> dataf =new ArrayList<Map<String, String>>();
    private ArrayList<Paiement_Item> mobiles=new ArrayList<Paiement_Item>();
	/**
	 * mobiles1 backs the left list (plain key) and mobiles2 the right list (SP_ key); the refresh
	 * methods clear and refill them.
	 */
	private ArrayList<Mobile> mobiles2=new ArrayList<Mobile>();
	private ArrayList<Mobile> mobiles1=new ArrayList<Mobile>();
	/**
	 * Left totals and their right-hand counterparts with the 2 suffix; each is rounded through the
	 * formatter after every addition.
	 */
	private Double totals=0.0,subs=0.0,tax=0.0,totals2=0.0,subs2=0.0,tax2=0.0;
	/**
	 * Index of the row last tapped in either list; the visible arrows decide which adapter it is
	 * read from.
	 */
	private int Position=0;
	private String User="";
	private String IsFast="";
	/**
	 * refreshticket replaces ItemsAdapter with a new adapter, so handlers read the latest one;
	 * ItemsAdapter2 is created once here over mobiles2, and refreshticket2 displays through a
	 * local adapter instead.
	 */
	ItemsAdapter ItemsAdapter = new ItemsAdapter(this, mobiles1);
	ItemsAdapter ItemsAdapter2 = new ItemsAdapter(this, mobiles2);
	/**
	 * Symbol is the PAYS value from SETTINGS used to find the currency row; SIGN is taken from
	 * that row's SIGNS column.
	 */
	private String Symbol="",SIGN="";


			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.split);
		        // Timestamp in the yyyy-MM-dd HH:mm:ss form, formatted with US locale digits.
		        DateFormat mysqlFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
		        Calendar cal = Calendar.getInstance();
		        Kitchen_dates = mysqlFormat.format(cal.getTime()).toString();
				mydb=openOrCreateDatabase("posystem",MODE_PRIVATE,null);
				myListView = (ListView) findViewById(R.id.listView1);
				myListView2 = (ListView) findViewById(R.id.listView2);
				this.Right=(ImageView)findViewById(R.id.image1);
				this.Left=(ImageView)findViewById(R.id.image2);
				this.splitallr=(ImageView)findViewById(R.id.splitallr);
				this.splitalll=(ImageView)findViewById(R.id.splitalll);
		        back=(Button)findViewById(R.id.back);
		        splits=(Button)findViewById(R.id.splits);
		        

		        back.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	// Renames every SP_ row to the plain key before leaving, so items moved
		            	// right rejoin the table; supplement rows are renamed the same way.
		            	mydb.execSQL("UPDATE KITCHEN SET TABLES=? WHERE TABLES=?  ",new Object[]{getTitle().toString().replace(",","."),"SP_"+getTitle().toString().replace(",",".")});
			 			mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE TABLES=?  ",new Object[]{getTitle().toString().replace(",","."),"SP_"+getTitle().toString().replace(",",".")});
	                    Intent myintent;
	                    if(IsVirtical){
	                       myintent = new Intent(getApplicationContext(), Sales_Horisontal.class);
	                    }else{
	                       myintent = new Intent(getApplicationContext(), Sales_Horisontal.class);
	                    }
				        // The sales screen receives the raw title, commas included, while every
				        // database key uses the comma-to-dot form.
				        myintent.putExtra("tables",getTitle().toString());
		                myintent.putExtra("fastfood", IsFast);
		                myintent.putExtra("user", User);
		                startActivity(myintent);
		            }
		          });
		        
		        splits.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		                     // Splitting needs at least one row on the right; an empty right list
		                     // shows the nosales alert instead.
		                     if(myListView2.getCount()>0){
				   				// CanValid is false when the user has a CANVALID row; the alert
				   				// then shows canvalidticket as title and the user name as message.
				   				if(CanValid()){
			                     Intent myintent;
			                     myintent = new Intent(getApplicationContext(), Split_Paiement.class);
			                     // The payment screen gets the SP_ key so it works only on the
			                     // split rows; totals2 is sent under both total_paiement and
			                     // totals.
			                     myintent.putExtra("tables","SP_"+getTitle().toString().replace(",","."));
						         myintent.putExtra("total_paiement",formatter.format(totals2));
						         myintent.putExtra("subtotals",formatter.format(subs2));
						    	 myintent.putExtra("taxes",formatter.format(tax2));
						    	 myintent.putExtra("totals",formatter.format(totals2));
						    	 myintent.putExtra("fastfood", IsFast);
			                     startActivity(myintent);
				   				}else{
				   					alertbox(getResources().getString(R.string.canvalidticket), User, Split.this);
				   				}
		                     }else{
		   						alertbox(getResources().getString(R.string.nosales), getResources().getString(R.string.products), Split.this);
		   					}
		           }
		          });        

		        // Arrows stay hidden until a row is tapped, so no move can run before Position is
		        // set by a tap.
		        Left.setVisibility(View.GONE);
		        Right.setVisibility(View.GONE);
		        splitalll.setVisibility(View.GONE);
		        splitallr.setVisibility(View.GONE);
		        // Settings must run first: getCurrency looks up by Symbol, and the formatter below
		        // is built from the money pattern Settings loads.
		        Settings();
		        getCurrency();
				SharedPreferences settings = getSharedPreferences("Menu",MODE_PRIVATE);
		        String catmenu=settings.getString("catmenu", null);
		    	if("vertical".equalsIgnoreCase(catmenu)){
		    		IsVirtical=true;
		    	}
		        // US symbols make the decimal separator a dot, so formatted amounts parse back
		        // with Double.parseDouble.
		        formatter = new DecimalFormat(money,new DecimalFormatSymbols( Locale.US ));
				myListView.setOnItemClickListener(new OnItemClickListener() {
			        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			        	v.setBackgroundColor(Color.parseColor("#dcf0f9"));
						Position=position;
				        // A tap on the left list enables only the rightward arrows, so Position is
				        // read from ItemsAdapter; a tap on the right list does the reverse.
				        Right.setVisibility(View.VISIBLE);
				        Left.setVisibility(View.GONE);
				        splitallr.setVisibility(View.VISIBLE);
				        splitalll.setVisibility(View.GONE);
			        }
			  	});
				
				myListView2.setOnItemClickListener(new OnItemClickListener() {
			        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			        	v.setBackgroundColor(Color.parseColor("#dcf0f9"));
						Position=position;
				        Left.setVisibility(View.VISIBLE);
				        Right.setVisibility(View.GONE);
					    splitalll.setVisibility(View.VISIBLE);
					    splitallr.setVisibility(View.GONE);
			        }
			  	});
				
				
			       // Moves the whole grouped row: its summed qty and price go under SP_ unchanged,
			       // e.g. qty 3 and price 15.00 become one row with qty 3.0 and price 15.0.
			       splitallr.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
			                     Left.setVisibility(View.GONE);
			                     splitalll.setVisibility(View.GONE);
			                    element2 = (Mobile)ItemsAdapter.getItem(Position);
				                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE,COOKED) values(?,?,?,?,?,?,?,?,?);",new String[]{"SP_"+getTitle().toString().replace(",","."),element2.getName(),String.valueOf(element2.getPrice()),String.valueOf(element2.getQty()),Kitchen_dates,element2.getNote(),element2.getStatus(),"","1"});
				                // Moves every supplement of this product name to SP_; the rewrite
				                // loop below moves them back for each product still on the left,
				                // so they stay on SP_ only if no row of that name remains there.
				                mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE PRODUCTS=? AND TABLES=?  ",new Object[]{"SP_"+getTitle().toString().replace(",","."),element2.getName(),getTitle().toString().replace(",",".")});
				                refreshticket2("SP_"+getTitle().toString().replace(",","."));
				                // The row is gone, so the arrows are hidden to keep the old
				                // Position from being used again.
				                ItemsAdapter.removeItem(Position);
				                Right.setVisibility(View.GONE);
				                splitallr.setVisibility(View.GONE);
				            	Runnable mReloadRunnable = new Runnable() {
				                    public void run() {
				                        ItemsAdapter.notifyDataSetChanged();
										myListView.invalidateViews();
										myListView.refreshDrawableState();
				                    };
				                };  
							myListView.setAdapter(ItemsAdapter);
							// The left key is deleted and rebuilt from the adapter rows in memory,
							// so refreshticket must come after this loop; reloading earlier would
							// bring back the removed row from the database.
							mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ",new Object[]{getTitle().toString().replace(",",".")});
							for (int i = 0; i < ItemsAdapter.getCount(); i++) {
				            	element = (Mobile)ItemsAdapter.getItem(i);
			                	// Each rewritten row keeps its grouped qty and price, so rows the
			                	// refresh query merged are stored as one row, with ASUIVRE empty
			                	// and COOKED set to "1".
			                	mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE,COOKED) values(?,?,?,?,?,?,?,?,?);",new String[]{getTitle().toString().replace(",","."),element.getName(),String.valueOf(element.getPrice()),String.valueOf(element.getQty()),Kitchen_dates,element.getNote(),element.getStatus(),"","1"});
						        mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE PRODUCTS=? AND TABLES=?  ",new Object[]{getTitle().toString().replace(",","."),element.getName(),"SP_"+getTitle().toString().replace(",",".")});
			                }
				            refreshticket(getTitle().toString().replace(",","."));
			           }
			          });
				
			       Right.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
			                     Left.setVisibility(View.GONE);
			                     splitalll.setVisibility(View.GONE);
		                         element2 = (Mobile)ItemsAdapter.getItem(Position);
				                // Moves one unit when qty is at least 1: price is the unit price
				                // and qty 1.0, e.g. qty 3 and price 15.00 insert price 5.0 and qty
				                // 1.0; a qty below 1 is moved whole.
				                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE,COOKED) values(?,?,?,?,?,?,?,?,?);",new String[]{"SP_"+getTitle().toString().replace(",","."),element2.getName(),String.valueOf(element2.getQty()>=1 ? element2.getPrice()/element2.getQty() : element2.getPrice()),element2.getQty()>=1 ? "1.0" : String.valueOf(element2.getQty()),Kitchen_dates,element2.getNote(),element2.getStatus(),"","1"});
				                mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE PRODUCTS=? AND TABLES=?  ",new Object[]{"SP_"+getTitle().toString().replace(",","."),element2.getName(),getTitle().toString().replace(",",".")});

				            	if(element2.getQty()>=1){
				            		element2.setQty(element2.getQty()-1);
				            		// After the decrement, getQty()+1 is the original quantity, so
				            		// one unit's share is subtracted: qty 3 and price 15.00 become
				            		// qty 2 and price 10.00.
				            		element2.setPrice(element2.getPrice()-(element2.getPrice()/(element2.getQty()+1)));
				            	}
				                refreshticket2("SP_"+getTitle().toString().replace(",",".")); 

				            	// The row leaves the left list once under one unit remains, either
				            	// qty 1 reduced to 0 or a fractional qty that was moved whole.
				            	if(element2.getQty()<1){
					                ItemsAdapter.removeItem(Position);
					                Right.setVisibility(View.GONE);
					                splitallr.setVisibility(View.GONE);
				            	}
				            	Runnable mReloadRunnable = new Runnable() {
				                        public void run() {
				                            ItemsAdapter.notifyDataSetChanged();
				                            myListView.invalidateViews();
											myListView.refreshDrawableState();
				                        };
				                    };  
								myListView.setAdapter(ItemsAdapter);
								// The reduced values of element2 are written from memory here,
								// which is why the left list is reloaded only after this rewrite.
								mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ",new Object[]{getTitle().toString().replace(",",".")});
								for (int i = 0; i < ItemsAdapter.getCount(); i++) {
				                	element = (Mobile)ItemsAdapter.getItem(i);
			                		mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE,COOKED) values(?,?,?,?,?,?,?,?,?);",new String[]{getTitle().toString().replace(",","."),element.getName(),String.valueOf(element.getPrice()),String.valueOf(element.getQty()),Kitchen_dates,element.getNote(),element.getStatus(),"","1"});
							        mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE PRODUCTS=? AND TABLES=?  ",new Object[]{getTitle().toString().replace(",","."),element.getName(),"SP_"+getTitle().toString().replace(",",".")});
				                }
					            refreshticket(getTitle().toString().replace(",","."));
			           }
			          });
			       
			       Left.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
			            	Right.setVisibility(View.GONE);
			            	splitallr.setVisibility(View.GONE);
		                        // Mirror of the rightward move: reads from ItemsAdapter2, since
		                        // only right-list taps show Left.
		                        element = (Mobile)ItemsAdapter2.getItem(Position);
				                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE,COOKED) values(?,?,?,?,?,?,?,?,?);",new String[]{getTitle().toString().replace(",","."),element.getName(),String.valueOf(element.getQty()>=1 ? element.getPrice()/element.getQty() : element.getPrice()),element.getQty()>=1 ? "1.0" : String.valueOf(element.getQty()),Kitchen_dates,element.getNote(),element.getStatus(),"","1"});
				                // Supplements go to the plain key; the loop below moves them back
				                // to SP_ for each product still on the right.
				                mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE PRODUCTS=? AND TABLES=?  ",new Object[]{getTitle().toString().replace(",","."),element.getName(),"SP_"+getTitle().toString().replace(",",".")});
				            	if(element.getQty()>=1){
				            		element.setQty(element.getQty()-1);
				            		element.setPrice(element.getPrice()-(element.getPrice()/(element.getQty()+1)));
				            	}
				            	// The left list can be reloaded now, but refreshticket2 must wait
				            	// until the SP_ key is rewritten from ItemsAdapter2, because it
				            	// clears mobiles2.
				            	refreshticket(getTitle().toString().replace(",","."));
				            	if(element.getQty()<1){
					                ItemsAdapter2.removeItem(Position);
					                Left.setVisibility(View.GONE);
						            splitalll.setVisibility(View.GONE);
				            	}
				            	Runnable mReloadRunnable = new Runnable() {
				                        public void run() {
											ItemsAdapter2.notifyDataSetChanged();
				                            myListView2.invalidateViews();
											myListView2.refreshDrawableState();
				                        };
				                    };  
				                myListView2.setAdapter(ItemsAdapter2);
				                // The SP_ key is rebuilt from the right adapter's rows, carrying
				                // the decremented quantity and price of the moved row.
				                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ",new Object[]{"SP_"+getTitle().toString().replace(",",".")});
				                for (int i = 0; i < ItemsAdapter2.getCount(); i++) {
				                	element = (Mobile)ItemsAdapter2.getItem(i);
			                		mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE,COOKED) values(?,?,?,?,?,?,?,?,?);",new String[]{"SP_"+getTitle().toString().replace(",","."),element.getName(),String.valueOf(element.getPrice()),String.valueOf(element.getQty()),Kitchen_dates,element.getNote(),element.getStatus(),"","1"});
							        mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE PRODUCTS=? AND TABLES=?  ",new Object[]{"SP_"+getTitle().toString().replace(",","."),element.getName(),getTitle().toString().replace(",",".")});
				                }
				                refreshticket2("SP_"+getTitle().toString().replace(",","."));
			           }
			          });
				
			       // Moves the whole grouped row from the right list back to the table with its
			       // summed qty and price, as splitallr does the other way.
			       splitalll.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
			            	Right.setVisibility(View.GONE);
			            	splitallr.setVisibility(View.GONE);
		                        element = (Mobile)ItemsAdapter2.getItem(Position);
				                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE,COOKED) values(?,?,?,?,?,?,?,?,?);",new String[]{getTitle().toString().replace(",","."),element.getName(),String.valueOf(element.getPrice() ),String.valueOf(element.getQty()),Kitchen_dates,element.getNote(),element.getStatus(),"","1"});
				                mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE PRODUCTS=? AND TABLES=?  ",new Object[]{getTitle().toString().replace(",","."),element.getName(),"SP_"+getTitle().toString().replace(",",".")});
				                refreshticket(getTitle().toString().replace(",","."));
				                ItemsAdapter2.removeItem(Position);
				                Left.setVisibility(View.GONE);
					            splitalll.setVisibility(View.GONE);
				            	Runnable mReloadRunnable = new Runnable() {
				                        public void run() {
				                            ItemsAdapter2.notifyDataSetChanged();
				                            myListView2.invalidateViews();
											myListView2.refreshDrawableState();
				                        };
				                    };  
							myListView2.setAdapter(ItemsAdapter2);
							// Same rewrite as the single-unit move; the removed row is no longer
							// in ItemsAdapter2, so it is not written back under SP_.
							mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ",new Object[]{"SP_"+getTitle().toString().replace(",",".")});
							for (int i = 0; i < ItemsAdapter2.getCount(); i++) {
				            	element = (Mobile)ItemsAdapter2.getItem(i);
		                		mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE,COOKED) values(?,?,?,?,?,?,?,?,?);",new String[]{"SP_"+getTitle().toString().replace(",","."),element.getName(),String.valueOf(element.getPrice()),String.valueOf(element.getQty()),Kitchen_dates,element.getNote(),element.getStatus(),"","1"});
						        mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE PRODUCTS=? AND TABLES=?  ",new Object[]{"SP_"+getTitle().toString().replace(",","."),element.getName(),getTitle().toString().replace(",",".")});
			                }
				            refreshticket2("SP_"+getTitle().toString().replace(",","."));
			           }
			          });
				
				
				edit_total=(TextView)findViewById(R.id.edit_total);
				edit_ticket=(TextView)findViewById(R.id.edit_ticket);
				Bundle extras = getIntent().getExtras();
				// The table title, user, fastfood flag and Kitchen_dates timestamp all come from
				// the launching intent.
				String Table=extras.getString("Table");
			    User=extras.getString("user");
	   			IsFast=extras.getString("fastfood");
				Kitchen_dates=extras.getString("Kitchen_dates");
				// The title is the table key: every handler rebuilds both keys from getTitle()
				// when it runs.
				setTitle(Table);
			        // Only the left list is loaded here; the right list stays empty until a move
			        // calls refreshticket2.
			        refreshticket(Table.replace(",","."));
		}
	
	/**
	 * Returns the TVARATE of the named product; with several rows the last one wins, and with none
	 * it returns 0.0, so that product's subtotal equals its price and its tax is zero.
	 */
	public Double Tva(String Food){
    	Double Tva=0.0;
     	String sql="SELECT TVARATE FROM PRODUCTS WHERE NAME=? ";
     	Cursor mCur2 =mydb.rawQuery(sql, new String[]{String.valueOf(Food)});
    	if (mCur2.moveToFirst()){
    		 do{
    		 	Tva=mCur2.getDouble(mCur2.getColumnIndexOrThrow("TVARATE"));
    	    }while (mCur2.moveToNext());
    	}
		mCur2.close();
		return Tva;
	}
	
	/**
	 * Rebuilds the left list and its totals from the KITCHEN rows of the given key, then shows the
	 * total in edit_ticket.
	 */
	public void refreshticket(String Table){
		 mobiles1.clear(); subs=0.0;tax=0.0;totals=0.0;
		 // Groups by name, rounded row price and note, so two rows each with qty 1 and price 5.00
		 // become one item with qty 2 and price 10.0; rows that differ in note or price stay
		 // separate.
		 String SqlKitchen="SELECT  NAME,SUM(QTY) as QTY, ROUND(SUM(PRICE),3) AS PRICE,NOTE  FROM KITCHEN WHERE TABLES=? group by NAME,ROUND(PRICE,3),NOTE order by id asc";
		 Cursor mCursor=mydb.rawQuery(SqlKitchen, new String[]{Table.toString()});
		 if (mCursor.moveToFirst()){
		 	do{
		 		Mobile item = new Mobile();
		 		item.setName(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")));
		 		item.setNote(mCursor.getString(mCursor.getColumnIndexOrThrow("NOTE")));
		 		item.setQty(mCursor.getDouble(mCursor.getColumnIndexOrThrow("QTY")));
		 		// Formatting and parsing back rounds to the pattern's decimals, e.g. 10.004
		 		// becomes 10.00 with #0.00.
		 		item.setPrice(Double.parseDouble(formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"))).toString().replace(",",".")));
		 		// Rows priced zero or less get an empty status; all others get the yes string.
		 		if(item.getPrice()<=0){
		 			item.setStatus("");
		 		}else{
		 			item.setStatus(getResources().getString(R.string.yes));
		 		}
		 		item.setSigns("");
		 		item.setMoney(money);
		 	    mobiles1.add(item);
		 	    // Replaced on each row so that after the loop the field wraps the full list the
		 	    // handlers read from.
		 	    ItemsAdapter = new ItemsAdapter(this, mobiles1);
                // The rate is used as a fraction: price 12.00 at rate 0.2 adds 10.00 to the
                // subtotal and 12.00 to the total, and tax is then recomputed as total minus
                // subtotal, 2.00.
                subs=Double.parseDouble(formatter.format(subs+(item.getPrice()/(Tva(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")))+1))).toString().replace(",","."));
                totals=Double.parseDouble(formatter.format(totals+item.getPrice()).toString().replace(",","."));
                tax=Double.parseDouble(formatter.format(totals-subs).toString().replace(",","."));
		 	   myListView.setAdapter(ItemsAdapter);
		     }while (mCursor.moveToNext());  
		 }else{
			  // No rows for the key: the list is emptied and the totals stay 0.0.
			  myListView.setAdapter(null); 
		 }
		 edit_ticket.setText(Currancy +" "+formatter.format(totals)+" "+Currancyr);
		 mCursor.close();
	}
	
	/**
	 * Same rebuild for the SP_ key into the right list; totals2, subs2 and tax2 are what the split
	 * button sends to payment.
	 */
	public void refreshticket2(String Table){
		 mobiles2.clear();subs2=0.0;tax2=0.0;totals2=0.0;
		 String SqlKitchen="SELECT NAME,SUM(QTY) as QTY, ROUND(SUM(PRICE),3) AS PRICE,NOTE FROM KITCHEN WHERE TABLES=? group by NAME,ROUND(PRICE,3),NOTE order by id asc";
		 Cursor mCursor=mydb.rawQuery(SqlKitchen, new String[]{Table.toString()});
		 if (mCursor.moveToFirst()){
		 	do{
		 		Mobile item = new Mobile();
		 		item.setName(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")));
		 		item.setNote(mCursor.getString(mCursor.getColumnIndexOrThrow("NOTE")));
		 		item.setQty(mCursor.getDouble(mCursor.getColumnIndexOrThrow("QTY")));
		 		item.setPrice(Double.parseDouble(formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"))).toString().replace(",",".")));
		 		if(item.getPrice()<=0){
		 			item.setStatus("");
		 		}else{
		 			item.setStatus(getResources().getString(R.string.yes));
		 		}
		 		item.setSigns("");
		 		item.setMoney(money);
		 	    mobiles2.add(item);
		 	    // A local adapter displays the rows; the ItemsAdapter2 field the handlers use is
		 	    // not reassigned here.
		 	    ItemsAdapter adapter = new ItemsAdapter(this, mobiles2);
                subs2=Double.parseDouble(formatter.format(subs2+(item.getPrice()/(Tva(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")))+1))).toString().replace(",","."));
                totals2=Double.parseDouble(formatter.format(totals2+item.getPrice()).toString().replace(",","."));
                tax2=Double.parseDouble(formatter.format(totals2-subs2).toString().replace(",","."));
		 	   myListView2.setAdapter(adapter);
		     }while (mCursor.moveToNext());
		 }else{
			  myListView2.setAdapter(null);
		 }
		 // The right-hand total goes to edit_total, the left one to edit_ticket.
		 edit_total.setText(Currancy +" "+formatter.format(totals2)+" "+Currancyr);
		 mCursor.close();
	}
	/**
	 * Finds the currency row for Symbol and puts its symbol after amounts when GetCUrrencyPosition
	 * says right, otherwise before them; with several rows the last wins, and with none both
	 * symbols stay empty.
	 */
	public void getCurrency() {
				String sql = "SELECT * FROM CURRENCY" + " WHERE PAYS=? " ;
				Cursor mCurl = mydb.rawQuery(sql, new String[]{String.valueOf(Symbol)});
				 if (mCurl.moveToFirst()) {
	        		    do {
	        		    	if(GetCUrrencyPosition().equalsIgnoreCase("right")){
	    				    	Currancyr=mCurl.getString(mCurl.getColumnIndexOrThrow("SYMBOL"));
	    				    	Currancy="";
	    				    }else{
	    				    	Currancy=mCurl.getString(mCurl.getColumnIndexOrThrow("SYMBOL"));
	    				    	Currancyr="";
	    				    }
				    		SIGN=mCurl.getString(mCurl.getColumnIndexOrThrow("SIGNS"));
	        	    	}  while(mCurl.moveToNext());
	        	    }
	}
	/**
	 * Reads SETTINGS row 1: PAYS becomes Symbol and KITCHENIP becomes the amount pattern; without
	 * the row the defaults stay.
	 */
	public void Settings() {
		String sql = "SELECT * FROM SETTINGS" + " WHERE id='1' ";
		Cursor mCur = mydb.rawQuery(sql, null);
		if (mCur.moveToFirst()) {
			do{
				Symbol=mCur.getString(mCur.getColumnIndexOrThrow("PAYS"));
				money=mCur.getString(mCur.getColumnIndexOrThrow("KITCHENIP"));
			}while(mCur.moveToNext());	
		}
	}
	/**
	 * Runs the same merge as the back button whenever the activity is destroyed, so split rows
	 * return to the table key.
	 */
	@Override
	public void onDestroy() {
			mydb.execSQL("UPDATE KITCHEN SET TABLES=? WHERE TABLES=?  ",new Object[]{getTitle().toString().replace(",","."),"SP_"+getTitle().toString().replace(",",".")});
 			mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE TABLES=?  ",new Object[]{getTitle().toString().replace(",","."),"SP_"+getTitle().toString().replace(",",".")});
            super.onDestroy();
    	 }
	
	/**
	 * Builds an Error dialog from the title, message and activity, shows it, then makes it
	 * non-cancelable.
	 */
	public void alertbox(String title, String mymessage,Activity M) {
	     Error SHA=new Error(title, mymessage,M);
		 SHA.show();
		 SHA.setCancelable(false);
		}
    /**
     * True only when the user has no CANVALID row; the empty loop just walks the rows, and any row
     * at all makes the result false.
     */
    public boolean CanValid(){
    	boolean Can=true;
    	Cursor mCur = mydb.rawQuery("SELECT * FROM CANVALID WHERE USERNAME =? ", new String[]{String.valueOf(User)});
    	if (mCur.moveToFirst()){
    		do{
    		}while(mCur.moveToNext()); 
    		Can=false;
	    }
	    	mCur.close();
    	return Can;
    }
    
	/**
	 * Replaces the default back handling without calling super: it merges the SP_ rows into the
	 * table and opens the sales screen, as the back button does.
	 */
	@Override 
	public void onBackPressed() { 
	     mydb.execSQL("UPDATE KITCHEN SET TABLES=? WHERE TABLES=?  ",new Object[]{getTitle().toString().replace(",","."),"SP_"+getTitle().toString().replace(",",".")});
	 	 mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE TABLES=?  ",new Object[]{getTitle().toString().replace(",","."),"SP_"+getTitle().toString().replace(",",".")});
	    Intent myintent;
	    if(IsVirtical){
           myintent = new Intent(getApplicationContext(), Sales_Horisontal.class);
        }else{
           myintent = new Intent(getApplicationContext(), Sales_Horisontal.class);
        }
       myintent.putExtra("tables",getTitle().toString());
       myintent.putExtra("fastfood", IsFast);
       myintent.putExtra("user", User);
       startActivity(myintent);
	} 
	
	/**
	 * Reads the first CURANCYPOS row: "1" means right, any other value or no row at all means
	 * left.
	 */
	public String GetCUrrencyPosition() {	
		String pos="left";	
		Cursor mCurProd = mydb.rawQuery("SELECT * FROM CURANCYPOS " + " LIMIT 1 ", null);
		if (mCurProd.moveToFirst()) {
		    do {
		    	String PosID=mCurProd.getString(mCurProd.getColumnIndexOrThrow("CURANCYPOS"));
		    	if(PosID.equalsIgnoreCase("1")){
		    		 pos="right";
		    	}else{
		    		pos="left";
		    	}
			  }  while(mCurProd.moveToNext());
		    	
		  }
		return pos;
		} 
}
