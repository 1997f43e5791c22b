/*
 * Shows sales reports for a chosen date and time range from the local SQLite database "posystem",
 * grouped by item, category, user or sequence, as a list, a count, a total, a profit figure and a
 * chart. It can also export the current report as a PDF or CSV file and hand it to a share
 * chooser. onCreateView loads settings, wires the buttons, the spinner and the shared date dialog,
 * and runs the item report for today. Each grouping button sets the filter field and calls its
 * report method, which builds D1 and D2 from the picked dates and times, refreshes profit, fills
 * the list and then draws chart() or chart2(). The listeners, the report methods and both exports
 * all read the same fields (filter, Cat_id, the date strings and the currency symbols), so these
 * must be set before any query runs.
 */
package quarotra.restaurant.pos;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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
import com.itextpdf.text.pdf.BaseFont;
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
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Every query method reads the fields below rather than taking parameters, so a listener must
 * update filter, Cat_id and the date strings before it calls a report or export method.
 */
public class Repports extends Fragment{
	private Button  startstart,enddate,byitems,bycat,bysec,byusers;
	public Spinner sItems,spinner1;
	public TextView fitlertext;
	private TextView rdty,textView3,textView4,textview5,textView6;
	public TextView items;
	private Dialog dialog ;
	private File pdfFile;
	private Button backnemu,sendpdf;
	private SQLiteDatabase mydb;
	private GraphicalView mChartView;
	/**
	 * times holds the last picked time as "HH:mm" for display, and dates holds the last picked
	 * date as "yyyy-MM-dd". times1/dates1 and times2/dates2 hold the start and end as digit
	 * strings without separators, and these are later joined into D1 and D2. The start and end
	 * pickers both write times and dates.
	 */
	private String times="",dates="",times2="",dates2="",times1="",dates1="";
	private DecimalFormat formatter;
	/**
	 * This is the default decimal pattern. Settings() replaces it from the database before the
	 * formatter is built, and every DecimalFormat in the class is made from it.
	 */
	public String money="#0.00";
	private BaseFont bfBold;
  /**
   * These flags record which picker a date change belongs to. The start button sets changed2=1 and
   * changed1=0, the end button does the reverse, and each date listener only writes when its own
   * flag is 0.
   */
  private int changed1=0,changed2=0;
	private CategorySeries mSeries = new CategorySeries("");
	/**
	 * totals is the sum of PRICE over the rows of the last on-screen report. chart() divides each
	 * row's price by it to get that slice's percentage.
	 */
	private Double totals;
	/**
	 * This counts the grouped rows the last report returned (distinct names, users or sequences),
	 * not individual receipts.
	 */
	private int sales;
	//chart
	private XYSeries incomeSeries = new XYSeries("Sales");
	//pdf
	private String filename="",filepath="PdfFiles";
  /**
   * This holds the current grouping: "items", "category", "users" or "sec". It is only ever
   * assigned string literals, so the == comparisons throughout the class match by the interned
   * reference.
   */
  private String filter="items";
  public LinearLayout layout;
	public ListView myListView ;
	/**
	 * Amounts are shown with symbol before them and symbolr after them; symbol() fills exactly one
	 * of the two, depending on the stored currency position. D1 and D2 are the start and end
	 * bounds, compared as text against RECIEPT.DATENOW. name, adresse and phone head the PDF.
	 */
	private String symbol="",symbolr="",D1="",D2="",name= "Your Shop Name",adresse="Your Adress",
			phone="Your Phone Number",SEmail="";
  /**
   * These zero-padding prefixes are shared by both picker dialogs, and each listener sets them
   * again before use. For example, hour 9 gets "0", so the time text becomes "09".
   */
  private String hour = "", min = "", month = "", day = "";
  /**
   * This is the id of the category chosen in the spinner. A value of 0 means no category
   * restriction and selects the unrestricted query in every report, chart and export method.
   */
  public int Cat_id=0;
	/**
	 * This is the running sum of PRICE used for the PDF total row. It is reset at the start of
	 * each export.
	 */
	Double total_amounts=0.0;
  private static final String LOG_TAG = "GeneratePDF";

