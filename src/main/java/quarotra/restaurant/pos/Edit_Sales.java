/*
 * Provides the restaurant POS screen for reviewing sales tickets stored in the local SQLite
 * database "posystem". The radio buttons choose which ticket list is shown: today's tickets of the
 * current sequence, a start/end date range, archived edits (RECIEPT_OLD) or deleted tickets
 * (DELETED_RECIEPT). Clicking a row loads its lines, payments and totals into shared fields:
 * ticket_id, sec, pdates, totals, subs and tax. The delete, save-for-edit and print buttons then
 * act on those fields. Deletion archives the lines and reports the ticket in the background
 * through SendData. Printing goes over Bluetooth, a TCP socket or the USB adapter, chosen from the
 * PRINTERS row that onCreate loads before any of this runs.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides roles() from BaseActivity and calls its set() to build the navigation drawer for the
 * active user's role.
 */
public class Edit_Sales extends BaseActivity {


	/**
	 * Character limit spliced into the receipt SQL. In SQLite, substr(NAME, 0, n) starts one place
	 * before the first character, so "17" keeps 16 characters and "15" keeps 14. PrinterWidth()
	 * switches the value.
	 */
	public String maxlent="17";
	/**
	 * Request code given to requestPermissions for BLUETOOTH_CONNECT and matched again in
	 * onRequestPermissionsResult.
	 */
	public int RESULTBLT_PERMISSION = 5;
	protected static final String TAG = "TAG";


	/**
	 * Holds the Mobile line currently being written to KITCHEN in the save loop.
	 */
	Mobile element;
	/**
	 * Upper list of ticket summaries; its click listener loads a ticket's details.
	 */
	private ListView myListView;
	/**
	 * Shows the payment totals of the selected ticket, one row per payment name.
	 */
	private NonScrollListView paylist;
	/**
	 * Shows the item lines of the selected ticket; the save button requires it to be non-empty.
	 */
	private NonScrollListView myListView2;
	private TextView edit_total,subtotal,taxes;

	private TextView c_taxe, pmode,noresult,tdate,tid,ticketreciept,dateticket,ttax,tsub;
	private EditText ticket_number;
	private EditText customername;

	private RadioButton curent_sales;
	private RadioButton editedreceipt;
	private RadioButton deleted_sales;

	private Spinner Filter;

	private Button end;
	private Button start;
	private Dialog dialog;

	private ImageView save;
	private ImageView print;
	private ImageView delete;
	private Button resets;
	private ScrollView Scroled;
	/**
	 * File path of the shop logo, set by GetLogos; null means no logo is printed.
	 */
	private String imgDecodableString = null;

	/**
	 * DATENOW of the selected ticket as 14 digits (yyyyMMddHHmmss), rebuilt from the list label by
	 * refreshticket and refresheditticket. Payment, print, save and archive queries filter on it.
	 */
	private String pdates="";
	/**
	 * True for role 1 and for an unknown role; it gates the edited and deleted lists and the reset
	 * button.
	 */
	public boolean isAdmin=false;

	/**
	 * Counts receipt lines sent by the Bluetooth print methods. It only grows within this
	 * activity, so once ten lines have gone out in total, every later Bluetooth print uses the
	 * longer waits.
	 */
	private int IsMore = 0;
	/**
	 * Highest SEQUENCE value from table SEQUENCE. Today's list and the customer search show only
	 * this sequence, and save refuses a ticket from any other.
	 */
	private int sequences = 0;
	/**
	 * Marks which of start (changed2 = 1) or end (changed1 = 1) opened the shared date dialog;
	 * each date listener acts only while its own flag is 0.
	 */
	private int changed1 = 0;
	private int changed2 = 0;
	/**
	 * The TAXST value that is not one of the display flags, with "DOM" removed and centred to the
	 * header width by GetShop.
	 */
	private String your_message = "";
	/**
	 * Activation code and PIN read by getPin; both go into every deletion report SendData posts.
	 */
	private String activecode = "";
	private String pin = "";
	/**
	 * Display flags read from TAXST by GetShop. Dadres, Dtel and Dtin decide whether address,
	 * phone and TIN print in the header; Dttax adds the per-rate tax table from Tva().
	 */
	private boolean Dshop=false;
	private boolean Dadres=false;
	private boolean Dtel=false;
	private boolean Dtin=false;
	private boolean Dtax=false;
	private boolean Dttax=false;
	/**
	 * Built in onCreate from money after Settings() has replaced it, with US symbols so the
	 * decimal mark is always "." and the output can go straight to Double.parseDouble.
	 */
	private DecimalFormat formatter;
	private SQLiteDatabase mydb;
	/**
	 * SEQUENCE of the ticket selected in the list; paired with ticket_id in every detail, delete
	 * and print query.
	 */
	private int sec=0;
	/**
	 * Line width in characters used to centre receipt text (48 for 80 mm, 30 for 58 mm). Hshop is
	 * the narrower width for the shop name, which prints in the double-size mode.
	 */
	public int header=48;
	public int Hshop=24;
	public int PrinterWidth=80;
	/**
	 * Currency symbol shown before (Currancy) or after (Currancyr) on-screen amounts; getCurrency
	 * fills one and blanks the other.
	 */
	private String Currancy="";
	private String Currancyr="";
	/**
	 * Figures of the selected ticket, reset and summed by the refresh methods, then shown on
	 * screen and printed.
	 */
	private Double totals = 0.00,subs=0.00,tax = 0.00;
	/**
	 * Shop address and phone from SETTINGS. The print methods rewrite these fields themselves, so
	 * a later print starts from the value the previous one left.
	 */
	public String Addrese = null;
	public String phone = null;
	private String Symbol = null;
	String BlueTable="";
	/**
	 * Service UUID passed to createRfcommSocketToServiceRecord when opening the Bluetooth printer
	 * socket.
	 */
	private UUID applicationUUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothSocket mBluetoothSocket;
	BluetoothAdapter mBluetoothAdapter;
	BluetoothDevice mBluetoothDevice;
	private Iterator<UsbDevice> mDeviceIterator;
	private HashMap<String, UsbDevice> mDeviceList;
	Button mDisc;
	Button mPrint;
	Button mScan;
	private Map<String, String> maps;
	private USBAdapter usba;
	private String Tin = null;
	/**
	 * Printer port from PRINTERS, 9100 until printers() runs. The value 99919 sends the print
	 * through USBAdapter instead of a socket.
	 */
	private int barport = 9100;
	/**
	 * Printer address from PRINTERS. If it contains ':', it is used as a Bluetooth device address;
	 * otherwise it is the host for the TCP socket.
	 */
	private String barip = null;
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	/**
	 * Number pattern for every amount, replaced by Settings() from the KITCHENIP column; with
	 * "#0.00", 3.5 formats as "3.50".
	 */
	private String money="#0.00";
	/**
	 * Cut setting from the "Menu" preferences; when it equals the mancut string, the print methods
	 * skip the trailing command bytes.
	 */
	private String cutter="";
	/**
	 * Id of the selected ticket as text; "" until a row is clicked.
	 */
	private String ticket_id="";
	/**
	 * Currency sign printed after amounts on receipts, from the SIGNS column.
	 */
	private String SIGN = "";
	private String Shop="";
	private TypedArray navMenuIcons;
	private String[] navMenuTitles;
	private String User;
	/**
	 * hour, min, day and month hold a "0" prefix or "", so single digits print as two. D1 and D2
	 * are the compact range bounds built from dates1 + times1 and dates2 + times2.
	 */
	private String hour="",min="",month="",day="",D1="",D2="";
	/**
	 * times and dates are the dashed label forms shared by both buttons. dates1/times1 and
	 * dates2/times2 are the compact bounds, for example "0930" for 9:30.
	 */
	private String times="",dates="",times2="",dates2="",times1="",dates1="";
	/**
	 * Country text from the SETTINGS PAYS column; "Switzerland" drops the subtotal and tax lines
	 * from receipts.
	 */
	private String Pays="";

	/**
	 * Background task that reports a deleted ticket to the cloud endpoint and keeps unsent reports
	 * in DELETED_OFFLINE.
	 */
	public class SendData extends AsyncTask<String, Void, Void> {

		private Context context;

		public SendData(Context context){
			this.context=context;
		}

