/*
 * Shows a payment keypad for one ticket, records the chosen payment, prints the receipt and writes
 * the sale into the local SQLite database posystem. onCreate loads settings, printer address and
 * port, paper width, logo, display flags and the linked customer into fields. Every receipt
 * builder and click handler reads those fields, so onCreate has to finish before any button is
 * handled. A validate click adds a payment entry to Paiement_method and picks a print path: USB
 * for port 99919, Bluetooth when the address contains a colon, a raw socket otherwise. Each path
 * builds its text from the ticket's KITCHEN rows before SaveTicket copies them into receipt,
 * stock, sales, payment and debt tables and deletes them. It then clears the ticket's delivery,
 * quick-table and takeaway rows and starts Edit_Sales, while SaveTicket also starts SendData to
 * post the receipt over HTTP.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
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
import android.graphics.Color;
import android.os.Handler;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.Normalizer;
import android.os.AsyncTask;
import android.support.v4.content.PermissionChecker;
import java.util.Date;
import java.text.DateFormat;
import android.util.Log;
import java.io.ByteArrayOutputStream;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.File;
import java.io.OutputStream;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Dialog bound to the Activity c that is also the click listener for every keypad and action
 * button. All working state lives in instance fields shared by the click handlers, the receipt
 * builders, the SQL helpers and the print worker threads, so a value set in one place, such as
 * drawer, Isbig or a padded address, changes what later code in the same dialog sees.
 */
public class Edit_valide extends Dialog implements View.OnClickListener  {

    /**
     * Name of the active user read by ActiveUsers. It is written into the USERS column of every
     * RECIEPT row and sent as USERS with each uploaded receipt line; it stays null when no active
     * user row exists.
     */
    private String User;
    /**
     * TELD of the ticket's customer, found by GetCUstomer when the dialog is created. SaveTicket
     * uses it only to delete this ticket's earlier debt and cashback rows; new debt rows use
     * IdCUstomer instead, which is evaluated at save time.
     */
    private String DebtCustomer;
    /**
     * Table and floor of this ticket, both filled by GetFloor from today's or yesterday's
     * TABLES_NewSALES rows at the start of each save. They are used for the sales rows of tickets
     * without a customer and are sent as TABLES and FLOORS with the upload; when GetFloor finds
     * nothing they keep their previous values.
     */
    private String New_Table="";
    private String New_Floor="";
    /**
     * Counts grouped item rows seen by Print_TicketBluethooth. Nothing in this class resets it, so
     * it keeps growing across Bluetooth prints from the same dialog, and once it reaches 10 the
     * waits before and after sending become longer.
     */
    private int IsMore=0;
    public   Activity c;
    /**
     * Handle to the app database posystem, opened in onCreate. Every helper that reads or writes
     * tables uses this one handle, so none of them may run before onCreate.
     */
    private SQLiteDatabase mydb;

    /**
     * Points at whichever payment entry one of the loops over Paiement_method visited last. Every
     * loop reassigns it, so after any loop it holds the last entry, with the amount under key "1"
     * and the method name under key "2".
     */
    public Map<String, String> Paiement_methods;

    /**
     * valide prints with the full header, valide_paiement_smal with the short one. splite is shown
     * in place of both validate buttons and Cancel while the typed amount is below the total, and
     * hidden again once it reaches the total.
     */
    public Button valide,Cancel,clear,splite,valide_paiement_smal,b0,b1,b2,b3,b4,b5,b6,b7,b8,b9,dzero,dote;

    /**
     * Formats every money value on the receipts and in the change field. Its pattern comes from
     * money, so onCreate builds it only after Settings has run.
     */
    public  DecimalFormat formatter;
    public  Dialog d;
    public EditText amount,change;
    public TextView total_paiements;


    public String Message_Note="";


    /**
     * Length limit for item names on receipt lines, spliced into the item SQL as text.
     * PrinterWidth() sets it to "15" for 58 mm paper and "17" for 80 mm.
     */
    public String maxlent = "17";
    /**
     * Path of the receipt logo file. GetLogos sets it only when the file exists and the storage
     * permission check passes; null means every print path leaves the logo out.
     */
    private String imgDecodableString =null;
    private String pin = "";
    private  String activecode= "";
    private String CloudDate="";
    /**
     * Paper-cut setting from the Menu preferences. Any value other than the manual-cut string
     * makes the network and Bluetooth paths append a cut command after the closing text.
     */
    private String cutter="";
    /**
     * Payment mode sent with each uploaded receipt line: the single entry's method name, or
     * Multiple when two or more payment entries exist.
     */
    private String MODES="";
    /**
     * Item rows of the most recent SaveTicket call, holding name, price and quantity. SaveTicket
     * clears and refills the list, and SendData reads it on a background thread to build the
     * upload.
     */
    ArrayList<Mobile> mobiles = new ArrayList<Mobile>();
    private Cursor cursor;
    public String TicketIDs = "";
    private Context mContext;
    /**
     * Country value from SETTINGS. On the network and Bluetooth paths a non-empty value of
     * Switzerland removes the subtotal and tax lines from the receipt, keeping only the per-rate
     * table.
     */
    private String Pays = "";

    /**
     * Only stores the host Activity. Database access and view lookups wait for onCreate.
     * GetCUstomer there already reads tables, so the ticket id has to be set before the dialog is
     * first shown for the customer lookup to find anything.
     */
    public Edit_valide(Activity c) {

        super(c);
        this.c = c;


    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content view is set, which is why this
        // call comes ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState );
        setContentView(R.layout.paiement );
        // Opened through the activity's context; every query and insert in the class goes through
        // this handle.
        mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        splite = (Button) findViewById(R.id.splite);

        valide = (Button) findViewById(R.id.valide_paiement);
        valide_paiement_smal = (Button) findViewById(R.id.valide_paiement_smal);
        Cancel = (Button) findViewById(R.id.cancel_paiement);
        clear = (Button) findViewById(R.id.clear_amount);
        total_paiements = (TextView) findViewById(R.id.total_paiements);

        // The loaders run in a fixed order. Settings sets Symbol before getCurrency looks up the
        // currency sign, and printers sets barip and barport, which are read a few lines below.
        // PrinterWidth sets header before GetShop centres the closing message, and GetCUstomer
        // needs both mydb and tables.
        Settings();
        getCurrency();
        ActiveUsers();
        printers();
        PrinterWidth();
        GetLogos();
        GetShop();
        getVat();
        getPin();
        GetCUstomer();
        // Drawer and cutter settings come from the Menu shared preferences. A missing drawer value
        // becomes Notdefined, and a missing cutter value becomes the automatic-cut string from
        // resources.
        SharedPreferences settings = c.getSharedPreferences("Menu", Context.MODE_PRIVATE);
        cashdrawer = settings.getString("opendrawers", null);

        cutter = settings.getString("cutter", null);
        if (cutter == null) {
            cutter = this.c.getResources().getString(R.string.autcut);
        }

        if(cashdrawer == null){
            cashdrawer = "Notdefined";
        }
        // A stored port of 99919 routes printing through the USB adapter. The connection is
        // created here so that a later validate click can print through usba straight away.
        if (barport == 99919) {
            usba = new USBAdapter();
            usba.createConn(c);
        }
        // An address containing a colon is treated as a Bluetooth hardware address, which
        // getRemoteDevice later needs. Any other address is used as a network host for the socket
        // printer.
        if(hexChecker(':',barip)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(c, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 5 is what the activity's permission result callback receives;
                    // the adapter stays unset here and is fetched when validating.
                    ActivityCompat.requestPermissions(c,
                            new String[]{android.Manifest.permission.BLUETOOTH_CONNECT},
                            5);

                } else {
                    // If Bluetooth is off, the system enable prompt is shown now, so the adapter
                    // is normally on by the time a payment is validated.
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                }
            } else {
                // Below Android 12 there is no runtime connect permission, so the adapter is
                // fetched at once. The pre-Android-12 branches of onClick and quickcash use this
                // field without fetching it again.
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
        }
        // US symbols keep the decimal separator a dot. The receipt code later runs
        // Double.parseDouble on the change text produced with this formatter, and that parse needs
        // the dot.
        formatter = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US));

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
        // Every button shares this dialog as listener, and onClick tells them apart by view id.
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
     * These USB handles are filled by mUsbReceiver once USB permission is granted. Receipt
     * printing itself goes through usba, not through these fields.
     */
    private UsbDeviceConnection mConnection;
    private Iterator<UsbDevice> mDeviceIterator;
    private UsbEndpoint mEndPoint;
    private UsbManager mUsbManager;
    private UsbInterface mInterface;
    private HashMap<String, UsbDevice> mDeviceList;
    private PendingIntent mPermissionIntent;
    /**
     * Action string that mUsbReceiver compares against, so it reacts only to USB-permission
     * broadcasts.
     */
    private static final String ACTION_USB_PERMISSION = "quarotra.restaurant.pos.USB_PERMISSION";
    /**
     * Request code 2, passed with every Bluetooth enable prompt so the host activity's result
     * callback can recognise that prompt.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int REQUEST_CONNECT_DEVICE = 1;
    Button mScan, mPrint, mDisc;
    BluetoothDevice mBluetoothDevice;
    private static Boolean forceCLaim = true;
    private BluetoothSocket mBluetoothSocket;
    /**
     * Service UUID passed to createRfcommSocketToServiceRecord on the first Bluetooth connect
     * attempt.
     */
    private UUID applicationUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * USB printer helper. It is created in onCreate for port 99919 and created again in opendrawer
     * for each drawer opening.
     */
    private USBAdapter usba;

    /**
     * On a USB permission result for a granted device, takes interface 0 and its endpoint 0 and
     * opens the device through mUsbManager. A denied result or an intent without a device changes
     * nothing.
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
                            mInterface = usbDevice.getInterface(0);
                            mEndPoint = mInterface.getEndpoint(0);
                            mConnection = mUsbManager.openDevice(usbDevice);

                        }
                    }
                }
            }
        }

    };


    private ProgressDialog mBluetoothConnectProgressDialog;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Set to true by any receipt builder that meets a cash payment entry. The network and
     * Bluetooth print code then appends the drawer bytes chosen by cashdrawer.
     */
    public Boolean drawer = false;
    /**
     * True for the large validate button, which prints logo, shop name, address block and delivery
     * block. False for the small one, which prints only the ticket heading, items, totals,
     * payments and closing text.
     */
    public boolean Isbig = true;
    /**
     * Payments of this ticket in the order they were added. Each map holds the amount under "1" as
     * text with a dot decimal and the method under "2". The list starts empty, and each validate
     * click adds one entry.
     */
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    /**
     * Payment method stored by the validate buttons and by Cancel. It is compared with the
     * localized cash, debt and cashback strings to decide the drawer, debt and cashback handling.
     */
    public String method = "cash";
    /**
     * Ticket id. It is the key of the KITCHEN rows being paid and is written into every receipt,
     * payment, stock and sales row created for them.
     */
    public String tables = null;
    /**
     * Preformatted amounts that are printed exactly as given; only their lengths are used, to
     * compute padding.
     */
    public String subtotals = null;
    public String taxes = null;
    public String totals = null;
    /**
     * Character width used to centre the address block, delivery title, closing message and
     * thank-you line: 48 for 80 mm paper and 30 for 58 mm.
     */
    public  int header = 48;
    /**
     * Width used only to centre the shop name: 24 for 80 mm paper and 14 for 58 mm.
     */
    public  int Hshop = 24;
    /**
     * Paper width in millimetres. PrinterWidth() changes it only for stored values 58 or 80, so
     * any other stored width keeps the 80 mm layout.
     */
    public int PrinterWidth = 80;
    public String Addrese = null;
    public String Shop = null;
    public String Tin = null;
    public String phone = null;
    /**
     * Country key from SETTINGS, used by getCurrency to find the currency sign.
     */
    private  String Symbol = null;
    private int kitchenport = 9100;
    private String kitchenip = null;
    /**
     * Receipt printer port from PRINTERS row 1. The value 99919 routes printing and the drawer to
     * USB; any other value is used as a socket port.
     */
    private int barport = 9100;
    /**
     * Receipt printer address: a network host, or a Bluetooth hardware address when it contains a
     * colon.
     */
    private String barip = null;
    /**
     * Currency sign appended after amounts on the 80 mm item lines and on all total, tax and
     * payment lines.
     */
    private String Sygns= "";
    /**
     * DecimalFormat pattern for every amount. It is #0.00 unless Settings overwrites it.
     */
    private String money="#0.00";
    public Mobile element ;
    /**
     * Closing text built by GetShop from the free-text TAXST value and the customer note. It is
     * printed before the centred thank-you line.
     */
    private String your_message= "";
    protected static final String TAG = "TAG";
    /**
     * Drawer setting from preferences. Notdefined when the preference is missing; Notopen keeps
     * the drawer shut.
     */
    private String cashdrawer = "";
    /**
     * Copy of tables taken when a Bluetooth print is scheduled. The cleanup deletes that follow
     * the print use this copy.
     */
    String BlueTable = "";




/**
 * Display flags from TAXST, all off until GetShop finds DSHOP, DADRES, DTEL, DTIN, DTAX or DTTAX.
 * They switch on, in order, shop name, address, phone, tax id, the subtotal and tax lines, and the
 * per-rate tax table.
 */
private boolean Dshop = false;
private boolean Dadres = false;
private boolean Dtel = false;
private boolean Dtin = false;
private boolean Dtax= false;
private boolean Dttax= false;
/**
 * True when the first VAT row holds 1. Item amounts are then shown net of each product's TVARATE,
 * and a product without a PRODUCTS row drops out of the item list.
 */
private boolean vat = false;
/**
 * TELD of the linked customer, or null when there is none. When it is set, SaveTicket files the
 * items as customer sales and takeaway sales and adds up their total for cashback.
 */
