/*
 * A payment keypad dialog for a restaurant point of sale. Digit keys build the tendered amount,
 * compare it with the total in total_paiements and show the change. The validate buttons record a
 * payment entry, print a receipt and close out the ticket whose id is held in tables. onCreate
 * must run before anything else, because it loads the database handle, settings, printer address
 * and width, shop flags, VAT mode and customer into fields that every receipt builder reads.
 * Printing takes one of three routes, chosen from barport and barip: a USB adapter, a Bluetooth
 * RFCOMM socket, or a TCP socket to a network printer. Each route ends in SaveTicket, which moves
 * the ticket's KITCHEN rows into receipt, stock, sales, payment and debt tables and starts
 * SendData to post the receipt and payments to a remote service; the delivery, quick-table and
 * takeaway rows named after the ticket are then deleted and the sales screen is opened.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.annotation.SuppressLint;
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
import java.util.Date;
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
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment dialog for mobile orders: sets up the layout, reads saved settings,
 * prepares the Bluetooth and USB printer connections and wires the keypad buttons.
 *
 * Numeric keypad dialog for settling a bill. It compares the typed amount with the total, shows
 * the change, and on validation records the payment. It then prints by USB, Bluetooth or the
 * default route, depending on barport and barip.
 *
 * Dialog that builds the printable receipt text for one ticket from the KITCHEN rows, payment
 * methods and shop header fields; tables holds the ticket id used in every query.
 *
 * Dialog that builds the plain-text pieces of a printed receipt (shop name, item lines, VAT table,
 * totals, payments, footer) from the KITCHEN rows of one table, for 58 mm or 80 mm printers.
 */
public class Edit_valide_Mobile extends Dialog implements
        View.OnClickListener{

    /**
     * Host activity, used as the Context for the database, string resources, permission checks,
     * preferences and every startActivity call made from this dialog.
     */
    public Activity c;
    public Dialog d;
    public Button valide, clear, Cancel, splite, valide_paiement_smal;
    public TextView total_paiements;
    /**
     * Handle to the "posystem" database, opened in onCreate; every query and insert in the class
     * goes through it, so no loader or builder may be called before onCreate has run.
     */
    private SQLiteDatabase mydb;
    /**
     * Scratch slot rather than a second list: every loop over Paiement_method assigns each entry
     * to it in turn, so after any such loop it holds the last entry that was added.
     */
    public Map<String, String> Paiement_methods;
    private String User;
    private Cursor cursor;
    /**
     * Filled by GetFloor from the last matching TABLES_NewSALES row; SaveTicket writes New_Table
     * into new sales rows and SendData uploads both New_Table and New_Floor.
     */
    private String New_Table = "";
    private String New_Floor = "";
    /**
     * Incremented once per grouped item line in Print_TicketBluethooth and only read elsewhere, so
     * it keeps counting across calls; at 10 or more it adds extra one-second sleeps around the
     * Bluetooth write.
     */
    private int IsMore = 0;
    /**
     * Read only inside GetShop, which runs from onCreate, so a note reaches the printed footer
     * only if it is set on the dialog before it is first shown.
     */
    public String Message_Note = "";
    /**
     * Set by whichever validate button was tapped: true prints the logo, shop name, address block
     * and delivery block in front of the items, while false prints only the ticket header, items
     * and totals.
     */
    public boolean Isbig = true;
    /**
     * Kept as text because it is spliced directly into the SQL that shortens item names;
     * PrinterWidth() sets it to 15 for 58 mm paper and 17 for 80 mm paper.
     */
    public  String maxlent = "17";
    private ProgressDialog mBluetoothConnectProgressDialog ;
    private BluetoothSocket mBluetoothSocket;
    protected static final String TAG = "TAG";
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    private Context mContext;
    /**
     * File path of the receipt logo, set by GetLogos; while it is null the three photo methods
     * print or return nothing.
     */
    private String imgDecodableString = null;
    private UsbEndpoint mEndPoint;
    private UsbInterface mInterface;
    private UsbDeviceConnection mConnection;
    private PendingIntent mPermissionIntent;
    /**
     * Action string that mUsbReceiver compares against before it reads the device and permission
     * extras of a broadcast.
     */
    private static final String ACTION_USB_PERMISSION = "quarotra.restaurant.pos.USB_PERMISSION";
    private Iterator<UsbDevice> mDeviceIterator;
    private HashMap<String, UsbDevice> mDeviceList;
    private UsbManager mUsbManager;
    private USBAdapter usba;
    private static Boolean forceCLaim = true;
    BluetoothDevice mBluetoothDevice;
    /**
     * Both are loaded by getPin from DEVISE_APP; SendData posts nothing while activecode is empty,
     * and both values are sent with every uploaded receipt and payment line.
     */
    private String pin = "", activecode = "";
    /**
     * CloudDate is set by SaveTicket in yyyy-MM-dd HH:mm:ss form for the upload; cutter comes from
     * the "Menu" preferences and is compared with the mancut string before any cut command is
     * sent.
     */
    private String CloudDate = "",cutter = "";
    /**
     * Payment mode sent with each uploaded receipt line: "Multiple" when two or more payment
     * entries exist, otherwise the name of the only entry.
     */
    private String MODES = "";
    /**
     * Rebuilt by SaveTicket from the raw KITCHEN rows just before they are deleted, so it is the
     * only copy of the sold lines left for SendData to upload.
     */
    ArrayList<Mobile> mobiles = new ArrayList<Mobile>();
    public String TicketIDs ="";
    /**
     * TELD of the customer linked to the ticket, set by GetCUstomer; null means no customer was
     * found, and SaveTicket then books the sale against the table instead of the customer.
     */
    private String customers = null;
    /**
     * Country name from SETTINGS.PAYS; when it equals "Switzerland" (ignoring case), the network
     * and Bluetooth receipts drop the subtotal and tax lines.
     */
    private String Pays="";
    /**
     * Copy of tables taken just before a Bluetooth print is posted; Print_TicketBluethooth uses it
     * for its cleanup deletes after SaveTicket.
     */
    String BlueTable ="";
    /**
     * Service UUID passed to createRfcommSocketToServiceRecord for the first connection attempt to
     * the Bluetooth printer.
     */
    private UUID applicationUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    public Button b0, b1, b2, b3, b4, b5, b6, b7, b8, b9, dzero, dote ;
    public EditText amount ,change;
    /**
     * Built in onCreate from the money pattern with US symbols, so amounts always print with a
     * dot: with "#0.00", 12.5 prints as "12.50" and 3 as "3.00".
     */
    public DecimalFormat  formatter;
    public Mobile element;
    Button mScan;
    Button mPrint;
    Button mDisc;


    BluetoothAdapter mBluetoothAdapter;
    /**
     * Set to true by any receipt builder that meets a cash payment entry; only then do the print
     * threads go through the cash drawer command block.
     */
    public Boolean drawer = false;
    /**
     * Grows by one entry on every validation tap. A tap that only asks to enable Bluetooth removes
     * its entry again.
     */
    public List<Map<String,String>> Paiement_method =  new ArrayList<Map<String,String>>();
    /**
     * method is the payment name recorded when a validate button is tapped and defaults to "cash";
     * cashdrawer comes from the "opendrawers" preference and becomes "Notdefined" when that
     * preference is missing.
     */
    public String method = "cash",cashdrawer = "";
    /**
     * Set by the caller before the dialog is shown: tables is the ticket id used by every KITCHEN,
     * RECIEPT and cleanup query, and the three amounts are printed exactly as given, after a
     * comma-to-dot swap for totals.
     */
    public String tables = null, subtotals = null, taxes = null,totals = null;

    /**
     * header is the character width used to centre footer, address, phone and TIN lines, and Hshop
     * the width used to centre the shop name; PrinterWidth() sets 30/14 for 58 mm and 48/24 for 80
     * mm.
     */
    public int header = 48, Hshop = 24, PrinterWidth = 80;
    /**
     * Loaded by Settings. The receipt builders overwrite Addrese, phone and Tin in place with
     * padded, newline-prefixed text, so each later builder in the same session starts from the
     * already padded value.
     */
    public String Addrese = null,Shop = null, Tin = null, phone = null;

    /**
     * Country value from SETTINGS.PAYS, used by getCurrency as the key into CURRENCY.
     */
    private String Symbol = null;
    /**
     * Default port values, replaced by printers() with the PORTS column of PRINTERS row 1; a bar
     * port of 99919 selects the USB route.
     */
    private int kitchenport = 9100;
    private String kitchenip = null;
    private int barport = 9100;
    /**
     * Printer address from PRINTERS row 1: a value containing ':' selects the Bluetooth route, and
     * any other value is used as a TCP host.
     */
    private String barip = null;
    /**
     * Currency sign appended after every amount on 80 mm lines and on totals, taken by getCurrency
     * from the last matching CURRENCY row.
     */
    private String Sygns = "";
    /**
     * Pattern for formatter and for the VAT table formatter; "#0.00" is only the fallback, and
     * Settings replaces it when a SETTINGS row exists.
     */
    private String money = "#0.00";
    /**
     * Footer text assembled by GetShop from TAXST rows and the customer note, printed ahead of the
     * centred thank-you line.
     */
    private String your_message = "";
    /**
     * TELD of the linked customer, used by SaveTicket to delete earlier debt and cashback rows of
     * this ticket before rewriting them.
     */
    private String DebtCustomer = "";
    /**
     * Display flags for the shop name, address, phone, TIN, subtotal/tax lines and VAT table; they
     * start false and only GetShop sets them, so a missing TAXST row hides that part.
     */
    private boolean Dshop = false;
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private boolean Dtax = false;
    private boolean Dttax = false;
    /**
     * Set by getVat; when true, the item queries join PRODUCTS and divide each price by (1 +
     * TVARATE), so lines print net of VAT.
     */
    private boolean vat = false;

    /**
     * On an ACTION_USB_PERMISSION broadcast that carries a granted permission and a device, takes
     * the device's first interface and that interface's first endpoint, and opens a connection
     * through mUsbManager, all under a lock on the receiver.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice usbDevice = (UsbDevice)intent.getParcelableExtra("device");
                    if (intent.getBooleanExtra("permission", false) && usbDevice != null) {
                        mInterface = usbDevice.getInterface(0);
                        mEndPoint = mInterface.getEndpoint(0);
                        mConnection = mUsbManager.openDevice(usbDevice);
                    }
                }
            }
        }
    };
   /**
    * Only keeps the activity; all loading happens in onCreate, so the caller must set tables,
    * totals, subtotals, taxes and any note before the dialog is first shown.
    */
   public Edit_valide_Mobile(Activity a)
    {
        super(a);
        c = a;
    }


    /**
     * Builds the dialog. The loader order matters: Settings fills Symbol and money before
     * getCurrency and formatter use them, printers() fills barip and barport before the route
     * checks below, PrinterWidth() sets header before GetShop centres the footer, and GetCUstomer
     * needs tables already set.
     */
    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // A window feature must be requested before content is set, which is why this call comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paiement_mobile);

        // Opens, or creates, the private "posystem" database in the activity's storage; every
        // later method relies on this handle.
        mydb=c.openOrCreateDatabase("posystem",Context.MODE_PRIVATE, null);
        splite=(Button)findViewById(R.id.splite);
        valide=(Button)findViewById(R.id.valide_paiement);
        valide_paiement_smal=(Button)findViewById(R.id.valide_paiement_smal);
        Cancel=(Button)findViewById(R.id.cancel_paiement);
        clear=(Button)findViewById(R.id.clear_amount);
        total_paiements = (TextView)findViewById(R.id.total_paiements);

        // Settings runs first because getCurrency looks up the CURRENCY row by the Symbol it
        // loads, and formatter further down is built from the money pattern it loads.
        Settings();
        getCurrency();
        ActiveUsers();
        printers();
        // PrinterWidth must precede GetShop, since GetShop centres your_message with the header
        // width chosen here.
        PrinterWidth();
        GetLogos();
        GetShop();
        getVat();
        getPin();
        // Resolves the customer through this ticket's sales rows, so tables must already hold the
        // ticket id at this point.
        GetCUstomer();


        // Drawer and cutter behaviour come from the shared "Menu" preferences, not from the
        // database.
        SharedPreferences sharedPreferences = c.getSharedPreferences("Menu", Context.MODE_PRIVATE);
        cashdrawer =  sharedPreferences.getString("opendrawers", null);
        cutter =  sharedPreferences.getString("cutter", null);
        // Falls back to the autcut string, so a missing preference never matches mancut and a cut
        // command is still sent.
        if (cutter == null)
            cutter = c.getResources().getString(R.string.autcut);
        if (cashdrawer == null)
            cashdrawer = "Notdefined";

        // 99919 as bar port marks a USB printer
        if (barport == 99919) {
            // A single USB adapter is created here and reused by the validate and quickcash paths,
            // which close its connection after each print.
            usba = new   USBAdapter();
            usba.createConn(c);

        }

        // a bar address with ':' separators is a Bluetooth MAC address
        if (hexChecker(':', barip)) {

            // From Android 12 on, BLUETOOTH_CONNECT is a runtime permission, so the adapter is
            // only touched once that permission is held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    // Only requests the permission; the adapter is not fetched in this branch, so
                    // mBluetoothAdapter stays null until validation fetches it. Request code 5 is
                    // handled by the activity.
                    ActivityCompat.requestPermissions(c,new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 5);
                } else {
                    // If Bluetooth is off, the system enable prompt is launched; its result goes
                    // to the activity with request code REQUEST_ENABLE_BT (2).
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

                    }
                }
            }else{
                // Below Android 12 no runtime permission is needed, so the adapter is fetched
                // straight away and the enable prompt is shown when Bluetooth is off.
                mBluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
                if(!mBluetoothAdapter.isEnabled())
                {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
        }


        // US symbols keep the decimal separator a dot whatever the device locale, so the change
        // field and the printed amounts always parse back with Double.parseDouble.
        formatter = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US));
        dote = (Button)findViewById(R.id.dote);
        b0 = (Button)findViewById(R.id.b0);
        b1 = (Button)findViewById(R.id.b1);
        b2 = (Button)findViewById(R.id.b2);
        b3 = (Button)findViewById(R.id.b3);
        b4 = (Button)findViewById(R.id.b4);
        b5 = (Button)findViewById(R.id.b5);
        b6 = (Button)findViewById(R.id.b6);
        b7 = (Button)findViewById(R.id.b7);
        b8 = (Button)findViewById(R.id.b8);
        b9 = (Button)findViewById(R.id.b9);
        dzero = (Button)findViewById(R.id.dzero);
        amount = (EditText)findViewById(R.id.amount);
        change = (EditText)findViewById(R.id.change);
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
     * Digit keys append to amount and recompute the change; the validate buttons record a payment
     * and print; clear resets the fields; cancel saves without printing. Any other id, including
     * the splite button, falls through to the default case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b0:
                // Appends to the current text; because the b keys have no empty check, tapping 0
                // on an empty field gives "0", which parses.
                amount.setText(amount.getText() +"0");
                // Both texts swap commas for dots before parsing, so amount "25" against a total
                // of "23,50" compares 25 ≥ 23.5 and shows "1.50" as change. A total text that is
                // not a number throws NumberFormatException here.
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    // Enough tendered: the validate, small validate and cancel buttons are shown
                    // and splite is hidden.
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b1:
                // Same comparison as the 0 key; with a total of 5.00, typing 1 then 2 gives "12",
                // which is enough, and shows 7.00 as change.
                amount.setText(amount.getText() + "1");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b2:
                // The keys for 2 through 9 repeat the same compare-and-toggle step, differing only
                // in the digit they append.
                amount.setText(amount.getText() + "2");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.dzero:
                // Appends two zeros in one tap, so "12" becomes "1200", and "" becomes "00", which
                // parses as 0.
                amount.setText(amount.getText() + "00");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b3:
                amount.setText(amount.getText() + "3");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b4:
                amount.setText(amount.getText() + "4");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b5:
                amount.setText(amount.getText() + "5");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b6:
                amount.setText(amount.getText() + "6");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b7:
                amount.setText(amount.getText() + "7");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b8:
                amount.setText(amount.getText() + "8");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b9:
                amount.setText(amount.getText() + "9");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            // Ignored while the field is empty, so the text never starts with a point. Existing
            // points are removed before one is appended, so "12.5" becomes "125." and parses as
            // 125.0.
            case R.id.dote:if(amount.getText().length() != 0) {
                amount.setText(amount.getText().toString().replace(".", "") + ".");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
            }
            break;
            case R.id.clear_amount:
                // Clears both fields and restores the validate and cancel buttons; valide keeps
                // whatever enabled state the last key left it in.
                amount.setText(null);
                change.setText(null);
                splite.setVisibility(View.GONE);
                valide.setVisibility(View.VISIBLE);
                Cancel.setVisibility(View.VISIBLE);
                valide_paiement_smal.setVisibility(View.VISIBLE);
                break;
                case R.id.valide_paiement:
                // All three action buttons are disabled at once so that a second tap cannot add
                // another payment entry while the print is in progress.
                valide.setText(c.getResources().getString(R.string.wait));
                valide.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                Isbig = true;
                 // Key "1" holds the ticket total, not the tendered amount, and key "2" holds the
                 // method name: a total of "23,50" is stored as "23.50".
                 Map<String, String> Payment = new HashMap<>(2);
                Payment.put("1",total_paiements.getText().toString().replace(",","."));
                Payment.put("2", method);

                // The list keeps earlier entries, so a payment left over from a previous tap is
                // printed and saved again together with this one.
                Paiement_method.add(Payment);
                for (int i = 0; i < Paiement_method.size(); i++) {
                    Paiement_methods = Paiement_method.get(i);
                }
                     // USB route. Print errors are caught and only logged, so the ticket is still
                     // saved and cleared even if nothing was printed.
                     if(barport == 99919){
                     try {
                         // The five builders each return one part of the receipt: items with
                         // header, shop name, VAT and tax part, payments with footer, and total.
                         usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(), UsbPrinterTotal());
                         usba.closeConnection(c);
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                // SaveTicket must follow the builders, because it deletes the KITCHEN rows that
                // they read the item lines from.
                SaveTicket();
                         tables.toString().replace(c.getResources().getString(R.string.barn), "");
                         tables.toString().replace(c.getResources().getString(R.string.takeaway), "");

                 // Removes the delivery, quick-table and takeaway rows named after the ticket, so
                 // the ticket no longer shows as open.
                 mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[] {tables});
                 mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[] {tables});
                 mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[] {tables});
                             // Returns to the sales screen; this dialog is not dismissed on this
                             // path.
                             Intent intent = new Intent(c, Edit_Sales_Mobile.class);
                             c.startActivity(intent);


                         }else  if (hexChecker(':',barip)) {
                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                             //Handle permissions for Android 12 or higher
                             if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                             {
                                 // Without BLUETOOTH_CONNECT the dialog is closed and an alert
                                 // explains the need for nearby-device permission; nothing is
                                 // printed or saved on this branch.
                                 dismiss();
                                 alertbox(c.getResources().getString(R.string.nearbydevice),c.getResources().getString(R.string.bluetoothpermission),c);
                             } else {
                                 // Fetched again here because onCreate skips the adapter when the
                                 // permission was missing at that time.
                                 mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                 if (!mBluetoothAdapter.isEnabled()) {
                                     Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                     c.startActivityForResult(enableBT, REQUEST_ENABLE_BT);
                                     // The entry is removed so that tapping validate again after
                                     // Bluetooth is turned on does not record the payment twice;
                                     // only Cancel is re-enabled.
                                     Paiement_method.remove(Payment);
                                     Cancel.setEnabled(true);
                                 } else {
                                     // The ticket id is copied before the delayed print, which
                                     // later uses this copy for its cleanup deletes.
                                     BlueTable = tables;

                                     // Posting with a 50 ms delay lets this click return first;
                                     // the blocking connect, print and save then run in a later
                                     // main-thread message.
                                     new Handler().postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             Print_TicketBluethooth();
                                         }
                                     }, 50);
                                 }
                             }
                         } else {
                             //Handle permissions for less than Android 12
                             if (!mBluetoothAdapter.isEnabled()) {
                                 Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                 c.startActivityForResult(enableBT, REQUEST_ENABLE_BT);
                                 Paiement_method.remove(Payment);
                                 Cancel.setEnabled(true);
                             } else {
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
                         // Network route. Print_Ticket builds all the text, starts its socket
                         // thread and calls SaveTicket itself, so only the cleanup and navigation
                         // follow here.
                         Print_Ticket();
                         tables.toString().replace(c.getResources().getString(R.string.barn), "");
                         tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                         mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[] {tables});
                         mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[] {tables});
                         mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[] {tables});
                         Intent intent = new Intent(c, Edit_Sales_Mobile.class);
                         c.startActivity(intent);

                 }
                break;
            // Same flow as the large validate button, except that Isbig is false, so the receipt
            // omits the logo, shop and address header and the delivery block.
            case R.id.valide_paiement_smal:
                valide_paiement_smal.setText(c.getResources().getString(R.string.wait));
                valide_paiement_smal.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                // Read by every builder and by both print threads to decide whether to add the
                // header blocks.
                Isbig = false;
                Map<String, String> Payment1 = new HashMap<>(2);
                Payment1.put("1",total_paiements.getText().toString().replace(",","."));
                Payment1.put("2", method);

                Paiement_method.add(Payment1);
                for (int i = 0; i < Paiement_method.size(); i++) {
                    Paiement_methods = Paiement_method.get(i);
                }
                // Same USB print-then-save order as the large button: builders first, SaveTicket
                // after them.
                if(barport == 99919){
                    try {
                        usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(), UsbPrinterTotal());
                        usba.closeConnection(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SaveTicket();
                    tables.toString().replace(c.getResources().getString(R.string.barn), "");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway), "");

                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[] {tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[] {tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[] {tables});
                    Intent intent = new Intent(c, Edit_Sales_Mobile.class);
                    c.startActivity(intent);


                }else  if (hexChecker(':',barip)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        //Handle permissions for Android 12 or higher
                        if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                        {
                            dismiss();
                            alertbox(c.getResources().getString(R.string.nearbydevice),c.getResources().getString(R.string.bluetoothpermission),c);
                        } else {
                            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBT, REQUEST_ENABLE_BT);
                                Paiement_method.remove(Payment1);
                                Cancel.setEnabled(true);
                            } else {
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
                        //Handle permissions for less than Android 12
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(enableBT, REQUEST_ENABLE_BT);
                            Paiement_method.remove(Payment1);
                            Cancel.setEnabled(true);
                        } else {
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
                    Print_Ticket();
                    tables.toString().replace(c.getResources().getString(R.string.barn), "");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[] {tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[] {tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[] {tables});
                    Intent intent = new Intent(c, Edit_Sales_Mobile.class);
                    c.startActivity(intent);

                }
                break;
            // Cancel still closes the ticket: after 50 ms, NoPrinter records the payment, saves,
            // clears and opens the drawer, and only then is the dialog dismissed.
            case R.id.cancel_paiement:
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
     * Counts the TICKETS rows and adds one: with 41 rows the next number is 42, and with an empty
     * table it is 1.
     */
    public int getOrderNum() {
        int n = 0;
        Cursor res = mydb.rawQuery("SELECT COUNT(id) AS id FROM TICKETS", null);
        if (res.moveToFirst()) {
            do {
                n = res.getInt(res.getColumnIndexOrThrow("id"));
            } while (res.moveToNext());
        }
        return n + 1;
    }

    /**
     * Adds a TICKETS row stamped with the current local time, which raises the count that
     * getOrderNum reads by one.
     */
    public void SaveOrdersNum() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        Calendar calendar = Calendar.getInstance();
        String formattedDate = simpleDateFormat.format(calendar.getTime());
        mydb.execSQL(
                "insert into TICKETS (DATES) values(?);",
                new String[] {formattedDate});
    }
	


