/*
 * Settles one table's bill from a keypad dialog: the cashier types the tendered amount, the change
 * is worked out against the amount due, and a validation tap records the payment and prints a
 * receipt. onCreate opens the posystem SQLite database and loads every setting the builders need,
 * so no other method works before it has run; the public field tables keys every query. The bar
 * printer's port and address choose the path: port 99919 goes through USBAdapter, an address
 * containing ':' through a Bluetooth RFCOMM socket, and anything else through a TCP socket. Where
 * a path both prints and saves, the receipt text is built from the KITCHEN rows before SaveTicket
 * moves those rows into receipt, sales, stock and payment tables; the table's working rows are
 * then deleted and the Exchange activity is started. Payments build up in Paiement_method, and the
 * print builders change shared fields such as drawer, customers and the shop address strings as
 * they run.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.database.Cursor;
import android.os.AsyncTask;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.util.Log;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.File;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment dialog for a table's bill. The keypad builds the tendered amount, the change is shown
 * live, and validation prints the ticket through a USB, Bluetooth or network path, then clears the
 * table's rows.
 *
 * Payment dialog that settles one table: it records the payment, prints through a USB, Bluetooth
 * or network printer, then deletes the table's working rows so the table is free again.
 *
 * Receipt dialog that builds the payment and total sections of a receipt as text and streams order
 * lines to a Bluetooth printer as bitmaps. The SQL helpers here swallow their exceptions and fall
 * back to their starting values.
 */
