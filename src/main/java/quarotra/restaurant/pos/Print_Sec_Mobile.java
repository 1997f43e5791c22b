/*
 * Lists sequences, which are RECIEPT rows grouped by SEQUENCE within a date-time range, and for
 * the row the user taps either prints a summary ticket or builds a PDF report and offers it to an
 * email app. onCreate reads the settings, printer address, paper width, currency sign and tax
 * flags from the local SQLite database, then fills the list. The item click calls getTotals,
 * Paiement, getSequence, getSequenceE and getSales, which leave totals, dates and the ticket count
 * in fields. The print button (Print_Ticket or Print_TicketB) and the PDF button (generatePDF)
 * read those fields together with date_debut and sequences, so they only give meaningful output
 * after a row has been clicked. The ticket is sent as printer command bytes plus text, over a TCP
 * socket, a USB helper or a Bluetooth RFCOMM socket; the stored printer address and port decide
 * which.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

public class Print_Sec_Mobile extends AppCompatActivity {
	
	
	/**
	 * Opened at the start of onCreate. Every loader and query in the class uses this handle, so it
	 * must be assigned before any of them runs.
	 */
	private SQLiteDatabase mydb;
	/**
	 * Symbol holds SETTINGS.PAYS and is the key getCurrency uses to find the currency sign.
	 * dates_end is set by getSequence and may then be replaced by getSequenceE.
	 */
	private String Symbol="",dates_end="";

	/**
	 * Request code compared in onRequestPermissionsResult.
	 */
	public int RESULTBLT_PERMISSION = 5;
    /**
     * Both flags are set from TAXST rows in GetShop. Dttax makes Tva() add a per-rate tax table to
     * the ticket. Dtax adds the subtotal and tax lines, but only in the Bluetooth ticket.
     */
    public boolean Dttax = false,Dtax=false;
	/**
	 * Each is a 12-character yyyyMMddHHmm string, rebuilt from dates1+times1 and dates2+times2
	 * before each range query.
	 */
	private String D1="",D2="";
	private Dialog dialog;
    /**
     * filename is built when the PDF button is pressed. filepath names a subfolder of the app's
     * external files directory.
     */
    private String  filename = "",filepath = "PdfFiles";
    private File pdfFile;
    private String PDFSymbol = "",symbolr="";
    /**
     * Set by getTotals. It is the divisor for every percentage and average in the PDF.
     */
    private Double PDFTotal_sale = 0.0;
    private String PDFName = "Your Shop Name";
    private String PDFAdresse = "Your Adress";
    private String PDFPhone = "Your Phone Number";
    private String SEmail = "";
	/**
	 * Built in onCreate from money once Settings() has run, with US symbols, so amounts always use
	 * '.' as the decimal separator.
	 */
	private DecimalFormat formatter;
	/**
	 * date_debut holds the clicked row's date as yyyyMMdd. Every per-sequence query uses it as a
	 * lower bound on DATENOW. times holds the start time as HH:mm for the start button label.
	 */
	private String date_debut="",times="";
	private EditText editText2;
    /**
     * sequences is the clicked sequence number as text. dates is the picked start date as
     * yyyy-MM-dd and stays empty until the date picker reports a change. dates1 is the same date
     * as yyyyMMdd.
     */
    private String sequences,dates="",dates1="",dates_start="";
	private Button startstart,enddate,print,sendPDF;
    /**
     * Defaults to 80. PrinterWidth() assigns only 58 or 80, and the ticket layout code has
     * branches for just these two values.
     */
    public int PrinterWidth = 80;
	/**
	 * times2 and dates2 are the upper bound of the range. In this class they are assigned only in
	 * onCreate, so the range always ends today at 23:59. sales is the ticket count from getSales,
	 * kept as text.
	 */
	private String times2="",dates2="",sales="",Pays="";
	private String times1="",subs="",taxess="";
	/**
	 * Sum of all payment rows for the clicked sequence, computed by Paiement. It is printed as the
	 * last totals line.
	 */
	private Double totals=0.0;
	/**
	 * The start button sets changed1 to 0, which lets the date listener write the start date.
	 */
	private int changed1=0,changed2=0;
    private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int  REQUEST_ENABLE_BT = 2;
	private TextView noitms;
	BluetoothDevice mBluetoothDevice;
    BluetoothAdapter mBluetoothAdapter;
	public ListView myListView;
	/**
	 * hour, min, month and day each hold either "0" or "" as a zero-padding prefix. money is the
	 * DecimalFormat pattern and is replaced from SETTINGS. barip is the printer address; a value
	 * containing ':' is handled as a Bluetooth device address.
	 */
	private String hour="",min="",month="",day="",money="#0.00",barip="";
	/**
	 * Backs the list. getRepportsSec and getRepportsSecN clear and refill it.
	 */
	ArrayList<Repport_Items> mobiles = new ArrayList<Repport_Items>();
	private BluetoothSocket mBluetoothSocket;
	/**
	 * Replaced from PRINTERS. The value 99919 routes Print_Ticket to the USB helper instead of a
	 * socket.
	 */
	private int barport=9100;
	private String User="";
	/**
	 * Currency sign from the CURRENCY table, appended after the amounts on the ticket.
	 */
	private String SIGNS="";
	 private USBAdapter usba;
	/**
	 * Set by getTotals. total_cashs is the gross sales amount, and subtotal and taxe are the
	 * amounts net of tax and the tax itself. Tva() recomputes subtotal and taxe when Dttax is set.
	 */
	private Double total_cashs = 0.0,subtotal=0.0,taxe=0.0;
	/**
	 * Service UUID passed to createRfcommSocketToServiceRecord when the Bluetooth socket is
	 * opened.
	 */
	private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private HashMap<String, UsbDevice> mDeviceList;
	private Iterator<UsbDevice> mDeviceIterator;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_sec_mobile);
 // The database must be open before the loaders below run.
 mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);
// Order matters. Settings() sets Symbol, which getCurrency() uses, and money, which the formatter
// built further down uses.
Settings();
       printers();
		PrinterWidth();

	
	
	getCurrency();
		GetShop();
	
         setTitle(getResources().getString(R.string.print_sec));
         mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

 // The pattern comes from the settings row. US symbols keep the decimal separator a dot in any
 // device locale.
 formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));


		
		 startstart =(Button) findViewById(R.id.button1);
		 enddate=(Button) findViewById(R.id.button2);
		 editText2 =(EditText) findViewById(R.id.editText2);
 print=(Button) findViewById(R.id.printsec);
sendPDF=(Button) findViewById(R.id.sendpdf);
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.datetime);
		 myListView = (ListView) findViewById(R.id.listView1);
		 noitms =(TextView) findViewById(R.id.noitms);
		 editText2.addTextChangedListener(new CurrencyTextWatcher());
		    

		    // sdf, currentDateandTime and sdf2 all format today's date. Only StartTime and
		    // StartTime2 are used further on.
		    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		    final String currentDateandTime = sdf.format(new Date());

		    final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
	        String StartTime  = sdf2.format(Calendar.getInstance().getTime()).toString();

	        
	        SimpleDateFormat sdf3=new SimpleDateFormat("yyyyMMdd",Locale.US);
	        
	         String StartTime2= sdf3.format(Calendar.getInstance().getTime()).toString();
	         
			// Labels show the default range, today from 00:00 to 23:59.
			startstart.setText(StartTime+" "+"00:00");
			enddate.setText(StartTime+" "+"23:59");

			// Default range in compact form: dates1+times1 becomes the day as yyyyMMdd followed by
			// 0000, and the end becomes the same day followed by 2359.
			dates1=StartTime2;
			times1="0000";
			dates2=StartTime2;
			times2="2359";
			

			D1=dates1+times1;
			D2=dates2+times2;

			 // Fills the list for today's range before any picker is touched.
			 getRepportsSec();


		myListView.setOnItemClickListener(new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View list,
								int position, long id) {

			// A new adapter is created over mobiles only to fetch the tapped row.
			Repport_Items o = (Repport_Items) new RepportAdapter_Mobile(Print_Sec_Mobile.this,mobiles).getItem(position);
          // A row is now selected, so the print and PDF buttons are enabled and coloured.
          print.setEnabled(true);
		  sendPDF.setEnabled(true);
		  sendPDF.setBackgroundColor(Color.parseColor("#dc9905"));
			Toast.makeText(Print_Sec_Mobile.this,
					getResources().getString(R.string.sequence)+" " +""+o.getName(),
					Toast.LENGTH_SHORT).show();
			sequences=o.getName();
			// The row's date is shown as yyyy-MM-dd; removing spaces, dashes and colons turns it
			// into an 8-digit yyyyMMdd string. As text it sorts before every longer DATENOW value
			// of that day, so the ">=" filters in later queries include the whole day.
			date_debut=o.getQty();
			date_debut=date_debut.replace(" ","");
			date_debut=date_debut.replace("-","");
			date_debut=date_debut.replace(":","");
			// getTotals fills total_cashs, PDFTotal_sale, subtotal and taxe; Paiement fills
			// totals; getSequence fills dates_start and dates_end; getSales fills sales. Each
			// reads date_debut, so date_debut has to be set first.
			getTotals(o.getName());
			Paiement(o.getName());
				// getSequence has to run before getSequenceE, because getSequenceE replaces
				// dates_end with the next sequence's start when that sequence exists.
				getSequence(o.getName());
			// Integer.parseInt throws NumberFormatException if the SEQUENCE value is not an
			// integer.
			getSequenceE(Integer.parseInt(o.getName()));
			getSales(o.getName());
			print.setBackgroundColor(Color.parseColor("#44a7d4"));
		}});

		// Both buttons stay disabled and grey until a row is clicked, so neither runs while
		// sequences is unset.
		print.setEnabled(false);
		print.setBackgroundColor(Color.parseColor("#686969"));
		sendPDF.setEnabled(false);
		sendPDF.setBackgroundColor(Color.parseColor("#5F5E5E"));

		  sendPDF.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {


					// The PDF path is set only when external storage is mounted and writable.
					if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
						filename = ""+getResources().getString(R.string.sequence)+"_"+sequences + ".pdf";
						pdfFile = new File(Print_Sec_Mobile.this.getExternalFilesDir(filepath), filename);
					}

					getCovers();
					// Builds the PDF for the clicked sequence and then opens the email chooser.
					generatePDF("" + sequences);

				}
			});
		  print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An address containing ':' is treated as a Bluetooth device and printed through
				// Print_TicketB. Any other address goes to Print_Ticket, which uses a socket or
				// USB.
				if(hexChecker(':',barip)==true) {
                    // From API 31 on, BLUETOOTH_CONNECT must be granted at runtime. Without it,
                    // only an alert is shown and nothing is printed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(Print_Sec_Mobile.this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Print_Sec_Mobile.this);
                        } else {
                            // If the adapter is off, the system asks to enable it and printing
                            // does not start on this tap.
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else {
                                // The button shows the wait text and is disabled. Print_TicketB
                                // restores it right after starting its writer thread, not when
                                // writing ends.
                                print.setText(getResources().getString(R.string.wait));
                                print.setBackgroundColor(Color.parseColor("#1b7300"));
                                print.setEnabled(false);
                                Print_TicketB();

                            }
                        }
                    } else {
                        {
                            // Below API 31 no runtime Bluetooth check is made; only the adapter
                            // state is tested.
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else {
                                print.setText(getResources().getString(R.string.wait));
                                print.setBackgroundColor(Color.parseColor("#1b7300"));
                                print.setEnabled(false);
                                Print_TicketB();

                            }
                        }
                    }
				}else {

					// Network or USB printing; Print_Ticket chooses between them by port.
					Print_Ticket();

				}


			}
		});