/**
 * Builds the receipt for a network printer on the calling thread, sends it from a new thread over
 * a TCP socket to barip:barport, and then saves the ticket. All text is complete before the thread
 * starts, so the later KITCHEN deletion cannot change the printout.
 */
public void Print_Ticket() {
	String titles = "\n"+ c.getResources().getString(R.string.paiementm)+"\n";
	String subtls ="";
	String tax ="";
	// Subtotal and tax lines are built only when totals and subtotals are not the same string
	// object.
	if ( totals != subtotals) {

		 // Right-aligns the amount in a 15-column field: a 5-character subtotal such as "12.00"
		 // gets 10 spaces in front of it.
		 subtls = "\n"+ c.getResources().getString(R.string.subts2)+ WidthLine(subtotals.length(), 15) +subtotals+ " "+ Sygns;

        tax = "\n"+ c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(), 15)+ taxes + " " +Sygns ;
		}

    // no subtotal and tax lines for Switzerland or when taxes are not shown
    if (Pays != null && Pays.toString().length() != 0) {
        // Switzerland, or a missing DTAX flag, drops both lines, while the VAT table from Tva()
        // still prints when DTTAX is set.
        if (this.Pays.equalsIgnoreCase("Switzerland") || this.Dtax == false) {
            subtls="";
            tax="";
        }
    }

        String txble=Tva();

   // Width 1 means the total gets at most a single space, since WidthLine adds none once the text
   // is 1 character or longer.
   String tot = "\n"+ c.getResources().getString(R.string.totals2)+WidthLine(totals.length(), 1) +totals+ " " + Sygns;
    String paiemnts_total = "\n"+ tot + "\n";
    String paiemnts =subtls+txble+tax;

		Calendar Cal = Calendar.getInstance();
		int sec = Cal.get(Calendar.SECOND);
		int mins = Cal.get(Calendar.MINUTE);
		int hours = Cal.get(Calendar.HOUR_OF_DAY);
		// Print time in yyyy-MM-dd HH:mm:ss with US digits, shown after the ticket number.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		Calendar cc = Calendar.getInstance();
		String datetime = sdf.format(cc.getTime());
		
		String products = "";

		int qtys = 0;
		Cursor cursor;

		// Groups the ticket's KITCHEN rows by name, status and note, summing quantity and price.
		// SQLite substr counts from 1, so a start of 0 keeps maxlent-1 characters: with 17, a
		// 20-letter name prints as its first 16. NAMECP keeps the full name for supplement
		// lookups.
		if(vat==false){
			cursor =  mydb.rawQuery(
					"SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" )" +
							" ELSE NAME END " +
							"AS NAME," +
							"NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=?"
							+ " GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
		}else {
			// VAT mode: the inner join with PRODUCTS divides each price by (1 + TVARATE), so 12.00
			// at a rate of 0.2 prints as 10.00; a KITCHEN name with no PRODUCTS row drops out of
			// the receipt.
			cursor =  mydb.rawQuery(
					"SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" )" +
							" ELSE KITCHEN.NAME END " +
							"AS NAME," +
							"KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS " +
							"WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=?"
							+ " GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
		}

		if (cursor.moveToFirst()) {
			do {


				// 80 mm layout: the name padded to 15 columns, the quantity as a double such as
				// "2.0" padded to 9, and the price right-aligned in 9 columns followed by the
				// sign.
				if (PrinterWidth == 80) {
					// A '#' in NOTE marks a line with supplements: its printed price is reduced by
					// GetSupM, and GetSup adds the supplements on their own lines below it.
					if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
						products += "\n"
								+ Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
								+ this.WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)
								+ ""
								+ cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))
								+ this.WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9)
								+ " "
								+ this.WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - (this.GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))))).length(), 9)
								+ formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - (this.GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))))) + " " + Sygns;
					}else {
						products += "\n"
								+ Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
								+ this.WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)
								+ ""
								+ cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))
								+ this.WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9)
								+ " "
								+ this.WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 9)
								+ formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) + " " + Sygns;
					}
				}

				// 58 mm layout uses 13, 5 and 6 columns and leaves out the currency sign, so lines
				// fit the narrower paper.
				if (PrinterWidth == 58) {
					if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
						products += "\n"
								+ Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
								+ this.WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)
								+ ""
								+ cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))
								+ this.WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5)
								+ " "
								+ this.WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - (this.GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))))).length(), 6)
								+ formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - (this.GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")))));
					}else {
						products += "\n"
								+ Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
								+ this.WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)
								+ ""
								+ cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))
								+ this.WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5)
								+ " "
								+ this.WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6)
								+ formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
					}
				}
				// Supplement lines for this item are appended right after its main line, one per
				// matching SUPLIMENTPRICES item.
				if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
					products +=this.GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
				}
				// The item count adds QTY read as an int, so a fractional quantity such as 1.5
				// counts as 1.
				qtys = qtys + (cursor.getInt(cursor.getColumnIndexOrThrow("QTY")));
			} while (cursor.moveToNext());
		}

		String payement = "";
		// Every recorded payment becomes one line; a cash entry also turns on the drawer and, when
		// the change field has text, adds a change line below it.
		for(int i=0; i < Paiement_method.size(); i++) {
			Paiement_methods = Paiement_method.get(i);
			
			if(Paiement_methods.get("2").equalsIgnoreCase( c.getResources().getString(R.string.cash))){
				drawer = true;
				payement += "\n"+Paiement_methods.get("2")
				.replace("", "")
				.replace("", "")
				.replace("", "")
				.replace("", "")
				.replace("", "")
				.toUpperCase()+WidthLine(Paiement_methods.get("2").length(), 9)+" :"
				+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",	"."))).length(), 9)
				+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))) + " " + Sygns;
				// WidthLine(6, 9) always pads 3 spaces, whatever the length of the change label,
				// and the amount then takes a 9-column field.
				if(change.getText().length() != 0){
					payement += "\n" + c.getResources().getString(R.string.changem).toUpperCase() 
					+ WidthLine(6, 9) +" :"
					+ WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",",	"."))).length(), 9)
					+ formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))) + " " + Sygns;

				}

			}
			else{
				payement += "\n"+Paiement_methods.get("2")
				.replace("", "")
				.replace("", "")
				.replace("", "")
				.replace("", "")
				.replace("", "")
				.toUpperCase()+WidthLine(Paiement_methods.get("2").length(), 9)+" :"
				+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",	"."))).length(), 9)
				+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))) + " " + Sygns;
			}
		}			

		String head = "";
		String bodys = "";
		String foot = "";
		String total = "";
		String message = "";

		// Ticket header for 58 mm paper, with shorter gaps between the column titles than the 80
		// mm version.
		if (PrinterWidth == 58) {
			head = c.getResources().getString(R.string.ticketn) + tables + "\n"
					+ c.getResources().getString(R.string.dates) + datetime +""
					+ c.getResources().getString(R.string.itemst) + "     "
					+ c.getResources().getString(R.string.qty) + "      "
					+ c.getResources().getString(R.string.amount) + "";
		}

		if (PrinterWidth == 80) {
			head = c.getResources().getString(R.string.ticketn) + tables + "\n"
					+ c.getResources().getString(R.string.dates) + datetime + ""
					+ c.getResources().getString(R.string.itemst) + "          "
					+ c.getResources().getString(R.string.qty) + "               "
					+ c.getResources().getString(R.string.amount) + "";
		}

		if (PrinterWidth == 58) {
			bodys = "";

			foot = "";
		}

		if (PrinterWidth == 80) {
			bodys = "";

			foot = "";
		}

		// Line with the total number of items, as summed by qtys above.
		total = "\n"+c.getResources().getString(R.string.itemsn) + qtys + "\n";

		// Centres the thank-you text: with header 48 and a 20-character text, (48 - 20) / 2 = 14
		// leading spaces.
		message = your_message+"\n"+ "\n" + this.WidthLine2((this.header - c.getResources().getString(R.string.tnf).length()) / 2)
				+ c.getResources().getString(R.string.tnf);
		// An empty address is kept as is; otherwise it is cleared when DADRES is off, or centred
		// on its own line, e.g. 30 characters on 48 columns gets 9 spaces. The field itself is
		// overwritten with the result.
		if(Addrese != null && Addrese.length() == 0){
			Addrese = this.Addrese;
		}else{
			if(this.Dadres == false){
				Addrese = "";
			}else{
				Addrese = "\n"+this.WidthLine2((this.header - this.Addrese.length()) / 2)
					+ this.Addrese ;
			}
		}
				
		// Phone follows the same rule, but its centred form starts with two spaces and a newline.
		if(phone != null && phone.length() == 0){
			this.phone = this.phone;
		}else{
			if(this.Dtel == false){
				this.phone = "";
			}else{
				this.phone = "  "+"\n"+this.WidthLine2((this.header - this.phone.length()) / 2)
					+ this.phone ;
			}
		}

		// TIN follows the same rule, gated by DTIN.
		if(Tin != null && Tin.length() == 0){
			Tin = this.Tin;
		}else{
			if( this.Dtin == false){
				Tin = "";
			}else{
				Tin = "\n"+this.WidthLine2((this.header - this.Tin.length()) / 2)
						+ this.Tin ;
			}
		}

		// Address block followed by a blank line, placed in front of the delivery block on large
		// receipts.
		String place = Addrese + phone + Tin + "\n"
				+ "\n";


		String dlvr ="";
		
		// The small receipt skips the address block and the delivery block and starts at the
		// ticket header.
		if (Isbig==false) {

			dlvr = head + products + bodys + foot + total;

		}else{
			dlvr =place + Delivery() + head + products + bodys + foot + total;

		}
		
		
		
		String payes =  titles+ payement;
		String thx = message+"\n"+"\n"+"\n"+"\n"+"\n";
		// All parts are turned into bytes with the platform default charset before the thread
		// starts; item names are already reduced to ASCII.
		byte[] hds = dlvr.getBytes();
		byte[] paids =  payes.getBytes();
		byte[] tks = thx.getBytes();
		// Plain local copies so the anonymous thread reads fixed values instead of the fields.
		int portNo = this.barport;
		String ipAddress = this.barip;
		// The socket work runs off the calling thread; exceptions are only logged, and SaveTicket
		// below runs whether or not printing succeeds.
		new Thread() {
			public void run() {
				try {

					Socket sock = new Socket(ipAddress, portNo);
					PrintWriter oos = new PrintWriter(sock.getOutputStream());
					DataOutputStream os = new DataOutputStream( sock.getOutputStream());
					byte[] wech = {0x1B, 0x21, 0x00};
					byte[] smalls = {0x1B, 0x21, 0x00};
					byte[] bigs = {0x1B, 0x21, 0x00};
					byte[] brs = {0x1B, 0x21, 0x00};
					String Shops = "";

					// Centres the shop name on Hshop columns: with 24 columns, a 10-character name
					// gets 7 spaces; a name longer than Hshop gets no padding.
					if(Shop.length() != 0){
						Shops = Edit_valide_Mobile.this.WidthLine2((Edit_valide_Mobile.this.Hshop-Shop.length())/2)+Shop;
					}
					
				    if(Dshop==true){
				    	Shops = Shops;	
					}else{
						Shops = "";	
					}

					smalls[2] = (byte) (wech[2] | 0x08);
					smalls[2] = (byte) (wech[2] | 0x33);
					smalls[2] = (byte) (wech[2] | 0x30);
					bigs[2] = (byte) (wech[2] | 0x08);
					bigs[2] = (byte) (wech[2] | 0x10);
					bigs[2] = (byte) (wech[2] | 0x16);
					// A leading newline is written before anything else. The logo goes straight to
					// the socket stream, and DataOutputStream adds no buffer of its own, so it
					// lands in order before the shop name.
					os.write("\n".getBytes());
					if(Isbig==true) {
						printPhoto2(sock);

						os.write(smalls);

						os.write(Shops.getBytes());

					}
					// Order on paper: items block, subtotal/VAT/tax part, total, payments, then
					// the footer and thank-you text.
					os.write(brs);

					os.write(hds);
					os.write(brs);
					os.write(paiemnts.getBytes());
					os.write(smalls);
					os.write(paiemnts_total.getBytes());
					os.write(brs);
					os.write(paids);
					os.write(bigs);
					os.write(tks);
					// paper cut, unless the cutter is set to manual
					if (cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut)) == true) {
						;

					} else {
						// When ActiveStar() reports "Yes", the other of the two cut sequences is
						// sent.
						if (ActiveStar().equalsIgnoreCase("Yes")) {
							os.write(0x1b);
							os.write(0x64);
							os.write(0x02);
							;
						} else {

							os.write(0x1d);
							os.write(0x56);
							os.write(65);
							os.write(0x10);
						}

					}
					;

					// cash drawer command, chosen by the drawer setting
					if(drawer==true) {
						if(cashdrawer.equalsIgnoreCase("Notdefined")) {
							os.write(new byte[]{});
						}else{
							if(cashdrawer.equalsIgnoreCase("Notopen")){
								;	
							}else{
								if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(ActiveStar().equalsIgnoreCase("Yes")){
									os.write(new byte[]{});
								}else{
									os.write(new byte[]{});
								}
							}
						}
						
					}
					// The stream is closed before the socket; both closes are skipped if an
					// earlier write throws.
					os.close();
					sock.close();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}.start();
		// Runs right after the thread starts, on the calling thread, so the ticket is saved even
		// if the printer is unreachable.
		this.SaveTicket();
		
	}

    /**
     * Returns s2 - s1 spaces to right-align a value in an s2-wide column, and an empty string when
     * s1 ≥ s2: WidthLine(5, 15) gives 10 spaces, WidthLine(18, 15) gives none.
     */
    public String WidthLine(int s1,int s2){

        int Same=s2-s1;

        String spasesss="";

        for (int i = 0; i < Same; i += 1) {
            spasesss += " ";
        }

        return spasesss;
    }

    /**
     * Returns s1 spaces and none for zero or negative values; callers pass (width - length) / 2 to
     * centre, and integer division rounds down, e.g. (48 - 9) / 2 = 19.
     */
    public String WidthLine2(int s1){

        int Same=s1;

        String spasesss="";

        for (int i = 0; i < Same; i += 1) {
            spasesss += " ";
        }

        return spasesss;
    }

    /**
     * Highest SEQUENCE compared as an integer, returned as text; it is queried afresh on every
     * call, and SaveTicket calls it once per inserted row.
     */
    public String getSequence() {
        String Sequence="";

        Cursor c = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);
        if (c.moveToFirst()) {
            do {
                Sequence=c.getString(c.getColumnIndexOrThrow("SEQUENCE"));

            }
            while (c.moveToNext());
        }
        return Sequence;
    }
    /**
     * Moves the ticket's KITCHEN rows into RECIEPT, STOCK and sales tables, writes its payments
     * and debt rows, then starts the upload. Earlier rows for the ticket are deleted first, so
     * saving the same ticket again rewrites its rows instead of adding copies.
     */
    public void SaveTicket(){
        String Timestamp="";

        // GetFloor must run before the loop because the table rows read New_Table and New_Floor.
        GetFloor(tables);

        // DATENOW values use the compact yyyyMMddHHmmss form, which GetFloor later matches by its
        // first eight digits; CloudDate keeps the readable form for the upload.
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        SimpleDateFormat dateFormat21 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);

        Timestamp = dateFormat2.format(new Date());
        CloudDate = dateFormat21.format(new Date());

        // Clearing every earlier row for this ticket first lets SaveTicket run again on the same
        // ticket and rewrite its rows instead of adding copies. Rows with no sequence that are
        // dated like the receipt lines still left under this ticket id (tickets of other
        // sequences) are kept, so the receipt lines go first.
        mydb.execSQL("DELETE FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=? ", new Object[]{tables, getSequence()});
        // STOCK rows are tied to the ticket by "T" plus its id, and only those whose date matches
        // no remaining receipt line of the ticket are removed.
        mydb.execSQL("DELETE FROM STOCK WHERE NUM=? AND DATES NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new Object[]{"T" + tables, tables});

        mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET=? AND SEQUENCE=? ", new Object[]{tables, getSequence()});
        mydb.execSQL("DELETE FROM TABLES_NewSALES WHERE TICKETID=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new Object[]{tables, tables});
        // Cleared so the upload list holds only the lines of this save.
        mobiles.clear();
        // Raw, ungrouped KITCHEN rows, so each row gets its own RECIEPT and STOCK entry.
        Cursor cursor = mydb.rawQuery("SELECT * FROM KITCHEN WHERE TABLES=? ", new String[]{tables + ""});

        // Debt and cashback rows of this customer and ticket are cleared the same way before the
        // payment loop below writes them again.
        mydb.execSQL("DELETE FROM CDEBT WHERE CUSTOMER=? AND IDTICKET=? AND RAISON=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new Object[]{DebtCustomer, tables, c.getString(R.string.debt2), tables});
        mydb.execSQL("DELETE FROM CDEBT WHERE CUSTOMER=? AND IDTICKET=? AND RAISON=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new Object[]{DebtCustomer, tables, c.getString(R.string.cashback), tables});
        if (customers!=null){
        mydb.execSQL("DELETE FROM CUSTOMER_SALES WHERE TICKETID=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new Object[]{tables, tables});
        }
        int cash=0;
        double cashback=0.0;

        if (cursor.moveToFirst()) {
            // the floor name is kept for every row after the first one sets it
            String tableless="";
            do {
                // One receipt line per KITCHEN row, stamped with the current sequence, this save's
                // timestamp and the active user.
                mydb.execSQL("insert into RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);", new String[]{getSequence(), cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("PRICE")), cursor.getString(cursor.getColumnIndexOrThrow("QTY")), Timestamp, tables + "",User});
                // Stock movement is the negated quantity with a negated buying cost: 3 sold at
                // PRICEBUY 2.5 gives QTY -3.0 and PRICE -7.5.
                mydb.execSQL("insert into STOCK (NAME,QTY,PRICE,DATES,NUM) values(?,?,?,?,?);", new String[]{cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) * -1 + "",BuyPrice(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))) + "", Timestamp, "T" + tables});

                // Each row is removed from KITCHEN once copied, so a completed save leaves the
                // ticket with no kitchen lines, and any builder called afterwards finds nothing to
                // print.
                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND id=? ", new Object[]{tables, cursor.getString(cursor.getColumnIndexOrThrow("id"))});
                // With a linked customer, the price is added to the cashback base, and the sale is
                // recorded both in CUSTOMER_SALES and in TABLES_NewSALES, with the customer in the
                // TABLES column and the takeaway label as AWAY.
                if (customers!=null) {
                    cashback=cashback+cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));
                    String CategoryNEW=GetCategory(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));

                    mydb.execSQL("insert into CUSTOMER_SALES (CUSTOMER,PRODUCT,PRICE,QTY,TICKETID,DATENOW) values(?,?,?,?,?,?);", new String[]{customers, cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("PRICE")), cursor.getString(cursor.getColumnIndexOrThrow("QTY")), tables + "", Timestamp});
                    mydb.execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);", new String[]{customers, cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("PRICE")), cursor.getString(cursor.getColumnIndexOrThrow("QTY")), tables + "", Timestamp,c.getResources().getString(R.string.takeaway),CategoryNEW});

                } else {
                    // Without a customer, the floor found by GetFloor is copied once, on the first
                    // row, and the sale is booked against New_Table.
                    if (cash==0) {
                        cash++;
                        tableless = New_Floor;
                    }
                    String CategoryNEW=GetCategory(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));

                    mydb.execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);", new String[]{New_Table, cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("PRICE")), cursor.getString(cursor.getColumnIndexOrThrow("QTY")), tables + "", Timestamp, tableless,CategoryNEW});

                }
                // Keeps name, price and quantity for SendData, since the KITCHEN row itself has
                // just been deleted.
                Mobile mobile = new Mobile();

                mobile.setName(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                mobile.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                mobile.setQty(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
                mobiles.add(mobile);

            }
            while (cursor.moveToNext());
        }
        cursor.close();
