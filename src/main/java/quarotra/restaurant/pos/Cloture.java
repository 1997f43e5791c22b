/*
 * Runs the cash-register closing screen. It reads the current sales sequence from the local SQLite
 * database and shows its ticket count, totals and payment breakdown. From there it prints X
 * reports, category reports, per-user reports and the final closing ticket. Each report is built
 * as three text blocks (a title, a body with payments, discounts, items and tax lines, and a
 * totals footer), wrapped in ESC ! mode bytes and sent over Bluetooth when the printer address
 * holds a colon, through USBAdapter when the port is 99919, and over a TCP socket otherwise. The
 * loaders called in onCreate fill shared fields (User, sequences, date_debut, formatter, subs,
 * taxess, totals, total_cash, Dtax, PrinterWidth) that the print routines read, so getSequence
 * must run before the totals and getTotals before Paiement. Closing inserts a HISTORIQUE row, then
 * SaveSequence ends the sequence and opens the next one, optionally after a PDF summary is built
 * and offered by e-mail.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.itextpdf.text.pdf.BaseFont;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import android.database.Cursor;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.io.ByteArrayOutputStream;
import java.text.Format;
import android.os.AsyncTask;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import java.io.FileOutputStream;
import android.os.Environment;
import com.itextpdf.text.DocumentException;
import java.text.DateFormat;
import android.app.Activity;

/**
 * Builds the closing report for the current sequence and sends it to a USB printer or a network
 * printer. Layout only exists for PrinterWidth 58 and 80; any other width leaves the item lines,
 * payment lines, headers and rules empty.
 *
 * Closing-report screen that prints a per-user X report to a Bluetooth receipt printer.
 *
 * Activity that closes a sales sequence and prints its summary ticket on a Bluetooth receipt
 * printer, with 58 mm and 80 mm layouts.
 *
 * Builds and sends the end-of-sequence closing report for sequence `sequences` from `date_debut`
 * onward. The report goes either to a USB printer or to a network printer at barip:barport.
 */
public class Cloture extends BaseActivity {
	/**
	 * cashin is bound in onCreate to the button that opens the Casher dialog; dismissing that
	 * dialog reloads the ticket count, the totals and the payment list so the screen reflects
	 * whatever the dialog recorded.
	 */
	Button mPrint,mDisc,mScan,cashin;
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * Request code sent with ACTION_REQUEST_ENABLE whenever a Bluetooth print finds the adapter
	 * switched off; the handler that asks for it returns without printing, so the user presses the
	 * button again once Bluetooth is on.
	 */
	private static final int REQUEST_ENABLE_BT = 2;
	private static final String LOG_TAG = "GeneratePDF";
	/**
	 * Start of the current sequence as loaded by getSequence, with spaces, dashes and colons
	 * removed. It is the value bound to every DATENOW >= ? filter, so the reports only cover rows
	 * from that start onward.
	 */
	public String date_debut = "";
	/**
	 * Set by GetShop when TAXST holds a DTAX row. When false, Print_TicketB, Print_Cash,
	 * Print_CashB, Print_CategoryB and Print_Categories leave the subtotal and tax lines out of
	 * the totals block; the per-user reports and Print_Ticket print those lines regardless of this
	 * flag.
	 */
	public boolean Dtax = false;
	/**
	 * Set by GetShop when TAXST holds a DTTAX row; only then does Tva() return the per-rate tax
	 * breakdown that is appended to every report body, otherwise it returns an empty string.
	 */
	private boolean Dttax;
	/**
	 * Request code for the BLUETOOTH_CONNECT permission prompt started in onCreate;
	 * onRequestPermissionsResult matches it before fetching the adapter.
	 */
	public int RESULTBLT_PERMISSION = 52;
	// Needed for printing
	BluetoothAdapter mBluetoothAdapter;
	BluetoothDevice mBluetoothDevice;
	/**
	 * Replaced by each Bluetooth print routine when it connects and closed when that print ends.
	 * Print_CashB connects and writes on a background thread, while Print_TicketB,
	 * Print_TicketBUser and Print_CategoryB connect on the caller's thread, and all of them share
	 * this one field.
	 */
	private BluetoothSocket mBluetoothSocket;
	/**
	 * A fresh USBAdapter is created for each USB print (port 99919), connected, given the report
	 * blocks and closed again within the same call.
	 */
	private USBAdapter usba;
	private HashMap<String, UsbDevice> mDeviceList;
	/**
	 * IsPrinted is true after the print and category buttons and false on closing; it picks the
	 * ticket title, an X-report title with the sequence number or the closed-sequence title.
	 * Is_Closed is read only by Print_CashB and makes it continue the close with the reset dialog.
	 * Print_Products follows the close dialog's checkbox and, once cleared, drops item headers and
	 * lines from every later report in this activity.
	 */
	private boolean IsPrinted = false,Is_Closed= false, Print_Products = true;
	private Iterator<UsbDevice>mDeviceIterator;
	private BaseFont bfBold;
	/**
	 * Service record UUID handed to createRfcommSocketToServiceRecord; when connecting through
	 * that lookup fails, each Bluetooth routine retries on RFCOMM channel 1 through reflection.
	 */
	private UUID applicationUUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Reset_Cloture dialog shown, not cancelable, once a close has been recorded; its dismissal
	 * leads to the question whether to e-mail the PDF, and both answers end in SaveSequence.
	 */
	public Reset_Cloture cdd;
	/**
	 * Views of the current sequence number, its start and its end as stored in SEQUENCE; the
	 * startdate text is printed on every report and, stripped of punctuation, stored as DATESTAR
	 * in HISTORIQUE.
	 */
	private EditText enddate,sequence,startdate;
	protected static final String TAG = "TAG";
	 /**
	  * PrinterWidth picks the 58 mm or 80 mm column layout for every text report and starts at 80;
	  * PrinterWidth() sets it together with header and Hshop. sequences is the current sequence
	  * number, set by getSequence and advanced by SaveSequence.
	  */
	 public int header = 48, Hshop = 24,PrinterWidth=80; private int sequences = 1;
	 /**
	  * symbol and symbolr hold SETTINGS.SYMBOL on the left or right of an amount, the other one
	  * empty, as GetCUrrencyPosition decides; they label the PDF and the zeroed total after a
	  * close. Shop is the name printed in report headers, set by Settings.
	  */
	 private String symbol = "",symbolr = "",Pays = "",Shop ="";
	 /**
	  * Gross sales total left by the last getTotals or getTotalsUser call; generatePDF divides by
	  * it for the category and user share columns and for the two averages.
	  */
	 private Double Total_sale = 0.00;
	 
	///////////////////////PDF
	private File pdfFile;
    /**
     * Heading lines of the PDF; symbol() overwrites these defaults with NAME, ADRESSE and PHONE of
     * SETTINGS row id 1 when that row exists.
     */
    private String name ="Your Shop Name";
	private String adresse="Your Adress";
	private String phone="Your Phone Number";
	/**
	 * Recipient placed in the e-mail intent by generatePDF, read by Email() from SETTINGAPP row id
	 * 1; it stays empty without that row.
	 */
	private String SEmail="";
	/**
	 * filename and pdfFile are set in the e-mail dialogs just before generatePDF writes to
	 * pdfFile; filepath names the subdirectory passed to getExternalFilesDir.
	 */
	private String filename ="";
	private String filepath = "PdfFiles";
	private String filter="Payments";
	private int Status = 0;
	private Button print, print_cat, close, cashout,xuser,printsec;
	private SQLiteDatabase mydb;
	public ListView myListView;
	public TextView sales,subtotal,taxe,total_sales, total_cashs;
	/**
	 * money is the DecimalFormat pattern for every amount, default #0.00, replaced by Settings()
	 * with the KITCHENIP column of SETTINGS row id 1. Currancy and Currancyr place the CURRENCY
	 * symbol before or after on-screen amounts. subs, taxess and totals are the formatted net, tax
	 * and gross totals written by getTotals or getTotalsUser and read by every print routine.
	 */
	private String Symbol = "",Currancy = "",Currancyr = "",
			money = "#0.00", subs = "",taxess="", totals = "";
	String BlueTable ="";
	/**
	 * Rebuilt by getTotals and getTotalsUser; it stays null until one of them has run, so Paiement
	 * and the print routines depend on a totals call coming first, as onCreate and the button
	 * handlers arrange.
	 */
	private DecimalFormat formatter;
	private TypedArray navMenuIcons;
	private String[] navMenuTitles;
	// wifi printer
	private int barport = 9100;
	// Bluetooth address of the printer
	private String barip = "",User ="";
	/**
	 * Currency sign from the CURRENCY row, appended after most printed amounts; item and category
	 * lines carry it only in the 80 mm layout, and discount lines not at all.
	 */
	private String SIGNS = "";
	/**
	 * Copy of the active user taken by ActiveUsers; it is the Table value handed to the Waiter
	 * dialog, the key of WAITERUSERS rows, and the value User is restored from after a waiter
	 * report.
	 */
	String Users ="";


	/**
	 * Cut setting from the Menu preferences; every print routine skips the cut command when it
	 * equals R.string.mancut, ignoring case.
	 */
	private String cutter = "";