public class ValidePaiement extends Dialog implements
android.view.View.OnClickListener {
	/**
	 * Activity passed to the constructor. The dialog uses it for resources, the database, shared
	 * preferences, permission checks and for starting the next activity after a payment.
	 */
	public Activity c;
	public Dialog d;
	/**
	 * Keypad and action buttons. The digit keys, dzero and dote edit amount; valide prints the
	 * full ticket and valide_paiement_smal the short one; splite is shown in place of the three
	 * action buttons whenever the typed amount is below the due total.
	 */
	public Button valide, clear, Cancel, dote, b0, b1, b2, b3,
			b4, b5, b6, b7, b8, b9, dzero, splite,
			valide_paiement_smal;
	/**
	 * amount holds the tendered text typed on the keypad. change shows amount minus the due total
	 * and is only written once amount reaches that total. Both are parsed after ',' is replaced by
	 * '.', so either decimal mark works.
	 */
	public EditText  amount,change;
	/**
	 * Shows the amount due. Its text is parsed on every key press and is also the amount stored in
	 * each payment entry, so entries hold the due total rather than the tendered amount.
	 */
	public TextView total_paiements;
	/**
	 * Built in onCreate from money with US symbols, so amounts always print with '.' as the
	 * decimal mark whatever the device locale; for example 7.5 with "#0.00" gives "7.50".
	 */
	public DecimalFormat formatter;
	public Mobile element;
	/**
	 * When true, Print adds no cash entry of its own, and Print_TicketBluethoothQuickP and
	 * Print_Ticket2 head the payment block with R.string.tips instead of the payment heading. No
	 * method in this class sets it.
	 */
	boolean IsPrinting = false;
	/**
	 * Counts grouped item rows over every Print_TicketBluethooth call on this dialog. It is only
	 * incremented, so once ten rows have gone out, each later Bluetooth ticket pauses longer
	 * before sending and before closing its stream.
	 */
	private int IsMore = 0;
	/***** Substrings Width ******/
	public String maxlent = "17", User;
	/**
	 * getKitchenNum prints the table's order numbers only while this is true; GetShop sets it
	 * false when TAXST holds a DOKITCHEN row.
	 */
	public boolean isorder = true;
	/**
	 * Set by getOrderNum to the TICKETS row count plus one, and passed to Exchange as the "ticket"
	 * extra.
	 */
	private int Ticket_ID = 0;
	/**
	 * Filled by SaveTicket: Kitchen_tables takes the table key and Kitchen_delete the DATENOW of
	 * the last kitchen row moved. Both go into DELETE_TABLE bookkeeping and into the cloud payment
	 * payload.
	 */
	private String Kitchen_delete = "", Kitchen_tables = "";
	/**
	 * Customer note that GetShop puts into the footer. GetShop runs inside onCreate, so a note set
	 * after the dialog has been created is not printed unless GetShop runs again.
	 */
	public String Message_Note = "";
	private boolean IsOffline = false;
	/**
	 * pin and activecode are read by getPin from DEVISE_APP and sent with every cloud record;
	 * SendData posts nothing until an activation code has been loaded.
	 */
	private String pin = "";
	private String activecode = "";
	/*****Database Variable******/
	private SQLiteDatabase mydb;
	private String IdCustomer = "";
	/**
	 * Payment mode sent with each cloud item: "Multiple" for two or more entries, otherwise the
	 * method name of the single entry.
	 */
	private String MODES = "";
	/****Parameter Variables *****/
	private String cutter = "", Levred = "Not Defined";
	/**
	 * Rebuilt by SaveTicket from the kitchen rows it books; SendData posts these objects as the
	 * ticket's items.
	 */
	ArrayList<Mobile> mobiles = new ArrayList<Mobile>();
	/**
	 * Order number taken once in onCreate, before this dialog inserts any TICKETS row, and sent as
	 * IDTICKET in both cloud payloads.
	 */
	public String TicketIDs = "";
	/**
	 * Logo file path chosen by GetLogos. While it is null the photo helpers send no logo.
	 */
	private String imgDecodableString = null;
	final Handler handler = new Handler();
	/**
	 * Moment of booking in yyyy-MM-dd HH:mm:ss, set by SaveTicket and sent as DATENOW in the cloud
	 * payloads.
	 */
	private String CloudDate = "";
	/**
	 * Drawer setting from the Menu preferences key opendrawers, replaced by "Notdefined" when it
	 * is missing; the print and drawer methods compare it to pick what to send.
	 */
	private String cashdrawer = "";
	/**
	 * Null until Delivery finds a delivery customer for the table; it then holds the customer's
	 * TELD. A non-null value removes the table line from tickets and makes SaveTicket book the
	 * sale under CUSTOMER_SALES as well.
	 */
	private String customers = null;
	/**
	 * Footer text built and centred by GetShop, possibly prefixed with the customer note.
	 */
	private String your_message = ""; //Message
	private String Pays = "";
	//Activer le nom de restaurants
	//Activer l'adrese du restaurants
	//Activer le tel de restaurants
	//Activer le tin de restaurants
	private boolean Dadres = false, Dtel = false,Dshop=false, Dtin = false,
			Dtax = false, Dttax = false;
	/**
	 * Copy of tables taken just before a Bluetooth print; Print_TicketBluethooth deletes the
	 * table's working rows by this key.
	 */
	String BlueTable = "";
	// Serial Port Profile UUID
	private UUID applicationUUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Set true whenever a cash entry is formatted or recorded, and not reset by any method here.
	 * While it is true the print builders add their drawer section and NoPrinter opens the drawer.
	 */
	public Boolean drawer = false;
	/**
	 * true for the full ticket and false for the short one. The short ticket leaves out the logo,
	 * the large shop name and the shop and delivery block in Print_Ticket, Print_TicketBluethooth
	 * and the USB builders; UsbPrinter also leaves out the order numbers.
	 */
	public boolean isBig = true;
	protected static final String TAG = "TAG";
	/**
	 * Payments collected for this ticket. Each map holds the amount text under "1" and the method
	 * name under "2". Each validation tap appends one entry, and the builders, SaveTicket and
	 * SendData read the whole list in order.
	 */
	public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
	/**
	 * method is the label stored for a tapped payment; it counts as cash, and so sets drawer, only
	 * when it equals R.string.cash ignoring case. tables is the table key used by every query and
	 * delete.
	 */
	public String method = "cash", tables = null;
	/**
	 * Scratch reference to the entry being processed. Each loop over Paiement_method leaves it
	 * pointing at the last entry.
	 */
	public Map<String, String> Paiement_methods;
	/**
	 * Amount strings for the totals block. The builders call length() on them, so they must be set
	 * before any ticket is built.
	 */
	public String subtotals = null, taxes = null, totals = null;
	/**
	 * header and Hshop are line widths in characters, used to centre normal and large text: 48 and
	 * 24 for 80 mm paper, 30 and 14 for 58 mm, as set by PrinterWidth(). PrinterWidth itself picks
	 * the column layout.
	 */
	public int header = 48, Hshop = 24, PrinterWidth = 80;
	/**
	 * Shop details from SETTINGS. The builders replace Addrese, phone and Tin with their centred
	 * or blanked forms, so once a ticket has been built these fields no longer hold the values
	 * Settings read.
	 */
	public String Addrese = null, Shop = null, Tin = null, phone = null;
	/**
	 * Country value from SETTINGS.PAYS; getCurrency looks the currency sign up by it.
	 */
	private String Symbol = null;
	private int kitchenport = 9100;
	private String kitchenip = null;
	/**
	 * barip and barport come from PRINTERS row 1 and choose the receipt path: port 99919 means
	 * USB, an address containing ':' means Bluetooth, anything else is a TCP host and port.
	 */
	private int barport = 9100;
	private String barip = null;
	/**
	 * Request code sent with each enable-Bluetooth intent; the result goes to the host activity.
	 */
	private static final int REQUEST_ENABLE_BT = 2;
	/****** Printers Variables ***/
	BluetoothAdapter mBluetoothAdapter;
	BluetoothDevice mBluetoothDevice;
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * Currency sign appended after amounts, read from CURRENCY.SIGNS.
	 */
	private String Sygns ="";
	/**
	 * Decimal pattern for formatter and for the rate column in Tva. Settings replaces it from the
	 * database before onCreate builds formatter.
	 */
	private String money ="#0.00";
	/**
	 * Set by getVat. When true the item queries join PRODUCTS and divide each kitchen price by 1 +
	 * TVARATE, so item lines print without tax.
	 */
	private boolean vat = false;
	Button mScan, mPrint, mDisc;
	/**
	 * Shared Bluetooth connection. Each Bluetooth print or drawer method opens it, a writer thread
	 * reads this field, and the method waits for that thread and then closes the socket.
	 */
	private BluetoothSocket mBluetoothSocket;

	private UsbManager mUsbManager;
	private PendingIntent mPermissionIntent;
	/**
	 * Action string that mUsbReceiver matches, so only permission results with this action open
	 * the device.
	 */
	private static final String ACTION_USB_PERMISSION = "quarotra.restaurant.pos.USB_PERMISSION";
	/**
	 * mInterface, mEndPoint and mConnection are filled by mUsbReceiver once USB permission has
	 * been granted.
	 */
	private UsbInterface mInterface;
	private UsbDeviceConnection mConnection;
	private UsbEndpoint mEndPoint;
	/**
	 * USB printer session, created anew for each USB print or drawer opening and closed at its
	 * end.
	 */
	private USBAdapter usba;
	private Iterator<UsbDevice> mDeviceIterator;
	private HashMap<String, UsbDevice> mDeviceList;
	private Context mContext;
	private static Boolean forceCLaim = true;


	/**
	 * Only stores the activity. The layout, database and settings are set up in onCreate, which
	 * runs when the dialog is first shown.
	 */
	public ValidePaiement(Activity c) {
		super(c);
		this.c = c;
	}


	/**
	 * Handles the USB permission result: when the grant extra is true and a device comes with it,
	 * interface 0, its endpoint 0 and an opened connection are kept. A denial or a missing device
	 * leaves the USB fields unchanged.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				// Locks on the receiver itself, so two permission results cannot fill the USB
				// fields at the same time.
				synchronized (this) {

					UsbDevice usbDevice = (UsbDevice) intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);

					if (intent.getBooleanExtra(
							UsbManager.EXTRA_PERMISSION_GRANTED, false)) {

						if (usbDevice != null) {

							mInterface = usbDevice.getInterface(0);
							mEndPoint = mInterface.getEndpoint(0);
							mConnection = mUsbManager.openDevice(usbDevice);
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paiement);
		// Every later query uses this handle, so the database is opened before any loader runs.
		mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE,
				null);
		// findViewById only finds views after setContentView, so the lookups follow it.
		splite = (Button) findViewById(R.id.splite);
		valide = (Button) findViewById(R.id.valide_paiement);
		valide_paiement_smal = (Button) findViewById(R.id.valide_paiement_smal);
		Cancel = (Button) findViewById(R.id.cancel_paiement);
		clear = (Button) findViewById(R.id.clear_amount);
		total_paiements = (TextView) findViewById(R.id.total_paiements);
		// The loaders depend on one another's order: Settings fills Symbol for getCurrency,
		// printers fills barip for the Bluetooth check below, and PrinterWidth sets header before
		// GetShop centres the footer with it. ActiveUsers looks up the waiter for tables, so
		// tables must already be set.
		Settings();
		getCurrency();
		ActiveUsers();
		printers();
		PrinterWidth();
		GetLogos();
		GetShop();
		getVat();
		getPin();
		// Cutter and drawer settings come from the Menu preferences; a missing cutter value falls
		// back to R.string.autcut.
		SharedPreferences setting = c
				.getSharedPreferences("Menu", Context.MODE_PRIVATE);
		cashdrawer = setting.getString("opendrawers", null);

		if((cutter = setting.getString("cutter", null))==null) {
			cutter=c.getResources().getString(R.string.autcut);
		}

		if (cashdrawer == null) {
			cashdrawer = "Notdefined";
		}

		// getOrderNum also sets Ticket_ID. It runs before this dialog adds any TICKETS row, so it
		// equals the number the first ticket prints.
		TicketIDs = "" + getOrderNum();

		// A ':' in the bar printer address marks a Bluetooth MAC address
		if(hexChecker(':', barip)) {
			// From Android 12 (API level S) BLUETOOTH_CONNECT is a runtime permission. Until it is
			// granted, the adapter is not fetched here and mBluetoothAdapter stays null until
			// validation fetches it.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
				if(ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED){
					// The result goes back to the activity with request code 5; nothing in this
					// dialog handles it, and each validation checks the permission again.
					ActivityCompat.requestPermissions(c, new String[] { Manifest.permission.BLUETOOTH_CONNECT }, 5);
				}else {
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					// A switched-off adapter triggers a request to turn it on; the answer returns
					// to the activity under REQUEST_ENABLE_BT.
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
					}
				}
			}else {
				// Before Android 12 no runtime permission is needed, so the adapter is fetched at
				// once; the pre-S validation branches use this value as is.
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					c.startActivityForResult(enableBtIntent,REQUEST_ENABLE_BT);
				}
			}
		}

		// Built after Settings so a pattern read from the database is used; US symbols keep '.' as
		// the decimal mark.
		formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
		dote = (Button) findViewById(R.id.dote);
		b0 = (Button) findViewById(R.id.b0);
		b1 = (Button) findViewById(R.id.b1);
		b2 = (Button) findViewById(R.id.b2);
		b3 = (Button) findViewById(R.id.b3);
		b4 = (Button) findViewById(R.id.b4);
		b5 = (Button) findViewById(R.id.b5);
		b6 = (Button) findViewById(R.id.b6);
		b7 = (Button) findViewById(R.id.b7);
		b8 = (Button) findViewById(R.id.b8);
		b9 = (Button) findViewById(R.id.b9);
		dzero = (Button) findViewById(R.id.dzero);

		amount = (EditText) findViewById(R.id.amount);
		change = (EditText) findViewById(R.id.change);

		valide.setOnClickListener(this);
		valide_paiement_smal.setOnClickListener(this);
		Cancel.setOnClickListener(this);
		dote.setOnClickListener(this);
		clear.setOnClickListener(this);
		b0.setOnClickListener(this);
		b1.setOnClickListener(this);
		b2.setOnClickListener(this);
		b3.setOnClickListener(this);
		b4.setOnClickListener(this);
		b5.setOnClickListener(this);
		b6.setOnClickListener(this);
		b7.setOnClickListener(this);
		b8.setOnClickListener(this);
		b9.setOnClickListener(this);
		dzero.setOnClickListener(this);
		splite.setOnClickListener(this);

	}

    @Override
    public void onClick(View v) {
        // Each digit key appends to amount and then checks it against the due total: when amount
        // is at least the total, change is set and the validate and cancel buttons appear;
        // otherwise they are hidden and splite is shown. With a total of "25,00", typing 2 gives 2
        // and shows splite, 0 next gives 20, still short, and a further 0 gives 200 with change
        // 175.00.
        switch (v.getId()) {
            // The parse has no try around it, so a due total that is not a number makes the key
            // press throw NumberFormatException.
            case R.id.b0:amount.setText(amount.getText()+"0");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b1:amount.setText(amount.getText()+"1");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b2:
                // Same check as every digit key; the due total is parsed again on each press, so a
                // total changed while the dialog is open is used at once.
                amount.setText(amount.getText()+"2");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b3:amount.setText(amount.getText()+"3");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b4:amount.setText(amount.getText()+"4");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b5:amount.setText(amount.getText()+"5");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b6:amount.setText(amount.getText()+"6");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b7:amount.setText(amount.getText()+"7");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b8:amount.setText(amount.getText()+"8");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b9:amount.setText(amount.getText()+"9");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.dote:

                // Ignored on an empty field, so the amount cannot start with a point.
                if(amount.getText().length()!=0)
                {
                    // Every '.' already in the text is removed before a new one is added, so the
                    // point always ends up last: "12.5" becomes "125.", which parses as 125.
                    amount.setText(amount.getText().toString().replace(".","")+".");

                    // A trailing point still parses, e.g. "20." is 20.0, so the total check works
                    // right after the tap.
                    if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                        change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                        valide.setEnabled(true);
                        splite.setVisibility(View.GONE);
                        valide.setVisibility(View.VISIBLE);
                        Cancel.setVisibility(View.VISIBLE);
                        valide_paiement_smal.setVisibility(View.VISIBLE);
                    }
                    else{
                        valide.setEnabled(false);
                        valide.setVisibility(View.GONE);
                        Cancel.setVisibility(View.GONE);
                        valide_paiement_smal.setVisibility(View.GONE);
                        splite.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case R.id.dzero:
                // Adds two zeros at once: "5" becomes "500".
                amount.setText(amount.getText() + "00");
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", ".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                } else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.clear_amount:
                // Empties amount and change and shows the action buttons again without checking
                // any total.
                amount.setText(null);
                change.setText(null);
                splite.setVisibility(View.GONE);
                valide.setVisibility(View.VISIBLE);
                Cancel.setVisibility(View.VISIBLE);
                valide_paiement_smal.setVisibility(View.VISIBLE);
                break;

            case R.id.valide_paiement:
                try {
                    GetTotals();
                    // Full-ticket validation. isBig is set before any builder runs, since they all
                    // read it, and the buttons are disabled next so a second tap cannot add
                    // another entry or print twice while this one runs on the UI thread.
                    isBig=true;
                    valide.setText(c.getResources().getString(R.string.wait));
                    valide.setBackgroundColor(Color.parseColor("#1b7300"));
                    Cancel.setEnabled(false);
                    valide.setEnabled(false);
                    valide_paiement_smal.setEnabled(false);
                    // The entry stores the due total, not the tendered amount; the tendered side
                    // only shows up as the change line.
                    Map<String, String> currentLanguage = new HashMap<String, String>(2);
                    currentLanguage.put("1", total_paiements.getText().toString().replace(",","."));
                    currentLanguage.put("2", method);
                    Paiement_method.add(currentLanguage);

                    // Leaves Paiement_methods on the entry just added.
                    for(int i = 0; i < Paiement_method.size(); i++) {
                        Paiement_methods = Paiement_method.get(i);

                    }
                    // USB path: USBAdapter prints the five builder strings, and the connection is
                    // closed after a 200 ms pause; print errors are only printed and do not stop
                    // the booking below.
                    if(barport==99919) {




                        try {
                            // Delivery runs first so customers and Levred are set before the
                            // builders decide whether to print the table line and the delivery
                            // block.
                            Delivery();

                            usba = new USBAdapter();

                                usba.createConn(c);

                                // Java evaluates these arguments left to right, so UsbPrinter runs
                                // first and has already replaced Addrese, phone and Tin with their
                                // padded forms when UsbPrinterFooter runs.
                                usba.printMessage(
                                        c,
                                        UsbPrinter(),
                                        UsbPrinterShop(),
                                        UsbPrinterPay(),
                                        UsbPrinterFooter(),
                                        UsbPrinterTotal()
                                );

                            // Blocks the UI thread for 200 ms between the print call and closing
                            // the connection.
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            usba.closeConnection(c);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Saving follows printing because SaveTicket deletes the KITCHEN rows that
                        // every builder reads. SaveTicket also runs before SaveOrdersNum, so its
                        // ticket number, taken by counting TICKETS rows, matches the printed one
                        // before the new row is inserted.
                        SaveTicket();
                        SaveOrdersNum();






                        tables.toString().replace(c.getResources().getString(R.string.barn), "");
                        tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                        // Another 200 ms pause on the UI thread before the deletes.
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                        try {
                            // Clears the table's working rows. All six deletes share one try, so
                            // if one throws the rest are skipped without a message. DELEVRY goes
                            // here, after SaveTicket has read the customer from it.
                            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});


                            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

                        } catch (Exception e) {
                        }
                        // The next screen gets the change text ("0.00" when none was computed),
                        // the delivery time, the current sequence and Ticket_ID.
                        Intent intent = new Intent(c, Exchange.class);
                        if (change.getText().toString().length() != 0)
                            intent.putExtra("exchange", change.getText().toString());
                        else intent.putExtra("exchange", "0.00");
                        intent.putExtra("levred", Levred);
                        intent.putExtra("sec", "" + getSequence());
                        intent.putExtra("ticket", "" + Ticket_ID);

                        c.startActivity(intent);

                    } else if (hexChecker(':', barip)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED){
                                // Without BLUETOOTH_CONNECT the dialog closes and an alert asks
                                // for the permission; the entry just added stays in
                                // Paiement_method.
                                dismiss();
                                alertbox(c.getResources().getString(R.string.nearbydevice), c.getResources().getString(R.string.bluetoothpermission), c);

                            }else {
                                // If Bluetooth is off, the user is asked to turn it on. This tap
                                // then ends without printing; its entry is removed and Cancel is
                                // enabled again.
                                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (!mBluetoothAdapter.isEnabled()) {

                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                    Paiement_method.remove(currentLanguage);
                                    Cancel.setEnabled(true);
                                }
                                else {
                                    // BlueTable keeps the key that Print_TicketBluethooth deletes
                                    // by.
                                    BlueTable = tables;
                                    Delivery();

                                    Handler handler = new Handler();
                                    // Posting the print 50 ms later lets onClick return first, so
                                    // the UI thread can draw the wait label before the blocking
                                    // connect and print; the Runnable still runs on the UI thread.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Print_TicketBluethooth();

                                        }
                                    }, 50);
                                }
                            }
                        } else {

                            // Before Android 12 the adapter fetched in onCreate is used.
                            if (!mBluetoothAdapter.isEnabled()) {

                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                // Removing the entry lets a later tap add it again without leaving
                                // a duplicate behind.
                                Paiement_method.remove(currentLanguage);
                                Cancel.setEnabled(true);
                            } else {
                                BlueTable = tables;
                                Delivery();


                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Print_TicketBluethooth();

                                    }
                                }, 50);
                            }
                        }


                    } else {
                        // Network path: Print_Ticket builds the ticket, starts the socket thread
                        // and saves the ticket itself, so only the deletes and the next screen
                        // remain here.
                        Delivery();
                        Print_Ticket();







                        tables.toString().replace(c.getResources().getString(R.string.barn), "");
                        tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                        try {
                            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});


                            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

                        } catch (Exception e) {
                        }
                        Intent intent = new Intent(c, Exchange.class);
                        if (change.getText().toString().length() != 0)
                            intent.putExtra("exchange", change.getText().toString());
                        else intent.putExtra("exchange", "0.00");
                        intent.putExtra("levred", Levred);
                        intent.putExtra("sec", "" + getSequence());
                        intent.putExtra("ticket", "" + Ticket_ID);

                        c.startActivity(intent);
                    }
                } catch (Exception e) {
                }
                // An exception anywhere in the branch is swallowed by the catch above, so the
                // buttons stay disabled and the wait label stays on the button.
                break;
            case R.id.valide_paiement_smal:


                try {
                    GetTotals();
                    // Short-ticket validation. It follows the full one step for step, but with
                    // isBig false the builders leave out the logo, shop name and shop block.
                    isBig=false;
                    valide_paiement_smal.setText(c.getResources().getString(R.string.wait));
                    valide_paiement_smal.setBackgroundColor(Color.parseColor("#1b7300"));
                    Cancel.setEnabled(false);
                    valide.setEnabled(false);
                    valide_paiement_smal.setEnabled(false);
                    Map<String, String> currentLanguage = new HashMap<String, String>(2);
                    currentLanguage.put("1", total_paiements.getText().toString().replace(",","."));
                    currentLanguage.put("2", method);
                    Paiement_method.add(currentLanguage);

                    for(int i = 0; i < Paiement_method.size(); i++) {
                        Paiement_methods = Paiement_method.get(i);

                    }
                    if(barport==99919) {


                        try {
                            Delivery();

                            usba = new USBAdapter();

                                usba.createConn(c);

                                usba.printMessage(
                                        c,
                                        UsbPrinter(),
                                        UsbPrinterShop(),
                                        UsbPrinterPay(),
                                        UsbPrinterFooter(),
                                        UsbPrinterTotal()
                                );

                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            usba.closeConnection(c);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SaveTicket();
                        SaveOrdersNum();


                        tables.toString().replace(c.getResources().getString(R.string.barn), "");
                        tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                        try {
                            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});


                            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

                        } catch (Exception e) {
                        }
                        Intent intent = new Intent(c, Exchange.class);
                        if (change.getText().toString().length() != 0)
                            intent.putExtra("exchange", change.getText().toString());
                        else intent.putExtra("exchange", "0.00");
                        intent.putExtra("levred", Levred);
                        intent.putExtra("sec", "" + getSequence());
                        intent.putExtra("ticket", "" + Ticket_ID);

                        c.startActivity(intent);

                    } else if (hexChecker(':', barip)) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED){
                                dismiss();
                                alertbox(c.getResources().getString(R.string.nearbydevice), c.getResources().getString(R.string.bluetoothpermission), c);
                            }else {
                                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (!mBluetoothAdapter.isEnabled()) {

                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                    Paiement_method.remove(currentLanguage);
                                    Cancel.setEnabled(true);
                                }
                                else {
                                    BlueTable = tables;
                                    Delivery();

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Print_TicketBluethooth();

                                        }
                                    }, 50);
                                }

                            }

                        } else {

                            if (!mBluetoothAdapter.isEnabled()) {

                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                Paiement_method.remove(currentLanguage);
                                Cancel.setEnabled(true);
                            } else {
                                BlueTable = tables;
                                Delivery();

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Print_TicketBluethooth();

                                    }
                                }, 50);
                            }
                        }


                    } else {
                        Delivery();
                        Print_Ticket();


                        tables.toString().replace(c.getResources().getString(R.string.barn), "");
                        tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                        try {
                            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});


                            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

                        } catch (Exception e) {
                        }
                        Intent intent = new Intent(c, Exchange.class);
                        if (change.getText().toString().length() != 0)
                            intent.putExtra("exchange", change.getText().toString());
                        else intent.putExtra("exchange", "0.00");
                        intent.putExtra("levred", Levred);
                        intent.putExtra("sec", "" + getSequence());
                        intent.putExtra("ticket", "" + Ticket_ID);

                        c.startActivity(intent);
                    }
                }catch(Exception e)
                {
                }

                break;
            case R.id.cancel_paiement:
                try {
                    // Cancel records the payment without printing: after 50 ms NoPrinter books and
                    // clears the table, then the dialog closes.
                    Cancel.setText(c.getResources().getString(R.string.wait));
                    Cancel.setBackgroundColor(Color.parseColor("#1b7300"));
                    Cancel.setEnabled(false);
                    valide.setEnabled(false);
                    valide_paiement_smal.setEnabled(false);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NoPrinter();
                            dismiss();
                        }
                    }, 50);
                }catch (Exception e)
                {
                }

                break;
            default:
                break;
        }
    }

    /**
     * Next ticket number: counts TICKETS rows and adds one, so 41 rows give 42, and stores the
     * result in Ticket_ID. The value only moves when SaveOrdersNum inserts a row, so repeated
     * calls while one ticket is built agree.
     */
    public int getOrderNum() {

        int id_To_Search = 0;

        String selectQuery = "SELECT COUNT(id) AS id FROM TICKETS ";
        Cursor cursor = mydb.rawQuery(selectQuery, null);

        // COUNT always returns exactly one row, so the loop body runs once.
        if (cursor.moveToFirst()) {
            do {
                id_To_Search = cursor.getInt(
                        cursor.getColumnIndexOrThrow("id"));

            } while (cursor.moveToNext());

        }
        cursor.close();
        id_To_Search++;
        Ticket_ID = id_To_Search;
        return id_To_Search;

    }

    public void SaveOrdersNum() {


        // Starts the cloud upload on the thread pool and then adds the TICKETS row that moves
        // getOrderNum on. The upload reads fields that SaveTicket has just filled, so SaveTicket
        // must run first.
        new SendData(c).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The stored time uses yyyy-MM-dd HH:mm:ss with US digits.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String dates2 = sdf2.format(Calendar.getInstance().getTime());
        mydb.execSQL("insert into " + "TICKETS" + " (" + "DATES" + ") values(?);", new String[]{dates2});
    }

    public void Print_Ticket() {
        // Builds every section on the calling thread from the KITCHEN rows, starts a thread that
        // streams them to barip:barport, and then saves the ticket without waiting for that
        // thread. The finished byte arrays no longer depend on the rows SaveTicket deletes.
        int qty = 0;
        String items = "", payment_methods = "", Paiements = "";

        // Heading of the payment block; the entries are added to payment_methods further down.
        String Paiement_total = "\n" + c.getResources().getString(R.string.paiementm) + "\n";
        String subtotalLine, taxLine;
        if (totals != subtotals) {

            // WidthLine pads the value to 15 characters after the label, e.g. a 5-character
            // "12.00" gets 10 spaces.
            subtotalLine = "\n" + c.getResources().getString(R.string.subts2) + WidthLine(subtotals.length(), 15) + subtotals + " " + Sygns;
            taxLine = "\n" + c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes + " " + Sygns;
        } else {
            subtotalLine = "";
            taxLine = "";
        }
        // With Dtax off both lines are removed whatever the totals hold.
        if (Dtax == false) {
            subtotalLine = "";
            taxLine = "";
        }

        // Tva places the per-rate table between the subtotal and tax lines when Dttax is set, and
        // adds nothing otherwise.
        String Tva = subtotalLine + Tva() + taxLine;
        // Padding to width 1 adds no space for any non-empty total, e.g. "25.00" gives a count of
        // -4 and no spaces.
        String totalLine = "\n" + c.getResources().getString(R.string.totals2) + WidthLine(totals.length(), 1) + totals + " " + Sygns;
        String paiemnts_total = "\n" + totalLine + "\n";
        Calendar calendar = Calendar.getInstance();
        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);

        DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        String dates = dateFormat2.format(Calendar.getInstance().getTime());
        Cursor itemcursor;


        // Item query: rows are grouped by name, status and note with quantities and prices summed.
        // Names of maxlent characters or more are cut by substr(NAME, 0, maxlent), which in SQLite
        // keeps maxlent-1 characters because position 0 lies before the first one, e.g. 16
        // characters for "17".
        if (vat == false) {
            itemcursor = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " " +
                    "THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE " +
                    "FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});

        } else {
            // With vat on, the join to PRODUCTS divides every kitchen price by 1 + TVARATE before
            // summing, so 11.00 at a rate of 0.10 prints 10.00. Kitchen rows whose NAME has no
            // PRODUCTS match are left out of this query.
            itemcursor = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " " +
                    "THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE," +
                    "SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS " +
                    "WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});

        }


        if (itemcursor.moveToFirst()) {
            do {


                // 58 mm layout: name padded to 13 characters, quantity printed as a double such as
                // 2.0 and padded after it to 5, then the amount right-aligned in 6 characters.
                if (PrinterWidth == 58) {

                    // A '#' in the note marks supplements: the line shows the price minus GetSupM,
                    // and GetSup prints the supplements underneath with their own amounts. For
                    // PRICE 14.00 with one 1.50 supplement on 2 items, 11.00 prints here and 3.00
                    // on the supplement line.
                    if (itemcursor.getString(itemcursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {

                        // NFD normalisation splits accents off and every remaining non-ASCII
                        // character is dropped, so the padding counts only the characters that
                        // print.
                        items = items + "\n" + Normalizer.normalize(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "" + itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY")) + WidthLine(itemcursor.getString(itemcursor.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("PRICE")) - GetSupM(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAMECP")), itemcursor.getString(itemcursor.getColumnIndexOrThrow("NOTE")), itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY")))).length(), 6) + "" + formatter.format(itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("PRICE")) - GetSupM(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAMECP")), itemcursor.getString(itemcursor.getColumnIndexOrThrow("NOTE")), itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY"))));

                    } else {

                        items = items + "\n" + Normalizer.normalize(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "" + itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY")) + WidthLine(itemcursor.getString(itemcursor.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("PRICE")));

                    }

                }

                // 80 mm layout: columns of 15, 9 and 9 characters, with the currency sign after
                // the amount.
                if (PrinterWidth == 80) {

                    if (itemcursor.getString(itemcursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {

                        items = items + "\n" + Normalizer.normalize(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "" + itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY")) + WidthLine(itemcursor.getString(itemcursor.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("PRICE")) - GetSupM(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAMECP")), itemcursor.getString(itemcursor.getColumnIndexOrThrow("NOTE")), itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY")))).length(), 9) + "" + formatter.format(itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("PRICE")) - GetSupM(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAMECP")), itemcursor.getString(itemcursor.getColumnIndexOrThrow("NOTE")), itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY")))) + " " + Sygns;

                    } else {

                        items = items + "\n" + Normalizer.normalize(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "" + itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY")) + WidthLine(itemcursor.getString(itemcursor.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("PRICE"))) + " " + Sygns;

                    }

                }
                if (itemcursor.getString(itemcursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    items = items + GetSup(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAMECP")), itemcursor.getString(itemcursor.getColumnIndexOrThrow("NOTE")), itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY")));
                }

                // getInt truncates a fractional quantity sum, so 1.5 adds 1 to the item count.
                qty += itemcursor.getInt(itemcursor.getColumnIndexOrThrow("QTY"));


            } while (itemcursor.moveToNext());

        }
        itemcursor.close();

        String items2 = "";
        // payment ------------------------------------
        for (int m = 0; m < Paiement_method.size(); m++) {
            Paiement_methods = Paiement_method.get(m);
            // A cash entry sets drawer and, when change is filled, adds a change line;
            // WidthLine(6, 9) always gives three spaces.
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer = true;
                Paiements = "\n" + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))) + " " + Sygns;
                if (change.getText().length() != 0) {
                    Paiements += "\n" + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6, 9) + " :" + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))) + " " + Sygns;

                }
            } else {
                Paiements = "\n" + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))) + " " + Sygns;

            }

            payment_methods = payment_methods + Paiements;

        }

        if (PrinterWidth == 58) {
            // The table line is left out for delivery customers.
            String tableLine = customers == null ? c.getResources().getString(R.string.tables2) + " : " + tables + "\n" : "";

            // Ticket header: ticket number from getOrderNum, the optional table line, date,
            // cashier and the column titles.
            items2 = c.getResources().getString(R.string.ticketn) + this.getOrderNum() + "\n" + tableLine + c.getResources().getString(R.string.dates) + dates + "  \n" + c.getResources().getString(R.string.cashier) + " : " + User + "" + c.getResources().getString(R.string.itemst) + "           " + c.getResources().getString(R.string.qty) + "      " + c.getResources().getString(R.string.amount) + "";
        }
        if (PrinterWidth == 80) {

            String tableLine = customers == null ? c.getResources().getString(R.string.tables2) + " : " + tables + "\n" : "";

            items2 = c.getResources().getString(R.string.ticketn) + this.getOrderNum() + "\n" + tableLine + c.getResources().getString(R.string.dates) + dates + "  \n" + c.getResources().getString(R.string.cashier) + " : " + User + "" + c.getResources().getString(R.string.itemst) + "          " + c.getResources().getString(R.string.qty) + "               " + c.getResources().getString(R.string.amount) + "";
        }

        String itemsFooter = (PrinterWidth == 58) ? "" : "";
        itemsFooter = (PrinterWidth == 80) ? "" : itemsFooter;
        // Item count line, using the truncated quantity sum.
        String itemsCount = "\n" + c.getResources().getString(R.string.itemsn) + qty + "\n";
        // Footer: your_message, then R.string.tnf centred in header width, e.g. a 20-character
        // text on 48 columns gets 14 spaces.
        String message = your_message + "\n\n" + WidthLine2((header - c.getResources().getString(R.string.tnf).length()) / 2) + c.getResources().getString(R.string.tnf);

        // An empty address stays empty, a disabled one is cleared, and otherwise it is centred on
        // its own line, e.g. a 10-character address on 48 columns gets 19 spaces.
        if (Addrese != null && Addrese.length() == 0) {
            Addrese = Addrese;
        } else if (Dadres == false) {
            Addrese = "";
        } else if (Addrese != null) {
            Addrese = "\n" + WidthLine2((header - Addrese.length()) / 2) + Addrese;
        }

        // The phone is handled the same way, with two spaces before its line break.
        if (phone != null && phone.length() == 0) {
            phone = phone;
        } else if (Dtel == false) {
            phone = "";
        } else if (phone != null) {
            phone = "  \n" + WidthLine2((header - phone.length()) / 2) + phone;
        }

        if (Tin != null && Tin.length() == 0) {
            Tin = Tin;
        } else if (Dtin == false) {
            Tin = "";
        } else if (Tin != null) {
            Tin = "\n" + WidthLine2((header - Tin.length()) / 2) + Tin;
        }

        // Shop block: address, phone and tax number followed by a blank line.
        String address = Addrese + phone + Tin + "\n\n";

        // Delivery runs again here so the delivery block follows the shop lines; it adds nothing
        // for a table without a delivery customer.
        byte[] textBytes = (address + Delivery()).getBytes();

        byte[] kitchentextBytes;
        // Order numbers get their own byte array so they can be written between their own style
        // commands.
        kitchentextBytes = getKitchenNum().getBytes();

        byte[] etdtextBytes = (items2 + items + itemsFooter + itemsCount).getBytes();
        byte[] PaiementMTextBytes = (Paiement_total + payment_methods).getBytes();
        byte[] YournTextBytes = (message + "\n\n").getBytes();

        // Copied into locals that the anonymous thread captures.
        int portNo = barport;
        String ipAddress = barip;

        // Network writer: opens one socket per ticket and writes the sections in a fixed order.
        // Connection and write errors are only printed, and the caller does not wait for this
        // thread.
        Thread thread1 = new Thread() {
            public void run() {


                Socket socket = null;

                try {


                    // Connecting blocks this thread; an unreachable printer ends in the
                    // IOException catch.
                    socket = new Socket(ipAddress, portNo);


                    PrintWriter oStream = new PrintWriter(socket.getOutputStream());

                    DataOutputStream printout = new DataOutputStream(socket.getOutputStream());
                    byte[] cc = new byte[]{0x1B, 0x21, 0x00};
                    byte[] bb = new byte[]{0x1B, 0x21, 0x00};
                    byte[] cc3 = new byte[]{0x1B, 0x21, 0x00};
                    byte[] cc7 = new byte[]{0x1B, 0x21, 0x00};

                    // shop name centred on the large-font line
                    String FxReportFont = (Shop != null && Shop.length() != 0) ? WidthLine2((Hshop - Shop.length()) / 2) + Shop : "";
                    // The shop name prints only while Dshop is set.
                    FxReportFont = (Dshop == false) ? "" : FxReportFont;
                    bb[2] = (byte) (cc[2] | 0x08);
                    bb[2] = (byte) (cc[2] | 0x33);
                    bb[2] = (byte) (cc[2] | 0x30);
                    cc3[2] = (byte) (cc[2] | 0x08);
                    cc3[2] = (byte) (cc[2] | 0x10);
                    cc3[2] = (byte) (cc[2] | 0x16);
                    printout.write("".getBytes());


                    // The full ticket adds the logo, sent by printPhoto2 through the same socket,
                    // the large shop name and the shop and delivery block; the short one starts at
                    // the order numbers.
                    if (isBig == true) {
                        printPhoto2(socket);
                        printout.write(bb);
                        printout.write(FxReportFont.getBytes());
                        printout.write(cc7);
                        printout.write(textBytes);
                    }
                    // Fixed order after the header part: order numbers, items, tax lines, total,
                    // payments, footer.
                    printout.write(cc3);
                    printout.write(kitchentextBytes);
                    printout.write(cc7);
                    printout.write(etdtextBytes);
                    printout.write(Tva.getBytes());
                    printout.write(bb);
                    printout.write(paiemnts_total.getBytes());
                    printout.write(cc7);
                    printout.write(PaiementMTextBytes);
                    printout.write(cc3);
                    printout.write(YournTextBytes);
                    printout.write(cc7);

                    // Nothing is sent for a manual cutter; otherwise ActiveStar chooses between
                    // the two cut sequences.
                    if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
                        if (ActiveStar().equalsIgnoreCase("Yes")) {
                            byte[] cmd = new byte[3];
                            cmd[0] = 0x1B;
                            cmd[1] = 0x64;
                            cmd[2] = 2;
                            printout.write(cmd); // cut paper
                        } else {
                            byte[] cmd = new byte[4];
                            cmd[0] = 0x1D;
                            cmd[1] = 0x56;
                            cmd[2] = 65;
                            cmd[3] = 0x10;
                            printout.write(cmd); // cut paper
                        }

                    }

                    if (drawer == true) {

                        if (cashdrawer.equalsIgnoreCase("Notdefined")) {
                            printout.write(new byte[]{});
                        } else if (!cashdrawer.equalsIgnoreCase("Notopen")) {
                            if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (ActiveStar().equalsIgnoreCase("Yes")) {
                                printout.write(new byte[]{});
                            } else {
                                printout.write(new byte[]{});
                            }
                        }


                    }
                    // Closing the stream also closes the socket it came from; the explicit close
                    // follows anyway.
                    printout.close();
                    socket.close();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        };
        thread1.start();

        // Runs right after start() on the calling thread, so the booking and the socket write go
        // on at the same time.
        SaveTicket();
        SaveOrdersNum();

    }


    // Spaces needed to pad a text of length i up to width i1
    public String WidthLine(int i, int i1){
        // count is the gap left; text at or past the width gets no spaces, e.g. (5, 15) gives 10
        // spaces and (20, 15) gives none.
        int count = i1 - i;
        String spaces = "";
        for (int n = 0; n < count; n++) {
            spaces = spaces + " ";
        }
        return spaces;
    }

    /**
     * Returns i spaces and none for zero or negative i. Callers pass (width - length) / 2, so text
     * wider than the line prints with no margin; header 48 and a 20-character text give 14 spaces.
     */
    public String WidthLine2(int i){
        String spaces = "";
        for (int n = 0; n < i; n++) {
            spaces = spaces + " ";
        }
        return spaces;
    }

    /**
     * Highest RECIEPT id, or 0 when the table is empty or the query fails; SendData numbers the
     * cloud items from it.
     */
    public int getMaxR(){
        Cursor mx = null;
        int i=0;
        try{
            mx = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM RECIEPT",null);
            if (mx.moveToFirst()) {
                do {
                    i=mx.getInt (mx.getColumnIndexOrThrow("id"));
                } while (mx.moveToNext());
            }
            mx.close();
        }catch(Exception e){}
        return i;
    }

    /**
     * Highest PAIEMENT id, or 0 when the table is empty or the query fails; SendData numbers the
     * cloud payments from it.
     */
    public int getMaxP(){
        Cursor mx = null;
        int i=0;
        try{
            mx = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM PAIEMENT", null);
            if (mx.moveToFirst()) {
                do {
                    i=mx.getInt (mx.getColumnIndexOrThrow("id"));
                } while (mx.moveToNext());
            }
            mx.close();
        }catch(Exception e){}
        return i;
    }

    /**
     * Highest SEQUENCE as text, or an empty string when the query fails. It is queried again on
     * every call rather than cached.
     */
    public String getSequence(){
        Cursor mx = null;
       String i="";
        try{
            mx = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);
            if (mx.moveToFirst()) {
                do {
                    i=mx.getString(mx.getColumnIndexOrThrow("SEQUENCE"));
                } while (mx.moveToNext());
            }
            mx.close();
        }catch(Exception e){}
        return i;
    }



    /**
     * Books the table's ticket: each KITCHEN row becomes a RECIEPT row, a sales row and a negative
     * STOCK row and is deleted from KITCHEN; then the payments go to PAIEMENT and debts or
     * cashback to CDEBT. Any Throwable ends it silently, so a booking can stop part way.
     */
    public void SaveTicket(){
        try {
        	// User is read again in case the table's waiter changed since onCreate.
        	ActiveUsers();
            // myFormattedDate (yyyyMMddHHmmss) goes into the local rows; CloudDate is the same
            // moment in the format the cloud payload uses.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
            Date date = new Date();
            String myFormattedDate = dateFormat.format(date);
            CloudDate = dateFormat2.format(date);
            mobiles.clear();
            Kitchen_tables = tables;

            // Sequence and ticket number are read once so every row of this ticket shares them; PR
            // is taken before SaveOrdersNum inserts its TICKETS row, so it equals the printed
            // number.
            String mo =getSequence();
            int PR = getOrderNum();
            int upd = 0;

            boolean cust = false;


            // upd is 1 only with a cloud period above zero and a MULTIDEVICE row; it makes each
            // moved row refresh the offline copy and DELETE_TABLE.
            if (GetPeriodCloud()>0	&&	getCldMulti()){upd=1;}


            // Rows are read in id order and each is deleted by id right after its receipt insert,
            // so one pass never books a row twice.
            Cursor resN = mydb.rawQuery("SELECT * FROM KITCHEN WHERE TABLES=? order by id asc ",new String[]{String.valueOf(tables)});
            double totalCustomer=0;
            if (resN.moveToFirst()){
                int gotFirst=0;
                String area = "";
                do {
                    // A line that fails to move from the kitchen is not booked further
                    try {
                        // The receipt row keeps the kitchen NAME, PRICE and QTY exactly as stored,
                        // with the shared sequence, date, ticket number and cashier.
                        mydb.execSQL("insert into RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);",
                                new String[]{mo,resN.getString(resN.getColumnIndexOrThrow("NAME")),resN.getString(resN.getColumnIndexOrThrow("PRICE")),resN.getString(resN.getColumnIndexOrThrow("QTY")),myFormattedDate,""+PR,User});

                        Kitchen_delete = resN.getString(resN.getColumnIndexOrThrow("DATENOW"));
                        mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND id=? ",
                                new Object[]{String.valueOf(tables), resN.getString(resN.getColumnIndexOrThrow("id"))});

                        if(upd == 1) {
                            // The whole table's offline copy is dropped, and DELETE_TABLE keeps
                            // one row per table and date: the old row is removed before the new
                            // one is inserted.
                            mydb.execSQL("DELETE FROM KITCHEN_OFFLINE WHERE TABLES=?", new Object[]{String.valueOf(tables)});
                            mydb.execSQL("DELETE FROM DELETE_TABLE WHERE tables=? AND DATES=?", new Object[]{String.valueOf(tables), String.valueOf(Kitchen_delete)});
                            mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);", new String[]{tables, Kitchen_delete});
                        }


                    }catch (Exception e){
                        continue;
                    }



                    try {
                        // Table sales store the floor that GetFloor finds once per ticket.
                        // Delivery sales are stored twice, under CUSTOMER_SALES and under
                        // TABLES_NewSALES with the customer as table and R.string.takeaway as
                        // area.
                        if(customers == null) {
                            if(gotFirst == 0) {
                                area = GetFloor(tables);
                                gotFirst=1;
                            }
                            String Category_name = GetCategory(resN.getString(resN.getColumnIndexOrThrow("NAME")));
                            mydb.execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);",
                            new String[]{tables,resN.getString(resN.getColumnIndexOrThrow("NAME")),resN.getString(resN.getColumnIndexOrThrow("PRICE")),resN.getString(resN.getColumnIndexOrThrow("QTY")),""+PR,myFormattedDate,area,Category_name});
                        }else{
                            try {
                                // totalCustomer sums the kitchen prices of a delivery ticket and
                                // is the base for the cashback below.
                                totalCustomer += resN.getDouble(resN.getColumnIndexOrThrow("PRICE"));
                            }catch(NumberFormatException e){}
                            String Category_name = GetCategory(resN.getString(resN.getColumnIndexOrThrow("NAME")));
                            mydb.execSQL("insert into CUSTOMER_SALES (CUSTOMER,PRODUCT,PRICE,QTY,TICKETID,DATENOW) values(?,?,?,?,?,?);",
                            new String[]{customers,resN.getString(resN.getColumnIndexOrThrow("NAME")),resN.getString(resN.getColumnIndexOrThrow("PRICE")),resN.getString(resN.getColumnIndexOrThrow("QTY")),""+PR,myFormattedDate});

                            mydb.execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);",
                            new String[]{customers,resN.getString(resN.getColumnIndexOrThrow("NAME")),resN.getString(resN.getColumnIndexOrThrow("PRICE")),resN.getString(resN.getColumnIndexOrThrow("QTY")),""+PR,myFormattedDate,c.getResources().getString(R.string.takeaway),Category_name});
                        }
                    }catch (Exception e){
                        continue;
                    }



                    try {
                        // Stock leaves as a negative quantity with the negative purchase value
                        // from BuyPrice, e.g. 2 items bought at 3.00 give QTY -2.0 and PRICE -6.0;
                        // NUM is "T" plus the ticket number.
                        mydb.execSQL("insert into STOCK (NAME,QTY,PRICE,DATES,NUM) values(?,?,?,?,?);",
                        new String[]{resN.getString(resN.getColumnIndexOrThrow("NAME")),""+(resN.getDouble(resN.getColumnIndexOrThrow("QTY")) * -1),""+BuyPrice(resN.getString(resN.getColumnIndexOrThrow("NAME")), resN.getDouble(resN.getColumnIndexOrThrow("QTY"))),myFormattedDate,"T"+PR});
                        // mobiles is filled only after a successful stock insert, so an item whose
                        // stock row fails is not sent to the cloud.
                        Mobile m = new Mobile();
                        m.setName(resN.getString(resN.getColumnIndexOrThrow("NAME")));
                        m.setPrice(resN.getDouble(resN.getColumnIndexOrThrow("PRICE")));
                        m.setQty(resN.getDouble(resN.getColumnIndexOrThrow("QTY")) );
                        mobiles.add(m);
                    }catch (Exception e){}

                } while (resN.moveToNext());
            }
            resN.close();


            for(int i=0;i<(Paiement_method.size()) ;i++) {

                if(i==0){
                    try {
                        // Before the first insert, PAIEMENT rows for this ticket and sequence are
                        // removed so a repeated booking does not duplicate them; if that delete
                        // throws, continue skips the first entry.
                        mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET=? AND SEQUENCE=? ", new String[]{""+PR, getSequence()});
                    }catch (Exception e){
                        continue;
                    }
                }

                try {
                Paiement_methods = Paiement_method.get(i);
                mydb.execSQL("insert into PAIEMENT (SEQUENCE,PAIEMENTNAME,PRICE,DATENOW,IDTICKET) values(?,?,?,?,?);",
                new String[]{getSequence(),Paiement_methods.get("2"),Paiement_methods.get("1"),myFormattedDate,""+PR});

                    // A debt entry adds its amount to the customer's CDEBT. IdCUstomer reads
                    // DELEVRY, which is still there because the callers delete it only after
                    // SaveTicket.
                    if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.debt2))) {
                        mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{IdCUstomer(), Paiement_methods.get("1"), myFormattedDate, Paiement_methods.get("2"), "" + PR});
                        cust  = true;
                    }

                    if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cashback))) {
                        // A cashback entry is booked as a negative debt, e.g. 5.00 becomes -5.0.
                        double debt = Double.parseDouble(Paiement_methods.get("1")) *(-1.0);
                        mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{IdCUstomer(), "" + debt, myFormattedDate, c.getString(R.string.cashback), "" + PR});
                        cust  = true;
                    }
                }catch (Exception e){}

            }

            // Without a debt or cashback payment, the customer earns cashback on this ticket
            if(!cust){
                String ID_CUST = IdCUstomer();
                double cash_back = CashBackRate(ID_CUST);
                if (ID_CUST != "" && cash_back > 0) {
                    // Cashback earned is the rate as a percentage of totalCustomer, e.g. a rate of
                    // 5 on 40.00 gives 2.0; table tickets have a totalCustomer of 0 and earn
                    // nothing.
                    mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{ID_CUST, "" + (cash_back / 100.0 * totalCustomer), myFormattedDate, c.getString(R.string.cashback), "" + PR});
                }
            }

             // After the loop the DELETE_TABLE refresh runs once more with the last date moved, so
             // it also happens when the loop booked no rows.
             if(GetPeriodCloud() > 0	&&	getCldMulti()){
                 mydb.execSQL("DELETE FROM KITCHEN_OFFLINE WHERE TABLES=? ", new Object[]{String.valueOf(tables)});
                 mydb.execSQL("DELETE FROM DELETE_TABLE WHERE tables=? AND DATES=?", new Object[]{String.valueOf(tables), String.valueOf(Kitchen_delete)});
                 mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);", new String[]{tables, Kitchen_delete});
             }

        }catch (Throwable t){}



    }

    /**
     * Reads SETTINGS row '1' into the shop and currency fields; any exception is swallowed and
     * leaves the earlier values.
     */
    public void Settings(){
        try {
            Cursor res = mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);
            if (res.moveToFirst()) {
                do {
                    Symbol = res.getString(res.getColumnIndexOrThrow("PAYS"));
                    kitchenport = res.getInt(res.getColumnIndexOrThrow("KITCHENPORT"));
                    kitchenip = res.getString(res.getColumnIndexOrThrow("KITCHENIP"));
                    money = res.getString(res.getColumnIndexOrThrow("KITCHENIP"));
                    Addrese = res.getString(res.getColumnIndexOrThrow("ADRESSE"));
                    phone = res.getString(res.getColumnIndexOrThrow("PHONE"));
                    Shop = res.getString(res.getColumnIndexOrThrow("NAME"));
                    Tin = res.getString(res.getColumnIndexOrThrow("BARIP"));
                    Pays = res.getString(res.getColumnIndexOrThrow("PAYS"));
                } while (res.moveToNext());
            }
           res.close();

        }catch(Exception e){}

    }


    /**
     * Sets the layout from PRINTERWIDTH: 58 gives header 30, Hshop 14 and maxlent "15", while 80
     * gives 48, 24 and "17". Any other value, or no row, keeps the 80 mm defaults.
     */
    public void PrinterWidth() {
        try {
            Cursor res = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1 ", null);
            if (res.moveToFirst()) {
                do {
                    if (res.getInt(res.getColumnIndexOrThrow("PWIDTH")) == 58) {
                        header = 30;
                        Hshop = 14;
                        PrinterWidth = 58;
                        maxlent = "15";
                    }

                    if (res.getInt(res.getColumnIndexOrThrow("PWIDTH")) == 80) {
                        header = 48;
                        Hshop = 24;
                        PrinterWidth = 80;
                        maxlent = "17";
                    }

                } while (res.moveToNext());
            }
            res.close();

        } catch (Exception e) {
        }

    }

    /**
     * Needs Symbol from Settings; with no matching CURRENCY row Sygns stays empty.
     */
    public void getCurrency(){
        try {

            Cursor res = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{String.valueOf(Symbol)});
            if (res.moveToFirst()) {
                do {
                    Sygns = res.getString(res.getColumnIndexOrThrow("SIGNS"));
                } while (res.moveToNext());
            }
            res.close();

        }catch(Exception e){}

    }

    /**
     * Takes the first non-empty ACTIVEUSER; a waiter stored in WAITERUSERS for this table replaces
     * it.
     */
    public void ActiveUsers(){
        try {
            Cursor res = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1" , null);
            if (res.moveToFirst()) {
                do {
                    User = res.getString(res.getColumnIndexOrThrow("ACTIVEUSER"));
                } while (res.moveToNext());
            }
            res.close();

            if(!ActiveWAITERUSERSs().equalsIgnoreCase("") ) {
                User = ActiveWAITERUSERSs();
            }

        }catch(Exception e){}

    }

    /**
     * Reads barip and barport from PRINTERS row '1'. Without that row barip stays null, hexChecker
     * gives false for it, and validation takes the network path with port 9100.
     */
    public void printers(){
        try {

            Cursor res = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ", null);
            if (res.moveToFirst()) {
                do {
                    barip = res.getString(res.getColumnIndexOrThrow("IP"));
                    barport = res.getInt(res.getColumnIndexOrThrow("PORTS"));
                } while (res.moveToNext());
            }
            res.close();
        }catch(Exception e){}
    }

	/**
	 * One-tap cash payment: adds the due total as a cash entry and prints by the same three paths
	 * as validation, without touching the buttons. On the Bluetooth path it prints at once without
	 * the 50 ms post, and a switched-off adapter only triggers the enable request, leaving the
	 * entry in the list. The network path ends on Tables_Mobile instead of Exchange.
	 */
	public void quickcash_Mobile() {

		try
		{

			GetTotals();
			Map<String, String> pays = new HashMap<String, String>(2);
			pays.put("1", total_paiements.getText().toString().replace(",", "."));
			pays.put("2", c.getResources().getString(R.string.cash));
			Paiement_method.add(pays);

			for (int i = 0; i < Paiement_method.size(); i++) {
				Paiement_methods = Paiement_method.get(i);
			}

			// port 99919 marks a USB printer
			if (barport == 99919) {

				try {

					Delivery();
					usba = new USBAdapter();
					usba.createConn(c);
					usba.printMessage(c,UsbPrinter(),UsbPrinterShop(),UsbPrinterPay(),UsbPrinterFooter(),UsbPrinterTotal());
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					usba.closeConnection(c);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					SaveTicket();
					SaveOrdersNum();
					tables.toString().replace(c.getResources().getString(R.string.barn), "");
					tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e) {
					}

					try {
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
						mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

					} catch (Exception e) {
					}
					Intent printView1 = new Intent(c, Exchange.class);

					if(change.getText().toString().length()!=0)
					{

						printView1.putExtra("exchange",change.getText().toString());
					}else{
						printView1.putExtra("exchange","0.00");
					}
					printView1.putExtra("levred", Levred);
					printView1.putExtra("sec",""+getSequence());
					printView1.putExtra("ticket",""+Ticket_ID);
					c.startActivity(printView1);
				} catch (Exception e) {
				}
			}
			else {

				// an address with ':' is a Bluetooth printer
				if (hexChecker(':', barip)) {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ){
						// On Android 12 and later this branch relies on the adapter fetched in
						// onCreate.
						if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
							if (!mBluetoothAdapter.isEnabled()) {
								Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

								c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

							} else {

								BlueTable=tables;
								Delivery();
								Print_TicketBluethooth();

							}
						}
						else {
							// Without the permission an alert is shown and nothing is booked; the
							// entry added above stays in Paiement_method.
							alertbox(c.getResources().getString(R.string.nearbydevice),c.getResources().getString(R.string.bluetoothpermission),c);

							return;
						}
					}
					else
					{

						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

							c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

						} else {

							BlueTable=tables;
							Delivery();
							Print_TicketBluethooth();

						}

					}


				} else {


					Delivery();
					Print_Ticket();
					tables.toString().replace(c.getResources().getString(R.string.barn), "");
					tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e) {
					}

					try {
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
						mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

					} catch (Exception e) {
					}
					// Unlike quickcash, the network path returns to Tables_Mobile.
					Intent printView1 = new Intent(c, Tables_Mobile.class);
					c.startActivity(printView1);

				}
			}

		}catch (Exception e) {

		}

	}
	/**
	 * Same flow as quickcash_Mobile, except that the network path also ends on Exchange with the
	 * change, delivery time, sequence and ticket extras.
	 */
	public void quickcash() {
		try
		{

			GetTotals();
			Map<String, String> pays = new HashMap<String, String>(2);
			pays.put("1", total_paiements.getText().toString().replace(",", "."));
			pays.put("2", c.getResources().getString(R.string.cash));
			Paiement_method.add(pays);

			for (int i = 0; i < Paiement_method.size(); i++) {
				Paiement_methods = Paiement_method.get(i);
			}

			// port 99919 marks a USB printer
			if (barport == 99919) {

				try {

					Delivery();
					usba = new USBAdapter();
					usba.createConn(c);
					usba.printMessage(c,UsbPrinter(),UsbPrinterShop(),UsbPrinterPay(),UsbPrinterFooter(),UsbPrinterTotal());
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					usba.closeConnection(c);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					SaveTicket();
					SaveOrdersNum();
					tables.toString().replace(c.getResources().getString(R.string.barn), "");
					tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e) {
					}

					try {
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
						mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

					} catch (Exception e) {
					}
					Intent printView1 = new Intent(c, Exchange.class);

					if(change.getText().toString().length()!=0)
					{

						printView1.putExtra("exchange",change.getText().toString());
					}else{
						printView1.putExtra("exchange","0.00");
					}
					printView1.putExtra("levred", Levred);
					printView1.putExtra("sec",""+getSequence());
					printView1.putExtra("ticket",""+Ticket_ID);
					c.startActivity(printView1);
				} catch (Exception e) {
				}
			}
			else {

				// an address with ':' is a Bluetooth printer
				if (hexChecker(':', barip)) {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ){
						if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
							if (!mBluetoothAdapter.isEnabled()) {
								Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

								c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

							} else {

								BlueTable=tables;
								Delivery();
								Print_TicketBluethooth();

							}
						}
						else {
							alertbox(c.getResources().getString(R.string.nearbydevice),c.getResources().getString(R.string.bluetoothpermission),c);

							return;
						}
					}
					else
					{

						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

							c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

						} else {

							BlueTable=tables;
							Delivery();
							Print_TicketBluethooth();

						}

					}


				} else {


					Delivery();
					Print_Ticket();
					tables.toString().replace(c.getResources().getString(R.string.barn), "");
					tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e) {
					}

					try {
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
						mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

					} catch (Exception e) {
					}
					Intent printView1 = new Intent(c, Exchange.class);
					if(change.getText().toString().length()!=0)
					{

						printView1.putExtra("exchange",change.getText().toString());
					}else{
						printView1.putExtra("exchange","0.00");
					}
					printView1.putExtra("levred", Levred);
					printView1.putExtra("sec",""+getSequence());
					printView1.putExtra("ticket",""+Ticket_ID);
					c.startActivity(printView1);
				}
			}

		}catch (Exception e) {

		}

	}
	/**
	 * Settles the table without printing: adds the due total under method, books and clears the
	 * table as validation does, starts Exchange and then opens the drawer when any entry was cash.
	 */
	public void NoPrinter() {

		try
		{

			Map<String, String> pays = new HashMap<String, String>(2);
			pays.put("1", total_paiements.getText().toString().replace(",", "."));
			pays.put("2", method);
			Paiement_method.add(pays);

			for (int i = 0; i < Paiement_method.size(); i++) {
				Paiement_methods = Paiement_method.get(i);
				// Any cash entry in the list, including earlier ones, sets drawer.
				if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
					drawer=true;
				}
			}

			// Delivery runs for its side effects: customers decides where SaveTicket books the
			// sale and Levred goes to Exchange.
			Delivery();
			SaveTicket();
			SaveOrdersNum();
			tables.toString().replace(c.getResources().getString(R.string.barn), "");
			tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
			}

			try {
				mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
				mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
				mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
				mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
				mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
				mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

			} catch (Exception e) {

			}

			Intent printView1 = new Intent(c, Exchange.class);
			if(change.getText().toString().length()!=0)
			{

				printView1.putExtra("exchange",change.getText().toString());
			}else{
				printView1.putExtra("exchange","0.00");
			}
			printView1.putExtra("levred", Levred);
			printView1.putExtra("sec",""+getSequence());
			printView1.putExtra("ticket",""+Ticket_ID);
			c.startActivity(printView1);
			// The drawer opens after Exchange has been started; on the USB path this blocks the
			// caller for 200 ms.
			if(drawer){
				opendrawer_cancel();
			}

		}catch (Exception e) {

		}

	}

	/**
	 * Opens the drawer on the USB or network printer. The USB opening runs on the caller's thread;
	 * OpenDrawer uses its own thread.
	 */
	public void opendrawer_cancel() {
		if (barport == 99919) {
			try {
				usba = new USBAdapter();
				usba.createConn(c);
				usba.OpenDrawer(c,"","","","");
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				usba.closeConnection(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// Bluetooth printers are left alone here
			if (!hexChecker(':', barip)) {
				OpenDrawer();
			}
		}

	}
	/**
	 * Opens the drawer through whichever path barport and barip select. On Android 12 and later
	 * without BLUETOOTH_CONNECT nothing happens, and a switched-off adapter gets an enable request
	 * instead of a drawer command.
	 */
	public void opendrawer() {
		if (barport == 99919) {
			try {
				usba = new USBAdapter();
				usba.createConn(c);
				usba.OpenDrawer(c,"","","","");
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				usba.closeConnection(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {

			if (hexChecker(':', barip)) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ){
					if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

							c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

						} else {

							OpenDrawerBluethooth();

						}
					}

				}
				else
				{

					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

						c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

					} else {

						OpenDrawerBluethooth();

					}

				}


			} else {


				OpenDrawer();


			}
		}
	}



	/**
	 * Looks up the table's delivery customer, the CUSTOMER whose TELD matches the first DELEVRY
	 * row for tables, and formats name, phone, address lines and delivery time. It sets customers
	 * as a side effect; with no match it returns an empty string and leaves customers as it was.
	 */
	public String Delivery()
	{
		String Totals="";
		// Title framed by dashes and centred, e.g. a 12-character title becomes 14 characters and
		// gets (48 - 14) / 2 = 17 spaces on 80 mm paper.
		String Supl=WidthLine2((header-("-"+c.getResources().getString(R.string.cds2)+"-").length())/2)+("-"+c.getResources().getString(R.string.cds2)+"-");
		Cursor cur = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD =(SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1) LIMIT 1 ", new String[]{String.valueOf(tables)});
		if(cur.moveToFirst()) {
			while((cur.isAfterLast() == false))
			{
				customers=cur.getString(cur.getColumnIndexOrThrow("TELD"));
				String st="";
				String str="";
				String ca="";
				// The extra address lines are added only when non-empty, each ending its own line.
				if(cur.getString(cur.getColumnIndexOrThrow("ADRESST")).length()!=0)
				{
					st=cur.getString(cur.getColumnIndexOrThrow("ADRESST"))+"\n";
				}
				if(cur.getString(cur.getColumnIndexOrThrow("ADRESSTR")).length()!=0)
				{
					str=cur.getString(cur.getColumnIndexOrThrow("ADRESSTR"))+"\n";
				}
				// phone numbers starting with "N" are not printed
				if(!cur.getString(cur.getColumnIndexOrThrow("TELD")).startsWith("N"))
				{
					ca=c.getResources().getString(R.string.cphont)+cur.getString(cur.getColumnIndexOrThrow("TELD"))+"\n";
				}

				// Only 58 and 80 mm paper produce a block; the dashed rule matches the paper
				// width.
				if(PrinterWidth==58)
				{
					// Delivry_Time also sets Levred, which Exchange receives.
					Totals="- - - - - - - - - - - - - - - - "+"\n"+ Supl +"\n"+c.getResources().getString(R.string.customer)+""+cur.getString(cur.getColumnIndexOrThrow("NAME"))+"\n"+ca+c.getResources().getString(R.string.cadrs)+cur.getString(cur.getColumnIndexOrThrow("ADRESSO"))+"\n"+st+str+c.getResources().getString(R.string.csettimes)+" : "+Delivry_Time(cur.getString(cur.getColumnIndexOrThrow("TELD")))+"\n";
				}
				if(PrinterWidth==80)
				{
					Totals="- - - - - - - - - - - - - - - - - - - - - - - -"+"\n"+ Supl +"\n"+c.getResources().getString(R.string.customer)+""+cur.getString(cur.getColumnIndexOrThrow("NAME"))+"\n"+ca+c.getResources().getString(R.string.cadrs)+cur.getString(cur.getColumnIndexOrThrow("ADRESSO"))+"\n"+st+str+c.getResources().getString(R.string.csettimes)+" : "+Delivry_Time(cur.getString(cur.getColumnIndexOrThrow("TELD")))+"\n";
				}

				cur.moveToNext();
			}

		}
		cur.close();

		return Totals;
	}
	/**
	 * Formats one product's supplement lines: each SUPLIMENTPRICES row for the table and product
	 * whose ITEMS text occurs in the note gives a line with the quantity, the item padded to 16
	 * and the price times the quantity. For QT 2 and PRICES "1,50" it prints 3.00. The result
	 * always ends with a line break, even with no supplements.
	 */
	public String GetSup(String productTable,String Items,double QT) {
		String Totals="";

		Cursor cur = mydb.rawQuery("SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS ORDER BY id ASC " , new String[]{String.valueOf(tables), String.valueOf(productTable)});

		if(cur.moveToFirst()) {

			while((cur.isAfterLast() == false))
			{
				// contains is a substring test, so an ITEMS text that appears inside a longer word
				// of the note also matches.
				if (Items.toString().contains(cur.getString(cur.getColumnIndexOrThrow("ITEMS")))) {
					// WidthLine(length, 2) only adds a space for a one-character amount; with the
					// "#0.00" pattern every amount has at least four characters.
					Totals = Totals + "\n + " + QT + " " + cur.getString(cur.getColumnIndexOrThrow("ITEMS")).toString() + WidthLine(cur.getString(cur.getColumnIndexOrThrow("ITEMS")).toString().length(), 16)
							+ WidthLine(formatter.format(Double.parseDouble(cur.getString(cur.getColumnIndexOrThrow("PRICES")).toString().replace(",", ".")) * QT).length(), 2) + formatter.format(Double.parseDouble(cur.getString(cur.getColumnIndexOrThrow("PRICES")).toString().replace(",", ".")) * QT);
				}

				cur.moveToNext();
			}

		}
		cur.close();
		Totals=Totals+"\n";

		return Totals;
	}
	/**
	 * Delivery time of the first DELEVRY row with this phone number, also stored in Levred; an
	 * empty string when no row matches.
	 */
	public String Delivry_Time(String Items)
	{
		String time="";
		Cursor cur = mydb.rawQuery("SELECT * FROM DELEVRY WHERE TELD=? LIMIT 1" , new String[]{String.valueOf(Items)});
		if(cur.moveToFirst()) {

			while((cur.isAfterLast() == false))
			{
				Levred=cur.getString(cur.getColumnIndexOrThrow("TIMESD"));
				time=cur.getString(cur.getColumnIndexOrThrow("TIMESD"));
				cur.moveToNext();
			}
		}
		cur.close();
		return time;
	}
	/**
	 * Numeric twin of GetSup: the sum of matching supplement prices times the quantity. It is
	 * subtracted from the item line so the base price and the supplement lines add up to the
	 * kitchen total; supplements of 1.50 and 0.50 on QT 2 give 4.0.
	 */
	public Double GetSupM(String productTable,String Items,double QT) {
		Double Totals=0.0;
		Cursor cur = mydb.rawQuery("SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS" , new String[]{String.valueOf(tables), String.valueOf(productTable)});
		if(cur.moveToFirst()) {

			while((cur.isAfterLast() == false))
			{
				if (Items.toString().contains(cur.getString(cur.getColumnIndexOrThrow("ITEMS")))) {
					Totals = Totals + (Double.parseDouble(cur.getString(cur.getColumnIndexOrThrow("PRICES")).toString().replace(",", ".")) * QT);
				}

				cur.moveToNext();
			}

		}
		cur.close();

		return Totals;
	}



    // Builds the receipt text for the USB printer: shop header, ticket header, items and item count.
    public  String UsbPrinter(){

        c.getResources().getString(R.string.paiementm);

        // Item-count label; the summed quantity is appended once the rows have been read.
        String itemsnum = "\n"+c.getResources().getString(R.string.itemsn);

        String text="";
        int i;
        int itemsnum2=0;

        if (totals != subtotals) {
            String text_subtotals = "\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+ Sygns;
            String text_taxes = "\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+ Sygns;
        }

        Tva();

        String text_totals = "\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+ Sygns;
        Calendar calendar = Calendar.getInstance();
        calendar.get(Calendar.SECOND);
        calendar.get(Calendar.MINUTE);
        calendar.get(Calendar.HOUR_OF_DAY);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String formattedDate = df.format(Calendar.getInstance().getTime());

        String text_themenot= "";

        Cursor cursor = null;

        if(vat ==false) {
            // Same grouped item query as the other builders: names cut at maxlent, and prices net
            // of tax when vat is on.
            cursor=mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",new String[]{String.valueOf(tables)});
        }else{
            cursor=mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",new String[]{String.valueOf(tables)});

        }

        if (cursor.moveToFirst()) {
            do {

                text_themenot = cursor.getString(cursor.getColumnIndexOrThrow("NOTE"));


                if(PrinterWidth==58) {


                    // USB item lines put "  x" before the quantity, unlike Print_Ticket and
                    // Print_TicketBluethooth.
                    if (text_themenot.toString().contains("#")) {
                        text = text + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6) +   formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue());

                    } else {
                        text = text + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }
                }

                if(PrinterWidth==80) {

                    if (text_themenot.toString().contains("#")) {
                        text = text + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 9) +   formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue())+ " " +Sygns ;

                    } else {
                        text = text + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) + " " +Sygns;
                    }
                }


                if (text_themenot.toString().contains("#")) {
                    text=text+GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
                }

                // Truncated quantity sum for the item count, as in the other builders.
                itemsnum2 = itemsnum2 + cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        String payment_methodss= "";
        for (i=0; i<Paiement_method.size(); i++) {
            Paiement_methods= Paiement_method.get(i);
            // For a cash entry this loop sets drawer.
            if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){
                drawer=true;
                payment_methodss=payment_methodss+"\n"+Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9) + " :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" " +Sygns;
                if(change.getText().length()!=0){
                    payment_methodss=payment_methodss+"\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9) + " :"+ WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(), 9)+formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" " +Sygns;
                }
            }else{
                payment_methodss=payment_methodss+"\n"+Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9) + " :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" " +Sygns;
            }
        }


        String text_header = "";

        if(PrinterWidth==58) {

            String txt_text = "";
            // Table line only for tickets without a delivery customer.
            if (customers == null) {
                txt_text = c.getResources().getString(R.string.tables2) + " : " + tables + "\n";
            }else{
                txt_text= "";
            }

            text_header = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + txt_text + c.getResources().getString(R.string.dates) + formattedDate + "  \n" + c.getResources().getString(R.string.cashier) + " : " + User + "  \n- - - - - - - - - - - - - - - -\n" + c.getResources().getString(R.string.itemst) + "           " + c.getResources().getString(R.string.qty) + "      " + c.getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - -";
        }

        if(PrinterWidth==80) {
            String txt_text = "";
            if (customers == null) {
                txt_text = c.getResources().getString(R.string.tables2) + " : " + tables + "\n";
            }else{
                txt_text= "";
            }
            text_header = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + txt_text + c.getResources().getString(R.string.dates) + formattedDate + "  \n" + c.getResources().getString(R.string.cashier) + " : " + User + "  \n- - - - - - - - - - - - - - - - - - - - - - - -\n" + c.getResources().getString(R.string.itemst) + "          " + c.getResources().getString(R.string.qty) + "               " + c.getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }


        String text_line = "";

        if(PrinterWidth==58) {
            text_line = "\n- - - - - - - - - - - - - - - -\n";
        }

        if(PrinterWidth==80) {
            text_line = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }

        String text_count = itemsnum+itemsnum2+"\n";

        WidthLine2((header -c.getResources().getString(R.string.tnf).length())/2);
        c.getResources().getString(R.string.tnf);

         // Address, phone and tax number are centred or blanked in place, as in the other
         // builders.
         if(Addrese!=null && Addrese.length()==0){
            Addrese=Addrese;
        }else if(Dadres==false){
            Addrese="";
        }else if(Addrese!=null){
            Addrese="\n"+WidthLine2((header -Addrese.length())/2)+Addrese;
        }

         if(phone!=null && phone.length()==0){
            phone=phone;
        }else if(Dtel==false){
            phone="";
        }else if(phone!=null){
            phone="  \n"+WidthLine2((header -phone.length())/2)+phone;
        }


        if(Tin!=null && Tin.length()==0){
            Tin=Tin;
        }else if(Dtin==false){
            Tin="";
        }else if(Tin!=null){
            Tin="\n"+WidthLine2((header -Tin.length())/2)+Tin;
        }

        String text_shop = Addrese+phone+Tin+"\n\n";

        // The short ticket keeps only the ticket header, items, rule and count; the full one gets
        // the shop block, the delivery block and the order numbers in front.
        if(isBig==false){
            text=text_header+text+text_line+text_count;
        }else{
            text=text_shop+Delivery()+getKitchenNum()+text_header+text+text_line+text_count;
        }

        return   text;

    }

    // PRINT FOOTER
    public String UsbPrinterFooter() {

        // Returns the payment heading and payment lines followed by the footer message and two
        // line breaks; on the way, any cash entry sets drawer.
        String DetailsToPrint="\n"+c.getResources().getString(R.string.paiementm)+"\n";

        // subtotal and tax lines
        String SUBTOTAL="";
        String TAXES="";
        if(totals!=subtotals){
            SUBTOTAL="\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
            TAXES="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns;
        }

        String TVA=Tva();

        String TOTAL="\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;

        Calendar calendar=Calendar.getInstance();
        int second=calendar.get(Calendar.SECOND);
        int minute=calendar.get(Calendar.MINUTE);
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        String date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.US).format(Calendar.getInstance().getTime());

        // names longer than maxlent are cut; with vat the prices are taken without tax
        Cursor cursor;
        if(!vat){
            cursor=mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="
                    +maxlent+" THEN substr(NAME, 0, "+maxlent
                    +" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=?"
                    +" GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        }
        else{
            cursor=mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent
                    +" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "
                    +maxlent
                    +" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=?"
                    +" GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }

        // Quantity sum for the item count, truncated per row by getInt.
        int itemCount=0;
        if(cursor.moveToFirst()){
            String ITEMS="";
            do{
                String rawName=cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                String note=cursor.getString(cursor.getColumnIndexOrThrow("NOTE"));
                double qty=cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"));
                String qtyText=cursor.getString(cursor.getColumnIndexOrThrow("QTY"));
                double price=cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));

                if(PrinterWidth==58){
                    if(note.contains("#")){
                        String name=Normalizer.normalize(rawName, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","");
                        String amount=formatter.format(price-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),note,qty).doubleValue());
                        ITEMS=ITEMS+"\n"+name+WidthLine(name.length(),13)+"  x"+qty
                                +WidthLine(qtyText.length(),5)+" "+WidthLine(amount.length(),6)+amount;
                    }
                    else{
                        String name=Normalizer.normalize(rawName, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","");
                        String amount=formatter.format(price);
                        ITEMS=ITEMS+"\n"+name+WidthLine(name.length(),13)+"  x"+qty
                                +WidthLine(qtyText.length(),5)+" "+WidthLine(amount.length(),6)+amount;
                    }
                }

                if(PrinterWidth==80){
                    if(note.contains("#")){
                        String name=Normalizer.normalize(rawName, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","");
                        String amount=formatter.format(price-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),note,qty).doubleValue());
                        ITEMS=ITEMS+"\n"+name+WidthLine(name.length(),15)+"  x"+qty
                                +WidthLine(qtyText.length(),9)+" "+WidthLine(amount.length(),9)+amount+" "+Sygns;
                    }
                    else{
                        String name=Normalizer.normalize(rawName, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","");
                        String amount=formatter.format(price);
                        ITEMS=ITEMS+"\n"+name+WidthLine(name.length(),15)+"  x"+qty
                                +WidthLine(qtyText.length(),9)+" "+WidthLine(amount.length(),9)+amount+" "+Sygns;
                    }
                }

                // supplements are kept in the note after '#'
                if(note.contains("#")){
                    ITEMS=ITEMS+GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),note,qty);
                }
                itemCount+=cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
            }while(cursor.moveToNext());
        }
        cursor.close();

        String PAIEMENT ="";
        for (int index = 0; index < Paiement_method.size(); index++){

            Paiement_methods= Paiement_method.get(index);

            if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){
                //Check if we have drawer or not
                drawer=true;

                PAIEMENT=PAIEMENT+"\n"+
                        Paiement_methods.get("2").replace((char) 233, 'e').replace((char) 246, 'o').replace((char) 252, 'u').replace((char) 228, 'a').replace((char) 232, 'e').toUpperCase()+

                        WidthLine(Paiement_methods.get("2").length(),9)+
                        " :"+
                        WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+

                        formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;

                if(change.getText().length()!=0){
                    PAIEMENT = PAIEMENT+"\n"+
                            c.getResources().getString(R.string.changem).toUpperCase() +

                            WidthLine(6,9)+

                            " :"+

                            WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9)+

                            formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns ;

                }
            }else{

                PAIEMENT=PAIEMENT+"\n"+
                        Paiement_methods.get("2").replace((char) 233, 'e').replace((char) 246, 'o').replace((char) 252, 'u').replace((char) 228, 'a').replace((char) 232, 'e').toUpperCase()+

                        WidthLine(Paiement_methods.get("2").length(),9)+
                        " :"+
                        WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+

                        formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
            }

        }

        String TICKET_HEADER="";

        if(PrinterWidth==58){
            String S="";
            if(customers==null)
                S=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";

            TICKET_HEADER=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+
                    S+
                    c.getResources().getString(R.string.dates)+
                    date+"  \n"+
                    c.getResources().getString(R.string.cashier)+" : "+User+
                    "  \n- - - - - - - - - - - - - - - -\n"+
                    c.getResources().getString(R.string.itemst)+
                    "           "+ c.getResources().getString(R.string.qty)+
                    "      "+c.getResources().getString(R.string.amount)+
                    "\n- - - - - - - - - - - - - - - -";
        }

        if(PrinterWidth==80){
            String S="";
            if(customers==null)
                S=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";

            TICKET_HEADER=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+
                    S+
                    c.getResources().getString(R.string.dates)+
                    date+"  \n"+
                    c.getResources().getString(R.string.cashier)+" : "+User+
                    "  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"+
                    c.getResources().getString(R.string.itemst)+"          "+ c.getResources().getString(R.string.qty)+"             "+
                    c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - -";
        }

        String ITEMS_NUMBER="\n"+c.getResources().getString(R.string.itemsn)+itemCount+"\n";

        // Footer message: your_message, then R.string.tnf centred in header width.
        String MESSAGE=your_message+"\n\n"+WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+c.getResources().getString(R.string.tnf);

        // centre the address, phone and tin, or hide them when disabled
        if(Addrese!=null && Addrese.length()==0){
            // empty address stays as it is
        }
        else if(!Dadres){
            Addrese="";
        }
        else if(Addrese!=null){
            Addrese="\n"+WidthLine2((header-Addrese.length())/2)+Addrese;
        }

        if(phone!=null && phone.length()==0){
            // empty phone stays as it is
        }
        else if(!Dtel){
            phone="";
        }
        else if(phone!=null){
            phone="  \n"+WidthLine2((header-phone.length())/2)+phone;
        }

        if(Tin!=null && Tin.length()==0){
            // empty tin stays as it is
        }
        else if(!Dtin){
            Tin="";
        }
        else if(Tin!=null){
            Tin="\n"+WidthLine2((header-Tin.length())/2)+Tin;
        }

        String SHOP_INFO=Addrese+phone+Tin+"\n\n";

        String DELIVERY=Delivery();
        String KITCHEN_NUM=getKitchenNum();

        String PRINT=DetailsToPrint+PAIEMENT;
        String END=MESSAGE+"\n\n";

        String SHOP_INDENT="";
        if(Shop!=null && Shop.length()!=0){
            SHOP_INDENT=WidthLine2((Hshop-Shop.length())/2);
        }

        return PRINT+END;

    }

    // Print the shope's name
   public String UsbPrinterShop(){
        // Shop name centred in Hshop characters, e.g. a 10-character name on 24 columns gets 7
        // spaces; empty when Dshop is off or for the short ticket.
        String printShop = "";
        if(Shop!=null)
          printShop = WidthLine2((Hshop-Shop.length())/2)+Shop;
        else
            printShop = "";

        if(Dshop==false){
                printShop = "";
            }


         if(isBig==true){

                 return printShop;
            }

        return "";

    }


    /**
     * True only when characterString is non-null, non-empty and contains pressedKey; a null string
     * raises the NullPointerException caught below and gives false. The callers pass ':' to spot a
     * Bluetooth address.
     */
    public boolean hexChecker(char pressedKey, String characterString) {
        Boolean pressed=false;

        try{
            if (pressed.equals(false) && characterString.length()!=0) {

                if(characterString.indexOf(pressedKey)>-1){
                    pressed=true;
                }

            }
        }
        catch(NullPointerException exception){}

        return pressed;
    }

	/**
	 * Full Bluetooth receipt for validation and the quick-cash methods. It connects first on the
	 * calling thread, builds every section, sends them from a writer thread, books the ticket,
	 * deletes the table's rows by BlueTable, waits for the writer, closes the socket and starts
	 * Exchange.
	 */
	public void Print_TicketBluethooth(){

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// Without BLUETOOTH_CONNECT no socket is opened, and the method goes on with whatever
			// mBluetoothSocket held before.
			if (ContextCompat.checkSelfPermission(c, (String.valueOf(Manifest.permission.BLUETOOTH_CONNECT)))== PackageManager.PERMISSION_GRANTED) {
				mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
				try {
					// First attempt: an RFCOMM socket for the serial-port UUID. If connect throws,
					// a second socket is made by calling createRfcommSocket with channel 1 through
					// reflection, and its failure is swallowed.
					mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
				} catch (Exception e) {
					Log.e("", "Error creating socket");
				}
				try {
					mBluetoothSocket.connect();
					Log.e("", "Connected");
				} catch (Exception e) {
					try {
						mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", int.class).invoke(mBluetoothDevice, 1);
						mBluetoothSocket.connect();
					} catch (Exception e2) {
					}
				}
			}
		}else {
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
					mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", int.class).invoke(mBluetoothDevice, 1);
					mBluetoothSocket.connect();
				} catch (Exception e2) {
				}
			}
		}
		final String paiemnts_title = "\n"+c.getResources().getString(R.string.paiementm)+"\n";
		String subtotal_line = "";
		String taxes_line = "";


		if (totals != subtotals) {
            subtotal_line = "\n"+c.getResources().getString(R.string.subts2)
					+ ""+WidthLine(subtotals.length(),15)
					 + subtotals+" "+ Sygns;
			taxes_line = "\n"+c.getResources().getString(R.string.taxes2)
					+""+WidthLine(taxes.length(),15)
					+ taxes+" "+ Sygns;
		}
		// With Dtax off the subtotal and tax lines are dropped.
		if (!Dtax) {
			subtotal_line = "";
			taxes_line = "";
		}
		final String paiemnts = subtotal_line + Tva() + taxes_line;

		final String paiemnts_total = "\n" + "\n" +c.getResources().getString(R.string.totals2)
				+""+WidthLine(totals.length(),1)
				+ totals+" "+ Sygns+"\n";

		// date and time
		String _headertop="";
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.SECOND);
		calendar.get(Calendar.MINUTE);
		calendar.get(Calendar.HOUR_OF_DAY);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String formattedDate = df.format(Calendar.getInstance().getTime());
		String datesetting = c.getResources().getString(R.string.dates) + formattedDate;
		String des="";
		Cursor pac;


		if (!vat) {
			pac = mydb.rawQuery(
					"SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=?"
							+ " GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",
					new String[]{String.valueOf(tables)});
		} else {
			pac = mydb.rawQuery(
					"SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=?"
							+ " GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",
					new String[]{String.valueOf(tables)});
		}

		int totalQty = 0;
	
		// Item lines as in Print_Ticket; each grouped row also increments IsMore.
		if (pac.moveToFirst()) {
			do {
				if (PrinterWidth==58){
					if ((pac.getString(pac.getColumnIndexOrThrow("NOTE")))
							.toString().contains("#")) {


						des += ("\n"
								+ Normalizer.normalize(pac
										.getString(
												pac.getColumnIndexOrThrow(
														"NAME")),
												Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(pac
										.getString(
												pac.getColumnIndexOrThrow(
														"NAME")),
												Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "").toString().length(),13))




								+ ""
								+ pac.getDouble(
								pac.getColumnIndexOrThrow(
										"QTY") )
								+ WidthLine(pac.getString(
								pac.getColumnIndexOrThrow(
										"QTY")).length(),5)

								+" "+WidthLine(formatter.format(pac.getDouble(pac.getColumnIndexOrThrow("PRICE")) - GetSupM(pac.getString(pac.getColumnIndexOrThrow("NAMECP")), pac.getString(pac.getColumnIndexOrThrow("NOTE")),pac.getDouble(pac.getColumnIndexOrThrow("QTY"))  )).length(),6)


								+ formatter.format(pac.getDouble(pac.getColumnIndexOrThrow("PRICE")) - GetSupM(pac.getString(pac.getColumnIndexOrThrow("NAMECP")), pac.getString(pac.getColumnIndexOrThrow("NOTE")),pac.getDouble(pac.getColumnIndexOrThrow("QTY"))  ))




						;


					}else{

						des += ("\n"
								+ Normalizer.normalize(pac
										.getString(
												pac.getColumnIndexOrThrow(
														"NAME")),
												Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(pac
										.getString(
												pac.getColumnIndexOrThrow(
														"NAME")),
												Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "").toString().length(),13))




								+ ""
								+ pac.getDouble(
								pac.getColumnIndexOrThrow(
										"QTY") )
								+ WidthLine(pac.getString(
								pac.getColumnIndexOrThrow(
										"QTY")).length(),5)

								+" "+WidthLine(formatter.format(pac.getDouble(pac.getColumnIndexOrThrow("PRICE"))).length(),6)


								+ formatter.format(pac.getDouble(pac.getColumnIndexOrThrow("PRICE")))




						;

					}
				}
				if(PrinterWidth==80){
					if ((pac.getString(pac.getColumnIndexOrThrow("NOTE")))
							.toString().contains("#")) {


						des += ("\n"
								+ Normalizer.normalize(pac
										.getString(
												pac.getColumnIndexOrThrow(
														"NAME")),
												Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(pac
										.getString(
												pac.getColumnIndexOrThrow(
														"NAME")),
												Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "").toString().length(),15))

								+ ""
								+ pac.getDouble(
								pac.getColumnIndexOrThrow(
										"QTY") )
								+ WidthLine(pac.getString(
								pac.getColumnIndexOrThrow(
										"QTY")).length(),9)

								+" "+WidthLine(formatter.format(pac.getDouble(pac.getColumnIndexOrThrow("PRICE")) - GetSupM(pac.getString(pac.getColumnIndexOrThrow("NAMECP")), pac.getString(pac.getColumnIndexOrThrow("NOTE")),pac.getDouble(pac.getColumnIndexOrThrow("QTY"))  )).length(),9)


								+ formatter.format(pac.getDouble(pac.getColumnIndexOrThrow("PRICE")) - GetSupM(pac.getString(pac.getColumnIndexOrThrow("NAMECP")), pac.getString(pac.getColumnIndexOrThrow("NOTE")),pac.getDouble(pac.getColumnIndexOrThrow("QTY"))  ))

								+" "+ Sygns




						;


					}else{

						des += ("\n"
								+ Normalizer.normalize(pac
										.getString(
												pac.getColumnIndexOrThrow(
														"NAME")),
												Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(pac
										.getString(
												pac.getColumnIndexOrThrow(
														"NAME")),
												Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "").toString().length(),15))

								+ ""
								+ pac.getDouble(
								pac.getColumnIndexOrThrow(
										"QTY") )
								+ WidthLine(pac.getString(
								pac.getColumnIndexOrThrow(
										"QTY")).length(),9)

								+" "+WidthLine(formatter.format(pac.getDouble(pac.getColumnIndexOrThrow("PRICE"))).length(),9)


								+ formatter.format(pac.getDouble(pac.getColumnIndexOrThrow("PRICE")))

								+" "+ Sygns




						;

					}

				}
				if ((pac.getString(pac.getColumnIndexOrThrow("NOTE")))
						.toString().contains("#")) {
					des += GetSup(pac.getString(pac.getColumnIndexOrThrow("NAMECP")), pac.getString(pac.getColumnIndexOrThrow("NOTE")),pac.getDouble(pac.getColumnIndexOrThrow("QTY"))  );
				}

				totalQty += pac.getInt(pac.getColumnIndexOrThrow("QTY"));
				// IsMore counts grouped rows, not quantities.
				IsMore += 1;
			} while (pac.moveToNext());
		}
		pac.close();

		String paiements = "";
		for (int i = 0; i < Paiement_method.size(); i++) {
			Paiement_methods = Paiement_method.get(i); // get each item inside
														// the array into the
														// map
			if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
				drawer = true;
				paiements = paiements + ""
						+ "\n"
						+ Paiement_methods
								.get("2")
								.replace("", "")
								.replace("", "").replace("", "")
								.replace("", "").replace("", "").toUpperCase()+
						WidthLine(Paiement_methods.get("2").length(),9) + " :"
						+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString()
								.replace(",", "."))).length(), 9)
						+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString()
								.replace(",", "."))) + " "+ Sygns ;
				if (change.getText().length() != 0) {
					paiements = paiements
							+ ""
							+ "\n"
							+c.getResources().getString(R.string.changem).toUpperCase()+
							WidthLine(6,9)+
							" :"+ WidthLine(formatter.format(
							Double.parseDouble(change.getText()
									.toString().replace(",", ".")))
									.length(), 9)
							+ formatter.format(Double.parseDouble(change.getText()
							.toString().replace(",", ".")))
							+ " "+ Sygns;

				}
			} else {
				paiements = paiements
						+ ""
						+ "\n"
						+ Paiement_methods
								.get("2")
								.replace("", "")
								.replace("", "").replace("", "")
								.replace("", "").replace("", "").toUpperCase()+
								WidthLine(Paiement_methods.get("2").length(),9)
						+ " :"
						+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString()
								.replace(",", "."))).length(), 9)
						+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString()
								.replace(",", ".")))
						+ " "+ Sygns;

			}
		}

		if (PrinterWidth==58){
			String table_this="",odrn="",ple="";
			if (customers == null) {
				table_this = c.getResources().getString(R.string.tables2) + " : "
						+ tables + "\n";
			}
		_headertop = c.getResources().getString(R.string.ticketn)+getOrderNum()
				+ "\n"+table_this+datesetting+"  \n"
				+c.getResources().getString(R.string.cashier)+" : "
				+ User
				+ odrn
				+(c.getResources().getString(R.string.itemst))
				+"     "
				+ (c.getResources().getString(R.string.qty))
				+"      "
				+ (c.getResources().getString(R.string.amount))
				+ "" + ple;
		}
		if(PrinterWidth==80){
			String table_this="",ple="";
			if (customers == null) {
				table_this = c.getResources().getString(R.string.tables2) + " : "
						+ tables + "\n";
			}
			_headertop = c.getResources().getString(R.string.ticketn)+getOrderNum()
					+ "\n"+table_this+datesetting+"  \n"
					+c.getResources().getString(R.string.cashier)+" : "
					+ User
					+ ""				  				  +c.getResources().getString(R.string.itemst)
					+"          "
					+(c.getResources().getString(R.string.qty))
					+"               "
					+ (c.getResources().getString(R.string.amount))
					+ "" + ple;

		}
		String ordernum = "\n"+c.getResources().getString(R.string.itemsn)+totalQty+"\n";




		String _addresee_,_footer_;
		_footer_=your_message+"\n\n"+WidthLine2((( header) - (c.getResources().getString(R.string.tnf).length())) / 2) +c.getResources().getString(R.string.tnf);
		if (Addrese != null && Addrese.length() == 0) {
			Addrese = Addrese;
		} else if (!Dadres) {
			Addrese ="";
		} else if (Addrese != null) {
			Addrese= "\n"+WidthLine2((( header) - (Addrese.length())) / 2) + Addrese;
		}
		if (phone != null && phone.length() == 0) {
			phone = phone;
		} else if (!Dtel) {
			phone ="";
		} else if (phone != null) {
			phone= "  \n"+WidthLine2((( header) - (phone.length())) / 2) + phone;
		}
		if (Tin != null && Tin.length() == 0) {
			Tin = Tin;
		} else if (!Dtin) {
			Tin ="";
		} else if (Tin != null) {
			Tin= "\n"+WidthLine2((( header) - (Tin.length())) / 2) + Tin;
		}

		_addresee_ = Addrese
				+phone
				+ Tin
				+ "\n\n";
		final String footer,liste,_header;
		_header = _addresee_ + Delivery();
		final String kitchenNum = getKitchenNum();
		liste = _headertop + des + ordernum;
		footer = _footer_ + "\n\n";
		final byte[] ticket = _header.getBytes();
		final byte[] kitchen_bon = kitchenNum.getBytes();
		final byte[] lignes_commandes = liste.getBytes();
		final byte[] paiemnts_line = (paiemnts_title
				+ paiements).getBytes();
		final byte[] Foot = footer.getBytes();
		final byte[] Lev_red =  _headertop.getBytes();
		final byte[] ordr = ordernum.getBytes();
 		// With ten or more rows counted by IsMore, the caller sleeps twice for a second before
 		// starting the writer.
 		if (IsMore >= 10) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		if (IsMore >= 10) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();

			}
		}




		// Writer thread: builds the whole ticket in a ByteArrayOutputStream and sends it with one
		// write and a flush.
		Thread printThread = new Thread() {
			@Override
			public void run() {
				try {

					byte[] format = new byte[] {0x1B, 0x21, 0x00};
					byte[] textDouble = new byte[] {0x1B, 0x21, 0x00};
					byte[] kt = new byte[] {0x1B, 0x21, 0x00};
					byte[] resetFormat = new byte[] {0x1B, 0x21, 0x00};

                    String imgFC ="";
					String shopLine;
					if (Shop != null && Shop.length() != 0) {
						shopLine = WidthLine2((( Hshop) - (Shop.length())) / 2) + Shop;
					} else {
						shopLine = "";
					}
					if (Dshop) {
						imgFC = shopLine;
					}

					// each style command takes the base format byte with its own flags
					textDouble[2] = (byte) (format[2] | 0x08);
					textDouble[2] = (byte) (format[2] | 0x33);
					textDouble[2] = (byte) (format[2] | 0x30);
					kt[2] = (byte) (format[2] | 0x08);
					kt[2] = (byte) (format[2] | 0x10);
					kt[2] = (byte) (format[2] | 0x16);

					ByteArrayOutputStream printerStream = new ByteArrayOutputStream();

					String TextHeader = "\n";
					printerStream.write(TextHeader.getBytes());

					// Logo, large shop name and shop and delivery block only for the full ticket.
					if (isBig) {
						if (printPhotoBluetooth()!=null){
							printerStream.write(printPhotoBluetooth());
						}

						printerStream.write(textDouble);

						printerStream.write(imgFC.getBytes());
						printerStream.write(resetFormat);

						printerStream.write(ticket);
					}
					printerStream.write(kt);

					printerStream.write(kitchen_bon);
					printerStream.write(resetFormat);
					printerStream.write(lignes_commandes);
					printerStream.write(paiemnts.getBytes());
					printerStream.write(textDouble);

					printerStream.write(paiemnts_total.getBytes());
					printerStream.write(resetFormat);
					printerStream.write(paiemnts_line);
					printerStream.write(Foot);
					
					// No cut for a manual cutter; otherwise ActiveStar picks the cut sequence.
					if (cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {

					}else {
						if (ActiveStar().equalsIgnoreCase("Yes")){
							printerStream.write(0x1B);
							printerStream.write(0x64);
							printerStream.write(0x02);
						}else{
						printerStream.write(0x1D);
						printerStream.write(0x56);
						printerStream.write(0x41);
						printerStream.write(0x10);
						}
					}
					if (drawer) {
						if (cashdrawer.equalsIgnoreCase("Notdefined")) {
							printerStream.write(new byte[]{});

						} else if (cashdrawer.equalsIgnoreCase("Notopen")) {

							// no drawer

						} else {
							if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else {

								if (ActiveStar().equalsIgnoreCase("Yes")){
									printerStream.write(new byte[]{});
								}else{
									printerStream.write(new byte[]{});
								}

							}
						}
					}
					// The socket is read from the shared field when the thread runs; if every
					// connect failed, this write throws and the error is only printed.
					DataOutputStream dos = new DataOutputStream(mBluetoothSocket.getOutputStream());
					dos.write(printerStream.toByteArray());
					dos.flush();
					// After the flush the stream stays open 1 s for long tickets (IsMore of 10 or
					// more) or 200 ms otherwise before it is closed.
					if (IsMore >= 10) {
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

					dos.close();


				} catch (UnknownHostException ex) {
					ex.printStackTrace();

				} catch (Exception ex) {
					ex.printStackTrace();
			}
			}
		};
		printThread.start();


		 // Booked while the writer may still be sending; all ticket bytes were built earlier, so
		 // deleting the KITCHEN rows does not change the print.
		 SaveTicket();
		 SaveOrdersNum();

		final String CleanBlueTable = BlueTable.toString().replace(c.getResources().getString(R.string.barn),"") ;
		final String CleanBlueTables = BlueTable.toString().replace(c.getResources().getString(R.string.takeaway),"") ;
try {
	Thread.sleep(200);
} catch (InterruptedException e) {
}
		try {
			// Working rows are cleared by BlueTable, the key taken before printing; if one delete
			// fails the rest are skipped.
			mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{BlueTable});
			mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{BlueTable});
			mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{BlueTable});
			mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{BlueTable});
			mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{BlueTable});
			mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{BlueTable});
		} catch(Exception e) {}
		try {
			// Waits for the writer before closing the socket, so the close cannot cut the transfer
			// short.
			printThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		try {
			if(mBluetoothSocket!=null) {
				mBluetoothSocket.close();
			}
		}catch (Exception ex){
			Log.e("Tag", "", ex);
		}
		// Exchange gets the same extras as on the other paths.
		Intent s = new Intent(c, Exchange.class);
		if (change.getText().toString().length() != 0) {
			s.putExtra("exchange", change.getText().toString());
		} else {
			s.putExtra("exchange", "0.00");
		}	s.putExtra("levred", Levred);
		s.putExtra("sec", ""+getSequence());
		s.putExtra("ticket", ""+Ticket_ID);
		c.startActivity(s);
		
	}


    /**
     * Bluetooth ticket with no booking: it connects, prints the full layout, always with the logo
     * whatever isBig holds, waits for the writer and closes the socket, but never calls
     * SaveTicket, deletes rows or starts Exchange.
     */
    public void Print_TicketBluethoothQuick() {

        //get Totals and Taxes//
        GetTotals();

        // On Android 12 and later a connection is only tried with BLUETOOTH_CONNECT; without it
        // the writer uses whatever socket the field still holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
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
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                        // fallback connection failed; the ticket is still prepared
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
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                    // fallback connection failed; the ticket is still prepared
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\n").append(c.getResources().getString(R.string.paiementm)).append("\n");
        String paiemnts = sb.toString();
        String subtotal = "";
        String tax = "";
        // Here totals and subtotals are compared by value, ignoring case.
        if (!totals.equalsIgnoreCase(subtotals)) {
            StringBuilder subtotalText = new StringBuilder();
            subtotalText.append("\n").append(c.getResources().getString(R.string.subts2)).append(WidthLine(this.subtotals.length(), 15)).append(this.subtotals).append(" ").append(this.Sygns);
            subtotal = subtotalText.toString();
            StringBuilder taxText = new StringBuilder();
            taxText.append("\n").append(c.getResources().getString(R.string.taxes2)).append(WidthLine(this.taxes.length(), 15)).append(this.taxes).append(" ").append(this.Sygns);
            tax = taxText.toString();
        }
        if (!this.Dtax) {
            subtotal = "";
            tax = "";
        }
        final String taxLines = subtotal + Tva() + tax;
        StringBuilder totalText = new StringBuilder();
        totalText.append("\n").append(c.getResources().getString(R.string.totals2)).append(WidthLine(this.totals.length(), 1)).append(this.totals).append(" ").append(this.Sygns);
        final String paiemnts_total = "\n" + totalText.toString() + "\n";
        Calendar cal = Calendar.getInstance();
        int sec = cal.get(Calendar.SECOND);
        int min = cal.get(Calendar.MINUTE);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar now = Calendar.getInstance();
        String formattedDate = dateFormat.format(now.getTime());
        /*******Prepare Products & Notes************/
        Cursor cursor;
        if (!this.vat) {
            cursor = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + this.maxlent + " THEN NAME WHEN length(NAME)>=" + this.maxlent + " THEN substr(NAME, 0, " + this.maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP," +
                    "STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(this.tables)});
        } else {
            cursor = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + this.maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + this.maxlent + " THEN substr( KITCHEN.NAME, 0, " + this.maxlent + " ) ELSE KITCHEN.NAME END AS NAME," +
                    "KITCHEN.NAME AS NAMECP," +
                    "KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY " +
                    "KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(this.tables)});
        }
        // Item lines as in Print_TicketBluethooth, built with StringBuilder; no "x" precedes the
        // quantity.
        String items = "";
        int totalqty = 0;
        if (cursor.moveToFirst()) {
            do {
                if (this.PrinterWidth == 58) {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        StringBuilder itemsText = new StringBuilder();
                        itemsText.append(items);
                        itemsText.append("\n").append(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));
                        itemsText.append(WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)).append("");
                        itemsText.append(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).append(WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5)).append(" ");
                        itemsText.append(WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6));
                        itemsText.append(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()));
                        items = itemsText.toString();
                    } else {
                        StringBuilder itemsText = new StringBuilder();
                        itemsText.append(items);
                        itemsText.append("\n").append(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));
                        itemsText.append(WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)).append("");
                        itemsText.append(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).append(WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5)).append(" ");
                        itemsText.append(WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6));
                        itemsText.append(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))));
                        items = itemsText.toString();
                    }
                }
                if (this.PrinterWidth == 80) {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        StringBuilder itemsText = new StringBuilder();
                        itemsText.append(items);
                        itemsText.append("\n").append(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));
                        itemsText.append(WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)).append("");
                        itemsText.append(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).append(WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9)).append(" ");
                        itemsText.append(WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 9));
                        itemsText.append(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue())).append(" ").append(this.Sygns);
                        items = itemsText.toString();
                    } else {
                        StringBuilder itemsText = new StringBuilder();
                        itemsText.append(items);
                        itemsText.append("\n").append(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));
                        itemsText.append(WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)).append("");
                        itemsText.append(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).append(WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9)).append(" ");
                        itemsText.append(WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 9));
                        itemsText.append(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))).append(" ").append(this.Sygns);
                        items = itemsText.toString();
                    }
                }

                if (cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    StringBuilder itemsText = new StringBuilder();
                    itemsText.append(items);
                    itemsText.append(GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))));
                    items = itemsText.toString();
                }

                totalqty = totalqty + cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
            } while (cursor.moveToNext());

        }
        cursor.close();
        String paiemntst = "";

        // A cash entry sets drawer, which adds the drawer section after the cut.
        for (int i = 0; i < this.Paiement_method.size(); i++) {
            Paiement_methods = this.Paiement_method.get(i);
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer = true;
                StringBuilder cashText = new StringBuilder();
                cashText.append(paiemntst);
                cashText.append("\n").append(Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase());
                cashText.append(WidthLine(Paiement_methods.get("2").length(), 9)).append(" :");
                cashText.append(WidthLine(formatter.format(Double.parseDouble(this.Paiement_methods.get("1").toString().replace(",", "."))).length(), 9));
                cashText.append(formatter.format(Double.parseDouble(this.Paiement_methods.get("1").toString().replace(",", ".")))).append(" ").append(this.Sygns);
                paiemntst = cashText.toString();
                if (this.change.getText().length() != 0) {
                    StringBuilder changeText = new StringBuilder();
                    changeText.append(paiemntst);
                    changeText.append("\n");
                    changeText.append(c.getResources().getString(R.string.changem).toUpperCase());
                    changeText.append(WidthLine(6, 9)).append(" :");
                    changeText.append(WidthLine(formatter.format(Double.parseDouble(this.change.getText().toString().replace(",", "."))).length(), 9));
                    changeText.append(formatter.format(Double.parseDouble(this.change.getText().toString().replace(",", ".")))).append(" ").append(this.Sygns);
                    paiemntst = changeText.toString();
                }
            } else {
                StringBuilder paymentsSoFar = new StringBuilder();
                paymentsSoFar.append(paiemntst);
                paymentsSoFar.append("\n");
                String paiemntst2 = paymentsSoFar.toString();
                StringBuilder paymentText = new StringBuilder();
                paymentText.append(paiemntst2);
                paymentText.append(Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase());
                paymentText.append(WidthLine(Paiement_methods.get("2").length(), 9)).append(" :");
                paymentText.append(WidthLine(formatter.format(Double.parseDouble(this.Paiement_methods.get("1").toString().replace(",", "."))).length(), 9));
                paymentText.append(formatter.format(Double.parseDouble(this.Paiement_methods.get("1").toString().replace(",", ".")))).append(" ").append(this.Sygns);
                paiemntst = paymentText.toString();
            }
        }
        String orders = "";
        if (this.PrinterWidth == 58) {
            String tableLine = "";
            if (this.customers == null) {
                StringBuilder tableText = new StringBuilder();
                tableText.append(c.getResources().getString(R.string.tables2)).append(" : ");
                tableText.append(this.tables).append("\n");
                tableLine = tableText.toString();
            }
            StringBuilder ordersText = new StringBuilder();
            ordersText.append(c.getResources().getString(R.string.ticketn)).append(getOrderNum()).append("\n");
            ordersText.append(tableLine);
            ordersText.append(c.getResources().getString(R.string.dates)).append(formattedDate).append("  \n");
            ordersText.append(c.getResources().getString(R.string.cashier)).append(" : ").append(User);
            ordersText.append("").append(c.getResources().getString(R.string.itemst)).append("     ");
            ordersText.append(c.getResources().getString(R.string.qty)).append("      ").append(c.getResources().getString(R.string.amount));
            ordersText.append("");
            orders = ordersText.toString();
        }
        if (this.PrinterWidth == 80) {
            String tableLine = "";
            if (this.customers == null) {
                StringBuilder tableText = new StringBuilder();
                tableText.append(c.getResources().getString(R.string.tables2)).append(" : ");
                tableText.append(this.tables).append("\n");
                tableLine = tableText.toString();
            }
            StringBuilder ordersText = new StringBuilder();
            ordersText.append(c.getResources().getString(R.string.ticketn)).append(getOrderNum()).append("\n");
            ordersText.append(tableLine);
            ordersText.append(c.getResources().getString(R.string.dates)).append(formattedDate).append("  \n");
            ordersText.append(c.getResources().getString(R.string.cashier)).append(" : ").append(User);

            ordersText.append("");
            ordersText.append(c.getResources().getString(R.string.itemst)).append("          ");
            ordersText.append(c.getResources().getString(R.string.qty)).append("               ");
            ordersText.append(c.getResources().getString(R.string.amount));
            ordersText.append("");
            orders = ordersText.toString();
        }
        String separator;
        if (this.PrinterWidth == 58) {
            separator = "";
        } else {
            separator = "";
        }
        if (this.PrinterWidth == 80) {
            separator = "";
        }
        StringBuilder itemCountText = new StringBuilder();
        itemCountText.append("\n").append(c.getResources().getString(R.string.itemsn));
        itemCountText.append(totalqty).append("\n");

        // Header holds the footer text: your_message, then R.string.tnf centred in header width.
        String Header = this.your_message + "\n\n" + WidthLine2((this.header - (c.getResources().getString(R.string.tnf)).length()) / 2) + (c.getResources().getString(R.string.tnf));
        if (this.Addrese != null && this.Addrese.length() == 0) {
            this.Addrese = this.Addrese;
        } else if (!this.Dadres) {
            this.Addrese = "";
        } else {
            if (this.Addrese != null) {
                StringBuilder addressText = new StringBuilder();
                addressText.append("\n");
                addressText.append(WidthLine2((this.header - this.Addrese.length()) / 2));
                addressText.append(this.Addrese);
                this.Addrese = addressText.toString();
            }
        }
        if (this.phone != null && this.phone.length() == 0) {
            this.phone = this.phone;
        } else if (!this.Dtel) {
            this.phone = "";
        } else {
            if (this.phone != null) {
                StringBuilder phoneText = new StringBuilder();
                phoneText.append("  \n");
                phoneText.append(WidthLine2((this.header - this.phone.length()) / 2));
                phoneText.append(this.phone);
                this.phone = phoneText.toString();
            }
        }
        if (this.Tin != null && this.Tin.length() == 0) {
            this.Tin = this.Tin;
        } else if (!this.Dtin) {
            this.Tin = "";
        } else {
            if (this.Tin != null) {
                StringBuilder tinText = new StringBuilder();
                tinText.append("\n");
                tinText.append(WidthLine2((this.header - this.Tin.length()) / 2));
                tinText.append(this.Tin);
                this.Tin = tinText.toString();
            }
        }
        StringBuilder shopText = new StringBuilder();
        shopText.append(this.Addrese);
        shopText.append(this.phone);
        shopText.append(this.Tin).append("\n\n");
        shopText.append(Delivery());
        final String Shps = shopText.toString();
        final String Nts = getKitchenNum();
        StringBuilder ticketText = new StringBuilder();
        ticketText.append(orders).append(items);
        ticketText.append(separator);
        ticketText.append(itemCountText.toString());
        final String ticketBody = ticketText.toString();
        StringBuilder paymentsText = new StringBuilder();
        paymentsText.append(paiemnts);
        paymentsText.append(paiemntst);
        final String paymentLines = paymentsText.toString();
        StringBuilder headerText = new StringBuilder();
        headerText.append(Header);
        headerText.append("\n\n");
        String Header2 = headerText.toString();
        final byte[] shopBytes = Shps.getBytes();
        final byte[] kitchenNumBytes = Nts.getBytes();
        final byte[] ticketBodyBytes = ticketBody.getBytes();
        final byte[] paymentsBytes = paymentLines.getBytes();
        final byte[] headerBytes = Header2.getBytes();
        orders.getBytes();
        (separator + itemCountText.toString()).getBytes();
        // Writer thread: writes section by section straight to the socket stream; the caller joins
        // it before closing the socket.
        Thread t = new Thread() {
            public void run() {
                try {
                    OutputStream os = mBluetoothSocket.getOutputStream();
                    byte[] printformat = {0x1B, 0x21, 0x00};
                    byte[] titleFormat = {0x1B, 0x21, 0x00};
                    byte[] kitchenFormat = {0x1B, 0x21, 0x00};
                    byte[] normalFormat = {0x1B, 0x21, 0x00};
                    String Shop_Place = "";
                    if (Shop == null || Shop.length() == 0) {
                        Shop_Place = "";
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(WidthLine2((Hshop - Shop.length()) / 2));
                        sb.append(Shop);
                        Shop_Place = sb.toString();
                    }
                    if (Dshop) {
                        Shop_Place = Shop_Place;
                    } else {
                        Shop_Place = "";
                    }
                    titleFormat[2] = (byte) (printformat[2] | 8);
                    titleFormat[2] = (byte) (printformat[2] | 0x33);
                    titleFormat[2] = (byte) (printformat[2] | 0x30);
                    kitchenFormat[2] = (byte) (printformat[2] | 8);
                    kitchenFormat[2] = (byte) (printformat[2] | 0x10);
                    kitchenFormat[2] = (byte) (printformat[2] | 0x16);

                    os.write("\n".getBytes());
                    // printPhoto writes the logo straight to the socket from this thread, ahead of
                    // the bytes sent through os.
                    printPhoto();
                    os.write(titleFormat);
                    os.write(Shop_Place.getBytes());
                    os.write(normalFormat);
                    os.write(shopBytes);
                    os.write(kitchenFormat);
                    os.write(kitchenNumBytes);
                    os.write(normalFormat);
                    os.write(ticketBodyBytes);
                    os.write(taxLines.getBytes());
                    os.write(titleFormat);
                    os.write(paiemnts_total.getBytes());
                    os.write(normalFormat);
                    os.write(paymentsBytes);
                    os.write(headerBytes);
                    if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
                        if (ActiveStar().equalsIgnoreCase("Yes")) {
                            os.write(27);
                            os.write(100);
                            os.write(2);
                        } else {
                            os.write(29);
                            os.write(86);
                            os.write(65);
                            os.write(16);
                        }
                    }
                    // Flushed after the cut command; the drawer section follows.
                    os.flush();
                    if (drawer) {
                        if (cashdrawer.equalsIgnoreCase("Notdefined")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (cashdrawer.equalsIgnoreCase("Notopen")) {
                            //Do Nothing
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else if (ActiveStar().equalsIgnoreCase("Yes")) {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        } else {
                            byte[] drawerCommand = {};
                            os.write(drawerCommand);
                        }
                    }
                    os.close();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        };
        // The caller waits here, so the socket is closed only after the writer has finished.
        t.start();
        try {
            t.join();
        } catch (InterruptedException e3) {
            e3.printStackTrace();
        }
        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e4) {
            Log.e("Tag", "", e4);
        }
    }

    /**
     * Bluetooth ticket used by Print: same connection handling as the other Bluetooth methods, a
     * payment heading that becomes R.string.tips while IsPrinting is true, and no booking or
     * deletes. It waits for the writer and then closes the socket.
     */
    public void Print_TicketBluethoothQuickP() {

        GetTotals();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                } catch (Exception e1) {
                    Log.e("", "Error creating socket");
                }
                try {
                    // If creating the socket failed, mBluetoothSocket may be null or left over
                    // from an earlier call; either failure goes to the fallback below.
                    mBluetoothSocket.connect();
                    Log.e("", "Connected");
                } catch (Exception e) {
                    // fallback: open the RFCOMM socket on channel 1 through reflection
                    try {
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                    }
                }
            }
        } else {
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            } catch (Exception e1) {
                Log.e("", "Error creating socket");
            }
            try {
                mBluetoothSocket.connect();
                Log.e("", "Connected");
            } catch (Exception e) {
                // fallback: open the RFCOMM socket on channel 1 through reflection
                try {
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                }
            }

        }
        String title = "" ;
        // The heading changes to R.string.tips while IsPrinting is set; the payment lines under it
        // are built the same way.
        if(IsPrinting == false){ title =  "\n"+ c.getResources().getString(R.string.paiementm)+"\n" ;
        }
        else {
            title =  "\n"+c.getResources().getString(R.string.tips)+" : \n" ;
        }

        String subtl = "",taxes2= "",TotalsT="" ;
        String All= "";
        if(totals != subtotals){
            subtl ="\n"+c.getResources().getString(R.string.subts2)+ WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
            taxes2 ="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns  ;
        }
        if(Dtax==false) {
            taxes2 =  subtl =  "";
        }
        All = subtl+Tva()+taxes2 ;
        TotalsT= "\n" +c.getResources().getString(R.string.totals2)+
                WidthLine(totals.length(),1)+totals+" "+Sygns ;
        TotalsT = "\n"+TotalsT+"\n" ;
        Calendar calendar = Calendar.getInstance();
        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.US);
        String formattedDate = df.format(Calendar.getInstance().getTime());
        Cursor rs;

        if (vat == false) {
            rs = mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME " +
                    "WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END " +
                    "AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE " +
                    "FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE " +
                    "ORDER BY id ASC ", new String[]{String.valueOf(tables)} );
        } else {

            rs = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME " +
                    "WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END " +
                    "AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) " +
                    "AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE " +
                    "FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME " +
                    "AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE " +
                    "ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }

        String Header = "";
        int nbItems = 0;
        if (rs.moveToFirst()) {

            do {
                if (PrinterWidth == 58) {
                    if(rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
                    {
                        // Item lines here put "  x" before the quantity, and dashed rules frame
                        // the list.
                        Header += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),
                                Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                                WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" +
                                rs.getDouble(rs.getColumnIndexOrThrow("QTY")) +
                                WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 5) + " " +
                                WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY")))).length(), 6) + formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))));

                    }
                    else
                    {
                        Header += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),
                                Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                                WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" +
                                rs.getDouble(rs.getColumnIndexOrThrow("QTY")) +
                                WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 5) + " " +
                                WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE")));
                    }

                }
                if (PrinterWidth == 80) {
                    if(rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
                    {
                        Header += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),
                                Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                                WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" +
                                rs.getDouble(rs.getColumnIndexOrThrow("QTY")) +
                                WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 9) + " " +
                                WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY")))).length(), 9) +
                                formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))))+" "+Sygns  ;

                    }
                    else
                    {

                        Header += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),
                                Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                                WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" +
                                rs.getDouble(rs.getColumnIndexOrThrow("QTY")) +
                                WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 9) + " " +
                                WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))).length(), 9) +
                                formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE")))+" "+Sygns  ;
                    }

                }

                if(rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    Header += GetSup(rs.getString(rs.getColumnIndexOrThrow("NAMECP")), rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY")));
                }
                nbItems += rs.getInt(rs.getColumnIndexOrThrow("QTY"));

            } while (rs.moveToNext());
        }
        rs.close();
        String paineDT ="";
        for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);
            if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer=true;
                paineDT += "\n" + Paiement_methods.get("2").replace("é","e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" +
                        WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) ).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns  ;
                if (change.getText().length() != 0) {
                    paineDT += "\n" + (c.getResources().getString(R.string.changem)).toUpperCase() + WidthLine(6, 9) + " :" +
                            WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",",".")) ).length(), 9) + formatter.format(Double.parseDouble(change.getText().toString().replace(",",".")))+" "+Sygns  ;
                }
            }else {
                paineDT += "\n" + Paiement_methods.get("2").replace("é","e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" +
                        WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) ).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns ;
            }

        }

        String ticketh = "" ;
        if (PrinterWidth == 58) {
            String tableLine = customers == null ? c.getResources().getString(R.string.tables2) + " : " + tables + "\n" : "";
            ticketh = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + tableLine
                    + c.getResources().getString(R.string.dates) + formattedDate + "  \n" + c.getResources().getString(R.string.cashier) + " : " + User +
                    "  \n- - - - - - - - - - - - - - - -\n" +c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
        }

        if (PrinterWidth == 80) {
            String tableLine = customers == null ? c.getResources().getString(R.string.tables2) + " : " + tables + "\n" : "";
            ticketh = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + tableLine
                    + c.getResources().getString(R.string.dates) + formattedDate + "  \n" + c.getResources().getString(R.string.cashier) + " : " + User +
                    "  \n- - - - - - - - - - - - - - - - - - - - - - - -\n" + c.getResources().getString(R.string.itemst)+"          "+ c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }
        String footer = "" ;
        if (PrinterWidth == 58) {
            footer = "\n- - - - - - - - - - - - - - - -\n" ;
        }

        if (PrinterWidth == 80) {
            footer = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n" ;
        }
        String  itTC="" ;
        itTC =  "\n" + c.getResources().getString(R.string.itemsn) + nbItems  + "\n";
        String Slogn = your_message +"\n\n"+
                WidthLine2((header - (c.getResources().getString(R.string.tnf)).length()) / 2) + (c.getResources().getString(R.string.tnf)) ;
        if (Addrese != null && Addrese.length() == 0) {
        } else {
            if(Dadres==false) {Addrese = "";}
            else
            {
                if (Addrese != null) {
                    Addrese = "\n" +WidthLine2((header - Addrese.length()) / 2) +Addrese  ;
                }
            }

        }
        if (phone != null && phone.length() == 0) {
        } else {
            if(Dtel==false) {phone = "";}
            else
            {
                if (phone != null) {
                    phone ="  \n"+ WidthLine2((header - phone.length()) / 2) + phone  ;
                }
            }

        }
        if (Tin != null && Tin.length() == 0) {
        } else {
            if(Dtin==false)
            {
                Tin = "" ;
            }else{
                if (Tin != null) {
                    Tin =  "\n"+WidthLine2((header - Tin.length()) / 2) + Tin  ;
                }
            }

        }
        // Shop block and delivery block, built after Addrese, phone and Tin were centred above.
        final String  enteteT= Addrese+phone+Tin+"\n\n" + Delivery() ;
        final String kitchenNum = getKitchenNum();
        final String dataTicket = ticketh + Header + footer + itTC;
        String footerItems = footer + itTC;
        final String payments = title + paineDT;
        final String slogan = Slogn + "\n\n";
        ticketh.getBytes();
        footerItems.getBytes();
        final String paiemnts = All;
        final String paiemnts_total = TotalsT;

        // Writer: collects everything in a ByteArrayOutputStream, sends it in one write and flush,
        // then waits 200 ms before closing the stream.
        Thread t = new Thread() {

            @Override
            public void run() {

                try {

                    byte[] cc = new byte[]{(byte) 27, (byte) 33, (byte) 0};
                    byte[] bb = new byte[]{(byte) 27, (byte) 33, (byte) 0};
                    byte[] bb2 = new byte[]{(byte) 27, (byte) 33, (byte) 0};
                    byte[] bb3 = new byte[]{(byte) 27, (byte) 33, (byte) 0};
                    // A null Shop is treated as an empty shop name.
                    int textLenght = Shop == null ? 0 : Shop.length() ;

                    String Head = "" ;
                    if (textLenght == 0) {
                    }else
                    {
                        if (Shop != null) {
                            Head = WidthLine2((Hshop - Shop.length()) / 2) + Shop;
                        }
                    }

                    String shops = "" ;
                    if(Dshop==true && textLenght != 0)
                    {
                        shops = Head ;
                    }

                    bb[2] = (byte) (cc[2] | 0x08);
                    bb[2]= (byte)(cc[2] | 0x33);
                    bb[2]= (byte)(cc[2] | 0x30);

                    bb2[2] = (byte) (cc[2] | 0x08);
                    bb2[2]= (byte)(cc[2] | 0x10);
                    bb2[2]= (byte)(cc[2] | 0x16);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream( );
                    baos.write("\n".getBytes());
                    // The logo is always printed here whatever isBig holds, and no drawer section
                    // is added.
                    if (printPhotoBluetooth() != null) {
                        baos.write(printPhotoBluetooth());
                    }
                    baos.write(bb);
                    baos.write(shops.getBytes());
                    baos.write(bb3);
                    baos.write(enteteT.getBytes());
                    baos.write(bb2);
                    baos.write(kitchenNum.getBytes());
                    baos.write(bb3);
                    baos.write(dataTicket.getBytes());
                    baos.write(paiemnts.getBytes());
                    baos.write(bb);
                    baos.write(paiemnts_total.getBytes());
                    baos.write(bb3);
                    baos.write(payments.getBytes());
                    baos.write(slogan.getBytes());
                    if (cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
                    } else {
                        // paper cut: Star printers take ESC d 2, the others GS V A
                        if(ActiveStar().equalsIgnoreCase("Yes"))
                        {
                            baos.write(27);
                            baos.write(100);
                            baos.write(2);
                        }else
                        {
                            baos.write(29);
                            baos.write(86);
                            baos.write(65);
                            baos.write(16);

                        }

                    }
                    // The socket is read here, from the background thread, after the caller may
                    // already have replaced or closed it; if every connect attempt failed, the
                    // write throws, which is caught below.
                    DataOutputStream clientData = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    clientData.write(baos.toByteArray());
                    clientData.flush();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    clientData.close();
                } catch (UnknownHostException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };
        t.start();
        // The caller waits for the writer thread to finish and then closes the socket.
        try {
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
     * Order-number line: the table's ORDERNUM values joined by commas, such as "12,15", after
     * R.string.orderno, with ':' removed, upper-cased and centred in header width. With no order
     * numbers it gives an empty string on 58 and 80 mm paper and the bare centred label at any
     * other width; while isorder is false it gives an empty string.
     */
    public String getKitchenNum() {
        String rest = "";
        if (isorder) {
            Cursor orderindb = mydb.rawQuery("SELECT ORDERNUM FROM ORDERS_TICKET WHERE TABLES=? ", new String[]{String.valueOf(tables)});
            String order = "";
            if (orderindb.moveToFirst()) {
                do {
                    if (order.length() == 0) {
                        order = orderindb.getString(orderindb.getColumnIndexOrThrow("ORDERNUM"));
                    } else {
                        order = order + "," + orderindb.getString(orderindb.getColumnIndexOrThrow("ORDERNUM"));
                    }
                } while (orderindb.moveToNext());
            }
            orderindb.close();
            String clientNum = c.getResources().getString(R.string.orderno) + order + "\n";
            // The trailing line break is counted in the length being centred.
            clientNum = WidthLine2((header - clientNum.replace(":", "").toUpperCase().length()) / 2) + clientNum.replace(":", "").toUpperCase();

            if (order.length() != 0) {
                if (PrinterWidth == 58) {
                    clientNum += "";
                }
                if (PrinterWidth == 80) {
                    clientNum += "";
                }
                rest = clientNum;
            } else {
                if (PrinterWidth == 58) {
                    if (customers != null) {
                        clientNum = "";
                    } else {
                        clientNum = "";
                    }
                }
                if (PrinterWidth == 80) {
                    if (customers != null) {
                        rest = "";
                    }
                } else {
                    rest = clientNum;
                }
            }

        }
        return rest;
    }

    /**
     * Sends the drawer command to the network printer from a new thread that the caller does not
     * wait for; connection errors are only printed.
     */
    public void OpenDrawer() {


        Thread t = new Thread() {
            public void run() {
                Socket nsocket = null;



                try {
                    int port = barport;
                    String address = barip;



                    nsocket = new Socket(address, port);


                    PrintWriter outClient = new PrintWriter(nsocket.getOutputStream());

                    DataOutputStream dos = new DataOutputStream(nsocket.getOutputStream());

                    if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (ActiveStar().equalsIgnoreCase("Yes")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    }

                    dos.close(); // close network connection


                    nsocket.close();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        };
        t.start();
    }
    /**
     * Connects the way the Bluetooth printers do, sends the drawer command from a writer thread,
     * waits for it and closes the socket.
     */
    public void OpenDrawerBluethooth() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if ((ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {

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
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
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

                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                }
            }
        }

        // The writer reads the shared socket field; if every connect failed, the write throws and
        // the error is only printed.
        Thread t = new Thread() {
            public void run() {
                try {


                    DataOutputStream dos = new DataOutputStream(mBluetoothSocket.getOutputStream());

                    if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (ActiveStar().equalsIgnoreCase("Yes")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    }

                    dos.close(); // close network connection


                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e) {
            Log.e("Tag", "", e);
        }
    }
    /**
     * Writes raw bytes to a network printer socket. The stream is left open, because closing a
     * socket's output stream closes the socket, which the caller still writes to.
     */
    private void printText2(byte[] msg, Socket nsocket) {
        // print text
        try {

            DataOutputStream dos = new DataOutputStream(nsocket.getOutputStream());

            dos.write(msg);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Logo for a network printer: the file at imgDecodableString is scaled to 350 x 109 pixels on
     * 58 mm paper or 550 x 206 otherwise, converted by Utils.decodeBitmap and written. A file that
     * cannot be decoded makes decodeFile return null, createScaledBitmap then throws, and the
     * catch leaves the ticket without a logo.
     */
    public void printPhoto2(Socket nsocket) {
        try {

            if (imgDecodableString != null) {
                int PrinterWidthW =550;
                int PrinterWidthH =206;
                if(PrinterWidth==58){
                    PrinterWidthW = 350;
                    PrinterWidthH =109;
                }
                if(PrinterWidth==80){
                    PrinterWidthW = 550;
                    PrinterWidthH =206;
                }
                BitmapFactory.Options opt = new BitmapFactory.Options();
                Bitmap bmp = BitmapFactory.decodeFile(imgDecodableString);
                bmp =Bitmap.createScaledBitmap( bmp, PrinterWidthW,PrinterWidthH, true);

                if (bmp != null) {
                    byte[] command = Utils.decodeBitmap(bmp);
                    printText2(command,nsocket);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes one line break to the Bluetooth socket.
     */
    private void printNewLine() {
        try {
            mBluetoothSocket.getOutputStream().write("\n".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes bytes to the Bluetooth socket; an OutOfMemoryError is swallowed as well as I/O errors
     * being printed.
     */
    private void printText(byte[] msg) {
        // print text
        try {
            mBluetoothSocket.getOutputStream().write(msg);

        } catch (OutOfMemoryError e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bluetooth twin of printPhoto2, sending the logo through printText.
     */
    public void printPhoto() {
        try {

            if (imgDecodableString != null) {
                int PrinterWidthW =550;
                int PrinterWidthH =206;
                if(PrinterWidth==58){
                    PrinterWidthW = 350;
                    PrinterWidthH =109;
                }
                if(PrinterWidth==80){
                    PrinterWidthW = 550;
                    PrinterWidthH =206;
                }
                BitmapFactory.Options opt = new BitmapFactory.Options();
                Bitmap bmp = BitmapFactory.decodeFile(imgDecodableString);
                bmp =Bitmap.createScaledBitmap( bmp, PrinterWidthW,PrinterWidthH, true);

                if (bmp != null) {
                    byte[] command = Utils.decodeBitmap(bmp);
                    printText(command);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * True only when the path is non-null, the media permission is held and the file exists;
     * without the permission it is false even for an existing file, so GetLogos keeps no new logo.
     */
    public boolean dir_exists(String dir_path) {
        boolean ret = false;
        if (dir_path != null && checkWriteExternalPermission()) {
            File dir = new File(dir_path);
            ret = dir.exists();
        }
        return ret;
    }

    private boolean checkWriteExternalPermission() {
        String permission;
        // Android 13 and later check READ_MEDIA_IMAGES; older versions check
        // WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        int res = c.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Reads the first LOGOS row and keeps its path when the file exists and its absolute form is
     * not "/null". With no row the path is cleared, while a missing file or permission leaves the
     * earlier value.
     */
    public void GetLogos() {


        Cursor logosInDB = mydb.rawQuery("SELECT * FROM LOGOS LIMIT 1 ", null);

        if (logosInDB.moveToFirst()) {
            do {
                if (logosInDB.getString(logosInDB.getColumnIndexOrThrow("LOGO")) != null) {
                    if (dir_exists(logosInDB.getString(logosInDB.getColumnIndexOrThrow("LOGO")))) {

                        if (!new File(logosInDB.getString(logosInDB.getColumnIndexOrThrow("LOGO"))).getAbsolutePath().equalsIgnoreCase("/null")) {
                            imgDecodableString = logosInDB.getString(logosInDB.getColumnIndexOrThrow("LOGO"));
                        } else {
                            imgDecodableString = null;
                        }
                    }
                }
            } while (logosInDB.moveToNext());
        } else {
            imgDecodableString = null;
        }
        logosInDB.close();
    }

    /**
     * Prints the current ticket without booking it: unless IsPrinting is set, it adds a cash entry
     * for the due total, then prints by USB, by Bluetooth through Print_TicketBluethoothQuickP or
     * by network through Print_Ticket2. It never calls SaveTicket, deletes rows or starts
     * Exchange.
     */
    public void Print(String Cash, String Customers, String UsbName, String Device) {
        // While IsPrinting is true no entry is added, so only entries already in the list are
        // printed.
        if (IsPrinting) {
        } else {
            Map<String, String> Paiement_method2 = new HashMap<>(2);
            Paiement_method2.put("1", total_paiements.getText().toString().replace(",", "."));
            Paiement_method2.put("2", c.getResources().getString(R.string.cash));
            Paiement_method.add(Paiement_method2);
        }
        for (int x = 0; x < Paiement_method.size(); x++) {
            Paiement_methods = Paiement_method.get(x);
        }
        if (barport==99919) {
            try {
                Delivery();
                usba = new USBAdapter();
                usba.createConn(c);
                usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(), UsbPrinterTotal());
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                usba.closeConnection(c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            if (hexChecker(':',barip)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if ((ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {

                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBluetooth = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(enableBluetooth, REQUEST_ENABLE_BT);


                        } else {

                            BlueTable = tables;

                                Delivery();
                                Print_TicketBluethoothQuickP();


                        }
                    }
                } else {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBluetooth = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        c.startActivityForResult(enableBluetooth, REQUEST_ENABLE_BT);


                    } else {

                        BlueTable = tables;
                            Delivery();
                            Print_TicketBluethoothQuickP();
                        }
                }
            } else {

                Delivery();
                Print_Ticket2();

            }
        }
    }
	/**
	 * Network ticket used by Print: same layout as Print_Ticket, but the logo and shop block are
	 * always sent, the payment heading becomes R.string.tips while IsPrinting is true, no drawer
	 * section is written and nothing is booked. The socket thread is started and not waited for.
	 */
	public void Print_Ticket2() {
		String time = "";
		String tendered_txt= "\n" + c.getResources().getString(R.string.paiementm)+"\n";
		// The tips heading replaces the payment heading; the lines under it are the same payment
		// entries.
		if(IsPrinting)tendered_txt="\n" + c.getResources().getString(R.string.tips)+" : \n";
		String sub_totals_txt = "";
		String subtotal_txt = "";
		String totals_txt = "";
		if (totals != subtotals) {
			sub_totals_txt = "\n" + c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(), 15)+subtotals+ " " + Sygns;
		    subtotal_txt = "\n" + c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(), 15)+taxes+ " " + Sygns;
		}
		if(!Dtax) {
			sub_totals_txt = "";
			subtotal_txt = "";
		}
		String tax_cents = sub_totals_txt + Tva() + subtotal_txt ;
		
		totals_txt = "\n" + c.getResources().getString(R.string.totals2)+WidthLine(totals.length(), 1)+totals+ " " + Sygns;
		String totals_final = "\n" + totals_txt + "\n";
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.SECOND);
		calendar.get(Calendar.MINUTE);
		calendar.get(Calendar.HOUR_OF_DAY);
		String DayString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
		String itemsshow = "";

		Cursor rs;
		if(!vat)rs = mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=?"
                + " GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
		else rs = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=?"
                + " GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
		int nums = 0;
		if(rs.moveToFirst()) {
			do {
				//58
				if(PrinterWidth==58) {
					if (rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
						itemsshow += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + rs.getDouble(rs.getColumnIndexOrThrow("QTY")) + WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE")) - GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAMECP")), rs.getString(rs.getColumnIndexOrThrow("NOTE")), rs.getDouble(rs.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6) + formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))).doubleValue());
					} else {
						itemsshow += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + rs.getDouble(rs.getColumnIndexOrThrow("QTY")) + WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE")));
					}
				}
				//80
				if(PrinterWidth==80) {

					if (rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
						itemsshow += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + rs.getDouble(rs.getColumnIndexOrThrow("QTY")) + WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE")) - GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAMECP")), rs.getString(rs.getColumnIndexOrThrow("NOTE")), rs.getDouble(rs.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 9) + formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))).doubleValue()) + " " + Sygns;
					} else {
						itemsshow += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + rs.getDouble(rs.getColumnIndexOrThrow("QTY")) + WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))) + " " + Sygns;
					}
				}

				if (rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
					itemsshow += GetSup(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY")));
				}
				nums = nums + rs.getInt(rs.getColumnIndexOrThrow("QTY"));
			} while(rs.moveToNext());
		}
		rs.close();
		String payings = "";
		for (int i = 0 ; i< Paiement_method.size() ; i++) {
			Paiement_methods = Paiement_method.get(i);
			if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
				drawer = true;
				payings += "\n" + Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))) + " " + Sygns;
				if ((change.getText().length() != 0) ){
					payings += "\n" + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6, 9) + " :"+ WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9)+ formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+ " " + Sygns;
				}
			} else {
				payings += "\n" + Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" " + Sygns;
			}
		}
		if(PrinterWidth==58) {
			String tables_num = "";
			if (customers == null) {
				tables_num =  c.getResources().getString(R.string.tables2) + " : " +tables+"\n" ;
			}
			time =  c.getResources().getString(R.string.ticketn) +getOrderNum()+"\n"+ tables_num+  c.getResources().getString(R.string.dates)+ DayString + "  "
					+ "\n"+ c.getResources().getString(R.string.cashier) + " : " + User + "  \n- - - - - - - - - - - - - - - -\n"
					+ c.getResources().getString(R.string.itemst)+"           "+c.getResources().getString(R.string.qty)+"      "+ c.getResources().getString(R.string.amount) +"\n- - - - - - - - - - - - - - - -";
		}
		if(PrinterWidth==80) {
			String  tables_num= "";
			if (customers == null) tables_num = c.getResources().getString(R.string.tables2) + " : " + tables+"\n";
			time =  c.getResources().getString(R.string.ticketn) + getOrderNum()+ "\n"+tables_num+  c.getResources().getString(R.string.dates) +  DayString + "  "
					+ "\n"+ c.getResources().getString(R.string.cashier) + " : " + User + "  \n- - - - - - - - - - - - - - - - - - - - - - - -\n" + c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+ c.getResources().getString(R.string.amount) +"\n- - - - - - - - - - - - - - - - - - - - - - - -";
		}
		String Title_note = "";
		if(PrinterWidth==58)Title_note = "\n- - - - - - - - - - - - - - - -\n";
		if(PrinterWidth==80)Title_note = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
		String item_count = "\n"+c.getResources().getString(R.string.itemsn)+nums+"\n";
		String Print_message =your_message+"\n\n" +WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+c.getResources().getString(R.string.tnf);
		if (Addrese!=null && Addrese.length()==0 ) {

		} else {
			if(!Dadres) Addrese = "";
			else if (Addrese != null) Addrese = "\n" + WidthLine2((header-Addrese.length())/2) + Addrese;
		}
		if (phone!=null && phone.length()==0 ) {
			phone = phone;
		} else {
			if(!Dtel) phone = "";
			else if (phone != null) phone = "  \n" + WidthLine2((header-phone.length())/2) + phone;
		}
		if (Tin!=null && Tin.length()==0 ) {
			Tin = Tin;
		} else {
			if(!Dtin) Tin = "";
			else if (Tin != null) Tin = "\n" + WidthLine2((header-Tin.length())/2) + Tin ;
		}
		String Receipttins   = Addrese+phone+Tin+"\n\n"+Delivery();
		String thekitchen = getKitchenNum();
		time +=   itemsshow + Title_note +item_count ;
		tendered_txt += payings;
		Print_message += "\n\n";
		// ESC ! n: base mode, large mode, emphasized mode, and a reset to normal
		final byte[] HshopByte = {0x1B, 0x21, 0x00};
		final byte[] HshopByte2 = {0x1B, 0x21, 0x00};
		final byte[] HshopByte5 = {0x1B, 0x21, 0x00};
		final byte[] Hshop2Byte = {0x1B, 0x21, 0x00};
		final byte[] by = Receipttins.getBytes();
		final byte[] byBall = thekitchen.getBytes();
		final byte[] by1 = time.getBytes();
		final byte[] by2 = tendered_txt.getBytes();
		final byte[] by3 = Print_message.getBytes();
		final int portNo = barport;
		final String ipAddress = barip;
		// Socket writer; errors are only printed and the caller has already returned.
		Thread background = new Thread() {
			public void run() {
				try {
					Socket socket = new Socket(ipAddress, portNo);
					PrintWriter printwriter = new PrintWriter(
							socket.getOutputStream());
					DataOutputStream dos = new DataOutputStream(
							socket.getOutputStream());
					String HShop = "";
					{
						if (Shop != null && Shop.length() != 0) {
							HShop = WidthLine2((Hshop-Shop.length())/2) + Shop ;
						}
					}
					if(!Dshop)HShop = "";
					String line = "";
					HshopByte2[2] = (byte)(HshopByte[2] | 0x08);
					HshopByte2[2] = (byte)(HshopByte[2] | 0x33);
					HshopByte2[2] = (byte)(HshopByte[2] | 0x30);


					HshopByte5[2] = (byte)(HshopByte[2] | 0x08);
					HshopByte5[2] = (byte)(HshopByte[2] | 0x10);
					HshopByte5[2] = (byte)(HshopByte[2] | 0x16);


					dos.write(line.getBytes());
					// printPhoto2 writes the logo through its own stream on the same socket,
					// between these section writes.
					printPhoto2(socket);
					dos.write(HshopByte2);
					dos.write(HShop.getBytes());
					dos.write(Hshop2Byte);
					dos.write(by);
					dos.write(HshopByte5);
					dos.write(byBall);
					dos.write(Hshop2Byte);
					dos.write(by1);
					dos.write(tax_cents.getBytes());
					dos.write(HshopByte2);
					dos.write(totals_final.getBytes());
					dos.write(Hshop2Byte);
					dos.write(by2);
					dos.write(HshopByte5);
					dos.write(by3);
					dos.write(Hshop2Byte);
					if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
						if(ActiveStar().equalsIgnoreCase("Yes")) {
							dos.write(0x1B);
							dos.write(0x64);
							dos.write(2);
						} else {
							dos.write(29);
							dos.write(86);
							dos.write(65);
							dos.write(16);
						}
					}
					dos.close();
					socket.close();

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		background.start();
	}

    /**
     * Bluetooth ticket that books nothing: same connection fallback, the same layout as
     * Print_TicketBluethoothQuick with the logo always written by printPhoto, then it waits for
     * the writer and closes the socket.
     */
    public void Print_TicketBluethooth2() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {

                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);

                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                } catch (Exception e1) {
                    Log.e("", "Error creating socket");
                }

                try {
                    mBluetoothSocket.connect();
                    Log.e("", "Connected");
                } catch (Exception e) {
                    try {
                        // fall back to the hidden createRfcommSocket(int) on channel 1
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});
                        mBluetoothSocket.connect();

                    } catch (Exception e2) {

                    }
                }

            }
        } else {

            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            } catch (Exception e1) {
                Log.e("", "Error creating socket");
            }
            try {

                mBluetoothSocket.connect();
                Log.e("", "Connected");
            } catch (Exception e) {
                try {

                    // fall back to the hidden createRfcommSocket(int) on channel 1
                    mBluetoothSocket = (BluetoothSocket)

                            mBluetoothDevice.getClass()
                                    .getMethod("createRfcommSocket", new Class[]{int.class})
                                    .invoke(mBluetoothDevice, 1);
                    mBluetoothSocket.connect();

                } catch (Exception e2) {

                }
            }

        }

        String subtotalLine, TVA, TTC, paymentmethod,items,donnees,subq,subtot,sub2;

        paymentmethod ="\n" + c.getResources().getString(R.string.paiementm)+"\n";

        if(totals!=subtotals) {
            subtotalLine = "\n" + c.getResources().getString(R.string.subts2) + WidthLine(subtotals.length(), 15) + subtotals + " " + Sygns;
            TVA = "\n" + c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes + " " + Sygns;
        }else {

            subtotalLine = "";
            TVA = "";
        }
        if(Dtax==false){
            subtotalLine = "";
            TVA = "";
        }

        TVA= subtotalLine+Tva()+TVA;

        TTC = "\n" +c.getResources().getString(R.string.totals2)+ WidthLine(totals.length(),1) + totals+" "+Sygns+"";

        TTC="\n"+TTC+"\n";
        final Calendar now = Calendar.getInstance();
        int seconds = now.get(Calendar.SECOND);
        int minutes = now.get(Calendar.MINUTE);
        int hours = now.get(Calendar.HOUR_OF_DAY);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        Calendar calendar=Calendar.getInstance();
        String currentDateTime=sdf.format(calendar.getTime());
        Cursor cursor2;
        if(vat==false) {
            cursor2 = mydb.rawQuery("SELECT CASE" + " " +
                    "WHEN length(NAME)<" + maxlent + " THEN NAME" + " " +
                    "WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " )" + " " +
                    "ELSE NAME END AS NAME" + "," +
                    "NAME AS NAMECP" + "," +
                    "STATUS" + "," +
                    "NOTE" + "," +
                    "SUM(QTY) AS QTY" + "," +
                    "SUM(PRICE) AS PRICE" +
                    " FROM KITCHEN" +
                    " WHERE TABLES=?" +
                    " GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});

        }else{
            cursor2 = mydb.rawQuery("SELECT CASE" + " " +
                    "WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME" + " " +
                    "WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " )" + " " +
                    "ELSE KITCHEN.NAME END AS NAME" + "," +
                    "KITCHEN.NAME AS NAMECP" + "," +
                    "KITCHEN.STATUS" + "," +
                    "KITCHEN.NOTE" + "," +
                    "SUM(KITCHEN.QTY) AS QTY" + "," +
                    "SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE" +
                    " FROM KITCHEN,PRODUCTS" +
                    " WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=?" +
                    " GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});

        }
        int qty=0;

        if (cursor2.moveToFirst()) {
            donnees="";
            do {

                if(PrinterWidth ==58) {
                    if (cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        donnees += "\n" + Normalizer.normalize(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "" + cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY")) + WidthLine(cursor2.getString(cursor2.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor2.getString(cursor2.getColumnIndexOrThrow("NAMECP")), cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")), cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY")))).length(), 6) + formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor2.getString(cursor2.getColumnIndexOrThrow("NAMECP")), cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")), cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY"))));
                    } else {
                        donnees += "\n" + Normalizer.normalize(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "" + cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY")) + WidthLine(cursor2.getString(cursor2.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE"))).length(),6) + formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE")));
                    }

                }
                if(PrinterWidth ==80) {
                    if (cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        donnees += "\n" + Normalizer.normalize(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "" + cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY")) + WidthLine(cursor2.getString(cursor2.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor2.getString(cursor2.getColumnIndexOrThrow("NAMECP")), cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")), cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY")))).length(), 9) + formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor2.getString(cursor2.getColumnIndexOrThrow("NAMECP")), cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")), cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY"))))+" "+Sygns;
                    } else {
                        donnees += "\n" + Normalizer.normalize(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "" + cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY")) + WidthLine(cursor2.getString(cursor2.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
                    }

                }

                if(cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    donnees += GetSup(cursor2.getString(cursor2.getColumnIndexOrThrow("NAMECP")), cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")), cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY")));
                }
                qty=qty+cursor2.getInt(cursor2.getColumnIndexOrThrow("QTY"));

            }while(cursor2.moveToNext());
        }else{
            donnees="";
        }

        for (int i = 0; i < Paiement_method.size(); i++) {

            Paiement_methods = Paiement_method.get(i);
            if(  Paiement_methods.get("2").equalsIgnoreCase(   c.getResources().getString(R.string.cash)  )){
                drawer=true;
                paymentmethod += "\n" + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
                if(change.getText().length()!=0){
                    paymentmethod += "\n" + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6, 9) + " :" + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns;
                }

            }else{

                paymentmethod += "\n" + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;

            }
        }

        if (PrinterWidth == 58) {
            if(customers==null){
                subtot = c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
            }else {
                subtot = "";
            }
            // Only 58 and 80 mm paper get a ticket header; any other width prints none.
            items = c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+subtot+c.getResources().getString(R.string.dates)+currentDateTime+"  "+"\n"+c.getResources().getString(R.string.cashier)+" : "+User+""+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"";
        } else {
            items = "";
        }

        if (PrinterWidth == 80) {
            if(customers==null){
                subtot = c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
            }else {
                subtot = "";
            }
            items=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+subtot+c.getResources().getString(R.string.dates)+currentDateTime+"  "+"\n"+c.getResources().getString(R.string.cashier)+" : "+User+""+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"";
        }

        if (PrinterWidth == 58) {
            subq="";
        } else {
            subq="";
        }

        if (PrinterWidth == 80) {
            subq="";
        }

        sub2=subq+ "\n"+ c.getResources().getString(R.string.itemsn)+qty+"\n";

        String footerMessage = your_message + "\n\n"+
                        WidthLine2((header-c.getResources().getString(R.string.tnf).length()) / 2)+c.getResources().getString(R.string.tnf);

        if(Addrese!=null && Addrese.length()==0) {
            Addrese = Addrese;
        }else {

            if(Dadres==false){
                Addrese="";
            }else{
                if(Addrese!=null) {
                Addrese="\n"+ WidthLine2((header - Addrese.length()) / 2) + Addrese;
            }
        }}

        if(phone!=null && phone.length()==0) {
            phone = phone;
        }else {

            if(Dtel==false){
                phone="";
            }else{
                if(phone!=null) {phone="  \n"+ WidthLine2((header - phone.length()) / 2) + phone;}
            }}

        if(Tin!=null && Tin.length()==0) {
            Tin = Tin;
        }else {

            if(Dtin==false){
                Tin="";
            }else{
                if(Tin!=null) {Tin="\n"+ WidthLine2((header - Tin.length()) / 2) + Tin;}
            }}

        // Shop block and delivery block, after the centring above.
        final String ticket_footer= Addrese+phone+Tin+"\n\n"+Delivery();
        final String brand=getKitchenNum();
        final String donner=items+donnees+sub2;
        final String footer= paymentmethod;
        final String footer2=footerMessage+"\n\n";

        final byte[] contdonnees  =   ticket_footer.getBytes();
        final byte[] branded  =   brand.getBytes();

        final byte[] cont=   donner.getBytes();
        final byte[] contenue=   footer.getBytes();
        final byte[] message=   footer2.getBytes();

        final String taxLines=TVA;
        final String totalLine=TTC;
        // Writer thread: writes each section straight to the socket stream and adds the cut and
        // drawer sections at the end.
        Thread t = new Thread() {

            @Override
            public void run() {
                try {

                    final OutputStream os = mBluetoothSocket.getOutputStream();
                    final byte[] bbm2 = new byte[]{0x1B, 0x21, 0x00};
                    byte[] bbm3 = new byte[]{0x1B, 0x21, 0x00};
                    byte[] bbm4 = new byte[]{0x1B, 0x21, 0x00};

                    byte[] bbm = new byte[]{0x1B, 0x21, 0x00};

                    String shops="";
                    if(Shop!=null && Shop.length()!=0 ){
                        shops= WidthLine2((Hshop -Shop.length()) / 2) + Shop;
                    }

                    if(Dshop==false){

                        shops="";
                    }

                    bbm3 = new byte[]{0x1B, 0x21, 0x00};
                    bbm3[2] = (byte) (bbm2[2]|8);
                    bbm3[2] = (byte) (bbm2[2]|0x33);
                    bbm3[2] = (byte) (bbm2[2]|0x30);

                    bbm4 = new byte[]{0x1B, 0x21, 0x00};
                    bbm4[2] = (byte) (bbm2[2]|8);
                    bbm4[2] = (byte) (bbm2[2]|0x10);
                    bbm4[2] = (byte) (bbm2[2]|0x16);

                    os.write("\n".getBytes());

                    // printPhoto writes the logo directly to the socket ahead of the bytes sent
                    // through os.
                    printPhoto();
                    os.write(bbm3);
                    os.write(shops.getBytes());
                    os.write(bbm);
                    os.write(contdonnees);
                    os.write(bbm4);
                    os.write(branded);
                    os.write(bbm);
                    os.write(cont);
                    os.write(taxLines.getBytes());
                    os.write(bbm3);
                    os.write(totalLine.getBytes());
                    os.write(bbm);
                    os.write(contenue);
                    os.write(message);

                    // paper cut, unless the cutter is set to manual
                    if (!(cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut)))) {
                        if (ActiveStar().equalsIgnoreCase("Yes")) {
                            os.write(27);
                            os.write(100);
                            os.write(2);
                        } else {
                            os.write(29);
                            os.write(86);
                            os.write(65);
                            os.write(16);
                        }
                    }

                    if (drawer == true) {

                        if (cashdrawer .equalsIgnoreCase("Notdefined")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer .equalsIgnoreCase("Notopen")) {

                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (ActiveStar().equalsIgnoreCase("Yes")) {
                            os.write(new byte[]{});
                        } else {
                            os.write(new byte[]{});
                        }
                    }
                    os.close();

                } catch (UnknownHostException e) {

                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };
        t.start();

        try {
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try{
            if(mBluetoothSocket!= null)
                mBluetoothSocket.close();
        }catch(Exception e2){
            Log.e("Tag", "", e2);
        }

    }

    /**
     * Each TAXST row acts as a switch: DSHOP, DADRES, DTEL, DTIN, DTAX and DTTAX turn display
     * flags on, DOKITCHEN turns the order numbers off, and any other value becomes the footer
     * message with "DOM" removed, the last such row winning. The message is then centred and
     * prefixed with the customer note when Message_Note is set.
     */
    public void GetShop() {
        Cursor opera = mydb.rawQuery("SELECT DVALUE FROM TAXST", null);
        if (opera.moveToFirst()) {
            while (!opera.isAfterLast()) {
                if (opera.getString(opera.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DSHOP")) {
                    Dshop = true;
                } else if (opera.getString(opera.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DADRES")) {
                    Dadres = true;
                } else if (opera.getString(opera.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTEL")) {
                    Dtel = true;
                } else if (opera.getString(opera.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTIN")) {
                    Dtin = true;
                } else if (opera.getString(opera.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX")) {
                    Dtax = true;
                } else if (opera.getString(opera.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DOKITCHEN")) {
                    isorder = false;
                } else if (opera.getString(opera.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX")) {
                    Dttax = true;
                } else {
                    your_message = opera.getString(opera.getColumnIndexOrThrow("DVALUE")).replace("DOM", "");
                }
                opera.moveToNext();
            }
        }
        if (!your_message.isEmpty()) {
            // Centring uses header, so PrinterWidth must run first; a 20-character message on 48
            // columns gets 14 spaces.
            int ln = (header - your_message.length()) / 2;
            your_message = "\n"
                    + "\n" + WidthLine2(ln) + your_message;
        }
        if (!Message_Note.isEmpty()) {

            if (!your_message.isEmpty()) {
                // Apostrophes in the note become spaces.
                your_message = "\n"
                        + "\n" + c.getResources().getString(R.string.customernote2) + " :"
                        + "\n" + Message_Note.replace("'", " ")
                        + your_message;
            } else {
                your_message = "\n"
                        + "\n" + c.getResources().getString(R.string.customernote2) + " :"
                        + "\n" + Message_Note.replace("'", " ")
                        + "\n";
            }
        }
        opera.close();
    }

    /**
     * Per-rate tax table, built only while Dttax is set: the table's KITCHEN prices are summed per
     * PRODUCTS.TVARATE and each total is split into net and tax. Returns an empty string while
     * Dttax is off.
     */
    public String Tva() {
        String cl = "";
        if (Dttax) {
            cl = "\n"
                    + "\n" + c.getResources().getString(R.string.dttax) + "  **************"
                    + "\n" + WidthLine(c.getResources().getString(R.string.sb).length(), 16) + c.getResources().getString(R.string.sb) + "      " + WidthLine(c.getResources().getString(R.string.tot).length(), 7) + c.getResources().getString(R.string.tot) + "\n";
            DecimalFormat frmt = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            // The table name is placed inline with single quotes doubled, so a name containing '
            // still matches.
            Cursor category = mydb.rawQuery("SELECT SUM(KITCHEN.PRICE) AS PRICE,PRODUCTS.TVARATE FROM KITCHEN,PRODUCTS WHERE KITCHEN.TABLES='" + String.valueOf(tables).replace("'", "''") + "' AND KITCHEN.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY KITCHEN.id ASC ", null);
            try {
                if (category.moveToFirst()) {
                    while (!category.isAfterLast()) {
                        // The rate shows as a percentage with trailing zeros trimmed by the
                        // replace chain: 0.10 gives "10.00%" then "10%", and 0.055 gives "5.50%"
                        // then "5.5%".
                        Double vt = (category.getDouble(category.getColumnIndexOrThrow("TVARATE")) * 100);
                        // Prices include tax: split each rate's total into net amount and tax part
                        Double VTT = category.getDouble(category.getColumnIndexOrThrow("PRICE")) / (category.getDouble(category.getColumnIndexOrThrow("TVARATE")) + 1);
                        // Example: 110.00 at 0.10 gives a net of 100.00 and tax of 10.00.
                        Double VTTT = category.getDouble(category.getColumnIndexOrThrow("PRICE")) - VTT;
                        cl = cl + WidthLine((frmt.format(vt) + "%").replace(".00%", "%").replace(".50%", ".5%").replace(".10%", ".1%").replace(".20%", ".2%").replace(".30%", ".3%").replace(".40%", ".4%").replace(".60%", ".6%").replace(".70%", ".7%").replace(".80%", ".8%").replace(".90%", ".9%").length(), 3) + (frmt.format(vt) + "%").replace(".00%", "%").replace(".50%", ".5%").replace(".10%", ".1%").replace(".20%", ".2%").replace(".30%", ".3%").replace(".40%", ".4%").replace(".60%", ".6%").replace(".70%", ".7%").replace(".80%", ".8%").replace(".90%", ".9%") + "  " + WidthLine(formatter.format(VTT).length(), 10) + formatter.format(VTT) + "      " + WidthLine(formatter.format(VTTT).length(), 7) + formatter.format(VTTT) + "\n";
                        category.moveToNext();
                    }

                }
                category.close();
            } catch (Exception e) {
            }
            if (cl != "") {
                cl = cl + "\n******************************";
            }
        }
        return cl;
    }

    /**
     * Purchase value of qtes units, returned negative for the STOCK row: PRICEBUY 3.00 and 2 units
     * give -6.0. An unknown product gives -0.0, since 0.0 times -1 is negative zero.
     */
    public Double BuyPrice(String names, Double qtes) {
        Double allprice = 0.00D;
        try {
            Cursor delete = mydb.rawQuery("SELECT PRICEBUY FROM PRODUCTS WHERE NAME='" + names.replace("'", "''") + "' ", null);
            if (delete.moveToFirst()) {
                while (!delete.isAfterLast()) {
                    allprice = (delete.getDouble(delete.getColumnIndexOrThrow("PRICEBUY")) * qtes);
                    delete.moveToNext();
                }
            }
            delete.close();
        } catch (Exception e) {
        }
        return -1D * allprice;
    }

    /**
     * Prints item lines as images through the Bluetooth socket: each line is drawn by textAsBitmap
     * at text size 250, squeezed to 350 x 18 pixels on 58 mm or 550 x 20 on 80 mm, converted by
     * Utils.decodeBitmap and sent with a line break and a 1 s pause. Errors end the loop silently.
     */
    public void iSImages(String printername) {
        try {
            Cursor delete;
            if (!vat) {
                delete = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES='" + tables.replace("'", "''") + "' GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", null);
            } else {
                delete = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES='" + tables.replace("'", "''") + "' GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", null);
            }
            if (delete.moveToFirst()) {
                while (!delete.isAfterLast()) {
                    if (PrinterWidth == 58) {
                        if (delete.getString(delete.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                            Bitmap bs = Bitmap.createScaledBitmap(textAsBitmap(Normalizer.normalize(delete.getString(delete.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(delete.getString(delete.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + delete.getDouble(delete.getColumnIndexOrThrow("QTY")) + WidthLine(delete.getString(delete.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(delete.getDouble(delete.getColumnIndexOrThrow("PRICE")) - GetSupM(delete.getString(delete.getColumnIndexOrThrow("NAMECP")), delete.getString(delete.getColumnIndexOrThrow("NOTE")), delete.getDouble(delete.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6) + formatter.format(delete.getDouble(delete.getColumnIndexOrThrow("PRICE")) - GetSupM(delete.getString(delete.getColumnIndexOrThrow("NAMECP")), delete.getString(delete.getColumnIndexOrThrow("NOTE")), delete.getDouble(delete.getColumnIndexOrThrow("QTY"))).doubleValue()), 250f, Color.parseColor("#000000")), 350, 18, true);
                            if (bs != null) {
                                byte[] data = Utils.decodeBitmap(bs);
                                printText2(data);
                                printText2("\n".getBytes());
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException ex) {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        } else {

                            Bitmap cs = Bitmap.createScaledBitmap(textAsBitmap("\n" + Normalizer.normalize(delete.getString(delete.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(delete.getString(delete.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + delete.getDouble(delete.getColumnIndexOrThrow("QTY")) + WidthLine(delete.getString(delete.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(delete.getDouble(delete.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(delete.getDouble(delete.getColumnIndexOrThrow("PRICE"))), 250f, Color.parseColor("#000000")), 350, 18, true);
                            if (cs != null) {
                                byte[] data = Utils.decodeBitmap(cs);
                                printText2(data);
                                printText2("\n".getBytes());
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException ex) {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        }
                    }
                    if (PrinterWidth == 80) {
                        if (delete.getString(delete.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                            Bitmap bs = Bitmap.createScaledBitmap(textAsBitmap("\n" + Normalizer.normalize(delete.getString(delete.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(delete.getString(delete.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + delete.getDouble(delete.getColumnIndexOrThrow("QTY")) + WidthLine(delete.getString(delete.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(delete.getDouble(delete.getColumnIndexOrThrow("PRICE")) - GetSupM(delete.getString(delete.getColumnIndexOrThrow("NAMECP")), delete.getString(delete.getColumnIndexOrThrow("NOTE")), delete.getDouble(delete.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 9) + formatter.format(delete.getDouble(delete.getColumnIndexOrThrow("PRICE")) - GetSupM(delete.getString(delete.getColumnIndexOrThrow("NAMECP")), delete.getString(delete.getColumnIndexOrThrow("NOTE")), delete.getDouble(delete.getColumnIndexOrThrow("QTY"))).doubleValue()) + " " + Sygns, 250f, Color.parseColor("#000000")), 550, 20, true);
                            if (bs != null) {
                                byte[] data = Utils.decodeBitmap(bs);
                                printText2(data);
                                printText2("\n".getBytes());
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException ex) {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        } else {

                            Bitmap cs = Bitmap.createScaledBitmap(textAsBitmap("\n" + Normalizer.normalize(delete.getString(delete.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(delete.getString(delete.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + delete.getDouble(delete.getColumnIndexOrThrow("QTY")) + WidthLine(delete.getString(delete.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(delete.getDouble(delete.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(delete.getDouble(delete.getColumnIndexOrThrow("PRICE"))) + " " + Sygns, 250f, Color.parseColor("#000000")), 550, 20, true);
                            if (cs != null) {
                                byte[] data = Utils.decodeBitmap(cs);
                                printText2(data);
                                printText2("\n".getBytes());
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException ex) {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        }
                    }

                    if (delete.getString(delete.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        Bitmap cdl = Bitmap.createScaledBitmap(textAsBitmap(GetSup(delete.getString(delete.getColumnIndexOrThrow("NAMECP")), delete.getString(delete.getColumnIndexOrThrow("NOTE")), delete.getDouble(delete.getColumnIndexOrThrow("QTY"))), 250f, Color.parseColor("#000000")), 550, 20, true);
                        if (cdl != null) {
                            byte[] data = Utils.decodeBitmap(cdl);
                            // Supplement images are sent only when printername is "B".
                            if (printername.equalsIgnoreCase("B")) {
                                printText2(data);
                                printText2("\n".getBytes());
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException ex) {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        }
                    }
                    delete.getInt(delete.getColumnIndexOrThrow("QTY"));
                    delete.moveToNext();
                }
            }
            delete.close();
        } catch (Exception e) {
        }
    }
    /**
     * Bluetooth overload: writes to the current socket's output stream and prints any I/O error.
     */
    private void printText2(byte[] msg) {
        try {
            OutputStream opstream = null;
            opstream = mBluetoothSocket.getOutputStream();
            // Writes the bytes to the bluetooth device
            opstream.write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Draws text on a white ARGB bitmap as wide as the measured text and as tall as ascent plus
     * descent, each rounded to the nearest pixel, with the baseline at the ascent so nothing is
     * clipped at the top.
     */
    public Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(image);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }
    /**
     * Subtotal, per-rate table and tax lines for the USB printer; subtotal and tax are dropped
     * when Dtax is off.
     */
    public String UsbPrinterPay() {
        String subt = "";
        String tx = "";
        String str = c.getResources().getString(R.string.paiementm);
        if (totals != subtotals) {
            subt = "\n" + c.getResources().getString(R.string.subts2) + WidthLine(this.subtotals.length(), 15) + this.subtotals + " " + Sygns;
            tx = "\n" + c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes + " " + Sygns;
        }
        if (!Dtax) {
            subt = "";
            tx = "";
        }
        str = subt + Tva() + tx;
        return str;
    }

    /**
     * Total line after a blank line, ending with a line break.
     */
    public String UsbPrinterTotal() {
        String ttl = "\n" + "\n" + c.getResources().getString(R.string.totals2) + WidthLine(totals.length(), 1) + totals + " " + Sygns;
        return ttl + "\n";
    }

    /**
     * "Yes" when a START row has ACTIVE = 'Yes', else "No". It queries on every call, including
     * from the writer threads.
     */
    public String ActiveStar() {
        Cursor r = mydb.rawQuery("SELECT * FROM START  WHERE ACTIVE='Yes' LIMIT 1 ", null);
        String ch = "No";
        try {
            if (r.moveToFirst()) {
                while (!r.isAfterLast()) {
                    ch = r.getString(r.getColumnIndexOrThrow("ACTIVE"));
                    r.moveToNext();
                }
            }
            r.close();
        } catch (Exception e) {

        }
        return ch;
    }

    /**
     * Waiter stored for this table in WAITERUSERS, or an empty string; the table name is placed
     * inline with quotes doubled.
     */
    public String ActiveWAITERUSERSs() {
        Cursor r = mydb.rawQuery("SELECT * FROM WAITERUSERS WHERE TABLES='" + String.valueOf(tables).replace("'", "''") + "' LIMIT 1 ", null);
        String ch = "";
        try {
            if (r.moveToFirst()) {
                while (!r.isAfterLast()) {
                    ch = r.getString(r.getColumnIndexOrThrow("WAITERUSERS"));
                    r.moveToNext();
                }
            }
            r.close();
        } catch (Exception e) {

        }
        return ch;
    }

    /**
     * Sets vat from the first VAT row, where "1" means on, and returns it; no row means off, and a
     * failed query leaves vat unchanged.
     */
    public boolean getVat() {
        try {
            Cursor delete = mydb.rawQuery("SELECT VAT FROM VAT LIMIT 1 ", null);
            if (delete.moveToFirst()) {
                while (!delete.isAfterLast()) {
                    if (delete.getString(delete.getColumnIndexOrThrow("VAT")).equalsIgnoreCase("1")) {
                        vat = true;
                    } else {
                        vat = false;
                    }
                    delete.moveToNext();
                }
            } else {
                vat = false;
            }
            delete.close();
        } catch (Exception e) {
        }
        return vat;
    }

    /**
     * REST of the last PERIOD_CLOUD row, or 0 when there is none or the query fails; a value above
     * zero enables the cloud upload and the offline bookkeeping.
     */
    public int GetPeriodCloud() {
        int l = 0;
        try {
            Cursor opera = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ", null);
            if (opera.moveToFirst()) {
                while (!opera.isAfterLast()) {
                    l = opera.getInt(opera.getColumnIndexOrThrow("REST"));
                    opera.moveToNext();
                }
            }
            opera.close();
        } catch (Exception e) {
        }
        return l;
    }

    /**
     * True when MULTIDEVICE has at least one row.
     */
    public boolean getCldMulti() {
        boolean vis = false;
        try {
            Cursor opera = mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ", null);
            if (opera.moveToFirst()) {
                while (!opera.isAfterLast()) {
                    vis = true;
                    opera.moveToNext();
                }
            }
            opera.close();
        } catch (Exception e) {
        }
        return vis;
    }
    /**
     * True only when an active network reports itself connected; a missing ConnectivityManager
     * gives false.
     */
    private boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Keeps PIN and ACTIVATECODE of the last DEVISE_APP row; a failed query leaves both empty.
     */
    public void getPin() {
        try {
            Cursor opera = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
            if (opera.moveToFirst()) {
                while (!opera.isAfterLast()) {
                    pin = opera.getString(opera.getColumnIndexOrThrow("PIN"));
                    activecode = opera.getString(opera.getColumnIndexOrThrow("ACTIVATECODE"));
                    opera.moveToNext();
                }
            }
            opera.close();
        } catch (Exception e) {
        }
    }

    /**
     * Name of the SALES area linked through PLACES to the place named like the table, or
     * R.string.bar when none is found.
     */
    public String GetFloor(String place) {
        String floors = c.getResources().getString(R.string.bar);
        try {
            Cursor floor;
            floor = mydb.rawQuery("SELECT NAME FROM SALES WHERE  id in (SELECT PLACES FROM PLACES WHERE NAME='" + place.replace("'", "''") + "' LIMIT 1) ", null);
            if (floor.moveToFirst()) {
                while (!floor.isAfterLast()) {
                    floors = floor.getString(floor.getColumnIndexOrThrow("NAME"));
                    floor.moveToNext();
                }
            }
            floor.close();
        } catch (Exception e) {
        }
        return floors;
    }

    /**
     * Category name of a product, or "Not Defined" when the product or its category is missing.
     */
    public String GetCategory(String product) {
        String categ = "Not Defined";
        try {
            Cursor floor;
            floor = mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE  id in (SELECT CATEGORY FROM PRODUCTS WHERE NAME='" + product.replace("'", "''") + "' LIMIT 1) ", null);
            if (floor.moveToFirst()) {
                while (!floor.isAfterLast()) {
                    categ = floor.getString(floor.getColumnIndexOrThrow("NAME"));
                    floor.moveToNext();
                }
            }
            floor.close();
        } catch (Exception e) {
        }
        return categ;
    }

    /**
     * Pairs accented Latin, Cyrillic and Hebrew letters with ASCII spellings, some longer than one
     * letter, such as Ж to "zh" and Щ to "sch"; Strtr_java.replaceStringUsingMap does the
     * replacing. The map is rebuilt on every call.
     */
    public String CleanString(String string) {

        Map<String, String> replacersMap = new HashMap<String, String>();
        replacersMap.put("ъ", "-");
        replacersMap.put("Ь", "-");
        replacersMap.put("Ъ", "-");
        replacersMap.put("ь", "-");
        replacersMap.put("Ă", "A");
        replacersMap.put("Ą", "A");
        replacersMap.put("À", "A");
        replacersMap.put("Ã", "A");
        replacersMap.put("Á", "A");
        replacersMap.put("Æ", "A");
        replacersMap.put("Â", "A");
        replacersMap.put("Å", "A");
        replacersMap.put("Ä", "Ae");
        replacersMap.put("Þ", "B");
        replacersMap.put("Ć", "C");
        replacersMap.put("ץ", "C");
        replacersMap.put("Ç", "C");
        replacersMap.put("È", "E");
        replacersMap.put("Ę", "E");
        replacersMap.put("É", "E");
        replacersMap.put("Ë", "E");
        replacersMap.put("Ê", "E");
        replacersMap.put("Ğ", "G");
        replacersMap.put("İ", "I");
        replacersMap.put("Ï", "I");
        replacersMap.put("Î", "I");
        replacersMap.put("Í", "I");
        replacersMap.put("Ì", "I");
        replacersMap.put("Ł", "L");
        replacersMap.put("Ñ", "N");
        replacersMap.put("Ń", "N");
        replacersMap.put("Ø", "O");
        replacersMap.put("Ó", "O");
        replacersMap.put("Ò", "O");
        replacersMap.put("Ô", "O");
        replacersMap.put("Õ", "O");
        replacersMap.put("Ö", "Oe");
        replacersMap.put("Ş", "S");
        replacersMap.put("Ś", "S");
        replacersMap.put("Ș", "S");
        replacersMap.put("Š", "S");
        replacersMap.put("Ț", "T");
        replacersMap.put("Ù", "U");
        replacersMap.put("Û", "U");
        replacersMap.put("Ú", "U");
        replacersMap.put("Ü", "Ue");
        replacersMap.put("Ý", "Y");
        replacersMap.put("Ź", "Z");
        replacersMap.put("Ž", "Z");
        replacersMap.put("Ż", "Z");
        replacersMap.put("â", "a");
        replacersMap.put("ǎ", "a");
        replacersMap.put("ą", "a");
        replacersMap.put("á", "a");
        replacersMap.put("ă", "a");
        replacersMap.put("ã", "a");
        replacersMap.put("Ǎ", "a");
        replacersMap.put("а", "a");
        replacersMap.put("А", "a");
        replacersMap.put("å", "a");
        replacersMap.put("à", "a");
        replacersMap.put("א", "a");
        replacersMap.put("Ǻ", "a");
        replacersMap.put("Ā", "a");
        replacersMap.put("ǻ", "a");
        replacersMap.put("ā", "a");
        replacersMap.put("ä", "ae");
        replacersMap.put("æ", "ae");
        replacersMap.put("Ǽ", "ae");
        replacersMap.put("ǽ", "ae");
        replacersMap.put("б", "b");
        replacersMap.put("ב", "b");
        replacersMap.put("Б", "b");
        replacersMap.put("þ", "b");
        replacersMap.put("ĉ", "c");
        replacersMap.put("Ĉ", "c");
        replacersMap.put("Ċ", "c");
        replacersMap.put("ć", "c");
        replacersMap.put("ç", "c");
        replacersMap.put("ц", "c");
        replacersMap.put("צ", "c");
        replacersMap.put("ċ", "c");
        replacersMap.put("Ц", "c");
        replacersMap.put("Č", "c");
        replacersMap.put("č", "c");
        replacersMap.put("Ч", "ch");
        replacersMap.put("ч", "ch");
        replacersMap.put("ד", "d");
        replacersMap.put("ď", "d");
        replacersMap.put("Đ", "d");
        replacersMap.put("Ď", "d");
        replacersMap.put("đ", "d");
        replacersMap.put("д", "d");
        replacersMap.put("Д", "D");
        replacersMap.put("ð", "d");
        replacersMap.put("є", "e");
        replacersMap.put("ע", "e");
        replacersMap.put("е", "e");
        replacersMap.put("Е", "e");
        replacersMap.put("Ə", "e");
        replacersMap.put("ę", "e");
        replacersMap.put("ĕ", "e");
        replacersMap.put("ē", "e");
        replacersMap.put("Ē", "e");
        replacersMap.put("Ė", "e");
        replacersMap.put("ė", "e");
        replacersMap.put("ě", "e");
        replacersMap.put("Ě", "e");
        replacersMap.put("Є", "e");
        replacersMap.put("Ĕ", "e");
        replacersMap.put("ê", "e");
        replacersMap.put("ə", "e");
        replacersMap.put("è", "e");
        replacersMap.put("ë", "e");
        replacersMap.put("é", "e");
        replacersMap.put("ф", "f");
        replacersMap.put("ƒ", "f");
        replacersMap.put("Ф", "f");
        replacersMap.put("ġ", "g");
        replacersMap.put("Ģ", "g");
        replacersMap.put("Ġ", "g");
        replacersMap.put("Ĝ", "g");
        replacersMap.put("Г", "g");
        replacersMap.put("г", "g");
        replacersMap.put("ĝ", "g");
        replacersMap.put("ğ", "g");
        replacersMap.put("ג", "g");
        replacersMap.put("Ґ", "g");
        replacersMap.put("ґ", "g");
        replacersMap.put("ģ", "g");
        replacersMap.put("ח", "h");
        replacersMap.put("ħ", "h");
        replacersMap.put("Х", "h");
        replacersMap.put("Ħ", "h");
        replacersMap.put("Ĥ", "h");
        replacersMap.put("ĥ", "h");
        replacersMap.put("х", "h");
        replacersMap.put("ה", "h");
        replacersMap.put("î", "i");
        replacersMap.put("ï", "i");
        replacersMap.put("í", "i");
        replacersMap.put("ì", "i");
        replacersMap.put("į", "i");
        replacersMap.put("ĭ", "i");
        replacersMap.put("ı", "i");
        replacersMap.put("Ĭ", "i");
        replacersMap.put("И", "i");
        replacersMap.put("ĩ", "i");
        replacersMap.put("ǐ", "i");
        replacersMap.put("Ĩ", "i");
        replacersMap.put("Ǐ", "i");
        replacersMap.put("и", "i");
        replacersMap.put("Į", "i");
        replacersMap.put("י", "i");
        replacersMap.put("Ї", "i");
        replacersMap.put("Ī", "i");
        replacersMap.put("І", "i");
        replacersMap.put("ї", "i");
        replacersMap.put("і", "i");
        replacersMap.put("ī", "i");
        replacersMap.put("ĳ", "ij");
        replacersMap.put("Ĳ", "ij");
        replacersMap.put("й", "j");
        replacersMap.put("Й", "j");
        replacersMap.put("Ĵ", "j");
        replacersMap.put("ĵ", "j");
        replacersMap.put("я", "ja");
        replacersMap.put("Я", "ja");
        replacersMap.put("Э", "je");
        replacersMap.put("э", "je");
        replacersMap.put("ё", "jo");
        replacersMap.put("Ё", "jo");
        replacersMap.put("ю", "ju");
        replacersMap.put("Ю", "ju");
        replacersMap.put("ĸ", "k");
        replacersMap.put("כ", "k");
        replacersMap.put("Ķ", "k");
        replacersMap.put("К", "k");
        replacersMap.put("к", "k");
        replacersMap.put("ķ", "k");
        replacersMap.put("ך", "k");
        replacersMap.put("Ŀ", "l");
        replacersMap.put("ŀ", "l");
        replacersMap.put("Л", "l");
        replacersMap.put("ł", "l");
        replacersMap.put("ļ", "l");
        replacersMap.put("ĺ", "l");
        replacersMap.put("Ĺ", "l");
        replacersMap.put("Ļ", "l");
        replacersMap.put("л", "l");
        replacersMap.put("Ľ", "l");
        replacersMap.put("ľ", "l");
        replacersMap.put("ל", "l");
        replacersMap.put("מ", "m");
        replacersMap.put("М", "m");
        replacersMap.put("ם", "m");
        replacersMap.put("м", "m");
        replacersMap.put("ñ", "n");
        replacersMap.put("н", "n");
        replacersMap.put("Ņ", "n");
        replacersMap.put("ן", "n");
        replacersMap.put("ŋ", "n");
        replacersMap.put("נ", "n");
        replacersMap.put("Н", "n");
        replacersMap.put("ń", "n");
        replacersMap.put("Ŋ", "n");
        replacersMap.put("ņ", "n");
        replacersMap.put("ŉ", "n");
        replacersMap.put("Ň", "n");
        replacersMap.put("ň", "n");
        replacersMap.put("о", "o");
        replacersMap.put("О", "o");
        replacersMap.put("ő", "o");
        replacersMap.put("õ", "o");
        replacersMap.put("ô", "o");
        replacersMap.put("Ő", "o");
        replacersMap.put("ŏ", "o");
        replacersMap.put("Ŏ", "o");
        replacersMap.put("Ō", "o");
        replacersMap.put("ō", "o");
        replacersMap.put("ø", "o");
        replacersMap.put("ǿ", "o");
        replacersMap.put("ǒ", "o");
        replacersMap.put("ò", "o");
        replacersMap.put("Ǿ", "o");
        replacersMap.put("Ǒ", "o");
        replacersMap.put("ơ", "o");
        replacersMap.put("ó", "o");
        replacersMap.put("Ơ", "o");
        replacersMap.put("œ", "oe");
        replacersMap.put("Œ", "oe");
        replacersMap.put("ö", "oe");
        replacersMap.put("פ", "p");
        replacersMap.put("ף", "p");
        replacersMap.put("п", "p");
        replacersMap.put("П", "p");
        replacersMap.put("ק", "q");
        replacersMap.put("ŕ", "r");
        replacersMap.put("ř", "r");
        replacersMap.put("Ř", "r");
        replacersMap.put("ŗ", "r");
        replacersMap.put("Ŗ", "r");
        replacersMap.put("ר", "r");
        replacersMap.put("Ŕ", "r");
        replacersMap.put("Р", "r");
        replacersMap.put("р", "r");
        replacersMap.put("ș", "s");
        replacersMap.put("с", "s");
        replacersMap.put("Ŝ", "s");
        replacersMap.put("š", "s");
        replacersMap.put("ś", "s");
        replacersMap.put("ס", "s");
        replacersMap.put("ş", "s");
        replacersMap.put("С", "s");
        replacersMap.put("ŝ", "s");
        replacersMap.put("Щ", "sch");
        replacersMap.put("щ", "sch");
        replacersMap.put("ш", "sh");
        replacersMap.put("Ш", "sh");
        replacersMap.put("ß", "ss");
        replacersMap.put("т", "t");
        replacersMap.put("ט", "t");
        replacersMap.put("ŧ", "t");
        replacersMap.put("ת", "t");
        replacersMap.put("ť", "t");
        replacersMap.put("ţ", "t");
        replacersMap.put("Ţ", "t");
        replacersMap.put("Т", "t");
        replacersMap.put("ț", "t");
        replacersMap.put("Ŧ", "t");
        replacersMap.put("Ť", "t");
        replacersMap.put("™", "tm");
        replacersMap.put("ū", "u");
        replacersMap.put("у", "u");
        replacersMap.put("Ũ", "u");
        replacersMap.put("ũ", "u");
        replacersMap.put("Ư", "u");
        replacersMap.put("ư", "u");
        replacersMap.put("Ū", "u");
        replacersMap.put("Ǔ", "u");
        replacersMap.put("ų", "u");
        replacersMap.put("Ų", "u");
        replacersMap.put("ŭ", "u");
        replacersMap.put("Ŭ", "u");
        replacersMap.put("Ů", "u");
        replacersMap.put("ů", "u");
        replacersMap.put("ű", "u");
        replacersMap.put("Ű", "u");
        replacersMap.put("Ǖ", "u");
        replacersMap.put("ǔ", "u");
        replacersMap.put("Ǜ", "u");
        replacersMap.put("ù", "u");
        replacersMap.put("ú", "u");
        replacersMap.put("û", "u");
        replacersMap.put("У", "u");
        replacersMap.put("ǚ", "u");
        replacersMap.put("ǜ", "u");
        replacersMap.put("Ǚ", "u");
        replacersMap.put("Ǘ", "u");
        replacersMap.put("ǖ", "u");
        replacersMap.put("ǘ", "u");
        replacersMap.put("ü", "ue");
        replacersMap.put("в", "v");
        replacersMap.put("ו", "v");
        replacersMap.put("В", "v");
        replacersMap.put("ש", "w");
        replacersMap.put("ŵ", "w");
        replacersMap.put("Ŵ", "w");
        replacersMap.put("ы", "y");
        replacersMap.put("ŷ", "y");
        replacersMap.put("ý", "y");
        replacersMap.put("ÿ", "y");
        replacersMap.put("Ÿ", "y");
        replacersMap.put("Ŷ", "y");
        replacersMap.put("Ы", "y");
        replacersMap.put("ž", "z");
        replacersMap.put("З", "z");
        replacersMap.put("з", "z");
        replacersMap.put("ź", "z");
        replacersMap.put("ז", "z");
        replacersMap.put("ż", "z");
        replacersMap.put("ſ", "z");
        replacersMap.put("Ж", "zh");
        replacersMap.put("ж", "zh");

        return Strtr_java.replaceStringUsingMap(string, replacersMap);
    }

    public String GetTotals() {
        String codeTicket="";

        return  codeTicket;
    }

    /**
     * Logo bytes for the Bluetooth writers, scaled as in printPhoto; null when there is no logo
     * path, the file cannot be decoded or the conversion throws.
     */
    public byte[] printPhotoBluetooth() {
        byte[] command = null;
        try {
            if (imgDecodableString != null) {
                int widthPixels=550;
                int heightPixels=206;


                if(PrinterWidth==58){
                    widthPixels=350;
                    heightPixels=109;
                }


                if(PrinterWidth==80){
                    widthPixels=550;
                    heightPixels=206;
                }



                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bmp = BitmapFactory.decodeFile(imgDecodableString);
                if(bmp!=null) {
                    Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, widthPixels, heightPixels, true);
                    byte[] toBitmapArray = Utils.decodeBitmap(scaledBmp);
                    command = toBitmapArray;
                }
                return command;
            }
        } catch (Exception e) {
        }
        return command;
    }

    /**
     * Background upload of the finished ticket. It reads the dialog's fields when it runs, so it
     * sees whatever SaveTicket left in Paiement_method, mobiles, CloudDate and the Kitchen fields.
     */
    public class SendData extends AsyncTask<String, Void, Void> {
        private Context context;

        public SendData(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... data) {
            // Uploads only with an activation code and a cloud period above zero.
            if (!"".equals(activecode) && GetPeriodCloud() > 0) {
                try {
                    IsOffline = false;
                    postData();
                } catch (Exception e1) {
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            IsOffline = false;
        }

        @Override
        protected void onPostExecute(Void result) {
        }


        /**
         * Posts two form requests, each with a JSON array under "reciept[]": first the payments,
         * then after 700 ms the items from mobiles. Responses are not checked and network failures
         * are ignored.
         */
        public void postData() {


            //////////////////////////////////////////Paiement///////////////
            String url1="https";

            JSONArray Payment = new JSONArray();
            try {
                Payment=new JSONArray();
                for (int i=0; i<Paiement_method.size();i++) {
                    Paiement_methods = Paiement_method.get(i);

                    try {
                        JSONObject reciept_detail = new JSONObject();

                        // IDs continue from the highest local PAIEMENT id, so a maximum of 40
                        // gives 41 and 42 for two entries.
                        reciept_detail.put("ID", ""+(getMaxP()+1+i));
                        reciept_detail.put("SEQUENCE", getSequence());
                        reciept_detail.put("PAIEMENTNAME", Paiement_methods.get("2"));
                        reciept_detail.put("PRICE", Paiement_methods.get("1"));
                        reciept_detail.put("DATENOW", CloudDate);
                        reciept_detail.put("IDTICKET", TicketIDs);
                        reciept_detail.put("ACTIVECODE", activecode);
                        reciept_detail.put("PIN", pin);

						    /* Multiple Ticket By Order */
                        if(getCldMulti()){
                            // With a MULTIDEVICE row the table key and kitchen date are sent;
                            // otherwise both fields are "notdefined".
                            reciept_detail.put("TABLES", Kitchen_tables);
                            reciept_detail.put("DATES", Kitchen_delete);
                        }else{
                            reciept_detail.put("TABLES", "notdefined");
                            reciept_detail.put("DATES", "notdefined");
                        }

                        Payment.put(reciept_detail);


                    } catch (JSONException e) {
                        IsOffline = true;
                    }
                }
            } catch (Exception e) {
                IsOffline = true;
                return;
            }


            try {

                // The whole payment array goes as one form field.
                FormBody formBody = new FormBody.Builder()
                        .add("reciept[]", Payment.toString())
                        .build();


                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url1+"://www.cloud-sync.example/sendata/payment_d.php")
                        .post(formBody)
                        .build();
                client.newCall(request).execute();
            } catch (Exception e) {
            }

            /////////////////////////////////////////////Articles//////////////////////////////////
            JSONArray transact;
            try {
                try {
                    // Waits 700 ms on the background thread between the two posts.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                }

                ItemsAdapter mobileAdapter = new ItemsAdapter(c,
                        mobiles);

                /* Multiple Paiement */
                if(Paiement_method.size()>=2){
                    // MODE is "Multiple" for two or more entries; with an empty list get(0) throws
                    // and the catch below ends the upload before the items are sent.
                    MODES="Multiple";
                }else{
                    Paiement_methods = Paiement_method.get(0);
                    MODES=Paiement_methods.get("2");
                }

                transact = new JSONArray();
                for (int i = 0; i < mobileAdapter.getCount(); i++) {
                    try {
                        element = (Mobile) mobileAdapter.getItem(i);


                        JSONObject transact_detail = new JSONObject();

                        // Item IDs continue from the highest RECIEPT id, one per item in list
                        // order.
                        transact_detail.put("ID", ""+(getMaxR()+1+i));
                        transact_detail.put("SEQUENCE", ""+getSequence());
                        transact_detail.put("NAME", element.getName());
                        transact_detail.put("PRICE", element.getPrice() + "");
                        transact_detail.put("QTY", "" + element.getQty());

                        transact_detail.put("DATENOW", CloudDate);
                        transact_detail.put("IDTICKET",
                                "" + TicketIDs);

                        transact_detail.put("USERS", User);

                        transact_detail.put("ACTIVECODE", activecode);

                        transact_detail.put("PIN", pin);

                        transact_detail.put("MODE", MODES);
                        transact_detail.put("TABLES", tables);
                        transact_detail.put("FLOORS", GetFloor(tables));


                        transact.put(transact_detail);


                    } catch (JSONException e) {
                        IsOffline = true;
                    }
                }



            } catch (Exception e) {
                IsOffline = true;
                return;
            }
            try {
                FormBody formBody = new FormBody.Builder()
                        .add("reciept[]", transact.toString())
                        .build();

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url1+"://www.cloud-sync.example/sendata/receipt_4.php")
                        .post(formBody)
                        .build();
                client.newCall(request).execute();
            } catch (Exception e) {
            }
        }
        //// End Internet ////////////////////////////////////
    }

    /**
     * DATENOW of the first KITCHEN row for the table, stored in Kitchen_delete; with no rows the
     * earlier value stays and is returned.
     */
    public String KitcehnDate() {
        String Cloudcommande = "SELECT DATENOW FROM KITCHEN WHERE TABLES=? LIMIT 1";
        Cursor catquery = mydb.rawQuery(Cloudcommande, new String[]{String.valueOf(tables)});
        if (catquery.moveToFirst()) {
            do {
                Kitchen_delete = catquery.getString(catquery.getColumnIndexOrThrow("DATENOW"));
            } while (catquery.moveToNext());
        }
        catquery.close();

        return Kitchen_delete;
    }

    public void Costumer_Display(String Price, String Wallet, String Delivery) {

    }


    /**
     * Phone number (TELD) of the table's delivery entry, or an empty string; it must run before
     * the table's DELEVRY rows are deleted.
     */
    public String IdCUstomer() {
        String  Customer="";
        Cursor catquery = mydb.rawQuery("SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1", new String[]{String.valueOf(tables)});
        if (catquery.moveToFirst()) {
            do {
                Customer = catquery.getString(catquery.getColumnIndexOrThrow("TELD"));
            } while (catquery.moveToNext());
        }
        catquery.close();
        return Customer;
    }




    /**
     * Cashback percentage stored for the customer, or 0 when there is none; with several rows the
     * last one read wins.
     */
    public double CashBackRate(String customer) {

        double Number_Total = 0;
        String codeTicket = "SELECT RATE AS Amount FROM CASH_BACK WHERE CUSTOMER =?";
        Cursor returnComand = mydb.rawQuery(codeTicket, new String[]{String.valueOf(customer)});
        if (returnComand.moveToFirst()) {
            do {
                double Amount = returnComand.getDouble(returnComand.getColumnIndexOrThrow("Amount"));
                Number_Total=Amount;
            } while (returnComand.moveToNext());
        }
        returnComand.close();
        return Number_Total;
    }

    /**
     * Shows the Error dialog with the given title and message and makes it non-cancelable once
     * shown.
     */
    public void alertbox(String tille,String msgs,Activity activity){
        Error alert= new Error(tille,msgs,activity);
        alert.show();
        alert.setCancelable(false);
    }
}
