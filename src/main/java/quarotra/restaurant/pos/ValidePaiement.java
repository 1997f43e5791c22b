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

public class ValidePaiement extends Dialog implements
android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	public Button valide, clear, Cancel, dote, b0, b1, b2, b3,
			b4, b5, b6, b7, b8, b9, dzero, splite,
			valide_paiement_smal;
	public EditText  amount,change;
	public TextView total_paiements;
	public DecimalFormat formatter;
	public Mobile element;
	boolean IsPrinting = false;
	private int IsMore = 0;
	/**
	 * The default ticket line length is kept as a string.
	 */
	public String maxlent = "17", User;
	public boolean isorder = true;
	private int Ticket_ID = 0;
	private String Kitchen_delete = "", Kitchen_tables = "";
	public String Message_Note = "";
	private boolean IsOffline = false;
	private String pin = "";
	private String activecode = "";
	private SQLiteDatabase mydb;
	private String IdCustomer = "";
	private String MODES = "";
	private String cutter = "", Levred = "Not Defined";
	ArrayList<Mobile> mobiles = new ArrayList<Mobile>();
	public String TicketIDs = "";
	private String imgDecodableString = null;
	final Handler handler = new Handler();
	private String CloudDate = "";
	private String cashdrawer = "";
	private String customers = null;
	private String your_message = "";
	private String Pays = "";
	private boolean Dadres = false, Dtel = false,Dshop=false, Dtin = false,
			Dtax = false, Dttax = false;
	String BlueTable = "";
	// Serial Port Profile UUID
	private UUID applicationUUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public Boolean drawer = false;
	public boolean isBig = true;
	protected static final String TAG = "TAG";
	public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
	public String method = "cash", tables = null;
	public Map<String, String> Paiement_methods;
	public String subtotals = null, taxes = null, totals = null;
	public int header = 48, Hshop = 24, PrinterWidth = 80;
	public String Addrese = null, Shop = null, Tin = null, phone = null;
	private String Symbol = null;
	/**
	 * 9100 is the usual raw TCP port for network receipt printers. The kitchen and bar printers
	 * both start from it.
	 */
	private int kitchenport = 9100;
	private String kitchenip = null;
	private int barport = 9100;
	private String barip = null;
	private static final int REQUEST_ENABLE_BT = 2;
	BluetoothAdapter mBluetoothAdapter;
	BluetoothDevice mBluetoothDevice;
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private String Sygns ="";
	private String money ="#0.00";
	private boolean vat = false;
	Button mScan, mPrint, mDisc;
	private BluetoothSocket mBluetoothSocket;

	private UsbManager mUsbManager;
	private PendingIntent mPermissionIntent;
	private static final String ACTION_USB_PERMISSION = "quarotra.restaurant.pos.USB_PERMISSION";
	private UsbInterface mInterface;
	private UsbDeviceConnection mConnection;
	private UsbEndpoint mEndPoint;
	private USBAdapter usba;
	private Iterator<UsbDevice> mDeviceIterator;
	private HashMap<String, UsbDevice> mDeviceList;
	private Context mContext;
	private static Boolean forceCLaim = true;


	public ValidePaiement(Activity c) {
		super(c);
		this.c = c;
	}


	/**
	 * Handles the reply to a USB permission request. Only when the grant extra is true and a
	 * device is attached does it take interface 0, endpoint 0 of that interface, and open a
	 * connection; a denied request leaves mInterface, mEndPoint and mConnection unchanged.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {

					UsbDevice usbDevice = (UsbDevice) intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);

					if (intent.getBooleanExtra(
							UsbManager.EXTRA_PERMISSION_GRANTED, false)) {

						if (usbDevice != null) {

							// Always uses the first interface and its first endpoint, so a device
							// whose output endpoint is not at index 0 of interface 0 gets the
							// wrong endpoint.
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
		// A window feature has to be requested before content is set, so this call must stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paiement);
		mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE,
				null);
		splite = (Button) findViewById(R.id.splite);
		valide = (Button) findViewById(R.id.valide_paiement);
		valide_paiement_smal = (Button) findViewById(R.id.valide_paiement_smal);
		Cancel = (Button) findViewById(R.id.cancel_paiement);
		clear = (Button) findViewById(R.id.clear_amount);
		total_paiements = (TextView) findViewById(R.id.total_paiements);
		// The steps below fill fields such as barip, money and cutter that later lines read, so
		// they must run before the Bluetooth check and before the formatter is built.
		Settings();
		getCurrency();
		ActiveUsers();
		printers();
		PrinterWidth();
		GetLogos();
		GetShop();
		getVat();
		getPin();
		SharedPreferences setting = c
				.getSharedPreferences("Menu", 0);
		cashdrawer = setting.getString("opendrawers", null);

		// Without a saved "cutter" preference, the autcut string resource is used instead.
		if((cutter = setting.getString("cutter", null))==null) {
			cutter=c.getResources().getString(R.string.autcut);
		}

		// A missing drawer preference is stored as "Notdefined" so later string comparisons never
		// see null.
		if (cashdrawer == null) {
			cashdrawer = "Notdefined";
		}

		// The ticket number is held as a string; the empty-string concatenation turns the int
		// order number into text.
		TicketIDs = "" + getOrderNum();

		// A ':' in the bar printer address marks a Bluetooth MAC address
		if(hexChecker(':', barip)) {
			// From Android 12 (API level S) BLUETOOTH_CONNECT is a runtime permission. Until it is
			// granted, the adapter is not fetched here and mBluetoothAdapter stays null for this
			// dialog.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
				if(ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED){
					// Request code 5 comes back in the activity's permission callback, not in this
					// dialog.
					ActivityCompat.requestPermissions(c, new String[] { Manifest.permission.BLUETOOTH_CONNECT }, 5);
				}else {
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					// getDefaultAdapter() returns null on a device without Bluetooth, and
					// isEnabled() then throws.
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						// The enable result is delivered to the host activity with
						// REQUEST_ENABLE_BT; the dialog carries on without waiting for it.
						c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
					}
				}
			}else {
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					c.startActivityForResult(enableBtIntent,REQUEST_ENABLE_BT);
				}
			}
		}

		// The US symbols keep the decimal separator a '.', whatever the device locale. With the
		// default pattern "#0.00", 5 is formatted as "5.00" and 0.5 as "0.50".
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
}