private String customers = null;


    /**
     * Digit keys append to the typed amount and compare it with the total. The two validate
     * buttons add a payment entry and print. Cancel saves the payment without printing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each digit is appended to amount, then both amount and total have commas turned into
            // dots before parsing. Example: total 42.30 and typed 50 give change 7.70 with the
            // pattern #0.00 and show the validate buttons; typed 4 hides them and shows splite.
            case R.id.b0:
                amount.setText(amount.getText() + "0");
                // When the amount is not below the total, the change is shown and validation is
                // allowed. When it is below, only the split button stays visible, so a short
                // payment cannot be validated from this keypad.
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
            case R.id.b1:
                amount.setText(amount.getText() + "1");
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
            case R.id.b2:

                amount.setText(amount.getText() + "2");
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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

            // Appends two zeros at once, so a typed 5 becomes 500 and is compared with the total
            // like any digit.
            case R.id.dzero:
                amount.setText(amount.getText() + "00");
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
            // Ignored on an empty amount. Otherwise every existing dot is removed and one dot is
            // added at the end, so 12.5 becomes 125.; Java parses a trailing dot, which gives
            // 125.0 for the comparison.
            case R.id.dote:
                if (amount.getText().length() != 0) {
                    amount.setText(amount.getText().toString().replace(".", "") + ".");
                    if (Double.parseDouble(amount.getText().toString().replace(",", "."))>= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                        change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
            // Empties amount and change, hides splite and shows the validate and cancel buttons
            // again.
            case R.id.clear_amount:

                amount.setText(null);
                change.setText(null);
                splite.setVisibility(View.GONE);
                valide.setVisibility(View.VISIBLE);
                Cancel.setVisibility(View.VISIBLE);
                valide_paiement_smal.setVisibility(View.VISIBLE);
                break;
            // The wait text is shown and all three action buttons are disabled first, so a second
            // tap cannot add another payment entry while printing runs.
            case R.id.valide_paiement:
                valide.setText(c.getResources().getString(R.string.wait));
                valide.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                // Selects the full layout: logo, shop name, address block and delivery block.
                Isbig = true;
                // The entry records the whole displayed total, not the typed amount. The typed
                // amount only reaches the receipt through the change line printed for cash.
                final Map<String,String> bundle = new HashMap<>(2);
                bundle.put("1", total_paiements.getText().toString().replace(",", "."));
                bundle.put("2",method);
                Paiement_method.add(bundle);
                // Leaves Paiement_methods on the last entry, which is the one just added.
                for (int i=0; i < Paiement_method.size(); i++){
                    Paiement_methods = Paiement_method.get(i);
                }
                // USB path. The five printMessage arguments are built left to right from KITCHEN
                // before SaveTicket deletes those rows. A print error is only logged, so the sale
                // is still saved when USB printing fails.
                if (barport == 99919) {
                    //usb printer
                    try {
                        usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(),UsbPrinterFooter(), UsbPrinterTotal());
                        usba.closeConnection(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SaveTicket();
                    tables.toString().replace(c.getResources().getString(R.string.barn),"");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway),"");
                    // After saving, the ticket's delivery, quick-table and takeaway rows are
                    // removed by ticket id, and then the sales screen opens.
                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                    Intent edit = new Intent(c, Edit_Sales.class);
                    c.startActivity(edit);
                } else if (hexChecker(':', (barip))) {
                    //bluetooth printer
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // On Android 12 and later, a missing connect permission closes the dialog
                        // and shows an alert. Nothing is printed or saved on that path.
                        if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            //permission denied
                            dismiss();
                            alertbox(c.getResources().getString(R.string.nearbydevice), c.getResources().getString(R.string.bluetoothpermission),c);

                        }else {
                            // A disabled adapter triggers the system enable request with request
                            // code 2. Printing does not happen in this click, its payment entry is
                            // removed again, and Cancel is enabled again.
                            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
                                Paiement_method.remove(bundle);
                                Cancel.setEnabled(true);
                            } else {
                                //print
                                BlueTable = tables;
                                // The table was copied just before. The Handler posts to this
                                // thread's looper, so Print_TicketBluethooth runs about 50 ms
                                // later on the UI thread and does its own saving and cleanup.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Print_TicketBluethooth();
                                    }
                                }, 50);
                            }
                        }
                    }else {
                        // Below Android 12 the adapter fetched in onCreate is used directly. A
                        // disabled adapter is handled as in the branch above.
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
                            Paiement_method.remove(bundle);
                            Cancel.setEnabled(true);
                        } else {
                            //print
                            BlueTable = tables;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Print_TicketBluethooth();
                                }
                            }, 50);
                        }
                    }
                } else {
                    //network printer
                    Print_Ticket();
                    tables.toString().replace(c.getResources().getString(R.string.barn),"");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway),"");
                    // Network path. Print_Ticket sends from its own thread and saves before it
                    // returns, so these deletes and the screen change do not wait for the printer
                    // to finish.
                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                    Intent edit = new Intent(c, Edit_Sales.class);
                    c.startActivity(edit);
                }
                break;
            // Same flow as the large button but with Isbig false, so the receipt leaves out the
            // logo, shop name, address block and delivery block.
            case R.id.valide_paiement_smal:
                valide_paiement_smal.setText(c.getResources().getString(R.string.wait));
                valide_paiement_smal.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                Isbig = false;
                final Map<String,String> bundle2 = new HashMap<>(2);
                bundle2.put("1", total_paiements.getText().toString().replace(",", "."));
                bundle2.put("2",method);
                Paiement_method.add(bundle2);
                for (int i=0; i < Paiement_method.size(); i++){
                    Paiement_methods = Paiement_method.get(i);
                }
                if (barport == 99919) {
                    //usb printer
                    try {
                        usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(),UsbPrinterTotal());
                        usba.closeConnection(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SaveTicket();
                    tables.toString().replace(c.getResources().getString(R.string.barn),"");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway),"");
                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                    Intent edit = new Intent(c, Edit_Sales.class);
                    c.startActivity(edit);
                } else if (hexChecker(':', (barip))) {
                    //bluetooth printer
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            //permission denied
                            dismiss();
                            alertbox(c.getResources().getString(R.string.nearbydevice), c.getResources().getString(R.string.bluetoothpermission),c);
                        }else {
                            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
                                Paiement_method.remove(bundle2);
                                Cancel.setEnabled(true);
                            } else {
                                //print
                                BlueTable = tables;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Print_TicketBluethooth();
                                    }
                                }, 50);
                            }
                        }
                    }else {
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
                            Paiement_method.remove(bundle2);
                            Cancel.setEnabled(true);
                        } else {
                            //print
                            BlueTable = tables;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Print_TicketBluethooth();
                                }
                            }, 50);
                        }
                    }
                } else {
                    Print_Ticket();
                    tables.toString().replace(c.getResources().getString(R.string.barn),"");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway),"");
                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                    Intent edit = new Intent(c, Edit_Sales.class);
                    c.startActivity(edit);
                }
                break;
            // Despite its label, Cancel still records a payment of the full total with the current
            // method. It saves the ticket, opens the drawer and moves to the sales screen, all
            // without printing. Posting the work lets the wait text draw before it runs.
            case R.id.cancel_paiement:
                //Back
                Cancel.setText(c.getResources().getString(R.string.wait));
                Cancel.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NoPrinter();
                        dismiss();
                    }
                }, 50);
                break;
            default:
                break;
        }


    }

    /**
     * Next order number: the TICKETS row count plus one. For example, 41 rows give 42, and an
     * empty table gives 1.
     */
    public  int getOrderNum() {
        int num = 0;
        Cursor c = mydb
                .rawQuery("SELECT COUNT(id) AS id FROM TICKETS", null);
        if (c.moveToFirst()) {
            do {
                num =  c.getInt(c.getColumnIndexOrThrow("id"));
            } while (c.moveToNext());
        }
        num = num + 1;
        return   num ;
    }
    /**
     * Adds a TICKETS row stamped with the current time, which raises the next getOrderNum result
     * by one.
     */
    public void SaveOrdersNum(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        Calendar ccal=Calendar.getInstance();
        String currentDateandTime = sdf.format(ccal.getTime());
        String myArray[] = new String[] {currentDateandTime};
        mydb.execSQL("insert into TICKETS (DATES) values(?);", myArray);
    }


    /**
     * Builds the ticket text (header, items, totals and payments) and sends it
     * to the network printer from a background thread, then saves the ticket.
     */
    public void Print_Ticket() {
        // The sections are kept as separate strings because the print thread writes each one after
        // its own three-byte mode array.
        String taxh = "";
        String time = "\n"+c.getResources().getString(R.string.paiementm)+"\n";
        String total ="";
        String tax = "";
        if (totals != subtotals) {
            // Subtotal and tax amounts are right-aligned to 15 columns after their labels. For
            // example, a subtotal of "38.45" gets 10 spaces of padding.
            total = "\n"+c.getResources().getString(R.string.subts2)+
                    WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
            tax = "\n"+c.getResources().getString(R.string.taxes2)+
                    WidthLine(taxes.length(),15)+taxes+" "+Sygns;


        }

        // With a non-empty country, Switzerland or the DTAX flag being off removes both lines. The
        // per-rate table from Tva is kept either way.
        if(Pays != null && Pays.toString().length() != 0
                && (Pays.equalsIgnoreCase("Switzerland") || !Dtax)) {
            total = "";
            tax = "";
        }

        // Tva returns its table only when DTTAX is on. The table is placed between the subtotal
        // line and the tax line.
        taxh = Tva();
        taxh=total+taxh+tax;

        // WidthLine(length, 1) adds a space only for an empty total, so a normal total directly
        // follows its label.
        String time5 = "\n"+c.getResources().getString(R.string.totals2)+
                WidthLine(totals.length(),1)+totals+" "+Sygns;
        String time6 = "\n"+time5+"\n";

        String itemd = "";
        int itemq = 0;

        Calendar cl = Calendar.getInstance();

        int sec = cl.get(Calendar.SECOND);
        int min = cl.get(Calendar.MINUTE);
        int hour = cl.get(Calendar.HOUR_OF_DAY);
        // The date uses a fixed pattern and the US locale, so the digits printed do not depend on
        // the device language.
        String datesec = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());

        Cursor rs3;

        // Without VAT, each line shows SUM(PRICE). With VAT, the join divides each price by 1 plus
        // the product's TVARATE, so 11.00 at 0.10 becomes 10.00. Rows are grouped by name, status
        // and note, so identical orders merge and their quantities add up.
        if(!vat){
            // maxlent is spliced into the SQL. SQLite's substr starting at position 0 returns one
            // character fewer than its length, so on 80 mm a long name keeps 16 characters. NAMECP
            // keeps the full name for the supplement lookups.
            rs3 = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE "
                    + "FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)} );

        }else{
            rs3 = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE "
                    + "FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)} );
        }
        if (rs3.moveToFirst()) {
            do {
                // On 58 mm paper the name is padded to 13 columns, the quantity to 5 and the
                // amount to 6. On 80 mm they are 15, 9 and 9 and the currency sign is added. Names
                // are decomposed and their non-ASCII marks removed, so é prints as e.
                if (PrinterWidth == 58) {
                    // A note containing # marks a line with supplements: its amount is reduced by
                    // GetSupM and GetSup's lines follow it. Example: PRICE 12.00, QTY 2 and one
                    // supplement priced 1,50 print 9.00, then a supplement line of 3.00.
                    if (rs3.getString(rs3.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {

                        itemd = itemd + "\n" + Normalizer.normalize(rs3.getString(rs3.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(rs3.getString(rs3.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) +
                                "" + rs3.getDouble(rs3.getColumnIndexOrThrow("QTY")) +
                                WidthLine(rs3.getString(rs3.getColumnIndexOrThrow("QTY")).length(), 5) +
                                " " + WidthLine(formatter.format(rs3.getDouble(rs3.getColumnIndexOrThrow("PRICE"))
                                - GetSupM(rs3.getString(rs3.getColumnIndexOrThrow("NAMECP")),
                                rs3.getString(rs3.getColumnIndexOrThrow("NOTE")),
                                rs3.getDouble(rs3.getColumnIndexOrThrow("QTY")))).length(), 6) +
                                formatter.format(rs3.getDouble(rs3.getColumnIndexOrThrow("PRICE"))
                                        - GetSupM(rs3.getString(rs3.getColumnIndexOrThrow("NAMECP")),
                                        rs3.getString(rs3.getColumnIndexOrThrow("NOTE")),
                                        rs3.getDouble(rs3.getColumnIndexOrThrow("QTY"))));


                    } else {


                        itemd = itemd + "\n" + Normalizer.normalize(rs3.getString(rs3.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(rs3.getString(rs3.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) +
                                "" + rs3.getDouble(rs3.getColumnIndexOrThrow("QTY")) +
                                WidthLine(rs3.getString(rs3.getColumnIndexOrThrow("QTY")).length(), 5) +
                                " " + WidthLine(formatter.format(rs3.getDouble(rs3.getColumnIndexOrThrow("PRICE"))
                                ).length(), 6) +
                                formatter.format(rs3.getDouble(rs3.getColumnIndexOrThrow("PRICE")));
                    }
                }
                if (PrinterWidth == 80) {
                    if (rs3.getString(rs3.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {

                        itemd = itemd + "\n" + Normalizer.normalize(rs3.getString(rs3.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(rs3.getString(rs3.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) +
                                "" + rs3.getDouble(rs3.getColumnIndexOrThrow("QTY")) +
                                WidthLine(rs3.getString(rs3.getColumnIndexOrThrow("QTY")).length(), 9) +
                                " " + WidthLine(formatter.format(rs3.getDouble(rs3.getColumnIndexOrThrow("PRICE"))
                                - GetSupM(rs3.getString(rs3.getColumnIndexOrThrow("NAMECP")),
                                rs3.getString(rs3.getColumnIndexOrThrow("NOTE")),
                                rs3.getDouble(rs3.getColumnIndexOrThrow("QTY")))).length(), 9) +
                                formatter.format(rs3.getDouble(rs3.getColumnIndexOrThrow("PRICE"))
                                        - GetSupM(rs3.getString(rs3.getColumnIndexOrThrow("NAMECP")),
                                        rs3.getString(rs3.getColumnIndexOrThrow("NOTE")),
                                        rs3.getDouble(rs3.getColumnIndexOrThrow("QTY"))))
                                + " "+ Sygns;


                    } else {


                        itemd = itemd + "\n" + Normalizer.normalize(rs3.getString(rs3.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(rs3.getString(rs3.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) +
                                "" + rs3.getDouble(rs3.getColumnIndexOrThrow("QTY")) +
                                WidthLine(rs3.getString(rs3.getColumnIndexOrThrow("QTY")).length(), 9) +
                                " " + WidthLine(formatter.format(rs3.getDouble(rs3.getColumnIndexOrThrow("PRICE"))
                                ).length(), 9) +
                                formatter.format(rs3.getDouble(rs3.getColumnIndexOrThrow("PRICE")))
                                + " "+ Sygns;
                    }

                }


                // Appended after the item line for the same # rule. GetSup always returns at least
                // a newline.
                if (rs3.getString(rs3.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    itemd = itemd + GetSup(rs3.getString(rs3.getColumnIndexOrThrow("NAMECP")),
                            rs3.getString(rs3.getColumnIndexOrThrow("NOTE")),
                            rs3.getDouble(rs3.getColumnIndexOrThrow("QTY")));

                }

                // getInt truncates fractional quantities, so 1.5 counts as 1 in the printed item
                // total.
                itemq += rs3.getInt(rs3.getColumnIndexOrThrow("QTY"));


            } while (rs3.moveToNext());
        }

        String change = "";
        // Each payment entry becomes one line. A cash entry also sets drawer and, when the change
        // field is not empty, adds a change line.
        for (int ik = 0; ik < Paiement_method.size(); ik++) {
            Paiement_methods = Paiement_method.get(ik);
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer = true;
                // Method names are upper-cased and padded to 9 columns. Amounts are parsed from
                // their stored dot form, formatted, and right-aligned in 9 columns.
                change = change + "\n" + Paiement_methods.get("2").replace("","")
                        .replace("","").replace("","")
                        .replace("","").replace("","")
                        .toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)
                        +" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)
                        +formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+ Sygns;
                if(this.change.getText().length()!=0){
                    // WidthLine(6, 9) always gives 3 spaces of padding, whatever the label's real
                    // length.
                    change = change + "\n" + c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9)
                            +" :"+WidthLine(formatter.format(Double.parseDouble(this.change.getText().toString().replace(",", "."))).length(),9)
                            +formatter.format(Double.parseDouble(this.change.getText().toString().replace(",", ".")))+" "+ Sygns;
                }
            } else {
                change = change + "\n" + Paiement_methods.get("2").replace("","")
                        .replace("","").replace("","")
                        .replace("","").replace("","")
                        .toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)
                        +" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)
                        +formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+ Sygns;

            }
        }

        String items = "" ;
        if (PrinterWidth == 58) {
            items = c.getResources().getString(R.string.ticketn)+tables+"\n"+
                    c.getResources().getString(R.string.dates)+datesec + "" +
                    c.getResources().getString(R.string.itemst) + "     " +
                    c.getResources().getString(R.string.qty) + "      " +
                    c.getResources().getString(R.string.amount) + "";

        }
        if (PrinterWidth == 80) {
            items =c.getResources().getString(R.string.ticketn)+tables+"\n"+
                    c.getResources().getString(R.string.dates)+datesec + "" +
                    c.getResources().getString(R.string.itemst) + "          " +
                    c.getResources().getString(R.string.qty) + "               " +
                    c.getResources().getString(R.string.amount) + "";

        }

        if (PrinterWidth == 58) {
            itemd = itemd + "";

        }
        if (PrinterWidth == 80) {
            itemd = itemd + "";

        }

        // The item total is the sum of the truncated quantities collected above.
        String itemtot = "\n"+c.getResources().getString(R.string.itemsn) + itemq + "\n";
        String tt = your_message +"\n\n";

        // The thank-you text is centred on header. For example, header 48 and a 20-character text
        // give 14 leading spaces.
        tt = tt +WidthLine2((header - c.getResources().getString(R.string.tnf).length())/2)
                +c.getResources().getString(R.string.tnf) ;

        // Address, phone and tax id each stay unchanged when empty, become a centred line when
        // their flag is on, and are blanked otherwise. The fields themselves are overwritten with
        // the padded text, so later builders in this dialog see that padded form.
        if(Addrese != null  && Addrese.length() == 0) {
            Addrese = Addrese;
        } else{
            if(Dadres){
                Addrese = "\n" + WidthLine2((header - Addrese.length())/2) +Addrese  ;
            }else {
                Addrese = "" ;
            }
        }

        if(phone != null && phone.length() == 0) {
            phone = phone;
        } else{
            if(Dtel){
                phone = "  \n" + WidthLine2((header - phone.length())/2) +phone  ;
            }else {
                phone = "" ;
            }

        }

        if (Tin != null && Tin.length() == 0) {
            Tin = Tin;
        } else{
            if(Dtin){
                Tin = "\n" + WidthLine2((header - Tin.length())/2) +Tin   ;
            }else {
                Tin = "" ;
            }

        }

        String adr = Addrese + phone + Tin+"\n\n";

        String itemdinh ;

        // The small layout skips the address block and the delivery block. Delivery can only find
        // a customer from an earlier save of this ticket in the current sequence, because this
        // save has not written its rows yet.
        if(!Isbig){
            itemdinh = items + itemd + itemtot;
        }else{

            itemdinh = adr + Delivery()+ items + itemd + itemtot;

        }
        String cashs = time + change;
        String paiemnts = taxh;
        String paiemnts_total = time6;
        String tt1 = tt + "\n\n\n\n\n" ;
        String printItem = itemdinh;
        // getBytes() uses the platform default charset. Item names are already reduced to ASCII
        // above, but the other sections are converted as they are.
        byte[] sendItem = printItem.getBytes();
        byte[] sendItem4 = cashs.getBytes();
        byte[] sendItem3 = tt1.getBytes();

        // Port and address are copied into locals so the thread uses the values as they were when
        // the ticket was built.
        int mport = barport;
        String ippr = barip;


        // All socket work runs on this thread. Host and IO errors are only logged, and the ticket
        // is saved regardless of whether printing succeeds.
        Thread t = new Thread() {
            public void run() {

                try {

                    // A new socket is opened for each receipt and closed after the last write.
                    Socket socket = new Socket(ippr, mport);
                    PrintWriter oStream = new PrintWriter(socket.getOutputStream());
                    DataOutputStream dos = new DataOutputStream(socket.getOutputStream());

                    // All four arrays start with the same three bytes. bb2 and bb3 get a new third
                    // byte below, while cc and bb4 keep theirs.
                    byte[] cc = {0x1B, 0x21, 0x00};
                    byte[] bb2 = {0x1B, 0x21, 0x00};
                    byte[] bb3 = {0x1B, 0x21, 0x00};
                    byte[] bb4 = {0x1B, 0x21, 0x00};

                    String stx = "";

                    // The shop name is centred on Hshop and kept only when Dshop is on. Example:
                    // Hshop 24 and a 10-character name give 7 leading spaces.
                    if (Shop.length() != 0) {
                        stx = WidthLine2((Hshop - Shop.length())/2)
                                +Shop ;

                    }

                    if (Dshop) {
                        stx=stx;
                    } else {
                        stx= "";
                    }


                    // Each line overwrites the previous one, so only the last OR takes effect.
                    // With cc[2] at zero, bb2 ends with 0x30 and bb3 with 0x16.
                    bb2[2] = (byte) (cc[2] | 0x08);
                    bb2[2] = (byte) (cc[2] | 0x33);
                    bb2[2] = (byte) (cc[2] | 0x30);

                    bb3[2] = (byte) (cc[2] | 0x08);
                    bb3[2] = (byte) (cc[2] | 0x10);
                    bb3[2] = (byte) (cc[2] | 0x16);

                    // Write order: a leading newline, then for the large layout the logo and shop
                    // name, then items, tax lines, total, payments and the closing text, each
                    // preceded by its mode bytes.
                    dos.write((
                            "\n").getBytes());

                    if(Isbig){
                        // printPhoto2 writes the logo straight to the socket's stream, right after
                        // the leading newline and before the shop name.
                        printPhoto2(socket);
                        dos.write(bb2);
                        dos.write(stx.getBytes());

                    }

                    dos.write(bb4);
                    dos.write(sendItem);
                    dos.write(bb4);
                    dos.write(paiemnts.getBytes());
                    dos.write(bb2);
                    dos.write(paiemnts_total.getBytes());
                    dos.write(bb4);
                    dos.write(sendItem4);
                    dos.write(bb3);
                    dos.write(sendItem3);

                    // Automatic paper cut: Star printers use ESC d, others GS V
                    if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {

                        if (ActiveStar().equalsIgnoreCase(
                                "Yes")) {
                            dos.write(0x1B);
                            dos.write(0x64);
                            dos.write(0x02);
                        } else {
                            dos.write(0x1D);
                            dos.write(0x56);
                            dos.write(65);
                            dos.write(16);
                        }
                    }

                    // drawer was set by the payment loop, which ran before this thread started.
                    // The Notopen setting writes nothing.
                    if (drawer) {

                        if (cashdrawer.equalsIgnoreCase("Notdefined")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("Notopen")) {

                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else {
                            if (ActiveStar().equalsIgnoreCase("Yes")) {
                                dos.write(new byte[]{});
                            } else {
                                dos.write(new byte[]{});
                            }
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
        t.start();

        // Runs on the caller thread right after the print thread starts. All printed text was
        // built above, so moving and deleting the KITCHEN rows no longer changes this receipt.
        SaveTicket();

    }
	/**
	 * Returns n minus m spaces, or none when m is at least n. WidthLine(5, 15) gives 10 spaces and
	 * WidthLine(20, 15) gives an empty string. It is used to pad columns so that values line up.
	 */
	public String WidthLine( int m, int n) {
	    String width="";
	    int widths = n - m;
	    for (int i = 0; i <widths; i++) {
	    	width = width + " ";
	    }
	    return width;
	}
	/**
	 * Returns n spaces, or none for zero or a negative n. A text longer than its centring width,
	 * centred with (width - length)/2, therefore simply starts at column 0.
	 */
	public String WidthLine2( int n) {
	    String width="";
	    for (int i = 0; i <n; i++) {
	    	width = width + " ";
	    }
	    return width;
	}
	/**
	 * Highest SEQUENCE in the table, compared as integers and returned as text. An empty table
	 * makes MAX return NULL, so the result is null. The value tags every receipt and payment row,
	 * so it decides which sequence's rows of a ticket are replaced.
	 */
	public String getSequence() {
        String Grades="";
        Cursor cursor1 = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);
    	if (cursor1 .moveToFirst()){
    		do{	    	
    			Grades= cursor1.getString(cursor1.getColumnIndexOrThrow("SEQUENCE"));	    			
    		}while (cursor1 .moveToNext());
    	}		
	return Grades; 
    }
	/**
	 * Turns the ticket's KITCHEN rows into stored sales and then deletes them. Order matters:
	 * GetFloor reads the ticket's current sales row before the deletes below can remove it.
	 * IdCUstomer runs only after this save's receipt and customer rows exist, stamped with the
	 * same DataNow that its subquery matches.
	 */
	public void SaveTicket(){
		// Sets New_Table and New_Floor from the ticket's current sales row, which the
		// TABLES_NewSALES delete further down may remove.
		GetFloor(tables);
	    // DataNow (yyyyMMddHHmmss) stamps every row of this save and links them together.
	    // GetFloor's prefix match on yyyyMMdd depends on this format. CloudDate is the same moment
	    // in readable form, used for the upload.
	    SimpleDateFormat dft = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US); 
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
	    String DataNow = dft.format(new Date());
	    CloudDate=sf.format(new Date());
		// Local sum of item prices, counted only when a customer is linked. It hides the totals
		// field inside this method and feeds the earned cashback at the end.
		double totals = 0.0;
		// Clears every row this ticket wrote on an earlier save, so re-saving an edited ticket
		// replaces its stock, receipt, payment and sales rows instead of doubling them. Stock rows
		// are keyed by "T" plus the table, the other tables by the plain table value. Rows with no
		// sequence that are dated like the receipt lines still left under this ticket id (tickets
		// of other sequences) are kept, so the receipt lines go first.
		mydb.execSQL("DELETE FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=? ", new String[]{tables+"", getSequence()});
		mydb.execSQL("DELETE FROM STOCK WHERE NUM=? AND DATES NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new String[]{"T"+ tables, tables+""});
		mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET=? AND SEQUENCE=? ", new String[]{tables+"", getSequence()});            
		mydb.execSQL("DELETE FROM TABLES_NewSALES WHERE TICKETID=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new String[]{tables+"", tables+""});
		mobiles.clear();
        // All KITCHEN rows of the ticket, ungrouped, so each ordered line produces its own
        // receipt, stock and sales row.
        Cursor cu = mydb.rawQuery("SELECT * FROM KITCHEN WHERE TABLES=? ", new String[]{tables+""});
		// Debt and cashback rows of the customer found at dialog creation are removed as well,
		// again keeping rows dated like receipt lines that remain.
		mydb.execSQL("DELETE FROM CDEBT WHERE CUSTOMER=? AND IDTICKET=? AND RAISON=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new String[]{DebtCustomer+"", tables+"", c.getString(R.string.debt2), tables+""});
        mydb.execSQL("DELETE FROM CDEBT WHERE CUSTOMER=? AND IDTICKET=? AND RAISON=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new String[]{DebtCustomer+"", tables+"", c.getString(R.string.cashback), tables+""});
        // Customer sales rows are cleared only when a customer is linked, which matches the branch
        // below that writes them.
        if(customers !=null) {
            mydb.execSQL("DELETE FROM CUSTOMER_SALES WHERE TICKETID=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new String[]{tables+"", tables+""});
        }
    	if (cu .moveToFirst()){
    		int yes = 0;
            String refs = "";
    		do{
    			// Each receipt line carries the current sequence, the price and quantity as stored
    			// in KITCHEN, this save's DataNow and the active user.
    			mydb.execSQL("insert into RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);"
						 ,new String[]{getSequence(),cu.getString(cu.getColumnIndexOrThrow("NAME")),cu.getString(cu.getColumnIndexOrThrow("PRICE")),cu.getString(cu.getColumnIndexOrThrow("QTY")),DataNow,tables+"",User});
				// Stock goes out: the quantity is negated and BuyPrice is already negative. For
				// example, QTY 2 with a purchase price of 3.00 stores -2.0 and -6.0 under NUM "T"
				// plus the ticket id.
				mydb.execSQL("insert into STOCK (NAME,QTY,PRICE,DATES,NUM) values(?,?,?,?,?);"
						 ,new String[]{cu.getString(cu.getColumnIndexOrThrow("NAME")),cu.getDouble(cu.getColumnIndexOrThrow("QTY"))*-1.0+"",BuyPrice(cu.getString(cu.getColumnIndexOrThrow("NAME")),cu.getDouble(cu.getColumnIndexOrThrow("QTY")))+"",DataNow,"T"+tables});	
				// Each KITCHEN row is deleted once it is copied, so the ticket's order is empty
				// after the loop and a later print shows no items.
				mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND id=? ", new String[]{tables+"", cu.getString(cu.getColumnIndexOrThrow("id"))+""});
		// With a linked customer, the sale is filed under the customer's TELD with the takeaway
		// label as AWAY. Otherwise it is filed under New_Table with New_Floor as AWAY.
		if(customers !=null) {
			totals=totals+cu.getDouble(cu.getColumnIndexOrThrow("PRICE"));
			String cat =GetCategory(cu.getString(cu.getColumnIndexOrThrow("NAME")));
		mydb.execSQL("insert into CUSTOMER_SALES (CUSTOMER,PRODUCT,PRICE,QTY,TICKETID,DATENOW) values(?,?,?,?,?,?);"
                 ,new String[]{customers,cu.getString(cu.getColumnIndexOrThrow("NAME"))
                ,cu.getString(cu.getColumnIndexOrThrow("PRICE")),cu.getString(cu.getColumnIndexOrThrow("QTY")),tables+"",DataNow});
            mydb.execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);"
                     ,new String[]{customers,cu.getString(cu.getColumnIndexOrThrow("NAME"))
                    ,cu.getString(cu.getColumnIndexOrThrow("PRICE")),cu.getString(cu.getColumnIndexOrThrow("QTY")),tables+""
            		,DataNow,c.getResources().getString(R.string.takeaway),cat});
		}else{
		    // refs takes New_Floor on the first row only. New_Floor does not change inside the
		    // loop, so every row gets the same floor.
		    if(yes==0){
		    	refs=New_Floor;
		    	yes++;
            }
            String cat =GetCategory(cu.getString(cu.getColumnIndexOrThrow("NAME")));
            mydb.execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);"
                     ,new String[]{New_Table,cu.getString(cu.getColumnIndexOrThrow("NAME"))
                    ,cu.getString(cu.getColumnIndexOrThrow("PRICE")),cu.getString(cu.getColumnIndexOrThrow("QTY")),tables+""
            		,DataNow,refs,cat});
		}
		// The Mobile record keeps name, price and quantity for the upload in SendData.
		Mobile mc= new Mobile();
		mc.setName(cu.getString(cu.getColumnIndexOrThrow("NAME")));
		mc.setPrice(cu.getDouble(cu.getColumnIndexOrThrow("PRICE")));
		mc.setQty(cu.getDouble(cu.getColumnIndexOrThrow("QTY")));
		mobiles.add(mc);
    		}while (cu .moveToNext());
    	}
    	cu.close();
    	boolean yes = false;
        // Payment rows are written in entry order, all with this save's DataNow and the current
        // sequence.
        for (int i = 0; i < Paiement_method.size(); i++) {
			if(i==0){
				mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET=? AND SEQUENCE=? ", new String[]{tables+"", getSequence()});
			}
            Paiement_methods = Paiement_method.get(i);
	   		  mydb.execSQL("insert into PAIEMENT (SEQUENCE,PAIEMENTNAME,PRICE,DATENOW,IDTICKET) values(?,?,?,?,?);"
						 ,new String[]{getSequence(),Paiement_methods.get("2"),Paiement_methods.get("1"),DataNow,tables+""});

            // A debt payment also records a positive CDEBT amount for the customer. A cashback
            // payment records its amount negated, so 5.00 becomes -5.0. Either kind sets yes,
            // which skips earning new cashback below.
            if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.debt2))) {
                mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);"
                        , new String[]{IdCUstomer(), Paiement_methods.get("1"), DataNow, Paiement_methods.get("2"), tables + ""});
                yes = true;
            }
            if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cashback))) {
                double values=Double.parseDouble(Paiement_methods.get("1"))*-1.0;
                mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);"
                        , new String[]{IdCUstomer(),values+"",DataNow, c.getString(R.string.cashback),tables+""});
                yes = true;
            }
		}
        // The upload starts on the AsyncTask thread pool after all rows are written. From there it
        // reads mobiles and Paiement_method directly from this dialog.
        SendData postFeedback = new SendData(c);
        postFeedback.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Cashback is earned only when no debt or cashback payment was made. CashBackRate returns
		// a percentage, so rate 5 on item totals of 40.00 inserts 2.0. The total is zero when no
		// customer is linked.
		if(yes==false){
			String id=IdCUstomer();
           double rate  = CashBackRate(id);
           if(id !=""){
            if(rate > 0.0){
                mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);"
                        , new String[]{id,(rate/100.0)*totals +"",DataNow, c.getString(R.string.cashback),tables+""});
            }
           }
		}
		
    }
	/**
	 * Reads SETTINGS row id 1. If several rows match, the last one wins; if none match, every
	 * field keeps its default. Symbol and Pays both come from PAYS.
	 */
	public void Settings() {
	    Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);
	    if(cursor.moveToFirst()){
            do{
                Symbol = cursor.getString(cursor.getColumnIndexOrThrow("PAYS"));
                kitchenport=cursor.getInt(cursor.getColumnIndexOrThrow("KITCHENPORT"));
                kitchenip=cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));
                money=cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));
                Addrese = cursor.getString(cursor.getColumnIndexOrThrow("ADRESSE"));
                phone = cursor.getString(cursor.getColumnIndexOrThrow("PHONE"));
                Shop = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                Tin = cursor.getString(cursor.getColumnIndexOrThrow("BARIP"));
                Pays=cursor.getString(cursor.getColumnIndexOrThrow("PAYS"));

            } while (cursor.moveToNext());
        }
	}
	/**
	 * A width of 58 narrows the header width, the shop-name centring and the name length. A width
	 * of 80 restores the defaults. Any other stored value changes nothing.
	 */
	public void PrinterWidth() {
	    Cursor cursor = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1 ", null);
		if(cursor.moveToFirst()){
			do{
			
				if(cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH"))==58) {
					header = 30;
					Hshop = 14;
					PrinterWidth = 58;
					maxlent = "15";
				}				
				if(cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH"))==80) {
					header = 48;
					Hshop = 24;
					PrinterWidth = 80;
					maxlent = "17";
				}
				 }while (cursor.moveToNext());
		}
	}
	/**
	 * Needs Symbol from Settings. With no matching row, Sygns stays empty and amounts print
	 * without a currency sign.
	 */
	public void getCurrency(){
        Cursor cursor = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{Symbol+""});
		if(cursor.moveToFirst()){
			do{
				Sygns=cursor.getString(cursor.getColumnIndexOrThrow("SIGNS"));
			} while (cursor.moveToNext());
		}
	}
	/**
	 * Takes the first non-empty active user. User stays null when there is none.
	 */
	public void ActiveUsers() {
	    Cursor cursor = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1", null);
	    if(cursor .moveToFirst()){   
	    	do{
	    		User=cursor.getString(cursor.getColumnIndexOrThrow("ACTIVEUSER"));	    			
	    	}while (cursor.moveToNext());
	    }
	}
	/**
	 * Only PRINTERS row id 1 is read. Its IP and PORTS choose the print path for the whole dialog.
	 */
	public void printers() {
	    Cursor cursor = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ", null);
	    if(cursor.moveToFirst()){
			do{
				barip = cursor.getString(cursor.getColumnIndexOrThrow("IP"));
				barport=cursor.getInt(cursor.getColumnIndexOrThrow("PORTS"));
			}while (cursor.moveToNext());
		}
	}
    /**
     * Records a cash payment of the full total and prints with whatever layout Isbig holds. Unlike
     * onClick, the Bluetooth print runs at once, and on Android 12 and later a missing permission
     * leaves the entry in the list without printing or saving.
     */
    public void quickcash() {
		Map<String, String> Pay = new HashMap<String, String>(2);
		Pay.put("1", total_paiements.getText().toString().replace(",", "."));
		Pay.put("2", c.getResources().getString(R.string.cash));
		  Paiement_method.add(Pay);   
			for (int i = 0; i < Paiement_method.size(); i++) {
                Paiement_methods = Paiement_method.get(i);
			} 			
			// The USB and network paths save the ticket and clear its side tables here. The
			// Bluetooth path leaves that to Print_TicketBluethooth, and a disabled adapter only
			// shows the enable prompt while keeping the cash entry.
			if(barport ==99919){
				try{
					usba.printMessage(c, UsbPrinter(),UsbPrinterShop(),UsbPrinterPay(), UsbPrinterFooter(), UsbPrinterTotal());
					usba.closeConnection(c);
				}catch(Exception e){
					e.printStackTrace();
				}

				SaveTicket();
				tables.toString().replace(c.getResources().getString(R.string.barn), "");
				tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new String[]{tables+""});
                mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new String[]{tables+""});
                mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new String[]{tables+""});
				Intent opensite = new Intent(c,Edit_Sales.class);
				c.startActivity(opensite);
			   }else  if(hexChecker(':',barip)){
					 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						 int bluetoothConnect = ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT);
						 if (bluetoothConnect == PermissionChecker.PERMISSION_GRANTED) {
							 if (!mBluetoothAdapter.isEnabled()) {
							 	Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							 	  c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
							   } else {
							 	BlueTable = tables;
								Print_TicketBluethooth();
							   }
						 }
					 }else{
					 	if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
						} else {
							BlueTable = tables;
							Print_TicketBluethooth();
						}
					 }
					
				}else{				
				Print_Ticket();
				tables.toString().replace(c.getResources().getString(R.string.barn), "");
				tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new String[]{tables+""});
                mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new String[]{tables+""});
                mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new String[]{tables+""});
				Intent opensite = new Intent(c,Edit_Sales.class);
				c.startActivity(opensite);
	   }
	}
    /**
     * Saves without printing: one entry for the full total with the current method, then
     * SaveTicket and the usual side-table deletes. The drawer is opened whatever the payment
     * method.
     */
    public void NoPrinter() {
		Map<String, String> Pay = new HashMap<String, String>(2);
		Pay.put("1", total_paiements.getText().toString().replace(",", "."));
		Pay.put("2", method);
		Paiement_method.add(Pay);
		for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);
		} 			
		SaveTicket();
		tables.toString().replace(c.getResources().getString(R.string.barn), "");
		tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
        mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new String[]{tables+""});
        mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new String[]{tables+""});
        mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new String[]{tables+""});
		// Supplement prices of the table are deleted only on this path; none of the print paths
		// remove them.
		mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new String[]{tables+""});
		opendrawer();
		Intent opensite = new Intent(c,Edit_Sales.class);
		c.startActivity(opensite);
		
	}
    /**
     * Builds the delivery block for the large layout: a dashed rule, a centred title, the
     * customer's name, phone, main address and optional extra address lines, and a closing dashed
     * rule.
     */
    public String Delivery( ) {
    	 String customers="";
    	 // The title is centred on header. For example, header 48 and a 14-character title give 17
    	 // leading spaces.
    	 String deliverys="-"+c.getResources().getString(R.string.cds2)+"-";
    	 int space =(header-deliverys.length())/2;
    	 deliverys=WidthLine2(space)+deliverys;
        // The customer is found through the first CUSTOMER_SALES row of this ticket (dated like its
        // receipt lines in the current sequence), matched by TELD; with no match an empty string
        // is returned.
        Cursor cu = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD = (SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? AND DATENOW IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=?) LIMIT 1) LIMIT 1 ", new String[]{tables+"", tables+"", String.valueOf(getSequence())});
    	if(cu .moveToFirst()){   
			do{
				String Adrest ="";
				String Adrestr ="";
				String teld ="";
				// The second and third address lines appear only when non-empty. A phone value
				// starting with N is left out.
				if(cu.getString(cu.getColumnIndexOrThrow("ADRESST")).length() !=0){
					Adrest=cu.getString(cu.getColumnIndexOrThrow("ADRESST")) +"\n";
				}
				if(cu.getString(cu.getColumnIndexOrThrow("ADRESSTR")).length() !=0){
					Adrestr=cu.getString(cu.getColumnIndexOrThrow("ADRESSTR")) +"\n";
				}
				if(!cu.getString(cu.getColumnIndexOrThrow("TELD")).startsWith("N")){
					teld=c.getResources().getString(R.string.cphont)+cu.getString(cu.getColumnIndexOrThrow("TELD")) +"\n";
				}
				// The two widths differ only in the closing dashed rule; the line contents are the
				// same.
				if(PrinterWidth==58){
	    			 customers =               "- - - - - - - - - - - - - - - - \n"
	  						 +deliverys+"\n"
	    					 +c.getResources().getString(R.string.customer)+cu.getString(cu.getColumnIndexOrThrow("NAME"))+"\n" 
	    					 +teld
	    					 +c.getResources().getString(R.string.cadrs)+cu.getString(cu.getColumnIndexOrThrow("ADRESSO"))+"\n"
	    					 +Adrest
	    					 +Adrestr
	    					 +"- - - - - - - - - - - - - - - - \n\n";	    			 
	    		 }
	    		 if(PrinterWidth==80){
	    			 customers =               "- - - - - - - - - - - - - - - - \n"
	  						 +deliverys+"\n"
	    					 +c.getResources().getString(R.string.customer)+cu.getString(cu.getColumnIndexOrThrow("NAME"))+"\n" 
	    					 +teld
	    					 +c.getResources().getString(R.string.cadrs)+cu.getString(cu.getColumnIndexOrThrow("ADRESSO"))+"\n"
	    					 +Adrest
	    					 +Adrestr
	    					 +"- - - - - - - - - - - - - - - - - - - - - - - -\n\n";    			 
				 }
    		}while (cu .moveToNext());
    	}
    	cu.close();
    	return customers;
	}

	
	
	/**
	 * Builds the upper part of the USB receipt: optional address and delivery blocks, a heading
	 * between dashed rules, item lines with their supplements, a closing rule and the item count.
	 * Unlike the socket path it prints an x before each quantity.
	 */
	public String UsbPrinter() {
		
		
		String message="";
		int articles=0;
		
		String Paiements="";



		String PName = c.getResources().getString( R.string.paiementm);
		
		String Htrs1="";
		String Htrs="";



		if(totals!=subtotals){
			Htrs1="\n"+c.getResources().getString( R.string.subts2)+WidthLine(subtotals.length(), 15)+subtotals+" "+Sygns;
			Htrs = Htrs1+"\n"+c.getResources().getString( R.string.taxes2)+WidthLine(taxes.length(), 15)+taxes+" "+Sygns;
			
		}

        if (Pays == null || Pays.toString().length()==0){

        }else if (Pays.equalsIgnoreCase("Switzerland")) {

        }
        Tva();

        String total = "\n"+c.getResources().getString( R.string.totals2)+WidthLine(totals.length(), 1)+totals+" "+Sygns;

		Calendar calendar; 
	 	calendar = Calendar.getInstance();

	 	int seconds=calendar.get(Calendar.SECOND); 
	 	int minutes=calendar.get(Calendar.MINUTE); 
	 	int hour=calendar.get(Calendar.HOUR_OF_DAY); 

	 	DateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US); 
	 	String localTime = date.format(Calendar.getInstance().getTime());
	 	 	

	
	 	
	 	Cursor startPoint = null;
	 	
	 	// Same queries as Print_Ticket: plain sums, or prices net of TVARATE when vat is on.
	 	if(vat != true){
				startPoint = mydb.rawQuery(
					    "SELECT " +
					    "CASE " +
					    "WHEN length(NAME)<" + maxlent + " THEN NAME " +
					    "WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) " +
					    "ELSE NAME " +
					    "END AS NAME," +
					    "NAME AS NAMECP," +
					    "STATUS," +
					    "NOTE," +
					    "SUM(QTY) AS QTY," +
					    "SUM(PRICE) AS PRICE " +
					    "FROM KITCHEN WHERE TABLES=? " +
					    "GROUP BY NAME,STATUS,NOTE ORDER BY id ASC "
					, new String[]{String.valueOf(tables)});

	 	}
	 	else{
				
				startPoint = mydb.rawQuery(
					    "SELECT " +
					    "CASE " +
					    "WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME " +
					    "WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) " +
					    "ELSE KITCHEN.NAME " +
					    "END AS NAME," +
					    "KITCHEN.NAME AS NAMECP," +
					    "KITCHEN.STATUS," +
					    "KITCHEN.NOTE," +
					    "SUM(KITCHEN.QTY) AS QTY," +
					    "SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE " +
					    "FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? " +
					    "GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC "
					, new String[]{String.valueOf(tables)});
	 	}
	 	
	 
		if (startPoint.moveToFirst()) {
			
	    	do {
	    		// Adds getInt of each grouped quantity, so fractional quantities are truncated in
	    		// the item count.
	    		articles +=startPoint.getInt(startPoint.getColumnIndexOrThrow("QTY"));

	    		if(PrinterWidth==58){
	    			if(startPoint.getString(startPoint.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
						message=message+"\n"
						+Normalizer.normalize(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
						+WidthLine(Normalizer.normalize(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)+"  x"
						+startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY"))
						+WidthLine(startPoint.getString(startPoint.getColumnIndexOrThrow("QTY")).length(), 5)+" "
						+WidthLine(formatter.format(startPoint.getDouble(startPoint.getColumnIndexOrThrow("PRICE"))-GetSupM(startPoint.getString(startPoint.getColumnIndexOrThrow("NAMECP")),startPoint.getString(startPoint.getColumnIndexOrThrow("NOTE")),startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY")))).length(), 6)
						+formatter.format(startPoint.getDouble(startPoint.getColumnIndexOrThrow("PRICE"))-GetSupM(startPoint.getString(startPoint.getColumnIndexOrThrow("NAMECP")),startPoint.getString(startPoint.getColumnIndexOrThrow("NOTE")),startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY"))));
					
	    			}else{
	    				message=message+"\n"
		    			+Normalizer.normalize(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
		    			+WidthLine(Normalizer.normalize(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)+"  x"
						+startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY"))
						+WidthLine(startPoint.getString(startPoint.getColumnIndexOrThrow("QTY")).length(), 5)+" "
						+WidthLine(formatter.format(startPoint.getDouble(startPoint.getColumnIndexOrThrow("PRICE"))).length(), 6)
						+formatter.format(startPoint.getDouble(startPoint.getColumnIndexOrThrow("PRICE")));
					
	    			}
	    		}
	    		if(PrinterWidth==80){
	    			if(startPoint.getString(startPoint.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
						message=message+"\n"
						+Normalizer.normalize(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
						+WidthLine(Normalizer.normalize(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)+"  x"
						+startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY"))
						+WidthLine(startPoint.getString(startPoint.getColumnIndexOrThrow("QTY")).length(), 9)+" "
						+WidthLine(formatter.format(startPoint.getDouble(startPoint.getColumnIndexOrThrow("PRICE"))-GetSupM(startPoint.getString(startPoint.getColumnIndexOrThrow("NAMECP")),startPoint.getString(startPoint.getColumnIndexOrThrow("NOTE")),startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY")))).length(), 9)
						+formatter.format(startPoint.getDouble(startPoint.getColumnIndexOrThrow("PRICE"))-GetSupM(startPoint.getString(startPoint.getColumnIndexOrThrow("NAMECP")),startPoint.getString(startPoint.getColumnIndexOrThrow("NOTE")),startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY"))))+" "+Sygns;
						
	    			}else{
	    				message=message+"\n"
		    			+Normalizer.normalize(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
		    			+WidthLine(Normalizer.normalize(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)+"  x"
						+startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY"))
						+WidthLine(startPoint.getString(startPoint.getColumnIndexOrThrow("QTY")).length(), 9)+" "
						+WidthLine(formatter.format(startPoint.getDouble(startPoint.getColumnIndexOrThrow("PRICE"))).length(), 9)
						+formatter.format(startPoint.getDouble(startPoint.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
	    			}
	    		}
						
	    		if(startPoint.getString(startPoint.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
	    	    	message=message+GetSup(startPoint.getString(startPoint.getColumnIndexOrThrow("NAMECP")),startPoint.getString(startPoint.getColumnIndexOrThrow("NOTE")),startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY")));
	    		}
				
			}while (startPoint.moveToNext());
			}
		///////////Paiements_method/////////////
		
		
		for (int h = 0; h < Paiement_method.size(); h++) {
					// PName is rebuilt from scratch for each payment. A cash entry sets drawer and
					// may add the change line. é, ö, ü, ä and è are replaced by plain letters
					// before upper-casing.
					PName="";
					Paiement_methods= Paiement_method.get(h);
					if(Paiement_methods.get("2").equalsIgnoreCase( c.getResources().getString( R.string.cash))){
						drawer = true;
						PName = Paiement_methods.get("2")
								.replace("é","e").replace("ö","o")
								.replace("ü","u").replace("ä","a").replace("è","e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(), 9)+" :"+WidthLine(formatter.format(Double.parseDouble((Paiement_methods.get("1").toString()).replace(",", "."))).length(), 9)+formatter.format(Double.parseDouble((Paiement_methods.get("1").toString()).replace(",", ".")))+" "+Sygns;
						if(change.getText().length()!=0){
							PName = PName+"\n"+c.getResources().getString( R.string.changem).toUpperCase() +WidthLine(6, 9)+" :"+WidthLine(formatter.format(Double.parseDouble((change.getText().toString()).replace(",", "."))).length(), 9)+formatter.format(Double.parseDouble((change.getText().toString()).replace(",", ".")))+" "+Sygns;
						}
					}else{
						PName = Paiement_methods.get("2")
								.replace("é","e").replace("ö","o")
								.replace("ü","u").replace("ä","a").replace("è","e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(), 9)
								+" :"+WidthLine(formatter.format(Double.parseDouble((Paiement_methods.get("1").toString()).replace(",", "."))).length(), 9)+formatter.format(Double.parseDouble((Paiement_methods.get("1").toString()).replace(",", ".")))+" "+Sygns;
					}
					Paiements=Paiements+"\n"+PName;
		}
		 
		String titles="";
		String bodys="";
		// 58 mm paper uses dashed rules of 16 pairs and 80 mm uses 24 pairs. Both headings repeat
		// the ticket id and the date.
		if(PrinterWidth==58){
			titles=c.getResources().getString( R.string.ticketn)+tables+"\n"+c.getResources().getString( R.string.dates)+localTime+"  \n- - - - - - - - - - - - - - - -\n"+c.getResources().getString( R.string.itemst)+"     "+c.getResources().getString( R.string.qty)+"      "+c.getResources().getString( R.string.amount)+"\n- - - - - - - - - - - - - - - -";
		}
		if(PrinterWidth==80){
			titles=c.getResources().getString( R.string.ticketn)+tables+"\n"+c.getResources().getString( R.string.dates)+localTime+"  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"+c.getResources().getString( R.string.itemst)+"          "+c.getResources().getString( R.string.qty)+"               "+c.getResources().getString( R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
		}
		if(PrinterWidth==58){
			bodys="\n- - - - - - - - - - - - - - - -\n";	
		}
		if(PrinterWidth==80){
			bodys="\n\n- - - - - - - - - - - - - - - - - - - - - - - -\n";	
		}
		
	
		
    	String allprods="\n"+c.getResources().getString( R.string.itemsn)+articles+"\n";
    	


    	int cons= (header-c.getResources().getString( R.string.tnf).length())/2;
    	
		WidthLine2(cons);

		c.getResources().getString( R.string.tnf);

		// Same address, phone and tax-id handling as in Print_Ticket. The padded values are stored
		// back into the fields.
		if(Addrese != null && Addrese.length()==0){

		}else{
		if(Dadres!=true){
			Addrese="";
		}else{


				Addrese= "\n"+WidthLine2((header-Addrese.length())/2)+Addrese;

		}}
		if(phone != null && phone.length()==0){

		}else{
		if(Dtel!=true){
			phone="";
		}else{
			phone= "  \n"+WidthLine2((header-phone.length())/2)+phone;
		}}
		if(Tin != null && Tin.length()==0){

		}else{
		if(Dtin!=true){
			Tin="";
		}else{

				Tin= "\n"+WidthLine2((header-Tin.length())/2)+Tin;

		}}
		
		// The small layout keeps only the heading, items, rule and item count.
		if(Isbig != true){
			message=titles+message+bodys+allprods;
		}
		else{
			message=Addrese+phone+Tin+"\n\n"+Delivery()+titles+message+bodys+allprods;
		}
		
		return message;
	}


    /**
     * Returns the payments section, then the closing message, the centred thank-you line and five
     * newlines. This is the last text block of a USB receipt.
     */
    public String UsbPrinterFooter() {
        String fonter = "\n"+c.getResources().getString(R.string.paiementm)+"\n";
        // The totals summary is computed here but is not part of the returned footer
        String summary = "";
        if((subtotals!=totals))
        {
            summary =summary+"\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
            summary =summary+"\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns;
        }
        if(Pays!=null && Pays.toString().length()!=0 && Pays.equalsIgnoreCase("Switzerland"))
        {
        }
        summary = summary + Tva();
        summary = summary +"\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;
        Calendar calendar = Calendar.getInstance();
        calendar.get(Calendar.SECOND);
        calendar.get(Calendar.MINUTE);
        calendar.get(Calendar.HOUR_OF_DAY);
        final Calendar now = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String strDate = sdf.format(now.getTime());

        Cursor cursor;
        if(vat==false)
        {
            cursor=mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        }
        else
        {
            cursor=mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }

        int per=0;
        if (cursor.moveToFirst()) {
            String prod="";
            do{
                if(PrinterWidth ==58)
                {
                    if( cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
                    {
                        prod=prod+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+
                                WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-(GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue())).length(),6)+
                                formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-(GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()));
                    }
                    else
                    {
                        prod=prod+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+
                                WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }
                }
                if(PrinterWidth ==80)
                {
                    if( cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
                    {
                        prod=prod+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+
                                WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-(GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue())).length(),9)+
                                formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-(GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()))+" "+Sygns;
                    }
                    else
                    {
                        prod=prod+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+
                                WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
                    }
                }

                if( cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
                {
                    prod=prod+GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
                }
                per=   per +cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
            }while(cursor.moveToNext());
        }


        // Payment lines are built as in UsbPrinter. A cash entry sets drawer and may add the
        // change line.
        for(int k=0;k<Paiement_method.size();k++)
        {
            Paiement_methods=Paiement_method.get(k);
            if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash)))
            {
                drawer=true;

                fonter=fonter+"\n"+Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+
                        WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) ).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns;
                if(change.getText().length()!=0)
                {
                    fonter=fonter+"\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9)+" :"+
                            WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",",".")) ).length(),9)+formatter.format(Double.parseDouble(change.getText().toString().replace(",",".")))+" "+Sygns;
                }
            }
            else
            {
                fonter=fonter+"\n"+Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+
                        WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) ).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns;
            }
        }

        String Head="";

        if(PrinterWidth ==58)
        {
            Head=c.getResources().getString(R.string.ticketn)+tables+"\n"+c.getResources().getString(R.string.dates)+strDate+"  \n- - - - - - - - - - - - - - - -\n"+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
        }
        if(PrinterWidth ==80)
        {
            Head=c.getResources().getString(R.string.ticketn)+tables+"\n"+c.getResources().getString(R.string.dates)+strDate+"  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }

        Head= Head+"\n"+c.getResources().getString(R.string.itemsn)+per+"\n";
        // The closing message, two newlines and the centred thank-you text.
        String footer_top =your_message+"\n\n"+WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+c.getResources().getString(R.string.tnf);


        if(Addrese==null || Addrese.length()!=0)
        {
            if(Dadres)
            {
                Addrese="\n"+WidthLine2((header-Addrese.length())/2)+Addrese;
            }
            else
            {
                Addrese="";
            }
        }
        else
        {
            Addrese=Addrese;
        }

        if(phone==null || phone.length()!=0)
        {
            if(Dtel)
            {
                phone="  \n"+WidthLine2((header-phone.length())/2)+phone;
            }
            else
            {
                phone="";
            }
        }
        else
        {
            phone=phone;
        }

        if(Tin==null || Tin.length()!=0)
        {
            if(Dtin)
            {
                Tin="\n"+WidthLine2((header-Tin.length())/2)+Tin;
            }
            else
            {
                Tin="";
            }
        }
        else
        {
            Tin=Tin;
        }
        Head=Head+ Addrese+phone+Tin+"\n\n";

        Delivery();
        // Payments come first, then the closing text, then blank lines to feed the paper.
        footer_top =  fonter+footer_top + "\n\n\n\n\n";

        String  title= WidthLine2((Hshop-Shop.length())/2);


        return   footer_top;
    }


    /**
     * Returns the shop name centred on Hshop for the USB header. It is empty when the name is
     * empty, when DSHOP is off, or when the small layout is chosen.
     */
    public String UsbPrinterShop() {
        String title = "";
        if( Shop.length()!=0) {
            title = WidthLine2((Hshop-Shop.length()) / 2)+Shop;
        }
        if(Dshop)
        {
            title = title;
        }
        else
        {
            title="";
        }
        if(Isbig)
        {
            title = title;
        }
        else
        {
            title="";
        }
        return title;
    }

    /**
     * Returns the subtotal line, the per-rate tax table and the tax line. The two lines appear
     * only with DTAX on, and the country is not checked here.
     */
    public String UsbPrinterPay() {
        String  f2="";
        String  f3="";

        c.getResources().getString(R.string.paiementm);

        if((subtotals!=totals))
        {
            f2 = "\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
            f3 = "\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns;
        }

        if(Dtax)
        {
            f2 =f2;
            f3 =f3;
        }
        else
        {
            f2 ="";
            f3 ="";
        }

        f2 = f2+Tva()+f3;


        return f2;
    }

    /**
     * Builds the per-rate tax table when DTTAX is on and otherwise returns an empty string. Rows
     * come from this ticket's KITCHEN rows joined with PRODUCTS and grouped by TVARATE.
     */
    public String Tva() {
        String  f2="";

        if((Dttax))
        {
            f2 ="\n\n"+c.getResources().getString(R.string.dttax)+"  "+ "**************"+"\n";
            f2=f2+ WidthLine(c.getResources().getString(R.string.sb).length(), 16)+c.getResources().getString(R.string.sb)+"      "+
                    WidthLine(c.getResources().getString(R.string.tot).length(), 7)+c.getResources().getString(R.string.tot)+"\n";
            Double ht = 0.0;
            Double tva=0.0;
            Double rate = 0.0 ;

            DecimalFormat formatterct=new DecimalFormat(money, new DecimalFormatSymbols(java.util.Locale.US));
            Cursor cursor = mydb.rawQuery("SELECT SUM(KITCHEN.PRICE) AS PRICE,PRODUCTS.TVARATE FROM KITCHEN,PRODUCTS WHERE KITCHEN.TABLES=? AND KITCHEN.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
            try
            {
                if (cursor.moveToFirst()) {
                    do{

                        rate = cursor.getDouble(cursor.getColumnIndexOrThrow("TVARATE"));
                        Double ratecp=0.0;
                        ratecp=rate*100;
                        // Prices include tax, so ht = price / (1 + rate) and tax = price - ht. For
                        // example, 22.00 at rate 0.10 gives 20.00 and 2.00.
                        ht= (cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) /(1+rate));
                        tva= ((cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) -  ht));

                        // The rate prints as a percentage with trailing zeros trimmed: 0.10 gives
                        // 10.00%, then 10%; 0.055 gives 5.50%, then 5.5%.
                        String Ratestring=formatterct.format(ratecp)+"%";
                        Ratestring=Ratestring.replace(".00%","%");
                        Ratestring=Ratestring.replace(".50%",".5%");
                        Ratestring=Ratestring.replace(".10%",".1%");
                        Ratestring=Ratestring.replace(".20%",".2%");
                        Ratestring=Ratestring.replace(".30%",".3%");
                        Ratestring=Ratestring.replace(".40%",".4%");
                        Ratestring=Ratestring.replace(".60%",".6%");
                        Ratestring=Ratestring.replace(".70%",".7%");
                        Ratestring=Ratestring.replace(".80%",".8%");
                        Ratestring=Ratestring.replace(".90%",".9%");

                        // Each row right-aligns the rate in 3 columns, the net amount in 10 and
                        // the tax in 7.
                        f2= f2 +WidthLine(Ratestring.length(), 3)+Ratestring+"  "+WidthLine(formatter.format(ht).length(), 10)+formatter.format(ht)+"      "+WidthLine(formatter.format(tva).length(), 7)+formatter.format(tva)+"\n";
                    }while(cursor.moveToNext());
                }
                // Any error while reading rows is swallowed, so the table keeps whatever rows were
                // built before it.
                cursor.close();
            }
            catch(Exception ignored)
            {

            } finally
            {

            }


            if(f2!="")
            {
                f2 = f2+"\n";
                f2 = f2+"******************************"+"";

            }

        }
        else
        {
            f2 ="";
        }


        return f2;
    }

    /**
     * The total line framed by newlines: label, amount and currency sign.
     */
    public String UsbPrinterTotal() {
        String  f2="";

        f2 = "\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;

        f2="\n"+f2+"\n";


        return f2;
    }

    /**
     * True when hexa_value is not empty and contains c. A null value raises an exception that is
     * caught and gives false. Here c is the colon that marks a Bluetooth address, and the
     * parameter hides the activity field c inside this method.
     */
    public boolean hexChecker(char c, String hexa_value)
    {
        Boolean hexcheckbool = false;

        int index=-1;
        try {
            if(hexa_value.length()!=0)
            {
                index = hexa_value.indexOf(c);

                if(index > -1)
                    hexcheckbool = true;
            }

        } catch (NullPointerException n) {

        }
        return hexcheckbool;
    }

	
	/**
	 * Connects to the Bluetooth printer at barip, builds the whole receipt and sends it from a
	 * worker thread. It then saves the ticket and clears side tables, waits for the worker, closes
	 * the socket and opens the sales screen. When reached through the Handler it runs on the UI
	 * thread, so the connect, the sleeps and the join all hold that thread.
	 */
	public void Print_TicketBluethooth() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// Without the connect permission on Android 12 and later, no new socket is created.
			// The worker's write then fails inside its catch, and the ticket is still saved.
			if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
				mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
				try {
					// If both connect attempts fail, nothing is reported here. The worker's write
					// then fails and is only logged, but the sale is still saved.
					mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
					mBluetoothSocket.connect();					
				} catch (IOException e) {
					// fall back to the hidden createRfcommSocket(int) method on channel 1
					try{
						mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class }).invoke(mBluetoothDevice, 1);
						mBluetoothSocket.connect();						
					}catch(Exception e1){
						
					}
				}
			}
		}else{
			mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
			try {
				mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
				mBluetoothSocket.connect();
			} catch (IOException e) {
				// fall back to the hidden createRfcommSocket(int) method on channel 1
				try{
					mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class }).invoke(mBluetoothDevice, 1);
					mBluetoothSocket.connect();					
				}catch(Exception e1){
					
				}
				
			}
		}
		String payment = "\n"+c.getResources().getString(R.string.paiementm)
				+ "\n";
		String Subtotal = "";
		String Tax = "";
		if(totals != subtotals)
		{
		 Subtotal = "\n"+c.getResources().getString(R.string.subts2)
				+ WidthLine(subtotals.length(), 15) + subtotals + " "+Sygns;
		 Tax = "\n"+c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15)
				+ taxes + " "+Sygns;
		}

		// Same rule as in Print_Ticket: Switzerland or DTAX off removes the subtotal and tax
		// lines, and the Tva table stays between them.
		if(Pays != null && Pays.toString().length()!= 0){
			if(Pays.equalsIgnoreCase("Switzerland") || !Dtax){
				Subtotal = "";
				Tax ="";
			}
		}
		Tax = Subtotal+Tva()+Tax;
		String ch = "\n";
		
		String TOTAL = "\n"+c.getResources().getString(R.string.totals2) + WidthLine(totals.length(), 1)
				+ totals + " "+Sygns;
		TOTAL=ch+TOTAL+"\n";
		Calendar calendar = Calendar.getInstance();
		int seconds = calendar.get(Calendar.SECOND);
		int minutes = calendar.get(Calendar.MINUTE);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		Date currentTime = Calendar.getInstance().getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String formattedDate = dateFormat.format(currentTime);
		Cursor recetb;
		// Same grouped item queries as the other builders.
		if (this.vat == false) {
			recetb = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,"+"SUM(QTY) AS QTY,"
					+"SUM(PRICE) AS PRICE FROM "+ "KITCHEN" + " WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[] { String.valueOf(tables) });			
		}else{
			recetb = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,"
			+"KITCHEN.STATUS,KITCHEN.NOTE,"+"SUM(KITCHEN.QTY) AS QTY,"
			+"SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE"+" FROM KITCHEN,PRODUCTS"+" WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[] { String.valueOf(tables) });
		}

		String Mlist = "";
		int QTYmt = 0;
		if (recetb.moveToFirst()) {
			do {
				if(PrinterWidth == 58){
					if(recetb.getString(recetb.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
						Mlist = Mlist + "\n"+Normalizer.normalize(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")
								+WidthLine(Normalizer.normalize(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),13)
								+"" +recetb.getDouble(recetb.getColumnIndexOrThrow("QTY"))
								+WidthLine(recetb.getString(recetb.getColumnIndexOrThrow("QTY")).length(),5)+" "
								+WidthLine(formatter.format(recetb.getDouble(recetb.getColumnIndexOrThrow("PRICE")) - GetSupM(recetb.getString(recetb.getColumnIndexOrThrow("NAMECP")), recetb.getString(recetb.getColumnIndexOrThrow("NOTE")),recetb.getDouble(recetb.getColumnIndexOrThrow("QTY")))).length(),6)
								+formatter.format(recetb.getDouble(recetb.getColumnIndexOrThrow("PRICE")) - GetSupM(recetb.getString(recetb.getColumnIndexOrThrow("NAMECP")), recetb.getString(recetb.getColumnIndexOrThrow("NOTE")),recetb.getDouble(recetb.getColumnIndexOrThrow("QTY"))));
					}else{
						Mlist = Mlist + "\n"+Normalizer.normalize(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")
								+WidthLine(Normalizer.normalize(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),13)
								+"" +recetb.getDouble(recetb.getColumnIndexOrThrow("QTY"))
								+WidthLine(recetb.getString(recetb.getColumnIndexOrThrow("QTY")).length(),5)+" "
								+WidthLine(formatter.format(recetb.getDouble(recetb.getColumnIndexOrThrow("PRICE"))).length(),6)
								+formatter.format(recetb.getDouble(recetb.getColumnIndexOrThrow("PRICE")));						
					}
				}
				
				if(PrinterWidth == 80){
					if(recetb.getString(recetb.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
						Mlist = Mlist + "\n"+Normalizer.normalize(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")
								+WidthLine(Normalizer.normalize(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),15)
								+"" +recetb.getDouble(recetb.getColumnIndexOrThrow("QTY"))
								+WidthLine(recetb.getString(recetb.getColumnIndexOrThrow("QTY")).length(),9)+" "
								+WidthLine(formatter.format(recetb.getDouble(recetb.getColumnIndexOrThrow("PRICE")) - GetSupM(recetb.getString(recetb.getColumnIndexOrThrow("NAMECP")), recetb.getString(recetb.getColumnIndexOrThrow("NOTE")),recetb.getDouble(recetb.getColumnIndexOrThrow("QTY")))).length(),9)
								+formatter.format(recetb.getDouble(recetb.getColumnIndexOrThrow("PRICE")) - GetSupM(recetb.getString(recetb.getColumnIndexOrThrow("NAMECP")), recetb.getString(recetb.getColumnIndexOrThrow("NOTE")),recetb.getDouble(recetb.getColumnIndexOrThrow("QTY"))))+" "+Sygns;
					}else{
						Mlist = Mlist + "\n"+Normalizer.normalize(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")
								+WidthLine(Normalizer.normalize(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),15)
								+"" +recetb.getDouble(recetb.getColumnIndexOrThrow("QTY"))
								+WidthLine(recetb.getString(recetb.getColumnIndexOrThrow("QTY")).length(),9)+" "
								+WidthLine(formatter.format(recetb.getDouble(recetb.getColumnIndexOrThrow("PRICE"))).length(),9)
								+formatter.format(recetb.getDouble(recetb.getColumnIndexOrThrow("PRICE")))+" "+Sygns;						
					}
				}	
				if(recetb.getString(recetb.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
					Mlist = Mlist + GetSup(recetb.getString(recetb.getColumnIndexOrThrow("NAMECP")), recetb.getString(recetb.getColumnIndexOrThrow("NOTE")),recetb.getDouble(recetb.getColumnIndexOrThrow("QTY")));
				}
				QTYmt += recetb.getInt(recetb.getColumnIndexOrThrow("QTY"));
				IsMore++;
			} while (recetb.moveToNext());
		}
		for (int i = 0; i < Paiement_method.size(); i++) {
			Paiement_methods = Paiement_method.get(i);
				
			if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
				drawer = true;
				payment = payment
						+ "\n"
						+ Paiement_methods.get("2").replace("", "")
								.replace("", "").replace("", "")
								.replace("", "").replace("", "")
								.toUpperCase()
						+ WidthLine(Paiement_methods.get("2").length(), 9)
						+ " :"
						+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9)
						+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
				
				if (change.getText().length() != 0) {
					payment = payment
							+ "\n"
							+ c.getResources().getString(R.string.changem)
									.toUpperCase()
							+ WidthLine(6, 9)
							+ " :"
							+ WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(), 9)
							+ formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns;
				}
			} else {
				payment = payment
						+ "\n"
						+ Paiement_methods.get("2").replace("", "")
								.replace("", "").replace("", "")
								.replace("", "").replace("", "")
								.toUpperCase()
						+ WidthLine(Paiement_methods.get("2").length(), 9)
						+ " :"
						+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9)
						+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
			}
		}
		// ticket holds the heading followed by the item lines; Serv stays empty.
		String ticket = "";

		String Serv = "";
		
		if (PrinterWidth == 58) {
			ticket = c.getResources().getString(R.string.ticketn)+ tables
					+ "\n"
					+ c.getResources().getString(R.string.dates)
					+ formattedDate
					+ ""+c.getResources().getString(R.string.itemst)
					+ "     "+c.getResources().getString(R.string.qty)
					+ "      "+c.getResources().getString(R.string.amount)
					+ "";
		}
		if (PrinterWidth == 80) {
			ticket = c.getResources().getString(R.string.ticketn)+ tables
					+ "\n"
					+ c.getResources().getString(R.string.dates)
					+ formattedDate
					+ ""+c.getResources().getString(R.string.itemst)
					+ "          "+c.getResources().getString(R.string.qty)
					+ "               "+c.getResources().getString(R.string.amount)
					+ "";
		}
		ticket = ticket + Mlist;
		ticket = ticket + Serv;
		String Ismache = "\n"+ c.getResources().getString(R.string.itemsn)+ QTYmt + "\n";
		String Merci = your_message + "\n\n"
				+ WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)
				+ c.getResources().getString(R.string.tnf);
			
		if(Addrese != null && Addrese.length()==0)
		{
			Addrese = Addrese;
		}else{
			if (Dadres == false){
				Addrese = "";
			}else{
				Addrese = "\n"
						+ WidthLine2((header-Addrese.length())/2) + Addrese;
			}		
		}
		if(phone != null&& phone.length()==0)
		{
			phone = phone;
		}else{
			if (Dtel == false){
				phone = "";
			}else{
				phone = "  "+"\n"
						+ WidthLine2((header-phone.length())/2) + phone;
			}	
		}
		if(Tin != null&& Tin.length()==0)
		{
			Tin = Tin;
		}else{
			if (Dtin == false){
				Tin = "";
			}else{
				Tin = "\n"
						+ WidthLine2((header-Tin.length())/2) + Tin;
			}	
		}
		String Tablnam = Addrese+phone+Tin
						+"\n\n";
		// The small layout keeps only the heading, items and count. The large one puts the address
		// block and the delivery block first.
		if(Isbig == false){
			Tablnam = ticket;
			Tablnam=Tablnam+Ismache;
		}else{
			Tablnam=Tablnam+Delivery()+ticket+Ismache;
		}
		Merci = Merci + "\n\n\n\n\n";
		byte[] Title = Tablnam.getBytes();
		byte[] Pm = payment.getBytes();
		byte[] Thanks = Merci.getBytes();
			
			// Once 10 or more rows have been counted, the UI thread pauses twice for one second
			// before the worker starts.
			if(IsMore>=10){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			
			if(IsMore>=10){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
		
		// Final copies let the anonymous thread read the finished sections.
		final byte[] Pmfinal = Pm;
		final byte[] Titlefinal = Title;
		final byte[] Thanksfinal = Thanks;
		final String Master = TOTAL;
		final String ex = Tax;
		// The worker assembles the whole receipt in memory and sends it in one write, then waits
		// before closing the stream.
		Thread printThread = new Thread() {
			public void run() {
				try {
					byte[] myByteArray = {0x1B, 0x21, 0x00};
					byte[] RightLang = {0x1B, 0x21, 0x00};
					byte[] Back = {0x1B, 0x21, 0x00};
					byte[] ZERO = {0x1B, 0x21, 0x00};
					byte[] Drawer = {};					
					
					// The shop name is centred on Hshop and followed by a newline. It is empty
					// when the name is empty or DSHOP is off.
					String ShopTitle;
					int LngHshop = Shop.length();
					if(LngHshop != 0){
						LngHshop = (Hshop-Shop.length())/2;
						ShopTitle = WidthLine2(LngHshop)+ Shop + "\n";
					}else{
						ShopTitle = "";
					}
					if(Dshop == false){
						ShopTitle = "";	
					}					
					int BLDtest = 2;				
					
					// As in Print_Ticket, only the last assignment takes effect: RightLang ends
					// with 0x30 and Back with 0x16.
					RightLang[BLDtest] = (byte) (myByteArray[BLDtest] | 8);
					RightLang[BLDtest] = (byte) (myByteArray[BLDtest] | 0x33);
					RightLang[BLDtest] = (byte) (myByteArray[BLDtest] | 0x30);
					Back[BLDtest] = (byte) (myByteArray[BLDtest] | 8);
					Back[BLDtest] = (byte) (myByteArray[BLDtest] | 0x10);
					Back[BLDtest] = (byte) (myByteArray[BLDtest] | 0x16);

					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					byte[] newLine = "\n".getBytes();
					outputStream.write(newLine);
					
					if(Isbig == true){
						// printPhotoBluetooth decodes the logo twice, once for the null check and
						// once for the write. Null means there is no logo or decoding failed.
						if (printPhotoBluetooth() != null) {
							outputStream.write(printPhotoBluetooth());
						}
							outputStream.write(RightLang);
							outputStream.write(ShopTitle.getBytes());
					}
					
					// Order: items block, tax lines, total after RightLang, payments, closing text
					// after Back, then the cut and drawer bytes.
					outputStream.write(ZERO);
					outputStream.write(Titlefinal);
					outputStream.write(ZERO);
					outputStream.write(ex.getBytes());
					outputStream.write(RightLang);
					outputStream.write(Master.getBytes());					
					outputStream.write(ZERO);
					outputStream.write(Pmfinal);
					outputStream.write(Back);																							
					outputStream.write(Thanksfinal);
					BluetoothSocket mySocket = mBluetoothSocket;
					
					if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
						if(ActiveStar().equalsIgnoreCase("Yes")){
							outputStream.write(0x1B); // esc
							outputStream.write(0x64); // d
							outputStream.write(0x02);
						}
						else{
							outputStream.write(0x1D); // cutter
							outputStream.write(0x56); // partial
							outputStream.write(0x41);
							outputStream.write(0x10);
						}
					}
					
					if (drawer == true) {
						if (cashdrawer.equalsIgnoreCase("Notdefined")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("Notopen")) {
							// the drawer stays closed
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						}else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						}else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						}else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						}else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						}else {
							if(ActiveStar().equalsIgnoreCase("Yes")){
								outputStream.write(Drawer);
							}else{
								outputStream.write(Drawer);
							}
						}
					}
					
					DataOutputStream os = new DataOutputStream(mySocket.getOutputStream());

					byte[] chunk = outputStream.toByteArray();
					os.write(chunk);
					os.flush();
					// After the flush, waits 1 s when 10 or more rows have been counted and 200 ms
					// otherwise, then closes the stream.
					if(IsMore>=10){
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
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

		};
		printThread.start();
			
		// Saving runs on the calling thread while the worker sends. The text was already built, so
		// deleting the KITCHEN rows does not change the receipt.
		SaveTicket();
		 
		BlueTable.toString().replace(c.getResources().getString(R.string.barn), "");
		BlueTable.toString().replace(c.getResources().getString(R.string.takeaway), "");
		// The side tables are cleared using BlueTable, the ticket id copied when the print was
		// scheduled.
		mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[] { String.valueOf(BlueTable) });
		mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[] { String.valueOf(BlueTable) });
		mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[] { String.valueOf(BlueTable) });
		
		// The socket is closed only after the worker has finished, so its write is not cut off.
		try {
			printThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (mBluetoothSocket != null) {
			try {
				mBluetoothSocket.close();
			} catch (Exception e) {
				Log.e("Tag", "", e);
			}
		}
		Intent Cal = new Intent(c, Edit_Sales.class);
		c.startActivity(Cal);
	}

    /**
     * Returns one line for each supplement of this table and product whose ITEMS text occurs in
     * the note, plus a final newline. Each line shows the quantity, the name padded to 16 columns
     * and the quantity times its price. Matching is by substring, so an item name contained in
     * another name also matches.
     */
    public String GetSup(String products, String Idproduct, double Quantity) {
        String my_string = "";

        String uySQL = "SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS ORDER BY id ASC";
        Cursor c7 = mydb.rawQuery(uySQL, new String[]{String.valueOf(tables), String.valueOf(products)});

        if (c7.moveToFirst()) {
            do {
                if (Idproduct.toString().contains((c7.getString(c7.getColumnIndexOrThrow("ITEMS"))))) {
                    // PRICES may use a comma decimal, which is turned into a dot before parsing.
                    // For example, quantity 2 and price 1,50 print "+ 2.0" with the item name and
                    // 3.00.
                    my_string += "\n + " + Quantity + " " + c7.getString(c7.getColumnIndexOrThrow("ITEMS")) + WidthLine(c7.getString(c7.getColumnIndexOrThrow("ITEMS")).toString().length(), 16) +
                            WidthLine(formatter.format(Quantity * Double.parseDouble(c7.getString(c7.getColumnIndexOrThrow("PRICES")).toString().replace(",", "."))).length(), 1) +
                            formatter.format(Quantity * Double.parseDouble(c7.getString(c7.getColumnIndexOrThrow("PRICES")).toString().replace(",", ".")));
                }
            } while (c7.moveToNext());
        }

        return my_string + "\n";
    }

    /**
     * Sums the same supplement amounts that GetSup prints, so callers can take them out of the
     * item's own amount. Returns 0.0 when nothing matches.
     */
    public Double GetSupM(String products, String Idproduct, double Quantity) {
        Double my_double = 0.0;

        String uySQL = "SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS";
        Cursor c7 = mydb.rawQuery(uySQL, new String[]{String.valueOf(tables), String.valueOf(products)});

        if (c7.moveToFirst()) {

            do {
                if (Idproduct.toString().contains((c7.getString(c7.getColumnIndexOrThrow("ITEMS"))))) {

                    my_double += Quantity * Double.parseDouble(c7.getString(c7.getColumnIndexOrThrow("PRICES")).toString().replace(",", "."));

                }
            } while (c7.moveToNext());
        }

        return my_double;
    }

    /**
     * Opens a fresh socket to the receipt printer on a worker thread and writes the drawer bytes
     * chosen by cashdrawer and ActiveStar. Errors are only logged.
     */
    public void OpenDrawer() {

        Thread sendThread = new Thread() {
            @Override
            public void run() {
                try {

                    int port = barport;
                    String ip = barip;

                    Socket socket = new Socket(ip, port);
                    PrintWriter out = new PrintWriter(socket.getOutputStream());

                    DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());

                    if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (ActiveStar().equalsIgnoreCase("Yes")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else {
                        byte[] message = {};

                        dataOutputStream.write(message);

                    }
                    dataOutputStream.close();

                    socket.close();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        };
        sendThread.start();
    }

    /**
     * Connects like Print_TicketBluethooth, writes the drawer bytes from a worker thread, waits
     * for it and then closes the socket. On Android 12 and later without the connect permission no
     * new socket is made, and the worker's write fails inside its catch.
     */
    public void OpenDrawerBluethooth() {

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
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", int.class).invoke(mBluetoothDevice, 1);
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
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", int.class).invoke(mBluetoothDevice, 1);
                    mBluetoothSocket.connect();
                } catch (Exception e2) {

                }
            }
        }

        Thread sendThread = new Thread() {
            @Override
            public void run() {
                try {

                    OutputStream slocket = mBluetoothSocket.getOutputStream();

                    if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);

                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (ActiveStar().equalsIgnoreCase("Yes")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else {
                        byte[] message = {};

                        slocket.write(message);

                    }

                    slocket.close();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        sendThread.start();
        try {
            sendThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (mBluetoothSocket != null)
                mBluetoothSocket.close();
        } catch (Exception e2) {
            Log.e("Tag", "", e2);
        }
    }

    /**
     * USB printers get a fresh adapter connection for the drawer command, which is closed right
     * after. A Bluetooth address does nothing here. Any other address uses the network OpenDrawer.
     */
    public void opendrawer() {
        if (barport == 99919) {
            try {
                usba = new USBAdapter();
                usba.createConn(c);
                usba.OpenDrawer(c, "", "", "", "");
                usba.closeConnection(c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (hexChecker(':', barip)) {
            } else {
                OpenDrawer();
            }
        }
    }

    /**
     * True only for a non-null path that exists, and only when the storage permission below is
     * granted. Otherwise false, which leaves the logo unset.
     */
    public boolean dir_exists(String dir_path) {
        boolean ret = false;
        if (dir_path != null) {
            if (checkWriteExternalPermission()) {
                File dir = new File(dir_path);
                ret = dir.exists();
            }
        }
        return ret;
    }

    /**
     * Android 13 and later check READ_MEDIA_IMAGES; every older version checks
     * WRITE_EXTERNAL_STORAGE.
     */
    private boolean checkWriteExternalPermission() {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.WRITE_EXTERNAL_STORAGE
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = c.checkCallingOrSelfPermission(permission);

        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Writes a single line feed, byte 10, to the current Bluetooth socket. IO errors are only
     * logged.
     */
    private void printNewLine() {
        try {
            byte[] mychar = {10};
            OutputStream slocket = mBluetoothSocket.getOutputStream();

            slocket.write(mychar);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes raw bytes to the current Bluetooth socket. IO errors are only logged.
     */
    private void printText(byte[] msg) {
        try {
            OutputStream slocket = mBluetoothSocket.getOutputStream();
            slocket.write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the logo to 550 x 206 pixels for 80 mm paper or 350 x 109 for 58 mm, and writes the
     * bytes from Utils.decodeBitmap to the Bluetooth socket. Any failure, including a file that no
     * longer decodes, is swallowed, so the receipt prints without a logo.
     */
    public void printPhoto() {
        try {
            if (imgDecodableString != null) {
                int wif = 206;
                int waf = 550;
                if (PrinterWidth == 58) {
                    wif = 109;
                    waf = 350;
                } else if (PrinterWidth == 80) {
                    wif = 206;
                    waf = 550;
                }

                BitmapFactory.Options options;
                options = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(imgDecodableString);
                bitmap = Bitmap.createScaledBitmap(bitmap, waf, wif, true);
                if (bitmap != null) {
                    byte[] command = Utils.decodeBitmap(bitmap);
                    printText(command);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the first LOGOS row. Its path becomes the logo only when the file exists and the
     * permission check passes. With no row the logo is cleared, and a stored absolute path of
     * /null counts as no logo.
     */
    public void GetLogos() {
        final Cursor c9 = mydb.rawQuery("SELECT * FROM LOGOS LIMIT 1 ", null);

        if (c9.moveToFirst()) {
            do {
                if ((c9.getString(c9.getColumnIndexOrThrow("LOGO")) != null)) {
                    if ((dir_exists(c9.getString(c9.getColumnIndexOrThrow("LOGO"))) == true)) {

                        File file5 = new File(c9.getString(c9.getColumnIndexOrThrow("LOGO")));
                        String path5 = file5.getAbsolutePath();
                        if (!path5.equalsIgnoreCase("/" + "null")) {
                            imgDecodableString = c9.getString(c9.getColumnIndexOrThrow("LOGO"));

                        } else {
                            imgDecodableString = null;
                        }
                    }
                }
            } while (c9.moveToNext());
        } else {
            imgDecodableString = null;
        }
        c9.close();
    }


    /**
     * Same as printText, but writes to the given network socket.
     */
    private void printText2(byte[] msg, Socket socket) {
        try {
            OutputStream slocket = socket.getOutputStream();
            slocket.write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Network counterpart of printPhoto that writes the logo to the given socket. It is called
     * from the print thread before the shop name.
     */
    public void printPhoto2(Socket socket) {
        try {
            if (imgDecodableString != null) {
                int wif = 206;
                int waf = 550;
                if (PrinterWidth == 58) {
                    wif = 109;
                    waf = 350;
                } else if (PrinterWidth == 80) {
                    wif = 206;
                    waf = 550;
                }

                BitmapFactory.Options options;
                options = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(imgDecodableString);
                bitmap = Bitmap.createScaledBitmap(bitmap, waf, wif, true);
                if (bitmap != null) {
                    byte[] command = Utils.decodeBitmap(bitmap);
                    printText2(command, socket);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads every TAXST value. Known keys switch display flags on, DOKITCHEN is ignored here, and
     * any other value becomes the closing message with DOM removed. The message is centred on
     * header, so PrinterWidth must run first. A non-empty Message_Note goes above it under the
     * customer-note label, with apostrophes turned into spaces.
     */
    public void GetShop() {

        final Cursor displaySettings = mydb.rawQuery("SELECT DVALUE FROM TAXST", null);
        if (displaySettings.moveToFirst()) {
            do {

                if (displaySettings.getString(displaySettings.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DSHOP")) {
                    Dshop = true;
                } else if (displaySettings.getString(displaySettings.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DADRES")) {
                    Dadres = true;
                } else if (displaySettings.getString(displaySettings.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTEL")) {
                    Dtel = true;
                } else if (displaySettings.getString(displaySettings.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTIN")) {
                    Dtin = true;
                } else if (displaySettings.getString(displaySettings.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX")) {
                    Dtax = true;
                } else if (displaySettings.getString(displaySettings.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DOKITCHEN")) {

                } else if (displaySettings.getString(displaySettings.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX")) {
                    Dttax = true;
                } else {
                    your_message = displaySettings.getString(displaySettings.getColumnIndexOrThrow("DVALUE")).replace("DOM", "");
                }

                if (!your_message.isEmpty()) {
                    your_message = "\n\n" + WidthLine2((header - your_message.length()) / 2) + your_message;
                }
                if (!Message_Note.isEmpty()) {
                    if (!your_message.isEmpty()) {
                        your_message = "\n\n" + c.getResources().getString(R.string.customernote2) + " :" + "\n" + Message_Note.replace("'", " ") + your_message;
                    } else {
                        your_message = "\n\n" + c.getResources().getString(R.string.customernote2) + " :" + "\n" + Message_Note.replace("'", " ") + "\n";
                    }
                }
            } while (displaySettings.moveToNext());
        }

    }

    /**
     * Returns the purchase cost of MBAL units as a negative number. For example, PRICEBUY 3.00 and
     * 2 units give -6.0. An unknown product gives -0.0, because 0.0 is multiplied by -1.
     */
    public Double BuyPrice(String TM, Double MBAL) {
        Double totalM = 0.00;

        String uSQL = "SELECT PRICEBUY FROM PRODUCTS WHERE NAME=? ";
        Cursor c7 = mydb.rawQuery(uSQL, new String[]{String.valueOf(TM)});
        if (c7.moveToFirst()) {
            do {
                totalM = (c7.getDouble(c7.getColumnIndexOrThrow("PRICEBUY"))) * MBAL;

            } while (c7.moveToNext());
        }

        c7.close();

        return totalM * -1;
    }

    /**
     * Only the first VAT row counts. A value of 1 turns net pricing on; any other value, or no
     * row, turns it off. The result is also stored in vat.
     */
    public boolean getVat() {
        Cursor C1 =
                mydb.rawQuery("SELECT VAT FROM VAT LIMIT 1 ", null);
        if (C1.moveToFirst()) {
            do {
                String vats =
                        C1.getString(C1.getColumnIndexOrThrow("VAT"));
                if (vats.equalsIgnoreCase("1")) {
                    vat = true;
                } else {
                    vat = false;
                }
            } while (C1.moveToNext());
        } else {
            vat = false;
        }
        C1.close();
        return vat;
    }

    /**
     * PIN and activation code come from the last DEVISE_APP row and are sent with every upload. An
     * empty activation code stops SendData from posting.
     */
    public void getPin() {
        Cursor C1 =
                mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ",
                        null);
        if (C1.moveToFirst()) {
            do {
                pin =
                        C1.getString(C1.getColumnIndexOrThrow("PIN"));
                activecode =
                        C1.getString(C1.getColumnIndexOrThrow("ACTIVATECODE"));
            } while (C1.moveToNext());
        }
    }

    /**
     * True when an active network exists and is connected. A missing connectivity service is
     * caught and gives false.
     */
    private boolean isOnline(Context ctx) {
        try {
            ConnectivityManager conMgr =
                    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * REST of the last PERIOD_CLOUD row, or 0 when there is none. Only a positive value lets
     * SendData post.
     */
    public int GetPeriodCloud() {
        int Rest = 0;

        Cursor C1 =
                mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ", null);
        if (C1.moveToFirst()) {
            do {
                Rest =
                        C1.getInt(C1.getColumnIndexOrThrow("REST"));
            } while (C1.moveToNext());

        }
        C1.close();
        return Rest;
    }

    /**
     * Highest RECIEPT id compared as an integer, or 0 for an empty table or on error. SendData
     * numbers uploaded lines from it, so a maximum of 120 gives 121, 122 and so on.
     */
    public int getMaxR() {
        int id = 0;

        try {
            Cursor C1 =
                    mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM RECIEPT", null);
            if (C1.moveToFirst()) {
                do {
                    id =
                            C1.getInt(C1.getColumnIndexOrThrow("id"));
                } while (C1.moveToNext());

            }
            C1.close();
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * Same for PAIEMENT ids, used to number the uploaded payments.
     */
    public int getMaxP() {
        int id = 0;
        try {
            Cursor C1 =
                    mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM PAIEMENT", null);
            if (C1.moveToFirst()) {
                do {
                    id =
                            C1.getInt(C1.getColumnIndexOrThrow("id"));
                } while (C1.moveToNext());

            }

            C1.close();
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * Finds the customer linked to ticket "tables", matched either by NAME or by TELD, and returns
     * its TELD, or "" when there is none. Only sales rows dated like this ticket's receipt lines in
     * the current sequence count, not those of a ticket with the same number in another sequence.
     */
    public String IdCUstomer() {
        String ID = "";

        // The same subquery appears twice, once for NAME and once for TELD, so six arguments are
        // bound: ticket, ticket and sequence, twice over.
        Cursor C1 =
                mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME =" +
                        "(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=?" +
                        " AND DATENOW IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=?)" +
                        " LIMIT 1) OR TELD =" +
                        "(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=?" +
                        " AND DATENOW IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=?)" +
                        " LIMIT 1) LIMIT 1 ",
                        new String[]{String.valueOf(tables), String.valueOf(tables), String.valueOf(getSequence()), String.valueOf(tables), String.valueOf(tables), String.valueOf(getSequence())});
        if (C1.moveToFirst()) {
            do {
                ID = C1.getString(C1.getColumnIndexOrThrow("TELD"));
            } while (C1.moveToNext());
        }
        C1.close();
        return ID;
    }

    /**
     * Sets both DebtCustomer and customers to the matched customer's TELD; both fields keep their
     * old values when nothing matches. The customer is looked up as in IdCUstomer.
     */
    public void GetCUstomer() {
        Cursor C1 =
                mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME =" +
                        "(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=?" +
                        " AND DATENOW IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=?)" +
                        " LIMIT 1) OR TELD =" +
                        "(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=?" +
                        " AND DATENOW IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=?)" +
                        " LIMIT 1) LIMIT 1 ",
                        new String[]{String.valueOf(tables), String.valueOf(tables), String.valueOf(getSequence()), String.valueOf(tables), String.valueOf(tables), String.valueOf(getSequence())});
        if (C1.moveToFirst()) {
            do {
                DebtCustomer = C1.getString(C1.getColumnIndexOrThrow("TELD"));

                customers = C1.getString(C1.getColumnIndexOrThrow("TELD"));
            } while (C1.moveToNext());
        }
        C1.close();
    }

    /**
     * Shows an Error dialog for the given activity and only then makes it non-cancelable.
     */
    public void alertbox(String title, String mymessage, Activity activity1) {
        Error dialog = new Error(title, mymessage,
                activity1);
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Background upload of the last saved ticket. It reads activecode, pin, mobiles, tables and
     * Paiement_method from the dialog's fields directly, not from copies.
     */
    public class SendData extends AsyncTask<String, Void, Void> {
        private Context context;

        public SendData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... arg0) {

            // Nothing is sent without an activation code or with a cloud period of 0 or less.
            if (!"".equals(activecode)) {
                if (GetPeriodCloud() > 0) {

                    postData();
                }
            }
            return null;
        }

        /**
         * Posts two forms, receipt lines first and payments second, each a JSON array under the
         * field reciept[]. Responses and HTTP errors are ignored, and a failed receipt post does
         * not stop the payment post.
         */
        public void postData() {
            JSONArray arrJson = new JSONArray();
            String Method = "https://";

            try {
                ItemsAdapter arrayAdapter = new ItemsAdapter(c, mobiles);

                // An empty payment list makes get(0) throw. The outer catch then returns, so
                // neither post is sent.
                if (Paiement_method.size() >= 2) {
                    MODES = "Multiple";
                } else {
                    Paiement_methods = Paiement_method.get(0);
                    MODES = Paiement_methods.get("2");
                }

                for (int i = 0; i < arrayAdapter.getCount(); i++) {
                    try {
                        element = (Mobile) arrayAdapter.getItem(i);
                        JSONObject json = new JSONObject();

                        // Line ids continue from the current RECIEPT maximum plus the index. Each
                        // line also carries sequence, ticket id, user, pin, activation code,
                        // payment mode, table and floor.
                        json.put("ID", "" + (getMaxR() + 1 + i));
                        json.put("SEQUENCE", "" + getSequence());
                        json.put("NAME", element.getName());
                        json.put("PRICE", "" +
                                element.getPrice());
                        json.put("QTY", "" + element.getQty());
                        json.put("DATENOW", CloudDate);
                        json.put("IDTICKET", tables);
                        json.put("USERS", User);
                        json.put("ACTIVECODE", activecode);
                        json.put("PIN", pin);
                        json.put("MODE", MODES);
                        json.put("TABLES", New_Table);
                        json.put("FLOORS", New_Floor);
                        arrJson.put(json);
                    } catch (JSONException ex) {

                    }
                }
            } catch (Exception e) {
                return;
            }
            try {
                FormBody fbody = new FormBody.Builder().
                        add("reciept[]", arrJson.toString()).build();
                OkHttpClient client = new OkHttpClient();
                // The call runs synchronously, which works here because postData runs inside
                // doInBackground.
                Request requests = new Request.Builder().url(Method + "www.pos-sync.example/sendata/receipt_4.php").post(fbody).build();
                client.newCall(requests).execute();
            } catch (Exception e) {

            }
            try {
                JSONArray PArrJson = new JSONArray();
                for (int i = 0; i < Paiement_method.size(); i++) {
                    Paiement_methods = Paiement_method.get(i);
                    Paiement_methods.get("2");
                    JSONObject json = new JSONObject();
                    try {
                        json.put("ID", "" + (getMaxP() + 1 + i));
                        json.put("SEQUENCE", getSequence());
                        json.put("PAIEMENTNAME", Paiement_methods.get("2"));
                        json.put("PRICE", Paiement_methods.get("1"));
                        json.put("DATENOW", CloudDate);
                        json.put("IDTICKET", tables);
                        json.put("ACTIVECODE", activecode);
                        json.put("PIN", pin);
                        PArrJson.put(json);
                    } catch (JSONException e) {
                    }
                }
                FormBody Pfbody = new FormBody.Builder().
                        add("reciept[]", PArrJson.toString()).build();
                OkHttpClient Pclient = new OkHttpClient();
                Request Prequests = new Request.Builder().url(Method + "www.pos-sync.example/sendata/payment_2.php").post(Pfbody).build();
                Pclient.newCall(Prequests).execute();
            } catch (Exception e) {

            }
        }


    }

    /**
     * Reads this ticket's TABLES_NewSALES rows stamped today or yesterday, matched by the yyyyMMdd
     * prefix of DATENOW. The last row's TABLES and AWAY go into New_Table and New_Floor, and AWAY
     * is returned. With no match the fields keep their old values and "" is returned.
     */
    public String GetFloor(String tickets) {
        String floor = "";
        try {
            String currentDateandTime =
                    new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            Cursor C1 =
                    mydb.rawQuery("SELECT * FROM TABLES_NewSALES WHERE ( DATENOW LIKE ?" +
                            " OR  DATENOW LIKE ?) AND  TICKETID=? ",
                            new String[]{currentDateandTime + "%",
                                    getYesterdayDateString() + "%", String.valueOf(tickets)});
            if (C1.moveToFirst()) {
                do {
                    floor =
                            C1.getString(C1.getColumnIndexOrThrow("AWAY"));
                    New_Table =
                            C1.getString(C1.getColumnIndexOrThrow("TABLES"));
                    New_Floor =
                            C1.getString(C1.getColumnIndexOrThrow("AWAY"));
                } while (C1.moveToNext());
            }
            C1.close();
        } catch (Exception e) {

        }
        return floor;
    }

    /**
     * Category name of the product's first PRODUCTS row. Returns Not Defined when the product or
     * its category is missing.
     */
    public String GetCategory(String Name) {
        String ID = "Not Defined";
        Cursor C1 =
                mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE  id in (SELECT CATEGORY FROM PRODUCTS WHERE NAME=?" +
                        " LIMIT 1) ", new String[]{String.valueOf(Name)});
        if (C1.moveToFirst()) {
            do {
                ID = C1.getString(C1.getColumnIndexOrThrow("NAME"));
            } while (C1.moveToNext());
        }
        C1.close();
        return ID;
    }

    /**
     * Yes when any START row is active, otherwise No. The result chooses between the two cut
     * commands and the drawer branches.
     */
    public String ActiveStar() {
        String actives = "No";
        Cursor C1 =
                mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
        try {
            if (C1.moveToFirst()) {
                do {
                    actives =
                            C1.getString(C1.getColumnIndexOrThrow("ACTIVE"));
                } while (C1.moveToNext());
            }
            C1.close();
        } catch (Exception e) {

        }
        return actives;
    }

    /**
     * Returns the logo as printer bytes, scaled to 350 x 109 for 58 mm paper and 550 x 206
     * otherwise. Returns null when there is no logo or on any failure.
     */
    public byte[] printPhotoBluetooth() {
        try {
            int maxWidth = 0;
            int maxHeight = 0;
            if (PrinterWidth == 58) {
                maxWidth = 350;
                maxHeight = 109;
            } else {
                maxWidth = 550;
                maxHeight = 206;
            }
            if (PrinterWidth == 80) {
                maxWidth = 550;
                maxHeight = 206;
            }


            byte[] bt = null;
            if (imgDecodableString != null) {

                Bitmap bmp = null;
                BitmapFactory.Options options = new BitmapFactory.Options();


                try {
                    bmp = BitmapFactory.decodeFile(imgDecodableString);
                    bmp = Bitmap.createScaledBitmap(bmp, maxWidth, maxHeight, true);
                    if (bmp != null) {
                        bt = Utils.decodeBitmap(bmp);
                    }
                } catch (Exception e) {
                }
            }

            return bt;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Same date window as GetFloor. Returns the last matching row's TABLES, or "" when none
     * matches.
     */
    public String GetTables(String tickets) {
        String Tabless = "";
        try {
            String currentDateandTime =
                    new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            Cursor C1 =
                    mydb.rawQuery("SELECT TABLES FROM TABLES_NewSALES WHERE ( DATENOW LIKE ?" +
                            " OR  DATENOW LIKE ?) AND  TICKETID=? ",
                            new String[]{currentDateandTime + "%",
                                    getYesterdayDateString() + "%", String.valueOf(tickets)});
            if (C1.moveToFirst()) {
                do {
                    Tabless =
                            C1.getString(C1.getColumnIndexOrThrow("TABLES"));
                } while (C1.moveToNext());
            }

            C1.close();
        } catch (Exception e) {

        }
        return Tabless;
    }

    /**
     * Same date window as GetFloor. Returns the last matching row's AWAY, or "" when none matches.
     */
    public String GetFloors(String tickets) {
        String FloorTables = "";

        try {
            String currentDateandTime =
                    new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            Cursor C1 =
                    mydb.rawQuery("SELECT AWAY FROM TABLES_NewSALES WHERE ( DATENOW LIKE ?" +
                            " OR  DATENOW LIKE ?) AND  TICKETID=? ",
                            new String[]{currentDateandTime + "%",
                                    getYesterdayDateString() + "%", String.valueOf(tickets)});
            if (C1.moveToFirst()) {
                do {
                    FloorTables =
                            C1.getString(C1.getColumnIndexOrThrow("AWAY"));
                } while (C1.moveToNext());
            }
            C1.close();
        } catch (Exception e) {

        }
        return FloorTables;
    }

    /**
     * The current time minus one calendar day; Calendar carries month and year changes.
     */
    private Date yesterday() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    /**
     * Yesterday as yyyyMMdd, the second DATENOW prefix accepted by the floor and table lookups, so
     * a ticket stamped before midnight is still found after it.
     */
    private String getYesterdayDateString() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(yesterday());
    }

    /**
     * RATE of the last CASH_BACK row for the customer, read as a percentage. Returns 0 when there
     * is none.
     */
    public double CashBackRate(String customers) {
        double rate = 0;
        Cursor C1 = mydb.rawQuery("SELECT RATE AS Amount FROM CASH_BACK WHERE CUSTOMER =?",
                new String[]{String.valueOf(customers)});
        if (C1.moveToFirst()) {
            do {
                rate = C1.getDouble(C1.getColumnIndexOrThrow("Amount"));
            } while (C1.moveToNext());
        }
        C1.close();
        return rate;
    }
}