// The dialog's set button only closes it; the picker listeners have already applied each change.
dialog.findViewById(R.id.setdate).setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View arg0) {



		dialog.dismiss();
				 
			}
		});
			
			

			startstart.setOnClickListener(new OnClickListener()
			{
				@Override
				public void
				onClick(View v) {
					
				// changed1 is set to 0 so the date listener below writes the start date.
				dialog.show();
				changed2=1;
				changed1=0;
					// The listeners are registered again on each click of the start button, on the
					// same dialog pickers.
					final TimePicker timePicker=(TimePicker) dialog.findViewById(R.id.timePicker1);
						timePicker.setIs24HourView(true);
						final DatePicker datePicker=(DatePicker) dialog.findViewById(R.id.datePicker1);
					 
						timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
							
							@Override
							public void onTimeChanged(TimePicker arg0, int arg1, int arg2) {
								// Adds a leading zero below 10. For 9:05, hour and min become "0",
								// which gives times "09:05" and times1 "0905".
								if(arg0.getCurrentHour()<10)
								{
									hour="0";
								}
								else{
									hour="";
								}
								if(arg0.getCurrentMinute()<10)
								{
									min="0";
								}
								else{
									min="";
								}
								times=hour+arg0.getCurrentHour()+":"+min+arg0.getCurrentMinute();
								times1=hour+arg0.getCurrentHour()+min+arg0.getCurrentMinute();
							// dates is empty until the date picker reports a change, so at first
							// the label shows only the time.
							startstart.setText(dates+" "+times);
						 	
							// Each time change runs the range query again with the new times1.
							getRepportsSec();
							

							}

						
						});

				    
				    Calendar calendar = Calendar.getInstance();
				   
				   
				    // Called whenever the user changes the date.
				    datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new OnDateChangedListener() {
						
						@Override
						public void onDateChanged(DatePicker arg0, int year, int month1, int day1) {
							if(day1<10){
								 day="0";
							}
							else{
								 day="";
							}
						
						 // DatePicker months run from 0 to 11, so one is added. For example month1
						 // 2 gives month2 3, and with day1 7 both pads are "0", so dates1 ends in
						 // "0307".
						 int	month2=month1+1;

							if((month2)<10)
							{
								 month="0";
							}
							else{
								 month="";
							}
						 // changed1 is only ever set to 0, which lets the picked date become the
						 // start date.
						 if(changed1==0)
							{
								dates=""+year+"-"+month+month2+"-"+day+day1;
								dates1=""+year+month+month2+day+day1;
								startstart.setText(dates+" "+times);
							getRepportsSec();
								
							}
						
							
							
						}
					});
				
				}
			});

	}

	
	/**
	 * Lists the search box's sequence alone. The sequence is bound as a parameter; the lower bound
	 * is date_debut, the last clicked row's date. Results replace the list just as in
	 * getRepportsSec.
	 */
	public void getRepportsSecN(String serch)
    {
		mobiles.clear();

		// D1 and D2 are refreshed here, although this query filters on date_debut and the
		// sequence.
		D1=dates1+times1;
		D2=dates2+times2;
	// The sums are grouped per sequence. The numeric CAST in ORDER BY lists sequence 10 before 9,
	// which a plain text sort in descending order would reverse.
	Cursor cs1=mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,RECIEPT.SEQUENCE,RECIEPT.DATENOW AS DATESTAR FROM RECIEPT where RECIEPT.DATENOW >='"+date_debut+"'"+"" +
				" AND RECIEPT.SEQUENCE=? " +
				"GROUP By RECIEPT.SEQUENCE ORDER BY CAST(RECIEPT.SEQUENCE as decimal) DESC ", new String[]{serch});
		// If no row matches, the adapter is removed and the empty-list text is shown.
		if (cs1 .moveToFirst()) {
	   	    
	   	   	   
	         	     do {
	         	    	 
	         	    	 Repport_Items mobile = new Repport_Items();
	         	    	 noitms.setVisibility(View.GONE);
	         	    	 
	         	    	mobile.setName(cs1.getString(cs1.getColumnIndexOrThrow("SEQUENCE")));
	         	    	// DATESTAR is reformatted from yyyyMMdd... to yyyy-MM-dd. It must be at
	         	    	// least 8 characters, or substring throws.
	         	    	String formatted = cs1.getString(cs1.getColumnIndexOrThrow("DATESTAR")).substring(0, 4)+"-"+cs1.getString(cs1.getColumnIndexOrThrow("DATESTAR")).substring(4, 6)+"-"+cs1.getString(cs1.getColumnIndexOrThrow("DATESTAR")).substring(6, 8);

 
	         	    	mobile.setQty(formatted);
	         	    	mobile.setPrice(cs1.getDouble(cs1.getColumnIndexOrThrow("PRICE")));
	         	    	mobile.setCurrancy("");
	         	    	mobile.setCurrancyR("");
	         	    	mobile.setMoney(money);
	         	    	
	         	    	mobiles.add(mobile);
	         	    	// The adapter is rebuilt and set on every row. The last one set covers the
	         	    	// whole list.
	         	    	RepportAdapter_Mobile catAdapter = new RepportAdapter_Mobile(this,mobiles);
	             	    
	             	   myListView.setAdapter(catAdapter);
	         	      
	         	     } while (cs1.moveToNext());
	         	          } else{
	         	        	  
	         	        	  myListView.setAdapter(null);
	           	    	       noitms.setVisibility(View.VISIBLE);
	         	          }
		cs1.close();
        }
	/**
	 * Lists one row per sequence whose DATENOW lies between D1 and D2. The bounds are compared as
	 * text, which follows time order because both sides are fixed-width digit strings that start
	 * with yyyyMMdd.
	 */
	public void getRepportsSec()
    {
        mobiles.clear();

		D1=dates1+times1;
		D2=dates2+times2;
	// In each group, SQLite takes the DATENOW of one of the group's rows for DATESTAR.
	Cursor cs1=mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,RECIEPT.SEQUENCE,RECIEPT.DATENOW AS DATESTAR FROM RECIEPT where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT.DATENOW <= '"+D2+"' GROUP By RECIEPT.SEQUENCE ORDER BY CAST(RECIEPT.SEQUENCE as decimal) DESC ", null);
		if (cs1 .moveToFirst()) {
	   	    
	   	   	   
	         	     do {
	         	    	 
	         	    	 Repport_Items mobile = new Repport_Items();
	         	    	 noitms.setVisibility(View.GONE);
	         	    	 
	         	    	mobile.setName(cs1.getString(cs1.getColumnIndexOrThrow("SEQUENCE")));

	         	    	// Shown as yyyy-MM-dd. The item click later turns this text back into
	         	    	// date_debut.
	         	    	String formatted = cs1.getString(cs1.getColumnIndexOrThrow("DATESTAR")).substring(0, 4)+"-"+cs1.getString(cs1.getColumnIndexOrThrow("DATESTAR")).substring(4, 6)+"-"+cs1.getString(cs1.getColumnIndexOrThrow("DATESTAR")).substring(6, 8);

	         	    	mobile.setQty(formatted);
	         	    	mobile.setPrice(cs1.getDouble(cs1.getColumnIndexOrThrow("PRICE")));
	         	    	mobile.setCurrancy("");
	         	    	mobile.setCurrancyR("");
	         	    	mobile.setMoney(money);

	         	    	mobiles.add(mobile);
	         	    	RepportAdapter_Mobile catAdapter = new RepportAdapter_Mobile(this,mobiles);
	             	    
	             	   myListView.setAdapter(catAdapter);

	         	      
	         	     } while (cs1.moveToNext());
	         	          } else{
	         	        	  
	         	        	  // An empty result removes the adapter and shows the "no items" view.
	         	        	  myListView.setAdapter(null);
	           	    	       noitms.setVisibility(View.VISIBLE);
	         	          }
		cs1.close();
        }



/**
 * Reads the settings row with id 1. If there is none, Symbol and money keep their defaults.
 */
