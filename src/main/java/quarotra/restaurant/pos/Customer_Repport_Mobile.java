/*
 * Shows an on-device sales report from the CUSTOMER_SALES table of the local posystem database,
 * first as one total per customer and then, after a customer row is tapped, as that customer's
 * products or tickets. A start/end range, kept as yyyyMMdd and HHmm strings, feeds every report
 * query. The pickers, the search box watcher, the row tap, the mode spinner and the back button
 * each rerun one of the getRepports methods, which refill the mobiles list, the list view and the
 * total label. The same range and mode drive generatePDF and exportDatabase, which write a file
 * under the app's external files directory and hand it to a share chooser. Settings must run
 * before the formatter is built, and symbol and Email load the currency, shop and address data
 * that later output uses.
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
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import java.util.List;
import java.util.Locale;

public class Customer_Repport_Mobile extends AppCompatActivity {

	/**
	 * Handle to the posystem database opened in onCreate; every query in this class goes through
	 * it, and this class creates no tables of its own.
	 */
	private SQLiteDatabase mydb;
	private Button startstart,back,sendpdf,enddate;
	private TextView textView6,textView1,textView2;
	private EditText customers;
	public Spinner spinner2 ;
	/**
	 * Doit is true while the search box acts as a free-text filter. It is set false when a
	 * customer is selected, so the programmatic setText does not start a LIKE search. NoSelected
	 * chooses which branch the back button takes.
	 */
	private boolean Doit = true,NoSelected=true ;
	/**
	 * dates1/times1 and dates2/times2 hold the range bounds as yyyyMMdd and HHmm. Each query joins
	 * them into D1 and D2, which are 12-character keys compared against DATENOW. dates and times
	 * hold the dash and colon forms shown on the buttons, and both pickers share them. money is
	 * the DecimalFormat pattern, which Settings replaces.
	 */
	private String times="",dates ="",times2="",dates2 ="",times1="",dates1 = "", filename ="",filepath = "PdfFiles",money = "#0.00",
			hour="",min="",name  = "Your Shop Name",adresse = "Your Adress",phone = "Your Phone Number",SEmail = "",symbol = "",symbolr = "",month = "", day = "",D1 = "",D2="";
	/**
	 * changed1 and changed2 record which button opened the shared date/time dialog. The start
	 * button sets changed1 to 0, the end button sets changed2 to 0, and each date listener acts
	 * only when its own flag is 0. sales counts the grouped rows of the last screen query.
	 */
	private int changed1 = 0,changed2=0,sales=0;
	private Dialog dialog;
	/**
	 * Target of both exports: generatePDF and exportDatabase both store their file here, and their
	 * share intents read it.
	 */
	private File pdfFile;
	private static final String LOG_TAG = "GeneratePDF";
	private DecimalFormat formatter;
	/**
	 * Running sum of the listed prices; each screen query resets it to 0.00 before adding rows.
	 */
	private Double totals;
	public ListView myListView;
	/**
	 * Rows behind the list view. Each getRepports method clears it and refills it, so it holds
	 * only the rows of the latest query.
	 */
	ArrayList<Repport_Items> mobiles =  new ArrayList<>();
	public int Cat_id = 0;
	private BaseFont bfBold;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bycustomer_mobile);
		setTitle(getResources().getString(R.string.csr));
		// Opens or creates the private database; everything after this reads tables that are
		// expected to exist already.
		mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);
	    // Must run before the formatter is built on the next line, because it replaces the money
	    // pattern that the formatter uses.
	    Settings();
		// US symbols force a dot as the decimal separator. With the default pattern #0.00, 1234.5
		// is shown as 1234.50 and 0 as 0.00.
		formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
		startstart = (Button) findViewById(R.id.button1);
		back = (Button) findViewById(R.id.back);
		sendpdf = (Button) findViewById(R.id.sendpdf);
		myListView = (ListView) findViewById(R.id.listView1);
		textView6 = (TextView) findViewById(R.id.totls);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView1  = (TextView) findViewById(R.id.textView1);
		customers = (EditText) findViewById(R.id.customers);
		enddate = (Button) findViewById(R.id.button2);
		spinner2 = (Spinner)findViewById(R.id.spinner2);
	    dialog = new Dialog(this);dialog.setContentView(R.layout.datetime);
		final String date_n = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
		// Today in two forms: dashed for the button labels and compact for the query keys.
		String dated = new SimpleDateFormat("yyyy-MM-dd" ,Locale.US).format(Calendar.getInstance().getTime());
		String datedD = new SimpleDateFormat("yyyyMMdd" ,Locale.US).format(Calendar.getInstance().getTime());
		startstart.setText(dated+" 00:00");
		enddate.setText(dated+" 23:59");
		// The default range is the whole current day, 0000 to 2359, so D1 and D2 become today's
		// yyyyMMdd followed by 0000 and 2359.
		dates1=datedD;
		times1="0000";
		dates2=datedD;
		times2="2359";
		// The back button stays hidden until a list row is tapped.
		back.setVisibility(View.GONE);
		dialog.setTitle(getResources().getString(R.string.datetime));
		// symbol must run before getRepports, because that method copies symbol and symbolr into
		// every row and into the total label.
		symbol();
		Email();
		sub_cat();