// Becomes true when any payment is a debt or cashback entry; it decides below whether new cashback
// is credited.
boolean paid=false;
        for (int i = 0; i < Paiement_method.size(); i++) {
            // The current sequence's payments are cleared once more before the first insert, so
            // only this list's entries remain.
            if (i==0) {
                mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET=? AND SEQUENCE=? ", new Object[]{tables, getSequence()});
            }
            Paiement_methods = Paiement_method.get(i);

            // One PAIEMENT row per entry, with the amount stored as the text held under key "1".
            mydb.execSQL("insert into PAIEMENT (SEQUENCE,PAIEMENTNAME,PRICE,DATENOW,IDTICKET) values(?,?,?,?,?);", new String[]{getSequence(), Paiement_methods.get("2"), Paiement_methods.get("1"), Timestamp, tables + ""});

            // A debt payment adds a CDEBT row for the customer with the positive amount and the
            // debt label as reason.
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.debt2))){
                mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{IdCUstomer(),Paiement_methods.get("1"),Timestamp,Paiement_methods.get("2"),tables+""});
                paid=true;
            }

            // Paying with cashback books the amount negated: an entry of "5.00" is stored as -5.0.
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cashback))){
                double Amounts=Double.parseDouble(Paiement_methods.get("1"))*-1;
                mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{IdCUstomer(),Amounts+"",Timestamp, c.getString(R.string.cashback), tables+""});
                paid=true;
            }
        }

        // The upload runs on the thread-pool executor and reads mobiles, Paiement_method,
        // CloudDate and the other fields when it runs, not as they were at this call.
        new SendData(c).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // credit cashback only when the ticket was not paid by debt or cashback
        if (!paid){
            String uid=IdCUstomer();
            // The rate is a percentage: a rate of 5 on a cashback base of 40.00 credits (5 / 100)
            // * 40 = 2.0.
            double cahsbackK=CashBackRate(uid);
            if (uid!="" && cahsbackK>0) {
                mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{uid, (cahsbackK / 100) * cashback + "", Timestamp, c.getString(R.string.cashback), tables + ""});
            }

        }

    }
    /**
     * Takes SIGNS from the last CURRENCY row whose PAYS equals Symbol; with no match, Sygns stays
     * empty and amounts print without a sign.
     */
    public void getCurrency(){

        Cursor c;

        c = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{Symbol + ""});
        if (c.moveToFirst()) {
            do {
                Sygns = c.getString(c.getColumnIndexOrThrow("SIGNS"));

            } while (c.moveToNext());
        }
    }

    /**
     * Fills the country, printer and shop fields from SETTINGS row 1; when that row is missing
     * they keep their defaults, which leaves the shop strings null.
     */
    public void Settings(){
        Cursor c;

        c = mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);
        if (c.moveToFirst()) {
            do {
                Symbol = c.getString(c.getColumnIndexOrThrow("PAYS"));
                kitchenport = c.getInt(c.getColumnIndexOrThrow("KITCHENPORT"));
                kitchenip = c.getString(c.getColumnIndexOrThrow("KITCHENIP"));
                money = c.getString(c.getColumnIndexOrThrow("KITCHENIP"));
                Addrese = c.getString(c.getColumnIndexOrThrow("ADRESSE"));
                phone = c.getString(c.getColumnIndexOrThrow("PHONE"));
                Shop = c.getString(c.getColumnIndexOrThrow("NAME"));
                Tin=c.getString(c.getColumnIndexOrThrow("BARIP"));
                Pays=c.getString(c.getColumnIndexOrThrow("PAYS"));
            }
            while (c.moveToNext());
        }


    }

    /**
     * Only the values 58 and 80 change the layout; any other PWIDTH, or no row at all, keeps the
     * 80 mm defaults.
     */
    public void PrinterWidth(){
        Cursor c;

        c = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1", null);
        if (c.moveToFirst()) {
            do {
                if (c.getInt(c.getColumnIndexOrThrow("PWIDTH"))==58) {
                    header=30;
                    Hshop=14;
                    PrinterWidth=58;
                    maxlent="15";
                }
                if (c.getInt(c.getColumnIndexOrThrow("PWIDTH"))==80) {
                    header=48;
                    Hshop=24;
                    PrinterWidth=80;
                    maxlent="17";
                }
            }
            while (c.moveToNext());
        }
    }

    /**
     * First user with a non-empty ACTIVEUSER, stored with every receipt line and upload; User
     * stays null when there is none.
     */
    public void ActiveUsers(){
        Cursor b2;

        b2 = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1", null);
        if (b2.moveToFirst()) {
            do {
                User=b2.getString(b2.getColumnIndexOrThrow("ACTIVEUSER"));

            }
            while (b2.moveToNext());
        }
    }
    /**
     * Records one cash entry for the full total and prints by the same three routes as validation,
     * but with no delay and with the adapter from onCreate; on Android 12 or later without
     * permission, nothing is printed or saved.
     */
    public void quickcash(){
        Map<String, String> map = new HashMap<>(2);

        map.put("1",total_paiements.getText().toString().replace(",","."));
        map.put("2",c.getResources().getString(R.string.cash));
        Paiement_method.add(map);
        for (int i = 0; i < Paiement_method.size(); i++) {

            Paiement_methods = Paiement_method.get(i);
        }
        // USB route: print first, then SaveTicket, then the cleanup deletes, the same order as the
        // validate buttons.
        if (barport==99919) {

            try {
                usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(), UsbPrinterTotal());
                usba.closeConnection(c);
            }catch (Exception e){
                e.printStackTrace();
            }
            SaveTicket();
            tables.toString().replace(c.getResources().getString(R.string.barn), "");
              tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

            Intent amenu = new Intent(c, Edit_Sales_Mobile.class);
            c.startActivity(amenu);

        }else {

            if (hexChecker(':',barip))// BLUTOOTH CODE HERE

            {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {// BLUTOOTH CODE HERE
                if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED){

                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        c.startActivityForResult(enableAdapter, REQUEST_ENABLE_BT);
                    } else {
                        BlueTable = tables;
                        // Runs on the calling thread right away, so the Bluetooth connect blocks
                        // the caller until it succeeds or fails.
                        Print_TicketBluethooth();
                    }
                }
            } else {

                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    c.startActivityForResult(enableAdapter, REQUEST_ENABLE_BT);
                } else {
                    BlueTable = tables;
                    Print_TicketBluethooth();
                }
            }

            } else {
                // Network route: Print_Ticket saves the ticket itself, so only cleanup and
                // navigation follow here.
                Print_Ticket();
                tables.toString().replace(c.getResources().getString(R.string.barn), "");
                  tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                Intent amenu = new Intent(c, Edit_Sales_Mobile.class);
                c.startActivity(amenu);

            }
        }
    }


    /**
     * Reads the printer address and port from PRINTERS row id 1; with no row, barip stays null and
     * the default route is taken.
     */
    public void printers(){
        Cursor c;

        c = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ", null);
        if (c.moveToFirst()) {
            do {

                barip = c.getString(c.getColumnIndexOrThrow("IP"));
                barport = c.getInt(c.getColumnIndexOrThrow("PORTS"));


            }
            while (c.moveToNext());
        }
    }

    /**
     * Saves and closes the ticket without printing: one entry for the full total with the current
     * method, SaveTicket, cleanup including this ticket's SUPLIMENTPRICES rows, then opendrawer
     * whatever the method was.
     */
    public void NoPrinter(){
        Map<String, String> map = new HashMap<>(2);

        map.put("1",total_paiements.getText().toString().replace(",","."));
        map.put("2",method);
        Paiement_method.add(map);
        for (int i = 0; i < Paiement_method.size(); i++) {

            Paiement_methods = Paiement_method.get(i);
        }
        SaveTicket(); 
            tables.toString().replace(c.getResources().getString(R.string.barn), "");
              tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
        mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
        mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
        mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
        mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});

        opendrawer();
        Intent amenu = new Intent(c, Edit_Sales_Mobile.class);
        c.startActivity(amenu);
    }

    /**
     * Builds the customer delivery block for large receipts; it returns an empty string when no
     * customer matches, and for printer widths other than 58 and 80.
     */
    public String Delivery(){
        String Metods="-"+c.getResources().getString(R.string.cds2)+"-";
        // Centres the title between dashes on header columns: a 12-character title on 48 columns
        // gets 18 spaces.
        String csd1= WidthLine2((header-Metods.length())/2)+Metods;

        String string="";
        // The customer is found through the first CUSTOMER_SALES row of this ticket (dated like its
        // receipt lines in the current sequence), matched on TELD.
        Cursor cursor = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? AND DATENOW IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=?) LIMIT 1) LIMIT 1 ", new String[]{tables + "", tables + "", String.valueOf(getSequence())});
        if (cursor.moveToFirst()) {
            do {
                String alet="";
                String alet2="";
                String phon="";
                // Each of the two extra address lines is printed only when it is not empty.
                if (cursor.getString(cursor.getColumnIndexOrThrow("ADRESST")).length()!=0){
                    alet=cursor.getString(cursor.getColumnIndexOrThrow("ADRESST"))+"\n";
                }         
                if (cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR")).length()!=0){
                    alet2=cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR"))+"\n";
                }
                // The phone line is left out when TELD starts with "N".
                if (!cursor.getString(cursor.getColumnIndexOrThrow("TELD")).startsWith("N")){
                    phon=c.getResources().getString(R.string.cphont)+ cursor.getString(cursor.getColumnIndexOrThrow("TELD"))+"\n";
                }

                // The two widths differ only in the length of the dashed closing rule.
                if (PrinterWidth==58) {
                   string="- - - - - - - - - - - - - - - - \n" + csd1+ "\n" +  c.getResources().getString(R.string.customer) + cursor.getString(cursor.getColumnIndexOrThrow("NAME")) + "\n"  +  phon +c.getResources().getString(R.string.cadrs) + cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO")) + "\n" + alet + alet2 +"- - - - - - - - - - - - - - - - \n\n";
                }
                if (PrinterWidth==80) {
                    string="- - - - - - - - - - - - - - - - \n" + csd1+ "\n" +  c.getResources().getString(R.string.customer) + cursor.getString(cursor.getColumnIndexOrThrow("NAME")) + "\n"  +  phon + c.getResources().getString(R.string.cadrs) + cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO")) + "\n" + alet + alet2 +"- - - - - - - - - - - - - - - - - - - - - - - -\n\n";
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return string;
    }

		// Loads the phone number of the customer linked to the current ticket.
		public void GetCUstomer(){
			// Matches the customer stored on the ticket either by NAME or by TELD, so a sale
			// recorded under either key resolves; LIMIT 1 keeps at most one row. Only sales rows
			// dated like this ticket's receipt lines in the current sequence count, not those of a
			// ticket with the same number in another sequence.
			Cursor res_customer = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? AND DATENOW IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=?) LIMIT 1) OR TELD =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? AND DATENOW IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=?) LIMIT 1) LIMIT 1 ", new String[]{String.valueOf(tables), String.valueOf(tables), String.valueOf(getSequence()), String.valueOf(tables), String.valueOf(tables), String.valueOf(getSequence())});
			// Both DebtCustomer and customers take the TELD of the one row found; with no match
			// they keep their previous values, null and "" when the dialog is new.
			if (res_customer.moveToFirst()) do {
				DebtCustomer = res_customer.getString(res_customer.getColumnIndexOrThrow("TELD"));
				customers = res_customer.getString(res_customer.getColumnIndexOrThrow("TELD"));
			} while (res_customer.moveToNext());
			res_customer.close();
		}

		// Builds the ticket text sent to the printer.
		public String UsbPrinter(){
			// USB items part. It builds the same grouped item lines as Print_Ticket, but adds "
			// x" before each quantity, and returns the address block, delivery block, header,
			// items, rule and count as one string.
			String sp = c.getResources().getString(R.string.paiementm);
			if(totals!=subtotals){
				String line1 = "\n" + c.getResources().getString(R.string.subts2) 
				 		    + WidthLine(subtotals.length(),15) + subtotals + " " + Sygns;
				String line2 = "\n" + c.getResources().getString(R.string.taxes2) 
				 		    + WidthLine(taxes.length(),15) + taxes + " " + Sygns;
			 }
			 if(Pays!=null && Pays.toString().length()!=0){
				 if(Pays.equalsIgnoreCase("Switzerland")){			
				 }
			 }
	String tva = Tva();
	String linet = "\n" + c.getResources().getString(R.string.totals2) 
	   		    + WidthLine(totals.length(),1) + totals + " " + Sygns;

			Calendar rightNow = Calendar.getInstance();
			 int sec   = rightNow.get(Calendar.SECOND);      
			 int min   = rightNow.get(Calendar.MINUTE); 
			 int hour   = rightNow.get(Calendar.HOUR_OF_DAY); 
			 SimpleDateFormat sdfmatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				Calendar cal = Calendar.getInstance();
				String dates = sdfmatter.format(cal.getTime());
			 
				Cursor res_categories;

				// Same grouped item query as Print_Ticket: names cut by maxlent, and net prices
				// when vat is on.
				if(vat==false){					
		res_categories = mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",new String[]{String.valueOf(tables)});
					}else{
		res_categories = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",new String[]{String.valueOf(tables)});
					}
				String items = "";
				int itemCount = 0;
				if (res_categories.moveToFirst()) do {
	// 58 mm: 13-column name, 5-column quantity and 6-column amount, without the currency sign.
	if (PrinterWidth == 58) {
							
		// A NOTE without '#' prints the plain summed price; with '#' the supplement total from
		// GetSupM is subtracted and the supplement lines follow.
		if (res_categories.getString(res_categories.getColumnIndexOrThrow("NOTE")).toString().contains("#") == false) {

			items = items
					+ "\n"
					+ Normalizer.normalize(res_categories
							.getString(res_categories
									.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
					+ WidthLine(
							Normalizer.normalize(
									res_categories.getString(res_categories
											.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
									.toString().length(), 13)
					+ "  x"
					+ res_categories.getDouble(res_categories
							.getColumnIndexOrThrow("QTY"))
					+ WidthLine(
							res_categories.getString(
									res_categories.getColumnIndexOrThrow("QTY"))
									.length(), 5)
					+ " "
					+ WidthLine(
							formatter.format(
									res_categories.getDouble(res_categories
											.getColumnIndexOrThrow("PRICE")))
									.length(), 6)
					+ formatter.format(res_categories.getDouble(res_categories
							.getColumnIndexOrThrow("PRICE")));
			
		} else {
			items = items
					+ "\n"
					+ Normalizer.normalize(res_categories
							.getString(res_categories
									.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
					+ WidthLine(
							Normalizer.normalize(
									res_categories.getString(res_categories
											.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
									.toString().length(), 13)
					+ "  x"
					+ res_categories.getDouble(res_categories
							.getColumnIndexOrThrow("QTY"))
					+ WidthLine(
							res_categories.getString(
									res_categories.getColumnIndexOrThrow("QTY"))
									.length(), 5)
					+ " "
					+ WidthLine(
							formatter.format(
									res_categories.getDouble(res_categories
											.getColumnIndexOrThrow("PRICE"))
											- Double.valueOf(GetSupM(
													res_categories.getString(res_categories.getColumnIndexOrThrow("NAMECP")),
													res_categories.getString(res_categories.getColumnIndexOrThrow("NOTE")),res_categories.getDouble(res_categories.getColumnIndexOrThrow("QTY")))))
									.length(), 6)
					+ formatter.format(
							res_categories.getDouble(res_categories
									.getColumnIndexOrThrow("PRICE"))
									- Double.valueOf(GetSupM(
											res_categories.getString(res_categories.getColumnIndexOrThrow("NAMECP")),
											res_categories.getString(res_categories.getColumnIndexOrThrow("NOTE")),res_categories.getDouble(res_categories.getColumnIndexOrThrow("QTY")))));													
		}					
	}
		// 80 mm: 15, 9 and 9 columns, with the currency sign after each amount.
		if (PrinterWidth == 80) {
						
		if (res_categories.getString(res_categories.getColumnIndexOrThrow("NOTE")).toString().contains("#") == false) {

			items = items
					+ "\n"
					+ Normalizer.normalize(res_categories
							.getString(res_categories
									.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
					+ WidthLine(
							Normalizer.normalize(
									res_categories.getString(res_categories
											.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
									.toString().length(), 15)
					+ "  x"
					+ res_categories.getDouble(res_categories
							.getColumnIndexOrThrow("QTY"))
					+ WidthLine(
							res_categories.getString(
									res_categories.getColumnIndexOrThrow("QTY"))
									.length(), 9)
					+ " "
					+ WidthLine(
							formatter.format(
									res_categories.getDouble(res_categories
											.getColumnIndexOrThrow("PRICE")))
									.length(), 9)
					+ formatter.format(res_categories.getDouble(res_categories
							.getColumnIndexOrThrow("PRICE")))
					+ " " + Sygns;
			
		} else {
			items = items
					+ "\n"
					+ Normalizer.normalize(res_categories
							.getString(res_categories
									.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
					+ WidthLine(
							Normalizer.normalize(
									res_categories.getString(res_categories
											.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
									.toString().length(), 15)
					+ "  x"
					+ res_categories.getDouble(res_categories
							.getColumnIndexOrThrow("QTY"))
					+ WidthLine(
							res_categories.getString(
									res_categories.getColumnIndexOrThrow("QTY"))
									.length(), 9)
					+ " "
					+ WidthLine(
							formatter.format(
									res_categories.getDouble(res_categories
											.getColumnIndexOrThrow("PRICE"))
											- Double.valueOf(GetSupM(
													res_categories.getString(res_categories.getColumnIndexOrThrow("NAMECP")),
													res_categories.getString(res_categories.getColumnIndexOrThrow("NOTE")),res_categories.getDouble(res_categories.getColumnIndexOrThrow("QTY")))))
									.length(), 9)
					+ formatter.format(
							res_categories.getDouble(res_categories
									.getColumnIndexOrThrow("PRICE"))
									- Double.valueOf(GetSupM(
											res_categories.getString(res_categories.getColumnIndexOrThrow("NAMECP")),
											res_categories.getString(res_categories.getColumnIndexOrThrow("NOTE")),res_categories.getDouble(res_categories.getColumnIndexOrThrow("QTY"))))) + " " + Sygns;		
		}
	}
						
	// Supplement lines follow their item line, as in the other builders.
	if (res_categories.getString(res_categories
			.getColumnIndexOrThrow("NOTE")).toString()
			.contains("#") == true) {
		items = items
				+ GetSup(
						res_categories.getString(res_categories
								.getColumnIndexOrThrow("NAMECP")),
						res_categories.getString(res_categories
								.getColumnIndexOrThrow("NOTE")),res_categories.getDouble(res_categories.getColumnIndexOrThrow("QTY")));
	}
	// Quantities are added as ints, so 2.5 counts as 2.
	itemCount = itemCount
			+ res_categories.getInt(res_categories
					.getColumnIndexOrThrow("QTY"));
} while (res_categories.moveToNext());
				
			    res_categories.close();
		 	
		        String paiements="";
		        // Runs over every payment entry; only its side effect of setting drawer for cash
		        // matters here, since paiements is not part of what this method returns.
		        for (int i=0; i < Paiement_method.size(); i++) {
        Paiement_methods = Paiement_method.get(i);
					if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){
					     drawer = true;
					         // Five accented letters are replaced by plain ones before
					         // upper-casing, so a method name such as "Crédit" prints as "CREDIT".
					         paiements = paiements + "\n" + Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(),9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9) +formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+ " " + Sygns;
						if(change.getText().length() != 0){
					         paiements = paiements + "\n" + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6,9) + " :" + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9) +formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+ " " + Sygns;
						}
					}else{
					    paiements = paiements + "\n" + Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(),9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9) +formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+ " " + Sygns;
					}
		        }
				String li = "";
				
// Ticket header with dashed rules above and below the column titles, sized to the paper width.
if(PrinterWidth==58){
li = c.getResources().getString(R.string.ticketn) + tables +"\n"+c.getResources().getString(R.string.dates) +dates+"  \n" + "- - - - - - - - - - - - - - - -" + "\n"+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
}
if(PrinterWidth==80){
	li = c.getResources().getString(R.string.ticketn) + tables +"\n"+c.getResources().getString(R.string.dates) +dates+"  \n" + "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n"+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
}
String rest="";
if(PrinterWidth==58){
	rest = "\n" + "- - - - - - - - - - - - - - - -" + "\n";
}
if(PrinterWidth==80){
	rest = "\n\n" + "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n";
}
int s=(header- c.getResources().getString(R.string.tnf).length())/2;
WidthLine2(s);
// Same address, phone and TIN handling as Print_Ticket, again overwriting the fields with the
// centred text.
if(Addrese != null && Addrese.length()==0){
	Addrese = Addrese;
}else if(Dadres==false){
	Addrese = "";
}else{
	Addrese = "\n"+WidthLine2((header - Addrese.length())/2) +Addrese;
}
if(phone != null && phone.length()==0){
	phone = phone;
}else if(Dtel==false){
	phone = "";
}else{
	phone="  \n"+WidthLine2((header - phone.length())/2) +phone;
}
if(Tin != null && Tin.length()==0){
	Tin = Tin;
}else if(Dtin==false){
	Tin = "";
}else{
	Tin = "\n"+WidthLine2((header - Tin.length())/2) +Tin;
}

String rowCount ="\n"+c.getResources().getString(R.string.itemsn)+ itemCount +"\n";
String endli = "";
// Large receipts put the address block and the delivery block before the ticket header.
if(Isbig){
	endli = Addrese + phone + Tin+ "\n\n" + Delivery() +li+items+rest+ rowCount;
}else{
	endli = li+items+rest+ rowCount;
}

			 return endli;
		}


    /**
     * USB payments part: it returns only the payment title, the payment lines and the thank-you
     * footer with five trailing newlines, although it also reruns the item query and rewrites the
     * address fields as it goes.
     */
    public String UsbPrinterFooter(){
        String paying="\n"+c.getResources().getString(R.string.paiementm)+"\n";
        String SUBTOT="";
        String TAX="";
        String TOT="";
        String DescribedPrice="";
        String TVA="";
        if(totals!=subtotals){
            SUBTOT="\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
            TAX="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns;
        }
        if (Pays!=null&&Pays.toString().length()!=0) {
            if (Pays.equalsIgnoreCase("Switzerland")) {
            }
        }
        TVA=Tva();
        TOT="\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;




        Calendar calendar = Calendar.getInstance();
        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar calobj = Calendar.getInstance();
        String formattedDate = df.format(calobj.getTime());
        int Itemsnumb=0;
        Cursor cursor;
        // Same grouped item query as the other builders; its lines feed only the item counter and
        // unused text.
        if(!vat){
            cursor = mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        }else{
            cursor = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }
        if (cursor.moveToFirst()) {
            do {
                if(PrinterWidth==58){
                    if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        DescribedPrice+="\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()) ;
                    }else{
                        DescribedPrice+="\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) ;
                    }
                }
                if(PrinterWidth==80){
                    if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        DescribedPrice+="\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 9) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()) + " " + Sygns;
                    }else{
                        DescribedPrice+="\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) + " " + Sygns;
                    }
                }
                if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    DescribedPrice += GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
                }
                Itemsnumb=Itemsnumb+cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
            } while (cursor.moveToNext());
        }



        String Methode="";



        for(int k=0;k<Paiement_method.size();k++){


            Paiement_methods= Paiement_method.get(k);

            // A cash entry sets drawer and adds the change line when the change field has text.
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){
                drawer=true;


                Methode=Methode+"\n"+Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(),9) + " :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;

                if(change.getText().length()!=0){
                    Methode+="\n"+c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6,9)+ " :"+ WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9) +formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns;
                }

            }else{
                Methode=Methode+"\n"+Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(),9) + " :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
            }






        }
        String entete="";


        if(PrinterWidth==58){
            entete=c.getResources().getString(R.string.ticketn)+tables+"\n"+c.getResources().getString(R.string.dates)+formattedDate+"  \n- - - - - - - - - - - - - - - -\n"+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
        }
        if(PrinterWidth==80){
            entete=c.getResources().getString(R.string.ticketn)+tables+"\n"+c.getResources().getString(R.string.dates)+formattedDate+"  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }
        String note = "";

        note+="\n"+c.getResources().getString(R.string.itemsn)+Itemsnumb+"\n";





        // The field header (printer width) is still the one in scope here, because the local
        // String header is declared further down.
        String lastmsj=""+your_message+"\n"+"\n"+WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+""+c.getResources().getString(R.string.tnf);








        // Third pass over the address fields in the USB route, after UsbPrinter has already
        // centred them.
        if(Addrese!=null&&Addrese.length()==0){
            Addrese=""+Addrese;
        }else{
            if(!Dadres){
                Addrese="";
            }else{
                Addrese="\n"+WidthLine2((header-Addrese.length())/2)+""+Addrese;
            }


        }
        if(phone!=null&&phone.length()==0){
            phone=""+phone;
        }else{
            if(!Dtel){
                phone="";
            }else{
                phone="  \n"+WidthLine2((header-phone.length())/2)+""+phone;
            }


        }
        if(Tin!=null&&Tin.length()==0){
            Tin=""+Tin;
        }else{
            if(!Dtin){
                Tin="";
            }else{
                Tin="\n"+WidthLine2((header-Tin.length())/2)+""+Tin;
            }


        }
        String topnt=""+Addrese+phone+""+Tin+"\n\n"+""+Delivery();
        // This local shadows the width field header from here to the end of the method; it holds
        // the payment title and lines that are returned.
        String header=""+paying+Methode;
        String footer=""+lastmsj+"\n\n\n\n\n";




        String ttt=""+WidthLine2((Hshop-Shop.length())/2);





        return header+footer;
    }



    /**
     * Centred shop name for the USB print, returned only on large receipts with DSHOP set; in
     * every other case an empty string.
     */
    public String UsbPrinterShop(){
        String ttt="";
        if(Shop.length()!=0)
        {
            ttt=""+WidthLine2((Hshop-Shop.length())/2)+""+Shop;
        }
        if(!Dshop){
            ttt="";
        }
        if(Isbig) {
            return ttt;

        }else{
            return "";
        }
    }


    /**
     * USB tax part: subtotal, VAT table and tax line. Without DTAX the subtotal and tax lines are
     * dropped but the VAT table stays, and unlike Print_Ticket there is no check on the country.
     */
    public String UsbPrinterPay(){
        String paying=""+c.getResources().getString(R.string.paiementm);
        String SUBTOT="";
        String TAX="";
        String TVA="";
        if(totals!=subtotals){
            SUBTOT="\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
            TAX="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns;
        }

        TVA=Tva();
        if(!Dtax){
            SUBTOT="";
            TAX="";
        }


        return SUBTOT+TVA+TAX;
    }

    /**
     * VAT breakdown with one row per VAT rate, built only when DTTAX is set. Each grouped price
     * includes VAT: base = price / (1 + rate) and VAT = price - base, so 12.00 at 0.2 gives base
     * 10.00 and VAT 2.00.
     */
    public String Tva(){
        String TVA="";
        if(Dttax) {
            TVA="\n"+ "\n"+c.getResources().getString(R.string.dttax) +
                    "  **************\n" + WidthLine(c.getResources().getString(R.string.sb).length(), 16) + c.getResources().getString(R.string.sb) + "      " + WidthLine(c.getResources().getString(R.string.tot).length(), 7) + "" + c.getResources().getString(R.string.tot) + "\n";
            Double TAUX = Double.valueOf(0);
            Double BASE = Double.valueOf(0);
            Double TOT = Double.valueOf(0);
            Double TA = Double.valueOf(0);
            java.text.NumberFormat formatTVA = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            Cursor cc = mydb.rawQuery("SELECT SUM(KITCHEN.PRICE) AS PRICE,PRODUCTS.TVARATE FROM KITCHEN,PRODUCTS WHERE KITCHEN.TABLES=? AND KITCHEN.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
            try {
                if (cc.moveToFirst()) {
                    do {
                        TAUX = Double.valueOf(cc.getDouble(cc.getColumnIndexOrThrow("TVARATE")));
                        TAUX = cc.getDouble(cc.getColumnIndexOrThrow("TVARATE")) * 100;
                        BASE = cc.getDouble(cc.getColumnIndexOrThrow("PRICE")) / (cc.getDouble(cc.getColumnIndexOrThrow("TVARATE")) + 1);
                        TA = cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))-BASE;
                        // The rate is shown as a percentage with trailing zeros trimmed: 0.2 gives
                        // "20.00%", then "20%"; 0.055 gives "5.50%", then "5.5%".
                        String cto=formatTVA.format(TAUX)+"%";
                        cto=cto.replace(".00%","%").replace(".50%",".5%").replace(".10%",".1%").replace(".20%",".2%").replace(".30%",".3%").replace(".40%",".4%")
                                .replace(".60%",".6%").replace(".70%",".7%").replace(".80%",".8%").replace(".90%",".9%");
                        TVA += WidthLine(cto.length(), 3) + cto + "  " + WidthLine(formatter.format(BASE).length(), 10) + formatter.format(BASE)
                                + "      " + WidthLine(formatter.format(TA).length(), 7) + formatter.format(TA) + "\n";
                    } while (cc.moveToNext());
                }
                cc.close();
            } catch (Exception e) {
            }
            if (TVA != "") {
                TVA = TVA + "\n******************************";
            }
        }else{
            TVA="";
        }
        return TVA;
    }

    /**
     * USB total part: the total line framed by blank lines, with the total aligned as in the other
     * routes.
     */
    public String UsbPrinterTotal(){
        String TOT="";
        TOT="\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;

        String total="";


        String Values="\n"+TOT+"\n";

        return total+Values;
    }



    /**
     * True only when str is non-empty and contains aChar; a null str throws inside the try and
     * yields false, so a missing printer address never selects Bluetooth.
     */
    public boolean hexChecker(char aChar, String str) {
        Boolean b = false;
        try {
            b = false;
            if(str.length()!=0) {
                b = (str.indexOf(aChar) > -1) ? true : false;
            }
        } catch (NullPointerException n) {
            b = false;
        }
        return b;   //true or false
    }

    /**
     * Bluetooth route: connects on the calling thread, builds the receipt, sends it from a writer
     * thread, saves and cleans up the ticket, waits for the writer, closes the socket and opens
     * the sales screen. Connection failures are swallowed, so the ticket is saved even when
     * nothing prints.
     */
    public void Print_TicketBluethooth() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(c,"android.permission.BLUETOOTH_CONNECT")== PackageManager.PERMISSION_GRANTED) {
                // The printer is addressed by the MAC address stored in barip; the first attempt
                // uses the service UUID, and a failure falls back to a socket created by
                // reflection.
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                        mBluetoothSocket.connect();
                    } catch (IOException eConnectException) {
                        // fall back to a reflective RFCOMM socket on channel 1
                        try {
                            mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass()
                                    .getMethod("createRfcommSocket", new Class[] { int.class }).invoke(mBluetoothDevice,
                                    1);
                            mBluetoothSocket.connect();
                        } catch (Exception eConnectException2) {
                        }
            }
             }
        } else {
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                mBluetoothSocket.connect();
            } catch (IOException eConnectException) {
                // fall back to a reflective RFCOMM socket on channel 1
                try {
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass()
                                .getMethod("createRfcommSocket", new Class[] { int.class }).invoke(mBluetoothDevice,
                                1);
                        mBluetoothSocket.connect();

                } catch (Exception eConnectException2) {

                }
            }
        }

        String paiementm = "\n"+c.getResources().getString(R.string.paiementm)+"\n",
                subts="",
                taxs="";
        // Subtotal and tax lines follow the same rules as Print_Ticket, including the Switzerland
        // and DTAX checks.
        if (totals != subtotals) {
            subts="\n"+c.getResources().getString(R.string.subts2)+
                    WidthLine(subtotals.length(), 15) + subtotals + " "+Sygns;
            taxs="\n"+c.getResources().getString(R.string.taxes2)+
                    WidthLine(taxes.length(), 15) + taxes + " "+Sygns;

        }
        if (Pays != null) {
            if (Pays.toString().length() != 0) {
                if (Pays.equalsIgnoreCase("Switzerland") || Dtax == false) {
                    taxs="";
                    subts="";
                }
            }
        }
        String paiemnts = subts+Tva()+taxs;
        String totall = "\n"+c.getResources().getString(R.string.totals2) +
                WidthLine(totals.length(), 1) + totals + " "+Sygns;

        String totalReceipt = "\n"+totall+"\n",date="";
        String dateTemplate = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateTemplate, Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.get(Calendar.SECOND);
        cal.get(Calendar.MINUTE);
        cal.get(Calendar.HOUR_OF_DAY);
        // Timestamp shown after the ticket number, taken when the receipt is built.
        date = sdf.format(Calendar.getInstance().getTime());

        String ticket="", qtys="", qtyis="";
        Cursor query ;
        // Same grouped item query as the other builders, names cut at maxlent-1 characters.
        if (vat == false) {
            query = mydb
                    .rawQuery(
                            "SELECT CASE WHEN length(NAME)<" + maxlent
                                    + " THEN NAME WHEN length(NAME)>="
                                    + maxlent + " THEN substr(NAME, 0, "
                                    + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",
                            new String[] { String.valueOf(tables) });
        } else {
            query = mydb
                    .rawQuery(
                            "SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent
                                    + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="
                                    + maxlent + " THEN substr( KITCHEN.NAME, 0, "
                                    + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",
                            new String[] { String.valueOf(tables) });
        }
            int tot_qty = 0;
            if (query.moveToFirst()) {
                do {

                    if (PrinterWidth == 58) {
                        if (query.getString(query
                                .getColumnIndexOrThrow("NOTE")).toString()
                                .contains("#")) {
                            // Each line is built as a padded label part and an amount part; with
                            // '#' in NOTE, GetSupM is subtracted so the supplements can print
                            // below at their own prices.
                            qtys = "\n"
                                    + Normalizer
                                    .normalize(
                                            query.getString(query
                                                    .getColumnIndexOrThrow("NAME")),
                                            Normalizer.Form.NFD)
                                    .replaceAll("[^\\p{ASCII}]", "")
                                    + WidthLine(
                                    Normalizer
                                            .normalize(
                                                    query.getString(query
                                                            .getColumnIndexOrThrow("NAME")),
                                                    Normalizer.Form.NFD)
                                            .replaceAll("[^\\p{ASCII}]", "").toString()
                                            .length(), 13)
                                    + ""
                                    + query.getDouble(query
                                    .getColumnIndexOrThrow("QTY"))
                                    + WidthLine(
                                    query.getString(
                                            query.getColumnIndexOrThrow("QTY")).length(),
                                    5)
                                    + " "
                                    + WidthLine(
                                    formatter
                                            .format(query
                                                    .getDouble(query
                                                            .getColumnIndexOrThrow("PRICE"))
                                                    - GetSupM(
                                                    query.getString(query
                                                            .getColumnIndexOrThrow("NAMECP")),
                                                    query.getString(query
                                                            .getColumnIndexOrThrow("NOTE")),
                                                    query.getDouble(query
                                                            .getColumnIndexOrThrow("QTY")))).length(),
                                    6);
                            qtyis = formatter
                                    .format(query
                                            .getDouble(query
                                                    .getColumnIndexOrThrow("PRICE"))
                                            - GetSupM(
                                            query.getString(query
                                                    .getColumnIndexOrThrow("NAMECP")),
                                            query.getString(query
                                                    .getColumnIndexOrThrow("NOTE")),
                                            query.getDouble(query
                                                    .getColumnIndexOrThrow("QTY"))));
                            ticket = ticket + qtys + qtyis;
                        } else {
                            qtys = "\n"
                                    + Normalizer
                                    .normalize(
                                            query.getString(query
                                                    .getColumnIndexOrThrow("NAME")),
                                            Normalizer.Form.NFD)
                                    .replaceAll("[^\\p{ASCII}]", "")
                                    + WidthLine(
                                    Normalizer
                                            .normalize(
                                                    query.getString(query
                                                            .getColumnIndexOrThrow("NAME")),
                                                    Normalizer.Form.NFD)
                                            .replaceAll("[^\\p{ASCII}]", "").toString()
                                            .length(), 13)
                                    + ""
                                    + query.getDouble(query
                                    .getColumnIndexOrThrow("QTY"))
                                    + WidthLine(
                                    query.getString(
                                            query.getColumnIndexOrThrow("QTY")).length(),
                                    5)
                                    + " "
                                    + WidthLine(
                                    formatter
                                            .format(query.getDouble(query
                                                    .getColumnIndexOrThrow("PRICE")))
                                            .length(), 6);
                            qtyis = formatter
                                    .format(query.getDouble(query
                                            .getColumnIndexOrThrow("PRICE")));
                            ticket = ticket + qtys + qtyis;
                        }
                    }
                    if (PrinterWidth == 80) {
                    if (query.getString(query
                            .getColumnIndexOrThrow("NOTE")).toString()
                            .contains("#")) {
                        qtys = "\n"
                                + Normalizer
                                .normalize(
                                        query.getString(query
                                                .getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(
                                Normalizer
                                        .normalize(
                                                query.getString(query
                                                        .getColumnIndexOrThrow("NAME")),
                                                Normalizer.Form.NFD)
                                        .replaceAll("[^\\p{ASCII}]", "").toString()
                                        .length(), 15)
                                + ""
                                + query.getDouble(query
                                .getColumnIndexOrThrow("QTY"))
                                + WidthLine(query.getString(
                                query.getColumnIndexOrThrow("QTY")).length(),
                                9)
                                + " "
                                + WidthLine(
                                formatter
                                        .format(query
                                                .getDouble(query
                                                        .getColumnIndexOrThrow("PRICE"))
                                                - GetSupM(
                                                query.getString(query
                                                        .getColumnIndexOrThrow("NAMECP")),
                                                query.getString(query
                                                        .getColumnIndexOrThrow("NOTE")),
                                                query.getDouble(query
                                                        .getColumnIndexOrThrow("QTY")))).length(),
                                9);
                        qtyis = formatter
                                .format(query
                                        .getDouble(query
                                                .getColumnIndexOrThrow("PRICE"))
                                        - GetSupM(
                                        query.getString(query
                                                .getColumnIndexOrThrow("NAMECP")),
                                        query.getString(query
                                                .getColumnIndexOrThrow("NOTE")),
                                        query.getDouble(query
                                                .getColumnIndexOrThrow("QTY"))))
                                + " "+Sygns;
                        ticket = ticket + qtys + qtyis;
                    } else {
                        qtys = "\n"
                                + Normalizer
                                .normalize(
                                        query.getString(query
                                                .getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(
                                Normalizer
                                        .normalize(
                                                query.getString(query
                                                        .getColumnIndexOrThrow("NAME")),
                                                Normalizer.Form.NFD)
                                        .replaceAll("[^\\p{ASCII}]", "").toString()
                                        .length(), 15)
                                + ""
                                + query.getDouble(query
                                .getColumnIndexOrThrow("QTY"))
                                + WidthLine(query.getString(
                                query.getColumnIndexOrThrow("QTY")).length(),
                                9)
                                + " "
                                + WidthLine(
                                formatter
                                        .format(query.getDouble(query
                                                .getColumnIndexOrThrow("PRICE")))
                                        .length(), 9);
                        qtyis = formatter
                                .format(query.getDouble(query
                                        .getColumnIndexOrThrow("PRICE")))
                                + " "+Sygns;


                        ticket = ticket + qtys + qtyis;
                    }}
                    if (query.getString(query
                            .getColumnIndexOrThrow("NOTE")).toString()
                            .contains("#")) {
                        ticket = ticket
                                + GetSup(
                                query.getString(query
                                        .getColumnIndexOrThrow("NAMECP")),
                                query.getString(query
                                        .getColumnIndexOrThrow("NOTE")),
                                query.getDouble(query
                                        .getColumnIndexOrThrow("QTY")));
                    }
                    // The quantity total is summed as ints; IsMore counts one per grouped line and
                    // is never reset.
                    tot_qty = tot_qty
                            + query.getInt(query
                            .getColumnIndexOrThrow("QTY"));
                    IsMore++;

                } while (query.moveToNext());
            }
        String payments="";

             // Same payment lines as the other routes; a cash entry turns on drawer for the writer
             // thread below.
             for (int i = 0; i < Paiement_method.size(); i++) {
                Paiement_methods = Paiement_method.get(i);
                if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                    drawer = true;
                    payments = payments
                            + "\n"
                            + Paiement_methods.get("2").replace("", "").replace("","").replace("","").replace("","").replace("","").toUpperCase()
                            + WidthLine(Paiement_methods.get("2").length(), 9)
                            + " :"
                            + WidthLine(formatter.format(Double.parseDouble(Paiement_methods
                            .get("1").toString().replace(",", "."))).length(),9)
                            + formatter.format(Double.parseDouble(Paiement_methods
                            .get("1").toString().replace(",", ".")))
                            + " "+Sygns;
                    if (change.getText().length() != 0) {
                        payments = payments
                                + "\n"
                                + c.getResources().getString(R.string.changem).toUpperCase()
                                + WidthLine(6, 9)
                                + " :"
                                + WidthLine(formatter.format(Double.parseDouble(change
                                .getText().toString().replace(",", "."))).length(),9)
                                + formatter.format(Double.parseDouble(change
                                .getText().toString().replace(",", ".")))
                                + " "+Sygns;
                    }
                } else {
                    payments = payments
                            + "\n"
                            + Paiement_methods.get("2").replace("", "").replace("","").replace("","").replace("","").replace("","").toUpperCase()
                            + WidthLine(Paiement_methods.get("2").length(), 9)
                            + " :"
                            + WidthLine(formatter.format(Double.parseDouble(Paiement_methods
                            .get("1").toString().replace(",", "."))).length(),9)
                            + formatter.format(Double.parseDouble(Paiement_methods
                            .get("1").toString().replace(",", ".")))
                            + " "+Sygns;
                }
            }

        String head="";
        if (PrinterWidth == 58) {
            head=c.getResources().getString(R.string.ticketn)+ tables
                    + "\n"+
                    c.getResources().getString(R.string.dates) + date
                    + ""+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"";

        }
        if (PrinterWidth == 80) {
            head=c.getResources().getString(R.string.ticketn)+ tables
                    + "\n"+
                    c.getResources().getString(R.string.dates) + date
                    + ""+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"";

        }

        String footer="";
        if (PrinterWidth == 80) {
            footer="";
        }
        if (PrinterWidth == 58) {
            footer="";
        }
        String itool="";
        itool="\n"+c.getResources().getString(R.string.itemsn)+
                tot_qty
                + "\n";

        String Dmes= your_message+"\n\n",yourDmes="\n\n\n\n\n";
        String thanks=Dmes+WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+
                c.getResources().getString(R.string.tnf);
        // address, phone and TIN are centred in place unless they are empty
        if (Addrese == null || Addrese.length() != 0) {
            if (Dadres==false) {
                Addrese="";
            } else {
                Addrese = "\n" + WidthLine2((header - Addrese.length()) / 2) + Addrese;
            }
        }
        if (phone == null || phone.length() != 0) {
            if (Dtel == false) {
                phone = "";
            } else {
                phone = "  \n" + WidthLine2((header - phone.length()) / 2) + phone;
            }
        }

        if (Tin == null || Tin.length() != 0) {
            if (Dtin == false) {
                Tin = "";
            } else {
                Tin = "\n" + WidthLine2((header - Tin.length()) / 2) + Tin;
            }
        }
        String tete=Addrese+phone+Tin+"\n"+"\n";

        // A large receipt adds the address block and the delivery block in front of the ticket
        // header.
        if (Isbig != true) {
            ticket=head+ticket+footer+itool;
        } else {
            ticket=tete+Delivery()+head+ticket+footer+itool;
        }

        payments=paiementm+payments;
        thanks=thanks+yourDmes;
        // All text is turned into bytes before the writer starts, so SaveTicket deleting KITCHEN
        // rows afterwards does not change what prints.
        byte[] getReset = ticket.getBytes();
        byte[] pay = payments.getBytes();
        byte[] getThanks = thanks.getBytes();
        // When IsMore has reached 10, the caller sleeps one second twice before the writer is
        // created.
        if(IsMore>=10) {
            try{
                Thread.sleep(1000);
            } catch(InterruptedException e) {e.printStackTrace();}
        }
        if(IsMore>=10) {
            try{
                Thread.sleep(1000);
            } catch(InterruptedException e) {e.printStackTrace();}
        }
        // Unlike the network route, the whole receipt is assembled in memory and sent in a single
        // write and flush.
        Thread writer = new Thread() {
            String Disp="",Dads="";
            byte[] reset = new byte[] {0x1B, 0x21, 0x00};
            byte[] reset2 = new byte[] {0x1B, 0x21, 0x00};
            byte[] reset3 = new byte[] {0x1B, 0x21, 0x00};
            byte[] reset4 = new byte[] {0x1B, 0x21, 0x00};
            @Override
            public void run() {
                try {
                    // On this route the shop name line ends with its own newline, and it is
                    // printed only when DSHOP is set.
                    if (Shop.length() != 0) {
                        Dads = WidthLine2((Hshop - Shop.length()) / 2) + Shop + "\n";
                    }
                    if (Dshop == true) {
                        Disp = Dads;
                    }
                    reset2[2] = (byte) (reset[2] | 8);
                    reset2[2] = (byte) (reset[2] | 0x33);
                    reset2[2] = (byte) (reset[2] | 0x30);
                    reset3[2] = (byte) (reset[2] | 8);
                    reset3[2] = (byte) (reset[2] | 0x10);
                    reset3[2] = (byte) (reset[2] | 0x16);

                    ByteArrayOutputStream o = new ByteArrayOutputStream();

                    o.write("\n".getBytes());
                    // The logo prints only on large receipts, and only when a logo file could be
                    // decoded.
                    if (Isbig != false) {
                        if (printPhotoBluetooth() != null) {
                            o.write(printPhotoBluetooth());
                        }
                        o.write(reset2);
                        o.write(Disp.getBytes());
                    }
                    o.write(reset4);
                    o.write(getReset);
                    o.write(reset4);
                    o.write(paiemnts.getBytes());
                    o.write(reset2);
                    o.write(totalReceipt.getBytes());
                    o.write(reset4);
                    o.write(pay);
                    o.write(reset3);
                    o.write(getThanks);

                    if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
                        if (ActiveStar().equalsIgnoreCase("Yes")) {
                            o.write((byte) 0x1B);
                            o.write(100);
                            o.write(2);
                        } else {
                            o.write(new byte[]{0x1d, 0x56, 0x41, 0x10});
                        }
                    }
                    if (drawer == true) {
                        if (cashdrawer.equalsIgnoreCase("Notdefined")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("Notopen")) {
                            // drawer stays closed
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (ActiveStar().equalsIgnoreCase("Yes")) {
                            o.write(new byte[]{});
                        } else {
                            o.write(new byte[]{});
                        }
                    }

                    // A socket that never connected makes this throw; the catch below only logs
                    // it, and nothing is printed.
                    DataOutputStream out = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    out.write(o.toByteArray());
                    out.flush();

                    // After the flush, the stream stays open one second when 10 or more lines were
                    // counted, otherwise 200 ms, before it is closed.
                    if(IsMore>=10) {
                        try{
                            Thread.sleep(1000);
                        } catch(InterruptedException e) {e.printStackTrace();}
                    } else {
                        try{
                            Thread.sleep(200);
                        } catch(InterruptedException e) {e.printStackTrace();}
                    }
                    out.close();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        writer.start();

        // Saves the ticket while the writer may still be sending; the printed bytes were fixed
        // earlier, so the KITCHEN deletion does not affect them.
        SaveTicket();
        BlueTable.toString().replace(c.getResources().getString(R.string.barn),"");
        BlueTable.toString().replace(c.getResources().getString(R.string.takeaway),"");
        mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",
                new Object[] { String.valueOf(BlueTable) });

        mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
                new Object[] { String.valueOf(BlueTable) });

        mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
                new Object[] { String.valueOf(BlueTable) });

        // Waits for the writer to finish before closing the socket, so the socket is never closed
        // under an unfinished write.
        try{
            Thread.sleep(500);
            writer.join();
        } catch(InterruptedException e) {e.printStackTrace();}

        try {

            if(mBluetoothSocket!= null) {
                mBluetoothSocket.close();
            }

        } catch (Exception e) {
            Log.e("Tag", "", e);

        }

        Intent i = new Intent(c, Edit_Sales_Mobile.class);
        c.startActivity(i);

    }


    /**
     * Builds supplement lines for one item: each distinct SUPLIMENTPRICES item for this ticket and
     * product whose ITEMS text appears in the note. For note "…Cheese…", price "1,50" and quantity
     * 2, it adds " + 2.0 Cheese" and then 3.00.
     */
    public String GetSup(String menuproducts, String products, double QTV) {
        String Sup = "";
        Cursor Q = mydb.rawQuery
                ("SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS ORDER BY id ASC",
                        new String[]{String.valueOf(tables), String.valueOf(menuproducts)});
        if (Q.moveToFirst()) {
            do {
                if (products.toString().contains(Q.getString(Q.getColumnIndexOrThrow("ITEMS")))) {
                    Sup += "\n" + " + " + QTV + " " + Q.getString(Q.getColumnIndexOrThrow("ITEMS")) + WidthLine
                            (Q.getString(Q.getColumnIndexOrThrow("ITEMS")).toString().length(), 16) + WidthLine
                            (formatter.format(Double.parseDouble(Q.getString(Q.getColumnIndexOrThrow("PRICES")).
                                    toString().replace(",", ".")) * QTV).length(), 1) + (formatter.format(Double.parseDouble(Q.getString(Q.getColumnIndexOrThrow("PRICES")).
                            toString().replace(",", ".")) * QTV));
                }
            } while (Q.moveToNext());
        }
        // A newline is always appended, even when no supplement matched.
        Sup += "\n";
        return Sup;
    }


    /**
     * Sums the matching supplement prices times quantity, using the same match as GetSup; the
     * receipt subtracts this from the line price, so 13.00 with one 1.50 supplement at quantity 2
     * prints 10.00.
     */
    public Double GetSupM(String menuproducts, String products, double QTV) {
        Double PRICE = 0.0;
        Cursor Q = mydb.rawQuery
                ("SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS",
                        new String[]{String.valueOf(tables), String.valueOf(menuproducts)});
        if (Q.moveToFirst()) {
            do {
                if (products.toString().contains(Q.getString(Q.getColumnIndexOrThrow("ITEMS")))) {
                    PRICE += Double.parseDouble(Q.getString(Q.getColumnIndexOrThrow("PRICES")).
                            toString().replace(",", ".")) * QTV;
                }
            } while (Q.moveToNext());
        }
        return PRICE;
    }

    // opens cash drawer over a network printer socket ======================================
    public void OpenDrawer() {
        new Thread() {
            @Override
            public void run() {
                try {

                    Socket printsocket = new Socket(barip, barport);
                    PrintWriter oos = new PrintWriter(printsocket.getOutputStream());
                    DataOutputStream dataOutputStream = new DataOutputStream(printsocket.getOutputStream());
                    if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (ActiveStar().equalsIgnoreCase("Yes"))
                        dataOutputStream.write(new byte[]{});
                    else
                        dataOutputStream.write(new byte[]{}); //others

                    dataOutputStream.close();

                    printsocket.close();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }

    /**
     * Connects to the Bluetooth printer on the calling thread, sends the drawer command from a
     * worker thread, waits for it with join, then closes the socket.
     */
    public void OpenDrawerBluethooth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Checks for app permission of Nearby devices
            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) ==
                    PackageManager.PERMISSION_GRANTED) {
                this.mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);

                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                } catch (Exception e1) {
                    Log.e("", "Error creating socket");
                }

                try {
                    // If connecting with the service UUID fails, a socket created by reflection on
                    // channel 1 is tried; a second failure is silent, and the worker then fails on
                    // a null or closed stream.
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
        } else {
            this.mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);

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
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{1});
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                }
            }
        }

        Thread t = new Thread() {
            @Override
            public void run() {
                try {

                    OutputStream os = mBluetoothSocket.getOutputStream();
                    if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (ActiveStar().equalsIgnoreCase("Yes"))
                        os.write(new byte[]{});
                    else
                        os.write(new byte[]{}); //others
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
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e2) {
            Log.e("Tag", "", e2);
        }
    }

    /**
     * Opens the cash drawer by the printer route: USB through a new adapter created and closed
     * here, or a network printer when barip has no ':'. A Bluetooth address opens nothing here.
     */
    public void opendrawer() {
        if (barport == 99919) {
            try {
                usba = new USBAdapter();
                usba.createConn(c);
                usba.OpenDrawer(c,"","","","");
                usba.closeConnection(c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (!hexChecker(':', barip))
            OpenDrawer();
    }

    /**
     * True only when the path is non-null, the storage or media permission is held, and something
     * exists at that path; a file path works as well as a directory.
     */
    public boolean dir_exists(String dirPath) {
        boolean ret = false;
        if (dirPath != null && checkWriteExternalPermission()) {
            File dir = new File(dirPath);
            if (dir.exists()) {
                ret = true;
            }
            dir = null;
        }
        return ret;
    }

    /**
     * From Android 13 the check uses READ_MEDIA_IMAGES instead of WRITE_EXTERNAL_STORAGE.
     */
    private boolean checkWriteExternalPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        }
        int res = c.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }


    // print new line ===========================
    private void printNewLine() {
        // Sends a single line-feed byte straight to the Bluetooth socket's stream.
        try {
            mBluetoothSocket.getOutputStream().write(new byte[]{10});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes raw bytes to the Bluetooth socket; an IOException is only logged.
     */
    private void printText(byte[] msg) {
        try {
            mBluetoothSocket.getOutputStream().write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //========================================


    public void printPhoto() {
        // Prints the logo over Bluetooth, scaled to 350×109 on 58 mm paper and 550×206 otherwise;
        // a missing or undecodable file throws inside the try and is silently skipped.
        try {
            if (imgDecodableString != null) {
                Bitmap bmp;
                int theWidth = 550, theHeight = 206;
                if (PrinterWidth == 58) {
                    theWidth = 350;
                    theHeight = 109;
                }
                if (PrinterWidth == 80) {
                    theWidth = 550;
                    theHeight = 206;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap image = BitmapFactory.decodeFile(imgDecodableString);

                bmp = Bitmap.createScaledBitmap(image, theWidth, theHeight, true);

                if (bmp != null) {
                    byte[] command = Utils.decodeBitmap(bmp);
                    printText(command);
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Takes the logo path from the first LOGOS row, but only if dir_exists accepts it; a stored
     * value that resolves to "/null" means no logo. With no row the path is null, and with a
     * missing file the previous value stays.
     */
    public void GetLogos() {
        Cursor TragetSMS = mydb.rawQuery("SELECT * FROM LOGOS LIMIT 1 ", null);
        if (TragetSMS.moveToFirst()) {
            do {
                if ((TragetSMS.getString(TragetSMS.getColumnIndexOrThrow("LOGO")) != null)) {
                    if(dir_exists(TragetSMS.getString(TragetSMS.getColumnIndexOrThrow("LOGO")))){
                        if (new File(TragetSMS.getString(TragetSMS.getColumnIndexOrThrow("LOGO"))).getAbsolutePath().equalsIgnoreCase("/null"))
                            imgDecodableString = null;
                        else
                            imgDecodableString = TragetSMS.getString(TragetSMS.getColumnIndexOrThrow("LOGO"));
                    }
                }
            } while (TragetSMS.moveToNext());
        } else {
            imgDecodableString = null;
        }
        TragetSMS.close();
    }


    /**
     * Writes raw bytes to a network printer socket that the caller owns and closes.
     */
    private void printText2(byte[] msg, Socket printsocket) {
        // Print normal text
        try {
            printsocket.getOutputStream().write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Network counterpart of printPhoto: it scales the logo the same way and writes the converted
     * bytes to the given socket.
     */
    public void printPhoto2(Socket printsocket) {
        try {
            if (imgDecodableString != null) {
                Bitmap bmp;
                int theWidth = 550, theHeight = 206;
                if (PrinterWidth == 58) {
                    theWidth = 350;
                    theHeight = 109;
                }
                if (PrinterWidth == 80) {
                    theWidth = 550;
                    theHeight = 206;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap image = BitmapFactory.decodeFile(imgDecodableString);

                bmp = Bitmap.createScaledBitmap(image, theWidth, theHeight, true);

                if (bmp != null) {
                    byte[] command = Utils.decodeBitmap(bmp);
                    printText2(command,printsocket);
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads every TAXST value: known keys switch on the display flags, DOKITCHEN is ignored, and
     * any other value becomes the footer message with "DOM" removed. The message is centred on
     * header columns, and a customer note, with quotes turned into spaces, is put in front of it.
     */
    public void GetShop() {
        Cursor Q = mydb.rawQuery("SELECT DVALUE FROM TAXST", null);
        if (Q.moveToFirst()) {
            do {
                if (Q.getString(Q.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DSHOP")) {
                    Dshop = true;
                } else if (Q.getString(Q.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DADRES")) {
                    Dadres = true;
                } else if (Q.getString(Q.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTEL")) {
                    Dtel = true;
                } else if (Q.getString(Q.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DOKITCHEN")) {
                    // kitchen setting is not used here
                } else if (Q.getString(Q.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTIN")) {
                    Dtin = true;
                } else if (Q.getString(Q.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX")) {
                    Dtax = true;
                } else if (Q.getString(Q.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX")) {
                    Dttax = true;
                } else {
                    your_message = (Q.getString(Q.getColumnIndexOrThrow("DVALUE"))).replace("DOM", "");
                }
                if (!your_message.isEmpty()) {
                    your_message = "\n\n" + WidthLine2((header - your_message.length()) / 2) + your_message;
                }

                if (!Message_Note.isEmpty()) {
                    if (!your_message.isEmpty())
                        your_message = "\n\n" + c.getResources().getString(R.string.customernote2) + " :\n" + Message_Note.replace("'", " ") + "" + your_message;
                    else
                        your_message = "\n\n" + c.getResources().getString(R.string.customernote2) + " :\n" + Message_Note.replace("'", " ") + "\n";
                }
            } while (Q.moveToNext());
        }
    }



	/**
	 * Background upload started by SaveTicket, run on the thread-pool executor.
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

		/**
		 * Posts only when an activation code exists and GetPeriodCloud returns more than 0; the
		 * result is always null.
		 */
		protected Void doInBackground(String... params) {


			if(!"".equals(activecode)){
				if(GetPeriodCloud()>0 ){
					postData();
				}
			}
			return null;
		}

		/**
		 * Sends the receipt lines, then the payments, as two form POSTs, each with a JSON array
		 * under "reciept[]"; every error is swallowed and no response is read.
		 */
		public void postData() {

			try {
				/**SEND reciept**/
				String URL_Send = "https";

				// The adapter wraps mobiles, the lines copied by SaveTicket, and is used only for
				// its count and items.
				ItemsAdapter itemsAdapter = new ItemsAdapter(c, mobiles);

				// Two or more entries give the mode "Multiple"; otherwise the single entry's
				// method name is used.
				if(Paiement_method.size()>=2){
					MODES = "Multiple";
				}else{
					Paiement_methods = Paiement_method.get(0);
					MODES =Paiement_methods.get("2");
				}

				int k = 0;
				JSONArray epArray = new JSONArray();
				for (int receipts = 0; receipts < itemsAdapter.getCount(); receipts ++) {
					try {

						element = (Mobile) itemsAdapter.getItem(receipts);
						JSONObject epObj = new JSONObject();
						k= getMaxR()+1+receipts;
						epObj.put("ID", ""+k);
						epObj.put("SEQUENCE", ""+getSequence());
						epObj.put("NAME", element.getName());
						epObj.put("PRICE", "" + element.getPrice() + "");
						epObj.put("QTY", "" + element.getQty() + "");
						epObj.put("DATENOW",	CloudDate);
						epObj.put("IDTICKET", tables);
						epObj.put("USERS", User);
						epObj.put("ACTIVECODE", activecode);
						epObj.put("PIN", pin);
						epObj.put("MODE", MODES);
						epObj.put("TABLES", New_Table);
						epObj.put("FLOORS", New_Floor);
						epArray.put(epObj);
					} catch (JSONException receipts_) {

					}
				}


				try {
					RequestBody formBody;
					OkHttpClient httpClient = new OkHttpClient();
					formBody = new FormBody.Builder().add("reciept[]", epArray.toString())
							.build();

					Request request = new Request.Builder().url(URL_Send + "://www.sync-service.example/sendata/receipt_4.php")
							.post(formBody)
							.build();

					Response responses = null;
					responses = httpClient.newCall(request).execute();

				} catch (Exception e) {

				}
			/**	END SEND reciept**/

				/**	START send paiment**/

				// each payment entry carries the id of the last receipt line sent above
				JSONArray epArrayP = new JSONArray();
				for(int receipts = 0; receipts<Paiement_method.size(); receipts++){

					Paiement_methods = Paiement_method.get(receipts);
					String paimentname = Paiement_methods.get("2");


					try {
						JSONObject epObj = new JSONObject();
						getMaxP();
						epObj.put("ID", ""+k);
						epObj.put("SEQUENCE", getSequence());
						epObj.put("PAIEMENTNAME", Paiement_methods.get("2"));
						epObj.put("PRICE", Paiement_methods.get("1"));
						epObj.put("DATENOW", CloudDate);
						epObj.put("IDTICKET", tables);
						epObj.put("ACTIVECODE", activecode);
						epObj.put("PIN", pin);
						epArrayP.put(epObj);
					} catch (JSONException el) {

					}

				}


				try {
					RequestBody formBody;
					OkHttpClient httpClient = new OkHttpClient();

					formBody = new FormBody.Builder().add("reciept[]", epArrayP.toString())
							.build();

					Request request = new Request.Builder().url(URL_Send + "://www.sync-service.example/sendata/payment_2.php")
							.post(formBody)
							.build();

					Response responses = null;
					responses = httpClient.newCall(request).execute();

				} catch (Exception e) {

				}
				/**END  send paiment**/

			} catch (Exception e) {

			}
		}


	}

	// buying cost of the given quantity, returned as a negative amount
	public Double BuyPrice(String products, Double qty) {
		// Uses the last matching PRODUCTS row; an unknown product keeps 0.0 and returns -0.0.
		Double price = 0.0;
		Cursor cursor = mydb.rawQuery("SELECT PRICEBUY FROM PRODUCTS WHERE NAME=? ", new String[]{String.valueOf(products)});
		if (cursor.moveToFirst()) {
			do {
				price = cursor.getDouble(cursor.getColumnIndexOrThrow("PRICEBUY")) * qty;
			} while (cursor.moveToNext());
		}
		cursor.close();
		return price * -1.0;
	}

	/**
	 * Text "1" in the first VAT row turns VAT mode on; any other value, or no row, turns it off.
	 */
	public boolean getVat() {
		Cursor cursor = mydb.rawQuery("SELECT VAT FROM VAT LIMIT 1 ", null);
		if (cursor.moveToFirst()) {
			do {
				if (cursor.getString(cursor.getColumnIndexOrThrow("VAT")).equalsIgnoreCase("1")) {
					vat = true;
				} else {
					vat = false;
				}
			} while (cursor.moveToNext());
		} else {
			vat = false;
		}
		cursor.close();
		return vat;
	}

	/**
	 * True only when an active network exists and reports connected; a null manager leads to
	 * false.
	 */
	private boolean isOnline(Context activity) {
		try {
			ConnectivityManager conMgr = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
			if (netInfo == null || !netInfo.isConnected()) {
				return false;
			}
			return true;
		} catch (NullPointerException A) {
			A.printStackTrace();
			return false;
		}
	}

	/**
	 * Keeps the PIN and activation code of the last DEVISE_APP row; with no rows both stay empty.
	 */
	public void getPin() {
			Cursor cursor = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
			if (cursor.moveToFirst()) {
				do {
					pin = cursor.getString(cursor.getColumnIndexOrThrow("PIN"));
					activecode = cursor.getString(cursor.getColumnIndexOrThrow("ACTIVATECODE"));

				} while (cursor.moveToNext());
			}
	}

	/**
	 * REST of the last PERIOD_CLOUD row, or 0 when the table is empty, which stops SendData from
	 * posting.
	 */
	public int GetPeriodCloud() {
		int REST = 0;

		Cursor cursor = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ", null);
		if (cursor.moveToFirst()) {
			do {
				REST = cursor.getInt(cursor.getColumnIndexOrThrow("REST"));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return REST;
	}

	/**
	 * Looks at today's and yesterday's TABLES_NewSALES rows for the ticket by matching the
	 * yyyyMMdd prefix of DATENOW; the last row wins and sets New_Table and New_Floor. With no
	 * match, or on any error, both keep their previous values and "" is returned.
	 */
	public String GetFloor(String table){
		String floors="";
		try {


			String dateNoew = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
			Cursor cursor = mydb.rawQuery("SELECT * FROM TABLES_NewSALES WHERE "
					+" ( DATENOW LIKE '" + dateNoew + "%' OR  DATENOW LIKE '" + getYesterdayDateString() + "%')"
					+" AND  TICKETID=? ", new String[]{String.valueOf(table)});
			if (cursor.moveToFirst()) {
				do {

					floors = cursor.getString(cursor.getColumnIndexOrThrow("AWAY"));
					New_Table =cursor.getString(cursor.getColumnIndexOrThrow("TABLES"));
					New_Floor =cursor.getString(cursor.getColumnIndexOrThrow("AWAY"));

				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){
		}
		return floors;

	}

	/**
	 * Name of the product's category; a product without a category, or not found, falls back to
	 * the bar string.
	 */
	public String GetCategory(String products){
		String Categories = c.getResources().getString(R.string.bar);
		Cursor cursor = mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE "
				+ " id in (SELECT CATEGORY FROM PRODUCTS WHERE NAME=? LIMIT 1) ", new String[]{String.valueOf(products)});
		if (cursor.moveToFirst()) {
			do {
				Categories = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return Categories;
	}

	/**
	 * "Yes" when an active START row exists, otherwise "No"; a query error also returns "No".
	 */
	public String ActiveStar(){
		Cursor cursor = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
		String ACTIVE="No";
		try{
			if (cursor.moveToFirst()) {
				do {

					ACTIVE = cursor.getString(cursor.getColumnIndexOrThrow("ACTIVE"));


				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){}
		return ACTIVE;
	}

	/**
	 * Returns the logo as printer bytes, scaled like the other photo methods, or null when there
	 * is no logo or it cannot be read.
	 */
	public byte[] printPhotoBluetooth() {
		Bitmap bitmap = null;
		byte[] bmpPrintByteArray=null;

		try {
			if (imgDecodableString != null) {
				int Widt=550;
				int Hight=206;
				if (PrinterWidth==58) {
					Widt=350;
					Hight=109;
				}else{
					Widt=550;
					Hight=206;
				}
				if (PrinterWidth==80){
					Widt=550;
					Hight=206;
				}
				BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeFile(imgDecodableString);
				bitmap = Bitmap.createScaledBitmap(bitmap, Widt, Hight, true);
				bmpPrintByteArray=null;
				if (bitmap != null) {
					byte[] command = Utils.decodeBitmap(bitmap);
					bmpPrintByteArray=command;

				} else {
					bmpPrintByteArray=null;
				}

			}
		} catch (Exception el) {


		}
		return bmpPrintByteArray;
	}

    /**
     * Highest RECIEPT id compared as an integer; 0 when the table is empty or the query fails.
     */
    public int getMaxR() {
        int max = 0;
        try {
            Cursor cursor = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM RECIEPT", null);
            if (cursor.moveToFirst()) {
                do {
                    max = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception f) {

        }
        return max;
    }

	/**
	 * Highest PAIEMENT id compared as an integer; 0 when the table is empty or the query fails.
	 */
	public int getMaxP() {
		int max = 0;
		try {
			Cursor cursor = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM PAIEMENT", null);
			if (cursor.moveToFirst()) {
				do {
					max = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception f) {

		}
		return max;
	}

	/**
	 * Returns the TELD of the matching customer, or an empty string when the ticket has none.
	 */
	public String IdCUstomer() {
		String TELD="";
		// Looks the customer up among this ticket's own sales rows, as GetCUstomer does.
		Cursor cursor = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? AND DATENOW IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=?) LIMIT 1)" +
				" OR TELD =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? AND DATENOW IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=?) LIMIT 1) LIMIT 1 ",
				new String[]{String.valueOf(tables), String.valueOf(tables), String.valueOf(getSequence()), String.valueOf(tables), String.valueOf(tables), String.valueOf(getSequence())});
		if (cursor.moveToFirst()) {
			do {
				TELD = cursor.getString(cursor.getColumnIndexOrThrow("TELD"));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return TELD;

	}

	/**
	 * Cashback percentage from the last CASH_BACK row for the customer; 0 when there is none.
	 */
	public double CashBackRate(String Customers) {
		double CashBack = 0;
		Cursor cursor = mydb.rawQuery("SELECT RATE AS Amount FROM CASH_BACK WHERE CUSTOMER =?", new String[]{String.valueOf(Customers)});
		if (cursor.moveToFirst()) {
			do {
				CashBack = cursor.getDouble(cursor.getColumnIndexOrThrow("Amount"));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return CashBack;
	}

	/**
	 * Current time moved back by one calendar day.
	 */
	private Date yesterday() {

		final Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		return cal.getTime();
	}

	/**
	 * Yesterday as yyyyMMdd, the prefix used with today's to match DATENOW values.
	 */
	private String getYesterdayDateString() {

		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(yesterday());

	}

	/**
	 * TABLES value of the last of today's or yesterday's sales rows for the given ticket, matched
	 * like GetFloor; "" when none.
	 */
	public String GetTables(String products){
		String TABLE="";
		try{

			String dateNoew = new SimpleDateFormat("yyyyMMdd",Locale.US).format(new Date());
			Cursor cursor = mydb.rawQuery("SELECT TABLES FROM TABLES_NewSALES WHERE "
					+" ( DATENOW LIKE '" + dateNoew + "%' OR  DATENOW LIKE '" + getYesterdayDateString() + "%')"
					+" AND  TICKETID=? ", new String[]{String.valueOf(products)});
			if (cursor.moveToFirst()) {
				do {
					TABLE = cursor.getString(cursor.getColumnIndexOrThrow("TABLES"));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){}
		return TABLE;
	}

	/**
	 * AWAY value of the last of today's or yesterday's sales rows for the given ticket; "" when
	 * none or on error.
	 */
	public String GetFloors(String products) {
		String FLOORS = "";
		try {
			String dateNoew = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

			Cursor cursor = mydb.rawQuery("SELECT AWAY FROM TABLES_NewSALES WHERE "
					+ " ( DATENOW LIKE '" + dateNoew + "%' OR  DATENOW LIKE '" + getYesterdayDateString() + "%')"
					+ " AND  TICKETID=? ", new String[]{String.valueOf(products)});
			if (cursor.moveToFirst()) {
				do {
					FLOORS = cursor.getString(cursor.getColumnIndexOrThrow("AWAY"));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception f){}
		return FLOORS;
	}



		/**
		 * Shows the Error dialog with the given title and message, then makes it non-cancelable,
		 * so it cannot be dismissed with the back key or by tapping outside it.
		 */
		public void alertbox(String title, String mymessage, Activity activity) {
		Error error = new Error(title ,mymessage,activity);
		error.show();
		error.setCancelable(false);
	}
}