	/**
	 * Filled by Paiement. total_cash sums every payment name except cashback2, debt2 and DebtPaid;
	 * total_cashes also leaves out card, check and giftc. Example: a cash row of 50, a card row of
	 * 30 and a debt2 row of 20 give total_cash 80 and total_cashes 50.
	 */
	private Double total_cash = 0.00,total_cashes = 0.00;
	/**
	 * totalsale copies the gross total from getTotals and is sent with total_cash to the cloud
	 * backup in SaveSequence; totalcash copies total_cash inside Paiement.
	 */
	double totalsale = 0,totalcash = 0;
	/**
	 * Payment rows shown in the list; Paiement clears and refills it on every call that finds
	 * rows.
	 */
	ArrayList<Paiement_Item> mobiles = new ArrayList<>();

	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloture);
		setTitle(getResources().getString(R.string.closecash));
		// One database handle serves every query, insert and delete of this screen, including
		// those made from the printing threads through ActiveStar.
		mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);
		SharedPreferences settings = getSharedPreferences("Menu",
				Context.MODE_PRIVATE);
		// Without a stored cutter value the R.string.autcut label is used; only a value equal to
		// R.string.mancut, ignoring case, suppresses the cut command.
		cutter = settings.getString("cutter", null);
		if (cutter == null) {
			cutter = getResources().getString(R.string.autcut);
		}
		// ActiveUsers runs first because User feeds SetUsers, roles(), CanClose and every per-user
		// query that follows.
		ActiveUsers();
		symbol();
		Email();
		SetUsers(User);
		// roles() queries SETTINGAPP on every call. Role 1 and any unlisted value, including 0
		// when the user has no row, get the full drawer; 2 gets the manager drawer and 3 the
		// waiter drawer.
		if(roles() == 1){
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
			navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
			set(navMenuTitles, navMenuIcons);
		}else if(roles() == 2){
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_manager);
			navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_manager);
			set(navMenuTitles, navMenuIcons);
		}else if(roles() == 3){
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_waiter);
			navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_waiter);
			set(navMenuTitles, navMenuIcons);
		}else{
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
			navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
			set(navMenuTitles, navMenuIcons);
		}
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		myListView = (ListView) findViewById(R.id.listView1);
		print = (Button) findViewById(R.id.print_cash);
		print_cat = (Button) findViewById(R.id.print_cat);
		close = (Button) findViewById(R.id.close_cash);
		xuser = (Button) findViewById(R.id.xuser);
		printsec = (Button) findViewById(R.id.printsec);
		cashout = (Button) findViewById(R.id.cashout);
		cashin = (Button) findViewById(R.id.cashin);
		sequence = (EditText) findViewById(R.id.editsequence);
		startdate = (EditText) findViewById(R.id.editstart_date);
		enddate = (EditText) findViewById(R.id.editend_date);
		sales = (TextView) findViewById(R.id.c_sales);
		subtotal = (TextView) findViewById(R.id.c_subtotal);
		taxe = (TextView) findViewById(R.id.c_taxe);
		total_sales = (TextView) findViewById(R.id.total_sales);
		total_cashs = (TextView) findViewById(R.id.total_cashs);
		// Settings must precede getCurrency, which looks up CURRENCY by the PAYS value Settings
		// stores in Symbol; printers loads barip and barport, which the Bluetooth check further
		// down reads.
		Settings();
		printers();
		getCurrency();
		// GET LAST SEQUENCE NUMBER
		getSequence();
		// THE PRINTER WIDTH
		PrinterWidth();
		//App Shop Name
		GetShop();
		// Roles 1, 2 and any other value enable printing and closing and show the category and
		// second-print buttons; role 3 hides print, print_cat, printsec and close, leaving the
		// per-user report and cash in and out.
		if (roles() == 1) {
			print.setEnabled(true);
			close.setEnabled(true);
			print_cat.setVisibility(View.VISIBLE);
			printsec.setVisibility(View.VISIBLE);
			print.setBackgroundColor(Color.parseColor("#44a7d4"));
			close.setBackgroundColor(Color.parseColor("#636363"));
		} else if (roles() == 2) {
			print.setEnabled(true);
			close.setEnabled(true);
			print_cat.setVisibility(View.VISIBLE);
			printsec.setVisibility(View.VISIBLE);
			print.setBackgroundColor(Color.parseColor("#44a7d4"));
			close.setBackgroundColor(Color.parseColor("#636363"));
		} else if (roles() == 3) {
			printsec.setVisibility(View.GONE);
			close.setVisibility(View.GONE);
			print.setVisibility(View.GONE);
			print_cat.setVisibility(View.GONE);
			print.setBackgroundColor(Color.parseColor("#44a7d4"));
			close.setBackgroundColor(Color.parseColor("#636363"));
		} else {
			print.setEnabled(true);
			close.setEnabled(true);
			printsec.setVisibility(View.VISIBLE);
			print_cat.setVisibility(View.VISIBLE);
			print.setBackgroundColor(Color.parseColor("#44a7d4"));
			close.setBackgroundColor(Color.parseColor("#636363"));
		}
		// CanClose is checked after the role: a user flagged in CANCLOSE gets the close button
		// shown again even under role 3.
		if (CanClose() == 1) {
			close.setVisibility(View.VISIBLE);
			close.setBackgroundColor(Color.parseColor("#636363"));
		}
		// CHECK THE DEFAULT PRINTER TYPE //
		// a colon in the printer address marks a Bluetooth MAC address
		if(hexChecker(':',barip) == true) {
			//get instance of BluetoothAdapter
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// From API level S the adapter is fetched only once BLUETOOTH_CONNECT is granted;
				// when the prompt is needed, mBluetoothAdapter stays null until
				// onRequestPermissionsResult fills it.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, RESULTBLT_PERMISSION);
				} else {
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableBluetoothIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
					}
				}
			}else{
				// Before API level S no runtime permission is needed, so the adapter is fetched at
				// once and the user is asked to switch Bluetooth on if it is off.
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBluetoothIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
				}
			}
		}
		setTitle(getResources().getString(R.string.closecash));
		// Initial load in a fixed order: getSales and getTotals need sequences and date_debut from
		// getSequence, and Paiement formats with the formatter that getTotals builds.
		sales.setText("" + getSales(sequences));
		getTotals(sequences);
		Paiement(sequences);
		// Per-user report: role 3 prints its own at once, other roles first pick a waiter.
		xuser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For role 3 the on-screen totals are already per user, since getTotals filters by
				// User for that role, so the ticket prints the figures shown.
				if (roles() == 3) {
					if(hexChecker(':',barip) == true) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
							// Permission is not asked for again here; the user only sees the
							// alert. The adapter used below was fetched in onCreate or
							// onRequestPermissionsResult once permission existed.
							if (ContextCompat.checkSelfPermission(Cloture.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
								alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Cloture.this);
							}else {
								// With Bluetooth off only the enable request starts; this click
								// prints nothing, and the button has to be pressed again.
								if (!mBluetoothAdapter.isEnabled()) {
									Intent enableBluetoothIntent = new Intent(
											BluetoothAdapter.ACTION_REQUEST_ENABLE);
									startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
								} else {
									Print_TicketBUser();
								}
							}
						}else{
							if (!mBluetoothAdapter.isEnabled()) {
								Intent enableBluetoothIntent = new Intent(
										BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
							} else {
								Print_TicketBUser();
							}
						}
					} else {
						// No colon in the address: the report goes to the USB printer or the
						// network printer, as barport decides inside Print_TicketUser.
						Print_TicketUser();
					}
				} else {
					// Other roles choose a waiter: the dialog receives the active user as its
					// Table, and on dismissal ActiveWAITERUSERSs looks up the WAITERUSERS row
					// keyed by that value and prints that waiter's report.
					final Waiter dialog = new Waiter(Cloture.this);
					dialog.setCancelable(true);
					dialog.setTitle(getResources().getString(R.string.caw));
					dialog.Table = Users;
					dialog.show();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							ActiveWAITERUSERSs();
						}
					});
				}
			}
		});
		// Category report. IsPrinted = true gives it the xcat title instead of the closed-sequence
		// title, and the count, totals and payments are reloaded first so the ticket matches the
		// screen.
		print_cat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IsPrinted = true;
				sales.setText("" + getSales(sequences));
				getTotals(sequences);
				Paiement(sequences);
				if(hexChecker(':',barip) == true) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						if (ContextCompat.checkSelfPermission(Cloture.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
							alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Cloture.this);
						}else {
							if (!mBluetoothAdapter.isEnabled()) {
								Intent enableBluetoothIntent = new Intent(
										BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
							} else {
								// Is_Closed is read only by Print_CashB; clearing it here keeps it
								// false for any non-closing print.
								Is_Closed = false;
								Print_CategoryB();
							}
						}
					}else{
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBluetoothIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
						} else {
							Is_Closed = false;
							Print_CategoryB();
						}
					}
				} else {
					// Network or USB printer: Print_Categories picks between them by barport.
					Print_Categories();

				}

			}
		});
		// X report for the whole sequence, with the same preparation as the category button:
		// IsPrinted set, figures reloaded, then the printer chosen by address.
		print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IsPrinted = true;
				sales.setText("" + getSales(sequences));
				getTotals(sequences);
				Paiement(sequences);
				if(hexChecker(':',barip) == true) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						if (ContextCompat.checkSelfPermission(Cloture.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
							alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Cloture.this);
						}else {
							if (!mBluetoothAdapter.isEnabled()) {
								Intent enableBluetoothIntent = new Intent(
										BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
							} else {
								Is_Closed = false;
								Print_TicketB();
							}
						}
					}else{
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBluetoothIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
						} else {
							Is_Closed = false;
							Print_TicketB();
						}
					}
				} else {
					// Print_Ticket sends to USB when barport is 99919 and to barip:barport over
					// TCP otherwise.
					Print_Ticket();
				}
			}
		});
		// Closing. The button switches to the wait label and is disabled; only the refusal paths
		// in the close dialog re-enable it. Totals are reloaded so the report and the HISTORIQUE
		// row use current figures.
		close.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				// IsPrinted = false makes every report printed during the close carry the
				// closed-sequence title.
				IsPrinted = false;
				close.setText(getResources().getString(R.string.wait));
				close.setBackgroundColor(Color.parseColor("#1b7300"));
				close.setEnabled(false);
				sales.setText("" + getSales(sequences));
				getTotals(sequences);
				Paiement(sequences);
				// sec holds the number of the sequence being closed for the PDF filename and
				// generatePDF in the non-Bluetooth path.
				final int sec = sequences;
				// Close_register offers three controls used below: the Ask_print checkbox,
				// Close_print to print and close, and Close_w_print to close without printing.
				final Close_register builder = new Close_register(Cloture.this);
				builder.show();
				// Copies the checkbox state into Print_Products; the setChecked calls repeat the
				// state just read. The field is never reset in this screen, so the choice also
				// applies to later X and category prints.
				builder.Ask_print.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!builder.Ask_print.isChecked()) {
							builder.Ask_print.setChecked(false);
							Print_Products = false;
						} else {
							builder.Ask_print.setChecked(true);
							Print_Products = true;
						}

					}
				});
				builder.Close_print.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(hexChecker(':',barip) == true) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
								// Each refusal path restores the close button's label, color and
								// enabled state, because the button was disabled when the close
								// began.
								if (ContextCompat.checkSelfPermission(Cloture.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
									alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Cloture.this);
									close.setText(getResources().getString(R.string.closecash));
									close.setBackgroundColor(Color.parseColor("#636363"));
									close.setEnabled(true);
								}else {
									if (!mBluetoothAdapter.isEnabled()) {
										Intent enableBluetoothIntent = new Intent(
												BluetoothAdapter.ACTION_REQUEST_ENABLE);
										startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
										close.setText(getResources().getString(R.string.closecash));
										close.setBackgroundColor(Color.parseColor("#636363"));
										close.setEnabled(true);
									} else {
										// Is_Closed = true tells Print_CashB to show the reset
										// dialog after starting the print; the KITCHEN_OFFLINE
										// rows are removed first and stay removed even if the
										// Bluetooth print fails.
										Is_Closed = true;
										mydb.execSQL("DELETE FROM KITCHEN_OFFLINE");
										Print_CashB();
									}
								}
							}else{
								if (!mBluetoothAdapter.isEnabled()) {
									Intent enableBluetoothIntent = new Intent(
											BluetoothAdapter.ACTION_REQUEST_ENABLE);
									startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
									close.setText(getResources().getString(R.string.closecash));
									close.setBackgroundColor(Color.parseColor("#636363"));
									close.setEnabled(true);
								} else {
									Is_Closed = true;
									mydb.execSQL("DELETE FROM KITCHEN_OFFLINE");
									Print_CashB();
								}
							}
						} else {
							// This non-Bluetooth branch restores the button text and shows
							// the reset and email dialogs inside this handler; when the Bluetooth
							// branch prints, it leaves them to Print_CashB.
							mydb.execSQL("DELETE FROM KITCHEN_OFFLINE");
							Print_Cash();
							// The button gets the closecash label back but stays disabled; none of
							// the dialogs that follow re-enable it.
							close.setText(getResources().getString(R.string.closecash));
							close.setBackgroundColor(Color.parseColor("#0e83b8"));
							close.setEnabled(false);
							// The reset dialog cannot be cancelled; its dismissal asks whether to
							// e-mail the PDF, and both answers close the sequence with
							// SaveSequence.
							cdd = new Reset_Cloture(Cloture.this);
							cdd.setCancelable(false);
							cdd.show();
							cdd
									.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											AlertDialog.Builder builder = new AlertDialog.Builder(
													Cloture.this);
											builder.setTitle(getResources().getString(
													R.string.sendemail));
											builder.setMessage(getResources().getString(
													R.string.remail));
											builder.setPositiveButton(getResources().getString(
													R.string.yes),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															// The PDF goes to the app's external files directory
															// when storage is mounted writable; the file is
															// named after the sequence label and the number
															// captured in sec.
															if (isExternalStorageAvailable()
																	&& !isExternalStorageReadOnly()) {
																filename = getResources().getString(
																		R.string.sequence)
																		+ "_"
																		+ sec
																		+ ".pdf";
																pdfFile = new File(
																		getExternalFilesDir(filepath),
																		filename);
															} else {
																Log.v(LOG_TAG,
																		"External Storage not available or you don't have permission to write");
															}

															// generatePDF runs on both branches of the storage
															// check and catches its own failures, so
															// SaveSequence below runs even if no PDF was
															// written.
															generatePDF(sec + "");
															// SaveSequence then getSequence: the first closes
															// this sequence and inserts the next, the second
															// reloads sequences and date_debut so the count and
															// totals shown next belong to the new sequence.
															SaveSequence();
															total_cashs
																	.setText(symbol
																			+ " "
																			+ formatter
																			.format(0.00)
																			+ " "
																			+ symbolr);
															getSequence();
															sales.setText("" + getSales(sequences));
															getTotals(sequences);
															// Clearing the adapter empties the payment list on
															// screen; Paiement is not called again here, so the
															// list stays empty until the next reload.
															myListView.setAdapter(null);

														}
													});
											builder.setNegativeButton(getResources().getString(
													R.string.no),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															SaveSequence();
															total_cashs
																	.setText(symbol
																			+ " "
																			+ formatter
																			.format(0.00)
																			+ " "
																			+ symbolr);
															getSequence();
															sales.setText("" + getSales(sequences));
															getTotals(sequences);
															myListView.setAdapter(null);
															dialog.dismiss();
														}
													});
											AlertDialog alert = builder.create();
											alert.show();

										}
									});
						}
						// The close dialog is dismissed right after the choice; the reset dialog
						// shown above, or the one Print_CashB shows, carries on the flow.
						builder.dismiss();
						}
				});
				
				// Close without printing: Closewithoutprint records the HISTORIQUE row and runs
				// the same reset and e-mail dialogs, but sends nothing to a printer.
				builder.Close_w_print.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Closing without printing is otherwise handled by Closewithoutprint.
						mydb.execSQL("DELETE FROM KITCHEN_OFFLINE");
						Closewithoutprint();
						builder.dismiss();
					}
				});
				
				// Pending offline kitchen orders are cleared only once a closing is chosen in the
				// close dialog.
			}
		});
		// Opens the Print_Sec activity with no extras.
		printsec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent Print = new Intent(Cloture.this,Print_Sec.class);
				startActivity(Print);
			}
		});
		
		// The CashOut dialog opens with its own window attributes copied back onto it; on
		// dismissal the count, totals and payments are reloaded so anything it recorded shows at
		// once.
		cashout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CashOut out = new CashOut(Cloture.this);
				out.show();
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				lp.copyFrom(out.getWindow().getAttributes());
				out.getWindow().setAttributes(lp);
				out.setTitle(getResources().getString(R.string.cashout));
				out.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						sales.setText("" + getSales(sequences));
						getTotals(sequences);
						Paiement(sequences);
					}
				});
				
			}
		});
		// Same flow as cash out, with the Casher dialog.
		cashin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Casher out = new Casher(Cloture.this);
				out.show();
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				lp.copyFrom(out.getWindow().getAttributes());
				out.getWindow().setAttributes(lp);
				out.setTitle(getResources().getString(R.string.cashin));
				out.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						sales.setText("" + getSales(sequences));
						getTotals(sequences);
						Paiement(sequences);
					}
				});
			}
		});
	}



    /**
     * Loads the newest sequence into sequences, the three EditTexts and date_debut, and returns an
     * empty string; callers use the fields, not the result.
     */
    public String getSequence(){
        String detail ="";
        // Casting makes MAX compare numbers, so 10 ranks above 9 even when SEQUENCE is stored as
        // text; SQLite fills DATESTAR and DATEEND from the row that holds that maximum.
        Cursor seq2 = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE,DATESTAR,DATEEND FROM SEQUENCE",null);
        if(seq2.moveToFirst()){
            do {
                this.sequences = seq2.getInt(seq2.getColumnIndexOrThrow("SEQUENCE"));
                sequence.setText(seq2.getString(seq2.getColumnIndexOrThrow("SEQUENCE")));
                startdate.setText(seq2.getString(seq2.getColumnIndexOrThrow("DATESTAR")));
                date_debut= seq2.getString(seq2.getColumnIndexOrThrow("DATESTAR"));
                // Removing spaces, dashes and colons turns a start in the form yyyy-MM-dd HH:mm:ss
                // into the digits-only yyyyMMddHHmmss form that is bound in every DATENOW >= ?
                // filter.
                date_debut=date_debut.replace(" ","");
                date_debut=date_debut.replace("-","");
                date_debut=date_debut.replace(":","");
                enddate.setText(seq2.getString(seq2.getColumnIndexOrThrow("DATEEND")));
            } while(seq2.moveToNext());
        }
        seq2.close();
        return detail;
    }

    /**
     * Counts tickets, not lines: the query returns one row per IDTICKET and the loop counts the
     * rows. Role 3 counts only tickets with lines for User; no rows give 0.
     */
    public int getSales(int seq){
        int count =0;
        Cursor Getcount;
        // role 3 only counts the tickets of the current user
        if (roles() == 3) {
            Getcount = mydb.rawQuery("SELECT  IDTICKET FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET ",
                    new String[]{String.valueOf(date_debut), String.valueOf(seq), String.valueOf(User)});
        }
        else{
            Getcount = mydb.rawQuery("SELECT  IDTICKET FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=?  GROUP BY IDTICKET ",
                    new String[]{String.valueOf(date_debut), String.valueOf(seq)});
        }
        if(Getcount.moveToFirst()) {
            do {
                count++;
            } while (Getcount.moveToNext());

        }
        Getcount.close();

        return count;
    }

    /**
     * Computes the gross, net and tax totals of sequence seq from date_debut on and writes them to
     * the formatted strings, Total_sale, totalsale and the three TextViews. Role 3 sees only
     * User's lines.
     */
    public void getTotals(int seq){
        Double Total_ht = 0.00;
        Double Total_ttc =0.00;
        Double tva =0.00;
        Cursor LeadCursor;
        // Locale.US symbols give a dot as decimal separator on any device; the pattern is money
        // from Settings.
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
        if (roles() == 3) {
            // Inner join on the product name: receipt lines whose NAME has no PRODUCTS row are
            // left out of every total, and the rows come back grouped per tax rate.
            LeadCursor = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.USERS=? " +
                    " AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ",
                    new String[]{String.valueOf(date_debut), String.valueOf(seq), String.valueOf(User)});
        }
        else{
            LeadCursor = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=?" +
                    " AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ",
                    new String[]{String.valueOf(date_debut), String.valueOf(seq)});
        }
        // Total_sale restarts at zero so repeated calls do not add up.
        this.Total_sale=0.00;
        if(LeadCursor.moveToFirst()) {
            do {
                Total_ttc = Total_ttc +LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("PRICE"));
                Total_sale = Total_sale+ LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("PRICE"));
                // Prices include tax and TVARATE is a fraction, so the net is price / (rate + 1).
                // Example: groups of 120 at 0.2 and 55 at 0.1 give net 100 + 50 = 150, gross 175
                // and tax 25.
                Total_ht = Total_ht + LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("PRICE"))/(LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("TVARATE"))+1);
                // tva is recomputed each pass from the running totals, so after the loop it is
                // gross minus net over all rates; with no rows all three stay 0.
                tva = Total_ttc-Total_ht;
            } while(LeadCursor.moveToNext());
        }
        LeadCursor.close();
        // These strings are what the print routines put in the subtotal, tax and total lines, so
        // the last totals call decides which figures print.
        subs = formatter.format(Total_ht).toString();
        taxess = formatter.format(tva).toString();
        totals = formatter.format(Total_ttc).toString();

        totalsale = Total_ttc;
        total_sales.setText(Currancy+" "+formatter.format(Total_ttc).toString()+ " "+Currancyr);
        subtotal.setText(Currancy+" "+formatter.format(Total_ht).toString()+ " "+Currancyr);
        taxe.setText(Currancy+" "+formatter.format(tva).toString()+ " "+Currancyr);
    }

    /**
     * Tax rate of the named product; with several rows the last one read wins, and an unknown name
     * yields 0.0.
     */
    public Double Tva(String productss){
        Double tva = 0.00;
        Cursor LeadCursor = mydb.rawQuery("SELECT TVARATE FROM PRODUCTS WHERE NAME=? ",
                new String[]{String.valueOf(productss)});
        if(LeadCursor.moveToFirst()) {
            do {
                tva = LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("TVARATE"));
            } while(LeadCursor.moveToNext());
        }
        LeadCursor.close();

        return tva;
    }

    /**
     * Fills the payment list and total_cash and total_cashes for sequence seq. Only rows from
     * date_debut on count, and role 3 is limited to payments on tickets that have lines for User.
     */
    public void Paiement(int seq){
        this.mobiles.clear();
        this.total_cash = 0.00;
        this.total_cashes=0.00;
        Cursor LeadCursor;
        if (roles() == 3) {
            // For role 3 the ticket subquery binds the field sequences rather than seq; both hold
            // the same number in every shown call, which all pass the current sequence.
            LeadCursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT  WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ",
                    new String[]{String.valueOf(date_debut), String.valueOf(seq), String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)});
        }
        else{
            // DISTINCT in the inner select covers the whole row, id included, so each PAIEMENT row
            // enters the sums once; grouping then gives one total per payment name.
            LeadCursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ",
                    new String[]{String.valueOf(date_debut), String.valueOf(seq)});
        }

        if(LeadCursor.moveToFirst()) {
            do {
                Paiement_Item _Item=new Paiement_Item();
                _Item.setName(LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")));
                _Item.setPrice((LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("PRICE"))));

                // Payments named cashback2, debt2 or DebtPaid, ignoring case, appear in the list
                // but are left out of total_cash.
                if(!LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.cashback2)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.debt2)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.DebtPaid))) {
                    this.total_cash = this.total_cash +LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("PRICE"));
                }

                // total_cashes keeps only rows that are also not card, check or giftc, so it holds
                // cash and any other payment names.
                if(!LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.cashback2)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.debt2)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.DebtPaid)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))&& !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))&& !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc))) {
                    this.total_cashes = this.total_cashes +LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("PRICE"));
                }
                _Item.setCurrancy(Currancy);
                _Item.setCurrancyR(Currancyr);
                _Item.setMoney(money);
                this.mobiles.add(_Item);
            } while(LeadCursor.moveToNext());
            // The adapter is replaced only when rows exist; with no payments, the list and
            // total_cashs keep what an earlier call put there.
            PaiementAdapter _Adapter = new PaiementAdapter(Cloture.this, mobiles);
            _Adapter.notifyDataSetChanged();
            myListView.setAdapter(_Adapter);
            totalcash = total_cash;
            // total_cashs shows total_cash, the payment total, not the cash-only total_cashes.
            total_cashs.setText(Currancy+" "+formatter.format(total_cash).toString()+ " "+Currancyr);
        }
        LeadCursor.close();
    }

    /**
     * Same sum as total_cash in Paiement, but limited to tickets of User whatever the role; called
     * by the per-user reports.
     */
    public Double PaiementUsers(int seq){
        Double result = 0.00;
        Cursor LeadCursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT  WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ",
                new String[]{String.valueOf(date_debut), String.valueOf(seq), String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)});
        if(LeadCursor.moveToFirst()) {
            do {
                if(!LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.cashback2)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.debt2)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.DebtPaid))) {
                    result = result+LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("PRICE"));
                }
            } while(LeadCursor.moveToNext());
        }
        LeadCursor.close();
        return result;
    }

    /**
     * Same sum as total_cashes in Paiement, limited to tickets of User; it fills the cash line of
     * the per-user reports.
     */
    public Double PaiementUsers2(int seq){
        Double result = 0.00;
        Cursor LeadCursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT  WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ",
                new String[]{String.valueOf(date_debut), String.valueOf(seq), String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)});
        if(LeadCursor.moveToFirst()) {
            do {
                if(!LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.cashback2)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.debt2)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.DebtPaid)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))&& !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))&& !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc))) {
                    result = result+LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("PRICE"));
                }
            } while(LeadCursor.moveToNext());
        }
        LeadCursor.close();
        return result;
    }

    // Builds the per-user report (items, payments, totals) and sends it to the USB or network printer.
    public void Print_TicketUser(){

        // Totals block from subs, taxess and totals as last computed: by getTotalsUser when
        // reached from ActiveWAITERUSERSs, by getTotals for role 3. The spaces between label and
        // amount number 12 minus the amount's length, so 12.50 gets 7; this report does not check
        // Dtax.
        final String subtotal =  "\n"+getResources().getString(R.string.subts3)+ WidthLine(subs.length(),12) + subs +" "+ SIGNS;
        String tax1 = "\n--------------------------------\n"+ getResources().getString(R.string.taxes3)+WidthLine(taxess.length(),12)  + taxess +" "+SIGNS;
        String totalSales =  "\n--------------------------------\n"+getResources().getString(R.string.totalsales3)+ WidthLine(totals.length(),12) + totals +" "+SIGNS;
        final String totalPayment_ =  Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD);
        final String totalPayment = totalPayment_.replaceAll("[^\\p{ASCII}]", "");
        String tvg_ =WidthLine(formatter.format(PaiementUsers(sequences)).toString().length(),10);
      final String tvg =       String.valueOf(formatter.format(PaiementUsers(sequences)));

        // NFD splits accented letters into a base letter and combining marks, and removing every
        // non-ASCII character keeps the base letter; characters with no decomposition disappear
        // entirely.
        String ToatalCashes_ =  Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD);
        String CountCashes = ToatalCashes_.replaceAll("[^\\p{ASCII}]", "");
        // Cash line for this user: the spaces after the label number 10 minus the amount's length,
        // so 45.00 gets 5; PaiementUsers2 runs twice, once for the length and once for the text.
        String CountCash =WidthLine(formatter.format(PaiementUsers2(sequences)).toString().length(),10)+String.valueOf(formatter.format(PaiementUsers2(sequences)))+" "+SIGNS;
        String ToatalCashes = "\n--------------------------------\n"+ CountCashes+CountCash;

        final String theTotal =subtotal+tax1+totalSales+ToatalCashes+"\n";
        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);

        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        Date newDates = Calendar.getInstance().getTime();
        String reportDates = dfs.format(newDates);
        String xItems ="";
        String xItems2 ="";
        String products ="";
        String paiements ="";
        // Item totals for this user only; names starting with the disc or extra_holy resource
        // prefixes are left out here and printed by Discount() instead.
        Cursor cursors = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? AND NAME NOT LIKE ? AND NAME NOT LIKE ? GROUP By NAME",
                new String[]{String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User), getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"});
        if ( cursors.moveToFirst() )  {

            do  {
                String cashTotal;
                // 58 mm layout: names of 16 characters or more are cut to 15 and padded toward
                // column 12, which adds no spaces at that length; shorter names pad to 15. The
                // quantity prints as a double such as 2.0 while its padding uses the column's
                // string length, and this layout adds no currency sign.
                if (PrinterWidth==58) {
                    if( cursors.getString(cursors.getColumnIndexOrThrow("NAME")).length() >=16){


                        xItems = Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD);
                        cashTotal = xItems.replaceAll("[^\\p{ASCII}]", "");


                        String row = "\n" + cashTotal

                                + WidthLine(cashTotal.toString().length(), 12) + "  x" + cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))+ WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(String.valueOf(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")))).length(), 6) + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")));
                        products += row;

                    }else{

                        xItems = Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD);
                        String row = "\n" + xItems.replaceAll("[^\\p{ASCII}]", "")


                                + WidthLine(xItems.replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")) + WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(String.valueOf(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")))).length(), 6) + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")));
                        products += row;
                    }
                }

                // 80 mm layout: names of 17 or more characters are cut to 17 and get no padding,
                // since WidthLine(17, 15) is empty; shorter names pad to 17, so Soup gets 13
                // spaces. Amounts are right-aligned in 9 columns and followed by SIGNS.
                if (PrinterWidth==80) {
                    if( cursors.getString(cursors.getColumnIndexOrThrow("NAME")).length() >=17){

                        xItems2 = Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD);
                        cashTotal = xItems2.replaceAll("[^\\p{ASCII}]", "");

                        String row = "\n" + cashTotal

                                + WidthLine(cashTotal.toString().length(), 15) + "  x" + cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))+ WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(String.valueOf(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")))).length(), 9) + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                        products += row;

                    }else{

                        xItems2 = Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD);
                        String row = "\n" + xItems2.replaceAll("[^\\p{ASCII}]", "")


                                + WidthLine(xItems2.replaceAll("[^\\p{ASCII}]", "").toString().length(), 17) + "  x" + cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")) + WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(String.valueOf(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")))).length(), 9) + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                        products += row;
                    }
                }
            }  while (cursors.moveToNext());
        }else{
            products ="";
        }




        // Payment totals per name for this user's tickets, the same query as PaiementUsers.
        Cursor cash = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT  WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ",
                new String[]{String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)});



        if (cash.moveToFirst()) {

            do  {
                    String cashNames;
                    if (PrinterWidth==58) {
                        // Payment names are not normalized; only these five accented letters are
                        // replaced one for one, so the length used for padding matches the printed
                        // name.
                        cashNames = (cash.getString(cash.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e"));
                        String row = "\n" + cashNames
                                + WidthLine((cash.getString(cash.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e")).length(), 15) + " " +  WidthLine(String.valueOf(formatter.format(cash.getDouble(cash.getColumnIndexOrThrow("PRICE")))).length(), 9) + formatter.format(cash.getDouble(cash.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;

                        paiements += row;
                    }
                    if (PrinterWidth==80) {
                        cashNames = (cash.getString(cash.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e"));
                        String row = "\n" + cashNames
                                + WidthLine((cash.getString(cash.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e")).length(), 30) + " " +  WidthLine(String.valueOf(formatter.format(cash.getDouble(cash.getColumnIndexOrThrow("PRICE")))).length(), 9) + formatter.format(cash.getDouble(cash.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;

                        paiements += row;
                    }

            }  while (cash.moveToNext());
        }else{
            paiements ="";
        }
        // Title block printed in its own mode: the X-user label and the sequence number, followed
        // by blank lines.
        String printIDXUSER = "\n" + Normalizer.normalize(getResources().getString(R.string.xuser), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+ " : "+sequences+"\n\n\n";

        // Start date and the name now held in User, which is the chosen waiter during a waiter
        // report.
        String titledate = Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+startdate.getText()+"  \n"+getResources().getString(R.string.waiter)+"  "+User+"  \n\n\n";
        String title="",title_paiement="";
        if(PrinterWidth==58) {
            title = "- - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.byitems) +"\n"+ getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "       " + getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - -";
            title_paiement = getResources().getString(R.string.paiement)+ "            " + getResources().getString(R.string.totalt) + "\n- - - - - - - - - - - - - - - -";
        }
        if(PrinterWidth==80) {
            title = "- - - - - - - - - - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.byitems) +"\n"+ getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "               " + getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
            title_paiement = getResources().getString(R.string.paiement)+ "                             " + getResources().getString(R.string.totalt) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }
        String lastli="";
        if(PrinterWidth==58) {
            lastli = "\n- - - - - - - - - - - - - - -\n";

        }
        if(PrinterWidth==80) {
            lastli = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";

        }
        String sa_les ="\n"+getResources().getString(R.string.sales2)+ sales.getText()+"\n";



        // Without products the item title and lines are dropped and the closing rule loses its
        // leading newline so no blank line is left.
        if (!Print_Products){

            if(PrinterWidth==58) {
                lastli = "- - - - - - - - - - - - - - -\n";

            }
            if(PrinterWidth==80) {
                lastli = "- - - - - - - - - - - - - - - - - - - - - - - -\n";

            }

            products ="";
            title="";
        }
        final String printITEMS=title;

        final String printXUSER=printIDXUSER;
        // Body order: start date and waiter, payments, discount and extra lines, items, rule,
        // ticket count, then the per-rate tax section.
        final String thetotal=titledate+title_paiement+paiements+Discount()+printITEMS+products+lastli+sa_les+Tva();
        final String printTOTAL= theTotal+"\n\n\n\n\n";

        // getBytes uses the platform default charset; item names are already plain ASCII, the rest
        // of the text is encoded as it stands.
        final byte[] buf1 = thetotal.getBytes();
        final byte[] buf2 = printTOTAL.getBytes();
        final byte[] buf3 = printXUSER.getBytes();
        final byte[] xSize = new byte[]{0x1b, '!', 0x00};
        byte[] smallText   = new byte[] {27, 33, 0};
        byte[] smallTxt   = new byte[] {27, 33, 0};
        byte[] largeText   = new byte[] {27, 33, 0};

        // ESC ! print modes: header line, body (normal), totals
        smallText[2] = (byte) (xSize[2] | 0x30);
        // smallText ends with mode 0x30 for the title and largeText with 0x16 for the totals,
        // while smallTxt keeps 0 to return to plain text between blocks.
        largeText[2] = (byte) (xSize[2] | 0x16);

                // 99919 lies outside the TCP port range and only marks the USB printer.
                if(barport== 99919){

                    try{
                        // USB printing runs in the calling thread; any failure is printed to the
                        // log and the report is not sent.
                        usba = new USBAdapter();
                        usba.createConn(Cloture.this);
                        usba.printMessage(Cloture.this,thetotal,printIDXUSER,"",printTOTAL,"");
                        usba.closeConnection(Cloture.this);

                    }catch (Exception e){
                        e.printStackTrace();

                    }

                }else{


                    final String ipAddress=barip;

                        int PrinterPOS =barport;

                        // Network output runs on a new thread, since Android refuses socket I/O on
                        // the main thread; the method returns before the ticket is sent and errors
                        // are only logged.
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {

                                    Socket socket = new Socket(ipAddress,PrinterPOS);

                                    PrintWriter out = new PrintWriter(socket.getOutputStream());
                                    DataOutputStream printout = new DataOutputStream(socket.getOutputStream());
                                    // Mode then text for each block: title, plain body, totals,
                                    // then plain mode again before the optional cut.
                                    printout.write(smallText);
                                    printout.write(buf3);
                                    printout.write(smallTxt);
                                    printout.write(buf1);
                                    printout.write(largeText);
                                    printout.write(buf2);
                                    printout.write(smallTxt);

                                    // No cut when the setting equals mancut; otherwise the
                                    // three-byte Star cut when ActiveStar says Yes, else the
                                    // four-byte GS V cut.
                                    if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                                        if (ActiveStar().equalsIgnoreCase("Yes")) {

                                            printout.write(27);
                                            printout.write(100);
                                            printout.write(2);
                                        } else {

                                            printout.write(0x1D); //GS
                                            printout.write(0x56); //V
                                            printout.write(65);  //partial-cut
                                            printout.write(16);

                                        }
                                    }
                                    printout.close();
                                    socket.close();

                                } catch (UnknownHostException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        };
                        thread.start();
                }

    }
	
	
	/**
	 * Sequence-wide X or closing report for a USB or network printer, built like Print_TicketUser
	 * but over all users, with print time, covers and shop name in the header. It does not check
	 * Dtax, so subtotal and tax always print.
	 */
	public void Print_Ticket()
    {
		
	    String tmp_temp= "";
	    
	    String main_section="";
	    String temp_sub="\n"+getResources().getString(R.string.subts3)+WidthLine(subs.length(),12)+subs+" "+SIGNS;
	    String temp_tax="\n--------------------------------\n"+getResources().getString(R.string.taxes3)+WidthLine(taxess.length(),12)+taxess+" "+SIGNS;
	    String temp_totim="\n--------------------------------\n"+getResources().getString(R.string.totalsales3)+WidthLine(totals.length(),12)+totals+" "+SIGNS;
	    // Payment and cash totals come from the fields Paiement last filled, so Paiement must have
	    // run for this sequence before this call.
	    String temp_totalpayment=	"\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cash).toString().length(),10)+formatter.format(total_cash)+" "+SIGNS;
		String temp_totalcashes="\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cashes).toString().length(),10)+formatter.format(total_cashes)+" "+SIGNS;
		String temp_section=temp_sub+temp_tax+temp_totim+temp_totalpayment+temp_totalcashes+"\n";
	    
	    
	    Calendar cal3 = Calendar.getInstance();
	    int nc_sec3 = cal3.get(Calendar.SECOND);
	    int nc_min3 = cal3.get(Calendar.MINUTE);
	    int nc_h3 = cal3.get(Calendar.HOUR_OF_DAY);
	    SimpleDateFormat sdff3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
	    Calendar c3 = Calendar.getInstance();
		String formattedDate3 = sdff3.format(c3.getTime());

		Cursor cur5=null;
		String SQL="";
			
		// Item totals over every user, with the discount and extra rows left for Discount().
		SQL="SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND NAME NOT LIKE ? AND NAME NOT LIKE ? GROUP By NAME";
		
		
		cur5=mydb.rawQuery(SQL,new String[]{String.valueOf(date_debut),String.valueOf(sequences),getResources().getString(R.string.disc)+"%",getResources().getString(R.string.extra_holy)+"%"});
		
	    if (cur5.moveToFirst()) {

	        do {
	        	if(PrinterWidth==58)
	        	    {
	        	    	// Same 58 mm item layout as in Print_TicketUser, written inline: cut to 15
	        	    	// and pad to 12 for long names, pad to 15 otherwise.
	        	    	if(cur5.getString(cur5.getColumnIndexOrThrow("NAME")).length()>=16)
	        	    	tmp_temp=tmp_temp+"\n"+Normalizer.normalize(cur5.getString(cur5.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cur5.getString(cur5.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),12)+"  x"+cur5.getDouble(cur5.getColumnIndexOrThrow("QTY"))+WidthLine(cur5.getString(cur5.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cur5.getDouble(cur5.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cur5.getDouble(cur5.getColumnIndexOrThrow("PRICE")));
	        	    	else
	        	    	tmp_temp=tmp_temp+"\n"+Normalizer.normalize(cur5.getString(cur5.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cur5.getString(cur5.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cur5.getDouble(cur5.getColumnIndexOrThrow("QTY"))+WidthLine(cur5.getString(cur5.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cur5.getDouble(cur5.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cur5.getDouble(cur5.getColumnIndexOrThrow("PRICE")));
	        	    }
	        	    if(PrinterWidth==80)
	        	    {
	        	    	if(cur5.getString(cur5.getColumnIndexOrThrow("NAME")).length()>=17)
	        	    		tmp_temp=tmp_temp+"\n"+Normalizer.normalize(cur5.getString(cur5.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cur5.getString(cur5.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cur5.getDouble(cur5.getColumnIndexOrThrow("QTY"))+WidthLine(cur5.getString(cur5.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cur5.getDouble(cur5.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cur5.getDouble(cur5.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
	        	    	else
	        	    		tmp_temp=tmp_temp+"\n"+Normalizer.normalize(cur5.getString(cur5.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cur5.getString(cur5.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),17)+"  x"+cur5.getDouble(cur5.getColumnIndexOrThrow("QTY"))+WidthLine(cur5.getString(cur5.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cur5.getDouble(cur5.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cur5.getDouble(cur5.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
	        	    }
	        
	          } while (cur5.moveToNext());
	        }
	    
	   
	   String p_temp="";
	   	Cursor cur6_before_Group=null;
		
		
			
		// Payment totals over the whole sequence from date_debut on, one row per payment name.
		SQL ="SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM "+
		"(SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t "+
		 "WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ";
		
		cur6_before_Group=mydb.rawQuery(SQL,new String[]{String.valueOf(date_debut),String.valueOf(sequences)});
		
		
		if (cur6_before_Group.moveToFirst()) {
		    do {
		    	
		    	
		    	// At 58 mm the shown name replaces only the two e accents while padding is
		    	// measured on the five-letter replacement; each replacement keeps the length, so
		    	// the columns still line up.
		    	if(PrinterWidth==58) p_temp=p_temp+"\n"+cur6_before_Group.getString(cur6_before_Group.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("è", "e")+WidthLine(cur6_before_Group.getString(cur6_before_Group.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(),15)+" "+WidthLine(formatter.format(cur6_before_Group.getDouble(cur6_before_Group.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cur6_before_Group.getDouble(cur6_before_Group.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
		    	if(PrinterWidth==80) p_temp=p_temp+"\n"+cur6_before_Group.getString(cur6_before_Group.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")+WidthLine(cur6_before_Group.getString(cur6_before_Group.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(),30)+" "+WidthLine(formatter.format(cur6_before_Group.getDouble(cur6_before_Group.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cur6_before_Group.getDouble(cur6_before_Group.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
		    	   
		    } while (cur6_before_Group.moveToNext());
		}
		
		
		String section_cash="";
		String section_end="";
		
	   
	   // Title: X-style with the number when IsPrinted, otherwise the number followed by the
	   // closed label.
	   if(IsPrinted) section_end="\n"+Normalizer.normalize(getResources().getString(R.string.xsecprew), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+"\n\n\n";
	   else section_end="\n"+Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+" "+getResources().getString(R.string.closed)+"\n\n\n";
	   
	   
	   // Header details: start date, time printed, guest covers for the sequence and shop name.
	   section_cash=Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+startdate.getText()+"  \n"+getResources().getString(R.string.printedat)+" : "+formattedDate3+"  \n"+getResources().getString(R.string.covers)+"  "+getCovers()+"  \n\n"+getResources().getString(R.string.shop)+" : "+Shop +"  \n\n\n";
	            
	   
	   String h_temp_end="";String s_temp_end="";
	    	    	
	    if(PrinterWidth==58)
		{
		h_temp_end="- - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.byitems)+"\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"       "+getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
        s_temp_end=getResources().getString(R.string.paiement)+"            "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - -";
        
		}
	    if(PrinterWidth==80)
		{
		h_temp_end="- - - - - - - - - - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.byitems)+"\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"               "+getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
        s_temp_end=getResources().getString(R.string.paiement)+"                             "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
		}
	    
	    String rsum="";if(PrinterWidth==58)rsum="\n- - - - - - - - - - - - - - -\n";
	    if(PrinterWidth==80)rsum="\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
	    
	   String Sale_section="\n"+getResources().getString(R.string.sales2)+sales.getText()+"\n";
	   // Without products the item title and lines go, and the rule drops its leading newline.
	   if(!Print_Products)
	   {
		   h_temp_end="";tmp_temp="";
		   if(PrinterWidth==58)rsum="- - - - - - - - - - - - - - -\n";
		   if(PrinterWidth==80)rsum="- - - - - - - - - - - - - - - - - - - - - - - -\n";
	   }
	    // Body order shared by the whole-sequence reports: header details, payment title and rows,
	    // discounts, item title and rows, rule, ticket count, tax section.
	    main_section=section_cash+s_temp_end+p_temp+Discount()+h_temp_end+tmp_temp+rsum+Sale_section+Tva();
	    
	    
		
		
		// Five trailing newlines advance the paper after the totals.
		String Totalfoot=temp_section+"\n\n\n\n\n";
		
		final String Sale_sec=main_section;
		final String upfs=section_end;
		
		
		final byte[] saleBytes = Sale_sec.getBytes();
		
		final byte[] footBytes = Totalfoot.getBytes();
		final byte[] headBytes = upfs.getBytes();
		
		// ESC ! n : select print mode
		final byte[] myArray ={ 0x1B, 0x21, 0};
		final byte[] bold   ={ 0x1B, 0x21, 0};
		final byte[] medfont   ={ 0x1B, 0x21, 0};
		final byte[] smsfont   ={ 0x1B, 0x21, 0};
		
		

		// Only the last of each group of assignments counts: bold ends as 0x30 for the title,
		// medfont as 0x16 for the totals; myArray and smsfont stay in plain mode.
		bold[2] = (byte) (myArray[2] | 0x08);
		bold[2] = (byte) (myArray[2] | 0x33);
		bold[2] = (byte) (myArray[2] | 0x30);
		
		medfont[2] = (byte) (myArray[2] | 0x08);
		medfont[2] = (byte) (myArray[2] | 0x10);
		medfont[2] = (byte) (myArray[2] | 0x16);

		// The port and address are copied into locals now, so the thread uses the values read at
		// this moment.
		int temp_barport=barport;
		// this port number selects the USB printer instead of a network one
		if(temp_barport==99919)
		{
		try {
			usba=new USBAdapter();
			usba.createConn(this);	
			usba.printMessage(this,Sale_sec,upfs,"",Totalfoot,"");
			usba.closeConnection(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
		final String barip_v=barip;	
		final int barport_v=temp_barport;
		// Sends on a new thread; the socket write cannot run on the main thread, and errors are
		// logged without telling the user.
		Thread thread = new Thread() {   
            public void run(){
            	Socket socket = null;
                try{
            		socket = new Socket(barip_v, barport_v);
            		new PrintWriter(socket.getOutputStream());
                	DataOutputStream fos2 = new DataOutputStream(socket.getOutputStream());
                    fos2.write(bold);
                    fos2.write(headBytes);	
                    fos2.write(myArray);
                    fos2.write(saleBytes);
                    fos2.write(medfont);
                    fos2.write(footBytes);
                    fos2.write(smsfont);
                    // No cut when the setting equals mancut; else the Star cut or the GS V cut, as
                    // in the other routines.
                    if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut)))
    	    			{
    	    			if(ActiveStar().equalsIgnoreCase("Yes"))
    	    			{
    	    				// Star printer cut command
    	    				fos2.write((byte) 0x1B);
    	    				fos2.write((byte) 0x00000064);
    	    				fos2.write((byte) 0x00000002);
    	    			}
    	    			else{
                    // ESC/POS paper cut (GS V A)
                    fos2.write(0x1D);
                   fos2.write(0x56);
                   fos2.write(0x41);
                    fos2.write((byte) 0x10);
    	    			}
    	    			}
                    fos2.close();
                    socket.close();
                    }catch (UnknownHostException e) {e.printStackTrace();} 
                    catch (IOException error) 
                    {
                      error.printStackTrace(); 
                      Log.i("IO Exception Error: ", String.valueOf(error));
                    }
            }
		};
        thread.start();
		}
    }

    /**
     * Bluetooth version of Print_TicketUser: it connects on the calling thread, builds the same
     * per-user text, sleeps two seconds, then writes on a new thread and joins it before closing
     * the socket, so the caller stays blocked until the write ends.
     */
    public void Print_TicketBUser() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Without the permission no new socket is opened and mBluetoothSocket keeps whatever
            // it held; the write below then fails inside the thread and is only logged.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                } catch (Exception e) {
                    Log.e("", "Error creating socket");
                }
                try {
                    // The first attempt connects through the service lookup made with
                    // applicationUUID.
                    mBluetoothSocket.connect();
                    Log.e("", "Connected");
                } catch (Exception e) {
                    try {
                        // Fallback: the createRfcommSocket(int) method reached by reflection opens
                        // channel 1 directly; a second failure is swallowed here.
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{1});
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                    }
                }
            }
        } else {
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
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{1});
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                }
            }

        }

        // Same totals text as Print_TicketUser; subs, taxess and totals come from the last totals
        // call.
        String SUBS = "\n" + getResources().getString(R.string.subts3) + this.WidthLine(subs.length(), 12) + subs + " " + SIGNS;
        String TAXES = "\n--------------------------------\n" + getResources().getString(R.string.taxes3) + this.WidthLine(taxess.length(), 12) + taxess + " " + SIGNS;
        String TOTALS = "\n--------------------------------\n" + getResources().getString(R.string.totalsales3) + this.WidthLine(totals.length(), 12) + totals + " " + SIGNS;
        //PAIEMENT
        String TOTALPAYMENT = Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        this.WidthLine(formatter.format(this.PaiementUsers(this.sequences)).toString().length(), 10);
        formatter.format(this.PaiementUsers(this.sequences));
        String TOTALCASH = "\n--------------------------------\n" + Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + this.WidthLine(formatter.format(this.PaiementUsers2(this.sequences)).toString().length(), 10) + formatter.format(this.PaiementUsers2(this.sequences)) + " " + SIGNS;
        // Totals block: subtotal, tax, total and this user's cash; the payment total is not part
        // of it.
        String CHRISTY = SUBS + TAXES + TOTALS + TOTALCASH + "\n";

        Calendar calendar = Calendar.getInstance();
        String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);
        String minute = "" + calendar.get(Calendar.MINUTE);
        String second = "" + calendar.get(Calendar.SECOND);

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date now = Calendar.getInstance().getTime();
        String strdate = sdfDate.format(now);

        // Per-user item totals, again without the discount and extra rows.
        Cursor crsTable128 = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? AND NAME NOT LIKE ? AND NAME NOT LIKE ? GROUP By NAME", new String[]{String.valueOf(this.date_debut), String.valueOf(this.sequences), String.valueOf(User), getResources().getString(R.string.disc) + "%", getResources().getString(R.string.extra_holy) + "%"});
        String QTUS = "";
        if (crsTable128.moveToFirst()) {
            do {
                if (PrinterWidth == 58) {
                    if (crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")).length() >= 16) {
                        QTUS += "\n" + Normalizer.normalize(crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + this.WidthLine(Normalizer.normalize(crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 12) + "  x" + crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("QTY")) + this.WidthLine(crsTable128.getString(crsTable128.getColumnIndexOrThrow("QTY")).length(), 5) + " " + this.WidthLine(formatter.format(crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("PRICE")));
                    } else {

                        QTUS += "\n" + Normalizer.normalize(crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + this.WidthLine(Normalizer.normalize(crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("QTY")) + this.WidthLine(crsTable128.getString(crsTable128.getColumnIndexOrThrow("QTY")).length(), 5) + " " + this.WidthLine(formatter.format(crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("PRICE")));

                    }


                }
                //80mm
                if (PrinterWidth == 80) {
                    if (crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")).length() >= 17) {
                        QTUS += "\n" + Normalizer.normalize(crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + this.WidthLine(Normalizer.normalize(crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("QTY")) + this.WidthLine(crsTable128.getString(crsTable128.getColumnIndexOrThrow("QTY")).length(), 9) + " " + this.WidthLine(formatter.format(crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                    } else {
                        QTUS += "\n" + Normalizer.normalize(crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + this.WidthLine(Normalizer.normalize(crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 17) + "  x" + crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("QTY")) + this.WidthLine(crsTable128.getString(crsTable128.getColumnIndexOrThrow("QTY")).length(), 9) + " " + this.WidthLine(formatter.format(crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                    }
                }
            } while (crsTable128.moveToNext());

        }
        // Per-user payment rows, the same query as PaiementUsers.
        Cursor crsTable127 = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT  WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(this.date_debut), String.valueOf(this.sequences), String.valueOf(this.date_debut), String.valueOf(this.sequences), String.valueOf(User)});
        String PAYTOTALS = "";
        if (crsTable127.moveToFirst()) {
            do {
                if (PrinterWidth == 58) {
                    PAYTOTALS += "\n" + crsTable127.getString(crsTable127.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e") + this.WidthLine(crsTable127.getString(crsTable127.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 15) + " " + this.WidthLine(formatter.format(crsTable127.getDouble(crsTable127.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(crsTable127.getDouble(crsTable127.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                }
                if (PrinterWidth == 80) {
                    PAYTOTALS += "\n" + crsTable127.getString(crsTable127.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e") + this.WidthLine(crsTable127.getString(crsTable127.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 30) + " " + this.WidthLine(formatter.format(crsTable127.getDouble(crsTable127.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(crsTable127.getDouble(crsTable127.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                }
            } while (crsTable127.moveToNext());
        }

        String XUS = Normalizer.normalize(getResources().getString(R.string.xuser), Normalizer.Form.NFD);
        // Title with the X-user label and number, sent in its own mode before the body.
        String XUSER = "\n" + XUS.replaceAll("[^\\p{ASCII}]", "") + " : " + this.sequences + "\n" + "\n" + "\n";
        String XUSER2 = "\n";
        String XUSER6 = Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + startdate.getText() + "  " + "\n";
        String WAITER = "" + getResources().getString(R.string.waiter) + "  " + User + "  " + "\n" + "\n" + "\n";
        String TITLES = "";
        String TITLE2S = "";

        if (PrinterWidth == 58) {
            TITLES = "- - - - - - - - - - - - - - - -" + "\n" + getResources().getString(R.string.byitems) + "\n" + getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "       " + getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - -";
            TITLE2S = getResources().getString(R.string.paiement) + "            " + getResources().getString(R.string.totalt) + "\n- - - - - - - - - - - - - - - -";

        }
        if (PrinterWidth == 80) {
            TITLES = "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n" + getResources().getString(R.string.byitems) + "\n" + getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "               " + getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
            TITLE2S = getResources().getString(R.string.paiement) + "                             " + getResources().getString(R.string.totalt) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";

        }

        String VERTIELINE = "";

        if (PrinterWidth == 58) {
            VERTIELINE = "\n" + "- - - - - - - - - - - - - - -" + "\n";
        }
        if (PrinterWidth == 80) {
            VERTIELINE = "\n" + "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n";
        }


        String SALES = "\n" + getResources().getString(R.string.sales2) + sales.getText() + "\n";


        String PRODUCTS = "";
        // The item lines are collected first and only copied into PRODUCTS when products are to
        // print; otherwise the item title goes and the rule loses its leading newline.
        if (Print_Products == false) {
            if (PrinterWidth == 58) {
                VERTIELINE = "- - - - - - - - - - - - - - -" + "\n";
            }
            if (PrinterWidth == 80) {
                VERTIELINE = "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n";
            }
            TITLES = "";

        } else {

            PRODUCTS = QTUS;
        }


        // Body order: start date, waiter, payment title and rows, discounts, item title and rows,
        // rule, ticket count, tax section.
        String Bodys = XUSER6 + WAITER + TITLE2S + PAYTOTALS + Discount() + TITLES + PRODUCTS + VERTIELINE + SALES + Tva();
        // XUSER2 and four newlines advance the paper after the totals.
        String ARTICLESS = CHRISTY + XUSER2 + "\n" + "\n" + "\n" + "\n";

        byte[] bodyss = Bodys.getBytes();
        byte[] bodys = ARTICLESS.getBytes();
        byte[] HEADS = XUSER.getBytes();
        byte[] format = new byte[]{27, 33, 0};

        byte[] normalFormat = new byte[]{27, 33, 0};
        byte[] largeFormat = new byte[]{27, 33, 0};
        byte[] resetFormat = new byte[]{27, 33, 0};

        // each assignment starts again from the base format byte, so only the last one takes effect
        int isBold = format[2] | 8;
        normalFormat[2] = (byte) isBold;
        isBold = format[2] | 0x33;
        normalFormat[2] = (byte) isBold;
        isBold = format[2] | 0x30;
        normalFormat[2] = (byte) isBold;

        int isLarge = format[2] | 8;
        largeFormat[2] = (byte) isLarge;
        isLarge = format[2] | 0x10;
        largeFormat[2] = (byte) isLarge;
        isLarge = format[2] | 0x16;
        largeFormat[2] = (byte) isLarge;


        // Two one-second sleeps hold the calling thread after connecting and before the write
        // starts.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {

                    // Everything goes into one buffer so the socket receives a single write of
                    // title, body and totals with their modes and the cut.
                    ByteArrayOutputStream by = new ByteArrayOutputStream();
                    by.write(normalFormat);
                    by.write(HEADS);
                    by.write(resetFormat);
                    by.write(bodyss);
                    by.write(largeFormat);
                    by.write(bodys);
                    by.write(resetFormat);

                    if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {

                        if (ActiveStar().equalsIgnoreCase("Yes")) {
                            by.write(27);
                            by.write(100);
                            by.write(2);
                        } else {
                            by.write(29);
                            by.write(86);
                            by.write(65);
                            by.write(16);
                        }
                    }

                    // The output stream comes from the socket set above; if connecting failed,
                    // this throws and the catch below only logs.
                    DataOutputStream outputStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    outputStream.write(by.toByteArray());
                    outputStream.flush();
                    // A one-second pause after flushing, before the stream is closed.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    outputStream.close();
                } catch (UnknownHostException e) {
                    e.getMessage();
                    e.printStackTrace();
                } catch (Exception e) {
                    e.getMessage();

                    e.printStackTrace();
                }
            }
        };
        thread.start();
        // The caller waits for the writer thread to finish and then closes the socket.
        try {
            thread.join();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        // The socket is closed after the join, so it outlives the writer thread; a null socket is
        // skipped.
        try {
            if (mBluetoothSocket != null)
                mBluetoothSocket.close();
        } catch (Exception e) {
            Log.e("Tag", "Exe ", e);
        }
    }

    /**
     * Bluetooth X or closing report for the whole sequence, the counterpart of Print_Ticket.
     * Connecting, sleeping and joining all hold the calling thread, and subtotal and tax print
     * only when Dtax is set.
     */
    public void Print_TicketB() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if ( ContextCompat.checkSelfPermission( this, Manifest.permission.BLUETOOTH_CONNECT ) == PackageManager.PERMISSION_GRANTED) {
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

                        int port = 1;
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod(
                                "createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, port);

                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                    }
                }
            }
        }
        else {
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

                    int port = 1;
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod(
                            "createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, port);

                    mBluetoothSocket.connect();
                } catch (Exception e2) {

                }
            }
        }

        String subtotals = "\n"+getResources().getString(R.string.subts3)+""+WidthLine(subs.length(),12)+""+subs+" "+SIGNS;
        String taxa = "\n--------------------------------\n"+getResources().getString(R.string.taxes3)+""+WidthLine(taxess.length(),12)+""+taxess+" "+SIGNS;
        String tot = "\n--------------------------------\n"+getResources().getString(R.string.totalsales3)+""+WidthLine(totals.length(),12)+""+totals+" "+SIGNS;
        String paiementt = "\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+""+WidthLine(formatter.format(total_cash).toString().length(),10)+""+formatter.format(total_cash)+" "+SIGNS;
        String cash = "\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+""+WidthLine(formatter.format(total_cashes).toString().length(),10)+""+formatter.format(total_cashes)+" "+SIGNS;


        // Dtax off drops the subtotal and tax lines; total, payment total and cash total still
        // print.
        if (Dtax==false)
        {
            subtotals = "";
            taxa = "";
        }

        // Totals block sent in the larger print mode at the end.
        String items5 = subtotals+""+taxa+tot+paiementt+cash+"\n";

        Calendar cal = Calendar.getInstance();
        int seconds = cal.get(Calendar.SECOND);
        int minutes = cal.get(Calendar.MINUTE);
        int hours   = cal.get(Calendar.HOUR_OF_DAY);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.US );
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());

        // Whole-sequence item totals, without the discount and extra rows.
        String query = "SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND NAME NOT LIKE ? AND NAME NOT LIKE ? GROUP By NAME";

        Cursor cursor = mydb.rawQuery(query, new String[]{String.valueOf(date_debut), String.valueOf(sequences), getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"} );

        String items6 = "";

        if (cursor.moveToFirst()) {

            do {

                /*------------------------------58mm --------------------------------------------------*/

                if (PrinterWidth==58)
                {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length() >= 16)
                    {
                        // 58 mm truncated names pad toward column 13 here instead of 12; a
                        // 15-character name gets no spaces either way.
                        items6 = items6+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0,15), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+""+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0,15), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+""+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+""+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+""+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }
                    else {
                        items6 = items6+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+""+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+""+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+""+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+""+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }
                }
                /*------------------------------58mm end--------------------------------------------------*/


                /*------------------------------80mm --------------------------------------------------*/

                if (PrinterWidth==80)
                {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length() >= 17)
                    {
                        items6 = items6+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0,17), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+""+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0,17), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+""+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+""+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+""+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                    }
                    else {
                        items6 = items6+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+""+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "").toString().length(),17)+""+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+""+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+""+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                    }
                }
                /*------------------------------80mm end--------------------------------------------------*/

            }
            while (cursor.moveToNext());

            cursor.close();

        }

        // Whole-sequence payment totals from date_debut on.
        String query1 = "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ";

        Cursor cursor1 = mydb.rawQuery(query1, new String[]{String.valueOf(date_debut), String.valueOf(sequences)} );

        String items7 = "";

        if (cursor1.moveToFirst()) {

            do {


                /*------------------------------58mm --------------------------------------------------*/

                if (PrinterWidth==58)
                {
                    items7 = items7+"\n"+cursor1.getString(cursor1.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")+""+WidthLine(cursor1.getString(cursor1.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),15)+" "+WidthLine(formatter.format(cursor1.getDouble(cursor1.getColumnIndexOrThrow("PRICE"))).length(),9)+""+formatter.format(cursor1.getDouble(cursor1.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                }
                /*------------------------------58mm end-------------------------------------------------*/


                /*------------------------------80mm --------------------------------------------------*/
                if (PrinterWidth==80)
                {
                    items7 = items7+"\n"+cursor1.getString(cursor1.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")+""+WidthLine(cursor1.getString(cursor1.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),30)+" "+WidthLine(formatter.format(cursor1.getDouble(cursor1.getColumnIndexOrThrow("PRICE"))).length(),9)+""+formatter.format(cursor1.getDouble(cursor1.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                }
                /*------------------------------80mm end-------------------------------------------------*/


            }
            while (cursor1.moveToNext());

            cursor1.close();

        }

        String SEQUENCES = "";


        // Title chosen by IsPrinted: X report with the number, or the number with the closed
        // label.
        if (IsPrinted==true)
        {
            SEQUENCES =  "\n"+Normalizer.normalize(getResources().getString(R.string.xsecprew), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+"\n\n\n";
        }
        else {
            SEQUENCES =  "\n"+Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+" "+getResources().getString(R.string.closed)+"\n\n\n";
        }

        // Header details with the time printed, covers summed for the sequence and the shop name.
        String items1 =  Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+" : "+startdate.getText()+"  \n"+getResources().getString(R.string.printedat)+" : "+currentDateandTime+"  \n"+getResources().getString(R.string.covers)+"  "+getCovers()+"  \n\n"+getResources().getString(R.string.shop)+" : "+Shop+"  \n\n\n";

        /*------------------------------58mm --------------------------------------------------*/
        String items2 = "";

        String items3 = "";

        if (PrinterWidth==58)
        {
            items2 = "- - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.byitems)+"\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"       "+getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
            items3 = getResources().getString(R.string.paiement)+"            "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - -";
        }
        /*------------------------------58mm end -------------------------------------------------*/


        /*------------------------------80mm --------------------------------------------------*/

        if (PrinterWidth==80)
        {
            items2 = "- - - - - - - - - - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.byitems)+"\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"               "+getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
            items3 = getResources().getString(R.string.paiement)+"                             "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";

        }
        /*------------------------------80mm end -------------------------------------------------*/


        String items4 = "";
        if (PrinterWidth==58)
        {
            items4 = "\n- - - - - - - - - - - - - - -\n";
        }

        if (PrinterWidth==80)
        {
            items4 = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }

        String fet = "\n"+getResources().getString(R.string.sales2)+""+sales.getText()+"\n";

        if (!Print_Products)
        {
            if (PrinterWidth==58)
            {
                items4 = "- - - - - - - - - - - - - - -\n";
            }

            if (PrinterWidth==80)
            {
                items4 = "- - - - - - - - - - - - - - - - - - - - - - - -\n";

            }
            items2 = "";
            items6 = "";
        }

        // Same body order as Print_Ticket.
        String tt = items1+items3+items7+Discount()+items2+items6+items4+fet+Tva();

        String ttb = items5+"\n\n\n\n\n";

        // Bytes in the platform default charset for body, totals and title.
        final byte[] printformat = tt.getBytes();

        final byte[] printformatd = ttb.getBytes();

        final byte[] printformatq = SEQUENCES.getBytes();

        // ESC ! n selects the print mode; n = 0 is the plain font. plainFormat is sent after each
        // styled block to return to plain text.
        byte[] format = {27, 33, 0};

        byte[] formatbold = {27, 33, 0};

        byte[] format80 = {27, 33, 0};

        byte[] plainFormat = {27, 33, 0};

        // Each assignment starts again from the plain format, so only the last one takes effect

        // Bold
        formatbold[2] = (byte) (format[2] | 0x08);

        // Double Size
        formatbold[2] = (byte) (format[2] | 0x33);

        // Double Height and Width
        formatbold[2] = (byte) (format[2] | 0x30);

        // Bold
        format80[2] = (byte) (format[2] | 0x08);

        // Double Height
        format80[2] = (byte) (format[2] | 0x10);

        format80[2] = (byte) (format[2] | 0x16);

        // One more second on the calling thread before the writer starts.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The writer thread builds a single buffer of title, body, totals and cut, writes it once,
        // pauses one second and closes the stream.
        Thread t = new Thread() {
            public void run() {
                try {

                    ByteArrayOutputStream write = new ByteArrayOutputStream();

                    /*------------------------------ PRINT SEQUENCE --------------------------------------------------*/

                    write.write(formatbold);
                    write.write(printformatq);

                    /*------------------------------ PRINT STARTDATE,CLOSING DATE,COVERS etc... --------------------------------------------------*/

                    write.write(plainFormat);
                    write.write(printformat);

                    /*------------------------------ DOUBLE SIZE LETTER / AMOUNTS --------------------------------------------------*/

                    write.write(format80);
                    write.write(printformatd);
                    write.write(plainFormat);

                    if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                        if (ActiveStar().equalsIgnoreCase("Yes"))
                        {
                            write.write(0x1B);
                            write.write(0x64);
                            write.write(0x02);
                        }else {
                            write.write(0x1D);
                            write.write(86);
                            write.write(65);
                            write.write(0x10);
                        }
                    }
                    // A failed connect leaves no usable socket, and this line then throws into the
                    // logging catch.
                    DataOutputStream mmOutputStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    mmOutputStream.write(write.toByteArray());

                    mmOutputStream.flush();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mmOutputStream.close();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();

        try {
            // The calling thread waits for the writer thread to finish, then closes the socket.
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e) {
            Log.e("Tag", "Exe ", e);
        }

    }
    /**
     * Closing report for a USB or network printer. Besides building the same three blocks as
     * Print_TicketB, it inserts a HISTORIQUE row with the cash, card, gift and check sums before
     * anything is sent, so the row exists even if printing fails.
     */
    public void Print_Cash() {

        SimpleDateFormat barsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        String currentTime = barsdf.format(Calendar.getInstance().getTime());

        // fdate is the closing time in compact yyyyMMddHHmmss form, stored as ENDSTAR.
        SimpleDateFormat _sdf = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);
        String fdate = _sdf.format(Calendar.getInstance().getTime());

        String sub = "\n" + getResources().getString(R.string.subts3) + WidthLine(subs.length(),12)+ subs+" "+SIGNS;
        String taxe = "\n--------------------------------\n" + getResources().getString(R.string.taxes3) + WidthLine(taxess.length(),12)+ taxess+" "+SIGNS;
        String total = "\n--------------------------------\n" + getResources().getString(R.string.totalsales3) + WidthLine(totals.length(),12)+ totals+" "+SIGNS;
        String cash = Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD);
        String barItem = "";
        cash = "\n--------------------------------\n" + cash.replaceAll("[^\\p{ASCII}]", "") + WidthLine(formatter.format(total_cash).toString().length(),10)+ formatter.format(total_cash).toString() +" "+SIGNS;
        String cashes = Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD);
        cashes = "\n--------------------------------\n" + cashes.replaceAll("[^\\p{ASCII}]", "") + WidthLine(formatter.format(total_cashes).toString().length(),10)+ formatter.format(total_cashes).toString() +" "+SIGNS;
        // Dtax off drops the subtotal and tax lines from the totals block.
        if(!Dtax){sub = "";taxe = "";}
        // totals block followed by paper feed
        String Ticket = sub+taxe+total+cash+cashes+"\n"+"\n\n\n\n\n";

        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int hours = c.get(Calendar.HOUR_OF_DAY);

        // Per-method sums for HISTORIQUE; Total_other stays 0.0 and is stored as OTHERS.
        Double Total_cash = 0.0;
        Double Total_card = 0.0;
        Double Total_gift = 0.0;
        Double Total_check = 0.0;
        Double Total_other = 0.0;

        SQLiteDatabase myDB = mydb;
        String sql="SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND NAME NOT LIKE ? AND NAME NOT LIKE ? GROUP By NAME";
        Cursor cursor = myDB.rawQuery(sql, new String[]{String.valueOf(date_debut), String.valueOf(sequences), getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"});

        if (cursor.moveToFirst()) {
            do {
                // MULTIPRINTER
                if(PrinterWidth ==  58){
                    if(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length() >= 16){
                        barItem = barItem+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),12) +"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format( cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }else{
                        barItem = barItem+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15) +"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format( cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }
                }

                if(PrinterWidth ==  80){
                    if(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length() >= 17){
                        barItem = barItem+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15) +"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format( cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                    }else{
                        barItem = barItem+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),17) +"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format( cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();
        }

        String Nsql="SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ";

        Cursor Ncursor = myDB.rawQuery(Nsql, new String[]{String.valueOf(date_debut), String.valueOf(sequences)});
        String Paiement = "";
        if (Ncursor.moveToFirst()) {
            do {
                // Names matching the cash, card, giftc or check resource strings, ignoring case,
                // fill the matching sum; other payment names only print.
                if (Ncursor.getString(Ncursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.cash))) {
                    Total_cash = Ncursor.getDouble(Ncursor.getColumnIndexOrThrow("PRICE"));
                }
                if (Ncursor.getString(Ncursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))) {
                    Total_card = Ncursor.getDouble(Ncursor.getColumnIndexOrThrow("PRICE"));
                }
                if (Ncursor.getString(Ncursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc))) {
                    Total_gift = Ncursor.getDouble(Ncursor.getColumnIndexOrThrow("PRICE"));
                }
                if (Ncursor.getString(Ncursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))) {
                    Total_check = Ncursor.getDouble(Ncursor.getColumnIndexOrThrow("PRICE"));
                }

                // MULTIPRINTER
                if(PrinterWidth ==  58){
                    Paiement = Paiement+"\n"+Ncursor.getString(Ncursor.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")+WidthLine(Ncursor.getString(Ncursor.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),15)+" "+WidthLine(formatter.format( Ncursor.getDouble(Ncursor.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(Ncursor.getDouble(Ncursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                }

                if(PrinterWidth ==  80){
                    Paiement = Paiement+"\n"+Ncursor.getString(Ncursor.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")+WidthLine(Ncursor.getString(Ncursor.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),30)+" "+WidthLine(formatter.format( Ncursor.getDouble(Ncursor.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(Ncursor.getDouble(Ncursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                }
            } while (Ncursor.moveToNext());
            Ncursor.close();
        }

        // DATESTAR is the start text with commas turned to dots and dashes, colons and spaces
        // removed; amounts are formatted with money, and USERS is the active user.
        myDB.execSQL("insert into HISTORIQUE (SEQUENCE,DATESTAR,ENDSTAR,CASHS,CARDS,GIFTS,CHECKS,OTHERS,USERS) values(?,?,?,?,?,?,?,?,?);",
                new String[]{"" + sequences, startdate.getText().toString().replace(",",".").replace("-","").replace(":","").replace(" ",""), fdate, formatter.format(Total_cash), formatter.format(Total_card), formatter.format(Total_gift), formatter.format(Total_check), formatter.format(Total_other), User});

        String Title = "";
        // During a close IsPrinted is false, so this title is the closed-sequence one.
        if (!IsPrinted) {
            Title = "\n" + Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + sequences + " " + getResources().getString(R.string.closed) + "\n\n\n";
        } else {
            Title = "\n" + Normalizer.normalize(getResources().getString(R.string.xsecprew), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + sequences + "\n\n\n";
        }

        // Header details; the end date shown is the time this report is built.
        String Barprint =  Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + startdate.getText() + "  \n" + getResources().getString(R.string.enddate) + " : " + currentTime + "  \n" + getResources().getString(R.string.covers) + " " + getCovers() + "  \n\n" + getResources().getString(R.string.shop) + " : " + Shop +"  \n\n\n";

        String Vlign =  "";
        String LBar ="";
        String byitems = "";

        if(PrinterWidth ==  58){
            byitems = "- - - - - - - - - - - - - - - -\n" +getResources().getString(R.string.byitems)+"\n" + getResources().getString(R.string.itemst) + "          " +getResources().getString(R.string.qty)+ "       " +getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
            Vlign = "\n- - - - - - - - - - - - - - -\n";
            LBar = getResources().getString(R.string.paiement)+"            "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - -";
        }

        if(PrinterWidth ==  80){
            byitems = "- - - - - - - - - - - - - - - - - - - - - - - -\n" +getResources().getString(R.string.byitems)+"\n" + getResources().getString(R.string.itemst) + "          " +getResources().getString(R.string.qty)+ "               " +getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
            Vlign = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
            LBar = getResources().getString(R.string.paiement)+"                             "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }

        // without product printing, the item list is replaced by a separator line
        if(!Print_Products){
            if(PrinterWidth ==  58){Vlign = "- - - - - - - - - - - - - - -\n";}
            if(PrinterWidth ==  80){Vlign = "- - - - - - - - - - - - - - - - - - - - - - - -\n";}
            byitems = "";
            barItem = "";
        }

        // Body assembled in the shared order: header, payment title, payments, discounts, item
        // title, items, rule, ticket count, tax section.
        Barprint = Barprint + LBar;
        Barprint = Barprint + Paiement;
        Barprint = Barprint + Discount();
        Barprint = Barprint + byitems;
        Barprint = Barprint + barItem+Vlign+"\n"+getResources().getString(R.string.sales2) + sales.getText()+"\n";
        Barprint = Barprint+Tva();

        final byte[] cc = Barprint.getBytes();
        final byte[] ticketBytes = Ticket.getBytes();
        final byte[] ucc = Title.getBytes();

        // ESC ! n print mode commands
        final byte[] result = {27, 33, 0};
        final byte[] DoubleHeight = {27, 33, 0};
        final byte[] Bolds = {27, 33, 0};
        final byte[] NonBold = {27, 33, 0};

        // DoubleHeight ends as 0x30 for the title and Bolds as 0x16 for the totals; result and
        // NonBold stay plain.
        DoubleHeight[2] = (byte) (result[2] | 8);
        DoubleHeight[2] = (byte) (result[2] | 0x33);
        DoubleHeight[2] = (byte) (result[2] | 0x30);

        Bolds[2] = (byte) (result[2] | 8);
        Bolds[2] = (byte) (result[2] | 0x10);
        Bolds[2] = (byte) (result[2] | 0x16);

        // 99919 selects USB; the call blocks the current thread and errors are only logged.
        if(barport == 99919){
            try {
                usba = new USBAdapter();
                usba.createConn(Cloture.this);

                // USBAdapter gets the body, title and totals text directly, without the mode bytes
                // used for the socket.
                usba.printMessage(Cloture.this, Barprint, Title, "", Ticket, "");
                usba.closeConnection(Cloture.this);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{
            // The thread reads barip and barport when it runs rather than copying them first.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Socket socket = new Socket(barip, barport);

                        // write to output stream
                        PrintWriter pr = new PrintWriter(socket.getOutputStream());
                        DataOutputStream dOut = new DataOutputStream(socket.getOutputStream());

                        // Title, body and totals, each with its mode, then plain mode before the
                        // optional cut.
                        dOut.write(DoubleHeight);
                        dOut.write(ucc);
                        dOut.write(NonBold);
                        dOut.write(cc);
                        dOut.write(Bolds);
                        dOut.write(ticketBytes);
                        dOut.write(NonBold);

                        // paper cut: Star or ESC/POS command
                        if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                            if(ActiveStar().equalsIgnoreCase("Yes")){
                                dOut.write(0x1B); dOut.write(0x64); dOut.write(0x02);
                            }else{
                                dOut.write(29); dOut.write('V'); dOut.write(65); dOut.write(0x10);
                            }
                        }

                        dOut.close();

                        socket.close();
                    } catch (UnknownHostException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }
	/**
	 * Bluetooth closing report. It builds the text and inserts the HISTORIQUE row on the calling
	 * thread before any Bluetooth work; when Is_Closed is set it then shows the reset dialog at
	 * once, without waiting for the print to finish.
	 */
	public void Print_CashB(){
		// The connection is opened on the writer thread below, not on the calling thread.
		final Runnable connect = new Runnable() {
		// On API level S and later without BLUETOOTH_CONNECT nothing is attempted, the socket
		// keeps its previous value, and the write that follows fails and is logged without a
		// toast.
		public void run() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			if (ContextCompat.checkSelfPermission(Cloture.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
				try {
					mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
					mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
				} catch (Exception e) {
					Log.e("", "Error creating socket");
				}
				try {
					// If the socket could not be created above, mBluetoothSocket may be null or
					// left from an earlier call; either failure goes to the fallback below.
					mBluetoothSocket.connect();
				} catch (Exception e) {
					try {
						// When the SDP-based connect fails, this falls back to the hidden
						// createRfcommSocket(int) method through reflection, opening RFCOMM
						// channel 1 directly. If that fails too, the report cannot be printed: the
						// user is told, and the write in the print thread then fails and is logged.
						mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
						mBluetoothSocket.connect();
					} catch (Exception e2) {
						runOnUiThread(new Runnable() { public void run() { Toast.makeText(Cloture.this, R.string.sww, Toast.LENGTH_LONG).show(); } });
					}
				}
			}
		}else {
			try {
				mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
				mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
			} catch (Exception e) {
				Log.e("", "Error creating socket");
			}
			try {
				mBluetoothSocket.connect();
			} catch (Exception e) {
				try {
					mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
					mBluetoothSocket.connect();
				} catch (Exception e2) {
					runOnUiThread(new Runnable() { public void run() { Toast.makeText(Cloture.this, R.string.sww, Toast.LENGTH_LONG).show(); } });
				}
			}
		}
		}
		};
		// date_close, in readable form, goes into the printed header; date_cloture, in compact
		// form, goes into HISTORIQUE.
		Format dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Calendar calendar = Calendar.getInstance();
		Date date = Calendar.getInstance().getTime();
		String date_close = dateformat.format(date);
		dateformat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		date = Calendar.getInstance().getTime();
	    String date_cloture = dateformat.format(date);
	    String ticketprod="";
	    String ticketpaid="";
	    String diver="";
		String ticket="";
		String ticketext="";
		// Totals built from the current subs, taxess, totals, total_cash and total_cashes.
		String subLine= "\n"+getResources().getString(R.string.subts3)+WidthLine(subs.length(),12)+subs+" "+SIGNS;
	    String taxLine="\n--------------------------------\n"+getResources().getString(R.string.taxes3)+WidthLine(taxess.length(),12)+taxess+" "+SIGNS;
	    String totalLine="\n--------------------------------\n"+getResources().getString(R.string.totalsales3)+WidthLine(totals.length(),12)+totals+" "+SIGNS;
	    String totalspay="\n--------------------------------\n"+ Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cash).toString().length(),10)+formatter.format(total_cash).toString()+" "+SIGNS;
	    String totalchange="\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cashes).toString().length(),10)+formatter.format(total_cashes).toString()+" "+SIGNS;
		// Dtax off removes the subtotal and tax lines.
		if (!Dtax){
			subLine="";
			taxLine="";
		}
		String adp=subLine+taxLine+totalLine+totalspay+totalchange+"\n";
		String printers = "";
		// Whole-sequence item totals without the discount and extra rows.
		Cursor res =  mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND NAME NOT LIKE ? AND NAME NOT LIKE ? GROUP By NAME", new String[]{String.valueOf(date_debut), sequences+"", getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"} );
		if (res.moveToFirst() ) {
			do {
				if(PrinterWidth==58){
			    	if (res.getString(res.getColumnIndexOrThrow("NAME")).length()>=16){
						// ticketext holds the truncated, ASCII-only name, whose length sets the
						// padding.
						ticketext=res.getString(res.getColumnIndexOrThrow("NAME")).substring(0,15);
						ticketext=Normalizer.normalize(ticketext, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			    		ticketprod= "\n"+Normalizer.normalize(res.getString(res.getColumnIndexOrThrow("NAME")).substring(0,15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(ticketext.toString().length(),12)+"  x"+res.getDouble(res.getColumnIndexOrThrow("QTY"))+WidthLine(res.getString(res.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(res.getDouble(res.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(res.getDouble(res.getColumnIndexOrThrow("PRICE")));
			    	}else{
						ticketext=Normalizer.normalize(res.getString(res.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			    		ticketprod= "\n"+Normalizer.normalize(res.getString(res.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(ticketext.toString().length(),15)+"  x"+res.getDouble(res.getColumnIndexOrThrow("QTY"))+WidthLine(res.getString(res.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(res.getDouble(res.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(res.getDouble(res.getColumnIndexOrThrow("PRICE")));
			    	}
				}
				if(PrinterWidth==80){
			    	if (res.getString(res.getColumnIndexOrThrow("NAME")).length()>=17){
			    		ticketprod= "\n"+Normalizer.normalize(res.getString(res.getColumnIndexOrThrow("NAME")).substring(0,17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(res.getString(res.getColumnIndexOrThrow("NAME")).substring(0,17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+res.getDouble(res.getColumnIndexOrThrow("QTY"))+WidthLine(res.getString(res.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(res.getDouble(res.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(res.getDouble(res.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
			    	}else{
			    		ticketprod= "\n"+Normalizer.normalize(res.getString(res.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(res.getString(res.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),17)+"  x"+res.getDouble(res.getColumnIndexOrThrow("QTY"))+WidthLine(res.getString(res.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(res.getDouble(res.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(res.getDouble(res.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
			    	}
				}

		       // Each line is appended and ticketprod reset before the next row.
		       printers=printers+ticketprod;
		       ticketprod="";
			} while (res.moveToNext());
		}
		// Per-method sums for HISTORIQUE; forel stays 0.0 and is stored as OTHERS.
		Double cash=0.0;
		Double card=0.0;
		Double gift=0.0;
		Double check=0.0;
	    Double forel=0.0;
		// Whole-sequence payments; matching names fill the four sums and every row prints.
		Cursor pay =  mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(date_debut), sequences+""} );
		if (pay.moveToFirst() ) {
			do {
				if (pay.getString(pay.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.cash))){
						cash = pay.getDouble(pay.getColumnIndexOrThrow("PRICE"));
				}
				if (pay.getString(pay.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))){
					card = pay.getDouble(pay.getColumnIndexOrThrow("PRICE"));

				}
				if (pay.getString(pay.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc))){
					gift=pay.getDouble(pay.getColumnIndexOrThrow("PRICE"));

				}
				if (pay.getString(pay.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))){
					check=pay.getDouble(pay.getColumnIndexOrThrow("PRICE"));

				}
				if (PrinterWidth==58){
					ticketpaid=ticketpaid+"\n"+pay.getString(pay.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")+WidthLine(pay.getString(pay.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").length(),15)+" "+WidthLine(formatter.format(pay.getDouble(pay.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(pay.getDouble(pay.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
				}
				if (PrinterWidth==80){
					ticketpaid=ticketpaid+"\n"+pay.getString(pay.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")+WidthLine(pay.getString(pay.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").length(),30)+" "+WidthLine(formatter.format(pay.getDouble(pay.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(pay.getDouble(pay.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
				}
			} while (pay.moveToNext());
			pay.close();
		}
	SQLiteDatabase db = mydb;
	// The HISTORIQUE row is written here on the calling thread, before the connection is even
	// tried, so it exists whether or not the ticket prints.
	db.execSQL("insert into HISTORIQUE (SEQUENCE,DATESTAR,ENDSTAR,CASHS,CARDS,GIFTS,CHECKS,OTHERS,USERS) values(?,?,?,?,?,?,?,?,?);",new String[]{sequences+"",startdate.getText().toString().replace(",",".").replace("-","").replace(":","").replace(" ",""),date_cloture,formatter.format(cash),formatter.format(card),formatter.format(gift),formatter.format(check),formatter.format(forel),User});

		String date_title="";
		// Print_CashB is reached only from the close dialog, where IsPrinted is false, so this
		// gives the closed-sequence title.
		if (IsPrinted)
		{
			date_title="\n"+Normalizer.normalize(getResources().getString(R.string.xsecprew), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+"\n\n\n";
		}else {
			date_title="\n"+Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+" "+getResources().getString(R.string.closed)+"\n\n\n";
		}
		String hd="";
		// Header details; the end date line shows date_close.
		hd=Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+startdate.getText()+"  \n"+getResources().getString(R.string.enddate)+" : "+date_close+"  \n"+getResources().getString(R.string.covers)+" "+getCovers()+"  \n\n"+getResources().getString(R.string.shop)+" : "+Shop+"  \n\n\n";
		String ts="";
		String tst="";
    if (PrinterWidth==58) {
	   ts="- - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.byitems)+"\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"       "+getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
	   tst=getResources().getString(R.string.paiement)+"            "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - -";
    }
    if (PrinterWidth==80) {
	   ts="- - - - - - - - - - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.byitems)+"\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"               "+getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
	   tst=getResources().getString(R.string.paiement)+"                             "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
    }
   if (PrinterWidth==58){
	   diver="\n- - - - - - - - - - - - - - -\n";
   }
   if (PrinterWidth==80){
	   diver="\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
    }
   ticket="\n"+getResources().getString(R.string.sales2)+sales.getText()+"\n";
	 // Without products the item title and lines go and the rule loses its leading newline.
	 if (Print_Products==false){
		printers="";
		ts="";
		if (PrinterWidth==58){
			diver="- - - - - - - - - - - - - - -\n";
		}
		if (PrinterWidth==80){
			diver="- - - - - - - - - - - - - - - - - - - - - - - -\n";
		}

	}
   // Body in the shared order: header, payment title, payments, discounts, items, rule, ticket
   // count, tax section.
   String report=hd+tst+ticketpaid+Discount()+ts+printers+diver+ticket+Tva();
   // Totals block followed by five newlines of paper feed.
   String tpp=adp+"\n\n\n\n\n";
	   byte[] buffer =report.getBytes();
	   byte[] buffert = tpp.getBytes();
	   byte[] buffertt = date_title.getBytes();
	    // ESC ! n print-mode commands: plain text, title style and totals style
	    byte[] cc = new byte[]{0x1B, 0x21, 0x00};
       byte[] ff = new byte[] { 0x1B, 0x21, 0x00 };
       byte[] fff = new byte[] { 0x1B, 0x21, 0x00 };
       byte[] ffff = new byte[] { 0x1B, 0x21, 0x00 };
       // ff ends as 0x30 for the title and fff as 0x16 for the totals; cc and ffff stay plain.
       ff[2] = (byte) (cc[2] | 0x8);
       ff[2] = (byte) (cc[2] | 0x33);
       ff[2] = (byte) (cc[2] | 0x30);
       fff[2] = (byte) (cc[2] | 0x8);
       fff[2] = (byte) (cc[2] | 0x10);
       fff[2] = (byte) (cc[2] | 0x16);
        // connect.run() returns before the one-second pause and the write, so both connection
        // attempts have finished when writing starts.
        new Thread(new Runnable() {
        public void run() {
           connect.run();
       try {
		// Waits one second on the writer thread so the printer can settle after connecting.
		Thread.sleep(1000);
	} catch (InterruptedException e) {
		e.printStackTrace();
	}
           try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Single buffer: title in its mode, plain body, totals mode and totals, plain
                // mode, then the optional cut.
                outputStream.write(ff);
                outputStream.write(buffertt);
                outputStream.write(ffff);
                outputStream.write(buffer);
                outputStream.write(fff);
                outputStream.write(buffert);
                outputStream.write(ffff);
               if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                   if (ActiveStar().equalsIgnoreCase("Yes")) {
                	   outputStream.write(0x1B);
                	   outputStream.write(0x64);
                	   outputStream.write(0x02);
				   }else {
					   outputStream.write(0x1D);
					   outputStream.write(0x56);
					   outputStream.write(0x41);
					   outputStream.write(0x10);
                   }
	   		    }
                // If both connection attempts failed, getting the stream throws and the catch only
                // logs; the toast was already posted from connect.run().
                DataOutputStream mmOutStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                mmOutStream.write(outputStream.toByteArray());
                mmOutStream.flush();
                try {
                    // This is to add a bit of a pause after each print statement.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
               mmOutStream.close();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
		try {
			// The writer thread waits 500 ms after its own 2-second pause and stream close, then
			// closes the socket, so the socket is released only after the ticket was sent.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			// The socket is closed on the writer thread after the pauses, and a null socket is
			// skipped.
			if (mBluetoothSocket != null)
				mBluetoothSocket.close();
		} catch (Exception e) {
			Log.e("Tag", "Exe ", e);
		}
		try {
			if (mBluetoothSocket != null)
				mBluetoothSocket.close();
		} catch (Exception e) {
			Log.e("Tag", "Exe ", e);
		}
        }
    }).start();
	    // The reset dialog opens at once on the calling thread while the writer thread may still
	    // be connecting or printing.
	    if (Is_Closed){
	    	cdd=new Reset_Cloture(this);
	    	cdd.setCancelable(false);
	    	cdd.show();
		cdd.setOnDismissListener(new DialogInterface.OnDismissListener() {
	    		@Override
	    		public void onDismiss(DialogInterface dialogInterface) {
	    			close.setText(getResources().getString(R.string.closecash));
	    			// After the reset, the close button shows its label again but stays disabled.
	    			close.setBackgroundColor(Color.parseColor("#0e83b8"));
	    			close.setEnabled(false);
	    			AlertDialog.Builder builder = new AlertDialog.Builder(Cloture.this);
	    	    	builder.setTitle(getResources().getString(R.string.sendemail));
	    	    	builder.setMessage(getResources().getString(R.string.remail));
	    			builder.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener()
	    			{
	    				public void onClick(DialogInterface dialog, int which)
	    				{
							if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
								// sequences still holds the closed number here, because
								// SaveSequence runs only after generatePDF.
								filename=getResources().getString(R.string.sequence)+"_"+sequences+".pdf";
								pdfFile = new File(getExternalFilesDir(filepath), filename);
							}else{
								Log.v("GeneratePDF", "External Storage not available or you don't have permission to write");
							}
							generatePDF(sequences+"");
							// SaveSequence then getSequence, the same ending as the other close
							// paths.
							SaveSequence();
			    			total_cashs.setText(symbol+" "+ formatter.format(0.0)+" "+symbolr);
			    			getSequence();
			    			sales.setText(getSales(sequences)+"");
			    			getTotals(sequences);
			    			myListView.setAdapter(null);
	    				}
	    			});
					builder.setNegativeButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// The No answer also restores the button label without enabling it,
							// then closes the sequence and reloads the screen.
							close.setText(getResources().getString(R.string.closecash));
							close.setBackgroundColor(Color.parseColor("#0e83b8"));
							close.setEnabled(false);
							SaveSequence();
							total_cashs.setText(symbol+" "+ formatter.format(0.0)+" "+symbolr);
							getSequence();
							sales.setText(getSales(sequences)+"");
							getTotals(sequences);
							myListView.setAdapter(null);
							dialog.dismiss();
						}
					});
	    			AlertDialog dialog = builder.create();
	    			dialog.show();
	    		}
	    	});
	    }
 }
////////////////////////////////////End Print Bluetooth

    public String WidthLine(int start, int width) { // remplissage de ligne avce des espaces
        // Returns width minus start spaces, or an empty string when start is already width or
        // more, so it never cuts text: WidthLine(4, 15) gives 11 spaces and WidthLine(17, 15)
        // gives none.
        String Space = "";
        for (int i = start; i < width; i++) {
            Space = Space + " ";
        }
        return Space;
    }
    /**
     * Ends the current sequence and opens the next: DATEEND of the current row becomes now, and a
     * row numbered one higher starts at that same moment. It does not refresh date_debut or the
     * EditTexts, so callers follow it with getSequence.
     */
    public void SaveSequence() { // cloture de CAISSE
        int Sequence = sequences;
        SimpleDateFormat dateFormatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US); // format daye
        String DateEnd = dateFormatDate.format(Calendar.getInstance().getTime());
        SimpleDateFormat dateFormatYear = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US); // format daye
        dateFormatYear.format(Calendar.getInstance().getTime());

            // DATEEND uses the readable yyyy-MM-dd HH:mm:ss form, the same form getSequence later
            // reads back as the start of the next sequence.
            mydb.execSQL("UPDATE SEQUENCE SET DATEEND='" + DateEnd + "' WHERE SEQUENCE='" + sequences + "' ");
            sequences = Sequence +1; // incremaent sequence
            String req = "insert into SEQUENCE (SEQUENCE,DATESTAR) values(?,?);";
            // The new row's DATESTAR equals the old DATEEND, so the next sequence's date_debut
            // starts where this one ended.
            mydb.execSQL(req, new String[]{"" + sequences, DateEnd});
            // With LIMIT 1 at most one backup task starts; it gets the cloud row's UNIQUEID, the
            // closed number, its start text, end time, PIN, user, totalsale and total_cash, and
            // runs on the thread-pool executor.
            Cursor Sync = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
           if (Sync.moveToFirst()) {
                do {
                    BackUpSequance UpdateBPS = new BackUpSequance(Cloture.this, Sync.getString(Sync.getColumnIndexOrThrow("UNIQUEID")),
                            Sequence+"", startdate.getText().toString(), DateEnd, getPin(), User,totalsale+"",total_cash+"");
                    UpdateBPS.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                } while (Sync.moveToNext());
            }
        Sync.close();
    }
    /**
     * PIN of the last DEVISE_APP row read, or an empty string when the table is empty.
     */
    public String getPin() {
        String pin = "";
        Cursor reader = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
        if (reader.moveToFirst()) {
            do {
                pin = reader.getString(reader.getColumnIndexOrThrow("PIN"));
            } while (reader.moveToNext());
        }
        reader.close();
        return pin;
    }
    /**
     * Reads SETTINGS row id 1: PAYS goes to both Symbol and Pays, the KITCHENIP column becomes the
     * amount pattern money, and NAME becomes Shop. Without that row the defaults stay.
     */
    public void Settings() { // methode chargement des parametres
        Cursor reader = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (reader.moveToFirst()) {
            do {
                Symbol = reader.getString(reader.getColumnIndexOrThrow("PAYS"));
                Pays = reader.getString(reader.getColumnIndexOrThrow("PAYS"));
                money = reader.getString(reader.getColumnIndexOrThrow("KITCHENIP"));
                Shop = reader.getString(reader.getColumnIndexOrThrow("NAME"));
            } while (reader.moveToNext());
            reader.close();
        }
        reader.close();
    }
    /**
     * Returns right when the first CURANCYPOS row holds 1, and left for any other value or an
     * empty table.
     */
    public String GetCUrrencyPosition() {
        String Position = "left";
        Cursor reader = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);
        if (reader.moveToFirst()) {
            do {
                if (reader.getString(reader.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1")) {
                    Position = "right";
                } else {
                    Position = "left";
                }
            } while (reader.moveToNext());
        }
        reader.close();
        return Position;
    }

    /**
     * Takes SIGNS and SYMBOL from the CURRENCY row for the country in Symbol; the symbol goes
     * before or after amounts as GetCUrrencyPosition says, and the last matching row wins.
     */
    public void getCurrency() { // methode chargement des devises
        Cursor reader = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{String.valueOf(Symbol)});
        if (reader.moveToFirst()) {
            do {
                SIGNS = reader.getString(reader.getColumnIndexOrThrow("SIGNS"));
                if (GetCUrrencyPosition().equalsIgnoreCase("right")) {
                    Currancyr = reader.getString(reader.getColumnIndexOrThrow("SYMBOL"));
                    Currancy = "";
                }else{
                    Currancy = reader.getString(reader.getColumnIndexOrThrow("SYMBOL"));
                    Currancyr = "";

                }
            } while (reader.moveToNext());
        }
        reader.close();
    }

    /**
     * Sum of guest covers recorded for the current sequence; 0 when there are none.
     */
    public int getCovers() {
        int sum = 0;
        Cursor reader = mydb.rawQuery("SELECT  NUMBER FROM COVERS WHERE SEQUENCE='" + sequences + "' ", null);
        if (reader.moveToFirst()) {
            do {
                sum = sum + reader.getInt(reader.getColumnIndexOrThrow("NUMBER"));
            } while (reader.moveToNext());
        }
        reader.close();
        return sum;
    }

    /**
     * Role of User: DEVISE of the last SETTINGAPP row whose INSTALLDATE equals the user name,
     * excluding row id 1; 0 when none matches. Every call runs the query, and User can be a waiter
     * during ActiveWAITERUSERSs.
     */
    @Override
    public int roles() { // role de l'utilisateur actif
        int state = 0;
        Cursor user = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ", new String[]{String.valueOf(User)});
        if (user.moveToFirst()) {
            do {
                state = user.getInt(user.getColumnIndexOrThrow("DEVISE"));
            } while (user.moveToNext());
        }
        user.close();
        return state;
    }

    /**
     * CANCLOSE flag of the last row for User, 0 when absent; onCreate shows the close button when
     * it is 1.
     */
    public int CanClose() { // Verifie l'autorisation de cloturer de caisse
        int state = 0;
        Cursor user = mydb.rawQuery("SELECT * FROM CANCLOSE WHERE USERNAME =? ", new String[]{String.valueOf(User)});
        if (user.moveToFirst()) {
            do {
                state = user.getInt(user.getColumnIndexOrThrow("CANCLOSE"));
            } while (user.moveToNext());
        }
        user.close();
        return state;
    }

    /**
     * Takes the first non-empty ACTIVEUSER row into both User and Users; both stay empty when
     * there is none.
     */
    public void ActiveUsers() { // verifie tout en recuperant l'user qui est connecter
        Cursor check = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
        if (check.moveToFirst()) {
            do {
                User = check.getString(check.getColumnIndexOrThrow("ACTIVEUSER"));
                Users = check.getString(check.getColumnIndexOrThrow("ACTIVEUSER"));
            } while (check.moveToNext());
        }
        check.close();
    }

  // Builds the closing report PDF for the given sequence and offers to send it by e-mail.
  private void generatePDF(String sequence) {

    // The document uses the iText default page size; all text and table positions below are
    // absolute coordinates on it.
    Document document = new Document();
    try {
      // Writing goes to pdfFile; if the file cannot be opened, the exception ends the whole method
      // in the catch.
      PdfWriter docWriter = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
      document.open();

      PdfContentByte cb = docWriter.getDirectContent();
      // The base font must exist before the heading helpers draw text.
      initializeFonts();

      // p counts rows only until table.size() replaces it before pagination.
      int p = 8;
      // Shop name, address and phone drawn at fixed positions near the top of the page.
      createHeadings2(cb,25f,780f,name);
      createHeadings(cb,25f,765f,getResources().getString(R.string.adresse)+" "+adresse);
      createHeadings(cb,25f,750f,getResources().getString(R.string.phone)+" "+phone);

      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);;
      String formattedDate = dateFormat.format(Calendar.getInstance().getTime());

      dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);;
      String formattedDates = dateFormat.format(Calendar.getInstance().getTime());

      createHeadings2(cb,25f,730f,getResources().getString(R.string.ccr)+" : "+getResources().getString(R.string.sequence)+" "+sequence);
      createHeadings(cb,25f,715f,getResources().getString(R.string.from)+" : "+String.valueOf(startdate.getText().toString().replace(",","."))+"      "+getResources().getString(R.string.to)+" : "+formattedDates);

      // Four equal columns; every row below is filled with four cells, empty borderless ones where
      // a section has fewer values.
      float[] columnWidthh = new float[]{5f, 5f, 5f, 5f};
      PdfPTable table =new PdfPTable(columnWidthh);

      table.setTotalWidth(500);
      PdfPCell cell;
      Phrase phrase;

      phrase = new Phrase(getResources().getString(R.string.categories));
      cell = new PdfPCell(phrase);
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);

      phrase = new Phrase(getResources().getString(R.string.rqty));
      cell = new PdfPCell(phrase);
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);

      // The amount header carries symbol and symbolr, one of which is empty.
      phrase = new Phrase(getResources().getString(R.string.ramount)+"("+symbol+symbolr+")");
      cell = new PdfPCell(phrase);
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      cell.setFixedHeight(30);
      table.addCell(cell);

      phrase = new Phrase(getResources().getString(R.string.salesratio));
      cell = new PdfPCell(phrase);
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      cell.setFixedHeight(30);
      table.addCell(cell);

      // The first row is the header row; the later setHeaderRows(1) calls keep that same value.
      table.setHeaderRows(1);
      DecimalFormat formatterk=new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
      DecimalFormat formatter1=new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
      // valeur tracks the y position of the payment section heading: 620 minus 25 per category
      // row, minus 40 once for the spacer row when categories exist.
      float valeur=620f;

      // Category totals for the sequence passed in, from date_debut on: each receipt line counts
      // toward the category of the product with the same name, grouped by category name.
      Cursor cursor = mydb.rawQuery("SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT where RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND CATEGORY.id in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ORDER BY RECIEPT.PRICE DESC ",
              new String[]{String.valueOf(date_debut), String.valueOf(sequence)});

      if(cursor.moveToFirst()) {

        do{

          phrase = new Phrase( " "+cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
          cell = new PdfPCell(phrase);
          cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          phrase = new Phrase(" "+formatter1.format(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))));
          PdfPCell cell1 = new PdfPCell(phrase);
          cell1.setHorizontalAlignment(Element.ALIGN_LEFT);

          phrase = new Phrase(formatterk.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" ");
          PdfPCell cell2 = new PdfPCell(phrase);
          cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);

          cell.setFixedHeight(25);
          cell1.setFixedHeight(25);
          valeur=valeur-25;
          cell2.setFixedHeight(25);
          cell.setPaddingLeft(15f);
          cell1.setPaddingLeft(15f);
          cell2.setPaddingRight(15f);

          Double tpc=0.0;


          double recette=cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))+tpc;

          // Share of gross sales: 30 in a category against a Total_sale of 120 gives 25.00%.
          Double p3=(recette*100)/Total_sale;


          phrase = new Phrase(formatterk.format(p3)+"%");
          PdfPCell cell3 = new PdfPCell(phrase);
          cell3.setHorizontalAlignment(Element.ALIGN_RIGHT);
          cell3.setFixedHeight(25);
          cell3.setFixedHeight(25);
          cell3.setPaddingRight(15);



          table.addCell(cell);
          table.addCell(cell1);
          table.addCell(cell2);
          table.addCell(cell3);
          p=p+1;

        }while(cursor.moveToNext());

        // Spacer row of four empty borderless cells, 40 points high, after the categories; it is
        // added only when categories exist.
        Font bigBold = FontFactory.getFont(FontFactory.HELVETICA, 18);
        phrase = new Phrase("",bigBold);
        cell = new PdfPCell(phrase);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setFixedHeight(40);
        cell.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

        Font bigBoldd = FontFactory.getFont(FontFactory.HELVETICA, 18);
        phrase = new Phrase("",bigBoldd);
        PdfPCell cell3 = new PdfPCell(phrase);
        cell3.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell3.setFixedHeight(40);
        cell3.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

        Font bigBold2 = FontFactory.getFont(FontFactory.HELVETICA,18);
        phrase = new Phrase("",bigBold2);
        PdfPCell cell4 = new PdfPCell(phrase);
        total_cashs.getText().toString().replace(",",".");
        cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setFixedHeight(40);
        cell4.setFixedHeight(40);
        valeur=valeur-40;
        cell4.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

        cell3.setPaddingRight(5);
        cell4.setPaddingLeft(10);
        cell4.setPaddingTop(15);
        cell3.setPaddingTop(15);
        cell.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
        table.addCell(cell);
        table.addCell(cell3);
        table.addCell(cell4);
        table.addCell(cell4);
        p=p+1;


      }

      cursor.close();
      table.setTotalWidth(500);

      // Payment section header: name and amount, completed to four cells with two empty borderless
      // ones.
      phrase = new Phrase(getResources().getString(R.string.paiement));
      cell = new PdfPCell(phrase);
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      cell.setFixedHeight(30);
      table.addCell(cell);


      phrase = new Phrase(getResources().getString(R.string.amount)+"("+symbol+symbolr+")");
      PdfPCell pcel = new PdfPCell(phrase);
      pcel.setHorizontalAlignment(Element.ALIGN_CENTER);
      pcel.setFixedHeight(30);
      table.addCell(pcel);
      phrase = new Phrase("");
      PdfPCell pcel4 = new PdfPCell(phrase);
      pcel4.setHorizontalAlignment(Element.ALIGN_CENTER);
      pcel4.setFixedHeight(30);

      pcel4.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(pcel4);


      phrase = new Phrase("");
      PdfPCell pcel5 = new PdfPCell(phrase);
      pcel5.setHorizontalAlignment(Element.ALIGN_CENTER);
      pcel5.setFixedHeight(30);

      pcel5.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(pcel5);

      table.setHeaderRows(1);




      DecimalFormat formatterpe=new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
      DecimalFormat formatt1=new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

      // Payments for the sequence passed in, one row per name plus two empty cells.
      Cursor cursor1 = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=?  GROUP BY PAIEMENTNAME ",
              new String[]{String.valueOf(date_debut), String.valueOf(sequence)});

      if(cursor1.moveToFirst()) {

        do{

          phrase = new Phrase( " "+cursor1.getString(cursor1.getColumnIndexOrThrow("PAIEMENTNAME")));
          cell = new PdfPCell(phrase);
          cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          cell.setFixedHeight(25);


          phrase = new Phrase(formatt1.format(cursor1.getDouble(cursor1.getColumnIndexOrThrow("PRICE"))));
          pcel = new PdfPCell(phrase);
          pcel.setPaddingRight(15);
          pcel.setHorizontalAlignment(Element.ALIGN_RIGHT);

          cell.setFixedHeight(25);
          pcel.setFixedHeight(25);
          table.addCell(cell);
          table.addCell(pcel);

          phrase = new Phrase("");
          pcel5 = new PdfPCell(phrase);
          pcel5.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);


          table.addCell(pcel5);
          table.addCell(pcel5);
          p=p+1;
        }while(cursor1.moveToNext());

        cursor1.close();
      }


      // This local bfBold is a Font and only styles the section title; createHeadings still uses
      // the BaseFont field.
      Font bfBold = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
      Phrase ph=new Phrase( getResources().getString(R.string.byusers),bfBold);

      PdfPCell cel=new PdfPCell();
      cel.addElement(ph);
      cel.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

      table.addCell(cel);

      phrase = new Phrase("");
      PdfPCell cell4 = new PdfPCell(phrase);
      cell4.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

      table.addCell(cell4);
      table.addCell(cell4);
      table.addCell(cell4);
      table.setTotalWidth(550);


      phrase = new Phrase(getResources().getString(R.string.users));
      cell = new PdfPCell(phrase);
      table.setHorizontalAlignment(Element.ALIGN_CENTER);
      cell.setFixedHeight(30);
      table.addCell(cell);


      phrase = new Phrase(getResources().getString(R.string.amount)+"("+symbol+symbolr+")");
      pcel = new PdfPCell(phrase);
      pcel.setHorizontalAlignment(Element.ALIGN_CENTER);
      pcel.setFixedHeight(30);
      table.addCell(pcel);

      phrase = new Phrase(getResources().getString(R.string.salesratio));
      PdfPCell cel2 = new PdfPCell(phrase);
      cel2.setHorizontalAlignment(Element.ALIGN_CENTER);
      cel2.setFixedHeight(30);
      table.addCell(cel2);

      phrase = new Phrase("");
      pcel5 = new PdfPCell(phrase);
      pcel5.setHorizontalAlignment(Element.ALIGN_CENTER);
      pcel5.setFixedHeight(30);

      pcel5.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(pcel5);
      table.setHeaderRows(1);


      DecimalFormat formatt1d=new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
      // Sales per user for the sequence, with no DATENOW filter; the amount prints as the raw
      // cursor text, not through the formatter.
      String sql="SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT WHERE  RECIEPT.SEQUENCE=?  GROUP By RECIEPT.USERS ";

      DecimalFormat formatterrd=new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
      double valeurr=0.0;
      Cursor cursor2 = mydb.rawQuery(sql,new String[]{String.valueOf(sequence)});

      if(cursor2.moveToFirst()) {

        do{
          valeurr=cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE"));

          phrase = new Phrase( " "+cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")));
          cell = new PdfPCell(phrase);
          cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          cell.setFixedHeight(25);

          phrase = new Phrase( " "+cursor2.getString(cursor2.getColumnIndexOrThrow("PRICE")));
          pcel = new PdfPCell(phrase);
          pcel.setHorizontalAlignment(Element.ALIGN_LEFT);
          pcel.setFixedHeight(25);


          // User share of gross sales, computed like the category share.
          Double p3=(valeurr*100)/Total_sale;



          phrase = new Phrase(formatter.format(p3)+"%");
          cel2 = new PdfPCell(phrase);
          cel2.setPaddingRight(15);
          cel2.setHorizontalAlignment(Element.ALIGN_RIGHT);
          cell.setFixedHeight(25);
          cel2.setFixedHeight(25);
          table.addCell(cell);
          table.addCell(pcel);
          table.addCell(cel2);

          phrase = new Phrase("");
          pcel5 = new PdfPCell(phrase);
          pcel5.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);


          table.addCell(pcel5);

          p=p+1;
        }while(cursor2.moveToNext());
        cursor2.close();
      }


      Font bfBold2 = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
      Phrase ph2=new Phrase( getResources().getString(R.string.statistic),bfBold2);

      PdfPCell cel3=new PdfPCell();
      cel3.addElement(ph2);
      cel3.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

      table.addCell(cel3);

      phrase = new Phrase("");
      PdfPCell cel4 = new PdfPCell(phrase);
      cel4.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

      table.addCell(cel4);
      table.addCell(cel4);
      table.addCell(cel4);

      // Section headings at fixed coordinates: bycat at 670 and bypey 10 points above the payment
      // header. With the 30-point header row and three categories, valeur is 620 - 75 - 40 = 505,
      // so the heading sits at 515 while the payment header starts at 650 - 30 - 75 - 40 = 505.
      createHeadings2(cb,25f,valeur+10f,getResources().getString(R.string.bypey));
      createHeadings2(cb,25f,670f,getResources().getString(R.string.bycat));
      table.setTotalWidth(550);

      phrase = new Phrase(" "+getResources().getString(R.string.nclient).replace(":","")+" : ");
      PdfPCell cell5 = new PdfPCell(phrase);
      cell5.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell5.setVerticalAlignment(Element.ALIGN_CENTER);
      cell5.setFixedHeight(20);
      cell5.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cell5);

      phrase = new Phrase(""+getCovers());
      PdfPCell cel5 = new PdfPCell(phrase);
      cel5.setHorizontalAlignment(Element.ALIGN_CENTER);

      cel5.setVerticalAlignment(Element.ALIGN_CENTER);
      cel5.setFixedHeight(20);
      cel5.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cel5);

      // Average sale per guest cover: Total_sale over the covers from getCovers.
      Double moyen=Total_sale/(double)getCovers();
      String formattedDouble = formatter.format(moyen);

      phrase = new Phrase(" "+getResources().getString(R.string.avgg)+" : "+formattedDouble);
      PdfPCell cell7 = new PdfPCell(phrase);
      cell7.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell7.setVerticalAlignment(Element.ALIGN_CENTER);
      cell7.setFixedHeight(20);
      cell7.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cell7);
      table.setHeaderRows(1);

      phrase = new Phrase("");
      PdfPCell cl45 = new PdfPCell(phrase);
      cl45.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl45);

      phrase = new Phrase(" "+getResources().getString(R.string.totalreceipt));
      PdfPCell cl6 = new PdfPCell(phrase);
      cl6.setHorizontalAlignment(Element.ALIGN_LEFT);
      cl6.setVerticalAlignment(Element.ALIGN_CENTER);
      cl6.setFixedHeight(20);
      cl6.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl6);

      phrase = new Phrase(""+sales.getText().toString());
      PdfPCell cl7 = new PdfPCell(phrase);
      cl7.setHorizontalAlignment(Element.ALIGN_CENTER);
      cl7.setVerticalAlignment(Element.ALIGN_CENTER);
      cl7.setFixedHeight(20);
      cl7.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl7);

      // The ticket count is read back from the sales TextView, which getSales filled with a plain
      // number; 200 over 8 tickets gives 25.00.
      double te=Integer.parseInt(sales.getText().toString());

      Double a=Total_sale/te;
      formattedDouble = formatter.format(a);

      phrase = new Phrase(" "+getResources().getString(R.string.avgr)+" : "+formattedDouble);
      cell7 = new PdfPCell(phrase);
      cell7.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell7.setVerticalAlignment(Element.ALIGN_CENTER);
      cell7.setFixedHeight(20);
      cell7.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cell7);
      table.setHeaderRows(1);

      phrase = new Phrase("");
      cl45 = new PdfPCell(phrase);
      cl45.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl45);

      phrase = new Phrase(" "+getResources().getString(R.string.totalsales));
      cl6 = new PdfPCell(phrase);
      cl6.setHorizontalAlignment(Element.ALIGN_LEFT);
      cl6.setVerticalAlignment(Element.ALIGN_CENTER);
      cl6.setFixedHeight(20);
      cl6.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl6);

      // Total sales is copied from its TextView as last loaded, currency symbol included.
      phrase = new Phrase(""+total_sales.getText().toString());
      cl7 = new PdfPCell(phrase);
      cl7.setHorizontalAlignment(Element.ALIGN_CENTER);
      cl7.setVerticalAlignment(Element.ALIGN_CENTER);
      cl7.setFixedHeight(20);
      cl7.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl7);

      phrase = new Phrase("");
      cl7 = new PdfPCell(phrase);
      cl7.setHorizontalAlignment(Element.ALIGN_LEFT);
      cl7.setVerticalAlignment(Element.ALIGN_CENTER);
      cl7.setFixedHeight(20);
      cl7.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl7);

      table.setHeaderRows(1);
      phrase = new Phrase("");
      cl45 = new PdfPCell(phrase);
      cl45.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl45);


      phrase = new Phrase(" "+getResources().getString(R.string.totalcashes));
      cl6 = new PdfPCell(phrase);
      cl6.setHorizontalAlignment(Element.ALIGN_LEFT);

      cl6.setVerticalAlignment(Element.ALIGN_CENTER);
      cl6.setFixedHeight(20);
      cl6.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl6);

      // total_cashes is the cash-only total from Paiement, framed by symbol and symbolr.
      phrase = new Phrase(""+symbol+" "+formatter.format(total_cashes)+" "+symbolr);
      cl7 = new PdfPCell(phrase);
      cl7.setHorizontalAlignment(Element.ALIGN_CENTER);
      cl7.setVerticalAlignment(Element.ALIGN_CENTER);
      cl7.setFixedHeight(20);
      cl7.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl7);

      phrase = new Phrase("");
      cl7 = new PdfPCell(phrase);
      cl7.setHorizontalAlignment(Element.ALIGN_LEFT);
      cl7.setVerticalAlignment(Element.ALIGN_CENTER);
      cl7.setFixedHeight(20);
      cl7.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl7);
      table.setHeaderRows(1);
      table.addCell(cl45);
      Font bigBold2 = FontFactory.getFont(FontFactory.HELVETICA,18);
      Phrase phraser = new Phrase("",bigBold2);
      PdfPCell cell44 = new PdfPCell(phraser);
      cell44.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell44.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);


      // Grand total taken from the TextView with commas replaced by dots, printed large in the
      // last row.
      String x=total_sales.getText().toString().replace(",",".");

      Font bigBold3 = FontFactory.getFont(FontFactory.HELVETICA,18);
      Phrase phraser1 = new Phrase(x,bigBold3);
      PdfPCell cell441 = new PdfPCell(phraser1);
      cell441.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell44.setFixedHeight(20);
      cell441.setFixedHeight(40);
      cell441.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      cell441.setPaddingRight(15);
      cell441.setPaddingTop(15);

      String total_salesk=getResources().getString(R.string.totalsales);

      Font bigBold22 = FontFactory.getFont(FontFactory.HELVETICA,18);
      Phrase phraser11 = new Phrase(total_salesk,bigBold22);
      PdfPCell cell4412= new PdfPCell(phraser11);

      cell4412.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell4412.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      cell4412.setFixedHeight(20);
      cell4412.setPaddingTop(15);

      cell44.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      cell4412.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      cell441.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      cell441.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cell44);
      table.addCell(cell4412);
      table.addCell(cell441);
      table.addCell(cell441);
      // Spread the table over several pages depending on the number of rows
      p=table.size();
      // Rows 0 to 24 go on the first page below the headings at y 650; each further page starts at
      // y 780 and takes up to 30 rows. Example: 40 rows give 25 on page one and 15 on page two.
      if(p<=25) {
        table.writeSelectedRows(0,25,document.leftMargin(),650,cb);
      }else if(p<=55&&p>25) {
        table.writeSelectedRows(0,25,document.leftMargin(),650,cb);
        document.newPage();
        table.writeSelectedRows(25,-1,document.leftMargin(),780,cb);
      }else if(p<=85&&p>55) {
        table.writeSelectedRows(0,25,document.leftMargin(),650,cb);
        document.newPage();
        table.writeSelectedRows(25,55,document.leftMargin(),780,cb);
        document.newPage();
        table.writeSelectedRows(55,-1,document.leftMargin(),780,cb);

      }else{
        table.writeSelectedRows(0,25,document.leftMargin(),650,cb);
        document.newPage();
        table.writeSelectedRows(25,55,document.leftMargin(),780,cb);
        document.newPage();
        table.writeSelectedRows(55,85,document.leftMargin(),780,cb);
        // Beyond 85 rows, pages of 30 rows follow until table.size() is reached.
        for (int r = 85; r < table.size(); r += 30) {
            document.newPage();
            table.writeSelectedRows(r,r+30,document.leftMargin(),780,cb);
        }
      }

  
      // The document is closed before sharing so the file is complete when another app reads it.
      document.close();
      // ACTION_SEND with the configured recipient, a subject and a text; the chooser lets the user
      // pick the sending app.
      final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
      emailIntent.setType("text/plain");
      emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{SEmail});
      emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.rfr));
      emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.trr));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri= FileProvider.getUriForFile(Cloture.this,"quarotra.restaurant.pos.fileProvider",pdfFile);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sending)));
      }else{
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sending)));
      }

    }catch(Exception e) {
      // Any failure, from file creation to starting the chooser, ends here and is only logged.
      e.printStackTrace();
    }
  }

    /**
     * Draws one trimmed line at absolute page coordinates in the bold base font at 8 points;
     * initializeFonts must have run first.
     */
    private void createHeadings(PdfContentByte cb, float x, float y, String text){
        cb.beginText();
        cb.setFontAndSize(bfBold, 8);
        cb.setTextMatrix(x, y);
        cb.showText(text.trim());
        cb.endText();
    }


    /**
     * Same as createHeadings at 14 points, for titles.
     */
    private void   createHeadings2(PdfContentByte cb, float x, float y, String text){
        cb.beginText();
        cb.setFontAndSize(bfBold, 14);
        cb.setTextMatrix(x, y);
        cb.showText(text.trim());
        cb.endText();

    }
    /**
     * True only when external storage is mounted read-only.
     */
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState);
    }

    /**
     * True only when external storage is mounted writable.
     */
    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(extStorageState);
    }

    /**
     * Loads Helvetica Bold with the CP1252 encoding, not embedded; on failure bfBold keeps its
     * earlier value and the error is only logged.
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
     * Reads SETTINGS row id 1 for the PDF: the symbol goes to symbol or symbolr by position, and
     * name, address and phone replace the defaults.
     */
    public void symbol() {

        Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' " , null);
        if (cursor.moveToFirst()) {
            do {

                if(GetCUrrencyPosition().equalsIgnoreCase("right")){
                    symbolr=cursor.getString(cursor.getColumnIndexOrThrow("SYMBOL"));
                    symbol="";
                }
                else {
                    symbol=cursor.getString(cursor.getColumnIndexOrThrow("SYMBOL"));
                    symbolr="";
                }

                name=cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                adresse=cursor.getString(cursor.getColumnIndexOrThrow("ADRESSE"));
                phone=cursor.getString(cursor.getColumnIndexOrThrow("PHONE"));
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * Reads the recipient address from SETTINGAPP row id 1; SEmail stays empty without it.
     */
    public void Email() {

        Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='1' " , null);
        if (cursor.moveToFirst()) {
            do {

                SEmail=cursor.getString(cursor.getColumnIndexOrThrow("EMAIL"));
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * Reads address and port of printer row id 1; without the row barip stays empty and barport
     * keeps 9100.
     */
    public void printers() {
        Cursor cursor2 = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' " , null);
        if (cursor2.moveToFirst()) {
            do {

                barip=cursor2.getString(cursor2.getColumnIndexOrThrow("IP"));
                barport=cursor2.getInt(cursor2.getColumnIndexOrThrow("PORTS"));
            } while (cursor2.moveToNext());
        }
    }

    /**
     * True when Ip is non-empty and contains c; a null Ip throws inside the try and yields false.
     * With ':' this tells a Bluetooth address from a network one.
     */
    public boolean hexChecker(char c, String Ip) {
        Boolean nFound = false;
        try {
            if (Ip.length() != 0 ) {
                if (Ip.indexOf(c) > -1) {
                    nFound = true;
                }
            }
        } catch (NullPointerException e) {
        }

        return nFound;
    }

    /**
     * Only the values 58 and 80 change the layout fields; any other stored width, or no row,
     * leaves PrinterWidth at 80, so one of the two layouts is always used.
     */
    public void PrinterWidth(){

        Cursor cursor = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1" , null);
        if (cursor.moveToFirst()) {
            do {
                {
                    if(cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH")) == 58 ){
                        header = 30;
                        Hshop =14 ;
                        PrinterWidth=58;


                    }
                }
                {
                    if(cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH")) == 80 ){
                        header = 48;
                        Hshop =24 ;
                        PrinterWidth=80;
                    }
                }
            } while (cursor.moveToNext());
        }

    }
    /**
     * Prints the report of the waiter chosen in the Waiter dialog. It swaps User to that waiter,
     * computes the waiter's totals, prints by Bluetooth or by network or USB, deletes the
     * WAITERUSERS rows keyed by Users, and restores User before reloading the screen. Discount()
     * and Tva() call roles() while User is the waiter, so their lines are limited to that user
     * only when the waiter's own role is 3.
     */
    public void ActiveWAITERUSERSs() {

        // With no matching row User stays as it was, and the report is printed for the active
        // user.
        Cursor cursor = mydb.rawQuery(" SELECT * FROM WAITERUSERS WHERE TABLES=? LIMIT 1 " , new String[]{Users});
        if (cursor.moveToFirst()) {
            do {
                User=cursor.getString(cursor.getColumnIndexOrThrow("WAITERUSERS"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // a ':' in the printer address means a Bluetooth printer
        if ( hexChecker(':',barip)) {

            // On API level S and later a missing permission only shows the alert, and a disabled
            // adapter only starts the enable request; in both cases nothing prints, yet the rows
            // below are still deleted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ) {

                    alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission),Cloture.this);

                }
                else if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBluetooth, REQUEST_ENABLE_BT);

                } else {

                    // getTotalsUser must precede the print so subs, taxess and totals hold the
                    // waiter's figures.
                    getTotalsUser(sequences);
                    Print_TicketBUser();

                }

            }
            else    if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, REQUEST_ENABLE_BT);

            } else {

                getTotalsUser(sequences);
                Print_TicketBUser();

            }


        }

        else {

            getTotalsUser(sequences);
            Print_TicketUser();

        }
        // The selection is consumed: rows for this key are deleted whether or not printing took
        // place.
        mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=? ", new Object[]{Users});
        // User is restored before getTotals and Paiement so the screen again shows the active
        // user's figures.
        User=Users;
        getTotals(sequences);
        Paiement(sequences);
    }

    /**
     * getTotals limited to User's lines, whatever the role. Here tot holds the net total,
     * total_Sale the tax and Total_sale the gross; totalsale is left unchanged.
     */
    public void getTotalsUser(int sequence){

        Double tot = 0.0;
        Double total_Sale = 0.0;
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

        Cursor cursor;cursor = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.USERS=?  AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC " , new String[]{date_debut, String.valueOf(sequence), User});

        Total_sale=total_Sale;
        if (cursor.moveToFirst()) {
            do {

                // Same math as getTotals: 120 at rate 0.2 adds 100 to tot, and total_Sale ends as
                // gross minus net.
                tot = tot + (cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) / (cursor.getDouble(cursor.getColumnIndexOrThrow("TVARATE"))+1));
                Total_sale=Total_sale+cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));
                total_Sale = Total_sale-tot;

            } while (cursor.moveToNext());
        }
        cursor.close();

        subs=formatter.format(tot).toString();
        taxess=formatter.format(total_Sale).toString();

        totals=formatter.format(Total_sale).toString();
        total_sales.setText((Currancy+ " " +formatter.format(Total_sale).toString()+" "+Currancyr));
        subtotal.setText((Currancy+ " " +formatter.format(tot).toString()+" "+Currancyr));
        taxe.setText((Currancy+ " " +formatter.format(total_Sale).toString()+" "+Currancyr));
    }

    /**
     * Per-rate tax section appended to report bodies when Dttax is set; otherwise an empty string.
     * Role 3 sees only User's lines.
     */
    public String  Tva() {

        String TVA = "";

        if(Dttax==true){


            // Header line: the dttax label, then the sb and tot labels right-aligned to widths 16
            // and 7.
            TVA = "\n\n"+getResources().getString(R.string.dttax)+"  **************" + "\n"
                    + WidthLine( (getResources().getString(R.string.sb)).length(),16)+
                    getResources().getString(R.string.sb)+"      "+WidthLine((getResources().getString(R.string.tot)).length(),7)+
                    (getResources().getString(R.string.tot)) + "\n";

            Double fprice = 0.0;
            Double taxr_percent = 0.0;
            Double tot_tvar = 0.0;
            String tvr = "";
            Double sale=0.0;

            DecimalFormat format = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

            Cursor cursor;
            if (roles() == 3) {
                cursor = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.USERS=?  AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC " , new String[]{date_debut, String.valueOf(sequences), User});
            } else {
                cursor = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC " , new String[]{date_debut, String.valueOf(sequences)});
            }

            try {

                if (cursor.moveToFirst()) {
                    do {

                        taxr_percent = (cursor.getDouble(cursor.getColumnIndexOrThrow("TVARATE")));

                        // The rate is stored as a fraction, so it is multiplied by 100 for
                        // display; fprice is the net and sale the tax of that rate's sales.
                        tot_tvar=taxr_percent*100;
                        fprice = cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) / (cursor.getDouble(cursor.getColumnIndexOrThrow("TVARATE"))+1);
                        sale = (cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) - (fprice);

                        // drop trailing zeros from the rate
                        tvr = format.format(tot_tvar)+"%";
                        // Trailing zeros are trimmed as text: 0.2 formats as 20.00% and becomes
                        // 20%, 0.125 formats as 12.50% and becomes 12.5%.
                        tvr = tvr.replace(".00%","%");
                        tvr = tvr.replace(".50%",".5%");
                        tvr = tvr.replace(".10%",".1%");
                        tvr = tvr.replace(".20%",".2%");
                        tvr = tvr.replace(".30%",".3%");
                        tvr = tvr.replace(".40%",".4%");
                        tvr = tvr.replace(".60%",".6%");
                        tvr = tvr.replace(".70%",".7%");
                        tvr = tvr.replace(".80%",".8%");
                        tvr = tvr.replace(".90%",".9%");

                        // Each line holds the rate right-aligned to 3, the net right-aligned to 10
                        // and the tax right-aligned to 7, amounts formatted with formatter.
                        TVA=TVA+WidthLine((tvr).length(),3) + tvr+
                                "  "+WidthLine( (formatter.format(fprice)).length(),10)+formatter.format(fprice)+"      "
                                +WidthLine(( (formatter.format(sale)).length()),7)+
                                formatter.format(sale)  +"\n";

                    } while (cursor.moveToNext());
                }

                cursor.close();
            } catch (Exception e) {
                Log.i("TVA",e.getMessage());
            }

            if(TVA!=""){
                TVA=TVA+"\n******************************";
            }

        }

        return  TVA;
    }

    /**
     * Reads TAXST: a DTTAX value sets Dttax and a DTAX value sets Dtax, ignoring case. Both flags
     * are only ever set to true here.
     */
    public void GetShop() {

        Cursor cursor = mydb.rawQuery( "SELECT DVALUE FROM TAXST" , null);
        if (cursor.moveToFirst()) {
            do {

                if (cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX")) {
                    Dttax=true;
                } else if (cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX")) {
                    Dtax=true;
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Category section for the category reports: a dashed title block with column labels, then one
     * line per category with quantity and amount for the current sequence. It is included even
     * when Print_Products is false.
     */
    public String By_Category() {

        String cats="";

        String Titres = "--------------------------------"+ "\n" +getResources().getString(R.string.bycat) +"\n";
        if(PrinterWidth==80){
            Titres = Titres+getResources().getString(R.string.categories) +"            "+getResources().getString(R.string.qty)+"               " +getResources().getString(R.string.amount);
            Titres =Titres +"\n"+"--------------------------------";
        }
        if(PrinterWidth==58){
            Titres = Titres+getResources().getString(R.string.categories) +"       "+getResources().getString(R.string.qty)+"       " +getResources().getString(R.string.amount);
            Titres =Titres +"\n"+"--------------------------------";
        }

        // Same category grouping as the PDF, with accent stripping and truncation like the item
        // lines.
        Cursor cursor = mydb.rawQuery( "SELECT  CATEGORY.NAME AS NAME ,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT where RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND CATEGORY.id in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ORDER BY RECIEPT.PRICE DESC " , new String[]{date_debut, String.valueOf(sequences)});

        // names are stripped of accents for the printer
        if (cursor.moveToFirst()) {
            do
            {
                if(PrinterWidth==58){


                    if(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length()>=16)
                    {

                        cats =cats+ "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),12)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+
                                WidthLine((cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length()),5)
                                +" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+  formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }
                    else {
                        cats=cats+ "\n"+ Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+
                                WidthLine((cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length()),5)
                                +" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+  formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                        }
                }
                if(PrinterWidth==80){
                    if(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length()>=17)
                    {
                        cats =cats+ "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+
                                WidthLine((cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length()),9)
                                +" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+  formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                    }
                    else {
                        cats=cats+ "\n"+ Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),17)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+
                                WidthLine((cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length()),9)
                                +" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+  formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                    }
                }


            } while (cursor.moveToNext());
        }
        cursor.close();
        cats=Titres+cats+"\n";

        return cats;

    }






	/**
	 * Bluetooth category report. It connects on the calling thread, builds the category and
	 * per-floor sections, and writes on a new thread that it joins, so the caller waits for the
	 * write and its two-second pause.
	 */
	public void Print_CategoryB() {


		if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.S){

			if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)== PackageManager.PERMISSION_GRANTED) {

				mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
				try
				{
					mBluetoothSocket= mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
				}
				catch(Exception e)
				{
					Log.e("","Error creating socket");
				}

				try
				{
					mBluetoothSocket.connect();
					Log.e("","Connected");
				}
				catch(Exception e)
				{
					// Fall back to the hidden createRfcommSocket(int) on channel 1
					try
					{
						mBluetoothSocket =(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(mBluetoothDevice,1);
						mBluetoothSocket.connect();


					}catch(Exception ex){}
				}

			}
		}else{
			mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
			try
			{
				mBluetoothSocket= mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
			}
			catch(Exception e)
			{
				Log.e("","Error creating socket");
			}

			try
			{
				mBluetoothSocket.connect();
				Log.e("","Connected");
			}
			catch(Exception e)
			{
				try
				{
					mBluetoothSocket =(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(mBluetoothDevice,1);
					mBluetoothSocket.connect();


				}catch(Exception ex){}
			}
		}



		DateFormat simpleformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

		Date mydates = Calendar.getInstance().getTime();
		String Dates = simpleformat.format(mydates);


		String top=  "\n" + getResources().getString(R.string.subts3) +this.WidthLine(subs.length(), 12) + subs + " "+SIGNS;  


		String left= "\n--------------------------------\n"+ getResources().getString(R.string.taxes3)+this.WidthLine(taxess.length(), 12) + taxess + " "+SIGNS;
		String center= "\n--------------------------------\n"+ getResources().getString(R.string.totalsales3)+this.WidthLine(totals.length(), 12)+totals+ " "+SIGNS;
		String right= "\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+this.WidthLine(formatter.format(total_cash).toString().length(),10)+formatter.format(total_cash).toString()+ " "+SIGNS;

		String rights= "\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+this.WidthLine(formatter.format(total_cashes).toString().length(),10)+formatter.format(total_cashes).toString()+ " "+SIGNS;


		if(Dtax==false) {

			top="";
			left="";
		}
		String footer=top+left+center+right+rights+"\n"; 


		String by_category ="";
		// Floors: distinct AWAY values other than 0 and 1 on rows with a table, from date_debut
		// on; these table-sales queries have no sequence filter.
		String sqldiscount ="SELECT TABLES_NewSALES.AWAY AS NAME FROM TABLES_NewSALES WHERE DATENOW  >= ? AND AWAY !='0' AND AWAY !='1' AND  TABLES!='0' GROUP By TABLES_NewSALES.AWAY ORDER BY TABLES_NewSALES.AWAY ASC";

		Cursor discount = mydb.rawQuery(sqldiscount, new String[]{String.valueOf(date_debut)});



		if (discount.moveToFirst()) {	
			do {

				by_category += "\n- - - - - - - - - - - - - - - -\n"+discount.getString(discount.getColumnIndexOrThrow("NAME"))+"\n"; 



				String sqlcate="SELECT TABLES_NewSALES.CATEGORY AS NAME,SUM(TABLES_NewSALES.QTY) AS QTY,SUM(TABLES_NewSALES.PRICE) AS PRICE FROM TABLES_NewSALES WHERE  AWAY=? AND DATENOW  >= ? AND AWAY !='0' AND AWAY !='1'  AND TABLES!='0' GROUP By TABLES_NewSALES.CATEGORY ORDER BY TABLES_NewSALES.CATEGORY ASC";

				// For each floor, category totals of that floor from the same table-sales rows.
				Cursor cate = mydb.rawQuery(sqlcate,new String[]{String.valueOf(discount.getString(discount.getColumnIndexOrThrow("NAME"))), String.valueOf(date_debut)});
				if (cate.moveToFirst()) {
					do{

						if(PrinterWidth==58) {
							if(cate.getString(cate.getColumnIndexOrThrow("NAME")).length()>=16) {
								by_category+="\n"+Normalizer.normalize(cate.getString(cate.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+this.WidthLine(Normalizer.normalize(cate.getString(cate.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 12)
										+ "  x"+cate.getDouble(cate.getColumnIndexOrThrow("QTY"))+this.WidthLine(cate.getString(cate.getColumnIndexOrThrow("QTY")).length(), 5)
										+ " "  + this.WidthLine(formatter.format(cate.getDouble(cate.getColumnIndexOrThrow("PRICE"))).length(), 6  ) + formatter.format(cate.getDouble(cate.getColumnIndexOrThrow("PRICE")));
							}  else {
								by_category+="\n"+Normalizer.normalize(cate.getString(cate.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+this.WidthLine(Normalizer.normalize(cate.getString(cate.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)
										+ "  x"+cate.getDouble(cate.getColumnIndexOrThrow("QTY"))+this.WidthLine(cate.getString(cate.getColumnIndexOrThrow("QTY")).length(), 5)
										+ " "  + this.WidthLine(formatter.format(cate.getDouble(cate.getColumnIndexOrThrow("PRICE"))).length(), 6  ) + formatter.format(cate.getDouble(cate.getColumnIndexOrThrow("PRICE")));
							}
						}

						if(PrinterWidth==80) {
							if(cate.getString(cate.getColumnIndexOrThrow("NAME")).length()>=17) {
								by_category+="\n"+Normalizer.normalize(cate.getString(cate.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+this.WidthLine(Normalizer.normalize(cate.getString(cate.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) 
										+ "  x"+cate.getDouble(cate.getColumnIndexOrThrow("QTY"))+this.WidthLine(cate.getString(cate.getColumnIndexOrThrow("QTY")).length(), 9) 
										+ " "  + this.WidthLine(formatter.format(cate.getDouble(cate.getColumnIndexOrThrow("PRICE"))).length(), 9  ) + formatter.format(cate.getDouble(cate.getColumnIndexOrThrow("PRICE"))) + " "+SIGNS;
							} else {
								by_category+="\n"+Normalizer.normalize(cate.getString(cate.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+this.WidthLine(Normalizer.normalize(cate.getString(cate.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 17) 
										+ "  x"+cate.getDouble(cate.getColumnIndexOrThrow("QTY"))+this.WidthLine(cate.getString(cate.getColumnIndexOrThrow("QTY")).length(), 9) 
										+ " "  + this.WidthLine(formatter.format(cate.getDouble(cate.getColumnIndexOrThrow("PRICE"))).length(), 9  ) + formatter.format(cate.getDouble(cate.getColumnIndexOrThrow("PRICE"))) + " "+SIGNS;
							}
						}


					} while (cate.moveToNext());
					cate.close();
				}



			} while (discount.moveToNext());
			discount.close();
		}

		Double cdsping_cash=0.0;
		Double cdsping_card=0.0;
		Double cdsping_gift=0.0;
		Double cdsping_check=0.0;


		String payment="";

		// Whole-sequence payment totals; every row prints at the chosen width.
		String sql="SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ";

		Cursor mycursors = mydb.rawQuery(sql,new String[]{String.valueOf(date_debut), String.valueOf(sequences)});                  
		if (mycursors.moveToFirst()) {
			do{
				if(mycursors.getString(mycursors.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString( R.string.cash))) {
					cdsping_cash=mycursors.getDouble(mycursors.getColumnIndexOrThrow("PRICE"));
				}
				if(mycursors.getString(mycursors.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString( R.string.card))) {
					cdsping_card=mycursors.getDouble(mycursors.getColumnIndexOrThrow("PRICE"));
				}
				if(mycursors.getString(mycursors.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString( R.string.giftc))) {
					cdsping_gift=mycursors.getDouble(mycursors.getColumnIndexOrThrow("PRICE"));
				}
				if(mycursors.getString(mycursors.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString( R.string.check))) {
					cdsping_check=mycursors.getDouble(mycursors.getColumnIndexOrThrow("PRICE"));
				}


				if(PrinterWidth==58) {
					payment+="\n"+mycursors.getString(mycursors.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9","e").replace("\u00f6","o").replace("\u00fc","u").replace("\u00e4","a").replace("\u00e8","e")+this.WidthLine(mycursors.getString(mycursors.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9","e").replace("\u00f6","o").replace("\u00fc","u").replace("\u00e4","a").replace("\u00e8","e").length(), 15)+" "+this.WidthLine(formatter.format(mycursors.getDouble(mycursors.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(mycursors.getDouble(mycursors.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
				}

				if(PrinterWidth==80) {


					payment+="\n"+mycursors.getString(mycursors.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9","e").replace("\u00f6","o").replace("\u00fc","u").replace("\u00e4","a").replace("\u00e8","e")+this.WidthLine(mycursors.getString(mycursors.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9","e").replace("\u00f6","o").replace("\u00fc","u").replace("\u00e4","a").replace("\u00e8","e").length(), 30)+" "+this.WidthLine(formatter.format(mycursors.getDouble(mycursors.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(mycursors.getDouble(mycursors.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
				}



			} while (mycursors.moveToNext());
			mycursors.close();
		}


		// Ticket header line
		String b;
		// With IsPrinted set by the category button the xcat title is used; otherwise the
		// closed-sequence title.
		if (IsPrinted==true) {
			b="\n"+Normalizer.normalize(getResources().getString( R.string.xcat), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+"\n\n\n";
		} else {
			b="\n"+Normalizer.normalize(getResources().getString( R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+" "+getResources().getString( R.string.closed)+"\n\n\n"; 
		}




		// Header details with print time, covers and shop name.
		String c=Normalizer.normalize(getResources().getString( R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : " + startdate.getText()  + "  \n" + getResources().getString( R.string.printedat)+" : " + Dates +"  \n" + getResources().getString( R.string.covers) + " "+getCovers()+"  \n\n"+getResources().getString( R.string.shop)+" : " + Shop+"  \n\n\n";

		String by_floor="";
		String by_payment="";

		if(PrinterWidth==58) {
			by_floor="- - - - - - - - - - - - - - - -\n" + getResources().getString( R.string.byfloor)+"\n"+getResources().getString(R.string.floors) +"      " + getResources().getString(R.string.qty)+"       "+getResources().getString(R.string.amount);
			by_payment=getResources().getString( R.string.paiement) +"            "+getResources().getString( R.string.totalt)+"\n- - - - - - - - - - - - - - - -";
		}
		if(PrinterWidth==80) {
			by_floor="- - - - - - - - - - - - - - - - - - - - - - - -\n" +getResources().getString( R.string.byfloor)+"\n"+getResources().getString( R.string.floors) +"              " + getResources().getString(R.string.qty)+"                  "+getResources().getString(R.string.amount);	
			by_payment=getResources().getString( R.string.paiement) +"                             "+getResources().getString( R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
		}
		String midle="";
		String smiddle="";

		if(PrinterWidth==58) {
			midle="\n- - - - - - - - - - - - - - -\n";

		}
		if(PrinterWidth==80) {
			midle="\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
		}

		String beforedis="\n"+ getResources().getString( R.string.sales2)+sales.getText() + "\n";
		// The floor header is added only with products; without them the floor lines go too, while
		// By_Category still prints.
		if(Print_Products==true) {
			smiddle=by_floor;
		}

		if(Print_Products==false) {
			by_category="";
			if(PrinterWidth==58) {
				midle="- - - - - - - - - - - - - - -\n"; 
			}
			if(PrinterWidth==80) {
				midle="- - - - - - - - - - - - - - - - - - - - - - - -\n"; 
			}
		}



		// Body order: header, payments, discounts, category section, floor header and lines, rule,
		// ticket count, tax section.
		String body =c+ by_payment+payment+Discount()+By_Category()+smiddle+ by_category+midle+ beforedis+ Tva();


		String mybody=footer +"\n\n\n\n\n";



		final byte[] stringi = body.getBytes();
		final byte[] bytesi = mybody.getBytes();
		final byte[] stringy = b.getBytes();

		// ESC ! n : select print mode
		byte[] normal = new byte[]{0x1B,0x21,0x00};
		byte[] cc = new byte[]{0x1B,0x21,0x00};
		byte[] dd = new byte[]{0x1B,0x21,0x00}; // Font normal
		byte[] ee = new byte[]{0x1B,0x21,0x00};

		// cc ends as 0x30 for the title and ee as 0x16 for the totals; normal and dd stay plain.
		cc[2] = (byte)(normal[2] | 0x08);
		cc[2] = (byte)(normal[2] | 0x33);
		cc[2] = (byte)(normal[2] | 0x30);

		ee[2] = (byte)(normal[2] | 0x08);
		ee[2] = (byte)(normal[2] | 0x10);
		ee[2] = (byte)(normal[2] | 0x16);







		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Writer thread: one buffer of title, body, totals and cut, a flush, a two-second pause,
		// then the stream is closed.
		Thread t = new Thread() {
			public void run() {
				try {
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					output.write(cc);
					output.write(stringy);
					output.write(dd);
					output.write(stringi);
					output.write(ee);
					output.write(bytesi);
					output.write(dd);
					if(!cutter.equalsIgnoreCase(getResources().getString( R.string.mancut))) {
						if(ActiveStar().equalsIgnoreCase("Yes")) {
							output.write(27);
							output.write(100);
							output.write(2);
						} else {
							output.write(29);
							output.write(86);
							output.write(65);
							output.write(16);
						}
					}

					DataOutputStream printing =new DataOutputStream(mBluetoothSocket.getOutputStream());
					printing.write(output.toByteArray());
					printing.flush();
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					printing.close();
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();

				}
			}
		};
		t.start();
		// The caller waits for the writer thread to finish before going on to the socket close
		// below.
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}



		// The socket is closed on the calling thread after the join; a null socket is skipped.
		try {
			if(mBluetoothSocket!=null) {
				mBluetoothSocket.close();
			}
		} catch (Exception e) {
			Log.e("Tag", "Exe ", e);
		}

		try {
			if(mBluetoothSocket!=null) {
				mBluetoothSocket.close();
			}
		} catch (Exception e) {
			Log.e("Tag", "Exe ", e);
		}

	}

    /**
     * Category report for a USB or network printer, the counterpart of Print_CategoryB; floors and
     * categories here are ordered by DATENOW descending.
     */
    public void Print_Categories() {
        String billtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
        new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Calendar.getInstance().getTime());
        String total_subs = "\n" + getResources().getString(R.string.subts3) + WidthLine(this.subs.length(), 12) + this.subs + " " + this.SIGNS;
        String total_tax = "\n--------------------------------\n" + getResources().getString(R.string.taxes3) + WidthLine(this.taxess.length(), 12) + this.taxess + " " + this.SIGNS;
        String total_total = "\n--------------------------------\n" + getResources().getString(R.string.totalsales3) + WidthLine(this.totals.length(), 12) + this.totals + " " + this.SIGNS;
        String total_payments = "\n--------------------------------\n" + Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(this.formatter.format(this.total_cash).toString().length(), 10) + this.formatter.format(this.total_cash).toString() + " " + this.SIGNS;
        String total_payments2 = "\n--------------------------------\n" + Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(this.formatter.format(this.total_cashes).toString().length(), 10) + this.formatter.format(this.total_cashes).toString() + " " + this.SIGNS;
        if (!this.Dtax) {
            total_subs = "";
            total_tax = "";
        }
        String keuken2 = total_subs + total_tax + total_total + total_payments + total_payments2 + "\n";
        Calendar cal = Calendar.getInstance();
        cal.get(Calendar.SECOND);
        cal.get(Calendar.MINUTE);
        cal.get(Calendar.HOUR_OF_DAY);
        Double.valueOf(0.0);
        Double.valueOf(0.0);
        Double.valueOf(0.0);
        Double.valueOf(0.0);
        Double.valueOf(0.0);
        String floorLines = "";
        // Floors from table-sales rows since date_debut, excluding AWAY 0 and 1 and rows without a
        // table.
        Cursor data8AWAY = this.mydb.rawQuery("SELECT TABLES_NewSALES.AWAY AS NAME FROM TABLES_NewSALES WHERE DATENOW  >= ? AND AWAY !='0' AND AWAY !='1'  AND TABLES!='0' GROUP By TABLES_NewSALES.AWAY ORDER BY TABLES_NewSALES.DATENOW DESC", new String[]{String.valueOf(this.date_debut)});
        if (data8AWAY.moveToFirst()) {
            do {
                floorLines = floorLines + "\n- - - - - - - - - - - - - - - -\n" + data8AWAY.getString(data8AWAY.getColumnIndexOrThrow("NAME")) + "\n";
                // Category totals of one floor, laid out like the item lines.
                Cursor data8 = this.mydb.rawQuery("SELECT TABLES_NewSALES.CATEGORY AS NAME,SUM(TABLES_NewSALES.QTY) AS QTY,SUM(TABLES_NewSALES.PRICE) AS PRICE FROM TABLES_NewSALES WHERE  AWAY=? AND DATENOW  >= ? AND AWAY !='0' AND AWAY !='1' AND TABLES!='0' GROUP By TABLES_NewSALES.CATEGORY ORDER BY TABLES_NewSALES.DATENOW DESC", new String[]{data8AWAY.getString(data8AWAY.getColumnIndexOrThrow("NAME")), String.valueOf(this.date_debut)});
                if (data8.moveToFirst()) {
                    do {
                        if (this.PrinterWidth == 58) {
                            if (data8.getString(data8.getColumnIndexOrThrow("NAME")).length() >= 16) {
                                floorLines = floorLines + "\n" + Normalizer.normalize(data8.getString(data8.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(data8.getString(data8.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 12) + "  x" + data8.getDouble(data8.getColumnIndexOrThrow("QTY")) + WidthLine(data8.getString(data8.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(this.formatter.format(data8.getDouble(data8.getColumnIndexOrThrow("PRICE"))).length(), 6) + this.formatter.format(data8.getDouble(data8.getColumnIndexOrThrow("PRICE")));
                            } else {
                                floorLines = floorLines + "\n" + Normalizer.normalize(data8.getString(data8.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(data8.getString(data8.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + data8.getDouble(data8.getColumnIndexOrThrow("QTY")) + WidthLine(data8.getString(data8.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(this.formatter.format(data8.getDouble(data8.getColumnIndexOrThrow("PRICE"))).length(), 6) + this.formatter.format(data8.getDouble(data8.getColumnIndexOrThrow("PRICE")));
                            }
                        }
                        if (this.PrinterWidth == 80) {
                            if (data8.getString(data8.getColumnIndexOrThrow("NAME")).length() >= 17) {
                                floorLines = floorLines + "\n" + Normalizer.normalize(data8.getString(data8.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(data8.getString(data8.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + data8.getDouble(data8.getColumnIndexOrThrow("QTY")) + WidthLine(data8.getString(data8.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(this.formatter.format(data8.getDouble(data8.getColumnIndexOrThrow("PRICE"))).length(), 9) + this.formatter.format(data8.getDouble(data8.getColumnIndexOrThrow("PRICE"))) + " " + this.SIGNS;
                            } else {
                                floorLines = floorLines + "\n" + Normalizer.normalize(data8.getString(data8.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(data8.getString(data8.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 17) + "  x" + data8.getDouble(data8.getColumnIndexOrThrow("QTY")) + WidthLine(data8.getString(data8.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(this.formatter.format(data8.getDouble(data8.getColumnIndexOrThrow("PRICE"))).length(), 9) + this.formatter.format(data8.getDouble(data8.getColumnIndexOrThrow("PRICE"))) + " " + this.SIGNS;
                            }
                        }
                    } while (data8.moveToNext());
                    data8.close();
                }
            } while (data8AWAY.moveToNext());
            data8AWAY.close();
        }
        String pppcat = "";
        Cursor cursor7 = this.mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(this.date_debut), String.valueOf(this.sequences)});
        if (cursor7.moveToFirst()) {
            do {
                if (cursor7.getString(cursor7.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.cash))) {
                    Double.valueOf(cursor7.getDouble(cursor7.getColumnIndexOrThrow("PRICE")));
                }
                if (cursor7.getString(cursor7.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))) {
                    Double.valueOf(cursor7.getDouble(cursor7.getColumnIndexOrThrow("PRICE")));
                }
                if (cursor7.getString(cursor7.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc))) {
                    Double.valueOf(cursor7.getDouble(cursor7.getColumnIndexOrThrow("PRICE")));
                }
                if (cursor7.getString(cursor7.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))) {
                    Double.valueOf(cursor7.getDouble(cursor7.getColumnIndexOrThrow("PRICE")));
                }
                if (this.PrinterWidth == 58) {
                    pppcat = pppcat + "\n" + cursor7.getString(cursor7.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e") + WidthLine(cursor7.getString(cursor7.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e").length(), 15) + " " + WidthLine(this.formatter.format(cursor7.getDouble(cursor7.getColumnIndexOrThrow("PRICE"))).length(), 9) + this.formatter.format(cursor7.getDouble(cursor7.getColumnIndexOrThrow("PRICE"))) + " " + this.SIGNS;
                }
                if (this.PrinterWidth == 80) {
                    pppcat = pppcat + "\n" + cursor7.getString(cursor7.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e") + WidthLine(cursor7.getString(cursor7.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e").length(), 30) + " " + WidthLine(this.formatter.format(cursor7.getDouble(cursor7.getColumnIndexOrThrow("PRICE"))).length(), 9) + this.formatter.format(cursor7.getDouble(cursor7.getColumnIndexOrThrow("PRICE"))) + " " + this.SIGNS;
                }
            } while (cursor7.moveToNext());
            cursor7.close();
        }
        // Title: xcat with the number when IsPrinted, otherwise the closed-sequence title.
        String copy = "";
        if (this.IsPrinted) {
            copy = "\n" + Normalizer.normalize(getResources().getString(R.string.xcat), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + this.sequences + "\n\n\n";
        }
        if (!this.IsPrinted) {
            copy = "\n" + Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + this.sequences + " " + getResources().getString(R.string.closed) + "\n\n\n";
        }
        String keuken = Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + this.startdate.getText() + "  \n" + getResources().getString(R.string.printedat) + " : " + billtime + "  \n" + getResources().getString(R.string.covers) + " " + getCovers() + "  \n\n" + getResources().getString(R.string.shop) + " : " + this.Shop + "  \n\n\n";
        String floorHeader = "";
        String payHeader = "";
        if (this.PrinterWidth == 58) {
            floorHeader = "- - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.byfloor) + "\n" + getResources().getString(R.string.floors) + "      " + getResources().getString(R.string.qty) + "       " + getResources().getString(R.string.amount);
            payHeader = getResources().getString(R.string.paiement) + "            " + getResources().getString(R.string.totalt) + "\n- - - - - - - - - - - - - - - -";
        }
        if (this.PrinterWidth == 80) {
            floorHeader = "- - - - - - - - - - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.byfloor) + "\n" + getResources().getString(R.string.floors) + "              " + getResources().getString(R.string.qty) + "                  " + getResources().getString(R.string.amount);
            payHeader = getResources().getString(R.string.paiement) + "                             " + getResources().getString(R.string.totalt) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }
        String Lignes = "";
        if (this.PrinterWidth == 58) {
            Lignes = "\n- - - - - - - - - - - - - - -\n";
        }
        if (this.PrinterWidth == 80) {
            Lignes = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }
        String total33 = "\n" + getResources().getString(R.string.sales2) + this.sales.getText() + "\n";
        String byFloor = "";
        if (!this.Print_Products) {
            if (this.PrinterWidth == 58) {
                Lignes = "- - - - - - - - - - - - - - -\n";
            }
            if (this.PrinterWidth == 80) {
                Lignes = "- - - - - - - - - - - - - - - - - - - - - - - -\n";
            }
            floorLines = "";
        } else {
            byFloor = floorHeader;
        }
        // Body in the same order as Print_CategoryB.
        String keukenGedeelte1 = keuken + payHeader + pppcat + Discount() + By_Category() + byFloor + floorLines + Lignes + total33 + Tva();
        String keukenGedeelte2 = keuken2 + "\n\n\n\n\n";
        byte[] printformat = keukenGedeelte1.getBytes();
        byte[] printformat2 = keukenGedeelte2.getBytes();
        byte[] printformat7 = copy.getBytes();
        // ESC ! n: select print mode
        byte[] BOLD = {27, 33, 0};
        final byte[] Header788 = {27, 33, 0};
        final byte[] DoubleHeightCat788 = {27, 33, 0};
        final byte[] QtsColor788 = {27, 33, 0};
        Header788[2] = (byte) (BOLD[2] | 8);
        Header788[2] = (byte) (BOLD[2] | 51);
        Header788[2] = (byte) (BOLD[2] | 48);
        DoubleHeightCat788[2] = (byte) (BOLD[2] | 8);
        DoubleHeightCat788[2] = (byte) (BOLD[2] | 16);
        DoubleHeightCat788[2] = (byte) (BOLD[2] | 22);
        // 99919 selects USB, handled on the calling thread.
        if (this.barport == 99919) {
            try {
                this.usba = new USBAdapter();
                this.usba.createConn(this);
                this.usba.printMessage(this, keukenGedeelte1, copy, "", keukenGedeelte2, "");
                this.usba.closeConnection(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final int portNo = this.barport;
            final String ipAddress = this.barip;
            // Network output on a new thread, using the port and address copied above; errors are
            // only logged.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Socket socket = new Socket(ipAddress, portNo);
                        new PrintWriter(socket.getOutputStream());
                        DataOutputStream outb = new DataOutputStream(socket.getOutputStream());
                        outb.write(Header788);
                        outb.write(printformat7);
                        outb.write(QtsColor788);
                        outb.write(printformat);
                        outb.write(DoubleHeightCat788);
                        outb.write(printformat2);
                        outb.write(QtsColor788);
                        if (!Cloture.this.cutter.equalsIgnoreCase(Cloture.this.getResources().getString(R.string.mancut))) {
                            // paper cut: Star command set or ESC/POS
                            if (Cloture.this.ActiveStar().equalsIgnoreCase("Yes")) {
                                outb.write(27);
                                outb.write(100);
                                outb.write(2);
                            } else {
                                outb.write(29);
                                outb.write(86);
                                outb.write(65);
                                outb.write(16);
                            }
                        }
                        outb.close();
                        socket.close();
                    } catch (UnknownHostException e2) {
                        e2.printStackTrace();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Returns Yes when the START table has a row with ACTIVE = Yes, else No; the writer threads
     * call it to choose the Star cut, so it queries the database from whichever thread calls it.
     */
    public String ActiveStar() {
        String list = "No";
        Cursor data8 = this.mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
        if (data8.moveToFirst()) {
            do {
                list = data8.getString(data8.getColumnIndexOrThrow("ACTIVE"));
            } while (data8.moveToNext());
        }
        data8.close();
        return list;
    }

    /**
     * Closes the sequence without printing: reloads the figures, inserts the HISTORIQUE row with
     * cash, card, gift and check sums and OTHERS 0, then shows the reset dialog and the e-mail
     * question like the printing paths.
     */
    public void Closewithoutprint()
    {
        IsPrinted = false;
        close.setText(getResources().getString(R.string.wait));
        close.setBackgroundColor(Color.parseColor("#1b7300"));
        close.setEnabled(false);
        sales.setText(""+getSales(sequences));
        getTotals(sequences);
        Paiement(sequences);
        Double a=0.0,b=0.0, c=0.0, d=0.0;

        final String sec = String.valueOf(sequences);

        // Whole-sequence payment totals; only the four matching names are kept.
        Cursor Mycursor=mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ",
                new String[]{String.valueOf(date_debut), String.valueOf(sequences)});

        if(Mycursor.moveToFirst())
        {
            do
            {
                if(Mycursor.getString(Mycursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.cash)))
                {
                    a = Mycursor.getDouble(Mycursor.getColumnIndexOrThrow("PRICE"));
                }
                if(Mycursor.getString(Mycursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card)))
                {
                    b = Mycursor.getDouble(Mycursor.getColumnIndexOrThrow("PRICE"));

                }
                if(Mycursor.getString(Mycursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc)))
                {
                    c = Mycursor.getDouble(Mycursor.getColumnIndexOrThrow("PRICE"));

                }
                if(Mycursor.getString(Mycursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check)))
                {
                    d = Mycursor.getDouble(Mycursor.getColumnIndexOrThrow("PRICE"));

                }
            } while (Mycursor.moveToNext());
            Mycursor.close();

        }
        DateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = Calendar.getInstance().getTime();
        String formattedDate1= dFormat.format(date);
        dFormat = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);
        date = Calendar.getInstance().getTime();
        formattedDate1= dFormat.format(date);

        // Same HISTORIQUE row as Print_Cash; ENDSTAR is the compact time, since the readable one
        // computed first is replaced.
        mydb.execSQL("insert into HISTORIQUE (SEQUENCE,DATESTAR,ENDSTAR,CASHS,CARDS,GIFTS,CHECKS,OTHERS,USERS) values(?,?,?,?,?,?,?,?,?);",
                new String[]{String.valueOf(sequences),
                        startdate.getText().toString().replace(",",".").replace("-","").replace(":","").replace(" ",""),
                        formattedDate1,formatter.format(a),formatter.format(b),formatter.format(c),formatter.format(d),formatter.format(0.0),
                        User});

        // The button ends disabled with its label back, as in the other close paths.
        close.setText(getResources().getString(R.string.closecash));
        close.setBackgroundColor(Color.parseColor("#0e83b8"));
        close.setEnabled(false);

        // Not cancelable; its dismissal leads to the e-mail question.
        cdd = new Reset_Cloture(Cloture.this);
            cdd.setCancelable(false);
            cdd.show();

            cdd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {


                    final AlertDialog.Builder builder = new AlertDialog.Builder(Cloture.this);
                    builder.setTitle(getResources().getString(R.string.sendemail));
                    builder.setMessage(getResources().getString(R.string.remail));
                    builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                                filename = getResources().getString(R.string.sequence) + "_" + sec + ".pdf";

                                pdfFile = new File(getExternalFilesDir(filepath), filename);
                            } else {
                                Log.v("GeneratePDF", "External Storage not available or you don't have permission to write");
                            }
                            // sec is the number of the sequence being closed, taken before
                            // SaveSequence advances it.
                            generatePDF(sec);


                            SaveSequence();

                            total_cashs.setText(symbol + " " + formatter.format(0.0) + " " + symbolr);

                            getSequence();
                            sales.setText("" + getSales(sequences));
                            getTotals(sequences);
                            myListView.setAdapter(null);


                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SaveSequence();

                            total_cashs.setText(symbol + " " + formatter.format(0.0) + " " + symbolr);

                            getSequence();
                            sales.setText("" + getSales(sequences));
                            getTotals(sequences);
                            myListView.setAdapter(null);
                            dialog.dismiss();

                        }
                    });
                    builder.create().show();
                }
            });




    }

    /**
     * Discount and extra section: rows whose NAME starts with the disc or extra_holy resource
     * text, grouped by name in descending order. The diserv heading is added before the first row;
     * with no rows the result is a single newline. Role 3 sees only User's rows.
     */
    public String Discount()
    {
        int i=0;
        String Printers = "\n";
        Cursor MyListItems;
        // Prefix matching with LIKE and a trailing %; the item queries use NOT LIKE with the same
        // patterns, so a named line lands in one of the two sections, not both.
        if (roles()==3)MyListItems =mydb.rawQuery("SELECT SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.USERS=?" +
                " AND (NAME LIKE ? OR NAME LIKE ? )  group by NAME ORDER BY NAME DESC ",
                new String[]{String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User),
                        getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"});
        else  MyListItems =mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,NAME FROM RECIEPT WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND (NAME LIKE ? OR NAME LIKE ?) group by NAME ORDER BY NAME DESC ",
                new String[]{String.valueOf(date_debut), String.valueOf(sequences),
                        getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"});

        if (MyListItems.moveToFirst())
        {
            do
            {
                if (PrinterWidth==58)
                {
                    // Names are printed as stored, without accent stripping, padded to 15, or 30
                    // at 80 mm; the amount padding is measured on the raw PRICE text.
                    if (i==0)Printers = Printers+ "- - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.diserv)+"\n";
                     Printers = Printers+MyListItems.getString(MyListItems.getColumnIndexOrThrow("NAME"))+WidthLine(MyListItems.getString(MyListItems.getColumnIndexOrThrow("NAME")).length(),15)+" "+WidthLine(MyListItems.getString(MyListItems.getColumnIndexOrThrow("PRICE")).length(),9)+ formatter.format(MyListItems.getDouble(MyListItems.getColumnIndexOrThrow("PRICE")))+"\n";
                    i++;
                }
                if (PrinterWidth==80)
                {
                    if (i==0)Printers = Printers+ "- - - - - - - - - - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.diserv)+"\n";
                    Printers = Printers+MyListItems.getString(MyListItems.getColumnIndexOrThrow("NAME"))+WidthLine(MyListItems.getString(MyListItems.getColumnIndexOrThrow("NAME")).length(),30)+" "+WidthLine(MyListItems.getString(MyListItems.getColumnIndexOrThrow("PRICE")).length(),9)+ formatter.format(MyListItems.getDouble(MyListItems.getColumnIndexOrThrow("PRICE")))+"\n";
                    i++;
                }

            }while(MyListItems.moveToNext());

        }

        MyListItems.close();
        return Printers;

    }


    /**
     * When BLUETOOTH_CONNECT is granted, the adapter is fetched and the user asked to switch it
     * on; after a refusal the adapter stays null and the print buttons only show the permission
     * alert.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RESULTBLT_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
                {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled())
                    {
                        final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                }
            }
            else
            {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled())
                {
                    final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }


        }
    }

    /**
     * Back does nothing on this screen: the override does not call super.
     */
    @Override
    public void onBackPressed()
    {

    }

    /**
     * Shows an Error dialog with the title and message, made non-cancelable after it is shown.
     */
    public void alertbox(String title,String message,Activity activity)
    {
        Error alert = new Error(title,message,activity);
        alert.show();
        alert.setCancelable(false);
    }
}