getRepports();
		((Button) dialog.findViewById(R.id.setdate)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The set button only closes the dialog; the picker listeners have already applied
				// each change as it happened.
				dialog.dismiss();
			}
		});
		spinner2.setVisibility(View.GONE);
		// Each edit of the search box reruns the customer query; see CurrencyTextWatcher.
		customers.addTextChangedListener(new CurrencyTextWatcher());
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			RepportAdapter_Mobile ItemsAdapter = new RepportAdapter_Mobile(Customer_Repport_Mobile.this, mobiles);
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				back.setVisibility(View.VISIBLE);
				// A tap drills down only from the customer list. Once the spinner is visible the
				// rows are products or tickets, and a tap only shows the back button.
				if(spinner2.getVisibility()!=View.VISIBLE) {
					NoSelected = true;
					back.setBackgroundColor(Color.parseColor("#101010"));
					// Doit is cleared before setText because setText notifies the text watcher
					// straight away. With Doit false the watcher skips the LIKE query, and
					// getRepports2 then lists the selected customer's products.
					Doit = false;
					customers.setText(mobiles.get(position).getName());
					// Locks the box so the selected customer cannot be edited while drilled down;
					// the back button makes it editable again.
					customers.setFocusable(false);
					getRepports2(mobiles.get(position).getName());
				}
			}
		});
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// Choosing a spinner entry reloads the selected customer as products (position 0)
				// or tickets (position 1), using the locked search text as the exact customer
				// value.
				getRepports3(customers.getText().toString());
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		sendpdf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Customer_Repport_Mobile.this);
				builder.setTitle(getResources().getString(R.string.export));
				builder.setMessage(getResources().getString(R.string.askexport));
				// The positive button exports a PDF and the negative one a CSV; both use the
				// current range and mode.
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

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		// Back Button
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back.setVisibility(View.GONE);
				// When NoSelected is false, the button leaves for the reports menu. Otherwise it
				// returns this screen to the unfiltered customer list.
				if(!NoSelected) {
					back.setBackgroundColor(Color.parseColor("#636363"));
					Intent nextScreen = new Intent(getApplicationContext(), Repports_Mobile.class);
					startActivity(nextScreen);
				} else {
					NoSelected=false;
					back.setBackgroundColor(Color.parseColor("#636363"));
					// Doit is restored before the text is cleared, so the watcher treats the empty
					// box as a reset and reloads the full list. The final getRepports loads it
					// again after the spinner reset.
					Doit = true;
					customers.setText("");
					customers.setFocusableInTouchMode(true);
					spinner2.setSelection(0);
					getRepports();
				}
			}
		});

		// Start Date
		startstart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {dialog.show();

				// These values mark this dialog session as editing the start bound; the end button
				// sets them the other way round.
				changed2 = 1;
				changed1 = 0;
				TimePicker time = ((TimePicker)         dialog.findViewById(R.id.timePicker1));
				time.setIs24HourView(true);
				DatePicker date = ((DatePicker)         dialog.findViewById(R.id.datePicker1));
				// Each click installs fresh listeners on the shared pickers and replaces the ones
				// the other button set, so changes apply to whichever bound was opened last.
				time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
						// Hour and minute are padded to two digits so the keys stay fixed width.
						// For 9:05, times becomes 09:05 and times1 becomes 0905, and the start key
						// then sorts correctly as text.
						if (view.getCurrentHour() < 10){
							hour = "0";
						}else {
							hour = "";
						}
						if (view.getCurrentMinute() < 10){min = "0";}
						else{min = "";}
						times=(hour+view.getCurrentHour()+":"+min+view.getCurrentMinute());
						times1=(hour+view.getCurrentHour()+""+""+min+view.getCurrentMinute());
						startstart.setText(dates+" "+times);
						// Reloads the customer totals on every time change, even while a customer
						// is selected; getRepports hides the spinner and lists all customers.
						getRepports();
					}
				});
				final Calendar now = Calendar.getInstance();
				// Every time the dialog opens, the date picker is reset to today, whatever bound
				// was chosen before.
				date.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker datePicker, int y, int m, int d) {
						if (d < 10){
							day = "0";
						}else {
							day = "";
						}
						// DatePicker months start at 0, so m is shifted before padding. m=2 and
						// d=7 give the parts 03 and 07.
						m=m+1;
						if (m < 10){
							month = "0";
						}else {
							month = "";
						}
						// Acts only in a start-bound session; dates1 feeds D1 in the next query.
						if (changed1==0) {
							dates = (y + "-" + month + m + "-" + day + d);
							dates1 = (y + "" + month + m + "" + day + d);
							startstart.setText(dates+" "+times);
							getRepports();}
					}
				});
			}
		});
		// End Date
		enddate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// hour and min are cleared here; the time listener sets them again before they are
				// used.
				hour = "";min = "";dialog.show();
				changed1 = 1;changed2 = 0;

				TimePicker time = ((TimePicker)         dialog.findViewById(R.id.timePicker1));
				time.setIs24HourView(true);
				DatePicker date = ((DatePicker)         dialog.findViewById(R.id.datePicker1));
				time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
						if (view.getCurrentHour() < 10){
							hour = "0";
						}else {
							hour = "";
						}
						if (view.getCurrentMinute() < 10){min = "0";}
						else{min = "";}
						times=(hour+view.getCurrentHour()+":"+min+view.getCurrentMinute());
						// times2 is the end key part: 23:05 becomes 2305.
						times2=(hour+view.getCurrentHour()+""+""+min+view.getCurrentMinute());
						// The button takes its date from dates2, the end date the query uses;
						// "dates" is shared with the start picker.
						enddate.setText(dates2.substring(0, 4)+"-"+dates2.substring(4, 6)+"-"+dates2.substring(6, 8)+" "+times);
						getRepports();
					}
				});
				final Calendar now= Calendar.getInstance();
				date.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker datePicker, int y, int m, int d) {
						if (d < 10){
							day="0";}
						else {
							day=""; }
						m=m+1;
						if (m < 10){
							month="0";}
						else {
							month="";}
						// Acts only in an end-bound session. times2 is always four digits (2359 by
						// default, or padded by the end time listener), so substrings 0-2 and 2-4
						// give the hour and the minute.
						if (changed2==0){
							dates =(y+"-"+month+m+"-"+day+d);
							dates2 =(y+""+month+m+""+day+d);
							enddate.setText(dates+" "+times2.substring(0, 2)+":"+times2.substring(2, 4));
							getRepports();
						}
					}
				});
			}
		});
	}

	// Sales totals per customer for the selected period
	public void getRepports() {
		// Clears the shared list first, so rows from a drill-down or an earlier range never mix
		// with the new ones.
		mobiles.clear();
		// Both bounds are inclusive: DATENOW must lie between yyyyMMddHHmm of the start and of the
		// end.
		D1 = (dates1+times1);
		D2 = (dates2+times2);
		// Groups every sale in the range by customer and sums PRICE; rows come in descending
		// customer order.
		final Cursor todop = mydb.rawQuery("SELECT CUSTOMER_SALES.CUSTOMER AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE FROM CUSTOMER_SALES WHERE DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 + "'  GROUP By CUSTOMER_SALES.CUSTOMER ORDER BY CUSTOMER_SALES.CUSTOMER DESC", null);
		// sales counts the groups and totals adds up the group prices, so the total label equals
		// the sum of the listed rows.
		sales = 0;totals = 0.00;
		// Customer mode: the first header shows the phone label and the quantity header is blank.
		// The hidden spinner is what marks this mode for the exports.
		textView1.setText(getResources().getString(R.string.cphone));
		textView2.setText("");
		spinner2.setVisibility(View.GONE);
		if (todop.moveToFirst()) {
			do {
				sales++;
				totals = totals+(todop.getDouble(todop.getColumnIndexOrThrow("PRICE")));
				final Repport_Items cnt = new Repport_Items();
				cnt.setName(todop.getString(todop.getColumnIndexOrThrow("CUSTOMER")));cnt.setQty("");
				cnt.setPrice(todop.getDouble(todop.getColumnIndexOrThrow("PRICE")));
				cnt.setCurrancy(symbol);cnt.setCurrancyR(symbolr);cnt.setMoney(money);
				mobiles.add(cnt);
				RepportAdapter_Mobile ItemsAdapter= new RepportAdapter_Mobile(Customer_Repport_Mobile.this, mobiles);
				myListView.setAdapter(ItemsAdapter);
			} while (todop.moveToNext());
			// With a left symbol $, a totals value of 42.5 gives "$ 42.50 ", because symbolr is
			// empty.
			textView6.setText(symbol+" "+formatter.format(totals)+" "+symbolr);
		} else {
			// No rows clears the list and shows a zero total with the same symbols.
			myListView.setAdapter (null);
			textView6.setText(symbol+" "+formatter.format(0.00)+" "+symbolr);
		}
		todop.close();
	}
	/**
	 * Same as getRepports, but keeps only customers whose value contains the search text. Typing
	 * 55 binds %55% to the LIKE, so 0555 and 5512 both match. The text is passed as a bound
	 * argument; any % or _ typed into it still acts as a LIKE wildcard.
	 */
	public void getRepports4(String customers) {
		mobiles.clear();
		D1 = (dates1+times1);
		D2 = (dates2+times2);
		final Cursor todop = mydb.rawQuery("SELECT CUSTOMER_SALES.CUSTOMER AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE FROM CUSTOMER_SALES WHERE DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 + "'  AND CUSTOMER_SALES.CUSTOMER LIKE ? GROUP By CUSTOMER_SALES.CUSTOMER ORDER BY CUSTOMER_SALES.CUSTOMER DESC", new String[]{"%" + customers + "%"});
		sales = 0;totals = 0.00;
		textView1.setText(getResources().getString(R.string.cphone));
		textView2.setText("");
		spinner2.setVisibility(View.GONE);
		if (todop.moveToFirst()) {
			do {
				sales++;
				totals = totals+(todop.getDouble(todop.getColumnIndexOrThrow("PRICE")));
				final Repport_Items cnt = new Repport_Items();
				cnt.setName(todop.getString(todop.getColumnIndexOrThrow("CUSTOMER")));cnt.setQty("");
				cnt.setPrice(todop.getDouble(todop.getColumnIndexOrThrow("PRICE")));
				cnt.setCurrancy(symbol);cnt.setCurrancyR(symbolr);cnt.setMoney(money);
				mobiles.add(cnt);
				RepportAdapter_Mobile ItemsAdapter= new RepportAdapter_Mobile(Customer_Repport_Mobile.this, mobiles);
				myListView.setAdapter(ItemsAdapter);
			} while (todop.moveToNext());
			textView6.setText(symbol+" "+formatter.format(totals)+" "+symbolr);
		} else {
			myListView.setAdapter (null);
			textView6.setText(symbol+" "+formatter.format(0.00)+" "+symbolr);
		}
		todop.close();
	}
	/**
	 * Writes the report for the current range and mode as a PDF and opens a share chooser for it.
	 * The mode is read from the spinner's visibility and position, the same state the screen
	 * methods set.
	 */
	private void generatePDF(String Salesperson) {
		if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
			final java.util.Date date = new java.util.Date();
			// The name depends only on today's date, so a second export on the same day writes
			// over the same file; the CSV export uses the same stem with .csv.
			filename=(new SimpleDateFormat("yyyy-MM-dd" ,Locale.US).format(date)+"_Customers-Report"+".pdf");
			pdfFile = new File(getExternalFilesDir(filepath),filename);
		} else {
			Log.v(LOG_TAG, "External Storage not available or you don't have permission to write");
		}
		Document document = new Document();
		PdfWriter writer = null;
		try {
			// FileOutputStream creates or truncates the file. Any failure from here on ends in the
			// catch block, which prints the stack trace and shows nothing to the user.
			writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
			document.open();
			final PdfContentByte cb = writer.getDirectContent();
			// Fonts must load before the first heading, because the heading helpers read bfBold.
			initializeFonts();
			// Rebuilt from the picker fields so the file covers the range the buttons show.
			D1 = (dates1+times1);
			D2 = (dates2+times2);
			// Headings are drawn at fixed page coordinates, in points up from the bottom edge,
			// from 780 down to 685, above the table that starts at 650.
			createHeadings2(cb, 25f, 780f, getResources().getString(R.string.csr));
			createHeadings2(cb, 25f, 750f, name);
			createHeadings(cb, 25f, 750f, getResources().getString(R.string.adresse)+adresse);
			createHeadings(cb, 25f, 735f, getResources().getString(R.string.phone)+phone);
			createHeadings(cb, 25f, 720f, " ");
			// Commas in the button labels are changed to dots before drawing.
			createHeadings(cb, 25f, 715f, getResources().getString(R.string.from)+" : "+ startstart.getText().toString().replace(",", ".") + " "
					+ getResources().getString(R.string.to)+" "
					+ enddate.getText().toString().replace(",", "."));
// The customer lines appear only when the search box has text. The name is looked up by using that
// text as the TELD value in CUSTOMER.
if(!customers.getText().toString().isEmpty()) {
	createHeadings(cb, 25f, 700f, getResources().getString(R.string.customer) + Customer_Name(customers.getText().toString()));
	createHeadings(cb, 25f, 685f, getResources().getString(R.string.cphone) + " : " + customers.getText().toString());
}
			// Three equal weights over a 500-point width give three columns of about 166.7 points
			// each.
			float pcColumnWidth[] = { 5f, 5f, 5f};
			PdfPTable table = new PdfPTable(pcColumnWidth);
			table.setTotalWidth(500f);
			PdfPCell cell;
			// The first header names the row key: ticket number in ticket mode (position 1), items
			// in product mode, and customer phone in the customer list.
			if (spinner2.getVisibility() == View.VISIBLE) {
				if (spinner2.getSelectedItemPosition() == 1) {
					cell = new PdfPCell(new Phrase(getResources().getString(R.string.ticketn).replace(":", "").replace("  ", "")));
				} else {
					cell = new PdfPCell(new Phrase(getResources().getString(R.string.items)));
				}
			} else{
				cell = new PdfPCell(new Phrase(getResources().getString(R.string.cphone)));
			}

			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			// The second header is the quantity label only in product mode.
			if (spinner2.getVisibility() == View.VISIBLE) {
				if (spinner2.getSelectedItemPosition() == 1) {
					cell = new PdfPCell(new Phrase(""));
				} else {
					cell = new PdfPCell(new Phrase(getResources().getString(R.string.rqty)));
				}
			}else{
				cell = new PdfPCell(new Phrase(""));
			}
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			// The amount header shows whichever currency symbol is set; one of symbol and symbolr
			// is empty.
			cell = new PdfPCell(new Phrase(getResources().getString(R.string.ramount)+"("+symbol+symbolr+")"));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setFixedHeight(30f);
			table.addCell(cell);
			// Marks the first row as the header, so it repeats on each new page.
			table.setHeaderRows(1);
			DecimalFormat df = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
			DecimalFormat df1 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

			Cursor res;
			// The query follows the screen: tickets or products of the selected customer by exact
			// match, the LIKE-filtered customer list when the box is a free-text filter, or else
			// all customers.
			if(spinner2.getVisibility() == View.VISIBLE && spinner2.getSelectedItemPosition() == 1){
				// Ticket numbers are also aliased as CUSTOMER, so the row loop reads one column
				// name in every mode.
				res = mydb.rawQuery("SELECT  TICKETID AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE FROM CUSTOMER_SALES WHERE DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 + "' AND CUSTOMER_SALES.CUSTOMER=? GROUP By TICKETID ORDER BY TICKETID DESC", new String[]{customers.getText().toString()});
			}else if(spinner2.getVisibility() == View.VISIBLE){
				// Product rows are aliased as CUSTOMER so the shared row loop below can read one
				// column name. The QTY column fills the middle cell.
				res = mydb.rawQuery("SELECT  CUSTOMER_SALES.PRODUCT AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE ,SUM(CUSTOMER_SALES.QTY) AS QTY FROM CUSTOMER_SALES WHERE DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 + "' AND CUSTOMER_SALES.CUSTOMER=? GROUP By CUSTOMER_SALES.PRODUCT ORDER BY CUSTOMER_SALES.PRODUCT DESC", new String[]{customers.getText().toString()});
			}else if(Doit && !customers.getText().toString().isEmpty()){
				// Doit true with non-empty text means the box is a search filter, the same case
				// getRepports4 handles on screen.
				res = mydb.rawQuery("SELECT CUSTOMER_SALES.CUSTOMER AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE FROM CUSTOMER_SALES WHERE DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 + "'  AND CUSTOMER_SALES.CUSTOMER LIKE ? GROUP By CUSTOMER_SALES.CUSTOMER ORDER BY CUSTOMER_SALES.CUSTOMER DESC", new String[]{"%" + customers.getText().toString() + "%"});
			}else {res = mydb.rawQuery("SELECT CUSTOMER_SALES.CUSTOMER AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE FROM CUSTOMER_SALES WHERE DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 + "'  GROUP By CUSTOMER_SALES.CUSTOMER ORDER BY CUSTOMER_SALES.CUSTOMER DESC", null);}
			if (res.moveToFirst()) {
				do {
					PdfPCell cell1 = new PdfPCell(new Phrase("" + res.getString(res.getColumnIndexOrThrow("CUSTOMER"))));
					cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
					// QTY exists only in the product query, so it is read only in product mode;
					// the other modes leave the middle cell empty.
					PdfPCell cell2 = new PdfPCell(new Phrase((spinner2.getVisibility() == View.VISIBLE && spinner2.getSelectedItemPosition() != 1) ? "" + res.getString(res.getColumnIndexOrThrow("QTY")) : ""));
					cell2.setHorizontalAlignment(Element.ALIGN_LEFT);
					DecimalFormat df2 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
					// Row amounts use the money pattern without symbols; with #0.00, a price of 7
					// becomes 7.00 followed by a space.
					PdfPCell cell3 = new PdfPCell(new Phrase(df2.format((res.getDouble(res.getColumnIndexOrThrow("PRICE"))))+" "));
					cell3.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cell1.setFixedHeight(25f);
					cell2.setFixedHeight(25f);
					cell3.setFixedHeight(25f);
					cell1.setPaddingLeft(15f);
					cell2.setPaddingLeft(15f);
					cell3.setPaddingRight(15f);
					table.addCell(cell1);
					table.addCell(cell2);
					table.addCell(cell3);
				} while (res.moveToNext());
				// The closing row is added only when the query returned rows: two blank borderless
				// cells, then the total in the third.
				PdfPCell cell1 = new PdfPCell(new Phrase("",FontFactory.getFont(FontFactory.HELVETICA, 18)));
				cell1.setHorizontalAlignment(Element.ALIGN_LEFT);cell1.setFixedHeight(40f);	cell1.setBorder(0);
				PdfPCell cell2 = new PdfPCell(new Phrase("",FontFactory.getFont(FontFactory.HELVETICA, 18)));
				cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);cell2.setFixedHeight(40f);	cell2.setBorder(0);
				// The total is copied from the on-screen label rather than summed from res, with
				// commas changed to dots.
				PdfPCell cell3 = new PdfPCell(new Phrase(getResources().getString(R.string.totals)+textView6.getText().toString().replace(",", "."),FontFactory.getFont(FontFactory.HELVETICA, 18)));
				cell3.setHorizontalAlignment(Element.ALIGN_LEFT);cell1.setFixedHeight(40f);	cell3.setFixedHeight(40f);cell3.setBorder(0);
				cell2.setPaddingRight(5f);cell3.setPaddingLeft(10f);
				cell3.setPaddingTop(15f);cell2.setPaddingTop(15f);
				cell1.setBorder(0);
				table.addCell(cell1);
				table.addCell(cell2);
				table.addCell(cell3);}
			res.close();
			// The table is drawn starting at y = 650 on the first page. Rows that do not fit are
			// carried onto new pages, with the header row repeated.
			table.setLockedWidth(true);
			table.setHorizontalAlignment(Element.ALIGN_LEFT);
			ColumnText ct = new ColumnText(writer.getDirectContent());
			ct.addElement(table);
			ct.setSimpleColumn(document.leftMargin(), document.bottom(), document.right(), 650);
			while (ColumnText.hasMoreText(ct.go())) {
				document.newPage();
				ct.setSimpleColumn(document.leftMargin(), document.bottom(), document.right(), document.top());
			}
			document.close();
			// The share intent fills in the recipient from SETTINGAPP, and the subject and body
			// from resources.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{SEmail});
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
			intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.trr));
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Customer_Repport_Mobile.this, "quarotra.restaurant.pos.fileProvider", pdfFile));
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.sending)));
			}else{
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
				startActivity(Intent.createChooser(intent, getResources().getString(R.string.sending)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Draws one line of 8-point bold text with its lower-left corner at (x, y); createHeadings2
	 * does the same at 14 points. The text is trimmed, so a blank string draws nothing and only
	 * takes up a heading position.
	 */
	private void createHeadings(PdfContentByte cb, float x, float y, String text) {
		cb.beginText(); cb.setFontAndSize(bfBold, 8);
		cb.setTextMatrix(x, y); cb.showText(text.trim()); cb.endText();}
	private void createHeadings2(PdfContentByte cb, float x, float y, String text) {
		cb.beginText(); cb.setFontAndSize(bfBold, 14);
		cb.setTextMatrix(x, y); cb.showText(text.trim()); cb.endText();}

	/**
	 * True only when storage is mounted read-only; both exports pair it with
	 * isExternalStorageAvailable.
	 */
	private static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) { return true; }return false;}

	/**
	 * True only in the fully mounted state; every other state, including read-only, gives false.
	 */
	private static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {  return true;}return false;}

	private void initializeFonts(){
		// Built-in Helvetica Bold with Windows-1252 encoding and no embedding. If creation fails,
		// the stack trace is printed and bfBold keeps its earlier value.
		try { bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.CP1252, false);}
		catch (DocumentException e) {e.printStackTrace();}
		catch (IOException e) {e.printStackTrace();}}

	/**
	 * Drills into one customer and lists products with summed price and quantity, using an exact
	 * customer match. Showing the
	 * spinner switches the screen, PDF and CSV to product or ticket mode.
	 */
	public void getRepports2(String names) {
		// Range keys are rebuilt from the picker fields, as in getRepports.
		mobiles.clear(); D1 = (dates1 + times1); D2 = (dates2 + times2);
		// Exact match on the customer value, grouped per product, with price and quantity summed.
		final Cursor todop = mydb.rawQuery("SELECT  CUSTOMER_SALES.PRODUCT AS PRODUCT,SUM(CUSTOMER_SALES.PRICE) AS PRICE ,SUM(CUSTOMER_SALES.QTY) AS QTY FROM CUSTOMER_SALES WHERE DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 + "' AND CUSTOMER_SALES.CUSTOMER =? GROUP By CUSTOMER_SALES.PRODUCT ORDER BY CUSTOMER_SALES.PRODUCT DESC", new String[]{names});
		sales = 0;totals = 0.00;
		// Headers switch to the product and quantity labels.
		textView1.setText(getResources().getString(R.string.products));
		textView2.setText(getResources().getString(R.string.qtyy));
		spinner2.setVisibility(View.VISIBLE);
		if (todop.moveToFirst()) {
			do {
				sales++;
				totals = totals + (todop.getDouble(todop.getColumnIndexOrThrow("PRICE")));
				final Repport_Items cnt = new Repport_Items();
				cnt.setName(todop.getString(todop.getColumnIndexOrThrow("PRODUCT")));
				// QTY is kept as the text form of the SQL sum.
				cnt.setQty(todop.getString(todop.getColumnIndexOrThrow("QTY")));
				cnt.setPrice(todop.getDouble(todop.getColumnIndexOrThrow("PRICE")));
				cnt.setCurrancy(symbol);cnt.setCurrancyR(symbolr);cnt.setMoney(money);
				mobiles.add(cnt);
				RepportAdapter_Mobile ItemsAdapter= new RepportAdapter_Mobile(Customer_Repport_Mobile.this, mobiles);
				myListView.setAdapter(ItemsAdapter);
			} while (todop.moveToNext());
			textView6.setText(symbol + " " + formatter.format(totals)+" "+symbolr);
		}else{
			myListView.setAdapter (null);
			textView6.setText(symbol + " " + formatter.format(0.0)+" "+symbolr);
		}
		todop.close();
	}

	/**
	 * Reloads the drilled-down customer in the mode the spinner shows. Position 0 repeats the
	 * product listing of getRepports2 without changing the spinner's visibility; position 1 lists
	 * one row per ticket. sub_cat adds only two entries, so no other position occurs.
	 */
	public void getRepports3(String names) {
		mobiles.clear(); D1 = (dates1 + times1); D2 = (dates2 + times2);
		if (spinner2.getSelectedItemPosition() == 0) {
			final Cursor todop = mydb.rawQuery("SELECT  CUSTOMER_SALES.PRODUCT AS PRODUCT,SUM(CUSTOMER_SALES.PRICE) AS PRICE ,SUM(CUSTOMER_SALES.QTY) AS QTY FROM CUSTOMER_SALES WHERE DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 + "' AND CUSTOMER_SALES.CUSTOMER =? GROUP By CUSTOMER_SALES.PRODUCT ORDER BY CUSTOMER_SALES.PRODUCT DESC", new String[]{names});
			sales = 0;
			totals = 0.00;
			textView1.setText(getResources().getString(R.string.products));
			textView2.setText(getResources().getString(R.string.qtyy));
			if (todop.moveToFirst()) {
				do {
					sales++;
					totals = totals + (todop.getDouble(todop.getColumnIndexOrThrow("PRICE")));
					final Repport_Items cnt = new Repport_Items();
					cnt.setName(todop.getString(todop.getColumnIndexOrThrow("PRODUCT")));
					cnt.setQty(todop.getString(todop.getColumnIndexOrThrow("QTY")));
					cnt.setPrice(todop.getDouble(todop.getColumnIndexOrThrow("PRICE")));
					cnt.setCurrancy(symbol);cnt.setCurrancyR(symbolr);cnt.setMoney(money);
					mobiles.add(cnt);
					RepportAdapter_Mobile ItemsAdapter = new RepportAdapter_Mobile(Customer_Repport_Mobile.this, mobiles);
					myListView.setAdapter(ItemsAdapter);
				} while (todop.moveToNext());
				textView6.setText(symbol + " " + formatter.format(totals)+" "+symbolr);
			}else {
				myListView.setAdapter (null);
				textView6.setText(symbol + " " + formatter.format(0.0)+" "+symbolr);
			}
			todop.close();
		}
		if(spinner2.getSelectedItemPosition() == 1) {
			// Ticket header label with colons and double spaces removed.
			textView1.setText(getResources().getString(R.string.rnb2).replace(":", "").replace("  ", ""));
			textView2.setText("");
			// Grouped by TICKETID. PRODUCT and QTY are selected, but only TICKETID and the summed
			// PRICE are shown, and the quantity column stays blank.
			final Cursor todop = mydb.rawQuery("SELECT  TICKETID,CUSTOMER_SALES.PRODUCT AS PRODUCT,SUM(CUSTOMER_SALES.PRICE) AS PRICE ,SUM(CUSTOMER_SALES.QTY) AS QTY FROM CUSTOMER_SALES WHERE DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 + "' AND CUSTOMER_SALES.CUSTOMER=? GROUP By TICKETID ORDER BY TICKETID DESC", new String[]{names});
			sales = 0;totals = 0.00;
			if (todop.moveToFirst()) {
				do {
					sales++;
					totals = totals + (todop.getDouble(todop.getColumnIndexOrThrow("PRICE")));
					final Repport_Items cnt = new Repport_Items();
					cnt.setName(todop.getString(todop.getColumnIndexOrThrow("TICKETID")));
					cnt.setQty("");
					cnt.setPrice(todop.getDouble(todop.getColumnIndexOrThrow("PRICE")));
					cnt.setCurrancy(symbol);cnt.setCurrancyR(symbolr);cnt.setMoney(money);
					mobiles.add(cnt);
					RepportAdapter_Mobile ItemsAdapter = new RepportAdapter_Mobile(Customer_Repport_Mobile.this, mobiles);
					myListView.setAdapter(ItemsAdapter);
				} while (todop.moveToNext());
				textView6.setText(symbol + " " + formatter.format(totals)+" "+symbolr);
			} else {myListView.setAdapter (null);
				textView6.setText(symbol + " " + formatter.format(0.0)+" "+symbolr);}
			todop.close();
		}
	}
	/**
	 * Reads the first CURANCYPOS row: the value 1 puts the symbol after the amount; anything else,
	 * or no row at all, keeps it before.
	 */
	public String GetCUrrencyPosition() {
		String currancyP="left";
		Cursor cur = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);
		if (cur.moveToFirst()) {
			do {
				if ((cur.getString(cur.getColumnIndexOrThrow("CURANCYPOS")))
						.equalsIgnoreCase("1")) {
					currancyP = "right";
				} else {
					currancyP = "left";
				}
			} while (cur.moveToNext());
		}
		return currancyP;
	}
	/**
	 * Puts the currency symbol into symbol or symbolr, as GetCUrrencyPosition decides, and empties
	 * the other, so labels can always print symbol, amount, symbolr. It also replaces the
	 * placeholder shop name, address and phone used in the PDF header. Without a SETTINGS row with
	 * id 1, the placeholders stay and both symbols remain empty.
	 */
	public void symbol() {
		Cursor cur1 = mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);
		if (cur1.moveToFirst()) {
			do {
				// The position query runs once for each SETTINGS row read.
				if(GetCUrrencyPosition().equalsIgnoreCase("right")) {
					symbolr = cur1.getString(cur1.getColumnIndexOrThrow("SYMBOL"));
					symbol = "";
				}else{
					symbol = cur1.getString(cur1.getColumnIndexOrThrow("SYMBOL"));
					symbolr = "";
				}
				name = cur1.getString(cur1.getColumnIndexOrThrow("NAME"));
				adresse=cur1.getString(cur1.getColumnIndexOrThrow("ADRESSE"));
				phone=cur1.getString(cur1.getColumnIndexOrThrow("PHONE"));
			} while (cur1.moveToNext());
		}
		cur1.close();}
	/**
	 * Recipient address for both share intents; it stays empty when SETTINGAPP has no row with id
	 * 1.
	 */
	public void Email() {
		Cursor ins1 = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='1' ", null);
		if (ins1.moveToFirst()) {
			do {
				SEmail = ins1.getString(ins1.getColumnIndexOrThrow("EMAIL"));
			} while (ins1.moveToNext());
		}
		ins1.close();}
	/**
	 * Entry order matters: the other methods treat position 0 as the product view and position 1
	 * as the ticket view.
	 */
	public void sub_cat() {
		List<String> categories = new ArrayList<String>();
		categories.add(getResources().getString(R.string.dbi));
		categories.add(getResources().getString(R.string.dbt));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
				(this, android.R.layout.simple_spinner_item, categories);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		Spinner ca = (Spinner)findViewById(R.id.spinner2);
		ca.setAdapter(dataAdapter);
	}
	/**
	 * Runs in onCreate before the formatter is created; without a row with id 1, money keeps its
	 * #0.00 default.
	 */
	public void Settings() {
		Cursor cur = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
		if (cur.moveToFirst()) {
			do {
				// the money format pattern is stored in the KITCHENIP column
				money=cur.getString(cur.getColumnIndexOrThrow("KITCHENIP"));
			} while (cur.moveToNext());
		}
	}
	// ))))))))))))))))))))))))))))
	// ))  Export Database Csv  )))
	// ))))))))))))))))))))))))))))
	public boolean exportDatabase() {
		if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
			final java.util.Date date = new java.util.Date();
			filename=(new SimpleDateFormat("yyyy-MM-dd" ,Locale.US).format(date)+"_Customers-Report"+".csv");
			pdfFile = new File(getExternalFilesDir(filepath),filename);
		} else {
			Log.v(LOG_TAG, "External Storage not available or you don't have permission to write");
		}
		// Only the fully mounted state goes on; a read-only mount also returns false here.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}else{
			PrintWriter pw = null;
			try {
				pw = new PrintWriter(new FileWriter(pdfFile));
				D1 = (dates1+times1);
				D2 = (dates2+times2);

				DecimalFormat df2 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
				DecimalFormat df1 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));


				Cursor res = null;

				// Unlike the PDF, the customer-list branch ignores the search text and lists every
				// customer in the range.
				if (spinner2.getVisibility() == View.VISIBLE) {
					if (spinner2.getSelectedItemPosition() == 0) {
						res = mydb.rawQuery("SELECT  CUSTOMER_SALES.PRODUCT AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE ,SUM(CUSTOMER_SALES.QTY) AS QTY FROM CUSTOMER_SALES WHERE DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 + "' AND CUSTOMER_SALES.CUSTOMER=? GROUP By CUSTOMER_SALES.PRODUCT ORDER BY CUSTOMER_SALES.PRODUCT DESC", new String[]{customers.getText().toString()});
					} else {
						// The ticket query keeps TICKETID as its own column, and the row loop
						// reads it in ticket mode.
						res = mydb.rawQuery("SELECT  TICKETID,CUSTOMER_SALES.PRODUCT AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE ,SUM(CUSTOMER_SALES.QTY) AS QTY FROM CUSTOMER_SALES WHERE DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 + "' AND CUSTOMER_SALES.CUSTOMER =? GROUP By TICKETID ORDER BY TICKETID DESC", new String[]{customers.getText().toString()});
					}
				} else {
					res = mydb.rawQuery("SELECT CUSTOMER_SALES.CUSTOMER AS CUSTOMER,SUM(CUSTOMER_SALES.PRICE) AS PRICE FROM CUSTOMER_SALES WHERE DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 + "'  GROUP By CUSTOMER_SALES.CUSTOMER ORDER BY CUSTOMER_SALES.CUSTOMER DESC", null);
				}
				String datedD = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
				String columnstring = "";
				if (spinner2.getVisibility() == View.VISIBLE) {
					if (spinner2.getSelectedItemPosition() == 1) {
						columnstring = getResources().getString(R.string.ticketn).replace(":", "").replace("  ", "");
					} else {
						columnstring = getResources().getString(R.string.itemst);
					}
				} else{
					columnstring = getResources().getString(R.string.cphone);
				}
				// Header line: the key label, the quantity label only in product mode, and the
				// amount label with the currency symbol.
				pw.println(columnstring + "," + (spinner2.getVisibility() == View.VISIBLE && (spinner2.getSelectedItemPosition() != 1) ? getResources().getString(R.string.qty) : "") + "," + getResources().getString(R.string.ramount) + "(" + symbol + symbolr + ")");
				String quantity = "";
				// A fresh cursor starts before the first row, so moveToNext alone visits every
				// row. Fields are joined with commas and written without quoting.
				while (res.moveToNext()) {
					String columnstring2 = (spinner2.getVisibility() == View.VISIBLE && spinner2.getSelectedItemPosition() == 1) ? res.getString(res.getColumnIndexOrThrow("TICKETID")) : res.getString(res.getColumnIndexOrThrow("CUSTOMER")) ;
					quantity = (spinner2.getVisibility() == View.VISIBLE && spinner2.getSelectedItemPosition() == 0) ? res.getString(res.getColumnIndexOrThrow("QTY")) : "";
					// The amount uses the money pattern plus a trailing space, as in the PDF.
					String columnstring3 = df2.format(res.getDouble(res.getColumnIndexOrThrow("PRICE"))) + " ";
					pw.println(columnstring2 + "," + quantity + "," + columnstring3);
				}

				res.close();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{SEmail});
				intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
				intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.trr));
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Customer_Repport_Mobile.this, "quarotra.restaurant.pos.fileProvider", pdfFile));
					startActivity(Intent.createChooser(intent, getResources().getString(R.string.sending)));
				}else{
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
					startActivity(Intent.createChooser(intent, getResources().getString(R.string.sending)));
				}
			} catch (Exception e) {Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();} finally {
				// The writer is closed in finally, whether or not the share step failed.
				if (pw != null) {pw.close();}
			}
			return true;
		}
	}
	//create option menu in the action bar
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the report menu with links to the other report screens.
		getMenuInflater().inflate(R.menu.report, menu);
		return true;
	}
	//actions item menu
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each matching item starts its target screen. The customer entry opens a new instance of
		// this activity, which starts again from today's range.
		int itemId = item.getItemId();
		if (itemId == R.id.back) {Intent intent = new Intent(getApplicationContext(), Repports_Mobile.class);
			startActivity(intent);}
		if (itemId == R.id.payment) {Intent intent = new Intent(getApplicationContext(), Payment_report_Mobile.class);
			startActivity(intent);}
		if (itemId == R.id.customer) {Intent intent = new Intent(getApplicationContext(), Customer_Repport_Mobile.class);
			startActivity(intent);}
		return super.onOptionsItemSelected(item);
	}
	//désactiver bouton de retour
	@Override public void onBackPressed() {}
	/**
	 * Runs the search on every edit. mEditing blocks re-entry while a query runs. An empty box
	 * always reloads the full list, and a non-empty box filters only while Doit is true.
	 * Exceptions from the queries are swallowed.
	 */
	public class CurrencyTextWatcher implements TextWatcher {
		boolean mEditing;
		public CurrencyTextWatcher(){ mEditing = false;}
		@Override synchronized public void afterTextChanged(Editable s) {
			if (!mEditing) {mEditing = true;
				try {
					// Typing 5 calls getRepports4 with 5, which binds %5%; deleting the last
					// character calls getRepports.
					if ((((EditText) findViewById(R.id.customers)).length())>0) {
if(Doit) {getRepports4(customers.getText().toString());}
					}else {
						getRepports();
					}
                }catch (Exception Ex ){}
			mEditing = false;}}

		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

	}


	//// bycutomers /////

	public String Customer_Name(String Telephone){
		// Looks up the CUSTOMER row whose TELD equals the given text and returns its NAME, or an
		// empty string when none matches. The PDF header uses it with the search box text as the
		// phone value.
		String CustomerName = "";
		Cursor todop = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD =? LIMIT 1 " , new String[]{Telephone});
		if (todop.moveToFirst()) {
			do {
				CustomerName=(todop.getString(todop.getColumnIndexOrThrow("NAME")));
			} while (todop.moveToNext());
		} todop.close();
		return CustomerName;
	}
}