		/**
		 * Besides the activecode check, nothing is sent or queued unless GetPeriodCloud() returns
		 * more than zero. ticket_id and sec are read on the worker thread while the UI thread goes
		 * on deleting the ticket's rows.
		 */
		@Override
		protected Void doInBackground(String... params) {
			if(activecode!=""){
				int period = GetPeriodCloud();
				if(period > 0){

					postData();
					return null;
				}
			}
			return null;
		}
		/**
		 * Flushes earlier unsent reports first, then posts the current ticket and queues it again
		 * if that post throws.
		 */
		public void postData() {

			try {
				// Both schemes start as "http" and become "https" on API levels above 22.
				String api = "http";
				String offapi = "http";
				if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
					api = "https";
				}if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
					offapi = "https";
				}
				// Each queued row becomes one JSON object carrying the current activecode and PIN.
				Cursor crs = mydb.rawQuery("SELECT * FROM DELETED_OFFLINE ", null);
				JSONArray jsonarray = new JSONArray();
				if (crs.moveToFirst()) {
					do{
						// A row whose JSON cannot be built is left out of the batch.
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("TICKETID", crs.getString(crs.getColumnIndexOrThrow("TICKETID")));
							jsonObject.put("SEQUENCE", crs.getString(crs.getColumnIndexOrThrow("SEQUENCE")));
							jsonObject.put("ACTIVECODE", activecode);
							jsonObject.put("PIN", pin);
							jsonarray.put(jsonObject);
						} catch (JSONException e1) {
						}
					}while (crs.moveToNext());
					// The whole queue goes in one form field, "reciept[]", as JSON array text. The
					// table is cleared once execute() returns, because OkHttp only throws on
					// transport failures and not on HTTP error statuses.
					try {
						RequestBody formBody = new FormBody.Builder()
								.add("reciept[]", jsonarray.toString())
								.build();
						Request request = new Request.Builder().url(offapi + "://www.cloudsync.example/sendata/deleted.php").post(formBody).build();
						OkHttpClient client = new OkHttpClient();
						client.newCall(request).execute();
						mydb.execSQL("DELETE FROM DELETED_OFFLINE ");
					} catch (Exception er) {
					}
				}
				crs.close();
				// Then the ticket just deleted is posted as a one-element array.
				JSONArray jsonarray1 = new JSONArray();
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("TICKETID", ticket_id);
					jsonObject.put("SEQUENCE", sec+"");
					jsonObject.put("ACTIVECODE", activecode);
					jsonObject.put("PIN", pin);
					jsonarray1.put(jsonObject);

				} catch (JSONException e1) {
				}
				try {
					RequestBody formBody = new FormBody.Builder()
							.add("reciept[]", jsonarray1.toString())
							.build();
					Request request = new Request.Builder().url(api + "://www.cloudsync.example/sendata/deleted.php").post(formBody).build();
					OkHttpClient client = new OkHttpClient();
					client.newCall(request).execute();


				} catch (Exception er) {
					// A failed post stores this ticket and sequence in DELETED_OFFLINE so the next
					// deletion's flush sends it.
					mydb.execSQL("insert into DELETED_OFFLINE (TICKETID,SEQUENCE) values(?,?);", new String[]{ticket_id,sec+""});
				}
			} catch (Exception e) {
				// A failure anywhere earlier, such as the queue query, also queues the current
				// ticket.
				mydb.execSQL("insert into DELETED_OFFLINE (TICKETID,SEQUENCE) values(?,?);", new String[]{ticket_id,sec+""});
			}



		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}


	List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
	/**
	 * Ticket list rows. It is cleared and refilled in place, never replaced, so the adapter the
	 * click listener builds once keeps seeing the current rows.
	 */
	ArrayList<Paiement_Item> mobiles = new ArrayList<Paiement_Item>(); 
	/**
	 * Payment rows of the selected ticket, refilled by Paiement and Paiement_Edit.
	 */
	ArrayList<Paiement_Item> mobilesp = new ArrayList<Paiement_Item>();
	/**
	 * Item lines of the selected ticket. The save button reads them again to rebuild KITCHEN.
	 */
	ArrayList<Mobile> mobiles2  = new ArrayList<Mobile>();


	/**
	 * Loads settings and printer state, builds the drawer for the user's role, wires every button
	 * and shows today's tickets. The calls below depend on each other's fields, so their order
	 * matters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_sales);

		setTitle(getResources().getString(R.string.editsales));

		// Opens the app's private database; every query in this class runs through mydb.
		mydb = this.openOrCreateDatabase("posystem", MODE_PRIVATE, null);

		// Without a stored cut setting, the autcut string is used, so the trailing command bytes
		// are sent.
		SharedPreferences Cutter = getSharedPreferences("Menu", Context.MODE_PRIVATE);
		this.cutter = Cutter.getString("cutter", null);
		if(this.cutter == null){
			this.cutter = getResources().getString(R.string.autcut);}

		// ActiveUsers sets User before roles() reads it. printers sets barip before hexChecker
		// tests it. PrinterWidth sets header before GetShop centres its message.
		ActiveUsers();
		printers();
		PrinterWidth();
		GetLogos();
		GetShop();
		getPin();
		// Bluetooth setup runs only when the printer address contains ':'.
		if(hexChecker(':',barip)){
			// From API 31 BLUETOOTH_CONNECT is a runtime permission. Until it is granted,
			// mBluetoothAdapter stays null and onRequestPermissionsResult finishes the setup.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.BLUETOOTH_CONNECT},RESULTBLT_PERMISSION);
				} else {
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if (!(mBluetoothAdapter.isEnabled())) {
						Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
					}
				}

			}else{
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (!(mBluetoothAdapter.isEnabled())) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}
			}
		}
		// Navigation menu for the active user's role
		SetUsers(User);
		// roles() returns the DEVISE value stored for User: 1 admin, 2 manager, 3 waiter.
		if( roles() == 1){
			isAdmin=true;
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
			navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
			set(navMenuTitles,navMenuIcons);
		}else if( roles() == 2){
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_manager);
			navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_manager);
			isAdmin=false;
			set(navMenuTitles,navMenuIcons);
		}else if( roles() == 3){
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_waiter);
			navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_waiter);
			isAdmin=false;
			set(navMenuTitles,navMenuIcons);
		}else{
			isAdmin=true;
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
			navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
			set(navMenuTitles,navMenuIcons);
		}


		setTitle(getResources().getString(R.string.editsales));
		save = (ImageView) findViewById(R.id.button1);
		Filter = (Spinner) findViewById(R.id.spinner_filter);
		Filter.setVisibility(View.GONE);
		curent_sales = (RadioButton) findViewById(R.id.curent_sales);
		deleted_sales = (RadioButton) findViewById(R.id.deleted_sales);
		editedreceipt = (RadioButton) findViewById(R.id.edited_receipt);
		delete = (ImageView) findViewById(R.id.button2);
		start = (Button) findViewById(R.id.start);
		end = (Button) findViewById(R.id.end);
		print = (ImageView) findViewById(R.id.print);

		ticket_number = (EditText) findViewById (R.id.editText1);
		customername = (EditText) findViewById (R.id.customername);
		edit_total = (TextView) findViewById(R.id.edit_total);
		c_taxe = (TextView) findViewById(R.id.c_taxe);
		tdate = (TextView) findViewById(R.id.tdate);
		tid = (TextView) findViewById(R.id.tid);
		ttax = (TextView) findViewById(R.id.ttax);
		tsub = (TextView) findViewById(R.id.tsub);
		pmode = (TextView) findViewById(R.id.pmode);
		dateticket = (TextView) findViewById(R.id.ticketdate);
		ticketreciept = (TextView) findViewById(R.id.ticketid);
		subtotal = (TextView) findViewById(R.id.ticketsub);
		taxes = (TextView) findViewById(R.id.tickettax);
		noresult = (TextView) findViewById(R.id.noresult);
		// Detail labels stay hidden until a ticket is clicked in the list.
		edit_total.setVisibility(View.GONE);
		subtotal.setVisibility(View.GONE);
		taxes.setVisibility(View.GONE);
		dateticket.setVisibility(View.GONE);
		ticketreciept.setVisibility(View.GONE);

		c_taxe.setVisibility(View.GONE);
		tdate.setVisibility(View.GONE);
		tid.setVisibility(View.GONE);
		ttax.setVisibility(View.GONE);
		tsub.setVisibility(View.GONE);
		pmode.setVisibility(View.GONE);
		resets = (Button) findViewById(R.id.resets);
		myListView = (ListView) findViewById(R.id.listView1);
		myListView2 = (NonScrollListView) findViewById(R.id.listView2);
		paylist = (NonScrollListView) findViewById(R.id.paylist);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String formattedDate = df.format(new Date());

		df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String formattedDates = df.format(Calendar.getInstance().getTime());

		df = new SimpleDateFormat("yyyyMMdd", Locale.US);
		String formattedDatess = df.format(Calendar.getInstance().getTime());

		// The range labels default to today 00:00 to 23:59. The compact bounds below match them,
		// e.g. dates1 + times1 becomes yyyyMMdd0000.
		start.setText(formattedDates+" 00:00");
		end.setText(formattedDates+" 23:59");

		dates1 = formattedDatess;
		times1 = "0000";
		dates2 = formattedDatess;
		times2 = "2359";

		dialog = new Dialog(Edit_Sales.this);

		// API 21 and 22 get the alternative datetime_mode layout; every other level uses datetime.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
			dialog.setContentView(R.layout.datetime_mode);
		} else {
			dialog.setContentView(R.layout.datetime);
		}
		dialog.setTitle(getResources().getString(R.string.datet));

		// Settings must run first: it sets money for the formatter and Symbol for getCurrency.
		// getSequence must run before GetTicket, which filters on sequences.
		Settings();
		getSequence();
		getCurrency();
		GetTicket();

		// Switches to today's current-sequence tickets and hides the reset button.
		curent_sales.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customername.setText(null);
				resets.setVisibility(View.GONE);
				deleted_sales.setChecked(false);
				editedreceipt.setChecked(false);
				curent_sales.setChecked(true);
				GetTicket();
			}
		});

		// The archived edit list is admin only; others get a toast and the selection snaps back to
		// current sales.
		editedreceipt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAdmin){
					customername.setText(null);
					resets.setVisibility(View.GONE);
					deleted_sales.setChecked(false);
					curent_sales.setChecked(false);
					editedreceipt.setChecked(true);
					GetEditTicket();				
				}else{

					Toast.makeText(Edit_Sales.this, getResources().getString(R.string.foradmin),Toast.LENGTH_LONG).show();
					deleted_sales.setChecked(false);
					curent_sales.setChecked(true);
					editedreceipt.setChecked(false);				

				}
			}
		});


		// The deleted list is admin only; for others the radio buttons revert to current sales.
		deleted_sales.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAdmin){	
					customername.setText(null);
					Deleted_GetTicket();
					deleted_sales.setChecked(true);
					curent_sales.setChecked(false);
					editedreceipt.setChecked(false);
				}else{

					Toast.makeText(Edit_Sales.this, getResources().getString(R.string.foradmin),Toast.LENGTH_LONG).show();
					deleted_sales.setChecked(false);
					curent_sales.setChecked(true);

				}
			}
		});
		// Created after Settings() so it uses the stored pattern rather than the default "#0.00".
		formatter 	= new DecimalFormat(this.money,new DecimalFormatSymbols(Locale.US));

		// Closing the dialog only dismisses it; the picker listeners have already updated the
		// labels and reloaded the list.
		Button setdate = (Button) dialog.findViewById(R.id.setdate);
		setdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Picks one of four print paths: Bluetooth when barip has ':', otherwise socket or USB.
		// The archived variants run when the edited list is active. A click with no ticket
		// selected does nothing.
		print.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(ticket_id!=""){
					if(hexChecker(':',barip)){
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
							if (ContextCompat.checkSelfPermission(Edit_Sales.this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
								alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Edit_Sales.this);
							} else {
								if (!(mBluetoothAdapter.isEnabled())) {
									Intent enableBtIntent = new Intent(
											BluetoothAdapter.ACTION_REQUEST_ENABLE);
									startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
								} else{
									if(editedreceipt.isChecked()){
										Print_TicketBOLD();
									}else{
										Print_TicketB();
									}
								}
							}
						}else{
							if (!(mBluetoothAdapter.isEnabled())) {
								Intent enableBtIntent = new Intent(
										BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
							} else{
								if(editedreceipt.isChecked()){
									Print_TicketBOLD();
								}else{
									Print_TicketB();
								}
							}
						}
					}else{
						if(editedreceipt.isChecked()){
							Print_TicketOLD();
						}else{
							Print_Ticket();
						}
					}
				}}});

		// Opens the shared dialog for the range start and installs fresh listeners on its pickers
		// each time.
		start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
				changed2 = 1;
				changed1 = 0;
				TimePicker time = (TimePicker) dialog.findViewById(R.id.timePicker1);
				time.setIs24HourView(true);
				DatePicker dat = (DatePicker) dialog.findViewById(R.id.datePicker1);
				// Worked example: at 9:05, hour and min become "0", times is "09:05" and times1 is
				// "0905". The list for the active mode reloads at once.
				time.setOnTimeChangedListener(new OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker time, int pHOUR, int pMIN) {
						if (time.getCurrentHour() < 10) {
							hour = "0";
						} else {
							hour = "";
						}
						if (time.getCurrentMinute() < 10) {
							min = "0";
						} else {
							min = "";
						}
						times = hour + time.getCurrentHour() + ":" + min
								+ time.getCurrentMinute();

						times1 = hour + time.getCurrentHour() + min
								+ time.getCurrentMinute();

						// Before any date is picked, the label uses today's date.
						if (dates.length() == 0) {
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
							String formattedDate = df.format(new Date());
							start.setText(formattedDate + " " + times);
						} else {
							start.setText(dates + " " + times);
						}

						if(deleted_sales.isChecked()){
							Deleted_GetTicket();
						}else if(editedreceipt.isChecked()){
							GetEditTicket();
						}else{

							getbyDate();
						}
					}
				});
				// init resets the picker to today and replaces the date listener, so the previous
				// choice is not shown on reopen.
				Calendar c = Calendar.getInstance();
				dat.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH),
						new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker dat, int pYEAR,
							int pMonthOfYear, int pDayOfMonth) {
						if (pDayOfMonth < 10) {
							day = "0";
						} else {
							day = "";
						}
						if (pMonthOfYear + 1 < 10) {
							month = "0";
						} else {
							month = "";
						}
						// Acts only while the dialog was opened by start.
						if (changed1 == 0) {
							// The picker's month is zero-based. For month index 2 and day 7, dates
							// gets "-03-07" and dates1 ends in "0307".
							dates = pYEAR + "-" + month
									+ (pMonthOfYear + 1) + "-" + day
									+ pDayOfMonth;
							dates1 = pYEAR + "" + month
									+ (pMonthOfYear + 1) + "" + day
									+ pDayOfMonth;

							if (times.length() == 0) {
								start.setText(dates + " " + "00:00");
							} else {
								start.setText(dates + " " + times);
							}
							if(deleted_sales.isChecked()){
								Deleted_GetTicket();
							}else if(editedreceipt.isChecked()){
								GetEditTicket();
							}else{

								getbyDate();
							}

						}
					}

				});
			}
		});

		// Same flow as start, but it fills times2 and dates2 and defaults the time label to 23:59.
		end.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hour = "";
				min = "";
				dialog.show();
				changed1 = 1;
				changed2 = 0;
				TimePicker time = (TimePicker) dialog.findViewById(R.id.timePicker1);
				time.setIs24HourView(true);
				DatePicker dat = (DatePicker) dialog.findViewById(R.id.datePicker1);
				time.setOnTimeChangedListener(new OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker time, int pHOUR, int pMIN) {
						if (time.getCurrentHour() < 10) {
							hour = "0";
						} else {
							hour = "";
						}
						if (time.getCurrentMinute() < 10) {
							min = "0";
						} else {
							min = "";
						}
						times = hour + time.getCurrentHour() + ":" + min
								+ time.getCurrentMinute();

						times2 = hour + time.getCurrentHour() + min
								+ time.getCurrentMinute();

						if (dates.length() == 0) {
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
							String formattedDate = df.format(new Date());
							end.setText(formattedDate + " " + times);
						} else {
							end.setText(dates + " " + times);
						}

						if(deleted_sales.isChecked()){
							Deleted_GetTicket();
						}else if(editedreceipt.isChecked()){
							GetEditTicket();
						}else{

							getbyDate();
						}
					}
				});

				Calendar c = Calendar.getInstance();
				dat.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH),
						new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker dat, int pYEAR,
							int pMonthOfYear, int pDayOfMonth) {
						if (pDayOfMonth < 10) {
							day = "0";
						} else {
							day = "";
						}
						if (pMonthOfYear + 1 < 10) {
							month = "0";
						} else {
							month = "";
						}
						// Acts only while the dialog was opened by end.
						if (changed2 == 0) {
							dates = pYEAR + "-" + month
									+ (pMonthOfYear + 1) + "-" + day
									+ pDayOfMonth;
							dates2 = pYEAR + "" + month
									+ (pMonthOfYear + 1) + "" + day
									+ pDayOfMonth;

							if (times.length() == 0) {
								end.setText(dates + " " + "23:59");
							} else {
								end.setText(dates + " " + times);
							}
							if(deleted_sales.isChecked()){
								Deleted_GetTicket();
							}else if(editedreceipt.isChecked()){
								GetEditTicket();
							}else{

								getbyDate();
							}

						}
					}

				});
			}
		});


		// After confirmation, archives the selected ticket's lines into DELETED_RECIEPT, removes
		// its rows from the sales tables and resets the screen.
		delete.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(ticket_id!=""){
					AlertDialog.Builder alert = new AlertDialog.Builder(Edit_Sales.this);
					alert.setTitle(getResources().getString(R.string.confirm));
					alert.setMessage(getResources().getString(R.string.adt));
					alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// The cloud report starts before the local deletes and runs alongside
							// them on the thread pool.
							SendData sd =new SendData(Edit_Sales.this);
							sd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

							// Copies each line with the deletion time (yyyyMMddHHmmss) as DATENOW,
							// so the deleted list filters by when the ticket was deleted, not when
							// it was sold.
							Cursor crs = mydb.rawQuery("SELECT NAME,PRICE,QTY FROM RECIEPT WHERE IDTICKET='"+ticket_id+"'  AND RECIEPT.SEQUENCE='"+sec+"' ", null);
							SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
							String formattedDate = df.format(new Date());

							if (crs.moveToFirst()) {
								do {
									mydb.execSQL("insert into DELETED_RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);", new String[]{""+sec,crs.getString(crs.getColumnIndexOrThrow("NAME")),crs.getString(crs.getColumnIndexOrThrow("PRICE")),crs.getString(crs.getColumnIndexOrThrow("QTY")),formattedDate,""+ticket_id,User});
								} while (crs.moveToNext());
							}

							// Lines and payments are removed for this id and sequence only;
							// tickets of other sequences under the same id stay.
							mydb.execSQL("DELETE FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=? ", new Object[]{ticket_id, ""+sec});
							mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET=? AND SEQUENCE=? ", new Object[]{ticket_id, ""+sec});
							// These rows carry no sequence: those dated like the receipt lines still
							// left under this ticket id (tickets of other sequences) are kept.
							mydb.execSQL("DELETE FROM CDEBT WHERE CUSTOMER=? AND IDTICKET=? AND RAISON=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new Object[]{String.valueOf(GetCUstomer(ticket_id)), ticket_id, getString(R.string.debt2), ticket_id});
							mydb.execSQL("DELETE FROM CDEBT WHERE CUSTOMER=? AND IDTICKET=? AND RAISON=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new Object[]{String.valueOf(GetCUstomer(ticket_id)), ticket_id, getString(R.string.cashback), ticket_id});
							mydb.execSQL("DELETE FROM CUSTOMER_SALES WHERE TICKETID=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new Object[]{ticket_id, ticket_id});
							mydb.execSQL("DELETE FROM TABLES_NewSALES WHERE TICKETID=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new Object[]{ticket_id, ticket_id});
							// Stock rows for a ticket are keyed by "T" followed by the ticket id.
							mydb.execSQL("DELETE FROM STOCK WHERE NUM=? AND DATES NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new Object[]{"T"+ticket_id, ticket_id});

							// Clears the detail panel and reloads today's list, since the selected
							// ticket no longer exists.
							edit_total.setText(null);

							mobiles2.clear();
							myListView2.setAdapter(null);
							GetTicket();
							edit_total.setVisibility(View.GONE);
							subtotal.setVisibility(View.GONE);
							taxes.setVisibility(View.GONE);
							dateticket.setVisibility(View.GONE);
							ticketreciept.setVisibility(View.GONE);

							c_taxe.setVisibility(View.GONE);
							tdate.setVisibility(View.GONE);
							tid.setVisibility(View.GONE);
							ttax.setVisibility(View.GONE);
							tsub.setVisibility(View.GONE);
							pmode.setVisibility(View.GONE);
							noresult.setVisibility(View.VISIBLE);
							mobilesp.clear();
							paylist.setAdapter(null);
						}
					});
					alert.setNegativeButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});


					AlertDialog dl = alert.create();
					dl.show();

				}}
		});

		// Admin-only wipe of every row in DELETED_RECIEPT, across all dates, then reloads the
		// deleted list.
		resets.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isAdmin){
					AlertDialog.Builder alert = new AlertDialog.Builder(Edit_Sales.this);
					alert.setTitle(getResources().getString(R.string.confirm));
					alert.setMessage(getResources().getString(R.string.askrdticket));
					alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mydb.execSQL("DELETE FROM DELETED_RECIEPT");
							Deleted_GetTicket();
						}
					});
					alert.setNegativeButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog dl = alert.create();
					dl.show();

				}else{

					alertbox(getResources().getString(R.string.foradmin), User, Edit_Sales.this);

				}  }
		});

		// Sends the selected ticket to Edit_Ticket. It first rebuilds its KITCHEN rows and
		// archives the current version.
		save.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only tickets of the current sequence can be edited.
				if(sequences != sec ){
					alertbox(getResources().getString(R.string.canedit), getResources().getString(R.string.app_name), Edit_Sales.this);
				}else{
				// A ticket must be selected and its lines loaded, because KITCHEN is rebuilt from
				// mobiles2.
				if(ticket_id!="" && myListView2.getCount()!=0){
					AlertDialog.Builder alert = new AlertDialog.Builder(Edit_Sales.this);
					alert.setTitle(getResources().getString(R.string.confirm));
					alert.setMessage(getResources().getString(R.string.aet));
					alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent table = new Intent(getApplicationContext(),Edit_Ticket.class);
							ItemsAdapter adapterS = new ItemsAdapter(Edit_Sales.this,mobiles2);
							// Existing KITCHEN rows for this ticket are replaced, all stamped with
							// the same save time and COOKED "1".
							mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES='"+ticket_id+"' ");
							for (int i = 0; i < adapterS.getCount(); i++) {
								element = (Mobile) adapterS.getItem(i);
								SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
								String formattedDate = df.format(Calendar.getInstance().getTime());

								// Lines priced at zero or below get an empty STATUS; the rest get
								// the "yes" string.
								if(element.getPrice()<=0) {

									mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,COOKED) values(?,?,?,?,?,?,?,?);", new String[]{ticket_id, element.getName(), formatter.format(element.getPrice()), formatter.format(element.getQty()), formattedDate, element.getNote(), "", "1"});
								}else{

									mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,COOKED) values(?,?,?,?,?,?,?,?);", new String[]{ticket_id, element.getName(), formatter.format(element.getPrice()), formatter.format(element.getQty()), formattedDate, element.getNote(), getResources().getString(R.string.yes), "1"});
								}
							}
							// Archives the ticket into RECIEPT_OLD and PAIEMENT_OLD before the
							// editor opens, then passes the id and compact date as the "tables"
							// and "dates" extras.
							GetOldReceipt(ticket_id,pdates);
							table.putExtra("tables", ticket_id);
							table.putExtra("dates",pdates);
							startActivity(table);
						}
					});
					alert.setNegativeButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});


					AlertDialog dl = alert.create();
					dl.show();
				}}}
		});

		// Typing a ticket number or customer name replaces the list with matching tickets.
		ticket_number.addTextChangedListener(new CurrencyTextWatcher());
		customername.addTextChangedListener(new CustomerTextWatcher());

		// Loads the clicked ticket in the active mode and sets ticket_id and sec, which the action
		// buttons read afterwards.
		myListView.setOnItemClickListener(new OnItemClickListener() {

			// Built once over the shared mobiles list, so getItem(position) reads whatever list
			// was loaded last.
			PaiementAdapter ItemsAdapter = new PaiementAdapter(Edit_Sales.this,mobiles);

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ItemsAdapter.notifyDataSetChanged();
				Paiement_Item IA = (Paiement_Item) ItemsAdapter.getItem(position);
				if (deleted_sales.isChecked()) {

					// Deleted tickets load by id alone; ticket_id and sec are set afterwards from
					// the clicked row.
					refreshdeletedticket(""+IA.getId());
					subtotal.setVisibility(View.VISIBLE);
					taxes.setVisibility(View.VISIBLE);
					edit_total.setVisibility(View.VISIBLE);

					dateticket.setVisibility(View.VISIBLE);
					ticketreciept.setVisibility(View.VISIBLE);

					c_taxe.setVisibility(View.VISIBLE);
					tdate.setVisibility(View.VISIBLE);
					tid.setVisibility(View.VISIBLE);
					ttax.setVisibility(View.VISIBLE);
					tsub.setVisibility(View.VISIBLE);
					pmode.setVisibility(View.VISIBLE);
					ticket_id = ""+IA.getId();
					sec =IA.getSequences();
					dateticket.setText(IA.getName());
					ticketreciept.setText(ticket_id);
					// The amount is the summed PRICE from the list query, framed by the left or
					// right currency symbol.
					edit_total.setText(IA.getCurrancy()+" "+formatter.format(IA.getPrice()).toString().replace(",", ".")+" "+IA.getCurrancyR());

				} else if (editedreceipt.isChecked()) {

					// Archived edits load from RECIEPT_OLD. tax and subs are read right after the
					// refresh call that computed them.
					refresheditticket(""+IA.getId(),""+IA.getSequences(),IA.getName());
					ticket_id = ""+IA.getId();
					sec =IA.getSequences();
					dateticket.setText(IA.getName());
					ticketreciept.setText(ticket_id);
					edit_total.setText(IA.getCurrancy()+" "+formatter.format(IA.getPrice()).toString().replace(",", ".")+" "+IA.getCurrancyR());
					// Shows the unformatted Double, e.g. "1.0" rather than "1.00".
					taxes.setText(IA.getCurrancy()+" "+String.valueOf(tax)+" "+IA.getCurrancyR());
					subtotal.setText(IA.getCurrancy()+" "+String.valueOf(subs)+" "+IA.getCurrancyR());
					Paiement_Edit(sec+"",ticket_id);
					edit_total.setVisibility(View.VISIBLE);
					subtotal.setVisibility(View.VISIBLE);
					taxes.setVisibility(View.VISIBLE);
					dateticket.setVisibility(View.VISIBLE);
					ticketreciept.setVisibility(View.VISIBLE);
					c_taxe.setVisibility(View.VISIBLE);
					tdate.setVisibility(View.VISIBLE);
					tid.setVisibility(View.VISIBLE);
					ttax.setVisibility(View.VISIBLE);
					tsub.setVisibility(View.VISIBLE);
					pmode.setVisibility(View.VISIBLE);

				} else {


					// refreshticket sets pdates, which Paiement then filters on, so these two
					// calls must keep this order.
					refreshticket(""+IA.getId(),""+IA.getSequences(),IA.getName());
					ticket_id = ""+IA.getId();
					sec =IA.getSequences();
					dateticket.setText(IA.getName());
					ticketreciept.setText(ticket_id);
					edit_total.setText(IA.getCurrancy()+" "+formatter.format(IA.getPrice()).toString().replace(",", ".")+" "+IA.getCurrancyR());
					taxes.setText(IA.getCurrancy()+" "+String.valueOf(tax)+" "+IA.getCurrancyR());
					subtotal.setText(IA.getCurrancy()+" "+String.valueOf(subs)+" "+IA.getCurrancyR());
					Paiement(sec+"",ticket_id);
					edit_total.setVisibility(View.VISIBLE);
					subtotal.setVisibility(View.VISIBLE);
					taxes.setVisibility(View.VISIBLE);
					dateticket.setVisibility(View.VISIBLE);
					ticketreciept.setVisibility(View.VISIBLE);
					c_taxe.setVisibility(View.VISIBLE);
					tdate.setVisibility(View.VISIBLE);
					tid.setVisibility(View.VISIBLE);
					ttax.setVisibility(View.VISIBLE);
					tsub.setVisibility(View.VISIBLE);
					pmode.setVisibility(View.VISIBLE);

				}noresult.setVisibility(View.GONE);
			}
		});

	}



	/**
	 * Stores the highest numeric SEQUENCE in sequences and returns an empty string. On an empty
	 * table, MAX yields NULL and getInt gives 0.
	 */
	public String getSequence() {
		String TABLENAME_MOBILE = "SEQUENCE";
		String query = "SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE,DATESTAR,DATEEND FROM " + TABLENAME_MOBILE
				+ "";
		Cursor crs = mydb.rawQuery(query, null);
		if (crs.moveToFirst()) {
			do {
				sequences =crs.getInt(crs.getColumnIndexOrThrow("SEQUENCE"));
			} while (crs.moveToNext());
		}
	return "";}

	/**
	 * Lists deleted tickets whose deletion time falls in the picked range, one row per id and
	 * sequence. It hides save and delete and disables print.
	 */
	public void Deleted_GetTicket() {

		mobiles.clear();

		D1=dates1+times1;
		D2=dates2+times2;

		save.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);
		print.setEnabled(false);

		// The bounds are 12-character strings compared as text against 14-digit DATENOW values.
		// SUM adds up the lines of each id and sequence.
		String query = "SELECT  IDTICKET,SUM(PRICE) AS PRICE,DATENOW,USERS,SEQUENCE FROM DELETED_RECIEPT "
				+ " WHERE DATENOW  >= '"+D1 + "' and DATENOW <= '"+ D2 + "' GROUP By IDTICKET,SEQUENCE order by CAST(IDTICKET as decimal) DESC ";
		Cursor c = mydb.rawQuery(query, null);
		if (c.moveToFirst()) {
			resets.setVisibility(View.VISIBLE);
			do {
				Paiement_Item st = new Paiement_Item();
				// Splits the 14 digits at 4, 6, 8, 10 and 12 to turn yyyyMMddHHmmss into
				// "yyyy-MM-dd HH:mm:ss". refreshticket later strips this back into pdates.
				st.setName(c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-"
						+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-"
						+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(6, 8) +" "                      
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(12, 14));
				st.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
				st.setCurrancy(this.Currancy);
				st.setCurrancyR(this.Currancyr);
				st.setId(c.getInt(c.getColumnIndexOrThrow("IDTICKET")));			
				st.setUser(c.getString(c.getColumnIndexOrThrow("USERS")));
				st.setSequences(c.getInt(c.getColumnIndexOrThrow("SEQUENCE")));	
				st.setMoney(this.money);
				mobiles.add(st);
			} while (c.moveToNext());
			EditAdapter adapterS = new EditAdapter(this,mobiles);
			adapterS.notifyDataSetChanged();
			myListView.setAdapter(adapterS); 
		}else{
			myListView.setAdapter(null); 
			myListView2.setAdapter(null);
			resets.setVisibility(View.GONE);
		}
	}

	/**
	 * Lists today's tickets of the current sequence. Grouping also by DATENOW gives separate rows
	 * when one id was used at different times.
	 */
	public void GetTicket() {

		save.setVisibility(View.VISIBLE);
		delete.setVisibility(View.VISIBLE);
		print.setVisibility(View.VISIBLE);
		print.setEnabled(true);

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
		String today = df.format(new Date());

		String query = "SELECT  IDTICKET,SUM(PRICE) AS PRICE,DATENOW,USERS,SEQUENCE FROM RECIEPT "
				+ " WHERE  DATENOW LIKE '"+today+"%' AND SEQUENCE='"+sequences+"' GROUP By IDTICKET,SEQUENCE,DATENOW order by CAST(IDTICKET as decimal) DESC ";
		Cursor c = mydb.rawQuery(query, null);
		if (c.moveToFirst()) {
			// The old rows are dropped only when the query found new ones.
			mobiles.clear(); 

			do {
				Paiement_Item st = new Paiement_Item();
				st.setName(c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-"
						+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-"
						+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(6, 8) +" "                      
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(12, 14));


				st.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
				st.setCurrancy(this.Currancy);
				st.setCurrancyR(this.Currancyr);
				st.setId(c.getInt(c.getColumnIndexOrThrow("IDTICKET")));
				st.setUser(c.getString(c.getColumnIndexOrThrow("USERS")));
				st.setSequences(c.getInt(c.getColumnIndexOrThrow("SEQUENCE")));
				st.setMoney(this.money);
				mobiles.add(st);
			} while (c.moveToNext());
			EditAdapter adapterS = new EditAdapter(this,mobiles);
			adapterS.notifyDataSetChanged();
			myListView.setAdapter(adapterS); 
		}else{
			myListView.setAdapter(null); 
			myListView2.setAdapter(null);
		}

	}

	/**
	 * Lists archived ticket versions from RECIEPT_OLD in the picked range. INVISIBLE keeps the
	 * save and delete buttons' space in the layout.
	 */
	public void GetEditTicket() {

		mobiles.clear();

		D1=dates1+times1;
		D2=dates2+times2;

		save.setVisibility(View.INVISIBLE);
		delete.setVisibility(View.INVISIBLE);
		print.setVisibility(View.VISIBLE);
		print.setEnabled(true);

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
		df.format(new Date());

		String query = "SELECT  IDTICKET,SUM(PRICE) AS PRICE,DATENOW,USERS,SEQUENCE FROM RECIEPT_OLD "
				+ " WHERE  DATENOW  >= '"+D1 + "' and DATENOW <= '"+ D2 + "' GROUP By IDTICKET,SEQUENCE,DATENOW order by CAST(IDTICKET as decimal) DESC ";
		Cursor c = mydb.rawQuery(query, null);
		if (c.moveToFirst()) {
			mobiles.clear(); 

			do {

				Paiement_Item st = new Paiement_Item();
				st.setName(c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-"
						+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-"
						+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(6, 8) +" "                      
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(12, 14));
				st.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
				st.setCurrancy(this.Currancy);
				st.setCurrancyR(this.Currancyr);
				st.setId(c.getInt(c.getColumnIndexOrThrow("IDTICKET")));
				st.setUser(c.getString(c.getColumnIndexOrThrow("USERS")));
				st.setSequences(c.getInt(c.getColumnIndexOrThrow("SEQUENCE")));
				st.setMoney(this.money);
				mobiles.add(st);
			} while (c.moveToNext());
			EditAdapter adapterS = new EditAdapter(this,mobiles);
			adapterS.notifyDataSetChanged();
			myListView.setAdapter(adapterS); 
		}else{
			myListView.setAdapter(null); 
			myListView2.setAdapter(null);
		}

	}


	/**
	 * Finds a ticket by exact id across every sequence and date, one row per sequence. If none
	 * matches, it falls back to today's list.
	 */
	public void GetTicket_id(String id) {
		String query = "SELECT  IDTICKET,SUM(PRICE) AS PRICE,DATENOW,SEQUENCE,USERS FROM RECIEPT  WHERE IDTICKET=? GROUP BY IDTICKET,SEQUENCE order by IDTICKET ASC";
		Cursor c = mydb.rawQuery(query, new String[]{String.valueOf(id)});
		if (c.moveToFirst()) {
			mobiles.clear(); 
			do {
				Paiement_Item st = new Paiement_Item();
				st.setName(c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-"
						+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-"
						+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(6, 8) +" "                      
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(12, 14));


				st.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
				st.setCurrancy(this.Currancy);
				st.setCurrancyR(this.Currancyr);				 					
				st.setId(c.getInt(c.getColumnIndexOrThrow("IDTICKET")));
				st.setUser(c.getString(c.getColumnIndexOrThrow("USERS")));
				st.setSequences(c.getInt(c.getColumnIndexOrThrow("SEQUENCE")));	
				st.setMoney(this.money);
				mobiles.add(st);
			} while (c.moveToNext());
			EditAdapter adapterS = new EditAdapter(this,mobiles);
			adapterS.notifyDataSetChanged();
			myListView.setAdapter(adapterS); 
		}else{
			GetTicket();
		}
	}
	/**
	 * Returns the TELD of the customer linked to the ticket, or "" when none. The delete handler
	 * passes it as CUSTOMER when clearing CDEBT rows.
	 */
	public String GetCUstomer(String id) {
		String phone ="";

		// Runs once the ticket's receipt lines are deleted: rows dated like the lines still left
		// under this id belong to a ticket of another sequence and are passed over.
		String query = "SELECT * FROM CUSTOMER WHERE NAME =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?) LIMIT 1) OR TELD =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?) LIMIT 1) LIMIT 1 ";
		Cursor c = mydb.rawQuery(query, new String[]{String.valueOf(id), String.valueOf(id), String.valueOf(id), String.valueOf(id)});
		if (c.moveToFirst()) {
			do {
				phone =c.getString(c.getColumnIndexOrThrow("TELD"));
			} while (c.moveToNext());
		}
		c.close();
		return phone;
	}
	/**
	 * Lists up to 20 tickets of the current sequence whose customer name contains the typed text,
	 * newest first. The row sequence is set from sequences because the query returns none.
	 */
	public void GetTicket_Customer(String name) {
		String query = "SELECT  CUSTOMER_SALES.TICKETID,SUM(CUSTOMER_SALES.PRICE) AS PRICE,CUSTOMER_SALES.DATENOW,CUSTOMER.NAME AS USERS "
				+ "FROM CUSTOMER_SALES,CUSTOMER  WHERE CUSTOMER_SALES.CUSTOMER=CUSTOMER.TELD AND CUSTOMER_SALES.CUSTOMER in "
				+ "(SELECT TELD FROM CUSTOMER WHERE NAME LIKE ? ) "
				+ " AND CUSTOMER_SALES.TICKETID in (SELECT IDTICKET FROM RECIEPT WHERE SEQUENCE='"+sequences+"' ) GROUP BY CUSTOMER_SALES.TICKETID order by CUSTOMER_SALES.DATENOW DESC LIMIT 20 ";
		Cursor c = mydb.rawQuery(query, new String[]{"%"+name+"%"});
		if (c.moveToFirst()) {
			mobiles.clear(); 
			do {
				Paiement_Item st = new Paiement_Item();
				st.setName(c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-"
						+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-"
						+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(6, 8) +" "                      
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(12, 14));
				st.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
				st.setCurrancy(this.Currancy);
				st.setCurrancyR(this.Currancyr);				 					
				st.setId(c.getInt(c.getColumnIndexOrThrow("TICKETID")));
				st.setUser(c.getString(c.getColumnIndexOrThrow("USERS")));
				st.setSequences(sequences);
				st.setMoney(this.money);
				mobiles.add(st);
			} while (c.moveToNext());
			EditAdapter adapterS = new EditAdapter(this,mobiles);
			adapterS.notifyDataSetChanged();
			myListView.setAdapter(adapterS); 
		}else{
			GetTicket();
		}

	}
	/**
	 * Reads shop settings from SETTINGS row 1. Symbol and Pays both come from PAYS, money from
	 * KITCHENIP and Tin from BARIP.
	 */
	public void Settings(){
		String query = "SELECT * FROM SETTINGS  WHERE id='1' ";
		Cursor c = mydb.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				this.Symbol =c.getString(c.getColumnIndexOrThrow("PAYS"));
				this.money =c.getString(c.getColumnIndexOrThrow("KITCHENIP"));
				this.Addrese =c.getString(c.getColumnIndexOrThrow("ADRESSE"));
				this.Shop =c.getString(c.getColumnIndexOrThrow("NAME"));
				this.phone =c.getString(c.getColumnIndexOrThrow("PHONE"));
				this.Tin =c.getString(c.getColumnIndexOrThrow("BARIP"));
				this.Pays =c.getString(c.getColumnIndexOrThrow("PAYS"));
			} while (c.moveToNext());
		}
	}


	/**
	 * Looks up the currency for the country in Symbol. SYMBOL goes on the side GetCUrrencyPosition
	 * reports, and SIGNS is kept for receipts.
	 */
	public void getCurrency() {
		String query = "SELECT * FROM CURRENCY WHERE PAYS=? ";
		Cursor c = mydb.rawQuery(query, new String[]{String.valueOf(this.Symbol)});
		if (c.moveToFirst()) {
			do {
				if(GetCUrrencyPosition().equalsIgnoreCase("right")){
					this.Currancyr =c.getString(c.getColumnIndexOrThrow("SYMBOL"));
					this.Currancy ="";
				}else{
					this.Currancy =c.getString(c.getColumnIndexOrThrow("SYMBOL"));
					this.Currancyr ="";
				}
				this.SIGN = c.getString(c.getColumnIndexOrThrow("SIGNS"));
			} while (c.moveToNext());
		} 
	}

	/**
	 * "right" when the first CURANCYPOS row holds "1"; "left" for any other value or an empty
	 * table.
	 */
	public String GetCUrrencyPosition() {
		String rts = "left";
		Cursor c = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);
		if (c.moveToFirst()) {
			do {

				if (c.getString(c.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1")) {
					rts = "right";
				}else{
					rts = "left";  
				}

			} while (c.moveToNext());
		}
		return rts;
	}

	/**
	 * Loads one ticket's lines (id, sequence and exact time) into mobiles2. Along the way it
	 * recomputes totals, subs (net of each product's rate) and tax.
	 */
	public void refreshticket(String id,String sequence,String pDates){
		mobiles2.clear(); 
		subs=0.00;
		tax =0.00;
		totals=0.00;
		// The label "yyyy-MM-dd HH:mm:ss" loses its dashes, space and colons and becomes the
		// 14-digit DATENOW form.
		pdates = pDates.replace("-", "").replace(" ", "").replace(":", "");
		String BQUERY = "SELECT NAME,PRICE,QTY FROM RECIEPT WHERE DATENOW='"+pdates+"' AND IDTICKET='"+id.toString()+"'  AND RECIEPT.SEQUENCE='"+sequence+"' ";
		Cursor crs = mydb.rawQuery(BQUERY, null);
		if (crs.moveToFirst()) {
			do{				
				Mobile stf = new Mobile();

				Double OPID=0.00;

				// Lines whose name contains the extra_holy or disc string carry their price in
				// OPID and are left out of subs.
				if(crs.getString(crs.getColumnIndexOrThrow("NAME")).contains(getResources().getString(R.string.extra_holy)) || crs.getString(crs.getColumnIndexOrThrow("NAME")).contains(getResources().getString(R.string.disc)) ){
					OPID=Double.parseDouble(formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE"))));
				}

				stf.setName(crs.getString(crs.getColumnIndexOrThrow("NAME")));
				stf.setNote("");
				stf.setQty(crs.getDouble(crs.getColumnIndexOrThrow("QTY")));
				stf.setPrice(Double.parseDouble(formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE"))).toString().replace(",", ".")));
				stf.setStatus("");
				stf.setSigns(this.Currancy);
				stf.setSignsR(this.Currancyr);
				stf.setMoney(this.money);
				mobiles2.add(stf);

				// A new adapter is set on every row; the last one covers all lines.
				ItemsAdapter adapterS = new ItemsAdapter(this,mobiles2);
				if(OPID==0.00){
					// Example at a 0.10 rate: a line of 11.00 adds 11.00 / 1.10 = 10.00 to subs. A
					// product with no PRODUCTS row counts at rate 0, so its full price goes to
					// subs.
					subs=Double.parseDouble(formatter.format(subs+(stf.getPrice()/(Tva(crs.getString(crs.getColumnIndexOrThrow("NAME")))+1.00))).toString().replace(",", "."));}
				totals=Double.parseDouble(formatter.format(totals+stf.getPrice()).toString().replace(",", "."));
				// Recomputed on each row, subtracting only that row's OPID. After the 11.00 line,
				// tax = 11.00 - 10.00 = 1.00. A following disc line of -2.00 gives totals 9.00,
				// and tax = (9.00 - 10.00) - (-2.00) = 1.00.
				tax=Double.parseDouble(formatter.format(Double.parseDouble(formatter.format(totals-subs).toString().replace(",", "."))-OPID));
				myListView2.setAdapter(adapterS);
			}while(crs.moveToNext());
		}else{
			myListView2.setAdapter(null);
		}}

	/**
	 * Same as refreshticket, but it reads the archived lines in RECIEPT_OLD.
	 */
	public void refresheditticket(String id,String sequence,String pDates){
		mobiles2.clear(); 
		subs=0.00;
		tax =0.00;
		totals=0.00;
		pdates = pDates.replace("-", "").replace(" ", "").replace(":", "");
		String BQUERY = "SELECT NAME,PRICE,QTY FROM RECIEPT_OLD WHERE DATENOW='"+pdates+"' AND IDTICKET='"+id.toString()+"'  AND RECIEPT_OLD.SEQUENCE='"+sequence+"' ";
		Cursor crs = mydb.rawQuery(BQUERY, null);
		if (crs.moveToFirst()) {
			do{				
				Mobile stf = new Mobile();

				Double OPID=0.00;

				if(crs.getString(crs.getColumnIndexOrThrow("NAME")).contains(getResources().getString(R.string.extra_holy)) || crs.getString(crs.getColumnIndexOrThrow("NAME")).contains(getResources().getString(R.string.disc)) ){
					OPID=Double.parseDouble(formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE"))));
				}

				stf.setName(crs.getString(crs.getColumnIndexOrThrow("NAME")));
				stf.setNote("");
				stf.setQty(crs.getDouble(crs.getColumnIndexOrThrow("QTY")));
				stf.setPrice(Double.parseDouble(formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE"))).toString().replace(",", ".")));
				stf.setStatus("");
				stf.setSigns(this.Currancy);
				stf.setSignsR(this.Currancyr);
				stf.setMoney(this.money);

				mobiles2.add(stf);

				ItemsAdapter adapterS = new ItemsAdapter(this,mobiles2);
				if(OPID==0.00){
					subs=Double.parseDouble(formatter.format(subs+(stf.getPrice()/(Tva(crs.getString(crs.getColumnIndexOrThrow("NAME")))+1.00))).toString().replace(",", "."));}
				totals=Double.parseDouble(formatter.format(totals+stf.getPrice()).toString().replace(",", "."));
				tax=Double.parseDouble(formatter.format(Double.parseDouble(formatter.format(totals-subs).toString().replace(",", "."))-OPID));

				myListView2.setAdapter(adapterS);

			}while(crs.moveToNext());
		}else{
			myListView2.setAdapter(null);
		}
	}


	/**
	 * Loads a deleted ticket's lines by id alone, across every sequence and deletion time. There
	 * is no OPID exclusion here, so tax is simply totals - subs.
	 */
	public void refreshdeletedticket(String id){

		mobiles2.clear(); 
		subs=0.00;
		tax =0.00;
		totals=0.00;
		String BQUERY = "SELECT NAME,PRICE,QTY FROM DELETED_RECIEPT WHERE IDTICKET='"+id.toString()+"' ";

		Cursor crs = mydb.rawQuery(BQUERY, null);

		if (crs.moveToFirst()) {
			do{				
				Mobile stf = new Mobile();
				stf.setName(crs.getString(crs.getColumnIndexOrThrow("NAME")));
				stf.setNote("");
				stf.setQty(crs.getDouble(crs.getColumnIndexOrThrow("QTY")));
				stf.setPrice(Double.parseDouble(formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE"))).toString().replace(",", ".")));
				stf.setStatus("");
				stf.setSigns(this.Currancy);
				stf.setSignsR(this.Currancyr);
				stf.setMoney(this.money);
				mobiles2.add(stf);
				ItemsAdapter adapterS = new ItemsAdapter(this,mobiles2);
				subs=Double.parseDouble(formatter.format(subs+(stf.getPrice()/(Tva(crs.getString(crs.getColumnIndexOrThrow("NAME")))+1.00))).toString().replace(",", "."));
				totals=Double.parseDouble(formatter.format(totals+stf.getPrice()).toString().replace(",", "."));
				tax=Double.parseDouble(formatter.format(totals-subs).toString().replace(",", "."));
				myListView2.setAdapter(adapterS);

			}while(crs.moveToNext());
		}else{
			myListView2.setAdapter(null);
		}

	}



	/**
	 * Lists current tickets whose sale time falls in the picked range, any sequence, and
	 * re-enables save, delete and print.
	 */
	public void getbyDate() {

		mobiles.clear();

		D1=dates1+times1;
		D2=dates2+times2;

		save.setVisibility(View.VISIBLE);
		delete.setVisibility(View.VISIBLE);
		print.setEnabled(true);

		String query = "SELECT  IDTICKET,SUM(PRICE) AS PRICE,DATENOW,USERS,SEQUENCE FROM RECIEPT "
				+ " WHERE DATENOW  >= '"+D1+"' and DATENOW <= '"+ D2 + "' GROUP BY IDTICKET,SEQUENCE order by CAST(IDTICKET as decimal) DESC ";
		Cursor c = mydb.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				Paiement_Item st = new Paiement_Item();
				st.setName(c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-"
						+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-"
						+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(6, 8) +" "                      
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"
						+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(12, 14));
				st.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
				st.setUser(c.getString(c.getColumnIndexOrThrow("USERS")));
				st.setCurrancy(this.Currancy);
				st.setCurrancyR(this.Currancyr);
				st.setId(c.getInt(c.getColumnIndexOrThrow("IDTICKET")));												
				st.setSequences(c.getInt(c.getColumnIndexOrThrow("SEQUENCE")));
				st.setMoney(this.money);
				mobiles.add(st);
			} while (c.moveToNext());
			EditAdapter adapterS = new EditAdapter(this,mobiles);
			adapterS.notifyDataSetChanged();
			myListView.setAdapter(adapterS);
		}else{
			myListView.setAdapter(null); 
		}

	}

	/**
	 * Builds the receipt for the selected ticket from RECIEPT and PAIEMENT, then prints it through
	 * USBAdapter or a TCP socket. Totals come from the last refreshticket call.
	 */
	public void Print_Ticket(){

		String paiement ="\n"+getResources().getString(R.string.paiementm)+"\n";
		String frenchtva = "";
		String frenchtva2 = "";
		if(totals!=subs){
			frenchtva ="\n"+getResources().getString(R.string.subts2)+WidthLine(formatter.format(subs).length(),15)+formatter.format(subs)+" "+this.SIGN;
			frenchtva2 ="\n"+getResources().getString(R.string.taxes2)+WidthLine(formatter.format(tax).length(),15)+formatter.format(tax)+" "+this.SIGN;}
		// For Switzerland, the subtotal and tax lines are dropped; the Tva() table still prints
		// when Dttax is on.
		if(Pays != null && Pays.toString().length()!=0 &&Pays.equalsIgnoreCase("Switzerland")){
			frenchtva ="";
			frenchtva2 ="";}
		// WidthLine(length, 1) adds no space for any amount text of one or more characters.
		String grandtotal ="\n"+getResources().getString(R.string.totals2)+WidthLine(formatter.format(totals).length(),1)+formatter.format(totals)+" "+this.SIGN;
		// Tax block order: the subtotal line, then the per-rate table, then the tax line.
		final String taxes = frenchtva+Tva()+frenchtva2;
		final String totals2 ="\n"+grandtotal+"\n";

		Calendar c = Calendar.getInstance();
		int seconde = c.get(Calendar.SECOND);
		int minutes = c.get(Calendar.MINUTE);
		int HOUR = c.get(Calendar.HOUR_OF_DAY);
		// Starts as the current time, but each line row overwrites it with the ticket's own
		// DATENOW.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String formattedDate = df.format(Calendar.getInstance().getTime()).toString();

		// Long names are cut in SQL to the length maxlent allows.
		final String columnstring = "SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,SEQUENCE,PRICE,QTY, DATENOW,IDTICKET,USERS FROM RECIEPT"
				+ " WHERE DATENOW='"+ pdates +"' AND IDTICKET='"+ticket_id+"' AND SEQUENCE='"+sec+"' ";
		Cursor crs = mydb.rawQuery(columnstring, null);
		String Products ="";
		int total =0;
		if (crs.moveToFirst()) {
			do{
				formattedDate = crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-"
						+ crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-"
						+ crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(6, 8) +" "                      
						+crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"
						+crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"
						+crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(12, 14);

				// 58 mm example: "Café" loses its accent through NFD and the non-ASCII filter to
				// "Cafe" (4 characters), padded with 9 spaces to 13. Then comes "  x2.0" and 4
				// spaces if QTY reads as "2". After one space, "3.50" gets 2 spaces of padding to
				// width 6.
				if(this.PrinterWidth==58){
					Products+="\n"+Normalizer.normalize(crs.getString(crs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")+WidthLine(Normalizer.normalize(crs.getString(crs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),13)+"  x"+crs.getDouble(crs.getColumnIndexOrThrow("QTY"))+WidthLine(crs.getString(crs.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE")));}

				if(this.PrinterWidth==80){
					// 80 mm widths are 15, 9 and 9 characters, and each price is followed by SIGN.
					Products+="\n"+Normalizer.normalize(crs.getString(crs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")+WidthLine(Normalizer.normalize(crs.getString(crs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),15)+"  x"+crs.getDouble(crs.getColumnIndexOrThrow("QTY"))+WidthLine(crs.getString(crs.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE")))+" "+this.SIGN;}
				// Counts lines for the "items" total printed below the list.
				total+=1;
			}while (crs.moveToNext());}


		String Paiements ="";
		// Sums the ticket's payments per PAIEMENTNAME, filtered by id, sequence and exact time.
		final String columnstringpaiement = "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, id,PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE DATENOW='"+pdates+"'"
				+ " AND IDTICKET='"+ticket_id+"' AND SEQUENCE='"+sec+"' GROUP BY PAIEMENTNAME ";
		Cursor crs2 = mydb.rawQuery(columnstringpaiement, null);
		if (crs2.moveToFirst()) {
			do{
				if(this.PrinterWidth==58){
					// A few accented letters are swapped for plain ones before upper-casing. The
					// name pads to 15 characters on 58 mm and 30 on 80 mm, then the amount is
					// right-aligned in 9.
					Paiements+="\n"+(crs2.getString(crs2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")).toUpperCase()+WidthLine((crs2.getString(crs2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")).toUpperCase().length(),15)+" "+WidthLine(formatter.format(crs2.getDouble(crs2.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(crs2.getDouble(crs2.getColumnIndexOrThrow("PRICE")))+" "+this.SIGN;}
				if(this.PrinterWidth==80){
					Paiements+="\n"+(crs2.getString(crs2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")).toUpperCase()+WidthLine((crs2.getString(crs2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")).toUpperCase().length(),30)+" "+WidthLine(formatter.format(crs2.getDouble(crs2.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(crs2.getDouble(crs2.getColumnIndexOrThrow("PRICE")))+" "+this.SIGN;}
			}while (crs2.moveToNext());}

		String topheader="";
		if(this.PrinterWidth==58){
			topheader=getResources().getString(R.string.ticketn)+ticket_id+"\n"+getResources().getString(R.string.dates)+formattedDate+"  \n"+ "- - - - - - - - - - - - - - - -\n"+ getResources().getString(R.string.itemst)+"     "+getResources().getString(R.string.qty)+"      "+getResources().getString(R.string.price)+"\n"+"- - - - - - - - - - - - - - - -";}

		if(this.PrinterWidth==80){
			topheader=getResources().getString(R.string.ticketn)+ticket_id+"\n"+getResources().getString(R.string.dates)+formattedDate+"  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"+ getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"               "+getResources().getString(R.string.price)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";}


		String tops="";
		if(this.PrinterWidth==58){
			tops="\n\n- - - - - - - - - - - - - - -\n";}
		if(this.PrinterWidth==80){
			tops="\n\n- - - - - - - - - - - - - - - - - - - - - - - -\n";}
		String LG = "\n"+ getResources().getString(R.string.itemsn)+total+"\n";

		String tnf ="";
		// Centres the closing text: with header 48 and a 20-character string, (48 - 20) / 2 = 14
		// leading spaces.
		tnf = "\n\n"+WidthLine2((this.header-getResources().getString(R.string.tnf).length())/2)+getResources().getString(R.string.tnf);
		// Empty address text is kept as it is. Otherwise Dadres either blanks the field or
		// prefixes it with a newline and centring spaces.
		if(Addrese != null && Addrese.length()==0){
			this.Addrese=Addrese;
		}else{
			if(Dadres==false){
				this.Addrese="";  
			}else{
				if(Addrese != null){
					Addrese="\n"+WidthLine2((this.header-Addrese.length())/2)+Addrese;}
			}
		}

		if(phone != null && phone.length()==0){
			this.phone=phone;
		}else{
			if(Dtel==false){
				this.phone="";
			}else{     
				if(phone != null){
					phone="  \n"+WidthLine2((this.header-phone.length())/2)+phone;}
			}
		}

		if(Tin != null && Tin.length()==0){
			this.Tin=Tin;
		}else{
			if(Dtin==false){
				this.Tin="";
			}else{
				if(Tin != null){
					this.Tin="\n"+WidthLine2((this.header-Tin.length())/2)+Tin;}
			}}


		// Header block: address, phone and TIN lines, whichever survived the flags.
		final String VillageA = Addrese+phone+this.Tin+"\n";

		// Products becomes the full body: header block, customer delivery block, column header,
		// lines, separator and item count.
		Products = VillageA+"\n"+Delivery()+topheader+Products+tops+LG;

		Paiements = paiement+Paiements;

		tnf = tnf+"\n\n\n\n\n";

		// Converted with the platform default charset, which is why names were reduced to ASCII
		// above.
		final byte[] PMenu = Products.getBytes();

		final byte[] Table = Paiements.getBytes();

		final byte[] Tnf = tnf.getBytes();

		// The USB path runs on the calling thread and receives the text sections separately.
		if(barport==99919){ 
			try {
				usba = new USBAdapter();
				usba.createConn(this);

				// The shop name is centred in Hshop, e.g. 10 characters in 24 gets 7 leading
				// spaces.
				if(Shop!=null){
					usba.printMessage(this,Products,WidthLine2((this.Hshop-Shop.length())/2)+this.Shop+"\n",taxes,Paiements+tnf,totals2);
				}else{
					usba.printMessage(this,Products,this.Shop+"\n",taxes,Paiements+tnf,totals2);
				}

				usba.closeConnection(this);
			} catch (Exception e1) {e1.printStackTrace();}
		}else{
			// Socket I/O runs on a new thread, so the method returns before printing finishes, and
			// errors are only logged.
			new Thread() {
				@Override
				public void run() {
					try {
						Socket socket = new Socket(barip,barport);

						PrintWriter oStream = new PrintWriter(socket.getOutputStream());
						DataOutputStream os = new DataOutputStream(socket.getOutputStream());

						byte[] cc = new byte[]{0x1B, 0x21, 0x00};  // normal size text
						byte[] bb = new byte[]{0x1B, 0x21, 0x30};  // double height and width
						byte[] bb3 = new byte[]{0x1B, 0x21, 0x16};

						String ShopName="";
						if(Shop!=null){
							ShopName = WidthLine2((Hshop-Shop.length())/2)+Shop+"\n";
						}
						final byte[] sh = ShopName.getBytes();

						// Write order: blank line, logo, double-size shop name, body, tax block,
						// double-size total, payments, closing text, then the trailing command.
						os.write("\n".getBytes());
						// The logo goes straight onto the socket's stream, between the leading
						// newline and the shop name.
						printPhoto2(socket);

						os.write(bb);
						os.write(sh,0,sh.length);

						os.write (cc);

						os.write (PMenu);

						os.write (cc);
						os.write (taxes.getBytes());

						os.write (bb);
						os.write (totals2.getBytes());

						os.write (cc);

						os.write (Table);

						os.write (bb3);

						os.write (Tnf);

						// The trailing bytes are skipped under the manual cut setting.
						// ActiveStar() chooses which of the two sequences is sent.
						if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))){
							if(ActiveStar().equalsIgnoreCase("Yes")){
								byte [] autocut = {0x1b,0x64,0x02};
								os.write(autocut);
							}else{
								os.write(0x1D); 
								os.write(0x56);
								os.write(0x41);
								os.write(0x10);}}

						os.close();socket.close();

					} catch (UnknownHostException e) {e.printStackTrace();} catch (IOException e) {e.printStackTrace();}
				}
			}.start();
		}

	}



	/**
	 * Same layout and transports as Print_Ticket, but lines and payments come from RECIEPT_OLD and
	 * PAIEMENT_OLD. Totals come from the last refresheditticket call.
	 */
	public void Print_TicketOLD(){

		String paiement ="\n"+getResources().getString(R.string.paiementm)+"\n";
		String frenchtva = "";
		String frenchtva2 = "";
		if(totals!=subs){
			frenchtva ="\n"+getResources().getString(R.string.subts2)+WidthLine(formatter.format(subs).length(),15)+formatter.format(subs)+" "+this.SIGN;
			frenchtva2 ="\n"+getResources().getString(R.string.taxes2)+WidthLine(formatter.format(tax).length(),15)+formatter.format(tax)+" "+this.SIGN;}
		if(Pays != null && Pays.toString().length()!=0 &&Pays.equalsIgnoreCase("Switzerland")){
			frenchtva ="";
			frenchtva2 ="";}
		String grandtotal ="\n"+getResources().getString(R.string.totals2)+WidthLine(formatter.format(totals).length(),1)+formatter.format(totals)+" "+this.SIGN;
		final String taxes = frenchtva+Tva()+frenchtva2;
		final String totals2 ="\n"+grandtotal+"\n";

		Calendar c = Calendar.getInstance();
		int seconde = c.get(Calendar.SECOND);
		int minutes = c.get(Calendar.MINUTE);
		int HOUR = c.get(Calendar.HOUR_OF_DAY);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String formattedDate = df.format(Calendar.getInstance().getTime()).toString();
		String columnstring = "SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,SEQUENCE,PRICE,QTY, DATENOW,IDTICKET,USERS FROM RECIEPT_OLD"
				+ " WHERE DATENOW='"+ pdates +"' AND IDTICKET='"+ticket_id+"' AND SEQUENCE='"+sec+"' ";

		Cursor crs = mydb.rawQuery(columnstring, null);
		String Products ="";
		int total =0;
		if (crs.moveToFirst()) {
			do{
				formattedDate = crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-"
						+ crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-"
						+ crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(6, 8) +" "                      
						+crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"
						+crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"
						+crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(12, 14);

				if(this.PrinterWidth==58){
					Products+="\n"+Normalizer.normalize(crs.getString(crs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")+WidthLine(Normalizer.normalize(crs.getString(crs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),13)+"  x"+crs.getDouble(crs.getColumnIndexOrThrow("QTY"))+WidthLine(crs.getString(crs.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE")));}

				if(this.PrinterWidth==80){
					Products+="\n"+Normalizer.normalize(crs.getString(crs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")+WidthLine(Normalizer.normalize(crs.getString(crs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),15)+"  x"+crs.getDouble(crs.getColumnIndexOrThrow("QTY"))+WidthLine(crs.getString(crs.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE")))+" "+this.SIGN;}
				total+=1;
			}while (crs.moveToNext());}

		String Paiements ="";
		// The archived payment table is summed per payment name for the same id, sequence and
		// time.
		String columnstring2 = "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT_OLD ) t WHERE DATENOW='"+pdates+"'"
				+ " AND IDTICKET='"+ticket_id+"' AND SEQUENCE='"+sec+"' GROUP BY PAIEMENTNAME ";

		Cursor crs2 = mydb.rawQuery(columnstring2, null);
		if (crs2.moveToFirst()) {
			do{
				if(this.PrinterWidth==58){
					Paiements+="\n"+(crs2.getString(crs2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")).toUpperCase()+WidthLine((crs2.getString(crs2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")).toUpperCase().length(),15)+" "+WidthLine(formatter.format(crs2.getDouble(crs2.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(crs2.getDouble(crs2.getColumnIndexOrThrow("PRICE")))+" "+this.SIGN;}
				if(this.PrinterWidth==80){
					Paiements+="\n"+(crs2.getString(crs2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")).toUpperCase()+WidthLine((crs2.getString(crs2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")).toUpperCase().length(),30)+" "+WidthLine(formatter.format(crs2.getDouble(crs2.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(crs2.getDouble(crs2.getColumnIndexOrThrow("PRICE")))+" "+this.SIGN;}
			}while (crs2.moveToNext());}

		String topheader="";
		if(this.PrinterWidth==58){
			topheader=getResources().getString(R.string.ticketn)+ticket_id+"\n"+getResources().getString(R.string.dates)+formattedDate+"  \n"+ "- - - - - - - - - - - - - - - -\n"+ getResources().getString(R.string.itemst)+"     "+getResources().getString(R.string.qty)+"      "+getResources().getString(R.string.price)+"\n"+"- - - - - - - - - - - - - - - -";}

		if(this.PrinterWidth==80){
			topheader=getResources().getString(R.string.ticketn)+ticket_id+"\n"+getResources().getString(R.string.dates)+formattedDate+"  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"+ getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"               "+getResources().getString(R.string.price)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";}


		String tops="";
		if(this.PrinterWidth==58){
			tops="\n\n- - - - - - - - - - - - - - -\n";}
		if(this.PrinterWidth==80){
			tops="\n\n- - - - - - - - - - - - - - - - - - - - - - - -\n";}
		String LG = "\n"+ getResources().getString(R.string.itemsn)+total+"\n";

		String tnf ="";
		tnf = "\n\n"+WidthLine2((this.header-getResources().getString(R.string.tnf).length())/2)+getResources().getString(R.string.tnf);
		if(Addrese != null && Addrese.length()==0){
			this.Addrese=Addrese;
		}else{
			if(Dadres==false){
				this.Addrese="";  
			}else{
				if(Addrese != null){
					Addrese="\n"+WidthLine2((this.header-Addrese.length())/2)+Addrese;}
			}
		}

		if(phone != null && phone.length()==0){
			this.phone=phone;
		}else{
			if(Dtel==false){
				this.phone="";
			}else{     
				if(phone != null){
					phone="  \n"+WidthLine2((this.header-phone.length())/2)+phone;}
			}
		}

		if(Tin != null && Tin.length()==0){
			this.Tin=Tin;
		}else{
			if(Dtin==false){
				this.Tin="";
			}else{
				if(Tin != null){
					this.Tin="\n"+WidthLine2((this.header-Tin.length())/2)+Tin;}
			}}


		final String VillageA = Addrese+phone+this.Tin+"\n";

		Products = VillageA+"\n"+Delivery()+topheader+Products+tops+LG;

		Paiements = paiement+Paiements;

		tnf = tnf+"\n\n\n\n\n";

		final byte[] PMenu = Products.getBytes();

		final byte[] Table = Paiements.getBytes();

		final byte[] Tnf = tnf.getBytes();

		if(barport==99919){ 

			try {
				usba = new USBAdapter();
				usba.createConn(this);

				if(Shop!=null){
					usba.printMessage(this,Products,WidthLine2((this.Hshop-Shop.length())/2)+this.Shop+"\n",taxes,Paiements+tnf,totals2);
				}else{
					usba.printMessage(this,Products,this.Shop+"\n",taxes,Paiements+tnf,totals2);
				}

				usba.closeConnection(this);

			} catch (Exception e1) {

				e1.printStackTrace();
			}
		}else{

			new Thread() {
				@Override
				public void run() {
					try {

						Socket socket = new Socket(barip,barport);

						PrintWriter oStream = new PrintWriter(socket.getOutputStream());
						DataOutputStream os = new DataOutputStream(socket.getOutputStream());

						byte[] cc = new byte[] { 0x1B, 0x21, 0x00 };  // 0- normal size text
						byte[] bb = new byte[]{0x1B, 0x21, 0x30};  // double height and width
						byte[] bb3 = new byte[]{0x1B, 0x21, 0x16};

						String ShopName="";
						if(Shop!=null){
							ShopName = WidthLine2((Hshop-Shop.length())/2)+Shop+"\n";
						}
						final byte[] sh = ShopName.getBytes();

						os.write("\n".getBytes());
						printPhoto2(socket);

						os.write(bb);
						os.write(sh,0,sh.length);

						os.write (cc);

						os.write (PMenu);

						os.write (cc);
						os.write (taxes.getBytes());

						os.write (bb);
						os.write (totals2.getBytes());

						os.write (cc);

						os.write (Table);

						os.write (bb3);

						os.write (Tnf);

						if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))){

							if(ActiveStar().equalsIgnoreCase("Yes")){
								byte [] autocut = {0x1b,0x64,0x02};
								os.write(autocut);
							}else{
								os.write(0x1D); //Ascii gs
								os.write(0x56);
								os.write(0x41);
								os.write(0x10);
							}

						}

						os.close();
						socket.close();

					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();

		}

	}

	/**
	 * Prints the selected current ticket over Bluetooth. It connects on the calling thread, builds
	 * the whole job in memory, writes it on a worker thread, waits for that thread and closes the
	 * socket.
	 */
	public void Print_TicketB() {
		// On API 31 and up without BLUETOOTH_CONNECT, no connection is attempted and
		// mBluetoothSocket keeps its previous value.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
				mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
				try {
					mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
					mBluetoothSocket.connect();
				} catch (IOException e) {
					// If the service-record socket fails, a second socket on RFCOMM channel 1 is
					// made through reflection. A failure there is ignored and surfaces later at
					// the write.
					try {
						mBluetoothSocket = (BluetoothSocket) mBluetoothDevice
								.getClass().getMethod("createRfcommSocket",
										new Class[]{int.class})
								.invoke(mBluetoothDevice, 1);
						mBluetoothSocket.connect();
					} catch (Exception e2) {
					}
				}
			}
		}else{
			mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
			try {
				mBluetoothSocket = mBluetoothDevice
						.createRfcommSocketToServiceRecord(applicationUUID);
				mBluetoothSocket.connect();
			} catch (IOException e) {
				try {
					mBluetoothSocket = (BluetoothSocket) mBluetoothDevice
							.getClass().getMethod("createRfcommSocket",
									new Class[] { int.class })
							.invoke(mBluetoothDevice, 1);
					mBluetoothSocket.connect();
				} catch (Exception e2) {
				}
			}
		}
		String paiement ="\n"+getResources().getString(R.string.paiementm)+"\n";
		String frenchtva = "";
		String frenchtva2 = "";
		if(totals!=subs){
			frenchtva ="\n"+getResources().getString(R.string.subts2)+WidthLine(formatter.format(subs).length(),15)+formatter.format(subs)+" "+this.SIGN;
			frenchtva2 ="\n"+getResources().getString(R.string.taxes2)+WidthLine(formatter.format(tax).length(),15)+formatter.format(tax)+" "+this.SIGN;}
		if(Pays != null && Pays.toString().length()!=0 &&Pays.equalsIgnoreCase("Switzerland")){
			frenchtva ="";
			frenchtva2 ="";}
		String grandtotal ="\n"+getResources().getString(R.string.totals2)+WidthLine(formatter.format(totals).length(),1)+formatter.format(totals)+" "+this.SIGN;
		final String taxes = frenchtva+Tva()+frenchtva2;
		final String totals2 ="\n"+grandtotal+"\n";

		Calendar c = Calendar.getInstance();
		int seconde = c.get(Calendar.SECOND);
		int minutes = c.get(Calendar.MINUTE);
		int HOUR = c.get(Calendar.HOUR_OF_DAY);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String formattedDate = df.format(Calendar.getInstance().getTime()).toString();
		String columnstring = "SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,SEQUENCE,PRICE,QTY, DATENOW,IDTICKET,USERS FROM RECIEPT"
				+ " WHERE DATENOW='"+ pdates +"' AND IDTICKET='"+ticket_id+"' AND SEQUENCE='"+sec+"' ";
		Cursor crs = mydb.rawQuery(columnstring, null);
		String Products ="";
		int total =0;
		if (crs.moveToFirst()) {
			do{
				formattedDate = crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-"
						+ crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-"
						+ crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(6, 8) +" "                      
						+crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"
						+crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"
						+crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(12, 14);

				if(this.PrinterWidth==58){
					Products+="\n"+Normalizer.normalize(crs.getString(crs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")+WidthLine(Normalizer.normalize(crs.getString(crs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),13)+"  x"+crs.getDouble(crs.getColumnIndexOrThrow("QTY"))+WidthLine(crs.getString(crs.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE")));}

				if(this.PrinterWidth==80){
					Products+="\n"+Normalizer.normalize(crs.getString(crs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")+WidthLine(Normalizer.normalize(crs.getString(crs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),15)+"  x"+crs.getDouble(crs.getColumnIndexOrThrow("QTY"))+WidthLine(crs.getString(crs.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE")))+" "+this.SIGN;}
				// Also adds each line to IsMore, which sets the waits below.
				total+=1;IsMore+=1;
			}while (crs.moveToNext());}

		String Paiements ="";
		final String columnstring2 = "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE DATENOW='"+pdates+"'"
				+ " AND IDTICKET='"+ticket_id+"' AND SEQUENCE='"+sec+"'  GROUP BY PAIEMENTNAME ";
		Cursor crs2 = mydb.rawQuery(columnstring2, null);
		if (crs2.moveToFirst()) {
			do{

				if(this.PrinterWidth==58){
					Paiements+="\n"+(crs2.getString(crs2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("e", "e")).toUpperCase()+WidthLine((crs2.getString(crs2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("è", "e").replace("e", "e")).toUpperCase().length(),15)+" "+WidthLine(formatter.format(crs2.getDouble(crs2.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(crs2.getDouble(crs2.getColumnIndexOrThrow("PRICE")))+" "+this.SIGN;}
				if(this.PrinterWidth==80){
					Paiements+="\n"+(crs2.getString(crs2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")).toUpperCase()+WidthLine((crs2.getString(crs2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\ufffd", "e").replace("\ufffd", "e")).toUpperCase().length(),30)+" "+WidthLine(formatter.format(crs2.getDouble(crs2.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(crs2.getDouble(crs2.getColumnIndexOrThrow("PRICE")))+" "+this.SIGN;}
			}while (crs2.moveToNext());}

		String topheader="";
		if(this.PrinterWidth==58){
			topheader=getResources().getString(R.string.ticketn)+ticket_id+"\n"+getResources().getString(R.string.dates)+formattedDate+"  \n"+ "- - - - - - - - - - - - - - - -\n"+ getResources().getString(R.string.itemst)+"     "+getResources().getString(R.string.qty)+"      "+getResources().getString(R.string.price)+"\n"+"- - - - - - - - - - - - - - - -";}

		if(this.PrinterWidth==80){
			topheader=getResources().getString(R.string.ticketn)+ticket_id+"\n"+getResources().getString(R.string.dates)+formattedDate+"  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"+ getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"               "+getResources().getString(R.string.price)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";}


		String tops="";
		if(this.PrinterWidth==58){
			tops="\n\n- - - - - - - - - - - - - - -\n";}
		if(this.PrinterWidth==80){
			tops="\n\n- - - - - - - - - - - - - - - - - - - - - - - -\n";}
		final String LG = "\n"+ getResources().getString(R.string.itemsn)+total+"\n";

		String tnf ="";
		tnf = "\n\n"+WidthLine2((this.header-getResources().getString(R.string.tnf).length())/2)+getResources().getString(R.string.tnf);
		if(Addrese != null && Addrese.length()==0){
			this.Addrese=Addrese;
		}else{
			if(Dadres==false){
				this.Addrese="";  
			}else{
				if(Addrese != null){
					Addrese="\n"+WidthLine2((this.header-Addrese.length())/2)+Addrese;}
			}
		}

		if(phone != null && phone.length()==0){
			this.phone=phone;
		}else{
			if(Dtel==false){
				this.phone="";
			}else{     
				if(phone != null){
					phone="  \n"+WidthLine2((this.header-phone.length())/2)+phone;}
			}
		}

		if(Tin != null && Tin.length()==0){
			this.Tin=Tin;
		}else{
			if(Dtin==false){
				this.Tin="";
			}else{
				if(Tin != null){
					this.Tin="\n"+WidthLine2((this.header-Tin.length())/2)+Tin;}
			}}

		String VillageA = Addrese+phone+this.Tin+"\n";

		Products = VillageA+"\n"+Delivery()+topheader+Products+tops+LG;

		Paiements = paiement+Paiements;

		tnf = tnf+"\n\n\n\n\n";

		final byte[] PMenu = Products.getBytes();

		final byte[] Table =Paiements.getBytes();

		final byte[] Tnf = tnf.getBytes();
		// With IsMore at 10 or more, the calling thread waits one second here and one second more
		// below before the write thread starts.
		if(IsMore >=10){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		if(IsMore >=10){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		// The job is assembled in a ByteArrayOutputStream and sent in one write; section order
		// matches the socket path.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					byte[] cc = new byte[] { 0x1B, 0x21, 0x00 };  // 0- normal size text
					byte[] bb = new byte[]{0x1B, 0x21, 0x30};  // double height and width
					byte[] bb3 = new byte[]{0x1B, 0x21, 0x16};

					String ShopName="";
					if(Shop!=null){
						ShopName = WidthLine2((Hshop-Shop.length())/2)+Shop+"\n";
					}
					final byte[] sh = ShopName.getBytes();


					ByteArrayOutputStream byteC = new ByteArrayOutputStream();
					byteC.write("\n".getBytes());

					// A missing or undecodable logo returns null and is skipped.
					if(printPhotoBluetooth() != null){
						byteC.write(printPhotoBluetooth());
					}

					byteC.write(bb);
					byteC.write(sh,0,sh.length);

					byteC.write (cc);
					byteC.write (PMenu);

					byteC.write (cc);
					byteC.write (taxes.getBytes());

					byteC.write (bb);
					byteC.write (totals2.getBytes());

					byteC.write (cc);

					byteC.write (Table);

					byteC.write(bb3);

					byteC.write (Tnf);


					if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))){

						if(ActiveStar().equalsIgnoreCase("Yes")){
							byte [] autocut = {0x1b,0x64,0x02};
							byteC.write(autocut);
						}else{
							byteC.write(0x1D); //Ascii gs
							byteC.write(0x56);
							byteC.write(0x41);
							byteC.write(0x10);
						}
					}

					// If no socket was connected, this throws and the exception is only logged.
					DataOutputStream os = new DataOutputStream(mBluetoothSocket.getOutputStream());
					os.write(byteC.toByteArray());
					os.flush();

					// Pauses after the flush before closing: 1000 ms once IsMore reaches 10,
					// otherwise 200 ms.
					if(IsMore >=10){
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}

					}else{

						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}

					}
					os.close();

				} catch (UnknownHostException e) {e.printStackTrace();} catch (Exception e) {e.printStackTrace();}
			}};
		// join blocks the calling thread until the write thread ends, so the socket is closed only
		// after the data has gone out.
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			if(mBluetoothSocket!=null){
				mBluetoothSocket.close();
			}
		}
		catch(Exception e){Log.e("Tag", "Exe ", e);}

	}

	/**
	 * Same as Print_TicketB, but it prints the archived version from RECIEPT_OLD and PAIEMENT_OLD.
	 */
	public void Print_TicketBOLD() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
				mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
				try {
					mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
					mBluetoothSocket.connect();
				} catch (IOException e) {
					try {
						mBluetoothSocket = (BluetoothSocket) mBluetoothDevice
								.getClass().getMethod("createRfcommSocket",
										new Class[]{int.class})
								.invoke(mBluetoothDevice, 1);
						mBluetoothSocket.connect();
					} catch (Exception e2) {
					}
				}
			}
		}else{
			mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
			try {
				mBluetoothSocket = mBluetoothDevice
						.createRfcommSocketToServiceRecord(applicationUUID);
				mBluetoothSocket.connect();
			} catch (IOException e) {
				try {
					mBluetoothSocket = (BluetoothSocket) mBluetoothDevice
							.getClass().getMethod("createRfcommSocket",
									new Class[] { int.class })
							.invoke(mBluetoothDevice, 1);
					mBluetoothSocket.connect();
				} catch (Exception e2) {
				}
			}
		}
		String paiement ="\n"+getResources().getString(R.string.paiementm)+"\n";
		String frenchtva = "";
		String frenchtva2 = "";
		if(totals!=subs){
			frenchtva ="\n"+getResources().getString(R.string.subts2)+WidthLine(formatter.format(subs).length(),15)+formatter.format(subs)+" "+this.SIGN;
			frenchtva2 ="\n"+getResources().getString(R.string.taxes2)+WidthLine(formatter.format(tax).length(),15)+formatter.format(tax)+" "+this.SIGN;}
		if(Pays != null && Pays.toString().length()!=0 &&Pays.equalsIgnoreCase("Switzerland")){
			frenchtva ="";
			frenchtva2 ="";}
		String grandtotal ="\n"+getResources().getString(R.string.totals2)+WidthLine(formatter.format(totals).length(),1)+formatter.format(totals)+" "+this.SIGN;
		final String taxes = frenchtva+Tva()+frenchtva2;
		final String totals2 ="\n"+grandtotal+"\n";

		Calendar c = Calendar.getInstance();
		int seconde = c.get(Calendar.SECOND);
		int minutes = c.get(Calendar.MINUTE);
		int HOUR = c.get(Calendar.HOUR_OF_DAY);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String formattedDate = df.format(Calendar.getInstance().getTime()).toString();
		String columnstring = "SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,SEQUENCE,PRICE,QTY, DATENOW,IDTICKET,USERS FROM RECIEPT_OLD"
				+ " WHERE DATENOW='"+ pdates +"' AND IDTICKET='"+ticket_id+"' AND SEQUENCE='"+sec+"' ";
		Cursor crs = mydb.rawQuery(columnstring, null);
		String Products ="";
		int total =0;
		if (crs.moveToFirst()) {
			do{
				formattedDate = crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-"
						+ crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-"
						+ crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(6, 8) +" "                      
						+crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"
						+crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"
						+crs.getString(crs.getColumnIndexOrThrow("DATENOW")).substring(12, 14);

				if(this.PrinterWidth==58){
					Products+="\n"+Normalizer.normalize(crs.getString(crs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")+WidthLine(Normalizer.normalize(crs.getString(crs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),13)+"  x"+crs.getDouble(crs.getColumnIndexOrThrow("QTY"))+WidthLine(crs.getString(crs.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE")));}

				if(this.PrinterWidth==80){
					Products+="\n"+Normalizer.normalize(crs.getString(crs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")+WidthLine(Normalizer.normalize(crs.getString(crs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),15)+"  x"+crs.getDouble(crs.getColumnIndexOrThrow("QTY"))+WidthLine(crs.getString(crs.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(crs.getDouble(crs.getColumnIndexOrThrow("PRICE")))+" "+this.SIGN;}
				total+=1;IsMore+=1;
			}while (crs.moveToNext());}

		String Paiements ="";
		final String columnstring2 = "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT_OLD ) t WHERE DATENOW='"+pdates+"'"
				+ " AND IDTICKET='"+ticket_id+"' AND SEQUENCE='"+sec+"'  GROUP BY PAIEMENTNAME ";
		Cursor crs2 = mydb.rawQuery(columnstring2, null);
		if (crs2.moveToFirst()) {
			do{

				if(this.PrinterWidth==58){
					Paiements+="\n"+(crs2.getString(crs2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("e", "e")).toUpperCase()+WidthLine((crs2.getString(crs2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("è", "e").replace("e", "e")).toUpperCase().length(),15)+" "+WidthLine(formatter.format(crs2.getDouble(crs2.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(crs2.getDouble(crs2.getColumnIndexOrThrow("PRICE")))+" "+this.SIGN;}
				if(this.PrinterWidth==80){
					Paiements+="\n"+(crs2.getString(crs2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")).toUpperCase()+WidthLine((crs2.getString(crs2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\ufffd", "e").replace("\ufffd", "e")).toUpperCase().length(),30)+" "+WidthLine(formatter.format(crs2.getDouble(crs2.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(crs2.getDouble(crs2.getColumnIndexOrThrow("PRICE")))+" "+this.SIGN;}
			}while (crs2.moveToNext());}

		String topheader="";
		if(this.PrinterWidth==58){
			topheader=getResources().getString(R.string.ticketn)+ticket_id+"\n"+getResources().getString(R.string.dates)+formattedDate+"  \n"+ "- - - - - - - - - - - - - - - -\n"+ getResources().getString(R.string.itemst)+"     "+getResources().getString(R.string.qty)+"      "+getResources().getString(R.string.price)+"\n"+"- - - - - - - - - - - - - - - -";}

		if(this.PrinterWidth==80){
			topheader=getResources().getString(R.string.ticketn)+ticket_id+"\n"+getResources().getString(R.string.dates)+formattedDate+"  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"+ getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"               "+getResources().getString(R.string.price)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";}


		String tops="";
		if(this.PrinterWidth==58){
			tops="\n\n- - - - - - - - - - - - - - -\n";}
		if(this.PrinterWidth==80){
			tops="\n\n- - - - - - - - - - - - - - - - - - - - - - - -\n";}
		final String LG = "\n"+ getResources().getString(R.string.itemsn)+total+"\n";

		String tnf ="";
		tnf = "\n\n"+WidthLine2((this.header-getResources().getString(R.string.tnf).length())/2)+getResources().getString(R.string.tnf);
		if(Addrese != null && Addrese.length()==0){
			this.Addrese=Addrese;
		}else{
			if(Dadres==false){
				this.Addrese="";  
			}else{
				if(Addrese != null){
					Addrese="\n"+WidthLine2((this.header-Addrese.length())/2)+Addrese;}
			}
		}

		if(phone != null && phone.length()==0){
			this.phone=phone;
		}else{
			if(Dtel==false){
				this.phone="";
			}else{     
				if(phone != null){
					phone="  \n"+WidthLine2((this.header-phone.length())/2)+phone;}
			}
		}

		if(Tin != null && Tin.length()==0){
			this.Tin=Tin;
		}else{
			if(Dtin==false){
				this.Tin="";
			}else{
				if(Tin != null){
					this.Tin="\n"+WidthLine2((this.header-Tin.length())/2)+Tin;}
			}}

		String VillageA = Addrese+phone+this.Tin+"\n";

		Products = VillageA+"\n"+Delivery()+topheader+Products+tops+LG;

		Paiements = paiement+Paiements;

		tnf = tnf+"\n\n\n\n\n";

		final byte[] PMenu = Products.getBytes();

		final byte[] Table = Paiements.getBytes();

		final byte[] Tnf = tnf.getBytes();
		if(IsMore >=10){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		if(IsMore >=10){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {

					byte[] cc = new byte[] { 0x1B, 0x21, 0x00 };  // 0- normal size text
					byte[] bb = new byte[]{0x1B, 0x21, 0x30};  // double height and width
					byte[] bb3 = new byte[]{0x1B, 0x21, 0x16};

					String ShopName="";
					if(Shop!=null){
						ShopName = WidthLine2((Hshop-Shop.length())/2)+Shop+"\n";
					}
					final byte[] sh = ShopName.getBytes();


					ByteArrayOutputStream byteC = new ByteArrayOutputStream();
					byteC.write("\n".getBytes());

					if(printPhotoBluetooth() != null){
						byteC.write(printPhotoBluetooth());
					}

					byteC.write(bb);
					byteC.write(sh,0,sh.length);


					byteC.write (cc);

					byteC.write (PMenu);

					byteC.write (cc);
					byteC.write (taxes.getBytes());

					byteC.write (bb);
					byteC.write (totals2.getBytes());

					byteC.write (cc);

					byteC.write (Table);

					byteC.write(bb3);

					byteC.write (Tnf);


					if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))){

						if(ActiveStar().equalsIgnoreCase("Yes")){
							byte [] autocut = {0x1b,0x64,0x02};
							byteC.write(autocut);
						}else{
							byteC.write(0x1D); //Ascii gs
							byteC.write(0x56);
							byteC.write(0x41);
							byteC.write(0x10);
						}

					}


					DataOutputStream os = new DataOutputStream(mBluetoothSocket.getOutputStream());
					os.write(byteC.toByteArray());
					os.flush();


					if(IsMore >=10){
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}

					}else{

						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}

					}
					os.close();

				} catch (UnknownHostException e) {e.printStackTrace();} catch (Exception e) {e.printStackTrace();}
			}};
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			if(mBluetoothSocket!=null){
				mBluetoothSocket.close();
			}
		}
		catch(Exception e){Log.e("Tag", "Exe ", e);}

	}

	/**
	 * Returns width - name spaces to pad a field, e.g. a length of 4 in width 15 gives 11. Zero or
	 * negative differences give "".
	 */
	public String WidthLine(int name,int width){
		String p="";
		int seat = width-name;
		for(int x=0;x<seat;x++){
			p+=" ";}
		return p;
	}

	/**
	 * Returns the TVARATE of the PRODUCTS row with this exact name, the last one if several match,
	 * or 0.0 if none.
	 */
	public Double Tva(String PRODUCT) {
		final String TABLENAME_MOBILE = "PRODUCTS";
		final String COL_DATENOW = "TVARATE";	
		Double cook =0.00;
		final String query = "SELECT  "+COL_DATENOW+" FROM " + TABLENAME_MOBILE + " WHERE NAME=? ";
		final Cursor cursor = mydb.rawQuery(query, new String[]{String.valueOf(PRODUCT)});
		if (cursor.moveToFirst()) {
			do{ 						
				cook =cursor.getDouble(cursor.getColumnIndexOrThrow(COL_DATENOW));
			} while(cursor.moveToNext());
		}
		return cook;
	}
	/**
	 * Reads DEVISE from the SETTINGAPP row whose INSTALLDATE equals User, skipping row id 1; 0
	 * when no row matches.
	 */
	@Override
	public int roles() {
		final String TABLENAME_MOBILE = "SETTINGAPP";
		final String COL_DATENOW = "DEVISE";	
		int cook =0;
		final String query = "SELECT  * FROM " + TABLENAME_MOBILE + " WHERE INSTALLDATE =? AND id!='1' ";
		final Cursor cursor = mydb.rawQuery(query, new String[]{String.valueOf(User)});
		if (cursor.moveToFirst()) {
			do{ 						
				cook =cursor.getInt(cursor.getColumnIndexOrThrow(COL_DATENOW));
			} while(cursor.moveToNext());
		}
		return cook;
	}
	/**
	 * Returns line spaces; a negative count, from text wider than the header, gives "".
	 */
	public String WidthLine2(int line){
		String p="";
		for(int x=0;x<line;x++){
			p+=" ";}
		return p;
	}

	/**
	 * Takes the first non-empty ACTIVEUSER; User stays null when there is none.
	 */
	public void ActiveUsers(){
		String query = "SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ";
		Cursor c = mydb.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				User =c.getString(c.getColumnIndexOrThrow("ACTIVEUSER"));
			} while (c.moveToNext());
		}
	}

	/**
	 * Loads the address and port of printer row 1; without that row, barip stays null and barport
	 * 9100.
	 */
	public void printers(){
		String query = "SELECT * FROM PRINTERS  WHERE id ='1' ";
		Cursor c = mydb.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				barip =c.getString(c.getColumnIndexOrThrow("IP"));
				barport =c.getInt(c.getColumnIndexOrThrow("PORTS"));
			} while (c.moveToNext());
		}
	}


	/**
	 * Builds the per-rate tax table when Dttax is on, otherwise returns "". Each rate row shows
	 * the rate, the net amount and the tax part.
	 */
	public String Tva() {

		String taxesr="";
		if(Dttax==true){
			taxesr+="\n\n"+(getResources().getString(R.string.dttax)+"  "+"**************"+"\n");
			taxesr+=WidthLine(getResources().getString(R.string.sb).length(),16)+getResources().getString(R.string.sb)+"      "+WidthLine(getResources().getString(R.string.tot).length(),7)+getResources().getString(R.string.tot)+"\n";

			Double taxes=0.00;
			Double taxesbase=0.00;
			Double totalsa=0.00;
			Double subsa=0.00;

			DecimalFormat format = new DecimalFormat(this.money,new DecimalFormatSymbols(Locale.US));

			// Sums RECIEPT prices per TVARATE, joining on product name, for the ticket id and
			// sequence; lines whose name matches no product are left out.
			String SQL="SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.IDTICKET='"+ticket_id+"' AND RECIEPT.SEQUENCE='"+sec+"' AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ";
			Cursor c2 = mydb.rawQuery(SQL, null);
			try {
				if (c2.moveToFirst()) {
					do {
						taxes+= c2.getDouble(c2.getColumnIndexOrThrow("TVARATE"));
						// Rate 0.077 gives 7.7, formatted "7.70" + "%". There is no ".00%", and
						// removing "0%" leaves "7.7%". Rate 0.08 gives "8.00%", then "8%".
						taxesbase =c2.getDouble(c2.getColumnIndexOrThrow("TVARATE"))*100;
						// totalsa is the net part, price / (1 + rate), and subsa the tax part:
						// 10.77 at 0.077 gives 10.00 and 0.77.
						totalsa = c2.getDouble(c2.getColumnIndexOrThrow("PRICE"))/(c2.getDouble(c2.getColumnIndexOrThrow("TVARATE"))+1);
						subsa = c2.getDouble(c2.getColumnIndexOrThrow("PRICE"))-totalsa;
						String p = format.format(taxesbase)+"";
						p+="%";
						String s = p.replace(".00%", "%").replace("0%", "%");

						// Columns are right-aligned in 3, 10 and 7 characters under the sb and tot
						// headings.
						taxesr+=WidthLine(s.length(),3)+s+"  ";
						taxesr+=WidthLine(formatter.format(totalsa).length(),10)+formatter.format(totalsa)+"      ";
						taxesr+=WidthLine(formatter.format(subsa).length(),7)+formatter.format(subsa)+"\n";

					} while (c2.moveToNext());
				}
				// Any exception ends the table early, keeping the rows already built.
				c2.close();
			}  catch (Exception e) {

			}

			if(taxesr !=""){
				taxesr+="\n******************************";}}


		return taxesr;}

	/**
	 * True when source is non-empty and contains find. A null source raises NullPointerException
	 * inside the try, so the result is false.
	 */
	public boolean hexChecker(char find,String source){
		Boolean cootr = false;
		try {
			if(source.length()!=0){
				if (source.indexOf(find) > -1) { 
					cootr = true; 
				}}else {
				}} 
		catch (NullPointerException e) {  
		}        
		return Boolean.valueOf(cootr);           
	}

	/**
	 * Reads the paper width: 58 sets narrow widths and maxlent "15", 80 sets wide widths and "17".
	 * Any other value keeps the 80 mm defaults.
	 */
	public void PrinterWidth() {                                       
		String table = "PRINTERWIDTH";
		String query = "SELECT PWIDTH FROM " + table + "  LIMIT 1";
		Cursor cursor = mydb.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				if(cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH"))==58){
					this.header=30;
					this.Hshop = 14;
					this.PrinterWidth=58;
					maxlent="15";
				}
				if(cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH"))==80){
					this.header=48;
					this.Hshop = 24;
					this.PrinterWidth=80;
					maxlent="17";
				}
			} while (cursor.moveToNext());
		}} 



	/**
	 * Builds the customer delivery block printed under the shop header, or "" when the ticket has
	 * no CUSTOMER_SALES link. The customer matches by NAME or TELD.
	 */
	public String Delivery(){
		String deliver="";
		String deliveryloc= "-"+getResources().getString(R.string.cds2)+"-";
		deliveryloc = WidthLine2((this.header-deliveryloc.length())/2)+deliveryloc;
		final String query = "SELECT * FROM CUSTOMER WHERE NAME =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) OR TELD =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) LIMIT 1 ";
		final Cursor cursor = mydb.rawQuery(query, new String[]{String.valueOf(ticket_id), String.valueOf(ticket_id)});
		if (cursor.moveToFirst()) {
			do{ 						
				String po="";
				String po2="";
				String r=""; 
				if(!(cursor.getString(cursor.getColumnIndexOrThrow("ADRESST")).length()==0)){
					po=cursor.getString(cursor.getColumnIndexOrThrow("ADRESST"))+"\n";}
				if(!(cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR")).length()==0)){
					po2=cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR"))+"\n";}
				// Phone values starting with "N" are left off the receipt.
				if(!cursor.getString(cursor.getColumnIndexOrThrow("TELD")).startsWith("N")){
					r =""+getResources().getString(R.string.cphont) +""+cursor.getString(cursor.getColumnIndexOrThrow("TELD"))+"\n";}

				// Only the separator length differs between the two paper widths.
				if(this.PrinterWidth==58){
					deliver= "\n"+deliveryloc+"\n"+getResources().getString(R.string.customer)+cursor.getString(cursor.getColumnIndexOrThrow("NAME"))+"\n"+r+ getResources().getString(R.string.cadrs)+cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO"))+"\n"+ po+po2+"- - - - - - - - - - - - - - - - "+"\n\n";}

				if(this.PrinterWidth==80){
					deliver= "\n"+deliveryloc+"\n"+getResources().getString(R.string.customer)+cursor.getString(cursor.getColumnIndexOrThrow("NAME"))+"\n"+r+ getResources().getString(R.string.cadrs)+cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO"))+"\n"+ po+po2+"- - - - - - - - - - - - - - - - - - - - - - - -"+"\n\n";}
			} while(cursor.moveToNext());
		}
		return deliver;
	}

	/**
	 * True only when the path exists and the storage permission from checkWriteExternalPermission
	 * is granted; null gives false.
	 */
	public boolean dir_exists(String dir_path)
	{
		boolean ret = false;
		if (dir_path != null)
		{
			if(checkWriteExternalPermission())
			{
				File dir = new File(dir_path);
				ret = dir.exists();
			}
		}
		return ret;
	}

	/**
	 * Checks WRITE_EXTERNAL_STORAGE below API 33 and READ_MEDIA_IMAGES from 33 on.
	 */
	private boolean checkWriteExternalPermission() {
		String permission;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
			permission = "android.permission.WRITE_EXTERNAL_STORAGE";
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				permission = "android.permission.READ_MEDIA_IMAGES";
			} else {
				permission = "android.permission.WRITE_EXTERNAL_STORAGE";
			}
		}


		int res = this.checkCallingOrSelfPermission(permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Sends a single line-feed byte to the Bluetooth socket.
	 */
	private void printNewLine() {
		try {
			byte[] lineFeed = new byte[]{10};
			this.mBluetoothSocket.getOutputStream().write(lineFeed);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void printText(byte[] msg) {
		try {
			this.mBluetoothSocket.getOutputStream().write(msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Scales the logo to 350x109 for 58 mm or 550x206 otherwise and writes Utils.decodeBitmap's
	 * bytes to the Bluetooth socket.
	 */
	public void printPhoto() {
		try {
			if (this.imgDecodableString != null) {
				int heights = 206;
				int widths = 550;

				if(PrinterWidth==58){
					heights = 109;
					widths = 350;
				}
				if(PrinterWidth==80){
					heights = 206;
					widths = 550;
				}
				// decodeFile returns null for an unreadable file, which makes createScaledBitmap
				// throw; the catch ends the method quietly.
				Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString), widths, heights, true);
				if (bmp != null) {
					this.printText(Utils.decodeBitmap(bmp));
				}
			}
		} catch (Exception e) {

		}
	}


	/**
	 * Keeps the LOGO path only when the file is reachable with storage permission and its absolute
	 * path is not "/null". No LOGOS row clears the logo.
	 */
	public void GetLogos() {
		String query = "SELECT * FROM LOGOS LIMIT 1 ";
		Cursor c = mydb.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {

				if (!(c.getString(c.getColumnIndexOrThrow("LOGO"))==null)){
					if (dir_exists(c.getString(c.getColumnIndexOrThrow("LOGO")))){
						File myFile = new File(c.getString(c.getColumnIndexOrThrow("LOGO")));
						if (!myFile.getAbsolutePath().equalsIgnoreCase("/null")) {
							this.imgDecodableString=c.getString(c.getColumnIndexOrThrow("LOGO"));
						}else{
							this.imgDecodableString=null;
						}
					}                   
				}
			} while (c.moveToNext());
		}else{
			this.imgDecodableString=null;
		}
		c.close();
	}


	/**
	 * Writes raw bytes to the given TCP socket; errors are printed and swallowed.
	 */
	private void printText2(byte[] msg,Socket socket) {
		try {
			socket.getOutputStream().write(msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty on purpose in effect: the back button does nothing on this screen.
	 */
	@Override
	public void onBackPressed(){

	}

	/**
	 * Socket version of printPhoto, called by the network print thread before the shop name is
	 * written.
	 */
	public void printPhoto2(Socket socket) {
		try {
			if (this.imgDecodableString != null) {
				int heights = 206;
				int widths = 550;

				if(PrinterWidth==58){
					heights = 109;
					widths = 350;
				}
				if(PrinterWidth==80){
					heights = 206;
					widths = 550;
				}
				Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString), widths, heights, true);
				if (bmp != null) {
					this.printText2(Utils.decodeBitmap(bmp),socket);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Each TAXST value either switches on a display flag or, if it matches none, becomes the
	 * receipt message; a later such row replaces an earlier one.
	 */
	public void GetShop() {
		String tax = "SELECT DVALUE FROM TAXST";
		Cursor crt = mydb.rawQuery(tax, null);
		if (crt.moveToFirst()) {
			do {
				if (crt.getString(crt.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DSHOP"))
				{
					this.Dshop=true;
				}else if (crt.getString(crt.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DADRES"))
				{
					this.Dadres=true;
				}
				else if (crt.getString(crt.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTEL"))
				{
					this.Dtel=true;
				}
				else if (crt.getString(crt.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTIN"))
				{
					this.Dtin=true;
				}
				else if (crt.getString(crt.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX"))
				{
					this.Dtax=true;
				}
				else if (crt.getString(crt.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX"))
				{
					this.Dttax=true;
				}else{
					this.your_message=crt.getString(crt.getColumnIndexOrThrow("DVALUE")).replace("DOM", "");	 
				}
			} while (crt.moveToNext());
		}

		// Centres the message on the header width, so PrinterWidth() must already have run.
		if(!your_message.isEmpty()){
			your_message="\n\n"+WidthLine2((this.header-your_message.length())/2)+your_message;}

		crt.close();
	}


	/**
	 * Fills paylist with the ticket's payments summed per name. Depends on pdates from the
	 * preceding refresh; with no rows, paylist keeps its current adapter.
	 */
	public void Paiement(String Sequence,String ticket_id) {
		mobilesp.clear();
		String query = "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE DATENOW='"+pdates+"'"
				+ " AND SEQUENCE='"+Sequence+"' AND IDTICKET='"+ticket_id+"' GROUP BY PAIEMENTNAME ";
		Cursor cursor = mydb.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				Paiement_Item st = new Paiement_Item();
				st.setName(cursor.getString(cursor.getColumnIndexOrThrow("PAIEMENTNAME")));
				st.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
				st.setCurrancy(this.Currancy);
				st.setCurrancyR(this.Currancyr);
				st.setMoney(this.money);
				mobilesp.add(st);
			} while (cursor.moveToNext());
			cursor.close();	 
			PaiementAdapter adapterS = new PaiementAdapter(this,mobilesp);
			adapterS.notifyDataSetChanged();
			paylist.setAdapter(adapterS);
		} 
	}

	/**
	 * Same as Paiement, but reads the archived PAIEMENT_OLD table.
	 */
	public void Paiement_Edit(String Sequence,String ticket_id) {
		mobilesp.clear();
		String query = "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT_OLD ) t WHERE DATENOW='"+pdates+"'"
				+ " AND SEQUENCE='"+Sequence+"' AND IDTICKET='"+ticket_id+"' GROUP BY PAIEMENTNAME ";
		Cursor cursor = mydb.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				Paiement_Item st = new Paiement_Item();
				st.setName(cursor.getString(cursor.getColumnIndexOrThrow("PAIEMENTNAME")));
				st.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
				st.setCurrancy(this.Currancy);
				st.setCurrancyR(this.Currancyr);
				st.setMoney(this.money);
				mobilesp.add(st);
			} while (cursor.moveToNext());
			cursor.close();	 
			PaiementAdapter adapterS = new PaiementAdapter(this,mobilesp);
			adapterS.notifyDataSetChanged();
			paylist.setAdapter(adapterS);
		} 
	}
	/**
	 * Returns REST from the last PERIOD_CLOUD row, or 0 when empty, which stops SendData from
	 * posting.
	 */
	public int GetPeriodCloud(){
		int rest =0;

		String query = "SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ";
		Cursor c = mydb.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				rest =c.getInt(c.getColumnIndexOrThrow("REST")); 
			} while (c.moveToNext());
		}
		c.close();
		return rest; 
	}
	/**
	 * Keeps PIN and ACTIVATECODE from the last DEVISE_APP row; with none, both stay "".
	 */
	public void getPin(){
		String query = "SELECT PIN,ACTIVATECODE FROM DEVISE_APP ";
		Cursor c = mydb.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				this.pin =c.getString(c.getColumnIndexOrThrow("PIN"));
				this.activecode =c.getString(c.getColumnIndexOrThrow("ACTIVATECODE"));
			} while (c.moveToNext());
		}
		c.close();
	}
	/**
	 * Shows a dialog built by the Error class with this message and title, then makes it
	 * non-cancelable.
	 */
	public void alertbox(String message,String title,Activity activity){
		Error alert = new Error(message,title,activity);
		alert.show();
		alert.setCancelable(false);	
	}
	/**
	 * "Yes" when any START row is active, otherwise "No", including when the query fails; picks
	 * which trailing byte sequence printing sends.
	 */
	public String ActiveStar(){
		String query = "SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ";
		String active="No";
		Cursor c = mydb.rawQuery(query, null);
		try {
			if (c.moveToFirst()) {
				do {
					active=c.getString(c.getColumnIndexOrThrow("ACTIVE"));
				} while (c.moveToNext());}
			c.close();}catch (Exception e) {}
		return active;
	}
	/**
	 * Returns the logo bytes for the in-memory Bluetooth job, or null when there is no logo or it
	 * cannot be decoded or scaled.
	 */
	public byte[] printPhotoBluetooth() {
		byte[] BMTO = null;
		try{
			if(imgDecodableString != null){

				int heights = 206;
				int widths = 550;

				if(PrinterWidth==58){
					heights = 109;
					widths = 350;
				}
				if(PrinterWidth==80){
					heights = 206;
					widths = 550;
				}
				BitmapFactory.Options bo = new BitmapFactory.Options();
				Bitmap bMap=(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString),widths, heights , true));
				if(bMap != null){
					BMTO=Utils.decodeBitmap(bMap);
				}}
		}catch(Exception er){

		};

		return BMTO;
	}


	/**
	 * Copies every RECIEPT and PAIEMENT row with this id and exact time, across all sequences,
	 * into the _OLD tables; each save appends another copy.
	 */
	public void GetOldReceipt(String TICKETID,String DATES) {
		//RECIEPT
		String BReciept = "SELECT * FROM RECIEPT WHERE IDTICKET ='"+TICKETID+"' AND DATENOW='"+DATES+"' order by id asc";
		Cursor BRCT = mydb.rawQuery(BReciept, null);
		if (BRCT.moveToFirst()) {
			do {
				mydb.execSQL("insert into RECIEPT_OLD (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);", new String[]{BRCT.getString(BRCT.getColumnIndexOrThrow("SEQUENCE")),BRCT.getString(BRCT.getColumnIndexOrThrow("NAME")),BRCT.getString(BRCT.getColumnIndexOrThrow("PRICE")),BRCT.getString(BRCT.getColumnIndexOrThrow("QTY")),BRCT.getString(BRCT.getColumnIndexOrThrow("DATENOW")),BRCT.getString(BRCT.getColumnIndexOrThrow("IDTICKET"))+"",BRCT.getString(BRCT.getColumnIndexOrThrow("USERS"))});
			} while (BRCT.moveToNext());
		}
		String Bpayment = "SELECT * FROM PAIEMENT WHERE IDTICKET ='"+TICKETID+"' AND DATENOW='"+DATES+"' order by id asc";
		Cursor PRCT = mydb.rawQuery(Bpayment, null);
		if (PRCT.moveToFirst()) {
			do {
				mydb.execSQL("insert into PAIEMENT_OLD (SEQUENCE,PAIEMENTNAME,PRICE,DATENOW,IDTICKET) values(?,?,?,?,?);", new String[]{PRCT.getString(PRCT.getColumnIndexOrThrow("SEQUENCE")),PRCT.getString(PRCT.getColumnIndexOrThrow("PAIEMENTNAME")),PRCT.getString(PRCT.getColumnIndexOrThrow("PRICE")),PRCT.getString(PRCT.getColumnIndexOrThrow("DATENOW")),PRCT.getString(PRCT.getColumnIndexOrThrow("IDTICKET"))});
			} while (PRCT.moveToNext());
		}
		PRCT.close();
		BRCT.close();
	}
	/**
	 * Searches tickets by customer name as the user types.
	 */
	public class CustomerTextWatcher implements TextWatcher {
		boolean mEditing;
		public CustomerTextWatcher() {
			mEditing = false;
		}
		@Override
		public synchronized void afterTextChanged(Editable s) {  
			// mEditing blocks re-entry while a search is running.
			if(!mEditing) {
				mEditing = true;
				try{
					// Names of three or more characters search; shorter text restores today's
					// list. Commas become dots first, and errors are swallowed.
					if(customername.length() >=3){
						GetTicket_Customer(customername.getText().toString().replace(",", "."));
					}else{

						GetTicket();

					}

				}catch(Exception e){
				}
				mEditing=false;
			}}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	}
	/**
	 * Searches by ticket id as the user types.
	 */
	public class CurrencyTextWatcher implements TextWatcher {
		boolean mEditing;
		public CurrencyTextWatcher() {      
			mEditing = false;
		}

		@Override
		public synchronized void afterTextChanged(Editable s) {  

			if(!mEditing) {
				mEditing = true;

				try{
					// Looks up the field again before reading it; any error in the search is
					// swallowed.
					ticket_number =(EditText) Edit_Sales.this.findViewById(R.id.editText1);

					// Any non-empty text searches by exact id; clearing the field restores today's
					// list.
					if(ticket_number.length() >=1){
						GetTicket_id(ticket_number.getText().toString().replace(",", "."));
					}else{

						GetTicket();

					}

				}catch(Exception e){
				}

				mEditing=false;
			}}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	}

	/**
	 * After the BLUETOOTH_CONNECT request from onCreate, gets the adapter if granted and asks for
	 * Bluetooth to be enabled if it is off. A refusal changes nothing, and the print button later
	 * shows the permission message.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == RESULTBLT_PERMISSION) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
				} else {
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if (!(mBluetoothAdapter.isEnabled())) {
						Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
					}
				}
			}else{
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (!(mBluetoothAdapter.isEnabled())) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}
			}
		}
	}

}
