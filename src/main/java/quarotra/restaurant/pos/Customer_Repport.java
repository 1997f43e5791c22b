/*
 * Shows sales from the CUSTOMER_SALES table of the local "posystem" SQLite database, summed per
 * customer over a chosen start and end date-time, and shares the shown report as a PDF or CSV
 * file. onCreateView loads the money pattern, currency side, shop details and e-mail from settings
 * tables, sets today 00:00 to 23:59 as the range, and lists per-customer totals. Tapping a
 * customer drills into that customer's products, and the spinner switches between products and
 * tickets; typing in the customer field filters the top list. The query methods and both exports
 * share the range parts dates1/times1 and dates2/times2 and the spinner's visibility and position,
 * which mark the level being shown. The money pattern must be loaded before the formatter is
 * built.
 */
package quarotra.restaurant.pos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Customer_Repport extends Fragment{
	
 /**
  * Running sum of the PRICE column for the last list query; each query method resets it to 0.0 and
  * formats it into textView6.
  */
 private Double totals;
 /**
  * Bold Helvetica used by both PDF heading helpers; it stays null until initializeFonts succeeds,
  * so generatePDF calls that first.
  */
 private BaseFont bfBold;

 private EditText customers;
 private Button startstart;

 private SQLiteDatabase mydb;
 private Dialog dialog;

 public EditText customers2;
 private Button back;
 private Button enddate;
 private Button sendpdf;
 private TextView textView6;
 private DecimalFormat formatter;
 /**
  * When false, the text watcher does not filter. A row tap clears it before writing the chosen
  * name into the field, so that write does not re-run the filtered query.
  */
 private boolean Doit=true;
 /**
  * Chooses what the back button does: when true it returns to the customer list, when false it
  * opens Tables.
  */
 private boolean NoSelected=true;
 /**
  * Display form of the last picked time, "HH:mm", shared by both pickers.
  */
 private String  times="";
 /**
  * Display form of the last picked date, "yyyy-MM-dd", shared by both pickers.
  */
 private String  dates="";
 /**
  * Compact end time "HHmm"; it must keep four characters because the end date label cuts it with
  * substring(0, 2) and substring(2, 4).
  */
 private String  times2="";
 private String  dates2="";
 /**
  * Compact start time "HHmm"; appended to dates1 to form the lower bound D1.
  */
 private String  times1="";
 private String  dates1="";
 /**
  * Together with changed2, marks which picker opened the shared dialog: the start button sets
  * changed1=0 and changed2=1, the end button does the reverse, and each date listener acts only
  * when its own flag is 0.
  */
 private int changed1=0;
 private int changed2=0;
 private TextView textView2;
 private TextView textView1;
 /**
  * DecimalFormat pattern for amounts; "#0.00" until Settings() replaces it with the stored
  * pattern.
  */
 private String money = "#0.00";
 private static final String LOG_TAG = "GeneratePDF";
 /**
  * Name of the last export file; it holds the day's date plus a fixed suffix, so exports made on
  * the same day share a name.
  */
 private String filename="";
 /**
  * Subfolder passed to getExternalFilesDir for both export files.
  */
 private String filepath = "PdfFiles";
 /**
  * Target of the last export, PDF or CSV; the share intent attaches this same file.
  */
 private File pdfFile;
 private String urls="";
 /**
  * Currency symbol printed before amounts; symbol() fills either this or symbolr and sets the
  * other to "".
  */
 private String symbol="";
 /**
  * Lower bound of the range, dates1+times1, twelve digits "yyyyMMddHHmm"; rebuilt before every
  * query.
  */
 private String D1="";
 /**
  * Upper bound of the range, dates2+times2, in the same twelve-digit form as D1.
  */
 private String D2="";
 /**
  * Currency symbol printed after amounts, used when the stored position is "right".
  */
 private String symbolr="";
    /**
     * Shop details printed in the PDF header; these defaults stay only if SETTINGS has no row with
     * id 1.
     */
    private String name2 ="Your Shop Name";
    private String adresse ="Your Adress";
    private String phone ="Your Phone Number";
    /**
     * Recipient put into EXTRA_EMAIL of both share intents; filled by Email().
     */
    private String SEmail="";
    /**
     * Zero-padding prefixes: "0" when the hour, minute, month or day is below 10, else "".
     */
    private String hour="";
    private String min="";
    private String month="";
    private String day="";

 /**
  * Rows currently shown in the list; every query method clears it and refills it from its cursor.
  */
 ArrayList<Repport_Items> mobiles=new ArrayList<Repport_Items>();

 /**
  * spinner2 and sItems are found from the same view id, R.id.spinner2, so they are one widget:
  * sub_cat fills it through sItems, and the rest of the class reads it through spinner2.
  */
 public Spinner spinner2;
 public Spinner sItems; 
 public int Cat_id=0;
 public ListView myListView; 
 
	 
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	    

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		    // Builds the view, loads settings, sets the default range and wires every listener;
		    // the first list is drawn before the listeners are attached.
		    View v = inflater.inflate(R.layout.bycustomer, container, false);
		    // Opens, creating if needed, the private database that every query in this class uses.
		    mydb = getActivity().openOrCreateDatabase("posystem", getActivity().MODE_PRIVATE,null);
			
			// Settings() must come before the formatter below, since the formatter takes the money
			// pattern it loads.
			Settings();
			// US symbols make the decimal separator a dot whatever the device locale, e.g. 12.5
			// with "#0.00" gives "12.50".
			formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
			startstart=(Button)v.findViewById(R.id.button1);
			back=(Button)v.findViewById(R.id.back);

			sendpdf=(Button)v.findViewById(R.id.sendpdf);
			customers2=(EditText)v.findViewById(R.id.customers);
			sItems=(Spinner)v.findViewById(R.id.spinner2);
			myListView =   (ListView)v.findViewById(R.id.listView1);

			textView6=(TextView)v.findViewById(R.id.totls); 
			textView2=(TextView)v.findViewById(R.id.textView2);
			textView1=(TextView)v.findViewById(R.id.textView1);
			customers=(EditText)v.findViewById(R.id.customers);
			enddate=(Button)v.findViewById(R.id.button2);
			spinner2 = (Spinner) v.findViewById(R.id.spinner2);

			// One dialog holds both pickers and is reused by the start and end buttons; Lollipop
			// and Lollipop MR1 get the datetime_mode layout, other versions get datetime.
			dialog=new Dialog(getActivity());
			if(android.os.Build.VERSION.SDK_INT==android.os.Build.VERSION_CODES.LOLLIPOP||android.os.Build.VERSION.SDK_INT==android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
	    	 {
	        dialog.setContentView(R.layout.datetime_mode);
	    	 }
	    	 else
	    	 {
	    		 dialog.setContentView(R.layout.datetime); 
	    	 }
			
	    	 
		// Default range is the whole current day: the labels show "yyyy-MM-dd 00:00" and
		// "yyyy-MM-dd 23:59", while dates1/dates2 take the "yyyyMMdd" form so that D1 ends in
		// "0000" and D2 in "2359".
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String currentDateandTime = df2.format(new Date());
		SimpleDateFormat timestamp = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String formattedDate = timestamp.format(Calendar.getInstance().getTime());
		SimpleDateFormat timestamp2 = new SimpleDateFormat("yyyyMMdd", Locale.US);
		String formattedDate2 = timestamp2.format(Calendar.getInstance().getTime());
		startstart.setText(formattedDate+" 00:00");
		enddate.setText(formattedDate+" 23:59");
		 dates1=formattedDate2;
		 times1="0000";
		 dates2=formattedDate2;
		 times2="2359";
	    dialog.setTitle(getResources().getString(R.string.datetime));
	    // Loads the currency side and shop details, the share e-mail, and the spinner entries,
	    // then draws the per-customer totals for the default range.
	    symbol();
	    Email();
	    sub_cat();
		getRepports();
		// The dialog's set button only closes it; the picker listeners have already updated the
		// range and re-run the query on each change.
		Button dialog_add=(Button) dialog.findViewById(R.id.setdate);
		dialog_add.setOnClickListener(new View.OnClickListener() {
			        @Override
					public void onClick(View v) {
			        	dialog.dismiss();
			        }
			    });
		
	
		// A hidden spinner marks the per-customer level; getRepports2 shows it on drill-down, and
		// the exports use this visibility to choose their queries.
		spinner2.setVisibility(View.GONE);
		// Typing in the customer field re-runs the filtered or full per-customer query through
		// CurrencyTextWatcher.
		customers.addTextChangedListener(new CurrencyTextWatcher());
	  	 myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    RepportAdapter ItemsAdapter=new RepportAdapter(getActivity(), mobiles);

	             @Override
	             public void onItemClick(AdapterView<?> parent, View view,
	            		 int position, long id) {
	            	 // Acts only at the per-customer level; once a customer's products are shown,
	            	 // row taps do nothing.
	            	 if(spinner2.getVisibility()!=View.VISIBLE)
	            	 {
	            		 NoSelected=true;
	            		 back.setBackgroundColor(Color.parseColor("#101010"));
	            		 // Doit goes false before setText so the watcher ignores the name being
	            		 // written; the field is then made non-focusable so it can't be edited
	            		 // while drilled in.
	            		 Doit=false;
	                     customers.setText(mobiles.get(position).getName());
	                     customers.setFocusable(false);
	                     // The tapped row's name is the CUSTOMER value, which the drill-down
	                     // matches exactly.
	                     getRepports2(mobiles.get(position).getName());
	            	 }
	             }
	           }
	         );
	   	spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	 	    @Override
	 	    public void onItemSelected(AdapterView<?> arg0, View arg1,
	 	            int arg2, long arg3) {
	 	    	
	 	    	
	 	    	// Any spinner choice reloads the drilled-in list for the customer text in the
	 	    	// field: position 0 by product, position 1 by ticket.
	 	    	getRepports3(customers.getText().toString());
	 	    }

			

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}});
	    	sendpdf.setOnClickListener(new View.OnClickListener() {
				


				          @Override
				          public void onClick(View v) {
				        	  // Asks for the export format: the positive button writes and shares
				        	  // a PDF, the negative one a CSV.
				        	  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				  			builder.setTitle(getResources().getString(R.string.export));
				  			builder.setMessage(getResources().getString(R.string.askexport));
				  			
				  			
				  			builder.setPositiveButton("PDF", new DialogInterface.OnClickListener() {
				                  public void onClick(DialogInterface dialog, int which) {
				                      generatePDF("");
				                      dialog.dismiss();
				                  }
				                  });
				  			
				  			builder.setNegativeButton("CSV", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                    exportDatabase();
				                    dialog.dismiss();
				                }
				              });
				  		    
				  			AlertDialog alert = builder.create();
				  			alert.show();
				  			
				                
							
				           }
				         
				    
				    });
			 back.setOnClickListener(new View.OnClickListener() {
					                @Override
									public void onClick(View v) {
							  			// First press on a drilled-in list returns to the
							  			// per-customer totals and sets NoSelected to false; a
							  			// second press then opens Tables.
							  			if(!NoSelected)
							  			{
							  				back.setBackgroundColor(Color.parseColor("#636363"));
							  				Intent ime = new Intent(getActivity(),Tables.class);
								  			startActivity(ime);
							  			}
							  			else
							  			{
							  			  	 // Resets to the per-customer level: filtering is
							  			  	 // enabled again, the field is cleared and made
							  			  	 // editable, and the spinner goes back to products.
							  			  	 // Clearing the text also triggers the watcher's
							  			  	 // empty-text branch, which queries too.
							  			  	 NoSelected=false;
							  			back.setBackgroundColor(Color.parseColor("#636363"));
								  			Doit=true;
								               customers.setText("");
								               customers.setFocusableInTouchMode(true);
								               spinner2.setSelection(0);
								               
								              	getRepports();
							  			}
								           
								    }
								
								    });
		    	 startstart.setOnClickListener(new View.OnClickListener() {
						                @Override
										public void onClick(View v) {
						                	// Opens the shared dialog for the start bound; the
						                	// flags let only the start date listener act, while
						                	// the time listener installed here writes times1.
						                	dialog.show();
						                	  changed2=1;
						                	  changed1=0;
									
						    	            TimePicker timePicker1 = (TimePicker) dialog.findViewById(R.id.timePicker1);
						    	            timePicker1.setIs24HourView(true);
						    	            final DatePicker simpleDatePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);

						    	           timePicker1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
						    	             @Override
						    	             public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
						    	                // Pads hour and minute to two digits: hour 9 and
						    	                // minute 5 give times "09:05" for the label and
						    	                // times1 "0905" for D1.
						    	                if (view.getCurrentHour() < 10) 
						    	  			{	 
						    		    	  hour="0";
						    	  			}
						    	  	else
						    	  	{
						    	  		hour="";
						    	  	}
						    	                		
						    	  	if(view.getCurrentMinute()< 10)
						    	  	{
						    		  min="0";
						    	  	}
						    	  	else
						    	  	{
						    		  min="";
						    	  	}
						    		             
						    	               times=hour+view.getCurrentHour()+":"+min+view.getCurrentMinute();
						    	               times1=hour+view.getCurrentHour()+min+view.getCurrentMinute();
						    	               startstart.setText(dates + " "+times);
						    	               // Each time change re-runs the per-customer query
						    	               // with the new start, even while a customer is
						    	               // drilled in.
						    	               getRepports();
						    	             }
						    	           });
						    	           
						    	             // The date picker always starts on today's date;
						    	             // onDateChanged fires only when the user moves it, so
						    	             // dates1 keeps its last value until then.
						    	             final Calendar c = Calendar.getInstance();
						    	            final int mYear = c.get(Calendar.YEAR); // current year
						    	            int mMonth = c.get(Calendar.MONTH); // current month
						    	            int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
						    	              

						    	            simpleDatePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
						    	                @Override
						    	                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


						    	                  // Builds two-digit day and month; monthOfYear is
						    	                  // zero-based, so March (2) with day 7 gives
						    	                  // month2=3, "-03-07" in dates and "0307" appended to
						    	                  // the year in dates1.
						    	                  if(dayOfMonth<10)
						    	      			{	 
						    	                	  day="0";
						    	      			}
						    	      			else
						    	      			{
						    	      				day="";
						    	      			}
						    	                  
						    	                  int month2=monthOfYear + 1;
						    	                  if(month2<10)
						    	      			{	 
						    	                	  month="0";
						    	      			}
						    	      			else
						    	      			{
						    	      				month="";
						    	      			}
						    	                  // Applies only when the start button opened the
						    	                  // dialog.
						    	                  if(changed1==0)
						    	                  {
							    	                  dates=year+"-"+month+month2+"-"+day+dayOfMonth;
							    	                  dates1=year+month+month2+day+dayOfMonth;
							    	                  startstart.setText(dates+" "+times);
							    		               getRepports();
							    	                    
						    	                  }
						    	                }
						    	            });
						    	          

						            }
						        
						    
						    });

		    	 // Opens the shared dialog for the end bound; the padding prefixes are cleared
		    	 // first, then set again by the time listener.
		    	 enddate.setOnClickListener(new View.OnClickListener() {
						                @Override
										public void onClick(View v) {
		    	 hour="";
		    	 min="";
						                	dialog.show();
						                	  changed1=1;
						                	  changed2=0;
									
						    	            TimePicker timePicker1 = (TimePicker) dialog.findViewById(R.id.timePicker1);
						    	            timePicker1.setIs24HourView(true);

						    	            final DatePicker simpleDatePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);

						    	           timePicker1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
						    	             @Override
						    	             public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
						    	                // Same two-digit padding as the start picker, here
						    	                // writing times2, e.g. 23 and 59 give "2359".
						    	                if (view.getCurrentHour() < 10) 
						    	  			{	 
						    		    	  hour="0";
						    	  			}
						    	  	else
						    	  	{
						    	  		hour="";
						    	  	}
						    	                		
						    	  	if(view.getCurrentMinute()< 10)
						    	  	{
						    		  min="0";
						    	  	}
						    	  	else
						    	  	{
						    		  min="";
						    	  	}
						    		             
						    	               times=hour+view.getCurrentHour()+":"+min+view.getCurrentMinute();
						    	               times2=hour+view.getCurrentHour()+min+view.getCurrentMinute();
						    	               // The label takes its date from dates2, the end date
						    	               // the query uses; dates is shared with the start picker.
						    	               enddate.setText(dates2.substring(0, 4)+"-"+dates2.substring(4, 6)+"-"+dates2.substring(6, 8) + " "+times);
						    	               getRepports();
						    	             }
						    	           });
						    	           
						    	             final Calendar c = Calendar.getInstance();
						    	            final int mYear = c.get(Calendar.YEAR); // current year
						    	            int mMonth = c.get(Calendar.MONTH); // current month
						    	             int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
						    	              

						    	            simpleDatePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
						    	                @Override
						    	                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


						    	                  // Same zero-based month and padding as the start
						    	                  // picker, writing the end date into dates2.
						    	                  if(dayOfMonth<10)
						    	      			{	 
						    	                	  day="0";
						    	      			}
						    	      			else
						    	      			{
						    	      				day="";
						    	      			}
						    	                  
						    	                  int month2=monthOfYear + 1;
						    	                  if(month2<10)
						    	      			{	 
						    	                	  month="0";
						    	      			}
						    	      			else
						    	      			{
						    	      				month="";
						    	      			}
						    	                  // Applies only when the end button opened the
						    	                  // dialog.
						    	                  if(changed2==0)
						    	                  {
							    	                   dates=year+"-"+month+month2+"-"+day+dayOfMonth;
							    	                    dates2=year+month+month2+day+dayOfMonth;
							    	                    // The label takes its time from times2, so a date
							    	                    // change keeps the end time already chosen, e.g.
							    	                    // "23:59" from "2359".
							    	                    enddate.setText(dates+" "+times2.substring(0, 2)+":"+times2.substring(2, 4));
							    		               getRepports();
						    	                  }
						    	                }
						    	            });
						    	          

						            }
						        
						    
						    });


		         
				   
			       return v;

	     }
		
	
 	 /**
 	  * Lists every customer with the sum of their sales in the range, newest range bounds first
 	  * rebuilt from the shared parts.
 	  */
 	 public void getRepports()
	     {
	         mobiles.clear();
		         D1=dates1+times1;
		         D2=dates2+times2;
	        // DATENOW is compared as text, so the bounds order rows correctly only when DATENOW
	        // holds the same fixed-width digits; a row stamped with the day and "1230" falls
	        // between "...0000" and "...2359". Customers are listed in descending order.
	        String selectQuery = "SELECT CUSTOMER_SALES.CUSTOMER AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE"+" FROM CUSTOMER_SALES WHERE DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"'  GROUP By CUSTOMER_SALES.CUSTOMER"+" ORDER BY CUSTOMER_SALES.CUSTOMER"+" DESC";

	         Cursor cursor = mydb.rawQuery(selectQuery, null); 
	         
	         int counter=0;
	         totals=0.0;
	         // Restores the per-customer header and hides the spinner, which tells the exports
	         // this level is shown.
	         textView1.setText(getResources().getString(R.string.cphone));
	         textView2.setText("");
	         spinner2.setVisibility(View.GONE);

	         if (cursor.moveToFirst()) {
	             do {
	             	 counter++;
	            	 // Adds each customer's sum to the total, e.g. rows of 12.50 and 7.50 give
	            	 // 20.00 in textView6.
	            	 totals=totals+(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
	                  Repport_Items item = new Repport_Items();
	                 item.setName(cursor.getString(cursor.getColumnIndexOrThrow("CUSTOMER")));
	                 item.setQty("");
	                 item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
 	            	 item.setCurrancy(symbol);
 	            	 item.setCurrancyR(symbolr);
 	            	 item.setMoney(money);
	                 mobiles.add(item);
	                 // A new adapter is set on every row, so when the loop ends the list is bound
	                 // to the complete rows.
	                 RepportAdapter adapter = new RepportAdapter(getActivity(), mobiles);
	              // Setting listview Adapter
	                myListView.setAdapter(adapter);
	             } while (cursor.moveToNext());
	         }
	         else
	         {
	        	 // With no rows the list is emptied and the total shows a formatted zero, "0.00"
	        	 // under the default pattern.
	        	 myListView.setAdapter(null);
	        	 textView6.setText(symbol+" "+formatter.format(0)+" "+symbolr);
	        	 
	         }
	         
	         if(counter>0)
	         {
	        	 textView6.setText(symbol+" "+formatter.format(totals)+" "+symbolr);
	        }
	         
	        
	         cursor.close();

	     }
 	 /**
 	  * Same per-customer totals as getRepports, limited to customer values containing
 	  * filtersearch; the watcher calls it with the field text.
 	  */
 	 public void getRepports4(String filtersearch)
	     {
	         mobiles.clear();
		         D1=dates1+times1;
		         D2=dates2+times2;
	        String selectQuery = "SELECT CUSTOMER_SALES.CUSTOMER AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE"+" FROM CUSTOMER_SALES WHERE DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"'  AND CUSTOMER_SALES.CUSTOMER LIKE ? GROUP By CUSTOMER_SALES.CUSTOMER"+" ORDER BY CUSTOMER_SALES.CUSTOMER"+" DESC";

	         // The filter is bound as a parameter inside % wildcards, so "55" matches any customer
	         // value containing "55", and an empty filter matches every customer.
	         Cursor cursor = mydb.rawQuery(selectQuery, new String[]{"%"+filtersearch+"%"}); 
	         
	         int counter=0;
	         totals=0.0;
	         textView1.setText(getResources().getString(R.string.cphone));
		         textView2.setText("");
		         spinner2.setVisibility(View.GONE);

	         if (cursor.moveToFirst()) {
	             do {
	             	 counter++;
	            	 totals=totals+(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
	                  Repport_Items item = new Repport_Items();
	                 item.setName(cursor.getString(cursor.getColumnIndexOrThrow("CUSTOMER")));
	                 item.setQty("");
	                 item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
 	            	 item.setCurrancy(symbol);
 	            	 item.setCurrancyR(symbolr);
 	            	 item.setMoney(money);
	                 mobiles.add(item);
	                 RepportAdapter adapter = new RepportAdapter(getActivity(), mobiles);
	              // Setting listview Adapter
	                myListView.setAdapter(adapter);
	             } while (cursor.moveToNext());
	         }
	         else
	         {
	        	 myListView.setAdapter(null);
	        	 textView6.setText(symbol+" "+formatter.format(0)+" "+symbolr);
	        	 
	         }
	         
	         if(counter>0)
	         {
	        	 textView6.setText(symbol+" "+formatter.format(totals)+" "+symbolr);
	        }
	         
	        
	         cursor.close();

	     }
	 
	 /**
	  * Writes the report as it is shown, a customer list or one customer's products or tickets, to
	  * a PDF, then offers it through a share chooser; the urls parameter is not read.
	  */
	 private void generatePDF(String urls) {
		   
		    // pdfFile is set only when external storage is mounted and writable; the file name is
		    // the current day plus "_Customers-Report.pdf".
		    if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
		    	
				SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String currentDateandTime = df2.format(new Date());
		    	
				filename=currentDateandTime+"_Customers-Report.pdf";
				pdfFile = new File((getActivity().getExternalFilesDir(filepath)), filename);
		        } else {
		        Log.v(LOG_TAG, "External Storage not available or you don't have permission to write");
		    }
		    
		    
		    Document doc = new Document();
		   
		    try {
		     

		        // The writer must exist before doc.open(), and the document must be open before
		        // its direct content is used for headings.
		        PdfWriter writer = PdfWriter.getInstance(doc,
		                new FileOutputStream(pdfFile));
		        doc.open();
		        PdfContentByte cb = writer.getDirectContent();
		        // Loads bfBold, which the heading helpers below need.
		        initializeFonts();
				 D1=dates1+times1;
				 D2=dates2+times2;
		        // ch is the baseline in points from the page bottom: title at 780, then 750, 735,
		        // 720, the range line at 715, and the customer name and phone at 700 and 685 when
		        // a customer is set.
		        int ch=780;
		       
		            createHeadings2(cb, 25, ch,getResources().getString(R.string.csr));
		            ch=ch-30;
		            createHeadings2(cb, 25, ch,name2);
		            createHeadings(cb, 25, ch,getResources().getString(R.string.adresse)+adresse);
		            ch=ch-15;
		            createHeadings(cb, 25, ch,getResources().getString(R.string.phone)+phone);
		            ch=ch-15;
		            createHeadings(cb, 25, ch," ");
		            
		            ch=ch-5;
		            // Commas in the range labels are written as dots in the heading.
		            createHeadings(cb, 25, ch,getResources().getString(R.string.from)+" : "+startstart.getText().toString().replace(",","."  )+" "+getResources().getString(R.string.to)+" "+enddate.getText().toString().replace(",","."  ));
		            // Customer lines appear only when the field holds text; Customer_Name looks
		            // that text up as a TELD value to print the customer's name.
		            if (!customers.getText().toString().isEmpty())
		    		 {
		       
		               ch=ch-15;
		               createHeadings(cb, 25, ch,getResources().getString(R.string.customer)+Customer_Name(customers.getText().toString()));
		               ch=ch-15;
		               createHeadings(cb, 25, ch,getResources().getString(R.string.cphone)+" : "+customers.getText().toString());
		              
		    		 }
		          
		            // Three equal columns across a table 500 points wide.
		            float[] columnWidths = new float[] { 5f, 5f, 5f };
		            PdfPTable table = new PdfPTable(columnWidths);
		            table.setTotalWidth(500);
		             PdfPCell globalCell; 
		            // First header follows the shown level: ticket number for the ticket view,
		            // items for products, and the customer heading at the per-customer level.
		            if(spinner2.getVisibility()==View.VISIBLE)
            		{  
            			if(spinner2.getSelectedItemPosition()==1)
            			{
            			 globalCell= new PdfPCell(new Phrase(getResources().getString(R.string.ticketn).replace(":","").replace("  ","")));
                         globalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            			}
            			else
            			{
            				globalCell= new PdfPCell(new Phrase(getResources().getString(R.string.items)));
            				globalCell.setHorizontalAlignment(Element.ALIGN_CENTER);	
            			}
            		}
            		else
            		{
            			globalCell= new PdfPCell(new Phrase(getResources().getString(R.string.cphone)));
		                globalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            			
            		}
	                
	                table.addCell(globalCell);
	                PdfPCell cell80;
		            // Second column carries quantities only in the product view; otherwise its
		            // header is empty.
		            if(spinner2.getVisibility()==View.VISIBLE)
           		   {  
           			if(spinner2.getSelectedItemPosition()==1)
            		{ 
           				cell80= new PdfPCell(new Phrase(""));		             
           				cell80.setHorizontalAlignment(Element.ALIGN_CENTER); 
            		}
           			else
           			{
           				cell80= new PdfPCell(new Phrase(getResources().getString(R.string.rqty)));              
           				cell80.setHorizontalAlignment(Element.ALIGN_CENTER);

           			}
           		   }
           		else
           		  {
           			
           			cell80= new PdfPCell(new Phrase(""));		             
           			cell80.setHorizontalAlignment(Element.ALIGN_CENTER);
           			
           		  }
	                
	                
	              
	                table.addCell(cell80);
		            
		            // Amount header names the currency, whichever side it is printed on.
		            PdfPCell cell8= new PdfPCell(new Phrase(getResources().getString(R.string.ramount)+"("+symbol+symbolr+")"));             
		             cell8.setHorizontalAlignment(Element.ALIGN_CENTER);
	                cell8.setFixedHeight(30f);
	                table.addCell(cell8);
		            
		            
		            
		            // Marks the first row as the header, so it is repeated when the table runs
		            // onto another page.
		            table.setHeaderRows(1);
		        DecimalFormat     df = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
		        DecimalFormat     df2 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
		            
		     		String selectQuery;
		     		String[] selectArgs=null;

					   // The PDF chooses its query from whether the spinner is shown. With a
					   // customer shown, it lists products, or tickets when the spinner is on
					   // tickets.
					   if(spinner2.getVisibility()==View.VISIBLE)
	            		{ 
					  // Every query names its label column CUSTOMER, so the row loop reads one
					  // column whatever the level. Drill-down queries match the field text
					  // exactly.
					  selectQuery = "SELECT  CUSTOMER_SALES.PRODUCT AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE ,SUM(CUSTOMER_SALES.QTY) AS QTY FROM CUSTOMER_SALES WHERE DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND CUSTOMER_SALES.CUSTOMER=? GROUP By CUSTOMER_SALES.PRODUCT ORDER BY CUSTOMER_SALES.PRODUCT DESC";
					  selectArgs=new String[]{customers.getText().toString()};
					  if(spinner2.getSelectedItemPosition()==1)
					  {
						  selectQuery = "SELECT  TICKETID AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE FROM CUSTOMER_SALES WHERE DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND CUSTOMER_SALES.CUSTOMER=? GROUP By TICKETID ORDER BY TICKETID DESC";
					  }
         
		         }
	            		else
			            {
	     			 selectQuery = "SELECT CUSTOMER_SALES.CUSTOMER AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE FROM CUSTOMER_SALES WHERE DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"'  GROUP By CUSTOMER_SALES.CUSTOMER ORDER BY CUSTOMER_SALES.CUSTOMER DESC";
	     			 if(!customers.getText().toString().isEmpty())
	     			 {
	     				 // At the per-customer level a non-empty field narrows the rows the same
	     				 // way getRepports4 does; an empty field leaves selectArgs null and lists
	     				 // all customers.
	     				 selectQuery = "SELECT CUSTOMER_SALES.CUSTOMER AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE FROM CUSTOMER_SALES WHERE DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"'  AND CUSTOMER_SALES.CUSTOMER LIKE ? GROUP By CUSTOMER_SALES.CUSTOMER ORDER BY CUSTOMER_SALES.CUSTOMER DESC";
	     				 selectArgs=new String[]{"%"+customers.getText().toString()+"%"};
	     			 }
			            }
	                    
	         Cursor cur = mydb.rawQuery(selectQuery, selectArgs);
	            PdfPCell cell11;
	        	PdfPCell cell81 ;
	        	PdfPCell cell82 ;
	         if (cur.moveToFirst()) {
		              do {
		            	  
	            		  cell11= new PdfPCell(new Phrase(""+cur.getString(cur.getColumnIndexOrThrow("CUSTOMER"))));
		                 cell11.setHorizontalAlignment(Element.ALIGN_LEFT);
		                  // QTY is read only for the product view; the ticket query has no QTY
		                  // column, and other levels leave the cell empty.
		                  cell81 = new PdfPCell(new Phrase((spinner2.getVisibility()==View.VISIBLE && spinner2.getSelectedItemPosition()!=1)?""+cur.getString(cur.getColumnIndexOrThrow("QTY")):""));
		                 cell81.setHorizontalAlignment(Element.ALIGN_LEFT);
		           		DecimalFormat df5 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
		           		 cell82 = new PdfPCell(new Phrase(df5.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE")))+" "));
		                 cell82.setHorizontalAlignment(Element.ALIGN_RIGHT);
		                 cell11.setFixedHeight(25f);			              
		                 cell81.setFixedHeight(25f);
		                 cell82.setFixedHeight(25f);
		                 cell11.setPaddingLeft(15f);			              
		                 cell81.setPaddingLeft(15f);
		                 cell82.setPaddingRight(15f);
		                 table.addCell(cell11);
		                 table.addCell(cell81);
		                 table.addCell(cell82);

		              } while (cur.moveToNext());
		        	     // A borderless total row follows the data only when there was at least
		        	     // one row; it copies textView6, so it shows the total of the last
		        	     // on-screen query, with commas turned into dots.
		        	     PdfPCell cell3= new PdfPCell(new Phrase("",FontFactory.getFont(FontFactory.HELVETICA,18)));
		                 cell3.setHorizontalAlignment(Element.ALIGN_LEFT);
		                cell3.setFixedHeight(40f);
		                cell3.setBorder(Rectangle.NO_BORDER);
		                 cell81 = new PdfPCell(new Phrase("",FontFactory.getFont(FontFactory.HELVETICA,18)));
		                 cell81.setHorizontalAlignment(Element.ALIGN_RIGHT);
		                cell81.setFixedHeight(40f);
		                 cell81.setBorder(Rectangle.NO_BORDER);
		                 cell82 = new PdfPCell(new Phrase(getResources().getString(R.string.totals)+textView6.getText().toString().replace(",","."),FontFactory.getFont(FontFactory.HELVETICA,18)));
		                 cell82.setHorizontalAlignment(Element.ALIGN_LEFT);
		                 cell3.setFixedHeight(40f);			              
		                 cell82.setFixedHeight(40f);
		                 cell82.setBorder(Rectangle.NO_BORDER);
		                 cell81.setPaddingRight(5f);			              
		                 cell82.setPaddingLeft(10f);
		                 cell82.setPaddingTop(15f);
		                 cell81.setPaddingTop(15f);
		                 cell3.setBorder(Rectangle.NO_BORDER);
		                 table.addCell(cell3);
		                 table.addCell(cell81);
		                 table.addCell(cell82);
		               }
	             
	            cur.close();
	            
	            // The table is drawn starting at y=650. Rows that do not fit are carried onto new
	            // pages, with the header row repeated.
	            table.setLockedWidth(true);
	            table.setHorizontalAlignment(Element.ALIGN_LEFT);
	            ColumnText ct = new ColumnText(writer.getDirectContent());
	            ct.addElement(table);
	            // The column runs from the page's bottom margin to y=650, below the headings;
	            // later pages use the full area up to doc.top().
	            ct.setSimpleColumn(doc.leftMargin(), doc.bottom(), doc.right(), 650);
	            while (ColumnText.hasMoreText(ct.go())) {
	            	doc.newPage();
	            	ct.setSimpleColumn(doc.leftMargin(), doc.bottom(), doc.right(), doc.top());
	            }
		        doc.close();

           // Shares the file with EXTRA_EMAIL set to the stored address and a subject and body
           // from resources.
           Intent sendIntent = new Intent(Intent.ACTION_SEND);
           sendIntent.setType("text/plain");
           sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{SEmail});
           sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
           sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.trr));
           // From Android N a plain file URI can't be shared with other apps, so a FileProvider
           // content URI with a read grant is used; its authority must match the provider the app
           // declares.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
           {
        	   sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        	  Uri contentUri = FileProvider.getUriForFile(getActivity(), "quarotra.restaurant.pos.fileProvider", pdfFile);
	        	  sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
	        	  startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.sending)));
        	   
        	  }
        	  else
        	  {
        		  sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
        		  startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.sending)));
        	  }
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}



	    /**
	     * Draws one line of 8-point bold text at (x, y); the text is trimmed, so the " " heading
	     * draws nothing. Must run between doc.open() and doc.close().
	     */
	    private void createHeadings(PdfContentByte cb, float x, float y, String text){

	    	cb.beginText();
	    	cb.setFontAndSize(bfBold, 8);
	    	cb.setTextMatrix(x, y);
	    	cb.showText(text.trim());
	    	cb.endText();


	    }
	    /**
	     * Same as createHeadings at 14 points; used for the report title and shop name.
	     */
	    private void createHeadings2(PdfContentByte cb, float x, float y, String text){

	    	cb.beginText();
	    	cb.setFontAndSize(bfBold, 14);
	    	cb.setTextMatrix(x, y);
	    	cb.showText(text.trim());
	    	cb.endText();


	    }
		/**
		 * True only when storage is mounted read-only.
		 */
		private static boolean isExternalStorageReadOnly() {
		    String extStorageState = Environment.getExternalStorageState();
		    if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
		        return true;
		    }
		    return false;
		}

		/**
		 * True only when storage is mounted, readable and writable; both exports also check it is
		 * not read-only.
		 */
		private static boolean isExternalStorageAvailable() {
		    String extStorageState = Environment.getExternalStorageState();
		    if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
		        return true;
		    }
		    return false;
		}


	    /**
	     * Loads built-in Helvetica Bold with Windows ANSI encoding, not embedded; if it fails the
	     * error is printed and bfBold keeps its previous value.
	     */
	    private void initializeFonts() {
	        try {

	        	bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.WINANSI, false);
	        } catch (DocumentException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }	


	    /**
	     * Drills into one customer: product sums and quantities for rows whose CUSTOMER equals id2
	     * exactly, with the spinner shown to switch to tickets.
	     */
	    public void getRepports2(String id2)
	    {
	        mobiles.clear();
	         D1=dates1+times1;
	         D2=dates2+times2;
	        String selectQuery = "SELECT  CUSTOMER_SALES.PRODUCT AS PRODUCT,SUM(CUSTOMER_SALES.PRICE) AS PRICE ,SUM(CUSTOMER_SALES.QTY) AS QTY FROM CUSTOMER_SALES WHERE DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND CUSTOMER_SALES.CUSTOMER =? GROUP By CUSTOMER_SALES.PRODUCT ORDER BY CUSTOMER_SALES.PRODUCT DESC";

	        Cursor cursor = mydb.rawQuery(selectQuery, new String[]{id2}); 
	        
	        int counter=0;
	        totals=0.0;
	        textView1.setText(getResources().getString(R.string.products));
	        textView2.setText(getResources().getString(R.string.qtyy));
	        // Showing the spinner marks the drilled-in level for row taps and exports; the spinner
	        // keeps its current position.
	        spinner2.setVisibility(View.VISIBLE);

	        if (cursor.moveToFirst()) {
	       		 
	            do {
	            	counter++;
	            	 totals=totals+(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
	            	 Repport_Items item = new Repport_Items();
	                item.setName(cursor.getString(cursor.getColumnIndexOrThrow("PRODUCT")));
	                // Quantity is read as a string so the summed value is shown as SQLite returns
	                // it.
	                item.setQty(cursor.getString(cursor.getColumnIndexOrThrow("QTY")));
	                item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
	            	 item.setCurrancy(symbol);
	            	 item.setCurrancyR(symbolr);
	            	 item.setMoney(money);
	                mobiles.add(item);
	                RepportAdapter adapter = new RepportAdapter(getActivity(), mobiles);
	             // Setting listview Adapter
	               myListView.setAdapter(adapter);
	            } while (cursor.moveToNext());
	        }
	        else
	        {
	       	 myListView.setAdapter(null);
	       	 textView6.setText(symbol+" "+formatter.format(0)+" "+symbolr);
	       	 
	        }
	        
	        if(counter>0)
	        {
	       	 textView6.setText(symbol+" "+formatter.format(totals)+" "+symbolr);
	       
	          }
	        
	        cursor.close();

	    }
	    /**
	     * Reloads the drilled-in list for id2 according to the spinner: position 0 gives product
	     * sums and quantities, position 1 gives one row per ticket with its total.
	     */
	    public void getRepports3(String id2)
	    {
	        mobiles.clear();
	         D1=dates1+times1;
	         D2=dates2+times2;
	      
                // Same product query as getRepports2, without changing the spinner's visibility.
                if(spinner2.getSelectedItemPosition()==0)
                {
            		String selectQuery = "SELECT  CUSTOMER_SALES.PRODUCT AS PRODUCT,SUM(CUSTOMER_SALES.PRICE) AS PRICE ,SUM(CUSTOMER_SALES.QTY) AS QTY FROM CUSTOMER_SALES WHERE DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND CUSTOMER_SALES.CUSTOMER =? GROUP By CUSTOMER_SALES.PRODUCT ORDER BY CUSTOMER_SALES.PRODUCT DESC";
 
            	     Cursor cursor = mydb.rawQuery(selectQuery, new String[]{id2}); 
             
            	     int counter=0;
            	     totals=0.0;
            	     textView1.setText(getResources().getString(R.string.products));
            	     textView2.setText(getResources().getString(R.string.qtyy));

            	     if (cursor.moveToFirst()) {
            	         do {
            	         	 counter++;
            	        	 totals=totals+(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
            	              Repport_Items item = new Repport_Items();
            	             item.setName(cursor.getString(cursor.getColumnIndexOrThrow("PRODUCT")));
            	             item.setQty(cursor.getString(cursor.getColumnIndexOrThrow("QTY")));
            	             item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
             	            	 item.setCurrancy(symbol);
             	            	 item.setCurrancyR(symbolr);
             	            	 item.setMoney(money);
            	             mobiles.add(item);
            	             RepportAdapter adapter = new RepportAdapter(getActivity(), mobiles);
            	          // Setting listview Adapter
            	            myListView.setAdapter(adapter);
            	         } while (cursor.moveToNext());
            	     }
            	     else
            	     {
            	    	 myListView.setAdapter(null);
            	    	 textView6.setText(symbol+" "+formatter.format(0)+" "+symbolr);
            	    	 
            	     }
            	     
            	     if(counter>0)
            	     {
            	    	 textView6.setText(symbol+" "+formatter.format(totals)+" "+symbolr);
            	    
            	   }
            	     
            	    
            	     cursor.close();
                }
                if(spinner2.getSelectedItemPosition()==1)
                {
                	// The ticket header uses a resource string with colons and double spaces
                	// removed.
                	textView1.setText(getResources().getString(R.string.rnb2).replace(":","").replace("  ",""));
         	        textView2.setText("");
                	
             		// Grouped by TICKETID, so each row is one ticket's total; the PRODUCT and QTY
             		// columns are not read.
             		String selectQuery = "SELECT  TICKETID,CUSTOMER_SALES.PRODUCT AS PRODUCT,SUM(CUSTOMER_SALES.PRICE) AS PRICE ,SUM(CUSTOMER_SALES.QTY) AS QTY FROM CUSTOMER_SALES WHERE DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND CUSTOMER_SALES.CUSTOMER=? GROUP By TICKETID ORDER BY TICKETID DESC";
 
            	     Cursor cursor = mydb.rawQuery(selectQuery, new String[]{id2}); 
             
            	     int counter=0;
            	     totals=0.0;
            	     

            	     if (cursor.moveToFirst()) {
            	         do {
            	         	 counter++;
            	        	 totals=totals+(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
            	              Repport_Items item = new Repport_Items();
            	              item.setName(cursor.getString(cursor.getColumnIndexOrThrow("TICKETID")));
                	             item.setQty("");
                	             item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                 	            	 item.setCurrancy(symbol);
                 	            	 item.setCurrancyR(symbolr);
                 	            	 item.setMoney(money);
            	             mobiles.add(item);
            	             RepportAdapter adapter = new RepportAdapter(getActivity(), mobiles);
            	          // Setting listview Adapter
            	            myListView.setAdapter(adapter);
            	         } while (cursor.moveToNext());
            	     }
            	     else
            	     {
            	    	 myListView.setAdapter(null);
            	    	 textView6.setText(symbol+" "+formatter.format(0)+" "+symbolr);
            	    	 
            	     }
            	     
            	     if(counter>0)
            	     {
            	    	 textView6.setText(symbol+" "+formatter.format(totals)+" "+symbolr);
            	    
            	   }
            	     
            	    
            	     cursor.close();
                }


	    }

 	    public void onBackPressed() {
		    }



		
	    /**
	     * Returns "right" when the first row of CURANCYPOS has CURANCYPOS equal to "1", ignoring
	     * case; any other value, or an empty table, gives "left".
	     */
	    public String GetCUrrencyPosition()
        {
                String STATUS="left";
            String selectQuery = "SELECT * FROM CURANCYPOS LIMIT 1 ";
     
                Cursor c5 = mydb.rawQuery(selectQuery, null);
     
                if (c5.moveToFirst()) {
                    do { 
                    
                        String STATUSDB=(c5.getString(c5.getColumnIndexOrThrow("CURANCYPOS")));
                       STATUS=(STATUSDB.equalsIgnoreCase("1"))?"right":"left";      
                    } while (c5.moveToNext());
                }
                return STATUS;
            }

	    /**
	     * Reads settings row id 1: puts the currency symbol on the side GetCUrrencyPosition
	     * reports, clears the other side, and loads the shop name, address and phone for the PDF
	     * header.
	     */
	    public void symbol()
	    {
	    	String selectQuery = "SELECT * FROM SETTINGS  WHERE id='1' ";
	    	 
        	Cursor c = mydb.rawQuery(selectQuery, null);
 
	        if (c.moveToFirst()) {
	            do { 
	                // The position lookup runs a separate query for each settings row read.
	                if(GetCUrrencyPosition().equalsIgnoreCase("right"))
	                { 
	                	symbolr = (c.getString(c.getColumnIndexOrThrow("SYMBOL")));
	                	symbol="";
	                }
	                else
	                {
	                	symbol = (c.getString(c.getColumnIndexOrThrow("SYMBOL")));
	                	symbolr="";
	                }
                    name2 = (c.getString(c.getColumnIndexOrThrow("NAME")));
		            adresse= (c.getString(c.getColumnIndexOrThrow("ADRESSE")));
		            phone= (c.getString(c.getColumnIndexOrThrow("PHONE")));
	              
	            } while (c.moveToNext());
	        }
	        c.close();

	    }
	    /**
	     * Loads the share recipient from SETTINGAPP row id 1; without that row SEmail stays "".
	     */
	    public void Email()
	    {
	    	String selectQuery = "SELECT * FROM SETTINGAPP WHERE id='1' ";
	    	 
        	Cursor c = mydb.rawQuery(selectQuery, null);
        	 
	        if (c.moveToFirst()) {
	            do { 
	            	SEmail = (c.getString(c.getColumnIndexOrThrow("EMAIL")));
	              
	            } while (c.moveToNext());
	        }
	        c.close();
	    	
	    }
	    /**
	     * Fills the spinner with two entries; their order sets the positions the queries test, 0
	     * for the product breakdown and 1 for the ticket breakdown.
	     */
	    public void sub_cat()
	    {
	    	List<String> list = new ArrayList<String>();
	    	
	    	list.add(getResources().getString(R.string.dbi));
	    	list.add(getResources().getString(R.string.dbt));
	    	
	    	
	    	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
	    	        android.R.layout.simple_spinner_item, list);
	    	// Drop down layout style - list view with radio button
	    	dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
	    	sItems.setAdapter(dataAdapter);
	    }
   	    /**
   	     * Replaces the money pattern from settings row id 1, so it must run before any
   	     * DecimalFormat is built from money; without the row "#0.00" stays.
   	     */
   	    public void Settings()
	    {
	    	String selectQuery = "SELECT * FROM SETTINGS WHERE id='1' ";

        	Cursor c = mydb.rawQuery(selectQuery, null);

	        // the money format pattern is stored in the KITCHENIP column
	        if (c.moveToFirst()) {
	            do {
	            	money = (c.getString(c.getColumnIndexOrThrow("KITCHENIP")));

	            } while (c.moveToNext());
	        }
	    }
   	 /**
   	  * Re-runs the per-customer query after each edit of the customer field: filtered while text
   	  * is present, full when it is emptied.
   	  */
   	 public class CurrencyTextWatcher implements TextWatcher
		  {

		      /**
		       * Set while the handler runs so a text change made during the query does not call it
		       * again.
		       */
		      boolean mEditing;

		      public CurrencyTextWatcher() {
		          mEditing = false;
		      }

		      public synchronized void afterTextChanged(Editable s){
		         
		          if(!mEditing) {
		              mEditing = true;

		          try{
		      
		              // customers2 is the same field as customers, since both come from
		              // R.id.customers. While Doit is false, non-empty text leaves the list as it
		              // is.
		              if(customers2.length() > 0)
	                    {
	                    	if(Doit)
	                    	{
	                    		getRepports4(customers.getText().toString());
	                    	}
	                    }
	                    else
	                    {
	                   	 
	                    	getRepports();
	                    }
		          }
		          catch(Exception e)
		          {}
		              
		            mEditing = false;
		            }
		        }

		      public void beforeTextChanged(CharSequence s, int start, int count, int after){}

		      public void onTextChanged(CharSequence s, int start, int before, int count){}


		  }
	    
	    /**
	     * Writes the shown report as comma-separated lines, then offers the file through a share
	     * chooser. Returns false only when storage is not mounted; failures after that are shown
	     * as a toast and it still returns true.
	     */
	    public boolean exportDatabase() {

	            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
	            	
					SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
					String currentDateandTime = df2.format(new Date());
			    	
					// The CSV takes the PDF's naming scheme with a .csv suffix and is stored in
					// the pdfFile field, which the share step reads.
					filename=currentDateandTime+"_Customers-Report.csv";
					pdfFile = new File((getActivity().getExternalFilesDir(filepath)), filename);
			        } else {
			        Log.v(LOG_TAG, "External Storage not available or you don't have permission to write");
			    }			

				if (!"mounted".equals(Environment.getExternalStorageState())) {
					return false;
				}

				PrintWriter pw = null;

			try {
					// Create a FileWriter
					FileWriter fw;

					fw = new FileWriter(pdfFile);

					pw = new PrintWriter(fw);



					 D1=dates1+times1;
					 D2=dates2+times2;

					 DecimalFormat df = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
        			 new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));	
	            	 Cursor cur; 

					 // Picks the query by the shown level: products or tickets for the customer in
					 // the field, or all customers in the range.
					 if(spinner2.getVisibility()==View.VISIBLE)
					   { 
						 if(spinner2.getSelectedItemPosition()==0)
						 {
					         cur = mydb.rawQuery("SELECT  CUSTOMER_SALES.PRODUCT AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE ,SUM(CUSTOMER_SALES.QTY) AS QTY FROM CUSTOMER_SALES WHERE DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND CUSTOMER_SALES.CUSTOMER=? GROUP By CUSTOMER_SALES.PRODUCT ORDER BY CUSTOMER_SALES.PRODUCT DESC", new String[]{customers.getText().toString()});
						 }
						 else
						 {
					         cur = mydb.rawQuery("SELECT  TICKETID,CUSTOMER_SALES.PRODUCT AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE ,SUM(CUSTOMER_SALES.QTY) AS QTY FROM CUSTOMER_SALES WHERE DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND CUSTOMER_SALES.CUSTOMER =? GROUP By TICKETID ORDER BY TICKETID DESC", new String[]{customers.getText().toString()});
							 
						 }
					   }
					   else
					   {
						   cur = mydb.rawQuery("SELECT CUSTOMER_SALES.CUSTOMER AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE FROM CUSTOMER_SALES WHERE DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"'  GROUP By CUSTOMER_SALES.CUSTOMER ORDER BY CUSTOMER_SALES.CUSTOMER DESC", null);

							 
					   }
					
					 SimpleDateFormat timestamp = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
					 String formattedDate = timestamp.format(Calendar.getInstance().getTime());
					
					 // Header line from the shown level: at customer level "customer
					 // heading,,amount(symbol)", for products "items,qty,amount(symbol)", for
					 // tickets "ticket,,amount(symbol)".
					 pw.println(((spinner2.getVisibility()==View.VISIBLE)?(spinner2.getSelectedItemPosition()==1)?getResources().getString(R.string.ticketn).replace(":","").replace("  ",""):getResources().getString(R.string.itemst):getResources().getString(R.string.cphone))+","+((spinner2.getVisibility()==View.VISIBLE)?(spinner2.getSelectedItemPosition()!=1)?getResources().getString(R.string.qty):"":"")+","+getResources().getString(R.string.ramount)+"("+symbol+symbolr+")");	

					// The cursor starts before the first row, so moveToNext visits every row, and
					// an empty result writes only the header.
					while (cur.moveToNext()) {
						
						// Spinner position 1 takes the label from TICKETID, which only the ticket
						// query selects; other positions read the CUSTOMER alias.
						String name=(spinner2.getSelectedItemPosition()==1)?cur.getString(cur.getColumnIndexOrThrow("TICKETID")):cur.getString(cur.getColumnIndexOrThrow("CUSTOMER"));
						String qty="";
						if(spinner2.getVisibility()==View.VISIBLE)
						{	 
		        		  if(spinner2.getSelectedItemPosition()==0)
			         		{ 
						      qty=cur.getString(cur.getColumnIndexOrThrow("QTY"));
			         		}
						}
						// Amounts use the stored pattern with a dot separator and a trailing
						// space, e.g. 7.5 gives "7.50 ".
						String price= df.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE")))+" ";
						pw.println(name+","+qty+","+price);                       

					}

					cur.close();	
					
				    // Same share intent as the PDF export, with the same FileProvider handling
				    // from Android N.
				    Intent sendIntent = new Intent(Intent.ACTION_SEND);
			           sendIntent.setType("text/plain");
			           sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{SEmail});
			           sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
			           sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.trr));
			           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
			           {
			        	   sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				        	  Uri contentUri = FileProvider.getUriForFile(getActivity(), "quarotra.restaurant.pos.fileProvider", pdfFile);
				        	  sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
				        	  startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.sending)));
			        	   
			        	  }
			        	  else
			        	  {
			        		  sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
			        		  startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.sending)));
			        	  }

			} catch (Exception e) {
				Toast.makeText(getActivity(), e.getMessage(),Toast.LENGTH_SHORT).show();
			} finally {
				// The writer is closed on success or failure; it also closes the FileWriter it
				// wraps.
				if (pw != null) {
					pw.close();
				}
			}
			return true;
		
		}
		
	    
	    
	    /**
	     * Returns the NAME of the first CUSTOMER row whose TELD equals the given value, or "" when
	     * none matches.
	     */
	    public String Customer_Name(String TELD)
        {
                String name="";
            String selectQuery = "SELECT * FROM CUSTOMER WHERE TELD =? LIMIT 1 ";
     
                Cursor c5 = mydb.rawQuery(selectQuery, new String[]{TELD});
     
                if (c5.moveToFirst()) {
                    do { 
                    
                        name=(c5.getString(c5.getColumnIndexOrThrow("NAME")));
             
                    } while (c5.moveToNext());
                }
                c5.close();
                return name;
            }

}