	/**
	 * These are the rows of the current on-screen report. Each report method clears the list and
	 * hands it to RepportAdapter.
	 */
	ArrayList<Repport_Items> mobiles = new ArrayList<Repport_Items>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		  View loginpage = inflater.inflate(R.layout.reports,container,false);
		  // The handle is kept in mydb and used by every query in the class, including the
		  // listeners created below.
		  mydb = getActivity().openOrCreateDatabase("posystem",getActivity().MODE_PRIVATE,null);
		  // This must run before the next line, because the formatter is built from the money
		  // pattern that Settings loads.
		  Settings();
		  formatter = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US));
		  //buttons
		  startstart=(Button)loginpage.findViewById(R.id.button1);
		  byitems=(Button)loginpage.findViewById(R.id.byitem);
		  bycat=(Button)loginpage.findViewById(R.id.bycat);
		  bysec=(Button)loginpage.findViewById(R.id.bysec);
		  // sItems and spinner1 are both bound to R.id.spinner1, so they are the same widget.
		  // Adapters set through sItems are what spinner1 shows and what the reports read.
		  sItems=(Spinner)loginpage.findViewById(R.id.spinner1);
		  byusers=(Button)loginpage.findViewById(R.id.byusers);
		  sendpdf=(Button)loginpage.findViewById(R.id.sendpdf);
		  backnemu=(Button)loginpage.findViewById(R.id.backnemu);
            //textview
		  items=(TextView)loginpage.findViewById(R.id.items);
		  layout=(LinearLayout)loginpage.findViewById(R.id.chart);
		  fitlertext=(TextView)loginpage.findViewById(R.id.fitlertext);
		  myListView = (ListView)loginpage.findViewById(R.id.listView1);
		  textView4=(TextView)loginpage.findViewById(R.id.textView4);
		  textview5=(TextView)loginpage.findViewById(R.id.textView5);
		  rdty=(TextView)loginpage.findViewById(R.id.rqty);
		  textView3=(TextView)loginpage.findViewById(R.id.itms);
		  textView6=(TextView)loginpage.findViewById(R.id.totls);
			enddate=(Button)loginpage.findViewById(R.id.button2);
			spinner1=(Spinner)loginpage.findViewById(R.id.spinner1);
      // One dialog is shared by the start and end buttons. Each button click registers new
      // listeners on its pickers, replacing those of the other button.
      dialog = new Dialog(getActivity());
      // API 21 and 22 get a separate layout. Both layouts must contain setdate, timePicker1 and
      // datePicker1, because the listeners look these ids up.
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP|| Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
			dialog.setContentView(R.layout.datetime_mode);
		  else
			dialog.setContentView(R.layout.datetime);
			// The spinner is filled with categories before the first report, so position 0 (the
			// "all" label) is selected and Cat_id stays 0.
			sub_cat();
			dialog.setTitle(getResources().getString(R.string.datetime));
			// The currency symbols, the shop details and the recipient address are loaded before
			// any amount is formatted or exported.
			symbol();Email();
			// The default range is today from 00:00:00 to 23:59:00. Button text uses "yyyy-MM-dd",
			// while the query strings use "yyyyMMdd" followed by "000000" or "235900", so that D1
			// and D2 compare as plain digit text against DATENOW.
			String uu=new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(Calendar.getInstance().getTime());
			String dat=new SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(Calendar.getInstance().getTime());
			startstart.setText(uu+" 00:00:00");
			enddate.setText(uu+" 23:59:00");
			//start date
			dates1=dat;
			times1="000000";
			//end date
			dates2=dat;
			times2="235900";
			// The first report is shown grouped by item.
			getRepports();
        //dismiss the date selector
			((Button)dialog.findViewById(R.id.setdate)).setOnClickListener(	new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissing only closes the dialog; the picker listeners have already applied
                // each change and rerun the report as the user moved the pickers.
                dialog.dismiss();
  					}
  			 });
	        //report by items
			byitems.setOnClickListener(	new View.OnClickListener() {
             public void onClick(View v) {
				 // In case no date is selected
				 if(startstart.getText().length() == 0|| enddate.getText().length() == 0) {
					 String uu = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(Calendar.getInstance().getTime());
					 String dat = new SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(Calendar.getInstance().getTime());
					 startstart.setText(uu + " 00:00:00");
					 enddate.setText(uu + " 23:59:00");
					 //start date
					 dates1 = dat;
					 times1 = "000000";
					 //end date
					 dates2 = dat;
					 times2 = "235900";
				 }
                 // The active grouping button gets the highlight color and the other three get the
                 // default color. The same scheme is used by all four buttons.
                 byitems.setBackgroundColor(Color.parseColor("#226f0a"));
                 bycat.setBackgroundColor(Color.parseColor("#44a7d4"));
			     byusers.setBackgroundColor(Color.parseColor("#44a7d4"));
			     bysec.setBackgroundColor(Color.parseColor("#44a7d4"));
			     // The item report uses the category spinner. sub_cat reloads categories because
			     // the user report may have replaced the list with user names.
			     spinner1.setVisibility(View.VISIBLE);
			     sub_cat();
			     filter="items";
			     fitlertext.setText(getResources().getString(R.string.byitems));
			     items.setText(getResources().getString(R.string.ritems));
			     rdty.setText(getResources().getString(R.string.rpqty));
			     getRepports();
  				}
  			 });
			//back to menu
			backnemu.setOnClickListener(	new View.OnClickListener() {
  	             public void onClick(View v) {
				     // Starts the Tables activity; this fragment is not removed here.
				     Intent i=new Intent(getActivity(),Tables.class);
	              startActivity(i);
  					}
  			 });

				// for sequence
			 bysec.setOnClickListener(	new View.OnClickListener() {
	             public void onClick(View v) {
					 // In case no date is selected
					 if(startstart.getText().length() == 0|| enddate.getText().length() == 0) {
						 String uu = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(Calendar.getInstance().getTime());
						 String dat = new SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(Calendar.getInstance().getTime());
						 startstart.setText(uu + " 00:00:00");
						 enddate.setText(uu + " 23:59:00");
						 //start date
						 dates1 = dat;
						 times1 = "000000";
						 //end date
						 dates2 = dat;
						 times2 = "235900";
					 }
	                 bysec.setBackgroundColor(Color.parseColor("#226f0a"));
	                 bycat.setBackgroundColor(Color.parseColor("#44a7d4"));
				     byusers.setBackgroundColor(Color.parseColor("#44a7d4"));
				     byitems.setBackgroundColor(Color.parseColor("#44a7d4"));
				     // The sequence queries do not use Cat_id, so the spinner is hidden for this
				     // grouping.
				     spinner1.setVisibility(View.GONE);
				     sub_cat();
				     filter="sec";
				     fitlertext.setText(getResources().getString(R.string.bysequence));
				     items.setText(getResources().getString(R.string.sequence));
				     rdty.setText(getResources().getString(R.string.rdates));
				    // Unlike the other groupings, this report draws a bar chart through chart2().
				    getRepportsSec();
	  				}
	  			 });
				//byCat
			 bycat.setOnClickListener(	new View.OnClickListener() {
	             public void onClick(View v) {
					 // In case no date is selected
					 if(startstart.getText().length() == 0|| enddate.getText().length() == 0) {
						 String uu = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(Calendar.getInstance().getTime());
						 String dat = new SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(Calendar.getInstance().getTime());
						 startstart.setText(uu + " 00:00:00");
						 enddate.setText(uu + " 23:59:00");
						 //start date
						 dates1 = dat;
						 times1 = "000000";
						 //end date
						 dates2 = dat;
						 times2 = "235900";
					 }
	                 bycat.setBackgroundColor(Color.parseColor("#226f0a"));
	                 byitems.setBackgroundColor(Color.parseColor("#44a7d4"));
				     byusers.setBackgroundColor(Color.parseColor("#44a7d4"));
				     bysec.setBackgroundColor(Color.parseColor("#44a7d4"));
				     // The category report filters by the same category spinner that the item
				     // report uses.
				     spinner1.setVisibility(View.VISIBLE);
				     sub_cat();
				     fitlertext.setText(getResources().getString(R.string.bycat));
				     filter="category";
				     items.setText(getResources().getString(R.string.categories2));
				     rdty.setText(getResources().getString(R.string.rpqty));
				     getRepportsByCat();
	  				}
	  			 });
				//by users
			byusers.setOnClickListener(	new View.OnClickListener() {
	             public void onClick(View v) {
					 // In case no date is selected
					 if(startstart.getText().length() == 0|| enddate.getText().length() == 0) {
						 String uu = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(Calendar.getInstance().getTime());
						 String dat = new SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(Calendar.getInstance().getTime());
						 startstart.setText(uu + " 00:00:00");
						 enddate.setText(uu + " 23:59:00");
						 //start date
						 dates1 = dat;
						 times1 = "000000";
						 //end date
						 dates2 = dat;
						 times2 = "235900";
					 }
	                 byusers.setBackgroundColor(Color.parseColor("#226f0a"));
	                 byitems.setBackgroundColor(Color.parseColor("#44a7d4"));
				     bycat.setBackgroundColor(Color.parseColor("#44a7d4"));
				     bysec.setBackgroundColor(Color.parseColor("#44a7d4"));
				     spinner1.setVisibility(View.VISIBLE);
				     // Users() replaces the spinner entries with user names behind an "all users"
				     // label at position 0. getRepportsByUsers reads the selected position and
				     // name directly.
				     Users();
				     fitlertext.setText(getResources().getString(R.string.byusers));
				     filter="users";
				     items.setText(getResources().getString(R.string.users2));
				     rdty.setText(getResources().getString(R.string.rpqty));
				     getRepportsByUsers();
	  				}
	  			 });
				//list selected from spinner
			    spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
						public void onItemSelected(
								AdapterView<?> parent, View view, int position,long id) {
					// The selected name is mapped back to a category id, with commas replaced by
					// dots first. When the spinner holds user names, a name that matches no
					// category falls through to Cat_id 0.
					Cursor cursorz = mydb.rawQuery("SELECT * FROM CATEGORY WHERE NAME=? ",
							new String[]{spinner1.getSelectedItem().toString().replace(",", ".")} );
					  if (cursorz.moveToFirst()) {
					    	do {
								// If several categories share the name, the last row's id wins.
								Cat_id= cursorz.getInt ( cursorz.getColumnIndexOrThrow("id"));
					           }while(cursorz.moveToNext());    
					        	cursorz.close();
					           }else{
					        	   // No match means the label at position 0 or a user name was
					        	   // chosen. Cat_id 0 removes the category restriction, and the
					        	   // list is cleared until the report below refills it.
					        	   Cat_id=0;
					        	   myListView.setAdapter(null);
					           	    }
							// The report for the current grouping is rerun so the new spinner
							// choice takes effect immediately.
							if (filter=="items") {		
								 getRepports();	
								}
							
							if (filter=="category") {		
								 getRepportsByCat();	
								}
							if (filter=="users") {		
								 getRepportsByUsers();	
								}
							if (filter=="sec") {
								getRepportsSec();
								}
							cursorz.close();
						}
						public void onNothingSelected(AdapterView<?> parent) {
						}
				});
			
				//send email pdf
				sendpdf.setOnClickListener(	new View.OnClickListener() {
  	             public void onClick(View v) {
					 // The user picks the format: the positive button builds and shares a PDF, and
					 // the negative button writes and shares a CSV.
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
			//pick the start date and time
		    startstart.setOnClickListener(	new View.OnClickListener() {
	             public void onClick(View v) {
				     // The dialog is shown before its pickers are looked up, because the pickers
				     // live in the dialog's content view.
				     dialog.show();
				     // Start mode: with changed1 at 0, only the start date listener below writes
				     // dates1.
				     changed2=1;
				     changed1=0;
		     final TimePicker pTime = (TimePicker)  dialog.findViewById(R.id.timePicker1);
		     pTime.setIs24HourView(true);
		     final DatePicker  pDate= (DatePicker)  dialog.findViewById(R.id.datePicker1);
			 // Each time change rebuilds both strings and reruns the report. For example, hour 9
			 // and minute 5 give times "09:05" and times1 "0905".
			 pTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
	             public void onTimeChanged(TimePicker view, int hourOfDay,int minute) {
	                    if (pTime.getCurrentHour()<10) {
	                    hour="0";}else{hour="";}
	                    if (pTime.getCurrentMinute()<10) {
	        	       min="0";}else{min="";}
	        	         times=hour+pTime.getCurrentHour()+":"+min+pTime.getCurrentMinute();
	        	         times1=hour+pTime.getCurrentHour()+min+pTime.getCurrentMinute();
					 // If no date was picked yet, today's date is shown beside the time, while
					 // times1 still pairs with the dates1 set earlier.
					 if(dates.length()==0 ){
						 String uu = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new Date());
						 startstart.setText(uu + " " + times);
					 }else{
						 startstart.setText(dates + " " + times);}
					 if (filter=="items") {
	        	            getRepports();}
		    			 if (filter=="category") { 	    			 	  
		    				getRepportsByCat();
		    			 }
		    			 if (filter=="users") {	    			 	  
		    				getRepportsByUsers();	
		    			 }
		    			 if (filter=="sec") {	
		    				getRepportsSec();	
		    			 }
				   }
				 });
				 // init resets the date picker to today each time the dialog opens and installs
				 // this listener, which replaces the one the end button set.
				 Calendar catcal = Calendar.getInstance();
		         pDate.init(catcal.get(Calendar.YEAR),catcal.get(Calendar.MONTH), catcal.get(Calendar.DAY_OF_MONTH),
			        new DatePicker.OnDateChangedListener() {
	             public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
	            	 // DatePicker months are zero-based, so month index 2 becomes realMonth 3 and
	            	 // is padded to "03". Day 7 becomes "07", and dates1 becomes the year followed
	            	 // by "03" and "07".
	            	 if (dayOfMonth<10) {
	        	         day="0";}else{day="";}
	            	 int realMonth=monthOfYear+1;
	            	 if (realMonth<10) {
	            	         month="0";
	            	 }else{month="";}
	            	 // This write only happens when the dialog was opened by the start button.
	            	 if (changed1==0) {
	                 dates=year+"-"+month+realMonth+"-"+day+dayOfMonth;
	                 dates1=year+month+realMonth+day+dayOfMonth;
					 // Until a time is picked, the start button shows midnight beside the chosen
					 // date.
					 if(times.length()==0){
						 startstart.setText(dates+" 00:00");
					 }else{
	                   startstart.setText(dates+" "+times);}
		    			 if (filter=="items") {	    			 	  
		    				getRepports();
		    			 }
		    			 if (filter=="category") { 	    			 	  
		    				getRepportsByCat();
		    			 }
		    			 if (filter=="users") {	    			 	  
		    				getRepportsByUsers();	
		    			 }
		    			 if (filter=="sec") {	
		    				getRepportsSec();	
		    			 }}
	                 	       }
	            	
	                 });
	  				}
	  			});
		    //pick the end date and time
		    enddate.setOnClickListener(	new View.OnClickListener() {
	             public void onClick(View v) {
	        	   // The padding prefixes are cleared so that values from the start dialog do not
	        	   // leak into the end dialog.
	        	   hour="";min="";
			     dialog.show();
			     // End mode: with changed2 at 0, only the end date listener below writes dates2.
			     changed1=1;
			     changed2=0;
	     final TimePicker pTime = (TimePicker)  dialog.findViewById(R.id.timePicker1);
	     pTime.setIs24HourView(true);
	     final DatePicker  pDate= (DatePicker)  dialog.findViewById(R.id.datePicker1);
		 pTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
             public void onTimeChanged(TimePicker view, int hourOfDay,int minute) {
                    if (pTime.getCurrentHour()<10) {
                    hour="0";}else{hour="";}
                    if (pTime.getCurrentMinute()<10) {
        	       min="0";}else{min="";}
        	         times=hour+pTime.getCurrentHour()+":"+min+pTime.getCurrentMinute();
        	         // times2 is the end time without a separator. For example, 23:05 becomes
        	         // "2305".
        	         times2=hour+pTime.getCurrentHour()+min+pTime.getCurrentMinute();
					 if(dates.length()==0 ){
						 String uu = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new Date());
						 enddate.setText(uu + " " + times);
					 }else{
						 // dates2 is reformatted as "yyyy-MM-dd" by cutting it at characters 4, 6
						 // and 8. This needs the eight-digit dates2 that onCreateView or the end
						 // date listener always sets.
						 enddate.setText(dates2.substring(0, 4)+"-"+dates2.substring(4, 6)+"-"+dates2.substring(6, 8) + " " + times);}
					 if (filter=="items") {
	        	           	 getRepports();}
		    			 if (filter=="category") {  	    			 	  
		    				getRepportsByCat();	
		    			 }
		    			 if (filter=="users") {	    			 	  
		    				getRepportsByUsers();
		    			 }
		    			 if (filter=="sec") {	    			 	  
			    				getRepportsSec();	
			    			 }
		    		  }
			 });
		 
			 Calendar catcal = Calendar.getInstance();
	         // This again resets the picker to today and replaces the start button's date listener
	         // with the end one.
	         pDate.init(catcal.get(Calendar.YEAR),catcal.get(Calendar.MONTH), catcal.get(Calendar.DAY_OF_MONTH),
		        new DatePicker.OnDateChangedListener() {
             public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
            	 if (dayOfMonth<10) {
        	         day="0";}else{day="";}
            	 int realMonth=monthOfYear+1;
            	 if (realMonth<10) {
            	         month="0";
            	 }else{month="";}
            	 // This write only happens when the dialog was opened by the end button.
            	 if (changed2==0) {
                 dates=year+"-"+month+realMonth+"-"+day+dayOfMonth;
                 dates2=year+month+realMonth+day+dayOfMonth;
				 if(times.length()==0 ){
					 // The time shown is the first four characters of times2 as HH:mm. For
					 // example, the default "235900" shows "23:59".
					 enddate.setText(dates + " " + times2.substring(0, 2) + ":" + times2.substring(2, 4));
				 }else{
                   enddate.setText(dates+" "+times2.substring(0, 2)+":"+times2.substring(2, 4));}
	    			 if (filter=="items") {	    			 	  
	    				getRepports();
	    			 }
	    			 if (filter=="category") { 	    			 	  
	    				getRepportsByCat();
	    			 }
	    			 if (filter=="users") {	    			 	  
	    				getRepportsByUsers();	
	    			 }
	    			 if (filter=="sec") {	
	    				getRepportsSec();	
	    			 }}
                 	       }    			     
                 });
  				}
  			});
		return loginpage;
	}
	/**
	 * The item report sums PRICE and QTY per receipt line name within the range, leaves out names
	 * starting with "Discount", lists the largest amounts first, and then draws the pie chart.
	 */
	public void getRepports() {
		mobiles.clear();
		// D1 and D2 must be set before getCovers, because the profit query reads them.
		D1=dates1+times1;D2=dates2+times2;	
		String fo="SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT where DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' " +
				"AND NAME NOT LIKE 'Discount%'  ";
		textView3.setText(getResources().getString(R.string.itemsn));
		getCovers();
		//only is an item is selected from a category
		if (Cat_id==0) {
			fo=fo+ "   GROUP By RECIEPT.NAME ORDER BY RECIEPT.PRICE DESC";
		}else{
		  // With a category chosen, the whole query is rebuilt so that it keeps only receipt names
		  // listed in PRODUCTS under that category id.
		  fo="SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT where DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' " +
				"  AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By RECIEPT.NAME ORDER BY RECIEPT.PRICE DESC";
		  	}
		Cursor cursor = mydb.rawQuery(fo, null );
		 sales =0 ;
		 totals =0.0;
			if (cursor.moveToFirst()) {
				do{
					sales++;
					// totals accumulates here and is read later by chart() for the slice
					// percentages.
					totals =totals+cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));
					//Add data 
					Repport_Items mytables=new Repport_Items();
					mytables.setName(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
					mytables.setQty(cursor.getString(cursor.getColumnIndexOrThrow("QTY")));
		      		mytables.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
					mytables.setCurrancy(symbol);
					mytables.setCurrancyR(symbolr);
					mytables.setMoney(money);
					mobiles.add(mytables);
					 // The adapter is rebuilt for every row, so after the loop the list shows all
					 // the rows collected in mobiles.
					 RepportAdapter adapter = new RepportAdapter(getActivity(), mobiles);
					      myListView.setAdapter(adapter);
			}while(cursor.moveToNext());   
				textView4.setText(""+sales);
				// With the default pattern, a total of 1234.5 shows as "1234.50" between the left
				// and right symbols.
				textView6.setText(symbol+" "+formatter.format(totals)+" "+symbolr);
			}else{
				// With no rows, the list is emptied and the count and total show zero.
				myListView.setAdapter(null);
				textView4.setText("0");
				textView6.setText(symbol+" "+formatter.format(0.00)+" "+symbolr);
			}
			// The chart is drawn after the loop because its percentages divide by the totals
			// computed there.
			chart();
			cursor.close();
	}
	//getRePPorts by sequences
	public void getRepportsSec() {
		// The sequence report sums PRICE per SEQUENCE and orders the sequences numerically,
		// largest first, through the CAST. DATESTAR is the DATENOW of one row in each group.
		mobiles.clear();
		D1=dates1+times1;D2=dates2+times2;	
		textView3.setText(getResources().getString(R.string.sequence)+" : ");
		getCovers();
		String fo="SELECT  SUM(RECIEPT.PRICE) AS PRICE ,RECIEPT.SEQUENCE,RECIEPT.DATENOW AS DATESTAR FROM RECIEPT where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' " +
		"GROUP By RECIEPT.SEQUENCE ORDER BY CAST(RECIEPT.SEQUENCE as decimal) DESC ";
		Cursor cursor = mydb.rawQuery(fo, null );
		 sales =0 ;
		 totals =0.0;
			if (cursor.moveToFirst()) {
				do{
					sales++;
					totals =totals+cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));
					//Add data 
					Repport_Items mytables=new Repport_Items();
					mytables.setName(cursor.getString(cursor.getColumnIndexOrThrow("SEQUENCE")));
					// The second column shows the first eight characters of DATENOW as
					// "yyyy-MM-dd". This needs DATENOW to hold at least eight characters.
					mytables.setQty(cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).
							substring(0,4)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).
							substring(4,6)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).
							substring(6,8));
		      		mytables.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
					mytables.setCurrancy(symbol);
					mytables.setCurrancyR(symbolr);
					mytables.setMoney(money);
					mobiles.add(mytables);
					 RepportAdapter adapter = new RepportAdapter(getActivity(), mobiles);
					      myListView.setAdapter(adapter);
				
			}while(cursor.moveToNext());   
				textView4.setText(""+sales);
				textView6.setText(symbol+" "+formatter.format(totals)+" "+symbolr);
			}else{
				myListView.setAdapter(null);
				textView4.setText("0");
				textView6.setText(symbol+" "+formatter.format(0.00)+" "+symbolr);
			}
			// Sequences are plotted as bars by chart2(), not as pie slices.
			chart2();
			cursor.close();
	}
	/**
	 * The category report cross joins CATEGORY with RECIEPT and keeps the pairs where the category
	 * id belongs to the product named on the receipt line. PRICE and QTY are then summed per
	 * category name.
	 */
	public void getRepportsByCat() {
		mobiles.clear();
		D1=dates1+times1;D2=dates2+times2;	
		textView3.setText(getResources().getString(R.string.categories2)+" : ");
		getCovers();
		String fo="SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT " +
				"where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' " +
				"AND CATEGORY.id in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME )";
		
		if (Cat_id==0 ) {
			fo=fo+ " GROUP By CATEGORY.NAME ORDER BY RECIEPT.PRICE DESC " ;
		}else{
			  // With a category chosen, both the category id and the receipt names are restricted
			  // to that one category.
			  fo="SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT " +
					"where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' " +
				"AND CATEGORY.id ='"+Cat_id+"' AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By CATEGORY.NAME ORDER BY RECIEPT.PRICE DESC";
		}
		Cursor cursor = mydb.rawQuery(fo, null );
		 sales =0 ;
		 totals =0.0;
			if (cursor.moveToFirst()) {
				do{
					sales++;
					totals =totals+cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));
					//Add data 
					Repport_Items mytables=new Repport_Items();
					mytables.setName(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
					mytables.setQty(cursor.getString(cursor.getColumnIndexOrThrow("QTY")));
		      		mytables.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
					mytables.setCurrancy(symbol);
					mytables.setCurrancyR(symbolr);
					mytables.setMoney(money);
					mobiles.add(mytables);			
					 RepportAdapter adapter = new RepportAdapter(getActivity(), mobiles);
					      myListView.setAdapter(adapter);		
				}while(cursor.moveToNext());    
				textView4.setText(""+sales);
				textView6.setText(symbol+" "+formatter.format(totals)+" "+symbolr);
			}else{
				myListView.setAdapter(null);
				textView4.setText("0");
				textView6.setText(symbol+" "+formatter.format(0.00)+" "+symbolr);
			}
			chart();
			cursor.close();
	}
	/**
	 * The user report sums PRICE and QTY per RECIEPT.USERS value.
	 */
	public void getRepportsByUsers() {
		mobiles.clear();
		D1=dates1+times1;D2=dates2+times2;	
		textView3.setText(getResources().getString(R.string.users2)+" : ");
		getCovers();
		String fo;
		String[] args=null;
		// Position 0 is the "all users" label. Any other position binds the selected user name as
		// a query parameter instead of pasting it into the SQL.
		if (spinner1.getSelectedItemPosition()==0) {
			fo="SELECT  RECIEPT.USERS,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM " +
					"RECIEPT where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"'  GROUP By RECIEPT.USERS ORDER BY RECIEPT.PRICE DESC";
		} else {
		fo="SELECT  RECIEPT.USERS,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM " +
				"RECIEPT where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' AND RECIEPT.USERS=? GROUP By RECIEPT.USERS";
		args=new String[]{spinner1.getSelectedItem().toString().replace(",", ".")};
		}
		
		Cursor cursor= mydb.rawQuery(fo, args );
		 sales =0 ;
		 totals =0.0;
			if (cursor.moveToFirst()) {
				do{
					sales++;
					totals =totals+cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));
					//Add data 
					Repport_Items mytables=new Repport_Items();
					// The user name fills the name column of the list row.
					mytables.setName(cursor.getString(cursor.getColumnIndexOrThrow("USERS")));
                    mytables.setQty(cursor.getString(cursor.getColumnIndexOrThrow("QTY")));
		      		mytables.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
					mytables.setCurrancy(symbol);
					mytables.setCurrancyR(symbolr);
					mytables.setMoney(money);
					mobiles.add(mytables);			
					 RepportAdapter adapter = new RepportAdapter(getActivity(), mobiles);
					      myListView.setAdapter(adapter);
			}while(cursor.moveToNext());  
				textView4.setText(""+sales);
				textView6.setText(symbol+" "+formatter.format(totals)+" "+symbolr);
			}else{
				myListView.setAdapter(null);
				textView4.setText("0");
				textView6.setText(symbol+" "+formatter.format(0.00)+" "+symbolr);
			}
			chart();
			cursor.close();
	}


  //generate the report in pdf format
  private void generatePDF(String data) {

    // The file is only assigned when external storage is writable. It is named after today's date,
    // so a second export on the same day overwrites the first, because FileOutputStream truncates
    // an existing file.
    if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
      // Filename
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
      Date date = new Date();
      String formattedDate = df.format(date);
      filename=formattedDate+"_Sales-Report.pdf";
      pdfFile = new File(getActivity().getExternalFilesDir(filepath),filename);
    } else {
      Log.v(LOG_TAG, "External Storage not available or you don't have permission to write");
    }
    // Generating PDF
    Document document = new Document();
    try {
      PdfWriter pdfWriter= PdfWriter.getInstance(document,new FileOutputStream(pdfFile));
      // The document must be open before the direct content is written.
      document.open();
      PdfContentByte cb = pdfWriter.getDirectContent();
      // bfBold must be set before the headings are drawn, because both heading helpers use it.
      initializeFonts();
      // Header
      D1=dates1+times1;D2=dates2+times2;	
      // Coordinates are in PDF points from the bottom-left corner, so the heading lines step down
      // the page 15 points at a time.
      createHeadings2(cb, 25f, 780f, name);
      createHeadings(cb, 25f, 765f, getResources().getString(R.string.adresse) + " " + adresse);
      createHeadings(cb, 25f, 750f, getResources().getString(R.string.phone) + " " + phone);

      // Because the text is trimmed to nothing, this line only leaves a blank gap.
      createHeadings(cb, 25f, 735f, " ");

      //period
      createHeadings(cb, 25f, 720f,getResources().getString(R.string.from)+" : "+startstart.getText().toString().replace(",", ".")+"      "+
        getResources().getString(R.string.to)+" : "+enddate.getText().toString().replace(",", "."));
      // The grouping title comes from the on-screen label, so the PDF names the same grouping the
      // screen shows.
      createHeadings2(cb, 25f, 680f,fitlertext.getText().toString().replace(",", ".")
        );

      //create a table
      float pos[] = {5,5,5};
      // The three column weights are equal, so each column gets a third of the 500-point table
      // width.
      PdfPTable table = new PdfPTable(pos);
      table.setTotalWidth(500);
      PdfPCell cell1;
      // The first header is the sequence label, or otherwise the filter word in capitals, for
      // example "ITEMS".
      if (filter=="sec") {
       cell1 = new PdfPCell(new Phrase(getResources().getString(R.string.sequence2)));
      }else {
       cell1 = new PdfPCell(new Phrase(filter.toUpperCase()));
      }
      cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
      table.addCell(cell1);
      PdfPCell cell2;
      if(filter=="sec") {
       cell2 = new PdfPCell(new Phrase(getResources().getString(R.string.datess)));
      }else{
       cell2 = new PdfPCell(new Phrase(getResources().getString(R.string.qtyy)));
      }
      cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
      table.addCell(cell2);
      PdfPCell cell3 = new PdfPCell(new Phrase(getResources().getString(R.string.ramount)+ "(" + symbol + symbolr+")"));
      cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
      cell3.setFixedHeight(30f);
      table.addCell(cell3);
      // The first row is marked as the table's header row.
      table.setHeaderRows(1);
			total_amounts=0.0;
    //fetch the data 

			DecimalFormat formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
			// Quantities are formatted with the money pattern as well, so a quantity of 3 prints
			// as "3.00".
			DecimalFormat formatter2 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US)); //item quantity
			String fol;
			String[] args=null;
			// These queries mirror the on-screen reports, but users are returned under the alias
			// NAME so that the row loop reads the same column for every non-sequence grouping.
			if (filter=="items") { 
				if (Cat_id==0) {
					fol="SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT where DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"'  GROUP By NAME ";
				}else{
					fol="SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT where DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' " +
					"AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By RECIEPT.NAME";
				}
				
			}
			else if (filter=="category") { 
				if (Cat_id==0 ) {
				  fol="SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT " +
					"where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' " +
					"AND CATEGORY.id in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ";
				} else{
					fol="SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT " +
							"where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' " +
						"AND CATEGORY.id ='"+Cat_id+"' AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By CATEGORY.NAME ";
				}
				
			}
			else if (filter=="users") { 
				if (spinner1.getSelectedItemPosition()==0) {
					fol="SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM " +
							"RECIEPT where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"'  GROUP By RECIEPT.USERS ";
				} else {
	      fol="SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT " +
					"where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' AND RECIEPT.USERS=? GROUP By RECIEPT.USERS";
	      args=new String[]{spinner1.getSelectedItem().toString().replace(",", ".")};
				}
				
			}
		  else if (filter=="sec") { 
	      // The sequence export joins the SEQUENCE table and prints DATE(SEQUENCE.DATESTAR), so
	      // only sequences present in that table appear.
	      fol="SELECT  SUM(RECIEPT.PRICE) AS PRICE ,RECIEPT.SEQUENCE,DATE(SEQUENCE.DATESTAR) AS DATESTAR FROM RECIEPT,SEQUENCE where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' " +
				       "AND RECIEPT.SEQUENCE=SEQUENCE.SEQUENCE GROUP By RECIEPT.SEQUENCE ORDER BY RECIEPT.SEQUENCE DESC ";
			}
			else{
				// If the filter matches none of the groupings, the export falls back to the item
				// queries.
				if (Cat_id==0) {
		     fol="SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT where DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' GROUP By NAME";
				}else{
					fol="SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT where DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' " +
							"AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By RECIEPT.NAME";
				}
				
			}
      // i starts at 8 and grows by one per data row. It is used only to choose the page-split
      // branch below.
      int i=8;
       Cursor cursor= mydb.rawQuery(fol, args );	
			if (cursor.moveToFirst()) {
				do{
					 PdfPCell t3 =null;
					 PdfPCell t4 =null;
					 if (filter=="sec") { 
						 // In the sequence export, the first two columns carry the sequence and
						 // its date instead of a name and a quantity.
						 t3 = new PdfPCell(new Phrase(" "+cursor.getString(cursor.getColumnIndexOrThrow("SEQUENCE"))));
						 t3.setHorizontalAlignment(Element.ALIGN_LEFT);
			             t4 = new PdfPCell(new Phrase(" "+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR"))));
	                     t4.setHorizontalAlignment(Element.ALIGN_LEFT); 
					}else {
		             t3 = new PdfPCell(new Phrase(" "+cursor.getString(cursor.getColumnIndexOrThrow("NAME"))));
			         t3.setHorizontalAlignment(Element.ALIGN_LEFT);
			             t4 = new PdfPCell(new Phrase(" "+formatter2.format(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")))));
	                     t4.setHorizontalAlignment(Element.ALIGN_LEFT);
					}
	         
	         // This running sum feeds the total line appended after the rows.
	         total_amounts=total_amounts+cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));
	             PdfPCell tt5 = new PdfPCell(new Phrase(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "));
                 tt5.setHorizontalAlignment(Element.ALIGN_RIGHT);
                 t3.setFixedHeight(25f);
                 t4.setFixedHeight(25f);
                 tt5.setFixedHeight(25f);
                 t3.setPaddingLeft(15f);
                 t4.setPaddingLeft(15f);
                 tt5.setPaddingRight(15f);
               i++;
                 table.addCell(t3);
                 table.addCell(t4);
                 table.addCell(tt5);
          }while(cursor.moveToNext());     
                     // Two borderless empty cells fill the first two columns, so that the profit
                     // and total text sit in the third column.
                     PdfPCell zz = new PdfPCell(new Phrase("",FontFactory.getFont("Helvetica", 18)));
                     zz.setHorizontalAlignment(Element.ALIGN_LEFT);
                     zz.setFixedHeight(40f);
                     zz.setBorder(0);
                     PdfPCell bb = new PdfPCell(new Phrase("",FontFactory.getFont("Helvetica", 18)));
                     bb.setHorizontalAlignment(Element.ALIGN_RIGHT);
                     bb.setFixedHeight(40f);
                     bb.setBorder(0);
                     PdfPCell ff = new PdfPCell(new Phrase(getResources().getString(R.string.totals) + symbol
                        + " " + formatter.format(total_amounts) + " " + symbolr,
                       FontFactory.getFont("Helvetica", 18)));
                     ff.setHorizontalAlignment(Element.ALIGN_LEFT);
                     zz.setFixedHeight(40f);
                     ff.setFixedHeight(40f);
                     ff.setBorder(0);
                     bb.setPaddingRight(5f);
                     ff.setPaddingLeft(1f);
                     ff.setPaddingTop(15f);
                     bb.setPaddingTop(15f);
                     zz.setBorder(0);
                     // The profit line uses getProfets2 over the same D1 and D2 range.
                     PdfPCell vv = new PdfPCell(new Phrase(getResources().getString(R.string.profets2)
                       + symbol + " " + formatter.format(getProfets2()) + " " + symbolr,
                       FontFactory.getFont("Helvetica", 18)));
                     vv.setHorizontalAlignment(Element.ALIGN_LEFT);
                     vv.setFixedHeight(40f);
                     vv.setBorder(0);
                     vv.setPaddingLeft(1f);
                     vv.setPaddingTop(15f);
		    	 // Two summary rows are added after the data: the first ends with the profit cell
		    	 // and the second with the total cell.
		    	 table.addCell(zz);table.addCell(bb);table.addCell(vv);
		    	 table.addCell(zz);table.addCell(bb);table.addCell(ff);
             }
          cursor.close();

  // split the table across pages
  if (i <= 25) {
   // The first page holds rows 0 to 24, starting at y=650 below the headings, and the later pages
   // start at y=780. For example, 30 data rows make i 38, so the second branch puts rows 0 to 24
   // on page one and the rest on page two.
   table.writeSelectedRows(0, 25, document.leftMargin(), 650, pdfWriter.getDirectContent());
  } else if(i <= 55&&i > 25){
     table.writeSelectedRows(0, 25, document.leftMargin(), 650, pdfWriter.getDirectContent());
     document.newPage();
     table.writeSelectedRows(25, -1, document.leftMargin(), 780, pdfWriter.getDirectContent());
  }else if(i <= 85 && i > 55){
     table.writeSelectedRows(0, 25, document.leftMargin(), 650, pdfWriter.getDirectContent());
     document.newPage();
     table.writeSelectedRows(25, 55, document.leftMargin(), 780, pdfWriter.getDirectContent());
     document.newPage();
     table.writeSelectedRows(55, -1, document.leftMargin(), 780, pdfWriter.getDirectContent());
  } else{
      table.writeSelectedRows(0, 25, document.leftMargin(), 650, pdfWriter.getDirectContent());
      document.newPage();
      table.writeSelectedRows(25, 55, document.leftMargin(), 780, pdfWriter.getDirectContent());
      document.newPage();
      table.writeSelectedRows(55, 85, document.leftMargin(), 780, pdfWriter.getDirectContent());
      // Beyond row 85, a new page is added for each further block of 30 rows until table.size() is
      // reached.
      for (int r = 85; r < table.size(); r += 30) {
        document.newPage();
        table.writeSelectedRows(r, r + 30, document.leftMargin(), 780, pdfWriter.getDirectContent());
      }
  }
    // The document is closed before sharing, so the file is complete on disk when another app
    // reads it.
    document.close();
  //send the email
  Intent intent = new Intent(android.content.Intent.ACTION_SEND);
  intent.setType("text/plain");
  // The recipient is prefilled with the address that Email() loaded, which stays empty if no
  // setting row exists.
  intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{SEmail});
  intent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.rfr));
  intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.trr));
  // On Android 7 and later, the attachment must be a content URI from FileProvider with a read
  // grant. The authority string must match a provider declared for the app. Older versions get a
  // plain file URI.
  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
   intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	  intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "quarotra.restaurant.pos.fileProvider", pdfFile));
   startActivity(Intent.createChooser(intent,getResources().getString(R.string.sending)));
  }
  else
  {		
   intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
   startActivity(Intent.createChooser(intent,getResources().getString(R.string.sending)));
  }


    } catch (Exception e) {
       // Any failure along the way is only printed to the log; the user gets no message and no
       // chooser opens.
       e.printStackTrace();
		}
	
    
}

  /**
   * Draws one trimmed line of text in the bold base font at 8 points, at an absolute position on
   * the current page.
   */
  private void createHeadings(PdfContentByte cb, float x, float y,
        String text) {
    cb.beginText();
    cb.setFontAndSize(bfBold, 8);
    cb.setTextMatrix(x, y);
    cb.showText(text.trim());
    cb.endText();
  }
   /**
    * This is the same as createHeadings, but at 14 points for the shop name and the grouping
    * title.
    */
   private void createHeadings2(PdfContentByte cb, float x, float y,
		    String text) {
		cb.beginText();
		cb.setFontAndSize(bfBold, 14);
		cb.setTextMatrix(x, y);
		cb.showText(text.trim());
		cb.endText();
	}
  /* Checks if external storage is mounted read-only */
  private static boolean isExternalStorageReadOnly() {
    // Returns true only when the storage state is exactly MEDIA_MOUNTED_READ_ONLY.
    String extStorageState = Environment.getExternalStorageState();

    if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
      return true;
    }
    return false;
  }
  /* Checks if external storage is mounted for read and write */
  private static boolean isExternalStorageAvailable() {
    // Returns true only when the storage state is exactly MEDIA_MOUNTED, meaning readable and
    // writable.
    String extStorageState = Environment.getExternalStorageState();

    if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
      return true;
    }
    return false;
  }
  private void initializeFonts() {
    try {
      // This uses the built-in Helvetica Bold with Cp1252 encoding, not embedded. On failure
      // bfBold keeps its previous value and the stack trace is printed.
      bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, "Cp1252", false);
    } catch (DocumentException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
	//CURANCY POSITION
	public String GetCUrrencyPosition(){
		// "left" is the default; a stored CURANCYPOS of "1" means right. LIMIT 1 makes the loop
		// run at most once, and an empty table returns "left".
		String TYPE = "left";
		Cursor cursors = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ",null );
		if (cursors.moveToFirst()){
			do{
				if ( cursors.getString(cursors.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1")) {
					TYPE="right";
				} else {
					TYPE="left";
				}
			}while(cursors.moveToNext());
			return TYPE;
		}
		return TYPE;
	}
	//symbol
	public void symbol(){
		// Settings row id 1 provides the currency symbol and the shop details. With no such row,
		// the defaults declared on the fields stay in place.
		Cursor cur = mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ",null );
		   	if (cur.moveToFirst()) {
		    	do{
		       		// The position decides which of symbol or symbolr receives the symbol; the
		       		// other is set to an empty string.
		       		if(GetCUrrencyPosition().equalsIgnoreCase("right")){
						symbolr=cur.getString ( cur.getColumnIndexOrThrow("SYMBOL"));
						symbol=""; 
					}else{
						symbol=cur.getString ( cur.getColumnIndexOrThrow("SYMBOL"));
						symbolr=""; 
						}
					 name=cur.getString ( cur.getColumnIndexOrThrow("NAME"));
		    		 adresse=cur.getString ( cur.getColumnIndexOrThrow("ADRESSE"));
		    		 phone=cur.getString ( cur.getColumnIndexOrThrow("PHONE"));

		    	}while(cur.moveToNext());
		    }
		    cur.close();
	}
	public void Email(){
		  // SEmail stays empty when SETTINGAPP has no row with id 1.
		  Cursor cursoru = mydb.rawQuery("SELECT * FROM SETTINGAPP  WHERE id='1'",null  );
		  	if (cursoru.moveToFirst()) {
			do{
				SEmail= cursoru.getString (cursoru.getColumnIndexOrThrow("EMAIL"));
			}while(cursoru.moveToNext());
		     }
			cursoru.close();
	}
	//subcat
	 public void sub_cat(){	 
		   // Position 0 holds the fbycat label, so real categories start at position 1 in id
		   // order. The spinner listener maps names back to ids by name.
		   Cursor cur = mydb.rawQuery("SELECT * FROM CATEGORY order by id asc ",null  );
		    List<String> list = new ArrayList<String>();
			list.add(getResources().getString(R.string.fbycat));
		   	if (cur.moveToFirst()) {
		    	do{
		    		 list.add(cur.getString ( cur.getColumnIndexOrThrow("NAME")));
		             // The adapter is set inside the loop. With no category rows, the spinner
		             // keeps whatever adapter it already had.
		             ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
					 dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
					 sItems.setAdapter(dataAdapter);
		    	}while(cur.moveToNext());
		    }
		    cur.close();
		 }
	 //Users
	
	 public void Users(){	 
		   // User names are listed alphabetically after the fbyuser label. getRepportsByUsers and
		   // the exports treat position 0 as all users.
		   Cursor cur = mydb.rawQuery("SELECT * FROM USERS order by USER ASC ",null  );
		    List<String> list = new ArrayList<String>();
			list.add(getResources().getString(R.string.fbyuser));
		   	if (cur.moveToFirst()) {
		    	do{
		    		 list.add(cur.getString ( cur.getColumnIndexOrThrow("USER")));
		             // As in sub_cat, the adapter is only replaced when at least one user row
		             // exists.
		             ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
					 dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
				    sItems.setAdapter(dataAdapter);
		    	}while(cur.moveToNext());
		    }
		    cur.close();
		 }
	 public void Settings(){
		  // The money pattern is read from the KITCHENIP column of settings row 1, and stays
		  // "#0.00" if the row is missing.
		  Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ",null );
			if (cursor.moveToFirst()) {
		    	do{
		    		money=cursor.getString ( cursor.getColumnIndexOrThrow("KITCHENIP"));
		    	}while(cursor.moveToNext());
		    }
		    cursor.close();
	}
	 //roles
		public int roles() {
			// Returns the DEVISE of the last SETTINGAPP row (other than id 1) whose INSTALLDATE
			// equals User, or 0 if none matches. User is filled by ActiveUsers.
			int DEVISE=0;
		     Cursor cursort = mydb.rawQuery(  "SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ",
		    		 new String[]{String.valueOf(User)}  );
			if (cursort.moveToFirst()) {
				do{
				DEVISE= cursort.getInt (cursort.getColumnIndexOrThrow("DEVISE"));
			}while(cursort.moveToNext());
			 }
			cursort.close();
			return DEVISE;
		}
		/**
		 * This field is written by ActiveUsers and read by roles.
		 */
		private String User;
		//ActiveUser
		public void ActiveUsers(){
			 // This takes the first ACTIVEUSER row whose value is not empty; with none, User keeps
			 // its current value.
			 Cursor cursors = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ",null );
			if (cursors.moveToFirst()) {
				do{
					User=cursors.getString( cursors.getColumnIndexOrThrow("ACTIVEUSER"));
			    	}while(cursors.moveToNext());
			    }
				cursors.close();
		}

   /**
    * The report methods call this after setting D1 and D2; it only delegates to getProfets.
    */
   public void getCovers(){
	    getProfets();
	 }
	//get Profets
   public void getProfets() {
	   // Profit per receipt line is price minus quantity times the product's buy price, matched by
	   // name, skipping discount lines and lines whose price is not above zero. For example, price
	   // 30, quantity 2 and buy price 10 give 10.
	   String fol= "SELECT  SUM(RECIEPT.PRICE-(RECIEPT.QTY*PRODUCTS.PRICEBUY)) AS PRICE " +
			   "FROM RECIEPT,PRODUCTS where " +
		  "RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' " +
		  "AND RECIEPT.NAME NOT LIKE 'Discount%' AND RECIEPT.PRICE > 0  and RECIEPT.NAME=PRODUCTS.NAME ";
		double price =0.0;
		Cursor cursor = mydb.rawQuery(fol, null );
		if (cursor.moveToFirst()) {
			do{
				// SUM without GROUP BY returns a single row, so the loop runs once.
				price =cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));
			}while(cursor.moveToNext());    
		}
		cursor.close();
		// Only the left symbol is shown beside the profit.
		textview5.setText(symbol+" "+formatter.format(price));
	}
   //get Profets for the pdf report
   public double getProfets2() {
	   // This matches getProfets, but without the PRICE > 0 condition, and returns the value for
	   // the PDF profit line instead of setting a label.
	   String fol= "SELECT  SUM(RECIEPT.PRICE-(RECIEPT.QTY*PRODUCTS.PRICEBUY)) AS PRICE FROM RECIEPT,PRODUCTS where " +
				"RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' " +
				"AND RECIEPT.NAME NOT LIKE 'Discount%' and RECIEPT.NAME=PRODUCTS.NAME ";
		double price =0.0;
		Cursor cursor= mydb.rawQuery(fol, null );
		if (cursor.moveToFirst()) {
			do{
				price =cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));
			}while(cursor.moveToNext());    
		}
		cursor.close();
		return price;
	}
  //pie chart of the current report
	public void chart() {
		// The series is cleared and a new renderer is built each call, so slices and colors never
		// carry over from the previous report.
		mSeries.clear();
		mChartView= null;
		DefaultRenderer mRenderer = new DefaultRenderer();
		mRenderer. setApplyBackgroundColor(true);
		mRenderer. setBackgroundColor(Color.WHITE);
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setLabelsTextSize(20);
		mRenderer.setLegendTextSize(20);
		mRenderer.setShowLegend(false);
		mRenderer.setLabelsColor(Color.BLACK);
		mRenderer.setMargins(new int[]{20,30,15,0});
		mRenderer.setPanEnabled(false);
		mRenderer.setZoomEnabled(false);
		mRenderer.setZoomButtonsVisible(false);
		// The first slice starts at 90 degrees.
		mRenderer.setStartAngle(90);
		String fo;
		String[] args=null;
		//only is an item is selected from a category
		if (filter=="items") { 
		if (Cat_id==0) {
			         fo= "SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME,PRODUCTS.COLORS FROM RECIEPT,PRODUCTS where " +
							"RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' " +
							"AND RECIEPT.NAME NOT LIKE 'Discount%' AND RECIEPT.NAME=PRODUCTS.NAME GROUP By RECIEPT.NAME";
		}else{
		  fo="SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME,PRODUCTS.COLORS FROM RECIEPT,PRODUCTS where DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' " +
				"AND RECIEPT.NAME=PRODUCTS.NAME AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By RECIEPT.NAME";
		  	}
		}else if (filter=="category") { 
			if (Cat_id==0) {
				fo= "SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY ,CATEGORY.COLORS FROM CATEGORY,RECIEPT " +
						"where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' " +
						"AND CATEGORY.id in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ";
		}else{
			fo="SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,CATEGORY.COLORS  FROM CATEGORY,RECIEPT " +
					"where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' " +
					"AND CATEGORY.id ='"+Cat_id+"' AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By CATEGORY.NAME ";
		  }
			
		} else if (filter=="users") {
			if (spinner1.getSelectedItemPosition()==0) {
				fo="SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' " +
						" GROUP By RECIEPT.USERS ";
			} else {
		   fo="SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' " +
					"AND RECIEPT.USERS=? GROUP By RECIEPT.USERS";	
		   args=new String[]{spinner1.getSelectedItem().toString().replace(",", ".")};
			}
			
			}else{
				if (Cat_id==0) {
					fo="SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT where DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' " +
							"GROUP By NAME";
				}else{
					fo="SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT where DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' " +
					"AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By RECIEPT.NAME";
				}
				
			}	
		   Cursor cursor = mydb.rawQuery(fo, args );		
	      if (cursor.moveToFirst()) {
	    	  do{	    		 
	    		  // Each slice label carries its share of totals through the money pattern. For
	    		  // example, price 25 with totals 200 gives "Name  [ 12.50% ]".
	    		  mSeries.add(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))+
	    				  "  [ "+ formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))*100/totals)+"% ]", cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));			      	
		      		  SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
						// Items and users get random colors on every redraw, while categories use
						// the color integer stored in CATEGORY.COLORS.
						if (filter=="items") {
							//generate random colors

							Random r = new Random();
							int color =Color.argb(255, r.nextInt(256),  r.nextInt(256),  r.nextInt(256));
							renderer.setColor(color);
						}else if (filter=="category") {
							renderer.setColor(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS")));
						}
		      			else {
		      				Random r = new Random();
							int color =Color.argb(255, r.nextInt(256),  r.nextInt(256),  r.nextInt(256));
							renderer.setColor(color);
		      			}
		      			mRenderer.addSeriesRenderer(renderer);
	    		  }while(cursor.moveToNext()); 
	      }
		     // mChartView was set to null at the start of this method, so a new pie view is
		     // created here on each call.
		     if (mChartView == null) {
                 mChartView = ChartFactory.getPieChartView(getActivity(), mSeries, mRenderer);
                 // Clicks are enabled with a 10-pixel selectable buffer around the slices, so taps
                 // slightly off a slice still select it.
                 mRenderer.setClickEnabled(true);
                 mRenderer.setSelectableBuffer(10);
           mChartView.setOnClickListener(new View.OnClickListener() {
                	  public void onClick(View v) {
                          // This is null when the tap hits no slice; otherwise a toast shows that
                          // slice's amount.
                          SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                          if (seriesSelection == null) {
                          } else { 
                             Toast.makeText(getActivity(), " "+getResources().getString(R.string.ramount)+" :   "+formatter.format(seriesSelection.getValue()), Toast.LENGTH_SHORT).show();
                          }
                	  }
                });
           mChartView.setOnLongClickListener(new View.OnLongClickListener() {
                	    @Override
                	    public boolean onLongClick(View v) {
                	    	  SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                              if (seriesSelection == null) {   
                               // Returning false lets a long press outside any slice pass on to
                               // other handlers.
                               return false;
                              } else {            						
            	                    Toast.makeText(getActivity(), " "+getResources().getString(R.string.ramount)+" :   "+formatter.format(seriesSelection.getValue()), Toast.LENGTH_SHORT).show();
                                    return true;
                                }
                	    }
                	});
                   // The old chart is removed so that the container only ever holds the current
                   // one.
                   layout.removeAllViews();
                   layout.addView(mChartView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
             } else {
                	mChartView.repaint();
                }
		     cursor.close();
	}
	//CHART by SEQUENCE
	public void chart2() {
		// The bar chart plots PRICE per sequence in ascending order, at x positions 1 to n.
		incomeSeries.clear();
		mSeries.clear();
		mChartView= null;
		// A new series titled with the sequence string replaces the field's previous series.
		incomeSeries = new XYSeries(getResources().getString(R.string.sequence)); 
		 //statment
		Cursor cursor = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,RECIEPT.SEQUENCE,RECIEPT.DATENOW AS DATESTAR FROM RECIEPT where RECIEPT.DATENOW  >= '"+D1+"' " +
		"and RECIEPT.DATENOW <= '"+D2+"' " +
		"GROUP By RECIEPT.SEQUENCE ORDER BY RECIEPT.SEQUENCE ASC ", null );
		double revenu =0.0;
		XYMultipleSeriesRenderer xyRenderer =  new XYMultipleSeriesRenderer();
		// Numeric x labels are turned off; each bar instead gets its sequence as a text label at
		// its x position.
		xyRenderer.setXLabels(0);
		xyRenderer.setZoomButtonsVisible(false);
		xyRenderer.setYAxisMin(0);
		xyRenderer. setApplyBackgroundColor(true);
		xyRenderer. setBackgroundColor(Color.WHITE);
		xyRenderer.setMarginsColor(Color.WHITE);
	    xyRenderer.setXLabelsColor(Color.BLACK);
	    xyRenderer.setYLabelsAlign(Paint.Align.RIGHT);
	    xyRenderer.setLabelsTextSize(15);
	    xyRenderer.setBarSpacing(1);
	    xyRenderer.setBarWidth(50);
	    xyRenderer.setMargins(new int[] { 0, 65, 0, 0 });
		int i=0;
	    xyRenderer.setXLabelsPadding((float) 10.0);
		xyRenderer.setYLabelsPadding((float) 10.0);
		// Starting the axis at 0.5 leaves room for the first bar, which sits at x=1.
		xyRenderer.setXAxisMin(0.5);
		//dataset
		 XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		 if (cursor.moveToFirst()) {
		      do{	
		    	 i++;
				 revenu =cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) +0.0;
		    	 // The value is rounded through the money pattern before plotting. For example,
		    	 // 12.345 becomes 12.35 with the default pattern. Grouping commas that the
		    	 // pattern puts in the output are removed before parsing.
		    	 incomeSeries.add(i,Double.parseDouble(formatter.format(revenu).replace(",", "")));	
		    	 xyRenderer.addXTextLabel(i,  cursor.getString(cursor.getColumnIndexOrThrow("SEQUENCE")));
		    }while(cursor.moveToNext()); 
		} 
		//adding to dataset
		  dataset.addSeries(incomeSeries);
		//styles charts
		  XYSeriesRenderer incomeRenderer = new XYSeriesRenderer();
		    incomeRenderer.setColor(Color.rgb(130, 130, 230));
		    incomeRenderer.setFillPoints(true); 
		    incomeRenderer.setChartValuesTextSize(15);
		    incomeRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
		    incomeRenderer.setFillPoints(true);
		    incomeRenderer.setDisplayChartValues(false);
		    xyRenderer. addSeriesRenderer(incomeRenderer);
		//showing charts
		    mChartView= ChartFactory.getBarChartView(getActivity().getBaseContext(), dataset, xyRenderer, BarChart.Type.DEFAULT);
		    layout.removeAllViews();
			layout.addView(mChartView);
			cursor.close();
	}
	//export the current report to csv
	@SuppressWarnings("resource")
	public boolean exportDatabase() {
		if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
			// Filename
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
			Date date = new Date();
			String formattedDate = df.format(date);
			filename=formattedDate+"_Sales-Report.csv";
			 // The same pdfFile field is reused for the CSV file, named after today's date.
			 pdfFile = new File(getActivity().getExternalFilesDir(filepath),filename);
		} else {
			Log.v(LOG_TAG, "External Storage not available or you don't have permission to write");
		}
		 PrintWriter printWriter = null;
		  // This is the only false return. Once the storage check passes, the method returns true
		  // even when a failure is shown as a toast.
		  if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			  return false;
		  }
		try {
		  // FileWriter replaces any existing file with the same name.
		  printWriter = new PrintWriter(new FileWriter(pdfFile));
		//fetch the data 
			D1=dates1+times1;D2=dates2+times2;	
			total_amounts=0.0;
			DecimalFormat formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
			DecimalFormat formatter3 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
				String fol;
				String[] args=null;
				if (filter=="items") { 
				  if (Cat_id==0) {
				   fol="SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT where DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"'  GROUP By NAME ";
				    }else{
						fol="SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT where DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' " +
						"AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By RECIEPT.NAME";
				    }

				}
				else if(filter=="category") {
				    if (Cat_id==0) {
					fol="SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT " +
						"where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' " +
						"AND CATEGORY.id in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ";
				    }else{
				     fol="SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT " +
						"where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' " +
						"AND CATEGORY.id ='"+Cat_id+"' AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By CATEGORY.NAME ";
				    }
				}
				else if(filter=="users") {
						if (spinner1.getSelectedItemPosition()==0) {
							fol="SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  " +
									"FROM RECIEPT where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"'  GROUP By RECIEPT.USERS ";
						} else {
						    fol="SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  " +
						    	"FROM RECIEPT where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' " +
						    	"AND RECIEPT.USERS=? GROUP By RECIEPT.USERS";
						    args=new String[]{spinner1.getSelectedItem().toString().replace(",", ".")};
						}
				    }
				    else if(filter=="sec") {
		     fol="SELECT  SUM(RECIEPT.PRICE) AS PRICE ,RECIEPT.SEQUENCE,DATE(SEQUENCE.DATESTAR) AS DATESTAR " +
		    		 "FROM RECIEPT,SEQUENCE where RECIEPT.DATENOW  >= '"+D1+"' " +
					"and RECIEPT.DATENOW <= '"+D2+"' " +
					"AND RECIEPT.SEQUENCE=SEQUENCE.SEQUENCE GROUP By RECIEPT.SEQUENCE ORDER BY RECIEPT.SEQUENCE DESC ";
					}
				else
					{
					if (Cat_id==0) {
					 fol="SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT where " +
							 "DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' GROUP By NAME";
					}else{
					    fol="SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT" +
							" where DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' " +
							"AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) " +
							"GROUP By RECIEPT.NAME";
					}
				}
			   Cursor cursor = mydb.rawQuery(fol, args );	
				  if (filter=="sec") {
					// The header takes the middle title from the on-screen label with commas
					// replaced by dots, so the header row keeps exactly three fields.
					printWriter.println(	getResources().getString(R.string.sequence)+","+rdty.getText().toString().replace(",", ".")
							+","+ getResources().getString(R.string.ramount)+"("+symbol+symbolr+")");
				   }
				   else
				   {

				printWriter.println(	filter.toUpperCase()+","+rdty.getText().toString().replace(",", ".")
							+","+ getResources().getString(R.string.ramount)+"("+symbol+symbolr+")");
				   }
	         	 // The new cursor sits before the first row, so moveToNext visits every row,
	         	 // including the first.
	         	 while(cursor.moveToNext()){
	   		     String t3;
					String t4;
				if (filter=="sec") {
					t3=cursor.getString(cursor.getColumnIndexOrThrow("SEQUENCE"));
	                t4=cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR"));
	 			} else {
	 				t3=cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
	                // QTY is written as the stored text, whereas the PDF formats it with the money
	                // pattern.
	                t4= cursor.getString(cursor.getColumnIndexOrThrow("QTY"));
	 				}
				// Amounts use the money pattern and carry a trailing space.
				String tt5=formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" ";
				   printWriter.println(	t3+","+t4+","+tt5);
				   
				 }
	         	cursor.close();
				//send the email
	        	  Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				  intent.setType("text/plain");
				  intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{SEmail});
				  intent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.rfr));
				  intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.trr));
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				 intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					 intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "quarotra.restaurant.pos.fileProvider", pdfFile));
				 startActivity(Intent.createChooser(intent,getResources().getString(R.string.sending)));
				}
				else
				{		
				 intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
				 startActivity(Intent.createChooser(intent,getResources().getString(R.string.sending)));
				}

		} catch (Exception e) {
			// The exception message is shown to the user as a short toast.
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} finally {
		    if (null != printWriter) {
		        // The writer is closed in finally, whether or not the export succeeded.
		        printWriter.close();
		    }
		} 
		return true;
	}

  public void onBackPressed() {
		return;

	}		
}
