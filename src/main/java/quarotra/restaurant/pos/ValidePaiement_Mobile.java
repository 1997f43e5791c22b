/*
 * Takes a payment for a table or delivery order on the mobile till. A keypad builds the tendered
 * amount and the change against total_paiements, and the validate buttons add a method and amount
 * entry to Paiement_method. The printer read from PRINTERS picks the route: port 99919 goes
 * through USBAdapter, a printer field containing a colon goes to Bluetooth, and any other value
 * opens a TCP socket to barip:barport; every route builds its ticket text from the KITCHEN rows of
 * tables. After printing, SaveTicket moves those rows into the receipt, sales, stock and payment
 * tables, SaveOrdersNum logs the ticket and starts SendData, the table's pending rows are deleted
 * and Exchange opens with the change. The caller must set tables, totals, subtotals and taxes
 * before validating, and each receipt string must be built before SaveTicket runs, because
 * SaveTicket deletes the KITCHEN rows those strings are read from.
 */
package quarotra.restaurant.pos;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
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
import android.Manifest;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.Normalizer;
import android.widget.Toast;
import java.util.Date;
import android.util.Log;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.File;
import java.io.OutputStream;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment dialog for mobile orders. It owns its own database handle and the printer connection
 * state (USB and Bluetooth) used while validating a payment.
 *
 * This dialog turns a table's or customer's kitchen order into a saved ticket, writing its
 * receipt, sales, stock and payment rows.
 *
 * Payment confirmation dialog for the mobile POS: records the payment, prints the ticket on the
 * configured printer, clears the table's pending rows and opens Exchange with the change to
 * give back.
 *
 * Dialog that assembles the plain-text receipt for a table's order, laid out for a 58 mm or 80 mm
 * printer, with supplements and payment lines.
 *
 * Dialog that prints a payment ticket over Bluetooth.
 *
 * The dialog prints payment tickets and opens the cash drawer over network, USB and Bluetooth.
 */
public class ValidePaiement_Mobile extends Dialog implements android.view.View.OnClickListener {
    /**
     * Timestamp in yyyy-MM-dd HH:mm:ss form, written by SaveTicket at the moment of saving.
     * SendData sends it as DATENOW on both the payment records and the receipt records, so it only
     * holds a value once SaveTicket has run at least once in this dialog.
     */
    String CloudDate = "";
    /**
     * Switches the section title in Print_TicketBluethoothQuickP and Print_Ticket2 between payment
     * methods (false) and tips (true). When false, Print also adds a cash entry for
     * total_paiements before printing. When true, Print reprints only the entries already in
     * Paiement_method and adds none of its own.
     */
    boolean IsPrinting = false;
    /**
     * Ticket number from the most recent getOrderNum call: the TICKETS row count plus one at that
     * moment. It is sent to Exchange as the ticket extra after saving, and it changes each time
     * any builder or SaveTicket calls getOrderNum.
     */
    private int Ticket_ID = 0;
    /**
     * Counts the grouped KITCHEN lines listed by Print_TicketBluethooth. Once it reaches 10, that
     * method adds one-second pauses before starting its print thread and before closing the
     * stream. The counter is a field of the dialog, so it keeps adding up over every call made on
     * the same instance.
     */
    private int IsMore = 0;
    /**
     * DATENOW of the last KITCHEN row handled by SaveTicket, or of the first row read by
     * KitcehnDate. It keys the DELETE_TABLE row written for multi-device sync, and SendData sends
     * it as DATES when the MULTIDEVICE table has a row.
     */
    private String Kitchen_delete = "";
    /**
     * Table name copied by SaveTicket before the table's rows are deleted. SendData sends it as
     * TABLES in multi-device mode, and it still holds the name even though the background task
     * runs after the KITCHEN rows are gone.
     */
    private String Kitchen_tables = "";
    /**
     * Customer note that GetShop places above the footer message under the customernote2 title,
     * with apostrophes turned into spaces. GetShop runs inside onCreate, so the note has to be set
     * before the dialog is shown, or it never reaches the ticket.
     */
    public String Message_Note = "";
    private double CashBack_Rate = 0;
    /**
     * The value is spliced straight into every grouped item query as the substr length.
     * PrinterWidth sets it to 15 for 58 mm paper and to 17 for 80 mm paper.
     */
    private String maxlent = "17"; // get caracter max item number
    /**
     * When true, getKitchenNum reads the table's ORDERS_TICKET rows and returns the centred
     * order-number line. GetShop sets it to false when TAXST holds a DOKITCHEN row, and then the
     * order number becomes an empty string on every ticket.
     */
    public boolean isorder = true;
    /**
     * Large-ticket flag. The full validate button sets it to true and the small button to false.
     * When it is false, the network, Bluetooth and USB tickets leave out the logo, the shop name
     * and the address and delivery block, and the USB ticket also leaves out the order number.
     */
    private boolean Isbig = true;
    /**
     * Delivery time copied from DELEVRY.TIMESD by Delivry_Time and passed to Exchange as the
     * levred extra. It keeps the text Not Defined when the table has no delivery row, because only
     * Delivry_Time ever changes it.
     */
    private String Levred = "Not Defined";
    /**
     * Set to true by SendData when building a JSON record fails or when postData throws anything,
     * and reset to false in onPreExecute and before each post.
     */
    private boolean IsOffline = false;
    /**
     * File path of the receipt logo, chosen by GetLogos. While it is null, printPhoto, printPhoto2
     * and printPhotoBluetooth send no image.
     */
    private String imgDecodableString = null;
    final Handler handler = new Handler();

    public Dialog d;
    public Button valide, valide_paiement_smal, Cancel, splite, clear, b0,
            b1, b2, b3, b4, b5, b6, b7,
            b8, b9;
    public Activity c;
    public TextView total_paiements;
    /**
     * amount holds the tendered text typed on the keypad, and change holds the formatted
     * difference. Every ticket builder prints a change line after a cash entry whenever change is
     * not empty.
     */
    public EditText amount, change;
    /**
     * Receipt line being turned into JSON by SendData. It is reassigned for each item of mobiles
     * during the upload.
     */
    public Mobile element;
    /**
     * PIN and activation code read by getPin from DEVISE_APP. SendData attaches both to every
     * payment and receipt record it posts.
     */
    private String pin = "";
    private String activecode = "";
    /**
     * Cash drawer setting from the Menu preference key opendrawers. onCreate replaces a missing
     * value with Notdefined. The print methods write nothing for Notdefined or Notopen and look at
     * this value only when a cash entry has set drawer.
     */
    private String cashdrawer = "";
    /**
     * Payment mode sent with every receipt line by SendData: Multiple when there are two or more
     * entries, otherwise the method name of the single entry.
     */
    private String MODES = "";
    /**
     * One Mobile for each KITCHEN row saved by SaveTicket, holding name, price and quantity.
     * SaveTicket clears it at the start of every call, and SendData reads it to build the receipt
     * upload.
     */
    ArrayList<Mobile> mobiles = new ArrayList<>();
    /**
     * Ticket number as text, fixed once in onCreate from getOrderNum. SendData sends it as
     * IDTICKET without counting again, so it matches the number saved as long as no other ticket
     * is logged in between.
     */
    public String TicketIDs = "";
    /**
     * Delivery customer key (TELD), set by Delivery when the table's DELEVRY row links to a
     * CUSTOMER row. While it is null, tickets print a table line and SaveTicket books the sales
     * under the table. Once it is set, the table line is dropped and the sales go under this key
     * as takeaway.
     */
    private String customers = null;
    private String your_message = ""; // FOOTER TEXT! $your_message
    private String Pays = "";
    // for usb receipt or temp
    private boolean Dshop = false; // print shop name
    private boolean Dadres = false; // print address
    private boolean Dtel = false; // print TEL
    private boolean Dtin = false; // print TIN
    /**
     * Shows the subtotal and tax lines on tickets. GetShop sets it when TAXST holds a DTAX row.
     */
    private boolean Dtax = false;
    /**
     * Adds the per-rate VAT breakdown built by Tva. GetShop sets it when TAXST holds a DTTAX row.
     */
    private boolean Dttax = false;
    /**
     * Copy of tables taken just before a Bluetooth print. Print_TicketBluethooth deletes the
     * table's pending rows using this copy after it has started its print thread and saved the
     * ticket.
     */
    String BlueTable = "";

    protected static final String TAG = "TAG";
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Request code for ACTION_REQUEST_ENABLE. The result goes back to the activity c, not to this
     * dialog, so validation has to be tapped again once Bluetooth is on.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    Button mScan, mPrint, mDisc;
    /**
     * Default Bluetooth adapter. onCreate fetches it when barip looks like a Bluetooth address (on
     * Android 12 and above only if BLUETOOTH_CONNECT is already granted), and the validate
     * handlers fetch it again on Android 12 and above once the permission is granted.
     */
    BluetoothAdapter mBluetoothAdapter;
    private UUID applicationUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB"); // Serial port profile
    //printer params
    private BluetoothSocket mBluetoothSocket;
    BluetoothDevice mBluetoothDevice;

    /**
     * Working reference to one payment entry. The loops over Paiement_method reassign it, so after
     * any of them it refers to the last entry in the list.
     */
    public Map<String, String> Paiement_methods;
    /**
     * Built in onCreate with US symbols, so amounts always print with a dot as the decimal
     * separator whatever the device locale.
     */
    public DecimalFormat formatter; // Print Currency Format For Your Currency
    public Button dote;
    public Button dzero;
    private Context mContext;
    private HashMap<String, UsbDevice> mDeviceList;
    private Iterator<UsbDevice> mDeviceIterator;
    private UsbManager mUsbManager;
    private PendingIntent mPermissionIntent;
    private static final String ACTION_USB_PERMISSION = "quarotra.restaurant.pos.USB_PERMISSION";
    /**
     * USB print helper. A new one is created for each USB print or drawer opening and closed again
     * after a 200 ms pause.
     */
    private USBAdapter usba;
    private static Boolean forceCLaim = true;
    private UsbInterface mInterface;
    private UsbEndpoint mEndPoint;
    private UsbDeviceConnection mConnection;
    /**
     * Handles the USB permission broadcast. Once permission is granted for a device, it takes
     * interface 0 and that interface's endpoint 0 and opens a connection through mUsbManager,
     * storing all three in the fields above.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Locks on the receiver object, so two broadcasts fill the interface, endpoint and
                // connection fields one after the other and never mixed.
                synchronized (this) {
                    UsbDevice usbDevice = intent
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
    public String User; // Cashier Name
    /**
     * Payment entries as two-key maps: key 1 holds the amount text and key 2 the method name. Each
     * validation or quick payment adds one entry, and entries stay for the life of the dialog.
     * Every ticket builder, SaveTicket and SendData walk the whole list.
     */
    public List<Map<String, String>> Paiement_method = new ArrayList<>(); // Paiement Methods
    /**
     * Method name recorded by both validate buttons and by NoPrinter. It starts as cash.
     */
    public String method = "cash";
    public Boolean drawer = false; // Set when paid in cash
    /**
     * Table or order name set by the caller. It keys every KITCHEN, SUPLIMENTPRICES, DELEVRY,
     * ORDERS_TICKET and clean-up query, and onCreate already uses it through ActiveUsers, so it
     * must be set before the dialog is shown.
     */
    public String tables = null; // Table
    /**
     * Amount strings set by the caller and printed exactly as given. totals must be non-null
     * whenever any ticket is built, and subtotals and taxes whenever the subtotal and tax block is
     * produced.
     */
    public String subtotals = null; // Subtotal
    public String taxes = null; // Tax Amount
    public String totals = null; // Total
    // Default paper width
    public int header = 48; // Width/Max Length For Header
    public int Hshop = 24; // Width/Max Length For Shop Name
    public int PrinterWidth = 80; // 58 = 58MM Printers / 80 = 80MM Printers
    public String Addrese = null;
    public String Shop = null;
    public String Tin = null;
    public String phone = null;
    private String Symbol = null;
    private int kitchenport = 9100;
    private String kitchenip = null;
    /**
     * Receipt printer port from PRINTERS. The value 99919 selects the USB route; any other value
     * is the TCP port used for network printing and drawer opening.
     */
    private int barport = 9100;
    /**
     * Holds either an IP host for network printing or a Bluetooth device address. hexChecker tells
     * the two apart by looking for a colon.
     */
    private String barip = null; // Adresse Du Bluetooth
    private String Sygns = ""; // Currency Symbole
    /**
     * DecimalFormat pattern used for formatter and for the format built inside Tva. onCreate
     * builds formatter only after Settings has run.
     */
    private String money = "#0.00";
    private String cutter = ""; // Cut Paper
    /**
     * When true, each item query divides PRICE by 1 plus the product's TVARATE; for example 12.00
     * at rate 0.20 prints as 10.00. getVat sets it from the VAT table.
     */
    private boolean vat = false; // Print item prices without VAT
    /**
     * Database handle opened in onCreate. Every query in this class uses it, on the UI thread and
     * also on SendData's worker thread.
     */
    private SQLiteDatabase mydb;


    /**
     * Keeps the activity for resources, intents, preferences and the database. Views and settings
     * are only loaded later, in onCreate.
     */
    public ValidePaiement_Mobile(Activity c) {

        super(c);
        this.c = c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The no-title feature has to be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paiement_mobile);
        // Opens the private posystem database that the rest of the app writes to. Every loader
        // called below reads from it, so it must be opened first.
        mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        splite = (Button) findViewById(R.id.splite);
        valide = (Button) findViewById(R.id.valide_paiement);
        valide_paiement_smal = (Button) findViewById(R.id.valide_paiement_smal);
        Cancel = (Button) findViewById(R.id.cancel_paiement);
        clear = (Button) findViewById(R.id.clear_amount);
        total_paiements = (TextView) findViewById(R.id.total_paiements);

        // Order matters here: Settings runs first because getCurrency looks up the country it
        // reads, printers fills barip before the Bluetooth check below, and PrinterWidth sets
        // header before GetShop centres the footer message on it.
        Settings();
        getCurrency();
        // ActiveUsers also looks up WAITERUSERS for the current tables value, so a waiter assigned
        // to the table replaces the logged-in user on the ticket.
        ActiveUsers();
        printers();
        PrinterWidth();
        GetLogos();
        GetShop();
        getVat();
        getPin();
        SharedPreferences engine = c.getSharedPreferences("Menu", Context.MODE_PRIVATE);
        cashdrawer = engine.getString("opendrawers", null);
        cutter = engine.getString("cutter", null);
        // With no saved choice, cutter falls back to the autcut string. The print methods send a
        // cut command unless cutter equals the mancut string.
        if (cutter == null) cutter = c.getResources().getString(R.string.autcut);


        if (cashdrawer == null) cashdrawer = "Notdefined";
        // Counted once here for SendData. Tickets printed later call getOrderNum again and print
        // that fresh count.
        TicketIDs = "" + getOrderNum();


