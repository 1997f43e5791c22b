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
import android.database.Cursor;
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
import android.graphics.Color;
import android.os.AsyncTask;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import android.util.Log;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.Normalizer;
import java.util.Date;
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
 * This is a payment dialog for a split bill. It reads shop and printer settings from the
 * "posystem" database and the "Menu" preferences, and routes tickets to network, USB or Bluetooth
 * printers depending on the bar printer settings.
 *
 * Payment dialog for a split bill. The keypad builds the tendered amount, and the two validate
 * buttons record the payment, print the ticket, clear the table's rows and return to the sales
 * screen.
 *
 * Dialog that closes a split bill: it saves the ticket, prints it or opens the drawer, clears the
 * table's working rows and returns to the sales screen.
 *
 * Dialog that builds the text of a USB receipt for the order on one table, from the KITCHEN rows
 * and the chosen payment methods.
 */
@SuppressWarnings("all")
public class Split_Valide extends Dialog implements View.OnClickListener {

    /**
     * Loaded by Settings from the KITCHENPORT and KITCHENIP columns of SETTINGS row 1; when that
     * row is missing, the 9100 default and the null address stay in place.
     */
    private int kitchenport = 9100;//default kitchen port
    private String kitchenip = null;
    /**
     * barport and barip are loaded by printers() from PRINTERS row 1 and pick the receipt route:
     * port 99919 goes to the USB adapter, an address holding ':' goes to Bluetooth, and anything
     * else opens a TCP socket at barip:barport. Without that row the port stays 9100 and barip
     * stays null, which hexChecker reports as false, so the socket route is chosen.
     */
    private int barport = 9100;//default bar port
    private String barip = null;

    /**
     * Action string that mUsbReceiver compares with the incoming intent's action before it reads
     * the granted device.
     */
    private static final String ACTION_USB_PERMISSION = "quarotra.restaurant.pos.USB_PERMISSION";
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Request code passed to startActivityForResult with ACTION_REQUEST_ENABLE whenever Bluetooth
     * is off; the result is delivered to the hosting Activity c, not to this dialog.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    protected static final String TAG = "TAG";
    private static Boolean forceCLaim = true;
    /**
     * Holds the map most recently taken from Paiement_method by whichever loop ran last. The loops
     * reuse this field as their cursor, so after a loop it points at the final entry, which is
     * what postData relies on when there is a single payment.
     */
    public Map<String, String> Paiement_methods;
    public Activity c;
    public Button clear, valide, Cancel, b0, b1, b2, b3, b4, b5, b6, b7, b8, b9, dote, dzero, valide_paiement_smal, splite;
    public EditText amount, change;
    public Dialog d;
    public TextView total_paiements;
    public Mobile element;
    /**
     * When false, getKitchenNum returns an empty string and no order-number line is printed;
     * GetShop clears it when TAXST holds the value DOKITCHEN.
     */
    public boolean isorder = true;
    /**
     * Character limit for item names in the ticket queries: names at least this long are cut with
     * substr. PrinterWidth sets 15 for 58 mm paper and 17 for 80 mm. The value is spliced into the
     * SQL text rather than bound as a parameter, so it has to stay a plain number.
     */
    public String maxlent = "17";
    /**
     * Passed unchanged to Sales_Horisontal as the fastfood extra and to BackUpKitchens in
     * SendOrder.
     */
    public String IsFast = "notfast";
    /**
     * Set true by a ticket builder when it prints a payment whose method equals the cash string
     * resource; the print threads then reach their drawer section after the paper cut.
     */
    public Boolean drawer = false;
    /**
     * Customer note that GetShop places above your_message, with apostrophes turned into spaces;
     * it must be assigned before onCreate runs GetShop, otherwise it never reaches the ticket.
     */
    public String Message_Note = "";
    /**
     * True after the large validate button, false after the small one. When false, the socket and
     * Bluetooth tickets skip the logo, shop name and shop details with the delivery block, and the
     * USB body also leaves out the order numbers; quickcash uses whatever value was last set.
     */
    public boolean Isbig = true;
    /**
     * One map per recorded payment: key "1" holds the amount with '.' as decimal point and key "2"
     * the method name. The validate buttons, quickcash and NoPrinter each append one map; the
     * ticket builders, SaveTicket and SendData walk the list in insertion order.
     */
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    /**
     * Method name stored with a validated payment; it defaults to "cash" and is compared, ignoring
     * case, with the cash string resource to decide whether the drawer flag and the change line
     * are produced.
     */
    public String method = "cash";
    /**
     * Ticket number fixed once in onCreate from getOrderNum and sent as IDTICKET in both cloud
     * payloads.
     */
    public String TicketIDs = "";
    /**
     * Request code used when asking the Activity for BLUETOOTH_CONNECT on Android 12 and later;
     * the answer is handled outside this dialog.
     */
    public int RESULTBLT_PERMISSION = 5;
    public String tables = null;
    public String subtotals = null;
    public String taxes = null;
    public String totals = null;
    /**
     * Character widths used for centring: header for shop details, the footer, the order-number
     * line and the delivery label; Hshop for the shop name. PrinterWidth() sets 30 and 14 for 58
     * mm paper and 48 and 24 for 80 mm.
     */
    public int header = 48;
    public int Hshop = 24;
    /**
     * Paper width in millimetres. It only ever takes 58 or 80 here, and the item lines are emitted
     * only inside branches for those two values.
     */
    public int PrinterWidth = 80;
    public String Addrese = null;
    public String Shop = null;
    public String Tin = null;
    public String phone = null;
    /**
     * Copy of tables taken just before a Bluetooth print; Print_TicketBluethooth uses it as the
     * key when deleting the table's working rows.
     */
    String BlueTable = "";
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;
    Button mScan, mPrint, mDisc;
    /**
     * Rows saved by SaveTicket for the current ticket. SendData turns them into the receipt JSON,
     * so SaveTicket has to fill the list before SaveOrdersNum starts SendData; every caller keeps
     * that order.
     */
    ArrayList<Mobile> mobiles = new ArrayList<>();
    private BluetoothSocket mBluetoothSocket;
    /**
     * Service UUID given to createRfcommSocketToServiceRecord when opening the Bluetooth link to
     * the printer.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private UsbManager mUsbManager;
    private UsbDeviceConnection mConnection;
    private UsbInterface mInterface;
    private UsbEndpoint mEndPoint;
    private PendingIntent mPermissionIntent;
    private HashMap<String, UsbDevice> mDeviceList;
    private Iterator<UsbDevice> mDeviceIterator;
    private Context mContext;
    /**
     * USB printer adapter, created in onCreate and Print only when barport is 99919; the print
     * paths call closeConnection after each printMessage, and opendrawer builds its own instance.
     */
    private USBAdapter usba;
    // The DataBase
    private SQLiteDatabase mydb;
    private String User;
    private String activecode;
    private boolean IsOffline = false;
    /**
     * Mirrors the last value returned by getOrderNum.
     */
    private int Ticket_ID = 0;
    private boolean IsVirtical = false;
    /**
     * Logo file path set by GetLogos; null means no logo is printed on any route.
     */
    private String imgDecodableString = null;
    final Handler handler = new Handler();
    /**
     * Phone key (TELD) of the delivery customer that Delivery found for this table. When non-null
     * the table line is left out of the ticket heading and SaveTicket also writes CUSTOMER_SALES
     * rows. Delivery only ever assigns it, so once set it keeps its value for the life of the
     * dialog.
     */
    private String customers = null;
    /**
     * PIN read by getPin from DEVISE_APP and sent with every cloud entry and to BackUpKitchens.
     */
    private String pin = "";
    /**
     * Payment mode sent with each cloud receipt line: "Multiple" for two or more payments,
     * otherwise the single method's name.
     */
    private String MODES = "";
    /**
     * Timestamp in yyyy-MM-dd HH:mm:ss form set by SaveTicket and sent as DATENOW in the cloud
     * payloads.
     */
    private String CloudDate = "";
    private Cursor cursor;
    /**
     * Drawer setting from the opendrawers preference; it becomes "Notdefined" when the preference
     * is missing, and the value "Notopen" makes the print threads skip the drawer step.
     */
    private String cashdrawer = "";
    /**
     * Country text from SETTINGS.PAYS; when it is "Switzerland" the socket and Bluetooth tickets
     * drop their subtotal and tax lines.
     */
    private String Pays = "";
    /**
     * Footer text assembled by GetShop from TAXST and Message_Note and printed above the thank-you
     * line.
     */
    private String your_message = "";
    /**
     * Display switches loaded by GetShop from TAXST: shop name, address, phone, TIN, subtotal and
     * tax lines, and the VAT detail table. Each starts false and is only ever switched on.
     */
    private boolean Dshop = false;
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private boolean Dtax = false;
    private boolean Dttax = false;
    /**
     * True when the VAT table holds "1"; the item queries then print each price net of its
     * product's TVARATE.
     */
    private boolean vat = false;
    /**
     * Country key used to look up the currency sign; Settings reads it from the same PAYS column
     * as Pays.
     */
    private String Symbol = null;

    /**
     * Money formatter built from the money pattern with US symbols, so amounts always print with
     * '.' as decimal point whatever the device locale is.
     */
    public DecimalFormat formatter;


    /**
     * Cutting preference: any value other than the manual-cut string makes the print threads send
     * a cut sequence. When the preference is unset, onCreate gives it the auto-cut string.
     */
    private String cutter = "";

    /**
     * Currency sign appended after amounts; it stays empty when CURRENCY has no row for Symbol.
     */
    private String Sygns = "";

    /**
     * Pattern for formatter and for the VAT table formatter. Settings overwrites the #0.00
     * default, so Settings has to run before formatter is built.
     */
    private String money = "#0.00";

    /**
     * Receives the USB permission reply: when the grant flag is true and a device came with the
     * intent, it opens that device and keeps its first interface and that interface's first
     * endpoint in the fields.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Both conditions are needed: a denied request or a missing device leaves the
                    // connection fields unchanged.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null) {
                        mInterface = device.getInterface(0);
                        mEndPoint = mInterface.getEndpoint(0);
                        mConnection = mUsbManager.openDevice(device);
                    }
                }
            }
        }
    };

    /**
     * Only stores the Activity. The database, preferences and views are set up in onCreate, so the
     * other methods need onCreate, or Print for reprints, to have run first.
     */
    public Split_Valide(Activity c) {
        super(c);
        this.c = c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView; Android rejects the request
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paiement);

        // Opens the app database, creating it if it does not exist; every query in this dialog
        // goes through mydb.
        mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

        // The "Menu" preferences supply the category layout, the drawer setting and the cutting
        // mode.
        SharedPreferences prefs = c.getSharedPreferences("Menu", Context.MODE_PRIVATE);
        String catmenu = prefs.getString("catmenu", null);
        cashdrawer = prefs.getString("opendrawers", null);
        cutter = prefs.getString("cutter", null);

        // A missing cutter preference falls back to the auto-cut string, so paper is cut unless
        // manual cutting is chosen.
        if (cutter == null) {
            cutter = c.getResources().getString(R.string.autcut);
        }

        if (cashdrawer == null) {
            cashdrawer = "Notdefined";
        }


        if ("vertical".equalsIgnoreCase(catmenu)) {
            IsVirtical = true;
        }

        splite = (Button) findViewById(R.id.splite);

        valide = (Button) findViewById(R.id.valide_paiement);
        Cancel = (Button) findViewById(R.id.cancel_paiement);

        clear = (Button) findViewById(R.id.clear_amount);

        total_paiements = (TextView) findViewById(R.id.total_paiements);

        // Settings must come first: getCurrency looks up the sign by the Symbol it loads, and the
        // ticket builders use the shop fields it fills.
        Settings();

        getCurrency();

        ActiveUsers();

        printers();

        // PrinterWidth runs before GetShop because GetShop centres the footer message with header,
        // which PrinterWidth changes to 30 for 58 mm paper.
        PrinterWidth();

        GetLogos();

        GetShop();

        getVat();

        getPin();


        // Ticket number for the cloud uploads, fixed here from the TICKETS row count; SaveTicket
        // later recomputes the same number, as no TICKETS row is added in between.
        TicketIDs = "" + getOrderNum();

        // a bar port of 99919 selects the USB printer
        if (barport == 99919) {
            // createConn is called once here with the Activity; the validate paths call
            // closeConnection after printMessage, and Print builds a new adapter of its own.
            usba = new USBAdapter();
            usba.createConn(c);
        }