public void Settings()
{
	
	Cursor cs1=mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
	if (cs1 .moveToFirst()) {
		do {

			Symbol=cs1.getString(cs1.getColumnIndexOrThrow("PAYS"));
			// The number pattern used for all amounts is read from the KITCHENIP column.
			money=cs1.getString(cs1.getColumnIndexOrThrow("KITCHENIP"));
		} while (cs1.moveToNext());
		}

}
	// True when the string contains the given character
	public boolean hexChecker(final char c, String order_message) {

		Boolean hexedd = false;
		Boolean message = false;

		// A null string throws on length(), the catch swallows it, and the result stays false. An
		// empty string is also false.
		try{
			if(order_message.length()!=0) {
				if (order_message.indexOf(c) > -1){
					hexedd = true;
				}
			}
		} catch(NullPointerException e){}

		return hexedd;
	}
		/**
		 * Builds the summary ticket text and sends it to the network or USB printer. Unlike
		 * Print_TicketB, it always prints the subtotal and tax lines.
		 */
		public void Print_Ticket() {
		int portNo=barport;
		String ip=barip;

		// WidthLine pads each amount so it ends in column 9 after the label. For example a
		// formatted "12.50" (5 characters) gets 4 spaces in front. Amounts of 9 or more characters
		// get no padding.
		String subs=""+"\n"+getResources().getString(R.string.subts3)+WidthLine(formatter.format(subtotal).toString().length(),9)+formatter.format(subtotal) +" "+SIGNS;
		String taxess=""+"\n"+getResources().getString(R.string.taxes3)+ WidthLine(formatter.format(taxe).toString().length(),9) +formatter.format(taxe)+" "+SIGNS;
		String total_sale=""+"\n"+getResources().getString(R.string.totalsales3)+ WidthLine(formatter.format(total_cashs).toString().length(),9) +formatter.format(total_cashs)+" "+SIGNS;
		// NFD splits accented letters into a base letter plus combining marks, and the regex then
		// drops every non-ASCII character, so "é" becomes "e".
		String Totals_Sale=""+"\n"+Normalizer.normalize(getResources().getString(R.string.totalcash3), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+  WidthLine(formatter.format(totals).toString().length(),9) +formatter.format(totals) +" "+SIGNS;


		String Sub_total="";
		String Tax="";


      	     Sub_total=subs;
      	    Tax=taxess;


      	   // Built from the totals computed in getTotals and Paiement. Tva() runs later and
      	   // recomputes subtotal and taxe, but this text is already fixed by then.
      	   String All_total=Sub_total+Tax+total_sale+Totals_Sale+"\n";
		Calendar myDate = Calendar.getInstance();
            int sec = myDate.get(Calendar.SECOND);
            int minute = myDate.get(Calendar.MINUTE);
            int hours = myDate.get(Calendar.HOUR_OF_DAY);

            
           	 
			  final SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
              String currentDateandTime = formats.format(Calendar.getInstance().getTime());
              
        // One line per item name for the sequence, with summed quantity and price. Names starting
        // with the discount or extra strings are left out here because Discount() prints them
        // separately.
        Cursor cs2=mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >='"+date_debut+"'" +
        		"  AND SEQUENCE='"+sequences+"'" +
        		" AND NAME NOT LIKE '"+getResources().getString(R.string.disc)+"%'  AND NAME NOT LIKE '"+getResources().getString(R.string.extra_holy)+"%' GROUP By NAME", null);
        String ticket_details="";
        String asD123="";
		String details="";
		String paim="";
		if (cs2 .moveToFirst()) {

            
           	 
     		       	        
        	     do {

                // 58 mm layout. Names of 16 or more characters are cut to 15 and get no padding,
                // because the padding is measured on the full name against 12. Shorter names are
                // padded to 15; "Tea" gets 12 spaces. Prices are aligned to 6 columns, without the
                // sign.
                if(PrinterWidth==58) {
                    if (cs2.getString(cs2.getColumnIndexOrThrow("NAME")).length() >= 16) {
                        details += "\n" + Normalizer.normalize((cs2.getString(cs2.getColumnIndexOrThrow("NAME")).substring(0, 15)), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize((cs2.getString(cs2.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 12) + "  x" + cs2.getDouble(cs2.getColumnIndexOrThrow("QTY")) + WidthLine((cs2.getString(cs2.getColumnIndexOrThrow("QTY")).length()), 5) + " " + WidthLine((formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE"))).length()), 6) + formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE")));
                    } else {
                        details += "\n" + Normalizer.normalize((cs2.getString(cs2.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize((cs2.getString(cs2.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cs2.getDouble(cs2.getColumnIndexOrThrow("QTY")) + WidthLine((cs2.getString(cs2.getColumnIndexOrThrow("QTY")).length()), 5) + " " + WidthLine((formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE"))).length()), 6) + formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE")));
                    }
                }
                // 80 mm layout. Names of 17 or more characters are cut to 17; shorter names are
                // padded to 17 columns. Quantity and price are aligned to 9 columns each, and the
                // currency sign follows the price.
                if(PrinterWidth==80) {
                    if (cs2.getString(cs2.getColumnIndexOrThrow("NAME")).length() >= 17) {
                        details += "\n" + Normalizer.normalize((cs2.getString(cs2.getColumnIndexOrThrow("NAME")).substring(0, 17)), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize((cs2.getString(cs2.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cs2.getDouble(cs2.getColumnIndexOrThrow("QTY")) + WidthLine((cs2.getString(cs2.getColumnIndexOrThrow("QTY")).length()), 9) + " " + WidthLine((formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE"))).length()), 9) + formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                    } else {
                        details += "\n" + Normalizer.normalize((cs2.getString(cs2.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize((cs2.getString(cs2.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 17) + "  x" + cs2.getDouble(cs2.getColumnIndexOrThrow("QTY")) + WidthLine((cs2.getString(cs2.getColumnIndexOrThrow("QTY")).length()), 9) + " " + WidthLine((formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE"))).length()), 9) + formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                    }
                }
        	    	 
        	    	// details grows on every row, so after the loop ticket_details holds all the
        	    	// item lines.
        	    	ticket_details=details;
        	    	
        	  		             	    	
        	     } while (cs2.moveToNext());
        }
        // Payment totals per payment name for the sequence, from the DISTINCT subquery over
        // PAIEMENT. Paiement() runs the same query, so its sum equals these lines added together.
        Cursor cs3=mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t where DATENOW >='"+date_debut+"' AND SEQUENCE='"+sequences+"' GROUP BY PAIEMENTNAME ", null);
        if (cs3 .moveToFirst()) {

        do {
            if(PrinterWidth==58) {
                // Only é, ö, ü, ä and è are replaced here, not full normalization. Names are
                // padded to 15 columns (58 mm) or 30 columns (80 mm).
                paim += "\n" + (cs3.getString(cs3.getColumnIndexOrThrow("PAIEMENTNAME"))).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e") + WidthLine((cs3.getString(cs3.getColumnIndexOrThrow("PAIEMENTNAME"))).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 15) + " " + WidthLine((formatter.format(cs3.getDouble(cs3.getColumnIndexOrThrow("PRICE"))).length()), 9) + formatter.format(cs3.getDouble(cs3.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
            }
            if(PrinterWidth==80) {
                paim += "\n" + (cs3.getString(cs3.getColumnIndexOrThrow("PAIEMENTNAME"))).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e") + WidthLine((cs3.getString(cs3.getColumnIndexOrThrow("PAIEMENTNAME"))).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 30) + " " + WidthLine((formatter.format(cs3.getDouble(cs3.getColumnIndexOrThrow("PRICE"))).length()), 9) + formatter.format(cs3.getDouble(cs3.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
            }
        	    	 
     

        	    	asD123=paim;
        	    	
        	  			             	    	

        	     } while (cs3.moveToNext());
        }
		// Sequence heading, sent separately in the first character mode and followed by three
		// blank lines.
		String seq="\n"+Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+"\n\n\n";
		String paiement ="";
		String headers="";




		// Start and end dates come from getSequence and getSequenceE. getCovers runs its query
		// again at this point.
		paiement=""+Normalizer.normalize(getResources().getString(R.string.startdate),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+ dates_start+"  \n"+ getResources().getString(R.string.enddate)+" : "+ dates_end+"  \n"+getResources().getString(R.string.covers)+"  "+getCovers()+"  \n\n\n";


		String headerss="";
		// Column headers and rules sized to the paper. With only 58 and 80 set, exactly one of
		// these two blocks runs.
		if(PrinterWidth==58){
			headerss = "- - - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"       "+getResources().getString(R.string.price)+"\n- - - - - - - - - - - - - - - -";
			headers=""+getResources().getString(R.string.paiement)+"            "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - -";
		}
		if(PrinterWidth==80) {
			headerss = "- - - - - - - - - - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"               "+getResources().getString(R.string.price)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
			headers=""+getResources().getString(R.string.paiement)+"                             "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
		}

		String foots="";
		if(PrinterWidth==80) {
			foots = "\n\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
		}
		if(PrinterWidth==58){
			foots = "\n\n- - - - - - - - - - - - - - -\n";
		}


		
          	    // Body order: dates and covers, payment header and lines, discount block, item
          	    // header and lines, footer rule, ticket count, and then the per-rate tax table
          	    // when Dttax is set.
          	    String datasd=paiement+headers+asD123+Discount()+headerss+ticket_details+ foots+"\n"+getResources().getString(R.string.sales2)+sales+"\n"+Tva();
          	    String paied=All_total+"\n\n\n\n\n";
		// getBytes uses the platform default charset. The ASCII clean-up above keeps most of the
		// text to one byte per character.
		byte[] bufferd = datasd.getBytes();
		byte[] bufferPaiementData=paied.getBytes();
		byte[] bufferDire=seq.getBytes();


		byte[] normale = { 0x1B, 0x21, 0x00 };  // 0- normal size text

		byte[] head1 = { 0x1B, 0x21, 0x00 };
		byte[] head2 = { 0x1B, 0x21, 0x00 };
		
		// Each assignment replaces the last, and normale[2] is 0, so only the final one counts:
		// head1 ends as {0x1B,0x21,0x30}.
		head1[2] = (byte) (normale[2] | 0x08);
		head1[2] = (byte) (normale[2] | 0x33);
		head1[2] = (byte) (normale[2] | 0x30);


		// Likewise, only the last line counts: head2 ends as {0x1B,0x21,0x16}.
		head2[2] = (byte) (normale[2] | 0x08);
		head2[2] = (byte) (normale[2] | 0x10);
		head2[2] = (byte) (normale[2] | 0x16);

		
     
		// A stored port of 99919 sends the text parts through USBAdapter. It opens, prints and
		// closes on the calling thread, and errors are only logged.
		if(portNo==99919)
		{
		    try {
		    	 
		    	 
		    	 usba = new USBAdapter();
				 usba.createConn(Print_Sec_Mobile.this);
				 usba.printMessage(Print_Sec_Mobile.this,datasd,seq,"",paied,"");
					 usba.closeConnection(Print_Sec_Mobile.this);
        				 
        				
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		
		}
else
{
	// The socket work runs on its own thread because Android does not allow network calls on the
	// main thread. Failures are only logged and the user gets no message.
	Thread t = new Thread() {
		public void run() {


			try {

				Socket socket = new Socket(ip, portNo);

				PrintWriter print = new PrintWriter(socket.getOutputStream());
				DataOutputStream outToServer = new DataOutputStream(socket.getOutputStream());
				// Write order: heading mode, sequence, normal mode, body, totals mode, totals,
				// back to normal, and then the two trailing commands.
				outToServer.write(head1);
				outToServer.write(bufferDire);


				outToServer.write(normale);
				outToServer.write(bufferd);
				outToServer.write(head2);
				outToServer.write(bufferPaiementData);
				outToServer.write(normale);

				// both cut commands are sent, one after the other
				byte[] cutP = new byte[]{0x1d, 'V', 65,16};
				outToServer.write(cutP);
				byte[] cutS = new byte[]{0x1b, 'd', 2};
				outToServer.write(cutS);

				// Closing the stream and then the socket ends the job; nothing is read back from
				// the printer.
				outToServer.close();
				socket.close();

				
				
			}
			catch (UnknownHostException e) {
				e.printStackTrace();
			}
			catch (final IOException e) {
				e.printStackTrace();
			}
			
		};
		
		
	};
	t.start();	
}

	
	}
		/**
		 * Bluetooth version of Print_Ticket. It builds the same text, then connects and writes it
		 * from a background thread. The cut command depends
		 * on ActiveStar(). Subtotal and tax lines appear only when Dtax is set.
		 */
		public void Print_TicketB() {

			// The connection is opened on the writer thread below, not on the calling thread.
			final Runnable connect = new Runnable() {
			public void run() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// On API 31+ without BLUETOOTH_CONNECT no socket is opened, but the ticket is
				// still built. The writer thread then hits the existing mBluetoothSocket, or null,
				// and its exception is only logged.
				if (ContextCompat.checkSelfPermission(Print_Sec_Mobile.this, android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {

					// getRemoteDevice throws IllegalArgumentException for a malformed address. No
					// handler inside this runnable catches it, and it runs on the writer thread.
					mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
					try {
						mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);

					} catch (Exception e) {
						Log.e("", "Error creating socket");
					}

					try {
						// connect() blocks until it connects or fails.
						mBluetoothSocket.connect();
						Log.e("", "Connected");
					} catch (Exception e) {

						try {
							// If connect() fails, a second socket is made by reflection through
							// createRfcommSocket with channel 1 and connected. Its errors are
							// dropped, so a failed connect only shows up later as the write
							// exception.
							mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, Integer.valueOf(1));
							mBluetoothSocket.connect();
						} catch (Exception exMain) {
						}


					}
				}
			} else {

				// Same connect sequence as above, for devices below API 31, where no runtime
				// permission is checked.
				mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
				try {
					mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);

				} catch (Exception e) {
					Log.e("", "Error creating socket");
				}

				try {
					mBluetoothSocket.connect();
					Log.e("", "Connected");
				} catch (Exception e) {

					try {
						mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, Integer.valueOf(1));
						mBluetoothSocket.connect();
					} catch (Exception exMain) {
					}


				}
			}
			}
			};

	      	     // Same text building as Print_Ticket. The padded totals lines end in column 9
	      	     // after their labels.
	      	     String subs=""+"\n"+getResources().getString(R.string.subts3)+WidthLine(formatter.format(subtotal).toString().length(),9)+formatter.format(subtotal) +" "+SIGNS;
	      	    String taxess=""+"\n"+getResources().getString(R.string.taxes3)+ WidthLine(formatter.format(taxe).toString().length(),9) +formatter.format(taxe)+" "+SIGNS;
	      	    String total_sale=""+"\n"+getResources().getString(R.string.totalsales3)+ WidthLine(formatter.format(total_cashs).length(),9) +formatter.format(total_cashs) +" "+SIGNS;
	      	    String Totals_Sale=""+"\n"+Normalizer.normalize(getResources().getString(R.string.totalcash3), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+  WidthLine(formatter.format(totals).toString().length(),9) +formatter.format(totals) +" "+SIGNS;


	    	       String Sub_total="";
	      	     String Tax="";

		      	     // When Dtax is not set, the subtotal and tax lines are left out and the
		      	     // ticket shows only total sales and the payment total.
		      	     if(Dtax==true)
		      	     {
		      	    	 Sub_total=subs;
		      	    	Tax=taxess;
		      	     }
		      	   String All_total=Sub_total+Tax+total_sale+Totals_Sale+"\n";
			Calendar myDate = Calendar.getInstance();
	            int sec = myDate.get(Calendar.SECOND);
	            int minute = myDate.get(Calendar.MINUTE);
	            int hours = myDate.get(Calendar.HOUR_OF_DAY);
	           	 
				  final SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
	            
	            
	              String currentDateandTime = formats.format(Calendar.getInstance().getTime());
	              
	        // Same item query as Print_Ticket: per-name sums for the sequence, without the
	        // discount and extra lines.
	        Cursor cs2=mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >='"+date_debut+"'" +
	        		"  AND SEQUENCE='"+sequences+"'" +
	        		" AND NAME NOT LIKE '"+getResources().getString(R.string.disc)+"%'  AND NAME NOT LIKE '"+getResources().getString(R.string.extra_holy)+"%' GROUP By NAME", null);
	        String ticket_details="";
	        String asD123="";
			String details="";
			String paim="";
			if (cs2 .moveToFirst()) {

	           	 

	        	     do {

                // The padding and truncation rules are the same as in Print_Ticket: 15 or 17
                // characters, and price aligned to 6 or 9 columns.
                if(PrinterWidth==58) {
                    if (cs2.getString(cs2.getColumnIndexOrThrow("NAME")).length() >= 16) {
                        details += "\n" + Normalizer.normalize((cs2.getString(cs2.getColumnIndexOrThrow("NAME")).substring(0, 15)), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize((cs2.getString(cs2.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 12) + "  x" + cs2.getDouble(cs2.getColumnIndexOrThrow("QTY")) + WidthLine((cs2.getString(cs2.getColumnIndexOrThrow("QTY")).length()), 5) + " " + WidthLine((formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE"))).length()), 6) + formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE")));
                    } else {
                        details += "\n" + Normalizer.normalize((cs2.getString(cs2.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize((cs2.getString(cs2.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cs2.getDouble(cs2.getColumnIndexOrThrow("QTY")) + WidthLine((cs2.getString(cs2.getColumnIndexOrThrow("QTY")).length()), 5) + " " + WidthLine((formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE"))).length()), 6) + formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE")));
                    }
                }
                if(PrinterWidth==80) {
                    if (cs2.getString(cs2.getColumnIndexOrThrow("NAME")).length() >= 17) {
                        details += "\n" + Normalizer.normalize((cs2.getString(cs2.getColumnIndexOrThrow("NAME")).substring(0, 17)), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize((cs2.getString(cs2.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cs2.getDouble(cs2.getColumnIndexOrThrow("QTY")) + WidthLine((cs2.getString(cs2.getColumnIndexOrThrow("QTY")).length()), 9) + " " + WidthLine((formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE"))).length()), 9) + formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                    } else {
                        details += "\n" + Normalizer.normalize((cs2.getString(cs2.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize((cs2.getString(cs2.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 17) + "  x" + cs2.getDouble(cs2.getColumnIndexOrThrow("QTY")) + WidthLine((cs2.getString(cs2.getColumnIndexOrThrow("QTY")).length()), 9) + " " + WidthLine((formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE"))).length()), 9) + formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                    }
                }




	        	    	ticket_details=details;
	        	    	
	        	  		             	    	
	        	     } while (cs2.moveToNext());
	        	               cs2.close();
	        }
	        // Per payment name totals, laid out the same way as the network ticket.
	        Cursor cs3=mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t where DATENOW >='"+date_debut+"' AND SEQUENCE='"+sequences+"' GROUP BY PAIEMENTNAME ", null);
	        if (cs3 .moveToFirst()) {

	        do {
                if(PrinterWidth==58) {
                    paim += "\n" + (cs3.getString(cs3.getColumnIndexOrThrow("PAIEMENTNAME"))).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e") + WidthLine((cs3.getString(cs3.getColumnIndexOrThrow("PAIEMENTNAME"))).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 15) + " " + WidthLine((formatter.format(cs3.getDouble(cs3.getColumnIndexOrThrow("PRICE"))).length()), 9) + formatter.format(cs3.getDouble(cs3.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                }
                if(PrinterWidth==80) {
                    paim += "\n" + (cs3.getString(cs3.getColumnIndexOrThrow("PAIEMENTNAME"))).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e") + WidthLine((cs3.getString(cs3.getColumnIndexOrThrow("PAIEMENTNAME"))).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 30) + " " + WidthLine((formatter.format(cs3.getDouble(cs3.getColumnIndexOrThrow("PRICE"))).length()), 9) + formatter.format(cs3.getDouble(cs3.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                }

	        	    	 
	     

	        	    	asD123=paim;
	        	    	
	        	  			             	    	

	        	     } while (cs3.moveToNext());
                cs3.close();
	        }

			String seq="\n"+Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+ "\n\n\n";

			String paiement ="";
			String headers="";
			paiement=""+Normalizer.normalize(getResources().getString(R.string.startdate),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+ dates_start+"  \n"+ getResources().getString(R.string.enddate)+" : "+ dates_end+"  \n"+getResources().getString(R.string.covers)+"  "+getCovers()+"  \n\n\n";


			String headerss="";
			if(PrinterWidth==58){
				headerss = "- - - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"       "+getResources().getString(R.string.price)+"\n- - - - - - - - - - - - - - - -";
				headers=""+getResources().getString(R.string.paiement)+"            "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - -";
			}
			if(PrinterWidth==80) {
				headerss = "- - - - - - - - - - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"               "+getResources().getString(R.string.price)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
				headers=""+getResources().getString(R.string.paiement)+"                             "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
			}

			String foots="";
			if(PrinterWidth==80) {
				foots = "\n\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
			}
			if(PrinterWidth==58){
				foots = "\n\n- - - - - - - - - - - - - - -\n";
			}
	

	          	    // Same body order as Print_Ticket. Tva() here can also recompute subtotal and
	          	    // taxe after All_total has been built.
	          	    String datasd=paiement+headers+asD123+Discount()+headerss+ticket_details+ foots+"\n"+getResources().getString(R.string.sales2)+sales+"\n"+Tva();
	          	    String paied=All_total+"\n\n\n\n\n";
		byte[] bufferd = datasd.getBytes();
		byte[] bufferPaiementData=paied.getBytes();
		byte[] bufferDire=seq.getBytes();


		byte[] normale = { 0x1B, 0x21, 0x00 };  // 0- normal size text


			byte[] head1 = { 0x1B, 0x21, 0x00 };
			byte[] head2 = { 0x1B, 0x21, 0x00 };


		// As in Print_Ticket, only the last assignment counts: head1 third byte 0x30, head2 third
		// byte 0x16.
		head1[2] = (byte) (normale[2] | 0x08);
		head1[2] = (byte) (normale[2] | 0x33);
		head1[2] = (byte) (normale[2] | 0x30);


		head2[2] = (byte) (normale[2] | 0x08);
		head2[2] = (byte) (normale[2] | 0x10);
		head2[2] = (byte) (normale[2] | 0x16);


		// The writer thread connects first, waits, and then writes the whole ticket in one call,
		// so a slow connection does not block the UI.
		Thread t = new Thread() {
			public void run() {
				connect.run();
		 // Waits one second on the writer thread after connecting, before writing.
		 try {
        	 Thread.sleep(1000);
        } catch (InterruptedException e) {
                e.printStackTrace();
       }

				try {

						// Everything is first put into one in-memory buffer, so the socket gets a
						// single write followed by flush.
						ByteArrayOutputStream output = new ByteArrayOutputStream();
						output.write(head1);
						output.write(bufferDire);
						output.write(normale);
						output.write(bufferd);
						output.write(head2);
						output.write(bufferPaiementData);
						output.write(normale);

					
					// When START has an active row, only the 3-byte command is added. Otherwise
					// the 4-byte one is added. Print_Ticket sends both.
					if(ActiveStar().equalsIgnoreCase("Yes"))

					{
					 	byte[] cutP = new byte[]{0x1b, 'd', 2};
					
					  output.write(cutP);
					}
					else
					{

            	    	  byte[] cutP = new byte[]{0x1d, 'V', 65,16};

					    output.write(cutP);
					}

					
					
            	
          			// Both branches are the same. They write, flush, wait one second and close the
          			// stream.
          			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        DataOutputStream mmOutputStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                        mmOutputStream.write(output.toByteArray());
                        mmOutputStream.flush();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mmOutputStream.close();
                    }
                    else
                    {
                        DataOutputStream mmOutputStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                        mmOutputStream.write(output.toByteArray());
                        mmOutputStream.flush();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mmOutputStream.close();

                    }
          			
								
				}
				catch (UnknownHostException e) {
					e.printStackTrace();
				}
				catch (Exception e) {e.printStackTrace();Log.i("IO Exception Error: ", String.valueOf(e));}
				
			};
			
			
		};
		t.start();
		// These run right after t.start(), so the button is restored while the thread may still be
		// connecting or writing.
		print.setText(getResources().getString(R.string.printreport));
		print.setBackgroundColor(Color.parseColor("#44a7d4"));
		print.setEnabled(true);

	
	}

			
/**
 * Adds up COVERS.NUMBER over all rows of the current sequence. With no COVERS row, it falls back
 * to the ticket count in sales, so it needs getSales to have run. parseInt throws if sales is not
 * a number.
 */
public int getCovers() {
int ccl=0;
Cursor cs1=mydb.rawQuery("SELECT  NUMBER FROM COVERS where  SEQUENCE='"+sequences+"' ", null);
if (cs1 .moveToFirst()) {

	 do {
		 
		 ccl+=cs1.getInt(cs1.getColumnIndexOrThrow("NUMBER"));
		 
	  } while (cs1.moveToNext());

} else{
	ccl+=Integer.parseInt(""+sales);
}
return ccl;
}

	/**
	 * Filters the list as the user types a sequence number. The mEditing flag stops the watcher
	 * from acting on changes made while it is already running.
	 */
	public class CurrencyTextWatcher implements TextWatcher
	{
		boolean mEditing;
		public CurrencyTextWatcher()
		{
    		mEditing=false;
		}

		public synchronized void afterTextChanged(Editable s)
		{
			if(!mEditing)
			{
				mEditing=true;
				try {
					editText2=(EditText) findViewById(R.id.editText2);	
					
					// Text such as "12" lists only sequence 12. Commas become dots before the
					// query. Clearing the field brings back the full range list.
					if(editText2.length()>=1)
					{
		                  getRepportsSecN(editText2.getText().toString().replace(",", "."));
						
					}
					else
					
					{
				
						getRepportsSec();
					}
	
				} catch (Exception e) {
					
				}
				mEditing=false;
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		}
	/**
	 * Returns t-widht spaces. For example WidthLine(5,9) gives 4 spaces. When widht is t or more,
	 * the loop does not run and the result is empty.
	 */
	public String WidthLine(int widht,int t)
	{
		int c=t-widht;

		String k="";
		for (int h=0;h<c;h++)
		{
			k=k+" ";
		}



		return k;
	}
	/**
	 * Gross total, net total and tax for a sequence. Rows are grouped by product tax rate through
	 * an inner join on NAME, so receipt lines whose name matches no product are left out.
	 */
	public void getTotals(String seq)
	{
		Double sub=0.0;
		Double total_sale=0.0;		

		Cursor cs1=mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE  FROM RECIEPT,PRODUCTS where" +
				" RECIEPT.DATENOW >='"+date_debut+"' AND RECIEPT.SEQUENCE='"+seq+"'" +
				" AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE" +
				" ORDER BY RECIEPT.id ASC ", null);
		if (cs1 .moveToFirst()) {

			 do {
				 

				total_sale+=cs1.getDouble(cs1.getColumnIndexOrThrow("PRICE"));
				// The rate is stored as a fraction: a group of 120.00 at TVARATE 0.2 adds 120/1.2
				// = 100 to sub, and the difference, 20, becomes tax.
				sub+=cs1.getDouble(cs1.getColumnIndexOrThrow("PRICE"))/(cs1.getDouble(cs1.getColumnIndexOrThrow("TVARATE")) +1);
				Double tax_s=total_sale-sub;
				
				
			  } while (cs1.moveToNext());
		}
		cs1.close();
		// The same gross total goes to the ticket (total_cashs) and to the PDF percentages
		// (PDFTotal_sale).
		total_cashs=total_sale;
		PDFTotal_sale=total_sale;
		subtotal=sub;
		taxe=total_sale-sub;


	}
	/**
	 * Returns the per-rate tax table only when Dttax is set, otherwise "". It resets subtotal and
	 * taxe and adds up each rate group again, so it changes shared fields as a side effect.
	 */
	public String Tva()
	{	String taxess="";
		
			if(Dttax==true)
		{
			subtotal=0.0;
			taxe=0.0;
		  taxess="\n\n"+getResources().getString(R.string.dttax)+"  ****************\n"+WidthLine(getResources().getString(R.string.sb).length(),16)+getResources().getString(R.string.sb)+"      "+WidthLine(getResources().getString(R.string.tot).length(),7)+getResources().getString(R.string.tot)+"\n";


		Double tax_s=0.0,t=0.0,subto=0.0,subt=0.0;
			DecimalFormatSymbols decimalFormatSymbol=new DecimalFormatSymbols(Locale.US);
			DecimalFormat formatter1 = new DecimalFormat(money, decimalFormatSymbol);
			Cursor cs1=mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE  FROM RECIEPT,PRODUCTS where RECIEPT.DATENOW >='"+date_debut+"' AND RECIEPT.SEQUENCE='"+sequences+"'  AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY PRODUCTS.TVARATE ASC ", null);
			try {
			if (cs1.moveToFirst()) {

			        do {

			     t=cs1.getDouble(cs1.getColumnIndexOrThrow("TVARATE"));
			     // The fraction becomes a percentage. 0.055 becomes 5.5, which the "#0.00" pattern
			     // shows as "5.50".
			     t=t*100;
				 subt=(cs1.getDouble(cs1.getColumnIndexOrThrow("PRICE"))/(cs1.getDouble(cs1.getColumnIndexOrThrow("TVARATE")) +1));
				 
				 subto=cs1.getDouble(cs1.getColumnIndexOrThrow("PRICE"))-subt;
				 
				 subtotal+=subt;
				 taxe+=subto;
			   	    // Trailing zeros are trimmed in steps: "5.50%" becomes "5.5%", and "20.00%"
			   	    // becomes "20%".
			   	    String gg=(formatter1.format(t)+"%").replace(".00%","%").replace(".50%",".5%").replace(".10%",".1%").replace(".20%",".2%").replace(".30%",".3%").replace(".40%",".4%").replace(".60%",".6%").replace(".70%",".7%").replace(".80%",".8%").replace(".90%",".9%");
				 
				  // Each row has the rate right-aligned in 3 columns, the net amount in 10 and the
				  // tax in 7.
				  taxess+=WidthLine(gg.length(),3)+gg+"  "+(WidthLine(formatter.format(subt).length(),10))+formatter.format(subt)+"      "+(WidthLine(formatter.format(subto).length(),7))+formatter.format(subto)+"\n";
				} while (cs1.moveToNext());
			    
			}
    		// If a row fails, the exception is swallowed and the table built so far is returned.
    		cs1.close();
			} catch (Exception e) {
			}finally{
				
			}
		}
		
		// When Dttax is false, taxess is still the interned "" literal, so the reference test
		// holds and no closing line is added.
		if(taxess=="")
		{
			
		}
		else{
			
			taxess=taxess+"\n******************************";
		}
		return taxess;
	}
	
	
	/**
	 * Tax rate of one product by name. If several rows match, the last one wins; with none it
	 * returns 0.0.
	 */
	public Double Tva(String ds)
    {
    	Cursor cs2=mydb.rawQuery("SELECT TVARATE FROM PRODUCTS WHERE NAME='"+ds+"' ", null);
    	Double ss=0.0;

    	if (cs2 .moveToFirst()) 
    	{
           
       	     do {
       	    	
    	    	 ss=cs2.getDouble(cs2.getColumnIndexOrThrow("TVARATE"));
    	    	 
       	    	
       	     } while (cs2.moveToNext());
       	} 
    	cs2.close();

    	return ss;
    }

	/**
	 * Reads the first PRINTERWIDTH row. Only 58 and 80 are accepted; any other value leaves the
	 * default of 80.
	 */
	public void PrinterWidth()
	{
		Cursor cs1 = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1", null);

		if (cs1.moveToFirst()) {
			do {
				if (cs1.getInt(cs1.getColumnIndexOrThrow("PWIDTH"))==58){
					PrinterWidth = 58;
				}
				if (cs1.getInt(cs1.getColumnIndexOrThrow("PWIDTH"))==80){
					PrinterWidth = 80;
				}



			} while (cs1.moveToNext());
		}
	}
		/**
		 * Printer address and port from PRINTERS row id 1. They decide the Bluetooth, socket or
		 * USB path at print time.
		 */
		public void printers() {

            Cursor cs1=mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ", null);

            if (cs1 .moveToFirst()) {

                do {

                    barip=cs1.getString(cs1.getColumnIndexOrThrow("IP"));
                    barport=cs1.getInt(cs1.getColumnIndexOrThrow("PORTS"));

                } while (cs1.moveToNext());


            }
        }
        
        /**
         * Looks up the currency sign for Symbol using a bound parameter. If there is no match,
         * SIGNS stays empty.
         */
        public void getCurrency()
        {
        	Cursor cs1=mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{String.valueOf(Symbol)});

        	 if (cs1 .moveToFirst()) {

                 do {

                	 SIGNS=cs1.getString(cs1.getColumnIndexOrThrow("SIGNS"));
                	
                 } while (cs1.moveToNext());

        	 }
        }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.kitchen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The back item opens Cloture_Mobile as a new activity.
		if(id == R.id.back){
			startActivity(new Intent(getApplicationContext(), Cloture_Mobile.class));
		}

	
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Adds up the payments for a sequence into totals. It is reset first, so no sum is carried
	 * over from an earlier row.
	 */
	public void Paiement(String seq)
	{
		
		
		totals=0.0;
		
		
		Cursor cs1=mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t where" +
				" DATENOW >='"+date_debut+"' AND SEQUENCE='"+seq+"' GROUP BY PAIEMENTNAME ", null);
		
		if (cs1 .moveToFirst()) {
			
		
				 do {
					 
					 totals+=cs1.getDouble(cs1.getColumnIndexOrThrow("PRICE"));
			  		
			  	 } while (cs1.moveToNext());
                        cs1.close();
			}
		
		
		
	}
	/**
	 * Start and end of the sequence, taken from its latest SEQUENCE row by DATESTAR.
	 */
	public void getSequence(String seq)
	{
		Cursor csd=mydb.rawQuery("SELECT DATESTAR,DATEEND FROM SEQUENCE where SEQUENCE='"+seq+"' order by DATESTAR DESC LIMIT 1", null);
		if (csd .moveToFirst()) {
         do {
 
        	    dates_start=csd.getString(csd.getColumnIndexOrThrow("DATESTAR"));
             dates_end=csd.getString(csd.getColumnIndexOrThrow("DATEEND"));
             
			} while (csd .moveToNext());
		}
		csd.close();
	}


	/**
	 * Counts the distinct IDTICKET groups for the sequence. Three tickets give sales "3", which is
	 * printed on the ticket and used for the PDF average.
	 */
	public void getSales(String seq)
	{
        Cursor csd=mydb.rawQuery("SELECT  IDTICKET FROM RECIEPT where DATENOW >='"+date_debut+"'" +
				" AND SEQUENCE='"+seq+"' GROUP BY IDTICKET ", null);
		int tick=0;
		if (csd .moveToFirst()) {
	         do {

	         	tick+=1;

			} while (csd .moveToNext());
		}
		csd.close();
sales=""+tick;
	}
	public void getSequenceE(int seq)
    {

        // Looks up the next sequence number; for sequence 7 it reads "8". If that row exists, its
        // start time becomes dates_end; otherwise dates_end keeps DATEEND from getSequence.
        seq+=1;
        Cursor csd=mydb.rawQuery("SELECT DATESTAR,DATEEND FROM SEQUENCE where SEQUENCE='"+seq+"' order by DATESTAR DESC LIMIT 1", null);
        if (csd .moveToFirst()) {
            do {

                dates_end=csd.getString(csd.getColumnIndexOrThrow("DATESTAR"));


            } while (csd .moveToNext());
        }
        csd.close();
    }
	
	/**
	 * Returns "Yes" if START has a row with ACTIVE 'Yes', else "No". Query errors also give "No".
	 */
	public String ActiveStar()
	{
		String bl="No";
		Cursor csd=mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
        try {if (csd .moveToFirst()) 
   		    {
   		         do {
   		    	  bl=csd.getString(csd.getColumnIndexOrThrow("ACTIVE"));
   		    	  
				} while (csd .moveToNext());	
   		    }
             csd.close();
        } 
          catch ( Exception e2) {
         	 
		}
         finally{
			
  		}
      
         
        return bl;
		  
	}

	/**
	 * Lists the discount and extra lines (names starting with those strings) for the sequence. The
	 * result always starts with a newline.
	 */
	public String Discount()
	{	String pay2="\n";
	int pay4=0;
		Cursor csd=mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,NAME FROM RECIEPT WHERE RECIEPT.DATENOW >='"+date_debut+"' AND RECIEPT.SEQUENCE='"+sequences+"' AND (NAME LIKE  '"+getResources().getString(R.string.disc)+"%' OR NAME LIKE '"+getResources().getString(R.string.extra_holy)+"%') group by NAME ORDER BY NAME DESC ", null);
		if (csd .moveToFirst()) {
	         do {

					if(PrinterWidth==58) {
						// pay4 is 0 only on the first row, so the rule and section title are
						// written once, before the first line.
						pay2 += pay4 == 0 ? "- - - - - - - - - - - - - - - -" + "\n" + getResources().getString(R.string.diserv) + "\n" : "";
						pay4 += 1;
						pay2 += csd.getString(csd.getColumnIndexOrThrow("NAME")) + WidthLine(csd.getString(csd.getColumnIndexOrThrow("NAME")).length(), 15) + " " + WidthLine((csd.getString(csd.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(csd.getDouble(csd.getColumnIndexOrThrow("PRICE"))) + "\n";
					}
					if(PrinterWidth==80) {


						pay2 += pay4 == 0 ? "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n" + getResources().getString(R.string.diserv) + "\n" : "";
						pay4 += 1;
						pay2 += csd.getString(csd.getColumnIndexOrThrow("NAME")) + WidthLine(csd.getString(csd.getColumnIndexOrThrow("NAME")).length(), 30) + " " + WidthLine((csd.getString(csd.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(csd.getDouble(csd.getColumnIndexOrThrow("PRICE"))) + "\n";
					}



			} while (csd .moveToNext());

		}
        csd.close();
	return pay2;
	}
/**
 * Loads the bold font used by both heading helpers. The font is not embedded and uses CP1252. It
 * must run before createHeadings or createHeadings2 draws text.
 */
private void initializeFonts() {
	try {
			bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.CP1252, false);

		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns "right" when the last CURANCYPOS row holds "1", and "left" otherwise or when the
	 * table is empty.
	 */
	public String GetCUrrencyPosition()
	{
		String RES="left";
		Cursor cs1=mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);

		if (cs1 .moveToFirst()) {
			do {

				if(cs1.getString(cs1.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1"))
				{
					RES="right";

				}
				else
				{
					RES="left";

				}


			} while (cs1.moveToNext());
		}
		return RES;
	}
	/**
	 * Reads the shop name, address, phone and currency symbol for the PDF. Only one of PDFSymbol
	 * and symbolr is non-empty, so the symbol prints before or after amounts as configured.
	 */
	public void symbol()
	{

		Cursor cs1=mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);
		if (cs1 .moveToFirst()) {
			do {

				if(GetCUrrencyPosition().equalsIgnoreCase("right")){
					symbolr=cs1.getString(cs1.getColumnIndexOrThrow("SYMBOL"));
					PDFSymbol="";

				}
				else
				{
					PDFSymbol=cs1.getString(cs1.getColumnIndexOrThrow("SYMBOL"));
					symbolr="";

				}

				PDFName=cs1.getString(cs1.getColumnIndexOrThrow("NAME"));
				PDFAdresse=cs1.getString(cs1.getColumnIndexOrThrow("ADRESSE"));
				PDFPhone=cs1.getString(cs1.getColumnIndexOrThrow("PHONE"));
			} while (cs1.moveToNext());

		}


		cs1.close();

	}
	/**
	 * Email address from SETTINGAPP row id 1, used as the recipient in the email intent.
	 */
	public void Email()
	{

		Cursor cs1=mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='1' ", null);
		if (cs1 .moveToFirst()) {
			do {




				SEmail=cs1.getString(cs1.getColumnIndexOrThrow("EMAIL"));

			} while (cs1.moveToNext());

		}


		cs1.close();

	}
	private BaseFont bfBold;
	/**
	 * Writes one line of text at absolute page coordinates in 14-point bold. Coordinates start at
	 * the page's bottom-left corner.
	 */
	private void createHeadings2(PdfContentByte cb, float x, float y, String text){


		cb.beginText();
		cb.setFontAndSize(bfBold, 14);
		cb.setTextMatrix(x, y);
		cb.showText(text.trim());
		cb.endText();

	}
	/**
	 * Same as createHeadings2 but at 8 points, for address, phone and date lines.
	 */
	private void createHeadings(PdfContentByte cb, float x, float y, String text){


		cb.beginText();
		cb.setFontAndSize(bfBold, 8);
		cb.setTextMatrix(x, y);
		cb.showText(text.trim());
		cb.endText();

	}



	/**
	 * True only for a state of MEDIA_MOUNTED; read-only media give false here.
	 */
	private static boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}


	private static boolean isExternalStorageReadOnly() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}
	/**
	 * Writes the report for sequence s to pdfFile and opens an email chooser. A 4-column table
	 * holds, in order, categories, payments, users and statistics, and it is then placed on one or
	 * more pages by row count.
	 */
	private void generatePDF(String s) {

		// A Document with no arguments uses iText's default A4 page size.
		Document document = new Document();
		PdfWriter writer = null;
		// yPos drops by 25 for each category row and by 40 for the spacer row. With 3 categories
		// it ends at 620-75-40 = 505, so the payment heading is drawn at 515.
		float yPos = 620;

	PdfPTable table;
		// R_rows decides how many pages the table is split over below, where it is set to the
		// table's row count.
		int R_rows=8;
	try {

		writer = PdfWriter.getInstance(document,new FileOutputStream(pdfFile));

		// open the document for writing
		document.open();

		// create the content layer to put the text in
		PdfContentByte cb1 = writer.getDirectContent();
		// Fonts, symbol and shop data are loaded only now, after the document is open and before
		// the first heading is drawn.
		initializeFonts();
		symbol();
		Email();

		createHeadings2(cb1, 25, 780, PDFName);
		createHeadings(cb1, 25, 765, getResources().getString(R.string.adresse)+" "+
				 PDFAdresse);

		createHeadings(cb1, 25, 750, getResources().getString(R.string.phone)+" "+
				PDFPhone);

		final SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		final String currentDateandTime = sdfs.format(Calendar.getInstance().getTime());

		final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
		String StartTime  = sdf2.format(Calendar.getInstance().getTime()).toString();

		// Sequence title and its from/to dates. The dates come from getSequence and getSequenceE,
		// called on the item click.
		createHeadings2(cb1, 25, 730, getResources().getString(R.string.ccr) + " : "+""+getResources().getString(R.string.sequence)+" "+ s);
		createHeadings(cb1, 25, 715, getResources().getString(R.string.from) + " : " +dates_start+"      "+ getResources().getString(R.string.to) + " : " + dates_end );



		// Four equal weights give four columns of 25% each. The total width set last before
		// writing, 550, is the one in force when the rows are written.
		float[] columnWidths = {5, 5, 5,5};
		 table = new PdfPTable(columnWidths);

		table.setTotalWidth(500);


			String heads1 = getResources().getString(R.string.categories);
			Phrase col1 = new Phrase(heads1);

			PdfPCell c1 = new PdfPCell(col1);

			c1.setHorizontalAlignment(Element.ALIGN_CENTER);

			table.addCell(c1);



			String heads2 = getResources().getString(R.string.rqty);
			Phrase col2 = new Phrase(heads2);

			PdfPCell c2 = new PdfPCell(col2);

			c2.setHorizontalAlignment(Element.ALIGN_CENTER);

			table.addCell(c2);



			String heads = getResources().getString(R.string.ramount)+"("+PDFSymbol+symbolr+")";
			Phrase col = new Phrase(heads);

			PdfPCell c = new PdfPCell(col);

			c.setHorizontalAlignment(Element.ALIGN_CENTER);
			c.setFixedHeight(30f);
			table.addCell(c);



			String heads3 = getResources().getString(R.string.salesratio);
			Phrase col3 = new Phrase(heads3);

			PdfPCell c3 = new PdfPCell(col3);

			c3.setHorizontalAlignment(Element.ALIGN_CENTER);
			c3.setFixedHeight(30f);

			table.addCell(c3);




			table.setHeaderRows(1);

		double totals=0.0;
			DecimalFormatSymbols decimalFormatSymbol=new DecimalFormatSymbols(Locale.US);
			DecimalFormat formatter = new DecimalFormat(money, decimalFormatSymbol);
		DecimalFormatSymbols decimalFormatSymbol1=new DecimalFormatSymbols(Locale.US);
		DecimalFormat formatter1 = new DecimalFormat(money, decimalFormatSymbol1);

			// Category totals for the sequence. Each RECIEPT name is matched to its product's
			// category through the IN subquery.
			Cursor cs1 = mydb.rawQuery("SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT where RECIEPT.DATENOW >='" + date_debut + "'" +

					" AND RECIEPT.SEQUENCE='" + s + "'" +
					" AND CATEGORY.id in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ORDER BY RECIEPT.PRICE DESC ", null);

			if (cs1.moveToFirst()) {
				do {
					String x = " " + cs1.getString(cs1.getColumnIndexOrThrow("NAME"));
					Phrase col11 = new Phrase(x);

					PdfPCell c11 = new PdfPCell(col11);

					c11.setHorizontalAlignment(Element.ALIGN_LEFT);


					String xy = " "+formatter1.format(cs1.getDouble(cs1.getColumnIndexOrThrow("QTY")));
					Phrase coly = new Phrase(xy);

					PdfPCell cel = new PdfPCell(coly);

					cel.setHorizontalAlignment(Element.ALIGN_LEFT);

					String x2 = formatter.format(cs1.getDouble(cs1.getColumnIndexOrThrow("PRICE"))) + " ";
					Phrase col12 = new Phrase(x2);

					PdfPCell cell = new PdfPCell(col12);

					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					c11.setFixedHeight(25f);
					cel.setFixedHeight(25f);
					yPos -= 25f;
					cell.setFixedHeight(25f);
					c11.setPaddingLeft(15);
					cel.setPaddingLeft(15);

					cell.setPaddingRight(15);
					totals+=cs1.getDouble(cs1.getColumnIndexOrThrow("PRICE"));
					// The category share of gross sales: 25.00 out of 200.00 gives "12.50%".
					// totals is reset after each row, so each ratio covers only its own row.
					String Ratio=formatter.format(totals*100/PDFTotal_sale)+"%";

					totals=0.0;
					Phrase coly2 = new Phrase(Ratio);
					PdfPCell cel2 = new PdfPCell(coly2);

					cel2.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cel2.setFixedHeight(25f);
					cel2.setFixedHeight(25f);
					cel2.setPaddingRight(15);




					table.addCell(c11);
					table.addCell(cel);
					table.addCell(cell);
					table.addCell(cel2);
					R_rows+=1;

				} while (cs1.moveToNext());

				Font f = FontFactory.getFont(FontFactory.HELVETICA, 18);
				Phrase col20 = new Phrase("", f);
				PdfPCell cell20 = new PdfPCell(col20);

				cell20.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell20.setFixedHeight(40f);
				cell20.setBorder(Rectangle.NO_BORDER);

				Font f1 = FontFactory.getFont(FontFactory.HELVETICA, 18);
				Phrase col21 = new Phrase("", f1);
				PdfPCell cell21 = new PdfPCell(col21);

				cell21.setHorizontalAlignment(Element.ALIGN_RIGHT);
				cell21.setFixedHeight(40f);
				cell21.setBorder(Rectangle.NO_BORDER);


				Font f2 = FontFactory.getFont(FontFactory.HELVETICA, 18);
				Phrase col22 = new Phrase("", f2);
				PdfPCell cell22 = new PdfPCell(col22);
				String sds=formatter.format(total_cashs);
				cell22.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell20.setFixedHeight(40f);
				cell22.setFixedHeight(40f);
				yPos -= 40f;
				cell22.setBorder(Rectangle.NO_BORDER);
				cell21.setPaddingRight(5);
				cell22.setPaddingLeft(10);
				cell22.setPaddingTop(15);
				cell21.setPaddingTop(15);



				cell20.setBorder(Rectangle.NO_BORDER);

				// Spacer row after the categories. cell22 is added twice to fill the fourth
				// column.
				table.addCell(cell20);
				table.addCell(cell21);
				table.addCell(cell22);
				table.addCell(cell22);

                R_rows+=1;

			}
			cs1.close();


			table.setTotalWidth(500);

		// Payment section header, followed by two borderless blank cells that complete the row.
		String h = getResources().getString(R.string.paiement);
		Phrase cp = new Phrase(h);

		PdfPCell bp = new PdfPCell(cp);

		bp.setHorizontalAlignment(Element.ALIGN_CENTER);
		bp.setFixedHeight(30f);


		table.addCell(bp);



		String heads22 = getResources().getString(R.string.amount)+"("+PDFSymbol+symbolr+")";
		Phrase col22 = new Phrase(heads22);

		PdfPCell c22 = new PdfPCell(col22);

		c22.setHorizontalAlignment(Element.ALIGN_CENTER);
		c22.setFixedHeight(30f);

		table.addCell(c22);

String ss="";
		Phrase col222 = new Phrase(ss);

		PdfPCell c222 = new PdfPCell(col222);

		c222.setHorizontalAlignment(Element.ALIGN_CENTER);
		c222.setFixedHeight(30f);
		c222.setBorder(Rectangle.NO_BORDER);
		table.addCell(c222);
		String sq = "";
		Phrase col2222 = new Phrase(sq);

		PdfPCell c2222 = new PdfPCell(col2222);

		c2222.setHorizontalAlignment(Element.ALIGN_CENTER);
		c2222.setFixedHeight(30f);
		c2222.setBorder(Rectangle.NO_BORDER);
		table.addCell(c2222);

		table.setHeaderRows(1);

		DecimalFormatSymbols decimalFormatSymbol2=new DecimalFormatSymbols(Locale.US);
		DecimalFormat formatter2 = new DecimalFormat(money, decimalFormatSymbol2);
		DecimalFormatSymbols decimalFormatSymbol3=new DecimalFormatSymbols(Locale.US);
		DecimalFormat formatter3 = new DecimalFormat(money, decimalFormatSymbol3);

		// Same payment query as the ticket. Each row is name and amount plus two blank cells.
		Cursor cs2 = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >='" + date_debut + "' AND SEQUENCE='" + s + "'  GROUP BY PAIEMENTNAME ", null);
		if (cs2.moveToFirst()) {
			do {
				String heads27 = " "+cs2.getString(cs2.getColumnIndexOrThrow("PAIEMENTNAME"));
				Phrase col27 = new Phrase(heads27);

				PdfPCell c27 = new PdfPCell(col27);

				c27.setHorizontalAlignment(Element.ALIGN_LEFT);
				c27.setFixedHeight(25f);

				String si=formatter.format(cs2.getDouble(cs2.getColumnIndexOrThrow("PRICE")));
				Phrase cols2 = new Phrase(si);

				PdfPCell c32 = new PdfPCell(cols2);
				c32.setPaddingRight(15);
				c32.setHorizontalAlignment(Element.ALIGN_RIGHT);
				c27.setFixedHeight(25f);
				c32.setFixedHeight(25f);

				table.addCell(c27);
				table.addCell(c32);
				String si2="";
				Phrase cols25 = new Phrase(si2);

				PdfPCell c250 = new PdfPCell(cols25);
				c250.setBorder(Rectangle.NO_BORDER);


				table.addCell(c250);
				table.addCell(c250);

                R_rows+=1;
			} while (cs2.moveToNext());

		cs2.close();
		}


		// Users section title, padded to a full row with three blank cells.
		Font fo2 = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
		String heads31 = getResources().getString(R.string.byusers);
		Phrase cols31 = new Phrase(heads31, fo2);

		PdfPCell c31 = new PdfPCell();
		c31.addElement(cols31);
		c31.setBorder(Rectangle.NO_BORDER);


		table.addCell(c31);
		String sl = "";
		Phrase sk = new Phrase(sl);

		PdfPCell ck = new PdfPCell(sk);

		ck.setBorder(Rectangle.NO_BORDER);
		table.addCell(ck);
		table.addCell(ck);
		table.addCell(ck);




		table.setTotalWidth(550);

		String userde = getResources().getString(R.string.users);
		Phrase userI = new Phrase(userde);

		PdfPCell userIC = new PdfPCell(userI);
		table.setHorizontalAlignment(Element.ALIGN_CENTER);
		userIC.setFixedHeight(30f);

		table.addCell(userIC);

		String useru = getResources().getString(R.string.amount)+"("+PDFSymbol+symbolr+")";
		Phrase user = new Phrase(useru);

		PdfPCell cuser = new PdfPCell(user);

		cuser.setHorizontalAlignment(Element.ALIGN_CENTER);
		cuser.setFixedHeight(30f);

		table.addCell(cuser);



		String heads35 = getResources().getString(R.string.salesratio);
		Phrase cols35 = new Phrase(heads35);

		PdfPCell c35 = new PdfPCell(cols35);

		c35.setHorizontalAlignment(Element.ALIGN_CENTER);
		c35.setFixedHeight(30f);

		table.addCell(c35);
		String heads29 = "";
		Phrase cols29 = new Phrase(heads29);

		PdfPCell c29 = new PdfPCell(cols29);

		c29.setHorizontalAlignment(Element.ALIGN_CENTER);
		c29.setFixedHeight(30f);
		c29.setBorder(Rectangle.NO_BORDER);
		table.addCell(c29);
		table.setHeaderRows(1);

		DecimalFormatSymbols decimalFormatSymbol4=new DecimalFormatSymbols(Locale.US);
		DecimalFormat formatter4 = new DecimalFormat(money, decimalFormatSymbol4);
		DecimalFormatSymbols decimalFormatSymbol5=new DecimalFormatSymbols(Locale.US);
		DecimalFormat formatter5 = new DecimalFormat(money,decimalFormatSymbol5);

		// Sales per user. This query filters on SEQUENCE only and has no date_debut bound.
		Cursor cs5 = mydb.rawQuery("SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT WHERE  RECIEPT.SEQUENCE='"+s+"'  GROUP By RECIEPT.USERS ", null);

		if (cs5.moveToFirst()) {
			 do {
				 
		
		String heads8 = " "+cs5.getString(cs5.getColumnIndexOrThrow("NAME"));
		Phrase col8 = new Phrase(heads8);

		PdfPCell c8 = new PdfPCell(col8);

		c8.setHorizontalAlignment(Element.ALIGN_LEFT);
			 c8.setFixedHeight(25f);
		table.addCell(c8);

		// The user's amount is printed as the raw cursor text, not through the formatter.
		String heads9 = " "+cs5.getString(cs5.getColumnIndexOrThrow("PRICE"));
		Phrase col9 = new Phrase(heads9);

		PdfPCell c9 = new PdfPCell(col9);

		c9.setHorizontalAlignment(Element.ALIGN_LEFT);
			 c9.setFixedHeight(25f);
		table.addCell(c9);


		// The user's share of gross sales as a percentage of PDFTotal_sale.
		Double paie=(cs5.getDouble(cs5.getColumnIndexOrThrow("PRICE"))*100)/PDFTotal_sale;

		String heads10 = formatter.format(paie)+"%";
		Phrase col10 = new Phrase(heads10);

		PdfPCell c10 = new PdfPCell(col10);
			c10.setPaddingRight(15);
		c10.setHorizontalAlignment(Element.ALIGN_RIGHT);
			 c8.setFixedHeight(25f);
			 c10.setFixedHeight(25f);
			 table.addCell(c10);

	     	String sd = "";
				Phrase sk2 = new Phrase(sd);

				PdfPCell ck2 = new PdfPCell(sk2);



				ck2.setBorder(Rectangle.NO_BORDER);
				table.addCell(ck2);
				R_rows+=1;
			} while (cs5.moveToNext());

	     			 
		cs5.close();
		}


		 Font ff = new Font(Font.FontFamily.TIMES_ROMAN, 14,Font.BOLD);
		String sta = getResources().getString(R.string.statistic);
			Phrase stae = new Phrase(sta,ff);

		PdfPCell stac = new PdfPCell();

			stac.addElement(stae);
			stac.setBorder(Rectangle.NO_BORDER);
		table.addCell(stac);
		String ste = "";
			Phrase stde = new Phrase(ste);

		PdfPCell c30 = new PdfPCell(stde);

		c30.setBorder(Rectangle.NO_BORDER);


		table.addCell(c30);
			table.addCell(c30);
			table.addCell(c30);
			// Section headings are drawn directly on the page. The payment heading sits just above
			// yPos, and the category heading is fixed at 670.
			createHeadings2(cb1, 25,yPos+10, getResources().getString(R.string.bypey));

		createHeadings2(cb1, 25, 670, getResources().getString(R.string.bycat));

			table.setTotalWidth(550);
			String ms = " "+getResources().getString(R.string.nclient).replace(":","")+" : ";

			// Number of covers. getCovers falls back to the ticket count when COVERS has no row
			// for the sequence.
			String money2 = ""+getCovers();

			Phrase col20 = new Phrase(ms);

			PdfPCell cell20 = new PdfPCell(col20);

			cell20.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell20.setVerticalAlignment(Element.ALIGN_CENTER);
			cell20.setFixedHeight(20f);
			cell20.setBorder(Rectangle.NO_BORDER);

			table.addCell(cell20);

			Phrase col21 = new Phrase(money2);

			PdfPCell cell21 = new PdfPCell(col21);

			cell21.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell21.setVerticalAlignment(Element.ALIGN_CENTER);
			cell21.setFixedHeight(20f);
			cell21.setBorder(Rectangle.NO_BORDER);

			table.addCell(cell21);

				// Average per cover: gross sales divided by covers. 300.00 over 12 covers shows
				// 25.00.
				String moneyS2 = ""+(PDFTotal_sale/Double.valueOf(getCovers()));




			cell20 = new PdfPCell(new Phrase(" "+getResources().getString(R.string.avgg)+" :"+ " "+formatter.format(Double.valueOf(moneyS2))));

			cell20.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell20.setVerticalAlignment(Element.ALIGN_CENTER);
			cell20.setFixedHeight(20f);
			cell20.setBorder(Rectangle.NO_BORDER);

			table.addCell(cell20);

			table.setHeaderRows(1);

			table.addCell(ck);

			cell21 = new PdfPCell(new Phrase(" "+getResources().getString(R.string.totalreceipt)));

			cell21.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell21.setVerticalAlignment(Element.ALIGN_CENTER);
			cell21.setFixedHeight(20f);
			cell21.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell21);

			PdfPCell cell27 = new PdfPCell(new Phrase(sales));

			cell27.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell27.setVerticalAlignment(Element.ALIGN_CENTER);
			cell27.setFixedHeight(20f);
			cell27.setBorder(Rectangle.NO_BORDER);

			table.addCell(cell27);

			// Average per receipt: gross sales divided by the ticket count in sales.
			cell20 = new PdfPCell(new Phrase(" "+getResources().getString(R.string.avgr)+" : "+formatter.format(Double.valueOf(PDFTotal_sale/Integer.parseInt(sales)))));

			cell20.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell20.setVerticalAlignment(Element.ALIGN_CENTER);
			cell20.setFixedHeight(20f);
			cell20.setBorder(Rectangle.NO_BORDER);

			table.addCell(cell20);

			table.setHeaderRows(1);

			table.addCell(ck);
			cell21 = new PdfPCell(new Phrase(" "+getResources().getString(R.string.totalsales)));

			cell21.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell21.setVerticalAlignment(Element.ALIGN_CENTER);
			cell21.setFixedHeight(20f);
			cell21.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell21);

			cell27 = new PdfPCell(new Phrase(formatter.format(PDFTotal_sale)));

			cell27.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell27.setVerticalAlignment(Element.ALIGN_CENTER);
			cell27.setFixedHeight(20f);
			cell27.setBorder(Rectangle.NO_BORDER);

			table.addCell(cell27);

			cell20 = new PdfPCell(new Phrase(""));

			cell20.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell20.setVerticalAlignment(Element.ALIGN_CENTER);
			cell20.setFixedHeight(20f);
			cell20.setBorder(Rectangle.NO_BORDER);

			table.addCell(cell20);

			table.setHeaderRows(1);

			table.addCell(ck);
			cell21 = new PdfPCell(new Phrase(" "+getResources().getString(R.string.totalcashes)));

			cell21.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell21.setVerticalAlignment(Element.ALIGN_CENTER);
			cell21.setFixedHeight(20f);
			cell21.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell21);

			// Total cash shown with the configured symbol before or after the amount.
			cell27 = new PdfPCell(new Phrase(PDFSymbol+" "+formatter.format(total_cashs)+" "+symbolr));

			cell27.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell27.setVerticalAlignment(Element.ALIGN_CENTER);
			cell27.setFixedHeight(20f);
			cell27.setBorder(Rectangle.NO_BORDER);

			table.addCell(cell27);

			cell20 = new PdfPCell(new Phrase(""));

			cell20.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell20.setVerticalAlignment(Element.ALIGN_CENTER);
			cell20.setFixedHeight(20f);
			cell20.setBorder(Rectangle.NO_BORDER);

			table.addCell(cell20);

			table.setHeaderRows(1);

			table.addCell(ck);

			// Closing row: an empty cell, a "total sales" label and the gross total in large type.
			// cell21 is added twice to fill the row.
			Font f = FontFactory.getFont(FontFactory.HELVETICA, 18);
			col20 = new Phrase("", f);
			cell20 = new PdfPCell(col20);

			cell20.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell20.setBorder(Rectangle.NO_BORDER);

			Font f1 = FontFactory.getFont(FontFactory.HELVETICA, 18);
		 sq=formatter.format(PDFTotal_sale);
			col21 = new Phrase(sq, f1);
			cell21 = new PdfPCell(col21);

			cell21.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell20.setFixedHeight(20f);

			cell21.setFixedHeight(40f);


			cell21.setBorder(Rectangle.NO_BORDER);

			cell21.setPaddingRight(15);
			cell21.setPaddingTop(15);






			Font f2 = FontFactory.getFont(FontFactory.HELVETICA, 18);
			col22 = new Phrase(getResources().getString(R.string.totalsales), f2);
			PdfPCell cell25 = new PdfPCell(col22);

			cell25.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell25.setBorder(Rectangle.NO_BORDER);

			cell25.setFixedHeight(20f);

			cell25.setPaddingTop(15);







			cell20.setBorder(Rectangle.NO_BORDER);
			cell25.setBorder(Rectangle.NO_BORDER);
			cell21.setBorder(Rectangle.NO_BORDER);

			cell21.setBorder(Rectangle.NO_BORDER);

		table.addCell(cell20);
		table.addCell(cell25);

			table.addCell(cell21);
			table.addCell(cell21);

		// Page split by the table's row count. The first 25 rows go on page one starting at y 650,
		// below the shop header. Later pages hold 30 rows each starting at y 780. A -1 end row
		// means all remaining rows.
		R_rows=table.size();
		if(R_rows<=25){

			table.writeSelectedRows(0, 25, document.leftMargin(),650, writer.getDirectContent());
		}
		else if(R_rows<=55 && R_rows>25)
		{
			table.writeSelectedRows(0, 25, document.leftMargin(), 650, writer.getDirectContent());
			document.newPage();
			table.writeSelectedRows(25,-1, document.leftMargin(),780, writer.getDirectContent());




		}
		else if(R_rows<=85 && R_rows>55)
		{
			table.writeSelectedRows(0, 25, document.leftMargin(), 650, writer.getDirectContent());
			document.newPage();

			table.writeSelectedRows(25, 55, document.leftMargin(), 780, writer.getDirectContent());
			document.newPage();
			table.writeSelectedRows(55,-1, document.leftMargin(),780, writer.getDirectContent());




		}
		else
		{
			table.writeSelectedRows(0, 25, document.leftMargin(), 650, writer.getDirectContent());
			document.newPage();

			table.writeSelectedRows(25, 55, document.leftMargin(), 780, writer.getDirectContent());
			document.newPage();

			table.writeSelectedRows(55, 85, document.leftMargin(), 780, writer.getDirectContent());
			for (int r = 85; r < table.size(); r += 30) {
				document.newPage();
				table.writeSelectedRows(r, r + 30, document.leftMargin(), 780, writer.getDirectContent());
			}




		}



		// The document is closed, which completes the file, before it is attached to the intent.
		document.close();



        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The body is plain text and the PDF goes as EXTRA_STREAM.
        emailIntent.setType("text/plain");
         // Pre-fills the recipient with the SETTINGAPP email read by Email().
         emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {SEmail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.rfr));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.trr));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			Uri photoURI = FileProvider.getUriForFile(this, "quarotra.restaurant.pos.fileProvider", pdfFile);

			emailIntent.putExtra(Intent.EXTRA_STREAM, photoURI);

			startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sending)));

		} else {

            emailIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(pdfFile));
            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sending)));

		}

	} catch (Exception e) {
		// Any failure, in writing the file or starting the chooser, is only logged; no email is
		// offered and the user is not told.
		e.printStackTrace();
	}

}

	@Override
public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	// Handles only RESULTBLT_PERMISSION. After a grant, it asks to enable Bluetooth if the adapter
	// is off; it does not start printing.
	if (requestCode == RESULTBLT_PERMISSION) {

        if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
        }
        else
        {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }
	}
}
	/**
	 * Sets Dttax and Dtax from TAXST rows, and both can be set by separate rows. Both are only
	 * ever set true here and never cleared.
	 */
	public void GetShop()
	{
		Cursor cs1=mydb.rawQuery("SELECT DVALUE FROM TAXST", null);

		if (cs1 .moveToFirst()) {
			do {
				if(cs1.getString(cs1.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX"))
				{
					Dttax=true;
				}
				else if(cs1.getString(cs1.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX"))
				{


					Dtax=true;

				}


			} while (cs1.moveToNext());
		}
		cs1.close();

	}
	public void alertbox(String title, String mymessage, final Activity activity) {
		// Error here is the same-package dialog class with show and setCancelable, not
		// java.lang.Error, because same-package types take precedence over java.lang. The dialog
		// cannot be cancelled, and that setting is applied after show.
		Error error = new Error(
				title,
				mymessage,
				activity);


		error.show();
		error.setCancelable(false);
	}
	}