        if (hexChecker(':', barip)) {
            // From Android 12 (API S) on, BLUETOOTH_CONNECT is a runtime permission. If it has not
            // been granted yet, only the request is made and the adapter stays null until
            // validation fetches it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(c, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(c, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 5);
                } else {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        c.startActivityForResult(enableBluetooth, REQUEST_ENABLE_BT);
                    }
                }
            } else {
                // Below Android 12 no runtime permission is needed, so the adapter is taken at
                // once and, if Bluetooth is off, the system enable dialog is started.
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    c.startActivityForResult(enableBluetooth, REQUEST_ENABLE_BT);
                }
            }
        }

        // With the default pattern #0.00, formatter turns 2.5 into 2.50 and 12 into 12.00.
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

	/**
	 * Digit keys append to amount and compare it with total_paiements. When the tendered amount is
	 * at least the total, the change field is filled and validate, cancel and small validate are
	 * shown; otherwise they are hidden and split is shown. The validate, small validate and cancel
	 * keys start the payment flows.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.b1:
			amount.setText(amount.getText() + "1");
			// Commas become dots, so either decimal separator parses. total_paiements must hold a
			// number, or the tap throws. Example: total 12.50 and the keys 1 then 5 give 15, so
			// change shows 2.50 and validate becomes visible.
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
				valide.setEnabled(true);
                splite.setVisibility(View.GONE);
				valide.setVisibility(View.VISIBLE);
				Cancel.setVisibility(View.VISIBLE);
				valide_paiement_smal.setVisibility(View.VISIBLE);
			} else {
				// Below the total, validate is disabled and hidden together with cancel and small
				// validate, and split is offered instead.
				valide.setEnabled(false);
				valide.setVisibility(View.GONE);
				Cancel.setVisibility(View.GONE);
				valide_paiement_smal.setVisibility(View.GONE);
                splite.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.b2:
			amount.setText(amount.getText() + "2");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
		case R.id.b3:
			amount.setText(amount.getText() + "3");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
            case R.id.dzero:
                // Appends two zeros at once, so an amount of 5 becomes 500.
                amount.setText(amount.getText() + "00");
                if ((Double.parseDouble(amount.getText().toString()
                        .replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString()
                                .replace(",", ".")))) {
                    change.setText(formatter.format(Double.parseDouble(amount
                            .getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText()
                            .toString().replace(",", "."))));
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
		case R.id.b4:
			amount.setText(amount.getText() + "4");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
		case R.id.b5:
			amount.setText(amount.getText() + "5");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
		case R.id.b6:
			amount.setText(amount.getText() + "6");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
		case R.id.b7:
			amount.setText(amount.getText() + "7");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
		case R.id.b8:
			amount.setText(amount.getText() + "8");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
		case R.id.b9:
			amount.setText(amount.getText() + "9");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
		case R.id.b0:
			amount.setText(amount.getText() + "0");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
        case R.id.dote:
            // An empty amount ignores the key, so the field never starts with a dot.
            if(amount.getText().length() != 0){
                // Every dot already present is removed before a single dot is added at the end.
                // For example 12.5 followed by this key becomes 125., which parses as 125.
                amount.setText(amount.getText().toString().replace(".","") + ".");
                if ((Double.parseDouble(amount.getText().toString()
                        .replace(",", ".")) >= Double.parseDouble(total_paiements
                        .getText().toString().replace(",", ".")))) {
                    change.setText(formatter.format(Double.parseDouble(amount
                            .getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText()
                            .toString().replace(",", "."))));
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
            }



            break;
		case R.id.clear_amount:
			// Clearing empties both fields and shows validate again. With change empty, the later
			// flows send 0.00 to Exchange as the change.
			amount.setText(null);
			change.setText(null);
            splite.setVisibility(View.GONE);
            valide.setVisibility(View.VISIBLE);
            Cancel.setVisibility(View.VISIBLE);
            valide_paiement_smal.setVisibility(View.VISIBLE);

            break;
		// Full-size validation. It shows the wait label and disables all three action buttons so a
		// second tap cannot record the payment twice. It then adds one entry for the whole of
		// total_paiements under the current method, whatever amount was tendered.
		case R.id.valide_paiement:

            try{

                valide.setText(c.getResources().getString(R.string.wait));
                valide.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);


                // here when u validate price


                GetTotals();

                // Isbig true keeps the logo, shop name and address and delivery block on the
                // ticket.
                Isbig = true;

                Map<String, String> _paiement_method_valide = new HashMap<String, String>(
                        2);
                _paiement_method_valide.put("1", total_paiements.getText()
                        .toString().replace(",", "."));
                _paiement_method_valide.put("2", method);
                Paiement_method.add(_paiement_method_valide);

                // After this loop Paiement_methods refers to the entry just added.
                for (int i = 0; i < Paiement_method.size(); i++) {
                    Paiement_methods = Paiement_method.get(i);
                }
				// USB route, marked by port 99919. Printing, saving, clean-up and the Exchange
				// start all happen on this thread, one after the other.
				if (barport == 99919) {
					try {
                        //here when u use usb printer
						Delivery();
						usba = new USBAdapter();
						usba.createConn(c);
						// The five builders read KITCHEN here, before SaveTicket deletes those
						// rows. An exception while printing is only logged, and saving still goes
						// ahead.
						usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter() , UsbPrinterTotal());
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						usba.closeConnection(c);

					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// SaveTicket must run before SaveOrdersNum. Its getOrderNum counts TICKETS
					// before the new row is added, so the receipt, payment and printed ticket
					// numbers all agree.
					SaveTicket();
					SaveOrdersNum();
					tables.toString().replace(c.getResources().getString(R.string.barn), "");
					tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					
					
					 //opening the table again
					 	 
					  try {
							// Pauses the UI thread for 200 ms before the deletes.
							Thread.sleep(200);
						} catch (InterruptedException e) {
						}
					  try {
							// Removes every pending row filed under the table (delivery, quick
							// table, takeaway, supplements, order numbers and waiter) so the table
							// shows as free. The first failing delete skips the ones after it, and
							// the error is swallowed.
							mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
						    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=?", new Object[]{tables});
						    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=?", new Object[]{tables});
						    mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=?", new Object[]{tables});
							mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=?", new Object[]{tables});
							mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

						} catch (Exception e) {
						}

					// This local Intent hides the tables field for the rest of the block. It
					// starts Exchange with the change text, the delivery time, the current
					// sequence and the ticket number.
					Intent tables = new Intent(c, Exchange.class);
                    // An empty change field is sent as "0.00", so Exchange always receives
                    // a non-empty "exchange" extra.
                    if(change.getText().toString().length() == 0){
                            tables.putExtra("exchange", "0.00");
                    }else{
                        tables.putExtra("exchange", change.getText().toString());
                    }
                    tables.putExtra("levred", Levred);
                    tables.putExtra("sec", "" + getSequence());
                    tables.putExtra("ticket", "" + Ticket_ID);
                    c.startActivity(tables);


				} else {


                    // Bluetooth route, taken when barip contains a colon.
                    if (hexChecker(':', barip)) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                // Without BLUETOOTH_CONNECT the dialog closes and an alert asks
                                // for the nearby-devices permission. The entry just added stays in
                                // Paiement_method, and nothing is printed or saved.
                                dismiss();
                                alertbox(c.getResources().getString(R.string.nearbydevice), c.getResources().getString(R.string.bluetoothpermission), c);
                            } else {
                                // If Bluetooth is off, only the enable request (request code 2) is
                                // started. No printing, saving or table clean-up happens in this
                                // handler. Its entry is removed and Cancel is enabled again.
                                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (!mBluetoothAdapter.isEnabled()) {
                                    Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    c.startActivityForResult(enableBT, REQUEST_ENABLE_BT);
                                    Paiement_method.remove(_paiement_method_valide);
                                    Cancel.setEnabled(true);

                                } else {
                                    // BlueTable keeps the table for the later clean-up.
                                    // Print_TicketBluethooth runs 50 ms later on the main thread
                                    // and does its own saving, clean-up and Exchange start, so
                                    // this branch ends here.
                                    BlueTable = tables;
                                    Delivery();
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            Print_TicketBluethooth();
                                        }
                                    }, 50);
                                }
                            }
                        }else {
                            // Below Android 12, the adapter fetched in onCreate is used as it is.
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBT, REQUEST_ENABLE_BT);
                                Paiement_method.remove(_paiement_method_valide);
                                Cancel.setEnabled(true);

                            } else {
                                BlueTable = tables;
                                Delivery();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Print_TicketBluethooth();
                                    }
                                }, 50);
                            }
                        }

					} else {
						// Network route. Print_Ticket starts the socket thread and saves the
						// ticket itself, so only the clean-up and the Exchange start follow here.
						Delivery();
						Print_Ticket();

					tables.toString().replace(c.getResources().getString(R.string.barn), "");
			        tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
			        
			        //opening the table again
			        
			        try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
			        try {
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
					    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=?", new Object[]{tables});
					    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=?", new Object[]{tables});
					    mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=?", new Object[]{tables});
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=?", new Object[]{tables});
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

						} catch (Exception e) {
						}

					Intent tables = new Intent(c, Exchange.class);
                    if(change.getText().toString().length() == 0){
                        tables.putExtra("exchange", "0.00");
                    }else{
                        tables.putExtra("exchange", change.getText().toString());
                    }
                    tables.putExtra("levred", Levred);
                    tables.putExtra("sec", "" + getSequence());
                    tables.putExtra("ticket", "" + Ticket_ID);
                    c.startActivity(tables);

                    }

				}

			} catch (Exception e) {

			}
			break;
        // Small validation runs the same flows as the full button, but Isbig false leaves the
        // logo, shop name and address and delivery block off the ticket.
        case R.id.valide_paiement_smal:

            try{
                valide_paiement_smal.setText(c.getResources().getString(R.string.wait));
                valide_paiement_smal.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);



                GetTotals();
                Isbig = false;
                Map<String, String> _paiement_method_valide = new HashMap<String, String>(
                        2);
                _paiement_method_valide.put("1", total_paiements.getText()
                        .toString().replace(",", "."));
                _paiement_method_valide.put("2", method);
                Paiement_method.add(_paiement_method_valide);

                for (int i = 0; i < Paiement_method.size(); i++) {
                    Paiement_methods = Paiement_method.get(i);
                }

                if (barport == 99919) {
                    try {
                        // Same USB order as the full button: print, pause, close, then save, log,
                        // clean up and start Exchange.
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

                    SaveTicket();
                    SaveOrdersNum();

                    tables.toString().replace(c.getResources().getString(R.string.barn), "");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway), "");




                    //opening the table again

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                    try {
                        mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                        mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=?", new Object[]{tables});
                        mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=?", new Object[]{tables});
                        mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=?", new Object[]{tables});
                        mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=?", new Object[]{tables});
                        mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

                    } catch (Exception e) {
                    }

                    Intent tables = new Intent(c, Exchange.class);
                    if(change.getText().toString().length() != 0){
                        tables.putExtra("exchange", change.getText().toString());
                    }else{
                        tables.putExtra("exchange", "0.00");
                    }
                    tables.putExtra("levred", Levred);
                    tables.putExtra("sec", "" + getSequence());
                    tables.putExtra("ticket", "" + Ticket_ID);
                    c.startActivity(tables);


                } else {

                    // Same Bluetooth checks as the full button. When Bluetooth is off, only the
                    // enable request starts, the entry is removed and Cancel is enabled again.
                    if (hexChecker(':', barip)) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                dismiss();
                                alertbox(c.getResources().getString(R.string.nearbydevice), c.getResources().getString(R.string.bluetoothpermission), c);
                            } else {
                                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (!mBluetoothAdapter.isEnabled()) {
                                    Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    c.startActivityForResult(enableBT, REQUEST_ENABLE_BT);
                                    Paiement_method.remove(_paiement_method_valide);
                                    Cancel.setEnabled(true);

                                } else {
                                    BlueTable = tables;
                                    Delivery();
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            Print_TicketBluethooth();
                                        }
                                    }, 50);
                                }
                            }
                        }else {
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBT, REQUEST_ENABLE_BT);
                                Paiement_method.remove(_paiement_method_valide);
                                Cancel.setEnabled(true);

                            } else {
                                BlueTable = tables;
                                Delivery();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Print_TicketBluethooth();
                                    }
                                }, 50);
                            }
                        }


                    } else {
                        // Network route: Print_Ticket prints and saves, then the table's pending
                        // rows are deleted and Exchange starts.
                        Delivery();
                        Print_Ticket();
                        tables.toString().replace(c.getResources().getString(R.string.barn), "");
                        tables.toString().replace(c.getResources().getString(R.string.takeaway), "");

                        //opening the table again

                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                        try {
                            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

                        } catch (Exception e) {
                        }

                        Intent tables = new Intent(c, Exchange.class);
                        if(change.getText().toString().length() != 0){
                            tables.putExtra("exchange", change.getText().toString());
                        }else{
                            tables.putExtra("exchange", "0.00");
                        }
                        tables.putExtra("levred", Levred);
                        tables.putExtra("sec", "" + getSequence());
                        tables.putExtra("ticket", "" + Ticket_ID); c.startActivity(tables);

                    }

                }

            } catch (Exception e) {

            }
            break;

		// Cancel shows the wait label, disables the action buttons and 50 ms later runs NoPrinter.
		// NoPrinter still records the payment, saves the ticket and opens Exchange, just without a
		// printed receipt, and then the dialog closes.
		case R.id.cancel_paiement:

				try{
					Cancel.setText(c.getResources().getString(R.string.wait));
					Cancel.setBackgroundColor(Color.parseColor("#1b7300"));
					Cancel.setEnabled(false);
					valide.setEnabled(false);
                    valide_paiement_smal.setEnabled(false);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							NoPrinter();
							dismiss();
						}
					}, 50);	
				}catch (Exception ee){
				}

			break;
		default:
			break;
		}
	}

	/**
	 * Next ticket number: the TICKETS row count plus one, also stored in Ticket_ID. Example: 41
	 * rows give 42. Within this dialog the count only rises when SaveOrdersNum inserts a row, so
	 * repeated calls before that return the same number.
	 */
	public int getOrderNum() {

		String sql_select = "SELECT COUNT(id) AS id FROM TICKETS ";
		Cursor cursor = mydb.rawQuery(sql_select, null);
		int _ID = 0;
		if (cursor.moveToFirst()) {
			do {
				_ID = cursor.getInt(cursor.getColumnIndexOrThrow("id"));

			} while (cursor.moveToNext());
		}
		cursor.close();
		_ID++;// increase the ID by 1
		Ticket_ID = _ID;
		return _ID;
	}

	
	
	 /**
	  * Starts SendData on the thread pool first, then logs the ticket in TICKETS with a yyyy-MM-dd
	  * HH:mm:ss timestamp, which raises the next getOrderNum result by one.
	  */
	 public void SaveOrdersNum() {

        new SendData(c).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        SimpleDateFormat _date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String format5 = _date.format(Calendar.getInstance().getTime());

        String sql_select = "insert into TICKETS (DATES) values(?);";
         mydb.execSQL(sql_select, new String[]{format5});


}


	/*
	 * Builds the receipt text from the kitchen and payment data
	 * and sends it to the network printer.
	 */
	public void Print_Ticket() {
		
		// Subtotal, s0 and s hold the subtotal line, the tax line and the combined tax block. s2
		// collects the item lines and s3 the payment lines.
		String Subtotal = "";
		String s0 = "";
		String s = "";
		String s2="";
		String s3="";
		String s1="\n";
		
		String PRINT_Req="\n"+c.getResources().getString(R.string.paiementm)+"\n";
		
		if(totals!=subtotals){
			// WidthLine pads each label to a fixed column. A subtotal text of 4 characters gets 11
			// spaces to reach column 15.
			Subtotal = "\n"+c.getResources().getString(R.string.subts2)+ WidthLine(subtotals.length(),15) + subtotals+" "+Sygns;
			s0 = "\n"+c.getResources().getString(R.string.taxes2)+ WidthLine(taxes.length(),15) + taxes+" "+Sygns;
		}
		// The subtotal and tax lines are kept only when the shop shows taxes (Dtax).
		if (!Dtax) {
			Subtotal="";
			s0="";
		}
		// Block printed under the items: the subtotal, then the VAT breakdown from Tva, then the
		// tax line.
		s=Subtotal+Tva()+s0;
		// WidthLine with width 1 adds nothing for any non-empty total, so the amount follows the
		// label directly.
		s1 = "\n"+c.getResources().getString(R.string.totals2)+ WidthLine(totals.length(),1) + totals+" "+Sygns;
		
		String PRINT_Paiement="\n"+s1+"\n";
		
		Calendar calendar = Calendar.getInstance();
		int seconds = calendar.get(Calendar.SECOND);
		int minutes = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		String format_date = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format_date,Locale.US);
		String formattedDate = sdf.format(Calendar.getInstance().getTime());
		Cursor cr1;
		if(!vat) {
			cr1 = mydb.rawQuery(
					"SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC "
					, new String[]{String.valueOf(tables)});
		}else{
			// With vat on, the product's TVARATE is joined in and each PRICE is divided by 1 plus
			// the rate. Kitchen rows whose name has no PRODUCTS match drop out of this query.
			cr1 = mydb.rawQuery(
					"SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC "
					, new String[]{String.valueOf(tables)});
		}
		
		boolean t = cr1.moveToFirst();
		int qtys=0;
		if (t) {
			
			do {
				
				if(PrinterWidth==58){
					
					// A # in the note marks supplements. The line shows the price minus GetSupM,
					// and the supplements are listed below it by GetSup. Example: a line at 7.00
					// with one 1.50 supplement prints 5.50, followed by a supplement line of 1.50.
					if((cr1.getString(cr1.getColumnIndexOrThrow("NOTE")).toString()).contains("#")){

						// NFD normalisation followed by removing non-ASCII characters strips
						// accents, so Crème prints as Creme. On 58 mm paper the name is padded to
						// 13 columns, the quantity to 5 and the price to 6.
						s2 = s2 + "\n" + Normalizer.normalize(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+""+cr1.getDouble(cr1.getColumnIndexOrThrow("QTY"))+WidthLine(cr1.getString(cr1.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cr1.getDouble(cr1.getColumnIndexOrThrow("PRICE"))-GetSupM(cr1.getString(cr1.getColumnIndexOrThrow("NAMECP")), cr1.getString(cr1.getColumnIndexOrThrow("NOTE")), cr1.getDouble(cr1.getColumnIndexOrThrow("QTY"))).doubleValue()).length(),6)+formatter.format(cr1.getDouble(cr1.getColumnIndexOrThrow("PRICE"))-GetSupM(cr1.getString(cr1.getColumnIndexOrThrow("NAMECP")), cr1.getString(cr1.getColumnIndexOrThrow("NOTE")), cr1.getDouble(cr1.getColumnIndexOrThrow("QTY"))).doubleValue());
						
					}else
					s2 = s2 + "\n" + Normalizer.normalize(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+""+cr1.getDouble(cr1.getColumnIndexOrThrow("QTY"))+WidthLine(cr1.getString(cr1.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cr1.getDouble(cr1.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cr1.getDouble(cr1.getColumnIndexOrThrow("PRICE")));

				}

				if(PrinterWidth==80){

						if((cr1.getString(cr1.getColumnIndexOrThrow("NOTE")).toString()).contains("#")){

							// 80 mm paper uses columns of 15, 9 and 9 and adds the currency sign
							// after each price.
							s2 = s2 + "\n" + Normalizer.normalize(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+""+cr1.getDouble(cr1.getColumnIndexOrThrow("QTY"))+WidthLine(cr1.getString(cr1.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cr1.getDouble(cr1.getColumnIndexOrThrow("PRICE"))-GetSupM(cr1.getString(cr1.getColumnIndexOrThrow("NAMECP")), cr1.getString(cr1.getColumnIndexOrThrow("NOTE")), cr1.getDouble(cr1.getColumnIndexOrThrow("QTY"))).doubleValue()).length(),9)+formatter.format(cr1.getDouble(cr1.getColumnIndexOrThrow("PRICE"))-GetSupM(cr1.getString(cr1.getColumnIndexOrThrow("NAMECP")), cr1.getString(cr1.getColumnIndexOrThrow("NOTE")), cr1.getDouble(cr1.getColumnIndexOrThrow("QTY"))).doubleValue())+" "+Sygns;
							
						}else
					s2 = s2 + "\n" + Normalizer.normalize(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+""+cr1.getDouble(cr1.getColumnIndexOrThrow("QTY"))+WidthLine(cr1.getString(cr1.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cr1.getDouble(cr1.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cr1.getDouble(cr1.getColumnIndexOrThrow("PRICE")))+" "+Sygns;

				}
				
				if((cr1.getString(cr1.getColumnIndexOrThrow("NOTE")).toString()).contains("#")){
					
					s2 = s2+ GetSup(cr1.getString(cr1.getColumnIndexOrThrow("NAMECP")),cr1.getString(cr1.getColumnIndexOrThrow("NOTE")),cr1.getDouble(cr1.getColumnIndexOrThrow("QTY")));
				}

				// getInt truncates fractional quantities, so 1.5 counts as 1 in the item total.
				qtys += cr1.getInt(cr1.getColumnIndexOrThrow("QTY"));

			}while (cr1.moveToNext());
			
		}
		
		cr1.close();

		// One line per payment entry. A cash entry also sets drawer and, when the change field is
		// filled, adds a change line after it.
		for (int i1 = 0; i1 < Paiement_method.size(); i1++) {
				
			Paiement_methods = Paiement_method.get(i1);
			if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){
				drawer=true;
				s3 = s3 + "\n" + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() + WidthLine(Paiement_methods.get("2").length(),9)+" :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".").toString())).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".").toString()))+" "+Sygns;
				if(change.getText().length()!=0){
					s3 = s3 + "\n" + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6,9)+" :" + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".").toString())).length(),9)+formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".").toString()))+" "+Sygns;
				}
			}else
				s3 = s3 + "\n" + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() + WidthLine(Paiement_methods.get("2").length(),9)+" :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".").toString())).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".").toString()))+" "+Sygns;
				
		}		
	
		String ssj;
		String sHead="";
		// 58 mm header: ticket number, a table line unless a delivery customer is set, date and
		// cashier, then the column titles.
		if(PrinterWidth==58)
		{
			ssj="";
			if(customers==null)
				ssj=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
				
			// getOrderNum runs again here. It returns the same number as long as no TICKETS row
			// has been added since the last call.
			sHead = c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+ssj + c.getResources().getString(R.string.dates) + formattedDate + "  \n" + c.getResources().getString(R.string.cashier)+ " : " +User+""+ c.getResources().getString(R.string.itemst)+"           "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"";

		}

		if(PrinterWidth==80)
		{
			ssj="";
			if(customers==null)
				ssj=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";

		
			sHead = c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+ssj + c.getResources().getString(R.string.dates) + formattedDate + "  \n" + c.getResources().getString(R.string.cashier)+ " : " +User+""+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"";
		
		}


		 String sSep="";
		 if(PrinterWidth==58)
			 sSep="";
		 
		 if(PrinterWidth==80)
			 sSep="";
		 String s3p =  "\n"+c.getResources().getString(R.string.itemsn) + qtys+"\n";
		 
		// Footer message followed by the centred thanks line. With header 48 and a 20-character
		// text, the thanks line gets 14 leading spaces.
		String s5_= your_message+"\n\n"+WidthLine2((header-(c.getResources().getString(R.string.tnf)).length())/2)+c.getResources().getString(R.string.tnf);
		
		// Address, phone and TIN: an empty value stays empty, a hidden one becomes empty, and any
		// other is centred on its own line. The fields are rewritten in place, so the next builder
		// in the same dialog starts from the padded text.
		if(Addrese != null && Addrese.length() == 0)
			Addrese=  Addrese;
		else if(!Dadres)
			Addrese= "";
		else if(Addrese != null)
			Addrese= "\n"+WidthLine2((header-Addrese.length())/2)+Addrese ;

		if(phone != null && phone.length() == 0)
			phone=  phone;
		else if(!Dtel)
			phone= "";
		else if(phone != null)
			phone= "  \n"+WidthLine2((header-phone.length())/2)+phone ;

		if(Tin != null && Tin.length() == 0)
			Tin=  Tin;
		else if(!Dtin)
			Tin= "";
		else if(Tin != null)
			Tin= "\n"+WidthLine2((header-Tin.length())/2)+Tin ;
		
		 final String s2f = sHead + s2 + sSep + s3p;
		 final String s3f = PRINT_Req + s3;
		 final String s1j = s5_ + "\n\n";
		  // Address, phone and TIN block followed by the delivery block from Delivery.
		  String sAddrese= Addrese+phone+Tin+"\n\n"+Delivery();
		
		// All text is turned into bytes here, before SaveTicket below deletes the KITCHEN rows, so
		// the thread prints the order as it stood at this moment.
		final byte[] buffer = sAddrese.getBytes();
		final byte[] bufferk = getKitchenNum().getBytes();
		final byte[] bufferw = s2f.getBytes();
		final byte[] bufferp = s3f.getBytes();
		final byte[] bufferj = s1j.getBytes();
		final int portNo= barport;
		final String ipAddress= barip;
		final String Stotal = s;
		final String Paietotal = PRINT_Paiement;

		// Sends the ticket to the network printer, then cuts and opens the drawer
		Thread background = new Thread() {

			@SuppressWarnings("resource")
			@Override
			public void run() {
				// Connects to barip:barport on this worker thread. A connection failure is only
				// logged, and by then the caller has already moved on to saving.
				try {
					Socket mysocket = null;
					mysocket = new Socket(ipAddress,portNo);
					DataOutputStream dos = null;
					PrintWriter outToHost = new PrintWriter(mysocket.getOutputStream());
					dos = new DataOutputStream(mysocket.getOutputStream());

					// Each array starts as ESC ! 0, and only the third byte is changed below.
					byte[] buf = new byte[] {0x1B, 0x21, 0x00};
	        	    byte[] bufk = new byte[] {0x1B, 0x21, 0x00};
	        	    byte[] bufb = new byte[] {0x1B, 0x21, 0x00};
	        	    byte[] bufs = new byte[] {0x1B, 0x21, 0x00};

					String  s5f = "";
					if(Shop == null || Shop.length() == 0)
	        	    	  s5f="";
	        	      else
	        	    	  s5f=WidthLine2((Hshop-Shop.length())/2)+Shop;
	        	      
	        	      if(!Dshop)
	        	    	  s5f="";
	        	      
	        	    // Each assignment ORs into bufk[2], which is 0, so only the last one counts:
	        	    // bufb[2] ends as 48 and bufs[2] as 22.
	        	    bufb[2] = (byte) (bufk[2] | 8);
    	       	    bufb[2] = (byte) (bufk[2] | 51);
    	       	    bufb[2] = (byte) (bufk[2] | 48);
					bufs[2] = (byte) (bufk[2] | 8);
					bufs[2] = (byte) (bufk[2] | 16);
					bufs[2] = (byte) (bufk[2] | 22);
	        	    
	        	    dos.write("".getBytes());
					// Large tickets start with the logo, the centred shop name in the bufb mode,
					// and then the address and delivery block in normal mode.
					if(Isbig) {
							printPhoto2(mysocket);
							dos.write(bufb);
							dos.write(s5f.getBytes());
							dos.write(buf);
							dos.write(buffer);
					}
	        	    // Then come the order number in the bufs mode, the items and tax block, the
	        	    // total in the bufb mode, the payment lines in normal mode and the footer in
	        	    // the bufs mode, ending with a reset to buf.
	        	    dos.write(bufs);
					dos.write(bufferk);
	        	    dos.write(buf);
	        	    dos.write(bufferw);	        	    
	        	    dos.write(Stotal.getBytes());
	        	    dos.write(bufb);
	        	    dos.write(Paietotal.getBytes());
	        	    dos.write(buf);
					dos.write(bufferp);
					dos.write(bufs);
					dos.write(bufferj);
	        	    dos.write(buf);

					// A cut is sent unless cutter is the manual-cut setting. ActiveStar picks the
					// Star form (ESC d 2) or the GS V A 16 form.
					if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
						if (ActiveStar().equalsIgnoreCase("Yes")) {
							dos.write(0x1B);
							dos.write(0x64);
							dos.write(0x02);
						} else {
							dos.write(0X1D);
							dos.write(0X56);
							dos.write(0X41);
							dos.write(0X10);
						}
					}

	        	    // The drawer block runs only when a cash payment line has set drawer.
	        	    if(drawer){
						if(cashdrawer.equalsIgnoreCase("Notdefined"))
							dos.write(new byte[] { });
						else if(!cashdrawer.equalsIgnoreCase("Notopen"))
	        	    	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
						else if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
						else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
						else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
						else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
						else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("")){
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("")){
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("") ){
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("") ){
							dos.write(new byte[]{});
						}
	        	    	 else	if(ActiveStar().equalsIgnoreCase("Yes")){
	        	    		dos.write(new byte[] { });
						 }else {
							 dos.write(new byte[]{ });
						 }
	        	    }
	        	    dos.close();
	        	    mysocket.close();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		
        // The thread is not joined. SaveTicket and SaveOrdersNum run straight away on the calling
        // thread while the printer receives the bytes captured above.
        background.start();
        
		SaveTicket();
		SaveOrdersNum();
		
		
	}

    /**
     * Returns the spaces that pad text of length pos out to width, or nothing when pos is width or
     * more. Example: pos 4 and width 15 give 11 spaces.
     */
    public String WidthLine(int pos, int width) {
        String space = "";
        int espacement = width - pos;
        for (int i = 0; i < espacement; i++) {
            space += " ";
        }
        return space;
    }

    /**
     * Returns width spaces. A zero or negative width, as happens when centring text longer than
     * the paper, gives an empty string.
     */
    public String WidthLine2(int width) {
        String space = "";
        for (int i = 0; i < width; i++) {
            space += " ";
        }
        return space;
    }

    /**
     * Highest SEQUENCE, compared as integers. With an empty table, MAX yields NULL and getString
     * returns null.
     */
    public String getSequence() {
        String Sequence = "";
        String sql_total = "SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE";
        Cursor mCursor = mydb.rawQuery(sql_total, null);
        if (mCursor.moveToFirst()) {
            do {
                Sequence = mCursor.getString(mCursor.getColumnIndexOrThrow("SEQUENCE"));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return Sequence;
    }

    /**
     * Turns the table's KITCHEN rows into a saved ticket, row by row in id order. Each row gets a
     * RECIEPT line, is deleted from KITCHEN, is booked as a sale under the table or the delivery
     * customer, and writes a negative STOCK movement. The payment entries and any debt, cashback
     * or reward rows follow. Each row has its own try, so one failing row is skipped while the
     * others are still saved.
     */
    public void SaveTicket() {
        Cursor mCursor;
        String Sequence = "";
        String ticket;
        String CloudTicket = "false";
        String status_tables_close = "";

        try {
            // Refreshes User so that the RECIEPT rows carry the waiter assigned to this table, if
            // there is one.
            ActiveUsers();
            SimpleDateFormat date_filter = new SimpleDateFormat(
                    "yyyyMMddHHmmss", Locale.US);
            SimpleDateFormat date_cloud = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.US);
            // Cdate is a 14-digit yyyyMMddHHmmss stamp shared by every row of this ticket.
            // CloudDate holds the same moment in readable form for SendData.
            String Cdate = date_filter.format(new Date());
            CloudDate = date_cloud.format(new Date());
            String sql_total = "SELECT * FROM KITCHEN WHERE TABLES=? order by id asc ";
            mCursor = mydb.rawQuery(sql_total, new String[]{String.valueOf(tables)});
            mobiles.clear();
            Kitchen_tables = tables;
            // The sequence and the ticket number are read once, so every row of the ticket shares
            // them. getOrderNum also updates Ticket_ID here.
            Sequence = getSequence();
            ticket = getOrderNum() + "";
            double reward_cst = 0;
            // Cloud bookkeeping applies only when PERIOD_CLOUD reports days left and MULTIDEVICE
            // has a row.
            if (GetPeriodCloud() > 0 && getCldMulti()) {
                CloudTicket = "true";
            }
            int customers_ticket = 0;
            if (mCursor.moveToFirst()) {
                do {
                    try {
                        mydb.execSQL("insert into RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);", new String[]{Sequence, mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), mCursor.getString(mCursor.getColumnIndexOrThrow("PRICE")), mCursor.getString(mCursor.getColumnIndexOrThrow("QTY")), Cdate, ticket, User});
                        //delete statement
                        Kitchen_delete = mCursor.getString(mCursor.getColumnIndexOrThrow("DATENOW"));
                        // Each row is deleted by its id right after it is copied, and this is what
                        // empties the table's order.
                        mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND id=? ", new Object[]{tables, mCursor.getString(mCursor.getColumnIndexOrThrow("id"))});
                        if (CloudTicket == "true") {
                            // In multi-device mode the table's offline kitchen copy is dropped,
                            // and one DELETE_TABLE row is kept per kitchen date; the old row is
                            // deleted first so the same date is not stored twice.
                            mydb.execSQL("DELETE FROM KITCHEN_OFFLINE WHERE TABLES=? ", new Object[]{tables});
                            mydb.execSQL("DELETE FROM DELETE_TABLE WHERE tables=? AND DATES=?", new Object[]{tables, Kitchen_delete});
                            mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);", new String[]{tables, Kitchen_delete});
                        }

                        //insert into the sales tables, by customer or by table
                        if (customers != null) {
                            // Delivery orders add up their prices in reward_cst for the cashback
                            // reward; a price that fails to parse is left out.
                            try {
                                reward_cst += mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"));
                            } catch (NumberFormatException e) {
                            }
                            String category = GetCategory(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")));
                            // Delivery orders go to CUSTOMER_SALES, and to TABLES_NewSALES under
                            // the customer key with the takeaway label and the product's category.
                            mydb.execSQL("insert into CUSTOMER_SALES (CUSTOMER,PRODUCT,PRICE,QTY,TICKETID,DATENOW) values(?,?,?,?,?,?);", new String[]{customers, mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), mCursor.getString(mCursor.getColumnIndexOrThrow("PRICE")), mCursor.getString(mCursor.getColumnIndexOrThrow("QTY")), ticket, Cdate});
                            mydb.execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);", new String[]{customers, mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), mCursor.getString(mCursor.getColumnIndexOrThrow("PRICE")), mCursor.getString(mCursor.getColumnIndexOrThrow("QTY")), ticket, Cdate, c.getResources().getString(R.string.takeaway), category});
                        } else {
                            // Table orders look up the floor once per ticket with GetFloor and
                            // store it in the AWAY column of every sales row.
                            if (customers_ticket == 0) {
                                status_tables_close = GetFloor(tables);
                                customers_ticket++;
                            }
                            String category = GetCategory(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")));
                            //Save data tables
                            mydb.execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);", new String[]{tables, mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), mCursor.getString(mCursor.getColumnIndexOrThrow("PRICE")), mCursor.getString(mCursor.getColumnIndexOrThrow("QTY")), ticket, Cdate, status_tables_close, category});
                        }

                        //take the sold quantity out of the stock
                        mydb.execSQL("insert into STOCK (NAME,QTY,PRICE,DATES,NUM) values(?,?,?,?,?);", new String[]{mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), mCursor.getDouble(mCursor.getColumnIndexOrThrow("QTY")) * -1 + "", BuyPrice(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), mCursor.getDouble(mCursor.getColumnIndexOrThrow("QTY"))) + "", Cdate, "T" + ticket});
                        // The saved line is kept in mobiles for the cloud upload.
                        Mobile mobile = new Mobile();
                        mobile.setName(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")));
                        mobile.setPrice(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE")));
                        mobile.setQty(mCursor.getDouble(mCursor.getColumnIndexOrThrow("QTY")));
                        mobiles.add(mobile);
                    } catch (Exception e) {
                    }
                } while (mCursor.moveToNext());
            }
            mCursor.close();
            int customer_rewared = 0;
            // Payment rows. The first pass deletes any rows already stored for this ticket and
            // sequence, so saving the same ticket again replaces them instead of doubling them.
            for (int i = 0; i < Paiement_method.size(); i++) {
                try {
                    if (i == 0) {
                        mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET=? AND SEQUENCE=? ", new String[]{ticket, getSequence()});
                    }
                    Paiement_methods = Paiement_method.get(i);
                    mydb.execSQL("insert into PAIEMENT (SEQUENCE,PAIEMENTNAME,PRICE,DATENOW,IDTICKET) values(?,?,?,?,?);", new String[]{getSequence(), Paiement_methods.get("2"), Paiement_methods.get("1"), Cdate, ticket});
                    // A debt payment is booked in CDEBT against the delivery customer at its
                    // positive amount, and no reward is given.
                    if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.debt2))) {
                        mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{IdCUstomer(), Paiement_methods.get("1"), Cdate, Paiement_methods.get("2"), ticket});
                        customer_rewared = 1;
                    }
                    if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cashback))) {
                        // A cashback payment is booked as a negative CDEBT amount, so 5 becomes
                        // -5.0, which takes it off the customer's cashback balance.
                        double cshb = Double.parseDouble(Paiement_methods.get("1")) * -1;
                        mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{IdCUstomer(), cshb + "", Cdate, c.getString(R.string.cashback), ticket});
                        customer_rewared = 1;
                    }
                } catch (Exception e) {
                }
            }
            // When neither debt nor cashback was used, a customer with a positive rate earns that
            // percentage of reward_cst: rate 5 on 40.00 gives 2.0.
            if (customer_rewared == 0) {
                String cstro = IdCUstomer();
                double cb_point_earned = CashBackRate(cstro);
                if (cstro != "" && cb_point_earned > 0) {
                    mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{cstro, ((cb_point_earned / 100) * reward_cst) + "", Cdate, c.getString(R.string.cashback), ticket});
                }
            }
            // Repeats the cloud bookkeeping after the loop, using the last kitchen date seen.
            if (GetPeriodCloud() > 0 && getCldMulti()) {
                mydb.execSQL("DELETE FROM KITCHEN_OFFLINE WHERE TABLES=? ", new Object[]{tables});
                mydb.execSQL("DELETE FROM DELETE_TABLE WHERE tables=? AND DATES=?", new Object[]{tables, Kitchen_delete});
                mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);", new String[]{tables, Kitchen_delete});
            }
        } catch (OutOfMemoryError ome) {
            return;
        } catch (Exception e) {
            Toast.makeText(c, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the shop settings from SETTINGS row 1: the country code used to find the currency, the
     * kitchen printer, the address, phone, shop name and TIN.
     */
    public void Settings() {
        String sql_total = "SELECT * FROM SETTINGS "
                + " WHERE id='1' ";
        Cursor mCursor = mydb.rawQuery(sql_total, null);
        if (mCursor.moveToFirst()) {
            do {
                Symbol = mCursor.getString(mCursor.getColumnIndexOrThrow("PAYS"));
                kitchenport = mCursor.getInt(mCursor.getColumnIndexOrThrow("KITCHENPORT"));
                kitchenip = mCursor.getString(mCursor.getColumnIndexOrThrow("KITCHENIP"));
                money = mCursor.getString(mCursor.getColumnIndexOrThrow("KITCHENIP"));
                Addrese = mCursor.getString(mCursor.getColumnIndexOrThrow("ADRESSE"));
                phone = mCursor.getString(mCursor.getColumnIndexOrThrow("PHONE"));
                Shop = mCursor.getString(mCursor.getColumnIndexOrThrow("NAME"));
                Tin = mCursor.getString(mCursor.getColumnIndexOrThrow("BARIP"));
                Pays = mCursor.getString(mCursor.getColumnIndexOrThrow("PAYS"));
            } while (mCursor.moveToNext());
            mCursor.close();
        }
        mCursor.close();
    }

    /**
     * Sets the layout for the paper width stored in PRINTERWIDTH. 58 mm uses a 30-column header,
     * 14 columns for the shop name and a name limit of 15; 80 mm uses 48, 24 and 17. Any other
     * value keeps the 80 mm defaults.
     */
    public void PrinterWidth() {
        String sql_total = "SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1 ";
        Cursor mCursor = mydb.rawQuery(sql_total, null);
        if (mCursor.moveToFirst()) {
            do {
                if (mCursor.getInt(mCursor.getColumnIndexOrThrow("PWIDTH")) == 58) {
                    header = 30;
                    Hshop = 14;
                    PrinterWidth = 58;
                    maxlent = "15";
                }
                if (mCursor.getInt(mCursor.getColumnIndexOrThrow("PWIDTH")) == 80) {
                    header = 48;
                    Hshop = 24;
                    PrinterWidth = 80;
                    maxlent = "17";
                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();
    }

	/**
	 * Currency sign for the country read by Settings. It stays empty when CURRENCY has no matching
	 * row.
	 */
	public void getCurrency() {
		Cursor c2 = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ",
				new String[] { String.valueOf(Symbol) });
		if (c2.moveToFirst()) {
			do {
				Sygns = c2.getString(c2.getColumnIndexOrThrow("SIGNS"));

			} while (c2.moveToNext());
			c2.close();
		}
		c2.close();
	}

	/**
	 * Cashier name: the first non-empty ACTIVEUSER, replaced by the table's waiter from
	 * WAITERUSERS when one is stored.
	 */
	public void ActiveUsers() {
		Cursor c3 = null;
		c3 = mydb.rawQuery(
				"SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1", null);

		if (c3.moveToFirst()) {
			do {
				User = c3.getString(c3.getColumnIndexOrThrow("ACTIVEUSER"));

			} while (c3.moveToNext());
			c3.close();
		}
		c3.close();

		if (!ActiveWAITERUSERSs().equalsIgnoreCase("") == true) {

			User = ActiveWAITERUSERSs();
		}
	}

	/**
	 * Receipt printer from PRINTERS row 1. IP holds a host or a Bluetooth address, and PORTS holds
	 * the TCP port or the USB marker 99919.
	 */
	public void printers() {
		Cursor c3 = null;
		c3 = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ", null);
		if (c3.moveToFirst()) {
			do {

				barip = c3.getString(c3.getColumnIndexOrThrow("IP"));
				barport = c3.getInt(c3.getColumnIndexOrThrow("PORTS"));
			} while (c3.moveToNext());
			c3.close();
		}
		c3.close();
	}

	

	/**
	 * One-tap cash payment for the mobile screen. It records the totals field as a cash entry and
	 * prints on the configured printer. On the network and USB routes it also saves, clears the
	 * table and opens Exchange here; on the Bluetooth route Print_TicketBluethooth does all of
	 * that.
	 */
	public void quickcash_Mobile() {
		try {

			GetTotals();

			Map<String, String> cashpaiement = new HashMap<String, String>(2);
			cashpaiement.put("1", totals);
			cashpaiement.put("2", c.getResources().getString(R.string.cash));
			Paiement_method.add(cashpaiement);
			for (int i = 0; i < Paiement_method.size(); i++) {
				Paiement_methods = Paiement_method.get(i);
			}

			if (barport != 99919) {
				/*********************** DETECT IF BLUETOOTH ****************/

				if (hexChecker(':', barip) == true) {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						// Without BLUETOOTH_CONNECT an alert is shown and the method returns, with
						// the cash entry still in Paiement_method.
						if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
						{
							alertbox(c.getResources().getString(R.string.nearbydevice),
									c.getResources().getString(R.string.bluetoothpermission), c);
							return;
						}
						// If Bluetooth is off, only the enable request is started; nothing is
						// printed or saved.
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							c.startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
						} else {

							BlueTable = tables;
							Delivery();
							Print_TicketBluethooth();

						}
					} else {

						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							c.startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
						} else {

							BlueTable = tables;
							Delivery();
							Print_TicketBluethooth();

						}
					}

					/* hexChecker(':',barip)==false */ } else {

					// Print_Ticket already saves the ticket, so only the clean-up and the Exchange
					// start follow.
					Delivery();
					Print_Ticket();

					String TESTTABLE = tables.toString().replace(c.getResources().getString(R.string.barn), "");
					String TESTTABLE1 = tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					

					try {
						Thread.sleep(200);

					} catch (InterruptedException e) {

					}

					// Clears every pending row keyed by this table name. Any failure is swallowed,
					// so later deletes in the list may be skipped while the flow still goes on to
					// Exchange.
					try {

					
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?",
								new Object[] { tables });
					} catch (Exception e) {

					}

					Intent exchange_desk = new Intent(c, Exchange.class);

					if (change.getText().toString().length() != 0) {

						exchange_desk.putExtra("exchange", change.getText()
								.toString());
					} else {

						exchange_desk.putExtra("exchange", "0.00");
					}
					exchange_desk.putExtra("levred", Levred);
					exchange_desk.putExtra("sec", "" + getSequence());
					exchange_desk.putExtra("ticket", "" + Ticket_ID);
					c.startActivity(exchange_desk);

				}

			} else {

				// USB route: printing comes first, and saving sits in a separate try, so a
				// printing failure does not stop the save.
				try {
					Delivery();
					usba = new USBAdapter();
					usba.createConn(c);
					usba.printMessage(c, UsbPrinter(), UsbPrinterShop(),
							UsbPrinterPay(), UsbPrinterFooter(),
							UsbPrinterTotal());
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					usba.closeConnection(c);
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
					}
				}

				try {
					SaveTicket();

					SaveOrdersNum();
					String TESTTABLE = tables.toString().replace(c.getResources().getString(R.string.barn), "");
					String TESTTABLE1 = tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					
					try {
						Thread.sleep(200);

					} catch (InterruptedException e) {

					}

					try {
						
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?",
								new Object[] { tables });
					} catch (Exception e) {

					}

					Intent exchange_desk = new Intent(c, Exchange.class);

					if (change.getText().toString().length() != 0) {

						exchange_desk.putExtra("exchange", change.getText()
								.toString());
					} else {

						exchange_desk.putExtra("exchange", "0.00");
					}
					exchange_desk.putExtra("levred", Levred);
					exchange_desk.putExtra("sec", "" + getSequence());
					exchange_desk.putExtra("ticket", "" + Ticket_ID);
					c.startActivity(exchange_desk);

				} catch (Exception e) {

				}

			}

		} catch (Exception e) {

		}
	}

	/**
	 * Same as quickcash_Mobile, except that the cash entry takes the total_paiements text and a
	 * missing Bluetooth permission returns without an alert.
	 */
	public void quickcash() {
		try {

			GetTotals();

			Map<String, String> cashpaiement = new HashMap<String, String>(2);
			cashpaiement.put("1", total_paiements.getText().toString()
					.replace(",", "."));
			cashpaiement.put("2", c.getResources().getString(R.string.cash));
			Paiement_method.add(cashpaiement);
			for (int i = 0; i < Paiement_method.size(); i++) {
				Paiement_methods = Paiement_method.get(i);
			}

			if (barport != 99919) {
				/*********************** DETECT IF BLUETOOTH ****************/

				if (hexChecker(':', barip) == true) {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
						{

							return;
						}
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							c.startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
						} else {

							BlueTable = tables;
							Delivery();
							Print_TicketBluethooth();

						}
					} else {

						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							c.startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
						} else {

							BlueTable = tables;
							Delivery();
							Print_TicketBluethooth();

						}
					}

					/* hexChecker(':',barip)==false */ } else {

					// Network route: Print_Ticket prints and saves, then the table is freed and
					// Exchange starts.
					Delivery();
					Print_Ticket();

					String TESTTABLE = tables.toString().replace(c.getResources().getString(R.string.barn), "");
					String TESTTABLE1 = tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					

					try {
						Thread.sleep(200);

					} catch (InterruptedException e) {

					}
					try {
						
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?",
								new Object[] { tables });
					} catch (Exception e) {

					}

					Intent exchange_desk = new Intent(c, Exchange.class);

					if (change.getText().toString().length() != 0) {

						exchange_desk.putExtra("exchange", change.getText()
								.toString());
					} else {

						exchange_desk.putExtra("exchange", "0.00");
					}
					exchange_desk.putExtra("levred", Levred);
					exchange_desk.putExtra("sec", "" + getSequence());
					exchange_desk.putExtra("ticket", "" + Ticket_ID);
					c.startActivity(exchange_desk);

				}

			} else {

				// USB route: print and close first; the save, clean-up and Exchange start run in
				// their own try afterwards.
				try {

					Delivery();
					usba = new USBAdapter();
					usba.createConn(c);
					usba.printMessage(c, UsbPrinter(), UsbPrinterShop(),
							UsbPrinterPay(), UsbPrinterFooter(),
							UsbPrinterTotal());
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					usba.closeConnection(c);
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
					}
				}

				try {
					SaveTicket();

					SaveOrdersNum();
					String TESTTABLE = tables.toString().replace(c.getResources().getString(R.string.barn), "");
					String TESTTABLE1 = tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					
					
					try {
						Thread.sleep(200);

					} catch (InterruptedException e) {

					}
					try {
					
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?",
								new Object[] { tables });
					} catch (Exception e) {

					}

					Intent exchange_desk = new Intent(c, Exchange.class);

					if (change.getText().toString().length() != 0) {
						exchange_desk.putExtra("exchange", change.getText()
								.toString());
					} else {
						exchange_desk.putExtra("exchange", "0.00");
					}
					exchange_desk.putExtra("levred", Levred);
					exchange_desk.putExtra("sec", "" + getSequence());
					exchange_desk.putExtra("ticket", "" + Ticket_ID);
					c.startActivity(exchange_desk);

				} catch (Exception e) {

				}

			}

		} catch (Exception e) {

		}
	}

	/**
	 * Completes the payment with no printing. It records total_paiements under the current method,
	 * sets drawer if any entry is cash, saves and logs the ticket, frees the table and opens
	 * Exchange, and opens the drawer last. Cancel runs this method.
	 */
	public void NoPrinter() {
		try {
			Map<String, String> cashpaiement = new HashMap<String, String>(2);
			cashpaiement.put("1",
					total_paiements.getText().toString().replace(",", "."));
			cashpaiement.put("2", this.method);
			Paiement_method.add(cashpaiement);

			for (int i = 0; i < Paiement_method.size(); i++) {

				Paiement_methods = Paiement_method.get(i);

				String methodName = Paiement_methods.get("2");
				if (methodName.equalsIgnoreCase(c.getResources().getString(R.string.cash)) == true) {
					drawer = true;

				}
			}

			// Delivery is called here only to set customers and Levred before saving.
			Delivery();

			SaveTicket();

			SaveOrdersNum();
			String TESTTABLE = tables.toString().replace(c.getResources().getString(R.string.barn), "");
			String TESTTABLE1 = tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
			

			try {
				Thread.sleep(200);

			} catch (InterruptedException e) {

			}
			try {
				
				mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",
						new Object[] { tables });
				mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
						new Object[] { tables });
				mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
						new Object[] { tables });
				mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
						new Object[] { tables });
				mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
						new Object[] { tables });
				mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?",
						new Object[] { tables });
			} catch (Exception e) {

			}

			Intent exchange_desk = new Intent(c, Exchange.class);

			if (change.getText().toString().length() != 0) {
				exchange_desk.putExtra("exchange", change.getText().toString());
			} else {
				exchange_desk.putExtra("exchange", "0.00");
			}
			exchange_desk.putExtra("levred", Levred);
			exchange_desk.putExtra("sec", "" + getSequence());
			exchange_desk.putExtra("ticket", "" + Ticket_ID);
			c.startActivity(exchange_desk);

			// The drawer opens after Exchange has been started.
			if (drawer == true) {
				opendrawer_cancel();

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Drawer opening after a cancel: USB goes through USBAdapter and network through OpenDrawer,
	 * while a Bluetooth printer gets nothing.
	 */
	public void opendrawer_cancel() {
		if (barport == 99919) {

			try {
				usba = new USBAdapter();
				usba.createConn(c);
				usba.OpenDrawer(c, "", "", "", "");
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

			/******************* DETECT BLUETOOTH PRINTER. **************/
			Boolean res = hexChecker(':', barip);
			if (res == false) {

				OpenDrawer();
			}

		}
	}

	/**
	 * Drawer opening for all three routes. On Bluetooth it needs BLUETOOTH_CONNECT on Android 12
	 * and above and an enabled adapter; otherwise it returns, or only asks for Bluetooth to be
	 * switched on.
	 */
	public void opendrawer() {

		if (barport == 99919) {

			try {
				usba = new USBAdapter();
				usba.createConn(c);
				usba.OpenDrawer(c, "", "", "", "");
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

			/******************* DETECT BLUETOOTH PRINTER. **************/
			Boolean res = hexChecker(':', barip);
			if (res == true) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
					{

						return;
					}
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						c.startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
					} else {
						OpenDrawerBluethooth();
					}
				} else {
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						c.startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
					} else {
						OpenDrawerBluethooth();
					}
				}
			} else {

				OpenDrawer();
			}

		}
	}
	/********************************* DELIVERY BLOCK OF THE TICKET (58 / 80 MM) **********************************************/

	public String Delivery() {

		String CHEF_DE_SERVICE = "-"
				+ c.getResources().getString(R.string.cds2) + "-";
		// Centres the label on this.header; the local variable header below is the block being
		// built, not the width.
		CHEF_DE_SERVICE = WidthLine2(((this.header - CHEF_DE_SERVICE.length()) / 2))
				+ CHEF_DE_SERVICE;
		// Only the first DELEVRY row of the table is used, and only the first customer with that
		// TELD.
		Cursor cursor = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD =" + "(SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1)" + " LIMIT 1 ",
				new String[] { String.valueOf(tables) });
		boolean firstd = cursor.moveToFirst();
		String header = "";
		if (firstd == true) {
			do {
				this.customers = cursor.getString(cursor.getColumnIndexOrThrow("TELD"));
				String client_address1 = "";
				String client_address2 = "";
				String client_phone = "";
				// The two extra address lines are added only when they are non-empty, each ending
				// in a newline.
				if (cursor.getString(cursor.getColumnIndexOrThrow("ADRESST")).length() != 0) {
					client_address1 = cursor
							.getString(cursor.getColumnIndexOrThrow("ADRESST"))
							+ "\n";
				}

				if (cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR")).length() != 0) {
					client_address2 = cursor
							.getString(cursor.getColumnIndexOrThrow("ADRESSTR"))
							+ "\n";
				}

				// A TELD starting with N prints no phone line.
				if (!cursor.getString(cursor.getColumnIndexOrThrow("TELD")).startsWith(
						"N")) {

					client_phone = c.getResources().getString(R.string.cphont) + cursor.getString(
							cursor.getColumnIndexOrThrow("TELD")) + "\n";
				}

				// The only difference between the two layouts is the length of the dashed rule at
				// the top.
				if (PrinterWidth == 58) {

					header = "- - - - - - - - - - - - - - - - \n"
							+ CHEF_DE_SERVICE
							+ "\n"
							+ c.getResources().getString(R.string.customer)
							+ cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
							+ "\n"
							+ client_phone
							+ c.getResources().getString(R.string.cadrs)
							+ cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO"))
							+ "\n" + client_address1 + client_address2
							+ c.getResources().getString(R.string.csettimes) + " : "
							+ Delivry_Time(cursor.getString(cursor.getColumnIndexOrThrow("TELD")))
							+ "\n";
				}

				if (PrinterWidth == 80) {

					header = "- - - - - - - - - - - - - - - - - - - - - - - -\n"
							+ CHEF_DE_SERVICE
							+ "\n"
							+ c.getResources().getString(R.string.customer)
							+ cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
							+ "\n"
							+ client_phone
							+ c.getResources().getString(R.string.cadrs)
							+ cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO"))
							+ "\n" + client_address1 + client_address2
							+ c.getResources().getString(R.string.csettimes) + " : "
							+ Delivry_Time(cursor.getString(cursor.getColumnIndexOrThrow("TELD")))
							+ "\n";
				}

			} while (cursor.moveToNext());
		}
		cursor.close();

		return header;
	}


    /**
     * Supplement lines for one item, where Table is the product name and Items its note. Each
     * SUPLIMENTPRICES row for the current table and product whose ITEMS text appears in the note
     * adds a line with the quantity, the name padded to 16 columns and the price times the
     * quantity. Example: quantity 2 and price 1,50 print 3.00. The result always ends with a
     * newline.
     */
    public String GetSup(String Table, String Items, double Qty) {

        String Supllements = "";
        Cursor c = mydb.rawQuery("SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=?"
                + " GROUP BY PRODUCTS,TABLES,ITEMS ORDER BY id ASC",
                new String[]{String.valueOf(tables), String.valueOf(Table)});
        if (c.moveToFirst()) {
            do {
                if (Items.toString().contains(
                        c.getString(c.getColumnIndexOrThrow("ITEMS")))) {
                    Supllements = Supllements
                            + "\n"
                            + " + "+Qty+" "
                            +c.getString(c.getColumnIndexOrThrow("ITEMS"))
                            + WidthLine(c.getString(c.getColumnIndexOrThrow("ITEMS")).toString().length(), 16)
                            + WidthLine(
                            formatter.format(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("PRICES")).toString().replace(",", "."))*Qty).length(),
                            2)
                            + formatter.format(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("PRICES")).toString().replace(",", "."))*Qty);
                }
            } while (c.moveToNext());
        }
        c.close();
        return Supllements + "\n";
    }

    /**
     * Delivery time for a phone key. It also copies the time into Levred, so every call to
     * Delivery refreshes the value later sent to Exchange.
     */
    public String Delivry_Time(String Tels) {
        String TIMES = "";
        Cursor c = mydb.rawQuery("SELECT * FROM DELEVRY WHERE TELD=? LIMIT 1",
                new String[]{String.valueOf(Tels)});
        if (c.moveToFirst()) {
            do {
                Levred = c.getString(c.getColumnIndexOrThrow("TIMESD"));
                TIMES = c.getString(c.getColumnIndexOrThrow("TIMESD"));

            } while (c.moveToNext());
        }
        c.close();
        return TIMES;
    }

    /**
     * Total supplement price for one item, using the same match as GetSup: price times quantity
     * for each supplement named in the note. Example: supplements of 1.00 and 0.50 on quantity 2
     * give 3.0; with no match the result is 0.0.
     */
    public Double GetSupM(String Table, String Items, double Qty) {

        Double Price = 0.00;
        Cursor c = mydb.rawQuery("SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=?"
                + " GROUP BY PRODUCTS,TABLES,ITEMS",
                new String[]{String.valueOf(tables), String.valueOf(Table)});
        if (c.moveToFirst()) {
            do {
                if (Items.toString().contains(
                        c.getString(c.getColumnIndexOrThrow("ITEMS")))) {

                    Price = Price
                            + (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("PRICES")).toString().replace(",", "."))*Qty);
                }
            } while (c.moveToNext());
        }
        c.close();
        return Price;
    }

    /**
     * Main text for USBAdapter.printMessage. A large ticket gets the address block, delivery
     * block, order number, ticket header, item lines, separator and item count; a small one starts
     * at the ticket header. Item lines follow Print_Ticket's layout with an x before the quantity.
     */
    public String UsbPrinter() {
        int Iqty = 0;
        String Paiements = c.getResources().getString(R.string.paiementm);
        String DT = "";

        if (totals != subtotals) {
            DT = DT
                    + "\n"
                    + c.getResources().getString(R.string.subts2)
                    + WidthLine(subtotals.length(), 15)

                    + subtotals
                    + " "
                    + Sygns;

            DT = DT
                    + "\n"
                    + c.getResources().getString(R.string.taxes2)
                    + WidthLine(taxes.length(), 15)

                    + taxes
                    + " "
                    + Sygns;
        }
        String Vats = "";
        Vats = Tva();

        DT = DT
                + "\n"
                + c.getResources().getString(R.string.totals2)
                + WidthLine(totals.length(), 1)
                + totals
                + " "
                + Sygns;
        Calendar now = Calendar.getInstance();
        now.get(Calendar.SECOND);
        now.get(Calendar.MINUTE);
        now.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.US);
        Calendar calendar = Calendar.getInstance();
        String formattedDate = df.format(calendar.getTime());

        Cursor C;
        // Same grouped item query as Print_Ticket, with net prices when vat is on.
        if(!vat) {
            C = mydb
                    .rawQuery(
                            "SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=?"
                                    + " GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",
                            new String[]{String.valueOf(tables)});
        }else{
            C = mydb
                    .rawQuery(
                            "SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=?"
                                    + " GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",
                            new String[]{String.valueOf(tables)});
        }

        String USBPS = "";
        if (C.moveToFirst()) {
            do {
                if (PrinterWidth == 58) {

                    if (C.getString(C.getColumnIndexOrThrow("NOTE"))
                            .toString().contains("#")) {
                        USBPS = USBPS
                                + "\n"
                                + Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString()
                                .length(), 13)
                                + "  x"
                                + C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                + WidthLine(C.getString(C.getColumnIndexOrThrow("QTY")).length(), 5)

                                + " "
                                + WidthLine(
                                formatter.format(
                                        C.getDouble(C.getColumnIndexOrThrow("PRICE"))
                                                - GetSupM(C.getString(C.getColumnIndexOrThrow("NAMECP")),
                                                C.getString(C.getColumnIndexOrThrow("NOTE")),
                                                C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                        )).length(), 6)
                                + formatter.format(
                                C.getDouble(C.getColumnIndexOrThrow("PRICE"))
                                        - GetSupM(C.getString(C.getColumnIndexOrThrow("NAMECP")),
                                        C.getString(C.getColumnIndexOrThrow("NOTE")),
                                        C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                ));

                    }else{
                        USBPS = USBPS
                                + "\n"
                                + Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString()
                                .length(), 13)
                                + "  x"
                                + C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                + WidthLine(C.getString(C.getColumnIndexOrThrow("QTY")).length(), 5)
                                + " "
                                + WidthLine(
                                formatter.format(
                                        C.getDouble(C.getColumnIndexOrThrow("PRICE"))

                                ).length(), 6)
                                + formatter.format(
                                C.getDouble(C.getColumnIndexOrThrow("PRICE"))

                        );
                    }
                }
                if (PrinterWidth == 80) {
                    if (C.getString(C.getColumnIndexOrThrow("NOTE"))
                            .toString().contains("#")) {
                        USBPS = USBPS
                                + "\n"
                                + Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString()
                                .length(), 15)
                                + "  x"
                                + C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                + WidthLine(C.getString(C.getColumnIndexOrThrow("QTY"))
                                .length(), 9)
                                + " "
                                + WidthLine(
                                formatter.format(
                                        C.getDouble(C
                                                .getColumnIndexOrThrow("PRICE")) - GetSupM(C.getString(C.getColumnIndexOrThrow("NAMECP")),
                                                C.getString(C.getColumnIndexOrThrow("NOTE")),
                                                C.getDouble(C.getColumnIndexOrThrow("QTY")))
                                ).length(), 9)
                                + formatter.format(
                                C.getDouble(C.getColumnIndexOrThrow("PRICE")) - GetSupM(C.getString(C.getColumnIndexOrThrow("NAMECP")),
                                        C.getString(C.getColumnIndexOrThrow("NOTE")),
                                        C.getDouble(C.getColumnIndexOrThrow("QTY"))))
                                + " "
                                + Sygns;
                    }else{
                        USBPS = USBPS
                                + "\n"
                                + Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString()
                                .length(), 15)
                                + "  x"
                                + C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                + WidthLine(C.getString(C.getColumnIndexOrThrow("QTY"))
                                .length(), 9)
                                + " "
                                + WidthLine(
                                formatter.format(
                                        C.getDouble(C
                                                .getColumnIndexOrThrow("PRICE")))
                                        .length(), 9)
                                + formatter.format(
                                C.getDouble(C.getColumnIndexOrThrow("PRICE")))
                                + " "
                                + Sygns;
                    }
                }
                if (C.getString(C.getColumnIndexOrThrow("NOTE")).toString()
                        .contains("#")) {
                    USBPS = USBPS
                            + GetSup(C.getString(C.getColumnIndexOrThrow("NAMECP")),
                            C.getString(C.getColumnIndexOrThrow("NOTE")),
                            C.getDouble(C.getColumnIndexOrThrow("QTY")));
                }


                Iqty = Iqty + C.getInt(C.getColumnIndexOrThrow("QTY"));

            } while (C.moveToNext());
        }

        C.close();
        String paiementm = "";
        for(int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer = true;
                paiementm = paiementm
                        + "\n"
                        + Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase()
                        + WidthLine(Paiement_methods.get("2").length(), 9)
                        + " :"
                        + WidthLine(
                        formatter.format(
                                Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))
                                .length(), 9)
                        + formatter.format(Double
                        .parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))
                        + " "
                        + Sygns;
                if(change.getText().length()!=0) {
                    paiementm = paiementm
                            + "\n"
                            + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6, 9)
                            + " :"
                            + WidthLine(
                            formatter.format(
                                    Double.parseDouble(change.getText().toString().replace(",", ".")))
                                    .length(), 9)
                            + formatter.format(Double
                            .parseDouble(change.getText().toString().replace(",", ".")))
                            + " "
                            + Sygns;
                }
            }else{
                paiementm = paiementm
                        + "\n"
                        + Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase()
                        + WidthLine(Paiement_methods.get("2").length(), 9)
                        + " :"
                        + WidthLine(
                        formatter.format(
                                Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))
                                .length(), 9)
                        + formatter.format(Double
                        .parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))
                        + " "
                        + Sygns;

            }
        }

        String DF = "";

        // Ticket header with dashed rules sized for the paper; the table line is left out when a
        // delivery customer is set.
        if (PrinterWidth == 58) {
            String tableLine = customers == null
                    ? c.getResources().getString(R.string.tables2) + " : " + tables + "\n"
                    : "";
            DF = c.getResources().getString(R.string.ticketn)
                    + getOrderNum()
                    + "\n"
                    + tableLine
                    + c.getResources().getString(R.string.dates)
                    + formattedDate + "  \n"
                    + c.getResources().getString(R.string.cashier)
                    + " : "
                    + User
                    + "  \n- - - - - - - - - - - - - - - -\n"
                    + c.getResources().getString(R.string.itemst)
                    + "           "
                    + c.getResources().getString(R.string.qty)
                    + "      "
                    + c.getResources().getString(R.string.amount)
                    + "\n- - - - - - - - - - - - - - - -";
        }
        if (PrinterWidth == 80) {
            String tableLine = customers == null
                    ? c.getResources().getString(R.string.tables2) + " : " + tables + "\n"
                    : "";
            DF = c.getResources().getString(R.string.ticketn)
                    + getOrderNum()
                    + "\n"
                    + tableLine
                    + c.getResources().getString(R.string.dates)
                    + formattedDate + "  \n"
                    + c.getResources().getString(R.string.cashier)
                    + " : "
                    + User
                    + "  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"
                    + c.getResources().getString(R.string.itemst)
                    + "          "
                    + c.getResources().getString(R.string.qty)
                    + "               "
                    + c.getResources().getString(R.string.amount)
                    + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }
        String TR = "";
        if (PrinterWidth == 58) {
            TR = "\n- - - - - - - - - - - - - - - -\n";
        }
        if (PrinterWidth == 80) {
            TR = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }
        String Copyright = "\n"
                + c.getResources().getString(R.string.itemsn)
                + Iqty + "\n"

        ;
        String DR = WidthLine2((header - c.getResources().getString(R.string.tnf).length()) / 2);
        String TNF = c.getResources().getString(R.string.tnf);

        // Header lines are centred on the ticket width when enabled
        if(Addrese!=null&&Addrese.length()==0){
            Addrese=Addrese;
        }else if(!Dadres){
            Addrese="";
        }else{
            if (Addrese != null) {
                Addrese="\n"+WidthLine2((header - Addrese.length()) / 2) + Addrese;
            }
        }
        if(phone!=null&&phone.length()==0){
            phone=phone;
        }else if(!Dtel){
            phone="";
        }else{
            if (phone != null) {
                phone="  \n"+WidthLine2((header - phone.length()) / 2) + phone;
            }
        }
        if(Tin!=null&&Tin.length()==0){
            Tin=Tin;
        }else if(!Dtin){
            Tin="";
        }else{
            if (Tin != null) {
                Tin="\n"+WidthLine2((header - Tin.length()) / 2) + Tin;
            }
        }

        DR = DR + TNF + "\n\n";

        DR = Addrese
                +phone
                +Tin
                +"\n\n";
        // Large tickets lead with the address block, delivery block and order number; small ones
        // start at the header.
        if(Isbig) {
            DT = DR + Delivery() + getKitchenNum() + DF + USBPS + TR + Copyright ;
        }else{
            DT = DF + USBPS + TR + Copyright ;
        }
        return DT;
    }

    /**
     * Footer text for USB printing: the payment title with one line per entry, a change line after
     * a cash entry when change is filled, then the footer message and the thanks line centred on
     * header. It also rewrites the address, phone and TIN fields in place and refreshes customers
     * and Levred through Delivery.
     */
    public String UsbPrinterFooter() {
        String imprime = "\n" + c.getResources().getString(R.string.paiementm) + "\n";
        // The totals block is built but not part of the returned footer
        String totalsBlock = "";
        if (totals != subtotals) {
            totalsBlock = totalsBlock + "\n" + c.getResources().getString(R.string.subts2) + WidthLine(subtotals.length(), 15) + subtotals + " " + Sygns;
            totalsBlock = totalsBlock + "\n" + c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes + " " + Sygns;
        }
        totalsBlock = totalsBlock + Tva();
        totalsBlock = totalsBlock + "\n" + c.getResources().getString(R.string.totals2) + WidthLine(totals.length(), 1) + totals + " " + Sygns;

        Calendar date = Calendar.getInstance();
        int sec = date.get(Calendar.SECOND);
        int min = date.get(Calendar.MINUTE);
        int heure = date.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String formattedDate = df.format(Calendar.getInstance().getTime());

        Cursor cursors;
        if (vat) {
            cursors = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        } else {
            cursors = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        }

        int i = 0;
        // Item lines are built but not part of the returned footer; only the item count is kept
        String lines = "";
        if (cursors.moveToFirst()) {
            do {
                if (PrinterWidth == 58) {
                    if (cursors.getString(cursors.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        lines += "\n" + Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")) + WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")) - GetSupM(cursors.getString(cursors.getColumnIndexOrThrow("NAMECP")), cursors.getString(cursors.getColumnIndexOrThrow("NOTE")), cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6) + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")) - GetSupM(cursors.getString(cursors.getColumnIndexOrThrow("NAMECP")), cursors.getString(cursors.getColumnIndexOrThrow("NOTE")), cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))).doubleValue());
                    } else {
                        lines += "\n" + Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")) + WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")));
                    }
                }

                if (PrinterWidth == 80) {
                    if (cursors.getString(cursors.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        lines += "\n" + Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")) + WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")) - GetSupM(cursors.getString(cursors.getColumnIndexOrThrow("NAMECP")), cursors.getString(cursors.getColumnIndexOrThrow("NOTE")), cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 9) + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")) - GetSupM(cursors.getString(cursors.getColumnIndexOrThrow("NAMECP")), cursors.getString(cursors.getColumnIndexOrThrow("NOTE")), cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))).doubleValue()) + " " + Sygns;
                    } else {
                        lines += "\n" + Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")) + WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))) + " " + Sygns;
                    }
                }
                if (cursors.getString(cursors.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    lines += GetSup(cursors.getString(cursors.getColumnIndexOrThrow("NAMECP")), cursors.getString(cursors.getColumnIndexOrThrow("NOTE")), cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")));
                }
                i = i + cursors.getInt(cursors.getColumnIndexOrThrow("QTY"));

            } while (cursors.moveToNext());

        }
        cursors.close();

        for (int w = 0; w < Paiement_method.size(); w++) {
            Paiement_methods = Paiement_method.get(w);
            // A cash entry sets drawer here too, as in every other builder.
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer = true;
                imprime = imprime + "\n" + Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))) + " " + Sygns;
                if (change.getText().length()!=0)
                imprime = imprime + "\n" + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6, 9) + " :" + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))) + " " + Sygns;
            } else {
                imprime = imprime + "\n" + Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))) + " " + Sygns;
            }

        }

        // The ticket header is built but not part of the returned footer
        String ticketHeader = "";
        String separation;
        if (PrinterWidth == 58) {
            String table = customers == null ? c.getResources().getString(R.string.tables2) + " : " + tables + "\n" : "";
            separation = "- - - - - - - - - - - - - - - -";
            ticketHeader = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + table + c.getResources().getString(R.string.dates) + formattedDate + "  \n" + c.getResources().getString(R.string.cashier) +  " : " + User + "  \n" + separation + "\n" + c.getResources().getString(R.string.itemst)  + "           " + c.getResources().getString(R.string.qty) + "      " + c.getResources().getString(R.string.amount) + "\n" + separation ;

        }

        if (PrinterWidth == 80) {
            separation = "- - - - - - - - - - - - - - - - - - - - - - - -";
            String table = customers == null ? c.getResources().getString(R.string.tables2) + " : " + tables + "\n" : "";
            ticketHeader = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + table + c.getResources().getString(R.string.dates) + formattedDate + "  \n" + c.getResources().getString(R.string.cashier)  + " : " + User + "  \n" + separation + "\n" + c.getResources().getString(R.string.itemst)  + "          " + c.getResources().getString(R.string.qty) + "             " + c.getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - - - - - - -";

        }
        String itemCount = "\n" + c.getResources().getString(R.string.itemsn) + i + "\n";

        String footer = your_message + "\n\n" + WidthLine2((header - c.getResources().getString(R.string.tnf).length()) / 2) + c.getResources().getString(R.string.tnf);

        if (!(Addrese != null && Addrese.length() == 0)) {
            if (!Dadres) Addrese = "";
            else
                if (Addrese != null) Addrese = '\n' + WidthLine2((header - Addrese.length()) / 2) + Addrese;
        } else Addrese = Addrese;

        if (!(phone != null && phone.length() == 0)) {
            if (!Dtel) phone = "";
            else
                if (phone != null) phone = "  \n" + WidthLine2((header - phone.length()) / 2) + phone;
        } else phone = phone;

        if (!(Tin != null && Tin.length() == 0)) {
            if (!Dtin) Tin = "";
            else
                if (Tin != null) Tin = '\n' + WidthLine2((header - Tin.length()) / 2) + Tin;
        } else Tin = Tin;

        String contact = Addrese + phone + Tin + "\n\n";

        Delivery();
        getKitchenNum();
        String result = imprime + footer + "\n\n";
        if (Shop != null && Shop.length() != 0) WidthLine2((Hshop - Shop.length()) / 2);
        return result;
    }

    // **************************** return Shop

    public String UsbPrinterShop() {

        String shopLine = "";
        if (Shop != null) {
            shopLine = WidthLine2((Hshop - Shop.length()) / 2) + Shop;
        }
        if (!Dshop) shopLine = "";
        if (!Isbig) shopLine = "";
        return shopLine;
    }

    // **********************************PAY return
    public String UsbPrinterPay() {
        // Tax block for the USB ticket: the subtotal and tax lines when Dtax is on, with the Tva
        // breakdown between them whenever Dttax is on.
        String paiement = c.getResources().getString(R.string.paiementm);
        String subtotalLine = "";
        String taxLine = "";

        if (totals != subtotals) {
            subtotalLine = "\n" + c.getResources().getString(R.string.subts2) + WidthLine(subtotals.length(), 15) + subtotals + " " + Sygns;
            taxLine = "\n" + c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes + " " + Sygns;
        }
        if (!Dtax) {
            subtotalLine = "";
            taxLine = "";
        }

        return subtotalLine + Tva() + taxLine;
    }

    // **************************** return total

    public String UsbPrinterTotal() {

        // Total line for the USB ticket, preceded by a blank line and followed by a newline.
        String to_print = "\n\n" + c.getResources().getString(R.string.totals2) + WidthLine(totals.length(), 1) + totals + " " + Sygns;
        to_print += "\n";

        return to_print;

    }

    /**
     * True when y is non-empty and contains x; a null y is caught and gives false. The callers
     * pass a colon and barip, so a Bluetooth address with colons selects the Bluetooth route and a
     * dotted IPv4 host does not.
     */
    public boolean hexChecker(char x, String y) {
        Boolean result = false;
        boolean checker = false;
        try {

            if (y.length() != 0) {
                if (y.indexOf(x) > -1) {
                    result = true;

                }

            }
        } catch (NullPointerException en) {
            result = checker;
        }
        return result;
    }

    // Prints the payment ticket on the Bluetooth printer, saves the ticket, clears the
    // table's data and opens the change screen.
    public void Print_TicketBluethooth() {
        // Without BLUETOOTH_CONNECT on Android 12 and above no connection is made, but the rest of
        // the method still runs: the text is built, the ticket saved, the table cleared and
        // Exchange started.
        boolean noBluetoothPermission=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(c, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                noBluetoothPermission=true;
            }
        }
        if(noBluetoothPermission == false) {
            // Opens a serial-profile RFCOMM socket to barip; connect blocks until it succeeds or
            // throws.
            mBluetoothDevice = mBluetoothAdapter
                    .getRemoteDevice(barip);

            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            } catch (Exception e1) {
                Log.e("", "Error creating socket");
            }

            boolean success = false;
            try {

// This is a blocking call and will only return on a
// successful connection or an exception
                mBluetoothSocket.connect();
                success = true;
            } catch (Exception e) {

            }
            if (!success) {
                // fall back to the hidden createRfcommSocket(int) on channel 1
                try {
                    // If this second attempt also fails, the error is swallowed, and the write
                    // inside the print thread fails later, where it is only logged.
                    Method mMethod = mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE});
                    mBluetoothSocket = (BluetoothSocket) mMethod.invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                }
            }
        }
        String infostotals="",taxesline="",ticket_id="",itemst="",close="",close_table="";
        // Tax block as in Print_Ticket: the subtotal and tax lines only when Dtax is on, with the
        // Tva breakdown between them.
        if (totals != subtotals) {
            infostotals = "\n"+c.getResources().getString(R.string.subts2) + WidthLine(subtotals.length(), 15) + subtotals+" "+Sygns;
            taxesline = "\n"+c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes+" "+Sygns;
        }
        if(!Dtax) {
            infostotals="";
            taxesline="";
        }

        infostotals = infostotals+Tva()+taxesline;
        String totalsd = "\n" +c.getResources().getString(R.string.totals2)+ WidthLine(totals.length(),1) + totals+" "+Sygns;
        totalsd = "\n" + totalsd + "\n";
        String date = "";
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int secs = calendar.get(Calendar.SECOND);
        int mins = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        date = df.format(Calendar.getInstance().getTime());

        Cursor KITCHEN;
        if(vat==false) {
            KITCHEN = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        }else{
            KITCHEN = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }
        int countn=0;
        if (KITCHEN.moveToFirst()) {
            do {

                if(PrinterWidth==58) {
                    if (KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        itemst = itemst + "\n" + "" + Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") .toString().length(), 13) + "" + KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")) + WidthLine(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE")) - GetSupM(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAMECP")), KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")), KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6) + formatter.format((KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE")) - GetSupM(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAMECP")), KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")), KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY"))).doubleValue()));
                    } else {
                        itemst = itemst + "\n" + "" + Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") .toString().length(), 13) + "" + KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")) + WidthLine(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("QTY")).length(), 5) + " "+ WidthLine((formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE")))).length(), 6) + formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE")));
                    }
                }
                if(PrinterWidth==80) {
                    if (KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        itemst = itemst + "\n" + "" + Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") .toString().length(), 15) + "" + KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")) + WidthLine(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE")) - GetSupM(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAMECP")), KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")), KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 9) + formatter.format((KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE")) - GetSupM(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAMECP")), KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")), KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY"))).doubleValue()))+" "+Sygns;
                    } else {
                        itemst = itemst + "\n" + "" + Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") .toString().length(), 15) + "" + KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")) + WidthLine(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("QTY")).length(), 9) + " "+ WidthLine((formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE")))).length(), 9) + formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
                    }
                }

                if (KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    itemst = itemst + GetSup(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAMECP")), KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")), KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")));
                }

                countn += KITCHEN.getInt(KITCHEN.getColumnIndexOrThrow("QTY"));
                // IsMore grows by one per grouped line and decides the pauses below.
                IsMore++;
            } while (KITCHEN.moveToNext());
        }
        KITCHEN.close();


        // Payment lines, with drawer set and a change line added for cash.
        for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);
            if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer=true;
                close=close+"\n"+Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase()+ WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) ).length(),9)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",","."))) + " "+Sygns;
                if(change.getText().length()!=0) {
                    close = close + "\n" + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6, 9) + " :" + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",",".")) ).length(),9) + formatter.format(Double.parseDouble(change.getText().toString().replace(",","."))) + " "+Sygns;

                }
            }else {
                close = close + "\n" + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))) + " "+Sygns;
            }
        }

        // Header for the ticket; a delivery ticket has no table line.
        if(PrinterWidth==58) {
            if(customers == null){
                close_table = c.getResources().getString(R.string.tables2) + " : " + tables + "\n";
            }
            ticket_id = "" + c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + close_table
                    + c.getResources().getString(R.string.dates) + date + "  \n"
                    + c.getResources().getString(R.string.cashier) + " : " + User
                    + "" + c.getResources().getString(R.string.itemst) + "     "
                    + c.getResources().getString(R.string.qty) + "      "
                    + c.getResources().getString(R.string.amount) + "";
        }

        if(PrinterWidth==80) {
            if(customers == null){
                close_table = c.getResources().getString(R.string.tables2) + " : " + tables + "\n";
            }
            ticket_id = "" + c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + close_table
                    + c.getResources().getString(R.string.dates) + date + "  \n"
                    + c.getResources().getString(R.string.cashier) + " : " + User
                    + "" + c.getResources().getString(R.string.itemst) + "          "
                    + c.getResources().getString(R.string.qty) + "               "
                    + c.getResources().getString(R.string.amount) + "";
        }

        String cuts;
        if(PrinterWidth==58) {
            cuts = "";
        } else {
            cuts = "";
        }

        if(PrinterWidth==80) {
            cuts = "";
        }

        String itemsn = "\n" + c.getResources().getString(R.string.itemsn) + countn + "\n";

        int spa=((header-c.getResources().getString(R.string.tnf).length())/2);
        String qr =   your_message+"\n\n"+WidthLine2(spa)+c.getResources().getString(R.string.tnf);
        // Address, phone and TIN are centred in place with spa as the padding. For example, header
        // 48 and a 20-character address give 14 spaces.
        if(Addrese != null && Addrese.length()==0) {
        }else if(!Dadres){
            Addrese ="";
        }else if(Addrese != null) {
            spa=((header-Addrese.length())/2);
            Addrese = "\n" + WidthLine2(spa)  + Addrese;
        }
        if(phone != null && phone.length()==0) {
        }else if(!Dtel){
            phone ="";
        }else if(phone != null) {
            spa=((header-phone.length())/2);
            phone="  \n"+WidthLine2(spa) + phone;
        }
        if(Tin != null && Tin.length()==0) {
        }else if(!Dtin){
            Tin ="";
        }else if(Tin != null) {
            spa=((header-Tin.length())/2);
            Tin = "\n" + WidthLine2(spa) + Tin;
        }

        String header = Addrese+phone+ Tin+ "\n\n";

        String Deliveryr = header + Delivery();
        String getKitchenNum = "";
        getKitchenNum = getKitchenNum();
        String byte_to_print_inv = ticket_id + itemst + cuts + itemsn;
        String cutten = "" + cuts + itemsn;
        String quickbt = "\n"+c.getResources().getString(R.string.paiementm)+"\n" + close;
        String byte_to_print_qr = "" +"" + qr + "\n\n" + "";
        byte[] byte_to_print_buffer_reset = Deliveryr.getBytes();
        byte[] byte_to_print_buffer_kitchen = getKitchenNum.getBytes();
        byte[] byte_to_print_buffer_start = byte_to_print_inv.getBytes();
        byte[] byte_to_print_buffer_invoice = quickbt.getBytes();
        byte[] byte_to_print_buffer_qr_code = byte_to_print_qr.getBytes();
        byte[] byte_to_print_buffer_cut = cutten.getBytes();
        byte[] byte_to_print_buffer_Open = ticket_id.getBytes();
        // With 10 or more lines counted, the UI thread waits 1 s here, twice, before the print
        // thread starts.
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

        String finalInfostotals = infostotals;
        String finalTotalsd = totalsd;
        // Builds the whole ticket in memory and sends it in one write: logo, shop name and address
        // and delivery block (large tickets only), order number, items, tax block, total,
        // payments, footer, cut and drawer block.
        Thread t = new Thread() {
            public void run() {
                try {

                    byte[] cc = new byte[]{0x1B, 0x21, 0x00};
                    byte[] cc1 = new byte[]{0x1B, 0x21, 0x00};
                    byte[] cc2 = new byte[]{0x1B, 0x21, 0x00};
                    byte[] cc3 = new byte[]{0x1B, 0x21, 0x00};


                    String bhshop="";
                    if(Shop != null && Shop.length()!=0) {
                        bhshop = WidthLine2(((Hshop - Shop.length()) / 2)) + Shop;
                    }
                    if(Dshop) {
                        bhshop = bhshop;
                    }else{
                        bhshop="";
                    }

                    // print mode bytes for the shop name and totals (cc2) and the kitchen number (cc1)
                    cc2[2] = (byte) (cc[2] | 0x08);
                    cc2[2] = (byte) (cc[2] | 0x33);
                    cc2[2] = (byte) (cc[2] | 0x30);
                    cc1[2] = (byte) (cc[2] | 0x08);
                    cc1[2] = (byte) (cc[2] | 0x10);
                    // Each OR starts from cc[2], which is 0, so cc2[2] ends as 0x30 and cc1[2] as
                    // 0x16.
                    cc1[2] = (byte) (cc[2] | 0x16);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream( );
                    byteArrayOutputStream.write("\n".getBytes());
                    if(Isbig==true) {
                        // printPhotoBluetooth returns null when there is no logo. It is called
                        // twice, so the logo file is decoded twice.
                        if(printPhotoBluetooth() != null) {

                            byteArrayOutputStream.write(printPhotoBluetooth());

                        }
                        byteArrayOutputStream.write(cc2);
                        byteArrayOutputStream.write(bhshop.getBytes());
                        byteArrayOutputStream.write(cc3);
                        //address, phone, TIN and delivery
                        byteArrayOutputStream.write(byte_to_print_buffer_reset);



                    }
                    //kitchen
                    byteArrayOutputStream.write(cc1);
                    byteArrayOutputStream.write(byte_to_print_buffer_kitchen);
                    byteArrayOutputStream.write(cc3);
                    //items
                    byteArrayOutputStream.write(byte_to_print_buffer_start);
//Bill
                    byteArrayOutputStream.write(finalInfostotals.getBytes());
                    byteArrayOutputStream.write(cc2);
                    byteArrayOutputStream.write(finalTotalsd.getBytes());
                    byteArrayOutputStream.write(cc3);
                   //payments
                    byteArrayOutputStream.write(byte_to_print_buffer_invoice);
                    //thanks
                    byteArrayOutputStream.write(byte_to_print_buffer_qr_code);
                    if(!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))){
                        // paper cut command
                        if(ActiveStar().equalsIgnoreCase("Yes")) {
                            // Star printers get ESC d 2; the others get GS V A 16.
                            byteArrayOutputStream.write(27);
                            byteArrayOutputStream.write(100);
                            byteArrayOutputStream.write(2);
                        }else{
                            byteArrayOutputStream.write(29);
                            byteArrayOutputStream.write(86);
                            byteArrayOutputStream.write(65);
                            byteArrayOutputStream.write(16);
                        }
                    }

                    if(drawer) {
                        if( cashdrawer.equalsIgnoreCase("Notdefined")){
                            byteArrayOutputStream.write(new byte[]{});
                        }else if(!cashdrawer.equalsIgnoreCase("Notopen")) {
                            if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});

                            }else if(ActiveStar().equalsIgnoreCase("Yes")){
                                byteArrayOutputStream.write(new byte[]{});
                            } else {
                                byteArrayOutputStream.write(new byte[]{});
                            }
                        }
                    }
                   DataOutputStream dataOutputStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    dataOutputStream.write(byteArrayOutputStream.toByteArray());
                    dataOutputStream.flush();
                    // Longer tickets wait 1 s before the stream is closed and shorter ones 200 ms,
                    // giving the printer time to take the data.
                    if (IsMore >= 10) {


                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    } else {


                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    dataOutputStream.close();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();

        // Saving runs on the calling thread while the print thread sends. The text was captured
        // earlier, so deleting the KITCHEN rows does not change what prints.
        SaveTicket();
        SaveOrdersNum();

        BlueTable.toString().replace(c.getResources().getString(R.string.barn), "");
        BlueTable.toString().replace(c.getResources().getString(R.string.takeaway), "");

        try {

            Thread.sleep(200);

        } catch (InterruptedException e) {
        }

        try{
            // Table clean-up keyed by BlueTable; failures are swallowed.
            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{String.valueOf(BlueTable)});
            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{String.valueOf(BlueTable)});
            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{String.valueOf(BlueTable)});
            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{String.valueOf(BlueTable)});
            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{String.valueOf(BlueTable)});
            mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{String.valueOf(BlueTable)});
        }catch (Exception es){

        }
        try {

            // Waits for the print thread before closing the socket it writes to, then starts
            // Exchange with the change, delivery time, sequence and ticket number.
            t.join();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            if (mBluetoothSocket != null)
                mBluetoothSocket.close();
        } catch (Exception e) {
            Log.e("Tag", "", e);
        }
        Intent go = new Intent(c, Exchange.class);
        if( change.getText().toString().length()!=0) {
            go.putExtra("exchange", change.getText().toString());
        }else{
            go.putExtra("exchange", "0.00");
        }
        go.putExtra("levred", Levred);
        go.putExtra("sec", ""+getSequence());
        go.putExtra("ticket", ""+Ticket_ID);
        c.startActivity(go);

    }

	/**
	 * Bluetooth ticket print that saves nothing. It connects to barip (on API 31, Android 12, and
	 * above only with BLUETOOTH_CONNECT), builds the same ticket text as Print_TicketBluethooth,
	 * runs a print thread, waits for it and closes the socket. Payments, stock and the table's
	 * rows are left untouched.
	 */
	public void Print_TicketBluethoothQuick() {

		GetTotals();

		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= 31) {
			String permission = Manifest.permission.BLUETOOTH_CONNECT;

			if (ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED) {
				mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
				try {

					mBluetoothSocket = mBluetoothDevice
							.createRfcommSocketToServiceRecord(applicationUUID);
				} catch (Exception e1) {
					Log.e("", "Error creating socket");
				}

				try {
					mBluetoothSocket.connect();

				} catch (Exception e) {
					// fall back to the hidden channel-1 socket
					try {
						mBluetoothSocket = (BluetoothSocket) mBluetoothDevice
								.getClass()
								.getMethod("createRfcommSocket",
										new Class[] { int.class })
								.invoke(mBluetoothDevice, 1);
						mBluetoothSocket.connect();

					} catch (Exception e2) {

					}
				}
			}
		} else if (sdk <= 30) {

			mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
			try {

				mBluetoothSocket = mBluetoothDevice
						.createRfcommSocketToServiceRecord(applicationUUID);
			} catch (Exception e1) {
				Log.e("", "Error creating socket");
			}

			try {
				mBluetoothSocket.connect();

			} catch (Exception e) {
				// fall back to the hidden channel-1 socket
				try {
					mBluetoothSocket = (BluetoothSocket) mBluetoothDevice
							.getClass()
							.getMethod("createRfcommSocket",
									new Class[] { int.class })
							.invoke(mBluetoothDevice, 1);
					mBluetoothSocket.connect();

				} catch (Exception e2) {

				}
			}
		}

		String Item = "", Taxe, Totals, Payme;

		String subt = "", tax = "";

		int ntms = 0;

		// Tax block: the subtotal and tax lines only when Dtax is on, with the Tva breakdown
		// between them.
		if (totals != subtotals) {
			subt = "\n" + c.getResources().getString(R.string.subts2)
					+ WidthLine(subtotals.length(), 15) + subtotals + " " + Sygns;

			Taxe = "\n" + c.getResources().getString(R.string.taxes2)
					+ WidthLine(taxes.length(), 15) + taxes + " " + Sygns;
		} else { // No tax
			subt = "";
			Taxe = "";
		}

		if (Dtax == false) {
			Taxe = "";
			subt = "";
		}

		tax = subt + Tva() + Taxe;

		Totals = "\n" + c.getResources().getString(R.string.totals2)
				+ WidthLine(totals.length(), 1) + totals + " " + Sygns;

		Totals = "\n" + Totals + "\n";

		Payme = "\n" + c.getResources().getString(R.string.paiementm)
				+ "\n";

		Cursor row;

		Calendar now = Calendar.getInstance();

		int seconds = now.get(Calendar.SECOND);
		int minutes = now.get(Calendar.MINUTE);
		int hours = now.get(Calendar.HOUR_OF_DAY);

		String date = "";

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);

		Calendar cal = Calendar.getInstance();
		date = df.format(cal.getTime());

		String headers = "";

		if (vat == false) {
			row = mydb.rawQuery("SELECT CASE WHEN length(NAME)<"
					+ maxlent
					+ " THEN NAME WHEN length(NAME)>="
					+ maxlent
					+ " THEN substr(NAME, 0, "
					+ maxlent
					+ " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=?"
					+ " GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",
					new String[] { String.valueOf(tables) });
		} else {
			row = mydb
					.rawQuery(
							"SELECT CASE WHEN length(KITCHEN.NAME)<"
									+ maxlent
									+ " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="
									+ maxlent + " THEN substr( KITCHEN.NAME, 0, "
									+ maxlent
									+ " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=?"
									+ " GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",
							new String[] { String.valueOf(tables) });
		}

		// Walks the grouped rows with isAfterLast, building the item lines and the item count
		// ntms.
		if (row.moveToFirst()) {

			while (!row.isAfterLast()) {
				if (PrinterWidth == 58) {
					if (row.getString(row.getColumnIndexOrThrow("NOTE"))
							.toString().contains("#") == true) {
						Item = Item
								+ "\n"
								+ Normalizer
										.normalize(
												row.getString(row
														.getColumnIndexOrThrow("NAME")),
												Normalizer.Form.NFD)
										.replaceAll("[^\\p{ASCII}]", "")
								+ WidthLine(
										Normalizer
												.normalize(
														row.getString(row
																.getColumnIndexOrThrow("NAME")),
														Normalizer.Form.NFD)
												.replaceAll(
														"[^\\p{ASCII}]",
														"")
												.toString().length(), 13)
								+ ""
								+ row.getDouble(row
										.getColumnIndexOrThrow("QTY"))
								+ WidthLine(
										row.getString(
												row.getColumnIndexOrThrow("QTY"))
												.length(), 5)
								+ " "
								+ WidthLine(
										formatter.format(row
												.getDouble(row
														.getColumnIndexOrThrow("PRICE"))
												- GetSupM(
														row.getString(row
																.getColumnIndexOrThrow("NAMECP")),
														row.getString(row
																.getColumnIndexOrThrow("NOTE")),
														row.getDouble(row
																.getColumnIndexOrThrow("QTY"))))
												.length(),
										6)
								+ formatter
										.format(row.getDouble(row
												.getColumnIndexOrThrow("PRICE"))
												- GetSupM(
														row.getString(row
																.getColumnIndexOrThrow("NAMECP")),
														row.getString(row
																.getColumnIndexOrThrow("NOTE")),
														row.getDouble(row
																.getColumnIndexOrThrow("QTY"))));

					} else {
						Item = Item
								+ "\n"
								+ Normalizer
										.normalize(
												row.getString(row
														.getColumnIndexOrThrow("NAME")),
												Normalizer.Form.NFD)
										.replaceAll("[^\\p{ASCII}]", "")
								+ WidthLine(
										Normalizer
												.normalize(
														row.getString(row
																.getColumnIndexOrThrow("NAME")),
														Normalizer.Form.NFD)
												.replaceAll(
														"[^\\p{ASCII}]",
														"")
												.toString().length(), 13)
								+ ""
								+ row.getDouble(row
										.getColumnIndexOrThrow("QTY"))
								+ WidthLine(
										row.getString(
												row.getColumnIndexOrThrow("QTY"))
												.length(), 5)
								+ " "
								+ WidthLine(
										formatter
												.format(row.getDouble(row
														.getColumnIndexOrThrow("PRICE")))
												.length(), 6)
								+ formatter.format(row
										.getDouble(row
												.getColumnIndexOrThrow("PRICE")));
					}
				}

				if (PrinterWidth == 80) {
					if (row.getString(row.getColumnIndexOrThrow("NOTE"))
							.toString().contains("#") == true) {
						Item = Item
								+ "\n"
								+ Normalizer
										.normalize(
												row.getString(row
														.getColumnIndexOrThrow("NAME")),
												Normalizer.Form.NFD)
										.replaceAll("[^\\p{ASCII}]", "")
								+ WidthLine(
										Normalizer
												.normalize(
														row.getString(row
																.getColumnIndexOrThrow("NAME")),
														Normalizer.Form.NFD)
												.replaceAll(
														"[^\\p{ASCII}]",
														"")
												.toString().length(), 15)
								+ ""
								+ row.getDouble(row
										.getColumnIndexOrThrow("QTY"))
								+ WidthLine(
										row.getString(
												row.getColumnIndexOrThrow("QTY"))
												.length(), 9)
								+ " "
								+ WidthLine(
										formatter.format(row
												.getDouble(row
														.getColumnIndexOrThrow("PRICE"))
												- GetSupM(
														row.getString(row
																.getColumnIndexOrThrow("NAMECP")),
														row.getString(row
																.getColumnIndexOrThrow("NOTE")),
														row.getDouble(row
																.getColumnIndexOrThrow("QTY"))))
												.length(),
										9)
								+ formatter.format(row.getDouble(row
										.getColumnIndexOrThrow("PRICE"))
										- GetSupM(
												row.getString(row
														.getColumnIndexOrThrow("NAMECP")),
												row.getString(row
														.getColumnIndexOrThrow("NOTE")),
												row.getDouble(row
														.getColumnIndexOrThrow("QTY"))))
								+ " " + Sygns;
					} else {
						Item = Item
								+ "\n"
								+ Normalizer
										.normalize(
												row.getString(row
														.getColumnIndexOrThrow("NAME")),
												Normalizer.Form.NFD)
										.replaceAll("[^\\p{ASCII}]", "")
								+ WidthLine(
										Normalizer
												.normalize(
														row.getString(row
																.getColumnIndexOrThrow("NAME")),
														Normalizer.Form.NFD)
												.replaceAll(
														"[^\\p{ASCII}]",
														"")
												.toString().length(), 15)
								+ ""
								+ row.getDouble(row
										.getColumnIndexOrThrow("QTY"))
								+ WidthLine(
										row.getString(
												row.getColumnIndexOrThrow("QTY"))
												.length(), 9)
								+ " "
								+ WidthLine(
										formatter
												.format(row.getDouble(row
														.getColumnIndexOrThrow("PRICE")))
												.length(), 9)
								+ formatter
										.format(row
												.getDouble(row
														.getColumnIndexOrThrow("PRICE")))
								+ " " + Sygns;
					}
				}

				if (row.getString(row.getColumnIndexOrThrow("NOTE")).toString()
						.contains("#") == true) {
					Item = Item
							+ GetSup(
									row.getString(row
											.getColumnIndexOrThrow("NAMECP")),
									row.getString(row
											.getColumnIndexOrThrow("NOTE")),
									row.getDouble(row
											.getColumnIndexOrThrow("QTY")));
				}

				ntms = ntms
						+ row.getInt(row.getColumnIndexOrThrow("QTY"));

				row.moveToNext();
			}

		}

		row.close();

		// Payment lines, with drawer set and a change line added for cash.
		String Paiements = "";
		for (int i = 0; i < Paiement_method.size(); i++) {

			Paiement_methods = Paiement_method.get(i);

			if (Paiement_methods.get("2").equalsIgnoreCase(
					c.getResources().getString(R.string.cash))) {

				drawer = true;

				Paiements = Paiements
						+ "\n"
						+ Paiement_methods.get("2")
								.replace("", "").replace("", "")
								.replace("", "").replace("", "")
								.replace("", "").toUpperCase()
						+ WidthLine(Paiement_methods.get("2").length(), 9)
						+ " :"
						+ WidthLine(
								formatter.format(Double.parseDouble(Paiement_methods
										.get("1").toString().replace(",", "."))).length(),
								9)
						+ formatter.format(Double.parseDouble(Paiement_methods
								.get("1").toString().replace(",", ".")))
						+ " " + Sygns;

				if (change.getText().length() != 0) {
					Paiements = Paiements
							+ "\n"
							+ c.getResources().getString(R.string.changem)
									.toUpperCase() + WidthLine(6, 9) + " :"
							+ WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(), 9)
							+ formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))
							+ " " + Sygns;
				}
			} else {

				Paiements = Paiements
						+ "\n"
						+ Paiement_methods.get("2")
								.replace("", "").replace("", "")
								.replace("", "").replace("", "")
								.replace("", "").toUpperCase()
						+ WidthLine(Paiement_methods.get("2").length(), 9)
						+ " :"
						+ WidthLine(
								formatter.format(Double.parseDouble(Paiement_methods
										.get("1").toString().replace(",", "."))).length(),
								9)
						+ formatter.format(Double.parseDouble(Paiement_methods
								.get("1").toString().replace(",", ".")))
						+ " " + Sygns;
			}
		}

		if (PrinterWidth == 58) {

			String tableLine = "";
			if (customers == null) {
				tableLine = c.getResources().getString(R.string.tables2)
						+ " : " + tables + "\n";
			}
			headers = c.getResources()
					.getString(R.string.ticketn) + getOrderNum()
					+ "\n"
					+ tableLine
					+ c.getResources().getString(R.string.dates) + date + "  \n"
					+ c.getResources().getString(R.string.cashier) + " : "
					+ User + ""
					+ c.getResources().getString(R.string.itemst)
					+ "     " + c.getResources().getString(R.string.qty)
					+ "      " + c.getResources().getString(R.string.amount)
					+ "";
		}

		if (PrinterWidth == 80) {
			String tableLine = "";
			if (customers == null) {
				tableLine = c.getResources().getString(R.string.tables2)
						+ " : " + tables + "\n";
			}
			headers = c.getResources()
					.getString(R.string.ticketn) + getOrderNum()
					+ "\n"
					+ tableLine
					+ c.getResources().getString(R.string.dates) + date + "  \n"
					+ c.getResources().getString(R.string.cashier) + " : "
					+ User + ""
					+ c.getResources().getString(R.string.itemst)
					+ "          " + c.getResources().getString(R.string.qty)
					+ "               "
					+ c.getResources().getString(R.string.amount) + "";
		}

		String footer = "";

		if (PrinterWidth == 58) {
			footer = footer;

		}

		if (PrinterWidth == 80) {
			footer = footer;
		}

		String itemsCount = "\n" + c.getResources().getString(R.string.itemsn)
				+ ntms + "\n";

		String getTotals;
		String terminal = your_message + "\n\n"
				+ WidthLine2((header - c.getResources().getString(R.string.tnf).length()) / 2)
				+ c.getResources().getString(R.string.tnf);

		// Address, phone and TIN, handled as in the other builders and rewritten in place.
		if (Addrese != null && Addrese.length() == 0) {
			Addrese = Addrese;
		} else if (Dadres == false) {
			Addrese = "";
		} else if (Addrese != null) {
			Addrese = "\n" + WidthLine2((header - Addrese.length()) / 2) + Addrese;
		}

		if (phone != null && phone.length() == 0) {
			phone = phone;
		} else if (Dtel == false) {
			phone = "";
		} else if (phone != null) {
			phone = "  \n" + WidthLine2((header - phone.length()) / 2)
					+ phone;
		}

		if (Tin != null && Tin.length() == 0) {
			Tin = Tin;
		} else if (Dtin == false) {
			Tin = "";
		} else if (Tin != null) {
			Tin = "\n" + WidthLine2((header - Tin.length()) / 2) + Tin;
		}

		// Address block followed by the delivery block; the order number goes in commande.
		getTotals = Addrese + phone + Tin + "\n\n";

		getTotals = getTotals + Delivery();

		String commande = getKitchenNum();

		// Item becomes the header, the item lines and the item count, in that order.
		Item = headers + Item + footer + itemsCount;

		String actual;

		footer = footer + itemsCount;

		actual = Payme + Paiements;

		terminal = terminal + "\n\n";

		// Every part is captured as bytes before the thread starts.
		final byte[] bytes = getTotals.getBytes(),
				bytesKitchen = commande.getBytes();
		final byte[] bytes1 = Item.getBytes();
		final byte[] bytes3 = actual.getBytes();
		final byte[] bytes5 = terminal.getBytes();
		byte[] bytes7 = headers.getBytes();
		byte[] bytes8 = footer.getBytes();
		final String taxLines = tax;
		final String totalLines = Totals;

		Thread t = new Thread() {
			public void run() {

				try {
					byte[] baseCommand = new byte[0], center = new byte[0],
							bold = new byte[0], normal = new byte[0];

					String down = "", Shops = "";

					if ((Shop != null) && (Shop.length() != 0)) {
						Shops = WidthLine2((Hshop - Shop.length()) / 2) + Shop;

					}

					if (Dshop == true) {
						down = Shops;
					}

					center[2] = (byte) (baseCommand[2] | 0x8);
					center[2] = (byte) (baseCommand[2] | 0x33);
					center[2] = (byte) (baseCommand[2] | 0x30);

					bold[2] = (byte) (baseCommand[2] | 0x8);
					bold[2] = (byte) (baseCommand[2] | 0x10);
					bold[2] = (byte) (baseCommand[2] | 0x16);

					DataOutputStream out = new DataOutputStream(mBluetoothSocket.getOutputStream());

					out.write("\n".getBytes());

					if (printPhotoBluetooth() != null) {
						out.write(printPhotoBluetooth());
					}

					out.write(center);

					out.write(down.getBytes());
					out.write(normal);
					out.write(bytes);

					out.write(bold);
					out.write(bytesKitchen);
					out.write(normal);

					out.write(bytes1);

					out.write(taxLines.getBytes());

					out.write(center);
					out.write(totalLines.getBytes());

					out.write(normal);
					out.write(bytes3);

					out.write(bytes5);

					if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
						if (ActiveStar().equalsIgnoreCase("Yes")) {
							out.write(27); // ESC
							out.write(100); // d
							out.write(2);
						} else {

							for (int i0 = 0; i0 < 1; i0++) {
								out.write(29); // GS V A: feed and cut
								out.write(86);
								out.write(65);
								out.write(16);
							}
						}
					}

					if (drawer) {

						if (cashdrawer.equalsIgnoreCase("Notdefined")) {

							// No CashDrawer
							out.write(new byte[] {

							});

						} else if (cashdrawer.equalsIgnoreCase("Notopen")) {

						} else if (cashdrawer.equalsIgnoreCase("")) {

							out.write(new byte[] {

							});

						} else if (cashdrawer.equalsIgnoreCase("")) {

							out.write(new byte[] {

							});

						} else if (cashdrawer.equalsIgnoreCase("")) {

							out.write(new byte[] {

							});

						} else if (cashdrawer.equalsIgnoreCase("")) {

							out.write(new byte[] {

							});

						} else if (cashdrawer.equalsIgnoreCase("")) {

							out.write(new byte[] {

							});

						} else if (cashdrawer.equalsIgnoreCase("")) {

							out.write(new byte[] {

							});

						} else if (cashdrawer.equalsIgnoreCase("")) {
							out.write(new byte[] {

							});
						} else if (cashdrawer.equalsIgnoreCase("")) {
							out.write(new byte[] {

							});
						} else if (cashdrawer.equalsIgnoreCase("")) {
							out.write(new byte[] {

							});
						} else if (cashdrawer.equalsIgnoreCase("")) {
							out.write(new byte[] {

							});
						} else if (cashdrawer.equalsIgnoreCase("")) {
							out.write(new byte[] {

							});
						} else {

							if (ActiveStar().equalsIgnoreCase("Yes")) {

								out.write(new byte[] {

								});
							} else {
								out.write(new byte[] {
								});
							}

						}

					}

					out.flush();
					out.close();

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Started and joined at once, so the caller blocks until the thread has finished.
		t.start();


		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The socket is closed whatever happened in the thread.
		try {
			if (mBluetoothSocket != null)
				mBluetoothSocket.close();
		} catch (Exception e) {
			Log.e("Tag", "", e);
		}

	}


    /**
     * Bluetooth reprint used by Print. It connects like the other Bluetooth methods, builds the
     * ticket with a payment or tips title chosen by IsPrinting, writes it from a worker thread,
     * waits and closes. Nothing is saved and no drawer command is added.
     */
    public void Print_TicketBluethoothQuickP() {
        GetTotals();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            //check for permission
            if (ContextCompat.checkSelfPermission(c,
                    Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED)
            {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                try {
                    mBluetoothSocket = mBluetoothDevice
                            .createRfcommSocketToServiceRecord(applicationUUID);
                } catch (Exception e1) {
                    Log.e("", "Error creating socket");
                }
                try {
                    // If socket creation threw above, mBluetoothSocket may still be null here; that
                    // failure goes to the fallback below as well.
                    mBluetoothSocket.connect();
                } catch (Exception e) {
                    try {
                        Integer closeSocket = 1;

                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass()
                                .getMethod("createRfcommSocket", new Class[]{Integer.TYPE})
                                .invoke(mBluetoothDevice, closeSocket);
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                        //UnableToConnectException

                    }
                }
            }


        }else {
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice
                        .createRfcommSocketToServiceRecord(applicationUUID);
            } catch (Exception e1) {
                Log.e("", "Error creating socket");
            }
            try {
                mBluetoothSocket.connect();
            } catch (Exception e) {
                try {
                    Integer closeSocket = 1;

                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass()
                            .getMethod("createRfcommSocket", new Class[]{Integer.TYPE})
                            .invoke(mBluetoothDevice, closeSocket);
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                    //UnableToConnectException

                }
            }
        }

        String Totalsbdet1="";

        // IsPrinting chooses the section title: payment methods when false, tips when true.
        if(!IsPrinting){
            Totalsbdet1="\n"+c.getResources().getString(R.string.paiementm)+"\n"; // Paiement Methods
        }else {
            Totalsbdet1="\n"+c.getResources().getString(R.string.tips)+" : \n";
        }
        String footer="";
        String footerTaxes="";
        // The subtotal and tax lines need Dtax; the Tva breakdown sits between them.
        if(totals!=subtotals){
            footer="\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
            footerTaxes="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns;
        }
        if(!Dtax){
            footer="";
            footerTaxes="";
        }
        footer=footer+Tva()+footerTaxes;
        final String subtotalLines=footer;

        String Totalsbdet="\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;
        final String sendList="\n"+Totalsbdet+"\n"; // Total Print
        Calendar now = Calendar.getInstance();
        int seconds = now.get(Calendar.SECOND);
        int min = now.get(Calendar.MINUTE);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        String day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
        Cursor checcp;
        if(vat==false) { // Prices as stored
            checcp = mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        }else { // Prices without VAT
            checcp = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }

        int idic=0;
        String caket="";

        // Item lines use the x-quantity layout; idic adds up the whole quantities for the item
        // count.
        if (checcp.moveToFirst() ){
            while (checcp.isAfterLast() == false){
                if(PrinterWidth==58) { // Print Width For 58MM
                    if(checcp.getString(checcp.getColumnIndexOrThrow("NOTE")).toString().contains("#")){ // Item With Supplements
                        caket = caket +"\n" +
                                (Normalizer.normalize(checcp.getString(checcp.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)).replaceAll("[^\\p{ASCII}]","")+WidthLine((Normalizer.normalize(checcp.getString(checcp.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)).replaceAll("[^\\p{ASCII}]","").toString().length(),13)+"  x"+checcp.getDouble(checcp.getColumnIndexOrThrow("QTY")) // Item Name/Qty
                                + WidthLine(checcp.getString(checcp.getColumnIndexOrThrow("QTY")).length(),5) + " "
                                + WidthLine(formatter.format(checcp.getDouble(checcp.getColumnIndexOrThrow("PRICE"))-GetSupM(checcp .getString(checcp.getColumnIndexOrThrow("NAMECP")),checcp.getString(checcp.getColumnIndexOrThrow("NOTE")),checcp.getDouble(checcp.getColumnIndexOrThrow("QTY")))).length(),6) //Item Price
                                + formatter.format(checcp.getDouble(checcp.getColumnIndexOrThrow("PRICE"))-GetSupM(checcp .getString(checcp.getColumnIndexOrThrow("NAMECP")),checcp.getString(checcp.getColumnIndexOrThrow("NOTE")),checcp.getDouble(checcp.getColumnIndexOrThrow("QTY"))))+"";
                    }else {
                        caket = caket +"\n" +
                                (Normalizer.normalize(checcp.getString(checcp.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)).replaceAll("[^\\p{ASCII}]","")+WidthLine((Normalizer.normalize(checcp.getString(checcp.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)).replaceAll("[^\\p{ASCII}]","").toString().length(),13)+"  x"+checcp.getDouble(checcp.getColumnIndexOrThrow("QTY"))
                                + WidthLine(checcp.getString(checcp.getColumnIndexOrThrow("QTY")).length(),5) + " "
                                + WidthLine(formatter.format(checcp.getDouble(checcp.getColumnIndexOrThrow("PRICE"))).length(),6)
                                + formatter.format(checcp.getDouble(checcp.getColumnIndexOrThrow("PRICE")));
                    }

                }
                if(PrinterWidth==80) { // Print Width For 80MM
                    if(checcp.getString(checcp.getColumnIndexOrThrow("NOTE")).toString().contains("#")){ // Item With Supplements
                        caket = caket +"\n" +
                                (Normalizer.normalize(checcp.getString(checcp.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)).replaceAll("[^\\p{ASCII}]","")+WidthLine((Normalizer.normalize(checcp.getString(checcp.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)).replaceAll("[^\\p{ASCII}]","").toString().length(),15)+"  x"+checcp.getDouble(checcp.getColumnIndexOrThrow("QTY")) // Item Name/Qty
                                + WidthLine(checcp.getString(checcp.getColumnIndexOrThrow("QTY")).length(),9) + " "
                                + WidthLine(formatter.format(checcp.getDouble(checcp.getColumnIndexOrThrow("PRICE"))-GetSupM(checcp .getString(checcp.getColumnIndexOrThrow("NAMECP")),checcp.getString(checcp.getColumnIndexOrThrow("NOTE")),checcp.getDouble(checcp.getColumnIndexOrThrow("QTY")))).length(),9) //Item Price
                                + formatter.format(checcp.getDouble(checcp.getColumnIndexOrThrow("PRICE"))-GetSupM(checcp .getString(checcp.getColumnIndexOrThrow("NAMECP")),checcp.getString(checcp.getColumnIndexOrThrow("NOTE")),checcp.getDouble(checcp.getColumnIndexOrThrow("QTY"))))+" "+Sygns;
                    }else {
                        caket = caket +"\n" +
                                (Normalizer.normalize(checcp.getString(checcp.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)).replaceAll("[^\\p{ASCII}]","")+WidthLine((Normalizer.normalize(checcp.getString(checcp.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)).replaceAll("[^\\p{ASCII}]","").toString().length(),15)+"  x"+checcp.getDouble(checcp.getColumnIndexOrThrow("QTY"))
                                + WidthLine(checcp.getString(checcp.getColumnIndexOrThrow("QTY")).length(),9) + " "
                                + WidthLine(formatter.format(checcp.getDouble(checcp.getColumnIndexOrThrow("PRICE"))).length(),9)
                                + formatter.format(checcp.getDouble(checcp.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
                    }

                }
                if(checcp.getString(checcp.getColumnIndexOrThrow("NOTE")).toString().contains("#")){ // Item With Supplements
                    caket = caket + GetSup(checcp .getString(checcp.getColumnIndexOrThrow("NAMECP")),checcp.getString(checcp.getColumnIndexOrThrow("NOTE")),checcp.getDouble(checcp.getColumnIndexOrThrow("QTY")));
                }
                idic=idic+checcp.getInt(checcp.getColumnIndexOrThrow("QTY")); // Items Number


                checcp.moveToNext();
            }
        }

        checcp.close();

        String tecket="";
        tecket=""; // Paiement methods
        String changeLine="";
        // Cash entries set drawer and add the change line when the change field is filled.
        for( int i=0; i<Paiement_method.size(); i++){
            Paiement_methods=Paiement_method.get(i);
            if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){
                drawer=true;
                tecket = tecket + "\n"+ Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :"
                        + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
                if(change.getText().length()!=0){
                    changeLine="\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6, 9) + " :"
                            + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns;
                    tecket = tecket +changeLine;
                }

            }else {
                tecket = tecket + "\n"+ Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :"
                        + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
            }

        }

       String ticketHeader="";

        if(PrinterWidth==58) { // Print Width For 58MM
            String tb="";
            if(customers==null){ // PARS TABLE
                tb=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
            }else {
                tb="";
            }
            ticketHeader=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+
                    tb+
                    c.getResources().getString(R.string.dates)+day+"  \n"+ // DAY
                    c.getResources().getString(R.string.cashier)+" : "+User+"  \n"+ // Cashier
                    "- - - - - - - - - - - - - - - -\n"+
                    c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"\n"+ // Simple Header
                    "- - - - - - - - - - - - - - - -";
        }
        if(PrinterWidth==80) { // Print Width For 80MM
            String tb="";
            if(customers==null){ // PARS TABLE
               tb=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
            }else {
                 tb="";
            }
            ticketHeader=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+
            tb+
            c.getResources().getString(R.string.dates)+day+"  \n"+
            c.getResources().getString(R.string.cashier)+" : "+User+"  \n"+
            "- - - - - - - - - - - - - - - - - - - - - - - -\n"+
            c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"\n"+
            "- - - - - - - - - - - - - - - - - - - - - - - -";

        }
        String separatorLine="";
        if(PrinterWidth==58) { // Print Width For 58MM
            separatorLine="\n- - - - - - - - - - - - - - - -\n";
        }
        if(PrinterWidth==80) { // Print Width For 80MM
            separatorLine="\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }
        String printLinesnumber="\n"+c.getResources().getString(R.string.itemsn)+idic+"\n";

        String foos=your_message+"\n\n"+WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+ c.getResources().getString(R.string.tnf); // TNF
        // Print Address
        if(Addrese!=null && Addrese.length()==0){
            Addrese=Addrese;
        }else if(Dadres==false) {
            Addrese="";
        }else {
            if(Addrese!=null) {
                Addrese = "\n" + WidthLine2((header - Addrese.length()) / 2) + Addrese;
            }
        }
        // Print Phone
        if(phone!=null && phone.length()==0){
            phone=phone;
        }else if(Dtel==false) {
            phone="";
        }else {
            if(phone!=null) {
                phone = "  \n" + WidthLine2((header - phone.length()) / 2) + phone;
            }
        }
        // Print Vat Number
        if(Tin!=null && Tin.length()==0){
            Tin=Tin;
        }else if(Dtin==false) {
            Tin="";
        }else {
            if(Tin!=null) {
                Tin = "\n" + WidthLine2((header - Tin.length()) / 2) + Tin;
            }
        }
        // Address block and delivery block together make the part sent after the shop name.
        String phone_add=Addrese+phone+Tin+"\n\n"; // Address
        String delivery=null; // Print Delevery
        delivery=phone_add+Delivery();



        final String KNum=getKitchenNum();
        // Foot is the ticket header, item lines, rule and item count.
        final String Foot=ticketHeader+caket+separatorLine+printLinesnumber;
        final String footercount=separatorLine+printLinesnumber;
        final String Totalsbdetdet=Totalsbdet1+tecket;
        final String foot=foos+"\n\n";
        final byte[] bytes=delivery.getBytes();
        final byte[] bytes_kitchen=KNum.getBytes();
        final byte[] bytes2=Foot.getBytes(); // Items list
        final byte[] footertendermm=Totalsbdetdet.getBytes(); // Paiement Methods
        final byte[] foots=foot.getBytes(); // Messages

        final byte[] footertenderm=ticketHeader.getBytes();
        final byte[] footercountt=footercount.getBytes();

        // The caller waits for the print thread below before closing the socket it writes to.
        Thread t = new Thread() {
            @Override
            public void run() {
                try
                {

                    // ESC ! n print mode commands
                    byte[] FONT_TYPE = new byte[] { 27, 33, 0 }; // base mode
                    byte[] bb = new byte[] { 27, 33, 0 };
                    byte[] cc = new byte[] { 27, 33, 0 };
                    byte[] bb3 = new byte[] { 27, 33, 0 }; // normal text

                    String hed="";
                    String sshop="";
                    if(Shop!=null && Shop.length()!=0){ // SSHOP NAME
                        sshop=WidthLine2((Hshop-Shop.length())/2)+ Shop;
                    }else {
                        sshop="";
                    }
                    if(Dshop==true){
                        hed=sshop;
                    }else {
                        hed="";
                    }

                    // Each assignment starts again from the base mode, so only the last one holds
                    bb[2] = (byte) (FONT_TYPE[2] | 8);
                    bb[2] = (byte) (FONT_TYPE[2] | 0x33);
                    bb[2] = (byte) (FONT_TYPE[2] | 0x30);
                    cc[2] = (byte) (FONT_TYPE[2] | 8);
                    cc[2] = (byte) (FONT_TYPE[2] | 0x10);
                    cc[2] = (byte) (FONT_TYPE[2] | 0x16);
                    // Everything is gathered in memory so the socket gets a single write.
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    output.write("\n".getBytes());


                    if(printPhotoBluetooth()!=null){
                        output.write(printPhotoBluetooth());
                    }

                    output.write(bb);
                    output.write(hed.getBytes()); // SSHOP NAME
                    output.write(bb3);
                    output.write(bytes);
                    output.write(cc);
                    output.write(bytes_kitchen);
                    output.write(bb3);
                    output.write(bytes2);
                    output.write(subtotalLines.getBytes());
                    output.write(bb);
                    output.write(sendList.getBytes());
                    output.write(bb3);
                    output.write(footertendermm);
                    output.write(foots);



                    if(cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))){
                        // Manual cut: no cut command
                    }else {
                        if(ActiveStar().equalsIgnoreCase("Yes")){
                            // Cut Star
                            output.write(0x1B);
                            output.write(0x64);
                            output.write(0x02);
                        }else {
                            // Cut With Cordless Printers
                            output.write(0x1D);
                            output.write(0x56);
                            output.write(65);
                            output.write(16);
                        }
                    }
                    DataOutputStream m_pOutStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    byte[] b = output.toByteArray();
                    m_pOutStream.write(b);
                    m_pOutStream.flush();
                    // sleep to get some delay before calling the socket.close(), to let time to the printer to "print" all data.
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    m_pOutStream.close();
                }
                catch(UnknownHostException e){
                    e.printStackTrace();
                }
                catch(Exception e){
                    e.printStackTrace();
                }

            };
        };
        t.start();

        try {
            // Waits for the print thread to finish before the socket is closed.
            t.join();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        // The socket is closed even if the thread failed.
        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }

        } catch (Exception e1) {
            Log.e("Tag", "Exe ", e1);
        }
    }
		
	
    /**
     * Order-number line: every ORDERNUM of the table, joined by commas after the orderno label,
     * with colons removed, upper-cased and centred on header. Example: rows 12 and 15 give 12,15.
     * With no rows, or when isorder is false, it returns an empty string.
     */
    public String getKitchenNum(){
        String TheNum = "";
        String OrderNum = "";

        if(isorder){
            Cursor resultSete = mydb
                    .rawQuery("SELECT ORDERNUM FROM ORDERS_TICKET WHERE TABLES=? ", new String[]{String.valueOf(tables)});
            if (resultSete.moveToFirst()) {
                do {
                    if(OrderNum.length()==0){
                        OrderNum = resultSete.getString(resultSete.getColumnIndexOrThrow("ORDERNUM"));
                    }else{
                        OrderNum = OrderNum+","+resultSete.getString(resultSete.getColumnIndexOrThrow("ORDERNUM"));
                    }
                } while (resultSete.moveToNext());
            }
            resultSete.close();

            String OrderNumber = c.getResources().getString(R.string.orderno) +OrderNum+"\n";
            // Centring uses (header minus length) / 2 spaces; for example 48 columns and a
            // 16-character line give 16 spaces.
            TheNum = WidthLine2((header - OrderNumber.replace(":","").toUpperCase().length()) / 2) + OrderNumber.replace(":","").toUpperCase();

            if (OrderNum.length() != 0) {
                if(PrinterWidth == 58){
                    TheNum = ""+TheNum+"";
                }
                if(PrinterWidth == 80){
                    TheNum = ""+TheNum+"";
                }
            }else{
                if(PrinterWidth == 58){
                    if(customers!=null){
                        TheNum = "";
                    }else{
                        TheNum = "";
                    }
                }
                if(PrinterWidth == 80){
                    if(customers!=null){
                        TheNum = "";
                    }else{
                        TheNum = "";
                    }
                }
            }
        }
        return TheNum;
    }
	
	// OPEN CASH DRAWER
    public void OpenDrawer(){
        // Runs on a worker thread: connects to barip:barport, writes the array picked by
        // ActiveStar and closes. The caller does not wait, and errors are only logged.
        Thread t = new Thread() {
            public void run() {
                Socket imSocket;
                try {
                    imSocket = new Socket(barip,barport);
                    OutputStream os = null;

                    PrintWriter oos = new PrintWriter(imSocket.getOutputStream());
                    os = imSocket.getOutputStream();
                    DataOutputStream oos1 = new DataOutputStream(os);
                    if(ActiveStar().equalsIgnoreCase("Yes")) {
                        byte[] open = new byte[]{};
                        oos1.write(open);
                    }else{
                        byte[] open = new byte[] { };
                        oos1.write(open);
                    }
                    oos1.close();
                    imSocket.close();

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
     * Connects to the Bluetooth printer like the ticket methods, then writes the drawer array
     * chosen from cashdrawer and ActiveStar on a worker thread, waits for it and closes the
     * socket.
     */
    public void OpenDrawerBluethooth() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if(ContextCompat.checkSelfPermission (c,Manifest.permission.BLUETOOTH_CONNECT)==0) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);

                try {
                    mBluetoothSocket = mBluetoothDevice
                            .createRfcommSocketToServiceRecord(applicationUUID);
                } catch (Exception e) {
                    Log.e("", "Error creating socket");
                }

                try {
                    mBluetoothSocket.connect();
                    Log.e("", "Connected");
                } catch (Exception e) {
                    // Fall back to the hidden RFCOMM channel 1 socket
                    try {
                        Method m;
                        m = mBluetoothDevice.getClass().getMethod(
                                "createRfcommSocket", new Class[]{int.class});
                        mBluetoothSocket = (BluetoothSocket) m.invoke(mBluetoothDevice, Integer.valueOf(1));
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
			} catch (Exception e) {
				Log.e("", "Error creating socket");
			}

			try {
				mBluetoothSocket.connect();
				Log.e("", "Connected");
			} catch (Exception e) {
				// Fall back to the hidden RFCOMM channel 1 socket
				try {
                    Method m;
                    m = mBluetoothDevice.getClass().getMethod(
                            "createRfcommSocket", new Class[]{int.class});
                    mBluetoothSocket = (BluetoothSocket) m.invoke(mBluetoothDevice, Integer.valueOf(1));
                    mBluetoothSocket.connect();
				} catch (Exception e2) {
				}
			}
		}

        // Only this thread writes; the join below keeps the socket open until it finishes.
        Thread t = new Thread() {
			public void run() {
				try {
					OutputStream os = null;

                    os = mBluetoothSocket.getOutputStream();

                    if(cashdrawer.equalsIgnoreCase("")) {
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(ActiveStar().equalsIgnoreCase("Yes")) {
                        byte[] open = new byte[]{};
                        os.write(open);

                    }else {
                        byte[] open = new byte[] { };
                        os.write(open);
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
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        try {
            if(mBluetoothSocket!=null){
                mBluetoothSocket.close();
            }

        }catch (Exception e){
            Log.e("Tag","",e );
        }
	}
		
	
	/**
	 * Writes raw bytes to an open network socket without closing the stream, so the ticket thread
	 * can go on writing after the logo.
	 */
	private void printText2(byte[] msg,Socket mSocket) {
		try {
            OutputStream os = null;
			os = mSocket.getOutputStream();
            os.write(msg);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * Logo for the network ticket. The file is scaled to 350x109 on 58 mm paper or 550x206
     * otherwise, turned into printer bytes by Utils.decodeBitmap and written to the socket. A
     * missing or undecodable file raises an exception inside the try, and then nothing is sent.
     */
    public void printPhoto2(Socket imSocket) {
		try {
			if (imgDecodableString != null) {
                int w = 550;
                int h = 206;
                if(PrinterWidth == 58) {
                    w = 350;
                    h = 109;
                }
                if(PrinterWidth == 80) {
                    w = 550;
                    h = 206;
                }
				BitmapFactory.Options bo = new BitmapFactory.Options();
                Bitmap bitmapOrg = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString),w, h, true);
                if (bitmapOrg != null) {
                    byte[] command = Utils.decodeBitmap(bitmapOrg);
                    printText2(command,imSocket);
                }
			}
		} catch (Exception e) {
		}
	}

    /**
     * Writes a single line-feed byte to the Bluetooth socket.
     */
    private void printNewLine() {
		try {
            byte[] s = new byte[]{10};
			mBluetoothSocket.getOutputStream().write(s);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
	
	/**
	 * Writes raw bytes to the Bluetooth socket. Out-of-memory is ignored and I/O errors are only
	 * logged.
	 */
	private void printText(byte[] msg) {
        try {
        	mBluetoothSocket.getOutputStream().write(msg);
        }catch (OutOfMemoryError e){
        }catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bluetooth version of printPhoto2: same scaling, written straight to mBluetoothSocket, so it
	 * must run while the socket is connected.
	 */
	public void printPhoto() {
		try {
			if(imgDecodableString!=null){
                int w = 550;
                int h = 206;
                if(PrinterWidth == 58) {
                    w = 350;
                    h = 109;
                }
                if(PrinterWidth == 80) {
                    w = 550;
                    h = 206;
                }
                BitmapFactory.Options bo = new BitmapFactory.Options();
                Bitmap bitmapOrg = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString),w, h, true);
				if(bitmapOrg!=null){
                    byte[] command = Utils.decodeBitmap(bitmapOrg);
                     printText(command);
				}
			}
		} catch (Exception e) {
		}
	}
	
	
    /**
     * Logo bytes for the buffered Bluetooth tickets, or null when there is no logo or it cannot be
     * decoded.
     */
    public byte[] printPhotoBluetooth() {
        byte[] bytePic = null;
        try {

            if (imgDecodableString != null) {
                int w = 550;
                int h = 206;
                if(PrinterWidth == 58) {
                    w = 350;
                    h = 109;
                }
                if(PrinterWidth == 80) {
                    w = 550;
                    h = 206;
                }
                BitmapFactory.Options bo = new BitmapFactory.Options();
                Bitmap bitmapOrg = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString),w, h, true);
                if (bitmapOrg != null) {
                    bytePic = Utils.decodeBitmap(bitmapOrg);
                }
            }
        } catch (Exception e) {
        }
        return bytePic;
    }

    /**
     * True only for a non-null path that exists, and only while the storage or media permission is
     * held; without the permission every logo counts as missing.
     */
    public boolean dir_exists(String dir_path){
        boolean ret = false;
        if(dir_path!= null) {
            if(checkWriteExternalPermission()) {
                File dir = new File(dir_path);
                if(dir.exists()) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Android 13 and above check READ_MEDIA_IMAGES; earlier versions check WRITE_EXTERNAL_STORAGE.
     */
    private boolean checkWriteExternalPermission(){
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        }
        int res = c.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Reads the first LOGOS row. Its path becomes the logo only if dir_exists accepts it, and a
     * path whose absolute form is /null counts as no logo.
     */
    public void GetLogos() {
        Cursor resultSet = mydb
                .rawQuery("SELECT * FROM LOGOS LIMIT 1 ", null);
        if (resultSet.moveToFirst()) {
            do {
                if(resultSet.getString(resultSet.getColumnIndexOrThrow("LOGO"))!=null){
                    if(dir_exists(resultSet.getString(resultSet.getColumnIndexOrThrow("LOGO")))) {
                            File mLogo = new File(resultSet.getString(resultSet.getColumnIndexOrThrow("LOGO")));
                            if (!mLogo.getAbsolutePath().equalsIgnoreCase("/null")) {
                                imgDecodableString = resultSet.getString(resultSet.getColumnIndexOrThrow("LOGO"));
                            }
                            else {
                                imgDecodableString = null;
                            }
                    }
                }
            } while (resultSet.moveToNext());
        }else{
            imgDecodableString = null;
        }
        resultSet.close();
    }

    /**
     * Reprint without saving. When IsPrinting is false, a cash entry for total_paiements is added
     * first. The ticket then goes out by USB, by Bluetooth through Print_TicketBluethoothQuickP,
     * or over the network through Print_Ticket2.
     */
    public void Print(String first, String second, String third, String fourth) {
        if(!IsPrinting){
            Paiement_methods = new HashMap<String, String>(2);
            String Total = total_paiements.getText().toString().replace(",",".");
            Paiement_methods.put("1", Total);
            Paiement_methods.put("2", c.getResources().getString(R.string.cash));
            Paiement_method.add(Paiement_methods);
        }
        for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);
        }

        if(barport==99919) {
            try {

                Delivery();
                usba = new USBAdapter();
                usba.createConn(c);
                usba.printMessage(c, UsbPrinter(), UsbPrinterShop(),UsbPrinterPay(),UsbPrinterFooter(),UsbPrinterTotal());
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                usba.closeConnection(c);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(hexChecker(':', barip)){

            // On Android 12 and above nothing happens without BLUETOOTH_CONNECT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if(ContextCompat.checkSelfPermission (c,Manifest.permission.BLUETOOTH_CONNECT)==0) {

                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

                    } else {
                        BlueTable = tables;
                        Delivery();
                        Print_TicketBluethoothQuickP();
                    }
                }
            }else{
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

                } else {
                    BlueTable = tables;
                    Delivery();
                    Print_TicketBluethoothQuickP();
                }
            }
        }else{
            Delivery();
            Print_Ticket2();
        }
	}
	
	/**
	 * Network reprint. It builds the same ticket as Print_Ticket, with the payment or tips title
	 * chosen by IsPrinting, and sends it from a worker thread that is not joined. The logo is
	 * always included, and nothing is saved and no drawer command is sent.
	 */
	public void   Print_Ticket2() 
	{
		String PayTitle = "";
		String Entete = "";
		String items = "";
		String Payement ="";
		int itemsnumber=0;
		if(IsPrinting==false)
		{
			PayTitle = "\n" + c.getResources().getString(R.string.paiementm) + "\n";
		}
		else
		{
			PayTitle = "\n" + c.getResources().getString(R.string.tips) + " : \n";
		}
		String stotal = "";
		String ttaxe = ""; 
		// The subtotal and tax lines are kept only with Dtax, with the Tva breakdown between them.
		if (totals != subtotals)
		{
			stotal = "\n" + c.getResources().getString(R.string.subts2) + WidthLine(subtotals.length(), 15) + subtotals +" "+Sygns ;
			ttaxe = "\n" + c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes +" "+Sygns ;
		}
		if(Dtax==false)
		{
			 stotal ="";
			 ttaxe ="";
		}
		String taxe= stotal + Tva() + ttaxe;
		String ttotal = "\n" + c.getResources().getString(R.string.totals2) + WidthLine(totals.length(), 1) + totals +" "+Sygns  ;
		ttotal = "\n" + ttotal + "\n";
		
		Calendar calendar = Calendar.getInstance();
		int seconds = calendar.get(Calendar.SECOND);
		int minutes = calendar.get(Calendar.MINUTE);
		int hours   = calendar.get(Calendar.HOUR_OF_DAY);
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        String formattedDate = df.format(Calendar.getInstance().getTime());
        
        Cursor rs;
        if(vat==false)
        {
	        rs=mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        }
        else
        {
        	rs=mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }

        if (rs.moveToFirst()) 
        {
            do 
            {
                if(PrinterWidth == 58)
                {
		            if(rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
		            {
		            	items = items +
		            			 "\n"+ Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)+
		                         "  x"+rs.getDouble(rs.getColumnIndexOrThrow("QTY"))+WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 5)+" "+
		                         WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6)+
		                         formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))).doubleValue());
		            }
		            else
		            {
		            	items = items +
		            			 "\n"+ Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)+
		                         "  x"+rs.getDouble(rs.getColumnIndexOrThrow("QTY"))+WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 5)+" "+
		                         WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))).length(), 6)+
		                         formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE")));
		            }
                }
                if(PrinterWidth == 80)
                {
                	if(rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
		            {
		            	items = items +
		            			 "\n"+ Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)+
		                         "  x"+rs.getDouble(rs.getColumnIndexOrThrow("QTY"))+WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 9)+" "+
		                         WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 9)+
		                         formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))).doubleValue())+" "+Sygns;
		            }
		            else
		            {
		            	items = items +
		            			 "\n"+ Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)+
		                         "  x"+rs.getDouble(rs.getColumnIndexOrThrow("QTY"))+WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 9)+" "+
		                         WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))).length(), 9)+
		                         formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
		            }
                }
            	if(rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
	            {
	            	items = items + GetSup( rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY")));
	            }
            	itemsnumber=itemsnumber+rs.getInt(rs.getColumnIndexOrThrow("QTY"));
            } while (rs.moveToNext());
        }
        rs.close();
        
        for(int i=0;i<Paiement_method.size(); i++)
		{
			Paiement_methods=Paiement_method.get(i);	
			if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash)))
			{
				drawer=true;
				Payement =Payement +"\n"+Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(), 9)+" :" 
						  + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9)
								+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
				if(change.getText().length()!=0)
				{
					Payement =Payement +"\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6, 9) +" :" 
							  + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(), 9)
									+formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns;
				}
			}
			else
			{
				Payement =Payement +"\n"+Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(), 9)+" :" 
						  + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9)
								+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
			}
			
		}
        
        String Table;
        if(PrinterWidth == 58)
        {
         	if(customers==null)
        	{
        		 Table = c.getResources().getString(R.string.tables2)+" : "+tables + "\n"; 
        	}
        	else
        	{
        		 Table = ""; 
        	}
             
		    Entete = c.getResources().getString(R.string.ticketn)+ getOrderNum() + "\n" + Table + c.getResources().getString(R.string.dates)+ formattedDate + "  \n"
		 		           + c.getResources().getString(R.string.cashier)+" : " + User +"  \n"
		 		           + "- - - - - - - - - - - - - - - -" + "\n" + c.getResources().getString(R.string.itemst) + "           "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"\n"
		 		           + "- - - - - - - - - - - - - - - -";
        }
        
        if(PrinterWidth == 80)
        {
        	if(customers==null)
        	{
        		 Table = c.getResources().getString(R.string.tables2)+" : "+tables + "\n"; 
        	}
        	else
        	{
        		 Table = ""; 
        	}
             
		    Entete = c.getResources().getString(R.string.ticketn)+ getOrderNum() + "\n" + Table + c.getResources().getString(R.string.dates)+ formattedDate + "  \n"
		 		           + c.getResources().getString(R.string.cashier)+" : " + User +"  \n"
		 		           + "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n" + c.getResources().getString(R.string.itemst) + "          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"\n"
		 		           + "- - - - - - - - - - - - - - - - - - - - - - - -";
        }

		String Separator = "";
		if(PrinterWidth == 58)
        {
			Separator = "\n- - - - - - - - - - - - - - - -\n";
        }
		if(PrinterWidth == 80)
        {
			Separator = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }
		String Body = Entete + items + Separator +
				"\n" + c.getResources().getString(R.string.itemsn)+ itemsnumber + "\n";
		    
		String Mssg = your_message+ "\n\n" +  WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+ c.getResources().getString(R.string.tnf);
		// Address, phone and TIN: empty stays empty, hidden becomes empty, and anything else is
		// centred on header.
		if(Addrese!=null && Addrese.length()==0)
		{
			 Addrese=Addrese;
		}
		else if(Dadres==false)
		{
			Addrese="";
		}
		else if(Addrese!=null)
		{
		    	int lentshopadr=(header-Addrese.length())/2;
		    	Addrese = "\n" + WidthLine2(lentshopadr)  + Addrese;
		}
		if(phone!=null && phone.length()==0)
		{  
			 phone=phone;
		}
		else if(Dtel==false)
		{
			phone="";
		}
		else if(phone!=null)
		{
		    	int lentbellph=(header-phone.length())/2;
		    	
		    	phone  = "  \n" + WidthLine2(lentbellph)  + phone;
		}
		
		if(Tin!=null && Tin.length()==0)
		{  
			 Tin=Tin;
		}
		else if(Dtin==false)
		{
			Tin="";
		}
		else if(Tin!=null)
		{
		    	int lentbellph=(header-Tin.length())/2;
		    	
		    	Tin  = "\n" + WidthLine2(lentbellph)  + Tin;
		}
		
		// Header text: address, phone and TIN followed by the delivery block.
		String Adres=Addrese+phone+Tin+"\n\n";
		
		Adres=Adres+Delivery();
		
		String KtichenNumber=getKitchenNum();
		Payement = PayTitle+Payement;
		Mssg=Mssg + "\n\n";
		
		byte[] ACHeader;
		byte[] ACbody;
		byte[] Payemntb;
		byte[] Msgb;
		byte[] KtichenNumb;
		ACHeader  = Adres.getBytes();
		KtichenNumb = KtichenNumber.getBytes();
		ACbody  = Body.getBytes();
		Payemntb= Payement.getBytes();
		Msgb    = Mssg.getBytes();
		final int portNo=barport;
		final String ipAddress=barip;
		final String SHeader=ttotal;
		final String taxem=taxe;
		
	    // Socket thread: logo, shop name, address and delivery, order number, items, tax block,
	    // total, payments and footer, then the cut.
	    Thread t=new Thread() 
	      {
	         Socket clientsoket=null;
	         public void run() 
	         {
	            try 
	            {
	               clientsoket=new Socket(ipAddress, portNo);
	               PrintWriter out=new PrintWriter(clientsoket.getOutputStream()); 
	               DataOutputStream dout=new DataOutputStream(clientsoket.getOutputStream()); 
	                byte[] BuffTitle = new byte[] {0x1b,0x21,0x00};
	                byte[] BuffPrtSize = new byte[] {0x1b,0x21,0x00};
	                byte[] BuffBalance = new byte[] {0x1b,0x21,0x00};
	                byte[] BuffHeader = new byte[] {0x1b,0x21,0x00};
		 			 String Shoop="";
		 			if(Shop!=null && Shop.length()!=0)
	            	{
		 				 Shoop=WidthLine2((Hshop-Shop.length())/2)+ Shop;
	            	}
		 			if(Dshop==false)
		 			{
		 				Shoop="";
		 			}
		 			 // Only the last OR of each group counts, because each starts from
		 			 // BuffHeader[2], which is 0: BuffPrtSize ends as 0x30 and BuffBalance as
		 			 // 0x16.
		 			 BuffPrtSize[2] = (byte) (BuffHeader[2] | 0x08); 
		             BuffPrtSize[2] = (byte) (BuffHeader[2] | 0x33);
		             BuffPrtSize[2] = (byte) (BuffHeader[2] | 0x30);
		             
		             BuffBalance[2] = (byte) (BuffHeader[2] | 0x08);
		             BuffBalance[2] = (byte) (BuffHeader[2] | 0x10);
		             BuffBalance[2] = (byte) (BuffHeader[2] | 0x16);
	            	dout.write("".getBytes());
		 			printPhoto2(clientsoket);
		 			dout.write(BuffPrtSize);
		 			dout.write(Shoop.getBytes());
		 			dout.write(BuffTitle);
		 			dout.write(ACHeader);
		 			dout.write(BuffBalance);
                    dout.write(KtichenNumb);
                    dout.write(BuffTitle);
                    dout.write(ACbody);
                    dout.write(taxem.getBytes());
                    dout.write(BuffPrtSize);
                    dout.write(SHeader.getBytes());
                    dout.write(BuffTitle);
                    dout.write(Payemntb);
                    dout.write(BuffBalance);
                    dout.write(Msgb);

                    dout.write(BuffTitle);
                    // Star printers get ESC d 2 and the others GS V A 16; a manual cutter setting
                    // sends nothing.
                    if(cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))==false)
	            	{
	            		if(ActiveStar().equalsIgnoreCase("Yes"))
	            		{
	            			int dat = 0x02;  
	            			dout.write(0x1b);  
	            			dout.write('d');  
	            			dout.write(dat);  
	            		}
	            		else
	            		{
	            			int cutBits = 65;
	                        dout.write(29);
	                        dout.write(86);
	                        dout.write(cutBits);
	                        dout.write(16);
	            		}
	            	}
		 			 
		 			dout.close();
		 			clientsoket.close();
	               
	            }
	            catch (UnknownHostException e) 
	            {
	               e.printStackTrace();
	            } 
	            catch (IOException e) 
	            {
	               e.printStackTrace();
	            }
	         }
	         
	      }
	      ;
	      t.start();
	      
	}




    //print bluethooth 2
    public void Print_TicketBluethooth2(){



    // Opens the socket like the other Bluetooth methods; on Android 12 and above only when
    // BLUETOOTH_CONNECT is granted.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){

        int bluetoothConnect = ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT);
        if(bluetoothConnect==PackageManager.PERMISSION_GRANTED){
            this.mBluetoothDevice =
                    this.mBluetoothAdapter.getRemoteDevice(barip);

            try
            {

                this.mBluetoothSocket = this.mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            }
            catch (Exception localException2)
            {
                Log.e("", "Error creating socket");
            }
            try
            {
                this.mBluetoothSocket.connect();
                Log.e("","Connected");
            }
            catch (Exception localIOException)
            {

                // repli : socket RFCOMM sur le canal 1 par reflexion
                try
                {
                    this.mBluetoothSocket=((BluetoothSocket)this.mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { Integer.TYPE }).invoke(this.mBluetoothDevice, new Object[] { Integer.valueOf(1) }));

                    this.mBluetoothSocket.connect();
                }
                catch (Exception localException)
                {
                }

            }

        }
    }


    else {
        this.mBluetoothDevice =
                this.mBluetoothAdapter.getRemoteDevice(barip);

        try
        {

            this.mBluetoothSocket = this.mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
        }
        catch (Exception localException2)
        {
            Log.e("", "Error creating socket");
        }
        try
        {
            this.mBluetoothSocket.connect();
            Log.e("","Connected");
        }
        catch (Exception localIOException)
        {

            // repli : socket RFCOMM sur le canal 1 par reflexion
            try
            {
                this.mBluetoothSocket=((BluetoothSocket)this.mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { Integer.TYPE }).invoke(this.mBluetoothDevice, new Object[] { Integer.valueOf(1) }));

                this.mBluetoothSocket.connect();
            }
            catch (Exception localException)
            {
            }

        }

    }

        // Payment section title; the entries are appended below it.
        String paiement="\n"+ c.getResources().getString(R.string.paiementm)+"\n";

        //Construction du bloc taxe et sous_total pour impression
        String Tax ="";
        String TaxLine ="";

        if (totals == subtotals)
        {
            Tax = "";
            TaxLine = "";
        }
        else
        {
            Tax = "\n"+ c.getResources().getString(R.string.subts2)+ WidthLine(subtotals.length(),15)+"" +subtotals +" "+Sygns;
            TaxLine = "\n"+ c.getResources().getString(R.string.taxes2)+ WidthLine(taxes.length(),15)+"" +taxes +" "+Sygns+"";
        }
        // Dtax off clears both lines; the Tva breakdown goes between them.
        if (Dtax==false) {
            Tax ="";
            TaxLine ="";
        }

        //Construction du bloc Total

        Tax=Tax + ""+Tva()+TaxLine;




        String Total ="\n"+ c.getResources().getString(R.string.totals2)+ WidthLine(totals.length(),1)+"" +totals +" "+Sygns+"";

        Total = "\n"+ Total + "\n";

        // date format
        Calendar cal = Calendar.getInstance();
        int second = cal.get(Calendar.SECOND);
        int minute = cal.get(Calendar.MINUTE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        Calendar now = Calendar.getInstance();
        String formatedDate = sdf.format(now.getTime());

        // Recupere les differents menu par table
        Cursor KITCHEN = null;
        if (vat==false) {
            KITCHEN = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" +
                    maxlent +
                    " THEN NAME WHEN length(NAME)>=" +
                    maxlent +
                    " THEN substr(NAME, 0, " +
                    maxlent +
                    " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE" +
                    " FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[] { String.valueOf(tables) });
        }
        else {
            KITCHEN = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" +
                    maxlent +
                    " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" +
                    maxlent +
                    " THEN substr( KITCHEN.NAME, 0, " +
                    maxlent +
                    " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE" +
                    " FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[] { String.valueOf(tables) });
        }
        // allqty adds the whole quantities of all lines for the item count.
        int allqty=0;
        String menulist = "";
        if (KITCHEN.moveToFirst()) {
            do {
                //impression du prix
                if (PrinterWidth==58) {
                    if (KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        String menu = Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        int menulength = Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length();
                        menulist = menulist + "\n" + menu+ WidthLine(menulength,13)+""+ KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY"))+ WidthLine(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("QTY")).length(),5) + " " + WidthLine(formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE"))-GetSupM(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAMECP")),KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")),KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")))).length(),6) + formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE"))-GetSupM(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAMECP")),KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")),KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")))) +"";
                    } else {
                        String menu = Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        int menulength = Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length();
                        menulist = menulist + "\n" + menu+ WidthLine(menulength,13)+""+ KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY"))+ WidthLine(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("QTY")).length(),5) + " " + WidthLine(formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE"))).length(),6) + formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE"))) +"";
                    }



                }

                if (PrinterWidth==80) {
                    if (KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        String menu = Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        int menulength = Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length();
                        menulist = menulist + "\n" + menu + WidthLine(menulength,15)+""+ KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY"))+ WidthLine(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("QTY")).length(),9) + " " + WidthLine(formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE"))-GetSupM(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAMECP")),KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")),KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")))).length(),9) + formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE"))-GetSupM(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAMECP")),KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")),KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")))) +" "+Sygns+"";
                    } else {
                        String menu = Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        int menulength = Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length();
                        menulist = menulist + "\n" + menu + WidthLine(menulength,15)+""+ KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY"))+ WidthLine(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("QTY")).length(),9) + " " + WidthLine(formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE"))).length(),9) + formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE"))) +" "+Sygns;
                    }


                }


                if (KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
                {
                    menulist = menulist + GetSup(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAMECP")),KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")),KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")));
                }

                allqty=allqty+KITCHEN.getInt(KITCHEN.getColumnIndexOrThrow("QTY"));

            }
            while (KITCHEN.moveToNext());
        }
        KITCHEN.close();
        //liste des methode de paiement
        for(int i=0; i < Paiement_method.size();i++){
            Paiement_methods=Paiement_method.get(i);


            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer=true;
                paiement=paiement+"\n"+Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".") )).length(),9)+""+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".") ))+" "+Sygns+"";
                if (change.getText().length()!=0) {
                    paiement=paiement+"\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9)+" :"+ WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",",".") )).length(),9)+""+formatter.format(Double.parseDouble(change.getText().toString().replace(",",".") ))+" "+Sygns+"";
                }
            }else {
                paiement=paiement+"\n"+Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")  )).length(),9)+""+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".") ))+" "+Sygns+"";
            }
        }

        // The table line exists only without a delivery customer, and it is then folded into the
        // full header.
        String Entete="";
        if (PrinterWidth==58) {
            if (customers == null)
            { Entete = c.getResources().getString(R.string.tables2) + " : "+ tables +"\n"; }
            else
            { Entete = ""; }

            // date , cashier and item label
            Entete= "" +
                    c.getResources().getString(R.string.ticketn) +
                    getOrderNum() +
                    "\n" + Entete + "" +
                    c.getResources().getString(R.string.dates) +
                    formatedDate + "  \n" +
                    c.getResources().getString(R.string.cashier) + " : " +
                    User + "" + c.getResources().getString(R.string.itemst) +
                    "     " + c.getResources().getString(R.string.qty) +
                    "      " + c.getResources().getString(R.string.amount) +
                    "";
        }

        if (PrinterWidth==80) {
            if (customers == null)
            { Entete = c.getResources().getString(R.string.tables2) + " : "+ tables +"\n"; }
            else
            { Entete = ""; }

            // date , cashier and item label
            Entete= "" +
                    c.getResources().getString(R.string.ticketn) +
                    getOrderNum() +
                    "\n" + Entete + "" +
                    c.getResources().getString(R.string.dates) +
                    formatedDate + "  \n" + c.getResources().getString(R.string.cashier) +
                    " : " + User + "" + c.getResources().getString(R.string.itemst) +
                    "          " + c.getResources().getString(R.string.qty) + "               "
                    + c.getResources().getString(R.string.amount) + "";
        }

        // menu item on begin of table

        String DetailsTitre="";
        if ( PrinterWidth==58 ) {DetailsTitre="";}
        if ( PrinterWidth==80 ) {DetailsTitre="";}


        // string of total number of all menu item

        String Ahague= "" +
                "\n" + c.getResources().getString(R.string.itemsn) +
                allqty +
                "\n";

        String footer = "" +
                your_message +
                "\n\n" + WidthLine2((header - c.getResources().getString(R.string.tnf).length()) / 2) + "" +
                c.getResources().getString(R.string.tnf) + "";





        // Here an empty field is set to the empty string, which gives the same result as the other
        // builders.
        if (Addrese!=null && Addrese.length()==0)
        { Addrese= ""; }
        else {
            if (Dadres==false)
            {Addrese= "";}
            else {
                if (Addrese!=null)
                {
                    Addrese = "" + "\n" + WidthLine2((header - Addrese.length()) / 2) + "" + Addrese + "";
                }
            }
        }


        if (phone!=null && phone.length()==0)
        { phone= ""; }
        else {
            if (Dtel==false)
            {phone= "";}
            else {
                if (phone!=null)
                {

                    phone ="  \n" + WidthLine2((header - phone.length()) / 2) + "" + phone + "";

                }
            }
        }


        if (Tin!=null && Tin.length()==0)
        { Tin= ""; }
        else {
            if (Dtin==false)
            {Tin= "";}
            else {
                if (Tin!=null)
                {
                    Tin = "" + "\n" + WidthLine2((header - Tin.length()) / 2) + "" + Tin + "";

                }
            }
        }
        // Address block plus delivery block.
        String titre=Addrese+phone+Tin+"\n\n";
        titre=titre+Delivery();

        String kitchenNum = getKitchenNum();

        String s = Entete + menulist +DetailsTitre+Ahague;
        String FG=paiement;
        String FP=footer+"\n\n";
        final byte [] byteArrayTitre=titre.getBytes();
        final byte [] kitchen=kitchenNum.getBytes();
        final byte [] byteArrayS=s.getBytes();
        final byte [] byteArrayFG=FG.getBytes();

        final byte [] byteArrayFP=FP.getBytes();
        final String finalTax = Tax;
        final String finalTotal = Total;



        // Print thread. It writes straight to the socket stream, and printPhoto sends the logo to
        // the same socket between the first newline and the shop name.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    OutputStream os = mBluetoothSocket
                            .getOutputStream();


                    byte[] normalFormat = new byte[] {0x1B, 0x21, 0x00};
                    byte[] format2 = {0x1B, 0x21, 0x00};
                    byte[] format3 = {0x1B, 0x21, 0x00};
                    byte[] bodyFormat = {0x1B, 0x21, 0x00};

                    String BILL="";
                    if (Shop.length()==0 || Shop==null) {BILL = "";}
                    else {BILL = WidthLine2((Hshop-Shop.length()) / 2)+""+Shop;}
                    String BILLTITRE = "";
                    if (Dshop==true) {BILLTITRE = BILL ;}else {BILLTITRE = BILL ="";}

                    //titrage
                    format2[2] = ((byte) (0x8 | normalFormat[2]));
                    format2[2] = ((byte) (0x33 | normalFormat[2]));

                    // format2 ends as 0x30 and format3 as 0x16, because each OR starts from
                    // normalFormat[2], which is 0.
                    format2[2] = ((byte) (0x30 | normalFormat[2]));

                    //titre
                    format3[2] = ((byte) (0x8 | normalFormat[2]));
                    format3[2] = ((byte) (0x10 | normalFormat[2]));
                    format3[2] = ((byte) (0x16 | normalFormat[2]));



                    os.write("\n".getBytes());

                    // print logo
                    printPhoto();
                    // print shop name

                    os.write(format2);

                    os.write(BILLTITRE.getBytes());

                    os.write(bodyFormat);
                    os.write(byteArrayTitre);

                    os.write(format3);
                    os.write(kitchen);

                    os.write(bodyFormat);
                    os.write(byteArrayS);
                    os.write(finalTax.getBytes());
                    os.write(format2);
                    os.write(finalTotal.getBytes());
                    os.write(bodyFormat);
                    os.write(byteArrayFG);
                    os.write(byteArrayFP);

                    if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut)))
                    {
                        if(ActiveStar().equalsIgnoreCase("Yes"))
                        {
                            //commande pour les imprimantes Star
                            os.write(27);
                            os.write(100);
                            os.write(2);
                        }
                        else {
                            os.write(29);
                            os.write(86);
                            os.write(65);
                            os.write(16);
                        }
                    }
                    // The flush comes before the drawer block, which is written only for cash
                    // payments.
                    os.flush();



                    if (drawer==true)
                    {
                        if ((cashdrawer.equalsIgnoreCase("Notdefined")))
                        {
                            os.write(new byte[] {});
                        }
                        else if ((cashdrawer.equalsIgnoreCase("Notopen")))
                        {
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (ActiveStar().equalsIgnoreCase("Yes"))
                        {
                            //commande pour les imprimantes Star
                            os.write(new byte[] {});
                        }
                        else
                        {
                            os.write(new byte[] {});
                        }
                    }
                    os.close();
                }
                catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        };
        t.start();
        try {
            // Join first, then close, so the socket stays open until the thread is done.
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (mBluetoothSocket!=null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e) {
            Log.e("Tag", "", e);
        }
    }

	// Reads the ticket display options and the footer message
	public void GetShop(){
		// Each TAXST DVALUE is a flag name (DSHOP, DADRES, DOKITCHEN, DTEL, DTIN, DTAX or DTTAX).
		// Any other value is the footer message with DOM removed, and the last such row wins.
		Cursor crs =mydb.rawQuery("SELECT DVALUE FROM TAXST",null);
		if (crs.moveToFirst()) {
			do
			{
				if (crs.getString((crs.getColumnIndexOrThrow("DVALUE"))).equalsIgnoreCase("DSHOP")) {
					Dshop=true;
				} else if (crs.getString((crs.getColumnIndexOrThrow("DVALUE"))).equalsIgnoreCase("DADRES")) {
					Dadres=true;
				} else if (crs.getString((crs.getColumnIndexOrThrow("DVALUE"))).equalsIgnoreCase("DOKITCHEN")) {
					isorder=false;
				} else if (crs.getString((crs.getColumnIndexOrThrow("DVALUE"))).equalsIgnoreCase("DTEL")) {
					Dtel=true;
				} else if (crs.getString((crs.getColumnIndexOrThrow("DVALUE"))).equalsIgnoreCase("DTIN")) {
					Dtin=true;
				} else if (crs.getString((crs.getColumnIndexOrThrow("DVALUE"))).equalsIgnoreCase("DTAX")) {
					Dtax=true;
				} else if (crs.getString((crs.getColumnIndexOrThrow("DVALUE"))).equalsIgnoreCase("DTTAX")) {
					Dttax=true;
				} else {
					your_message=crs.getString((crs.getColumnIndexOrThrow("DVALUE"))).replace("DOM", "");
				}
			} while (crs.moveToNext());
		}
		// The message is centred on header, so PrinterWidth must run first: 48 columns and a
		// 20-character message give 14 spaces.
		if (!your_message.isEmpty()) {
			your_message="\n\n"+WidthLine2((header-your_message.length())/2)+your_message;
		}
		// A customer note goes above the message under the customernote2 title.
		if (!Message_Note.isEmpty()) {
			if (!your_message.isEmpty()) {
				your_message="\n\n"+c.getResources().getString(R.string.customernote2)+" :\n"
						+Message_Note.replace("'", " ")+your_message;
			} else {
				your_message="\n\n"+c.getResources().getString(R.string.customernote2)+" :\n"
						+Message_Note.replace("'", " ")+"\n";
			}
		}
		crs.close();
	}

	// Tax breakdown of the table, grouped by VAT rate
	public String Tva(){
		String TvaText="";
		// Only with Dttax: one line per VAT rate showing the rate, the net amount and the VAT
		// amount, between star rules.
		if (Dttax) {
			String Lines="\n\n"+c.getResources().getString(R.string.dttax)+"  **************\n"
					+WidthLine(c.getResources().getString(R.string.sb).length(), 16)
					+c.getResources().getString(R.string.sb)+"      "
					+WidthLine(c.getResources().getString(R.string.tot).length(), 7)
					+c.getResources().getString(R.string.tot)+"\n";
			DecimalFormat format=new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
			Cursor crs =mydb.rawQuery("SELECT SUM(KITCHEN.PRICE) AS PRICE,PRODUCTS.TVARATE FROM KITCHEN,PRODUCTS " +
					"WHERE KITCHEN.TABLES=? AND KITCHEN.NAME=PRODUCTS.NAME " +
					"GROUP BY PRODUCTS.TVARATE ORDER BY KITCHEN.id ASC ",new String[]{String.valueOf(tables)});
			try {
				if (crs.moveToFirst()) {
					do
					{
						// Net is PRICE / (1 + rate) and VAT is the rest: 11.00 at rate 0.10 gives
						// 10.00 net and 1.00 VAT, labelled 10%.
						Double Rate=crs.getDouble((crs.getColumnIndexOrThrow("TVARATE")))*100.0;
						Double PriceHT=crs.getDouble((crs.getColumnIndexOrThrow("PRICE")))
								/(crs.getDouble((crs.getColumnIndexOrThrow("TVARATE")))+1.0);
						Double TvaAmount=crs.getDouble((crs.getColumnIndexOrThrow("PRICE")))-PriceHT;
						// Trailing zeros are trimmed from the label, so 10.00% prints as 10% and
						// 5.50% as 5.5%.
						String RateText=(format.format(Rate)+"%").replace(".00%", "%").replace(".50%", ".5%")
								.replace(".10%", ".1%").replace(".20%", ".2%").replace(".30%", ".3%")
								.replace(".40%", ".4%").replace(".60%", ".6%").replace(".70%", ".7%")
								.replace(".80%", ".8%").replace(".90%", ".9%");
						Lines=Lines+WidthLine(RateText.length(), 3)+RateText+"  "+WidthLine(formatter.format(PriceHT).length(), 10)
								+formatter.format(PriceHT)+"      "+WidthLine(formatter.format(TvaAmount).length(), 7)
								+formatter.format(TvaAmount)+"\n";
					} while (crs.moveToNext());
				}
				crs.close();
			}catch(Exception e){}
			// Lines always holds the title, so with Dttax on the closing rule is always added.
			TvaText=!Lines.isEmpty() ? Lines+"\n******************************" : Lines;
		}
		return TvaText;
	}

	// Purchase cost of the given quantity, returned as a negative amount
	public Double BuyPrice(String name, Double qty){
		Double cost=0.0;
		Cursor crs =mydb.rawQuery("SELECT PRICEBUY FROM PRODUCTS WHERE NAME=? ",new String[]{String.valueOf(name)});
		if (crs.moveToFirst()) {
			do
			{
				// Uses the last matching product. PRICEBUY 2.50 for 2 units gives -5.0; with no
				// product the result is -0.0.
				cost=crs.getDouble((crs.getColumnIndexOrThrow("PRICEBUY")))*qty;
			} while (crs.moveToNext());
		}
		crs.close();
		return cost*-1.0;
	}
	
	//*****************************Print to Pos In Kitchen & Bar****************************//
	
	public void iSImages(String Print_OPS){
		
		Cursor crs =mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" " +
				"THEN NAME ELSE CASE WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) " +
				"ELSE NAME END END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE " +
				"FROM KITCHEN " +
                "WHERE TABLES=? " +
				"GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",new String[]{String.valueOf(tables)});
		
		if (crs.moveToFirst()) {
			do
			{
				
				if(PrinterWidth ==58) {
					if (crs.getString((crs.getColumnIndexOrThrow("NOTE"))).toString().contains("#")) {
						Bitmap bitmap = textAsBitmap(Normalizer.normalize(crs.getString((crs.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(crs.getString((crs.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + crs.getDouble((crs.getColumnIndexOrThrow("QTY"))) + WidthLine((crs.getString((crs.getColumnIndexOrThrow("QTY")))).length(), 5) + " " + WidthLine(formatter.format((crs.getDouble((crs.getColumnIndexOrThrow("PRICE")))) - GetSupM(crs.getString((crs.getColumnIndexOrThrow("NAMECP"))), (crs.getString((crs.getColumnIndexOrThrow("NOTE")))), (crs.getDouble((crs.getColumnIndexOrThrow("QTY"))))).doubleValue()).length(), 6) + formatter.format((crs.getDouble((crs.getColumnIndexOrThrow("PRICE")))) - GetSupM(crs.getString((crs.getColumnIndexOrThrow("NAMECP"))), (crs.getString((crs.getColumnIndexOrThrow("NOTE")))), (crs.getDouble((crs.getColumnIndexOrThrow("QTY"))))).doubleValue()), 250, Color.parseColor("#000000"));
						Bitmap bits = Bitmap.createScaledBitmap(bitmap, 350, 18, true);
						if (bits != null) {
							final byte[] command = Utils.decodeBitmap(bits);
							printText2(command);
							printText2("\n".getBytes());

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								// Sets the interrupt flag again, so the caller can still see the
								// interruption.
								Thread.currentThread().interrupt();

							}
						}
					} else {
						Bitmap bitmap = textAsBitmap("\n" + Normalizer.normalize(crs.getString((crs.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(crs.getString((crs.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + crs.getDouble((crs.getColumnIndexOrThrow("QTY"))) + WidthLine((crs.getString((crs.getColumnIndexOrThrow("QTY")))).length(), 5) + " " + WidthLine(formatter.format((crs.getDouble((crs.getColumnIndexOrThrow("PRICE"))))).length(), 6) + formatter.format((crs.getDouble((crs.getColumnIndexOrThrow("PRICE"))))), 250, Color.parseColor("#000000"));
						Bitmap bits = Bitmap.createScaledBitmap(bitmap, 350, 18, true);
						if (bits != null) {
							final byte[] command = Utils.decodeBitmap(bits);
							printText2(command);
							printText2("\n".getBytes());

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							}
						}
					}
				}
				if(PrinterWidth ==80) {
					if (crs.getString((crs.getColumnIndexOrThrow("NOTE"))).toString().contains("#")) {
						Bitmap bitmap = textAsBitmap("\n" + Normalizer.normalize(crs.getString((crs.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(crs.getString((crs.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + crs.getDouble((crs.getColumnIndexOrThrow("QTY"))) + WidthLine((crs.getString((crs.getColumnIndexOrThrow("QTY")))).length(), 9) + " " + WidthLine(formatter.format((crs.getDouble((crs.getColumnIndexOrThrow("PRICE")))) - GetSupM(crs.getString((crs.getColumnIndexOrThrow("NAMECP"))), (crs.getString((crs.getColumnIndexOrThrow("NOTE")))), (crs.getDouble((crs.getColumnIndexOrThrow("QTY"))))).doubleValue()).length(), 9) + formatter.format((crs.getDouble((crs.getColumnIndexOrThrow("PRICE")))) - GetSupM(crs.getString((crs.getColumnIndexOrThrow("NAMECP"))), (crs.getString((crs.getColumnIndexOrThrow("NOTE")))), (crs.getDouble((crs.getColumnIndexOrThrow("QTY"))))).doubleValue()) + " " + Sygns, 250, Color.parseColor("#000000"));
						Bitmap bits = Bitmap.createScaledBitmap(bitmap, 550, 20, true);
						if (bits != null) {
							final byte[] command = Utils.decodeBitmap(bits);
							printText2(command);
							printText2("\n".getBytes());

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							}
						}
					} else {
						Bitmap bitmap = textAsBitmap("\n" + Normalizer.normalize(crs.getString((crs.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(crs.getString((crs.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + crs.getDouble((crs.getColumnIndexOrThrow("QTY"))) + WidthLine((crs.getString((crs.getColumnIndexOrThrow("QTY")))).length(), 9) + " " + WidthLine(formatter.format((crs.getDouble((crs.getColumnIndexOrThrow("PRICE"))))).length(), 9) + formatter.format((crs.getDouble((crs.getColumnIndexOrThrow("PRICE"))))) + " " + Sygns, 250, Color.parseColor("#000000"));
						Bitmap bits = Bitmap.createScaledBitmap(bitmap, 550, 20, true);
						if (bits != null) {
							final byte[] command = Utils.decodeBitmap(bits);
							printText2(command);
							printText2("\n".getBytes());

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							}
						}
					}
				}
				if (crs.getString((crs.getColumnIndexOrThrow("NOTE"))).toString().contains("#")) {
						Bitmap bitmap=textAsBitmap(GetSup(crs.getString((crs.getColumnIndexOrThrow("NAMECP"))),crs.getString((crs.getColumnIndexOrThrow("NOTE"))),crs.getDouble((crs.getColumnIndexOrThrow("QTY")))),250,Color.parseColor("#000000"));
						Bitmap bits = Bitmap.createScaledBitmap(bitmap, 550, 20, true);
						if (bits != null) {
							final byte[] command = Utils.decodeBitmap(bits);
								if (Print_OPS.equalsIgnoreCase("B")) {
									printText2(command);
									printText2("\n".getBytes());

								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									Thread.currentThread().interrupt();				
								}
							}
						}
				}
										
			crs.getInt((crs.getColumnIndexOrThrow("QTY")));
			} while (crs.moveToNext());
		}if (crs != null && !crs.isClosed()) {
		crs.close();		
		}
	}

	/**
	 * Writes raw bytes to the Bluetooth socket; I/O errors are only logged.
	 */
	private void printText2(byte[] msg) {
		// print normal text
		try {
			mBluetoothSocket.getOutputStream().write(msg);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Draws text on a white bitmap exactly as wide as the measured text and as tall as ascent plus
	 * descent, rounded. The baseline sits at minus the ascent, so the tops of the letters are not
	 * cut off.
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
	 * Waiter name stored for the table, or an empty string.
	 */
	public String ActiveWAITERUSERSs(){
		Cursor crs =mydb.rawQuery("SELECT * FROM WAITERUSERS WHERE TABLES=? LIMIT 1 ",new String[]{String.valueOf(tables)});
        String actived="";
		if (crs.moveToFirst()) {
			do
			{
				actived=crs.getString((crs.getColumnIndexOrThrow("WAITERUSERS")));
			} while (crs.moveToNext());
		}if (crs != null && !crs.isClosed()) {
		   crs.close();}
		return actived;
	}
	/**
	 * Returns Yes when START has an active row and No otherwise; the print methods use it to pick
	 * the Star cut and drawer forms.
	 */
	public String ActiveStar(){
		Cursor crs =mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ",null);
		String actived="No";
		if (crs.moveToFirst()) {
			do
			{
				actived=crs.getString((crs.getColumnIndexOrThrow("ACTIVE")));
			} while (crs.moveToNext());
		}if (crs != null && !crs.isClosed()) {
            crs.close();}
		return actived;
	}
	/**
	 * Sets vat from the first VAT row (a value of 1 means on) and returns it; with no row, vat is
	 * off.
	 */
	public boolean getVat(){
		Cursor crs =mydb.rawQuery("SELECT VAT FROM VAT LIMIT 1 ",null);
		if (crs.moveToFirst()) {
			do
			{if (crs.getString((crs.getColumnIndexOrThrow("VAT"))).equalsIgnoreCase("1")) {
				vat=true;
			}else{vat=false;}
			} while (crs.moveToNext());
		}else{vat=false;}if (crs != null && !crs.isClosed()) {
           crs.close();}
		return vat;
	}

	/**
	 * True when the active network reports itself connected; a missing service is caught and gives
	 * false.
	 */
	private boolean isOnline(Context cnx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) cnx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				return true;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * REST of the last PERIOD_CLOUD row, or 0 when the table is empty or the query fails. A
	 * positive value turns on the cloud steps.
	 */
	public int GetPeriodCloud()
	{int Periods=0;
		try {
			Cursor crs = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ", null);
			if (crs.moveToFirst()) {
				do {
					Periods= crs.getInt((crs.getColumnIndexOrThrow("REST")));
				} while (crs.moveToNext());
			}if (crs != null && !crs.isClosed()) {
              crs.close();}
		}catch(Exception e){}
		return Periods;
	}
	/**
	 * True when MULTIDEVICE has any row; errors give false.
	 */
	public boolean getCldMulti()
	{boolean Periods=false;
		try {
			Cursor crs = mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ", null);
			if (crs.moveToFirst()) {
				do {
					Periods=true;
				} while (crs.moveToNext());
			}if (crs != null && !crs.isClosed()) {
               crs.close();}
		}catch(Exception e){}
		return Periods;
	}
	/**
	 * Loads the PIN and activation code from the last DEVISE_APP row; errors leave both empty.
	 */
	public void getPin(){
		try {
			Cursor crs = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
			if (crs.moveToFirst()) {
				do {
					pin= crs.getString((crs.getColumnIndexOrThrow("PIN")));
					activecode=crs.getString((crs.getColumnIndexOrThrow("ACTIVATECODE")));
				} while (crs.moveToNext());
			}if (crs != null && !crs.isClosed()) {
               crs.close();}
		}catch(Exception e){}
	}
	/**
	 * Floor name for a table: the SALES row whose id is the table's PLACES value, or the bar
	 * string when none is found or the query fails.
	 */
	public String GetFloor(String Plac){
		String PlCS=c.getResources().getString(R.string.bar);try {
		Cursor crs = mydb.rawQuery("SELECT NAME FROM SALES WHERE " +
				" id in (SELECT PLACES FROM PLACES WHERE NAME=? LIMIT 1) ",new String[]{String.valueOf(Plac)});
		if (crs.moveToFirst()) {
			do
			{
                PlCS = crs.getString((crs.getColumnIndexOrThrow("NAME")));
			} while (crs.moveToNext());
		}if (crs != null && !crs.isClosed()) {
		crs.close();}}catch(Exception e){}
        return PlCS;
		}



    //GET MAX RECIPT
    public int getMaxR() {
        // Highest RECIEPT id, or 0; SendData adds one plus the item index to number the uploaded
        // lines.
        int idR = 0;
        try {
            String MaxRecipt = "SELECT MAX(cast(id AS integer)) AS id FROM RECIEPT";
            Cursor curMaxR = mydb.rawQuery(MaxRecipt, null);
            if (curMaxR.moveToFirst()) {
                do {
                    idR = curMaxR.getInt(curMaxR
                        .getColumnIndexOrThrow("id"));
                }while (curMaxR.moveToNext());
            }
            curMaxR.close();
        }catch (Exception e) {
        }
        return idR;
    }
    //GET MAX PAIEMENT
    public  int getMaxP() {
        // Highest PAIEMENT id, or 0; SendData numbers the uploaded payments from it.
        int idP = 0;
        try {
            String MaxPaiement = "SELECT MAX(cast(id AS integer)) AS id FROM PAIEMENT";
            Cursor curMaxP = mydb.rawQuery(MaxPaiement, null);
            if (curMaxP.moveToFirst()) {
                do {
                    idP = curMaxP.getInt(curMaxP
                            .getColumnIndexOrThrow("id"));
                }while (curMaxP.moveToNext());
            }
            curMaxP.close();
        }catch (Exception e) {
        }
        return idP;
    }

    /**
     * Delivery phone key of the table, or an empty string when there is no delivery row.
     * SaveTicket books debt, cashback and reward under it.
     */
    public String IdCUstomer() {
        String tele = "";
        String getTele = "SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1";
        Cursor curt = mydb.rawQuery(getTele, new String[]{String.valueOf(tables)});
        if (curt.moveToFirst()) {
            do {
                tele = curt.getString(curt
                        .getColumnIndexOrThrow("TELD"));
            }while (curt.moveToNext());
        }
        curt.close();
        return tele;
    }


    //CASHBACK TOTAL CALCUL
    public double CashBackCUstomer(String customer) {
        double totalCashback = 0;
        String totalcashBack = "SELECT ROUND(SUM(AMOUNT),2) AS Amount FROM CDEBT WHERE CUSTOMER =? " +
                                                                             "AND RAISON=? ";
        Cursor curt = mydb.rawQuery(totalcashBack,
                new String[]{String.valueOf(customer), String.valueOf(c.getString(R.string.cashback))});
        if (curt.moveToFirst()) {
            do {
                totalCashback = curt.getDouble(curt.getColumnIndexOrThrow("Amount"));
            }while (curt.moveToNext());
        }
        curt.close();
        return totalCashback;
    }
    //CASHBACK SETTINGS
    public double CashBackRate(String customer) {
        double totalCashback = 0;
        String totalcashBack = "SELECT RATE AS Amount FROM CASH_BACK WHERE CUSTOMER =?";
        Cursor curt = mydb.rawQuery(totalcashBack, new String[]{String.valueOf(customer)});
        if (curt.moveToFirst()) {
            do {
                totalCashback = curt.getDouble(curt.getColumnIndexOrThrow("Amount"));
            }while (curt.moveToNext());
        }
        curt.close();
        return totalCashback;
    }

    /**
     * Shows the app's Error dialog and makes it non-cancellable, so it has to be answered.
     */
    public void alertbox(String alertbox, String mymessage, Activity activity) {
        Error error = new Error(alertbox, mymessage,activity);
        error.show();
        error.setCancelable(false);
    }


    /**
     * Category name of a product, found through its CATEGORY id; Not Defined when missing or on
     * error.
     */
    public String GetCategory(String items) {
        String Category = "Not Defined";
        try {
            String GetCat = "SELECT NAME FROM CATEGORY WHERE  " +
                    "id in (SELECT CATEGORY FROM PRODUCTS WHERE NAME=? LIMIT 1) ";
            Cursor curCatName = mydb.rawQuery(GetCat, new String[]{String.valueOf(items)});
            if (curCatName.moveToFirst()) {
                do {
                    Category = curCatName.getString(curCatName
                            .getColumnIndexOrThrow("NAME"));
                }while (curCatName.moveToNext());
            }
            curCatName.close();
        }catch (Exception e) {}
        return Category;
    }

    public void Costumer_Display(String tpsTotalTTC, String CHANGE, String paied) {
    }

    public String GetTotals() {
        return "";
    }

    /**
     * Reads the first kitchen date of the table into Kitchen_delete and returns it.
     */
    public String KitcehnDate() {
        String kitchendate = "SELECT DATENOW FROM KITCHEN WHERE TABLES=? LIMIT 1";
        Cursor curkd = mydb.rawQuery(kitchendate, new String[]{String.valueOf(tables)});
        if (curkd.moveToFirst()) {
            do {
                Kitchen_delete = curkd.getString(curkd
                        .getColumnIndexOrThrow("DATENOW"));
            }while (curkd.moveToNext());
        }
        curkd.close();
        return Kitchen_delete;
    }

    /**
     * Background upload of the saved ticket, started by SaveOrdersNum. It reads Paiement_method,
     * mobiles and the ticket fields of this dialog while the UI thread carries on.
     */
    public class SendData extends AsyncTask<String, Void, Void> {
        private Context context;

        public SendData(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // Sends payments and receipt lines to the cloud when cloud sync is active
            if(activecode != "" && GetPeriodCloud()>0)
            {
                // Runs only with an activation code and cloud days left.
                IsOffline=false;
                postData();
            }
            return null;
        }


        /**
         * Posts the payment entries as a JSON array in the form field reciept[], waits 700 ms,
         * then posts the receipt lines with the payment mode. A failure in either post is ignored;
         * a JSON failure, or any other error, sets IsOffline.
         */
        public void postData() {
            try {
                String https="https";
                JSONArray FinalData=new JSONArray();
                for (int i = 0; i < Paiement_method.size(); i++) {
                    Paiement_methods = Paiement_method.get(i);
                    String mode = Paiement_methods.get("2");
                    JSONObject data = new JSONObject();
                    try {
                        // Cloud ids are worked out from the local maximum: with a maximum of 120
                        // and two entries they become 121 and 122.
                        data.put("ID", ""+ (getMaxP()+1+i));
                        data.put("SEQUENCE", getSequence());
                        data.put("PAIEMENTNAME", mode);
                        data.put("PRICE", Paiement_methods.get("1"));
                        data.put("DATENOW", CloudDate);
                        data.put("IDTICKET", TicketIDs);
                        data.put("ACTIVECODE", activecode);
                        data.put("PIN", pin);

                        // The table and kitchen date are sent only in multi-device mode; otherwise
                        // both are notdefined.
                        if (getCldMulti()) {
                            data.put("TABLES", Kitchen_tables);
                            data.put("DATES", Kitchen_delete);
                        } else {
                            data.put("TABLES", "notdefined");
                            data.put("DATES", "notdefined");
                        }
                        FinalData.put(data);

                    } catch (JSONException e) {
                        IsOffline = true;
                    }
                }
                try {
                    RequestBody formBody = new FormBody.Builder()
                            .add("reciept[]", FinalData.toString())
                            .build();
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(https+"://www.possync.example/sendata/payment_d.php").post(formBody).build();
                    Response response = client.newCall(request).execute();
                }catch (Exception e) {
                }
                try {
                    Thread.sleep(700);
                } catch (InterruptedException ex) { }
                // RECEIPT

                ItemsAdapter listReceipt=new ItemsAdapter(c, mobiles);
                // Two or more entries send Multiple. An empty list makes get(0) throw, which ends
                // in the outer catch.
                if(Paiement_method.size()>=2)
                    MODES="Multiple";
                else {
                    Paiement_methods = Paiement_method.get(0);
                    MODES = Paiement_methods.get("2");
                }
                JSONArray orders=new JSONArray();
                // One record per line saved by SaveTicket, with the table and its floor.
                for (int i = 0; i < listReceipt.getCount(); i++) {
                    element = (Mobile) listReceipt.getItem(i);
                    JSONObject data = new JSONObject();
                    try {
                        data.put("ID", ""+ (getMaxR()+i+1));
                        data.put("SEQUENCE", ""+ getSequence());
                        data.put("NAME", element.getName());
                        data.put("PRICE", element.getPrice() + "");
                        data.put("QTY", ""+ element.getQty());
                        data.put("DATENOW", CloudDate);
                        data.put("IDTICKET", "" + TicketIDs);
                        data.put("USERS", User);
                        data.put("ACTIVECODE", activecode);
                        data.put("PIN", pin);
                        // ADD MODE PAIEMENT
                        data.put("MODE", MODES);
                        data.put("TABLES", tables);
                        data.put("FLOORS", GetFloor(tables));
                        orders.put(data);
                    } catch (JSONException e) {
                        IsOffline = true;
                    }
                }
                try {
                    RequestBody formB = new FormBody.Builder()
                            .add("reciept[]", orders.toString())
                            .build();
                    OkHttpClient clients = new OkHttpClient();
                    Request requests = new Request.Builder().url(https+"://www.possync.example/sendata/receipt_4.php").post(formB).build();
                    Response responses = clients.newCall(requests).execute();
                }catch (Exception e) {
                }
        }catch (Throwable e) {
            IsOffline = true;
        }
    }

    @Override
    protected void onPreExecute() {
            super.onPreExecute();
            // Clears IsOffline before each run.
            IsOffline=false;
        }
    @Override
    protected void onPostExecute(Void result) { }

    }
}