        // a ':' in the bar printer address marks a Bluetooth device address
        if (hexChecker(':', barip)) {
            // From Android 12 the BLUETOOTH_CONNECT runtime permission is needed before using the
            // adapter. When it is missing it is requested and no adapter is fetched here, so
            // mBluetoothAdapter stays null until the validate path or Print fetches it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(c,
                            new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                            RESULTBLT_PERMISSION);
                } else {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // When Bluetooth is off, the system dialog asking to enable it is shown now
                    // rather than at payment time.
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                }
            } else {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
        }

        // Built after Settings so the money pattern from SETTINGS is in place; with #0.00, 7.5
        // formats as 7.50.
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

        valide_paiement_smal = (Button) findViewById(R.id.valide_paiement_smal);
        // Every keypad and action button is handled by this dialog's onClick.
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

    public void onClick(View v) {
        // Digit keys append to the amount text and compare it with total_paiements, both read with
        // ',' replaced by '.'. When the amount reaches the total, the change is shown, the
        // validate and cancel buttons appear and splite is hidden; below the total the validate
        // buttons are hidden and splite is shown. Example: total 12,50 and keys 1 then 5 give 15
        // >= 12.5, so change shows 2.50.
        switch (v.getId()) {


            case R.id.b0:
                amount.setText(amount.getText() + "0");
                // parseDouble throws NumberFormatException unless both texts are plain numbers, so
                // total_paiements must already hold an amount before the keypad is used.
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    // The change text is formatted with the money pattern, e.g. 20 - 12.5 shows
                    // 7.50.
                    change.setText(formatter.format((Double.parseDouble(amount
                            .getText().toString().replace(",", ".")) - Double
                            .parseDouble(total_paiements.getText()
                                    .toString().replace(",", ".")))));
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
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter
                            .format((Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
                                            .toString().replace(",", ".")))));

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
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter
                            .format(Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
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
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter
                            .format((Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
                                            .toString().replace(",", ".")))));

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
                // The double-zero key appends two digits at once, so an amount of 5 becomes 500.
                amount.setText(amount.getText() + "00");
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter
                            .format((Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
                                            .toString().replace(",", ".")))));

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
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter
                            .format((Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
                                            .toString().replace(",", ".")))));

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
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter
                            .format(Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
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

                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter
                            .format((Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
                                            .toString().replace(",", ".")))));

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

                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString()
                                    .replace(",", "."))
                            - (Double.parseDouble(total_paiements.getText()
                            .toString().replace(",", ".")))));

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
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter

                            .format(((Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
                                            .toString().replace(",", "."))))));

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
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter
                            .format(Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
                                            .toString().replace(",", ".")))
                            .toString());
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
                // The decimal key does nothing on an empty amount. Otherwise every '.' already in
                // the text is removed before one is appended at the end, so pressing it on 12.5
                // gives 125. rather than a second point.
                if (amount.getText().length() != 0) {
                    amount.setText(amount.getText().toString().replace(".", "")
                            + ".");
                    // A trailing point still parses: 125. reads as 125.0, so the comparison with
                    // the total works right after the key press.
                    if (Double.parseDouble(amount.getText()
                            .toString().replace(",", ".")) >= Double
                            .parseDouble(total_paiements.getText()
                                    .toString().replace(",", "."))) {
                        change.setText(formatter
                                .format((Double.parseDouble(amount.getText()
                                        .toString().replace(",", "."))
                                        - Double.parseDouble(total_paiements
                                        .getText().toString()
                                        .replace(",", "."))))
                                .toString());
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
                // Clearing empties both fields but leaves the validate buttons visible; validation
                // does not read the amount field, it records total_paiements.
                amount.setText(null);
                change.setText(null);
                splite.setVisibility(View.GONE);
                valide.setVisibility(View.VISIBLE);
                Cancel.setVisibility(View.VISIBLE);
                valide_paiement_smal.setVisibility(View.VISIBLE);
                break;

            case R.id.valide_paiement:
                // Disabling cancel and both validate buttons first stops a second click from
                // adding another payment map while the ticket is printed and saved.
                valide.setText(c.getResources().getString(R.string.wait));
                valide.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                GetTotals();
                // Large button: the printed ticket includes the logo and the shop header.
                Isbig = true;
                // The recorded amount is total_paiements, not the tendered amount; the surplus
                // tendered only appears as the change line on the ticket.
                Map<String, String> Paiement_method_a = new HashMap<String, String>(
                        2);
                Paiement_method_a.put("1", total_paiements.getText().toString()
                        .replace(",", "."));
                Paiement_method_a.put("2", method);
                // The entry is appended to the list.
                Paiement_method.add(Paiement_method_a);
                // Leaves Paiement_methods on the newest entry.
                for (int s = 0; s < Paiement_method.size(); s++) {
                    Paiement_methods = Paiement_method.get(s);
                }
                // port 99919 stands for a USB printer
                if (barport == 99919) {
                    // Printing comes before SaveTicket because UsbPrinter and UsbPrinterFooter
                    // read the table's KITCHEN rows, which SaveTicket deletes. A print failure is
                    // only logged, so the ticket is still saved and the table is still closed.
                    try {

                        Delivery();
                        usba.printMessage(c, UsbPrinter(),
                                UsbPrinterShop(), UsbPrinterPay(),
                                UsbPrinterFooter(), UsbPrinterTotal());
                        usba.closeConnection(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // SaveTicket runs before SaveOrdersNum: it takes its ticket number from the
                    // TICKETS count, which SaveOrdersNum then raises by inserting a row, and it
                    // fills mobiles, which the SendData task started by SaveOrdersNum uploads.
                    SaveTicket();
                    SaveOrdersNum();

                    tables.toString().replace(
                            c.getResources().getString(R.string.barn),
                            "");
                    tables.toString().replace(
                            c.getResources().getString(
                                    R.string.takeaway), "");

                    // Deletes the table's delivery, quick-table, takeaway, supplement and
                    // order-number rows; each of these tables keeps the table name in its own
                    // column (TABLED, NAME or TABLES).
                    mydb.execSQL("DELETE FROM DELEVRY" + " WHERE TABLED=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE" + " WHERE NAME=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY" + " WHERE NAME=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM SUPLIMENTPRICES"
                            + " WHERE TABLES=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM ORDERS_TICKET" + " WHERE TABLES=?",
                            new Object[]{tables});
                    // Starts the kitchen backup for the table once the working rows are gone; it
                    // looks up CLOUDS, not the rows just deleted.
                    SendOrder();
                    Intent ticketpos = null;
                    if (IsVirtical == true) {
                        ticketpos = new Intent(c, Sales_Horisontal.class);
                    } else {
                        ticketpos = new Intent(c, Sales_Horisontal.class);
                    }
                    // The table name goes back to the sales screen without its "SP_" prefix, e.g.
                    // SP_T4 becomes T4.
                    ticketpos.putExtra("tables",
                            tables.replace("SP_", ""));

                    ticketpos.putExtra("fastfood", IsFast);
                    ticketpos.putExtra("user", User);
                    c.startActivity(ticketpos);
                } else if (hexChecker(':', barip)) {
                    // a printer address holding ':' is a Bluetooth device
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(c,
                                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            // Without the permission the dialog closes and an Error dialog asks
                            // for it; nothing is printed or saved on this path.
                            dismiss();
                            alertbox(
                                    c.getResources().getString(
                                            R.string.nearbydevice),
                                    c.getResources().getString(
                                            R.string.bluetoothpermission),
                                    c);
                        } else {

                            // If Bluetooth is off, the system enable request is started with
                            // request code 2 and printing stops here. The entry added above is
                            // removed again, so validating again does not add a second one.
                            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(
                                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                Paiement_method.remove(Paiement_method_a);
                                Cancel.setEnabled(true);
                            } else {
                                // The table key is copied for Print_TicketBluethooth, which
                                // deletes the working rows by BlueTable.
                                BlueTable = tables;
                                // Delivery is called for its side effect of setting customers
                                // before the ticket text is built.
                                Delivery();
                                // The print is posted to run 50 ms later on this thread's Handler,
                                // after onClick returns. Print_TicketBluethooth then prints,
                                // saves, deletes the working rows and starts the sales screen
                                // itself, so none of that follows here.
                                new Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                Print_TicketBluethooth();
                                            }
                                        }, 50);

                            }

                        }
                    } else {
                        // Below Android 12 this uses the adapter fetched in onCreate, which
                        // happens only when barip already contained ':' at that point.
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            Paiement_method.remove(Paiement_method_a);
                            Cancel.setEnabled(true);
                        } else {
                            BlueTable = tables;
                            Delivery();
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            Print_TicketBluethooth();
                                        }
                                    }, 50);
                        }
                    }
                } else {
                    // Network route: Print_Ticket builds the text, starts the socket thread and
                    // then calls SaveTicket and SaveOrdersNum itself, so they are not repeated
                    // here.
                    Delivery();
                    Print_Ticket();
                    tables.toString().replace(
                            c.getResources().getString(R.string.barn),
                            "");
                    tables.toString().replace(
                            c.getResources().getString(
                                    R.string.takeaway), "");

                    mydb.execSQL("DELETE FROM DELEVRY" + " WHERE TABLED=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE" + " WHERE NAME=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY" + " WHERE NAME=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM SUPLIMENTPRICES"
                            + " WHERE TABLES=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM ORDERS_TICKET" + " WHERE TABLES=?",
                            new Object[]{tables});
                    SendOrder();
                    Intent ticketpos = null;
                    if (IsVirtical == true) {
                        ticketpos = new Intent(c, Sales_Horisontal.class);
                    } else {
                        ticketpos = new Intent(c, Sales_Horisontal.class);
                    }
                    ticketpos.putExtra("tables",
                            tables.replace("SP_", ""));

                    ticketpos.putExtra("fastfood", IsFast);
                    ticketpos.putExtra("user", User);
                    c.startActivity(ticketpos);
                }

                break;

            case R.id.valide_paiement_smal:
                // Small button: the same steps as the large one with Isbig false, so the printed
                // ticket leaves out the logo and the shop header.
                valide_paiement_smal.setText(c.getResources().getString(R.string.wait));
                valide_paiement_smal.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                GetTotals();
                Isbig = false;
                Map<String, String> Paiement_method_b = new HashMap<String, String>(
                        2);
                Paiement_method_b.put("1", total_paiements.getText().toString()
                        .replace(",", "."));
                Paiement_method_b.put("2", method);
                Paiement_method.add(Paiement_method_b);
                for (int s = 0; s < Paiement_method.size(); s++) {
                    Paiement_methods = Paiement_method.get(s);
                }
                if (barport == 99919) {
                    try {
                        Delivery();
                        usba.printMessage(c, UsbPrinter(),
                                UsbPrinterShop(), UsbPrinterPay(),
                                UsbPrinterFooter(), UsbPrinterTotal());
                        usba.closeConnection(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SaveTicket();
                    SaveOrdersNum();
                    tables.toString().replace(
                            c.getResources().getString(R.string.barn),
                            "");
                    tables.toString().replace(
                            c.getResources().getString(
                                    R.string.takeaway), "");

                    mydb.execSQL("DELETE FROM DELEVRY" + " WHERE TABLED=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE" + " WHERE NAME=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY" + " WHERE NAME=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM SUPLIMENTPRICES"
                            + " WHERE TABLES=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM ORDERS_TICKET" + " WHERE TABLES=?",
                            new Object[]{tables});
                    SendOrder();
                    Intent ticketpos = null;
                    if (IsVirtical == true) {
                        ticketpos = new Intent(c, Sales_Horisontal.class);
                    } else {
                        ticketpos = new Intent(c, Sales_Horisontal.class);
                    }
                    ticketpos.putExtra("tables",
                            tables.replace("SP_", ""));

                    ticketpos.putExtra("fastfood", IsFast);
                    ticketpos.putExtra("user", User);
                    c.startActivity(ticketpos);
                } else if (hexChecker(':', barip)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(c,
                                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            dismiss();
                            alertbox(
                                    c.getResources().getString(
                                            R.string.nearbydevice),
                                    c.getResources().getString(
                                            R.string.bluetoothpermission),
                                    c);
                        } else {
                            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(
                                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                Paiement_method.remove(Paiement_method_b);
                                Cancel.setEnabled(true);
                            } else {
                                BlueTable = tables;
                                Delivery();
                                new Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                Print_TicketBluethooth();
                                            }
                                        }, 50);
                            }
                        }
                    } else {
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            Paiement_method.remove(Paiement_method_b);
                            Cancel.setEnabled(true);
                        } else {
                            BlueTable = tables;
                            Delivery();
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            Print_TicketBluethooth();
                                        }
                                    }, 50);

                        }
                    }
                } else {
                    Delivery();
                    Print_Ticket();
                    tables.toString().replace(
                            c.getResources().getString(R.string.barn),
                            "");
                    tables.toString().replace(
                            c.getResources().getString(
                                    R.string.takeaway), "");

                    mydb.execSQL("DELETE FROM DELEVRY" + " WHERE TABLED=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE" + " WHERE NAME=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY" + " WHERE NAME=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM SUPLIMENTPRICES"
                            + " WHERE TABLES=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM ORDERS_TICKET" + " WHERE TABLES=?",
                            new Object[]{tables});
                    SendOrder();
                    Intent ticketpos = null;
                    if (IsVirtical == true) {
                        ticketpos = new Intent(c, Sales_Horisontal.class);
                    } else {
                        ticketpos = new Intent(c, Sales_Horisontal.class);
                    }
                    ticketpos.putExtra("tables",
                            tables.replace("SP_", ""));

                    ticketpos.putExtra("fastfood", IsFast);
                    ticketpos.putExtra("user", User);
                    c.startActivity(ticketpos);
                }
                break;
            case R.id.cancel_paiement:
                // Cancel still finishes the sale: after 50 ms NoPrinter records the payment, saves
                // the ticket, clears the table and starts the sales screen without printing, and
                // then the dialog is dismissed.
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

                break;

        }

    }

    /**
     * Next ticket number: the count of TICKETS rows plus one, e.g. 41 rows give 42. It returns the
     * same value on repeated calls until SaveOrdersNum inserts a row, which keeps the printed
     * number, SaveTicket's IDTICKET and TicketIDs in step. Inside this method the local cursor
     * named c hides the Activity field c.
     */
    public int getOrderNum() {

        int count = 0;
        Cursor c = mydb.rawQuery(
                "SELECT COUNT(id) AS id FROM TICKETS ", null);
        if (c.moveToFirst()) {

            do {
                count = c.getInt(c
                        .getColumnIndexOrThrow("id"));

            } while (c.moveToNext());

        } else {
            count = 0;
        }
        int id = count + 1;
        Ticket_ID = id;
        c.close();
        return id;

    }

    /**
     * Starts the cloud upload on the shared thread pool, then inserts one TICKETS row with the
     * current timestamp, which moves getOrderNum on to the next number.
     */
    public void SaveOrdersNum() {
        new SendData(c)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar cal = Calendar.getInstance();

        String Time_stamp = timeStampFormat.format(cal.getTime());
        mydb.execSQL(
                "insert into TICKETS (DATES) values"
                        + "(?);", new String[]{Time_stamp});
    }
	/**
	 * Builds the socket receipt as separate byte blocks (shop details with the delivery block,
	 * order numbers, heading with items, tax lines, total, payments and footer) and writes them
	 * from a new thread to barip:barport, while the calling thread saves the ticket. All text is
	 * turned into bytes before SaveTicket deletes the KITCHEN rows, so that delete does not change
	 * what prints.
	 */
	public void 	Print_Ticket() {
		String paiemnt = "\n" + c.getResources().getString(R.string.paiementm) + "\n";
		String paiemnts = "",paiemnts_total = "";
		String expressionk = "", expressionw = "", expressionp = "";
		String subtotalss = "";
		String taxess = "";
		// Subtotal and tax amounts are right-aligned in a 15-character field after their labels:
		// 9.50 is preceded by 11 spaces.
		if(totals !=subtotals) {
			subtotalss = "\n" + c.getResources().getString(R.string.subts2) + WidthLine(subtotals.toString().length(), 15) +  subtotals  + " "+Sygns;
			taxess = "\n" + c.getResources().getString(R.string.taxes2) +WidthLine(taxes.length(), 15) +  taxes  + " "+Sygns;
		}	
		// When a country is set, Switzerland or Dtax left off removes both lines; the VAT table
		// from Tva() is kept either way.
		if(Pays !=null  && Pays.toString().length()!=0) {		 	
			if(Pays.equalsIgnoreCase("Switzerland") || Dtax==false) {	
				subtotalss = "" ;
				taxess = "" ;
			}
		}	
		paiemnts = subtotalss + Tva() + taxess;
		// WidthLine(...,1) adds no padding for any amount of one character or more, so the total
		// follows its label directly.
		paiemnts_total = "\n" + c.getResources().getString(R.string.totals2) + WidthLine(totals.length(), 1) + totals + " "+Sygns;
		paiemnts_total="\n" + paiemnts_total+"\n";

		Calendar now = Calendar.getInstance(); int seconds = now.get(Calendar.SECOND);	int minutes = now.get(Calendar.MINUTE);int hour = now.get(Calendar.HOUR_OF_DAY);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);  Calendar cal = Calendar.getInstance();  String formattedDate = df.format(cal.getTime());
		String sql ="";
		// Groups the table's KITCHEN rows by name, status and note, summing quantity and price, so
		// repeated orders of the same item print as one line. NAME is cut to maxlent characters
		// for the column, while NAMECP keeps the full name for the supplement lookups.
		sql="SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC " ;	
		// In VAT mode each price is divided by 1 + the product's TVARATE before summing, e.g.
		// 12.00 at 0.20 prints as 10.00; KITCHEN rows whose name has no PRODUCTS match are dropped
		// by the join.
		if(vat==true) {
			sql="SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC " ;
		}
		// tables is bound through String.valueOf, so a null table name is sent as the text null
		// instead of failing the query.
		Cursor rs = mydb.rawQuery(sql, new String[] { String.valueOf(tables) });  int Totiem=0;
		if (rs.moveToFirst()) {
			do {				
				// 58 mm layout: the name is padded to 13 characters, the quantity to 5, and the
				// price right-aligned in 6. Accents are stripped by NFD normalisation followed by
				// removal of non-ASCII characters, so Crème prints as Creme.
				if(PrinterWidth==58){
					// For a note containing '#', the supplement total from GetSupM is taken off
					// the price, so the item line shows the base amount and GetSup lists the
					// supplements with their own prices. Example: 14.00 with one 1.50 supplement
					// and quantity 2 prints 11.00 plus a 3.00 supplement line.
					if (rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#")==true) {
						expressionk += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
								WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13) + "" + rs.getDouble(rs.getColumnIndexOrThrow("QTY")) +  
								WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(),5) + " " + 
								WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY")))).length(),6) +
								formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))));	
					}
					else {
						expressionk +="\n"+ Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
								WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13) + "" +rs.getDouble(rs.getColumnIndexOrThrow("QTY"))+  
								WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(),5) + " " + 
								WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))).length(),6) +
								formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE")));			
					}
				}			
				// 80 mm layout: widths 15, 9 and 9, and the currency sign follows each price.
				if(PrinterWidth==80){ 
					if (rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#")==true) {
						expressionk += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
								WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15) + "" + rs.getDouble(rs.getColumnIndexOrThrow("QTY")) +  
								WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(),9) + " " + 
								WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY")))).length(),9) +
								formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))))	+ " "+Sygns;			
					}
					else {
						expressionk +="\n"+ Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
								WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15) + "" +rs.getDouble(rs.getColumnIndexOrThrow("QTY"))+  
								WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(),9) + " " + 
								WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))).length(),9) +
								formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))) + " "+Sygns;					
					}
				}
				if (rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#")==true) {
					expressionk +=GetSup(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow( "QTY")));

				}
				// Totiem adds the quantities read with getInt, feeding the items-count line under
				// the item list.
				Totiem=Totiem+rs.getInt(rs.getColumnIndexOrThrow("QTY"));			 
			} while (rs.moveToNext());
		}
		rs.close();
		// Each payment prints as the upper-case method name, a colon and the amount right-aligned
		// in 9 characters. A cash payment also sets drawer.
		for (int j=0; j<Paiement_method.size(); j++) { 
			Paiement_methods=Paiement_method.get(j);				
			if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) 	{			
				drawer =true;
				expressionp +="\n"+Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() +WidthLine(Paiement_methods.get("2").length(),9) + " :" +
						WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9) +
						formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns;
				// The change line is added only when the change field holds text, i.e. after the
				// keypad reached the total.
				if(change.getText().length()!=0) {
					expressionp +="\n"+c.getResources().getString(R.string.changem).toUpperCase() +WidthLine(6,9) + " :" +
							WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9) +
							formatter.format(Double.parseDouble(change.getText().toString().replace(",",".")))+" "+Sygns;
				}				
			}
			else {			
				expressionp +="\n"+Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() +WidthLine(Paiement_methods.get("2").length(),9) + " :" +
						WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9) +
						formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns;					
			}
		}

		// The heading carries the ticket number from getOrderNum, then the table name unless
		// Delivery found a customer, then the date and column titles.
		if(PrinterWidth==58){ String baretitle = "";
		if (customers == null) baretitle = c.getResources().getString(R.string.tables2)+" : " + tables + "\n";
		expressionw = c.getResources().getString(R.string.ticketn) + "" + getOrderNum() + "\n"  + baretitle +
				c.getResources().getString(R.string.dates)+"" + formattedDate + "" + c.getResources().getString(R.string.itemst) + "           " ;
		expressionw += c.getResources().getString(R.string.qty)+ "      " + c.getResources().getString(R.string.price)+"";				
		}


		if(PrinterWidth==80){ String baretitle = "";
		if (customers == null) baretitle = c.getResources().getString(R.string.tables2)+" : " + tables + "\n"; 
		expressionw = c.getResources().getString(R.string.ticketn)+ "" + getOrderNum() + "\n" + baretitle +c.getResources().getString(R.string.dates)+"" + formattedDate + "" + c.getResources().getString(R.string.itemst) + "          " ;
		expressionw += c.getResources().getString(R.string.qty)+ "               " + c.getResources().getString(R.string.price)+"";				 
		}
		String birnekitchnt = "";
		if(PrinterWidth==58)birnekitchnt ="";
		if(PrinterWidth==80)birnekitchnt ="";
		String itemsline = "\n" +c.getResources().getString(R.string.itemsn)+""+Totiem +"\n";
		String secondtitle = "";
		secondtitle=  your_message+ "\n\n";
		// Thank-you line centred on header: a 20-character text on 48 columns gets 14 spaces in
		// front.
		secondtitle += WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+ c.getResources().getString(R.string.tnf);
		// An empty address stays empty; otherwise it is blanked when Dadres is off or centred on
		// header after a newline, e.g. a 20-character address on 48 columns gets 14 spaces. The
		// result is written back into the field, so a later builder in the same dialog starts from
		// the already centred text.
		if (Addrese != null && Addrese.length()==0) Addrese = Addrese;
		else {
			if(Dadres==false){Addrese="";}
			else{
				Addrese ="\n" + WidthLine2((header-Addrese.length())/2) + Addrese;	
			}
		}	


		// Phone follows the same rule under Dtel, with two spaces before its newline.
		if(phone!=null && phone.length()==0){ phone=phone; }
		else {
			if(Dtel==false){phone="";}
			else{ 
				phone ="  \n" + WidthLine2((header-phone.length())/2) + phone;	
			}
		}		

		// TIN follows the same rule under Dtin.
		if (Tin != null &&  Tin.length()==0){ Tin=Tin; }
		else {
			if(Dtin==false){Tin="";}
			else{	
				Tin ="\n" + WidthLine2((header-Tin.length())/2) + Tin;		
			}
		}
		String shoptitle =  Addrese+phone+""+Tin+"\n\n";

		// The delivery block goes after the shop details; the call also refreshes customers.
		shoptitle=shoptitle+ Delivery();
		// Read here, before the validate path deletes the table's ORDERS_TICKET rows.
		String kitchenNum = getKitchenNum();
		expressionw = expressionw+ expressionk + birnekitchnt + itemsline;
		paiemnt = paiemnt +expressionp;
		secondtitle =secondtitle+ "\n\n";			
		// getBytes uses the platform default charset.
		byte[] bbfe= shoptitle.getBytes();
		byte[] barpot= kitchenNum.getBytes();
		byte[] barpow= expressionw.getBytes();
		byte[] barpop= paiemnt.getBytes();
		byte[] barpouA= secondtitle.getBytes();
		// Final copies let the anonymous thread read these values after the method returns.
		final int portNo = barport;
		final String ipAddress = barip;
		final String paiemnts_ts =paiemnts;
		final String paiemnts_totals =paiemnts_total;

		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// The connect and all writes run on this background thread; an unknown host or
					// an I/O error is only logged, by which time the caller has already saved the
					// ticket.
					Socket socket = new Socket(ipAddress, portNo);
					PrintWriter writer = new PrintWriter(socket.getOutputStream());
					DataOutputStream outToServer = new DataOutputStream(socket.getOutputStream());
					// Each print-mode command starts as 1B 21 00; the third byte of two of them is
					// filled in below.
					byte[] benter = {0x1B, 0x21, 0x00};
					byte[] breturn = {0x1B, 0x21, 0x00};
					byte[] fp = {0x1B, 0x21, 0x00};
					byte[] br3s = {0x1B, 0x21, 0x00};
					String headaer = "";
					// Shop name centred on Hshop, e.g. 10 characters on 24 columns get 7 spaces;
					// blanked when Dshop is off.
					if(Shop.length()!=0) { headaer = WidthLine2((Hshop-Shop.length())/2)+ Shop; }
					if(Dshop==false){headaer="";}
					// benter[2] is 0 and each assignment overwrites the previous one, so breturn
					// ends as 1B 21 30 and fp as 1B 21 16, while benter and br3s stay 1B 21 00.
					breturn[2]=(byte) (benter[2] | 8);
					breturn[2]=(byte) (benter[2] | 0x33);
					breturn[2]=(byte) (benter[2] | 0x30);
					fp[2]=(byte) (benter[2] | 8);
					fp[2]=(byte) (benter[2] | 0x10);
					fp[2]=(byte) (benter[2] | 0x16);
					outToServer.write("".getBytes());
					// Only the large ticket gets the logo, written straight to the socket by
					// printPhoto2, followed by the shop name and the shop details.
					if(Isbig==true){
						printPhoto2(socket);
						outToServer.write(breturn);
						outToServer.write(headaer.getBytes());
						outToServer.write(br3s);
						outToServer.write(bbfe);
					}
					// Block order on paper: order numbers, heading with items, subtotal/VAT/tax
					// lines, total, payments and footer message, with mode bytes between them
					// switching the print style.
					outToServer.write(fp);
					outToServer.write(barpot);
					outToServer.write(br3s);
					outToServer.write(barpow);
					outToServer.write(br3s);
					outToServer.write(paiemnts_ts.getBytes());
					outToServer.write(breturn);
					outToServer.write(paiemnts_totals.getBytes());
					outToServer.write(br3s);					
					outToServer.write(barpop);
					outToServer.write(fp);
					outToServer.write(barpouA);					
					outToServer.write(br3s);

					// cut the paper unless manual cutting is configured
					if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
							// ActiveStar() selects between the three-byte ESC d 2 sequence and the
							// four-byte GS V sequence.
							if (ActiveStar().equalsIgnoreCase("Yes")) {
								outToServer.write(0x1b);outToServer.write('d');outToServer.write(0x02);
							}
							else {	outToServer.write(0x1d);outToServer.write('V');outToServer.write(0x41);outToServer.write(0x10);	}	}

					// The drawer step is reached only after a cash payment; the "Notdefined" and
					// "Notopen" settings send nothing.
					if (drawer==true) {
						if (cashdrawer.equalsIgnoreCase("Notdefined"))   
							outToServer.write(new byte[] {});             		
						else if (!cashdrawer.equalsIgnoreCase("Notopen")) {
							if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase(""))   
								outToServer.write(new byte[] {});                          
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase(""))   
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase(""))   
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase(""))   
								outToServer.write(new byte[] {});                          
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase(""))   
								outToServer.write(new byte[] {});                             
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase(""))   
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});	 
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (ActiveStar().equalsIgnoreCase("Yes")) outToServer.write(new byte[] {});
							else outToServer.write(new byte[] {});
						}
					}
					outToServer.close();
					socket.close();

				} 				
				catch (UnknownHostException e) { e.printStackTrace(); } 
				catch (IOException e) { e.printStackTrace();Log.i("IO Exception Error: ", String.valueOf(e));}
			}
		};
		thread.start();
		// Saving runs straight away on the calling thread, not after the socket thread finishes.
		SaveTicket();
		SaveOrdersNum();		
	}
	/**
	 * Returns m - sp spaces, or an empty string when sp is at least m; used to right-align a value
	 * of length sp in a field of width m. Example: sp 4 and m 9 give 5 spaces.
	 */
	public String WidthLine(int sp, int m) {
		int n = 0;
		String s = "";
		for (int k = 0; k < m - sp; k++) {	n=n+1; }
		for (int k = 0; k < n; k++) { s=s+" "; }
		return s;	}


    /**
     * Returns width spaces; zero or a negative width, as when the text is wider than the paper,
     * gives an empty string.
     */
    public String WidthLine2(int width) {

        String msg="";
        for (int i = 0; i < width; i++)
            msg += " ";

        return msg;

    }
    /**
     * Highest SEQUENCE compared as integers; with no rows MAX yields SQL NULL, so the method
     * returns null.
     */
    public String getSequence() {

        Cursor cursor = mydb
                .rawQuery("SELECT MAX(cast(SEQUENCE as integer)) as SEQUENCE FROM SEQUENCE",
                        null);
        String category = "";

        if (cursor.moveToFirst()) {
            do {

                category = cursor.getString(cursor
                        .getColumnIndexOrThrow("SEQUENCE"));


            } while (cursor.moveToNext());
        }
        cursor.close();
        return category;
    }
    /**
     * Moves the table's KITCHEN rows into the permanent records. For each row: a RECIEPT line,
     * deletion of that KITCHEN row, a TABLES_NewSALES line (plus CUSTOMER_SALES for a delivery
     * customer), a STOCK line with negated quantity and a Mobile for the cloud upload. It then
     * rewrites the PAIEMENT rows of this ticket. A row whose statements fail is skipped silently
     * and, when the failure comes before the delete, stays in KITCHEN.
     */
    public void SaveTicket() {

        SimpleDateFormat datetime = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.US);
        SimpleDateFormat datetime2 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        // DateNow uses the compact 14-digit yyyyMMddHHmmss form for the local rows, while
        // CloudDate keeps the dashed form for the cloud payloads.
        String DateNow = datetime.format(new Date());
        CloudDate = datetime2.format(new Date());

        int k = 0;
        mobiles.clear();
        // Sequence and ticket number are read once so that every row of this ticket shares them;
        // getOrderNum must run before SaveOrdersNum raises the TICKETS count.
        String seq = getSequence();
        int ID = getOrderNum();
        String ticketID = "" + ID;
        String Away="";


        // Reads all columns of the table's KITCHEN rows, including id, which the per-row delete
        // uses.
        Cursor cursor1 = mydb.rawQuery("SELECT * FROM KITCHEN WHERE TABLES=? ",
                new String[]{String.valueOf(tables)});
        if (cursor1.moveToFirst()) {
            do {
                try {

                    mydb.execSQL(
                            "insert into RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);",
                            new String[]{seq, cursor1.getString(cursor1
                                    .getColumnIndexOrThrow("NAME")), cursor1
                                    .getString(cursor1
                                            .getColumnIndexOrThrow("PRICE")),
                                    cursor1.getString(cursor1
                                            .getColumnIndexOrThrow("QTY")),
                                    DateNow, ticketID, User});

                    mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND id=? ",
                            new Object[]{String.valueOf(tables),
                                    String.valueOf(cursor1.getString(cursor1
                                            .getColumnIndexOrThrow("id")))});

                    // For a delivery customer the sale is stored twice: under the customer in
                    // CUSTOMER_SALES, and in TABLES_NewSALES with the customer phone as table and
                    // the takeaway string as AWAY.
                    if (customers != null) {

                        String category = GetCategory(cursor1.getString(cursor1
                                .getColumnIndexOrThrow("NAME")));

                        mydb.execSQL(
                                "insert into CUSTOMER_SALES (CUSTOMER,PRODUCT,PRICE,QTY,TICKETID,DATENOW) values(?,?,?,?,?,?);",
                                new String[]{customers, cursor1.getString(cursor1
                                        .getColumnIndexOrThrow("NAME")), cursor1
                                        .getString(cursor1
                                                .getColumnIndexOrThrow("PRICE")),
                                        cursor1.getString(cursor1
                                                .getColumnIndexOrThrow("QTY")),
                                        ticketID, DateNow});

                        mydb.execSQL(
                                "insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);",
                                new String[]{customers,
                                        cursor1.getString(cursor1
                                                .getColumnIndexOrThrow("NAME")),
                                        cursor1.getString(cursor1
                                                .getColumnIndexOrThrow("PRICE")),
                                        cursor1.getString(cursor1
                                                .getColumnIndexOrThrow("QTY")),
                                        ticketID, DateNow,
                                        c.getResources().getString(
                                                R.string.takeaway),
                                        category});

                    } else {
                        // The floor lookup runs once per ticket, on the first row, and its result
                        // is reused for the remaining rows.
                        if (k == 0) {
                            Away = GetFloor(tables.replace("SP_", ""));
                            k++;
                        }

                        String category = GetCategory(cursor1.getString(cursor1
                                .getColumnIndexOrThrow("NAME")));

                        mydb.execSQL(
                                "insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);",
                                new String[]{tables.replace("SP_", ""),
                                        cursor1.getString(cursor1
                                                .getColumnIndexOrThrow("NAME")),
                                        cursor1.getString(cursor1
                                                .getColumnIndexOrThrow("PRICE")),
                                        cursor1.getString(cursor1
                                                .getColumnIndexOrThrow("QTY")),
                                        ticketID, DateNow, Away, category});

                    }



                    // Stock moves out: a quantity of 3 is stored as -3.0, and the reference is T
                    // followed by the ticket number.
                    mydb.execSQL(
                            "insert into STOCK (NAME,QTY,PRICE,DATES,NUM) values(?,?,?,?,?);",
                            new String[]{cursor1.getString(cursor1
                                    .getColumnIndexOrThrow("NAME")),
                                    (cursor1.getDouble(cursor1
                                            .getColumnIndexOrThrow("QTY")) * -1)
                                            + "",
                                    "" + cursor1.getString(cursor1
                                            .getColumnIndexOrThrow("PRICE")),
                                    DateNow, "T" + ticketID});

                    Mobile mobile = new Mobile();
                    mobile.setName(cursor1.getString(cursor1
                            .getColumnIndexOrThrow("NAME")));
                    mobile.setPrice(cursor1.getDouble(cursor1
                            .getColumnIndexOrThrow("PRICE")));
                    mobile.setQty(cursor1.getDouble(cursor1
                            .getColumnIndexOrThrow("QTY")));
                    // mobiles ends up with one entry per row that got this far, which is what
                    // SendData uploads.
                    mobiles.add(mobile);

                } catch (Exception e) {

                }
            } while (cursor1.moveToNext());
        }

        cursor1.close();

        for (int i = 0; i < Paiement_method.size(); i++) {
            try {

                // Before the first payment is inserted, earlier PAIEMENT rows for this ticket and
                // sequence are removed, so saving the same ticket again does not double its
                // payments.
                if (i==0){
                    mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET=? AND SEQUENCE=? ", new Object[]{ticketID, getSequence()});
                }

                Paiement_methods = Paiement_method.get(i);

                mydb.execSQL(
                        "insert into PAIEMENT (SEQUENCE,PAIEMENTNAME,PRICE,DATENOW,IDTICKET) values(?,?,?,?,?);",
                        new String[]{getSequence(),Paiement_methods.get("2"),
                                Paiement_methods.get("1"), DateNow, ticketID});

            } catch (Exception e) {

            }

        }


    }



    /**
     * Loads shop and printer-related settings from SETTINGS row id 1; without that row the fields
     * keep their defaults.
     */
    public void Settings() {

        Cursor cursor = mydb.rawQuery(
                "SELECT * FROM SETTINGS  WHERE id='1' ", null);
        if (cursor.moveToFirst()) {
            do {

                // Symbol and Pays come from the same PAYS column; Symbol is the key getCurrency
                // uses.
                Symbol = cursor.getString(cursor.getColumnIndexOrThrow("PAYS"));
                kitchenport = cursor.getInt(cursor
                        .getColumnIndexOrThrow("KITCHENPORT"));
                kitchenip = cursor.getString(cursor
                        .getColumnIndexOrThrow("KITCHENIP"));
                money = cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));

                Addrese = cursor.getString(cursor.getColumnIndexOrThrow("ADRESSE"));
                phone = cursor.getString(cursor.getColumnIndexOrThrow("PHONE"));
                Shop = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                Tin = cursor.getString(cursor.getColumnIndexOrThrow("BARIP"));


                Pays = cursor.getString(cursor.getColumnIndexOrThrow("PAYS"));

            } while (cursor.moveToNext());
        }

        cursor.close();

    }

    /**
     * Sets the widths from the first PRINTERWIDTH row; only 58 and 80 change anything, other
     * values keep the 80 mm defaults.
     */
    public void PrinterWidth() {

        Cursor cursor = mydb.rawQuery(
                "SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1", null);
        if (cursor.moveToFirst()) {
            do {

                if (cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH")) == 58) {
                    header = 30;
                    Hshop = 14;
                    PrinterWidth = 58;
                    maxlent = "15";

                }
                if (cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH")) == 80) {
                    header = 48;
                    Hshop = 24;
                    PrinterWidth = 80;
                    maxlent = "17";

                }

            } while (cursor.moveToNext());
        }

        cursor.close();

    }

    /**
     * Keeps the SIGNS of the last CURRENCY row for the country; a null Symbol is bound as the text
     * "null" by String.valueOf.
     */
    public void getCurrency() {

        Cursor cursor = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ",
                new String[]{String.valueOf(Symbol)});

        if (cursor.moveToFirst()) {
            do {
                Sygns = cursor.getString(cursor.getColumnIndexOrThrow("SIGNS"));

            } while (cursor.moveToNext());
        }
        cursor.close();

    }

    /**
     * The active user is the first non-empty ACTIVEUSER; User stays null when there is none and is
     * then sent as null in the intent and cloud data.
     */
    public void ActiveUsers() {

        Cursor cursor = mydb.rawQuery(
                "SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1", null);
        if (cursor.moveToFirst()) {
            do {

                User = cursor.getString(cursor
                        .getColumnIndexOrThrow("ACTIVEUSER"));

            } while (cursor.moveToNext());
        }
        cursor.close();

    }

    /**
     * Reads the receipt printer's address and port from PRINTERS row 1.
     */
    public void printers() {

        Cursor cursor = mydb.rawQuery(
                "SELECT * FROM PRINTERS  WHERE id ='1' ", null);
        if (cursor.moveToFirst()) {
            do {
                barip = cursor.getString(cursor.getColumnIndexOrThrow("IP"));
                barport = cursor
                        .getInt(cursor.getColumnIndexOrThrow("PORTS"));

            } while (cursor.moveToNext());
        }
        cursor.close();

    }
    /**
     * Records the full total as one cash payment and follows the same three printer routes as the
     * validate buttons, using whatever Isbig was last set to.
     */
    public void quickcash() {
        GetTotals();

        Map<String, String> MMAP = new HashMap<String, String>(2);
        MMAP.put("1", total_paiements.getText().toString().replace(",", "."));
        MMAP.put("2", c.getResources().getString(R.string.cash));
        Paiement_method.add(MMAP);

        for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);
        }


        if (barport == 99919) {

            try {

                Delivery();

                usba.printMessage(c, UsbPrinter(),
                        UsbPrinterShop(), UsbPrinterPay(),
                        UsbPrinterFooter(), UsbPrinterTotal());

                usba.closeConnection(c);

            } catch (Exception e) {
                e.printStackTrace();
            }

            SaveTicket();
            SaveOrdersNum();

            tables.toString().replace(
                    c.getResources().getString(R.string.barn), "");
            tables.toString().replace(
                    c.getResources().getString(R.string.takeaway), "");

            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{String.valueOf(tables)});
            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{String.valueOf(tables)});
            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{String.valueOf(tables)});
            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
                    new Object[]{String.valueOf(tables)});

            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
                    new Object[]{String.valueOf(tables)});

            SendOrder();
            Intent intent;
            if (IsVirtical) {
                intent = new Intent(c, Sales_Horisontal.class);
            } else {
                intent = new Intent(c, Sales_Horisontal.class);
            }

            intent.putExtra("tables", tables.replace("SP_", ""));
            intent.putExtra("fastfood", IsFast);
            intent.putExtra("user", User);
            c.startActivity(intent);

        } else {

            // On Android 12 and later nothing happens here without BLUETOOTH_CONNECT. Unlike
            // onClick, Print_TicketBluethooth runs at once rather than through a delayed Handler,
            // and the added payment map is not removed when Bluetooth is off.
            if (hexChecker(':',barip)){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(c,
                            android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent intentBluetooth = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(intentBluetooth, REQUEST_ENABLE_BT);
                        } else {
                            BlueTable = tables;
                            Delivery();
                            Print_TicketBluethooth();
                        }
                    }
                } else {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent intentBluetooth = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        c.startActivityForResult(intentBluetooth, REQUEST_ENABLE_BT);
                    } else {
                        BlueTable = tables;
                        Delivery();
                        Print_TicketBluethooth();
                    }
                }
            }else{
                Delivery();
                Print_Ticket();

                tables.toString().replace(
                        c.getResources().getString(R.string.barn), "");
                tables.toString().replace(
                        c.getResources().getString(R.string.takeaway),
                        "");

                mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{String.valueOf(tables)});
                mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{String.valueOf(tables)});
                mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{String.valueOf(tables)});
                mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
                        new Object[]{String.valueOf(tables)});

                mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
                        new Object[]{String.valueOf(tables)});

                SendOrder();
                Intent intent;
                if (IsVirtical) {
                    intent = new Intent(c, Sales_Horisontal.class);
                } else {
                    intent = new Intent(c, Sales_Horisontal.class);
                }

                intent.putExtra("tables", tables.replace("SP_", ""));
                intent.putExtra("fastfood", IsFast);
                intent.putExtra("user", User);
                c.startActivity(intent);
            }

        }

    }

    /**
     * Finishes the sale without printing: records total_paiements under the current method, saves
     * the ticket, clears the table's working rows, starts the backup and returns to the sales
     * screen.
     */
    public void NoPrinter() {
        // we finish the ticket

        Map<String, String> MMAP = new HashMap<String, String>(2);
        MMAP.put("1", total_paiements.getText().toString().replace(",", "."));
        MMAP.put("2", method);
        Paiement_method.add(MMAP);

        for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);
        }

        // Called for its side effect on customers, which SaveTicket checks when choosing where to
        // record the sale.
        Delivery();

        SaveTicket();
        SaveOrdersNum();

        tables.toString().replace(
                c.getResources().getString(R.string.barn), "");
        tables.toString().replace(
                c.getResources().getString(R.string.takeaway), "");

        mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{String.valueOf(tables)});
        mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{String.valueOf(tables)});
        mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{String.valueOf(tables)});
        mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
                new Object[]{String.valueOf(tables)});

        mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
                new Object[]{String.valueOf(tables)});

        SendOrder();
        Intent intent;
        if (IsVirtical) {
            intent = new Intent(c, Sales_Horisontal.class);
        } else {
            intent = new Intent(c, Sales_Horisontal.class);
        }

        intent.putExtra("tables", tables.replace("SP_", ""));
        intent.putExtra("fastfood", IsFast);
        intent.putExtra("user", User);
        c.startActivity(intent);
    }

    /**
     * Opens the cash drawer by the same route choice as printing: USB, Bluetooth when barip holds
     * ':', or the network socket.
     */
    public void opendrawer() {
        if (barport == 99919) {

            try {

                // The USB branch builds a fresh adapter, sends the drawer command and closes it
                // straight after; an exception is only logged.
                usba = new USBAdapter();
                usba.createConn(c);
                usba.OpenDrawer(c, "", "", "", "");
                usba.closeConnection(c);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            if (hexChecker(':',barip)){

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                    if (ContextCompat.checkSelfPermission(c,
                            android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {

                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent intentBluetooth = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(intentBluetooth, REQUEST_ENABLE_BT);
                        } else {
                            OpenDrawerBluethooth();
                        }

                    }


                } else {
                    if (!mBluetoothAdapter.isEnabled()) {

                        Intent intentBluetooth = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        c.startActivityForResult(intentBluetooth, REQUEST_ENABLE_BT);

                    } else {
                        OpenDrawerBluethooth();
                    }
                }

            }else {
                OpenDrawer();
            }

        }

    }

    /**
     * Builds the delivery block when DELEVRY links this table to a CUSTOMER row by phone, and
     * returns an empty string otherwise. As a side effect it stores that phone in customers, which
     * changes the ticket heading and SaveTicket's choice of sales tables.
     */
    public String Delivery() {

        // The label is centred on header: a 12-character label on 48 columns gets 18 spaces.
        String delv = "-"
                + c.getResources().getString(R.string.cds2) + "-";
        String newline = "";
        int count = (header - delv.length()) / 2;
        newline = WidthLine2(count) + delv;

        String deliveryinformation = "";
        Cursor cursor1 = mydb.rawQuery(
                "SELECT * FROM CUSTOMER WHERE TELD =(SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1) LIMIT 1 ",
                new String[]{String.valueOf(tables)});
        if (cursor1.moveToFirst()) {
            do {

                // The query is limited to one row, so customers takes that row's phone.
                customers = cursor1.getString(cursor1
                        .getColumnIndexOrThrow("TELD"));

                String otheraddress = "";
                String floor = "";

                // The second address line and the floor are added only when non-empty, and they
                // are joined with no separator between them.
                if (cursor1.getString(
                        cursor1.getColumnIndexOrThrow("ADRESST")).length() != 0) {
                    otheraddress = cursor1.getString(cursor1
                            .getColumnIndexOrThrow("ADRESST"));
                }
                if (cursor1.getString(
                        cursor1.getColumnIndexOrThrow("ADRESSTR")).length() != 0) {
                    floor = cursor1.getString(cursor1
                            .getColumnIndexOrThrow("ADRESSTR"));
                }

                String tels = "";
                // A phone starting with N is not printed, though it still serves as the customer
                // key.
                if (!cursor1.getString(cursor1.getColumnIndexOrThrow("TELD"))
                        .startsWith("N")) {
                    tels = c.getResources().getString(
                            R.string.cphont)
                            + cursor1
                            .getString(cursor1
                                    .getColumnIndexOrThrow("TELD"))
                            + "\n";
                }

                // The block opens with a dashed rule sized for the paper, then the centred label,
                // customer name, phone, address and extra address lines.
                if (PrinterWidth == 58)

                    deliveryinformation = "- - - - - - - - - - - - - - - - \n"
                            + newline
                            + "\n"
                            + c
                            .getResources()
                            .getString(R.string.customer)
                            + cursor1.getString(cursor1
                            .getColumnIndexOrThrow("NAME")) + "\n"
                            + tels
                            + c.getResources().getString(
                            R.string.cadrs)
                            + cursor1.getString(cursor1
                            .getColumnIndexOrThrow("ADRESSO"))
                            + "\n"
                            + otheraddress + floor;

                if (PrinterWidth == 80)

                    deliveryinformation = "- - - - - - - - - - - - - - - - - - - - - - - -\n"
                            + newline
                            + "\n"
                            + c
                            .getResources()
                            .getString(R.string.customer)
                            + cursor1.getString(cursor1
                            .getColumnIndexOrThrow("NAME")) + "\n"
                            + tels
                            + c.getResources().getString(
                            R.string.cadrs)
                            + cursor1.getString(cursor1
                            .getColumnIndexOrThrow("ADRESSO"))
                            + "\n"
                            + otheraddress + floor;

            } while (cursor1.moveToNext());

        }

        cursor1.close();

        return deliveryinformation;

    }

    /**
     * Text lines for the supplements recorded on this table for a product. Only entries whose
     * ITEMS text occurs in the note are listed, each with quantity, name and price times quantity,
     * e.g. PRICES 1,50 and quantity 2 give 3.00. The result ends with a newline even when nothing
     * matched.
     */
    public String GetSup(String dbname, String uQty, double dqty) {

        String Ites = "";

        Cursor cursor5 = mydb
                .rawQuery(
                        "SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS ORDER BY id ASC",
                        new String[]{String.valueOf(tables), String.valueOf(dbname)});

        if (cursor5.moveToFirst()) {
            do {

                // only supplements listed in uQty are printed
                if (uQty.toString().contains(cursor5.getString(cursor5.getColumnIndexOrThrow("ITEMS")))) {

                    Ites += "\n + "
                            + dqty
                            + " "
                            + cursor5
                            .getString(cursor5
                                    .getColumnIndexOrThrow("ITEMS"))
                            + WidthLine(cursor5
                            .getString(cursor5.getColumnIndexOrThrow("ITEMS"))
                            .toString().length(), 16)
                            + WidthLine(formatter.format((Double.parseDouble(cursor5.getString(cursor5.getColumnIndexOrThrow("PRICES")).toString().replace(",", ".")) * dqty)).length(), 2)
                            + formatter.format((Double.parseDouble(cursor5.getString(cursor5.getColumnIndexOrThrow("PRICES")).toString().replace(",", ".")) * dqty));
                }

            } while (cursor5.moveToNext());
        }

        cursor5.close();
        //add a new line at the end
        return Ites + "\n";
    }

    /**
     * Sum of the same matching supplement prices times quantity, used to take supplements off an
     * item's printed price; 0.0 when nothing matches.
     */
    public Double GetSupM(String dbname, String uQty, double dqty) {

        Double Ites =0.0;

        Cursor cursor5 = mydb
                .rawQuery(
                        "SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS",
                        new String[]{String.valueOf(tables), String.valueOf(dbname)});

        if (cursor5.moveToFirst()) {
            do {

                // only supplements listed in uQty are added to the sum
                if (uQty.toString().contains(cursor5.getString(cursor5.getColumnIndexOrThrow("ITEMS")))) {

                    Ites +=  (Double.parseDouble(cursor5.getString(cursor5.getColumnIndexOrThrow("PRICES")).toString().replace(",", ".")) * dqty);
                }

            } while (cursor5.moveToNext());
        }

        cursor5.close();
        return Ites;
    }

    /**
     * USB ticket body: heading, item lines with an x before the quantity, a separator and the item
     * count. On the large ticket it is prefixed by shop details, the delivery block and order
     * numbers. It reads KITCHEN rows and shop fields, so it has to run before SaveTicket.
     */
    public String UsbPrinter() {

        String pm = c.getResources().getString(R.string.paiementm);

        String writeubs = null;

        String wr_sbutotal = "";
        Calendar mCal = Calendar.getInstance();
        int sec = mCal.get(Calendar.SECOND);
        int min = mCal.get(Calendar.MINUTE);
        int hour = mCal.get(Calendar.HOUR_OF_DAY);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        CharSequence Datess = sdf.format(Calendar.getInstance().getTime());
        int itemsn = 0;
        if (totals != subtotals) {
            wr_sbutotal = "\n" + c.getResources().getString(R.string.subts2) + WidthLine(subtotals.length(), 15) + subtotals + " " + Sygns;
            wr_sbutotal = wr_sbutotal + "\n" + c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes + " " + Sygns;
        }

        Tva();

        // Total line
        String Totaltable =  "\n" + c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns+"";

        Cursor cur1 = null;
        String one2 = "";

        // Same item query as the socket ticket, with or without net-of-VAT prices.
        if (!vat) {
            cur1 = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        } else {
            cur1 = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }
        boolean hasMo = cur1.moveToFirst();
        while (hasMo) {
            if (PrinterWidth == 58) {
                if (cur1.getString(cur1.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    one2 = one2 + "\n" + Normalizer.normalize(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + cur1.getDouble(cur1.getColumnIndexOrThrow("QTY")) + WidthLine(cur1.getString(cur1.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cur1.getDouble(cur1.getColumnIndexOrThrow("PRICE")) - GetSupM(cur1.getString(cur1.getColumnIndexOrThrow("NAMECP")), cur1.getString(cur1.getColumnIndexOrThrow("NOTE")), cur1.getDouble(cur1.getColumnIndexOrThrow("QTY"))) ).length(), 6) + formatter.format(cur1.getDouble(cur1.getColumnIndexOrThrow("PRICE")) - GetSupM(cur1.getString(cur1.getColumnIndexOrThrow("NAMECP")), cur1.getString(cur1.getColumnIndexOrThrow("NOTE")), cur1.getDouble(cur1.getColumnIndexOrThrow("QTY"))));
                } else {
                    one2 = one2 + "\n" + Normalizer.normalize(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + cur1.getDouble(cur1.getColumnIndexOrThrow("QTY")) + WidthLine(cur1.getString(cur1.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cur1.getDouble(cur1.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cur1.getDouble(cur1.getColumnIndexOrThrow("PRICE")));
                }
            }
            if (PrinterWidth == 80) {

                if (cur1.getString(cur1.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    one2 = one2 + "\n" + Normalizer.normalize(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cur1.getDouble(cur1.getColumnIndexOrThrow("QTY")) + WidthLine(cur1.getString(cur1.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cur1.getDouble(cur1.getColumnIndexOrThrow("PRICE")) - GetSupM(cur1.getString(cur1.getColumnIndexOrThrow("NAMECP")), cur1.getString(cur1.getColumnIndexOrThrow("NOTE")), cur1.getDouble(cur1.getColumnIndexOrThrow("QTY"))) ).length(), 9) + formatter.format(cur1.getDouble(cur1.getColumnIndexOrThrow("PRICE")) - GetSupM(cur1.getString(cur1.getColumnIndexOrThrow("NAMECP")), cur1.getString(cur1.getColumnIndexOrThrow("NOTE")), cur1.getDouble(cur1.getColumnIndexOrThrow("QTY"))))+" "+Sygns;

                } else {
                    one2 = one2 + "\n" + Normalizer.normalize(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cur1.getDouble(cur1.getColumnIndexOrThrow("QTY")) + WidthLine(cur1.getString(cur1.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cur1.getDouble(cur1.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cur1.getDouble(cur1.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
                }

            }


            // Items with supplements ("#" in the note) get their supplement lines appended
            if (cur1.getString(cur1.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                one2 = one2 + GetSup(cur1.getString(cur1.getColumnIndexOrThrow("NAMECP")), cur1.getString(cur1.getColumnIndexOrThrow("NOTE")), cur1.getDouble(cur1.getColumnIndexOrThrow("QTY")));

            }
            // itemsn feeds the items-count footer of the USB body.
            itemsn += cur1.getInt(cur1.getColumnIndexOrThrow("QTY"));
            hasMo = cur1.moveToNext();
        }
        cur1.close();
        String paiementm = "";

        // Cash payments set drawer here as well, since this builder runs first in the USB call.
        for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);

            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer = true;
                paiementm = paiementm + "\n" + Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")) ).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))  )+""+" "+Sygns;
                if (change.getText().length() != 0) {
                    paiementm = paiementm + "\n" + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6, 9) + " :" + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")) ).length(), 9) + formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))  ) + "" + " " + Sygns;

                }
            } else {
                paiementm = paiementm + "\n" + Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")) ).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))  ) +""+" "+Sygns;
            }

        }




        String ticketHead = "";
        String table;
        // The table line is included only when no delivery customer was found; separators are
        // shorter for 58 mm paper.
        if (PrinterWidth == 58) {
            if (customers == null) {
                table = c.getResources().getString(R.string.tables2) + " : " + tables + "\n";
            } else {
                table = "";
            }
            ticketHead = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + table + c.getResources().getString(R.string.dates) + Datess + "  \n- - - - - - - - - - - - - - - -\n" + c.getResources().getString(R.string.itemst) + "           " + c.getResources().getString(R.string.qty) + "      " + c.getResources().getString(R.string.price) + "\n- - - - - - - - - - - - - - - -";
        }
        if (PrinterWidth == 80) {
            if (customers == null) {
                table = c.getResources().getString(R.string.tables2) + " : " + tables + "\n";
            } else {
                table = "";
            }
            ticketHead = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + table + c.getResources().getString(R.string.dates) + Datess + "  \n- - - - - - - - - - - - - - - - - - - - - - - -\n" + c.getResources().getString(R.string.itemst) + "          " + c.getResources().getString(R.string.qty) + "               " + c.getResources().getString(R.string.price) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }


        String cardz = "";


        String footers = "";
        if (PrinterWidth == 58) {
            cardz = "\n- - - - - - - - - - - - - - - -\n";
        }
        if (PrinterWidth == 80) {
            cardz = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }

        footers = "\n"
                +c.getResources().getString(R.string.itemsn)
                + itemsn + "\n";

        String spaces = "";
        spaces = WidthLine2((header - c.getResources().getString(R.string.tnf).length()) / 2);
        spaces = c.getResources().getString(R.string.tnf);

        // Shop details are centred on the receipt width, or blanked when disabled
        String txt_Addrese=Addrese;
        if(txt_Addrese!=null && txt_Addrese.length()==0){
            Addrese = txt_Addrese;
        }else if(!Dadres){
            Addrese = "";
        }else{
            spaces = WidthLine2((header - Addrese.length()) / 2);
            Addrese = "\n"+spaces + Addrese;
        }

        String txt_Tel=phone;
        if(txt_Tel!=null && txt_Tel.length()==0){
            phone = txt_Tel;
        }else if(!Dtel){
            phone = "";
        }else{
            spaces = WidthLine2((header - phone.length()) / 2);
            phone = "  \n"+spaces + phone;
        }

        String txt_Tin=Tin;
        if(txt_Tin!=null && txt_Tin.length()==0){
            Tin = txt_Tin;
        }else if(!Dtin){
            Tin = "";
        }else{
            spaces = WidthLine2((header - Tin.length()) / 2);
            Tin = "\n"+spaces + Tin;
        }

        String shopInfo = Addrese+phone+Tin+"\n\n";
        // Only the large ticket carries shop details, the delivery block and order numbers.
        if (Isbig) {
            String del=Delivery();
            writeubs = shopInfo + del+getKitchenNum()+ ticketHead + one2 + cardz + footers;
        } else {
            writeubs = ticketHead + one2 + cardz + footers;
        }
        return writeubs;
    }

	/**
	 * Returns the payment block for USB: a payment heading, one line per recorded payment with a
	 * change line after cash, then the footer message and the thank-you line. Along the way it
	 * sets drawer for a cash payment, rewrites Addrese, phone and Tin in place and refreshes
	 * customers through Delivery.
	 */
	public String UsbPrinterFooter() {

		String	footer = "\n" + this.c.getResources().getString(R.string.paiementm) + "\n";

		String totalsBlock = "";
		if(totals!=subtotals){
			totalsBlock = totalsBlock + "\n" + this.c.getResources().getString(R.string.subts2)+Split_Valide.this.WidthLine(subtotals.length(),15) + this.subtotals + " "+Sygns;
			totalsBlock = totalsBlock + "\n" + this.c.getResources().getString(R.string.taxes2)+Split_Valide.this.WidthLine(taxes.length(),15) + this.taxes + " "+Sygns;
		}
		if (Pays!=null&&(Pays.toString().length()!=0)){
			Pays.equalsIgnoreCase("Switzerland");
		}
		Tva();
		// Item rows are queried again here to count items for this block.
		String totalLine = "\n" + this.c.getResources().getString(R.string.totals2)+Split_Valide.this.WidthLine(totals.length(),1) + this.totals + " "+Sygns;
		Calendar c = Calendar.getInstance();
		int seconds = c.get(Calendar.SECOND);
		int minutes = c.get(Calendar.MINUTE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(Calendar.getInstance().getTime());
		Cursor S;
		// Item names are cut to maxlent characters; NAMECP keeps the full name
						if(!vat){
							S =mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});

						}
						else{
							S =mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});

						}

														int	 itemsn = 0;
														if (S.moveToFirst()) {
															String items = "";
															do {

																if (PrinterWidth == 58) {
																	if (S.getString(S.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
																		items = items + "\n" + Normalizer.normalize(S.getString(S.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + Split_Valide.this.WidthLine(Normalizer.normalize(S.getString(S.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+"  x" + S.getDouble(S.getColumnIndexOrThrow("QTY"))+Split_Valide.this.WidthLine(S.getString(S.getColumnIndexOrThrow("QTY")).length(),5)+" "+Split_Valide.this.WidthLine(formatter.format(S.getDouble(S.getColumnIndexOrThrow("PRICE")) - this.GetSupM(S.getString(S.getColumnIndexOrThrow("NAMECP")), S.getString(S.getColumnIndexOrThrow("NOTE")), S.getDouble(S.getColumnIndexOrThrow("QTY")))).length(),6) + formatter.format(S.getDouble(S.getColumnIndexOrThrow("PRICE")) - this.GetSupM(S.getString(S.getColumnIndexOrThrow("NAMECP")), S.getString(S.getColumnIndexOrThrow("NOTE")), S.getDouble(S.getColumnIndexOrThrow("QTY")))) ;

																	} else {
																		items = items + "\n" + Normalizer.normalize(S.getString(S.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + Split_Valide.this.WidthLine(Normalizer.normalize(S.getString(S.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+"  x" + S.getDouble(S.getColumnIndexOrThrow("QTY"))+Split_Valide.this.WidthLine(S.getString(S.getColumnIndexOrThrow("QTY")).length(),5)+" "+Split_Valide.this.WidthLine(formatter.format(S.getDouble(S.getColumnIndexOrThrow("PRICE"))).length(),6) + formatter.format(S.getDouble(S.getColumnIndexOrThrow("PRICE")));

																	}
																}
																if (PrinterWidth == 80) {
																	if (S.getString(S.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
																		items = items + "\n" + Normalizer.normalize(S.getString(S.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + Split_Valide.this.WidthLine(Normalizer.normalize(S.getString(S.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x" + S.getDouble(S.getColumnIndexOrThrow("QTY"))+Split_Valide.this.WidthLine(S.getString(S.getColumnIndexOrThrow("QTY")).length(),9)+" "+Split_Valide.this.WidthLine(formatter.format(S.getDouble(S.getColumnIndexOrThrow("PRICE")) - this.GetSupM(S.getString(S.getColumnIndexOrThrow("NAMECP")), S.getString(S.getColumnIndexOrThrow("NOTE")), S.getDouble(S.getColumnIndexOrThrow("QTY")))).length(),9) + formatter.format(S.getDouble(S.getColumnIndexOrThrow("PRICE")) - this.GetSupM(S.getString(S.getColumnIndexOrThrow("NAMECP")), S.getString(S.getColumnIndexOrThrow("NOTE")), S.getDouble(S.getColumnIndexOrThrow("QTY")))) +" "+Sygns;

																	} else {
																		items = items + "\n" + Normalizer.normalize(S.getString(S.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + Split_Valide.this.WidthLine(Normalizer.normalize(S.getString(S.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x" + S.getDouble(S.getColumnIndexOrThrow("QTY"))+Split_Valide.this.WidthLine(S.getString(S.getColumnIndexOrThrow("QTY")).length(),9)+" "+Split_Valide.this.WidthLine(formatter.format(S.getDouble(S.getColumnIndexOrThrow("PRICE"))).length(),9) + formatter.format(S.getDouble(S.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
																	}
																}


																if (S.getString(S.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
																	items = items + GetSup(S.getString(S.getColumnIndexOrThrow("NAMECP")), S.getString(S.getColumnIndexOrThrow("NOTE")), S.getDouble(S.getColumnIndexOrThrow("QTY")));
																}

																itemsn = itemsn + S.getInt(S.getColumnIndexOrThrow("QTY"));
															} while (S.moveToNext());
														}


										S.close();

		for (int i = 0; i < this.Paiement_method.size(); i++) {
			this.Paiement_methods = this.Paiement_method.get(i);

			if (this.Paiement_methods.get("2")

					.equalsIgnoreCase(this.c.getResources().getString(
							R.string.cash))) {
				// A cash payment sets drawer here too.
				this.drawer = true;
				footer = footer + "\n" + this.Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() +Split_Valide.this.WidthLine(this.Paiement_methods.get("2").length(),9)+ " :"+Split_Valide.this.WidthLine(formatter.format(Double.parseDouble(this.Paiement_methods.get("1").toString().replace(",", "."))).length(),9) + this.formatter.format(Double.parseDouble(this.Paiement_methods.get("1").toString().replace(",", "."))) + " "+Sygns ;
				if(change.getText().length()!=0){
					footer = footer + "\n" + this.c.getResources().getString(R.string.changem).toUpperCase() + Split_Valide.this.WidthLine(6,9)+ " :" + Split_Valide.this.WidthLine(formatter.format(Double.parseDouble( change.getText().toString().replace(",", "."))).length(),9)+ this.formatter.format(Double.parseDouble( change.getText().toString().replace(",", "."))) + " "+Sygns ;
				}
			} else {
				footer = footer + "\n" + this.Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() +Split_Valide.this.WidthLine(this.Paiement_methods.get("2").length(),9)+ " :"+Split_Valide.this.WidthLine(formatter.format(Double.parseDouble(this.Paiement_methods.get("1").toString().replace(",", "."))).length(),9) + this.formatter.format(Double.parseDouble(this.Paiement_methods.get("1").toString().replace(",", "."))) + " "+Sygns ;
			}
		}



		
		if (PrinterWidth == 58) {
			String table ="";
			if(customers==null){
				table = this.c.getResources().getString(
						R.string.tables2)
						+ " : " + this.tables + "\n";
			}
			
			String ticketHeader = this.c.getResources().getString(
					R.string.ticketn)
					+ this.getOrderNum()
					+ "\n"
					+  table
					+ this.c.getResources().getString(
					R.string.dates)
					+ date
					+ "  \n- - - - - - - - - - - - - - - -\n"
					+ this.c.getResources().getString(
					R.string.itemst)
					+ "           "
					+ this.c.getResources().getString(
					R.string.qty)
					+ "      "
					+ this.c.getResources().getString(
					R.string.price)
					+ "\n- - - - - - - - - - - - - - - -";
		}
		
		if (PrinterWidth == 80) {
			String table ="";
			if(customers==null){
				table = this.c.getResources().getString(
						R.string.tables2)
						+ " : " + this.tables + "\n";
			}
			String ticketHeader = this.c.getResources().getString(
					R.string.ticketn)
					+ this.getOrderNum()
					+ "\n"
					+  table
					+ this.c.getResources().getString(
					R.string.dates)
					+ date
					+ "  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"
					+ this.c.getResources().getString(
					R.string.itemst)
					+ "          "
					+ this.c.getResources().getString(
					R.string.qty)
					+ "             "
					+ this.c.getResources().getString(
					R.string.price)
					+ "\n- - - - - - - - - - - - - - - - - - - - -";
			
		}
		
		
		
		
		String itemsLine = "\n" + this.c.getResources().getString(R.string.itemsn) + itemsn + "\n";
		footer +=  your_message
				+ "\n\n"
				+ WidthLine2((this.header-this.c.getResources().getString(R.string.tnf).length())/2)
				+ this.c.getResources().getString(
				R.string.tnf);
		if (Addrese!=null&&(Addrese.length() == 0)) {
		}else{
			if(Dadres){
				Addrese= "" +"\n"+WidthLine2((this.header-Addrese.length())/2)+Addrese;
			}else
				Addrese= "";
		}
		if (phone!=null&&(phone.length() == 0)) {
		}else{
			if(Dtel){
				phone= "  \n" +WidthLine2((this.header-phone.length())/2)+ phone;
			}else
				phone= "";
		}
		if (Tin!=null&&(Tin.length() == 0)) {
		}else{
			if(Dtin){
				Tin= "\n" +WidthLine2((this.header-Tin.length())/2)+ Tin;
			}else
				Tin= "";
		}
		String contactLines = Addrese+ phone + Tin+"\n\n";


		// Delivery is called for its effect on customers.
		Delivery();

		getKitchenNum();
		footer +="\n";
		if (Shop.length() != 0) {
			WidthLine2((this.Hshop-Shop.length())/2);
		}

		footer += "\n";
		return footer;
	}

	/**
	 * Centred shop name for the USB header, or an empty string when Dshop is off or the small
	 * button was used.
	 */
	public String UsbPrinterShop() {
		String ads = null;

				ads = WidthLine2((this.Hshop-Shop.length())/2)+Shop;
		if(!Dshop){
			ads="";
		}


		return Isbig ? ads:"";
	}
	
	/**
	 * Reports whether valuess contains ch. An empty string gives false, and a null string raises
	 * NullPointerException, which is caught and also gives false.
	 */
	public boolean hexChecker(char ch, String valuess) {
        boolean is = false;
        try
        {
            Boolean valueCheck = false;
            if(valuess.length() != 0)
            {
                valueCheck = ((valuess.indexOf(ch) > -1) ? true : false);
                if (valueCheck)
                {
                    is = true;
                }
            }
        }
        catch (NullPointerException nex)
        {
            is = false;
        }
        return is;
    }

	/**
	 * Bluetooth receipt for the validate and quickcash paths: connects to barip, builds the text,
	 * sends it as one buffer from a background thread and closes the socket there, while the
	 * calling thread saves the ticket, deletes the table's rows by BlueTable, starts the backup
	 * and opens the sales screen. Connection failures are swallowed, so the sale is saved even
	 * when nothing prints; on Android 12 and later without BLUETOOTH_CONNECT no connection is
	 * attempted.
	 */
	public void Print_TicketBluethooth()
	{
    	StringBuilder FINAL=new StringBuilder(),Itemsname=new StringBuilder();
		
    	int NumberOfItems=0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
		  if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED){
		        // connect() blocks the calling thread, which on the validate path is the thread
		        // whose Handler ran the delayed task.
		        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
		        int channel = 1;
		
		            try {
		            	mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
		            } catch (Exception e) {
		                Log.e("","Error creating socket");
		            }
		        
		            try {
		            	mBluetoothSocket.connect();
		                Log.e("","Connected");
		            } catch (Exception e) {
		                // fall back to the hidden RFCOMM channel method
		                try {
		                	mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { Integer.TYPE }).invoke(mBluetoothDevice, Integer.valueOf(channel));
		                	mBluetoothSocket.connect();
		                } catch (Exception e2) {
		                }
		            }
		  }
		}
    		else {
    			  mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
    		        int channel = 1;
    		
    		            try {
    		            	mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
    		            } catch (Exception e) {
    		                Log.e("","Error creating socket");
    		            }
    		        
    		            try {
    		            	mBluetoothSocket.connect();
    		                Log.e("","Connected");
    		            } catch (Exception e) {
    		                // fall back to the hidden RFCOMM channel method
    		                try {
    		                	mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { Integer.TYPE }).invoke(mBluetoothDevice, Integer.valueOf(channel));
    		                	mBluetoothSocket.connect();
    		                } catch (Exception e2) {
    		                }
    		            }
      	}
		    
			 String Paiement="\n"+c.getResources().getString(R.string.paiementm)+"\n";
			 String subtotalLine,taxesLine;
			 // Subtotal and tax lines are dropped for Switzerland or when Dtax is off, if a
			 // country is set, as in Print_Ticket.
			 if(subtotals!=totals) {
				 subtotalLine="\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
				 taxesLine="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns;
			 } else {
				 subtotalLine="";
				 taxesLine="";
			 }
			 if(Pays!=null && !Pays.toString().isEmpty() && (Pays.equalsIgnoreCase("Switzerland") || !Dtax)) {
				 subtotalLine="";
				 taxesLine="";
			 }
			 // The VAT table from Tva() is placed between the subtotal and tax lines.
			 String Moes=subtotalLine+Tva()+taxesLine;
			 String Total_Price="\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;
			 String Totals="\n"+Total_Price+"\n";
		      Calendar now = Calendar.getInstance();
		      final int seconds = now.get(Calendar.SECOND);
				final int minutes = now.get(Calendar.MINUTE);
				final int hours = now.get(Calendar.HOUR_OF_DAY);
				  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				  Calendar calendar = Calendar.getInstance();
				    String date = sdf.format(calendar.getTime());
				    Cursor cc;
				    if(!vat)
		         cc =  mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",new String[]{String.valueOf(tables)});
				    else cc =  mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",new String[]{String.valueOf(tables)}); 
				    if (cc.moveToFirst()) {
				    	do {
				    	if(PrinterWidth==58 )
				    	{
				    		if(cc.getString(cc.getColumnIndexOrThrow("NOTE")).toString().contains("#"))Itemsname.append("\n"+Normalizer.normalize(cc.getString(cc.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine( Normalizer.normalize(cc.getString(cc.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+""+cc.getDouble(cc.getColumnIndexOrThrow("QTY"))+WidthLine(cc.getString(cc.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format((cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))-(GetSupM(cc.getString(cc.getColumnIndexOrThrow("NAMECP")),cc.getString(cc.getColumnIndexOrThrow("NOTE")),cc.getDouble(cc.getColumnIndexOrThrow("QTY"))))))  .length(),6)+formatter.format((cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))-(GetSupM(cc.getString(cc.getColumnIndexOrThrow("NAMECP")),cc.getString(cc.getColumnIndexOrThrow("NOTE")),cc.getDouble(cc.getColumnIndexOrThrow("QTY")))))));
								
								
				    		else Itemsname.append("\n"+Normalizer.normalize(cc.getString(cc.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine( Normalizer.normalize(cc.getString(cc.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+""+cc.getDouble(cc.getColumnIndexOrThrow("QTY"))+WidthLine(cc.getString(cc.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))) .length(),6)+formatter.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))));
									
				    	} 
				    	if(PrinterWidth==80 )
				    	{
				    		if(cc.getString(cc.getColumnIndexOrThrow("NOTE")).toString().contains("#"))Itemsname.append("\n"+Normalizer.normalize(cc.getString(cc.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine( Normalizer.normalize(cc.getString(cc.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+""+cc.getDouble(cc.getColumnIndexOrThrow("QTY"))+WidthLine(cc.getString(cc.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format((cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))-(GetSupM(cc.getString(cc.getColumnIndexOrThrow("NAMECP")),cc.getString(cc.getColumnIndexOrThrow("NOTE")),cc.getDouble(cc.getColumnIndexOrThrow("QTY"))))))  .length(),9)+formatter.format((cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))-(GetSupM(cc.getString(cc.getColumnIndexOrThrow("NAMECP")),cc.getString(cc.getColumnIndexOrThrow("NOTE")),cc.getDouble(cc.getColumnIndexOrThrow("QTY")))))) +" "+Sygns);
				    		else Itemsname.append("\n"+Normalizer.normalize(cc.getString(cc.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine( Normalizer.normalize(cc.getString(cc.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+""+cc.getDouble(cc.getColumnIndexOrThrow("QTY"))+WidthLine(cc.getString(cc.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))) .length(),9)+formatter.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE")))+" "+Sygns);
						
				    	} if(cc.getString(cc.getColumnIndexOrThrow("NOTE")).toString().contains("#"))Itemsname.append(GetSup(cc.getString(cc.getColumnIndexOrThrow("NAMECP")),cc.getString(cc.getColumnIndexOrThrow("NOTE")),cc.getDouble(cc.getColumnIndexOrThrow("QTY"))));
				    		
				    
				    	NumberOfItems=NumberOfItems+cc.getInt(cc.getColumnIndexOrThrow("QTY"));
				    	}while (cc.moveToNext());
				    }
					cc.close();
			     StringBuilder Paietments=new StringBuilder();
			     int i;
			     // Payment lines use the same layout as the socket ticket; cash sets drawer and
			     // may add the change line.
			     for(i=0;i<Paiement_method.size();i++){
		    	  Paiement_methods=Paiement_method.get(i);
		    	  if( Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){
		    		  drawer=true;
		    	  Paietments.append("\n"+Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns);
		    	  if(change.getText().length()!=0) Paietments.append("\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9)+" :"+WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns);
		    	  }
		    	  else  Paietments.append("\n"+Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns);
		    	  
				   }
			   	// The 58 mm Bluetooth heading uses a five-space gap after the items title,
			   	// narrower than the socket and USB headings.
			   	if(PrinterWidth==58 )FINAL=new StringBuilder(c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+(customers==null? c.getResources().getString(R.string.tables2)+" : "+tables+"\n":"")+c.getResources().getString(R.string.dates)+date+""+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.price)+"");
			   	if(PrinterWidth==80 )FINAL=new StringBuilder(c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+(customers==null? c.getResources().getString(R.string.tables2)+" : "+tables+"\n":"")+c.getResources().getString(R.string.dates)+date+""+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.price)+"");
			   	String itemsFooter=PrinterWidth==58?"":"";
			   	if(PrinterWidth==80)itemsFooter="";
			   	FINAL.append(Itemsname);
			   	FINAL.append(itemsFooter);
			   	FINAL.append("\n"+c.getResources().getString(R.string.itemsn)+NumberOfItems+"\n");
			 String your_messages=your_message+"\n\n"+WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+c.getResources().getString(R.string.tnf);
			
			  // Shop details are centred and written back into the fields, as in the other
			  // builders.
			  if(Addrese!=null && Addrese.length()==0)Addrese=Addrese;else if(!Dadres)Addrese=""; else Addrese="\n"+WidthLine2((header-Addrese.length())/2)+Addrese;
			  if(phone!=null && phone.length()==0)phone=phone;else if(!Dtel)phone=""; else phone="  \n"+WidthLine2((header-phone.length())/2)+phone;
			  if(Tin!=null && Tin.length()==0)Tin=Tin;else if(!Dtin)Tin="";  else Tin="\n"+WidthLine2((header-Tin.length())/2)+Tin;
			  String Addres=Addrese+phone+Tin+"\n\n";
			  // The delivery block follows the shop details and refreshes customers.
			  String headerText=Addres+Delivery();
			  String kitchenNum=getKitchenNum();
			  
			  final byte[] headers = headerText.getBytes();
			  final byte[] kitchens= kitchenNum.getBytes();
			  final byte[] FINALS=FINAL.toString().getBytes();
			  final byte[] Paietment = (Paiement+Paietments).getBytes();
			  final byte[] your_message_byte =(your_messages+"\n\n").getBytes();
			  final byte[] Taxe = (Moes).getBytes();
			  final byte[] Total = (Totals).getBytes();
			  // The socket current at this point is captured so the thread's finally block closes
			  // this one.
			  final BluetoothSocket printSocket = mBluetoothSocket;
			  
			  new Thread() {
			  @Override
			    public void run()
			    { 
			  try {
				  byte[] FORMATOPTION = {0x1B, 0x21, 0x00};
				  byte[] format = {0x1B, 0x21, 0x00};
				  byte[] print_big = {0x1B, 0x21, 0x00};
				  byte[] normal = {0x1B, 0x21, 0x00};
				  String Logo="";
				  String centeredShop;
				  // Shop name centred on Hshop and printed only when Dshop is on.
				  if(Shop.length()!=0) centeredShop=WidthLine2((Hshop-Shop.length())/2)+Shop; else centeredShop="";
				  if(Dshop) Logo=centeredShop;
				  format[2]=(byte) (FORMATOPTION[2] | 0x08);
				  format[2]=(byte) (FORMATOPTION[2] | 0x33);
				  format[2]=(byte) (FORMATOPTION[2] | 0x30);
				  print_big[2]=(byte) (FORMATOPTION[2] | 0x08);
				  print_big[2]=(byte) (FORMATOPTION[2] | 0x10);
				  print_big[2]=(byte) (FORMATOPTION[2] | 0x16);
				  // The whole ticket, logo included, is collected in memory and written in one
				  // call.
				  ByteArrayOutputStream ticket=new ByteArrayOutputStream();
				  ticket.write("\n".getBytes());
				  if(Isbig) {
					  if(printPhotoBluetooth()!=null) ticket.write(printPhotoBluetooth());
					  ticket.write(format);
					  ticket.write(Logo.getBytes());
					  ticket.write(normal);
					  ticket.write(headers);
				  }
				  // Mode byte 1B 21 16 before the order numbers, then back to 1B 21 00 for the
				  // items.
				  ticket.write(print_big);
				  ticket.write(kitchens);
				  ticket.write(normal);
				  ticket.write(FINALS);
				  ticket.write(normal);
				  ticket.write(Taxe);
				  ticket.write(format);
				  ticket.write(Total);
				  ticket.write(normal);
				  ticket.write(Paietment);
				  ticket.write(your_message_byte);
				  // Cut bytes are written as ints; ByteArrayOutputStream keeps the low byte of
				  // each.
				  if(!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
					  if(ActiveStar().equalsIgnoreCase("Yes")) {
						  ticket.write(27);
						  ticket.write(100);
						  ticket.write(2);
					  } else {
						  ticket.write(29);
						  ticket.write(86);
						  ticket.write(65);
						  ticket.write(16);
					  }
				  }
				  // Drawer bytes are added only after a cash payment and never for the Notdefined
				  // or Notopen settings.
				  if(drawer) {
					  if(cashdrawer.equalsIgnoreCase("Notdefined")) ticket.write(new byte[] {});
					  else if(!cashdrawer.equalsIgnoreCase("Notopen")) {
						  if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(ActiveStar().equalsIgnoreCase("Yes")) ticket.write(new byte[] {});
						  else ticket.write(new byte[] {});
					  }
				  }
				  DataOutputStream out=new DataOutputStream(mBluetoothSocket.getOutputStream());
				  out.write(ticket.toByteArray());
				  out.flush();
				  try {
					  Thread.sleep(200);
				  } catch (InterruptedException e) {
					  e.printStackTrace();
				  }
				  out.close();
			    } 
			  catch (UnknownHostException e) {
				  e.printStackTrace();
			  }
			  catch (Exception e) {
				  e.printStackTrace();
				  Log.i("IO Exception Error: ", String.valueOf(e));
			  }
			  finally {
				  try {
					  if (printSocket != null) {
						  printSocket.close();
					  }
				  } catch (Exception er) {
					  Log.e("Tag", "", er);
				  }
			  }
			 
			    }
			  }.start();
				// Saving starts while the thread may still be sending; the ticket bytes were fixed
				// above, so deleting the KITCHEN rows now does not change what prints.
				SaveTicket();SaveOrdersNum();
				BlueTable.toString().replace(c.getResources().getString(R.string.barn), "");
				BlueTable.toString().replace(c.getResources().getString(R.string.takeaway), "");
      		// Deletes use BlueTable, the copy made before the delayed print.
      		mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",new Object[]{String.valueOf(BlueTable)});
      		mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",new Object[]{String.valueOf(BlueTable)});
      		mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",new Object[]{String.valueOf(BlueTable)});
      		mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",new Object[]{String.valueOf(BlueTable)});
      		mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",new Object[]{String.valueOf(BlueTable)});
			SendOrder();
			// Both branches open Sales_Horisontal with the table name stripped of its SP_ prefix.
			if(IsVirtical) {
				Intent intents = new Intent(c,Sales_Horisontal.class);
				intents.putExtra("tables", tables.replace("SP_", ""));
				intents.putExtra("fastfood", IsFast);
				intents.putExtra("user", User);
			    c.startActivity(intents);
			} else { 
				Intent intents = new Intent(c,Sales_Horisontal.class);
				intents.putExtra("tables", tables.replace("SP_", ""));
				intents.putExtra("fastfood", IsFast);
				intents.putExtra("user", User);
			    c.startActivity(intents);
				}
	}

	/**
	 * Order-number line: when isorder is true it joins the table's ORDERS_TICKET numbers with
	 * commas, e.g. 12,13, appends them to the orderno label, removes ':' and upper-cases the text,
	 * and centres it on header. It returns an empty string when isorder is false or the table has
	 * no order numbers, and has to run before the validate paths delete ORDERS_TICKET.
	 */
	public String getKitchenNum() {
		String baseket = "";
		String orderText = "";
		if (isorder) {
			Cursor cur = mydb.rawQuery(
					"SELECT ORDERNUM FROM ORDERS_TICKET WHERE TABLES=? ",
					new String[] { String.valueOf(tables) });
			if (cur.moveToFirst()) {
				do {
					if (orderText.length() == 0) {
						orderText = cur.getString(cur
								.getColumnIndexOrThrow("ORDERNUM"));
					} else {
						orderText = orderText
								+ ","
								+ cur.getString(cur
										.getColumnIndexOrThrow("ORDERNUM"));
					}
				} while (cur.moveToNext());
			}
			cur.close();

			String orderno = c.getResources().getString(R.string.orderno)
					+ orderText + "\n";
			// Centring counts the trailing newline: a 14-character line on 48 columns gets 17
			// spaces.
			int sp = (header - orderno.replace(":", "").toUpperCase()
					.length()) / 2;
			orderno = WidthLine2(sp) + orderno.replace(":", "").toUpperCase();

			// With order numbers present the centred line is returned for both paper widths; the
			// 58 and 80 branches only add empty strings.
			if (orderText.length() != 0) {
				if (PrinterWidth == 58) {
					baseket = baseket + "" + orderno + "";
				} else {
					baseket = orderno;
				}
				if (PrinterWidth == 80) {
					baseket = "" + baseket
							+ "";
				}
			} else {
				if (PrinterWidth == 58) {
					if (customers != null) {
						orderno = "";
					} else {
						orderno = "";
					}
				}
				if (PrinterWidth == 80) {
					if (customers != null) {
						baseket = baseket + "";
					}
				} else {
					baseket = orderno;
				}
			}
		}
		return baseket;

	}

	/**
	 * Opens a TCP connection to barip:barport on a new thread, writes the drawer buffer and closes
	 * the connection; errors are only logged and the caller does not wait.
	 */
	public void OpenDrawer() {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					Socket sock = new Socket(barip, barport);

					PrintWriter printwriter = new PrintWriter(
							sock.getOutputStream());

					DataOutputStream dataoutputstream = new DataOutputStream(
							sock.getOutputStream());
					byte[] buffer = new byte[] {};
					dataoutputstream.write(buffer);

					dataoutputstream.close();
					sock.close();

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
	 * Connects to barip over Bluetooth, writes the buffer chosen by the cashdrawer setting from a
	 * new thread, waits for that thread with join and closes the socket. On Android 12 and later
	 * without BLUETOOTH_CONNECT it does not connect.
	 */
	public void OpenDrawerBluethooth() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {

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
				try {
					mBluetoothSocket = (BluetoothSocket) mBluetoothDevice
							.getClass()
							.getMethod("createRfcommSocket",
									new Class[] { int.class })
							.invoke(mBluetoothDevice, new Object[] { 1 });
					mBluetoothSocket.connect();
				} catch (Exception e12) {
				}
			}
			}}else {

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
				try {
					mBluetoothSocket = (BluetoothSocket) mBluetoothDevice
							.getClass()
							.getMethod("createRfcommSocket",
									new Class[] { int.class })
							.invoke(mBluetoothDevice, new Object[] { 1 });
					mBluetoothSocket.connect();
				} catch (Exception e12) {
				}
			}
		}

		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					OutputStream os = mBluetoothSocket.getOutputStream();

					if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (ActiveStar().equalsIgnoreCase("Yes")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					}

					os.close();

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("IO Exception Error: ", String.valueOf(e));
				}
			}
		};
		t.start();

		try {
			// join keeps the socket open until the write thread ends, so the close below cannot
			// cut the write short.
			t.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// The socket is closed even when the write failed.
		try {
			if (mBluetoothSocket != null) {
				mBluetoothSocket.close();
			}

		} catch (Exception e) {
			Log.e("Tag", "", e);
		}
	}


	/**
	 * Prints the logo to a socket: the image at imgDecodableString is scaled to 550 x 206 for 80
	 * mm or 350 x 109 for 58 mm, converted by Utils.decodeBitmap and written straight to the
	 * socket's stream. Any failure, such as a missing file, is swallowed and the ticket prints
	 * without a logo.
	 */
	public void printPhoto2(Socket outp) {
		try {
			if (imgDecodableString != null) {
				int picwidth = 550;
				int picheight = 206;
				if (PrinterWidth == 58) {
					picwidth = 350;
					picheight = 109;
				} else {
					picwidth = 550;
					picheight = 206;
				}
				if (PrinterWidth == 80) {
					picwidth = 550;
					picheight = 206;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bitmap1 = BitmapFactory.decodeFile(imgDecodableString);
				Bitmap bmp = Bitmap.createScaledBitmap(bitmap1, picwidth,
						picheight, true);
				if (bmp != null) {
					// The bytes from Utils.decodeBitmap go out before the caller's
					// DataOutputStream writes, since both use the same socket stream.
					byte[] command = Utils.decodeBitmap(bmp);

					printText2(command, outp);

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Writes raw bytes to the socket stream without flushing; the caller's later writes go to the
	 * same stream.
	 */
	private void printText2(byte[] msg, Socket outp) {
		try {
			OutputStream printout = outp.getOutputStream();
			printout.write(msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a single line feed to the Bluetooth socket; an I/O error is only logged.
	 */
	private void printNewLine() {
		try {
			byte[] buffer = new byte[] { (byte) 0x0A };
			mBluetoothSocket.getOutputStream().write(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes raw bytes to the current Bluetooth socket; an I/O error is only logged.
	 */
	private void printText(byte[] msg) {
		try {
			mBluetoothSocket.getOutputStream().write(msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logo for Bluetooth reprints: the same scaling as printPhoto2, but written through printText
	 * to mBluetoothSocket.
	 */
	public void printPhoto() {
		try {
			if (imgDecodableString != null) {
				int picwidth = 550;
				int picheight = 206;
				if (PrinterWidth == 58) {
					picwidth = 350;
					picheight = 109;
				} else {
					picwidth = 550;
					picheight = 206;
				}
				if (PrinterWidth == 80) {
					picwidth = 550;
					picheight = 206;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bitmap1 = BitmapFactory.decodeFile(imgDecodableString);
				Bitmap bmp = Bitmap.createScaledBitmap(bitmap1, picwidth,
						picheight, true);
				if (bmp != null) {
					byte[] command = Utils.decodeBitmap(bmp);
					printText(command);

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * True when the path exists and the storage permission check passes; a null path or a denied
	 * permission gives false, which makes GetLogos skip the logo.
	 */
	public boolean dir_exists(String dir_name) {
		boolean ret = false;

		if (dir_name != null) {
			// MANAGING THE READ PERMISSION
			if (checkWriteExternalPermission()) {
				File dir = new File(dir_name);
				ret = dir.exists();
			}
		}

		return ret;
	}

	/**
	 * Picks the permission to test by API level: READ_MEDIA_IMAGES from Android 13,
	 * WRITE_EXTERNAL_STORAGE below it.
	 */
	private boolean checkWriteExternalPermission() {
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE
				: Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.WRITE_EXTERNAL_STORAGE;
		int res = c.checkCallingOrSelfPermission(permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Takes the logo path from the first LOGOS row when the file exists. An empty table clears it,
	 * while a row whose file is missing leaves imgDecodableString at its previous value.
	 */
	public void GetLogos() {
		Cursor cursor = mydb.rawQuery("SELECT * FROM LOGOS LIMIT 1 ", null);
		if (cursor.moveToFirst()) {
			do {
				if (cursor.getString(cursor.getColumnIndexOrThrow("LOGO")) != null) {
					if (dir_exists(cursor.getString(cursor
							.getColumnIndexOrThrow("LOGO")))) {
						File imgFile = new File(cursor.getString(cursor
								.getColumnIndexOrThrow("LOGO")));
						// A path whose absolute form is /null is treated as no logo.
						if (!imgFile.getAbsolutePath()
								.equalsIgnoreCase("/null")) {
							imgDecodableString = cursor.getString(cursor
									.getColumnIndexOrThrow("LOGO"));
						} else {
							imgDecodableString = null;
						}
					}
				}
			} while (cursor.moveToNext());
		} else {
			imgDecodableString = null;
		}
		cursor.close();
	}

	/**
	 * Reprints a ticket for Table with the given total, subtotal and tax text, using the payments
	 * already in Paiement_method. It reloads settings but does not run GetShop, getVat or getPin,
	 * so the display flags and VAT mode are whatever the dialog already held. Nothing is saved or
	 * deleted on this path.
	 */
	public void Print(String Total, String SubTotal, String Tax, String Table) {
		tables = Table;
		totals = Total;
		subtotals = SubTotal;
		taxes = Tax;
		mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE,
				null);
		// Settings runs before getCurrency and the formatter for the same reasons as in onCreate.
		Settings();
		getCurrency();
		ActiveUsers();
		printers();
		PrinterWidth();
		GetLogos();

		formatter = new DecimalFormat(money, new DecimalFormatSymbols(
				Locale.US));

		// port 99919 marks a USB printer
		if (barport == 99919) {
			usba = new USBAdapter();
			usba.createConn(c);
		}

		// The adapter is fetched here for every route, so the Bluetooth branch does not depend on
		// onCreate having fetched it.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Map<String, String> paiement = new HashMap<String, String>(2);
		for (int k = 0; k < Paiement_method.size(); k++) {
			paiement = Paiement_method.get(k);
			Paiement_methods = paiement;

		}

		// USB reprint uses the same five builders as the validate path.
		if (barport == 99919) {
			try {
				Delivery();

				usba.printMessage(c, UsbPrinter(), UsbPrinterShop(),
						UsbPrinterPay(), UsbPrinterFooter(), UsbPrinterTotal());
				usba.closeConnection(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (hexChecker(':', barip)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
					if (!mBluetoothAdapter.isEnabled()) {
						Intent turnOn = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						c.startActivityForResult(turnOn, REQUEST_ENABLE_BT);

					} else {
						BlueTable = Table;

						Delivery();
						Print_TicketBluethooth2();
					}
				}
			} else {
				if (!mBluetoothAdapter.isEnabled()) {
					Intent turnOn = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					c.startActivityForResult(turnOn, REQUEST_ENABLE_BT);

				} else {
					BlueTable = Table;

					Delivery();
					Print_TicketBluethooth2();
				}
			}

		} else {
			Delivery();
			Print_Ticket2();
		}

	}



    /**
     * Socket reprint: the same text as Print_Ticket, but the logo and shop header are sent
     * regardless of Isbig, and the ticket is neither saved nor cleared.
     */
    public  void Print_Ticket2() {
        String paiemnts ="\n"+c.getResources().getString(R.string.paiementm) +"\n";


        String paiemnts_total="";
        String paiemnts_tax="";
        if (totals!=subtotals) {
            paiemnts_total="\n"+c.getResources().getString(R.string.subts2)+
                    WidthLine(subtotals.length(),15) + subtotals+" "+Sygns;

            paiemnts_tax="\n"+c.getResources().getString(R.string.taxes2)+
                    WidthLine(taxes.length(),15) +taxes+" "+Sygns;
        }

        // With a country set, Switzerland or Dtax off clears the subtotal and tax lines.
        if ((Pays != null && Pays.toString().length() != 0) && Pays.equalsIgnoreCase("Switzerland")) {
            paiemnts_total="";
            paiemnts_tax = "";
        }else if((Pays != null && Pays.toString().length() != 0)&& !Dtax){
            paiemnts_total="";
            paiemnts_tax = "";
        }

        String paiemnts_taxes=paiemnts_total+Tva()+paiemnts_tax;

        paiemnts_total="\n"+c.getResources().getString(R.string.totals2)+
                WidthLine(totals.length(),1) + totals+" "+Sygns ;

        String paiemnts_totaL="\n"+paiemnts_total+"\n";




        Calendar calendar = Calendar.getInstance();
        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());

        // Items counts the quantities for the items-count line.
        int Items=0;
        String itemsline="";
        Cursor C;
        if(!vat) {
            C = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        }else {
            C = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }
        if (C.moveToFirst()) {
            do {
                if (PrinterWidth == 58 ) {
                    if(C.getString(C.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
                        itemsline = itemsline + "\n"
                                + Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)
                                +""+ C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                +WidthLine(C.getString(C.getColumnIndexOrThrow("QTY")).length(),5) +" "
                                +WidthLine(formatter.format(C.getDouble(C.getColumnIndexOrThrow("PRICE"))-GetSupM(C.getString(C.getColumnIndexOrThrow("NAMECP")),C.getString(C.getColumnIndexOrThrow("NOTE")), C.getDouble(C.getColumnIndexOrThrow("QTY")))).length(),6)
                                + formatter.format(C.getDouble(C.getColumnIndexOrThrow("PRICE"))-GetSupM(C.getString(C.getColumnIndexOrThrow("NAMECP")),C.getString(C.getColumnIndexOrThrow("NOTE")), C.getDouble(C.getColumnIndexOrThrow("QTY")))) ;
                    }else {
                        itemsline = itemsline + "\n"
                                + Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)
                                +""+ C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                +WidthLine(C.getString(C.getColumnIndexOrThrow("QTY")).length(),5) +" "
                                +WidthLine(formatter.format(C.getDouble(C.getColumnIndexOrThrow("PRICE"))).length(),6)
                                + formatter.format(C.getDouble(C.getColumnIndexOrThrow("PRICE")));
                    }
                }

                if (PrinterWidth == 80 ) {
                    if(C.getString(C.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
                        itemsline = itemsline + "\n"
                                + Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)
                                +""+ C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                +WidthLine(C.getString(C.getColumnIndexOrThrow("QTY")).length(),9) +" "
                                +WidthLine(formatter.format(C.getDouble(C.getColumnIndexOrThrow("PRICE"))-GetSupM(C.getString(C.getColumnIndexOrThrow("NAMECP")),C.getString(C.getColumnIndexOrThrow("NOTE")), C.getDouble(C.getColumnIndexOrThrow("QTY")))).length(),9)
                                + formatter.format(C.getDouble(C.getColumnIndexOrThrow("PRICE"))-GetSupM(C.getString(C.getColumnIndexOrThrow("NAMECP")),C.getString(C.getColumnIndexOrThrow("NOTE")), C.getDouble(C.getColumnIndexOrThrow("QTY"))))+" "+Sygns ;
                    }else {
                        itemsline = itemsline + "\n"
                                + Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)
                                +""+ C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                +WidthLine(C.getString(C.getColumnIndexOrThrow("QTY")).length(),9) +" "
                                +WidthLine(formatter.format(C.getDouble(C.getColumnIndexOrThrow("PRICE"))).length(),9)
                                + formatter.format(C.getDouble(C.getColumnIndexOrThrow("PRICE")))+" "+Sygns ;
                    }
                }
                if(C.getString(C.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
                    itemsline=itemsline+GetSup(C.getString(C.getColumnIndexOrThrow("NAMECP")),C.getString(C.getColumnIndexOrThrow("NOTE")),C.getDouble(C.getColumnIndexOrThrow("QTY")));
                }

                Items=Items+C.getInt(C.getColumnIndexOrThrow("QTY"));
            } while (C.moveToNext());
        }else {
            itemsline="";
        }
        C.close();
        String paiemntM="";
        // Same payment layout as Print_Ticket; a cash payment sets drawer.
        for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);


            if (!(Paiement_methods.get("2")).equalsIgnoreCase( c.getResources().getString(R.string.cash))) {
                paiemntM = paiemntM+"\n"
                        + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase()
                        +WidthLine(Paiement_methods.get("2").length(),9) + " :"
                        +WidthLine(formatter.format( Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)
                        + formatter.format( Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns ;
            }else {
                drawer = true;
                paiemntM = paiemntM+"\n"
                        + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase()
                        +WidthLine(Paiement_methods.get("2").length(),9) + " :"
                        +WidthLine(formatter.format( Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)
                        + formatter.format( Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns ;
                if(change.getText().length()!=0) {
                    paiemntM = paiemntM +  "\n"
                            +c.getResources().getString( R.string.changem).toUpperCase()+WidthLine(6,9)
                            + " :"+WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9)
                            +formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns;
                }

            }

        }


        String enteculine="";
        if (PrinterWidth == 58) {

           if(customers==null) {
             enteculine = c.getResources().getString( R.string.tables2)+" : " + tables + "\n";
           } else {
               enteculine = "";
           }

            // The heading repeats the Print_Ticket layout: ticket number, optional table line,
            // date, then column titles.
            enteculine = c.getResources().getString( R.string.ticketn) + getOrderNum() + "\n"
                        + enteculine+ c.getResources().getString( R.string.dates)+currentDateandTime +""
                        + c.getResources().getString( R.string.itemst)+"           "+c.getResources().getString( R.string.qty)
                        +"      "+c.getResources().getString( R.string.price)+"";

        }
        if (PrinterWidth == 80) {

            if(customers==null) {
                enteculine =c.getResources().getString( R.string.tables2)+" : " + tables + "\n";
            } else {
                enteculine = "";
            }

            enteculine = c.getResources().getString( R.string.ticketn) + getOrderNum() + "\n"
                    + enteculine+ c.getResources().getString( R.string.dates)+currentDateandTime +"" +
                    ""+ c.getResources().getString( R.string.itemst)+"          "+
                    c.getResources().getString( R.string.qty)+"               "+c.getResources().getString( R.string.price)+"";

        }



        String enteculine2="";
        if (PrinterWidth == 58 ) {
            enteculine2 = "";
        }  if (PrinterWidth == 80) {
            enteculine2 = "";
        }


        String itemscount="\n"+ c.getResources().getString( R.string.itemsn) + Items +"\n";
        String message=your_message+"\n\n"+WidthLine2((header-c.getResources().getString( R.string.tnf).length())/2)+ c.getResources().getString( R.string.tnf);


        // Shop details are centred in place on the fields, as in Print_Ticket.
        if(Addrese!=null && Addrese.length()==0) {
            Addrese=Addrese;
        }else if(!Dadres){
            Addrese="";
        }else {
            Addrese="\n"+WidthLine2((header-Addrese.length())/2)+Addrese;
        }
        if(phone!=null && phone.length()==0) {
            phone=phone;
        }else if(!Dtel){
            phone="";
        }else {
            phone="  "+"\n"+WidthLine2((header-phone.length())/2)+phone;
        }
        if(Tin!=null && Tin.length()==0) {
            Tin=Tin;
        }else if(!Dtin){
            Tin="";
        }else {
            Tin="\n"+WidthLine2((header-Tin.length())/2)+Tin;
        }

        byte[] mybytes = {0x1B, 0x21, 0x00};

        String shopinfo = Addrese+phone+Tin+"\n\n";

        // The delivery block follows the shop details and refreshes customers.
        shopinfo = shopinfo+Delivery();



        String Nb_table=getKitchenNum();

        itemsline=enteculine+itemsline+enteculine2+itemscount;
        paiemnts=paiemnts+paiemntM;
        message=message+"\n"+"\n";

        byte[] address =shopinfo.getBytes();
        byte[] Atbl = Nb_table.getBytes();
        byte[] items = itemsline.getBytes();
        byte[] currency = paiemnts.getBytes();
        byte[] messa = message.getBytes();



        final int portNo=barport;
        final String ipAddress=barip;

        final String paiemnts2=paiemnts_taxes;

        final byte[] addrese=address;
        final byte[] Atbl2=Atbl;
        final byte[] items2=items;
        final byte[] currency2=currency;
        final byte[] messa2=messa;
        final String paiemnts_total2=paiemnts_totaL;










            // Writes in this order: logo, shop name, shop details with delivery, order numbers,
            // items, tax lines, total, payments and footer, then the optional cut and drawer
            // bytes.
            Thread printDesign = new Thread() {
                public void run() {
                    try {
                        // Connection and writes run on this thread; errors are only logged and the
                        // caller does not wait.
                        Socket s = new Socket(ipAddress, portNo);


                        PrintWriter ou = new PrintWriter(s.getOutputStream());
                        DataOutputStream d = new DataOutputStream(s.getOutputStream());

                        String enterc = "";

                        String Shop2 = "";

                        if (Shop.length() != 0) {

                            Shop2 = enterc + WidthLine2((Hshop-Shop.length())/2)+Shop;


                        }else {
                            Shop2 = enterc;

                        }

                        if(!Dshop){
                            Shop2="";
                        }


                        byte[] bold = {0x1B, 0x21, 0x00};
                        // mybytes[2] is 0, so bold ends as 1B 21 30 and align as 1B 21 16.
                        bold[2] = (byte) (mybytes[2] | 8);
                        bold[2] = (byte) (mybytes[2] | 0x33);
                        bold[2] = (byte) (mybytes[2] | 0x30);


                        byte[] align = {0x1B, 0x21, 0x00};
                        align[2] = (byte) (mybytes[2] | 8);
                        align[2] = (byte) (mybytes[2] | 0x10);
                        align[2] = (byte) (mybytes[2] | 0x16);


                        byte[] GoodB =  "".getBytes();
                        byte[] ShopName = Shop2.getBytes();
                        byte[] ewline = enterc.getBytes();

                        d.write(GoodB);
                        // The logo is sent on every reprint, without the Isbig check used by
                        // Print_Ticket.
                        printPhoto2(s);

                        d.write(bold);
                        d.write(ShopName);
                        d.write(ewline);
                        d.write(addrese);



                        d.write(align);

                        d.write(Atbl2);
                        d.write(ewline);
                        d.write(items2);
                        d.write(ewline);

                        d.write(paiemnts2.getBytes());
                        d.write(bold);
                        d.write(paiemnts_total2.getBytes());
                        d.write(ewline);

                        d.write(currency2);
                        d.write(align);
                        d.write(messa2);
                        d.write(ewline);
                        // paper cut, unless the cutter is set to manual
                        if(!cutter.equalsIgnoreCase( c.getResources().getString( R.string.mancut))) {

                            // ActiveStar() picks the three-byte or the four-byte cut sequence.
                            if(ActiveStar().equalsIgnoreCase("Yes")) {
                                d.write(0x1B);
                                d.write(0x64);
                                d.write(0x02);
                            }else {
                                d.write(0x1D);
                                d.write(0x56);
                                d.write(0x41);
                                d.write(0x10);
                            }
                        }

                        // Drawer bytes follow only a cash payment; the Notopen branch writes
                        // nothing.
                        if(drawer){

                            if(cashdrawer.equalsIgnoreCase("Notdefined")){

                                byte[] fivePulse = new byte[] { };

                                d.write(fivePulse);

                            }else if(cashdrawer.equalsIgnoreCase("Notopen")){

                            }else if(cashdrawer.equalsIgnoreCase("")) {
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")) {
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")) {
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(ActiveStar().equalsIgnoreCase("Yes")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else {
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }
                        }
                        d.close();
                        s.close();
                    } catch (UnknownHostException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        Log.i("IO Exception Error: ",
                                String.valueOf(e1));
                    }
                }
            };
            printDesign.start();

        }
	
    /**
     * Bluetooth reprint: connects to barip, builds the same blocks as Print_TicketBluethooth,
     * writes them straight to the socket from a thread, waits for it with join and closes the
     * socket. Unlike the validate path it does not save the ticket, delete rows or change screens,
     * and it prints the shop header regardless of Isbig.
     */
    public void Print_TicketBluethooth2() {
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
					mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
					try {
						mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
					} catch (Exception ex) {
						Log.e("", "Error creating socket");
					}

					try {

						mBluetoothSocket.connect();
						Log.e("", "Connected");
					} catch (Exception e) {
						// fall back to the hidden createRfcommSocket(int) on channel 1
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
				} catch (Exception ex) {
					Log.e("", "Error creating socket");
				}

				try {

					mBluetoothSocket.connect();
					Log.e("", "Connected");
				} catch (Exception e) {
					// fall back to the hidden createRfcommSocket(int) on channel 1
					try {
						mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
						mBluetoothSocket.connect();
					} catch (Exception e2) {
					}
				}

			}
			
				
			int ty = 0;
			
			final String message = "\n"+c.getResources().getString(R.string.paiementm)+"\n";
			
			// Subtotal and tax lines are built only when totals and subtotals differ.
			final String Subt = (totals != subtotals ?
				"\n"+c.getResources().getString(R.string.subts2)+WidthLine(this.subtotals.length(),15)+this.subtotals+" "+Sygns
			:"");

			final String Tax = (totals != subtotals ?
				"\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns
			:"");

            // When a country is set, Switzerland or Dtax off hides both lines.
            final boolean hideSubt = (Pays != null && Pays.toString().length()!=0 && (Pays.equalsIgnoreCase("Switzerland") || !Dtax));
			
            final String taxes0 = (hideSubt?"":Subt)+Tva()+(hideSubt?"":Tax);
			
			final String messaged = "\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;

			// From here on totals names this local text, not the field.
			final String totals = "\n" + messaged + "\n";

			
			final Calendar now = Calendar.getInstance();
			final int cs = 60 - now.get(Calendar.SECOND);
			final int cm = 60 - now.get(Calendar.MINUTE);
			final int ch = 24 - now.get(Calendar.HOUR_OF_DAY);
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			final String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
			
			Cursor cursors;
		  
			
			// Same item query as the other builders, with or without net-of-VAT prices.
			if(vat == false)
			{
				cursors = mydb.rawQuery(""
				+ "SELECT "
                        + "CASE WHEN length(NAME)<"+maxlent+" THEN NAME "
                        + "WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) "
				+ "ELSE NAME END AS NAME,"
				+ "NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE "
				+ "FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
			}else{	
				cursors = mydb.rawQuery(""
				+ "SELECT "
                        + "CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME "
                        + "WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) "
                        + "ELSE KITCHEN.NAME END AS NAME,"
				+ "KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE "
				+ "FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND "
				+ "KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
			}			

			// lines collects the item and supplement lines for the body.
			String lines = "";

			if (cursors.moveToFirst())
			{
				do
				{
					if(PrinterWidth == 58)
					{
						if(cursors.getString(cursors.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
						{               
						
							lines +="\n"
							+Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")
							+WidthLine(Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),13)+""                           
							+cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))
							+WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(),5)+" "
							+WidthLine(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))-(GetSupM(cursors.getString(cursors.getColumnIndexOrThrow("NAMECP")),cursors.getString(cursors.getColumnIndexOrThrow("NOTE")),cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))))).length(),6)
							+formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))-(GetSupM(cursors.getString(cursors.getColumnIndexOrThrow("NAMECP")),cursors.getString(cursors.getColumnIndexOrThrow("NOTE")),cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")))));                                    
						}else{
						
							lines +="\n"
							+Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")
							+WidthLine(Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),13)+""                           
							+cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))
							+WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(),5)+" "
							+WidthLine(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))).length(),6)
							+formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")));                                   
						}
					}
					
					if(PrinterWidth == 80)
					{
						if(cursors.getString(cursors.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
						{               
						
							lines +="\n"
							+Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")
							+WidthLine(Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),15)+""                           
							+cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))
                                + WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 9) + " "
                            + WidthLine(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))-(GetSupM(cursors.getString(cursors.getColumnIndexOrThrow("NAMECP")),cursors.getString(cursors.getColumnIndexOrThrow("NOTE")),cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))))).length(),9)
                            + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))-(GetSupM(cursors.getString(cursors.getColumnIndexOrThrow("NAMECP")),cursors.getString(cursors.getColumnIndexOrThrow("NOTE")),cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))))) +" "+Sygns;
						}else{
							
							lines +="\n"
							+Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")
							+WidthLine(Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),15)+""                           
							+cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))
                                + WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 9) + " "
                            + WidthLine(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))).length(),9)
                            + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))) +" "+ Sygns;
						}
					}
					
					
					if(cursors.getString(cursors.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
					{   
						
						lines +=""
						+GetSup(cursors.getString(cursors.getColumnIndexOrThrow("NAMECP")),cursors.getString(cursors.getColumnIndexOrThrow("NOTE")),cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")));                                  
					}
					
					// ty sums the quantities for the items-count line.
					ty += cursors.getInt(cursors.getColumnIndexOrThrow("QTY"));
				} while (cursors.moveToNext());
			}
			cursors.close();

			// Same payment layout as the other builders; a cash payment sets drawer.
			String paiements = "";
			for (int p = 0; p < Paiement_method.size(); p++)
			{
				Paiement_methods = Paiement_method.get(p);
				if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash)))
				{
					drawer = true;
					paiements +="\n"
					+Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase()
					+WidthLine(Paiement_methods.get("2").length(),9)+" :"
					+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",","."))).length(),9)
					+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns;
					if(change.getText().length() != 0)
					{
						paiements +="\n"
						+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9)+" :"
						+WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",","."))).length(),9)
						+formatter.format(Double.parseDouble(change.getText().toString().replace(",",".")))+" "+Sygns;
					}
				}else{
					paiements +="\n"
					+Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase()
					+WidthLine(Paiement_methods.get("2").length(),9)+" :"
					+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",","."))).length(),9)
					+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns;
				}
			}
			
			// The heading is built only for 58 or 80 mm; the 58 mm form uses narrower column gaps.
			final String ticketn = (PrinterWidth == 58 || PrinterWidth == 80?""+c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+
					""+(customers !=null ? "": (c.getResources().getString(R.string.tables2)+" : "+tables+"\n"))+c.getResources().getString(R.string.dates)+currentDateandTime+""
					+(PrinterWidth == 58 ?""+
					  c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.price)+""
					:	""+
					  c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.price)+"")
				:"");
			
			final String items = (PrinterWidth == 80?""
			:PrinterWidth == 58?""
			:"");
			
			final String trn = "\n"
				+c.getResources().getString(R.string.itemsn)+ty+"\n";
			
			// Footer message followed by the thank-you line centred on header.
			String tes13= your_message+
				"\n\n"+
				WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+
				c.getResources().getString(R.string.tnf);
			
			// Shop details are centred and written back into the fields, as in the other builders.
			Addrese = (Addrese !=null && Addrese.length()==0 ? Addrese : (!Dadres ?"":"\n"+WidthLine2((header-Addrese.length())/2)+Addrese));
			
			phone = (phone !=null && phone.length()==0 ? phone : (!Dtel ?"":"  "+"\n"+WidthLine2((header-phone.length())/2)+phone));
			
			Tin = (Tin !=null && Tin.length()==0 ? Tin : (!Dtin ?"":"\n"+WidthLine2((header-Tin.length())/2)+Tin));
			
			final String company = Addrese + phone + Tin + "\n" +
				"\n";
			final String mes = "\n" +
				"\n";
			
			// The delivery block follows the shop details and refreshes customers.
			String fool = company+Delivery();
			
			String fo2 = getKitchenNum();
			
			String fo3 = ticketn+lines+
			items+trn;
			
			String fo4 = message+paiements;
											
			String fo5 = tes13+mes;
			
			final byte[] pritb = fool.getBytes();
			final byte[] pritb2 = fo2.getBytes();
			final byte[] pritb3 = fo3.getBytes();
			final byte[] pritb4 = fo4.getBytes();
			final byte[] pritb5 = fo5.getBytes();
			
			final String finals =   "\n";
			
			final String fb1 = taxes0;
			final String fb22 = totals;

			final byte[] format = new byte[]{0x1B, 0x21, 0x00};
			

			
			// The write thread uses mBluetoothSocket as left by the connect step; when the connect
			// failed, the write fails and is only logged.
			Thread t = new Thread() {
				public void run() {
					try {
						OutputStream os = mBluetoothSocket
								.getOutputStream();
						
						final byte[] format2 = new byte[]{0x1B, 0x21, 0x00};
						final byte[] format4 = new byte[]{0x1B, 0x21, 0x00};

						String resttle = (Shop.length()!=0? (WidthLine2((Hshop-Shop.length())/2)+Shop) :"");
						String res = (Dshop ?resttle:"");

						// format[2] is 0, so format2 ends as 1B 21 30 and format4 as 1B 21 16.
						format2[2] = (byte)(format[2] | 0x08);
						format2[2] = (byte)(format[2] | 0x33);
						format2[2] = (byte)(format[2] | 0x30);
						
						format4[2] = (byte)(format[2] | 0x08);
						format4[2] = (byte)(format[2] | 0x10);
						format4[2] = (byte)(format[2] | 0x16);  
						
						  os.write(finals.getBytes());
						  // printPhoto writes the logo to the same socket before the shop name.
						  printPhoto();  	
						  os.write(format2);
						  os.write(res.getBytes());
						  os.write(format);
						  os.write(pritb);  	
						  os.write(format4);  	
						  os.write(pritb2);  
						  os.write(format); 
						  os.write(pritb3);
						  os.write(format);
						  os.write(fb1.getBytes());
						  os.write(format2);
						  os.write(fb22.getBytes());
						  os.write(format);
						  os.write(pritb4);
						  os.write(pritb5);
							if(!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))){
								
								if(ActiveStar().equalsIgnoreCase("Yes"))
								{	
									os.write(0x1B);
									os.write(0x64);
									os.write(0x02);
								}else{					
									os.write(0x1D);
									os.write(0x56);
									os.write(0x41);
									os.write(0x10);
								}
							}
							
							
						  // The flush sends the ticket and the cut before any drawer bytes are
						  // written.
						  os.flush();
						
						if(drawer == true)
						{
							if(cashdrawer.equalsIgnoreCase("Notdefined")){
								
								os.write(new byte[] {
								});
								
							}else if(cashdrawer.equalsIgnoreCase("Notopen")){
								
							}else if(cashdrawer.equalsIgnoreCase("")){
								
								os.write(new byte[] {
								});
								
							}else if(cashdrawer.equalsIgnoreCase("")){
								
								os.write(new byte[] {
								});
								
							}else if(cashdrawer.equalsIgnoreCase("")){
								
								os.write(new byte[] {
								});			   
								
							}else if(cashdrawer.equalsIgnoreCase("")){
													 
								os.write(new byte[] {
								});	
								
							}else if(cashdrawer.equalsIgnoreCase("")){
													 
								os.write(new byte[] {
								});	
								
							}else if(cashdrawer.equalsIgnoreCase("")){
													 
								os.write(new byte[] {
								});	

							}else if(cashdrawer.equalsIgnoreCase("")){
													 
								os.write(new byte[] {
								});
							
							}else if(cashdrawer.equalsIgnoreCase("")){
													 
								os.write(new byte[] {
								});

							}else if(cashdrawer.equalsIgnoreCase("")){
													 
								os.write(new byte[] {
								});	

							}else if(cashdrawer.equalsIgnoreCase("")){
													 
								os.write(new byte[] {
								});
								
							}else if(cashdrawer.equalsIgnoreCase("")){
									
								os.write(new byte[] {
								});
								
							}else if(cashdrawer.equalsIgnoreCase("")){
										 
								os.write(new byte[] {
								});			   
								
							}else if(cashdrawer.equalsIgnoreCase("")){
												     
								os.write(new byte[] {
								});	

							}else if(cashdrawer.equalsIgnoreCase("")){
												     
								os.write(new byte[] {
								});	

							}else if(cashdrawer.equalsIgnoreCase("")){
												     
								os.write(new byte[] {
								});	

							}else if(cashdrawer.equalsIgnoreCase("")){
												     
								os.write(new byte[] {
								});	

							}else if(cashdrawer.equalsIgnoreCase("")){
												     
								os.write(new byte[] {
								});	
								
							}else if(ActiveStar().equalsIgnoreCase("Yes")){
									
							   os.write(new byte[] {
								});
								
							}else{
								
								os.write(new byte[] {
								});
							} 
						}
							
						
						os.close();
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("IO Exception Error: ", String.valueOf(e));
					}
				}
			};
			t.start();
			// The socket is closed only after the write thread ends.
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
				try {
				   if (mBluetoothSocket!= null)
					   mBluetoothSocket.close();
			   } catch (Exception e) {
						Log.e("Tag", "", e);
					}
	}


    // Subtotal, VAT detail and tax lines for the USB printer
    public String UsbPrinterPay() {
        c.getResources().getString(R.string.paiementm);
        String Totlas_sub = "";
        String Totlas_tax = "";


        // The lines are built only when totals and subtotals differ.
        if (totals != subtotals) {
            Totlas_sub = "\n" + c.getResources().getString(R.string.subts2) + "" + WidthLine(subtotals.length(), 15) + subtotals + " " + Sygns;
            Totlas_tax = "\n" + c.getResources().getString(R.string.taxes2) + "" + WidthLine(taxes.length(), 15) + taxes + " " + Sygns;
        }

        if (!Dtax) {
            Totlas_sub = "";
            Totlas_tax = "";
        }

        return Totlas_sub + Tva() + Totlas_tax;
    }

    // Total line for the USB printer
    public String UsbPrinterTotal() {
        String usb = "";
        usb += "\n\n" +
                ""
                + "" + c.getResources().getString(R.string.totals2) + "" + WidthLine(totals.length(), 1) + "" +
                totals
                + " " + Sygns;

        usb += "\n";

        return usb;
    }

    /**
     * VAT breakdown, produced only when Dttax is on: a heading, then one line per TVARATE with the
     * rate, the net amount price / (1 + rate) and the tax part price minus net. Example: 24.00 at
     * 0.20 gives 20%, 20.00 and 4.00. Returns an empty string when Dttax is off.
     */
    public String Tva() {
        String usb = "";
        if (Dttax) {
            usb = "\n\n" + "" + c.getResources().getString(R.string.dttax) + "  **************\n";
            usb += "" + WidthLine(c.getResources().getString(R.string.sb).length(), 16) + "" + c.getResources().getString(R.string.sb) + "      " +
                    "" + WidthLine(c.getResources().getString(R.string.tot).length(), 7) + "" + c.getResources().getString(R.string.tot) + "\n";


            Double tvarate = 0.0, totaltva = Double.valueOf(0), totalhort = Double.valueOf(0), totalttc = Double.valueOf(0);
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat(money, otherSymbols);


            // Sums gross KITCHEN prices per VAT rate for the table; items without a PRODUCTS row
            // are dropped by the join.
            Cursor cur = mydb.rawQuery("SELECT SUM(KITCHEN.PRICE) AS PRICE,PRODUCTS.TVARATE FROM KITCHEN,PRODUCTS WHERE KITCHEN.TABLES=? AND KITCHEN.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
            try {
                if (cur.moveToFirst()) {
                    do {

                        tvarate = cur.getDouble(cur.getColumnIndexOrThrow("TVARATE"));
                        // Rate in percent, e.g. 0.055 becomes 5.5, formats as 5.50% and prints as
                        // 5.5% after the replacements below.
                        Double tvatafffe = (Double.valueOf(cur.getDouble(cur.getColumnIndexOrThrow("TVARATE")))) * 100;
                        Double sb = (cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) / (cur.getDouble(cur.getColumnIndexOrThrow("TVARATE")) + 1);
                        Double ht = (cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) - sb;

                        // drop trailing zeros from the rate
                        String tvataffs = (df.format(tvatafffe) + "%").replace(".00%", "%").replace(".50%", ".5%")
                                .replace(".10%", ".1%").replace(".20%", ".2%").replace(".30%", ".3%")
                                .replace(".40%", ".4%").replace(".60%", ".6%").replace(".70%", ".7%")
                                .replace(".80%", ".8%").replace(".90%", ".9%");


                        // Rate right-aligned in 3 characters, net in 10, tax in 7.
                        usb += "" + WidthLine(tvataffs.length(), 3) + tvataffs + "  " + WidthLine(formatter.format(sb).length(), 10) + formatter.format(sb) + "      " + "" + WidthLine(formatter.format(ht).length(), 7) + formatter.format(ht) + "\n";

                    }
                    while (cur.moveToNext());

                }
                cur.close();
            } catch (Exception e) {
            }
            if (usb != "") {
                usb += "\n" + "******************************";
            }
        }
        return usb;
    }


    /**
     * Reads TAXST switches: DSHOP, DADRES, DTEL, DTIN, DTAX and DTTAX turn display flags on,
     * DOKITCHEN turns order numbers off, and any other value becomes the footer message with DOM
     * removed, the last such row winning. The message is then centred on header after two line
     * breaks, and a customer note is placed in front of it under its label.
     */
    public void GetShop() {
        Cursor cmds = mydb.rawQuery("SELECT DVALUE FROM TAXST", null);
        if (cmds.moveToFirst()) {
            do {

                if (cmds.getString(cmds.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DSHOP")) {
                    Dshop = true;
                } else if (cmds.getString(cmds.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DADRES")) {
                    Dadres = true;
                } else if (cmds.getString(cmds.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTEL")) {
                    Dtel = true;
                } else if (cmds.getString(cmds.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTIN")) {
                    Dtin = true;
                } else if (cmds.getString(cmds.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX")) {
                    Dtax = true;
                } else if (cmds.getString(cmds.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DOKITCHEN")) {
                    isorder = false;
                } else if (cmds.getString(cmds.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX")) {
                    Dttax = true;
                } else {
                    // Example: DOMSee you becomes See you.
                    your_message = cmds.getString(cmds.getColumnIndexOrThrow("DVALUE")).replace("DOM", "");
                }

            }
            while (cmds.moveToNext());
        }


        if (!your_message.isEmpty()) {
            // Example: a 10-character message on 48 columns gets 19 spaces in front.
            your_message = "\n\n" + Split_Valide.this.WidthLine2((header - (your_message).length()) / 2) + your_message;
        }

        // The customer note goes first; with no footer message a single newline ends the block.
        if (!Message_Note.isEmpty()) {
            if (!your_message.isEmpty()) {
                your_message = "\n\n" + c.getResources().getString(R.string.customernote2) + " :\n" + Message_Note.replace("'", " ") + "" + your_message;
            } else {
                your_message = "\n\n" + c.getResources().getString(R.string.customernote2) + " :\n" + Message_Note.replace("'", " ") + "\n";
            }

        }

        cmds.close();

    }

    /**
     * VAT mode is on only when the first VAT row holds 1; an empty table turns it off.
     */
    public boolean getVat() {
        Cursor cmds = mydb.rawQuery("SELECT VAT FROM VAT LIMIT 1 ", null);
        if (cmds.moveToFirst()) {
            do {

                if (cmds.getString(cmds.getColumnIndexOrThrow("VAT")).equalsIgnoreCase("1")) {
                    vat = true;
                } else {
                    vat = false;
                }
            }
            while (cmds.moveToNext());
        } else {
            vat = false;
        }
        cmds.close();
        return vat;
    }


    /**
     * True when an active network is reported connected; a missing ConnectivityManager counts as
     * offline.
     */
    private boolean isOnline(Context mContext) {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isConnected();
            return connected;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * REST of the last PERIOD_CLOUD row, or 0 with none; SendData posts only when it is above 0.
     */
    public int GetPeriodCloud() {
        Cursor cmds = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ", null);
        int rest = 0;
        if (cmds.moveToFirst()) {
            do {
                rest = cmds.getInt(cmds.getColumnIndexOrThrow("REST"));
            }
            while (cmds.moveToNext());
        }

        cmds.close();
        return rest;
    }


    /**
     * True when MULTIDEVICE has at least one row.
     */
    public boolean getCldMulti() {
        boolean cldmult = false;
        Cursor cmds = mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ", null);
        if (cmds.moveToFirst()) {
            do {
                cldmult = true;
            }
            while (cmds.moveToNext());
        } else {
            cldmult = false;
        }
        cmds.close();
        return cldmult;
    }


    /**
     * PIN and activation code come from the last DEVISE_APP row; they keep their previous values
     * when the table is empty.
     */
    public void getPin() {
        Cursor cur = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
        if (cur.moveToFirst()) {
            do {
                pin = cur.getString(cur.getColumnIndexOrThrow("PIN"));
                activecode = cur.getString(cur.getColumnIndexOrThrow("ACTIVATECODE"));
            }
            while (cur.moveToNext());
        }
        cur.close();
    }

    /**
     * Name of the SALES area whose id matches the PLACES entry for this table, falling back to the
     * bar string; SaveTicket stores it as AWAY.
     */
    public String GetFloor(String Name) {

        String Floor = c.getResources().getString(R.string.bar);

        Cursor sqlds = mydb.rawQuery("SELECT NAME FROM SALES WHERE  id in (SELECT PLACES FROM PLACES WHERE NAME=? LIMIT 1) ", new String[]{String.valueOf(Name)});
        if (sqlds.moveToFirst()) {
            do {
                Floor = sqlds.getString(sqlds.getColumnIndexOrThrow("NAME"));
            }
            while (sqlds.moveToNext());
        }

        sqlds.close();
        return Floor;
    }

    /**
     * Category name for a product through PRODUCTS.CATEGORY, or Not Defined when there is none.
     */
    public String GetCategory(String Name) {

        String Category = "Not Defined";

        Cursor sqlds = mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE  id in (SELECT CATEGORY FROM PRODUCTS WHERE NAME=? LIMIT 1) ", new String[]{String.valueOf(Name)});
        if (sqlds.moveToFirst()) {
            do {
                Category = sqlds.getString(sqlds.getColumnIndexOrThrow("NAME"));
            }
            while (sqlds.moveToNext());
        }

        sqlds.close();
        return Category;
    }


    /**
     * Returns Yes when START has an active row, else No; it queries the database on every call,
     * including from the print threads.
     */
    public String ActiveStar() {
        String Start = "No";
        Cursor cur = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
        if (cur.moveToFirst()) {
            do {
                Start = cur.getString(cur.getColumnIndexOrThrow("ACTIVE"));

            }
            while (cur.moveToNext());
        }
        cur.close();
        return Start;
    }

    /*
    * Bluetooth Print Images
    *
    * */
    public byte[] printPhotoBluetooth() {
        byte[] Bit = null;
        try {
            if (imgDecodableString != null) {
                Bitmap bit = null;
                int weight = 206, height = 550;

                if (PrinterWidth == 58) {
                    weight = 109;
                    height = 350;

                }
                if (PrinterWidth == 80) {
                    weight = 206;
                    height = 550;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                bit = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString), height, weight, true);
                if (bit != null) {
                    Bit = Utils.decodeBitmap(bit);
                }


            }
        } catch (Exception e) {

        }
        return Bit;
    }

    /**
     * Largest RECIEPT id as an integer, 0 when empty or on error; postData numbers the receipt
     * lines from it.
     */
    public int getMaxR() {
        int idMax = 0;
        try {
            Cursor sUID = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM RECIEPT", null);
            if (sUID.moveToFirst()) {
                do {
                    idMax = sUID.getInt(sUID.getColumnIndexOrThrow("id"));
                }
                while (sUID.moveToNext());
            }
            sUID.close();
        } catch (Exception e) {
        }
        return idMax;

    }

    /**
     * Largest PAIEMENT id as an integer, 0 when empty or on error; postData numbers the payment
     * lines from it.
     */
    public int getMaxP() {
        int idMax = 0;
        try {
            Cursor sUID = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM PAIEMENT", null);
            if (sUID.moveToFirst()) {
                do {
                    idMax = sUID.getInt(sUID.getColumnIndexOrThrow("id"));
                }
                while (sUID.moveToNext());
            }
            sUID.close();
        } catch (Exception e) {
        }
        return idMax;

    }

    // Sends the kitchen order to the cloud backup
    public void SendOrder() {
        // At most one CLOUDS row with DATEBPS 1 is used; errors are swallowed, so a failed backup
        // does not stop the sale.
        try {
            Cursor cmds = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
            if (cmds.moveToFirst()) {
                do {
                    new BackUpKitchens(c, cmds.getString(cmds.getColumnIndexOrThrow("UNIQUEID")), tables.replace("SP_", ""), pin, IsFast, "", false, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                while (cmds.moveToNext());
            }
            cmds.close();
        } catch (Exception e) {
        }
    }


    //Save to Cloud
    public class SendData extends AsyncTask<String, Void, Void> {

        private Context context;

        public SendData(Context context) {
            this.context = context;

        }


        @Override
        protected Void doInBackground(String... arg0) {

            // GetPeriodCloud queries the database from the background thread.
            if (activecode != "" && GetPeriodCloud() > 0) {
                IsOffline = false;

                postData();


            }


            return null;
        }


        /**
         * Builds two JSON arrays and posts each one synchronously with OkHttp as the form field
         * reciept[]: one entry per Mobile saved by SaveTicket, and one per payment. IDs continue
         * from the current local maximum, e.g. a maximum of 100 gives 101 and 102 for two lines.
         * Network errors are swallowed, and IsOffline ends true on every path through this method.
         */
        public void postData() {


            try {
                String schemes = "https";


                ItemsAdapter adapterss = new ItemsAdapter(c, mobiles);

                // With an empty payment list get(0) throws, the outer catch sets IsOffline and
                // nothing is sent.
                if (Paiement_method.size() >= 2) {
                    MODES = "Multiple";
                } else {
                    Paiement_methods = Paiement_method.get(0);
                    MODES = Paiement_methods.get("2");
                }

                JSONArray recipketJson = new JSONArray();
                for (int e = 0; e < adapterss.getCount(); e++) {
                    try {
                        element = (Mobile) adapterss.getItem(e);

                        JSONObject countobj = new JSONObject();
                        // Each receipt line also carries the sequence, the ticket number fixed in
                        // onCreate, the user, the activation code, the PIN and the payment mode.
                        countobj.put("ID", "" + (getMaxR() + 1 + e) + "");
                        countobj.put("SEQUENCE", "" + getSequence() + "");
                        countobj.put("NAME", element.getName());
                        countobj.put("PRICE", "" + element.getPrice() + "");
                        countobj.put("QTY", "" + element.getQty() + "");
                        countobj.put("DATENOW", CloudDate);
                        countobj.put("IDTICKET", "" + TicketIDs + "");
                        countobj.put("USERS", User);
                        countobj.put("ACTIVECODE", activecode);
                        countobj.put("PIN", pin);
                        countobj.put("MODE", MODES);

                        // Cloud Data
                        recipketJson.put(countobj);
                    } catch (JSONException e2) {
                        IsOffline = true;
                    }

                }


                try {
                    // The receipt array is sent as one form field holding the JSON text.
                    FormBody body = new FormBody.Builder().add("reciept[]", recipketJson.toString()).build();

                    Request request = new Request.Builder()
                            .url(schemes + "://www.cloudsync.example/sendata/receipt_2.php")
                            .post(body)
                            .build();

                    OkHttpClient client = new OkHttpClient();

                    client.newCall(request).execute();
                } catch (Exception e) {
                }

                // Payment entries use the same amount and method keys as Paiement_method.
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < Paiement_method.size(); i++) {

                    Paiement_methods = Paiement_method.get(i);
                    String val = Paiement_methods.get("2");

                    JSONObject paymentJson = new JSONObject();
                    try {

                        paymentJson.put("ID", "" + (getMaxP() + 1 + i) + "");
                        paymentJson.put("SEQUENCE", getSequence());
                        paymentJson.put("PAIEMENTNAME", Paiement_methods.get("2"));
                        paymentJson.put("PRICE", Paiement_methods.get("1"));
                        paymentJson.put("DATENOW", CloudDate);
                        paymentJson.put("IDTICKET", TicketIDs);
                        paymentJson.put("ACTIVECODE", activecode);
                        paymentJson.put("PIN", pin);

                        // Cloud Data
                        jsonArray.put(paymentJson);

                    } catch (JSONException ee) {
                        IsOffline = true;
                    }

                }

                try {

                    FormBody bodyd = new FormBody.Builder().add("reciept[]", jsonArray.toString()).build();

                    Request requests = new Request.Builder()
                            .url(schemes + "://www.cloudsync.example/sendata/payment_2.php")
                            .post(bodyd)
                            .build();

                    OkHttpClient clients = new OkHttpClient();

                    clients.newCall(requests).execute();
                } catch (Exception e) {
                }
                IsOffline = true;

            } catch (Exception e) {
                IsOffline = true;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            if (activecode != "" && GetPeriodCloud() > 0) {
                if (getCldMulti()) {
                    if (!isOnline(c) || IsOffline) {
                        try {

                            // The old DELETE_TABLE entry is removed first, so the table appears
                            // there only once.
                            mydb.execSQL("DELETE FROM DELETE_TABLE WHERE tables=?", new Object[]{String.valueOf(tables)});
                            mydb.execSQL("insert into DELETE_TABLE (tables) values(?);", new String[]{tables});
                            mydb.execSQL("DELETE FROM KITCHEN_OFFLINE WHERE TABLES=? ", new Object[]{String.valueOf(tables)});
                        } catch (Exception e) {

                        }
                    }
                }

            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            IsOffline = false;

        }
    }


    /**
     * Shows the app's Error dialog with the given title and message; setCancelable(false) stops
     * back presses and outside touches from closing it.
     */
    public void alertbox(String title, String mymessage, android.app.Activity  activities) {
        Error exit = new Error(title, mymessage,activities);
        exit.show();
        exit.setCancelable(false);
    }


    public void Costumer_Display(String Title,String Ttotal,String Tchange) {
    }

    public String GetTotals() {
        return "";
    }
}
